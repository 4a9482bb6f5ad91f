package com.melrelia.android.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.prius.Technician;
import com.melrelia.android.prius.User;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.webservice.LoginRequest;
import com.melrelia.android.webservice.LoginResponse;
import com.melrelia.android.webservice.WSService;

/**
 * A retained, headless fragment that runs the login. The response is kept so a recreated activity
 * can read it through hasResult and getResult.
 */
public class LoginDataFragment extends ProgressObservable
{
	private static final String CLASSTAG = LoginDataFragment.class.getSimpleName();
	
	public static final String TAG_LOGIN_DATA = "TAG_LOGIN_DATA";
	
	private LoginResponse mLoginResponse = null;
	
	private LoginTask mLoginTask;
	
	private static final String PROGRESS_LOGIN = "Logging in...";
	private static final String PROGRESS_SAVE = "Saving...";
	private static final String PROGRESS_DONE = "Done";
	
	public LoginDataFragment()
	{
		// Empty constructor required
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// Keeps this fragment, and the task it owns, alive across configuration changes.
		setRetainInstance(true);
		
		Log.d("PriusMobile", CLASSTAG + " onAttach");
	}
	
	public LoginResponse getResult()
	{
		return mLoginResponse;
	}
	
	public boolean hasResult()
	{
		return mLoginResponse != null;
	}
	
	/**
	 * The argument order must match params[0..2]. A second call while a task is running starts
	 * another task and drops the reference to the first.
	 */
	public void startLoading(String userName, String password, String phone)
	{
		mLoginTask = new LoginTask();
		mLoginTask.execute(userName, password, phone);
	}
	
	/**
	 * AsyncTask that performs login. <p>AsyncTask is interesting since it's actually generic
	 * parameterized in three different types. <p>Input Params Type - String[]: The {@link
	 * android.os.AsyncTask#execute(Object... params)} method accepts arbitrary number of params,
	 * which are all the same type. AsyncTask must declare the object type. <p>Progress Update Type -
	 * ProgressStatus: the second parameterized type for AsyncTask specifies the type of an object
	 * used to notify progress on the UI Thread. Use {@link android.os.AsyncTask#publishProgress(Object...
	 * values)} from within {@link android.os.AsyncTask#doInBackground(Object... params)} method
	 * frequently. <p>Result Type - LoginResponse: the value that is returned from the {@link
	 * android.os.AsyncTask#doInBackground(Object... params)} method.
	 */
	private class LoginTask extends AsyncTask<String, ProgressStatus, LoginResponse>
	{
		@Override
		protected LoginResponse doInBackground(String... params)
		{
			Log.d("PriusMobile", CLASSTAG + " doInBackground");
			
			LoginResponse loginResponse;
			
			try
			{
				// Publish progress from here to update progress on UI Thread
				publishProgress(new ProgressStatus(PROGRESS_LOGIN, 1));
				LoginRequest loginRequest = new LoginRequest("3.36", params[0], params[1], params[2]);
				loginResponse = WSService.callLoginService(loginRequest);
				
				// Save user and technician to database
				publishProgress(new ProgressStatus(PROGRESS_SAVE, 70));
				// Only a result code of 0 changes the stored data. Any other code returns the
				// response as is.
				if (loginResponse.getResult().getCode() == 0)
				{
					DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();
					// Existing users and technicians are deleted before inserting, so only the
					// logged-in ones remain. A failure after this point leaves them deleted.
					dbAdapter.deleteUsers();
					dbAdapter.deleteTechnicians();
					
					AppProperties properties = AppProperties.getInstance();
					
					// Save technician
					publishProgress(new ProgressStatus(PROGRESS_SAVE, 80));
					Technician technician = loginResponse.getTechnician();
					technician.insert();
					User user = technician.getUser();
					user.insert();
					
					// Save app properties
					publishProgress(new ProgressStatus(PROGRESS_SAVE, 90));
					properties.setProperty("SecurityKey", loginResponse.getSecurityKey());
					properties.setProperty("TechnicianPK", Integer.valueOf(technician.getTechnicianPK()));
					properties.setProperty("Username", user.getUsername());
					// The activity can be detached while this runs in the background. DeviceId is
					// then left unchanged. "n/a" is stored when no deviceid preference exists.
					if (LoginDataFragment.this.getActivity() != null)
					{
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
								LoginDataFragment.this.getActivity().getApplicationContext());
						properties.setProperty("DeviceId", prefs.getString("deviceid", "n/a"));
					}
				}
				
				publishProgress(new ProgressStatus(PROGRESS_DONE, 100));
			}
			catch (Throwable t)
			{
				Log.e("PriusMobile", CLASSTAG + " doInBackground", t);
				loginResponse = new LoginResponse("Unhandled error", t);
				ErrorService.log(t);
			}
			
			return loginResponse;
		}
		
		@Override
		protected void onProgressUpdate(ProgressStatus... progress)
		{
			Log.d("PriusMobile", CLASSTAG + " onProgressUpdate");
			// Each publishProgress call here passes exactly one status.
			notifyProgressUpdate(progress[0]);
		}
		
		@Override
		protected void onPostExecute(LoginResponse loginResponse)
		{
			super.onPostExecute(loginResponse);
			
			Log.d("PriusMobile", CLASSTAG + " onPostExecute");
			
			// Runs on the UI thread. With no listener attached, the response is still kept for
			// getResult.
			mLoginResponse = loginResponse;
			mLoginTask = null;
			
			notifyCompletion(loginResponse);
		}
	}
}
