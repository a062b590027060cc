/*
 * Runs one slot-machine row as a step machine that the caller drives by calling Slot_Proc
 * repeatedly, with m_iSlotProc naming the step. Info_Set must pick the upper (1) or lower (2) row,
 * and m_iAry_target must be filled before the first call, because Initial sizes the wheel arrays
 * from it. The steps go in order: build the wheels, hand each one its target, poll them until all
 * report settled, optionally add the line image, then set m_iSlotFin to 1 and fall back to step 1.
 * A looping sound covers the spin from start until every wheel has stopped.
 */
package com.fendatro.CMary_V39.Room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendatro.CMary_V39.Layout_Setting;
import com.fendatro.CMary_V39.R;
import com.fendatro.CMary_V39.Sound;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** Class 老虎機： */
/***********************************************************/

public class Room_Slot
{
	private boolean	m_bLog = false;
	
	/**
	 * Read by Draw_Lines: a value above zero adds the horizontal line image over the frame.
	 */
	public int		m_iLine;
	/**
	 * Current step, 1 to 6, dispatched by Slot_Proc; each step method sets the next value itself.
	 */
	public int		m_iSlotProc;
	/**
	 * Set to 1 when a full spin ends; nothing in this class clears it, so the caller must reset
	 * it.
	 */
	public int		m_iSlotFin;
	
	private Context	m_context;
	private Sound		m_sound;
	private int		m_iSlot;
	/**
	 * Resource ids in a fixed order: indices 0 and 1 are the upper row's wheel images, 2 and 3 the
	 * lower row's, and 4 the line. Find_Views and Draw_Lines index into the bitmaps by these
	 * positions.
	 */
	private int[]		m_iAry_picRes;
	private Bitmap[]		m_bmp_ary_picBm;
	
	private Layout_Setting m_layoutparams;
	private RelativeLayout m_rl_room;
	private ImageView		m_imgv_slot_frame;
	public ImageView		m_imgv_line;
	
	public int[]							m_iAry_target;
	public Wheel[]						m_wheel_ary_wheels;
	private WheelView[]				m_wv_ary_wheelviews;
	
	private long						m_iTime_speed,		// 輪轉速度
											m_iTime_now;
	private int							m_iWheelNum,		// 已停穩的輪數
											m_iRollFinNum;		// 已停轉的輪數
	
	public Room_Slot(Context context, Sound sound)
	{
		m_context = context;//取得程式上下文
		m_sound   = sound;
		
		m_iSlotFin  = 0; 		// 每次老虎機滾完為 1
		m_iSlotProc = 1; 		// 1：初始化
		
		m_iAry_picRes = new int[]
		{
			R.drawable.slot_up_clear, R.drawable.slot_up_fuzzy,		// 上排老虎機圖形
			R.drawable.slot_down_clear,R.drawable.slot_down_fuzzy,	// 下排老虎機圖形
			R.drawable.line_horizontal
		};
	}
	
	
	
	/** 設定上排 ( 1 ) 或下排 ( 2 ) 老虎機 */

	/***********************************************************/

	public void Info_Set(int slot)
	{
		m_iSlot  = slot;
	}
	
	/** 轉 FSM */

	/***********************************************************/

	public void Slot_Proc()
	{
		switch(m_iSlotProc)
		{
			case 1:  // 初始
				Initial();
				break;
			
			case 2:  // 準備輪轉的目標
				Wheel_Init();
				break;
			
			case 3:  // 輪轉
				Wheel_Run();
				break;
			
			case 4:  // 停轉
				Wheel_Stop();
				break;
			
			case 5:  // 畫線
				Draw_Lines();
				break;
			
			case 6:	// 老虎機旋轉結束
				Slot_Fin();
				break;
		}
	}
	
