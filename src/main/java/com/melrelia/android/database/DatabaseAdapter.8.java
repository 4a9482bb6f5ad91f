package com.melrelia.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.melrelia.android.events.Event;
import com.melrelia.android.events.EventDeviceDetail;
import com.melrelia.android.prius.ActionThreshold;
import com.melrelia.android.prius.EventConfig;
import com.melrelia.android.prius.FollowUp;
import com.melrelia.android.prius.FollowUpPriority;
import com.melrelia.android.prius.ItemEPA;
import com.melrelia.android.prius.Location;
import com.melrelia.android.prius.ServiceNumberType;
import com.melrelia.android.prius.SiteCondition;
import com.melrelia.android.prius.WindDirection;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Utils;

import java.util.Date;

/**
 * Reads and writes the app's tables through the single SQLiteDatabase in db. Each reference table
 * has a delete-all method, a single-row insert and fetch methods. Every returned Cursor belongs to
 * the caller, who must close it.
 */
public class DatabaseAdapter
{
	/**
	 * Must refer to an open database before any method runs, since every method dereferences it.
	 */
	private SQLiteDatabase db;
	
	/**
	 * The order of each column array fixes the column indexes of the cursors built from it.
	 * Callers that read by index depend on this order, so reordering or inserting names shifts
	 * those indexes.
	 */
	private static final String[] COLUMNS_DEFWINDDIRECTION = new String[] { "WindDirectionPK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFLOCATION = new String[] { "LocationPK", "LocationCode", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFSITECONDITION = new String[] { "SiteConditionPK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFFOLLOWUP = new String[] { "FollowUpPK", "WorkTypePK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFFOLLOWUPPRIORITY = new String[] { "FollowUpPriorityPK", "WorkTypePK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFSERVICENUMBERTYPE = new String[] { "ServiceNumberTypePK", "Description", "IsSOTicket", "IsActive" };
	private static final String[] COLUMNS_PERMITUSECATEGORYACTIONTHRESHOLD = new String[] { "PermitUseCategoryActionThresholdPK", "PermitUseCategoryPK", "Abreviation", "Description", "IsActive" };
	private static final String[] COLUMNS_ITEMEPA = new String[] { "ItemEPAPK", "ItemNumber", "EPANumber", "IsCleanWaterActRelevant" };
	/**
	 * EventTypePK together with WorkTypePK identifies a config row, and fetchEventConfig looks
	 * rows up by this pair.
	 */
	private static final String[] COLUMNS_EVENTCONFIG = new String[] { "EventTypePK", "WorkTypePK", "IsEnabled", "IsSendImmediate", "Interval" };
	
	/**
	* Delete wind directions
	*/
	public boolean deleteWindDirections()
	{
		// A null where clause removes every row. The result is true only if at least one row was
		// removed, so an already empty table gives false. The other delete-all methods follow the
		// same rule.
		int rv = db.delete("DefWindDirection", null, null);
		return (rv > 0);
	}
	
	/**
	* Insert a wind direction into the database
	* @param windDirection
	* @return rowid of inserted wind direction
	*/
	public long insertWindDirection(WindDirection windDirection)
	{
		ContentValues values = new ContentValues();
		values.put("WindDirectionPK", windDirection.getWindDirectionPK());
		values.put("Description", windDirection.getDescription());
		values.put("IsActive", windDirection.getIsActive());
		
		// SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written.
		// Callers of every insert method here should treat -1 as failure.
		long rv = db.insert("DefWindDirection", null, values);
		return rv;
	}
	
	/**
	* Return a Cursor over the wind direction matching windDirectionPK
	* @return Cursor over wind directions
	*/
	public Cursor fetchWindDirection(Integer windDirectionPK) throws SQLException
	{			
		// Integer.toString unboxes the key, so a null windDirectionPK throws NullPointerException.
		// The other single-key fetches that use Integer.toString behave the same way.
		Cursor cursor = db.query("DefWindDirection", COLUMNS_DEFWINDDIRECTION, "WindDirectionPK=?",
				new String[] { Integer.toString(windDirectionPK) }, null, null, null, null);
		return cursor;
	}
	
	/**
	* Return a Cursor over the list of all wind directions in the database
	* @return Cursor over all wind directions
	*/
	public Cursor fetchWindDirections()
	{			
		Cursor cursor = db.query("DefWindDirection", COLUMNS_DEFWINDDIRECTION, null, null, null, null, null);
		return cursor;
	}
	
	/**
	* Delete locations
	*/
	public boolean deleteLocations()
	{
		int rv = db.delete("DefLocation", null, null);
		return (rv > 0);
	}
	
	/**
	* Insert a location into the database
	* @param location
	* @return rowid of inserted location
	*/
	public long insertLocation(Location location)
	{
		ContentValues values = new ContentValues();
		values.put("LocationPK", location.getLocationPK());
		values.put("LocationCode", location.getLocationCode());
		values.put("Description", location.getDescription());
		values.put("IsActive", location.getIsActive());
		
		long rv = db.insert("DefLocation", null, values);
		return rv;
	}
	
	/**
	* Return a Cursor over the location matching locationPK
	* @return Cursor over locations
	*/
	public Cursor fetchLocation(Integer locationPK) throws SQLException
	{			
		Cursor cursor = db.query("DefLocation", COLUMNS_DEFLOCATION, "LocationPK=?",
				new String[] { Integer.toString(locationPK) }, null, null, null, null);
		return cursor;
	}
	
	/**
	* Return a Cursor over the list of all locations in the database
	* @return Cursor over all locations
	*/
	public Cursor fetchLocations()
	{			
		Cursor cursor = db.query("DefLocation", COLUMNS_DEFLOCATION, null, null, null, null, null);
		return cursor;
	}
	
	/**
	* Delete site conditions
	*/
	public boolean deleteSiteConditions()
	{
		int rv = db.delete("DefSiteCondition", null, null);
		return (rv > 0);
	}
	
	/**
	* Insert a site condition into the database
	* @param siteCondition
	* @return rowid of inserted site condition
	*/
	public long insertSiteCondition(SiteCondition siteCondition)
	{
		ContentValues values = new ContentValues();
		// SQLite column names are case-insensitive, so "siteConditionPK" fills the SiteConditionPK
		// column.
		values.put("siteConditionPK", siteCondition.getSiteConditionPK());
		values.put("Description", siteCondition.getDescription());
		values.put("IsActive", siteCondition.getIsActive());
		
		long rv = db.insert("DefSiteCondition", null, values);
		return rv;
	}
	
	/**
	* Return a Cursor over the site condition matching siteConditionPK
	* @return Cursor over site conditions
	*/
	public Cursor fetchSiteCondition(Integer siteConditionPK) throws SQLException
	{			
		// The lookup is by key, but the results are still ordered by Description, as in
		// fetchSiteConditions.
		Cursor cursor = db.query("DefSiteCondition", COLUMNS_DEFSITECONDITION, "SiteConditionPK=?",
				new String[] { Integer.toString(siteConditionPK) }, null, null, "Description", null);
		return cursor;
	}
	
	/**
	* Return a Cursor over the list of all site conditions in the database
	* @return Cursor over all site conditions
	*/
	public Cursor fetchSiteConditions()
	{			
		// Only site conditions are sorted, by Description. The other fetches return rows in no
		// guaranteed order.
		Cursor cursor = db.query("DefSiteCondition", COLUMNS_DEFSITECONDITION, null, null, null, null, "Description");
		return cursor;
	}
	
	/**
	* Delete follow ups
	*/
	public boolean deleteFollowUps()
	{
		int rv = db.delete("DefFollowUp", null, null);
		return (rv > 0);
	}
	
	/**
	* Insert a follow up into the database
	* @param followUp
	* @return rowid of inserted follow up
	*/
	public long insertFollowUp(FollowUp followUp)
	{
		ContentValues values = new ContentValues();
		// "followUpPK" and "workTypePK" match FollowUpPK and WorkTypePK because SQLite ignores
		// case in column names.
		values.put("followUpPK", followUp.getFollowUpPK());
		values.put("workTypePK", followUp.getWorkTypePK());
		values.put("Description", followUp.getDescription());
		values.put("IsActive", followUp.getIsActive());
		
		long rv = db.insert("DefFollowUp", null, values);
		return rv;
	}
	
	/**
	* Return a Cursor over the follow ups matching followUpPK
	* @return Cursor over follow ups
	*/
	public Cursor fetchFollowUp(Integer followUpPK) throws SQLException
	{			
		Cursor cursor = db.query("DefFollowUp", COLUMNS_DEFFOLLOWUP, 
								"FollowUpPK=?",	new String[] {Integer.toString(followUpPK)}, 
								null, null, null, null);
		return cursor;
	}
	
	/**
	* Return a Cursor over the follow ups matching workTypePK
	* @return Cursor over follow ups
	*/
	public Cursor fetchFollowUps(Integer workTypePK)
	{			
		// Rows whose WorkTypePK is NULL never match "=?", so this returns only rows for the given
		// work type. A null workTypePK throws on unboxing.
		Cursor cursor = db.query("DefFollowUp", COLUMNS_DEFFOLLOWUP, 
									"WorkTypePK=?",
									new String[] {Integer.toString(workTypePK)}, 
									null, null, null);
		return cursor;
	}
	
	/**
	* Delete follow up priorities
	*/
	public boolean deleteFollowUpPriorities()
	{
		int rv = db.delete("DefFollowUpPriority", null, null);
		return (rv > 0);
	}
	
	/**
	* Insert a follow up priority into the database
	* @param followUpPriority
	* @return rowid of inserted follow up priority
	*/
	public long insertFollowUpPriority(FollowUpPriority followUpPriority)
	{
		ContentValues values = new ContentValues();
		// Lower-case keys match the FollowUpPriorityPK and WorkTypePK columns because SQLite
		// ignores case in column names.
		values.put("followUpPriorityPK", followUpPriority.getFollowUpPriorityPK());
		values.put("workTypePK", followUpPriority.getWorkTypePK());
		values.put("Description", followUpPriority.getDescription());
		values.put("IsActive", followUpPriority.getIsActive());
		
		long rv = db.insert("DefFollowUpPriority", null, values);
		return rv;
	}
	
	/**
	* Return a Cursor over the follow up priorities matching followUpPriorityPK
	* @return Cursor over follow up priorities
	*/
	public Cursor fetchFollowUpPriority(Integer followUpPriorityPK) throws SQLException
	{			
		Cursor cursor = db.query("DefFollowUpPriority", COLUMNS_DEFFOLLOWUPPRIORITY, 
								"FollowUpPriorityPK=?",	new String[] {Integer.toString(followUpPriorityPK)}, 
								null, null, null, null);
		return cursor;
	}
	
	/**
	* Return a Cursor over the follow up priorities matching workTypePK
	* @return Cursor over follow up priorities
	*/
	public Cursor fetchFollowUpPriorities(Integer workTypePK)
	{			
		Cursor cursor = db.query("DefFollowUpPriority", COLUMNS_DEFFOLLOWUPPRIORITY, 
									"WorkTypePK=?",
									new String[] {Integer.toString(workTypePK)}, 
									null, null, null);
		return cursor;
	}
	
	/**
	* Delete service number types
	*/
	public boolean deleteServiceNumberTypes()
	{
		int rv = db.delete("DefServiceNumberType", null, null);
		return (rv > 0);
	}
	
	/**
	* Insert a service number type into the database
	* @param serviceNumberType
	* @return rowid of inserted service number type
	*/
	public long insertServiceNumberType(ServiceNumberType serviceNumberType)
	{
		ContentValues values = new ContentValues();
		values.put("ServiceNumberTypePK", serviceNumberType.getServiceNumberTypePK());
		values.put("Description", serviceNumberType.getDescription());
		values.put("IsSOTicket", serviceNumberType.getIsSOTicket());
		values.put("IsActive", serviceNumberType.getIsActive());
		
		long rv = db.insert("DefServiceNumberType", null, values);
		return rv;
	}
	
	/**
	* Return a Cursor over the service number type matching serviceNumberTypePK
	* @return Cursor over service number types
	*/
	public Cursor fetchServiceNumberType(Integer serviceNumberTypePK) throws SQLException
	{			
		// String.valueOf lets a null key bind as the text "null" instead of throwing.
		Cursor cursor = db.query("DefServiceNumberType", COLUMNS_DEFSERVICENUMBERTYPE, "ServiceNumberTypePK=?", 
				new String[] {String.valueOf(serviceNumberTypePK)}, null, null, null, null);
		return cursor;
	}
	
	/**
	* Return a Cursor over the service number types
	* @return Cursor over service number types
	*/
	public Cursor fetchServiceNumberTypes(Boolean isSOTicket)
	{			
		//If an SOTicket or ICL Number (non SOTicket) type is not specified, fetch all
		Cursor cursor = db.query("DefServiceNumberType", COLUMNS_DEFSERVICENUMBERTYPE, "(IsSOTicket =? OR ?='null')", 
				new String[] {String.valueOf(Utils.toDBBoolean(isSOTicket)), String.valueOf(Utils.toDBBoolean(isSOTicket))}, null, null, null);
		// The fetch-all branch of the query above is taken only when Utils.toDBBoolean yields a
		// null reference, which String.valueOf renders as "null". Any numeric result limits the
		// rows to that IsSOTicket value.
		return cursor;
	}
	
	/**
	* Delete permit use category action thresholds
	*/
	public boolean deletePermitUseCategoryActionThresholds()
	{
		int rv = db.delete("PermitUseCategoryActionThreshold", null, null);
		return (rv > 0);
	}
	
	/**
	* Insert a permit use category action threshold into the database
	* @param permitUseCategoryActionThreshold
	* @return rowid of inserted permit use category action threshold 
	*/
	public long insertPermitUseCategoryActionThreshold(ActionThreshold permitUseCategoryActionThreshold)
	{
		ContentValues values = new ContentValues();
		values.put("PermitUseCategoryActionThresholdPK", permitUseCategoryActionThreshold.getPermitUseCategoryActionThresholdPK());
		values.put("PermitUseCategoryPK", permitUseCategoryActionThreshold.getPermitUseCategoryPK());
		values.put("Abreviation", permitUseCategoryActionThreshold.getAbreviation());
		values.put("Description", permitUseCategoryActionThreshold.getDescription());
		values.put("IsActive", permitUseCategoryActionThreshold.getIsActive());
		
		long rv = db.insert("PermitUseCategoryActionThreshold", null, values);
		return rv;
	}
	
	/**
	* Return a Cursor over the permit use category action threshold matching permitUseCategoryActionThresholdPK
	* @return Cursor over permit use category action thresholds
	*/
	public Cursor fetchPermitUseCategoryActionThreshold(Integer permitUseCategoryActionThresholdPK) throws SQLException
	{			
		Cursor cursor = db.query("PermitUseCategoryActionThreshold", COLUMNS_PERMITUSECATEGORYACTIONTHRESHOLD, 
								"PermitUseCategoryActionThresholdPK=?",	
								new String[] {Integer.toString(permitUseCategoryActionThresholdPK)}, 
								null, null, null, null);
		return cursor;
	}
	
	/**
	* Return a Cursor over the permit use category action thresholds matching permitUseCategoryPK
	* @return Cursor over permit use category action thresholds, or null if permitUseCategoryPK is null
	*/
	public Cursor fetchPermitUseCategoryActionThresholds(Integer permitUseCategoryPK)
	{			
		// Stays null when permitUseCategoryPK is null, so callers must check for null before
		// reading the result.
		Cursor cursor = null;
		
		if (permitUseCategoryPK != null)
		{			
			cursor = db.query("PermitUseCategoryActionThreshold", COLUMNS_PERMITUSECATEGORYACTIONTHRESHOLD, 
					"PermitUseCategoryPK=?",
					new String[] {Integer.toString(permitUseCategoryPK)}, 
					null, null, null);
		}
		
		// A non-null key gives a cursor, possibly empty. A null key gives null instead of a
		// cursor.
		return cursor;
	}
	
	/**
	* Delete item EPAs
	*/
	public boolean deleteItemEPAs()
	{
		int rv = db.delete("ItemEPA", null, null);
		return (rv > 0);
	}
	
	/**
	* Insert a itemEPA into the database
	* @param itemEPA
	* @return rowid of inserted itemEPA
	*/
	public long insertItemEPA(ItemEPA itemEPA)
	{
		ContentValues values = new ContentValues();
		values.put("ItemEPAPK", itemEPA.getItemEPAPK());
		values.put("ItemNumber", itemEPA.getItemNumber());
		values.put("EPANumber", itemEPA.getEpaNumber());
		values.put("IsCleanWaterActRelevant", itemEPA.getIsCleanWaterActRelevant());
		
		long rv = db.insert("ItemEPA", null, values);
		return rv;
	}
	
	/**
	* Return a Cursor over the item EPAs matching ItemEPAPK
	* @return Cursor over item EPAs
	*/
	public Cursor fetchItemEPA(Integer itemEPAPK) throws SQLException
	{			
		Cursor cursor = db.query("ItemEPA", COLUMNS_ITEMEPA, "ItemEPAPK=?",	
								new String[] {Integer.toString(itemEPAPK)}, null, null, null, null);
		return cursor;
	}

	/**
	* Return a Cursor over the item EPAs matching ItemNumber
	* @return Cursor over item EPAs
	*/
	public Cursor fetchItemEPAByItemNumber(String itemNumber) throws SQLException 
	{			
		// itemNumber is bound as text, so it matches on the exact string stored in ItemNumber.
		Cursor cursor = db.query("ItemEPA", COLUMNS_ITEMEPA, "ItemNumber=?",	
								new String[] {itemNumber}, null, null, null, null);
		return cursor;
	}

	
	/**
	* Return a Cursor over the item EPAs in the database
	* @return Cursor over item EPAs
	*/
	public Cursor fetchItemEPAs()
	{			
		Cursor cursor = db.query("ItemEPA", COLUMNS_ITEMEPA, null, null, null, null, null);
		return cursor;
	}
	
	/**
	* Delete event configs
	*/
	public boolean deleteEventConfigs()
	{
		int rv = db.delete("EventConfig", null, null);
		return (rv > 0);
	}
	
	/**
	* Insert an event config into the database
	* @param eventConfig
	* @return rowid of inserted event config
	*/
	public long insertEventConfig(EventConfig eventConfig)
	{
		ContentValues values = new ContentValues();
		values.put("EventTypePK", eventConfig.getEventTypePK());
		values.put("WorkTypePK", eventConfig.getWorkTypePK());
		values.put("IsEnabled", eventConfig.getIsEnabled());
		values.put("IsSendImmediate", eventConfig.getIsSendImmediate());
		values.put("Interval", eventConfig.getInterval());
		
		long rv = db.insert("EventConfig", null, values);
		return rv;
	}
	
	/**
	* Return a Cursor over the event config matching EventTypePK and WorkTypePK
	* @return Cursor over event configs
	*/
	public Cursor fetchEventConfig(String eventTypePK, Integer workTypePK) throws SQLException
	{			
		// An EventConfig row with a NULL WorkTypePK is the default for its event type. A row
		// matching both keys takes precedence over it. When workTypePK is null, only the default
		// row is looked up.
		Cursor cursor = null;
		
		//First try and fetch an exact match		
		if (workTypePK != null)
		{
			cursor = db.query("EventConfig", COLUMNS_EVENTCONFIG, "EventTypePK =? AND WorkTypePK =?",
					new String[] {eventTypePK, Integer.toString(workTypePK)}, null, null, null, null);
		}
		
		//If there is no data, try and fetch based on EventTypePK with a WorkTypePK of null
		if (cursor == null || (cursor != null && cursor.getCount() < 1))
		{
			// IS NULL is required here because "WorkTypePK =?" never matches a NULL column in SQL.
			cursor = db.query("EventConfig", COLUMNS_EVENTCONFIG, "EventTypePK =? AND WorkTypePK IS NULL",
					new String[] {eventTypePK}, null, null, null, null);							
		}		
		
		// An empty cursor means neither a work-type-specific row nor a default row exists for
		// eventTypePK.
		return cursor;
	}
	
	/**
	* Return a Cursor over the event config in the database
	* @return Cursor over event configs
	*/
	public Cursor fetchEventConfigs()
	{			
		Cursor cursor = db.query("EventConfig", COLUMNS_EVENTCONFIG, null, null, null, null, null);
		return cursor;
	}
	
	/**
	* Insert an event into the database
	* @param event
	* @return rowid of inserted event
	*/
	public long insertEvent(Event event)
	{
		ContentValues values = new ContentValues();
		values.put("EventTypePK", event.getEventTypePK());
		values.put("DeviceId", event.getDeviceId());
		values.put("TechnicianPK", event.getTechnicianPK());
		values.put("ServiceOrderTicketPK", event.getServiceOrderTicketPK());
		values.put("ServiceOrderTicketLocationPK", event.getServiceOrderTicketLocationPK());
		// Timestamp and Time come from the event itself. CreateDate and ModifiedDate record when
		// the row was written on this device.
		values.put("Timestamp", Utils.toDBDate(event.getTimestamp()));
		values.put("Latitude", event.getLatitude());
		values.put("Longitude", event.getLongitude());
		values.put("Accuracy", event.getAccuracy());
		values.put("Altitude", event.getAltitude());
		values.put("Bearing", event.getBearing());
		values.put("Speed", event.getSpeed());
		values.put("Time", Utils.toDBDate(event.getTime()));
		values.put("Provider", event.getProvider());
		values.put("IsUploaded", Utils.toDBBoolean(event.isUploaded()));
		// Both audit names come from the "Username" app property at insert time. The Created and
		// Modified pairs use separate clock reads, so they can differ by a millisecond.
		values.put("CreatedBy", AppProperties.getInstance().getProperty("Username"));
		values.put("CreateDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
		values.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
		values.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
		
		long rv = db.insert("Event", null, values);
		return rv;
	}

	/**
	* Update an event in the database
	* @param event
	* @return true or false
	*/
	public boolean updateEvent(Event event) 
	{
		ContentValues values = new ContentValues();
		values.put("EventTypePK", event.getEventTypePK());
		values.put("DeviceId", event.getDeviceId());
		values.put("TechnicianPK", event.getTechnicianPK());
		values.put("ServiceOrderTicketPK", event.getServiceOrderTicketPK());
		values.put("ServiceOrderTicketLocationPK", event.getServiceOrderTicketLocationPK());
		values.put("Timestamp", Utils.toDBDate(event.getTimestamp()));
		values.put("Latitude", event.getLatitude());
		values.put("Longitude", event.getLongitude());
		values.put("IsUploaded", Utils.toDBBoolean(event.isUploaded()));		
		values.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
		values.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
		
		// Only the columns put above are rewritten. Accuracy, Altitude, Bearing, Speed, Time,
		// Provider and the Created fields keep their inserted values. The result is false when no
		// row has this EventPK.
		int rv = db.update("Event", values, "EventPK=?", new String[] { Integer.toString(event.getEventPK()) });
		return (rv > 0);
	}

	/**
	* Return a Cursor over the event matching eventPK
	* @return Cursor over an event
	*/
	public Cursor fetchEvent(Integer eventPK) throws SQLException
	{			
		Cursor cursor = db.query("Event", COLUMNS_EVENT,
				"EventPK=?",	new String[] {Integer.toString(eventPK)}, 
				null, null, null, null);
		return cursor;
	}

	/**
	* Return a Cursor over the events matching serviceOrderTicketPK, serviceOrderTicketLocationPK, and eventTypePK
	* @param serviceOrderTicketPK
	* @param serviceOrderTicketLocationPK 
	* @param eventTypePK
	* @return Cursor over events
	*/
	public Cursor fetchEvents(Integer serviceOrderTicketPK, Integer serviceOrderTicketLocationPK, String eventTypePK)
	{			
		// Each filter is skipped when its argument is null. String.valueOf turns a null reference
		// into the text "null", and the second placeholder then equals 'null'. For example,
		// fetchEvents(12, null, null) binds {"12","12","null","null","null","null"} and returns
		// every event for ticket 12, whatever its location or type. An eventTypePK whose text is
		// literally "null" is also treated as no filter.
		Cursor cursor = db.query("Event", COLUMNS_EVENT, 
									"(ServiceOrderTicketPK =? OR ?='null') AND (ServiceOrderTicketLocationPK =? OR ?='null') AND (EventTypePK =? OR  ?='null')",
									new String[] {String.valueOf(serviceOrderTicketPK), String.valueOf(serviceOrderTicketPK),
													String.valueOf(serviceOrderTicketLocationPK), String.valueOf(serviceOrderTicketLocationPK),
															String.valueOf(eventTypePK), String.valueOf(eventTypePK)},
									null, null, null);
		return cursor;
	}

	/**
	* Return a Cursor over the events matching isUploaded
	* @param isUploaded
	* @return Cursor over events
	*/
	public Cursor fetchEvents(Boolean isUploaded) 
	{			
		// The flag goes through Utils.toDBBoolean so it compares in the same encoding that
		// insertEvent writes to IsUploaded.
		Cursor cursor = db.query("Event", COLUMNS_EVENT, "IsUploaded =?", 
									new String[] {Integer.toString(Utils.toDBBoolean(isUploaded))},
									null, null, null);
		return cursor;
	}

	/**
	* Delete an event
	* @param event 
	*/
	public boolean deleteEvent(Event event)	
	{
		// Only the Event row is removed here. This method touches no EventDeviceDetail rows that
		// carry its EventPK.
		int rv = db.delete("Event", 
				"EventPK=?", 
				new String[] { Integer.toString(event.getEventPK()) });
	
		return (rv > 0);
	}

	/**
	* Delete events
	*/
	public boolean deleteEvents()
	{
		int rv = db.delete("Event", null, null);
		return (rv > 0);
	}

	/**
	* Insert an event device detail into the database
	* @param eventDeviceDetail
	* @return rowid of inserted event device detail
	*/
	public long insertEventDeviceDetail(EventDeviceDetail eventDeviceDetail)
	{
		ContentValues values = new ContentValues();
		// EventPK ties the detail to its Event row, and fetchEventDeviceDetail selects by this
		// column.
		values.put("EventPK", eventDeviceDetail.getEventPK());
		values.put("TargetRate", eventDeviceDetail.getTargetRate());
		values.put("ApplicationRate", eventDeviceDetail.getApplicationRate());
		values.put("Speed", eventDeviceDetail.getSpeed());
		values.put("Pressure", eventDeviceDetail.getPressure());
		values.put("FlowRate", eventDeviceDetail.getFlowRate());
		values.put("ActiveSwath", eventDeviceDetail.getActiveSwath());
		values.put("Mode", eventDeviceDetail.getMode());
		values.put("Status", eventDeviceDetail.getStatus());
		values.put("Hour", eventDeviceDetail.getHour());
		values.put("Time", eventDeviceDetail.getTime());
		values.put("Tank", eventDeviceDetail.getTank());
		values.put("TotalFlowResult", eventDeviceDetail.getTotalFlowResult());
		values.put("AreaResult", eventDeviceDetail.getAreaResult());
		values.put("DistanceResult", eventDeviceDetail.getDistanceResult());
		values.put("TargetApplicationRate1", eventDeviceDetail.getTargetApplicationRate1());
		values.put("TargetApplicationRate2", eventDeviceDetail.getTargetApplicationRate2());
		values.put("TargetApplicationRate3", eventDeviceDetail.getTargetApplicationRate3());
		values.put("MaxSpeed", eventDeviceDetail.getMaxSpeed());
		values.put("MinSpeed", eventDeviceDetail.getMinSpeed());
		values.put("SpeedCalNumber", eventDeviceDetail.getSpeedCalNumber());
		values.put("FlowmeterCalNumber", eventDeviceDetail.getFlowmeterCalNumber());
		values.put("Width", eventDeviceDetail.getWidth());
		values.put("ContinuousSpeed", eventDeviceDetail.getContinuousSpeed());
		values.put("SystemUnits", eventDeviceDetail.getSystemUnits());
		values.put("RegulatorConstant", eventDeviceDetail.getRegulatorConstant());
		values.put("Threshold", eventDeviceDetail.getThreshold());
		values.put("BoomFlags", eventDeviceDetail.getBoomFlags());
		values.put("Volume1", eventDeviceDetail.getVolume1());
		values.put("Volume2", eventDeviceDetail.getVolume2());
		values.put("Area1", eventDeviceDetail.getArea1());
		values.put("Area2", eventDeviceDetail.getArea2());
		values.put("ErrorCode", eventDeviceDetail.getErrorCode());
		values.put("ErrorMessage", eventDeviceDetail.getErrorMessage());
		values.put("CreatedBy", AppProperties.getInstance().getProperty("Username"));
		values.put("CreateDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
		values.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
		values.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
		
		long rv = db.insert("EventDeviceDetail", null, values);
		return rv;
	}

	/**
	* Return a Cursor over the list of event device details
	* @param eventPK
	* @return Cursor over event device details
	*/
	public Cursor fetchEventDeviceDetail(Integer eventPK) throws SQLException
	{			
		// An event may have several detail rows, and all of them are returned.
		Cursor cursor = db.query("EventDeviceDetail", COLUMNS_EVENTDEVICEDETAIL, "EventPK=?", 
				new String[] {Integer.toString(eventPK)}, null, null, null, null);
		return cursor;
	}

	/**
	* Delete event device details
	*/
	public boolean deleteEventDeviceDetail()
	{
		// This removes the device details of every event, not just one.
		int rv = db.delete("EventDeviceDetail", null, null);
		return (rv > 0);
	}

	/**
	* Insert an error into the database
	* @param error object
	* @return rowid of inserted error
	*/
	public long insertError(com.melrelia.android.errors.Error error)
	{
		ContentValues values = new ContentValues();
		// Error rows record only their creator and creation time. Nothing here ever writes
		// Modified fields for them.
		values.put("Timestamp", Utils.toDBDate(error.getTimestamp()));
		values.put("TechnicianPK", error.getTechnicianPK());
		values.put("DeviceId", error.getDeviceId());
		values.put("Exception", error.getException());
		values.put("Message", error.getMessage());
		values.put("StackTrace", error.getStackTrace());
		values.put("IsUploaded", Utils.toDBBoolean(error.isUploaded()));
		values.put("CreatedBy", AppProperties.getInstance().getProperty("Username"));
		values.put("CreateDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
		
		long rv = db.insert("Error", null, values);
		return rv;
	}

}
