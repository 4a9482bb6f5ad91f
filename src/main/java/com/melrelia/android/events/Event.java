/*
 * Represents one tracked field event, with its type, technician, ticket keys, location fix and
 * optional flow-device reading, and stores and uploads it. An instance is used either as a Thread
 * whose run calls fire with the current location every configured interval until setDone(true), or
 * by calling fire directly. fire stamps the time, copies the location, reads device data for
 * device event types, inserts the row and its device detail, notifies EventManager listeners, and
 * starts a SendThread when the config asks for immediate sending. SendThread uploads every unsent
 * stored event, not only the one that started it.
 */
package com.melrelia.android.events;

import android.database.Cursor;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.smartflow.AquaFlowService;
import com.melrelia.android.smartflow.SmartFlowService;
import com.melrelia.android.smartflow.SmartFlowUsbService;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;
import com.melrelia.android.webservice.SendEventsRequest;
import com.melrelia.android.webservice.SendEventsResponse;
import com.melrelia.android.webservice.WSService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class containing the methods for an Event
 */
public class Event extends Thread implements JSONable {
	// ======================================================
	// Constants
	// ======================================================
	private static final String				CLASSTAG							= Event.class.getSimpleName();

	/**
	 * Values stored as eventTypePK and passed to EventConfig.findByPK; fire compares against the
	 * smartflow, aquaflow and aquaflow2 values to decide whether to read a device.
	 */
	public static final String				TYPE_TRACKSITE				= "tracksite";
	public static final String				TYPE_TRACKJOB					= "trackjob";
	public static final String				TYPE_TRACKTRAVEL			= "tracktravel";
	public static final String				TYPE_AQUAFLOW					= "aquaflow";
	public static final String				TYPE_AQUAFLOW2				= "aquaflow2";
	public static final String				TYPE_SMARTFLOW				= "smartflow";
	public static final String				TYPE_TREATMENT				= "treatment";
	public static final String				TYPE_ENDSITE					= "endsite";
	public static final String				TYPE_STARTSITE				= "startsite";
	public static final String				TYPE_ENDJOB						= "endjob";
	public static final String				TYPE_STARTJOB					= "startjob";
	public static final String				TYPE_LOGIN						= "login";
	public static final String				TYPE_LOGOUT						= "logout";

	// ======================================================
	// Fields
	// ======================================================

	private Integer										eventPK;
	private String										eventTypePK;
	private Date											timestamp;
	private String										deviceId;
	private Integer										technicianPK;
	private Integer										serviceOrderTicketPK;
	private Integer										serviceOrderTicketLocationPK;
	private Double										latitude;
	private Double										longitude;
	private Double										accuracy;
	private Double										altitude;
	private Double										bearing;
	private Double										speed;
	private Date											time;
	private String										provider;
	private String										createdBy;
	private Date											createDate;
	private String										modifiedBy;
	private Date											modifiedDate;
	private EventDeviceDetail					eventDeviceDetail;
	/**
	 * Defaults to false for new events; loaded events take it from the IsUploaded column, and
	 * SendThread flips it around each upload attempt.
	 */
	private Boolean										isUploaded				= false;
	/**
	 * volatile so that setDone(true) from another thread is seen by the run loop on its next
	 * check.
	 */
	private volatile boolean										done							= false;

	/**
	 * Set only by the type-and-work-type constructors or setEventConfig; run, fire,
	 * isSendImmediate, getInterval and the delegating setters need it non-null, while isEnabled
	 * returns false when it is null.
	 */
	private EventConfig								eventConfig;

	private Integer										serviceOrderPK;

	private Integer										workTypePK;

	// ======================================================
	// Constructor
	// ======================================================

	/**
	 * Create an event instance for the current device.
	 */
	private Event() {
		// Chained to by the public constructors so each new event carries the device id from
		// AppProperties.
		eventPK = null;
		deviceId = AppProperties.getInstance().getProperty("DeviceId");
	}

