/*
 * Pairs a lesson title and key with an int status that is meant to be one of the three constants
 * below.
 */
package com.quarolio.driverpartner.model;

public class LessonInfo
{
	/**
	 * The setter does not check its argument, so any int, such as 0 or 4, can be stored as a
	 * status.
	 */
	public static final int STATUS_NORMAL = 1;
	public static final int STATUS_BUY = 2;
	public static final int STATUS_SELECT = 3;
	
	private String m_Title;
	private String m_Key;
	private int m_BuyStatus;
	
	/**
	 * Goes through the setters rather than assigning the fields directly.
	 */
	public LessonInfo(String title, String key, int status)
	{
		setTitle(title);
		setKey(key);
		setBuyStatus(status);
	}
	
	public String getTitle()
	{
		return m_Title;
	}
	
	public void setTitle(String m_Title)
	{
		this.m_Title = m_Title;
	}
	
	public String getKey()
	{
		return m_Key;
	}
	
	public void setKey(String m_Key)
	{
		this.m_Key = m_Key;
	}
	
	public int getBuyStatus()
	{
		return m_BuyStatus;
	}
	
	public void setBuyStatus(int m_BuyStatus)
	{
		this.m_BuyStatus = m_BuyStatus;
	}
}
