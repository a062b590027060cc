/*
 * Builds outgoing packets as little-endian byte arrays: a 4-byte length, then, when there is
 * content, a 4-byte checksum of the bytes after it and those bytes. m_byAryPack holds the packet
 * and m_iDLen the value in its length field, counting everything after that field.
 */
package com.fendatro.Socket;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class sky_socket_sd   
{
	public sky_socket_sd(int clen, int code, byte[] content)
	{
		// Example: clen 2 gives m_iLen 6 for code plus content, m_iDLen 10 with the checksum, and
		// a 14-byte packet.
		m_iLen = clen + 4;				// Data Length + code length
		m_iDLen = m_iLen + 4;			// total Length
		
		ByteBuffer bf_con = ByteBuffer.allocate(m_iLen).order(ByteOrder.LITTLE_ENDIAN).putInt(code);
		if (content != null)
			bf_con.put(content);
		byte[] baData = bf_con.array();	// Data
		
		int iCheckSum = Cal_CheckSum(baData);		// Data checksum
		
		 
		m_byAryPack = ByteBuffer.allocate(m_iDLen+4).order(ByteOrder.LITTLE_ENDIAN).putInt(m_iDLen).putInt(iCheckSum).put(baData).array();
	}
	
	public sky_socket_sd(int clen, byte[] content)
	{
		// Zero gives a 4-byte packet holding only length 0, as Check_Alive in sky_socket sends; a
		// negative clen leaves m_byAryPack null.
		if (clen == 0)		// Content length is zero
		{
			m_iDLen = clen;					// Data Length
			m_byAryPack = ByteBuffer.allocate(m_iDLen+4).order(ByteOrder.LITTLE_ENDIAN).putInt(m_iDLen).array();
		}
		else if (clen > 0)	// Content has data
		{
			m_iDLen = clen + 4;	// packet length + checksum
			int iCheckSum = Cal_CheckSum(content);
			m_byAryPack = ByteBuffer.allocate(m_iDLen+4).order(ByteOrder.LITTLE_ENDIAN).putInt(m_iDLen).putInt(iCheckSum).put(content).array();
		}
	}
	
	public sky_socket_sd(int code, String string)
	{
		byte[] byAryCont = null;
		try 
		{
			byAryCont = string.getBytes("UTF-16LE");
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		m_iDLen = byAryCont.length + 4 + 4;	// content + code + checksum
		byte[] baData = ByteBuffer.allocate(m_iDLen - 4).order(ByteOrder.LITTLE_ENDIAN).putInt(code).put(byAryCont).array();		// Data
		
		int iCheckSum = Cal_CheckSum(baData);		// Data checksum
		
		 
		m_byAryPack = ByteBuffer.allocate(m_iDLen+4).order(ByteOrder.LITTLE_ENDIAN).putInt(m_iDLen).putInt(iCheckSum).putInt(code).put(byAryCont).array();
		
	}
	
	/**
	 * Sums bytes as unsigned values, so bytes 0x01 and 0xFF give 1 + 255 = 256.
	 */
	private int Cal_CheckSum(byte[] data)
	{
		int sum = 0;
		for (int i = 0; i < data.length; i++)
		{
			int s = data[i];
			if (s < 0)
				s += 256;	// Let value is positive
			sum += s;
		}
		return sum;
	}
	
	byte m_byAryPack[];	// for send data package
	int m_iDLen;		// Data Length
	int m_iLen;
	
	
}
