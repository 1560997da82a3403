/*
 * Stacks a hidden spinner above a scrolling view made by a subclass and turns a downward drag that
 * starts at the top into a refresh. onInterceptTouchEvent records where a press began, but only
 * when no refresh is running and isReadyForPull holds, and it takes the gesture over once the drag
 * passes the touch slop. onTouchEvent then shows the spinner past the pull distance and calls
 * onRefresh on release. refreshing stays true until onRefreshComplete, which blocks new pulls.
 */
package com.galtedex.imoker.view.pullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A view that can be pulled down, when it is scrolled to its top, to ask its listener for a
 * refresh. A spinner shows above it from the pull until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final ProgressBar header;
    private final int touchSlop;
    private final int pullDistance;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    /**
     * -1 means no pull is being tracked; any value of 0 or more is the y of the press that may
     * become a pull.
     */
    private float downY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, so a screen of density 3 gives 180 px.
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        LayoutParams headerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(header, headerParams);
        // createRefreshableView runs inside this constructor, before the subclass's field
        // initializers, so it must not rely on subclass fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Creates the view that scrolls, from the attributes the layout gives this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view is scrolled to its very top, where a pull may start. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** Ends the refresh that a pull started and hides the spinner. */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recording -1 means that a press during a refresh, or away from the top, never starts
            // a pull.
            downY = !refreshing && isReadyForPull() ? event.getY() : -1;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Upward moves give a negative difference and are never intercepted; with a slop of 24
            // px, a press at y 100 is taken over once it moves below y 124.
            return downY >= 0 && event.getY() - downY > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a tracked press the touch is refused, so it isn't consumed here.
        if (downY < 0) {
            return false;
        }
        // The distance is measured from the original press: with pullDistance 180 and a press at y
        // 100, the spinner shows from y 280.
        boolean farEnough = event.getY() - downY >= pullDistance;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            header.setVisibility(farEnough ? VISIBLE : GONE);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            downY = -1;
            // A CANCEL never refreshes, even past the distance; only a release does.
            if (farEnough && event.getAction() == MotionEvent.ACTION_UP) {
                // refreshing is set before the listener runs, so a listener that calls
                // onRefreshComplete synchronously leaves the state cleared.
                refreshing = true;
                header.setVisibility(VISIBLE);
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
            } else {
                header.setVisibility(GONE);
            }
        }
        return true;
    }
}
