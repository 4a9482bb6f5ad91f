/*
 * Sends text commands to a Bluetooth device through the bound BluetoothService and passes each
 * reply to registered listeners. Once the static context is set, send starts the service if
 * needed, binds, writes the request, waits, reads the buffered reply and unbinds again. Replies to
 * R go to AquaFlowListener and replies to Q go to AquaFlowTwoListener, while any failure goes to
 * AquaFlowListener as an error detail. All state is static and is shared with the connection
 * callbacks that set and clear bluetoothService.
 */
package com.melrelia.android.smartflow;

import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.melrelia.android.events.EventDeviceDetail;
import com.melrelia.android.service.BluetoothService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * This is the main class to send and receive bluetooth messages from the
 * SmartFlow device.
 * 
 */
public class AquaFlowService {
	public static final String tag = "smartFlow";

	public static Context context;
	private static BluetoothService bluetoothService;
	private static final String DEVICE_NAME = "FireFlyBP";
	private static final BufferedWriter writer = null;
	private static final BufferedReader reader = null;
	private static BluetoothSocket bluetoothSocket;
	private static final boolean isConnected = false;
	private static boolean isServiceBound = false;
	private static boolean isReadyToWrite = false;
	private static final String CLASSTAG = AquaFlowService.class
			.getSimpleName();
	/**
	 * A listener added twice is notified twice, and remove drops only one occurrence. Listeners
	 * must not add or remove listeners inside their callback, because dispatch iterates these
	 * lists and the iterator would then throw ConcurrentModificationException.
	 */
	private static final ArrayList<AquaFlowListener> listeners = new ArrayList<AquaFlowListener>();
	private static final ArrayList<AquaFlowTwoListener> listeners2 = new ArrayList<AquaFlowTwoListener>();

	public static void addAquaFlowListener(AquaFlowListener l) {
		listeners.add(l);
	}

	public static void addAquaFlowTwoListener(AquaFlowTwoListener l) {
		listeners2.add(l);
	}

	public static void removeAquaFlowListener(AquaFlowListener l) {
		listeners.remove(l);
	}

	public static void removeAquaFlowTwoListener(AquaFlowTwoListener l) {
		listeners2.remove(l);
	}

	/**
	 * Notifies all registered listeners of the device detail.
	 * 
	 * @param eventDeviceDetail
	 */
	private static void fireAquaFlowEvent(EventDeviceDetail eventDeviceDetail) {
		AquaFlowEvent event = new AquaFlowEvent(AquaFlowService.class,
				eventDeviceDetail);
		Iterator<AquaFlowListener> i = listeners.iterator();
		while (i.hasNext()) {
			AquaFlowListener aquaFlowableListener = (AquaFlowListener) i.next();
			aquaFlowableListener.onAquaFlowEvent(event);
		}
	}

	private static void fireAquaFlowTwoEvent(EventDeviceDetail eventDeviceDetail) {
		AquaFlowTwoEvent event = new AquaFlowTwoEvent(AquaFlowService.class,
				eventDeviceDetail);
		Iterator<AquaFlowTwoListener> i = listeners2.iterator();
		while (i.hasNext()) {
			AquaFlowTwoListener aquaFlowableTwoListener = (AquaFlowTwoListener) i.next();
			aquaFlowableTwoListener.onAquaFlowTwoEvent(event);
		}
	}

	public static void connect() throws Exception {
		doBindService();
	}

	public static boolean isReadyToWrite() {
		return isReadyToWrite;
	}

	public static String sendR() throws Exception {
		return send("R");
	}

	public static String sendQ() throws Exception {
		return send("Q");
	}

	/**
	 * With both values the command is "S,120,3\r\n", and send then adds "\n", giving
	 * "S,120,3\r\n\n". A null targetRate drops both the value and its comma ("S,3\r\n"), and two
	 * nulls give "S,\r\n".
	 */
	public static String sendS(Integer targetRate, Integer pcOffCode)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("S,");
		if (targetRate != null) {
			sb.append(targetRate);
			sb.append(",");
		}
		if (pcOffCode != null) {
			sb.append(pcOffCode);
		}
		sb.append("\r\n");
		return send(sb.toString());

	}

	/**
	 * 
	 * sends a message to the device, and expects a response. Connection
	 * is managed internally.
	 * 
	 * @param request
	 *            : the message to send to the smartFlow. e.g. "R" for read.
	 * @return the response from the smartFlow
	 * @throws Exception
	 *             : Connection, write or read error
	 */
	public static synchronized String send(String request) throws Exception {
		Log.d("PriusMobile", CLASSTAG + " send");
		// start the bluetooth service if it hasn't been started yet
		if (com.melrelia.android.service.BluetoothService.ACTIVE == 0) {
			Intent bluetoothServiceIntent = new Intent(AquaFlowService.context,
					com.melrelia.android.service.BluetoothService.class);
			bluetoothServiceIntent.putExtra("startwork", true);
			AquaFlowService.context.startService(bluetoothServiceIntent);

		}
		String response = null;
		try {
			// Android delivers onServiceConnected later on the main thread, so on a first call
			// bluetoothService can still be null and the check below throws "Starting Bluetooth".
			// A later call can then find the service that this callback stored.
			doBindService();
			if (bluetoothService == null || bluetoothService.getState() != BluetoothService.STATE_CONNECTED) {
				doUnbindService();
				throw new Exception("Starting Bluetooth");
			}
			byte[] messageBuffer = (request + "\n").getBytes();
			bluetoothService.write(messageBuffer);
			// The flag is false only while waiting for and reading the reply. It turns true again
			// afterwards, but the final doUnbindService clears it.
			isReadyToWrite = false;
			try {
				// Waits a fixed 1500 ms for the device to answer before taking whatever reply data
				// the service has buffered. An interrupt only ends the wait early.
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			response = bluetoothService.getReadData();
			isReadyToWrite = true;
			Log.d("PriusMobile", CLASSTAG + " response is: " + response);
			// Matching ignores case, so "r" and "q" also fire events. Any other request, such as
			// the S command, fires no event when it succeeds.
			if (request.equalsIgnoreCase("R")) {
				fireAquaFlowEvent(new EventDeviceDetail(response));
			}
			if (request.equalsIgnoreCase("Q")) {
				fireAquaFlowTwoEvent(new EventDeviceDetail(response));
			}

		} catch (Exception e) {
			// Every failure, including "Starting Bluetooth", is reported to AquaFlowListener as a
			// detail built from the exception. The binding is then released and the same exception
			// is rethrown.
			Log.e("PriusMobile", CLASSTAG + " send", e);
			fireAquaFlowEvent(new EventDeviceDetail(e));
			doUnbindService();
			throw e;
		}

		doUnbindService();
		return response;
	}

	public static void close() {
		doUnbindService();
	}

	static void doBindService() {
		Log.i(tag, "binding");
		context.bindService(new Intent(context, BluetoothService.class),
				service_connection, Context.BIND_AUTO_CREATE);
		// Both flags are set as soon as the bind is requested, before the service has been
		// delivered, so isReadyToWrite being true does not mean bluetoothService is usable yet.
		isServiceBound = true;
		isReadyToWrite = true;
	}

	static void doUnbindService() {
		Log.i(tag, "unBinding");
		if (isServiceBound) {
			context.unbindService(service_connection);
			isServiceBound = false;
			isReadyToWrite = false;
		}
	}

	private static final ServiceConnection service_connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			bluetoothService = ((BluetoothService.LocalBinder) service)
					.getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.i(tag, "service disconnected");
			bluetoothService = null;
		}
	};
}
