/*
 * Static helpers that size list items from the screen and stretch a tree list to the full height
 * of its rows, so it needs no scrolling of its own. Sizes come from the system display metrics.
 * The context only decides tablet or phone, and portrait or landscape.
 */
package syvalin.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.telnedex.flyco.course.detail.SimpleTreeViewAdapter;
import com.telnedex.flyco.util.LayoutUtil;

import pl.polidea.treeview.TreeViewList;

public class ViewConfig {

    //category item size
    public static int getCategoryItemSize(Context context){
        if (LayoutUtil.isTablet(context)){
            if (LayoutUtil.isLandscape(context)){
                //8 items per screen in Portrait and 10 item in Landscape orientation
                return Resources.getSystem().getDisplayMetrics().widthPixels / 10;
            } else {
                return Resources.getSystem().getDisplayMetrics().widthPixels / 8;
            }
        }else {
            if (LayoutUtil.isLandscape(context)){
                //4 items per screen in Portrait and 9 item in Landscape orientation
                return Resources.getSystem().getDisplayMetrics().widthPixels / 9;
            } else {
                return Resources.getSystem().getDisplayMetrics().widthPixels / 4;
            }
        }
    }

    //product item size
    public static int getProductItemSize(Context context){
        if (LayoutUtil.isTablet(context)){
            if (LayoutUtil.isLandscape(context)){
                return Resources.getSystem().getDisplayMetrics().widthPixels / 3;
            } else {
                return Resources.getSystem().getDisplayMetrics().heightPixels / 3;
            }
        }else {
            if (LayoutUtil.isLandscape(context)){
                return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
            } else {
                return Resources.getSystem().getDisplayMetrics().heightPixels / 2;
            }
        }
    }

    public static void  setTotalHeightOfListView(TreeViewList listView) {
        // The list's adapter must be a SimpleTreeViewAdapter, or this cast throws.
        SimpleTreeViewAdapter mAdapter = (SimpleTreeViewAdapter) listView.getAdapter();

        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each row is built fresh with no recycled view and measured without limits, so its
            // natural height is counted.
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, three 100-pixel rows with
        // 2-pixel dividers give 300 + 2 * 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
