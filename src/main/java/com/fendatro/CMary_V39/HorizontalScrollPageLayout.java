/*
 * Wraps a HorizontalScrollPage with an optional centered label that shows the current page and the
 * page count. View_Init must run first: it builds and adds the scroll page and wires its
 * listeners, and every other method does nothing while the scroll page is missing. Scroll and
 * page-change events from the inner view are forwarded to this layout's own listeners; the first
 * scroll makes the label visible, and each page change rewrites its text.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HorizontalScrollPageLayout extends RelativeLayout {
	
	private TextView m_txtv_page;
	private HorizontalScrollPage m_hsp_scollpage;
	
	private final boolean m_bLog = false;
	
	
	private OnLayoutScrollListener onLayoutScrollListener;
	private OnLayoutPageChangedListener onLayoutPageChangedListener;
	
	public HorizontalScrollPageLayout(Context context) {
		this(context, null);
	}

	public HorizontalScrollPageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalScrollPageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	public void View_Init(boolean isPageView) {
		if (m_hsp_scollpage == null) {
			m_hsp_scollpage = new HorizontalScrollPage(getContext());
			// Added before the label, so the label is drawn on top of the scroll page.
			addView(m_hsp_scollpage);
		}
		
		if (isPageView) {
			New_PageView(false);
			// The label stays hidden until the first scroll event shows it through Lis_Scroll.
			Page_Show(View.INVISIBLE);
		}
		
		View_Lis();
	}
	
	public void New_PageView(boolean isSetText) {
		if (m_txtv_page == null) {
			m_txtv_page = new TextView(getContext());
			// These setters act only when m_txtv_page is set, which is why it is assigned above
			// before they run.
			setPageGravity(Gravity.CENTER);
			setPageBackground(R.drawable.page_bg);
			setPageAppearance(R.style.lobby_page_no);
			if ((isSetText)&&(m_hsp_scollpage != null)) {
				setPageText(m_hsp_scollpage.getPage());				
			}
			LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			setPageLayoutParams(rllp);
			addView(m_txtv_page);	
		}
	}

	public void setPageGravity(int gravity) {
		if (m_txtv_page != null)
			m_txtv_page.setGravity(gravity);
	}
	
	public void setPageBackground(int resid) {
		if (m_txtv_page != null)
			m_txtv_page.setBackgroundResource(resid);
	}
	
	public void setPageAppearance(int resid) {
		if (m_txtv_page != null)
			m_txtv_page.setTextAppearance(getContext(), resid);
	}
	
	/**
	 * Needs both views; the total is read from the scroll page at call time, so it reflects the
	 * latest setPageMax.
	 */
	private void setPageText(int page) {
		if ((m_txtv_page != null)&&(null != m_hsp_scollpage))
			m_txtv_page.setText(getContext().getResources().getString(R.string.lobby_page_no
					, String.valueOf(page)
					, String.valueOf(m_hsp_scollpage.getPageMax())));
	}
	
	public void setPageLayoutParams(LayoutParams rllp) {
		if (m_txtv_page != null)
			m_txtv_page.setLayoutParams(rllp);
	}
	
	public void Page_Show(int value) {
		if (m_txtv_page != null) {
			// Skips setVisibility when nothing changes, since Lis_Scroll calls this on every
			// scroll step.
			if (m_txtv_page.getVisibility() != value)
				m_txtv_page.setVisibility(value);
		}
	}
	
	private void View_Lis() {
		if (null != m_hsp_scollpage) {
			m_hsp_scollpage.setOnScrollListener(Lis_Scroll);
			m_hsp_scollpage.setOnScrollPageChangedListener(Lis_Page);
		}
	}
	
	public RelativeLayout getScrollContent() {
		return null != m_hsp_scollpage ? m_hsp_scollpage.getScrollContent() : null;
	}
	
	public void setPageMax(int pageMax) {
		if (null != m_hsp_scollpage)
			m_hsp_scollpage.setPageMax(pageMax);
	}
	
	public void setPage(int page) {
		if (null != m_hsp_scollpage)
			m_hsp_scollpage.setPage(page);
		setPageText(page);
	}
	
	public int getPage() {
		// Returns 0 when View_Init has not run, which is below the lowest real page of 1.
		return null != m_hsp_scollpage ? m_hsp_scollpage.getPage() : 0;
	}
	
	public void setPageW(int pageW) {
		if (null != m_hsp_scollpage)
			m_hsp_scollpage.setPageW(pageW);
	}	
	
	public void setMiddlePage() {
		if (null != m_hsp_scollpage) {
			// Scrolling waits for the next layout pass, when the content has its width; before
			// layout the scroll range is still empty.
			m_hsp_scollpage.getViewTreeObserver().addOnGlobalLayoutListener(Lis_ogll);
		}
	}
	
	public void setScrollEnable(boolean bScroll) {
		if (null != m_hsp_scollpage)
			m_hsp_scollpage.setScrollEnable(bScroll);
	}
	
	@SuppressWarnings("deprecation")
	private ViewTreeObserver.OnGlobalLayoutListener Lis_ogll = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// One-shot: center on the middle page after the first layout
			if (null != m_hsp_scollpage) {
				// Removed first, so this runs once and later relayouts do not trigger further
				// scrolls.
				m_hsp_scollpage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				m_hsp_scollpage.ScrollTo_Middle_Page();
			}
		}
	};
	
	private HorizontalScrollPage.OnScrollListener Lis_Scroll = new HorizontalScrollPage.OnScrollListener() {

		@Override
		public void onScroll(HorizontalScrollPage hsp) {
			if (null != onLayoutScrollListener)
				onLayoutScrollListener.onLayoutScroll(HorizontalScrollPageLayout.this);
			// HorizontalScrollPage calls onScroll only when the left edge actually changed, so the
			// label appears on the first real horizontal scroll.
			Page_Show(View.VISIBLE);
		}
	};
	
	private HorizontalScrollPage.OnScrollPageChangedListener Lis_Page = new HorizontalScrollPage.OnScrollPageChangedListener() {

		@Override
		public void onScrollPageChanged(HorizontalScrollPage hsp) {
			if (null != onLayoutPageChangedListener)
				onLayoutPageChangedListener.onLayoutPageChanged(HorizontalScrollPageLayout.this);
			// Uses the page the inner view reports after its change, so a swipe from 2 to 3 shows
			// 3.
			setPageText(hsp.getPage());
		}
	};	
	
	public void setOnLayoutScrollListener(OnLayoutScrollListener l) {
		onLayoutScrollListener = l;
	}
	
	public void setOnLayoutPageChangedListener(OnLayoutPageChangedListener l) {
		onLayoutPageChangedListener = l;
	}
	
	public interface OnLayoutScrollListener {
		public void onLayoutScroll(HorizontalScrollPageLayout hspl);
	}
	
	public interface OnLayoutPageChangedListener {
		public void onLayoutPageChanged(HorizontalScrollPageLayout hspl);
	}

}
