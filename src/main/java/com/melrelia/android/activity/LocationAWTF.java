/*
 * Edits a location whose extra detail is whether its fountain works. loadControls restores the
 * functional or nonfunctional radio choice and shows the issue table only for nonfunctional.
 * Ticking an issue checkbox appends that issue's label to the comments field, and loadObject
 * writes the radio choice back to the record.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.util.Utils;

public class LocationAWTF extends Location {
	@SuppressWarnings("unused")
	private static final String CLASSTAG = LocationAWTF.class.getSimpleName();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		setContentView(R.layout.location_awtf);
		loadControls(sotLocation);
	}

	@Override
	protected void loadControls(SOTLocation sotLocation) {
		super.loadControls(sotLocation);
		// Fountains
		if (sotLocation.getIsFountainFunctional() != null) {
			// setChecked does not run the click handler, so onRadioButtonClicked is called
			// directly to match the issue table's visibility to the restored choice. A null flag
			// leaves both radios and the table as the layout defines them.
			if (sotLocation.getIsFountainFunctional()) {
				RadioButton functionalRadioButton = (RadioButton) findViewById(R.id.radio_functional);
				functionalRadioButton.setChecked(true);
				onRadioButtonClicked(functionalRadioButton);
			} else if (sotLocation.getIsFountainFunctional() == false) {
				RadioButton nonfunctionalRadioButton = (RadioButton) findViewById(R.id.radio_nonfunctional);
				nonfunctionalRadioButton.setChecked(true);
				onRadioButtonClicked(nonfunctionalRadioButton);
			}
		}

	}

	@Override
	protected void loadObject(SOTLocation sotLocation) {
		super.loadObject(sotLocation);

		RadioGroup functionalRadioGroup = (RadioGroup) findViewById(R.id.radios_functional);
		// With no radio checked the id is -1, no case matches, and the stored flag is left
		// unchanged.
		switch (functionalRadioGroup.getCheckedRadioButtonId()) {
		case R.id.radio_functional:
			sotLocation.setIsFountainFunctional(true);
			break;
		case R.id.radio_nonfunctional:
			sotLocation.setIsFountainFunctional(false);
			break;
		}
	}

	/**
	 * Takes a View, the form of Android's onClick handlers. Functional hides the issue table and
	 * nonfunctional shows it; GONE also removes the table's space from the layout.
	 */
	public void onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		TableLayout issueTableLayout = (TableLayout) findViewById(R.id.fountain_issues);

		switch (view.getId()) {
		case R.id.radio_functional:
			if (checked) {
				issueTableLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.radio_nonfunctional:
			if (checked) {
				issueTableLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Only a tick appends text. Unticking removes nothing, and ticking the same box again appends
	 * its label again.
	 */
	public void onCheckBoxClicked(View view) {
		boolean checked = ((CheckBox) view).isChecked();

		switch (view.getId()) {
		case R.id.issue0:
			if (checked) {
				appendComment(getResources().getString(R.string.label_fountain_issue0));
			}
			break;
		case R.id.issue1:
			if (checked) {
				appendComment(getResources().getString(R.string.label_fountain_issue1));
			}
			break;
		case R.id.issue2:
			if (checked) {
				appendComment(getResources().getString(R.string.label_fountain_issue2));
			}
			break;
		case R.id.issue3:
			if (checked) {
				appendComment(getResources().getString(R.string.label_fountain_issue3));
			}
			break;
		case R.id.issue4:
			if (checked) {
				appendComment(getResources().getString(R.string.label_fountain_issue4));
			}
			break;
		case R.id.issue5:
			if (checked) {
				appendComment(getResources().getString(R.string.label_fountain_issue5));
			}
			break;
		case R.id.issue6:
			if (checked) {
				appendComment(getResources().getString(R.string.label_fountain_issue6));
			}
			break;
		case R.id.issue7:
			if (checked) {
				appendComment(getResources().getString(R.string.label_fountain_issue7));
			}
			break;
		case R.id.issue8:
			if (checked) {
				appendComment(getResources().getString(R.string.label_fountain_issue8));
			}
			break;
		}
	}

	/**
	 * Joins the new text to any existing comments with a comma and space: existing A plus B gives
	 * A, B. A null or empty field simply takes the new text.
	 */
	private void appendComment(String comment) {
		TextView commentsTextView = (TextView) findViewById(R.id.comments);
		String comments = Utils.toString(commentsTextView.getText());
		if (comments == null) {
			comments = comment;
		} else if (comments.length() > 0) {
			comments += ", " + comment;
		} else {
			comments = comment;
		}
		commentsTextView.setText(Utils.toDisplay(comments));
	}

}
