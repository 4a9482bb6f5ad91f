package com.melrelia.android.database;

/**
 * Table and column names plus the CREATE TABLE statements for the app's local SQLite database. The
 * statements are built by plain string concatenation. Every column fragment except the last must
 * end with a comma and a space, and the last must not, or SQLite rejects the statement.
 */
public class DatabaseAdapter
{

	private static final String DATABASE_NAME = "data";
	private static final int DATABASE_VERSION = 87;

	private static final String TABLE_APPPROPERTY = "AppProperty";
	/**
	 * A create statement does not touch tables already in a database file. Changing a KEY_ value
	 * changes the column name only for newly created tables and for callers that build queries
	 * from the constant, not for an existing file.
	 */
	public static final String KEY_KEY = "Key";
	
	public static final String KEY_TECHNICIANPK = "TechnicianPK";
	public static final String KEY_USERPK = "UserPK";
	
	public static final String KEY_EVENTPK = "EventPK";
	public static final String KEY_EVENTTYPEPK = "EventTypePK";
	
	public static final String KEY_ERRORPK = "ErrorPK";
	
	public static final String KEY_SERVICEORDERTICKETLOCATIONPK = "ServiceOrderTicketLocationPK";

	public static final String KEY_SERVICEORDERTICKETPK = "ServiceOrderTicketPK";
	public static final String KEY_SERVICEKITPK = "ServiceKitPK";

	public static final String KEY_WORKTYPEPK = "WorkTypePK";
	
	public static final String KEY_FACILITYPK = "FacilityPK";
	
	public static final String KEY_SERVICEORDERTICKETLOCATIONAERATIONPARTPK = "ServiceOrderTicketLocationAerationPartPK";
	
	private static final String TABLE_AERATIONPART = "AerationPart";
	public static final String KEY_AERATIONPARTPK = "AerationPartsPK";
	
	public static final String KEY_SERVICEORDERTICKETLOCATIONTREATMENTPK = "ServiceOrderTicketLocationTreatmentPK";
	
	private static final String TABLE_DEFLOCATION = "DefLocation";
	public static final String KEY_LOCATIONPK = "LocationPK";
	
	private static final String TABLE_DEFEQUIPMENT = "DefEquipment";
	public static final String KEY_EQUIPMENTPK = "EquipmentPK";
	
	public static final String KEY_SITECONDITIONPK = "SiteConditionPK";

	private static final String TABLE_DEFFOLLOWUP = "DefFollowUp";
	public static final String KEY_FOLLOWUPPK = "FollowUpPK";

	private static final String TABLE_DEFFOLLOWUPPRIORITY = "DefFollowUpPriority";
	public static final String KEY_FOLLOWUPPRIORITYPK = "FollowUpPriorityPK";

	private static final String TABLE_DEFACTION = "DefAction";
	public static final String KEY_ACTIONPK = "ActionPK";
	
	private static final String TABLE_DEFPRECIPITATION = "DefPrecipitation";
	public static final String KEY_PRECIPITATIONPK = "PrecipitationPK";
	public static final String KEY_PRECIPITATIONPERCENTAGEPK = "PrecipitationPercentagePK";
	
	private static final String TABLE_DEFORGANIC = "DefOrganic";
	public static final String KEY_ORGANICPK = "OrganicPK";
	
	public static final String KEY_SERVICEORDERTICKETLOCATIONORGANICPK = "ServiceOrderTicketLocationOrganicPK";
	
	public static final String KEY_PROBLEMPK = "ProblemPK";

	public static final String KEY_WINDDIRECTIONK = "WindDirectionPK";

	public static final String KEY_SERVICEORDERTICKETLOCATIONPRODUCTPK = "ServiceOrderTicketLocationProductPK";
	private static final String TABLE_AWTCHEMICALITEMORGANIC = "AWTChemicalItemOrganic";
	public static final String KEY_AWTCHEMICALITEMORGANIC = "AWTChemicalItemOrganic";
	public static final String KEY_ITEMEPAPK = "ItemEPAPK";
	
	public static final String KEY_WINDVELOCITYPK = "WindVelocityPK";

	public static final String KEY_SERVICENUMBERTYPEPK = "ServiceNumberTypePK";

	public static final String KEY_PERMITUSECATEGORYPK = "PermitUseCategoryPK";
	public static final String KEY_PERMITUSECATEGORYACTIONTHRESHOLDPK = "PermitUseCategoryActionThresholdPK";

