/*
 * Dialog-styled list of the validation errors currently held by the ErrorManager singleton. The
 * name of the invoking activity comes from saved state first, then from the KEY_INVOKER intent
 * extra. Tapping an error either ends with RESULT_CANCELED, when the error belongs to the invoker
 * or the invoker is Product, or opens the activity that owns the error with its ticket keys and
 * ends with RESULT_OK. Both paths finish this screen.
 */
package com.melrelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrelia.android.R;
import com.melrelia.android.adapter.ErrorAdapter;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;

public class Errors extends Activity {

    private static final String CLASSTAG = Errors.class.getSimpleName();

    public static final String KEY_INVOKER = "INVOKER";
    public static final String KEY_ERRORMESSAGE = "ERRORMESSAGE";
    public static final String KEY_ERRORDETAIL = "ERRORDETAIL";

    private ListView errorsList;
    private ErrorAdapter errorAdapter;
    private String invoker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean isLightTheme = sharedPrefs.getBoolean("isLightTheme", false);

        // The theme is set after super.onCreate but before setContentView, so the layout is
        // inflated with it.
        if (isLightTheme)
            setTheme(android.R.style.Theme_Material_Light_Dialog);
        else setTheme(android.R.style.Theme_Material_Dialog);
        setContentView(R.layout.errors);
        setTitle(R.string.title_validation_errors);

        // Saved state wins over the intent, so the invoker survives recreation; when neither holds
        // it, invoker stays null.
        invoker = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable(KEY_INVOKER);
        if (invoker == null) {
            Bundle extras = getIntent().getExtras();
            invoker = extras != null ? extras.getString(KEY_INVOKER) : null;
        }

        errorsList = findViewById(R.id.errors);

        LinearLayout linearLayout = findViewById(R.id.linear_layout);
        // Alpha 100 of 255 with red 100 gives a translucent dark red background.
        linearLayout.setBackgroundColor(Color.argb(100, 100, 0, 0));

        InitializeListView();
    }

    private void InitializeListView() {

        // The list view must already be looked up, because handleRefresh sets its adapter.
        handleRefresh();

        errorsList.setTextFilterEnabled(true);
        errorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the adapter is built over ValidationError items.
                handleClick((ValidationError) parent.getAdapter().getItem(position));
            }
        });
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

        // invoker is written even when null, which restores as null.
        bundle.putString(KEY_INVOKER, invoker);
    }

    private void handleClick(ValidationError error) {
        Log.d("PriusMobile", CLASSTAG + " handleClick");
        // Comparison is by simple class name, so the invoker value must be a getSimpleName string
        // to match.
        if (error.getActivity().getSimpleName().equals(invoker) || Product.class.getSimpleName().equals(invoker)) {
            setResult(RESULT_CANCELED);
        } else {
            Log.d("PriusMobile", CLASSTAG + " handleClick ######### " + invoker + " " + error.getActivity().getSimpleName());
            Intent intent = new Intent(getApplication(), error.getActivity());
            // Both ticket keys are passed under the extra names the target activities read.
            intent.putExtra("ServiceOrderTicketPK", error.getServiceOrderTicketPK());
            intent.putExtra("ServiceOrderTicketLocationPK", error.getServiceOrderTicketLocationPK());
            startActivity(intent);
            setResult(RESULT_OK);
        }
        // finish runs in both branches, so the list closes after any tap.
        finish();
    }

    private void handleRefresh() {
        // The adapter is rebuilt from the manager's current list on each call.
        ArrayList<ValidationError> validationErrors = ErrorManager.getInstance().getValidationErrors();
        errorAdapter = new ErrorAdapter(this, R.layout.errors_item, validationErrors);
        errorsList.setAdapter(errorAdapter);
    }
}
