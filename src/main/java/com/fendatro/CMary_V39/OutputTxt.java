package com.fendatro.CMary_V39;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

//************************** File Intro ********************************
//function£ºCreative File Class
//******************************************************************
public class OutputTxt
{
	// ******************************* Formal Function *******************************
	public OutputTxt()
	{
		// m_szDate is always null here, so each instance stamps its creation time once and every
		// file it opens shares that folder.
		if(m_szDate == null)
		{
			Date_File();
			Log.i(null, " m_szDate = " + m_szDate);
		}
	}

	/**
	 * The path is /sdcard/<szFolder>/<yyyyMMdd_HHmmss>/<szFile>.txt. A writer still open is closed
	 * first; on IOException writes are then dropped.
	 */
	public void New_Writer(String szFolder, String szFile, boolean append)
	{
		Close();
		
		//if no folder then create
		String szPath = "/sdcard/" + szFolder + "/" + m_szDate;
		File file = new File(szPath);
		if(file.exists() == false)
			file.mkdirs();
		
		//file path
		szPath = szPath + "/" + szFile + ".txt";
		Log.i(null, "path = " + szPath);
		
		FileWriter fw;
		try
		{
			fw = new FileWriter(szPath, append);  // append = true -> FileWriter should append to the end of the file.
			m_bw_output = new BufferedWriter(fw);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Output is buffered and reaches the file only after Flush or Close. Without a writer, this
	 * and the other write methods do nothing.
	 */
	public void Write(String szOutput)
	{
		if(m_bw_output != null)
		{
			try
			{
				m_bw_output.write(szOutput);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void Append(String szOutput)
	{
		if(m_bw_output != null)
		{
			try
			{
				m_bw_output.append(szOutput);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void NewLine()
	{
		if(m_bw_output != null)
		{
			try
			{
				m_bw_output.newLine();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void Flush()
	{
		if(m_bw_output != null)
		{
			try
			{
				m_bw_output.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void Close()
	{
		if(m_bw_output != null)
		{
			try
			{
				m_bw_output.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Cleared so that a second Close does nothing and writes are dropped until New_Writer.
			m_bw_output = null;
		}
	}

	// ******************************* Local Function *******************************
	private void Date_File()
	{
		//get date and time from the system
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Calendar c = Calendar.getInstance();
		
		//filename
		m_szDate = df.format(c.getTime());
	}
	
	// ******************************* Variable *******************************
	private BufferedWriter m_bw_output;
	private String m_szDate;
	public boolean m_bNewTxt = true;
}
