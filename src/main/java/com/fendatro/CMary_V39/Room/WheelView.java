/*
 * An ImageView that keeps its Context from whichever constructor runs, so onMeasure can read its
 * size from resources.
 */
package com.fendatro.CMary_V39.Room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendatro.CMary_V39.R;

public class WheelView extends ImageView
{
	Context m_context;

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
	}

	public WheelView(Context context) {
		super(context);
		m_context = context;
	}	

	/**
	 * Ignores both measure specs: the size is always the pixel offsets of the two dimension
	 * resources, whatever space the parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// * * * * 圖片大小 * * * * * 
		int w = m_context.getResources().getDimensionPixelOffset(R.dimen.wheelview_w);
		int h = m_context.getResources().getDimensionPixelOffset(R.dimen.wheelview_h);
		setMeasuredDimension(w, h);
	}
}
