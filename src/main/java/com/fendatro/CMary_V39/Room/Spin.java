/*
 * Drives a ring of lamp images in which only one lamp is visible at a time, stepping it clockwise
 * or counter-clockwise until it stops on a target and then blinks. Each constructor works out a
 * step count (stopPoint) and two slowdown steps from the previous and new targets. The caller then
 * polls nextOrNot with the current time. nextOrNot advances a step whenever at least `speed`
 * milliseconds have passed, adds delay at the slowdown steps, and after the stop toggles the lamp
 * ten times. Sounds play only when a Sound was given.
 */
package com.fendatro.CMary_V39.Room;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fendatro.CMary_V39.Sound;
import com.fendatro.CMary_V39.Fendatro_Random;

public class Spin 
{
	private boolean			m_bLog = false;
	
	/**
	 * speed is the delay in milliseconds between steps; the two add values are added to it during
	 * the slowdown.
	 */
	float 		speed			= 0,
					speed_add_1	= 200,
					speed_add_2	= 10;
	
	int 			picLen	= 0,
					target	= 0,
					round		= 0,
					startPoint	= 0,
					stopPoint	= 0,
					slowPoint1	= 0,
					slowPoint2	= 0,
					nowPoint	= 0,
					nowPos	= 0,
					isStop	= 0,			// 1 為停止
					shined	= 0,			// 閃了幾次
					isShined	= 0;			// 1 為閃完
	
	float 		slowRate	= 0;
	
	long			nowTime	= 0,
					runTime	= 0,
					shineTime	= 0;
	
	boolean m_bSpeedAddSet = false,
						 m_bPlay      = true;
	
	/**
	 * Step direction, 1 or -1; it is added to nowPos on each step.
	 */
	int 	m_iCW = 1;
	
	Sound 		m_sound;
	
	ImageView[] ary_pic;

	//建構子
	public Spin (float speed, int last_target, int target, int round, ImageView[] ary_pic, int cw)
	{
		if (m_bLog)
			Log.d("nowThread", Thread.currentThread().toString());
		
		this.speed	= speed;
		this.round	= round;							//round 為跑圈數
		picLen	= ary_pic.length;					// 陣列長度，所有圖示的個數
		
		this.ary_pic = ary_pic;
		this.target  = target;
		
		m_iCW   	 = cw;
		startPoint = 0;
		
		// Only the parameter changes here, so a spin to the same target still goes one full lap
		// while the field round stays 0 for the slowdown and sound checks.
		if (round == 0 && last_target == target)
			round = 1;
		
		//计算停止点的公式
		
		if (target < last_target)
			stopPoint = picLen * (round)
					  + picLen - (last_target - this.target);
		else
			stopPoint = picLen * (round)
					  + this.target - last_target;
		
		// stopPoint counts whole rounds plus the steps from last_target to target: picLen 24,
		// round 2 and last 5 give 53 for target 10 and 70 for target 3. Counter-clockwise mirrors
		// the steps within the last lap, so with last 5 and target 10, 5 becomes 19 for round 0
		// and 53 becomes 67 for round 2.
		if (m_iCW == -1 && target != last_target)
			stopPoint = picLen * (2 * round + 1) - stopPoint;
		
		Fendatro_Random fendatro_random = new Fendatro_Random();
		// With offsets of 10 and 4 and a stopPoint of 53, the first slowdown comes at step 43 and
		// the second at step 47, so the lamp slows over the last steps.
		int slowPointAdd1 = fendatro_random.Random(8,12);
		int slowPointAdd2 = fendatro_random.Random(3,5);
		
		slowPoint1 = stopPoint - slowPointAdd1;
		slowPoint2 = stopPoint - (slowPointAdd1-slowPointAdd2);
		nowPoint   = 0;
		// next() advances before showing, so clockwise with last_target 5 the first lamp lit is
		// index 4.
		nowPos	 = last_target-2;
		
		if (m_iCW == -1)
		{
			nowPos = last_target;
			
			if (nowPos == picLen)
			{
				nowPos = picLen - 1;
				stopPoint--;
			}
		}
		
		if (nowPos < 0)
			nowPos = picLen-1;
		
		// The extra step lets the count reach the target after starting behind it.
		stopPoint++;
		
		if (m_bLog)
		{
			Log.w("§〃○●△▲◎☆★※", " █ stopPoint, nowPos = " + stopPoint + ", " + nowPos);
			Log.w("§〃○●△▲◎☆★※", " █ slowPoint1, slowPoint2 = " + slowPoint1 + ", " + slowPoint2);
		}
	}
	