	public static final String KEY_SERVICEORDERTICKETLOCATIONTRAPPK = "ServiceOrderTicketLocationTrapPK";
	public static final String KEY_SERVICEORDERTICKETLOCATIONPRODUCTORGANICGUID = "ServiceOrderTicketLocationProductOrganicGUID";
	public static final String KEY_SERVICEORDERTICKETLOCATIONIMAGEPK = "ServiceOrderTicketLocationImagePK";
	public static final String KEY_TRAPPK = "KEY_TRAPPK";
	public static final String KEY_TRAPNUMBER = "KEY_TRAPNUMBER";

	/**
	 * UserPK must be given, but no foreign key is declared, so SQLite does not check it against
	 * the User table.
	 */
	private static final String DATABASE_CREATE_TECHNICIAN =
			"create table Technician (" +
			KEY_TECHNICIANPK + " integer primary key, " +
			KEY_USERPK + " integer not null " +
			");";


	/**
	 * Every column but the key is not null, so inserts must supply all four text fields.
	 */
	private static final String DATABASE_CREATE_USER =
			"create table User (" +
			KEY_USERPK + " integer primary key, " +
			"Username text not null, " +
			"Password text not null, " +
			"FirstName text not null," +
			"LastName text not null" +
			");";

	/**
	 * Key/value store. SQLite allows NULL in a primary key that is not an integer primary key
	 * unless NOT NULL is declared, so only Value is forced non-null here. A second row with an
	 * existing Key fails the insert unless a replace conflict rule is used.
	 */
	private static final String DATABASE_CREATE_APPPROPERTIES =
			"create table " + TABLE_APPPROPERTY + " (" +
			KEY_KEY + " Text primary key, " + 
			"Value Text not null " + 
			");";

	/**
	 * Keyed by a supplied integer, with Description and IsActive both required.
	 */
	private static final String DATABASE_CREATE_DEFWINDDIRECTION =
			"create table DefWindDirection (" +
					KEY_WINDDIRECTIONK + " integer primary key, " +
					"Description text not null, " +
					"IsActive integer not null " +
					");";

	/**
	 * AUTOINCREMENT makes SQLite hand out EventPK values that are never reused, even after rows
	 * are deleted, so a kept id never points at a later event. Only TechnicianPK is required. All
	 * position columns are nullable, so an event can be stored without them.
	 */
	private static final String DATABASE_CREATE_EVENT =
			"create table Event (" +
			KEY_EVENTPK + " integer primary key autoincrement, " +
			KEY_EVENTTYPEPK + " text, " +
			"DeviceId text, " +
			KEY_TECHNICIANPK + " integer not null, " +
			KEY_SERVICEORDERTICKETPK + " integer, " +
			KEY_SERVICEORDERTICKETLOCATIONPK + " integer, " +
			"Timestamp integer, " +
			"Latitude real, " +
			"Longitude real, " +
			"Accuracy real, " +
			"Altitude real, " +
			"Bearing real, " +
			"Speed real, " +
			"Time integer, " +
			"Provider text, " +
			"IsUploaded integer, " +
			"CreatedBy text, " +
			"CreateDate integer, " +
			"ModifiedBy text, " +
			"ModifiedDate integer " +
			");";

	/**
	 * No primary key or unique constraint, so SQLite accepts several rows with the same
	 * EventTypePK and WorkTypePK. Any uniqueness has to be kept by the code that writes here.
	 */
	private static final String DATABASE_CREATE_EVENTCONFIG =
			"create table EventConfig (" +
			KEY_EVENTTYPEPK + " text not null, " +
			KEY_WORKTYPEPK + " integer, " +
			"IsEnabled integer not null, " +
			"IsSendImmediate integer not null, " +
			"Interval integer " +
			");";

	/**
	 * EventPK is the primary key without AUTOINCREMENT and has the same column name as in Event.
	 * This table therefore holds at most one detail row per EventPK value.
	 */
	private static final String DATABASE_CREATE_EVENTDEVICEDETAIL =
			"create table EventDeviceDetail (" +
			KEY_EVENTPK + " integer primary key, " +
			"TargetRate integer, " +
			"ApplicationRate integer, " +
			"Speed integer, " +
			"Pressure integer, " + 
			"FlowRate integer, " +
			"ActiveSwath integer, " +
			"Mode integer, " +
			"Status integer, " +
			"Hour integer, " +
			"Time integer, " +
			"Tank integer, " +
			"TotalFlowResult integer, " +
			"AreaResult integer, " +
			"DistanceResult integer, " +
			"TargetApplicationRate1 integer, " +
			"TargetApplicationRate2 integer, " +
			"TargetApplicationRate3 integer, " +
			"MaxSpeed integer, " +
			"MinSpeed integer, " +
			"SpeedCalNumber integer, " +
			"FlowmeterCalNumber integer, " +
			"Width integer, " +
			"ContinuousSpeed integer, " +
			"SystemUnits integer, " +
			"RegulatorConstant integer, " +
			"Threshold integer, " +
			"BoomFlags integer, " +
			"Volume1 integer, " +
			"Volume2 integer, " +
			"Area1 integer, " +
			"Area2 integer, " +
			"ErrorCode integer, " +
			"ErrorMessage text, " +
			"CreatedBy text, " +
			"CreateDate integer, " +
			"ModifiedBy text, " +
			"ModifiedDate integer " + 
			");";

