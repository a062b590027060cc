/*
 * Downloads a line-based configuration over HTTP GET and fills the public fields from it. load
 * reads the response line by line: a MAINTAIN line ends the read, a bracketed header selects the
 * section named by the current mode, and KEY=value lines in that section set fields, with IP lines
 * appended to three parallel lists. Each key found sets one bit of a twelve-bit mask, and load
 * returns 0 only when all twelve were seen. Construct with a URL and mode, optionally call
 * setMode, then call load before reading the fields.
 */
package com.fendatro.GS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MarioConfigure
{
	/**
	 * Codes 100 to 109 are also what load returns when the key owning bit code minus 100 of its
	 * mask is never seen, bit 0 being the section header itself.
	 */
	public static final int MODE_DATA_ERROR = 100;
	public static final int VERSION_DATA_ERROR = 101;
	public static final int IP_DATA_ERROR = 102;
	public static final int NEWSCODE_DATA_ERROR = 103;
	public static final int NEWS_DATA_ERROR = 104;
	public static final int ACTIVE_DATA_ERROR = 105;
	public static final int CUSTOM_DATA_ERROR = 106;
	public static final int GUIDE_DATA_ERROR = 107;
	public static final int CERTIFY_DATA_ERROR = 108;
	public static final int FORGET_DATA_ERROR = 109;
	public static final int PAYMENT_DATA_ERROR = 120;
	public static final int EXCHANGE_DATA_ERROR = 121;
	/**
	 * Returned when a MAINTAIN line has no =; with one, load returns 1000 and keeps the text after
	 * = in m_szMaintain.
	 */
	public static final int MAINTAIN_DATA_ERROR = 1001;
	public static final int SERVER_MAINTAIN = 1000;
	/**
	 * Returned for any exception during the request or read, replacing any code set by earlier
	 * lines.
	 */
	public static final int HTTP_REQUEST_ERROR = 222;

	/**
	 * modeID indexes modeString, so only 0 to 2 select a section.
	 */
	public MarioConfigure (String url, int modeID){
		this.url = url;
		mode = modeID;
		
		ip = new ArrayList<String>();
		ipName = new ArrayList<String>();
		port =new ArrayList <String>();
	}

	/**
	 * Takes effect on the next load.
	 */
	public void setMode(int modeID)
	{
		mode = modeID;
	}

	/**
	 * Returns null when id is outside 0 to size-1; the same id in getPort and getIPName refers to
	 * the same server line.
	 */
	public String getIP(int id)
	{
		if(ip != null)
		{
			if(id < ip.size() && id >= 0)
				return ip.get(id);
		}
		return null;
	}
	
	public String getPort(int id)
	{
		if(port != null)
		{
			if(id < port.size() && id >= 0)
				return port.get(id);
		}
		return null;
	}

	public String getIPName(int id)
	{
		if(ipName != null)
		{
			if(id < ipName.size() && id >= 0)
				return ipName.get(id);
		}
		return null;
	}

	public int load()
	{
		
		// completed stays false while load runs and is true on every return, including after an
		// exception.
		completed = false;
		// the lists hold the servers of this load alone
		ip.clear();
		port.clear();
		ipName.clear();
		// checkRead collects one bit per key found.
		int retVal = 0;
		int checkRead = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		
		InputStream inputStream = null;
		try
		{

			inputStream = httpClient.execute(httpGet).getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			while (true)
			{
				String szLine = reader.readLine();
				if (szLine == null)
					break;
				
				// MAINTAIN is tested before any section check, so such a line anywhere in the
				// response ends the read.
				if(szLine.indexOf("MAINTAIN") != -1)
				{
					int iIndex = szLine.indexOf("=");
					if (iIndex != -1)
					{
						m_szMaintain = szLine.substring(iIndex+1);
						retVal = SERVER_MAINTAIN;
					}
					else
						retVal = MAINTAIN_DATA_ERROR;
					
					break;
				}
				else if( szLine.indexOf("[") != -1 && szLine.indexOf("]") != -1)
				{
					// Section header: stop at the next section once the selected one has been read
					if (checkRead != 0 || mode < 0 || mode >= modeString.length)
						break;
					// Headers match by substring; if mode is out of range the first header breaks
					// the loop with checkRead 0, and load returns 100.
					if (szLine.indexOf(modeString[mode]) != -1)
						checkRead = 1;
					continue;
				}
				
				if(checkRead > 0)
				{
					if (szLine.indexOf("VER") != -1)
					{
						// A line without = records its error but reading continues, so a later
						// malformed line overwrites it, and any such code skips the missing-key
						// check.
						int iIndex = szLine.indexOf("=");
						if (iIndex != -1)
						{
							ver = szLine.substring(iIndex+1);
							checkRead |= 0x02;
						}
						else
							retVal = VERSION_DATA_ERROR;
					}
					else if (szLine.indexOf("IP") != -1)
					{
						// Expected form is IP=host:port;name, for example IP=host:8000;Main gives
						// host, 8000 and Main, using the first colon and first semicolon.
						int iIndexEq = szLine.indexOf("=");
						int iIndexTail = szLine.indexOf(":");
						if (iIndexEq != -1 && iIndexTail != -1)
						{
							String szIp = szLine.substring(iIndexEq+1, iIndexTail);
							iIndexEq = iIndexTail+1;
							iIndexTail = szLine.indexOf(";");
							// a server without its name is left out, so the three lists stay aligned
							if (iIndexTail != -1)
							{
								ip.add(szIp);
								port.add(szLine.substring(iIndexEq, iIndexTail));
								ipName.add(szLine.substring(iIndexTail+1));
								checkRead |= 0x04;
							}
						}
						else
							retVal = IP_DATA_ERROR;
					}
					else if (szLine.indexOf("NEWS_CODE") != -1)
					{
						// Tested before the NEWS branch because indexOf would also find NEWS
						// inside a NEWS_CODE line.
						int iIndex = szLine.indexOf("=");
						if (iIndex != -1)
						{
							newsCode = szLine.substring(iIndex+1);
							checkRead |= 0x08;
						}
						else
							retVal = NEWSCODE_DATA_ERROR;
					}
					else if (szLine.indexOf("NEWS") != -1)
					{
						int iIndex = szLine.indexOf("=");
						if (iIndex != -1)
						{
							news = szLine.substring(iIndex+1);
							checkRead |= 0x10;
						}
						else
							retVal = NEWS_DATA_ERROR;
					}
					else if (szLine.indexOf("ACTIVE") != -1)
					{
						int iIndex = szLine.indexOf("=");
						if (iIndex != -1)
						{
							active = szLine.substring(iIndex+1);
							checkRead |= 0x20;
						}
						else
							retVal = ACTIVE_DATA_ERROR;
					}
					else if (szLine.indexOf("CUSTOM") != -1)
					{
						int iIndex = szLine.indexOf("=");
						if (iIndex != -1)
						{
							custom = szLine.substring(iIndex+1);
							checkRead |= 0x40;
						}
						else
							retVal = CUSTOM_DATA_ERROR;
					}
					else if (szLine.indexOf("GUIDE") != -1)
					{
						int iIndex = szLine.indexOf("=");
						if (iIndex != -1)
						{
							guide = szLine.substring(iIndex+1);
							checkRead |= 0x80;
						}
						else
							retVal = GUIDE_DATA_ERROR;

					}
					else if (szLine.indexOf("CERTIFY") != -1)
					{
						int iIndex = szLine.indexOf("=");
						if (iIndex != -1)
						{
							certify = szLine.substring(iIndex+1);
							checkRead |= 0x100;
						}
						else
							retVal = CERTIFY_DATA_ERROR;
					}
					else if (szLine.indexOf("FORGET") != -1)
					{
						int iIndex = szLine.indexOf("=");
						if (iIndex != -1)
						{
							forget = szLine.substring(iIndex+1);
							checkRead |= 0x200;
						}
						else
							retVal = FORGET_DATA_ERROR;
					}
					else if (szLine.indexOf("PAYMENT") != -1)
					{
						int iIndex = szLine.indexOf("=");
						if (iIndex != -1)
						{
							payment = szLine.substring(iIndex+1);
							checkRead |= 0x400;
						}
						else
							retVal = PAYMENT_DATA_ERROR;
					}
					else if (szLine.indexOf("EXCHANGE") != -1)
					{
						int iIndex = szLine.indexOf("=");
						if (iIndex != -1)
						{
							exchange = szLine.substring(iIndex+1);
							checkRead |= 0x800;
						}
						else
							retVal = EXCHANGE_DATA_ERROR;
					}
				}
			}
		} catch (Exception e) {
			retVal = HTTP_REQUEST_ERROR;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}

		// 4095 is 0xFFF, bits 0 to 11. Example: lacking only NEWS_CODE leaves 0xFF7, the loop
		// stops at id 3 and returns 103.
		if ((retVal == 0) && (checkRead != 4095))
		{
			for (int id = 0; id < 12; id++)
			{
				// Shift binds tighter than &, so this tests bit id; the lowest missing bit decides
				// the code.
				if ((checkRead & 0x1 << id) == 0)
				{
					// PAYMENT and EXCHANGE, bits 10 and 11, have the codes 120 and 121
					retVal = id < 10 ? id + 100 : id + 110;
					break;
				}
			}
		}
		
		completed = true;
		return retVal;
	}	

	public String m_szMaintain;	// Server Maintain
	/**
	 * load does not reset the string fields, so a key absent from a later response keeps its
	 * previous value.
	 */
	public String ver;
	public ArrayList<String> ip;
	public ArrayList<String> port;
	public ArrayList<String> ipName;
	public String newsCode;
	public String news;
	public String active;
	public String custom;
	public String guide;
	public String certify;
	public String forget;
	public String payment;
	public String exchange;
	private String url;
	private int mode;	// 0, 1, 2

	private String modeString[] = {"DEFAULT", "MODE1", "MODE2"};
	
	public boolean completed = false;
}
