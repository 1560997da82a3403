/*
 * List item for one search result, built around a ScaleLayoutView for the poster, a badge image
 * and a title. onFinishInflate binds them by child position and starts the item disabled. setData
 * enables it, passes the first poster's local path to setBackgroundHttpUrl or sets the hd
 * background, tags the view with the Resource and sets the title. Listener setters forward to the
 * scaling view and ignore null.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.Poster;
import com.galtedex.imoker.video.data.Resource;

import java.util.ArrayList;

/**
 * 搜索结果列表中的节目列表的单个项
 */
public class SearchResultItemView extends RelativeLayout {
	// 上下文对象
	private Context context;

	// 渲染基础缩放控件
	private ScaleLayoutView itemView;

	// 节目对象
	private Resource resource;

	public ImageView badgeView;

	// 标题
	private TextView titleView;

	private boolean focused;

	/**
	 * The flag is read only in setData, so it must be set beforehand for the item to request
	 * focus.
	 */
	public void setmFocus(boolean focused) {
		this.focused = focused;
	}

	/**
	 * @param context
	 */
	public SearchResultItemView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public SearchResultItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 设置节目列表项的焦点变化监听器
	 * 
	 * @param onFocusChangeListener
	 */
	public void setItemFocusListener(OnFocusChangeListener onFocusChangeListener) {
		if (onFocusChangeListener != null) {
			if (itemView != null) {
				itemView.setOnFocusChangeListener(onFocusChangeListener);
			}
		}
	}

	/**
	 * 设置节目列表项的点击监听器
	 * 
	 * @param listener
	 */
	public void setItemClickListener(OnClickListener listener) {
		if (listener != null) {
			if (itemView != null) {
				itemView.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 设置节目列表项是否不可用
	 * 
	 * @param enable
	 */
	private void setItemEnabled(boolean enable) {
		if (itemView != null) {
			itemView.setEnabled(enable);
			itemView.setFocusable(enable);
			itemView.setFocusableInTouchMode(enable);

			// Disabling also makes the item unfocusable and hides the badge; INVISIBLE keeps the
			// badge's space, so the layout does not shift.
			if (enable) {
				badgeView.setVisibility(View.VISIBLE);
			} else {
				badgeView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 设置显示的内容
	 * 
	 * @param resource
	 *            内容对象
	 */
	public void setData(Resource resource) {
		this.resource = resource;
		// A null resource changes nothing and leaves the previous content and state in place.
		if (this.resource != null) {
			setItemEnabled(true);
			// 海报ID编号
			String posterId = null;

			ArrayList<Poster> posters = this.resource.getPosters();
			if (posters != null && posters.size() > 0) {
				posterId = posters.get(0).getLocalPath();
				itemView.setBackgroundHttpUrl(posterId, R.drawable.hd);

			} else {
				itemView.setBackgroundResource(R.drawable.hd);
			}
			// The tag lets a listener attached to itemView get the Resource back through getTag().
			itemView.setTag(resource);

			if (focused) {
				itemView.requestFocus();
			}

			String title = resource.getResourceName();
			titleView.setText(title);

		}
	}

	/**
	 * 初始化布局
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding needs more than three children and takes positions 0 to 2 as the scaling view,
		// badge and title; children in any other order make these casts throw.
		if (getChildCount() > 3) {
			itemView = (ScaleLayoutView) getChildAt(0);
			badgeView = (ImageView) getChildAt(1);
			titleView = (TextView) getChildAt(2);
			setItemEnabled(false);
		}
	}
}