	/**
	 * Same AUTOINCREMENT scheme as Event, so ErrorPK values are never reused. TechnicianPK is the
	 * only required column.
	 */
	private static final String DATABASE_CREATE_ERROR =
			"create table Error (" +
			KEY_ERRORPK +  " integer primary key autoincrement, " + 
			"Timestamp integer, " +
			KEY_TECHNICIANPK + " integer not null, " +
			"DeviceId text, " +
			"Exception text, " +
			"Message text, " +
			"StackTrace text, " +
			"IsUploaded integer, " +
			"CreatedBy text, " +
			"CreateDate integer " +
			");";

	/**
	 * Keyed by a supplied integer PK. Besides the key, an insert must give ServiceOrderTicketPK,
	 * Reassigned, ModifiedBy and ModifiedDate, which are not null. Columns declared "long" get
	 * NUMERIC affinity in SQLite, so whole numbers are still stored as integers. SiteTypePK and
	 * IsFountainFunctional have no declared type, so SQLite applies no affinity and keeps each
	 * value in the type it was bound with. SQLite has no boolean type, so the Is* flags are
	 * integer columns.
	 */
	private static final String DATABASE_CREATE_SERVICEORDERTICKETLOCATION =
			"create table ServiceOrderTicketLocation (" +
			KEY_SERVICEORDERTICKETLOCATIONPK + " integer primary key, " +
			KEY_SERVICEORDERTICKETPK + " integer not null, " + 
			"TruckCustomerItemMapSectionPK integer, " + 
			"SiteMasterPK integer, " +
			"CatchBasinPK integer, " +
			"CustomerAddressPK integer, " +
			"TruckNumber text, " +
			"TotalChemicalLoaded real, " +
			"SprayEquipmentType text, " +
			"DeviceMileage real, " +
			"DeviceUsedQuantity real, " +
			"Address1 text, " +
			"Address2 text, " +
			"City text, " +
			"StatePK text, " +
			"Zip text, " +
			"CustomerCallLogLocationPK integer, " +
			"AppliedMethodPK integer, " +
			"NumberOfSites integer, " +
			"NumberOfTraps integer, " +
			"SectionNumber text, " +
			"SectionSuffix text, " +
			"MapNumber integer, " +
			"NumberHouses integer, " +
			"NumberOfCatchbasinTreatments integer, " +
			"OntheJobMinutes integer, " +
			"OnJobTime integer, " +
			"StartTimeStamp long, " +
			"EndTimeStamp long, " +
			"StartMileage real, " +
			"EndMileage real, " + 
			"SmartFlow real, " + 
			"CEMMInspectionProblemPK integer, " + 
			"SiteSize real, " +
			"SiteSizeUOM text, " +
			"SiteNumber text, " +
			"IsIrrigationSite integer, " +
			"TreatmentSiteTime long, " +
			"Comments text, " +
			"TimeStamp long, " +
			"Latitude real, " + 
			"Longitude real, " +
			"EquipmentPK integer, " +
			"SiteConditionPK integer, " +
			"IsBreeding integer, " +
			"Location text, " +
			"LocationDirections text, " +
			"Larvae real, " +
			"ProductDosage real, " +  
			"UsedQuantity real, " +
			"Dips real, " + 
			"FollowUpPK integer, " + 
			"FollowUpPriorityPK integer, " +
			"ProblemPK integer, " +
			"TreatedAcreage real, " +
			"SiteInstruction text, " +
			"SiteType text, " + 
			"Reassigned integer not null, " +
			"WaterTemperature integer, " +
			"WaterpH real, " +
			"WaterAlkalinity integer, " +
			"SecchiReading integer, " +
			"DissolvedOxygen real, " +
			"WorkingStatus text, " +
			"UnitsPerformed real, " +
			"UnitsPerformedUOM text, " +
			"PermitPK integer, " + 
			"PermitUseCategoryPK integer, " +
			"PermitUseCategoryActionThresholdPK integer, " +
			"PermitteeName text, " +
			"PermitteeCode text, " +
			"PermitName text, " +
			"PermitCode text, " +
			"IsMonitoringConfirmed integer, " + 
			"IsEndangerdSpeciesSite integer, " +
			"Temperature real, " +
			"Precipitation integer, " +
			"Percent integer, " +
			"Wind integer, " +
			"NorthEastLatitude real, " +
			"NorthEastLongitude real, " +
			"SouthWestLatitude real, " +
			"SouthWestLongitude real, " +
			"MobileLink text, " +
			"FileName text, " +
			"IllicitDischarge integer, " +
			"ExactWindVelocity integer, " +
			"IsBreedingOverride integer, " +
			"SerialNumber text, " +
			"ModelNumber text, "+ 
			"VoltagePhase integer, " + 
			"IsLightKit integer, " + 
			"NumberBulbs integer, " + 
			"SourceControlActions integer, " +
			"AgencyPK integer, " + 
			"AgencyName text, " + 
			"PermitteePK integer, " +
			"PermitUseCategoryDescription text, " +
			"PermitUseCategoryActionThresholdDescription text, " + 
			"IsMainAddress integer, " + 
			"IsBreedingObserved integer, " + 
			"IsAdultMosquitoes integer, " + 
			"IsBreedingBromeliad integer, " + 
			"IsBreedingBucket integer, " + 
			"IsBreedingBirdBath integer, " + 
			"IsBreedingGarbageCan integer, " + 
			"IsBreedingStormDrain integer, " + 
			"IsBreedingOther integer, " + 
			"IsSprayedByHandheld integer, " + 
			"NumberBucketsBreeding integer, " +  
			"Section integer, " + 
			"Zone integer, " + 
			"IsResidentContacted integer, " + 
			"ServiceRequestNumber text, " + 
			"IsInstarStage0 integer, " + 
			"IsInstarStage1 integer, " + 
			"IsInstarStage2 integer, " + 
			"IsInstarStage3 integer, " + 
			"IsInstarStage4 integer, " + 
			"IsInstarStage5 integer, " + 
			"IsPupaeOverride integer, " + 
			"NumberOfTires integer, " +  
			"Ammonia real, " + 
			"Phosphate real, " + 
			"NitrogenDioxide real, " + 
			"Nitrate real, " +
			"TotalHardness real, " + 
			"IsEndangeredSpecies integer, " +     
			"IsBreedingRainBarrel integer, " + 
			"IsBreedingKoiPond integer, " + 
			"IsPoolorTubNeglected integer, " +  
			"IsEmptyKiddiePool integer, " +       
			"IsPoolorTubWorkingOrder integer, " + 
			"IsBreedingTires integer, " + 
			"IsBreedingGutters integer, " + 
			"IsEmptyTrashCans integer, " + 
			"IsEmptyTrashCanLids integer, " + 
			"IsEmptyRecycleBin integer, " + 
			"IsEmptyPottedPlantSaucers integer, " +  
			"IsEmptyToys integer, " + 
			"IsEmptyPetBowls integer, " + 
			"IsEmptyBuckets integer, " +
			"IsEmptyTarps integer, " + 
			"IsEmptyStorageTubs integer, " + 
			"IsEarlyInstar integer, " + 
			"IsLaterInstar integer, " + 
			"IsPupae integer, " +
			"ReportedSiteType text, " +
			"WindDirectionPK integer, " +
			"SiteTypePK," +
			"IsFountainFunctional, " +
			"ModifiedBy text not null, " +
			"ModifiedDate integer not null, " +
			"IsUploaded integer " +
			");";

