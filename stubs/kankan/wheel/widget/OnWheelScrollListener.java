// Stand-in for the android-wheel library's OnWheelScrollListener (no reachable registry serves it).
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
