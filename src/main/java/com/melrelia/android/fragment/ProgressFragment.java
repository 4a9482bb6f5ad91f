/*
 * Shows a status text and a progress bar from the progress_screen layout, and setProgress fills
 * them from a ProgressStatus's text and value.
 */
package com.melrelia.android.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.util.Utils;

public class ProgressFragment
		extends Fragment
{
	
	private static final String CLASSTAG = ProgressFragment.class.getSimpleName();
	
	public static final String TAG_PROGRESS = "TAG_PROGRESS";
	
	private ProgressBar mProgressBar;
	private TextView mStatusTextView;
	
	public ProgressFragment()
	{
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d("PriusMobile", CLASSTAG + " onCreateView");
		View rootView = inflater.inflate(R.layout.progress_screen, container, false);
		
		mStatusTextView = (TextView) rootView.findViewById(R.id.progress_status);
		// The views are cached here; until onCreateView has run they are null and setProgress does
		// nothing.
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		
		return rootView;
	}
	
	public void setProgress(ProgressStatus ps)
	{
		Log.d("PriusMobile", CLASSTAG + " setProgress");
		// A call made before the view exists, or with a null status, is dropped rather than
		// stored, so an early update is never shown later.
		if (mStatusTextView != null && mProgressBar != null && ps != null)
		{
			mStatusTextView.setText(Utils.toDisplay(ps.getStatus()));
			mProgressBar.setProgress(ps.getValue());
		}
	}
}
