package com.fendatro.CMary_V39;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;

import com.fendatro.CMary_V39.Play.Topup_IAB_Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the shared button and of the top-up item label that the pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest
{
	/** A button without an image follows its own press and disable flags. */
	@Test
	public void Button_Without_Image()
	{
		MyImageButton btn = new MyImageButton(RuntimeEnvironment.getApplication());
		btn.m_bUseDisableFilter = false;
		btn.setEnabled(false);
		assertNull(btn.getColorFilter());
		btn.setEnabled(true);
		btn.onTouchEvent(Touch(MotionEvent.ACTION_DOWN));
		assertNotNull("pressed", btn.getColorFilter());
		btn.onTouchEvent(Touch(MotionEvent.ACTION_UP));

		btn.m_bUseDisableFilter = true;
		btn.m_bUsePressFilter = false;
		btn.onTouchEvent(Touch(MotionEvent.ACTION_DOWN));
		assertNull("no press filter", btn.getColorFilter());
	}

	/** A label whose "+" part has no "愛" after it is shown uncoloured. */
	@Test
	public void Topup_Label_Without_Marker()
	{
		GlobalApplication.CONTEXT = RuntimeEnvironment.getApplication();
		Topup_IAB_Item item = new Topup_IAB_Item(0, "1,000 +500", "");
		assertEquals(0, item.m_txtMain.getSpans(0, item.m_txtMain.length(), ForegroundColorSpan.class).length);
	}

	private static MotionEvent Touch(int action)
	{
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, 1, 1, 0);
	}
}