	/**
	 * Not null beyond the key: ServiceOrderPK, WorkTypePK, TechnicianPK, CustomerName,
	 * ServiceOrderStatusPK, IsApproved, IsLandingRateRequired, JobStatus, ModifiedBy and
	 * ModifiedDate. An insert missing any of these fails with a constraint error.
	 */
	private static final String DATABASE_CREATE_SERVICEORDERTICKET =
			"create table ServiceOrderTicket (" +
			KEY_SERVICEORDERTICKETPK + " integer primary key, " + 
			"ServiceOrderPK integer not null, " + 
			KEY_WORKTYPEPK + " integer not null, " + 
			KEY_TECHNICIANPK + " integer not null, " +
			"SecondaryTechnicianPK integer, " +
			"ServiceDate integer, " +
			KEY_FACILITYPK + " integer, " + 
			"RegionPK integer, " +
			"ServiceOrderNumber text, " +   
			"CustomerSite text, " +  
			"CustomerSiteName text, " +  
			"OnTheJobMinutes integer, " +  
			"JobTimeStamp integer, " +   
			"JobTimeStampEnd integer, " +   
			"PrimaryLicenseeFirstName text, " +    
			"PrimaryLicenseeLastName text, " + 
			"PrimaryLicenseName text, " + 
			"PrimaryLicenseNo text, " + 
			"PrimaryLicenseExpirationDate integer, " +  
			"SecondaryLicenseeFirstName text, " +  
			"SecondaryLicenseeLastName text, " +  
			"HeliNotifyCustDate integer, " +     
			"SecondaryLicenseName text, " +      
			"SecondaryLicenseNo text, " +     
			"SecondaryLicenseExpirationDate integer, " +      
			"HeliNotifyCustInitials text, " +     
			"HeliNotifyFAADate integer, " +     
			"HeliNotifyFAAInitials text, " +     
			"HeliNotifyPoliceDate integer, " +     
			"HeliNotifyPoliceInitials text, " +     
			"HeliNotifyMediaDate integer, " + 
			"HeliNotifyMediaInitials text, " + 
			"Sequence real, " +  
			"CustomerNumber text, " +   
			"CustomerName text not null, " +   
			"CustomerAddress text, " + 
			"CustomerCity text, " +   
			"CustomerState text, " + 
			"CustomerZip text, " +     
			"CustomerAddressLongitude real, " +     
			"CustomerAddressLatitude real, " + 
			KEY_SERVICEKITPK + " integer, " +
			"AllocatedQuantity real, " +   
			"AllocatedQuantityUnitOfMeasure text, " +   
			"FlightTimeStart integer, " +   
			"FlightTimeEnd integer, " +  
			"SprayTimeStart integer, " + 
			"SprayTimeEnd integer, " +  
			"DelayMilesStart real, " +    
			"DelayMilesEnd real, " + 
			"DelayTimeStart integer, " +  
			"DelayTimeEnd integer, " +   
			"SmartFlow real, " +   
			"PickupPointLongitude real, " +  
			"PickupPointLatitude real, " +    
			"Temperature integer, " +     
			"Precipitation integer, " +       
			"PrecipitationPercentage integer, " +   
			"Wind integer, " +  
			"WindVelocity integer, " +  
			"WindDirectionPK integer, " +  
			"Remaining real, " +  
			"ServiceOrderStatusPK integer not null, " +  
			"Comments text, " +  
			"Location text, " +  
			"Instruction text, " +
			"EndangeredSpeciesInstruction text, " + 
			"IsApproved integer not null, " + 
			"SwathWidth integer, " +  
			"DeviceMileage real, " +  
			"DeviceUsedQuantity real, " +   
			"IsLandingRateRequired integer not null, " +   
			"LandingRateCount integer, " +   
			"TechnicianReportedUnits real, " +   
			"TechnicianReportedFixedPrice real, " +   
			"UnitsPerformed real, " + 
			"UnitsPerformedUoM text, " +  
			"IsChemical integer, " +  
			"IsBackpack integer, " +  
			"IsHelicopter integer, " +  
			"GeoTabDeviceName text, " +  
			"GeoTabSerialNo text, " + 
			"JobStatus text not null, " + 
			"CustomerPermitNumber text, " +
			"ExactWindVelocity integer, " + 
			"ServiceRequestNumber text, " +
			"ServiceRequestDate integer, " +
			"SupervisorFirstName text, " +
			"SupervisorLastName text, " +
			"SupervisorPhoneNo text, " +
			"HotlineName text, " + 
			"HotlinePhone text, " + 
			KEY_SERVICENUMBERTYPEPK + " integer, " + 
			"IsEndangeredSpecies integer, " + 
			"ModifiedBy text not null, " +
			"ModifiedDate integer not null, " +
			"IsUploaded integer " +
			");";

