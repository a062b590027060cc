/*
 * Image button that tints itself through a color matrix while pressed and while disabled. Initial
 * loads the dark presets into two 20-entry matrices. Set_PressColor and Set_DisableColor can later
 * replace them with an 8-value scale/offset array or a full 20-value matrix. onTouchEvent applies
 * the press matrix on down and clears it on up or cancel, and setEnabled applies the disable
 * matrix or clears the filter. Both share the single image color filter, so whichever was set last
 * is shown.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

//************************** File Intro ********************************
//function£ºDerive class of ImageButton
//******************************************************************
public class MyImageButton extends ImageButton
{
	public MyImageButton(Context context)
	{
		super(context);
		Initial();
	}
	
	public MyImageButton(Context context, AttributeSet attrSet)
	{
		super(context, attrSet);
		Initial();
	}
	
	public MyImageButton(Context context, AttributeSet attrSet, int defStyle)
	{
		super(context, attrSet, defStyle);
		Initial();
	}
	
	@Override
	public void setEnabled(boolean bEnabled)
	{
		super.setEnabled(bEnabled);
		// Enabling always clears the filter, including a press tint. The three disabled-branch
		// tests cover a null, a non-stateful and a stateful drawable, so together they are true
		// exactly when m_bUseDisableFilter is true.
		if(bEnabled)
			clearColorFilter();
		else if(((m_drawable == null && m_bUseDisableFilter == true)) == true
			|| ((m_drawable != null && m_drawable.isStateful() == false && m_bUseDisableFilter == true)) == true
			|| ((m_drawable != null && m_drawable.isStateful() == true && m_bUseDisableFilter == true)) == true)
			setColorFilter(new ColorMatrixColorFilter(m_iAry_filter_disable));
	}
	
	/**
	 * The tint is set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. super still gets
	 * every event, so click handling is unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// As in setEnabled, the three drawable cases together reduce the test to isEnabled() and
		// m_bUsePressFilter both being true.
		if((isEnabled() == true)
		&&(((m_drawable == null && m_bUsePressFilter == true)) == true
		|| ((m_drawable != null && m_drawable.isStateful() == false && m_bUsePressFilter == true)) == true
		|| ((m_drawable != null && m_drawable.isStateful() == true && m_bUsePressFilter == true)) == true))
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					{
						setColorFilter(new ColorMatrixColorFilter(m_iAry_filter_press));
						break;
					}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					{
						clearColorFilter();
						break;
					}
				default:
					break;
			}
		}
		return super.onTouchEvent(event);
	}
	
	private void Initial()
	{
		// Captured once at construction; an image set later does not update it, though the filter
		// tests give the same result for any drawable.
		m_drawable = this.getDrawable();
		m_bUsePressFilter = true;
		m_bUseDisableFilter = true;
		Set_PressColor(m_iAry_press_dark);
		Set_DisableColor(m_iAry_disable_dark);
	}
	
	public void Set_PressColor(float[] iAry_filter)
	{
		// Length 8 means scale then offset for R, G, B, A; length 20 is a full row-major 4x5
		// ColorMatrix; any other length is ignored and the previous matrix stays. A null array
		// throws on length.
		int len = iAry_filter.length;
		if(len == 8)
			Filter_RGBA_Press(iAry_filter);
		else if(len == 20)
			Filter_All_Press(iAry_filter);
	}
	
	public void Set_DisableColor(float[] iAry_filter)
	{
		int len = iAry_filter.length;
		if(len == 8)
			Filter_RGBA_Disable(iAry_filter);
		else if(len == 20)
			Filter_All_Disable(iAry_filter);
	}

	/**
	 * Writes the diagonal indices 0, 6, 12, 18 from fAry_rgba[0..3] and the offset column 4, 9,
	 * 14, 19 from fAry_rgba[4..7]; every other entry keeps its old value, zero unless a 20-value
	 * matrix was loaded earlier. With m_iAry_press_dark each of R, G, B becomes 0.7 times itself
	 * and alpha is unchanged.
	 */
	private void Filter_RGBA_Press(float[] fAry_rgba)
	{
		int len = m_iAry_filter_press.length;
		for(int i = 0; i < len; ++i)
		{
			if(i % 6 == 0)			//0 6 12 18
			{
				switch(i / 6)
				{
					case 0:
						m_iAry_filter_press[i] = fAry_rgba[0];
						break;
					case 1:
						m_iAry_filter_press[i] = fAry_rgba[1];
						break;
					case 2:
						m_iAry_filter_press[i] = fAry_rgba[2];
						break;
					case 3:
						m_iAry_filter_press[i] = fAry_rgba[3];
						break;
					default:
						break;
				}
			}
			else if(i % 5 == 4)		//4 9 14 19
			{
				switch(i / 5)
				{
					case 0:
						m_iAry_filter_press[i] = fAry_rgba[4];
						break;
					case 1:
						m_iAry_filter_press[i] = fAry_rgba[5];
						break;
					case 2:
						m_iAry_filter_press[i] = fAry_rgba[6];
						break;
					case 3:
						m_iAry_filter_press[i] = fAry_rgba[7];
						break;
					default:
						break;
				}
			}
		}
	}
	
	/**
	 * Copies exactly 20 entries, so a shorter array throws; the caller's array is not kept.
	 */
	private void Filter_All_Press(float[] fAry_filter)
	{
		int len = m_iAry_filter_press.length;
		for(int i = 0; i < len; ++i)
		{
			m_iAry_filter_press[i] = fAry_filter[i];
		}
	}
	
	/**
	 * Same index layout as Filter_RGBA_Press. With m_iAry_disable_dark a red of 200 becomes 0.85 *
	 * 200 - 50 = 120, and ColorMatrix clamps results below 0 to 0.
	 */
	private void Filter_RGBA_Disable(float[] fAry_rgba)
	{
		int len = m_iAry_filter_disable.length;
		for(int i = 0; i < len; ++i)
		{
			if(i % 6 == 0)			//0 6 12 18
			{
				switch(i / 6)
				{
					case 0:
						m_iAry_filter_disable[i] = fAry_rgba[0];
						break;
					case 1:
						m_iAry_filter_disable[i] = fAry_rgba[1];
						break;
					case 2:
						m_iAry_filter_disable[i] = fAry_rgba[2];
						break;
					case 3:
						m_iAry_filter_disable[i] = fAry_rgba[3];
						break;
					default:
						break;
				}
			}
			else if(i % 5 == 4)		//4 9 14 19
			{
				switch(i / 5)
				{
					case 0:
						m_iAry_filter_disable[i] = fAry_rgba[4];
						break;
					case 1:
						m_iAry_filter_disable[i] = fAry_rgba[5];
						break;
					case 2:
						m_iAry_filter_disable[i] = fAry_rgba[6];
						break;
					case 3:
						m_iAry_filter_disable[i] = fAry_rgba[7];
						break;
					default:
						break;
				}
			}
		}
	}
	
	private void Filter_All_Disable(float[] fAry_filter)
	{
		int len = m_iAry_filter_disable.length;
		for(int i = 0; i < len; ++i)
		{
			m_iAry_filter_disable[i] = fAry_filter[i];
		}
	}
	
	private Drawable m_drawable;
	
	/**
	 * Turning a flag off does not remove a tint already applied; it only stops new ones.
	 */
	public boolean m_bUsePressFilter;
	public boolean m_bUseDisableFilter;
	
	/**
	 * Rows give the output R, G, B, A; columns multiply input R, G, B, A, and the fifth column is
	 * the added offset.
	 */
	private float[] m_iAry_filter_press = new float[20];
	private float[] m_iAry_filter_disable = new float[20];
	
	// R G B A scale, then R G B A offset
	private static float[] m_iAry_press_light = {
		1.0f, 1.0f, 1.0f, 1.0f, 30, 30, 30, 0
	};
	private static float[] m_iAry_press_dark = {
		0.7f, 0.7f, 0.7f, 1.0f, 0, 0, 0, 0
	};
	private static float[] m_iAry_disable_dark = {
		0.85f, 0.85f, 0.85f, 1.0f, -50, -50, -50, 0
	};
	private static float[] m_iAry_disable_test = {
		1.5f, 1.3f, 3.5f, 1.0f, 0, 0, -50, 0
	};
	private static float[] m_iAry_disable_dark1 = {
		0.5f, 0.5f, 0.5f, 1.0f, 0, 0, 0, 0
	};
}
