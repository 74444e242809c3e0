/*
 * Supplies the wheel widget with one image row per drawable id in the list, each row forced to a
 * fixed height. The item count is the list size captured at construction. getItem inflates a fresh
 * row on every call, ignoring the cached view, then sets its height and loads the drawable at that
 * index.
 */
package galroria.cerbyter.qastollini;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class ItemAdapter extends AbstractWheelAdapter {
    private Context mContext;
    private ArrayList<Integer> list;
    private LayoutInflater lInflater;
    /**
     * Fixed when the adapter is built, so later changes to the list length are not picked up.
     */
    private int MaxNum;
    private int height;

    @Override public int getItemsCount() {
        return MaxNum;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = lInflater.inflate(R.layout.adapter_item, parent, false);
        // The cast expects the row's layout params to be LinearLayout params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);

        ImageView image = view.findViewById(R.id.image);
        image.setImageDrawable(ContextCompat.getDrawable(mContext, list.get(index)));
        return view;
    }

    public ItemAdapter(Context mContext, ArrayList<Integer> list, int height) {
        this.mContext = mContext;
        this.list = list;
        lInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MaxNum = list.size();
        this.height = height;
    }

}