	public Spin (float speed, int target, int point_move, ImageView[] ary_pic)
	{
		if (m_bLog)
		{
			Log.d("nowThread", Thread.currentThread().toString());
		}
		
		this.speed	 = speed;
		picLen	 = ary_pic.length;
		
		this.ary_pic = new ImageView[picLen];
		
		for (int i=0; i<picLen; i++)
			this.ary_pic[i] = ary_pic[i];
		
		this.target  = target;
		startPoint = 0;
		
		// For a move longer than one lap, the count is whole laps minus one plus the target: with
		// picLen 24, point_move 60 and target 7, the result is 31.
		if (point_move <= picLen)//不滿一圈
			stopPoint = target;
		else
			stopPoint = (point_move/picLen-1)*picLen
					  + target;
		
		slowPoint1 = stopPoint - 11;
		slowPoint2 = stopPoint - 5;
		
		nowPoint 	= 0;
		nowPos = 0;
		
		// nowPos was just set to 0, so it always becomes picLen-1, and the first step lights index
		// 0. round keeps its default of 0 here, so slow() never changes speed.
		if (nowPos == 0)
			nowPos = picLen-1;
		
		if (m_bLog)
		{
			Log.w("§〃○●△▲◎☆★※", " █ stopPoint = " + stopPoint);
			Log.w("§〃○●△▲◎☆★※", " <<-- target, point_move, stopPoint = " + target + ", " + point_move + ", " + stopPoint + " -->> ");
		}
	}
	
	public Spin (Sound sound, float speed, float speed_add, int last_target, int target, int round, ImageView[] ary_pic)
	{
		if (m_bLog)
		{
			Log.d("nowThread", Thread.currentThread().toString());
		}
		
		m_sound = sound;
		this.speed	 = speed;
		speed_add_2 = speed_add;
		this.round	 = round;
		
		if (m_bLog)
		{
			Log.w("§〃○●△▲◎☆★※", " <<-- speed = " + speed + " -->> ");
		}
		
		m_bSpeedAddSet = true;
		picLen	 = ary_pic.length;
		
		this.ary_pic = new ImageView[picLen];
		
		for (int i=0; i<picLen; i++)
			this.ary_pic[i] = ary_pic[i];
		
		this.target  = target;
		startPoint = 0;
		
		if (target < last_target)
			stopPoint = picLen - last_target + this.target;
		else
			stopPoint = picLen * (round)
					  + this.target - last_target;
		
		// No step number reaches -1, and slowPoint2 works out to 1. Every step after the first
		// therefore adds the fixed speed_add_2, because m_bSpeedAddSet is true.
		slowPoint1 = - 1;
		slowPoint2 = stopPoint - (stopPoint - 1);
		
		nowPoint 	= 0;
		nowPos = last_target - 1;
		
		if (nowPos == 0)
		{
			nowPos = picLen - 1;
			stopPoint++;
		}
		
		if (m_bLog)
		{
			Log.w("§〃○●△▲◎☆★※", " <<-- startPoint, stopPoint, nowPoint, nowPos = "
								  + startPoint + ", " + stopPoint + ", " + nowPoint + ", " + nowPos
								  + " -->> ");
		}
	}
	
	public Spin (Sound sound, float speed, int last_target, int target, int round, ImageView[] ary_pic, int cw)
	{
		this(speed, last_target, target, round, ary_pic, cw);
		
		m_sound = sound;
	}
	
	public void nextOrNot(long t)
	{
		if (m_bLog)
			Log.d("nowThread", Thread.currentThread().toString());
		
		nowTime = t;
		
		if (isStop == 0)
		{
			if (runTime == 0 || (nowTime - runTime) >= speed)
				next();
		}
		else if (isStop == 1 && isShined == 0)
		{
			// The first toggle waits 500 ms after the stop; after that, each toggle comes every 50
			// ms.
			if ((shineTime == 0 || shined == 0) && (nowTime - shineTime) >= 500)
				shine();
			else if (shined > 0 && (nowTime - shineTime) >= 50)	//加速閃爍
				shine();
		}
		else if (isShined == 2)
		{
			if (m_bLog)
				Log.w("§〃○●△▲◎☆★※", " <<-- " + target + " isShined = 2 -->> ");
			
			ary_pic[nowPos].setVisibility(View.VISIBLE);
		}
	}
	
