/*
 * Horizontal scroll view that swallows every touch delivered to it and reports horizontal scroll
 * changes to one listener. Each constructor installs the same touch listener, which logs and
 * returns true. onScrollChanged compares the old and new horizontal offsets and calls the
 * registered OnScrollListener only when the offset moved.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

//************************** File Intro ********************************
//function£ºMy Hoorizontal ScrollView
//******************************************************************
public class MyHorizontalScrollView extends HorizontalScrollView
{
	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.setOnTouchListener(Lis_Touch);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setOnTouchListener(Lis_Touch);
	}
	
	public MyHorizontalScrollView(Context context)
	{
		super(context);
		this.setOnTouchListener(Lis_Touch);
	}
	
	//********************************** Listener **********************************
	private View.OnTouchListener Lis_Touch = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returning true marks the event as consumed, so HorizontalScrollView.onTouchEvent is
			// not run for touches this listener receives.
			Log.i("CMary", " ████████ 我的機台列表 onTouch ");
			
			return true;
		}
	};

	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{  
	    super.onScrollChanged(l, t, oldl, oldt);
	    
	    // Only the horizontal offset is compared, so a change in t alone with l unchanged sets
	    // scroll to false and notifies no one.
	    if(oldl == l)
	    	scroll = false;
	    else
	    	scroll = true;
	    
	    if (scroll == true && osl != null)
	        osl.onScroll(this);
	}
	
	/**
	 * One listener is held; a later call replaces it, and null stops notifications.
	 */
	public void setOnScrollListener(OnScrollListener osl) 
	{  
        this.osl = osl;  
    }  
	
	/**
	 * Holds the result of the most recent onScrollChanged; it is package-visible and not reset
	 * elsewhere here.
	 */
	boolean scroll;
	private OnScrollListener osl;

    public interface OnScrollListener 
    {  
        void onScroll(MyHorizontalScrollView my_hsv);  
    }
}
