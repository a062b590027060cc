package com.fendatro.CMary_V39.Room;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

/**
 * Drives one slot reel by sliding a tall strip bitmap through an ImageView. Call Wheel_Init first,
 * then call Wheel_IsRoll repeatedly.
 */
public class Wheel
{
	private boolean 				m_bLog = false;
	
    ImageView 						m_iv_img;
    Matrix 							m_mtx;
    Bitmap 							m_bmp_clear;	// 未抖動狀態之圖片
    Bitmap 							m_bmp_fuzzy;	// 抖動狀態之圖片
    
    int 							m_iImgNum;		// 圖片數量
    int 							m_iIsStop 		= 0;		// 是否停轉
    int 							m_iShaked 		= 0;		// 抖動次數
    int 							m_iIsShaked 	= 0;		// 是否抖完
    int 							m_iRound 		= 0;		// 圈數
    long 							m_iSpeed 		= 0;		// 速度
    
    long 							m_iTime_Roll 	= 0;		// 滾轉時間
    long 							m_iTime_Shake 	= 0;		// 抖動時間
    
    float 							m_fY 			= 0, 		// 目前 Y 軸位置
    								m_fDeltaY 		= 0,		// 位移距離
    								m_fImgH;					// 圖片高
    /**
     * These offsets sum to zero, so after all eight shake steps the reel is back where it stopped.
     */
    float 							m_fAry_y[] =					// 停止抖動移動的高度
    								new float[] 
										      { 4,  2, -4, -2, 
				   								3,  1, -3, -1 };			
    float 							m_fDefaultY,  				// 初始高
    								m_fStopY 		= 0; 		// 停止時所要的高
    