	/**
	 * ItemNumber and the first three Is* flags are required. The later Is* flags are nullable, so
	 * reads must handle NULL as well as a value.
	 */
	private static final String DATABASE_CREATE_SERVICEKIT =
			"create table ServiceKit (" +
			KEY_SERVICEKITPK + " integer primary key, " + 
			KEY_WORKTYPEPK + " integer, " +  
			"ItemNumber text not null, " + 
			"Description text, " +    
			"IsUseTechnicianReportedUnits integer not null, " +  
			"IsFixedPriceMovexContract integer not null, " +  
			"IsDerivedUnitsPerformed integer not null, " + 
			"IsCleanWaterActRelevant integer, " + 
			"IsActionThresholdTechnicianSpecified integer, " + 
			"IsMonitoringRequired integer, " + 
			"IsUseTechnicianReportedDosageRate integer, " + 
			"IsSOTicketIncompletable integer, " + 
			"IsSOTLocationIncompletable integer, " +
			"IsServiceNumber integer, " +
			"UnitOfMeasure text" + 
			");";

	/**
	 * Local AUTOINCREMENT key. The part column uses KEY_AERATIONPARTPK, so it carries the same
	 * name as the key of the AerationPart table.
	 */
	private static final String DATABASE_CREATE_SERVICEORDERTICKETLOCATIONAERATIONPART =
			"create table ServiceOrderTicketLocationAerationPart (" +
			KEY_SERVICEORDERTICKETLOCATIONAERATIONPARTPK + " integer primary key autoincrement, " +  
			KEY_SERVICEORDERTICKETLOCATIONPK + " integer NOT NULL, " +  
			KEY_AERATIONPARTPK + " integer NOT NULL, " + 
			"UsedQuantity integer, " +  
			"ModifiedBy text NOT NULL, " +  
			"ModifiedDate integer NOT NULL " +  
			");";

