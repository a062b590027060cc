/*
 * Plain public data holder: the constructor zeroes m_iMacNo and m_iCash and allocates nine bytes
 * for m_byAryPay; the five strings start null.
 */
package com.fendatro.GS;

public class MyMachine {
	public MyMachine(){
		m_iMacNo = 0; 
		m_iCash = 0; 
		m_byAryPay = new byte[9];
	}
	
	public int m_iMacNo; 
	public long m_iCash; 
	public byte[] m_byAryPay; 
	public String m_szDateAdd;
	public String m_szDateEnd;
	public String m_szHourEnd;
	public String m_szMinEnd;
	public String m_szSecEnd;
}
