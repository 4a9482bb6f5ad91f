/*
 * Keeps the app's running location-driven events and its event listeners, backed by a Google Play
 * services client for fused location. The constructor starts connecting the client and records
 * itself as the instance that getInstance returns. trackEvent replaces any running event of the
 * same kind, then re-requests location updates at the shortest interval among the active events
 * before starting the new one. fireEvent fires a one-off event with the last known location and,
 * for endsite, stops running flow events. Listeners are held separately and called in registration
 * order by notifyListeners.
 */
package com.melrelia.android.events;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.melrelia.android.service.BluetoothService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class EventManager
implements LocationListener
{
	/**
	 * Set by the constructor, so getInstance returns null until a manager is created and the most
	 * recently constructed one after that.
	 */
	private static EventManager singleton = null;
	
	private static final String CLASSTAG = EventManager.class.getSimpleName();
	
	/**
	 * Events currently running, in start order; the lookup helpers scan it and getMinInterval
	 * reads every entry's interval.
	 */
	private final ArrayList<Event> events = new ArrayList<Event>();
	/**
	 * addEventListener refuses duplicates, so each listener gets each notification once.
	 */
	private final List<EventListener> listeners = new ArrayList<EventListener>();
	private final Context mContext;
	private GoogleApiClient mGoogleApiClient;
	
	public EventManager(Context context)
	{
		mContext = context;
		
		Log.d("PriusMobile", CLASSTAG + " EventManager");
		
		// Build GoogleApiClient
		buildGoogleApiClient();
		// connect() returns before the connection is made, so right after construction
		// isConnected() is false: fireEvent then fires without a location and trackEvent does
		// nothing.
		mGoogleApiClient.connect();
		
		singleton = this;
	}
	
	protected synchronized void buildGoogleApiClient()
	{
		mGoogleApiClient = new GoogleApiClient.Builder(mContext)
			.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
				{
					@Override
					public void onConnected(Bundle connectionHint)
					{
						Log.d("PriusMobile", CLASSTAG + " buildGoogleApiClient connected");
					}
					
					@Override
					public void onConnectionSuspended(int i)
					{
						Log.d("PriusMobile", CLASSTAG + " buildGoogleApiClient suspended");
					}
				})
			.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener()
				{
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult)
					{
						Log.d("PriusMobile", CLASSTAG + " buildGoogleApiClient connection failed ErrorCode=" +
								connectionResult.getErrorCode() + " ErrorMessage=" +
								connectionResult.getErrorMessage());
					}
				})
			.addApi(LocationServices.API)
			.build();
	}
	
	public static EventManager getInstance()
	{
		return singleton;
	}
	
	public synchronized void addEventListener(EventListener eventListener)
	{
		Log.d("PriusMobile", CLASSTAG + " addEventListener " + eventListener.getClass().getSimpleName());
		if (!listeners.contains(eventListener))
			listeners.add(eventListener);
		else
			Log.d("PriusMobile", CLASSTAG + " addEventListener " + eventListener.getClass().getSimpleName() + " already registered");
	}
	
	public synchronized void removeEventListener(EventListener eventListener)
	{
		Log.d("PriusMobile", CLASSTAG + " removeEventListener " + eventListener.getClass().getSimpleName());
		listeners.remove(eventListener);
	}
	
	/**
	 * Runs under the manager's lock, so listeners are called one at a time in registration order.
	 */
	public synchronized void notifyListeners(Event event)
	{
		Log.d("PriusMobile", CLASSTAG + " notifyListeners");
		Log.d("PriusMobile", CLASSTAG + " notifyListeners listeners=" + listeners.size());
		for (EventListener listener: listeners)
		{
			Log.d("PriusMobile", CLASSTAG + " notifyListeners notify " + listener.getClass().getSimpleName());
			listener.eventFired(event);
		}
	}
	
	public Location getLocation()
	{
		// Returns the fused provider's last known fix, which may be null; fireEvent only calls it
		// while the client is connected.
		return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
	}
	
	public Event fireEvent(String eventTypePK, Integer workTypePK, int technicianPK,
			Integer serviceOrderPK, Integer serviceOrderTicketPK, Integer serviceOrderTicketLocationPK)
	{
		Log.d("PriusMobile", CLASSTAG + " fireEvent");
		
		Event e = new Event(eventTypePK, workTypePK, technicianPK, serviceOrderPK, serviceOrderTicketPK, serviceOrderTicketLocationPK);
		if (e.isEnabled())
		{
			// With no connection the event is still fired, just with a null location.
			Location location = mGoogleApiClient.isConnected() ? getLocation() : null;
			e.fire(location);
		}
		// endsite should stop all existing Bluetooth events also
		Event smartFlowEvent = getSmartFlowEvent();
		// The lookups run for every event type, but only endsite acts on them; stopping smartflow
		// or aquaflow2 also stops the Bluetooth service, while plain aquaflow does not.
		if ("endsite".equals(eventTypePK) && smartFlowEvent != null)
		{
			stopEvent(smartFlowEvent);
			Intent intent = new Intent(mContext, BluetoothService.class);
			mContext.stopService(intent);
		}
		Event aquaFlowEvent = getAquaFlowEvent();
		if ("endsite".equals(eventTypePK) && aquaFlowEvent != null)
		{
			stopEvent(aquaFlowEvent);
		}
		Event aquaFlowTwoEvent = getAquaFlowTwoEvent();
		if ("endsite".equals(eventTypePK) && aquaFlowTwoEvent != null)
		{
			stopEvent(aquaFlowTwoEvent);
			Intent intent = new Intent(mContext, BluetoothService.class);
			mContext.stopService(intent);
		}
		return e;
	}
	
	public void trackEvent(String eventTypePK, Integer workTypePK, int technicianPK,
			Integer serviceOrderPK, Integer serviceOrderTicketPK, Integer serviceOrderTicketLocationPK)
	{
		// Without a connection nothing is stopped or started, so earlier events keep running.
		if (!mGoogleApiClient.isConnected())
		{
			Log.d("PriusMobile", CLASSTAG + " trackEvent GoogleApiClient is not connected");
			return;
		}
		if (eventTypePK.startsWith("track"))
		{
			// a track event replaces the current tracking event and, unless it is tracksite, the smartflow event
			stopEvent(getTrackingEvent());
			if (!"tracksite".equals(eventTypePK))
				stopEvent(getSmartFlowEvent());
		}
		else if ("smartflow".equals(eventTypePK))
		{
			stopEvent(getSmartFlowEvent());
		}
		else if ("aquaflow".equals(eventTypePK))
		{
			stopEvent(getAquaFlowEvent());
		}
		else if ("aquaflow2".equals(eventTypePK))
		{
			stopEvent(getAquaFlowTwoEvent());
		}
		// Events replaced above stay removed even if this new one is disabled and never started.
		Event event = new Event(eventTypePK, workTypePK, technicianPK, serviceOrderPK, serviceOrderTicketPK, serviceOrderTicketLocationPK);
		if (event.isEnabled())
		{
			Log.d("PriusMobile", CLASSTAG + " start starting listener " + event.getEventTypePK() + " (" + event.getInterval() + ")");
			// Dropping the old request first leaves only one active request for this listener at a
			// time.
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			LocationRequest locationRequest = new LocationRequest();
			// sets the interval in milliseconds at which you want location updates
			locationRequest.setInterval(getMinInterval(event.getInterval()) * 1000);
			// sets the fastest rate in milliseconds you want to receive location updates
			locationRequest.setFastestInterval(getMinInterval(event.getInterval()) * 1000);
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
			// Added only after the interval is computed; its own interval was already passed in as
			// the starting value.
			startEvent(event);
		}
	}
	
	/**
	 * Smallest of the given interval and every active event's interval; with no active events the
	 * given value comes back unchanged.
	 */
	private Integer getMinInterval(Integer interval)
	{
		Integer rv = interval;
		for (Event event: events)
			if (event.getInterval() < rv)
				rv = event.getInterval();
		return rv;
	}
	
	/**
	 * Marks every active event done, empties the list and cancels location updates; registered
	 * listeners are kept.
	 */
	public void stopEvents()
	{
		Log.d("PriusMobile", CLASSTAG + " stopEvents");
		
		for (Event event: events)
			event.setDone(true);
		events.clear();
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}
	
	private void startEvent(Event event)
	{
		if (event != null)
		{
			events.add(event);
			event.start();
		}
	}
	
	/**
	 * Null is ignored, so callers can pass a lookup result straight in.
	 */
	private void stopEvent(Event event)
	{
		if (event != null)
		{
			event.setDone(true);
			events.remove(event);
		}
	}
	
	/**
	 * If several events match, the last one in start order is returned, and null if none match;
	 * the three lookups below work the same way, each matching one exact type.
	 */
	private Event getTrackingEvent()
	{
		Event rv = null;
		
		for (Event event: events)
			if (event.getEventTypePK().startsWith("track"))
				rv = event;
		
		return rv;
	}
	
	private Event getSmartFlowEvent()
	{
		Event rv = null;
		
		for (Event event: events)
			if ("smartflow".equals(event.getEventTypePK()))
				rv = event;
		
		return rv;
	}
	
	private Event getAquaFlowEvent()
	{
		Event rv = null;
		
		for (Event event: events)
			if ("aquaflow".equals(event.getEventTypePK()))
				rv = event;
		
		return rv;
	}
	
	private Event getAquaFlowTwoEvent()
	{
		Event rv = null;
		
		for (Event event: events)
			if ("aquaflow2".equals(event.getEventTypePK()))
				rv = event;
		
		return rv;
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		Log.d("PriusMobile", CLASSTAG + " onLocationChanged");
	}
}
