/*
 * Treats its content as three slots at scroll positions 0, m_iPageW and 2*m_iPageW and keeps it
 * parked on the middle one, while an integer counter tracks the logical page. A release after a
 * move of at least MOVE_DISTANCE pixels heads toward the left or right slot, moves m_iPage by one
 * while it stays between 1 and m_iPageMax, and then returns to the middle. onScrollChanged stops
 * drags past the first or last page. Callers supply setPageW, setPageMax and the views inside
 * getScrollContent.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

public class HorizontalScrollPage extends HorizontalScrollView {
	private final boolean m_bLog = true;
	
	private RelativeLayout m_rl_scrollContent;

	private int m_iPage;
	private int m_iPageMax;
	private int m_iPageW;
	private float m_iX_Down;
	private boolean m_bDown;
	// Minimum horizontal swipe distance that turns the page
	private static int MOVE_DISTANCE;
	
	private OnScrollListener onScrollListener;
	private OnScrollPageChangedListener onScrollPageChangedListener;

	public HorizontalScrollPage(Context context) {
		this(context, null);
	}

	public HorizontalScrollPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalScrollPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Initial();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if (oldl != l)
			if (null != onScrollListener)
				onScrollListener.onScroll(this);
		
		// Example with m_iPageW 480: on page 1 a drag to x 300 is pulled back to 480, and on the
		// last page a drag to x 600 is pulled back too.
		int x = getScrollX();
		
		// No scrolling past the first or the last page
		if (x < m_iPageW) {
			if (m_iPage <= 1) 
				scrollTo(m_iPageW, 0);
		} else if (x > m_iPageW) {
			if (m_iPage >= m_iPageMax) 
				scrollTo(m_iPageW, 0);
		}
	}
	
	private void Initial() {
		View_Init();
		Param_Init();
	}
	
	protected void View_Init() {
		m_rl_scrollContent = new RelativeLayout(getContext());
		m_rl_scrollContent.setPadding(0
				, getContext().getResources().getDimensionPixelOffset(R.dimen.hsp_content_pt)
				, getContext().getResources().getDimensionPixelOffset(R.dimen.hsv_pr)
				, 0);
		// Width follows the content, while height fills the scroll view.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(m_rl_scrollContent, rllp);
		
		View_Lis();
	}

	private void View_Lis() {
		setScrollEnable(true);
	}
	
	private void Param_Init() {
		m_iPage = 1;
		m_iPageMax = 1;
		m_iPageW = 0;
		m_bDown = false;
		m_iX_Down = 0;
	}
	
	public RelativeLayout getScrollContent() {
		return m_rl_scrollContent;
	}
	
	public void setPageMax(int pageMax) {
		m_iPageMax = pageMax;
	}
	
	public void setPage(int page) {
		m_iPage = page;
		if (null != onScrollPageChangedListener)
			onScrollPageChangedListener.onScrollPageChanged(this);
	}
	
	public void setPageW(int pageW) {
		m_iPageW = pageW;
		// Static, so the value is shared by every instance; before the first call it is 0.
		MOVE_DISTANCE = 30;
	}

	public void ScrollTo_Middle_Page() {
		smoothScrollTo(m_iPageW, 0);
	}
	
	public void setScrollEnable(boolean bScroll) {
		if (bScroll)
			setOnTouchListener(Lis_Touch);
		else
			setOnTouchListener(Lis_Disable_Scroll);
	}
	
	private OnTouchListener Lis_Touch = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN and MOVE return false, so the scroll view still drags normally; only the
			// release is consumed, which skips the view's own fling handling.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_iX_Down = event.getX();
				m_bDown = true;
				if (m_bLog) Log.w("ScrollPage", "ACTION_DOWN m_iX_Down = " + m_iX_Down);
				break;
			case MotionEvent.ACTION_MOVE:
				// If the DOWN was not seen, the first MOVE position becomes the start point.
				if (!m_bDown) {  
					m_iX_Down = event.getX();
					m_bDown = true;
				}
				if (m_bLog) Log.w("ScrollPage", "ACTION_MOVE m_iX_Down = " + m_iX_Down);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				m_bDown = false;
				float x = event.getX();
				if (m_bLog) Log.w("ScrollPage", "ACTION_UP ACTION_CANCEL m_iX_Down = " + m_iX_Down);
				if (m_bLog) Log.w("ScrollPage", "ACTION_UP ACTION_CANCEL x = " + x);
				float dif = Math.abs(m_iX_Down - x);
				if (m_bLog) Log.w("ScrollPage", "ACTION_UP ACTION_CANCEL dif = " + dif);
				// Example: down at 200 and up at 150 give dif 50 ≥ 30; because the finger moved
				// left, page 2 of 3 becomes 3 and the strip heads for 2*m_iPageW.
				if (dif >= MOVE_DISTANCE) {
					if (m_iX_Down < x) {
						if (m_iPage > 1) {
							smoothScrollTo(0, 0);
							m_iPage--;
							if (null != onScrollPageChangedListener)
								onScrollPageChangedListener.onScrollPageChanged(HorizontalScrollPage.this);
						}
					} else if (m_iX_Down > x) {
						if (m_iPage < m_iPageMax) {
							smoothScrollTo(m_iPageW * 2, 0);
							m_iPage++;
							if (null != onScrollPageChangedListener)
								onScrollPageChangedListener.onScrollPageChanged(HorizontalScrollPage.this);
						}
					}
				}
				// Runs for every release, swipe or not, so the strip always goes back to the
				// middle slot.
				ScrollTo_Middle_Page();
				return true;
			}	
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * Consumes every event, so the view never receives touches and cannot be dragged.
	 */
	private OnTouchListener Lis_Disable_Scroll = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	
	public int getPageMax() {
		return m_iPageMax;
	}
	
	public int getPage() {
		return m_iPage;
	}
	
	public int getPageW() {
		return m_iPageW;
	}
	
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}
	
	public void setOnScrollPageChangedListener(OnScrollPageChangedListener l) {
		onScrollPageChangedListener = l;
	}
	
	public interface OnScrollListener {
		public void onScroll(HorizontalScrollPage hsp);
	}
	
	public interface OnScrollPageChangedListener {
		public void onScrollPageChanged(HorizontalScrollPage hsp);
	}
	
}
