/*
 * Scrolls a queue of strings right to left across the top of a view, one after another. The caller
 * fills m_arylst_marquee, adds m_v_marquee to the screen, calls Marquee_Set once it is laid out,
 * then calls Marquee_Run. Each string is set into the text view, and a pre-draw listener starts a
 * TranslateAnimation once the string's width is known. The animation's end handler loads the next
 * string and re-arms the listener until the list is done, then hides the view. m_iMarqueeNo is 0
 * when idle and otherwise the 1-based number of the string shown.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Marquee {
	Context m_context;

	public View m_v_marquee;
	private TextView m_txtv_marquee;
	public ArrayList<String> m_arylst_marquee;
	public TranslateAnimation m_anim_marquee;
	public int m_iMarqueeNo;
	
	private float m_iWidth;
	
	boolean log_show = false;

	// 消除Log
	public void Log_Show(boolean log_show, String color, String tag, String msg) {

		// Nothing is logged unless log_show is true. color picks the log level, and any other
		// value logs nothing.
		if (log_show) {
			if (color == "ba") {
				Log.v(tag, msg);
			} else if (color == "bu") {
				Log.d(tag, msg);
			} else if (color == "o") {
				Log.w(tag, msg);
			} else if (color == "g") {
				Log.i(tag, msg);
			}
		}
	}

	public Marquee(Context context) {
		m_context = context;
		View_Init();
	}

	private void View_Init() {
		m_iMarqueeNo = 0;
		m_iWidth = 0;
		View_Find();
		View_Set();
		View_Listen();
	}

	private void View_Find() {
		m_v_marquee = LayoutInflater.from(m_context).inflate(R.layout.marquee, null);
		m_txtv_marquee = (TextView) m_v_marquee.findViewById(R.id.txtv_marquee);
	}

	private void View_Set() {
		m_v_marquee.setVisibility(View.INVISIBLE);
	}

	private void View_Listen() {
		m_v_marquee.setOnClickListener(Lis_Marquee_Close);
	}

	/**
	 * Needs the parent already laid out. Its width is cached in m_iWidth as the base of the
	 * animation ratio, and a negative right margin equal to the text width parks the text just
	 * past the parent's right edge.
	 */
	public void Marquee_Set() {
		ViewGroup vg = (ViewGroup)m_txtv_marquee.getParent();
		m_iWidth = vg.getWidth();
		
		Log_Show(log_show, "g", null, " █ 跑馬燈 parent 寬：" + m_iWidth);
		Log_Show(log_show, "g", null, " █ 跑馬燈寬：" + m_txtv_marquee.getWidth());
		
		// 設定 x 軸 margin，移到 pview 右方目前寬度以外邊界
		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) m_txtv_marquee.getLayoutParams();
		rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rllp.rightMargin = -m_txtv_marquee.getWidth();
		m_txtv_marquee.setLayoutParams(rllp);
	}
	
	// 開始上方跑馬燈
	public void Marquee_Run() {
		Log_Show(log_show, "g", null, " █ 跑吧!!!");
		
		// 若動畫已結束
		if (m_iMarqueeNo == 0) {
			m_iMarqueeNo++;
			// 取出跑馬燈陣列
			m_txtv_marquee.setText(m_arylst_marquee.get(m_iMarqueeNo - 1));
			
			Log_Show(log_show, "g", null, " █ 第 " + m_iMarqueeNo + " 句跑馬燈：" + m_txtv_marquee.getText());
			
			Log_Show(log_show, "g", null, " █ 跑馬燈寬：" + m_txtv_marquee.getWidth());
			
			// 寬度未定，待繪製前再取寬
			m_txtv_marquee.getViewTreeObserver().addOnPreDrawListener(Lis_Loaded);
		}
	}
	
	// 繪製前取得寬度，啟動動畫
	private ViewTreeObserver.OnPreDrawListener Lis_Loaded = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			Log_Show(false, "g", null, " █ Lis_Loaded -----");
			// 始終只需要添加一次
			m_txtv_marquee.getViewTreeObserver().removeOnPreDrawListener(Lis_Loaded);

			// 跑馬燈結束位置
			float w = m_txtv_marquee.getWidth();
			
			Log_Show(false, "g", null, " █ 跑馬燈寬：" + w);
			// 設定 x 軸 margin，移到 pview 右方目前寬度以外邊界
			RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) m_txtv_marquee.getLayoutParams();
			// Parks the new text just outside the right edge using its own width, since each
			// string's width differs.
			rllp.setMargins(0, 0, (int)-w, 0);
			rllp.rightMargin = -m_txtv_marquee.getWidth();
			m_txtv_marquee.setLayoutParams(rllp);
			
			// 設定動畫終點比例
			float ratio = w / m_iWidth;
			// ratio is the text width over the parent width, plus one, so the move covers the
			// parent width and then the text's own width. For example, a 500 px text in a 1000 px
			// parent gives 1.5: a shift of 1.5 parent widths over 15000 ms, after a 500 ms delay.
			ratio++;
			
			Log_Show(false, "g", null, " █ 跑馬燈比例：" + w / m_iWidth);
			Log_Show(false, "g", null, " █ 跑馬燈比例：" + ratio);
			
			// 跑馬燈動畫，要跑到 textarea right 邊界，應該是 textarea width + marquee text total width
			m_anim_marquee =
					new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT,
							0,	// fromX
							Animation.RELATIVE_TO_PARENT,
							-ratio,	// toX
							Animation.ABSOLUTE,
							0,	// fromY
							Animation.ABSOLUTE,
							0	// toY
							);
			m_anim_marquee.setInterpolator(new LinearInterpolator());
			m_anim_marquee.setStartOffset(500);
			m_anim_marquee.setDuration(((long) (10000 * ratio)));
			m_anim_marquee.setAnimationListener(Lis_Anim_Marquee);
			// 執行動畫時才顯示
			m_v_marquee.setVisibility(View.VISIBLE);
			m_txtv_marquee.startAnimation(m_anim_marquee);
			
			// Returning false skips the current drawing pass.
			return false;
		}
	};

	
	// 跑馬燈動畫監聽類
	private Animation.AnimationListener Lis_Anim_Marquee = new Animation.AnimationListener() {

		// 動畫結束時呼叫
		@Override
		public void onAnimationEnd(Animation animation) {
			Log_Show(log_show, "g", null, " █ 跑馬燈動畫結束 ----- ");
			// 清除動畫
			m_txtv_marquee.clearAnimation();
			
			// 共有幾句廣播
			int size = m_arylst_marquee.size();
			Log_Show(false, "g", null, " █ 共 " + size + " 句跑馬燈");

			// 若未跑完全部跑馬燈，繼續跑下一句
			if (m_iMarqueeNo < size) {
				// Advances to the next string and waits for its width before animating again.
				m_iMarqueeNo++;

				m_txtv_marquee.setText(m_arylst_marquee.get(m_iMarqueeNo - 1));

				Log_Show(false, "g", null, " █ 第 " + m_iMarqueeNo + " 句跑馬燈：" + m_txtv_marquee.getText());
				
				m_txtv_marquee.getViewTreeObserver().addOnPreDrawListener(Lis_Loaded);
			} else {
				// After the last string, hides the view and resets to idle, so Marquee_Run can
				// start the list over.
				m_v_marquee.setVisibility(View.INVISIBLE);
				m_iMarqueeNo = 0;
			}
		}
	
		// 動畫重復時呼叫
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		// 動畫開始時呼叫
		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	// 停止上方跑馬燈
	public void Marquee_Stop() {
		// Resets to idle and hides the view. Clicking the marquee calls this too.
		m_txtv_marquee.setAnimation(null);
		m_iMarqueeNo = 0;
		m_v_marquee.setVisibility(View.INVISIBLE);
	}

	// 關閉跑馬燈
	private View.OnClickListener Lis_Marquee_Close = new View.OnClickListener() {
		public void onClick(View v) {
			Marquee_Stop();
		}
	};
}
