/*
 * Turns a horizontal scroll view into a pager with a strip of three slots, each m_iPageW wide,
 * while tracking a logical page number from 1 to m_iPageMax. Touches go through Lis_Touch. A fast
 * swipe is handled by MyGestureDetector.onFling; otherwise, on release, the view snaps to the
 * nearest slot. Landing on the left or right slot makes Middle_Page step m_iPage down or up,
 * notify the page listener and scroll back to the middle slot, so the middle slot stands for the
 * current page after each step. Callers fill getScrollContent() and call setPageW and setPageMax
 * before use.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

public class HorizontalScrollPage_Fling extends HorizontalScrollView {
	
	private RelativeLayout m_rl_scrollContent;
	/**
	 * m_iPageIndex is the slot the view rests on (0 left, 1 middle, 2 right). m_iPage is the
	 * 1-based logical page, capped at m_iPageMax. m_iPageW is one slot's width in pixels.
	 */
	private int m_iPageIndex, m_iPage, m_iPageMax, m_iPageW;
	/**
	 * Holds the last down event, or the first move event, so onFling can find where the swipe
	 * started when the detector passes a null first event. It is cleared after each fling or
	 * release.
	 */
	private MotionEvent m_me_down = null;
	private OnScrollListener onScrollListener;
	private OnScrollPageChangedListener onScrollPageChangedListener;
	
	private GestureDetector mGestureDetector;
	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	private float m_iX;
	private final int m_iPageIndexMax = 3;

	public HorizontalScrollPage_Fling(Context context) {
		this(context, null);
	}

	public HorizontalScrollPage_Fling(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalScrollPage_Fling(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Initial();
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// The scroll listener fires only when the horizontal offset changed, not for vertical-only
		// changes.
		if (oldl != l && onScrollListener != null) // onScroll
			onScrollListener.onScroll(this);
		
		// Scrolling left of the middle slot while on page 1, or right of it while on the last
		// page, is pushed back to x = m_iPageW, so the ends cannot be scrolled past.
		int x = getScrollX();
		if (x < m_iPageW) { // 向左滑
			if (m_iPage <= 1) // 溢頁
				scrollTo(m_iPageW, 0);
		} else if (x > m_iPageW) {
			if (m_iPage >= m_iPageMax) // 溢頁
				scrollTo(m_iPageW, 0);
		}
	}

	private void Initial() {
		View_Init();

		Param_Init();
	}

	protected void View_Init() {
		m_rl_scrollContent = new RelativeLayout(getContext());
		// Right padding from the hsv_pr dimension adds extra scroll room after the content's
		// children.
		m_rl_scrollContent.setPadding(0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.hsv_pr), 0);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(m_rl_scrollContent, rllp);

		View_Lis();
	}

	private void View_Lis() {
		// Scrolling starts enabled. setScrollEnable(false) swaps in a listener that consumes every
		// touch.
		setScrollEnable(true);
		
		mGestureDetector = new GestureDetector(new MyGestureDetector());
	}

	private void Param_Init() {
		m_iPageIndex = 0;
		// Starts as page 1 of 1 with zero width until the caller calls setPageMax and setPageW.
		m_iPage = 1;
		m_iPageMax = 1;
		m_iPageW = 0;
	}

	public RelativeLayout getScrollContent() {
		return m_rl_scrollContent;
	}

	public void setPageMax(int iPageMax) {
		m_iPageMax = iPageMax;
	}
	
	/**
	 * Unlike setPageMax and setPageW, this notifies the page listener, even when the value is
	 * unchanged.
	 */
	public void setPage(int iPage) {
		m_iPage = iPage;
		
		if (onScrollPageChangedListener != null) // Page Changed
			onScrollPageChangedListener.onScrollPageChanged(this);
	}
	
	public void setPageW(int iPageW) {
		m_iPageW = iPageW;
	}
	
	/**
	 * Sets the slot to 1 and smooth-scrolls to x = m_iPageW, the left edge of the middle slot.
	 */
	public void ScrollTo_Middle_Page() {
		Log.w("ScrollPage", "ScrollTo_Middle_Page m_iPageIndex / 頁數 = " + m_iPageIndex + " / " + m_iPage);
		m_iPageIndex = 1;
		smoothScrollTo(m_iPageIndex * m_iPageW, 0);
		Log.w("ScrollPage", "ScrollTo_Middle_Page m_iPageIndex / 頁數 = " + m_iPageIndex + " / " + m_iPage);
	}
	
	public void setScrollEnable(boolean isEnable) {
		if (isEnable)
			setOnTouchListener(Lis_Touch);
		else
			setOnTouchListener(Lis_Disable_Scroll);
	}
	
	private OnTouchListener Lis_Touch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			Log.w("ScrollPage", "onTouch m_iPageIndex = " + m_iPageIndex);
			// Remembers where the finger went down. A move that finds no stored event is used as
			// the start instead.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_me_down = event;
				m_iX = event.getX();
				Log.v("ScrollPage", "m_me_down = " + m_me_down);
				Log.w("ScrollPage", "ACTION_DOWN m_iX = " + m_iX);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (m_me_down == null) {
					m_me_down = event;
					Log.v("ScrollPage", "m_me_down = " + m_me_down);
					m_iX = event.getX();
				}
				Log.w("ScrollPage", "ACTION_MOVE m_iX = " + m_iX);
			}
			
			// A recognised fling ends handling here, so the snap below runs only for releases that
			// were not flings.
			if (mGestureDetector.onTouchEvent(event))
				return true;
			else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				Log.w("ScrollPage", "ACTION_UP ACTION_CANCEL");
				int x = getScrollX();
				// Rounds to the nearest slot. With m_iPageW = 300 and scroll x = 460, (460 + 150)
				// / 300 = 2, the right slot; x = 440 gives 1. m_iPageW must be non-zero here
				// because it is the divisor.
				m_iPageIndex = (x + m_iPageW / 2) / m_iPageW;
				smoothScrollTo(m_iPageIndex * m_iPageW, 0);
				Log.w("ScrollPage", "before m_iPageIndex / 頁數 = " + m_iPageIndex + " / " + m_iPage);
				// Middle_Page may then replace this scroll with one back to the middle slot after
				// stepping the page.
				Middle_Page();
				m_me_down = null;
				return true;
			}
			
			return false;
		}
	};

	/**
	 * Consumes every touch, so the scroll view never receives it and does not move.
	 */
	private OnTouchListener Lis_Disable_Scroll = new OnTouchListener() {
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
		this.onScrollListener = l;
	}
	
	public void setOnScrollPageChangedListener(OnScrollPageChangedListener l) {
		this.onScrollPageChangedListener = l;
	}

	public interface OnScrollListener {
		// Scroll
		public void onScroll(HorizontalScrollPage_Fling scrollPage);
	}

	public interface OnScrollPageChangedListener {
		// Page Changed
		public void onScrollPageChanged(HorizontalScrollPage_Fling scrollPage);
	}
	
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			Log.w("ScrollPage", "onDown");
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.w("ScrollPage", "onFling");
			boolean result = false;
			
			float x = 0;
			// The detector can hand over a null first event. The start X then comes from
			// m_me_down, or from m_iX if that stored event now reports UP or CANCEL.
			if (e1 == null) {
				if (m_me_down.getAction() == MotionEvent.ACTION_CANCEL
						|| m_me_down.getAction() == MotionEvent.ACTION_UP) 
					x = m_iX;
				else
					x = m_me_down.getX();
				Log.v("ScrollPage", "onFling e1 = " + e1);
				Log.v("ScrollPage", "onFling m_me_down = " + m_me_down);				
				Log.v("ScrollPage", "onFling x / m_iX = " + x + " / " + m_iX);
			} else {
				x = e1.getX();
			}
			m_me_down = null;
			
			try {
				if (e1 != null || e2 != null) {
					Log.v("ScrollPage", "e1 = " + e1);
					Log.v("ScrollPage", "e2 = " + e2);
					Log.v("ScrollPage", "velocityX = " + velocityX);
					
					// If the finger moved left by more than SWIPE_MIN_DISTANCE pixels at over
					// SWIPE_THRESHOLD_VELOCITY, the view goes one slot right (at most 2), which
					// Middle_Page turns into the next page.
					if (x - e2.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						m_iPageIndex = m_iPageIndex < 2 ? ++m_iPageIndex : 2;
						smoothScrollTo(m_iPageIndex * m_iPageW, 0);
						Middle_Page();
						result = true;
					} else if (e2.getX() - x > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						// This is the mirror case for a rightward swipe: one slot left (at least
						// 0), turned into the previous page.
						m_iPageIndex = m_iPageIndex > 0 ? --m_iPageIndex : 0;
						smoothScrollTo(m_iPageIndex * m_iPageW, 0);
						Middle_Page();
						result = true;
					}
				}
			} catch (Exception e) {
				// Log There was an error processing the Fling event
				Log.e("Fling", "There was an error processing the Fling event: " + e.getMessage());
			}
			// The result stays false for short or slow flings and when an exception was caught, so
			// Lis_Touch then falls back to snapping on release.
			return result;
		}
	}

	private void Middle_Page() {
		// Slot 0 steps back one page and slot 2 steps forward one, bounded by 1 and m_iPageMax.
		// Both recentre on the middle slot even at a bound, and slot 1 changes nothing.
		switch (m_iPageIndex) {
		case 0:
			if (m_iPage > 1) {
				m_iPage--;
				
				if (onScrollPageChangedListener != null) // Page Changed
					onScrollPageChangedListener.onScrollPageChanged(this);
			}
			ScrollTo_Middle_Page();
			break;
		case 2:
			if (m_iPage < m_iPageMax) {
				m_iPage++;
				
				if (onScrollPageChangedListener != null) // Page Changed
					onScrollPageChangedListener.onScrollPageChanged(this);
			}
			ScrollTo_Middle_Page();
			break;
		default:
			break;
		}
		
		Log.w("ScrollPage", "Middle_Page m_iPageIndex / 頁數 = " + m_iPageIndex + " / " + m_iPage);
	}
}