	/**
	 * Parts are keyed by a supplied id. ItemNumber and IsActive are required, and FacilityPK is
	 * optional.
	 */
	private static final String DATABASE_CREATE_AERATIONPART =
			"create table " + TABLE_AERATIONPART + " (" +
			KEY_AERATIONPARTPK +  " integer primary key, " +  
			"ItemNumber text not null, " +  
			"Description text, " +  
			KEY_FACILITYPK + " integer, " +  
			"UnitOfMeasure text, " + 
			"IsActive integer not null " +  
			");";

	/**
	 * One row per recorded treatment, keyed locally with AUTOINCREMENT. TreatmentTime and both
	 * coordinates are not null, so a treatment cannot be stored without a position.
	 */
	private static final String DATABASE_CREATE_SERVICEORDERTICKETLOCATIONTREATMENT = 
			"create table ServiceOrderTicketLocationTreatment (" + 
			KEY_SERVICEORDERTICKETLOCATIONTREATMENTPK + " integer primary key autoincrement, " +  
			KEY_SERVICEORDERTICKETLOCATIONPK + " integer not null, " +  
			"TreatmentTime integer not null, " +  
			"Latitude real not null, " +  
			"Longitude real not null, " +  
			"ReportNo integer, " +  
			"IsLevel1 integer, " +  
			"IsLevel2 integer, " +  
			"IsLevel3 integer, " +  
			"IsLevel4 integer, " +  
			"IsLevel5 integer, " + 
			KEY_ORGANICPK + " integer, " +  
			"IsWet integer, " +  
			"IsClogged integer, " +  
			"ModifiedBy text NOT NULL, " +  
			"ModifiedDate integer NOT NULL " + 
			");";

	/**
	 * LocationCode, Description and IsActive are all required.
	 */
	private static final String DATABASE_CREATE_DEFLOCATION =
			"create table " + TABLE_DEFLOCATION + " (" +
			KEY_LOCATIONPK + " integer primary key, " +  
			"LocationCode text not null, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";

	/**
	 * WorkTypePK is nullable, so a row may apply to no particular work type. Description and
	 * IsActive are required.
	 */
	private static final String DATABASE_CREATE_DEFEQUIPMENT =
			"create table " + TABLE_DEFEQUIPMENT + " (" +  
			KEY_EQUIPMENTPK + " integer primary key, " + 
			KEY_WORKTYPEPK + " integer, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";

	private static final String DATABASE_CREATE_DEFSITECONDITION =
			"create table DefSiteCondition (" +
					KEY_SITECONDITIONPK + " integer primary key, " +
					"Description text not null, " +
					"IsActive integer not null " +
					");";

	/**
	 * Same shape as DefEquipment: nullable WorkTypePK, required Description and IsActive.
	 */
	private static final String DATABASE_CREATE_DEFFOLLOWUP =
			"create table " + TABLE_DEFFOLLOWUP + " (" +  
			KEY_FOLLOWUPPK + " integer primary key, " + 
			KEY_WORKTYPEPK + " integer, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";

	/**
	 * Same shape as DefFollowUp.
	 */
	private static final String DATABASE_CREATE_DEFFOLLOWUPPRIORITY =
			"create table " + TABLE_DEFFOLLOWUPPRIORITY + " (" +  
			KEY_FOLLOWUPPRIORITYPK + " integer primary key, " + 
			KEY_WORKTYPEPK + " integer, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";
	/**
	 * Unlike the other lookup tables, ActionPK is a text key. It is not a rowid alias, SQLite
	 * never generates it, and values compare as text.
	 */
	private static final String DATABASE_CREATE_DEFACTION =
			"create table " + TABLE_DEFACTION + " (" +  
			KEY_ACTIONPK + " text primary key, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";

	/**
	 * Every column except the key is nullable here, unlike the other Def tables.
	 */
	private static final String DATABASE_CREATE_DEFSERVICENUMBERTYPE =
			"create table DefServiceNumberType (" +
					KEY_SERVICENUMBERTYPEPK + " integer primary key, " +
					"Description text, " +
					"IsSOTicket integer, " +
					"IsActive integer " +
					");";

