package com.fendatro.Socket;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.security.SecureRandom;
import java.util.ArrayList;

public class sky_socket {
	public sky_socket(){
		m_iHeadRead = 0;				// Read Length
		m_iReadBufSize = 4;
		m_iTotalRead = 0;
		m_iWriteRemain = 0;				// Write Remaining Size
		m_iWritebyte = 0;				// Write Length
		m_iTime_recv = 0;			// Last Receive Time, check keep alive
		m_iNoRecv = 0;
		m_iRecvCode = 0;				// Receive Packet Code
		m_iRContLen = 0;				// Receive Packet Content length
		m_iRecvLen = 0;
		m_iLost = 0;
		m_bybf_SendPack = ByteBuffer.allocate(0);	// nothing to write yet
	}
	
	public boolean Connect(String svr_ip, int svr_port)
	{
		boolean bConn = false;
		
		m_sck_address = new InetSocketAddress(svr_ip, svr_port);
		try 
		{

			m_sck_sckchnl = SocketChannel.open();
			m_sck_sckchnl.socket().setSoTimeout(30000);
			m_sck_sckchnl.socket().setKeepAlive(true);
			m_sck_sckchnl.configureBlocking(false);
			bConn =  m_sck_sckchnl.connect(m_sck_address);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return bConn;
	}
	
	public boolean Check_Connect(){
		//--- make sure connection is established
		try
		{
			if(m_sck_sckchnl.finishConnect() )
			{
				if(Is_Connect())
				{
					m_sck_sckchnl.socket().setKeepAlive(true);
					return true;
				}
			}
		}
		catch (ClosedChannelException cce )
		{
			cce.printStackTrace();
			m_iLost = 1;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
	 
	public boolean Is_Connect(){
		if (m_sck_sckchnl != null && m_sck_sckchnl.isOpen() && m_sck_sckchnl.isConnected() )
			return true;
		else
			return false;
	}
	
	public void Key_New(int klen, int code)
	{
		if (klen > 0)
		{
			
			byte[] newkey = new byte[klen];
			//--- New an array of mask to be used
			for (int i = 0; i < klen; i++)
			{
				newkey[i] = (byte)m_rand.nextInt(256);
				
			}
			//--- key vector request, send new key to simple server for decode key
			if (code != 0)
			{
				sky_socket_sd sdkey = new sky_socket_sd(klen, code, newkey);
				Send_SD(sdkey);
			}
			Key_Set(klen, newkey);
		}
	}
	
	public void Key_Set(int klen, byte[] key)
	{
		if (klen > 0 && key != null)
		{
			m_byAryMask = new byte[klen];		// New an array of mask to be used
			m_byAryMask = key;
		}
	}
	
	private void Key_Mask(int dlen, byte[] data)
	{
		int l = m_byAryMask.length;
		if (l > 0)
		{
			//--- XOR mask
			for (int i = 0; i < dlen; i++)
			{
				int n = i%l;	// repeat the key over data longer than the key
				data[i] ^= m_byAryMask[n];
			}
		}
	}
	
	public void Send_SD(sky_socket_sd sd)
	{
		if (Is_Connect())
		{
			if (sd.m_iDLen >= 4 && m_byAryMask != null && m_byAryMask.length > 0)
			{
				byte[] data;
				//--- encode data
				data = ByteBuffer.allocate(sd.m_iDLen).put(sd.m_byAryPack, 4, sd.m_iDLen).array();
				Key_Mask(sd.m_iDLen, data);
				sd.m_byAryPack = ByteBuffer.allocate(sd.m_iDLen+4).order(ByteOrder.LITTLE_ENDIAN).putInt(sd.m_iDLen).put(data).array();
				
			}
			m_arlist_SD.add(sd);	// Send data request
		}
		else
			Close();
	}
	
	public void Send()
	{
		if (Is_Connect())
		{
			
			if(m_iWriteRemain == 0)			// Write buffer is empty
			{
				if ( m_arlist_SD.size() != 0 )		// Send data request
				{
					m_sckRd_sd = m_arlist_SD.remove(0);
					m_bybf_SendPack = ByteBuffer.wrap(m_sckRd_sd.m_byAryPack);
				}
			}
			else if (m_iWriteRemain != 0)	// Write buffer not empty
			{
				try {
					m_iWritebyte = m_sck_sckchnl.write(m_bybf_SendPack);
				} catch (IOException e) {
					Log_Show("o", null, " Send Write IOException ");
					e.printStackTrace();
				}					
			}
			
			m_iWriteRemain = m_bybf_SendPack.remaining();
			
		}
	}
	
	public void Check_Alive()
	{
		if (System.currentTimeMillis()-m_iTime_recv >= m_iTime_keepalive)
		{
			m_iNoRecv++;
			int clen = 0;
			byte[] content = {};
			m_sckRd_sd = new sky_socket_sd(clen, content);
			Send_SD(m_sckRd_sd);
			m_iTime_recv = System.currentTimeMillis();
		}
	}
	
	public int Recv()
	{
		int iReadByte = CODE_SCK_NOTCONNECTED;
		
		if( Is_Connect() )
		{
			//--- Receive
			ByteBuffer bybfRecv = ByteBuffer.allocate(m_iReadBufSize).order(ByteOrder.LITTLE_ENDIAN);
						
			try
			{
				iReadByte = m_sck_sckchnl.read(bybfRecv);
			}
			catch (IOException e)
			{
				Log_Show("o", null, " Recv Read IOException ");
				iReadByte = CODE_RECV_EXCEPTION;
			}
			
			bybfRecv.rewind();
			
			//--- read returns -1 when the stream has ended
			if (iReadByte == CODE_RECV_EXCEPTION)
			{
				Log_Show("o", "§〣○●△▲◎☆★※", " ----- iReadByte = " + iReadByte);
				Log_Show("o", "§〣○●△▲◎☆★※", " ----- IOException -----");
			}
			else if (iReadByte == -1)
			{
				Log_Show("o", "§〣○●△▲◎☆★※", " ----- iReadByte = " + iReadByte + " 接收失敗!!? -----");
				Log_Show("o", "§〣○●△▲◎☆★※", " ----- End Of Stream -----");
				m_iLost = -1;
			}
			else if (iReadByte == 0)
			{}
			else if (iReadByte > 0)
			{
				m_iTime_recv = System.currentTimeMillis();
				m_iNoRecv = 0;
				if (m_iHeadRead == 0)
				{
					//--- Accumulate the header until its 4 bytes are read
					m_bybf_RecvHead.put(bybfRecv.array(), 0, iReadByte);
					m_iReadBufSize = m_bybf_RecvHead.remaining();
					if (m_iReadBufSize == 0)	// Header read
					{
						int iRecvLen = m_bybf_RecvHead.getInt(0);	// for read content length
						m_bybf_RecvHead.clear();
						m_iReadBufSize = 4;
						//---Content
						if (iRecvLen >= 4)			// contain checksum and code
						{
							m_sckRd_rd = new sky_socket_rd(iRecvLen);
							m_iHeadRead = 1;				// Header read and reset buffer size
							m_iReadBufSize = iRecvLen;
							m_bybf_RecvData = ByteBuffer.allocate(m_iReadBufSize).order(ByteOrder.LITTLE_ENDIAN);
						}
					}
				}
				else if (m_iHeadRead == 1)
				{
					if (m_iTotalRead != m_sckRd_rd.m_iDLen)	    // Already Read Len != Data Len
					{
						//--- Accumulate the partial content until the full data length is read
						m_iTotalRead += iReadByte;
						byte[] byRecv = new byte[iReadByte];
						bybfRecv.get(byRecv, 0, iReadByte);
						m_bybf_RecvData.put(byRecv);
						m_iReadBufSize = m_sckRd_rd.m_iDLen - m_iTotalRead;
					}
					if (m_iTotalRead == m_sckRd_rd.m_iDLen)
					{
						//--- Read content
						m_sckRd_rd.m_byAryData = m_bybf_RecvData.array();
						//--- Put content to arraylist m_arlist_RD
						m_arlist_RD.add(m_sckRd_rd);
						//--- rest header and content variable
						m_iHeadRead = 0;
						m_iReadBufSize = 4;
						m_iTotalRead = 0;
					}	
				}
			}

		}
			
		return iReadByte;
		
	}
	
	public sky_socket_rd Recv_RD()
	{
		if( m_arlist_RD.size() != 0 )		// Receive packet arraylist
		{
			return m_arlist_RD.remove(0);
		}
		else
			return null;
		

	}
	
	public boolean Decode_RD(sky_socket_rd rd)
	{
		boolean decode = false;
		if (rd != null && rd.m_iDLen >= 4 && m_byAryMask.length > 0)
		{
			//--- Decode received data
			Key_Mask(rd.m_iDLen, rd.m_byAryData);
			m_iRecvLen = rd.m_iDLen;		// received length after decode
			m_iRContLen = m_iRecvLen - 4 -4;	// Recv Packet Length without checksum and code
			//--- checksum
			ByteBuffer bufData = ByteBuffer.wrap(rd.m_byAryData).order(ByteOrder.LITTLE_ENDIAN);
			int getChksum = bufData.getInt();
			//--- caculate checksum is same as recv checksum
			if(Check_Sum(getChksum, bufData))
			{
				//--- packet code
				m_iRecvCode = bufData.getInt();
				if (m_iRContLen > 0)
				{
					m_byAryCont = new byte[m_iRContLen];
					bufData.get(m_byAryCont);
				}
				else
					m_byAryCont = new byte[0];	// Avoid RD.m_byAryCont null exception
				decode = true;
			}
			else Log_Show("o", null, " Checksum 錯誤");
		}
		return decode;
	}
	
	private boolean Check_Sum(int c, ByteBuffer data)
	{
		int sum = 0;
		int pos = data.position();
		int s = 0;
		for(int i = data.position(); i < data.limit(); i++)
		{
			s = data.get();
			if (s < 0)
				s += 256;	// Let value is positive
			sum += s;
		}
		
		data.position(pos);	// Reset ByteBuffer position
		
		Log_Show("o", null, " recv checksum = " + c);
		Log_Show("o", null, " caculate checksum = " + sum);
		
		return c == sum ? true : false;
		
	}
	
	public void Close()
	{
		Log_Show("ba", null, " === Close() === ");
		try 
		{
			if (m_sck_sckchnl != null)
				m_sck_sckchnl.close();
			m_byAryMask = null;		// Delete former connection key
			m_iTime_recv = 0;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	private void Log_Show(String color, String tag, String text)
	{
		if (m_bLog)
		{
			if (color == "ba")
				Log.v(tag, text);
			else if (color == "bu")
				Log.d(tag, text);
			else if (color == "o")
				Log.w(tag, text);
			else if (color == "g")
				Log.i(tag, text);
		}
	}
	
	
	public byte[] m_byAryCont;	// Recv content
	byte[] m_byAryMask;			// Send and Recv XOR Rand
	ByteBuffer m_bybf_RecvData;
	ByteBuffer m_bybf_RecvHead = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
	ByteBuffer m_bybf_SendPack;
	sky_socket_rd m_sckRd_rd;
	sky_socket_sd m_sckRd_sd;
	SocketAddress m_sck_address;
	SocketChannel m_sck_sckchnl;
	private boolean m_bLog = false;
	ArrayList<sky_socket_sd> m_arlist_SD = new ArrayList<sky_socket_sd>();
	ArrayList<sky_socket_rd> m_arlist_RD = new ArrayList<sky_socket_rd>();
	int m_iHeadRead;			// Read Length
	int m_iReadBufSize;
	int m_iTotalRead;
	int m_iWriteRemain;			// Write Remaining Size
	int m_iWritebyte;			// Write Length
	long m_iTime_recv;			// Last Receive Time, check keep alive
	long m_iTime_keepalive = 5000; // keep alive interval (ms)
	int m_iNoRecv;
	public int m_iRecvCode;		// Receive Packet Code
	public int m_iRContLen;		// Receive Packet Content length
	int m_iRecvLen;
	public int m_iLost;		// Close Socket or Disconnected
	
	static final private int CODE_SCK_NOTCONNECTED = -100;
	static final private int CODE_RECV_EXCEPTION = -1000;

	private static final SecureRandom m_rand = new SecureRandom();	// mask key generator

}
