// Stand-in for the auto image slider library, which no registry here serves: only the members this app calls.
package com.smarteist.autoimageslider;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the slides of a {@link SliderView}: one view holder per slide, bound to its position.
 */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    /** Makes the slider build its slides again from the adapter. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Holds the view of one slide.
     */
    public static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