	private static final String DATABASE_CREATE_DEFPRECIPITATION =
			"create table " + TABLE_DEFPRECIPITATION + " (" +  
			KEY_PRECIPITATIONPK + " integer primary key, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";

	private static final String DATABASE_CREATE_DEFPRECIPITATIONPERCENTAGE =
			"create table DefPrecipitationPercentage (" +  
			KEY_PRECIPITATIONPERCENTAGEPK + " integer primary key, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";

	/**
	 * OrganicTypePK is required and RegionPK is not.
	 */
	private static final String DATABASE_CREATE_DEFORGANIC =
			"create table " + TABLE_DEFORGANIC + " (" +  
			KEY_ORGANICPK + " integer primary key, " + 
			"RegionPK integer, " +
			"Description text not null, " +  
			"OrganicTypePK integer not null, " +  
			"IsActive integer not null " +  
			");";

	/**
	 * Link table with no primary key or unique constraint, so the same OrganicPK and WorkTypePK
	 * pair can be inserted more than once.
	 */
	private static final String DATABASE_CREATE_ORGANICWORKTYPE =
			"create table OrganicWorkType (" +  
			KEY_ORGANICPK + " integer not null, " + 
			KEY_WORKTYPEPK + " integer not null " + 
			");";

	/**
	 * Text primary key, so ids are supplied by the writer and never generated. SQLite also accepts
	 * NULL here because NOT NULL is not declared. Percentage is stored as text.
	 */
	private static final String DATABASE_CREATE_SERVICEORDERTICKETLOCATIONORGANIC =
			"create table ServiceOrderTicketLocationOrganic (" +  
			KEY_SERVICEORDERTICKETLOCATIONORGANICPK + " text primary key, " + 
			KEY_SERVICEORDERTICKETLOCATIONPK + " integer NOT NULL, " +  
			KEY_ORGANICPK + " integer NOT NULL, " + 
			"Percentage text, " + 
			KEY_LOCATIONPK + " integer, " +
			"IsObserved integer, " + 
			"IsTreated integer, " + 
			"ModifiedBy text NOT NULL, " +  
			"ModifiedDate integer NOT NULL " +  
			");";

	/**
	 * Link table without a key. As with OrganicWorkType, duplicate pairs are accepted.
	 */
	private static final String DATABASE_CREATE_WINDVELOCITYFACILITY =
			"create table WindVelocityFacility (" +  
			KEY_WINDVELOCITYPK + " integer not null, " + 
			KEY_FACILITYPK + " integer not null " + 
			");";

	/**
	 * WorkTypePK is not null here, unlike DefEquipment and the follow-up tables, so every problem
	 * row must name a work type.
	 */
	private static final String DATABASE_CREATE_DEFPROBLEM =
			"create table DefProblem (" +
			KEY_PROBLEMPK + " integer primary key, " + 
			KEY_WORKTYPEPK + " integer not null, " + 
			"Description text not null, " + 
			"IsActive integer not null " + 
			");";

	/**
	 * Every column is required, including the category key.
	 */
	private static final String DATABASE_CREATE_PERMITUSECATEGORYACTIONTHRESHOLD =
			"create table PermitUseCategoryActionThreshold (" +
			KEY_PERMITUSECATEGORYACTIONTHRESHOLDPK + " integer primary key, " +
			KEY_PERMITUSECATEGORYPK + " integer not null, " +
			"Abreviation text not null, " +
			"Description text not null, " +
			"IsActive integer not null " +
			");";

	/**
	 * Key supplied by the writer, without AUTOINCREMENT. ServiceOrderTicketLocationPK is nullable
	 * here, unlike the other tables that carry it.
	 */
	private static final String DATABASE_CREATE_SERVICEORDERTICKETLOCATIONPRODUCT = 
			"create table ServiceOrderTicketLocationProduct (" +
			KEY_SERVICEORDERTICKETLOCATIONPRODUCTPK + " integer primary key, " + 
			KEY_SERVICEORDERTICKETLOCATIONPK +  " integer, " + 
			"ServiceKitChemicalPK integer, " + 
			"CEMMChemicalPK integer, " + 
			"ZikaChemicalPK integer, " + 
			"TreatmentServiceKitPK integer, " + 
			"ItemNumber text, " +
			"DosageRate real, " +
			"DosageRateUnitOfMeasure text, " +
			"AllocatedAmount real, " +
			"UsedQuantity real, " +
			"UnitOfMeasure text, " +
			"EPANumber text, " +
			"Description text, " + 
			"AverageDepthTreated real, " + 
			"AverageAcresTreated real, " + 
			"ApplicationRate real, " + 
			"MaxCoverageRate integer, " + 
			"IsChemical integer, " + 
			"ActualDosageRate real, " + 
			"DecimalPlaces integer, " + 
			"AWTChemicalItemPK integer, " + 
			"ModifiedBy text NOT NULL, " + 
		    "ModifiedDate integer NOT NULL " + 
		    ");";

