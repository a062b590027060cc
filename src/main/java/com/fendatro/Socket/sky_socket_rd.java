package com.fendatro.Socket;

public class sky_socket_rd {

	public sky_socket_rd(int len)
	{
		m_iDLen = len;					// Data Length
		m_byAryData = new byte[m_iDLen];// Data
	}
	
	byte[] m_byAryData;	// Data
	int m_iDLen;		// Data Length
}
