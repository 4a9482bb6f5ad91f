/*
 * Holds one service order ticket as a flat record of many nullable fields and moves it between
 * three forms: a row of the local database read through a Cursor, a JSONObject, and the Java
 * object itself. Static finders get a cursor from the DatabaseAdapter singleton, build tickets
 * from its rows and then close it, while insert and update hand the whole object back to the same
 * adapter. Related lookup records and the list of ticket locations are fetched lazily by their key
 * fields on first access, then cached in package-private fields until replaced. validate collects
 * user-facing errors tied to views of the given Activity. calculateOnTheJobMinutes derives the
 * minutes worked from the job timestamps or, when one is missing, from the first recorded start
 * event.
 */
package com.melrelia.android.prius;

import android.app.Activity;
import android.database.Cursor;

import com.melrelia.android.R;
import com.melrelia.android.activity.Ticket;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.events.Event;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONable is met through toJSONObject and toJSONString, whose key names match those the JSON
 * constructor reads, so a ticket written out can be read back in; the upload flag is the one field
 * that neither the JSON constructor nor toJSONObject handles.
 */
public class SOTicket implements JSONable
{
	/**
	 * Known job status texts. getSOTLCompletedCount compares location statuses against the same
	 * text as JOBSTATUS_NOTSTARTED but writes the literal itself, so the two must stay equal for
	 * that count to keep its meaning.
	 */
	public static final String JOBSTATUS_COMPLETE = "Completed";
	public static final String JOBSTATUS_INCOMPLETE = "Incomplete";
	public static final String JOBSTATUS_NOTSTARTED = "NotStarted";
	
	/**
	 * Starts as false, and tickets built from JSON keep that value because the JSON constructor
	 * never assigns it; the cursor constructor overwrites it from the IsUploaded column.
	 */
	private Boolean isUploaded = false;
	/**
	 * Primary key of the ticket. Besides identifying the row, it keys the location lookup in
	 * getSOTLocations, the product summaries and the start events that calculateOnTheJobMinutes
	 * searches.
	 */
	private Integer serviceOrderTicketPK;
    private Integer serviceOrderPK;
    private Integer workTypePK;
    private Integer technicianPK;
    private Integer secondaryTechnicianPK;
    private Date serviceDate;
    private Integer facilityPK;
    private Integer regionPK;
    private String serviceOrderNumber;
    private String customerSite;
    private String customerSiteName;
    /**
     * Derived value: calculateOnTheJobMinutes overwrites whatever was loaded or set here, and the
     * result is stored and serialized like any other field.
     */
    private Integer onTheJobMinutes;
    /**
     * Start and end of the job; validate requires both, and together they drive
     * calculateOnTheJobMinutes.
     */
    private Date jobTimeStamp;
    private Date jobTimeStampEnd;
    private String primaryLicenseeFirstName;
    private String primaryLicenseeLastName;
    private String primaryLicenseName;
    private String primaryLicenseNo;
    private Date primaryLicenseExpirationDate;
    private String secondaryLicenseeFirstName;
    private String secondaryLicenseeLastName;
    private String secondaryLicenseName;
    private String secondaryLicenseNo;
    private Date secondaryLicenseExpirationDate;
    private Date heliNotifyCustDate;
    private String heliNotifyCustInitials;
    private Date heliNotifyFAADate;
    private String heliNotifyFAAInitials;
    private Date heliNotifyPoliceDate;
    private String heliNotifyPoliceInitials;
    private Date heliNotifyMediaDate;
    private String heliNotifyMediaInitials;
    private Double sequence;
    private String customerNumber;
    private String customerName;
    private String customerAddress;
    private String customerCity;
    private String customerState;
    private String customerZip;
    private Double customerAddressLongitude;
    private Double customerAddressLatitude;
    private Integer serviceKitPK;
    private Double allocatedQuantity;
    private String allocatedQuantityUnitOfMeasure;
    private Date flightTimeStart;
    private Date flightTimeEnd;
    private Date sprayTimeStart;
    private Date sprayTimeEnd;
    private Double delayMilesStart;
    private Double delayMilesEnd;
    private Date delayTimeStart;
    private Date delayTimeEnd;
    private Double smartFlow;
    private Double pickupPointLongitude;
    private Double pickupPointLatitude;
    /**
     * validate accepts -20 to 120 inclusive and reports null separately as missing.
     */
    private Integer temperature;
    /**
     * Key behind getPrecipitation; like the other key fields here, it is read back only when the
     * matching getter finds its cache empty.
     */
    private Integer precipitationPK;
    private Integer precipitationPercentagePK;
    private Integer windPK;
    private Integer windVelocity;
    private Integer windDirectionPK;
    private Double remaining;
    private Integer serviceOrderStatusPK;
    private String comments;
    private String location;
    private String instruction;
    private String endangeredSpeciesInstruction;
    private Boolean isApproved;
    private Integer swathWidth;
    private Double deviceMileage;
    private Double deviceUsedQuantity;
    private Boolean isLandingRateRequired;
    private Integer landingRateCount;
    private Double technicianReportedUnits;
    private Double technicianReportedFixedPrice;
    private Double unitsPerformed;
    private String unitsPerformedUoM;
    private Boolean isChemical;
    private Boolean isBackpack;
    private Boolean isHelicopter;
    private String geoTabDeviceName;
    private String geoTabSerialNo;
    /**
     * Kept as free text; nothing in this class checks it against the JOBSTATUS constants.
     */
    private String jobStatus;
    private String customerPermitNumber;
    private Integer exactWindVelocity;
    private String serviceRequestNumber;
    private Date serviceRequestDate;
    private String supervisorFirstName;
    private String supervisorLastName;
    private String supervisorPhoneNo;
    private String hotlineName;
    private String hotlinePhone;
    /**
     * Gate for validate's service-request checks, which run only when this is non-null and the
     * ticket's service kit has its service-number flag set; it also keys getServiceNumberType.
     */
    private Integer serviceNumberTypePK;
    private Boolean isEndangeredSpecies;
    private String modifiedBy;
    private Date modifiedDate;
    
	/**
	 * Lazily loaded objects for the key fields above. Each stays null until its getter runs, and
	 * package-private access lets classes in this package read or set them without going through
	 * those getters.
	 */
	Precipitation precipitation;
	PrecipitationPercentage precipitationPercentage;
	ServiceKit serviceKit;
	WindVelocity wind;
	WindDirection windDirection;
	ServiceNumberType serviceNumberType;
    
    /**
     * Cached result of getSOTLocations, or whatever setSOTLocations stored; null means not loaded
     * yet.
     */
    ArrayList<SOTLocation> sotLocations;
    

