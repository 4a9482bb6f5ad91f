/*
 * Abstract base for screens that run work behind a managed progress dialog. Subclasses call
 * showDialog(DIALOG_PROGRESS), which creates the dialog once and resets its message to
 * "Connecting..." on every showing. They then update it through setProgress, close it through
 * dismissProgress, and implement onPostExecute.
 */
package com.melrelia.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.melrelia.android.R;

public abstract class TaskActivity extends BaseActivity {

	private static final String CLASSTAG = TaskActivity.class.getSimpleName();
	
	protected static final int DIALOG_PROGRESS = 10001;
	
    /**
     * Assigned only in onCreateDialog, so setProgress and dismissProgress need the dialog to have
     * been shown first.
     */
    protected ProgressDialog progressDialog;
	
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
    }
    
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);            
        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");
    }
    
    public Dialog onCreateDialog(int id) {
        Dialog dialog = super.onCreateDialog(id);
        
        switch(id) {
        case DIALOG_PROGRESS:
        	progressDialog = new ProgressDialog(this);
        	progressDialog.setTitle(R.string.dlg_progress);
        	dialog = progressDialog;
        	break;
        }
        return dialog;
    }

    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        
        switch (id) {
        case DIALOG_PROGRESS:
            ((ProgressDialog)dialog).setMessage("Connecting...");
            break;
        }
    }

	public void setProgress(String message) {
		progressDialog.setMessage(message);
	}

	public void dismissProgress() {
		progressDialog.dismiss();
	}
	
	public abstract void onPostExecute();
}