	/**
	 * No primary key, so AWTChemicalItemOrganicPK may repeat across rows. Every column is
	 * required.
	 */
	private static final String DATABASE_CREATE_AWTCHEMICALITEMORGANIC = 
			"create table " + TABLE_AWTCHEMICALITEMORGANIC + " (" +
			"AWTChemicalItemOrganicPK integer not null, " +  
			KEY_FACILITYPK + " integer not null, " +
			"AWTChemicalItemPK integer not null, " +
			KEY_ORGANICPK + " integer not null, " +  
			"IsActive integer not null " + 
			");";

	/**
	 * ItemEPAPK is text and not null, but nothing makes it unique.
	 */
	private static final String DATABASE_CREATE_ITEMEPA = 
			"create table ItemEPA (" +
					KEY_ITEMEPAPK + " text not null, " +
					"ItemNumber text, " +  
					"EPANumber text, " +
					"IsCleanWaterActRelevant integer " +
					");";

	/**
	 * Local AUTOINCREMENT key plus a separate GUID text column. Nothing in the schema makes the
	 * GUID unique or required.
	 */
	private static final String DATABASE_CREATE_SERVICEORDERTICKETLOCATIONTRAP =
			"create table ServiceOrderTicketLocationTrap (" +  
			KEY_SERVICEORDERTICKETLOCATIONTRAPPK + " integer primary key autoincrement, " +
			"ServiceOrderTicketLocationTrapGUID text, " +
			KEY_SERVICEORDERTICKETLOCATIONPK +  " integer NOT NULL, " + 
			"TrapPK integer, " + 
			"TrapTypePK integer, " + 
			KEY_ACTIONPK + " integer, " + 
			"TrapNumber text, " +
			"IsMalfunction integer, " + 
			"RoughMaleCount integer, " +	
			"RoughFemaleCount integer, " +	
			"Date integer, " +	
			"Latitude real, " +
			"Longitude real, " +
			"IsProblem integer, " +
			"IsCheckWater integer, " +	
			"IsFillWater integer, " +	
			"IsSecureTrap integer, " +	
			"IsReplaceGauze integer, " +	
			"IsAddPacket integer, " +	
			"IsFillDryIce integer, " +	
			"IsReplaceNet integer, " +
			"IsReplaceBattery integer, " +
			"IsLarvaePresent integer, " +
			"IsLiveLarvaePresent integer, " +
			"IsLivePupaePresent integer, " +
			"IsPupaeSkinsPresent integer, " +
			"Comments text, " +			
			"CreatedBy text, " +
			"CreateDate integer, " +
			"ModifiedBy text NOT NULL, " +
			"ModifiedDate integer NOT NULL " + 
			");";

	/**
	 * Rows are keyed by a text GUID the writer supplies. Only the two Modified columns are
	 * required besides it.
	 */
	private static final String DATABASE_CREATE_SERVICEORDERTICKETLOCATIONPRODUCTORGANIC =
			"create table ServiceOrderTicketLocationProductOrganic (" +  
			KEY_SERVICEORDERTICKETLOCATIONPRODUCTORGANICGUID + " text primary key, " + 
			KEY_SERVICEORDERTICKETLOCATIONPRODUCTPK +  " integer, " + 
			"ServiceOrderTicketLocationOrganicGUID text, " + 
			"CreatedBy text, " + 
			"CreateDate integer, "  +
			"ModifiedBy text NOT NULL, " +  
			"ModifiedDate integer NOT NULL " +  
			");";

	/**
	 * Image is stored as a blob in the row itself, so row size grows with the image. Ids come from
	 * AUTOINCREMENT and are never reused.
	 */
	private static final String DATABASE_CREATE_SERVICEORDERTICKETLOCATIONIMAGE =
			"create table ServiceOrderTicketLocationImage (" +  
			KEY_SERVICEORDERTICKETLOCATIONIMAGEPK +  " integer primary key autoincrement, " + 
			KEY_SERVICEORDERTICKETLOCATIONPK +  " integer NOT NULL, " + 
			"TrapPK integer, " + 
			"TrapNumber text, " + 
			"Image blob, " + 
			"Comments text, " + 
			"ModifiedBy text NOT NULL, " +  
			"ModifiedDate integer NOT NULL " +  
			");";

}
