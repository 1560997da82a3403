package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AppInfor;

/**
 * 我的应用
 *
 */
public class MyAppItemView extends RelativeLayout {
	/**
	 * Expects at least three children in order: a ScaleLayoutView, the icon ImageView, and the
	 * label TextView.
	 */
	public  ImageView icon;
	private TextView labelView;
	private ScaleLayoutView itemView;

	private AppInfor appInfo;

	private int page = -1;
	private Context context;


	public MyAppItemView(Context context) {
		super(context);
		this.context = context;
	}

	public MyAppItemView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	public void setPage(int pageLevel) {
		page = pageLevel;
	}

	public void setItemFocusListener(OnFocusChangeListener focusListener) {
		if ((focusListener != null) && (itemView != null))
			itemView.setOnFocusChangeListener(focusListener);
	}

	public void setItemClickListener(OnClickListener clickListener) {
		if ((clickListener != null) && (itemView != null))
			itemView.setOnClickListener(clickListener);
	}

	/**
	 * Disabled items cannot take focus. The icon is hidden but keeps its space.
	 */
	private void setItemEnabled(boolean isEnadled) {
		if (itemView != null) {
			itemView.setEnabled(isEnadled);
			itemView.setFocusable(isEnadled);
			itemView.setFocusableInTouchMode(isEnadled);
			if (isEnadled)
				icon.setVisibility(VISIBLE);
			else
				icon.setVisibility(INVISIBLE);
		}
	}

	/**
	 * A null appinfo is ignored and the item keeps its current state. A view inflated with fewer
	 * than three children fails here.
	 */
	public void setData(AppInfor appinfo) {
		if (appinfo != null) {
			setItemEnabled(true);
			appInfo = appinfo;

			// Only an item on page 0 takes focus when filled.
			if (page == 0)
				itemView.requestFocus();

			itemView.setTag(appInfo);
			// The app icon must be a BitmapDrawable, or createReflection throws
			// ClassCastException.
			icon.setImageBitmap(createReflection(appInfo.getAppIcon()));
			labelView.setText(appInfo.getAppLabel());
			labelView.setBackgroundResource(R.drawable.di);
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		// With three children or fewer, the fields stay null and the item is never disabled here.
		if (getChildCount() > 2) {
			itemView = ((ScaleLayoutView) getChildAt(0));
			icon = ((ImageView) getChildAt(1));
			labelView = ((TextView) getChildAt(2));
			setItemEnabled(false);
		}
	}


	/**
	 * 将Bitmap转成倒影
	 * 
	 * @param mdrawable
	 */
	private Bitmap createReflection(Drawable mdrawable) {
		// The gap we want between the reflection and the original image
		final int reflectionGap = 3;

		// originalImage is only drawn from, never modified.
		Bitmap originalImage = ((BitmapDrawable) mdrawable).getBitmap();

		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		// This will not scale but will flip on the Y axis
		Matrix matrix = new Matrix();
		// Negative y scale flips the copy upside down.
		matrix.preScale(1, -1);

		// Create a Bitmap with the flip matrix applied to it.
		// We only want the middle third of the image
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height / 3, width, height / 3, matrix, false);

		// create a Bitmap with the image width and
		// image height + reflection height
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height / 3)
				+ height, Bitmap.Config.ARGB_8888);

		// create a new Canvas with the bitmap
		// that's big enough for the image plus gap plus reflection
		Canvas canvas = new Canvas(bitmapWithReflection);
		// Draw in the original image
		canvas.drawBitmap(originalImage, 0, 0, null);
		// Draw in the gap
		Paint defaultPaint = new Paint();
		defaultPaint.setColor(Color.TRANSPARENT);
		canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
		// Draw in the reflection
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
		// Create a Shader that is a linear gradient that convers the reflected
		// image
		Paint mPaint = new Paint();
		// The gradient runs from alpha 0x70 at the top of the reflection down to 0. DST_IN
		// multiplies the reflection's alpha by it, so it fades out. For a 90 px icon the result is
		// 120 px tall.
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(),
				0, bitmapWithReflection.getHeight() + reflectionGap,
				0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
		// Set the Paint with the shader
		mPaint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ reflectionGap, mPaint);
		return bitmapWithReflection;
	}
}
