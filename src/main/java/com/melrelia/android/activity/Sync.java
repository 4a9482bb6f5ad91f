/*
 * Screen for one technician that lists local tickets for upload and runs the server sync. onCreate
 * reads the technician key and first-sync flag from saved state or the launching intent, then
 * opens the shared database. It then either starts a sync or reattaches to one still held by the
 * FragmentManager under "TAG_SYNC_DATA". handleSync pairs a headless SyncDataFragment with a
 * ProgressFragment; progress returns through onProgressUpdate and the result through onCompletion,
 * which removes both fragments and refreshes the list. Leaving fires a logout event, stops events
 * and closes the database.
 */
package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.adapter.SOTUploadAdapter;
import com.melrelia.android.database.DBUtils;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.fragment.ProgressFragment;
import com.melrelia.android.fragment.ProgressListener;
import com.melrelia.android.fragment.ProgressStatus;
import com.melrelia.android.fragment.SyncDataFragment;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.Technician;
import com.melrelia.android.prius.User;
import com.melrelia.android.util.ContextService;
import com.melrelia.android.util.Utils;
import com.melrelia.android.webservice.ServiceResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Iterator;
import java.util.List;

public class Sync extends BaseActivity implements ProgressListener {
	private static final String CLASSTAG = Sync.class.getSimpleName();

	private static final int DIALOG_ERROR = 0;
	/**
	 * Dialog ids passed to showDialog by onBackPressed and built in onCreateDialog.
	 */
	private static final int DIALOG_CONFIRM_EXIT = 1;
	private static final int DIALOG_UNSENT_DATA = 2;

	/**
	 * Request codes for startActivityForResult: onActivityResult refreshes the upload list for
	 * ACTIVITY_EDIT_TICKETS and recreates the screen for ACTIVITY_PREFERENCES.
	 */
	private static final int ACTIVITY_EDIT_TICKETS = 0;
    private static final int ACTIVITY_PREFERENCES = 1;

	/**
	 * Used both as an intent extra and as a saved-state key; when true, onCreate starts a sync at
	 * once, and a successful result opens the tickets screen.
	 */
	public static final String KEY_ISFIRSTSYNC = "isFirstSync";

	private ProgressFragment mProgressFragment;
	/**
	 * Non-null only while a sync fragment is attached and unfinished; onPrepareOptionsMenu greys
	 * the menu based on this field, and onCompletion resets it to null.
	 */
	private SyncDataFragment mSyncDataFragment;

	private ListView uploadsList;
	private Integer technicianPK;
	/**
	 * Cleared only after a successful sync, so later syncs do not reopen the tickets screen; it is
	 * saved across recreation in onSaveInstanceState.
	 */
	private Boolean isFirstSync = false;

    private SOTUploadAdapter sotUploadAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		setContentView(R.layout.sync);
		setTitle(R.string.title_sync);

		uploadsList = (ListView) findViewById(R.id.uploads);

		// Retrieve values from the saved instance state or intent if available.
		technicianPK = (savedInstanceState == null) ? null : (Integer) savedInstanceState.getSerializable("TechnicianPK");
		// Saved state wins; the intent extras are read only when no technician key was saved, as
		// on a fresh launch.
		isFirstSync = (savedInstanceState == null) ? false : (Boolean) savedInstanceState.getSerializable(KEY_ISFIRSTSYNC);
		if (technicianPK == null) {
			Bundle extras = getIntent().getExtras();
			technicianPK = extras != null ? extras.getInt("TechnicianPK") : null;
			isFirstSync  = extras != null ? extras.getBoolean(KEY_ISFIRSTSYNC) : null;
		}

		// The database is a shared singleton that handleFinish closes, so it may already be closed
		// when this screen is created again.
		if (!DatabaseAdapter.getInstance().isOpen()) {
			DatabaseAdapter.getInstance().open();
		}

		// Retrieve technician
		Technician technician = Technician.FindByPK(technicianPK);
		loadControls(technician);

		// A first sync always starts or reattaches to a sync. Otherwise the list is shown from
		// local data, and a sync is resumed only if its fragment outlived a recreation such as a
		// rotation.
		if (isFirstSync) {
			handleSync(isFirstSync);
		} else {
			// Update upload list view
			handleRefresh();
			if (getFragmentManager().findFragmentByTag("TAG_SYNC_DATA") != null) {
				handleSync(false);
			}
		}

		// Check if a data restore is in-progress, if so restore the edit
		// tickets activity
		handleRestore();

