/*
 * A layout that drags a floating menu view with the finger and snaps it to one of four screen
 * corners on release. It swaps the select-all icon on the left for the group icon on the right.
 * All of this happens in onInterceptTouchEvent, which always returns the superclass result, so
 * touches still reach the children. Positions are applied as view translation. It shares state
 * with ReflectionActivity through menuOnLeft, isExpanded and menuWidth. setView must be called
 * before any touch or refresh, since both use the view and the parent size.
 */
package com.galtedex.imoker.control.momokan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

@SuppressLint("NewApi") public class MomokanMenuBar extends RelativeLayout {
    public View view;
    /**
     * The last raw screen position seen on DOWN or MOVE; ACTION_UP uses it to pick the corner.
     */
    int currentX;
    int currentY;
    /**
     * The computed box for the next position; left and top are passed to moveTo.
     */
    int left;
    int top;
    int right;
    int bottom;
    private int rawX;
    private int rawY;
    //按下位置的坐标
    private int downX;
    private int downY;
    private int parentWidth;
    private int parentHeight;
    private ImageView selectAllIcon;
    private ImageView groupIcon;    
    /**
     * True whenever the last snap or refresh placed the view at the top edge, on either side;
     * refresh reads it to keep the vertical edge.
     */
    public boolean rightUp = true;
    
    public MomokanMenuBar(Context context) {
        super(context);        
    }
    
