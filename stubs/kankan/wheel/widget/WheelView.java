// Stand-in for the android-wheel library's WheelView (no reachable registry serves it): only the members
// that this app calls. It shows the visible items around the current one, the current one in the middle,
// and scroll() moves through the items over the given time.
package kankan.wheel.widget;

import android.content.Context;
import android.os.SystemClock;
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

    /**
     * Wraps any index into range, cyclic or not, unlike the library, which ignores an out-of-range
     * index on a non-cyclic wheel.
     */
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
        final int steps = Math.abs(itemsToScroll), from = currentItem;
        final long start = SystemClock.uptimeMillis();
        post(new Runnable() {
            @Override public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                int done = elapsed >= time ? steps : (int) (elapsed * steps / time);
                int item = from + Integer.signum(itemsToScroll) * done;
                setCurrentItem(cyclic ? item : Math.max(0, Math.min(item, adapter.getItemsCount() - 1)));
                if (done < steps) {
                    postDelayed(this, time / steps);
                } else {
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
    }

    /**
     * Fills neighbours past either end by wrapping even when not cyclic, where the library leaves
     * those places empty.
     */
    private void showItems() {
        removeAllViews();
        for (int i = -visibleItems / 2; adapter != null && i <= visibleItems / 2; i++) {
            addView(adapter.getItem(Math.floorMod(currentItem + i, adapter.getItemsCount()), null, this));
        }
    }
}