	private Bitmap getLocalBitmap(int ResId)
	{
		InputStream			inputstream;
		Bitmap						bitmap;
		
		inputstream = m_context.getResources().openRawResource(ResId);
		
		// A sample size of 1 decodes the image at full size.
		bitmap = BitmapFactory.decodeStream(inputstream, null, getBitmapOptions(1));
		try
		{
			inputstream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	private BitmapFactory.Options getBitmapOptions(int ScaleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// inPurgeable and inInputShareable let older Android versions release and re-decode the
		// pixel data under memory pressure; newer versions ignore them.
		options.inPurgeable   = true;
		options.inInputShareable = true;
		options.inSampleSize  = ScaleSize;
		
		return options;
	}

	/** 設定 */

	/***********************************************************/

	public void Initial()
	{
		int iBmpLens, i, iW, iGap, iH;
		
		m_layoutparams = new Layout_Setting();
		
		iBmpLens		   = m_iAry_target.length;
		m_wheel_ary_wheels = new Wheel[iBmpLens];
		m_wv_ary_wheelviews = new WheelView[iBmpLens];
		
		// 取圖
		iBmpLens		   = m_iAry_picRes.length;
		m_bmp_ary_picBm  = new Bitmap[iBmpLens];
		
		// The bitmaps must be loaded before Find_Views, because each Wheel is built from them.
		for (i = 0; i < iBmpLens; i++)
			m_bmp_ary_picBm[i] = getLocalBitmap(m_iAry_picRes[i]);
		
		// 訂義每個static view
		Find_Views();
		iBmpLens = m_wheel_ary_wheels.length;
		
		// Every wheel column is spaced by the width of bitmap 0, for the lower row as well.
		iW = m_bmp_ary_picBm[0].getWidth();
		
		iGap = m_context.getResources().getDimensionPixelOffset(R.dimen.wheel_gap); 		// 輪子間距
		iH = m_context.getResources().getDimensionPixelOffset(R.dimen.wheel_t); 			// 輪子的 y 軸
		
		for (i = 0; i < iBmpLens; i++)
		{
			// Each wheel i is offset from the frame by i widths plus i+1 gaps. With a width of 100
			// and a gap of 10, wheel 2 sits at 230: as a left margin for the upper row, or as a
			// right margin for the lower row.
			if (m_iSlot == 1)
				m_layoutparams.Set_Align_Params(m_imgv_slot_frame.getId(),
												     true, true, false, false,
												     iW * i + (i + 1) * iGap, iH,
												     0, 0);
			else if (m_iSlot == 2)
				m_layoutparams.Set_Align_Params(m_imgv_slot_frame.getId(),
													 false, true, true, false,
												    0, iH,
												    iW * i + (i + 1) * iGap, 0);
			
			ImageView img = m_wheel_ary_wheels[i].m_iv_img;
			img.setLayoutParams(m_layoutparams.m_rlayout_params);
			
			// The index is looked up on every pass, because each addView below the frame shifts
			// the frame's own index.
			int iCount = m_rl_room.indexOfChild(m_imgv_slot_frame);
			
			// 輪子放在外框之下
			m_rl_room.addView(img, iCount - 1);
		}
		
		m_iTime_speed = 30;
		m_iTime_now   = 0;
		m_iWheelNum   = 0;
		
		m_iSlotProc = 2;   // 初始完後，進入下一個步驟
	}

	/***********************************************************/

	private void Find_Views()
	{
		int i, iLens;
		
		// The context must be the Activity whose layout holds rl_room and the frame views, or the
		// cast fails.
		m_rl_room = (RelativeLayout) ((Activity) m_context).findViewById(R.id.rl_room);
		iLens			  = m_wheel_ary_wheels.length;
		
		if (m_iSlot == 1)
		{
			m_imgv_slot_frame = (ImageView) ((Activity) m_context).findViewById(R.id.imgv_frame_slot_up);
			
			for (i = 0; i < iLens; i++)
			{
				m_wv_ary_wheelviews[i] = new WheelView(m_context);
				m_wheel_ary_wheels[i]  = new Wheel (5,
																m_wv_ary_wheelviews[i],
																m_bmp_ary_picBm[0],
																m_bmp_ary_picBm[1]);
			}
		}
		else if (m_iSlot == 2)
		{
			m_imgv_slot_frame = (ImageView) ((Activity) m_context).findViewById(R.id.imgv_frame_slot_down);
			
			for (i = 0; i < iLens; i++)
			{
				m_wv_ary_wheelviews[i] = new WheelView(m_context);
				m_wheel_ary_wheels[i]  = new Wheel (4,
																m_wv_ary_wheelviews[i],
																m_bmp_ary_picBm[2],
																m_bmp_ary_picBm[3]);
			}  // for
		}  // elseif
	}

	/***********************************************************/

	private void Wheel_Init() // 建立刻盤
	{
		int   i, iLens;
		
		// Both counters restart at zero for each spin, so Wheel_Stop counts each wheel again.
		m_iWheelNum   = 0;
		m_iRollFinNum = 0;
		
		iLens = m_iAry_target.length;
		
		if (m_iSlot == 1)
		{
			for (i = 0; i < iLens; i++)
				m_wheel_ary_wheels[i].Wheel_Init(m_iAry_target[i], m_iTime_speed);
		}
		else if (m_iSlot == 2)
		{
			for (i = 0; i < iLens; i++)
				m_wheel_ary_wheels[i].Wheel_Init(m_iAry_target[i], m_iTime_speed);
		}
		
		if (m_bLog)
			Log.w("§〃○●△▲◎☆★※", " <<-- slot target = " + Arrays.toString(m_iAry_target) + " -->> ");
		
		// Starts sound 20 looping; Wheel_Stop ends it once every wheel reports m_iIsStop.
		Sound_Slot(true);
		m_iSlotProc = 3;
	}

	/***********************************************************/

	private void Wheel_Run() // 輪轉
	{
		if (m_bLog)
			Log.w("§〃○●△▲◎☆★※", " <<-- Wheel_Run() -->> ");
		
		m_iTime_now = System.currentTimeMillis(); 	// 取得目前時間 ( millisecond )
		
		int i, iLens;
		
		iLens = m_wheel_ary_wheels.length;
		
		for (i = 0; i < iLens; i++)
			m_wheel_ary_wheels[i].Wheel_IsRoll(m_iTime_now);
		
		m_iSlotProc = 4;
	}

	/***********************************************************/

	private void Wheel_Stop() // 停轉
	{
		if (m_bLog)
			Log.w("§〃○●△▲◎☆★※", " <<-- Wheel_Stop() -->> ");
		
		int i, iLens;
		
		iLens = m_wheel_ary_wheels.length;
		
		for (i = 0; i < iLens; i++)
		{
			// 每次老虎機輪子完全停止的計數器
			if (m_wheel_ary_wheels[i].m_iIsStop == 1)
			{
				m_iRollFinNum++;
				m_wheel_ary_wheels[i].m_iIsStop = 2;
			}
			
			if (m_wheel_ary_wheels[i].m_iIsShaked == 1)
			{
				m_iWheelNum++;
				m_wheel_ary_wheels[i].m_iIsShaked = 2;
			}
		}
		
		if (m_iRollFinNum == iLens)
			Sound_Slot(false);
		
		// Until every wheel has settled, control goes back to step 3, giving a poll–count loop
		// that repeats on each Slot_Proc call.
		if (m_iWheelNum == iLens) // 完全停止
			m_iSlotProc = 5;
		else
			m_iSlotProc = 3;
	}

	/***********************************************************/

	private void Draw_Lines()
	{
		if (m_bLog)
			Log.w("§〃○●△▲◎☆★※", " 畫線否 !? " + m_iLine);
		
		if (m_iLine > 0) // 畫線
		{
			int iFrameID = m_imgv_slot_frame.getId();
			
			// 線的 RelativeLayout.LayoutParams
			RelativeLayout.LayoutParams rllp_line = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																				 					 RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			rllp_line.addRule(RelativeLayout.ALIGN_LEFT,  iFrameID);
			rllp_line.addRule(RelativeLayout.ALIGN_TOP,   iFrameID);
			rllp_line.setMargins(m_context.getResources().getDimensionPixelOffset(R.dimen.slot_line_l), 0, 0, 0);
			
			m_imgv_line = new ImageView(m_context);
			m_imgv_line.setImageBitmap(m_bmp_ary_picBm[4]);
			m_imgv_line.setLayoutParams(rllp_line);
			
			int iCount = m_rl_room.indexOfChild(m_imgv_slot_frame);
			
			// Inserted below the frame the same way as the wheels, so the frame draws over the
			// line.
			m_rl_room.addView(m_imgv_line, iCount - 1);
		}
		
		m_iTime_now = System.currentTimeMillis(); // 取得目前時間 ( millisecond )
		
		m_iSlotProc = 6;
	}

	/***********************************************************/

	private void Slot_Fin()
	{
		// The wait is 50 * 0, which is zero, so this finishes on its first call.
		if ((System.currentTimeMillis() - m_iTime_now) >= (50 * 0))
		{
			m_iSlotFin  = 1;
			// Returning to step 1 means the next Slot_Proc call runs Initial again.
			m_iSlotProc = 1;
		}
	}
	
	/***********************************************************/

	private void Sound_Slot(boolean bPlay)
	{
		if (bPlay)
			m_sound.Sound_Se_Play (20, true);
		else
			m_sound.Sound_Se_Stop (20);
	}
	
}
