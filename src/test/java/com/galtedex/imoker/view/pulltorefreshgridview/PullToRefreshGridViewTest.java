package com.galtedex.imoker.view.pulltorefreshgridview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.galtedex.imoker.view.pullToRefreshView.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A long enough pull at the top asks for one refresh; none more until onRefreshComplete. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshGridViewTest {
    private int refreshes;

    private void pull(PullToRefreshGridView view, float distance) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {0, distance / 2, distance};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, distance, 0));
    }

    @Test
    public void pullRefreshesOnceUntilComplete() {
        PullToRefreshGridView view = new PullToRefreshGridView(RuntimeEnvironment.getApplication(), null);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshes++;
            }
        });
        pull(view, 20);
        assertEquals(0, refreshes);
        pull(view, 400);
        assertEquals(1, refreshes);
        pull(view, 400);
        assertEquals(1, refreshes);
        view.onRefreshComplete();
        pull(view, 400);
        assertEquals(2, refreshes);
    }
}
