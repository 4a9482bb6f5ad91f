package com.melrelia.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.prius.Technician;
import com.melrelia.android.prius.User;

/**
 * Data access layer over the local SQLite database.
 */
public class DatabaseAdapter {
	/**
	 * Used as a prefix inside messages logged under the "PriusMobile" tag, so adapter messages can
	 * be told apart from others sharing that tag.
	 */
	private static final String CLASSTAG = DatabaseAdapter.class.getSimpleName();
	
	/**
	 * The AppProperty table has no constant here; its name is written inline in each AppProperty
	 * method, so renaming that table means editing those literals too.
	 */
	private static final String TABLE_TECHNICIAN = "Technician";
	private static final String TABLE_USER = "User";
	private static final String TABLE_SERVICEORDERTICKET = "ServiceOrderTicket";
	private static final String TABLE_SERVICEORDERTICKETLOCATION = "ServiceOrderTicketLocation";
	private static final String TABLE_SERVICEORDERTICKETLOCATIONIMAGE = "ServiceOrderTicketLocationImage";
	private static final String TABLE_SERVICEORDERTICKETLOCATIONPRODUCT = "ServiceOrderTicketLocationProduct";
	private static final String TABLE_SERVICEORDERTICKETLOCATIONORGANIC = "ServiceOrderTicketLocationOrganic";
	private static final String TABLE_SERVICEORDERTICKETLOCATIONPRODUCTORGANIC = "ServiceOrderTicketLocationProductOrganic";
	private static final String TABLE_SERVICEORDERTICKETLOCATIONTREATMENT = "ServiceOrderTicketLocationTreatment";
	private static final String TABLE_SERVICEORDERTICKETLOCATIONAERATIONPART = "ServiceOrderTicketLocationAerationPart";
	private static final String TABLE_SERVICEORDERTICKETLOCATIONTRAP = "ServiceOrderTicketLocationTrap";
	private static final String TABLE_SERVICEKIT = "ServiceKit";
	private static final String TABLE_ORGANICWORKTYPE = "OrganicWorkType";
	private static final String TABLE_DEFPROBLEM = "DefProblem";
	private static final String TABLE_DEFPRECIPITATIONPERCENTAGE = "DefPrecipitationPercentage";
	private static final String TABLE_DEFWINDVELOCITY = "DefWindVelocity";
	private static final String TABLE_DEFWINDDIRECTION = "DefWindDirection";
	private static final String TABLE_WINDVELOCITYFACILITY = "WindVelocityFacility";
	private static final String TABLE_DEFSITECONDITION = "DefSiteCondition";
	private static final String TABLE_DEFSERVICENUMBERTYPE = "DefServiceNumberType";
	private static final String TABLE_PERMITUSECATEGORYACTIONTHRESHOLD = "PermitUseCategoryActionThreshold";
	private static final String TABLE_ITEMEPA = "ItemEPA";
	private static final String TABLE_EVENTCONFIG = "EventConfig";
	private static final String TABLE_EVENT = "Event";
	private static final String TABLE_EVENTDEVICEDETAIL = "EventDeviceDetail";
	private static final String TABLE_ERROR = "Error";