    public Wheel(int img_num, 		// 圖片數量
    				  ImageView _img, 	// 動作 imageview 圖片
    				  Bitmap 	_clear,	// 未抖動狀態之圖片
    				  Bitmap 	_fuzzy	// 抖動狀態之圖片 
    				  )
    {
    	m_iImgNum = img_num;
    	m_iv_img = _img;
    	m_bmp_clear = _clear;
    	m_bmp_fuzzy = _fuzzy;
    	
    	// * * * * 初始化 * * * *
    	m_fImgH = m_bmp_clear.getHeight() / (m_iImgNum + 1); 		// 圖片高
    	// The strip holds m_iImgNum + 1 frames, and the frame height uses integer division. With
    	// height 900 and 8 images, each frame is 100 and this start is -800, which shows the last
    	// frame.
    	m_fDefaultY = -(m_fImgH * m_iImgNum); 						// 初始高
    	
    		// ^ ^ + LOG + ^ ^
			if(m_bLog)
			{
		    	Log.w("§〃○●△▲◎☆★※", " <<-- m_bmp_clear.getHeight() = " + m_bmp_clear.getHeight() +" -->> ");
		    	Log.w("§〃○●△▲◎☆★※", " <<-- m_fImgH = " + m_fImgH +" -->> ");
		    	Log.w("§〃○●△▲◎☆★※", " <<-- m_fDefaultY = " + m_fDefaultY +" -->> ");
			}
			// ^ ^ - LOG - ^ ^
    	
    	m_fY = m_fDefaultY;
    	m_mtx = new Matrix();
    	m_mtx.setTranslate(0, m_fY);
    	m_iv_img.setImageBitmap(m_bmp_clear);
    	m_iv_img.setImageMatrix(m_mtx);
    	// The MATRIX scale type is required for the image matrix set above to be used when
    	// drawing.
    	m_iv_img.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public void Wheel_Init(
    		int target, 	// 停止的位置
    		long speed)		// 速度
    {
    	m_iSpeed = speed;
    	// Valid targets are 1 to m_iImgNum. With 8 images of height 100, target 3 gives -600.
    	// Target 1 equals m_fDefaultY, so the reel stops as soon as round 4 begins.
    	m_fStopY = -m_fImgH * (m_iImgNum + 1 - target);		// -圖片高 * (圖片總數 + 1 - 對應位置)【=停止時所要的高】
    	m_iIsStop = 0;											// 初值停止為否
    	m_iShaked = 0; 											// 抖動為否
    	m_iIsShaked = 0;										// 抖完為否
    	m_iRound = 0;											// 圈數
    	// Each tick moves a quarter of a frame. m_fStopY differs from m_fDefaultY by whole frames,
    	// so the position lands on it rather than passing it.
    	m_fDeltaY = m_fImgH / 4;				// 移動的Y 軸高度
    	m_fY = m_fDefaultY;										// Y 軸回到初始位置
    	
    		// ^ ^ + LOG + ^ ^
		  	if(m_bLog)Log.w("§〃○●△▲◎☆★※", " <<-- m_fDeltaY = " + m_fDeltaY +" -->> ");
		  	// ^ ^ - LOG - ^ ^
    	m_iv_img.setImageBitmap(m_bmp_fuzzy);
    }

    /**
     * nowTime must come from System.currentTimeMillis, because the stored tick times use that
     * clock. Only m_iIsStop values 0 and 2 do anything here; a value of 1 leaves the reel idle.
     */
    public void Wheel_IsRoll(long nowTime)
    {
    	if(m_iIsStop == 0) 		// 尚未停轉時
    	{
        	if((nowTime - m_iTime_Roll) >= m_iSpeed) 	// 抓現在時間【系統時間 毫秒】與 上次滾轉的時間差
        	{
        		Wheel_Roll();
        	}
    	}
    	else if(m_iIsStop == 2)				// 是否可以抖動
    	{
    		if(m_iIsShaked == 0) 			// 未完成抖動
    		{
    			if((nowTime - m_iTime_Shake) >= m_iSpeed)	// 抓現在時間【系統時間 毫秒】與 上次抖動的時間差
    			{
    				Wheel_Shake();
    			}
    		}
    	}
    }
    
    private void Wheel_Roll()
    {	
    	m_iTime_Roll = System.currentTimeMillis();	// 抓時間成 毫秒

    	m_fY += m_fDeltaY;							// Y 軸速度累加
    	m_mtx.setTranslate(0, m_fY);				// 設定新位置
    	m_iv_img.setImageMatrix(m_mtx);				// 重畫一次這張圖
    	
    	// The wrap check runs before the stop check, so a stop position of 0 or above is never
    	// reached.
    	if(m_fY >= 0)			// 位置超過 0, 作加圈的動作
    	{
    		m_iRound++;			// 圈數累加
    		m_fY = m_fDefaultY;	// Y 軸高度回歸初始值
    	}
    	
    	// The speed is forced to 50 ms on every tick of the third round. The caller's speed
    	// applies only to the first rounds.
    	if(m_iRound == 3)		// 如果轉 3 圈, 結束高速移動
    		Roll_SlowDown();
    	
    	if(m_iRound >= 4)		// 如果轉到最後圈
    	{ 
    		// 清掉模糊效果
    		m_iv_img.setImageBitmap(m_bmp_clear);
    		
    		if(m_fY >= m_fStopY)// 如果位置超過最後要停的位置
    		{
	    		m_iIsStop = 1;			 	// 可以停了
	    		// The first shake is timed from the final roll tick.
	    		m_iTime_Shake = m_iTime_Roll;
	    		Roll_SlowDown();			// 移動的速度再次變慢
    		}
	    }
    }
    
    private void Wheel_Shake()
    {
    	m_iTime_Shake = System.currentTimeMillis();

    	m_fY += m_fAry_y[m_iShaked];	// 位置往上拉或往下推
    	m_iShaked++;					// 已經抖動次數 +1
    	
    	m_mtx.setTranslate(0, m_fY);	// 設定新位置
    	m_iv_img.setImageMatrix(m_mtx);	// 重畫一次這張圖
    	
    	// Shaking ends after the last offset. m_iShaked is reset only by Wheel_Init.
    	if(m_iShaked == m_fAry_y.length) 
			m_iIsShaked = 1;
    }
    
    private void Roll_SlowDown()
    {
	    m_iSpeed = ((m_iIsStop == 0)?(50):(70)); // 未停轉時間隔設為 50 毫秒, 停轉後設為 70 毫秒
    }
    
}
