/*
 * Gives the pull-to-refresh base a GridView built from the same layout attributes, and treats the
 * grid as ready for a pull when it has no children or its first row sits fully at the top.
 */
package com.galtedex.imoker.view.pulltorefreshgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.galtedex.imoker.view.pullToRefreshView.PullToRefreshBase;

/**
 * A GridView that is refreshed by pulling it down. The grid takes the layout's grid attributes
 * (columns, spacing); the id stays with this view.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The grid would otherwise take the id from the shared attributes; clearing it keeps that
        // id on the wrapper alone, so a lookup by the id finds the wrapper.
        gridView.setId(View.NO_ID);
        return gridView;
    }

    @Override
    protected boolean isReadyForPull() {
        GridView gridView = getRefreshableView();
        View first = gridView.getChildAt(0);
        // No child means the grid is empty or not yet laid out, which counts as ready; otherwise
        // position 0 must be shown, with its top not above the top padding.
        return first == null || (gridView.getFirstVisiblePosition() == 0 && first.getTop() >= gridView.getPaddingTop());
    }
}