	/**
	 * Each array is a query projection, so its order is the column order of any cursor queried
	 * with it. Callers that read a cursor by position depend on this order.
	 */
	private static final String[] COLUMNS_APPPROPERTIES = new String[] { "Key", "Value" };
	private static final String[] COLUMNS_TECHNICIAN = new String[] { "TechnicianPK", "UserPK" };
	private static final String[] COLUMNS_USER = new String[] { "UserPK", "Username", "Password", "FirstName", "LastName" };
	private static final String[] COLUMNS_SERVICEORDERTICKET = new String[] { "ServiceOrderTicketPK", "ServiceOrderPK","WorkTypePK", "TechnicianPK", "SecondaryTechnicianPK", "ServiceDate", "FacilityPK", "RegionPK", "ServiceOrderNumber", "CustomerSite", "CustomerSiteName", "OnTheJobMinutes", "JobTimeStamp", "JobTimeStampEnd", "PrimaryLicenseeFirstName", "PrimaryLicenseeLastName", "PrimaryLicenseName", "PrimaryLicenseNo", "PrimaryLicenseExpirationDate", "SecondaryLicenseeFirstName", "SecondaryLicenseeLastName", "HeliNotifyCustDate", "SecondaryLicenseName", "SecondaryLicenseNo", "SecondaryLicenseExpirationDate", "HeliNotifyCustInitials", "HeliNotifyFAADate", "HeliNotifyFAAInitials", "HeliNotifyPoliceDate", "HeliNotifyPoliceInitials", "HeliNotifyMediaDate", "HeliNotifyMediaInitials", "Sequence", "CustomerNumber", "CustomerName", "CustomerAddress", "CustomerCity",  "CustomerState","CustomerZip","CustomerAddressLongitude", "CustomerAddressLatitude", "ServiceKitPK", "AllocatedQuantity", "AllocatedQuantityUnitOfMeasure", "FlightTimeStart", "FlightTimeEnd", "SprayTimeStart", "SprayTimeEnd", "DelayMilesStart", "DelayMilesEnd", "DelayTimeStart", "DelayTimeEnd", "SmartFlow", "PickupPointLongitude", "PickupPointLatitude", "Temperature", "Precipitation", "PrecipitationPercentage", "Wind", "WindVelocity", "WindDirectionPK", "Remaining", "ServiceOrderStatusPK", "Comments", "Location", "Instruction", "EndangeredSpeciesInstruction", "IsApproved", "SwathWidth","DeviceMileage","DeviceUsedQuantity","IsLandingRateRequired","LandingRateCount", "TechnicianReportedUnits", "TechnicianReportedFixedPrice", "UnitsPerformed", "UnitsPerformedUoM", "IsChemical", "IsBackpack", "IsHelicopter", "GeoTabDeviceName", "GeoTabSerialNo", "JobStatus", "CustomerPermitNumber", "ExactWindVelocity", "ServiceRequestNumber", "ServiceRequestDate", "SupervisorFirstName", "SupervisorLastName", "SupervisorPhoneNo", "HotlineName", "HotlinePhone", "ServiceNumberTypePK", "IsEndangeredSpecies", "ModifiedBy", "ModifiedDate", "IsUploaded" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATION = new String[] { "ServiceOrderTicketLocationPK", "ServiceOrderTicketPK", "TruckCustomerItemMapSectionPK", "SiteMasterPK", "CatchBasinPK", "CustomerAddressPK", "TruckNumber", "TotalChemicalLoaded", "SprayEquipmentType", "DeviceMileage", "DeviceUsedQuantity", "Address1", "Address2", "City", "StatePK", "Zip", "CustomerCallLogLocationPK", "AppliedMethodPK", "NumberOfSites", "NumberOfTraps", "SectionNumber", "SectionSuffix", "MapNumber", "NumberHouses", "NumberOfCatchbasinTreatments", "OntheJobMinutes", "OnJobTime", "StartTimeStamp", "EndTimeStamp", "StartMileage", "EndMileage", "SmartFlow", "CEMMInspectionProblemPK", "SiteSize", "SiteSizeUOM", "SiteNumber", "IsIrrigationSite", "TreatmentSiteTime", "Comments", "TimeStamp", "Latitude", "Longitude", "EquipmentPK", "SiteConditionPK", "IsBreeding", "Location", "LocationDirections", "Larvae", "ProductDosage", "UsedQuantity", "Dips", "FollowUpPK", "FollowUpPriorityPK", "ProblemPK", "TreatedAcreage", "SiteInstruction", "SiteType", "Reassigned", "WaterTemperature", "WaterpH", "WaterAlkalinity", "SecchiReading", "DissolvedOxygen", "WorkingStatus", "UnitsPerformed", "UnitsPerformedUOM", "PermitPK", "PermitUseCategoryPK", "PermitUseCategoryActionThresholdPK", "PermitteeName", "PermitteeCode", "PermitName", "PermitCode", "IsMonitoringConfirmed", "IsEndangerdSpeciesSite", "Temperature", "Precipitation", "Percent", "Wind", "NorthEastLatitude", "NorthEastLongitude", "SouthWestLatitude", "SouthWestLongitude", "MobileLink", "FileName", "IllicitDischarge", "ExactWindVelocity", "IsBreedingOverride", "SerialNumber", "ModelNumber", "VoltagePhase", "IsLightKit", "NumberBulbs", "SourceControlActions", "AgencyPK", "AgencyName", "PermitteePK","PermitUseCategoryDescription", "PermitUseCategoryActionThresholdDescription", "IsMainAddress", "IsBreedingObserved", "IsAdultMosquitoes", "IsBreedingBromeliad", "IsBreedingBucket", "IsBreedingBirdBath", "IsBreedingGarbageCan", "IsBreedingStormDrain", "IsBreedingOther", "IsSprayedByHandheld", "NumberBucketsBreeding", "Section", "Zone", "IsResidentContacted", "ServiceRequestNumber", "IsInstarStage0", "IsInstarStage1", "IsInstarStage2", "IsInstarStage3", "IsInstarStage4", "IsInstarStage5", "IsPupaeOverride", "NumberOfTires", "Ammonia", "Phosphate", "NitrogenDioxide", "Nitrate", "TotalHardness", "IsEndangeredSpecies", "IsBreedingRainBarrel", "IsBreedingKoiPond", "IsPoolorTubNeglected", "IsEmptyKiddiePool", "IsPoolorTubWorkingOrder", "IsBreedingTires", "IsBreedingGutters", "IsEmptyTrashCans", "IsEmptyTrashCanLids", "IsEmptyRecycleBin", "IsEmptyPottedPlantSaucers", "IsEmptyToys", "IsEmptyPetBowls", "IsEmptyBuckets", "IsEmptyTarps", "IsEmptyStorageTubs", "IsEarlyInstar", "IsLaterInstar", "IsPupae", "ReportedSiteType", "WindDirectionPK", "SiteTypePK", "IsFountainFunctional", "ModifiedBy", "ModifiedDate", "IsUploaded" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONIMAGE = new String[] { "ServiceOrderTicketLocationImagePK", "ServiceOrderTicketLocationPK", "TrapPK", "TrapNumber", "Image", "Comments", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONPRODUCT = new String[] { "ServiceOrderTicketLocationProductPK", "ServiceOrderTicketLocationPK", "ServiceKitChemicalPK", "CEMMChemicalPK", "ZikaChemicalPK", "TreatmentServiceKitPK", "ItemNumber", "DosageRate", "DosageRateUnitOfMeasure", "AllocatedAmount", "UsedQuantity", "UnitOfMeasure", "EPANumber", "Description", "AverageDepthTreated", "AverageAcresTreated", "ApplicationRate", "MaxCoverageRate", "IsChemical", "ActualDosageRate", "DecimalPlaces", "AWTChemicalItemPK", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONORGANIC = new String[] { "ServiceOrderTicketLocationOrganicPK", "ServiceOrderTicketLocationPK", "OrganicPK", "Percentage", "LocationPK", "IsObserved", "IsTreated", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONPRODUCTORGANIC = new String[] { "ServiceOrderTicketLocationProductOrganicGUID", "ServiceOrderTicketLocationProductPK", "ServiceOrderTicketLocationOrganicGUID", "CreatedBy", "CreateDate", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONTREATMENT = new String[] { "ServiceOrderTicketLocationTreatmentPK", "ServiceOrderTicketLocationPK", "TreatmentTime", "Latitude", "Longitude", "ReportNo", "IsLevel1", "IsLevel2", "IsLevel3", "IsLevel4", "IsLevel5", "OrganicPK", "IsWet", "IsClogged", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONAERATIONPART = new String[] { "ServiceOrderTicketLocationAerationPartPK", "ServiceOrderTicketLocationPK", "AerationPartsPK", "UsedQuantity", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONTRAP = new String[] { "ServiceOrderTicketLocationTrapPK", "ServiceOrderTicketLocationTrapGUID", "ServiceOrderTicketLocationPK", "TrapPK", "TrapTypePK", "ActionPK", "TrapNumber", "IsMalfunction", "RoughMaleCount", "RoughFemaleCount", "Date", "Latitude", "Longitude", "IsProblem", "IsCheckWater", "IsFillWater", "IsSecureTrap", "IsReplaceGauze", "IsAddPacket", "IsFillDryIce", "IsReplaceNet", "IsReplaceBattery", "IsLarvaePresent", "IsLiveLarvaePresent", "IsLivePupaePresent", "IsPupaeSkinsPresent", "Comments", "CreatedBy", "CreateDate", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEKIT = new String[] { "ServiceKitPK", "WorkTypePK", "ItemNumber", "Description", "IsUseTechnicianReportedUnits", "IsFixedPriceMovexContract", "IsDerivedUnitsPerformed", "IsCleanWaterActRelevant", "IsActionThresholdTechnicianSpecified", "IsMonitoringRequired", "IsUseTechnicianReportedDosageRate", "IsSOTicketIncompletable","IsSOTLocationIncompletable","IsServiceNumber","UnitOfMeasure" };
	private static final String[] COLUMNS_DEFORGANIC = new String[] { "OrganicPK", "RegionPK", "Description", "OrganicTypePK", "IsActive" };
	private static final String[] COLUMNS_ORGANICWORKTYPE = new String[] { "OrganicPK", "WorkTypePK" };
	private static final String[] COLUMNS_AWTCHEMICALITEMORGANIC = new String[] { "AWTChemicalItemOrganicPK", "FacilityPK", "AWTChemicalItemPK", "OrganicPK", "IsActive" };
	private static final String[] COLUMNS_AERATIONPART = new String[] { "AerationPartsPK", "ItemNumber", "Description", "FacilityPK","UnitOfMeasure","IsActive" };
	private static final String[] COLUMNS_DEFACTION = new String[] { "ActionPK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFEQUIPMENT = new String[] { "EquipmentPK", "WorkTypePK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFPROBLEM = new String[] { "ProblemPK", "WorkTypePK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFPRECIPITATION = new String[] { "PrecipitationPK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFPRECIPITATIONPERCENTAGE = new String[] { "PrecipitationPercentagePK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFWINDVELOCITY = new String[] { "WindVelocityPK", "Description", "IsActive" };
	private static final String[] COLUMNS_WINDVELOCITYFACILITY = new String[] { "WindVelocityPK", "FacilityPK" };
	private static final String[] COLUMNS_DEFWINDDIRECTION = new String[] { "WindDirectionPK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFLOCATION = new String[] { "LocationPK", "LocationCode", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFSITECONDITION = new String[] { "SiteConditionPK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFFOLLOWUP = new String[] { "FollowUpPK", "WorkTypePK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFFOLLOWUPPRIORITY = new String[] { "FollowUpPriorityPK", "WorkTypePK", "Description", "IsActive" };
	private static final String[] COLUMNS_DEFSERVICENUMBERTYPE = new String[] { "ServiceNumberTypePK", "Description", "IsSOTicket", "IsActive" };
	private static final String[] COLUMNS_PERMITUSECATEGORYACTIONTHRESHOLD = new String[] { "PermitUseCategoryActionThresholdPK", "PermitUseCategoryPK", "Abreviation", "Description", "IsActive" };
	private static final String[] COLUMNS_ITEMEPA = new String[] { "ItemEPAPK","ItemNumber","ItemNumber", "IsCleanWaterActRelevant" };
	private static final String[] COLUMNS_EVENTCONFIG = new String[] { "EventTypePK","WorkTypePK","IsEnabled", "IsSendImmediate", "Interval" };
	private static final String[] COLUMNS_EVENT = new String[] { "EventPK","EventTypePK","DeviceId","TechnicianPK","ServiceOrderTicketPK","ServiceOrderTicketLocationPK","Timestamp","Latitude","Longitude","Accuracy","Altitude","Bearing","Speed","Time","Provider", "IsUploaded", "CreatedBy", "CreateDate", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_EVENTDEVICEDETAIL = new String[] { "EventPK", "TargetRate,ApplicationRate,Speed", "Pressure", "FlowRate", "ActiveSwath", "Mode", "Status", "Hour", "Time", "Tank", "TotalFlowResult", "AreaResult", "DistanceResult", "TargetApplicationRate1", "TargetApplicationRate2", "TargetApplicationRate3", "MaxSpeed", "MinSpeed", "SpeedCalNumber", "FlowmeterCalNumber", "Width", "ContinuousSpeed", "SystemUnits","RegulatorConstant","Threshold","BoomFlags","Volume1","Volume2","Area1","Area2","ErrorCode","ErrorMessage","CreatedBy", "CreateDate", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_ERROR = new String[] { "ErrorPK", "Timestamp", "TechnicianPK", "DeviceId", "Exception", "Message", "StackTrace", "IsUploaded", "CreatedBy", "CreateDate" };

	/**
	 * Both stay null until open() runs, and every data method dereferences db. Calling any of them
	 * before open() throws a NullPointerException.
	 */
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	private final Context mCtx;
	/**
	 * Tracks only this adapter's own open() and close() calls, not the state of the underlying
	 * SQLiteDatabase.
	 */
	private boolean isOpen = false;

	public DatabaseAdapter(Context context) {
		this.mCtx = context;
		// The most recently constructed adapter becomes the shared instance, replacing any earlier
		// one even if that one is still open.
		singleton = this;
	}

	private static DatabaseAdapter singleton;

	/**
	 * Returns null until an adapter has been constructed. It does not open the database, so
	 * callers should check isOpen() before use.
	 */
	public static DatabaseAdapter getInstance(){
		return singleton;
	}

	/**
	 * Must be called before any fetch, insert, update or delete. Each call builds a new helper and
	 * replaces db, and it returns this so construction and opening can be chained.
	 */
	public DatabaseAdapter open() throws SQLException {
		Log.d("PriusMobile", CLASSTAG + " open");
		dbHelper = new DatabaseHelper(mCtx);
		db = dbHelper.getWritableDatabase();
		isOpen = true;
		return this;
	}

	/**
	 * Failures are logged and swallowed rather than thrown. If open() was never called, dbHelper
	 * is null and the resulting exception ends up in the catch below.
	 */
	public void close() {
		Log.d("PriusMobile", CLASSTAG + " close");
		try {
			dbHelper.close();
			// Cleared only after the helper closes without error. If closing throws, the flag
			// stays true.
			isOpen = false;
		} catch(Throwable t) {
			Log.d("PriusMobile", CLASSTAG + " close", t);
			ErrorService.log(t);
		}
	}

	public boolean isOpen(){
		return isOpen;
	}

	// AppProperty Methods
	public long insertAppProperty(String key, String value) {
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a
		// constraint violation.
		ContentValues initialValues = new ContentValues();
		initialValues.put("Key", key);
		initialValues.put("Value", value);
		long rv = db.insert("AppProperty", null, initialValues);
		return rv;
	}

	/**
	 * Changes only a row that already exists. A false result means no row has this key, and the
	 * caller has to insert it instead.
	 */
	public boolean updateAppProperty(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("Value", value);
		// The key is passed as a bound argument, so it needs no quoting or escaping.
		int rv = db.update("AppProperty", values, "Key=?", new String[] { key });
		return rv > 0;
	}
	
	/**
	 * The caller owns the returned cursor and must close it. An unknown key gives an empty cursor,
	 * not null.
	 */
	public Cursor fetchAppProperty(String key) throws SQLException {
		Cursor cursor = db.query("AppProperty", COLUMNS_APPPROPERTIES, "Key=?", new String[] { key }, null, null, null, null);
		return cursor;
	}
	
	/**
	 * No ORDER BY is given, so the row order is whatever SQLite returns. The caller must close the
	 * cursor.
	 */
	public Cursor fetchAllAppProperties() {
		Cursor cursor = db.query("AppProperty", COLUMNS_APPPROPERTIES, null, null, null, null, null);
		return cursor;
	}

	public boolean deleteAppProperty(String key) {
		int rv = db.delete("AppProperty", "Key=?", new String[] { key });
		return rv > 0;
	}
	
	/**
	 * A null where clause deletes every row. A false result means the table was already empty, not
	 * that the delete failed.
	 */
	public boolean deleteAppProperties() {
		int rv = db.delete("AppProperty", null, null);
		return rv > 0;
	}
	
	// Technician Methods
	public long insertTechnician(Technician technician) {
		// The primary key is supplied by the caller rather than generated here. The return value
		// is the row id, or -1 on failure.
		ContentValues values = new ContentValues();
		values.put("TechnicianPK", technician.getTechnicianPK());
		values.put("UserPK", technician.getUserPK());
		long rv = db.insert(TABLE_TECHNICIAN, null, values);
		return rv;
	}

	/**
	 * Matches on TechnicianPK and rewrites only UserPK, so the key itself can't be changed through
	 * this method. Returns false when no technician has that key.
	 */
	public boolean updateTechnician(Technician technician) {
		ContentValues values = new ContentValues();
		values.put("UserPK", technician.getUserPK());
		int rv = db.update(TABLE_TECHNICIAN, values, "TechnicianPK=?", new String[] { Integer.toString(technician.getTechnicianPK()) });
		return rv > 0;
	}

	/**
	 * technicianPK is unboxed for Integer.toString, so a null argument throws a
	 * NullPointerException. The caller must close the returned cursor.
	 */
	public Cursor fetchTechnician(Integer technicianPK) throws SQLException {
		Cursor cursor = db.query(TABLE_TECHNICIAN, COLUMNS_TECHNICIAN, "TechnicianPK=?", new String[] { Integer.toString(technicianPK) }, null, null, null, null);
		return cursor;
	}

	/**
	 * Same null rule as fetchTechnician. A false result means nothing matched.
	 */
	public boolean deleteTechnician(Integer technicianPK) {
		int rv = db.delete(TABLE_TECHNICIAN, "TechnicianPK=?", new String[] { Integer.toString(technicianPK) });
		return rv > 0;
	}
	
	/**
	 * A false result only means there were no rows to delete.
	 */
	public boolean deleteTechnicians() {
		int rv = db.delete(TABLE_TECHNICIAN, null, null);
		return rv > 0;
	}

	// User Methods
	public long insertUser(User user) {
		// All five columns are written from the User as given, with the key taken from
		// getUserPK(). Returns -1 if the insert fails.
		ContentValues values = new ContentValues();
		values.put("UserPK", user.getUserPK());
		values.put("Username", user.getUsername());
		values.put("Password", user.getPassword());
		values.put("FirstName", user.getFirstName());
		values.put("LastName", user.getLastName());
		long rv = db.insert(TABLE_USER, null, values);
		return rv;
	}

	/**
	 * Every non-key column is overwritten, so a null field on the User is stored as NULL rather
	 * than keeping the old value. Returns false when no row has that UserPK.
	 */
	public boolean updateUser(User user) {
		ContentValues values = new ContentValues();
		values.put("Username", user.getUsername());
		values.put("Password", user.getPassword());
		values.put("FirstName", user.getFirstName());
		values.put("LastName", user.getLastName());
		int rv = db.update(TABLE_USER, values, "UserPK=?", new String[] { Integer.toString(user.getUserPK()) });
		return rv > 0;
	}

}
