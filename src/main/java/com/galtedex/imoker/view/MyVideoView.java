package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the video's own size. 456x293 is used only for an UNSPECIFIED spec. EXACTLY and
     * AT_MOST take the spec's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed default size of 456x293, regardless of the video's own size
        setMeasuredDimension(getDefaultSize(456, widthMeasureSpec), getDefaultSize(293, heightMeasureSpec));
    }
}
