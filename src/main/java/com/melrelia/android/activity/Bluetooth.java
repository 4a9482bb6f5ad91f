/*
 * Screen whose single button stops BluetoothService and then closes this activity. It inherits the
 * theme and menu handling of BaseActivity.
 */
package com.melrelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.melrelia.android.R;
import com.melrelia.android.service.BluetoothService;

public class Bluetooth extends BaseActivity {

    private static final String CLASSTAG = Info.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");

        setContentView(R.layout.bluetooth);

        Button stopBluetoothButton = findViewById(R.id.stop_bluetooth);
        stopBluetoothButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The service is stopped before finish, so it is stopped even though the screen
                // closes at once.
                handleStopBluetooth();
                finish();
            }
        });
    }

    private void handleStopBluetooth() {
        Intent intent = new Intent(getApplication(), BluetoothService.class);
        this.stopService(intent);
    }
}