	/**
	 * Create a new Event with the specified details
	 * 
	 * @param cursor The cursor returned from a database select statement.
	 */
	public Event(Cursor cursor) {
		// Loads a stored event; eventConfig, workTypePK, serviceOrderPK and the device detail are
		// not read here, so the detail is fetched lazily by getEventDeviceDetail and a config must
		// be supplied through setEventConfig before fire.
		eventPK = Utils.toInteger(cursor, "EventPK");
		eventTypePK = Utils.toString(cursor, "EventTypePK");
		timestamp = Utils.toDate(cursor, "Timestamp");
		deviceId = Utils.toString(cursor, "DeviceId");
		technicianPK = Utils.toInteger(cursor, "TechnicianPK");
		serviceOrderTicketPK = Utils.toInteger(cursor, "ServiceOrderTicketPK");
		serviceOrderTicketLocationPK = Utils.toInteger(cursor, "ServiceOrderTicketLocationPK");
		latitude = Utils.toDouble(cursor, "Latitude");
		longitude = Utils.toDouble(cursor, "Longitude");
		accuracy = Utils.toDouble(cursor, "Accuracy");
		altitude = Utils.toDouble(cursor, "Altitude");
		bearing = Utils.toDouble(cursor, "Bearing");
		speed = Utils.toDouble(cursor, "Speed");
		time = Utils.toDate(cursor, "Time");
		provider = Utils.toString(cursor, "Provider");
		isUploaded = Utils.toBoolean(cursor, "IsUploaded");
		createdBy = Utils.toString(cursor, "CreatedBy");
		createDate = Utils.toDate(cursor, "CreateDate");
		modifiedBy = Utils.toString(cursor, "ModifiedBy");
		modifiedDate = Utils.toDate(cursor, "ModifiedDate");
	}

	/**
	 * Create a new Event instance with the specified details.
	 * 
	 * @param eventTypePK
	 * @param workTypePK
	 * @param technicianPK
	 */
	public Event(String eventTypePK, Integer workTypePK, Integer technicianPK) {
		this();
		this.eventTypePK = eventTypePK;
		this.technicianPK = technicianPK;
		this.workTypePK = workTypePK;
		// The config lookup is keyed on both the event type and the work type, so run and fire use
		// the settings for that pair.
		eventConfig = EventConfig.findByPK(eventTypePK, workTypePK);
	}

	/**
	 * Create a new Event instance with the specified details.
	 * 
	 * @param eventType
	 * @param workTypePK
	 * @param technicianPK
	 * @param serviceOrderPK
	 * @param serviceOrderTicketPK
	 */
	public Event(String eventType, Integer workTypePK, Integer technicianPK, Integer serviceOrderPK,
			Integer serviceOrderTicketPK) {
		// Each longer constructor delegates to the next shorter one and then adds its extra keys,
		// so all of them end in the private constructor.
		this(eventType, workTypePK, technicianPK);
		this.serviceOrderPK = serviceOrderPK;
		this.serviceOrderTicketPK = serviceOrderTicketPK;
	}

