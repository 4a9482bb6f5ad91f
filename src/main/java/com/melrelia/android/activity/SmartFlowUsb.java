/*
 * Test screen for a device reached through SmartFlowUsbService. It connects once on creation and
 * again whenever the reconnect button is pressed. The floating button requests a reading and
 * appends either the decoded rates or the error text to the out view, which keeps a running log.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.events.EventDeviceDetail;
import com.melrelia.android.smartflow.SmartFlowUsbService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import tw.com.prolific.driver.pl2303.PL2303Driver;

public class SmartFlowUsb extends BaseActivity
{
    private static final String CLASSTAG = SmartFlowUsb.class.getSimpleName();

    private static final String ACTION_USB_PERMISSION = "com.prolific.pl2303hxdsimpletest.USB_PERMISSION";

    private final PL2303Driver pl2303Driver = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smartflow_usb);

        setTitle(R.string.title_activity_usb_accessory);

        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                handleFab(view);
            }
        });

        Button reconnectButton = findViewById(R.id.reconnect);

        reconnectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                handleReconnect();
            }
        });

        // Connecting here means a reading can be requested without first pressing reconnect.
        handleReconnect();
    }

    private void handleReconnect()
    {
        Log.d("PriusMobile", CLASSTAG + " handleReconnect");

        SmartFlowUsbService.connect();

        TextView textView = findViewById(R.id.out);

        // This line is appended once connect() returns; nothing here checks whether the device
        // answered.
        textView.append("Connected\n");
    }

    /*
     * Request a reading from the device and show its application and target rates.
     */
    private void handleFab(View view)
    {
        String msg = null;

        try
        {
            String message = SmartFlowUsbService.sendR();

            Log.d("PriusMobile", CLASSTAG + " handleFab " + message);

            // Null and empty replies are reported as text instead of being parsed.
            if ((message != null) && (message.length() > 0))
            {
                EventDeviceDetail edd = new EventDeviceDetail(message);

                // Each rate's intValue is divided by 100.0, so an application rate of 1250 shows
                // as 12.5 and a target of 800 as 8.0, giving Connected: 12.5/8.0.
                msg = "Connected: " + edd.getApplicationRate().intValue() / 100.0 + "/" + edd.getTargetRate().intValue() / 100.0 + "\n";
            }
            else
            {
                msg = "Recieved empty message from device\n";
            }

        }
		catch (Exception e)
        {
            // Any failure, whether from sending or from parsing, is shown as the exception's text
            // instead of ending the activity.
            msg = e + "\n";
        }

        TextView textView = findViewById(R.id.out);

        textView.append(msg);

        Log.d("PriusMobile", CLASSTAG + " handleFab " + msg);
    }

}
