/*
 * A row of dot images that marks one selected position. Dot size, spacing, count and the normal
 * and selected drawables are read from XML only by the two-argument constructor. setDotCount
 * rebuilds the dot views and the dots list, and selectPosition swaps backgrounds using that list,
 * so the list has to be built before a position is selected.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CustomIndicator extends LinearLayout{
	 private List<ImageView> dots = new ArrayList<ImageView>();
	 private int selectedIndex = 0;
	 private int count = 0;

	 private Drawable normalDrawable;
	 private Drawable selectedDrawable;
	 private int dotSpacing;
	 private int dotWidth;
	 private int dotHeight;
	 private Context context;
	 
	public CustomIndicator(Context context) {
		super(context);
		this.context = context;
	}
	
	public CustomIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// Attribute indices follow the styleable: 0 count, 1 width, 2 height, 3 spacing, 4 normal
		// drawable, 5 selected drawable.
		TypedArray a =this.context.obtainStyledAttributes(attrs,ResourceIds.StyleableIds.customIndicator);

		dotSpacing = (int) a.getDimension(3, 0);
		dotWidth = (int) a.getDimension(1, 0);
		dotHeight = (int) a.getDimension(2, 0);
		
		count = a.getInteger(0, 0);
		normalDrawable = a.getDrawable(4);
		selectedDrawable = a.getDrawable(5);
		a.recycle();
		
	}

	@SuppressLint("NewApi")
	public CustomIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Clamps the position into range before highlighting: with count 5, position 7 becomes 4 and
	 * -2 becomes 0; every dot is reset to normal first, so exactly one stays selected.
	 */
	public final void selectPosition(int position){
		if(count == 0)return;
		selectedIndex = position;
		
		if(selectedIndex < 0){
			selectedIndex = 0;
		}
		
		if(selectedIndex > count - 1){
			selectedIndex = count - 1;
		}
        for (int i = 0; i < count; i++)
        {
        	dots.get(i).setBackgroundDrawable(normalDrawable);
        }
        dots.get(selectedIndex).setBackgroundDrawable(selectedDrawable);
        
	}
	
	
	/**
	 * Clears the old dots and children, then builds count new ones; a zero width or height means
	 * wrap content, and spacing is a right margin on every dot except the last.
	 */
	public final void setDotCount(int dotCount){
		 this.count = dotCount; 
		 selectedIndex = 0;
		 dots.clear();
		 removeAllViews();
		 for (int i = 0; i < count; i++) 
		 { 
			 ImageView dot = new ImageView(context); 
			 dots.add(dot); 
			 LayoutParams dotParam = new LayoutParams(dotWidth == 0 ? LayoutParams.WRAP_CONTENT : dotWidth,dotHeight == 0 ? LayoutParams.WRAP_CONTENT : dotHeight);
			 if(i != count -1){ 
				 dotParam.rightMargin = dotSpacing; 
			 } 
			 dot.setLayoutParams(dotParam);
			 dot.setBackgroundDrawable(normalDrawable); 
			 addView(dot);		   
		} 

		// With a count of zero, selectPosition returns at once, so an empty row is left as is.
		selectPosition(0);
		
	}
	 
}
