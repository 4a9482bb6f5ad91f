package com.melrelia.android.fragment;

/**
 * One progress step published by the data fragments: a status text and a percentage (1 to 100).
 */
public class ProgressStatus
{
	private final String status;
	private final int value;
	
	public ProgressStatus(String status, int value)
	{
		this.status = status;
		this.value = value;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public int getValue()
	{
		return value;
	}
}