    public MomokanMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MomokanMenuBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * The screen size passed here bounds the drag clamping and the half-screen snapping.
     */
    public void setView(View view, int screenWidth, int screenHeight){
        this.view = view;
        this.parentWidth = screenWidth;
        this.parentHeight = screenHeight;
        selectAllIcon = (ImageView) view.findViewById(R.id.select_all);
        groupIcon = (ImageView) view.findViewById(R.id.selectdevice_tab_group);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        rawX = (int) ev.getRawX();
        rawY = (int) ev.getRawY();
        
        Log.d("MomokanMenuBar", "[onInterceptTouchEvent] " + rawX + ", " + rawY);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	Log.d("MomokanMenuBar", "[onInterceptTouchEvent] ACTION_DOWN");
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            currentX = rawX;
            currentY = rawY;
            break;
        case MotionEvent.ACTION_MOVE:{
        	Log.d("MomokanMenuBar", "[onInterceptTouchEvent] ACTION_MOVE");
            currentX = (int) ev.getRawX();
            currentY = (int) ev.getRawY();
            // A raw screen coordinate minus the press position in layout coordinates. For example,
            // raw 300 with downX 40 gives disX 260, which is added to the view's current edges.
            int disX = currentX - downX;
            int disY = currentY - downY;
            
            left = view.getLeft() + disX;
            top = view.getTop() + disY;
            right = view.getRight() + disX;
            bottom = view.getBottom() + disY;
            
            Log.d("MomokanMenuBar", "mView.getWidth() : " + view.getWidth());
        	Log.d("MomokanMenuBar", "mView.getHeight() : " + view.getHeight());
        	
            // Clamps run left, right, top, then bottom. If the view is wider or taller than the
            // parent, the right or bottom clamp wins and left or top goes negative.
            if(left<0){//左移过界
                left = 0;
                right = left+view.getWidth();
            }
            if(right>parentWidth){//右移过界
                right = parentWidth;
                left = right-view.getWidth();
            }
            if(top<0){//上移过界
                top = 0;
                bottom = top + view.getHeight();
            }
            if(bottom>parentHeight){//下移过界
                bottom = parentHeight;
                top = bottom - view.getHeight();
            }
            // On MOVE, rawX equals currentX, so this skips the move only when the raw position
            // equals the press position.
            if (rawX - downX == 0 && rawY - downY == 0){
                return super.onInterceptTouchEvent(ev);
            }
            //都符合之后，正常移动到指定位置       
            moveTo(left, top);
            
            break;
        }
        case MotionEvent.ACTION_UP:{
        	Log.d("MomokanMenuBar", "[onInterceptTouchEvent] ACTION_UP");
            // Snaps by screen halves using the last MOVE position, or the press position
            // if no MOVE came. Exactly half width counts as left; exactly half height
            // counts as bottom on the right and top on the left.
            if(currentX > parentWidth * 0.5){
            	ReflectionActivity.menuOnLeft = false;
                showGroupTab();
                if(currentY < parentHeight * 0.5){
                    // Right-top corner: with parentWidth 1080 and a view width of 200, left
                    // becomes 880.
                    left = parentWidth - view.getWidth();
                    right = parentWidth;
                    top = 0;
                    bottom = view.getHeight();
                    rightUp = true;
                }else{
                    left = parentWidth - view.getWidth();
                    right = parentWidth;
                    top = parentHeight - view.getHeight();
                    bottom = parentHeight;
                    rightUp = false;
                }
                selectAllIcon.setVisibility(GONE);
                if (ReflectionActivity.isExpanded)
                	groupIcon.setImageResource(R.drawable.momokan_shrink_right);
                else
                	groupIcon.setImageResource(R.drawable.momokan_strech_right);
            }else{
            	ReflectionActivity.menuOnLeft = true;
                showSelectAll();
                if(currentY > parentHeight * 0.5){
                    left = 0;
                    right = view.getWidth();
                    top = parentHeight - view.getHeight();
                    bottom = parentHeight;
                    rightUp = false;
                }else{
                    left = 0;
                    right = view.getWidth();
                    top = 0;
                    bottom = view.getHeight();
                    rightUp = true;
                }
                if (ReflectionActivity.isExpanded)
                	selectAllIcon.setImageResource(R.drawable.momokan_shrink_left);
                else
                	selectAllIcon.setImageResource(R.drawable.momokan_strech_left);
            }            
            // With no net movement the snap move is skipped, but menuOnLeft, rightUp and the icons
            // have already been updated above.
            if (rawX - downX == 0 && rawY - downY == 0)
            {
                break;
            }
            moveTo(left, top);
            break;
        }
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Translation leaves the view's layout left and top unchanged, so later getLeft and getTop
     * calls in ACTION_MOVE do not reflect earlier moves.
     */
    private void moveTo(int l, int t) {
        	view.setTranslationX(l);
        	view.setTranslationY(t);
    }
    
    private void showGroupTab(){
        selectAllIcon.setVisibility(GONE);
        groupIcon.setVisibility(VISIBLE);
    }
    private void showSelectAll(){
        selectAllIcon.setVisibility(VISIBLE);
        groupIcon.setVisibility(GONE);
    }
    
    /**
     * Re-places the view using the side flag, the expanded state and rightUp. Left side uses x 0.
     * Right side, expanded, uses marginLeft minus menuWidth. Right side, collapsed, uses
     * marginLeft minus two fifths of menuWidth. For example, marginLeft 1000 and menuWidth 250
     * give 750 or 900, since 250 * 2 is divided by 5 only after multiplying.
     */
    public void refresh(boolean menuOnLeft)
    {
    	Log.d("MomokanMenuBar", "[refresh] isLocalLeft: " + menuOnLeft + ", mIsExpanded: " + ReflectionActivity.isExpanded + ", right_up: " + rightUp);
        if (menuOnLeft)
        	left = 0;
        else if (ReflectionActivity.isExpanded)
        {
        	left = MyApplication.screenData.marginLeft - ReflectionActivity.menuWidth;
        	Log.d("MomokanMenuBar", "[refresh] left --- : " + left);
        }
        else
        {
        	left = MyApplication.screenData.marginLeft - ReflectionActivity.menuWidth * 2 / 5;
        	Log.d("MomokanMenuBar", "[refresh] left === : " + left);
        }
    	// The vertical edge follows the last snap: top 0, or the bottom edge given by parentHeight
    	// minus the view height.
    	if (rightUp)
        	top = 0;
        else
        	top = parentHeight - view.getHeight();
    	moveTo(left, top);
    }
}
