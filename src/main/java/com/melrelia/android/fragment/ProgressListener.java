/*
 * Callbacks for a task's progress steps and its final service response.
 */
package com.melrelia.android.fragment;

import com.melrelia.android.webservice.ServiceResponse;

public interface ProgressListener
{
	public void onProgressUpdate(ProgressStatus progressStatus);
	public void onCompletion(ServiceResponse response);
}
