/*
 * Draws a row of outlined dots, one per view in the attached ViewFlow, plus one filled dot whose
 * position follows the flow's horizontal scroll. setViewFlow must be called before onScrolled,
 * because onScrolled reads the flow's width on every scroll to turn the offset into a dot
 * position. Colors and radius come from XML attributes, or default to opaque white (-1) and 4.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.FlowIndicator;
import com.galtedex.imoker.R;

public class CircleFlowIndicator
  extends View
  implements FlowIndicator
{
  private ViewFlow viewFlow;
  private int dotRadius;
  private final Paint strokePaint;
  private final Paint fillPaint;
  private int currentIndex;
  private int contentWidth;

  public CircleFlowIndicator(Context context)
  {
    super(context);
    this.dotRadius = 4;
    this.strokePaint = new Paint(1);

    this.fillPaint = new Paint(1);

    this.currentIndex = 0;

    this.contentWidth = 0;

    setColors(-1, -1);
  }

  public CircleFlowIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.dotRadius = 4;
    this.strokePaint = new Paint(1);

    this.fillPaint = new Paint(1);

    this.currentIndex = 0;

    this.contentWidth = 0;

    // Styleable indices 0, 1 and 2 are read as the fill color, the stroke color and the dot
    // radius.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);

    int fillColor = typedArray.getColor(0, -1);
    int strokeColor = typedArray.getColor(1, -1);

    this.dotRadius = typedArray.getInt(2, 4);

    setColors(fillColor, strokeColor);
  }

  private void setColors(int fillColor, int strokeColor)
  {
    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.strokePaint.setColor(strokeColor);

    this.fillPaint.setStyle(Paint.Style.FILL);
    this.fillPaint.setColor(fillColor);
  }

  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    int currentPos = 3;
    if (this.viewFlow != null) {
      currentPos = this.viewFlow.getViewsCount();
    }

    for (int i = 0; i < currentPos; i++) {
      // Dot centres sit 3 * dotRadius apart. With radius 4 and no padding they fall at x = 4, 16
      // and 28, leaving a 4-pixel gap between 8-pixel dots.
      canvas.drawCircle(getPaddingLeft() + this.dotRadius + (this.dotRadius * 2 + this.dotRadius) * i, getPaddingTop() + this.dotRadius, this.dotRadius, this.strokePaint);
    }

    int xPos = getPaddingLeft() + this.dotRadius;
    if (this.contentWidth != 0) {
      // currentIndex holds the scroll offset in pixels, so scrolling one flow width moves the
      // filled dot one step. For example, width 1080 and offset 2160 give 2160 * 12 / 1080 = 24,
      // which is the third dot at radius 4. Multiplying before dividing keeps integer division
      // from dropping the offset to zero.
      xPos += this.currentIndex * (this.dotRadius * 2 + this.dotRadius) / this.contentWidth;
    }

    canvas.drawCircle(xPos, getPaddingTop() + this.dotRadius, this.dotRadius, this.fillPaint);
  }

  @Override
  public void onSwitched(View view, int position)
  {
  }

  @Override
  public void setViewFlow(ViewFlow view)
  {
    this.viewFlow = view;
    // If the flow is not laid out yet, its width is 0 and the filled dot stays on the first dot
    // until the next onScrolled.
    this.contentWidth = this.viewFlow.getWidth();
    invalidate();
  }

  @Override
  public void onScrolled(int h, int v, int oldh, int oldv)
  {
    this.currentIndex = h;
    this.contentWidth = this.viewFlow.getWidth();
    invalidate();
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
  }

  private int measureWidth(int measureSpec)
  {
    int result = 0;
    int specMode = View.MeasureSpec.getMode(measureSpec);

    int specSize = View.MeasureSpec.getSize(measureSpec);

    // 1073741824 is MeasureSpec.EXACTLY and -2147483648 is MeasureSpec.AT_MOST. In AT_MOST mode
    // the preferred size is capped at the given size.
    if (specMode == 1073741824)
    {
      result = specSize;
    }
    else
    {
      int count = 3;
      if (this.viewFlow != null) {
        count = this.viewFlow.getViewsCount();
      }

      // Preferred width covers count dots plus count - 1 gaps of dotRadius, plus one pixel. Three
      // dots of radius 4 give 24 + 8 + 1 = 33, plus padding.
      result = getPaddingLeft() + getPaddingRight() + count * 2 * this.dotRadius;

      result += (count - 1) * this.dotRadius + 1;

      if (specMode == -2147483648)
        result = Math.min(result, specSize);
    }
    return result;
  }

  private int measureHeight(int measureSpec)
  {
    int result = 0;
    int specMode = View.MeasureSpec.getMode(measureSpec);

    int specSize = View.MeasureSpec.getSize(measureSpec);

    if (specMode == 1073741824)
    {
      result = specSize;
    }
    else
    {
      // One dot diameter plus padding and one extra pixel, for example 9 for radius 4 with no
      // padding.
      result = this.dotRadius * 2 + getPaddingTop() + getPaddingBottom() + 1;
  
      if (specMode == -2147483648)
        result = Math.min(result, specSize);
    }
    return result;
  }

  public void setFillColor(int fillColor)
  {
    this.fillPaint.setColor(fillColor);
    invalidate();
  }

  public void setStrokeColor(int strokeColor) {
    this.strokePaint.setColor(strokeColor);
    invalidate();
  }

  @Override
  public void onSwitchedAway(View view, int position)
  {
  }
}