    /**
     * Private, so it is reached only through findByPK and findBySearch, which position the cursor
     * on a row first. It reads the current row by column name with one Utils converter per field
     * type and neither moves nor closes the cursor, leaving that to the caller.
     */
    private SOTicket(Cursor cursor) 
    {
    	serviceOrderTicketPK = Utils.toInteger(cursor, "ServiceOrderTicketPK");
    	serviceOrderPK = Utils.toInteger(cursor, "ServiceOrderPK");
    	workTypePK = Utils.toInteger(cursor, "WorkTypePK");
    	technicianPK = Utils.toInteger(cursor, "TechnicianPK");
    	secondaryTechnicianPK = Utils.toInteger(cursor, "SecondaryTechnicianPK");
    	serviceDate = Utils.toDate(cursor, "ServiceDate");
    	facilityPK = Utils.toInteger(cursor, "FacilityPK");
    	regionPK = Utils.toInteger(cursor, "RegionPK");
    	serviceOrderNumber = Utils.toString(cursor, "ServiceOrderNumber");
    	customerSite = Utils.toString(cursor, "CustomerSite");
    	customerSiteName = Utils.toString(cursor, "CustomerSiteName");
    	onTheJobMinutes = Utils.toInteger(cursor, "OnTheJobMinutes");
    	jobTimeStamp = Utils.toDate(cursor, "JobTimeStamp");
    	jobTimeStampEnd = Utils.toDate(cursor, "JobTimeStampEnd");
    	primaryLicenseeFirstName = Utils.toString(cursor, "PrimaryLicenseeFirstName");
    	primaryLicenseeLastName = Utils.toString(cursor, "PrimaryLicenseeLastName");
    	primaryLicenseName = Utils.toString(cursor, "PrimaryLicenseName");
    	primaryLicenseNo = Utils.toString(cursor, "PrimaryLicenseNo");
    	primaryLicenseExpirationDate = Utils.toDate(cursor, "PrimaryLicenseExpirationDate");
    	secondaryLicenseeFirstName = Utils.toString(cursor, "SecondaryLicenseeFirstName");
    	secondaryLicenseeLastName = Utils.toString(cursor, "SecondaryLicenseeLastName");
    	secondaryLicenseName = Utils.toString(cursor, "SecondaryLicenseName");
    	secondaryLicenseNo = Utils.toString(cursor, "SecondaryLicenseNo");
    	secondaryLicenseExpirationDate = Utils.toDate(cursor, "SecondaryLicenseExpirationDate");
    	heliNotifyCustDate = Utils.toDate(cursor, "HeliNotifyCustDate");
    	heliNotifyCustInitials = Utils.toString(cursor, "HeliNotifyCustInitials");
    	heliNotifyFAADate = Utils.toDate(cursor, "HeliNotifyFAADate");
    	heliNotifyFAAInitials = Utils.toString(cursor, "HeliNotifyFAAInitials");
    	heliNotifyPoliceDate = Utils.toDate(cursor, "HeliNotifyPoliceDate");
    	heliNotifyPoliceInitials = Utils.toString(cursor, "HeliNotifyPoliceInitials");
    	heliNotifyMediaDate = Utils.toDate(cursor, "HeliNotifyMediaDate");
    	heliNotifyMediaInitials = Utils.toString(cursor, "HeliNotifyMediaInitials");
    	sequence = Utils.toDouble(cursor, "Sequence");
    	customerNumber = Utils.toString(cursor, "CustomerNumber");
    	customerName = Utils.toString(cursor, "CustomerName");
    	customerAddress = Utils.toString(cursor, "CustomerAddress");
    	customerCity = Utils.toString(cursor, "CustomerCity");
    	customerState = Utils.toString(cursor, "CustomerState");
    	customerZip = Utils.toString(cursor, "CustomerZip");
    	customerAddressLongitude = Utils.toDouble(cursor, "CustomerAddressLongitude");
    	customerAddressLatitude = Utils.toDouble(cursor, "CustomerAddressLatitude");
    	serviceKitPK = Utils.toInteger(cursor, "ServiceKitPK");
    	allocatedQuantity = Utils.toDouble(cursor, "AllocatedQuantity");
    	allocatedQuantityUnitOfMeasure = Utils.toString(cursor, "AllocatedQuantityUnitOfMeasure");
    	flightTimeStart = Utils.toDate(cursor, "FlightTimeStart");
    	flightTimeEnd = Utils.toDate(cursor, "FlightTimeEnd");
    	sprayTimeStart = Utils.toDate(cursor, "SprayTimeStart");
    	sprayTimeEnd = Utils.toDate(cursor, "SprayTimeEnd");
    	delayMilesStart = Utils.toDouble(cursor, "DelayMilesStart");
    	delayMilesEnd = Utils.toDouble(cursor, "DelayMilesEnd");
    	delayTimeStart = Utils.toDate(cursor, "DelayTimeStart");
    	delayTimeEnd = Utils.toDate(cursor, "DelayTimeEnd");
    	smartFlow = Utils.toDouble(cursor, "SmartFlow");
    	pickupPointLongitude = Utils.toDouble(cursor, "PickupPointLongitude");
    	pickupPointLatitude = Utils.toDouble(cursor, "PickupPointLatitude");
    	temperature = Utils.toInteger(cursor, "Temperature");
    	// The local columns for precipitation, precipitation percentage and wind carry no PK
    	// suffix, while the JSON constructor and toJSONObject use PrecipitationPK,
    	// PrecipitationPercentagePK and WindPK, so renaming any of these keys has to keep both
    	// naming schemes in line.
    	precipitationPK = Utils.toInteger(cursor, "Precipitation");
    	precipitationPercentagePK = Utils.toInteger(cursor, "PrecipitationPercentage");
    	windPK = Utils.toInteger(cursor, "Wind");
    	windVelocity = Utils.toInteger(cursor, "WindVelocity");
    	windDirectionPK = Utils.toInteger(cursor, "WindDirectionPK");
    	remaining = Utils.toDouble(cursor, "Remaining");
    	serviceOrderStatusPK = Utils.toInteger(cursor, "ServiceOrderStatusPK");
    	comments = Utils.toString(cursor, "Comments");
    	location = Utils.toString(cursor, "Location");
    	instruction = Utils.toString(cursor, "Instruction");
    	endangeredSpeciesInstruction = Utils.toString(cursor, "EndangeredSpeciesInstruction");
    	isApproved = Utils.toBoolean(cursor, "IsApproved");
    	swathWidth = Utils.toInteger(cursor, "SwathWidth");
    	deviceMileage = Utils.toDouble(cursor, "DeviceMileage");
    	deviceUsedQuantity = Utils.toDouble(cursor, "DeviceUsedQuantity");
    	isLandingRateRequired = Utils.toBoolean(cursor, "IsLandingRateRequired");
    	landingRateCount = Utils.toInteger(cursor, "LandingRateCount");
    	technicianReportedUnits = Utils.toDouble(cursor, "TechnicianReportedUnits");
    	technicianReportedFixedPrice = Utils.toDouble(cursor, "TechnicianReportedFixedPrice");
    	unitsPerformed = Utils.toDouble(cursor, "UnitsPerformed");
    	unitsPerformedUoM = Utils.toString(cursor, "UnitsPerformedUoM");
    	isChemical = Utils.toBoolean(cursor, "IsChemical");
    	isBackpack = Utils.toBoolean(cursor, "IsBackpack");
    	isHelicopter = Utils.toBoolean(cursor, "IsHelicopter");
    	geoTabDeviceName = Utils.toString(cursor, "GeoTabDeviceName");
    	geoTabSerialNo = Utils.toString(cursor, "GeoTabSerialNo");
    	jobStatus = Utils.toString(cursor, "JobStatus");		
    	customerPermitNumber = Utils.toString(cursor, "CustomerPermitNumber");
    	exactWindVelocity = Utils.toInteger(cursor, "ExactWindVelocity");
    	serviceRequestNumber = Utils.toString(cursor, "ServiceRequestNumber");
    	serviceRequestDate = Utils.toDate(cursor, "ServiceRequestDate");
    	supervisorFirstName = Utils.toString(cursor, "SupervisorFirstName");
    	supervisorLastName = Utils.toString(cursor, "SupervisorLastName");
    	supervisorPhoneNo = Utils.toString(cursor, "SupervisorPhoneNo");
    	hotlineName = Utils.toString(cursor, "HotlineName");
    	hotlinePhone = Utils.toString(cursor, "HotlinePhone");
    	serviceNumberTypePK = Utils.toInteger(cursor, "ServiceNumberTypePK");
    	isEndangeredSpecies = Utils.toBoolean(cursor, "IsEndangeredSpecies");    	
    	modifiedBy = Utils.toString(cursor, "ModifiedBy");
    	modifiedDate = Utils.toDate(cursor, "ModifiedDate");
    	// Read only here; the JSON path has no counterpart, so this is the one way a ticket's
    	// upload state is restored.
    	isUploaded = Utils.toBoolean(cursor, "IsUploaded");    	
	}

