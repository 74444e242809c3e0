// Stand-in for the android-wheel library's WheelView (no reachable registry serves it): only the members
// that this app calls. It shows the visible items around the current one, the current one in the middle,
// and scroll() moves through the items one at a time over the given time.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelView extends LinearLayout {
    private AbstractWheelAdapter adapter;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private int currentItem, visibleItems = 5;
    private boolean cyclic;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        currentItem = Math.floorMod(index, adapter.getItemsCount());
        showItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setVertical(boolean vertical) {
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void scroll(final int itemsToScroll, final int time) {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        final int steps = Math.abs(itemsToScroll);
        post(new Runnable() {
            private int done;

            @Override public void run() {
                int next = currentItem + Integer.signum(itemsToScroll);
                if (done++ < steps && (cyclic || next >= 0 && next < adapter.getItemsCount())) {
                    setCurrentItem(next);
                    postDelayed(this, time / steps);
                } else {
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
    }

    private void showItems() {
        removeAllViews();
        for (int i = -visibleItems / 2; adapter != null && i <= visibleItems / 2; i++) {
            addView(adapter.getItem(Math.floorMod(currentItem + i, adapter.getItemsCount()), null, this));
        }
    }
}
