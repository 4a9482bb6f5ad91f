/*
 * Talks to the device over a PL2303 USB serial adapter. connect must run after context is set: it
 * rebuilds the driver, waits, enumerates devices, waits, and opens the port at 9600 baud.
 * Connection failures are only logged, so callers check isConnected. send writes the message as
 * given, waits 200 ms, reads once and passes the result to SmartFlowListener, even when that
 * result is null.
 */
package com.melrelia.android.smartflow;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.melrelia.android.events.EventDeviceDetail;

import java.util.ArrayList;
import java.util.Iterator;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/**
 * 
 * This is the main class to USB message to the aqua device.
 */
public class SmartFlowUsbService {
	public static Context context;
	private static final String CLASSTAG = SmartFlowUsbService.class.getSimpleName();

	private static PL2303Driver pl2303Driver = null;
	private static final String ACTION_USB_PERMISSION = "com.prolific.pl2303hxdsimpletest.USB_PERMISSION";

	private static final ArrayList<SmartFlowListener> listeners = new ArrayList<SmartFlowListener>();

	public static void addSmartFlowListener(SmartFlowListener l) {
		listeners.add(l);
	}

	public static void removeSmartFlowListener(SmartFlowListener l) {
		listeners.remove(l);
	}

	/**
	 * Notifies all registered listeners of the device detail.
	 * 
	 * @param eventDeviceDetail
	 */
	private static void notifySmartFlowListeners(EventDeviceDetail eventDeviceDetail) {
		Log.d("PriusMobile", CLASSTAG+" notifySmartFlowListeners "+listeners.size());
		SmartFlowEvent event = new SmartFlowEvent(SmartFlowUsbService.class, eventDeviceDetail);
		Iterator<SmartFlowListener> i = listeners.iterator();
		while (i.hasNext()) {
			SmartFlowListener smartFlowableListener = (SmartFlowListener) i.next();
			smartFlowableListener.onSmartFlowEvent(event);
		}
	}

	public static boolean isConnected() {
		return pl2303Driver!=null && pl2303Driver.isConnected();
	}
	
	/**
	 * The three steps are separated by fixed one-second pauses. An interrupt is printed and only
	 * shortens a pause.
	 */
	public static void connect() {
		init();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		enumerate();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		open();
	}

	private static void init() {
		Log.d("PriusMobile", CLASSTAG+" init");
		// Any previous driver is ended before it is replaced, so each connect works with a fresh
		// driver instance.
		if (pl2303Driver != null) {
			pl2303Driver.end();
		}
		pl2303Driver = new PL2303Driver((UsbManager) context.getSystemService(Context.USB_SERVICE),
				context, ACTION_USB_PERMISSION);
	}

	private static void enumerate() {
		Log.d("PriusMobile", CLASSTAG+" enumerate");
		// Enumeration runs only while the driver reports no connection. Finding no devices is
		// logged, and connect still goes on to open.
		if (!pl2303Driver.isConnected()) {
			Log.d("PriusMobile", CLASSTAG+" enumerate new="+pl2303Driver);
			if (!pl2303Driver.enumerate()) {
				Log.d("PriusMobile", CLASSTAG+" enumerate no devices found");
				return;
			} else {
				Log.d("PriusMobile", CLASSTAG+" enumerate enumerate succeeded!");
			}
		}		
		Log.d("PriusMobile", CLASSTAG+" enumerate attached isConnected="+pl2303Driver.isConnected());		
	}

	private static void open() {
		Log.d("PriusMobile", CLASSTAG+" open");
		// On failure the likely cause is logged, either missing permission or an unsupported chip,
		// and nothing is thrown.
		if (!pl2303Driver.InitByBaudRate(PL2303Driver.BaudRate.B9600, 700)) {
			if (!pl2303Driver.PL2303Device_IsHasPermission()) {
				Log.d("PriusMobile", CLASSTAG+" open no permission");
			}

			if (pl2303Driver.PL2303Device_IsHasPermission() && !pl2303Driver.PL2303Device_IsSupportChip()) {
				Log.d("PriusMobile", CLASSTAG+" open unsupported");
			}
		} else {
			Log.d("PriusMobile", CLASSTAG+" open connected");
		}
	}

	public static String sendR() throws Exception {
		return send("R");
	}

	/**
	 * No newline is added after this, so sendS(120, 3) writes exactly "S,120,3\r\n".
	 */
	public static String sendS(Integer targetRate, Integer pcOffCode) throws Exception {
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

	public static String send(String message) {
		Log.d("PriusMobile", CLASSTAG+" send");
		write(message);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String msg = read();
		Log.d("PriusMobile", CLASSTAG+" send msg="+msg);
		// Listeners are notified even when read returned null because the driver was absent or
		// disconnected, or an empty string because nothing was read.
		notifySmartFlowListeners(new EventDeviceDetail(msg));
		return msg;
	}
	
	private static void write(String msg) {
		Log.d("PriusMobile", CLASSTAG+" write '"+msg+"'");
		if (pl2303Driver!=null && (pl2303Driver==null|| pl2303Driver.isConnected())) {
			// A negative write result is only logged, and send still goes on to read.
			int res = pl2303Driver.write(msg.getBytes(), msg.length());
			if (res < 0) {
				Log.e("PriusMobile", CLASSTAG+" write PL2303Driver.write return="+res);
			}
		}
		else {
			Log.d("PriusMobile", CLASSTAG+" write "+ ((pl2303Driver==null)?"driver="+pl2303Driver:"isConnected="+pl2303Driver.isConnected()));
		}
		

	}

	private static String read() {
		Log.d("PriusMobile", CLASSTAG+" read");
		if (pl2303Driver!=null && (pl2303Driver==null|| pl2303Driver.isConnected())) {
			// The reply is whatever one read call returns, up to 1024 bytes. Each byte becomes the
			// char of its unsigned value, so byte -61 becomes char 195. A zero-length read yields
			// an empty string and a negative one yields null.
			byte[] bytes = new byte[1024];
			StringBuffer stringBuffer = new StringBuffer();
			int len = pl2303Driver.read(bytes);
			Log.e("PriusMobile", CLASSTAG+" read PL2303Driver.read return="+len);
			if (len < 0) {
				return null;
			} else if (len > 0) {
				for (int j = 0; j < len; j++) {
					stringBuffer.append((char) (bytes[j] & 0xFF));
				}
			}
			return stringBuffer.toString();
		}
		else {
			Log.d("PriusMobile", CLASSTAG+" read "+ ((pl2303Driver==null)?"driver="+pl2303Driver:"isConnected="+pl2303Driver.isConnected()));
		}
		return null;
	}


}