	/**
	 * Create a new Event instance with the specified details.
	 * 
	 * @param eventType
	 * @param workTypePK
	 * @param technicianPK
	 * @param serviceOrderPK
	 * @param serviceOrderTicketPK
	 * @param serviceOrderTicketLocationPK
	 */
	public Event(String eventType, Integer workTypePK, Integer technicianPK, Integer serviceOrderPK,
			Integer serviceOrderTicketPK, Integer serviceOrderTicketLocationPK) {
		this(eventType, workTypePK, technicianPK, serviceOrderPK, serviceOrderTicketPK);
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	/**
	 * Same as the three-argument overload with null passed as the location key; returns a list in
	 * every case, and the cursor is closed in finally even if row conversion throws.
	 */
	public static ArrayList<Event> findBySearch(Integer serviceOrderTicketPK, String eventTypePK) {
		Cursor cursor = null;
		ArrayList<Event> events = new ArrayList<Event>();
		try {
			cursor = DatabaseAdapter.getInstance().fetchEvents(serviceOrderTicketPK, null, eventTypePK);
			while (cursor.moveToNext()) {
				events.add(new Event(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return events;
	}

	public static ArrayList<Event> findBySearch(Integer serviceOrderTicketPK, Integer serviceOrderTicketLocationPK,
			String eventTypePK) {
		Cursor cursor = null;
		ArrayList<Event> events = new ArrayList<Event>();
		try {
			cursor = DatabaseAdapter.getInstance().fetchEvents(serviceOrderTicketPK, serviceOrderTicketLocationPK,
					eventTypePK);
			while (cursor.moveToNext()) {
				events.add(new Event(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return events;
	}

	public static ArrayList<Event> findByUploaded(Boolean isUploaded) {
		Cursor cursor = null;
		ArrayList<Event> events = new ArrayList<Event>();
		try {
			// SendThread calls this with false to collect every event still waiting for upload.
			cursor = DatabaseAdapter.getInstance().fetchEvents(isUploaded);
			while (cursor.moveToNext()) {
				events.add(new Event(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return events;
	}

	// ======================================================
	// Public Methods
	// ======================================================

	@Override
	public void run() {
		// Attaches a Looper to this worker thread; Looper.prepare may run only once per thread,
		// which holds because run executes once.
		Looper.prepare();
		// The same instance is reused on each pass, so every fire inserts a new row and overwrites
		// eventPK with the latest key.
		while (!done) {

			fire(EventManager.getInstance().getLocation());

			// Pause for specified interval.
			try {
				// The interval is in seconds, for example 30 gives 30 * 1000 = 30000 ms; the
				// product is int arithmetic, so an interval above 2147483 seconds would overflow.
				// An interrupt only cuts the sleep short and is logged, and the loop ends only
				// once done is true at the next check.
				Thread.sleep(eventConfig.getInterval() * 1000);
			} catch (InterruptedException e) {
				Log.d("PriusMobile", CLASSTAG + " run", e);
			}
		}
	}

	public void fire(Location location) {
		timestamp = new Date(System.currentTimeMillis());
		// With a null location the position fields keep whatever an earlier fire stored, or stay
		// null on the first pass.
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// Accuracy, bearing and speed are floats in Location and are widened to Double; time
			// is the fix's own epoch milliseconds, separate from timestamp.
			accuracy = new Double(location.getAccuracy());
			altitude = location.getAltitude();
			bearing = new Double(location.getBearing());
			speed = new Double(location.getSpeed());
			time = new Date(location.getTime());
			provider = location.getProvider();
		}

		if (TYPE_SMARTFLOW.equals(eventTypePK)) {
			try {
				// Work type 10 (AULV) reads its SmartFlow over Bluetooth, the others over USB.
				eventDeviceDetail = new EventDeviceDetail(Integer.valueOf(10).equals(workTypePK)
						? SmartFlowService.sendR() : SmartFlowUsbService.sendR());
			} catch (Throwable t) {
				// Catching Throwable means any device failure, Errors included, still yields a
				// stored event, with the failure recorded in the detail instead of a reading.
				eventDeviceDetail = new EventDeviceDetail(t);
			}
		} else if (TYPE_AQUAFLOW.equals(eventTypePK)) {
			try {
				eventDeviceDetail = new EventDeviceDetail(AquaFlowService.sendR());
				Log.d("AquaFlowService", "SendR Target Rate is " + eventDeviceDetail.getTargetRate());
			} catch (Throwable t) {
				eventDeviceDetail = new EventDeviceDetail(t);
			}
		} else if (TYPE_AQUAFLOW2.equals(eventTypePK)) {
			try {
				eventDeviceDetail = new EventDeviceDetail(AquaFlowService.sendQ());
				Log.d("AquaFlowService", "SendQ Target Rate is " + eventDeviceDetail.getTargetRate());
			} catch (Throwable t) {
				eventDeviceDetail = new EventDeviceDetail(t);
			}
		}
		// Insertion comes before notifying listeners, so listeners receive an event that already
		// has its key.
		insert();

		// Notify listeners
		EventManager.getInstance().notifyListeners(this);

		// Without immediate sending the row stays unsent until a later send, from this or another
		// event, picks it up.
		if (eventConfig.isSendImmediate()) {
			Log.d("PriusMobile", CLASSTAG + " isSendImmediate is true");
			send();
		} else {
			Log.d("PriusMobile", CLASSTAG + " isSendImmediate is false");
		}
	}

	public void insert() {
		Log.d("PriusMobile", "Event: Insert()");
		// The int cast keeps the low 32 bits of the returned key. The event row is written first
		// because the detail row needs its key; for non-device types the detail stays null and
		// only the event row is written.
		long pk = DatabaseAdapter.getInstance().insertEvent(this);
		eventPK = (int) pk;

		if (eventDeviceDetail != null) {
			eventDeviceDetail.setEventPK(eventPK);
			eventDeviceDetail.insert();
		}
	}

	public void update() {
		DatabaseAdapter.getInstance().updateEvent(this);
	}

	public void send() {
		SendThread t = new SendThread();
		t.start();
	}

	public Integer getEventPK() {
		return eventPK;
	}

	public void setEventPK(Integer eventPK) {
		this.eventPK = eventPK;
	}

	public String getEventTypePK() {
		return eventTypePK;
	}

	public void setEventTypePK(String eventTypePK) {
		this.eventTypePK = eventTypePK;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Integer getTechnicianPK() {
		return technicianPK;
	}

	public void setTechnicianPK(Integer technicianPK) {
		this.technicianPK = technicianPK;
	}

	public Integer getServiceOrderTicketPK() {
		return serviceOrderTicketPK;
	}

	public void setServiceOrderTicketPK(Integer serviceOrderTicketPK) {
		this.serviceOrderTicketPK = serviceOrderTicketPK;
	}

	public Integer getServiceOrderTicketLocationPK() {
		return serviceOrderTicketLocationPK;
	}

	public void setServiceOrderTicketLocationPK(Integer serviceOrderTicketLocationPK) {
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}

	public Double getAltitude() {
		return altitude;
	}

	public void setAltitude(Double altitude) {
		this.altitude = altitude;
	}

	public Double getBearing() {
		return bearing;
	}

	public void setBearing(Double bearing) {
		this.bearing = bearing;
	}

	public Double getSpeed() {
		return speed;
	}

	public void setSpeed(Double speed) {
		this.speed = speed;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public EventConfig getEventConfig() {
		return eventConfig;
	}

	public void setEventConfig(EventConfig eventConfig) {
		this.eventConfig = eventConfig;
	}

	public EventDeviceDetail getEventDeviceDetail() {
		// Loads the detail from the database on first request for a stored event; if none is found
		// it stays null and the lookup repeats on every call.
		if (eventDeviceDetail == null && eventPK != null) {
			eventDeviceDetail = EventDeviceDetail.findByPK(eventPK);
		}
		return eventDeviceDetail;
	}

	public void setEventDeviceDetail(EventDeviceDetail eventDeviceDetail) {
		this.eventDeviceDetail = eventDeviceDetail;
	}

	public Boolean isEnabled() {
		// Returns false when no config is attached, so loaded events read as disabled.
		boolean isEnabled = false;
		if (eventConfig != null) {
			isEnabled = eventConfig.isEnabled();
		}
		return isEnabled;
	}

	public void setIsEnabled(Boolean isEnabled) {
		eventConfig.setIsEnabled(isEnabled);
	}

	public boolean isSendImmediate() {
		return eventConfig.isSendImmediate();
	}

	public void setIsSendImmediate(Boolean isSendImmediate) {
		eventConfig.setIsSendImmediate(isSendImmediate);
	}

	public Integer getInterval() {
		return eventConfig.getInterval();
	}

	public void setInterval(Integer interval) {
		eventConfig.setInterval(interval);
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public Boolean isUploaded() {
		return isUploaded;
	}

	public void setIsUploaded(Boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();
		// EventPK is not written, only the data fields; org.json drops any key whose value is
		// null, so missing location or audit fields are left out rather than sent as null.
		o.put("EventTypePK", eventTypePK);
		o.put("Timestamp", Utils.toJSONDate(timestamp));
		o.put("DeviceId", deviceId);
		o.put("TechnicianPK", technicianPK);
		o.put("ServiceOrderTicketPK", serviceOrderTicketPK);
		o.put("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
		o.put("Latitude", latitude);
		o.put("Longitude", longitude);
		o.put("Accuracy", accuracy);
		o.put("Altitude", altitude);
		o.put("Bearing", bearing);
		o.put("Speed", speed);
		o.put("Time", Utils.toJSONDate(time));
		o.put("Provider", provider);
		o.put("CreatedBy", createdBy);
		o.put("CreateDate", Utils.toJSONDate(createDate));
		o.put("ModifiedBy", modifiedBy);
		o.put("ModifiedDate", Utils.toJSONDate(modifiedDate));

		// Uses the getter so a loaded event pulls its device detail from the database before it is
		// nested.
		if (getEventDeviceDetail() != null) {
			o.put("EventDeviceDetail", eventDeviceDetail.toJSONObject());
		}
		return o;
	}

	@Override
	public String toJSONString() throws JSONException {
		return this.toJSONObject().toString();
	}

	// ======================================================
	// Inner Classes
	// ======================================================

	private class SendThread extends Thread {
		@Override
		public void run() {
			Log.d("PriusMobile", CLASSTAG + " run start");
			// Events are marked uploaded before the call so that a SendThread querying after this
			// update does not pick the same rows; they are reset to unsent on a null response or a
			// non-zero result code, ready for the next attempt. The upload covers every unsent
			// event, not only the one that started the thread.
			ArrayList<Event> events = Event.findByUploaded(false);
			updateEvents(events, true);
			// call service
			SendEventsResponse sendEventsResponse = WSService.callSendEventsService(new SendEventsRequest(
					AppProperties.getInstance().getProperty("SecurityKey"), events));
			if (sendEventsResponse == null) {
				// failed to send so mark them as not being sent so that they
				// can be sent again
				updateEvents(events, false);
			} else if (sendEventsResponse != null) {
				if (sendEventsResponse.getResult().getCode() != 0) {
					// failed to send the events so mark them as not being sent
					// so that they can be sent again
					updateEvents(events, false);
				}
			}
			Log.d("PriusMobile", CLASSTAG + " run end");
		}

		/**
		 * Writes each event back one at a time; with an empty list nothing is written.
		 */
		private void updateEvents(ArrayList<Event> events, boolean isUploaded) {
			Iterator<Event> i = events.iterator();
			while (i.hasNext()) {
				Event event = i.next();
				event.setIsUploaded(isUploaded);
				event.update();
			}
		}
	}
}
