// Stand-in for the android-wheel library's AbstractWheelAdapter (no reachable registry serves it):
// only the members that this app calls.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {
    public abstract int getItemsCount();

    public abstract View getItem(int index, View cachedView, ViewGroup parent);
}
