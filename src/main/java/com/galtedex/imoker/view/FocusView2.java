/*
 * A View that draws a highlight bitmap and moves it toward a target point over successive frames.
 * setTargetPosition stores the target 20 pixels up and left of the given point, computes a
 * per-frame step, makes the view visible and invalidates. onDraw then advances offsetX and
 * offsetY, draws the bitmap at current plus offset, and invalidates again until both axes reach
 * the target. At that point current takes the target value and the offsets return to 0.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galtedex.imoker.R;

public class FocusView2 extends View {

	public FocusView2(Context context) {
		super(context);
		init();
	}
	public FocusView2(Context context,AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	public FocusView2(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		init();
	}

	private void init(){
		setFocusable(false);
		// Stays hidden until the first setTargetPosition call gives it somewhere to draw.
		setVisibility(View.INVISIBLE);
		focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jdk);
		matrix = new Matrix();
		paint = new Paint();
	}

	private Bitmap focusBitmap;
	private int currentX=0;
	private int currentY=0;
	private int targetX=0;
	private int targetY=0;
	
	int offsetX=0;
	int offsetY=0;
	
	public void setTargetPosition(int posX,int PosY){
		Log.e("FocusView", "posX:"+posX);
		Log.e("FocusView", "PosY:"+PosY);
		this.targetX = posX-20;
		this.targetY = PosY-20;
		Log.e("FocusView", "x:"+currentX);
		Log.e("FocusView", "y:"+currentY);
		// Half the distance, rounded up: 0 to 80 gives step 40, and a distance of 1 gives 1.
		stepX = (Math.abs(targetX-currentX)+1)/2;
		stepY = (Math.abs(targetY-currentY)+1)/2;
		Log.e("FocusView", "xDistance:"+stepX);
		Log.e("FocusView", "yDistance:"+stepY);
		setVisibility(View.VISIBLE);
		invalidate();
	}

	private int stepX=0;
	private int stepY=0;
	Matrix matrix;
	Paint paint;
	
	@Override
	protected void onDraw(Canvas canvas) {
		Log.e("FocusView", "onDraw");
		
		// Example with current 0, target 80 and step 40: the first frame adds one step and draws
		// at 40; the next frame sees a nonzero offset, takes the full remaining 80 and draws at
		// the target. When the target is at or below current, the else branch snaps to it in a
		// single frame.
		if(offsetX==0){
			if(currentX+offsetX<targetX)
				offsetX+= stepX;
			else{
				currentX = targetX;
				offsetX = 0;
			}
		}else{
			offsetX = targetX-currentX;
		}
		
		if(offsetY==0){
			if(currentY+offsetY<targetY)
				offsetY+= stepY;
			else{
				currentY = targetY;
				offsetY = 0;
			}
		}else{
			offsetY = targetY-currentY;
		}
		
		Log.e("FocusView", "offsetY:"+offsetY);
		canvas.drawBitmap(focusBitmap, currentX+offsetX,currentY+offsetY, paint);
		Log.e("FocusView", "offsetX:"+offsetX);
		
		// If either axis is still short of its target, another frame is requested.
		if(currentX+offsetX==targetX){
			currentX = targetX;
			offsetX = 0;
		}else
			invalidate();
		
		if(currentY+offsetY==targetY){
			currentY = targetY;
			offsetY = 0;
		}else
			invalidate();
	}
	
	
}