    /**
     * Rebuilds a ticket from JSON using the same keys toJSONObject writes. isUploaded keeps its
     * default of false and every lazy cache starts empty, so related objects are fetched from the
     * local database on demand, not taken from the JSON.
     */
    public SOTicket(JSONObject json) throws JSONException {
    	serviceOrderTicketPK = Utils.toInteger(json, "ServiceOrderTicketPK");
    	serviceOrderPK = Utils.toInteger(json, "ServiceOrderPK");
    	workTypePK = Utils.toInteger(json, "WorkTypePK");
    	technicianPK = Utils.toInteger(json, "TechnicianPK");
    	secondaryTechnicianPK = Utils.toInteger(json, "SecondaryTechnicianPK");
    	serviceDate = Utils.toDate(json, "ServiceDate");
    	facilityPK = Utils.toInteger(json, "FacilityPK");
    	regionPK = Utils.toInteger(json, "RegionPK");
    	serviceOrderNumber = Utils.toString(json, "ServiceOrderNumber");
    	customerSite = Utils.toString(json, "CustomerSite");
    	customerSiteName = Utils.toString(json, "CustomerSiteName");
    	onTheJobMinutes = Utils.toInteger(json, "OnTheJobMinutes");
    	jobTimeStamp = Utils.toDate(json, "JobTimeStamp");
    	jobTimeStampEnd = Utils.toDate(json, "JobTimeStampEnd");
    	primaryLicenseeFirstName = Utils.toString(json, "PrimaryLicenseeFirstName");
    	primaryLicenseeLastName = Utils.toString(json, "PrimaryLicenseeLastName");
    	primaryLicenseName = Utils.toString(json, "PrimaryLicenseName");
    	primaryLicenseNo = Utils.toString(json, "PrimaryLicenseNo");
    	primaryLicenseExpirationDate = Utils.toDate(json, "PrimaryLicenseExpirationDate");
    	secondaryLicenseeFirstName = Utils.toString(json, "SecondaryLicenseeFirstName");
    	secondaryLicenseeLastName = Utils.toString(json, "SecondaryLicenseeLastName");
    	secondaryLicenseName = Utils.toString(json, "SecondaryLicenseName");
    	secondaryLicenseNo = Utils.toString(json, "SecondaryLicenseNo");
    	secondaryLicenseExpirationDate = Utils.toDate(json, "SecondaryLicenseExpirationDate");
    	heliNotifyCustDate = Utils.toDate(json, "HeliNotifyCustDate");
    	heliNotifyCustInitials = Utils.toString(json, "HeliNotifyCustInitials");
    	heliNotifyFAADate = Utils.toDate(json, "HeliNotifyFAADate");
    	heliNotifyFAAInitials = Utils.toString(json, "HeliNotifyFAAInitials");
    	heliNotifyPoliceDate = Utils.toDate(json, "HeliNotifyPoliceDate");
    	heliNotifyPoliceInitials = Utils.toString(json, "HeliNotifyPoliceInitials");
    	heliNotifyMediaDate = Utils.toDate(json, "HeliNotifyMediaDate");
    	heliNotifyMediaInitials = Utils.toString(json, "HeliNotifyMediaInitials");
    	sequence = Utils.toDouble(json, "Sequence");
    	customerNumber = Utils.toString(json, "CustomerNumber");
    	customerName = Utils.toString(json, "CustomerName");
    	customerAddress = Utils.toString(json, "CustomerAddress");
    	customerCity = Utils.toString(json, "CustomerCity");
    	customerState = Utils.toString(json, "CustomerState");
    	customerZip = Utils.toString(json, "CustomerZip");
    	customerAddressLongitude = Utils.toDouble(json, "CustomerAddressLongitude");
    	customerAddressLatitude = Utils.toDouble(json, "CustomerAddressLatitude");
    	serviceKitPK = Utils.toInteger(json, "ServiceKitPK");
    	allocatedQuantity = Utils.toDouble(json, "AllocatedQuantity");
    	allocatedQuantityUnitOfMeasure = Utils.toString(json, "AllocatedQuantityUnitOfMeasure");
    	flightTimeStart = Utils.toDate(json, "FlightTimeStart");
    	flightTimeEnd = Utils.toDate(json, "FlightTimeEnd");
    	sprayTimeStart = Utils.toDate(json, "SprayTimeStart");
    	sprayTimeEnd = Utils.toDate(json, "SprayTimeEnd");
    	delayMilesStart = Utils.toDouble(json, "DelayMilesStart");
    	delayMilesEnd = Utils.toDouble(json, "DelayMilesEnd");
    	delayTimeStart = Utils.toDate(json, "DelayTimeStart");
    	delayTimeEnd = Utils.toDate(json, "DelayTimeEnd");
    	smartFlow = Utils.toDouble(json, "SmartFlow");
    	pickupPointLongitude = Utils.toDouble(json, "PickupPointLongitude");
    	pickupPointLatitude = Utils.toDouble(json, "PickupPointLatitude");
    	temperature = Utils.toInteger(json, "Temperature");
    	// JSON keys for these three values keep the PK suffix, unlike the cursor columns read
    	// above.
    	precipitationPK = Utils.toInteger(json, "PrecipitationPK");
    	precipitationPercentagePK = Utils.toInteger(json, "PrecipitationPercentagePK");
    	windPK = Utils.toInteger(json, "WindPK");
    	windVelocity = Utils.toInteger(json, "WindVelocity");
    	windDirectionPK = Utils.toInteger(json, "WindDirectionPK");
    	remaining = Utils.toDouble(json, "Remaining");
    	serviceOrderStatusPK = Utils.toInteger(json, "ServiceOrderStatusPK");
    	comments = Utils.toString(json, "Comments");
    	location = Utils.toString(json, "Location");
    	instruction = Utils.toString(json, "Instruction");
    	endangeredSpeciesInstruction = Utils.toString(json, "EndangeredSpeciesInstruction");
    	isApproved = Utils.toBoolean(json, "IsApproved");
    	swathWidth = Utils.toInteger(json, "SwathWidth");
    	deviceMileage = Utils.toDouble(json, "DeviceMileage");
    	deviceUsedQuantity = Utils.toDouble(json, "DeviceUsedQuantity");
    	isLandingRateRequired = Utils.toBoolean(json, "IsLandingRateRequired");
    	landingRateCount = Utils.toInteger(json, "LandingRateCount");
    	technicianReportedUnits = Utils.toDouble(json, "TechnicianReportedUnits");
    	technicianReportedFixedPrice = Utils.toDouble(json, "TechnicianReportedFixedPrice");
    	unitsPerformed = Utils.toDouble(json, "UnitsPerformed");
    	unitsPerformedUoM = Utils.toString(json, "UnitsPerformedUoM");
    	isChemical = Utils.toBoolean(json, "IsChemical");
    	isBackpack = Utils.toBoolean(json, "IsBackpack");
    	isHelicopter = Utils.toBoolean(json, "IsHelicopter");
    	geoTabDeviceName = Utils.toString(json, "GeoTabDeviceName");
    	geoTabSerialNo = Utils.toString(json, "GeoTabSerialNo");
    	jobStatus = Utils.toString(json, "JobStatus");		
    	customerPermitNumber = Utils.toString(json, "CustomerPermitNumber");
    	exactWindVelocity = Utils.toInteger(json, "ExactWindVelocity");
    	serviceRequestNumber = Utils.toString(json, "ServiceRequestNumber");
    	serviceRequestDate = Utils.toDate(json, "ServiceRequestDate");
    	supervisorFirstName = Utils.toString(json, "SupervisorFirstName");
    	supervisorLastName = Utils.toString(json, "SupervisorLastName");
    	supervisorPhoneNo = Utils.toString(json, "SupervisorPhoneNo");
    	hotlineName = Utils.toString(json, "HotlineName");
    	hotlinePhone = Utils.toString(json, "HotlinePhone");
    	serviceNumberTypePK = Utils.toInteger(json, "ServiceNumberTypePK");
    	isEndangeredSpecies = Utils.toBoolean(json, "IsEndangeredSpecies");    	
    	modifiedBy = Utils.toString(json, "ModifiedBy");
    	modifiedDate = Utils.toDate(json, "ModifiedDate");
    }
	
	
    /**
     * Returns the ticket for the given key, or null when the adapter gives no cursor or the cursor
     * has no rows; if more rows come back, only the first is used.
     */
    public static SOTicket findByPK(int serviceOrderTicketPK) 
	{
		// Declared outside the try so the finally block can still see it and close it when reading
		// the row throws.
		Cursor cursor = null;
		SOTicket soTicket = null;
		try
		{
			cursor = DatabaseAdapter.getInstance().fetchSOTicket(serviceOrderTicketPK);
			// moveToFirst returns false on an empty result, which leaves soTicket null for the
			// caller to test.
			if (cursor != null && cursor.moveToFirst())
			{
				soTicket = new SOTicket(cursor);
			}
		}
		finally
		{
			// Closing in finally releases the cursor on every path, including when the constructor
			// throws; the exception itself still reaches the caller.
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return soTicket;
	}
	
	
	/**
	 * Builds one ticket per row of the adapter's ticket query, in the order the cursor returns
	 * them, and gives an empty list rather than null when there are no rows. It takes no criteria,
	 * so which tickets come back is decided entirely by fetchSOTickets.
	 */
	public static ArrayList<SOTicket> findBySearch() 
	{
		Cursor cursor = null;
		ArrayList<SOTicket> soTickets = new ArrayList<>();
		try
		{
			cursor = DatabaseAdapter.getInstance().fetchSOTickets();
			// A fresh cursor sits before its first row, so moveToNext both advances and tests; it
			// returns false once past the last row and ends the loop.
			while (cursor.moveToNext())
			{
				SOTicket soTicket = new SOTicket(cursor);
				soTickets.add(soTicket);
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}			
		}
		return soTickets;
	}

	
	/**
	 * Hands this ticket to the shared adapter; which fields are stored and how a key is assigned
	 * are decided by insertSOTicket.
	 */
	public void insert() 
	{
		DatabaseAdapter.getInstance().insertSOTicket(this);
	}


	/**
	 * Same hand-off for an existing row. The adapter receives the whole object, so every field
	 * change must be made before this call to be written.
	 */
	public void update() 
	{
		DatabaseAdapter.getInstance().updateSOTicket(this);
	}


	/**
	 * Gathers every problem found instead of stopping at the first, and an empty list means the
	 * ticket passed. Each error is built from a message in the Activity's string resources, this
	 * ticket's key, null, Ticket.class and a view looked up in the Activity; findViewById returns
	 * null when the current layout lacks that id, so the views passed depend on which screen calls
	 * this.
	 */
	public ArrayList<ValidationError> validate(Activity activity) 
	{
		// Resolved once up front through the lazy getter, which may query the database the first
		// time it is called.
		ServiceKit serviceKit = getServiceKit();
		ArrayList<ValidationError> validationErrors = new ArrayList<>();

        // Start and end are checked separately, so a ticket missing both gets two errors, each
        // pointing at its own date view.
        if (jobTimeStamp == null)
        {
        	ValidationError ve = new ValidationError(activity.getResources().getString(R.string.err_jobtimestamp_required), serviceOrderTicketPK, null, Ticket.class, activity.findViewById(R.id.timestamp_date));
        	validationErrors.add(ve);        	
        }
        if (jobTimeStampEnd == null)
        {
        	ValidationError ve = new ValidationError(activity.getResources().getString(R.string.err_jobtimestampend_required), serviceOrderTicketPK, null, Ticket.class, activity.findViewById(R.id.timestampend_date));
        	validationErrors.add(ve);        	
        }
        // The ordering check runs only when both times exist, so a missing time never also
        // produces an ordering error.
        if (jobTimeStamp != null && jobTimeStampEnd != null)
        {
	        // Each time is cut to whole minutes before subtracting, so this counts minute
	        // boundaries crossed rather than elapsed time: start 10:00:59 and end 10:01:01 give 1,
	        // and an end 30 seconds before the start inside the same minute gives 0 and adds no
	        // error. The local variable shadows the field, so validation does not change the
	        // stored onTheJobMinutes.
	        int onTheJobMinutes = (int)((jobTimeStampEnd.getTime() / 60000) - (jobTimeStamp.getTime() / 60000));
	        if (onTheJobMinutes < 0)
	        {
	        	// End time lies before the start time
	        	ValidationError ve = new ValidationError(activity.getResources().getString(R.string.err_jobtimestampend_greater), serviceOrderTicketPK, null, Ticket.class, activity.findViewById(R.id.timestampend_date));
	        	validationErrors.add(ve);
	        }
	    }

        // The service-request number and date are required only when the kit flags service numbers
        // and a service number type is chosen; if either condition is false both checks are
        // skipped.
        if (serviceKit.getIsServiceNumber() && serviceNumberTypePK != null)
        {
        	// Only null counts as missing here, so an empty string passes this check.
        	if (serviceRequestNumber == null)
	        {
	        	ValidationError ve = new ValidationError(activity.getResources().getString(R.string.err_service_number_required), serviceOrderTicketPK, null, Ticket.class, activity.findViewById(R.id.service_request_number));
	        	validationErrors.add(ve);        	
	        }

        	if (serviceRequestDate == null)
	        {
	        	ValidationError ve = new ValidationError(activity.getResources().getString(R.string.err_service_date_required), serviceOrderTicketPK, null, Ticket.class, activity.findViewById(R.id.service_request_date));
	        	validationErrors.add(ve);        	
	        }

        }

        serviceKit.getWorkTypePK().intValue();
        // Missing and out-of-range are exclusive: a null temperature yields only the required
        // message and is never range-checked.
        if (temperature == null)
        {
        	ValidationError ve = new ValidationError(activity.getResources().getString(R.string.err_temperature_required), serviceOrderTicketPK, null, Ticket.class, activity.findViewById(R.id.temperature));
        	validationErrors.add(ve);        	
        }
        else 
        {
            // Bounds are inclusive: -20 and 120 pass, while -21 and 121 each add the invalid
            // message.
            if (temperature < -20 || temperature > 120)
            {
            	ValidationError ve = new ValidationError(activity.getResources().getString(R.string.err_temperature_invalid), serviceOrderTicketPK, null, Ticket.class, activity.findViewById(R.id.temperature));
            	validationErrors.add(ve);        	
            }
        }
        
        return validationErrors;
	}

	
	/**
	 * Loads the kit on first call and caches it. If serviceKitPK is null or the lookup gives null,
	 * null is returned and the lookup is tried again on the next call; changing serviceKitPK later
	 * does not clear a kit already cached.
	 */
	public ServiceKit getServiceKit() 
	{
		if (serviceKit == null && serviceKitPK != null)
		{
			serviceKit = ServiceKit.findByPK(serviceKitPK);
		}
		
		return serviceKit;
	}

	/**
	 * Same lazy pattern keyed by precipitationPK: a cached object is returned as is, even if the
	 * key has been changed since it was loaded.
	 */
	public Precipitation getPrecipitation() 
	{
		if (precipitation == null && precipitationPK != null)
		{
			precipitation = Precipitation.findByPK(precipitationPK);
		}
		
		return precipitation;
	}

	/**
	 * Lazy lookup keyed by precipitationPercentagePK; a null result is not cached, so each call
	 * retries until one is found.
	 */
	public PrecipitationPercentage getPrecipitationPercentage() 
	{
		if (precipitationPercentage == null && precipitationPercentagePK != null)
		{
			precipitationPercentage = PrecipitationPercentage.findByPK(precipitationPercentagePK);
		}
		
		return precipitationPercentage;
	}

	/**
	 * The wind field holds a WindVelocity record found by windPK, which is separate from the plain
	 * windVelocity integer and from exactWindVelocity.
	 */
	public WindVelocity getWind() 
	{
		if (wind == null && windPK != null)
		{
			wind = WindVelocity.findByPK(windPK);
		}
		return wind;
	}


	/**
	 * Lazy lookup keyed by windDirectionPK, cached after the first non-null result.
	 */
	public WindDirection getWindDirection() 
	{
		if (windDirection == null && windDirectionPK != null)
		{
			windDirection = WindDirection.findByPK(windDirectionPK);
		}
		return windDirection;
	}

	
	/**
	 * Lazy lookup keyed by serviceNumberTypePK; validate tests the key itself, not this object.
	 */
	public ServiceNumberType getServiceNumberType() 
	{
		if (serviceNumberType == null && serviceNumberTypePK != null)
		{
			serviceNumberType = ServiceNumberType.findByPK(serviceNumberTypePK);
		}
		return serviceNumberType;
	}

	
	/**
	 * Keyed by the ticket's own key and null while that key is null. A list stored by
	 * setSOTLocations, even an empty one, stops this query from running.
	 */
	public ArrayList<SOTLocation> getSOTLocations() 
	{
		if (sotLocations == null && serviceOrderTicketPK != null)
		{
			sotLocations = SOTLocation.findBySearch(serviceOrderTicketPK);
		}
		return sotLocations;
	}

    /**
     * Delegates to SOTLProduct for this ticket's key on each call; nothing is cached, so every
     * call repeats the lookup.
     */
    public ArrayList<SOTLProduct> getProductSummary() 
    {
 
    	ArrayList<SOTLProduct> productSummaries = new ArrayList<>();
    	return SOTLProduct.findSummaries(serviceOrderTicketPK);
    }

	/**
	 * Counts locations whose working status is anything other than the NotStarted text, so
	 * Incomplete counts as well as Completed, and a null status counts too because equals is
	 * called on the literal. Example: statuses NotStarted, Incomplete, Completed give 2.
	 */
	public int getSOTLCompletedCount() 
	{
		int count = 0;
		// Goes through the lazy getter, so the first call may load the locations from the
		// database.
		ArrayList<SOTLocation> locations = getSOTLocations();
		for (SOTLocation location : locations)
		{
			if (!"NotStarted".equals(location.getWorkingStatus()))
			{
				count++;
			}
		}
		return count;
	}

	
	/**
	 * Counts locations whose isUploaded reports true; it loads locations through the same lazy
	 * getter as the completed count, so both counts cover the same list.
	 */
	public int getSOTLUploadedCount() 
	{
		int count = 0;
		ArrayList<SOTLocation> locations = getSOTLocations();
		for (SOTLocation location : locations)
		{
			if (location.isUploaded())
			{
				count++;
			}
		}
		return count;
	}

	
	/**
	 * Every path overwrites the field, starting from 0, so a ticket with neither both timestamps
	 * nor any start event ends at 0 rather than keeping an older value.
	 */
	public void calculateOnTheJobMinutes() 
	{
		// Without both timestamps, count the minutes since the first start event
    	onTheJobMinutes = 0;
    	// With both times present the events are not consulted at all, and the result matches the
    	// truncated-minute difference used by validate.
    	if (jobTimeStamp != null && jobTimeStampEnd != null)
    	{
	        onTheJobMinutes = (int)((jobTimeStampEnd.getTime() / 60000) - (jobTimeStamp.getTime() / 60000));
    	}
    	else
    	{
	        // Takes index 0 of the startjob events for this ticket, so which start counts depends
	        // on the order Event.findBySearch returns them in.
	        ArrayList<Event> events = Event.findBySearch(serviceOrderTicketPK, "startjob");
	    	if (events.size() > 0)
	    	{
	    		Event event = events.get(0);
	    		// Here the elapsed milliseconds are divided once, which floors elapsed time: a
	    		// start 150 seconds before the call gives 2. It is measured against the device
	    		// clock at call time, so the value grows with each later call until both
	    		// timestamps are set.
	    		onTheJobMinutes = (int)((System.currentTimeMillis() - event.getTimestamp().getTime()) / 60000);
	    	}
    	}
	}

	
	/**
	 * Replaces the cache directly with no database access; passing null makes the next
	 * getSOTLocations call query again.
	 */
	public void setSOTLocations(ArrayList<SOTLocation> sotLocations) 
	{
		this.sotLocations = sotLocations;
	}


	// <editor-fold desc="getters / setters">
	public Integer getServiceOrderTicketPK() {
		return serviceOrderTicketPK;
	}


	/**
	 * Does not clear the cached locations, so getSOTLocations keeps returning the list loaded for
	 * the earlier key until setSOTLocations replaces it.
	 */
	public void setServiceOrderTicketPK(Integer serviceOrderTicketPK) {
		this.serviceOrderTicketPK = serviceOrderTicketPK;
	}


	public Integer getServiceOrderPK() {
		return serviceOrderPK;
	}


	public void setServiceOrderPK(Integer serviceOrderPK) {
		this.serviceOrderPK = serviceOrderPK;
	}


	public Integer getWorkTypePK() {
		return workTypePK;
	}


	public void setWorkTypePK(Integer workTypePK) {
		this.workTypePK = workTypePK;
	}


	public Integer getTechnicianPK() {
		return technicianPK;
	}


	public void setTechnicianPK(Integer technicianPK) {
		this.technicianPK = technicianPK;
	}


	public Integer getSecondaryTechnicianPK() {
		return secondaryTechnicianPK;
	}


	public void setSecondaryTechnicianPK(Integer secondaryTechnicianPK) {
		this.secondaryTechnicianPK = secondaryTechnicianPK;
	}


	public Date getServiceDate() {
		return serviceDate;
	}


	public void setServiceDate(Date serviceDate) {
		this.serviceDate = serviceDate;
	}


	public Integer getFacilityPK() {
		return facilityPK;
	}


	public void setFacilityPK(Integer facilityPK) {
		this.facilityPK = facilityPK;
	}


	public Integer getRegionPK() {
		return regionPK;
	}


	public void setRegionPK(Integer regionPK) {
		this.regionPK = regionPK;
	}


	public String getServiceOrderNumber() {
		return serviceOrderNumber;
	}


	public void setServiceOrderNumber(String serviceOrderNumber) {
		this.serviceOrderNumber = serviceOrderNumber;
	}


	public String getCustomerSite() {
		return customerSite;
	}

	public String getCustomerSiteName() {
		return customerSiteName;
	}


	public void setCustomerSite(String customerSite) {
		this.customerSite = customerSite;
	}

	public void setCustomerSiteName(String customerSiteName) {
		this.customerSiteName = customerSiteName;
	}

	/**
	 * Returns the stored value, which does not follow timestamp changes until
	 * calculateOnTheJobMinutes runs again.
	 */
	public Integer getOnTheJobMinutes() {
		return onTheJobMinutes;
	}


	/**
	 * A value set here lasts only until the next calculateOnTheJobMinutes call replaces it.
	 */
	public void setOnTheJobMinutes(Integer onTheJobMinutes) {
		this.onTheJobMinutes = onTheJobMinutes;
	}


	public Date getJobTimeStamp() {
		return jobTimeStamp;
	}


	/**
	 * Feeds both validate and calculateOnTheJobMinutes; neither runs on its own when this changes.
	 */
	public void setJobTimeStamp(Date jobTimeStamp) {
		this.jobTimeStamp = jobTimeStamp;
	}


	public Date getJobTimeStampEnd() {
		return jobTimeStampEnd;
	}


	/**
	 * Also feeds validate's ordering check, which compares this against jobTimeStamp in whole
	 * minutes.
	 */
	public void setJobTimeStampEnd(Date jobTimeStampEnd) {
		this.jobTimeStampEnd = jobTimeStampEnd;
	}


	public String getPrimaryLicenseeFirstName() {
		return primaryLicenseeFirstName;
	}


	public void setPrimaryLicenseeFirstName(String primaryLicenseeFirstName) {
		this.primaryLicenseeFirstName = primaryLicenseeFirstName;
	}


	public String getPrimaryLicenseeLastName() {
		return primaryLicenseeLastName;
	}


	public void setPrimaryLicenseeLastName(String primaryLicenseeLastName) {
		this.primaryLicenseeLastName = primaryLicenseeLastName;
	}


	public String getPrimaryLicenseName() {
		return primaryLicenseName;
	}


	public void setPrimaryLicenseName(String primaryLicenseName) {
		this.primaryLicenseName = primaryLicenseName;
	}


	public String getPrimaryLicenseNo() {
		return primaryLicenseNo;
	}


	public void setPrimaryLicenseNo(String primaryLicenseNo) {
		this.primaryLicenseNo = primaryLicenseNo;
	}


	public Date getPrimaryLicenseExpirationDate() {
		return primaryLicenseExpirationDate;
	}


	public void setPrimaryLicenseExpirationDate(Date primaryLicenseExpirationDate) {
		this.primaryLicenseExpirationDate = primaryLicenseExpirationDate;
	}


	public String getSecondaryLicenseeFirstName() {
		return secondaryLicenseeFirstName;
	}


	public void setSecondaryLicenseeFirstName(String secondaryLicenseeFirstName) {
		this.secondaryLicenseeFirstName = secondaryLicenseeFirstName;
	}


	public String getSecondaryLicenseeLastName() {
		return secondaryLicenseeLastName;
	}


	public void setSecondaryLicenseeLastName(String secondaryLicenseeLastName) {
		this.secondaryLicenseeLastName = secondaryLicenseeLastName;
	}


	public String getSecondaryLicenseName() {
		return secondaryLicenseName;
	}


	public void setSecondaryLicenseName(String secondaryLicenseName) {
		this.secondaryLicenseName = secondaryLicenseName;
	}


	public String getSecondaryLicenseNo() {
		return secondaryLicenseNo;
	}


	public void setSecondaryLicenseNo(String secondaryLicenseNo) {
		this.secondaryLicenseNo = secondaryLicenseNo;
	}


	public Date getSecondaryLicenseExpirationDate() {
		return secondaryLicenseExpirationDate;
	}


	public void setSecondaryLicenseExpirationDate(
			Date secondaryLicenseExpirationDate) {
		this.secondaryLicenseExpirationDate = secondaryLicenseExpirationDate;
	}


	public Date getHeliNotifyCustDate() {
		return heliNotifyCustDate;
	}


	public void setHeliNotifyCustDate(Date heliNotifyCustDate) {
		this.heliNotifyCustDate = heliNotifyCustDate;
	}


	public String getHeliNotifyCustInitials() {
		return heliNotifyCustInitials;
	}


	public void setHeliNotifyCustInitials(String heliNotifyCustInitials) {
		this.heliNotifyCustInitials = heliNotifyCustInitials;
	}


	public Date getHeliNotifyFAADate() {
		return heliNotifyFAADate;
	}


	public void setHeliNotifyFAADate(Date heliNotifyFAADate) {
		this.heliNotifyFAADate = heliNotifyFAADate;
	}


	public String getHeliNotifyFAAInitials() {
		return heliNotifyFAAInitials;
	}


	public void setHeliNotifyFAAInitials(String heliNotifyFAAInitials) {
		this.heliNotifyFAAInitials = heliNotifyFAAInitials;
	}


	public Date getHeliNotifyPoliceDate() {
		return heliNotifyPoliceDate;
	}


	public void setHeliNotifyPoliceDate(Date heliNotifyPoliceDate) {
		this.heliNotifyPoliceDate = heliNotifyPoliceDate;
	}


	public String getHeliNotifyPoliceInitials() {
		return heliNotifyPoliceInitials;
	}


	public void setHeliNotifyPoliceInitials(String heliNotifyPoliceInitials) {
		this.heliNotifyPoliceInitials = heliNotifyPoliceInitials;
	}


	public Date getHeliNotifyMediaDate() {
		return heliNotifyMediaDate;
	}


	public void setHeliNotifyMediaDate(Date heliNotifyMediaDate) {
		this.heliNotifyMediaDate = heliNotifyMediaDate;
	}


	public String getHeliNotifyMediaInitials() {
		return heliNotifyMediaInitials;
	}


	public void setHeliNotifyMediaInitials(String heliNotifyMediaInitials) {
		this.heliNotifyMediaInitials = heliNotifyMediaInitials;
	}


	public Double getSequence() {
		return sequence;
	}


	public void setSequence(Double sequence) {
		this.sequence = sequence;
	}


	public String getCustomerNumber() {
		return customerNumber;
	}


	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}


