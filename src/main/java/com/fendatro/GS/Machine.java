package com.fendatro.GS;

/**
 * A plain data holder with public fields. Every value starts at zero.
 */
public class Machine
{		
	public int 						m_iMacAuto 			= 0; 		// 是否有自動功能
	public int 						m_iMacWait 			= 0; 		// 間隔累計時間
	
	public int 						m_iMacSlot 			= 0; 		// 預備 or 開始
	public int 						m_iMacNo 			= 0; 		// 在第幾台押注
	public byte 					m_iMacMan 			= 0; 		// 立即人數
	public long 					m_iMacCash 			= 0;		// 實際使用金額
	public long 					m_iMacPrize 		= 0;		// 實際贏得金額
    public int                      m_iUpd              = 0;
}
