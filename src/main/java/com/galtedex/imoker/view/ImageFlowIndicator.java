/*
 * Draws a row of outlined dots, one per view in the attached ViewFlow or three when none is
 * attached, plus a filled dot that slides along the row as the flow scrolls. When inflated from
 * XML, the colors and radius come from the CircleFlowIndicator styleable; otherwise they are white
 * and 4. setViewFlow and onScrolled store the flow's width as pageCount and its horizontal scroll
 * as currentPosition, and onDraw turns their ratio into an offset from the first dot. onMeasure
 * sizes the view to fit the row unless the parent fixes the size.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galtedex.imoker.R;
import unnamed.ViewFlowListener;

/**
 * 该类负责处理视图flow的指示点
 */
public class ImageFlowIndicator extends View implements ViewFlowListener{
	private ViewFlow viewFlow;
	private int dotRadius = 4;
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentPosition = 0;
	private int pageCount = 0;
	
	public ImageFlowIndicator(Context context) {
		super(context);
		setColors(0xFFFFFFFF, 0xFFFFFFFF);
	}
	
	public ImageFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// Indexes 0, 1 and 2 read the fill color, stroke color and radius by their position in the
		// styleable array.
		int fillColor = typedArray.getColor(0, 0xFFFFFFFF);
		int strokeColor = typedArray.getColor(1, 0xFFFFFFFF);
		dotRadius = typedArray.getInt(2, 4);
		setColors(fillColor, strokeColor);
	}

	private void setColors(int fillColor, int strokeColor) {
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float temp = 3f;
		int count;
		if (viewFlow != null) {
			count = viewFlow.getViewsCount();
		} else {
			count = (int) temp;
		}
		
		for (int iLoop = 0; iLoop < count; iLoop++) {
			// Dot centres are 3 radii apart; with radius 4 they fall at paddingLeft + 4, 16, 28
			// and so on.
			canvas.drawCircle(getPaddingLeft() + dotRadius +
					iLoop * (dotRadius * 2 + dotRadius),
					getPaddingTop() + dotRadius, dotRadius, strokePaint);
		}
		
		float cx = 0;
		if(pageCount!=0)
			cx = currentPosition * (dotRadius * 2 + dotRadius) / pageCount;
		canvas.drawCircle(getPaddingLeft() + dotRadius + cx, getPaddingTop() + dotRadius, dotRadius,
				fillPaint);
		
	}

	@Override
	public void onSwitched(View view, int position) {
		
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// If the flow has not been laid out yet, getWidth returns 0, and the filled dot stays at
		// the first position until onScrolled reads a real width.
		pageCount = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentPosition = h;
		// Uses viewFlow without a null check, so setViewFlow must be called before scroll
		// callbacks arrive.
		this.pageCount = viewFlow.getWidth();
		invalidate();
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			float temp = 3f;
			int count;
			if (viewFlow != null) {
				count = viewFlow.getViewsCount();
			} else {
				count = (int) temp;
			}
			// Widths add up as count dots of 2r, count − 1 gaps of r, plus 1. Three dots of radius
			// 4 give 24 + 8 + 1 = 33 plus padding; AT_MOST caps this at the parent's size.
			result = getPaddingLeft() + getPaddingRight()
					+ (count * 2 * dotRadius) + (count - 1) * dotRadius + 1;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// One dot diameter plus vertical padding plus 1; radius 4 gives 9 plus padding.
			result = 2 * dotRadius + getPaddingTop() + getPaddingBottom() + 1;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}
	
	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	@Override
	public void onViewSwitched(View view, int position) {
		
	}
}