	public String getCustomerName() {
		return customerName;
	}


	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}


	public String getCustomerAddress() {
		return customerAddress;
	}


	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}


	public String getCustomerCity() {
		return customerCity;
	}


	public void setCustomerCity(String customerCity) {
		this.customerCity = customerCity;
	}


	public String getCustomerState() {
		return customerState;
	}


	public void setCustomerState(String customerState) {
		this.customerState = customerState;
	}


	public String getCustomerZip() {
		return customerZip;
	}


	public void setCustomerZip(String customerZip) {
		this.customerZip = customerZip;
	}


	public Double getCustomerAddressLongitude() {
		return customerAddressLongitude;
	}


	public void setCustomerAddressLongitude(Double customerAddressLongitude) {
		this.customerAddressLongitude = customerAddressLongitude;
	}


	public Double getCustomerAddressLatitude() {
		return customerAddressLatitude;
	}


	public void setCustomerAddressLatitude(Double customerAddressLatitude) {
		this.customerAddressLatitude = customerAddressLatitude;
	}


	public Integer getServiceKitPK() {
		return serviceKitPK;
	}


	/**
	 * Does not reset the cached serviceKit, so getServiceKit and validate keep using the kit found
	 * for the earlier key.
	 */
	public void setServiceKitPK(Integer serviceKitPK) {
		this.serviceKitPK = serviceKitPK;
	}


	public Double getAllocatedQuantity() {
		return allocatedQuantity;
	}


	public void setAllocatedQuantity(Double allocatedQuantity) {
		this.allocatedQuantity = allocatedQuantity;
	}


	public String getAllocatedQuantityUnitOfMeasure() {
		return allocatedQuantityUnitOfMeasure;
	}


	public void setAllocatedQuantityUnitOfMeasure(
			String allocatedQuantityUnitOfMeasure) {
		this.allocatedQuantityUnitOfMeasure = allocatedQuantityUnitOfMeasure;
	}


	public Date getFlightTimeStart() {
		return flightTimeStart;
	}


	public void setFlightTimeStart(Date flightTimeStart) {
		this.flightTimeStart = flightTimeStart;
	}


	public Date getFlightTimeEnd() {
		return flightTimeEnd;
	}


	public void setFlightTimeEnd(Date flightTimeEnd) {
		this.flightTimeEnd = flightTimeEnd;
	}


	public Date getSprayTimeStart() {
		return sprayTimeStart;
	}


	public void setSprayTimeStart(Date sprayTimeStart) {
		this.sprayTimeStart = sprayTimeStart;
	}


	public Date getSprayTimeEnd() {
		return sprayTimeEnd;
	}


	public void setSprayTimeEnd(Date sprayTimeEnd) {
		this.sprayTimeEnd = sprayTimeEnd;
	}


	public Double getDelayMilesStart() {
		return delayMilesStart;
	}


	public void setDelayMilesStart(Double delayMilesStart) {
		this.delayMilesStart = delayMilesStart;
	}


	public Double getDelayMilesEnd() {
		return delayMilesEnd;
	}


	public void setDelayMilesEnd(Double delayMilesEnd) {
		this.delayMilesEnd = delayMilesEnd;
	}


	public Date getDelayTimeStart() {
		return delayTimeStart;
	}


	public void setDelayTimeStart(Date delayTimeStart) {
		this.delayTimeStart = delayTimeStart;
	}


	public Date getDelayTimeEnd() {
		return delayTimeEnd;
	}


	public void setDelayTimeEnd(Date delayTimeEnd) {
		this.delayTimeEnd = delayTimeEnd;
	}


	public Double getSmartFlow() {
		return smartFlow;
	}


	public void setSmartFlow(Double smartFlow) {
		this.smartFlow = smartFlow;
	}


	public Double getPickupPointLongitude() {
		return pickupPointLongitude;
	}


	public void setPickupPointLongitude(Double pickupPointLongitude) {
		this.pickupPointLongitude = pickupPointLongitude;
	}


	public Double getPickupPointLatitude() {
		return pickupPointLatitude;
	}


	public void setPickupPointLatitude(Double pickupPointLatitude) {
		this.pickupPointLatitude = pickupPointLatitude;
	}


	public Integer getTemperature() {
		return temperature;
	}


	/**
	 * No range check happens on set; validate is where -20 to 120 is enforced.
	 */
	public void setTemperature(Integer temperature) {
		this.temperature = temperature;
	}


	public Integer getPrecipitationPK() {
		return precipitationPK;
	}


	/**
	 * The cached Precipitation object is not cleared here, so getPrecipitation may still return
	 * the record for the old key.
	 */
	public void setPrecipitationPK(Integer precipitationPK) {
		this.precipitationPK = precipitationPK;
	}


	public Integer getPrecipitationPercentagePK() {
		return precipitationPercentagePK;
	}


	public void setPrecipitationPercentagePK(Integer precipitationPercentagePK) {
		this.precipitationPercentagePK = precipitationPercentagePK;
	}


	public Integer getWindPK() {
		return windPK;
	}


	/**
	 * Sets the key behind getWind, not the windVelocity integer; the cached wind record is not
	 * cleared.
	 */
	public void setWindPK(Integer windPK) {
		this.windPK = windPK;
	}


	public Integer getWindVelocity() {
		return windVelocity;
	}


	public void setWindVelocity(Integer windVelocity) {
		this.windVelocity = windVelocity;
	}


	public Integer getWindDirectionPK() {
		return windDirectionPK;
	}


	/**
	 * The cached WindDirection record is not cleared, so getWindDirection may return the one for
	 * the old key.
	 */
	public void setWindDirectionPK(Integer windDirectionPK) {
		this.windDirectionPK = windDirectionPK;
	}


	public Double getRemaining() {
		return remaining;
	}


	public void setRemaining(Double remaining) {
		this.remaining = remaining;
	}


	public Integer getServiceOrderStatusPK() {
		return serviceOrderStatusPK;
	}


	public void setServiceOrderStatusPK(Integer serviceOrderStatusPK) {
		this.serviceOrderStatusPK = serviceOrderStatusPK;
	}


	public String getComments() {
		return comments;
	}


	public void setComments(String comments) {
		this.comments = comments;
	}


	public String getLocation() {
		return location;
	}


	public void setLocation(String location) {
		this.location = location;
	}


	public String getInstruction() {
		return instruction;
	}


	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}


	public String getEndangeredSpeciesInstruction() {
		return endangeredSpeciesInstruction;
	}


	public void setEndangeredSpeciesInstruction(String endangeredSpeciesInstruction) {
		this.endangeredSpeciesInstruction = endangeredSpeciesInstruction;
	}


	public Boolean getIsApproved() {
		return isApproved;
	}


	public void setIsApproved(Boolean isApproved) {
		this.isApproved = isApproved;
	}


	public Integer getSwathWidth() {
		return swathWidth;
	}


	public void setSwathWidth(Integer swathWidth) {
		this.swathWidth = swathWidth;
	}


	public Double getDeviceMileage() {
		return deviceMileage;
	}


	public void setDeviceMileage(Double deviceMileage) {
		this.deviceMileage = deviceMileage;
	}


	public Double getDeviceUsedQuantity() {
		return deviceUsedQuantity;
	}


	public void setDeviceUsedQuantity(Double deviceUsedQuantity) {
		this.deviceUsedQuantity = deviceUsedQuantity;
	}


	public Boolean getIsLandingRateRequired() {
		return isLandingRateRequired;
	}


	public void setIsLandingRateRequired(Boolean isLandingRateRequired) {
		this.isLandingRateRequired = isLandingRateRequired;
	}


	public Integer getLandingRateCount() {
		return landingRateCount;
	}


	public void setLandingRateCount(Integer landingRateCount) {
		this.landingRateCount = landingRateCount;
	}


	public Double getTechnicianReportedUnits() {
		return technicianReportedUnits;
	}


	public void setTechnicianReportedUnits(Double technicianReportedUnits) {
		this.technicianReportedUnits = technicianReportedUnits;
	}


	public Double getTechnicianReportedFixedPrice() {
		return technicianReportedFixedPrice;
	}


	public void setTechnicianReportedFixedPrice(Double technicianReportedFixedPrice) {
		this.technicianReportedFixedPrice = technicianReportedFixedPrice;
	}


	public Double getUnitsPerformed() {
		return unitsPerformed;
	}


	public void setUnitsPerformed(Double unitsPerformed) {
		this.unitsPerformed = unitsPerformed;
	}


	public String getUnitsPerformedUoM() {
		return unitsPerformedUoM;
	}


	public void setUnitsPerformedUoM(String unitsPerformedUoM) {
		this.unitsPerformedUoM = unitsPerformedUoM;
	}


	/**
	 * Null-safe form that gives false when the flag was never set; getIsChemical returns the raw
	 * value, which can be null, and toJSONObject writes that raw field.
	 */
	public Boolean isChemical() {
		return (isChemical == null ? false : isChemical);
	}

	public Boolean getIsChemical() {
		return isChemical;
	}


	public void setIsChemical(Boolean isChemical) {
		this.isChemical = isChemical;
	}


	/**
	 * Same null-to-false default as isChemical, with getIsBackpack left raw.
	 */
	public Boolean isBackpack() {
		return (isBackpack == null ? false : isBackpack);
	}

	public Boolean getIsBackpack() {
		return isBackpack;
	}


	public void setIsBackpack(Boolean isBackpack) {
		this.isBackpack = isBackpack;
	}


	/**
	 * Same null-to-false default, with getIsHelicopter returning the raw value.
	 */
	public Boolean isHelicopter() {
		return (isHelicopter == null ? false : isHelicopter);
	}

	public Boolean getIsHelicopter() {
		return isHelicopter;
	}


	public void setIsHelicopter(Boolean isHelicopter) {
		this.isHelicopter = isHelicopter;
	}


	public String getGeoTabDeviceName() {
		return geoTabDeviceName;
	}


	public void setGeoTabDeviceName(String geoTabDeviceName) {
		this.geoTabDeviceName = geoTabDeviceName;
	}


	public String getGeoTabSerialNo() {
		return geoTabSerialNo;
	}


	public void setGeoTabSerialNo(String geoTabSerialNo) {
		this.geoTabSerialNo = geoTabSerialNo;
	}

	public String getJobStatus() {
		return jobStatus;
	}


	/**
	 * Accepts any text; nothing here checks it against the JOBSTATUS constants.
	 */
	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}


	public String getCustomerPermitNumber() {
		return customerPermitNumber;
	}


	public void setCustomerPermitNumber(String customerPermitNumber) {
		this.customerPermitNumber = customerPermitNumber;
	}

	
	public Integer getExactWindVelocity() {
		return exactWindVelocity;
	}


	public void setExactWindVelocity(Integer exactWindVelocity) {
		this.exactWindVelocity = exactWindVelocity;
	}
	
	
	public String getServiceRequestNumber() {
		return serviceRequestNumber;
	}


	/**
	 * validate treats only null as missing, so an empty string set here passes.
	 */
	public void setServiceRequestNumber(String serviceRequestNumber) {
		this.serviceRequestNumber = serviceRequestNumber;
	}
	
	
	public Date getServiceRequestDate() {
		return serviceRequestDate;
	}


	/**
	 * Required by validate under the same kit flag and service number type condition as the
	 * request number.
	 */
	public void setServiceRequestDate(Date serviceRequestDate) {
		this.serviceRequestDate = serviceRequestDate;
	}
	

	public String getModifiedBy() {
		return modifiedBy;
	}


	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}


	public Date getModifiedDate() {
		return modifiedDate;
	}


	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	

	/**
	 * Unlike isChemical, this returns the raw field with no null-to-false default.
	 */
	public Boolean isUploaded() {
		return isUploaded;
	}

	/**
	 * toJSONObject does not write this flag, so it is not carried in JSON output.
	 */
	public void setIsUploaded(Boolean isUploaded) {
		this.isUploaded = isUploaded;
	}


	public String getSupervisorFirstName() {
		return supervisorFirstName;
	}

	public void setSupervisorFirstName(String supervisorFirstName) {
		this.supervisorFirstName = supervisorFirstName;
	}


	public String getSupervisorLastName() {
		return supervisorLastName;
	}

	public void setSupervisorLastName(String supervisorLastName) {
		this.supervisorLastName = supervisorLastName;
	}

	
	public String getSupervisorPhoneNo() {
		return supervisorPhoneNo;
	}

	public void setSupervisorPhoneNo(String supervisorPhoneNo) {
		this.supervisorPhoneNo = supervisorPhoneNo;
	}


	public String getHotlineName() {
		return hotlineName;
	}

	public void setHotlineName(String hotlineName) {
		this.hotlineName = hotlineName;
	}


	public String getHotlinePhone() {
		return hotlinePhone;
	}

	public void setHotlinePhone(String hotlinePhone) {
		this.hotlinePhone = hotlinePhone;
	}


	public Integer getServiceNumberTypePK() {
		return serviceNumberTypePK;
	}

	/**
	 * Also gates validate's service-request checks, and does not clear a cached ServiceNumberType.
	 */
	public void setServiceNumberTypePK(Integer serviceNumberTypePK) {
		this.serviceNumberTypePK = serviceNumberTypePK;
	}
	
	public Boolean getIsEndangeredSpecies() {
		return isEndangeredSpecies;
	}

	public void setIsEndangeredSpecies(Boolean isEndangeredSpecies) {
		this.isEndangeredSpecies = isEndangeredSpecies;
	}
	// </editor-fold>
	
	
    public JSONObject toJSONObject() throws JSONException
    {
    	// A new object is built on each call, one key per field, using the names the JSON
    	// constructor reads. Date fields pass through Utils.toJSONDate, which sets their text
    	// form. With org.json, putting a null value removes the key, so unset fields are left out
    	// rather than written as JSON null.
    	JSONObject json = new JSONObject();
    	json.put("ServiceOrderTicketPK", serviceOrderTicketPK);
    	json.put("ServiceOrderPK", serviceOrderPK);
    	json.put("WorkTypePK", workTypePK);
    	json.put("TechnicianPK", technicianPK);
    	json.put("SecondaryTechnicianPK", secondaryTechnicianPK);
    	json.put("ServiceDate", Utils.toJSONDate(serviceDate));
    	json.put("FacilityPK", facilityPK);
    	json.put("RegionPK", regionPK);
    	json.put("ServiceOrderNumber", serviceOrderNumber);
    	json.put("CustomerSite", customerSite);
    	json.put("CustomerSiteName", customerSiteName);
    	json.put("OnTheJobMinutes", onTheJobMinutes);
    	json.put("JobTimeStamp", Utils.toJSONDate(jobTimeStamp));
    	json.put("JobTimeStampEnd", Utils.toJSONDate(jobTimeStampEnd));
    	json.put("PrimaryLicenseeFirstName", primaryLicenseeFirstName);
    	json.put("PrimaryLicenseeLastName", primaryLicenseeLastName);
    	json.put("PrimaryLicenseName", primaryLicenseName);
    	json.put("PrimaryLicenseNo", primaryLicenseNo);
    	json.put("PrimaryLicenseExpirationDate", Utils.toJSONDate(primaryLicenseExpirationDate));
    	json.put("SecondaryLicenseeFirstName", secondaryLicenseeFirstName);
    	json.put("SecondaryLicenseeLastName", secondaryLicenseeLastName);
    	json.put("SecondaryLicenseName", secondaryLicenseName);
    	json.put("SecondaryLicenseNo", secondaryLicenseNo);
    	json.put("SecondaryLicenseExpirationDate", Utils.toJSONDate(secondaryLicenseExpirationDate));
    	json.put("HeliNotifyCustDate", Utils.toJSONDate(heliNotifyCustDate));
    	json.put("HeliNotifyCustInitials", heliNotifyCustInitials);
    	json.put("HeliNotifyFAADate", Utils.toJSONDate(heliNotifyFAADate));
    	json.put("HeliNotifyFAAInitials", heliNotifyFAAInitials);
    	json.put("HeliNotifyPoliceDate", Utils.toJSONDate(heliNotifyPoliceDate));
    	json.put("HeliNotifyPoliceInitials", heliNotifyPoliceInitials);
    	json.put("HeliNotifyMediaDate", Utils.toJSONDate(heliNotifyMediaDate));
    	json.put("HeliNotifyMediaInitials", heliNotifyMediaInitials);
    	json.put("Sequence", sequence);
    	json.put("CustomerNumber", customerNumber);
    	json.put("CustomerName", customerName);
    	json.put("CustomerAddress", customerAddress);
    	json.put("CustomerCity", customerCity);
    	json.put("CustomerState", customerState);
    	json.put("CustomerZip", customerZip);
    	json.put("CustomerAddressLongitude", customerAddressLongitude);
    	json.put("CustomerAddressLatitude", customerAddressLatitude);
    	json.put("ServiceKitPK", serviceKitPK);
    	json.put("AllocatedQuantity", allocatedQuantity);
    	json.put("AllocatedQuantityUnitOfMeasure", allocatedQuantityUnitOfMeasure);
    	json.put("FlightTimeStart", Utils.toJSONDate(flightTimeStart));
    	json.put("FlightTimeEnd", Utils.toJSONDate(flightTimeEnd));
    	json.put("SprayTimeStart", Utils.toJSONDate(sprayTimeStart));
    	json.put("SprayTimeEnd", Utils.toJSONDate(sprayTimeEnd));
    	json.put("DelayMilesStart", delayMilesStart);
    	json.put("DelayMilesEnd", delayMilesEnd);
    	json.put("DelayTimeStart", Utils.toJSONDate(delayTimeStart));
    	json.put("DelayTimeEnd", Utils.toJSONDate(delayTimeEnd));
    	json.put("SmartFlow", smartFlow);
    	json.put("PickupPointLongitude", pickupPointLongitude);
    	json.put("PickupPointLatitude", pickupPointLatitude);
    	json.put("Temperature", temperature);
    	json.put("PrecipitationPK", precipitationPK);
    	json.put("PrecipitationPercentagePK", precipitationPercentagePK);
    	json.put("WindPK", windPK);
    	json.put("WindVelocity", windVelocity);
    	json.put("WindDirectionPK", windDirectionPK);
    	json.put("Remaining", remaining);
    	json.put("ServiceOrderStatusPK", serviceOrderStatusPK);
    	json.put("Comments", comments);
    	json.put("Location", location);
    	json.put("Instruction", instruction);
    	json.put("EndangeredSpeciesInstruction", endangeredSpeciesInstruction);
    	json.put("IsApproved", isApproved);
    	json.put("SwathWidth", swathWidth);
    	json.put("DeviceMileage", deviceMileage);
    	json.put("DeviceUsedQuantity", deviceUsedQuantity);
    	json.put("IsLandingRateRequired", isLandingRateRequired);
    	json.put("LandingRateCount", landingRateCount);
    	json.put("TechnicianReportedUnits", technicianReportedUnits);
    	json.put("TechnicianReportedFixedPrice", technicianReportedFixedPrice);
    	json.put("UnitsPerformed", unitsPerformed);
    	json.put("UnitsPerformedUoM", unitsPerformedUoM);
    	// The raw flags are written, not the null-safe isChemical forms, so a null flag leaves its
    	// key out instead of writing false.
    	json.put("IsChemical", isChemical);
    	json.put("IsBackpack", isBackpack);
    	json.put("IsHelicopter", isHelicopter);
    	json.put("GeoTabDeviceName", geoTabDeviceName);
    	json.put("GeoTabSerialNo", geoTabSerialNo);
    	json.put("JobStatus", jobStatus);
    	json.put("CustomerPermitNumber", customerPermitNumber);
    	json.put("ExactWindVelocity", exactWindVelocity);
    	json.put("ServiceRequestNumber", serviceRequestNumber);
    	json.put("ServiceRequestDate", Utils.toJSONDate(serviceRequestDate));
    	json.put("SupervisorFirstName", supervisorFirstName);
    	json.put("SupervisorLastName", supervisorLastName);
    	json.put("SupervisorPhoneNo", supervisorPhoneNo);
    	json.put("HotlineName", hotlineName);
    	json.put("HotlinePhone", hotlinePhone);
    	json.put("ServiceNumberTypePK", serviceNumberTypePK);
    	json.put("IsEndangeredSpecies", isEndangeredSpecies);
    	json.put("ModifiedBy", modifiedBy);
    	// No IsUploaded key follows, so upload state does not travel in this JSON.
    	json.put("ModifiedDate", Utils.toJSONDate(modifiedDate));
    	
    	return json;
    }
    

	/**
	 * Gives the compact text of a fresh toJSONObject result; a JSONException thrown while building
	 * that object reaches the caller.
	 */
	public String toJSONString() throws JSONException
	{
		return toJSONObject().toString();
	}
}
