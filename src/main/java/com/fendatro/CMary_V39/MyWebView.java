/*
 * WebView that turns on JavaScript, installs a plain WebChromeClient and keeps itself focused when
 * touched. Each constructor runs Initial, which also requests focus once. The touch listener
 * requests focus again on down and up if the view lost it, and returns false so WebView still
 * processes every touch.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

//************************** File Intro ********************************
//function£ºMy Web View
//******************************************************************
public class MyWebView extends WebView
{
	public MyWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Initial();
	}

	public MyWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Initial();
	}

	public MyWebView(Context context)
	{
		super(context);
		Initial();
	}

	private void Initial()
	{
		// isInEditMode is true when the view is drawn by the layout editor rather than a running
		// app.
		Log.w("CMary", "MyWebView isInEditMode = " + this.isInEditMode());
		
		this.getSettings().setJavaScriptEnabled(true);
		this.requestFocus(View.FOCUS_DOWN);  // 初始取得焦點
		
		// 使用預設的 WebChromeClient
		this.setWebChromeClient(wcc);
		
		this.setOnTouchListener(Lis_Focus);  // 觸碰時若無焦點則取得焦點
	}
	
	/**
	 * An anonymous subclass with no overrides, so every callback keeps the base WebChromeClient
	 * behavior.
	 */
	private WebChromeClient wcc = new WebChromeClient()
	{
	};
	
	private View.OnTouchListener Lis_Focus = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				{
					if(v.hasFocus() == false)
						v.requestFocus();
					break;
				}
			default:
				break;
			}
			// false leaves the event unconsumed, so WebView's own touch handling still runs after
			// focus is taken.
			return false;
		}
	};
}
