/*
 * A TextView that gets 2 pixels of top and bottom padding in every constructor and can append text
 * after two spaces.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		initPadding();
	}

	public CustomTextView(Context context, AttributeSet attrs){
		super(context,attrs);
		initPadding();
	}
	
	public CustomTextView(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		initPadding();
	}
	
	public void appendText(String message){
		// Builds on the current text, so text "a" followed by appendText("b") gives "a  b".
		setText(getText()+"  "+message);
	}

	private void initPadding(){
		setPadding(0, 2, 0, 2);
	}
}