	private void next()
	{
		// runTime comes from the system clock rather than from t, and the next step is measured
		// against it.
		runTime = System.currentTimeMillis();
		ary_pic[nowPos].setVisibility(View.INVISIBLE);
		
		nowPos +=m_iCW;
		nowPoint++;
		
		if (m_iCW == 1)
		{
			if (nowPos == picLen)
				nowPos = 0;
		}
		else if (m_iCW == -1)
		{
			if(nowPos == -1)
				nowPos = picLen - 1;
		}
		
		ary_pic[nowPos].setVisibility(View.VISIBLE);
		
		if (nowPoint > 0 && nowPoint < slowPoint1)
			Sound_LightRun(0);
		
		if (nowPoint == slowPoint1)
		{
			slow(1);
		}
		
		if (nowPoint >= slowPoint1 && nowPoint < slowPoint2)
		{
			Sound_LightRun(1);
		}
		
		if (nowPoint == slowPoint2)
		{
			slow();
			Sound_LightRun(2);
		}
		
		// slowRate grows by one on each step past slowPoint2, so the added delay grows too: 10,
		// then 20, then 30 with speed_add_2 at 10.
		if (nowPoint > slowPoint2)
		{
			slowRate++;
			slow(2);
			Sound_LightRun(2);
		}
		
		if (nowPoint == stopPoint)
		{
			Sound_LightStop();
			
			// shineTime takes the polled time, so the 500 ms blink delay counts from the stop.
			isStop   = 1;
			shineTime = nowTime;
		}
	}
	
	private void slow(int slowFrom)
	{
		if (m_bLog)
			Log.d("nowThread", Thread.currentThread().toString());
		
		if (m_bLog)
			Log.w("§〃○●△▲◎☆★※", " <<-- speed = " + speed + " -->> ");
		
		if (round > 0)
		{
			if (slowFrom == 1)
			{
				speed +=speed_add_1;
				
				if (m_bLog)
					Log.w("§〃○●△▲◎☆★※", " █ 目標：" + target + " 速度改變 1：" + speed);
			}
			else if (slowFrom == 2)
			{
				if (m_bSpeedAddSet)
					speed += speed_add_2;
				else
					speed += slowRate * speed_add_2;
				if (m_bLog)
					Log.w("§〃○●△▲◎☆★※", " █ 目標：" + target + " 速度改變 2：" + speed + " 第 " + slowRate + " 次");
			}
		}
	}
	
	private void slow()
	{
		if(round>0)
		{
			speed+=50;
		}
	}
	
	private void shine()
	{
		if (m_bLog)
			Log.d("nowThread", Thread.currentThread().toString());
		
		shineTime = System.currentTimeMillis();
		
		if (ary_pic[nowPos].getVisibility() == View.VISIBLE)
		{
			ary_pic[nowPos].setVisibility(View.INVISIBLE);
		}
		else if (ary_pic[nowPos].getVisibility() == View.INVISIBLE)
		{
			ary_pic[nowPos].setVisibility(View.VISIBLE);
		}
		
		shined++;
		
		// After ten toggles the blinking ends with the lamp forced visible, whichever state the
		// last toggle left it in.
		if (shined == 10)
		{
			isShined = 1;
			ary_pic[nowPos].setVisibility(View.VISIBLE);
			
			if (m_bLog)
				Log.d("*****isShined*****","***** "+Integer.toString(isShined));
		}
	}
	
	private void Sound_LightRun(int slow)
	{
		int iSeID = 0;
		
		if (m_sound != null)
		{
			if (m_bLog)
				Log.i(null, " Sound_LightRun ");
			
			if (round > 0)
			{
				if (slow == 1)
				{
					if (!m_bSpeedAddSet)
					{
						m_sound.Sound_Se_Stop(12);
						m_sound.Sound_Se_Play(12, false);
					}
				}
				else if (slow == 2)
				{
					if (m_bSpeedAddSet)
						iSeID = 4;
					else
						iSeID = 1;
					
					m_sound.Sound_Se_Play(iSeID, false);
				}
				else			// 隔一步播放一次
				{
					// The m_bPlay flag alternates, so sound 12 plays on every other step.
					if (!m_bSpeedAddSet)
					{
						if (m_bPlay)
						{
							m_sound.Sound_Se_Play(12, false);
							m_bPlay = false;
						}
						else
							m_bPlay = true;
					}
				}
			}
			else if (round == 0)
			{
				// With zero rounds, sound 23 starts on the first step, and Sound_LightStop stops
				// it at the end.
				if (nowPoint == 1)
				{
					if (m_bLog)
						Log.i("CMary", " 贈燈 ");
					
					m_sound.Sound_Se_Play(23, false);
				}
			}
		}
	}
	
	/*======================================================================*/
	private void Sound_LightStop()
	{
		if (m_sound != null)
		{
			if (!m_bSpeedAddSet)
			{
				if (round > 0)
				{
					m_sound.Sound_Se_Play(13, false);
				}
				else if (round == 0)
				{
					m_sound.Sound_Se_Stop(23);
					m_sound.Sound_Se_Play(24, false);
				}
			}		// if
		}
	}
}
