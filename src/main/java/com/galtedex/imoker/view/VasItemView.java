/*
 * Binds a VASEntity to a poster tile and a name label. onFinishInflate takes the first three
 * children as poster, overlay image and name text, and starts the tile disabled. setData enables
 * it, loads the poster URL or a default drawable, and tags the poster with the entity. It also
 * focuses the poster when the page index is 0. Focus and click listeners attach to the poster, so
 * they only take effect after inflation has found it.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.VASEntity;

public class VasItemView extends RelativeLayout {

    private ScaleLayoutView posterLayout;
    private TextView nameText;
    private VASEntity entity;
    private Context context;
    public ImageView overlayImage;
    /**
     * Stays -1 until setPage; only 0 makes setData request focus.
     */
    private int pageIndex = -1;

    public VasItemView(Context context) {
        super(context);
        this.context = context;
    }

    public VasItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setPage(int index) {
        pageIndex = index;
    }

    /**
     * A null listener, or a poster not yet found, leaves the current listener in place.
     */
    public void setItemFocusListener(OnFocusChangeListener l) {
        if (l != null && posterLayout != null) {
            posterLayout.setOnFocusChangeListener(l);
        }
    }

    public void setItemClickListener(OnClickListener l) {
        if (l != null && posterLayout != null) {
            posterLayout.setOnClickListener(l);
        }
    }

    /**
     * Ties enabled and focusable state together; the overlay shows only while enabled.
     */
    private void applyEnabled(boolean enabled) {
        if (posterLayout != null) {
            posterLayout.setEnabled(enabled);
            posterLayout.setFocusable(enabled);
            posterLayout.setFocusableInTouchMode(enabled);
            if (enabled) {
                overlayImage.setVisibility(RelativeLayout.VISIBLE);
            } else {
                overlayImage.setVisibility(RelativeLayout.INVISIBLE);
            }
        }
    }

    /**
     * 为当前item整体绑定数据，在绑定的时候统一更新焦点（第一次的时候）
     * 
     * @param entity
     */
    public void setData(VASEntity entity) {
        this.entity = entity;
        // A null entity leaves the previous binding and enabled state unchanged.
        if (this.entity != null) {
            applyEnabled(true);
            if (this.entity.getPosterUrl() != null) {
                // Passes the default drawable along with the URL.
                posterLayout.setBackgroundHttpUrl(this.entity.getPosterUrl(), R.drawable.default_h);
            } else {
                posterLayout.setBackgroundResource(R.drawable.default_h);
            }
            if (pageIndex == 0) {
                posterLayout.requestFocus();
            }
            // 标记当前数据
            posterLayout.setTag(this.entity);
            String name = this.entity.getName();
            nameText.setText(name);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least four children; otherwise all three fields stay null.
        if (getChildCount() > 3) {
            posterLayout = (ScaleLayoutView) getChildAt(0);
            overlayImage = (ImageView) getChildAt(1);
            nameText = (TextView) getChildAt(2);
            applyEnabled(false);
        }
    }

}
