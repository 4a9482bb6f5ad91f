/*
 * Fragment base that passes progress updates and a final service response to at most one listener;
 * with no listener set, notifications are dropped rather than queued.
 */
package com.melrelia.android.fragment;

import android.app.Fragment;

import com.melrelia.android.webservice.ServiceResponse;

public class ProgressObservable
		extends Fragment
{
	
	private ProgressListener mProgressListener;
	
	public void removeProgressListener()
	{
		mProgressListener = null;
	}
	
	/**
	 * Replaces any previous listener.
	 */
	public void setProgressListener(ProgressListener progressListener)
	{
		mProgressListener = progressListener;
	}
	
	protected void notifyProgressUpdate(ProgressStatus progressStatus)
	{
		if (mProgressListener != null)
			mProgressListener.onProgressUpdate(progressStatus);
	}
	
	protected void notifyCompletion(ServiceResponse issueResponse)
	{
		if (mProgressListener != null)
			mProgressListener.onCompletion(issueResponse);
	}
	
}