		// Add the technician to the logging context
		ContextService.addTechnicianContext(technicianPK);
	}

	private void loadControls(Technician technician) {
		User user = technician.getUser();
		TextView technicianText = (TextView) findViewById(R.id.technician);
		technicianText.setText(Utils.toDisplay(user.getFirstName() + " " + user.getLastName()));

	}

	private void enableControls() {
		invalidateOptionsMenu();

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("PriusMobile", CLASSTAG + " onActivityResult");
		switch (requestCode) {
		case ACTIVITY_EDIT_TICKETS:
			handleRefresh();
			break;
        case ACTIVITY_PREFERENCES:
            // Recreate the activity so changed preferences are applied
            recreate();
            break;
        default:
            break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("PriusMobile", CLASSTAG + " onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("PriusMobile", CLASSTAG + " onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("PriusMobile", CLASSTAG + " onDestroy");
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
		bundle.putInt("TechnicianPK", technicianPK);
		bundle.putBoolean(KEY_ISFIRSTSYNC, isFirstSync);
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");
	}

	@Override
	public void onBackPressed() {
		Log.d("PriusMobile", CLASSTAG + " onBackPressed");

		// Back never leaves directly: it always asks first, and it offers to email the database
		// when finished work has not been uploaded.
		if (isUnsentData()) {
			showDialog(DIALOG_UNSENT_DATA);
		} else {
			showDialog(DIALOG_CONFIRM_EXIT);
		}
	}

	/**
	 * Builds each managed dialog the first time showDialog is called with its id; ids not matched
	 * here keep whatever the superclass returned.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = super.onCreateDialog(id);
		AlertDialog.Builder adb;

		switch (id) {
		case DIALOG_CONFIRM_EXIT:
			adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_confirm_exit);
			adb.setMessage(R.string.message_confirm_exit);
			adb.setCancelable(true);
			adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handleExit();
				}
			});
			adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = adb.create();
			break;
		case DIALOG_UNSENT_DATA:
			adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_unsent_data);
			adb.setMessage(R.string.message_unsent_data);
			adb.setCancelable(true);
			// Abort finishes without clearing the logging context, unlike the continue button of
			// the exit dialog, which goes through handleExit.
			adb.setPositiveButton(R.string.btn_abort, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handleAbort();
				}
			});
			adb.setNeutralButton(R.string.btn_saveandemail,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handleEmailDatabase();
						}
					});
			adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = adb.create();
			break;
        default:
            break;
		}
		return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sync_menu, menu);
		return true;
	}

	 /**
	  * While a sync runs, disables all four actions and dims their icons to alpha 150 of 255, then
	  * restores them afterwards. It takes effect after invalidateOptionsMenu, which handleSync and
	  * onCompletion call whenever mSyncDataFragment changes.
	  */
	 public boolean onPrepareOptionsMenu(Menu menu) {
		 if (mSyncDataFragment != null) {

			 menu.findItem(R.id.tickets).setEnabled(false);
			 menu.findItem(R.id.tickets).getIcon().setAlpha(150);
			 menu.findItem(R.id.sync).setEnabled(false);
			 menu.findItem(R.id.sync).getIcon().setAlpha(150);
			 menu.findItem(R.id.preferences).setEnabled(false);
			 menu.findItem(R.id.preferences).getIcon().setAlpha(150);
			 menu.findItem(R.id.emaildb).setEnabled(false);
			 menu.findItem(R.id.emaildb).getIcon().setAlpha(150);
		 } else {
			 menu.findItem(R.id.tickets).setEnabled(true);
			 menu.findItem(R.id.tickets).getIcon().setAlpha(255);
			 menu.findItem(R.id.sync).setEnabled(true);
			 menu.findItem(R.id.sync).getIcon().setAlpha(255);
			 menu.findItem(R.id.preferences).setEnabled(true);
			 menu.findItem(R.id.preferences).getIcon().setAlpha(255);
			 menu.findItem(R.id.emaildb).setEnabled(true);
			 menu.findItem(R.id.emaildb).getIcon().setAlpha(255);

		 }
		 return true;
	 }

	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id) {
		case R.id.emaildb:
			handleEmailDatabase();
			break;
		case R.id.preferences:
			handlePreferences();
			break;
		case R.id.sync:
			handleSync(false);
			break;
		case R.id.tickets:
			handleTickets(null);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true if any ticket, or any location of a ticket, has left the NotStarted status and
	 * is not uploaded; an empty ticket list gives false. A ticket's locations are checked only
	 * when the ticket itself does not qualify. For example, a NotStarted ticket with one
	 * InProgress location not yet uploaded yields true.
	 */
	private boolean isUnsentData() {
		boolean rv = false;

		// Find tickets
		List<SOTicket> tickets = SOTicket.findBySearch();

		Iterator<SOTicket> ticketIterator = tickets.iterator();
		while (ticketIterator.hasNext()) {
			SOTicket ticket = ticketIterator.next();

			// Find tickets with status not equal to NotStarted and not
			// uploaded
			if (!"NotStarted".equals(ticket.getJobStatus()) && !ticket.isUploaded()) {
				rv = true;
				break;
			} else {
				// Check if any of the ticket's locations have a status not
				// equal to NotStarted and are not uploaded
				List<SOTLocation> locations = ticket.getSOTLocations();

				Iterator<SOTLocation> locationIterator = locations.iterator();
				while (locationIterator.hasNext()) {
					SOTLocation location = locationIterator.next();

					if (!"NotStarted".equals(location.getWorkingStatus()) && !location.isUploaded()) {
						rv = true;
						break;
					}
				}
			}
		}
		return rv;
	}

	/**
	 * Calls DBUtils.copyDatabase and then DBUtils.emailDatabase. Any Throwable, errors included,
	 * is logged, reported to ErrorService and shown in the error dialog instead of propagating.
	 */
	private void handleEmailDatabase() {
		Log.d("PriusMobile", CLASSTAG + " handleEmailDatabase");

		try {
			DBUtils.copyDatabase();
			DBUtils.emailDatabase(this);

		} catch (Throwable t) {
			Log.e("PriusMobile", CLASSTAG + " handleEmailDatabase", t);
			ErrorService.log(t);
			showErrorDialog(getResources().getString(R.string.err_exception),
					t.getMessage());
		}
	}

	private void handleAbort() {

		// Handle finish activity
		handleFinish();
	}

	private void handleExit() {

		// Clear context information
		ContextService.clearContext();

		// Handle finish activity
		handleFinish();
	}

	/**
	 * Shared end of both exit paths. The logout event is fired before the event manager is
	 * stopped, and the running sync is cancelled before the database is closed.
	 */
	private void handleFinish() {

		// Create a technician logout event
		EventManager.getInstance().fireEvent("logout", null, technicianPK, null, null, null);

		if (mSyncDataFragment != null) {
			mSyncDataFragment.cancel();
		}

		// Wait briefly before stopping the event manager
		try {
			// Blocks the calling thread for 2000 ms.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Log.e("PriusMobile", CLASSTAG + " handleExit", e);
		}

		// Stop event manager
		EventManager.getInstance().stopEvents();

		// Close the database
		DatabaseAdapter.getInstance().close();

		// Finish the activity
		finish();
	}

	private void handlePreferences() {
        startActivityForResult(new Intent(getApplication(), Preferences.class), ACTIVITY_PREFERENCES);
	}

	/**
	 * Start the data sync with the server
	 * 
	 * @param isFirstSync
	 *            - flag for the first sync
	 */
	private void handleSync(boolean isFirstSync) {

		// Get an instance of the FragmentManager
		FragmentManager fm = getFragmentManager();

        // Get or create the progress fragment
        mProgressFragment = (ProgressFragment) fm.findFragmentByTag("TAG_PROGRESS");
        // Looking up by tag first reuses a progress fragment that survived recreation instead of
        // adding a second one.
        if (mProgressFragment == null) {
            mProgressFragment = new ProgressFragment();
            fm.beginTransaction().add(android.R.id.content, mProgressFragment, "TAG_PROGRESS").commit();
        }

		// Get or create the headless sync data fragment
		mSyncDataFragment = (SyncDataFragment) fm.findFragmentByTag("TAG_SYNC_DATA");
		// A new fragment gets the listener and starts loading before its add transaction is
		// committed. An existing one survived recreation, so it either already holds a result or
		// needs this new activity instance as its listener.
		if (mSyncDataFragment == null) {

			// Create a new fragment and register to receive notifications of progress
			mSyncDataFragment = new SyncDataFragment();
			mSyncDataFragment.setProgressListener(this);

			// Start the server call
            mSyncDataFragment.startLoading(isFirstSync, technicianPK);

			fm.beginTransaction().add(mSyncDataFragment, "TAG_SYNC_DATA").commit();
		} else {
            // Handle a finished sync or register to receive notifications of progress
            if (checkCompletionStatus()) {
                // Returning here skips invalidateOptionsMenu, because onCompletion has already
                // called it and cleared mSyncDataFragment.
                return;
            }
		}

		// Update menu items
		invalidateOptionsMenu();
	}

    @Override
    protected void onStart() {
        super.onStart();

        // Check the completion status once the fragment is active
        if (mSyncDataFragment != null) {
            // A result delivered while the activity was stopped, when onStop had removed the
            // listener, is picked up here; otherwise the listener is attached again.
            checkCompletionStatus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Remove the listener when not active
        if (mSyncDataFragment != null) {
            // Detaching keeps the fragment from calling back into a stopped activity; onStart
            // attaches it again through checkCompletionStatus.
            mSyncDataFragment.removeProgressListener();
        }
    }

    /**
     * Requires mSyncDataFragment to be non-null. If the sync already finished, the stored result
     * goes through onCompletion, any progress fragment found by tag is removed, and the method
     * returns true. Otherwise it registers this activity as the listener and returns false.
     */
    private boolean checkCompletionStatus() {
        if (mSyncDataFragment.hasResult()) {
            onCompletion(mSyncDataFragment.getResult());

            // Remove the progress fragment
            FragmentManager fm = getFragmentManager();
            mProgressFragment = (ProgressFragment) fm.findFragmentByTag("TAG_PROGRESS");
            if (mProgressFragment != null) {
                fm.beginTransaction().remove(mProgressFragment).commit();
            }

            return true;
        }

        // Register for notifications to progress
        mSyncDataFragment.setProgressListener(this);

        return false;
    }

	public void handleTickets(View v) {
        startActivityForResult(new Intent(getApplication(), Tickets.class), ACTIVITY_EDIT_TICKETS);
	}

	/**
	 * Builds a new adapter from a fresh query each time rather than updating the old one; it runs
	 * on create, on return from the tickets screen and after every sync.
	 */
	private void handleRefresh() {
		List<SOTicket> soTickets = SOTicket.findBySearch();

		sotUploadAdapter = new SOTUploadAdapter(this, R.layout.sync_item, soTickets);
		uploadsList.setAdapter(sotUploadAdapter);
		uploadsList.setTextFilterEnabled(true);
	}

	/**
	 * While a restore is flagged, reopens the tickets screen on the ticket kept in the context.
	 * With no such ticket the flag is cleared, so later launches skip this step.
	 */
	private void handleRestore() {
		Log.d("PriusMobile", CLASSTAG + " handleRestore");

		if (ContextService.isRestoreInProgress) {
			Integer serviceOrderTicketPK = ContextService.getSOTContext();
			if (serviceOrderTicketPK != null) {
                Intent i = new Intent(getApplication(), Tickets.class);
				i.putExtra("ServiceOrderTicketPK", serviceOrderTicketPK);
                startActivityForResult(i, ACTIVITY_EDIT_TICKETS);
			} else {
				ContextService.isRestoreInProgress = false;
			}
		}
	}

    /**
     * Reached from the sync fragment or from checkCompletionStatus. Clearing both fields before
     * invalidateOptionsMenu re-enables the menu. A result code of 0 counts as success, and only
     * then is a first sync marked done and the tickets screen opened. A failed first sync
     * therefore leaves isFirstSync true, so a later successful sync from the menu still opens the
     * tickets screen.
     */
    @Override
    public void onCompletion(ServiceResponse serviceResponse) {

        // Remove the data loading fragment and the progress fragment
        FragmentManager fm = getFragmentManager();
        if ( mSyncDataFragment != null ) {
            fm.beginTransaction().remove(mSyncDataFragment).commit();
        }
        if ( mProgressFragment != null ) {
            fm.beginTransaction().remove(mProgressFragment).commit();
        }
        mSyncDataFragment = null;
        mProgressFragment = null;

        handleRefresh();
        invalidateOptionsMenu();

        // Update controls based on the return status code
        if (serviceResponse.getResult().getCode() == 0) {
            if (isFirstSync) {
                isFirstSync = false;
                handleTickets(null);
            }
        } else {
            Log.e("PriusMobile", CLASSTAG + " onPostExecute() " + serviceResponse.getResult().getMessage() + " " + serviceResponse.getResult().getDetail());

            // Show error message
            showErrorDialog(serviceResponse.getResult().getMessage(), serviceResponse.getResult().getDetail());
        }
    }

    /**
     * Forwards each status to the progress fragment, which handleSync assigns before it registers
     * this activity as the listener.
     */
    @Override
    public void onProgressUpdate(ProgressStatus progressStatus) {
        // Update the progress fragment
        mProgressFragment.setProgress(progressStatus);
    }
}
