/*
 * Connects on a worker thread to a bonded device, chosen by name, over RFCOMM, then keeps reading
 * on that thread until the stream ends or fails. onStartCommand starts that thread only in
 * STATE_NONE, so repeated starts while connecting or connected are ignored. Bound clients reach
 * the service through LocalBinder and call write and getReadData from other threads, which is why
 * state and readData are volatile. connectionLost and onDestroy both return to STATE_NONE and
 * close the socket.
 */
package com.melrelia.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.melrelia.android.R;
import com.melrelia.android.activity.Bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Keeps the serial (SPP) link to the paired flow meter named FireFlyBP. A start with the boolean
 * extra "startwork" connects; write sends a command and the reader keeps the last reply line for
 * getReadData. The outcome is broadcast as servicerunning, servicenotrunning or, once stopped,
 * servicestoppednotrunning. While it works, a notification leads to the Bluetooth screen, which
 * stops it.
 */
public class BluetoothService extends Service {

	private static final String CLASSTAG = BluetoothService.class.getSimpleName();

	private static final String DEVICE_NAME = "FireFlyBP";
	private static final String CHANNEL_ID = "flowmeter";
	private static final int NOTIFICATION_ID = 1;
	/**
	 * The standard Bluetooth Serial Port Profile UUID, which the device must offer for
	 * createRfcommSocketToServiceRecord to connect.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	// 1 while the service runs, 0 otherwise.
	public static int ACTIVE = 0;

	private final IBinder binder = new LocalBinder();
	/**
	 * Written by the connect thread and by onDestroy on the main thread.
	 */
	private volatile int state = STATE_NONE;
	/**
	 * The last non-empty line received, without CR or LF; it stays null until a first full line
	 * arrives.
	 */
	private volatile String readData;
	private BluetoothSocket socket;
	private OutputStream outputStream;

	public class LocalBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ACTIVE = 1;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("PriusMobile", CLASSTAG + " onStartCommand");
		// state is set to STATE_CONNECTING here, on the main thread, before the thread starts, so
		// a second start during the connect does not open a second socket.
		if (intent != null && intent.getBooleanExtra("startwork", false) && state == STATE_NONE) {
			state = STATE_CONNECTING;
			new Thread(new Runnable() {
				public void run() {
					connectAndRead();
				}
			}).start();
			notifyRunning();
		}
		// After a kill, START_STICKY recreates the service with a null intent, which the check
		// above treats as no request to connect.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		Log.d("PriusMobile", CLASSTAG + " onDestroy");
		ACTIVE = 0;
		state = STATE_NONE;
		// Closing the socket makes a read blocked in connectAndRead throw, which ends the reader
		// thread.
		closeSocket();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		sendBroadcast(new Intent("com.example.servicelocalservicetut.servicestoppednotrunning"));
		super.onDestroy();
	}

	public int getState() {
		return state;
	}

	public String getReadData() {
		return readData;
	}

	/**
	 * An IOException counts as a lost link: the state returns to STATE_NONE, so a later start can
	 * connect again.
	 */
	public void write(byte[] msg) {
		try {
			outputStream.write(msg);
			outputStream.flush();
		} catch (IOException e) {
			Log.e("PriusMobile", CLASSTAG + " write", e);
			connectionLost();
		}
	}

	private void notifyRunning() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O; creating one again with the same id
		// does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Flow meter", NotificationManager.IMPORTANCE_LOW));
		}
		manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
				.setContentTitle(getText(R.string.action_bar_started))
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, Bluetooth.class), PendingIntent.FLAG_IMMUTABLE))
				.build());
	}

	private void connectAndRead() {
		InputStream inputStream;
		try {
			BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
			BluetoothDevice meter = null;
			// Keeps the last bonded device whose name matches exactly; a device whose getName is
			// null never matches.
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				if (DEVICE_NAME.equals(device.getName())) {
					meter = device;
				}
			}
			if (meter == null) {
				throw new IOException(DEVICE_NAME + " is not paired");
			}
			socket = meter.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
		} catch (IOException | SecurityException e) {
			Log.e("PriusMobile", CLASSTAG + " connect", e);
			state = STATE_NONE;
			closeSocket();
			sendBroadcast(new Intent("com.example.servicelocalservicetut.servicenotrunning"));
			return;
		}
		state = STATE_CONNECTED;
		sendBroadcast(new Intent("com.example.servicelocalservicetut.servicerunning"));

		// Keeps the last complete line; a reply ends with a line feed.
		StringBuilder line = new StringBuilder();
		try {
			int b;
			// Reads one byte at a time until -1, the end of the stream. For example, the bytes
			// 12.5 CR LF LF store "12.5": the CR is dropped, and the empty second line leaves
			// readData unchanged.
			while ((b = inputStream.read()) != -1) {
				if (b == '\n') {
					if (line.length() > 0) {
						readData = line.toString();
					}
					line.setLength(0);
				} else if (b != '\r') {
					line.append((char) b);
				}
			}
		} catch (IOException e) {
			Log.e("PriusMobile", CLASSTAG + " read", e);
		}
		// Reached after the end of the stream or a read error; no broadcast is sent on this path.
		connectionLost();
	}

	private void connectionLost() {
		// Skips the close when the state is already STATE_NONE, as after onDestroy.
		if (state != STATE_NONE) {
			state = STATE_NONE;
			closeSocket();
		}
	}

	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log.e("PriusMobile", CLASSTAG + " close", e);
		}
	}
}
