/*
 * Keeps service-ticket records, lookup lists, logged events and errors in a local SQLite database
 * file named data. DatabaseAdapter holds one SQLiteDatabase handle, obtained through the nested
 * DatabaseHelper, and offers a group of insert, update, fetch and delete methods for each table. A
 * caller constructs the adapter with a Context, which also makes it the object getInstance
 * returns, and then calls open() before any data method, because each of those methods goes
 * straight to the db field. Inserts report SQLite's row id or -1, updates and deletes report
 * whether more than zero rows were affected, and fetches return live Cursors that the caller must
 * position and close. DatabaseHelper builds every table from literal SQL in onCreate; when the
 * file holds an older schema version it drops all tables and runs onCreate again, so stored rows
 * do not survive a version change.
 */
package com.melrelia.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.Event;
import com.melrelia.android.events.EventDeviceDetail;
import com.melrelia.android.prius.Action;
import com.melrelia.android.prius.ActionThreshold;
import com.melrelia.android.prius.AerationPart;
import com.melrelia.android.prius.AwtChemicalItemOrganic;
import com.melrelia.android.prius.Equipment;
import com.melrelia.android.prius.EventConfig;
import com.melrelia.android.prius.FollowUp;
import com.melrelia.android.prius.FollowUpPriority;
import com.melrelia.android.prius.ItemEPA;
import com.melrelia.android.prius.Location;
import com.melrelia.android.prius.Organic;
import com.melrelia.android.prius.OrganicWorkType;
import com.melrelia.android.prius.Precipitation;
import com.melrelia.android.prius.PrecipitationPercentage;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLAerationPart;
import com.melrelia.android.prius.SOTLImage;
import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLPOrganic;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.prius.SOTLTreatment;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.prius.ServiceNumberType;
import com.melrelia.android.prius.SiteCondition;
import com.melrelia.android.prius.Technician;
import com.melrelia.android.prius.User;
import com.melrelia.android.prius.WindDirection;
import com.melrelia.android.prius.WindVelocity;
import com.melrelia.android.prius.WindVelocityFacility;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Utils;
import java.util.Date;

/**
 * Methods come in per-table groups: insertX builds a ContentValues from a value object, updateX
 * rewrites a row chosen by its key, fetchX returns a cursor for one key, and the plural fetch
 * returns a filtered or whole-table cursor. The plural delete passes a null where clause and so
 * empties its table. No method opens a transaction, so a sequence of calls across several tables
 * commits one statement at a time, and a failure partway leaves the earlier statements in place.
 */
public class DatabaseAdapter
{

	private static final String DATABASE_NAME = "data";
	private static final int DATABASE_VERSION = 87;

	private static final String TABLE_APPPROPERTY = "AppProperty";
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
	/**
	 * The column is spelled AerationPartsPK, with an s, in both the AerationPart and
	 * ServiceOrderTicketLocationAerationPart tables, and the insert and query code below uses that
	 * spelling. This constant carries the same text, so it matches the real column name rather
	 * than the singular table name.
	 */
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

	private static final String DATABASE_CREATE_TECHNICIAN =
			"create table Technician (" +
			KEY_TECHNICIANPK + " integer primary key, " +
			KEY_USERPK + " integer not null " +
			");";


	private static final String DATABASE_CREATE_USER =
			"create table User (" +
			KEY_USERPK + " integer primary key, " +
			"Username text not null, " +
			"Password text not null, " +
			"FirstName text not null," +
			"LastName text not null" +
			");";

	private static final String DATABASE_CREATE_APPPROPERTIES =
			"create table " + TABLE_APPPROPERTY + " (" +
			KEY_KEY + " Text primary key, " + 
			"Value Text not null " + 
			");";

	private static final String DATABASE_CREATE_DEFWINDDIRECTION =
			"create table DefWindDirection (" +
					KEY_WINDDIRECTIONK + " integer primary key, " +
					"Description text not null, " +
					"IsActive integer not null " +
					");";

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

	private static final String DATABASE_CREATE_EVENTCONFIG =
			"create table EventConfig (" +
			KEY_EVENTTYPEPK + " text not null, " +
			KEY_WORKTYPEPK + " integer, " +
			"IsEnabled integer not null, " +
			"IsSendImmediate integer not null, " +
			"Interval integer " +
			");";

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

	private static final String DATABASE_CREATE_SERVICEORDERTICKETLOCATIONAERATIONPART =
			"create table ServiceOrderTicketLocationAerationPart (" +
			KEY_SERVICEORDERTICKETLOCATIONAERATIONPARTPK + " integer primary key autoincrement, " +  
			KEY_SERVICEORDERTICKETLOCATIONPK + " integer NOT NULL, " +  
			KEY_AERATIONPARTPK + " integer NOT NULL, " + 
			"UsedQuantity integer, " +  
			"ModifiedBy text NOT NULL, " +  
			"ModifiedDate integer NOT NULL " +  
			");";

	private static final String DATABASE_CREATE_AERATIONPART =
			"create table " + TABLE_AERATIONPART + " (" +
			KEY_AERATIONPARTPK +  " integer primary key, " +  
			"ItemNumber text not null, " +  
			"Description text, " +  
			KEY_FACILITYPK + " integer, " +  
			"UnitOfMeasure text, " + 
			"IsActive integer not null " +  
			");";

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

	private static final String DATABASE_CREATE_DEFLOCATION =
			"create table " + TABLE_DEFLOCATION + " (" +
			KEY_LOCATIONPK + " integer primary key, " +  
			"LocationCode text not null, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";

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

	private static final String DATABASE_CREATE_DEFFOLLOWUP =
			"create table " + TABLE_DEFFOLLOWUP + " (" +  
			KEY_FOLLOWUPPK + " integer primary key, " + 
			KEY_WORKTYPEPK + " integer, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";

	private static final String DATABASE_CREATE_DEFFOLLOWUPPRIORITY =
			"create table " + TABLE_DEFFOLLOWUPPRIORITY + " (" +  
			KEY_FOLLOWUPPRIORITYPK + " integer primary key, " + 
			KEY_WORKTYPEPK + " integer, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";
	private static final String DATABASE_CREATE_DEFACTION =
			"create table " + TABLE_DEFACTION + " (" +  
			KEY_ACTIONPK + " text primary key, " + 
			"Description text not null, " +  
			"IsActive integer not null " +  
			");";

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

	private static final String DATABASE_CREATE_DEFORGANIC =
			"create table " + TABLE_DEFORGANIC + " (" +  
			KEY_ORGANICPK + " integer primary key, " + 
			"RegionPK integer, " +
			"Description text not null, " +  
			"OrganicTypePK integer not null, " +  
			"IsActive integer not null " +  
			");";

	private static final String DATABASE_CREATE_ORGANICWORKTYPE =
			"create table OrganicWorkType (" +  
			KEY_ORGANICPK + " integer not null, " + 
			KEY_WORKTYPEPK + " integer not null " + 
			");";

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

	private static final String DATABASE_CREATE_WINDVELOCITYFACILITY =
			"create table WindVelocityFacility (" +  
			KEY_WINDVELOCITYPK + " integer not null, " + 
			KEY_FACILITYPK + " integer not null " + 
			");";

	private static final String DATABASE_CREATE_DEFPROBLEM =
			"create table DefProblem (" +
			KEY_PROBLEMPK + " integer primary key, " + 
			KEY_WORKTYPEPK + " integer not null, " + 
			"Description text not null, " + 
			"IsActive integer not null " + 
			");";

	private static final String DATABASE_CREATE_PERMITUSECATEGORYACTIONTHRESHOLD =
			"create table PermitUseCategoryActionThreshold (" +
			KEY_PERMITUSECATEGORYACTIONTHRESHOLDPK + " integer primary key, " +
			KEY_PERMITUSECATEGORYPK + " integer not null, " +
			"Abreviation text not null, " +
			"Description text not null, " +
			"IsActive integer not null " +
			");";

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

	private static final String DATABASE_CREATE_AWTCHEMICALITEMORGANIC = 
			"create table " + TABLE_AWTCHEMICALITEMORGANIC + " (" +
			"AWTChemicalItemOrganicPK integer not null, " +  
			KEY_FACILITYPK + " integer not null, " +
			"AWTChemicalItemPK integer not null, " +
			KEY_ORGANICPK + " integer not null, " +  
			"IsActive integer not null " + 
			");";

	private static final String DATABASE_CREATE_ITEMEPA = 
			"create table ItemEPA (" +
					KEY_ITEMEPAPK + " text not null, " +
					"ItemNumber text, " +  
					"EPANumber text, " +
					"IsCleanWaterActRelevant integer " +
					");";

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

	/**
	 * Data access layer over the local SQLite database.
	 */

	private static final String CLASSTAG = DatabaseAdapter.class.getSimpleName();
	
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
	 * Projection for the AppProperty queries: cursors return Key at index 0 and Value at index 1,
	 * so any code that reads by position depends on this order.
	 */
	private static final String[] COLUMNS_APPPROPERTIES = new String[] { "Key", "Value" };
	private static final String[] COLUMNS_TECHNICIAN = new String[] { "TechnicianPK", "UserPK" };
	private static final String[] COLUMNS_USER = new String[] { "UserPK", "Username", "Password", "FirstName", "LastName" };
	/**
	 * Projection used by fetchSOTicket and fetchSOTickets. It follows the ServiceOrderTicket
	 * columns in onCreate and their order, so cursor indexes line up with that table. A column
	 * added to the table does not reach a cursor until it is added here. A name listed here with
	 * no matching column makes the query throw SQLiteException.
	 */
	private static final String[] COLUMNS_SERVICEORDERTICKET = new String[] { "ServiceOrderTicketPK", "ServiceOrderPK","WorkTypePK", "TechnicianPK", "SecondaryTechnicianPK", "ServiceDate", "FacilityPK", "RegionPK", "ServiceOrderNumber", "CustomerSite", "CustomerSiteName", "OnTheJobMinutes", "JobTimeStamp", "JobTimeStampEnd", "PrimaryLicenseeFirstName", "PrimaryLicenseeLastName", "PrimaryLicenseName", "PrimaryLicenseNo", "PrimaryLicenseExpirationDate", "SecondaryLicenseeFirstName", "SecondaryLicenseeLastName", "HeliNotifyCustDate", "SecondaryLicenseName", "SecondaryLicenseNo", "SecondaryLicenseExpirationDate", "HeliNotifyCustInitials", "HeliNotifyFAADate", "HeliNotifyFAAInitials", "HeliNotifyPoliceDate", "HeliNotifyPoliceInitials", "HeliNotifyMediaDate", "HeliNotifyMediaInitials", "Sequence", "CustomerNumber", "CustomerName", "CustomerAddress", "CustomerCity",  "CustomerState","CustomerZip","CustomerAddressLongitude", "CustomerAddressLatitude", "ServiceKitPK", "AllocatedQuantity", "AllocatedQuantityUnitOfMeasure", "FlightTimeStart", "FlightTimeEnd", "SprayTimeStart", "SprayTimeEnd", "DelayMilesStart", "DelayMilesEnd", "DelayTimeStart", "DelayTimeEnd", "SmartFlow", "PickupPointLongitude", "PickupPointLatitude", "Temperature", "Precipitation", "PrecipitationPercentage", "Wind", "WindVelocity", "WindDirectionPK", "Remaining", "ServiceOrderStatusPK", "Comments", "Location", "Instruction", "EndangeredSpeciesInstruction", "IsApproved", "SwathWidth","DeviceMileage","DeviceUsedQuantity","IsLandingRateRequired","LandingRateCount", "TechnicianReportedUnits", "TechnicianReportedFixedPrice", "UnitsPerformed", "UnitsPerformedUoM", "IsChemical", "IsBackpack", "IsHelicopter", "GeoTabDeviceName", "GeoTabSerialNo", "JobStatus", "CustomerPermitNumber", "ExactWindVelocity", "ServiceRequestNumber", "ServiceRequestDate", "SupervisorFirstName", "SupervisorLastName", "SupervisorPhoneNo", "HotlineName", "HotlinePhone", "ServiceNumberTypePK", "IsEndangeredSpecies", "ModifiedBy", "ModifiedDate", "IsUploaded" };
	/**
	 * Projection for the location fetches, in the same order as the ServiceOrderTicketLocation
	 * columns in onCreate, including the untyped SiteTypePK and IsFountainFunctional columns near
	 * the end. Keep this array, onCreate and the ContentValues keys in insertSOTLocation and
	 * updateSOTLocation in step whenever a column changes.
	 */
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATION = new String[] { "ServiceOrderTicketLocationPK", "ServiceOrderTicketPK", "TruckCustomerItemMapSectionPK", "SiteMasterPK", "CatchBasinPK", "CustomerAddressPK", "TruckNumber", "TotalChemicalLoaded", "SprayEquipmentType", "DeviceMileage", "DeviceUsedQuantity", "Address1", "Address2", "City", "StatePK", "Zip", "CustomerCallLogLocationPK", "AppliedMethodPK", "NumberOfSites", "NumberOfTraps", "SectionNumber", "SectionSuffix", "MapNumber", "NumberHouses", "NumberOfCatchbasinTreatments", "OntheJobMinutes", "OnJobTime", "StartTimeStamp", "EndTimeStamp", "StartMileage", "EndMileage", "SmartFlow", "CEMMInspectionProblemPK", "SiteSize", "SiteSizeUOM", "SiteNumber", "IsIrrigationSite", "TreatmentSiteTime", "Comments", "TimeStamp", "Latitude", "Longitude", "EquipmentPK", "SiteConditionPK", "IsBreeding", "Location", "LocationDirections", "Larvae", "ProductDosage", "UsedQuantity", "Dips", "FollowUpPK", "FollowUpPriorityPK", "ProblemPK", "TreatedAcreage", "SiteInstruction", "SiteType", "Reassigned", "WaterTemperature", "WaterpH", "WaterAlkalinity", "SecchiReading", "DissolvedOxygen", "WorkingStatus", "UnitsPerformed", "UnitsPerformedUOM", "PermitPK", "PermitUseCategoryPK", "PermitUseCategoryActionThresholdPK", "PermitteeName", "PermitteeCode", "PermitName", "PermitCode", "IsMonitoringConfirmed", "IsEndangerdSpeciesSite", "Temperature", "Precipitation", "Percent", "Wind", "NorthEastLatitude", "NorthEastLongitude", "SouthWestLatitude", "SouthWestLongitude", "MobileLink", "FileName", "IllicitDischarge", "ExactWindVelocity", "IsBreedingOverride", "SerialNumber", "ModelNumber", "VoltagePhase", "IsLightKit", "NumberBulbs", "SourceControlActions", "AgencyPK", "AgencyName", "PermitteePK","PermitUseCategoryDescription", "PermitUseCategoryActionThresholdDescription", "IsMainAddress", "IsBreedingObserved", "IsAdultMosquitoes", "IsBreedingBromeliad", "IsBreedingBucket", "IsBreedingBirdBath", "IsBreedingGarbageCan", "IsBreedingStormDrain", "IsBreedingOther", "IsSprayedByHandheld", "NumberBucketsBreeding", "Section", "Zone", "IsResidentContacted", "ServiceRequestNumber", "IsInstarStage0", "IsInstarStage1", "IsInstarStage2", "IsInstarStage3", "IsInstarStage4", "IsInstarStage5", "IsPupaeOverride", "NumberOfTires", "Ammonia", "Phosphate", "NitrogenDioxide", "Nitrate", "TotalHardness", "IsEndangeredSpecies", "IsBreedingRainBarrel", "IsBreedingKoiPond", "IsPoolorTubNeglected", "IsEmptyKiddiePool", "IsPoolorTubWorkingOrder", "IsBreedingTires", "IsBreedingGutters", "IsEmptyTrashCans", "IsEmptyTrashCanLids", "IsEmptyRecycleBin", "IsEmptyPottedPlantSaucers", "IsEmptyToys", "IsEmptyPetBowls", "IsEmptyBuckets", "IsEmptyTarps", "IsEmptyStorageTubs", "IsEarlyInstar", "IsLaterInstar", "IsPupae", "ReportedSiteType", "WindDirectionPK", "SiteTypePK", "IsFountainFunctional", "ModifiedBy", "ModifiedDate", "IsUploaded" };
	/**
	 * Includes the Image blob, so every row fetched through this projection carries the full image
	 * bytes in the cursor and not just the image's metadata.
	 */
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONIMAGE = new String[] { "ServiceOrderTicketLocationImagePK", "ServiceOrderTicketLocationPK", "TrapPK", "TrapNumber", "Image", "Comments", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONPRODUCT = new String[] { "ServiceOrderTicketLocationProductPK", "ServiceOrderTicketLocationPK", "ServiceKitChemicalPK", "CEMMChemicalPK", "ZikaChemicalPK", "TreatmentServiceKitPK", "ItemNumber", "DosageRate", "DosageRateUnitOfMeasure", "AllocatedAmount", "UsedQuantity", "UnitOfMeasure", "EPANumber", "Description", "AverageDepthTreated", "AverageAcresTreated", "ApplicationRate", "MaxCoverageRate", "IsChemical", "ActualDosageRate", "DecimalPlaces", "AWTChemicalItemPK", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONORGANIC = new String[] { "ServiceOrderTicketLocationOrganicPK", "ServiceOrderTicketLocationPK", "OrganicPK", "Percentage", "LocationPK", "IsObserved", "IsTreated", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONPRODUCTORGANIC = new String[] { "ServiceOrderTicketLocationProductOrganicGUID", "ServiceOrderTicketLocationProductPK", "ServiceOrderTicketLocationOrganicGUID", "CreatedBy", "CreateDate", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONTREATMENT = new String[] { "ServiceOrderTicketLocationTreatmentPK", "ServiceOrderTicketLocationPK", "TreatmentTime", "Latitude", "Longitude", "ReportNo", "IsLevel1", "IsLevel2", "IsLevel3", "IsLevel4", "IsLevel5", "OrganicPK", "IsWet", "IsClogged", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONAERATIONPART = new String[] { "ServiceOrderTicketLocationAerationPartPK", "ServiceOrderTicketLocationPK", "AerationPartsPK", "UsedQuantity", "ModifiedBy", "ModifiedDate" };
	/**
	 * ServiceOrderTicketLocationTrapPK is at index 0 and the separate GUID text is at index 1, so
	 * positional readers must not confuse the two identifiers.
	 */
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
	private static final String[] COLUMNS_ITEMEPA = new String[] { "ItemEPAPK", "ItemNumber", "EPANumber", "IsCleanWaterActRelevant" };
	private static final String[] COLUMNS_EVENTCONFIG = new String[] { "EventTypePK","WorkTypePK","IsEnabled", "IsSendImmediate", "Interval" };
	private static final String[] COLUMNS_EVENT = new String[] { "EventPK","EventTypePK","DeviceId","TechnicianPK","ServiceOrderTicketPK","ServiceOrderTicketLocationPK","Timestamp","Latitude","Longitude","Accuracy","Altitude","Bearing","Speed","Time","Provider", "IsUploaded", "CreatedBy", "CreateDate", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_EVENTDEVICEDETAIL = new String[] { "EventPK", "TargetRate,ApplicationRate,Speed", "Pressure", "FlowRate", "ActiveSwath", "Mode", "Status", "Hour", "Time", "Tank", "TotalFlowResult", "AreaResult", "DistanceResult", "TargetApplicationRate1", "TargetApplicationRate2", "TargetApplicationRate3", "MaxSpeed", "MinSpeed", "SpeedCalNumber", "FlowmeterCalNumber", "Width", "ContinuousSpeed", "SystemUnits","RegulatorConstant","Threshold","BoomFlags","Volume1","Volume2","Area1","Area2","ErrorCode","ErrorMessage","CreatedBy", "CreateDate", "ModifiedBy", "ModifiedDate" };
	private static final String[] COLUMNS_ERROR = new String[] { "ErrorPK", "Timestamp", "TechnicianPK", "DeviceId", "Exception", "Message", "StackTrace", "IsUploaded", "CreatedBy", "CreateDate" };

	/**
	 * Both fields are set by open(): dbHelper owns the connection and db is the writable handle
	 * that every data method uses. They stay null until open() runs, so a data call made before
	 * open() fails with NullPointerException.
	 */
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	private final Context mCtx;
	/**
	 * Tracks only this adapter's own calls: it becomes true after getWritableDatabase returns, and
	 * it becomes false only when dbHelper.close() finishes without throwing.
	 */
	private boolean isOpen = false;

	/**
	 * Stores the Context for the helper that open() will build and registers this object as the
	 * static singleton. Constructing a second adapter replaces the one getInstance returns.
	 * Nothing is opened here.
	 */
	public DatabaseAdapter(Context context) {
		this.mCtx = context;
		singleton = this;
	}

	/**
	 * Written only by the constructor, so getInstance returns null until an adapter has been
	 * built, and afterwards returns the latest one, whether or not it has been opened.
	 */
	private static DatabaseAdapter singleton;

	/**
	 * A non-null result may still be unopened or already closed, because registration happens at
	 * construction and not in open(); isOpen() on the result tells which.
	 */
	public static DatabaseAdapter getInstance(){
		return singleton;
	}

	/**
	 * Builds a fresh DatabaseHelper and asks it for a writable database. Before returning,
	 * SQLiteOpenHelper creates the file and runs onCreate on first use, or runs onUpgrade when the
	 * stored version is below 87. A file that cannot be opened raises SQLiteException, a subclass
	 * of the declared SQLException, and isOpen keeps its previous value. Returning this lets a
	 * caller write new DatabaseAdapter(context).open() in one expression.
	 */
	public DatabaseAdapter open() throws SQLException {
		Log.d("PriusMobile", CLASSTAG + " open");
		dbHelper = new DatabaseHelper(mCtx);
		db = dbHelper.getWritableDatabase();
		isOpen = true;
		return this;
	}

	/**
	 * Closing the helper closes the database it handed out. The db field keeps pointing at that
	 * closed handle, so a data call made after close() fails with IllegalStateException from
	 * SQLiteDatabase, not with NullPointerException.
	 */
	public void close() {
		Log.d("PriusMobile", CLASSTAG + " close");
		// Any Throwable is logged under the PriusMobile tag and passed to ErrorService.log instead
		// of propagating; this includes the NullPointerException raised when close() is called
		// before open(). In that case isOpen keeps its old value.
		try {
			dbHelper.close();
			isOpen = false;
		} catch(Throwable t) {
			Log.d("PriusMobile", CLASSTAG + " close", t);
			ErrorService.log(t);
		}
	}

	/**
	 * Reports the flag kept by open() and close(); it does not ask SQLite whether the handle is
	 * still usable.
	 */
	public boolean isOpen(){
		return isOpen;
	}

	// AppProperty Methods
	public long insertAppProperty(String key, String value) {
		// Key is a text primary key, so inserting a key that already exists violates the
		// constraint; SQLiteDatabase.insert catches that and returns -1. A text key does not alias
		// SQLite's rowid, so on success the number returned is the internal rowid, not anything
		// derived from the key. Value is NOT NULL, so a null value also yields -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put("Key", key);
		initialValues.put("Value", value);
		long rv = db.insert("AppProperty", null, initialValues);
		return rv;
	}

	public boolean updateAppProperty(String key, String value) {
		// Only Value is rewritten, on the row matched by Key. A key with no row gives zero
		// affected rows and false, so setting a property that may be new takes this update
		// followed, on false, by insertAppProperty. A null value breaks the NOT NULL rule, and
		// update then throws a constraint exception instead of returning false.
		ContentValues values = new ContentValues();
		values.put("Value", value);
		int rv = db.update("AppProperty", values, "Key=?", new String[] { key });
		return rv > 0;
	}
	
	public Cursor fetchAppProperty(String key) throws SQLException {
		// Key is unique, so the cursor holds zero or one row; the caller moves to the first row,
		// reads Value at index 1 and closes the cursor. A null key makes SQLite throw
		// IllegalArgumentException when it binds the argument.
		Cursor cursor = db.query("AppProperty", COLUMNS_APPPROPERTIES, "Key=?", new String[] { key }, null, null, null, null);
		return cursor;
	}
	
	public Cursor fetchAllAppProperties() {
		// No selection and no ORDER BY, so every property is returned in whatever order SQLite
		// scans the table.
		Cursor cursor = db.query("AppProperty", COLUMNS_APPPROPERTIES, null, null, null, null, null);
		return cursor;
	}

	public boolean deleteAppProperty(String key) {
		// True only when a row with that key existed and was removed; an unknown key gives false
		// and changes nothing.
		int rv = db.delete("AppProperty", "Key=?", new String[] { key });
		return rv > 0;
	}
	
	public boolean deleteAppProperties() {
		// Passes a null where clause, which removes every property row at once.
		int rv = db.delete("AppProperty", null, null);
		return rv > 0;
	}
	
	// Technician Methods
	public long insertTechnician(Technician technician) {
		// TechnicianPK is an INTEGER PRIMARY KEY, which aliases SQLite's rowid, so the row id
		// returned equals the key supplied. For example, inserting key 42 returns 42, and
		// inserting 42 a second time returns -1 because the key is taken. UserPK is NOT NULL, so a
		// null there also yields -1.
		ContentValues values = new ContentValues();
		values.put("TechnicianPK", technician.getTechnicianPK());
		values.put("UserPK", technician.getUserPK());
		long rv = db.insert(TABLE_TECHNICIAN, null, values);
		return rv;
	}

	public boolean updateTechnician(Technician technician) {
		// Only UserPK changes. The row is chosen by TechnicianPK, which is bound as its decimal
		// text; SQLite applies the column's integer affinity to that text before comparing, so
		// "42" matches the stored 42.
		ContentValues values = new ContentValues();
		values.put("UserPK", technician.getUserPK());
		int rv = db.update(TABLE_TECHNICIAN, values, "TechnicianPK=?", new String[] { Integer.toString(technician.getTechnicianPK()) });
		return rv > 0;
	}

	public Cursor fetchTechnician(Integer technicianPK) throws SQLException {
		// Integer.toString unboxes the parameter, so null throws NullPointerException before any
		// query runs. Otherwise the cursor holds zero or one row, because TechnicianPK is the
		// primary key.
		Cursor cursor = db.query(TABLE_TECHNICIAN, COLUMNS_TECHNICIAN, "TechnicianPK=?", new String[] { Integer.toString(technicianPK) }, null, null, null, null);
		return cursor;
	}

	public boolean deleteTechnician(Integer technicianPK) {
		// Removes at most one row, since TechnicianPK is unique; a null key throws
		// NullPointerException when it is unboxed.
		int rv = db.delete(TABLE_TECHNICIAN, "TechnicianPK=?", new String[] { Integer.toString(technicianPK) });
		return rv > 0;
	}
	
	public boolean deleteTechnicians() {
		// Empties the Technician table; User rows that the technicians pointed to by UserPK are
		// left as they are.
		int rv = db.delete(TABLE_TECHNICIAN, null, null);
		return rv > 0;
	}

	// User Methods
	public long insertUser(User user) {
		// UserPK is the INTEGER PRIMARY KEY, so the returned row id equals the supplied UserPK.
		// The result is -1 when that key already exists or when Username, Password, FirstName or
		// LastName is null, since all four columns are NOT NULL.
		ContentValues values = new ContentValues();
		values.put("UserPK", user.getUserPK());
		values.put("Username", user.getUsername());
		values.put("Password", user.getPassword());
		values.put("FirstName", user.getFirstName());
		values.put("LastName", user.getLastName());
		long rv = db.insert(TABLE_USER, null, values);
		return rv;
	}

	public boolean updateUser(User user) {
		// Rewrites the four text columns of the row whose UserPK matches. A null in any of them
		// breaks NOT NULL and makes update throw rather than return false; an unknown UserPK
		// returns false.
		ContentValues values = new ContentValues();
		values.put("Username", user.getUsername());
		values.put("Password", user.getPassword());
		values.put("FirstName", user.getFirstName());
		values.put("LastName", user.getLastName());
		int rv = db.update(TABLE_USER, values, "UserPK=?", new String[] { Integer.toString(user.getUserPK()) });
		return rv > 0;
	}





    // ***********
    // * User    *
    // ***********
    public Cursor fetchUser(Integer userPK) throws SQLException {
        Cursor cursor = null;
        // userPK.intValue() throws NullPointerException for a null key. The projection returns
        // UserPK, Username, Password, FirstName and LastName at indexes 0 to 4.
        cursor = db.query("User", COLUMNS_USER, "UserPK=?", new String[] { Integer.toString(userPK.intValue()) }, null, null, null, null);
        return cursor;
    }

    public boolean deleteUser(Integer userPK) {
        // True when the matching user row was removed. Technician rows that carry this UserPK are
        // not touched, because the schema declares no foreign keys.
        int rv = db.delete("User", "UserPK=?", new String[] { Integer.toString(userPK.intValue()) });
        return (rv > 0);
    }

    public boolean deleteUsers() {
        // Empties the User table with a null where clause.
        int rv = db.delete("User", null, null);
        return (rv > 0);
    }

    // **********************
    // * Service Order Tckt *
    // **********************
    public long insertSOTicket(SOTicket soTicket) {
        // The ticket key comes from the caller, and because ServiceOrderTicketPK is an INTEGER
        // PRIMARY KEY the row id returned is that same key, or -1 on failure. Insert returns -1,
        // rather than throwing, when the key is already present or when a NOT NULL column receives
        // null: ServiceOrderPK, WorkTypePK, TechnicianPK, CustomerName, ServiceOrderStatusPK,
        // IsApproved, IsLandingRateRequired, JobStatus, ModifiedBy or ModifiedDate.
        ContentValues values = new ContentValues();
        values.put("ServiceOrderTicketPK", soTicket.getServiceOrderTicketPK());
        values.put("ServiceOrderPK", soTicket.getServiceOrderPK());
        values.put("WorkTypePK", soTicket.getWorkTypePK());
        values.put("TechnicianPK", soTicket.getTechnicianPK());
        values.put("SecondaryTechnicianPK", soTicket.getSecondaryTechnicianPK());
        // Date-valued columns go through Utils.toDBDate and flag columns through
        // Utils.toDBBoolean, so the stored form of dates and booleans is whatever those helpers
        // produce, and code reading the cursor must convert back the same way.
        values.put("ServiceDate", Utils.toDBDate(soTicket.getServiceDate()));
        values.put("FacilityPK", soTicket.getFacilityPK());
        values.put("RegionPK", soTicket.getRegionPK());
        values.put("ServiceOrderNumber", soTicket.getServiceOrderNumber());
        values.put("CustomerSite", soTicket.getCustomerSite());
        values.put("CustomerSiteName", soTicket.getCustomerSiteName());
        values.put("OnTheJobMinutes", soTicket.getOnTheJobMinutes());
        values.put("JobTimeStamp", Utils.toDBDate(soTicket.getJobTimeStamp()));
        values.put("JobTimeStampEnd", Utils.toDBDate(soTicket.getJobTimeStampEnd()));
        values.put("PrimaryLicenseeFirstName", soTicket.getPrimaryLicenseeFirstName());
        values.put("PrimaryLicenseeLastName", soTicket.getPrimaryLicenseeLastName());
        values.put("PrimaryLicenseName", soTicket.getPrimaryLicenseName());
        values.put("PrimaryLicenseNo", soTicket.getPrimaryLicenseNo());
        values.put("PrimaryLicenseExpirationDate", Utils.toDBDate(soTicket.getPrimaryLicenseExpirationDate()));
        values.put("SecondaryLicenseeFirstName", soTicket.getSecondaryLicenseeFirstName());
        values.put("SecondaryLicenseeLastName", soTicket.getSecondaryLicenseeLastName());
        values.put("HeliNotifyCustDate", Utils.toDBDate(soTicket.getHeliNotifyCustDate()));
        values.put("SecondaryLicenseName", soTicket.getSecondaryLicenseName());
        values.put("SecondaryLicenseNo", soTicket.getSecondaryLicenseNo());
        values.put("SecondaryLicenseExpirationDate", Utils.toDBDate(soTicket.getSecondaryLicenseExpirationDate()));
        values.put("HeliNotifyCustInitials", soTicket.getHeliNotifyCustInitials());
        values.put("HeliNotifyFAADate", Utils.toDBDate(soTicket.getHeliNotifyFAADate()));
        values.put("HeliNotifyFAAInitials", soTicket.getHeliNotifyFAAInitials());
        values.put("HeliNotifyPoliceDate", Utils.toDBDate(soTicket.getHeliNotifyPoliceDate()));
        values.put("HeliNotifyPoliceInitials", soTicket.getHeliNotifyPoliceInitials());
        values.put("HeliNotifyMediaDate", Utils.toDBDate(soTicket.getHeliNotifyMediaDate()));
        values.put("HeliNotifyMediaInitials", soTicket.getHeliNotifyMediaInitials());
        values.put("Sequence", soTicket.getSequence());
        values.put("CustomerNumber", soTicket.getCustomerNumber());
        values.put("CustomerName", soTicket.getCustomerName());
        values.put("CustomerAddress", soTicket.getCustomerAddress());
        values.put("CustomerCity", soTicket.getCustomerCity());
        values.put("CustomerState", soTicket.getCustomerState());
        values.put("CustomerZip", soTicket.getCustomerZip());
        values.put("CustomerAddressLongitude", soTicket.getCustomerAddressLongitude());
        values.put("CustomerAddressLatitude", soTicket.getCustomerAddressLatitude());
        values.put("ServiceKitPK", soTicket.getServiceKitPK());
        values.put("AllocatedQuantity", soTicket.getAllocatedQuantity());
        values.put("AllocatedQuantityUnitOfMeasure", soTicket.getAllocatedQuantityUnitOfMeasure());
        values.put("FlightTimeStart", Utils.toDBDate(soTicket.getFlightTimeStart()));
        values.put("FlightTimeEnd", Utils.toDBDate(soTicket.getFlightTimeEnd()));
        values.put("SprayTimeStart", Utils.toDBDate(soTicket.getSprayTimeStart()));
        values.put("SprayTimeEnd", Utils.toDBDate(soTicket.getSprayTimeEnd()));
        values.put("DelayMilesStart", soTicket.getDelayMilesStart());
        values.put("DelayMilesEnd", soTicket.getDelayMilesEnd());
        values.put("DelayTimeStart", Utils.toDBDate(soTicket.getDelayTimeStart()));
        values.put("DelayTimeEnd", Utils.toDBDate(soTicket.getDelayTimeEnd()));
        values.put("SmartFlow", soTicket.getSmartFlow());
        values.put("PickupPointLongitude", soTicket.getPickupPointLongitude());
        values.put("PickupPointLatitude", soTicket.getPickupPointLatitude());
        values.put("Temperature", soTicket.getTemperature());
        // The columns Precipitation, PrecipitationPercentage and Wind carry no PK suffix, yet they
        // are filled from getPrecipitationPK, getPrecipitationPercentagePK and getWindPK. Code
        // reading them back must pair them with those getters, not with similarly named
        // properties.
        values.put("Precipitation", soTicket.getPrecipitationPK());
        values.put("PrecipitationPercentage", soTicket.getPrecipitationPercentagePK());
        values.put("Wind", soTicket.getWindPK());
        values.put("WindVelocity", soTicket.getWindVelocity());
        values.put("WindDirectionPK", soTicket.getWindDirectionPK());
        values.put("Remaining", soTicket.getRemaining());
        values.put("ServiceOrderStatusPK", soTicket.getServiceOrderStatusPK());
        values.put("Comments", soTicket.getComments());
        values.put("Location", soTicket.getLocation());
        values.put("Instruction", soTicket.getInstruction());
        values.put("EndangeredSpeciesInstruction", soTicket.getEndangeredSpeciesInstruction());
        values.put("IsApproved", Utils.toDBBoolean(soTicket.getIsApproved()));
        values.put("SwathWidth", soTicket.getSwathWidth());
        values.put("DeviceMileage", soTicket.getDeviceMileage());
        values.put("DeviceUsedQuantity", soTicket.getDeviceUsedQuantity());
        values.put("IsLandingRateRequired", Utils.toDBBoolean(soTicket.getIsLandingRateRequired()));
        values.put("LandingRateCount", soTicket.getLandingRateCount());
        values.put("TechnicianReportedUnits", soTicket.getTechnicianReportedUnits());
        values.put("TechnicianReportedFixedPrice", soTicket.getTechnicianReportedFixedPrice());
        values.put("UnitsPerformed", soTicket.getUnitsPerformed());
        values.put("UnitsPerformedUoM", soTicket.getUnitsPerformedUoM());
        values.put("IsChemical", Utils.toDBBoolean(soTicket.getIsChemical()));
        values.put("IsBackpack", Utils.toDBBoolean(soTicket.getIsBackpack()));
        values.put("IsHelicopter", Utils.toDBBoolean(soTicket.getIsHelicopter()));
        values.put("GeoTabDeviceName", soTicket.getGeoTabDeviceName());
        values.put("GeoTabSerialNo", soTicket.getGeoTabSerialNo());
        values.put("JobStatus", soTicket.getJobStatus());
        values.put("CustomerPermitNumber", soTicket.getCustomerPermitNumber());
        values.put("ExactWindVelocity", soTicket.getExactWindVelocity());
        values.put("ServiceRequestNumber", soTicket.getServiceRequestNumber());
        values.put("ServiceRequestDate", Utils.toDBDate(soTicket.getServiceRequestDate()));
        values.put("SupervisorFirstName", soTicket.getSupervisorFirstName());
        values.put("SupervisorLastName", soTicket.getSupervisorLastName());
        values.put("SupervisorPhoneNo", soTicket.getSupervisorPhoneNo());
        values.put("HotlineName", soTicket.getHotlineName());
        values.put("HotlinePhone", soTicket.getHotlinePhone());
        values.put("ServiceNumberTypePK", soTicket.getServiceNumberTypePK());
        values.put("IsEndangeredSpecies", Utils.toDBBoolean(soTicket.getIsEndangeredSpecies()));
        // ModifiedBy and ModifiedDate are taken from the ticket object here, so a ticket that
        // arrives with audit values keeps them. updateSOTicket, by contrast, overwrites both with
        // the current user and time.
        values.put("ModifiedBy", soTicket.getModifiedBy());
        values.put("ModifiedDate", Utils.toDBDate(soTicket.getModifiedDate()));
        values.put("IsUploaded", Utils.toDBBoolean(soTicket.isUploaded()));
        long rv = db.insert("ServiceOrderTicket", null, values);
        return rv;
    }

    /**
     * Writes every column except the key from the object, so this is a full overwrite: a field
     * left null on the object becomes NULL in the row, and a null in a NOT NULL column makes
     * update throw SQLiteConstraintException. The row is chosen by ServiceOrderTicketPK;
     * getServiceOrderTicketPK().intValue() throws NullPointerException if the object has no key.
     * False means no ticket has that key.
     */
    public boolean updateSOTicket(SOTicket soTicket) {
        ContentValues values = new ContentValues();
        values.put("ServiceOrderPK", soTicket.getServiceOrderPK());
        values.put("WorkTypePK", soTicket.getWorkTypePK());
        values.put("TechnicianPK", soTicket.getTechnicianPK());
        values.put("SecondaryTechnicianPK", soTicket.getSecondaryTechnicianPK());
        values.put("ServiceDate", Utils.toDBDate(soTicket.getServiceDate()));
        values.put("FacilityPK", soTicket.getFacilityPK());
        values.put("RegionPK", soTicket.getRegionPK());
        values.put("ServiceOrderNumber", soTicket.getServiceOrderNumber());
        values.put("CustomerSite", soTicket.getCustomerSite());
        values.put("CustomerSiteName", soTicket.getCustomerSiteName());
        values.put("OnTheJobMinutes", soTicket.getOnTheJobMinutes());
        values.put("JobTimeStamp", Utils.toDBDate(soTicket.getJobTimeStamp()));
        values.put("JobTimeStampEnd", Utils.toDBDate(soTicket.getJobTimeStampEnd()));
        values.put("PrimaryLicenseeFirstName", soTicket.getPrimaryLicenseeFirstName());
        values.put("PrimaryLicenseeLastName", soTicket.getPrimaryLicenseeLastName());
        values.put("PrimaryLicenseName", soTicket.getPrimaryLicenseName());
        values.put("PrimaryLicenseNo", soTicket.getPrimaryLicenseNo());
        values.put("PrimaryLicenseExpirationDate", Utils.toDBDate(soTicket.getPrimaryLicenseExpirationDate()));
        values.put("SecondaryLicenseeFirstName", soTicket.getSecondaryLicenseeFirstName());
        values.put("SecondaryLicenseeLastName", soTicket.getSecondaryLicenseeLastName());
        values.put("HeliNotifyCustDate", Utils.toDBDate(soTicket.getHeliNotifyCustDate()));
        values.put("SecondaryLicenseName", soTicket.getSecondaryLicenseName());
        values.put("SecondaryLicenseNo", soTicket.getSecondaryLicenseNo());
        values.put("SecondaryLicenseExpirationDate", Utils.toDBDate(soTicket.getSecondaryLicenseExpirationDate()));
        values.put("HeliNotifyCustInitials", soTicket.getHeliNotifyCustInitials());
        values.put("HeliNotifyFAADate", Utils.toDBDate(soTicket.getHeliNotifyFAADate()));
        values.put("HeliNotifyFAAInitials", soTicket.getHeliNotifyFAAInitials());
        values.put("HeliNotifyPoliceDate", Utils.toDBDate(soTicket.getHeliNotifyPoliceDate()));
        values.put("HeliNotifyPoliceInitials", soTicket.getHeliNotifyPoliceInitials());
        values.put("HeliNotifyMediaDate", Utils.toDBDate(soTicket.getHeliNotifyMediaDate()));
        values.put("HeliNotifyMediaInitials", soTicket.getHeliNotifyMediaInitials());
        values.put("Sequence", soTicket.getSequence());
        values.put("CustomerNumber", soTicket.getCustomerNumber());
        values.put("CustomerName", soTicket.getCustomerName());
        values.put("CustomerAddress", soTicket.getCustomerAddress());
        values.put("CustomerCity", soTicket.getCustomerCity());
        values.put("CustomerState", soTicket.getCustomerState());
        values.put("CustomerZip", soTicket.getCustomerZip());
        values.put("CustomerAddressLongitude", soTicket.getCustomerAddressLongitude());
        values.put("CustomerAddressLatitude", soTicket.getCustomerAddressLatitude());
        values.put("ServiceKitPK", soTicket.getServiceKitPK());
        values.put("AllocatedQuantity", soTicket.getAllocatedQuantity());
        values.put("AllocatedQuantityUnitOfMeasure", soTicket.getAllocatedQuantityUnitOfMeasure());
        values.put("FlightTimeStart", Utils.toDBDate(soTicket.getFlightTimeStart()));
        values.put("FlightTimeEnd", Utils.toDBDate(soTicket.getFlightTimeEnd()));
        values.put("SprayTimeStart", Utils.toDBDate(soTicket.getSprayTimeStart()));
        values.put("SprayTimeEnd", Utils.toDBDate(soTicket.getSprayTimeEnd()));
        values.put("DelayMilesStart", soTicket.getDelayMilesStart());
        values.put("DelayMilesEnd", soTicket.getDelayMilesEnd());
        values.put("DelayTimeStart", Utils.toDBDate(soTicket.getDelayTimeStart()));
        values.put("DelayTimeEnd", Utils.toDBDate(soTicket.getDelayTimeEnd()));
        values.put("SmartFlow", soTicket.getSmartFlow());
        values.put("PickupPointLongitude", soTicket.getPickupPointLongitude());
        values.put("PickupPointLatitude", soTicket.getPickupPointLatitude());
        values.put("Temperature", soTicket.getTemperature());
        values.put("Precipitation", soTicket.getPrecipitationPK());
        values.put("PrecipitationPercentage", soTicket.getPrecipitationPercentagePK());
        values.put("Wind", soTicket.getWindPK());
        values.put("WindVelocity", soTicket.getWindVelocity());
        values.put("WindDirectionPK", soTicket.getWindDirectionPK());
        values.put("Remaining", soTicket.getRemaining());
        values.put("ServiceOrderStatusPK", soTicket.getServiceOrderStatusPK());
        values.put("Comments", soTicket.getComments());
        values.put("Location", soTicket.getLocation());
        values.put("Instruction", soTicket.getInstruction());
        values.put("EndangeredSpeciesInstruction", soTicket.getEndangeredSpeciesInstruction());
        values.put("IsApproved", Utils.toDBBoolean(soTicket.getIsApproved()));
        values.put("SwathWidth", soTicket.getSwathWidth());
        values.put("DeviceMileage", soTicket.getDeviceMileage());
        values.put("DeviceUsedQuantity", soTicket.getDeviceUsedQuantity());
        values.put("IsLandingRateRequired", Utils.toDBBoolean(soTicket.getIsLandingRateRequired()));
        values.put("LandingRateCount", soTicket.getLandingRateCount());
        values.put("TechnicianReportedUnits", soTicket.getTechnicianReportedUnits());
        values.put("TechnicianReportedFixedPrice", soTicket.getTechnicianReportedFixedPrice());
        values.put("UnitsPerformed", soTicket.getUnitsPerformed());
        values.put("UnitsPerformedUoM", soTicket.getUnitsPerformedUoM());
        values.put("IsChemical", Utils.toDBBoolean(soTicket.getIsChemical()));
        values.put("IsBackpack", Utils.toDBBoolean(soTicket.getIsBackpack()));
        values.put("IsHelicopter", Utils.toDBBoolean(soTicket.getIsHelicopter()));
        values.put("GeoTabDeviceName", soTicket.getGeoTabDeviceName());
        values.put("GeoTabSerialNo", soTicket.getGeoTabSerialNo());
        values.put("JobStatus", soTicket.getJobStatus());
        values.put("CustomerPermitNumber", soTicket.getCustomerPermitNumber());
        values.put("ExactWindVelocity", soTicket.getExactWindVelocity());
        values.put("ServiceRequestNumber", soTicket.getServiceRequestNumber());
        values.put("ServiceRequestDate", Utils.toDBDate(soTicket.getServiceRequestDate()));
        values.put("SupervisorFirstName", soTicket.getSupervisorFirstName());
        values.put("SupervisorLastName", soTicket.getSupervisorLastName());
        values.put("SupervisorPhoneNo", soTicket.getSupervisorPhoneNo());
        values.put("HotlineName", soTicket.getHotlineName());
        values.put("HotlinePhone", soTicket.getHotlinePhone());
        values.put("ServiceNumberTypePK", soTicket.getServiceNumberTypePK());
        values.put("IsEndangeredSpecies", Utils.toDBBoolean(soTicket.getIsEndangeredSpecies()));
        // The audit columns ignore the object's values: ModifiedBy takes the Username property
        // from AppProperties and ModifiedDate the current clock time. If that property is null,
        // the NOT NULL ModifiedBy column makes the whole update throw.
        values.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        values.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        // IsUploaded is copied from the object unchanged, so this method itself does not reset the
        // upload flag when a ticket is edited.
        values.put("IsUploaded", Utils.toDBBoolean(soTicket.isUploaded()));
        int rv = db.update("ServiceOrderTicket", values, "ServiceOrderTicketPK=?", new String[] { Integer.toString(soTicket.getServiceOrderTicketPK().intValue()) });
        return (rv > 0);
    }

    public Cursor fetchSOTicket(Integer serviceOrderTicketPK) throws SQLException {
        Cursor cursor = null;
        // intValue() throws NullPointerException for a null key. Otherwise the cursor holds zero
        // or one row, with columns in COLUMNS_SERVICEORDERTICKET order.
        cursor = db.query("ServiceOrderTicket", COLUMNS_SERVICEORDERTICKET, "ServiceOrderTicketPK=?", new String[] { Integer.toString(serviceOrderTicketPK.intValue()) }, null, null, null, null);
        return cursor;
    }

    public Cursor fetchSOTickets() throws SQLException {
        // Returns all tickets in ascending Sequence order. SQLite places rows whose Sequence is
        // NULL first, and rows with equal Sequence come back in no defined order.
        Cursor cursor = db.query("ServiceOrderTicket", COLUMNS_SERVICEORDERTICKET, null, null, null, null, "Sequence", null);
        return cursor;
    }

    public boolean deleteSOTicket(SOTicket soTicket) {
        // Removes only the ticket row. The schema declares no foreign keys, so the ticket's
        // locations, and their images, products, organics, treatments, aeration parts and traps,
        // stay until their own delete methods remove them.
        int rv = db.delete("ServiceOrderTicket", "ServiceOrderTicketPK=?", new String[] { Integer.toString(soTicket.getServiceOrderTicketPK().intValue()) });
        return (rv > 0);
    }

    public boolean deleteSOTickets() {
        // Empties ServiceOrderTicket only; every child table keeps its rows.
        int rv = db.delete("ServiceOrderTicket", null, null);
        return (rv > 0);
    }




	/**
	 * Inserts a service order ticket location into the ServiceOrderTicketLocation table.
	 *
	 * @param sotlocation the location to store
	 * @return the row id of the new row, or -1 if the insert failed
	 */
	public long insertSOTLocation(SOTLocation sotlocation) {
		// ServiceOrderTicketLocationPK is an INTEGER PRIMARY KEY filled from the object, so the
		// returned row id is that key. The result is -1 when the key is already present or when a
		// null reaches one of the NOT NULL columns: ServiceOrderTicketPK, Reassigned, ModifiedBy
		// or ModifiedDate.
		ContentValues values = new ContentValues();
		values.put("ServiceOrderTicketLocationPK", sotlocation.getServiceOrderTicketLocationPK());
		values.put("ServiceOrderTicketPK", sotlocation.getServiceOrderTicketPK());
		values.put("TruckCustomerItemMapSectionPK", sotlocation.getTruckCustomerItemMapSectionPK());
		values.put("SiteMasterPK", sotlocation.getSiteMasterPK());
		values.put("CatchBasinPK", sotlocation.getCatchBasinPK());
		values.put("CustomerAddressPK", sotlocation.getCustomerAddressPK());
		values.put("TruckNumber", sotlocation.getTruckNumber());
		values.put("TotalChemicalLoaded", sotlocation.getTotalChemicalLoaded());
		values.put("SprayEquipmentType", sotlocation.getSprayEquipmentType());
		values.put("DeviceMileage", sotlocation.getDeviceMileage());
		values.put("DeviceUsedQuantity", sotlocation.getDeviceUsedQuantity());
		values.put("Address1", sotlocation.getAddress1());
		values.put("Address2", sotlocation.getAddress2());
		values.put("City", sotlocation.getCity());
		values.put("StatePK", sotlocation.getStatePK());
		values.put("Zip", sotlocation.getZip());
		values.put("CustomerCallLogLocationPK", sotlocation.getCustomerCallLogLocationPK());
		values.put("AppliedMethodPK", sotlocation.getAppliedMethodPK());
		values.put("NumberOfSites", sotlocation.getNumberOfSites());
		values.put("NumberOfTraps", sotlocation.getNumberOfTraps());
		values.put("SectionNumber", sotlocation.getSectionNumber());
		values.put("SectionSuffix", sotlocation.getSectionSuffix());
		values.put("MapNumber", sotlocation.getMapNumber());
		values.put("NumberHouses", sotlocation.getNumberHouses());
		values.put("NumberOfCatchbasinTreatments", sotlocation.getNumberOfCatchbasinTreatments());
		values.put("OntheJobMinutes", sotlocation.getOntheJobMinutes());
		values.put("OnJobTime", sotlocation.getOnJobTime());
		// StartTimeStamp, EndTimeStamp, TreatmentSiteTime and TimeStamp are declared with the type
		// name long, which SQLite maps to NUMERIC affinity, while the other date columns in these
		// tables are declared integer; values from Utils.toDBDate are stored under whichever
		// affinity the column has.
		values.put("StartTimeStamp", Utils.toDBDate(sotlocation.getStartTimeStamp()));
		values.put("EndTimeStamp", Utils.toDBDate(sotlocation.getEndTimeStamp()));
		values.put("StartMileage", sotlocation.getStartMileage());
		values.put("EndMileage", sotlocation.getEndMileage());
		values.put("SmartFlow", sotlocation.getSmartFlow());
		values.put("CEMMInspectionProblemPK", sotlocation.getCEMMInspectionProblemPK());
		values.put("SiteSize", sotlocation.getSiteSize());
		values.put("SiteSizeUOM", sotlocation.getSiteSizeUOM());
		values.put("SiteNumber", sotlocation.getSiteNumber());
		values.put("IsIrrigationSite", Utils.toDBBoolean(sotlocation.getIsIrrigationSite()));
		values.put("TreatmentSiteTime", Utils.toDBDate(sotlocation.getTreatmentSiteTime()));
		values.put("Comments", sotlocation.getComments());
		values.put("TimeStamp", Utils.toDBDate(sotlocation.getTimeStamp()));
		values.put("Latitude", sotlocation.getLatitude());
		values.put("Longitude", sotlocation.getLongitude());
		values.put("EquipmentPK", sotlocation.getEquipmentPK());
		values.put("SiteConditionPK", sotlocation.getSiteConditionPK());
		values.put("IsBreeding", Utils.toDBBoolean(sotlocation.getIsBreeding()));
		values.put("Location", sotlocation.getLocation());
		values.put("LocationDirections", sotlocation.getLocationDirections());
		values.put("Larvae", sotlocation.getLarvae());
		values.put("ProductDosage", sotlocation.getProductDosage());
		values.put("UsedQuantity", sotlocation.getUsedQuantity());
		values.put("Dips", sotlocation.getDips());
		values.put("FollowUpPK", sotlocation.getFollowUpPK());
		values.put("FollowUpPriorityPK", sotlocation.getFollowUpPriorityPK());
		values.put("ProblemPK", sotlocation.getProblemPK());
		values.put("TreatedAcreage", sotlocation.getTreatedAcreage());
		values.put("SiteInstruction", sotlocation.getSiteInstruction());
		values.put("SiteType", sotlocation.getSiteType());
		values.put("Reassigned", Utils.toDBBoolean(sotlocation.getReassigned()));
		values.put("WaterTemperature", sotlocation.getWaterTemperature());
		values.put("WaterpH", sotlocation.getWaterpH());
		values.put("WaterAlkalinity", sotlocation.getWaterAlkalinity());
		values.put("SecchiReading", sotlocation.getSecchiReading());
		values.put("DissolvedOxygen", sotlocation.getDissolvedOxygen());
		values.put("WorkingStatus", sotlocation.getWorkingStatus());
		values.put("UnitsPerformed", sotlocation.getUnitsPerformed());
		values.put("UnitsPerformedUOM", sotlocation.getUnitsPerformedUOM());
		values.put("PermitPK", sotlocation.getPermitPK());
		values.put("PermitUseCategoryPK", sotlocation.getPermitUseCategoryPK());
		values.put("PermitUseCategoryActionThresholdPK", sotlocation.getPermitUseCategoryActionThresholdPK());
		values.put("PermitteeName", sotlocation.getPermitteeName());
		values.put("PermitteeCode", sotlocation.getPermitteeCode());
		values.put("PermitName", sotlocation.getPermitName());
		values.put("PermitCode", sotlocation.getPermitCode());
		values.put("IsMonitoringConfirmed", Utils.toDBBoolean(sotlocation.getIsMonitoringConfirmed()));
		values.put("IsEndangerdSpeciesSite", Utils.toDBBoolean(sotlocation.getIsEndangerdSpeciesSite()));
		values.put("Temperature", sotlocation.getTemperature());
		// Precipitation, Percent and Wind are filled from getPrecipitationPK, getPercentPK and
		// getWindPK. The names differ from those in the ticket table, which uses
		// PrecipitationPercentage where this table uses Percent.
		values.put("Precipitation", sotlocation.getPrecipitationPK());
		values.put("Percent", sotlocation.getPercentPK());
		values.put("Wind", sotlocation.getWindPK());
		values.put("NorthEastLatitude", sotlocation.getNorthEastLatitude());
		values.put("NorthEastLongitude", sotlocation.getNorthEastLongitude());
		values.put("SouthWestLatitude", sotlocation.getSouthWestLatitude());
		values.put("SouthWestLongitude", sotlocation.getSouthWestLongitude());
		values.put("MobileLink", sotlocation.getMobileLink());
		values.put("FileName", sotlocation.getFileName());
		values.put("IllicitDischarge", Utils.toDBBoolean(sotlocation.getIllicitDischarge()));
		values.put("ExactWindVelocity", sotlocation.getExactWindVelocity());
		values.put("IsBreedingOverride", Utils.toDBBoolean(sotlocation.getIsBreedingOverride()));
		values.put("SerialNumber", sotlocation.getSerialNumber());
		values.put("ModelNumber", sotlocation.getModelNumber());
		values.put("VoltagePhase", sotlocation.getVoltagePhase());
		values.put("IsLightKit", Utils.toDBBoolean(sotlocation.getIsLightKit()));
		values.put("NumberBulbs", sotlocation.getNumberBulbs());
		values.put("SourceControlActions", sotlocation.getSourceControlActions());
		values.put("AgencyPK", sotlocation.getAgencyPK());
		values.put("AgencyName", sotlocation.getAgencyName());
		values.put("PermitteePK", sotlocation.getPermitteePK());
		values.put("PermitUseCategoryDescription", sotlocation.getPermitUseCategoryDescription());
		values.put("PermitUseCategoryActionThresholdDescription", sotlocation.getPermitUseCategoryActionThresholdDescription());
		values.put("IsMainAddress", Utils.toDBBoolean(sotlocation.getIsMainAddress()));
		values.put("IsBreedingObserved", Utils.toDBBoolean(sotlocation.getIsBreedingObserved()));
		values.put("IsAdultMosquitoes", Utils.toDBBoolean(sotlocation.getIsAdultMosquitoes()));
		values.put("IsBreedingBromeliad", Utils.toDBBoolean(sotlocation.getIsBreedingBromeliad()));
		values.put("IsBreedingBucket", Utils.toDBBoolean(sotlocation.getIsBreedingBucket()));
		values.put("IsBreedingBirdBath", Utils.toDBBoolean(sotlocation.getIsBreedingBirdBath()));
		values.put("IsBreedingGarbageCan", Utils.toDBBoolean(sotlocation.getIsBreedingGarbageCan()));
		values.put("IsBreedingStormDrain", Utils.toDBBoolean(sotlocation.getIsBreedingStormDrain()));
		values.put("IsBreedingOther", Utils.toDBBoolean(sotlocation.getIsBreedingOther()));
		values.put("IsSprayedByHandheld", Utils.toDBBoolean(sotlocation.getIsSprayedByHandheld()));
		values.put("NumberBucketsBreeding", sotlocation.getNumberBucketsBreeding());
		values.put("Section", sotlocation.getSection());
		values.put("Zone", sotlocation.getZone());
		values.put("IsResidentContacted", Utils.toDBBoolean(sotlocation.getIsResidentContacted()));
		values.put("ServiceRequestNumber", sotlocation.getServiceRequestNumber());
		values.put("IsInstarStage0", Utils.toDBBoolean(sotlocation.getIsInstarStage0()));
		values.put("IsInstarStage1", Utils.toDBBoolean(sotlocation.getIsInstarStage1()));
		values.put("IsInstarStage2", Utils.toDBBoolean(sotlocation.getIsInstarStage2()));
		values.put("IsInstarStage3", Utils.toDBBoolean(sotlocation.getIsInstarStage3()));
		values.put("IsInstarStage4", Utils.toDBBoolean(sotlocation.getIsInstarStage4()));
		values.put("IsInstarStage5", Utils.toDBBoolean(sotlocation.getIsInstarStage5()));
		values.put("IsPupaeOverride", Utils.toDBBoolean(sotlocation.getIsPupaeOverride()));
		values.put("NumberOfTires", sotlocation.getNumberOfTires());
		values.put("Ammonia", sotlocation.getAmmonia());
		values.put("Phosphate", sotlocation.getPhosphate());
		values.put("NitrogenDioxide", sotlocation.getNitrogenDioxide());
		values.put("Nitrate", sotlocation.getNitrate());
		values.put("TotalHardness", sotlocation.getTotalHardness());
		values.put("IsEndangeredSpecies", Utils.toDBBoolean(sotlocation.getIsEndangeredSpecies()));
		values.put("IsBreedingRainBarrel", Utils.toDBBoolean(sotlocation.getIsBreedingRainBarrel()));
		values.put("IsBreedingKoiPond", Utils.toDBBoolean(sotlocation.getIsBreedingKoiPond()));
		values.put("IsPoolorTubNeglected", Utils.toDBBoolean(sotlocation.getIsPoolorTubNeglected()));
		values.put("IsEmptyKiddiePool", Utils.toDBBoolean(sotlocation.getIsEmptyKiddiePool()));
		values.put("IsPoolorTubWorkingOrder", Utils.toDBBoolean(sotlocation.getIsPoolorTubWorkingOrder()));
		values.put("IsBreedingTires", Utils.toDBBoolean(sotlocation.getIsBreedingTires()));
		values.put("IsBreedingGutters", Utils.toDBBoolean(sotlocation.getIsBreedingGutters()));
		values.put("IsEmptyTrashCans", Utils.toDBBoolean(sotlocation.getIsEmptyTrashCans()));
		values.put("IsEmptyTrashCanLids", Utils.toDBBoolean(sotlocation.getIsEmptyTrashCanLids()));
		values.put("IsEmptyRecycleBin", Utils.toDBBoolean(sotlocation.getIsEmptyRecycleBin()));
		values.put("IsEmptyPottedPlantSaucers", Utils.toDBBoolean(sotlocation.getIsEmptyPottedPlantSaucers()));
		values.put("IsEmptyToys", Utils.toDBBoolean(sotlocation.getIsEmptyToys()));
		values.put("IsEmptyPetBowls", Utils.toDBBoolean(sotlocation.getIsEmptyPetBowls()));
		values.put("IsEmptyBuckets", Utils.toDBBoolean(sotlocation.getIsEmptyBuckets()));
		values.put("IsEmptyTarps", Utils.toDBBoolean(sotlocation.getIsEmptyTarps()));
		values.put("IsEmptyStorageTubs", Utils.toDBBoolean(sotlocation.getIsEmptyStorageTubs()));
		values.put("IsEarlyInstar", Utils.toDBBoolean(sotlocation.getIsEarlyInstar()));
		values.put("IsLaterInstar", Utils.toDBBoolean(sotlocation.getIsLaterInstar()));
		values.put("IsPupae", Utils.toDBBoolean(sotlocation.getIsPupae()));
		values.put("ReportedSiteType", sotlocation.getReportedSiteType());
		values.put("WindDirectionPK", sotlocation.getWindDirectionPK());
		// SiteTypePK and IsFountainFunctional are declared without a type in onCreate, so SQLite
		// keeps whatever storage class the value arrives with; IsFountainFunctional still passes
		// through toDBBoolean like the other flags.
		values.put("SiteTypePK", sotlocation.getSiteTypePK());
		values.put("IsFountainFunctional", Utils.toDBBoolean(sotlocation.getIsFountainFunctional()));
		// Unlike updateSOTLocation, the audit columns here take the object's own ModifiedBy and
		// ModifiedDate. Both columns are NOT NULL, so a location object without them is rejected
		// with -1.
		values.put("ModifiedBy", sotlocation.getModifiedBy());
		values.put("ModifiedDate", Utils.toDBDate(sotlocation.getModifiedDate()));
		values.put("IsUploaded", Utils.toDBBoolean(sotlocation.isUploaded()));

		long rv = db.insert("ServiceOrderTicketLocation", null, values);
		return rv;
	}

	// Methods that save, load, and delete service order ticket location records, their images,
	// and their products in the local SQLite database.

                      
    
	public boolean updateSOTLocation(SOTLocation sotLocation) {
		// Writes every non-key column from the object, so null fields clear the stored values. The
		// row matched is the one whose ServiceOrderTicketLocationPK equals the object's key, and
		// false means there is no such row. Because ServiceOrderTicketPK is rewritten too,
		// changing it on the object moves the location under another ticket.
		ContentValues values = new ContentValues();
		values.put("ServiceOrderTicketPK", sotLocation.getServiceOrderTicketPK());
		values.put("TruckCustomerItemMapSectionPK", sotLocation.getTruckCustomerItemMapSectionPK());
		values.put("SiteMasterPK", sotLocation.getSiteMasterPK());
		values.put("CatchBasinPK", sotLocation.getCatchBasinPK());
		values.put("CustomerAddressPK", sotLocation.getCustomerAddressPK());
		values.put("TruckNumber", sotLocation.getTruckNumber());
		values.put("TotalChemicalLoaded", sotLocation.getTotalChemicalLoaded());
		values.put("SprayEquipmentType", sotLocation.getSprayEquipmentType());
		values.put("DeviceMileage", sotLocation.getDeviceMileage());
		values.put("DeviceUsedQuantity", sotLocation.getDeviceUsedQuantity());
		values.put("Address1", sotLocation.getAddress1());
		values.put("Address2", sotLocation.getAddress2());
		values.put("City", sotLocation.getCity());
		values.put("StatePK", sotLocation.getStatePK());
		values.put("Zip", sotLocation.getZip());
		values.put("CustomerCallLogLocationPK", sotLocation.getCustomerCallLogLocationPK());
		values.put("AppliedMethodPK", sotLocation.getAppliedMethodPK());
		values.put("NumberOfSites", sotLocation.getNumberOfSites());
		values.put("NumberOfTraps", sotLocation.getNumberOfTraps());
		values.put("SectionNumber", sotLocation.getSectionNumber());
		values.put("SectionSuffix", sotLocation.getSectionSuffix());
		values.put("MapNumber", sotLocation.getMapNumber());
		values.put("NumberHouses", sotLocation.getNumberHouses());
		values.put("NumberOfCatchbasinTreatments", sotLocation.getNumberOfCatchbasinTreatments());
		values.put("OntheJobMinutes", sotLocation.getOntheJobMinutes());
		values.put("OnJobTime", sotLocation.getOnJobTime());
		values.put("StartTimeStamp", Utils.toDBDate(sotLocation.getStartTimeStamp()));
		values.put("EndTimeStamp", Utils.toDBDate(sotLocation.getEndTimeStamp()));
		values.put("StartMileage", sotLocation.getStartMileage());
		values.put("EndMileage", sotLocation.getEndMileage());
		values.put("SmartFlow", sotLocation.getSmartFlow());
		values.put("CEMMInspectionProblemPK", sotLocation.getCEMMInspectionProblemPK());
		values.put("SiteSize", sotLocation.getSiteSize());
		values.put("SiteSizeUOM", sotLocation.getSiteSizeUOM());
		values.put("SiteNumber", sotLocation.getSiteNumber());
		values.put("IsIrrigationSite", Utils.toDBBoolean(sotLocation.getIsIrrigationSite()));
		values.put("TreatmentSiteTime", Utils.toDBDate(sotLocation.getTreatmentSiteTime()));
		values.put("Comments", sotLocation.getComments());
		values.put("TimeStamp", Utils.toDBDate(sotLocation.getTimeStamp()));
		values.put("Latitude", sotLocation.getLatitude());
		values.put("Longitude", sotLocation.getLongitude());
		values.put("EquipmentPK", sotLocation.getEquipmentPK());
		values.put("SiteConditionPK", sotLocation.getSiteConditionPK());
		values.put("IsBreeding", Utils.toDBBoolean(sotLocation.getIsBreeding()));
		values.put("Location", sotLocation.getLocation());
		values.put("LocationDirections", sotLocation.getLocationDirections());
		values.put("Larvae", sotLocation.getLarvae());
		values.put("ProductDosage", sotLocation.getProductDosage());
		values.put("UsedQuantity", sotLocation.getUsedQuantity());
		values.put("Dips", sotLocation.getDips());
		values.put("FollowUpPK", sotLocation.getFollowUpPK());
		values.put("FollowUpPriorityPK", sotLocation.getFollowUpPriorityPK());
		values.put("ProblemPK",sotLocation.getProblemPK());
		values.put("TreatedAcreage", sotLocation.getTreatedAcreage());
		values.put("SiteInstruction", sotLocation.getSiteInstruction());
		values.put("SiteType", sotLocation.getSiteType());
		values.put("Reassigned", Utils.toDBBoolean(sotLocation.getReassigned()));
		values.put("WaterTemperature", sotLocation.getWaterTemperature());
		values.put("WaterpH", sotLocation.getWaterpH());
		values.put("WaterAlkalinity", sotLocation.getWaterAlkalinity());
		values.put("SecchiReading", sotLocation.getSecchiReading());
		values.put("DissolvedOxygen", sotLocation.getDissolvedOxygen());
		values.put("WorkingStatus", sotLocation.getWorkingStatus());
		values.put("UnitsPerformed", sotLocation.getUnitsPerformed());
		values.put("UnitsPerformedUOM", sotLocation.getUnitsPerformedUOM());
		values.put("PermitPK", sotLocation.getPermitPK());
		values.put("PermitUseCategoryPK", sotLocation.getPermitUseCategoryPK());
		values.put("PermitUseCategoryActionThresholdPK", sotLocation.getPermitUseCategoryActionThresholdPK());
		values.put("PermitteeName", sotLocation.getPermitteeName());
		values.put("PermitteeCode", sotLocation.getPermitteeCode());
		values.put("PermitName", sotLocation.getPermitName());
		values.put("PermitCode", sotLocation.getPermitCode());
		values.put("IsMonitoringConfirmed", Utils.toDBBoolean(sotLocation.getIsMonitoringConfirmed()));
		values.put("IsEndangerdSpeciesSite", Utils.toDBBoolean(sotLocation.getIsEndangerdSpeciesSite()));
		values.put("Temperature", sotLocation.getTemperature());
		values.put("Precipitation", sotLocation.getPrecipitationPK());
		values.put("Percent", sotLocation.getPercentPK());
		values.put("Wind", sotLocation.getWindPK());
		values.put("NorthEastLatitude", sotLocation.getNorthEastLatitude());
		values.put("NorthEastLongitude", sotLocation.getNorthEastLongitude());
		values.put("SouthWestLatitude", sotLocation.getSouthWestLatitude());
		values.put("SouthWestLongitude", sotLocation.getSouthWestLongitude());
		values.put("MobileLink", sotLocation.getMobileLink());
		values.put("FileName", sotLocation.getFileName());
		values.put("IllicitDischarge", Utils.toDBBoolean(sotLocation.getIllicitDischarge()));
		values.put("ExactWindVelocity", sotLocation.getExactWindVelocity());
		values.put("IsBreedingOverride", Utils.toDBBoolean(sotLocation.getIsBreedingOverride()));
		values.put("SerialNumber", sotLocation.getSerialNumber());
		values.put("ModelNumber", sotLocation.getModelNumber());
		values.put("VoltagePhase", sotLocation.getVoltagePhase());
		values.put("IsLightKit", Utils.toDBBoolean(sotLocation.getIsLightKit()));
		values.put("NumberBulbs", sotLocation.getNumberBulbs());
		values.put("SourceControlActions", sotLocation.getSourceControlActions());
		values.put("AgencyPK", sotLocation.getAgencyPK());
		values.put("AgencyName", sotLocation.getAgencyName());
		values.put("PermitteePK", sotLocation.getPermitteePK());
		values.put("PermitUseCategoryDescription", sotLocation.getPermitUseCategoryDescription());
		values.put("PermitUseCategoryActionThresholdDescription", sotLocation.getPermitUseCategoryActionThresholdDescription());
		values.put("IsMainAddress", Utils.toDBBoolean(sotLocation.getIsMainAddress()));
		values.put("IsBreedingObserved", Utils.toDBBoolean(sotLocation.getIsBreedingObserved()));
		values.put("IsAdultMosquitoes", Utils.toDBBoolean(sotLocation.getIsAdultMosquitoes()));
		values.put("IsBreedingBromeliad", Utils.toDBBoolean(sotLocation.getIsBreedingBromeliad()));
		values.put("IsBreedingBucket", Utils.toDBBoolean(sotLocation.getIsBreedingBucket()));
		values.put("IsBreedingBirdBath", Utils.toDBBoolean(sotLocation.getIsBreedingBirdBath()));
		values.put("IsBreedingGarbageCan", Utils.toDBBoolean(sotLocation.getIsBreedingGarbageCan()));
		values.put("IsBreedingStormDrain", Utils.toDBBoolean(sotLocation.getIsBreedingStormDrain()));
		values.put("IsBreedingOther", Utils.toDBBoolean(sotLocation.getIsBreedingOther()));
		values.put("IsSprayedByHandheld", Utils.toDBBoolean(sotLocation.getIsSprayedByHandheld()));
		values.put("NumberBucketsBreeding", sotLocation.getNumberBucketsBreeding());
		values.put("Section", sotLocation.getSection());
		values.put("Zone", sotLocation.getZone());
		values.put("IsResidentContacted", Utils.toDBBoolean(sotLocation.getIsResidentContacted()));
		values.put("ServiceRequestNumber", sotLocation.getServiceRequestNumber());
		values.put("IsInstarStage0", Utils.toDBBoolean(sotLocation.getIsInstarStage0()));
		values.put("IsInstarStage1", Utils.toDBBoolean(sotLocation.getIsInstarStage1()));
		values.put("IsInstarStage2", Utils.toDBBoolean(sotLocation.getIsInstarStage2()));
		values.put("IsInstarStage3", Utils.toDBBoolean(sotLocation.getIsInstarStage3()));
		values.put("IsInstarStage4", Utils.toDBBoolean(sotLocation.getIsInstarStage4()));
		values.put("IsInstarStage5", Utils.toDBBoolean(sotLocation.getIsInstarStage5()));
		values.put("IsPupaeOverride", Utils.toDBBoolean(sotLocation.getIsPupaeOverride()));
		values.put("NumberOfTires",	sotLocation.getNumberOfTires());
		values.put("Ammonia", sotLocation.getAmmonia());
		values.put("Phosphate", sotLocation.getPhosphate());
		values.put("NitrogenDioxide", sotLocation.getNitrogenDioxide());
		values.put("Nitrate", sotLocation.getNitrate());
		values.put("TotalHardness", sotLocation.getTotalHardness());
		values.put("IsEndangeredSpecies", Utils.toDBBoolean(sotLocation.getIsEndangeredSpecies()));
		values.put("IsBreedingRainBarrel", Utils.toDBBoolean(sotLocation.getIsBreedingRainBarrel()));
		values.put("IsBreedingKoiPond", Utils.toDBBoolean(sotLocation.getIsBreedingKoiPond()));
		values.put("IsPoolorTubNeglected", Utils.toDBBoolean(sotLocation.getIsPoolorTubNeglected()));
		values.put("IsEmptyKiddiePool", Utils.toDBBoolean(sotLocation.getIsEmptyKiddiePool()));
		values.put("IsPoolorTubWorkingOrder", Utils.toDBBoolean(sotLocation.getIsPoolorTubWorkingOrder()));
		values.put("IsBreedingTires", Utils.toDBBoolean(sotLocation.getIsBreedingTires()));
		values.put("IsBreedingGutters", Utils.toDBBoolean(sotLocation.getIsBreedingGutters()));
		values.put("IsEmptyTrashCans", Utils.toDBBoolean(sotLocation.getIsEmptyTrashCans()));
		values.put("IsEmptyTrashCanLids", Utils.toDBBoolean(sotLocation.getIsEmptyTrashCanLids()));
		values.put("IsEmptyRecycleBin", Utils.toDBBoolean(sotLocation.getIsEmptyRecycleBin()));
		values.put("IsEmptyPottedPlantSaucers", Utils.toDBBoolean(sotLocation.getIsEmptyPottedPlantSaucers()));
		values.put("IsEmptyToys", Utils.toDBBoolean(sotLocation.getIsEmptyToys()));
		values.put("IsEmptyPetBowls", Utils.toDBBoolean(sotLocation.getIsEmptyPetBowls()));
		values.put("IsEmptyBuckets", Utils.toDBBoolean(sotLocation.getIsEmptyBuckets()));
		values.put("IsEmptyTarps", Utils.toDBBoolean(sotLocation.getIsEmptyTarps()));
		values.put("IsEmptyStorageTubs", Utils.toDBBoolean(sotLocation.getIsEmptyStorageTubs()));
		values.put("IsEarlyInstar", Utils.toDBBoolean(sotLocation.getIsEarlyInstar()));
		values.put("IsLaterInstar", Utils.toDBBoolean(sotLocation.getIsLaterInstar()));
		values.put("IsPupae", Utils.toDBBoolean(sotLocation.getIsPupae()));
		values.put("ReportedSiteType", sotLocation.getReportedSiteType());
		values.put("WindDirectionPK", sotLocation.getWindDirectionPK());
		values.put("SiteTypePK", sotLocation.getSiteTypePK());
		values.put("IsFountainFunctional", Utils.toDBBoolean(sotLocation.getIsFountainFunctional()));
		// The audit columns are stamped here with the AppProperties Username and the current time,
		// whatever the object holds. If that property is null, the NOT NULL ModifiedBy constraint
		// makes update throw.
		values.put("ModifiedBy",AppProperties.getInstance().getProperty("Username"));
		values.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
		values.put("IsUploaded", Utils.toDBBoolean(sotLocation.isUploaded()));

        int rv = db.update("ServiceOrderTicketLocation", values, "ServiceOrderTicketLocationPK=?", new String[] {Integer.toString(sotLocation.getServiceOrderTicketLocationPK())});
        return rv > 0;		
	}
	
    public Cursor fetchSOTLocation(Integer serviceOrderTicketLocationPK) throws SQLException {
        
        // Integer.toString unboxes the key, so null throws NullPointerException. Otherwise the
        // result has zero or one row, because the location key is the table's primary key.
        Cursor cursor = 
            db.query("ServiceOrderTicketLocation",COLUMNS_SERVICEORDERTICKETLOCATION, "ServiceOrderTicketLocationPK=?", new String[] {Integer.toString(serviceOrderTicketLocationPK)}, null, null, null, null);
        
        return cursor;
    }
	
	public Cursor fetchSOTLocations(Integer serviceOrderTicketPK) {
        
        // Selects by the parent ticket with no ORDER BY, so the order of locations is not fixed by
        // this query. A ticket with no locations gives an empty cursor, not null.
        Cursor cursor = 
            db.query("ServiceOrderTicketLocation",COLUMNS_SERVICEORDERTICKETLOCATION, "ServiceOrderTicketPK=?", new String[] {Integer.toString(serviceOrderTicketPK)}, null, null, null, null);
        
        return cursor;
    }
	
	public boolean deleteSOTLocation(SOTLocation sotLocation) {
        // Removes only the location row; its images, products, organics, treatments, aeration
        // parts and traps remain, because nothing in the schema cascades.
        int rv = db.delete("ServiceOrderTicketLocation", "ServiceOrderTicketLocationPK=?", new String[] {Integer.toString(sotLocation.getServiceOrderTicketLocationPK())});
        return rv > 0;
    }
	
	public boolean deleteSOTLocations() {
        // Empties ServiceOrderTicketLocation; the ticket table and the per-location child tables
        // keep their rows.
        int rv = db.delete("ServiceOrderTicketLocation", null, null);
        return rv > 0;
    }	
	
	// ServiceOrderTicketLocationImage database stuff
	
                      	
	
	public long insertSOTLImage(SOTLImage sotlImage) {
        
        // No key is put, so AUTOINCREMENT assigns ServiceOrderTicketLocationImagePK. Because that
        // column aliases the rowid, the return value is the new image key, and AUTOINCREMENT keeps
        // keys of deleted images from being reused. TrapPK and TrapNumber are nullable, so an
        // image can belong to the location alone or to one of its traps.
        ContentValues values = new ContentValues();
        values.put("ServiceOrderTicketLocationPK", sotlImage.getServiceOrderTicketLocationPK());
        values.put("TrapPK", sotlImage.getTrapPK());
        values.put("TrapNumber", sotlImage.getTrapNumber());
		values.put("Image", sotlImage.getImage());
		values.put("Comments", sotlImage.getComments());
		// ModifiedBy comes from AppProperties and is NOT NULL, so insert returns -1 when no
		// Username property is set; the object's own audit fields are not read.
		values.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
		values.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));

        long rv = db.insert("ServiceOrderTicketLocationImage", null, values);
        return rv;
    }
	
	/**
	 * Rewrites the location link, trap fields, image bytes and comments of the row named by the
	 * object's image key. An object whose image is null clears the stored blob. Changing the
	 * location or trap fields moves the image to that location or trap.
	 */
	public boolean updateSOTLImage(SOTLImage sotlImage) {
		ContentValues values = new ContentValues();
        values.put("ServiceOrderTicketLocationPK", sotlImage.getServiceOrderTicketLocationPK());
        values.put("TrapPK", sotlImage.getTrapPK());
        values.put("TrapNumber", sotlImage.getTrapNumber());
		values.put("Image", sotlImage.getImage());
		values.put("Comments", sotlImage.getComments());
		values.put("ModifiedBy",AppProperties.getInstance().getProperty("Username"));
		values.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        
        int rv = db.update("ServiceOrderTicketLocationImage", values, "ServiceOrderTicketLocationImagePK=?", new String[] {Integer.toString(sotlImage.getServiceOrderTicketLocationImagePK())});
        return rv > 0;
	}
	
	public Cursor fetchSOTLImage(Integer serviceOrderTicketLocationImagePK) throws SQLException {
        
        // Returns zero or one row, including the full Image blob; a null key throws
        // NullPointerException in Integer.toString.
        Cursor cursor =  db.query("ServiceOrderTicketLocationImage",
        COLUMNS_SERVICEORDERTICKETLOCATIONIMAGE, "ServiceOrderTicketLocationImagePK=?", new String[] {Integer.toString(serviceOrderTicketLocationImagePK)}, null, null, null, null);
        
        return cursor;
    }
	
	// A null argument becomes the string "null", which matches every row for that column
	public Cursor fetchSOTLImages(Integer serviceOrderTicketLocationPK, Integer trapPK, String trapNumber) {
        
        // Each filter appears twice in the argument array: once for the column test and once for
        // the ?='null' switch. Example: fetchSOTLImages(5, null, "T-3") binds
        // "5","5","null","null","T-3","T-3", so the rows returned belong to location 5, have
        // TrapNumber T-3 and may have any TrapPK. The integer columns compare correctly against
        // the text "5" because SQLite applies the column's integer affinity to a bound text
        // operand. A trapNumber whose text is literally null also switches its filter off.
        Cursor cursor = db.query("ServiceOrderTicketLocationImage", COLUMNS_SERVICEORDERTICKETLOCATIONIMAGE, "(ServiceOrderTicketLocationPK=? OR ?='null') AND (TrapPK=? OR ?='null') AND (TrapNumber=? OR ?='null')",
                    new String[] {String.valueOf(serviceOrderTicketLocationPK), String.valueOf(serviceOrderTicketLocationPK), String.valueOf(trapPK),String.valueOf(trapPK),
                    String.valueOf(trapNumber),String.valueOf(trapNumber)}, null, null, null, null);

        return cursor;
    }
	
	public boolean deleteSOTLImage(SOTLImage sotlImage) {
        // Removes one image by its key; false means no image had that key.
        int rv = db.delete("ServiceOrderTicketLocationImage", "ServiceOrderTicketLocationImagePK=?", new String[] {Integer.toString(sotlImage.getServiceOrderTicketLocationImagePK())});
        return rv > 0;
    }
	
	public boolean deleteSOTLImages() {
        // Empties the image table for every location and trap at once.
        int rv = db.delete("ServiceOrderTicketLocationImage", null, null);
        return rv > 0;
    }	
	
	// ServiceOrderTicketLocationProduct database stuff
	
	public long insertSOTLProduct(SOTLProduct sotLProduct) {
        
        ContentValues values = new ContentValues();
       	// The product key is supplied and, being an INTEGER PRIMARY KEY, is also the returned row
       	// id. ModifiedBy and ModifiedDate come from the object and are NOT NULL, so a product
       	// without them is rejected with -1. ServiceOrderTicketLocationPK is nullable, so a product
       	// row can exist with no location, but it then never appears in fetchSOTLProducts or
       	// fetchSOTLProductSummaries.
       	values.put("ServiceOrderTicketLocationProductPK", sotLProduct.getServiceOrderTicketLocationProductPK());
       	values.put("ServiceOrderTicketLocationPK", sotLProduct.getServiceOrderTicketLocationPK());
       	values.put("ServiceKitChemicalPK", sotLProduct.getServiceKitChemicalPK());
       	values.put("CEMMChemicalPK", sotLProduct.getCEMMChemicalPK());
       	values.put("ZikaChemicalPK", sotLProduct.getZikaChemicalPK());
       		values.put("TreatmentServiceKitPK", sotLProduct.getTreatmentServiceKitPK());
       		values.put("ItemNumber",sotLProduct.getItemNumber());
       		values.put("DosageRate", sotLProduct.getDosageRate());
       		values.put("DosageRateUnitOfMeasure", sotLProduct.getDosageRateUnitOfMeasure());
       		values.put("AllocatedAmount", sotLProduct.getAllocatedAmount());
       		values.put("UsedQuantity", sotLProduct.getUsedQuantity());
       		values.put("UnitOfMeasure", sotLProduct.getUnitOfMeasure());
       		values.put("EPANumber", sotLProduct.getEPANumber());
       		values.put("Description", sotLProduct.getDescription());
       		values.put("AverageDepthTreated", sotLProduct.getAverageDepthTreated());
       		values.put("AverageAcresTreated", sotLProduct.getAverageAcresTreated());
       		values.put("ApplicationRate", sotLProduct.getApplicationRate());
       		values.put("MaxCoverageRate",sotLProduct.getMaxCoverageRate());
       		// IsChemical is stored exactly as the getter returns it, with no Utils.toDBBoolean
       		// conversion, unlike the flag columns of the ticket and location tables.
       		values.put("IsChemical",sotLProduct.getIsChemical());
       		values.put("ActualDosageRate",sotLProduct.getActualDosageRate());
       		values.put("DecimalPlaces", sotLProduct.getDecimalPlaces());
       		values.put("AWTChemicalItemPK", sotLProduct.getAwtChemicalItemPK());
       		values.put("ModifiedBy", sotLProduct.getModifiedBy());
       		values.put("ModifiedDate", Utils.toDBDate(sotLProduct.getModifiedDate()));
       		
       		long rv = db.insert("ServiceOrderTicketLocationProduct",null,values);
       		return rv;
    }







    //***********************************************************/
    //** ServiceOrderTicketLocationProduct Table Routines      **/
    /// <summary>Update the given ServiceOrderTicketLocationProduct row.</summary>
    /// <param name= sotLProduct>The Business Object containing the row to update.</param>
    /// <returns>true if at least one row was updated, false otherwise.</returns>
    public boolean updateSOTLProduct(SOTLProduct sotLProduct) {
        // Full overwrite of every non-key column. The audit fields are restamped from
        // AppProperties and the clock instead of being read from the object, as insertSOTLProduct
        // reads them. A null Username breaks NOT NULL and makes update throw.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationPK", sotLProduct.getServiceOrderTicketLocationPK());
        args.put("ServiceKitChemicalPK", sotLProduct.getServiceKitChemicalPK());
        args.put("CEMMChemicalPK", sotLProduct.getCEMMChemicalPK());
        args.put("ZikaChemicalPK", sotLProduct.getZikaChemicalPK());
        args.put("TreatmentServiceKitPK", sotLProduct.getTreatmentServiceKitPK());
        args.put("ItemNumber", sotLProduct.getItemNumber());
        args.put("DosageRate", sotLProduct.getDosageRate());
        args.put("DosageRateUnitOfMeasure", sotLProduct.getDosageRateUnitOfMeasure());
        args.put("AllocatedAmount", sotLProduct.getAllocatedAmount());
        args.put("UsedQuantity", sotLProduct.getUsedQuantity());
        args.put("UnitOfMeasure", sotLProduct.getUnitOfMeasure());
        args.put("EPANumber", sotLProduct.getEPANumber());
        args.put("Description", sotLProduct.getDescription());
        args.put("AverageDepthTreated", sotLProduct.getAverageDepthTreated());
        args.put("AverageAcresTreated", sotLProduct.getAverageAcresTreated());
        args.put("ApplicationRate", sotLProduct.getApplicationRate());
        args.put("MaxCoverageRate", sotLProduct.getMaxCoverageRate());
        args.put("IsChemical", sotLProduct.getIsChemical());
        args.put("ActualDosageRate", sotLProduct.getActualDosageRate());
        args.put("DecimalPlaces", sotLProduct.getDecimalPlaces());
        args.put("AWTChemicalItemPK", sotLProduct.getAwtChemicalItemPK());
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        int rv = db.update("ServiceOrderTicketLocationProduct", args, "ServiceOrderTicketLocationProductPK=?", new String[]{Integer.toString(sotLProduct.getServiceOrderTicketLocationProductPK())});
        return rv > 0;
    }

    /// <summary>Retrieve the ServiceOrderTicketLocationProduct row with the given identifier.</summary>
    /// <param name= serviceOrderTicketLocationProductPK>The SOTLProduct identifier.</param>
    /// <returns>The db records retrieved.</returns>
    public Cursor fetchSOTLProduct(Integer serviceOrderTicketLocationProductPK) throws SQLException
    {
        // Zero or one row, because the product key is the primary key; a null key throws
        // NullPointerException when unboxed.
        Cursor mCursor =
                db.query("ServiceOrderTicketLocationProduct",
                        COLUMNS_SERVICEORDERTICKETLOCATIONPRODUCT,
                        "ServiceOrderTicketLocationProductPK=?", new String[]{Integer.toString(serviceOrderTicketLocationProductPK)},
                        null,
                        null,
                        null,
                        null);
        return mCursor;
    }

    /// <summary>Retrieve all ServiceOrderTicketLocationProduct rows for the given SOTL.</summary>
    /// <param name= serviceOrderTicketLocationPK>The Service Order Ticket Location identifier.</param>
    /// <returns>The db records retrieved.</returns>
    public Cursor fetchSOTLProducts(Integer serviceOrderTicketLocationPK) {
        // Every product row for one location, with no ORDER BY; a location without products yields
        // an empty cursor.
        Cursor mCursor =
                db.query("ServiceOrderTicketLocationProduct",
                        COLUMNS_SERVICEORDERTICKETLOCATIONPRODUCT,
                        "ServiceOrderTicketLocationPK=?", new String[] { Integer.toString(serviceOrderTicketLocationPK)},
                        null,
                        null,
                        null,
                        null);
        return mCursor;
    }

    /**
     * Totals the products used across all locations of one ticket. The ticket joins to its
     * locations and each location to its products, and rows sharing ItemNumber, EPANumber and
     * Description merge into one. Example: ticket 7 has location 70 using item A at 2.5 with 3
     * allocated, and location 71 using item A at 1.5 with 2 allocated; the result is one row for A
     * with UsedQuantity 4.0 and AllocatedAmount 5.0.
     */
    public Cursor fetchSOTLProductSummaries(Integer serviceOrderTicketPK) {
        // DosageRateUnitOfMeasure is selected but not grouped, so when the rows of one group
        // disagree SQLite returns the value from one of them. SUM gives NULL when every value in a
        // group is NULL, and rows with NULL in all three grouping columns form a single group. The
        // aliases keep the names UsedQuantity and AllocatedAmount for getColumnIndex. A null
        // ticket key is bound as the text null and matches nothing.
        Cursor mCursor = db.rawQuery(
                "SELECT sotlp.ItemNumber, " +
                "       sotlp.EPANumber, " +
                "       sotlp.Description, " +
                "       sotlp.DosageRateUnitOfMeasure, " +
                "       SUM(sotlp.UsedQuantity) UsedQuantity, " +
                "       SUM(sotlp.AllocatedAmount) AllocatedAmount " +
                " FROM ServiceOrderTicket sot " +
                "       JOIN ServiceOrderTicketLocation sotl " +
                "         ON sot.ServiceOrderTicketPK = sotl.ServiceOrderTicketPK " +
                "       JOIN ServiceOrderTicketLocationProduct sotlp " +
                "         ON sotl.ServiceOrderTicketLocationPK = sotlp.ServiceOrderTicketLocationPK " +
                " WHERE sot.ServiceOrderTicketPK = ? GROUP BY sotlp.ItemNumber, sotlp.EPANumber, sotlp.Description ", new String[] {String.valueOf(serviceOrderTicketPK)});

        return mCursor;
    }


    /// <summary>Delete the given ServiceOrderTicketLocationProduct.</summary>
    /// <param name= sotlProduct>The Business Object representing the ServiceOrderTicketLocationProduct to delete.</param>
    /// <returns>true if deleted, false otherwise.</returns>
    public boolean deleteSOTLProduct(SOTLProduct sotlProduct) {
        // Removes one product by its key. Rows in ServiceOrderTicketLocationProductOrganic that
        // point to this product through ServiceOrderTicketLocationProductPK are left in place.
        int rv = db.delete("ServiceOrderTicketLocationProduct", "ServiceOrderTicketLocationProductPK=?", new String[]{Integer.toString(sotlProduct.getServiceOrderTicketLocationProductPK())});
        return rv > 0;
    }

    /// <summary>Delete all ServiceOrderTicketLocationProduct rows.</summary>
    /// <returns>true if deleted, false otherwise.</returns>
    public boolean deleteSOTLProducts() {
        // Empties the product table for all locations; the product-organic link rows are not
        // touched.
        int rv = db.delete("ServiceOrderTicketLocationProduct", null, null);
        return rv > 0;
    }

    //***********************************************************/
    //** ServiceOrderTicketLocationOrganic Table Routines      **/
    /// <summary>Insert a new ServiceOrderTicketLocationOrganic object.</summary>
    /// <returns>The inserted object's identifier or -1 insert didn't execute</returns>
    public long insertSOTLOrganic(SOTLOrganic sotlOrganic) {
        // The key column is text, so it does not alias the rowid: the long returned is SQLite's
        // internal rowid, and the row is found later by the string the object supplied. A key
        // already present, or a null ServiceOrderTicketLocationPK or OrganicPK, makes insert
        // return -1. The audit fields are stamped from AppProperties and the clock, not read from
        // the object.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationOrganicPK", sotlOrganic.getServiceOrderTicketLocationOrganicPK());
        args.put("ServiceOrderTicketLocationPK", sotlOrganic.getServiceOrderTicketLocationPK());
        args.put("OrganicPK", sotlOrganic.getOrganicPK());
        args.put("Percentage", sotlOrganic.getPercentage());
        args.put("LocationPK", sotlOrganic.getLocationPK());
        args.put("IsObserved", Utils.toDBBoolean(sotlOrganic.getIsObserved()));
        args.put("IsTreated", Utils.toDBBoolean(sotlOrganic.getIsTreated()));
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        long rv = db.insert("ServiceOrderTicketLocationOrganic", null, args);
        return rv;
    }

    /// <summary>Update a ServiceOrderTicketLocationOrganic's properties (except primary key). <summary>
    /// <param name= sotlOrganic>The business object to update</param>
    /// <returns>true if execute updated at least one row, false otherwise</returns>
    public boolean updateSOTLOrganic(SOTLOrganic sotlOrganic) {
        ContentValues args = new ContentValues();
        // Matches the row by its text key, exactly as stored; the default BINARY comparison is
        // case-sensitive. A null key throws IllegalArgumentException when bound. Rewriting
        // ServiceOrderTicketLocationPK moves the entry to another location.
        args.put("ServiceOrderTicketLocationPK", sotlOrganic.getServiceOrderTicketLocationPK());
        args.put("OrganicPK", sotlOrganic.getOrganicPK());
        args.put("Percentage", sotlOrganic.getPercentage());
        args.put("LocationPK", sotlOrganic.getLocationPK());
        args.put("IsObserved", Utils.toDBBoolean(sotlOrganic.getIsObserved()));
        args.put("IsTreated", Utils.toDBBoolean(sotlOrganic.getIsTreated()));
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        int rv = db.update("ServiceOrderTicketLocationOrganic", args,
                "ServiceOrderTicketLocationOrganicPK=?", new String[]{sotlOrganic.getServiceOrderTicketLocationOrganicPK()});
        return rv > 0;
    }

    /// <summary>Retrieve a ServiceOrderTicketLocationOrganic's property record(s).</summary>
    /// <param name= serviceOrderTicketLocationOrganicPK>The ServiceOrderTicketLocationOrganicPK identifier.</param>
    /// <returns>The Cursor for the records found.</returns>
    public Cursor fetchSOTLOrganic(String serviceOrderTicketLocationOrganicPK) throws SQLException {
        // The text key is bound unchanged, so null throws IllegalArgumentException. Otherwise the
        // cursor has zero or one row in COLUMNS_SERVICEORDERTICKETLOCATIONORGANIC order.
        Cursor mCursor =
                db.query("ServiceOrderTicketLocationOrganic",
                        COLUMNS_SERVICEORDERTICKETLOCATIONORGANIC,
                        "ServiceOrderTicketLocationOrganicPK=?", new String[]{serviceOrderTicketLocationOrganicPK},
                        null,
                        null,
                        null,
                        null);
        return mCursor;
    }

    /// <summary>Retrieve all ServiceOrderTicketLocationOrganic properties for providing SOTL.</summary>
    /// <param name= serviceOrderTicketLocationPK>The Service Order Ticket Location identifier.</param>
    /// <returns>The db records retrieved.</returns>
    public Cursor fetchSOTLOrganics(Integer serviceOrderTicketLocationPK) {
        // Every organic entry for one location, unordered; a null location key throws
        // NullPointerException in Integer.toString.
        Cursor mCursor =
                db.query("ServiceOrderTicketLocationOrganic",
                        COLUMNS_SERVICEORDERTICKETLOCATIONORGANIC,
                        "ServiceOrderTicketLocationPK=?", new String[] { Integer.toString(serviceOrderTicketLocationPK)},
                        null,
                        null,
                        null,
                        null);
        return mCursor;
    }

    /// <summary>Delete the provided ServiceOrderTicketLocationOrganic.</summary>
    /// <param name= sotlOrganic>The provided ServiceOrderTicketLocationOrganic to delete.</param>
    /// <returns>true if deleted, false otherwise</returns>
    public boolean deleteSOTLOrganic(SOTLOrganic sotlOrganic) {
        // Removes one entry by its text key; product-organic rows that name this key in
        // ServiceOrderTicketLocationOrganicGUID stay in place. A null key throws
        // IllegalArgumentException.
        int rv = db.delete("ServiceOrderTicketLocationOrganic", "ServiceOrderTicketLocationOrganicPK=?", new String[]{sotlOrganic.getServiceOrderTicketLocationOrganicPK()});
        return rv > 0;
    }

    /// <summary>Clear ServiceOrderTicketLocationOrganic table for fresh data.</summary>
    /// <return>true if deleted, false otherwise</return>
    public boolean deleteSOTLOrganics() {
        // Empties the location-organic table for all locations at once.
        int rv = db.delete("ServiceOrderTicketLocationOrganic", null, null);
        return rv > 0;
    }

    //***********************************************************/
    //** ServiceOrderTicketLocationProductOrganic Table Routines      **/
    /// <summary>Insert a new ServiceOrderTicketLocationProductOrganic object.</summary>
    /// <returns>The inserted object's identifier or -1 insert didn't execute</returns>
    public long insertSOTLPOrganic(SOTLPOrganic sotLpOrganic) {
        // The GUID primary key is text, so the number returned is SQLite's rowid, not the GUID.
        // CreatedBy and ModifiedBy both take the AppProperties Username, and CreateDate and
        // ModifiedDate come from two separate clock reads, which can differ by a millisecond. A
        // null Username makes the NOT NULL ModifiedBy column reject the row with -1.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationProductOrganicGUID", sotLpOrganic.getServiceOrderTicketLocationProductOrganicGUID());
        args.put("ServiceOrderTicketLocationProductPK", sotLpOrganic.getServiceOrderTicketLocationProductPK());
        args.put("ServiceOrderTicketLocationOrganicGUID", sotLpOrganic.getServiceOrderTicketLocationOrganicGUID());
        args.put("CreatedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("CreateDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        long rv = db.insert("ServiceOrderTicketLocationProductOrganic", null, args);
        return rv;
    }

    /// <summary>Update a ServiceOrderTicketLocationProductOrganic's properties (except primary key). <summary>
    /// <param name= sotLpOrganic>The business object to update</param>
    /// <returns>true if execute updated at least one row, false otherwise</returns>
    public boolean updateSOTLPOrganic(SOTLPOrganic sotLpOrganic) {
        // The GUID key is left out of args. Only the link columns and Modified audit fields are
        // rewritten; CreatedBy and CreateDate keep their inserted values.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationProductPK", sotLpOrganic.getServiceOrderTicketLocationProductPK());
        args.put("ServiceOrderTicketLocationOrganicGUID", sotLpOrganic.getServiceOrderTicketLocationOrganicGUID());
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        // The GUID is bound unchanged, so null throws IllegalArgumentException. False means no row
        // carried that GUID.
        int rv = db.update("ServiceOrderTicketLocationProductOrganic", args,
                "ServiceOrderTicketLocationProductOrganicGUID=?", new String[]{sotLpOrganic.getServiceOrderTicketLocationProductOrganicGUID()});
        return rv > 0;
    }

    /// <summary>Retrieve a ServiceOrderTicketLocationProductOrganic's property record(s).</summary>
    /// <param name= serviceOrderTicketLocationProductOrganicGUID>The ServiceOrderTicketLocationProductOrganicGUID identifier.</param>
    /// <returns>The Cursor for the records found.</returns>
    public Cursor fetchSOTLPOrganic(String serviceOrderTicketLocationProductOrganicGUID) throws SQLException {
        // Zero or one row for the given GUID; a null GUID throws IllegalArgumentException when
        // bound.
        Cursor mCursor =
                db.query("ServiceOrderTicketLocationProductOrganic",
                        COLUMNS_SERVICEORDERTICKETLOCATIONPRODUCTORGANIC,
                        "ServiceOrderTicketLocationProductOrganicGUID=?", new String[]{serviceOrderTicketLocationProductOrganicGUID},
                        null,
                        null,
                        null,
                        null);
        return mCursor;
    }

    /// <summary>Retrieve ServiceOrderTicketLocationProductOrganic rows; a null argument matches any value.</summary>
    public Cursor fetchSOTLPOrganics(Integer serviceOrderTicketLocationProductPK, String serviceOrderTicketLocationOrganicGUID) {
        // Example: (12, null) binds "12","12","null","null" and returns every link for product 12;
        // (null, null) returns the whole table. The product column is an integer column, so the
        // bound "12" is compared as a number, while the GUID column is text and is compared as
        // text.
        Cursor mCursor =
                db.query("ServiceOrderTicketLocationProductOrganic",
                        COLUMNS_SERVICEORDERTICKETLOCATIONPRODUCTORGANIC,
                        "(ServiceOrderTicketLocationProductPK =? OR ?='null') AND (ServiceOrderTicketLocationOrganicGUID =?  OR ?='null')",
                        new String[] {
                                String.valueOf(serviceOrderTicketLocationProductPK),
                                String.valueOf(serviceOrderTicketLocationProductPK),
                                String.valueOf(serviceOrderTicketLocationOrganicGUID),
                                String.valueOf(serviceOrderTicketLocationOrganicGUID)},
                        null,
                        null,
                        null,
                        null);

        return mCursor;
    }


    /// <summary>Delete the provided ServiceOrderTicketLocationProductOrganic.</summary>
    /// <param name= sotlpOrganic>The provided ServiceOrderTicketLocationProductOrganic to delete.</param>
    /// <returns>true if deleted, false otherwise</returns>
    public boolean deleteSOTLPOrganic(SOTLPOrganic sotlpOrganic) {
        // Removes one link row by its GUID; the product and the location-organic row it joined are
        // not affected.
        int rv = db.delete("ServiceOrderTicketLocationProductOrganic", "ServiceOrderTicketLocationProductOrganicGUID=?", new String[]{sotlpOrganic.getServiceOrderTicketLocationProductOrganicGUID()});
        return rv > 0;
    }

    /// <summary>Clear ServiceOrderTicketLocationProductOrganic table for fresh data.</summary>
    /// <return>true if deleted, false otherwise</return>
    public boolean deleteSOTLPOrganics() {
        // Empties the product-organic link table.
        int rv = db.delete("ServiceOrderTicketLocationProductOrganic", null, null);
        return rv > 0;
    }


    //***********************************************************/
    //** ServiceOrderTicketLocationTreatment Table Routines      **/
    /// <summary>Insert a new ServiceOrderTicketLocationTreatment row.</summary>
    /// <param name= sotlTreatment>The Business Object containing the row to insert.</param>
    /// <returns>The inserted row's identifier or -1 if the insert did not succeed.</returns>
    public long insertSOTLTreatment(SOTLTreatment sotlTreatment) {
        // No key is put, so AUTOINCREMENT assigns ServiceOrderTicketLocationTreatmentPK and the
        // return value is that new key. TreatmentTime, Latitude, Longitude, ModifiedBy and
        // ModifiedDate are NOT NULL, so a null in any of them yields -1. The five level flags are
        // separate columns, each converted through toDBBoolean.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationPK", sotlTreatment.getServiceOrderTicketLocationPK());
        args.put("TreatmentTime", Utils.toDBDate(sotlTreatment.getTreatmentTime()));
        args.put("Latitude", sotlTreatment.getLatitude());
        args.put("Longitude", sotlTreatment.getLongitude());
        args.put("ReportNo", sotlTreatment.getReportNo());
        args.put("IsLevel1", Utils.toDBBoolean(sotlTreatment.getIsLevel1()));
        args.put("IsLevel2", Utils.toDBBoolean(sotlTreatment.getIsLevel2()));
        args.put("IsLevel3", Utils.toDBBoolean(sotlTreatment.getIsLevel3()));
        args.put("IsLevel4", Utils.toDBBoolean(sotlTreatment.getIsLevel4()));
        args.put("IsLevel5", Utils.toDBBoolean(sotlTreatment.getIsLevel5()));
        args.put("OrganicPK", sotlTreatment.getOrganicPK());
        args.put("IsWet", Utils.toDBBoolean(sotlTreatment.getIsWet()));
        args.put("IsClogged", Utils.toDBBoolean(sotlTreatment.getIsClogged()));
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        long rv = db.insert("ServiceOrderTicketLocationTreatment", null, args);
        return rv;
    }

    /// <summary>Retrieve a ServiceOrderTicketLocationTreatment's property record.</summary>
    /// <param name= serviceOrderTicketLocationTreatmentPK>The ServiceOrderTicketLocationTreatmentPK identifier.</param>
    /// <returns>The Cursor for the record found.</returns>
    public Cursor fetchSOTLTreatment(Integer serviceOrderTicketLocationTreatmentPK) throws SQLException {
        // Zero or one row by treatment key; a null key throws NullPointerException in
        // Integer.toString.
        Cursor mCursor =
                db.query("ServiceOrderTicketLocationTreatment",
                        COLUMNS_SERVICEORDERTICKETLOCATIONTREATMENT,
                        "ServiceOrderTicketLocationTreatmentPK=?", new String[]{Integer.toString(serviceOrderTicketLocationTreatmentPK)},
                        null,
                        null,
                        null,
                        null);
        return mCursor;
    }

    /// <summary>Retrieve the ServiceOrderTicketLocationTreatment records for the given SOTL, ordered by TreatmentTime.</summary>
    /// <param name= serviceOrderTicketLocationPK>The Service Order Ticket Location identifier.</param>
    /// <returns>The Cursor for the records found.</returns>
    public Cursor fetchSOTLTreatments(Integer serviceOrderTicketLocationPK) {
        // Ascending by the stored TreatmentTime value, so the order follows whatever
        // Utils.toDBDate stored; treatments with equal times come back in no fixed order.
        Cursor mCursor =
                db.query("ServiceOrderTicketLocationTreatment",
                        COLUMNS_SERVICEORDERTICKETLOCATIONTREATMENT,
                        "ServiceOrderTicketLocationPK=?", new String[]{Integer.toString(serviceOrderTicketLocationPK)},
                        null,
                        null,
                        "TreatmentTime",
                        null);
        return mCursor;
    }

    /// <summary>Delete all ServiceOrderTicketLocationTreatment rows.</summary>
    /// <returns>true if deleted, false otherwise.</returns>
    public boolean deleteSOTLTreatments() {
        // Empties the treatment table for every location.
        int rv = db.delete("ServiceOrderTicketLocationTreatment", null, null);
        return rv > 0;
    }

    //***********************************************************/
    //** ServiceOrderTicketLocationAerationPart Table Routines      **/
    /// <summary>Insert the Business Object containing the AerationPart to insert.</summary>
    /// <param name= sotlAerationPart>The Business Object containing the AerationPart to insert.</param>
    /// <returns>The inserted ServiceOrderTicketLocationAerationPart identifier or -1 if the insert did not succeed.</returns>
    public long insertSOTLAerationPart(SOTLAerationPart sotlAerationPart) {
        // AUTOINCREMENT supplies the key and the return value is that key. AerationPartsPK is NOT
        // NULL, so an entry without a part is rejected with -1; the audit fields come from
        // AppProperties and the clock.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationPK", sotlAerationPart.getServiceOrderTicketLocationPK());
        args.put("AerationPartsPK", sotlAerationPart.getAerationPartsPK());
        args.put("UsedQuantity", sotlAerationPart.getUsedQuantity());
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        long rv = db.insert("ServiceOrderTicketLocationAerationPart", null, args);
        return rv;
    }

    /// <summary>Update the given ServiceOrderTicketLocationAerationPart row.</summary>
    /// <param name= sotlAerationPart>The Business Object containing the row to update.</param>
    /// <returns>true if at least one row was updated, false otherwise.</returns>
    public boolean updateSOTLAerationPart(SOTLAerationPart sotlAerationPart) {
        // Rewrites the location link, the part and the quantity of the row named by the object's
        // key, and restamps the audit fields. A null Username makes update throw on the NOT NULL
        // ModifiedBy column.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationPK", sotlAerationPart.getServiceOrderTicketLocationPK());
        args.put("AerationPartsPK", sotlAerationPart.getAerationPartsPK());
        args.put("UsedQuantity", sotlAerationPart.getUsedQuantity());
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        int rv = db.update("ServiceOrderTicketLocationAerationPart", args, "ServiceOrderTicketLocationAerationPartPK=?", new String[]{Integer.toString(sotlAerationPart.getServiceOrderTicketLocationAerationPartPK())});
        return rv > 0;
    }

    /// <summary>Retrieve the ServiceOrderTicketLocationAerationPart row with the given identifier.</summary>
    /// <param name= serviceOrderTicketLocationAerationPartPK>The SOTLAerationPart identifier.</param>
    /// <returns>The db records retrieved.</returns>
    public Cursor fetchSOTLAerationPart(Integer serviceOrderTicketLocationAerationPartPK) throws SQLException
    {
        // Zero or one row by key; a null key throws NullPointerException when unboxed.
        Cursor mCursor =
                db.query("ServiceOrderTicketLocationAerationPart",
                        COLUMNS_SERVICEORDERTICKETLOCATIONAERATIONPART,
                        "ServiceOrderTicketLocationAerationPartPK=?", new String[]{Integer.toString(serviceOrderTicketLocationAerationPartPK)},
                        null,
                        null,
                        null,
                        null);
        return mCursor;
    }

    /// <summary>Retrieve all ServiceOrderTicketLocationAerationPart rows for the given SOTL.</summary>
    /// <param name= serviceOrderTicketLocationPK>The Service Order Ticket Location identifier.</param>
    /// <returns>The db records retrieved.</returns>
    public Cursor fetchSOTLAerationParts(Integer serviceOrderTicketLocationPK) {
        // Every aeration-part entry for one location, unordered. Descriptions are not joined in;
        // they come from the AerationPart table through fetchAerationPart.
        Cursor mCursor =
                db.query("ServiceOrderTicketLocationAerationPart",
                        COLUMNS_SERVICEORDERTICKETLOCATIONAERATIONPART,
                        "ServiceOrderTicketLocationPK=?", new String[] { Integer.toString(serviceOrderTicketLocationPK)},
                        null,
                        null,
                        null,
                        null);
        return mCursor;
    }

    /// <summary>Delete the given ServiceOrderTicketLocationAerationPart.</summary>
    /// <param name= sotlAerationPart>The Business Object representing the ServiceOrderTicketLocationAerationPart to delete.</param>
    /// <returns>true if deleted, false otherwise.</returns>
    public boolean deleteSOTLAerationPart(SOTLAerationPart sotlAerationPart) {
        // Removes one entry by its key and returns false when the key is unknown.
        int rv = db.delete("ServiceOrderTicketLocationAerationPart", "ServiceOrderTicketLocationAerationPartPK=?", new String[]{Integer.toString(sotlAerationPart.getServiceOrderTicketLocationAerationPartPK())});
        return rv > 0;
    }

    /// <summary>Delete all ServiceOrderTicketLocationAerationPart rows.</summary>
    /// <returns>true if deleted, false otherwise.</returns>
    public boolean deleteSOTLAerationParts() {
        // Empties the location aeration-part table; the AerationPart lookup table is not touched.
        int rv = db.delete("ServiceOrderTicketLocationAerationPart", null, null);
        return rv > 0;
    }


    //***********************************************************/
    //** ServiceOrderTicketLocationTrap Table Routines          **/
    /// <summary>Insert the Business Object containing the Trap to insert.</summary>
    /// <param name= sotlTrap>The Business Object containing the Trap to insert.</param>
    /// <returns>The inserted ServiceOrderTicketLocationTrap identifier or -1 if the insert did not succeed.</returns>
    public long insertSOTLTrap(SOTLTrap sotlTrap) {
        // The trap key is put even though the column is AUTOINCREMENT. A null from the object lets
        // SQLite assign the next key, while a non-null value is stored as given and returns -1 if
        // that key is taken. Either way the return value is the row's key. The separate GUID
        // column has no uniqueness constraint, so two traps may share a GUID.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationTrapPK", sotlTrap.getServiceOrderTicketLocationTrapPK());
        args.put("ServiceOrderTicketLocationTrapGUID", sotlTrap.getServiceOrderTicketLocationTrapGUID());
        args.put("ServiceOrderTicketLocationPK", sotlTrap.getServiceOrderTicketLocationPK());
        args.put("TrapPK", sotlTrap.getTrapPK());
        args.put("TrapTypePK", sotlTrap.getTrapTypePK());
        args.put("ActionPK", sotlTrap.getActionPK());
        args.put("TrapNumber", sotlTrap.getTrapNumber());
        // Date goes through Utils.toDBDate, and every Is flag below goes through toDBBoolean
        // before storage.
        args.put("Date", Utils.toDBDate(sotlTrap.getDate()));
        args.put("IsMalfunction", Utils.toDBBoolean(sotlTrap.getIsMalfunction()));
        args.put("RoughMaleCount", sotlTrap.getRoughMaleCount());
        args.put("RoughFemaleCount", sotlTrap.getRoughFemaleCount());
        args.put("Latitude", sotlTrap.getLatitude());
        args.put("Longitude", sotlTrap.getLongitude());
        args.put("IsProblem", Utils.toDBBoolean(sotlTrap.getIsProblem()));
        args.put("IsCheckWater", Utils.toDBBoolean(sotlTrap.getIsCheckWater()));
        args.put("IsFillWater", Utils.toDBBoolean(sotlTrap.getIsFillWater()));
        args.put("IsSecureTrap", Utils.toDBBoolean(sotlTrap.getIsSecureTrap()));
        args.put("IsReplaceGauze", Utils.toDBBoolean(sotlTrap.getIsReplaceGauze()));
        args.put("IsAddPacket", Utils.toDBBoolean(sotlTrap.getIsAddPacket()));
        args.put("IsFillDryIce", Utils.toDBBoolean(sotlTrap.getIsFillDryIce()));
        args.put("IsReplaceNet", Utils.toDBBoolean(sotlTrap.getIsReplaceNet()));
        args.put("IsReplaceBattery", Utils.toDBBoolean(sotlTrap.getIsReplaceBattery()));
        args.put("IsLarvaePresent", Utils.toDBBoolean(sotlTrap.getIsLarvaePresent()));
        args.put("IsLiveLarvaePresent", Utils.toDBBoolean(sotlTrap.getIsLiveLarvaePresent()));
        args.put("IsLivePupaePresent", Utils.toDBBoolean(sotlTrap.getIsLivePupaePresent()));
        args.put("IsPupaeSkinsPresent", Utils.toDBBoolean(sotlTrap.getIsPupaeSkinsPresent()));
        args.put("Comments", sotlTrap.getComments());
        // Insert is where CreatedBy and CreateDate are set; updateSOTLTrap leaves them alone, so
        // they keep the creator and the creation time.
        args.put("CreatedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("CreateDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        long rv = db.insert("ServiceOrderTicketLocationTrap", null, args);
        return rv;
    }

	/**
	 * Business "Layer" for the database.
	 */






	
	
	
	
	
	
	


	/**
	 * Update an SOTLTrap using the *PK field from the trap parameter.
	 * 
	 * @param trap The SOTLTrap value object.
	 * @return Returns true if the update was successful.
	 */
	public boolean updateSOTLTrap(final SOTLTrap trap) {

		// Every data column, including the GUID and the location link, is rewritten from the
		// object, so null fields clear stored values. CreatedBy and CreateDate keep their inserted
		// values. False means no trap had the object's key.
		ContentValues v = new ContentValues();
		v.put("ServiceOrderTicketLocationTrapGUID",
				trap.getServiceOrderTicketLocationTrapGUID());
		v.put("ServiceOrderTicketLocationPK",
				trap.getServiceOrderTicketLocationPK());
		v.put("TrapPK", trap.getTrapPK());
		v.put("TrapTypePK", trap.getTrapTypePK());
		v.put("ActionPK", trap.getActionPK());
		v.put("TrapNumber", trap.getTrapNumber());
		v.put("Date", Utils.toDBDate(trap.getDate()));
		v.put("IsMalfunction", Utils.toDBBoolean(trap.getIsMalfunction()));
		v.put("RoughMaleCount", trap.getRoughMaleCount());
		v.put("RoughFemaleCount", trap.getRoughFemaleCount());
		v.put("Latitude", trap.getLatitude());
		v.put("Longitude", trap.getLongitude());
		v.put("IsProblem", Utils.toDBBoolean(trap.getIsProblem()));
		v.put("IsCheckWater", Utils.toDBBoolean(trap.getIsCheckWater()));
		v.put("IsFillWater", Utils.toDBBoolean(trap.getIsFillWater()));
		v.put("IsSecureTrap", Utils.toDBBoolean(trap.getIsSecureTrap()));
		v.put("IsReplaceGauze", Utils.toDBBoolean(trap.getIsReplaceGauze()));
		v.put("IsAddPacket", Utils.toDBBoolean(trap.getIsAddPacket()));
		v.put("IsFillDryIce", Utils.toDBBoolean(trap.getIsFillDryIce()));
		v.put("IsReplaceNet", Utils.toDBBoolean(trap.getIsReplaceNet()));
		v.put("IsReplaceBattery", Utils.toDBBoolean(trap.getIsReplaceBattery()));
		v.put("IsLarvaePresent", Utils.toDBBoolean(trap.getIsLarvaePresent()));
		v.put("IsLiveLarvaePresent", Utils.toDBBoolean(trap.getIsLiveLarvaePresent()));
		v.put("IsLivePupaePresent", Utils.toDBBoolean(trap.getIsLivePupaePresent()));
		v.put("IsPupaeSkinsPresent", Utils.toDBBoolean(trap.getIsPupaeSkinsPresent()));
		v.put("Comments", trap.getComments());
		// ModifiedBy is NOT NULL, so a missing AppProperties Username makes this update throw
		// instead of returning false.
		v.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
		v.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
		int rv = db.update("ServiceOrderTicketLocationTrap", v,
				"ServiceOrderTicketLocationTrapPK=?",
				new String[] { Integer.toString(trap
						.getServiceOrderTicketLocationTrapPK()) });

		return (rv > 0);
	}

	/**
	 * Fetch a trap by it's primary key.
	 * 
	 * @param trapPK The service order ticket location trap primary key value.
	 * @return A cursor object of the columns matching the trapPK.
	 * @throws SQLException
	 */
	public Cursor fetchSOTLTrap(final Integer trapPK) throws SQLException {

		// A null key throws NullPointerException in Integer.toString. A literal null argument does
		// not compile, because both overloads, Integer and String, accept it and neither is more
		// specific; a cast such as (Integer) null picks this one.
		Cursor mCursor = db.query("ServiceOrderTicketLocationTrap",
				COLUMNS_SERVICEORDERTICKETLOCATIONTRAP,
				"ServiceOrderTicketLocationTrapPK=?", new String[] { Integer
						.toString(trapPK) }, null, null, null, null);

		return mCursor;
	}

	/**
	 * Fetch a trap by it's trap number.
	 * 
	 * @param trapNumber The service order ticket location trap number.
	 * @return A cursor object of the columns matching the trapNumber.
	 * @throws SQLException
	 */
	public Cursor fetchSOTLTrap(final String trapNumber) throws SQLException {

		// TrapNumber is not unique, so the cursor can hold several traps from different locations.
		// The text is compared exactly, and a null number throws IllegalArgumentException.
		Cursor mCursor = db
				.query("ServiceOrderTicketLocationTrap",
						COLUMNS_SERVICEORDERTICKETLOCATIONTRAP, "TrapNumber=?",
						new String[] { trapNumber }, null, null, null, null);

		return mCursor;
	}

	/**
	 * Fetch a list of traps by a location. If serviceOrderTicketLocationPk is
	 * null then all traps will be returned.
	 * 
	 * @param serviceOrderTicketLocationPk The service order ticket location primary key.
	 * @return A cursor over the matching traps.
	 */
	public Cursor fetchSOTLTraps(Integer serviceOrderTicketLocationPk) {

		// Example: 9 binds "9","9" and returns the traps of location 9; null binds "null","null",
		// making the second test true for every row. The clause has a single OR, so it needs no
		// parentheses.
		Cursor mCursor = db
				.query("ServiceOrderTicketLocationTrap",
						COLUMNS_SERVICEORDERTICKETLOCATIONTRAP,
						"ServiceOrderTicketLocationPK=? OR ? = 'null'",
						new String[] { String.valueOf(serviceOrderTicketLocationPk), String.valueOf(serviceOrderTicketLocationPk) },
						null, null, null, null);

		return mCursor;
	}

	/**
	 * Delete a SOTLTrap record.
	 * 
	 * @param trap The SOTLTrap value object.
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteSOTLTrap(final SOTLTrap trap) {

		// Removes one trap by its key; images that carry the same TrapPK or TrapNumber remain in
		// ServiceOrderTicketLocationImage.
		int rv = db.delete("ServiceOrderTicketLocationTrap",
				"ServiceOrderTicketLocationTrapPK=?",
				new String[] { Integer.toString(trap
						.getServiceOrderTicketLocationTrapPK()) });

		return (rv > 0);
	}

	/**
	 * Delete SOTLTraps records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteSOTLTraps() {

		// Empties the trap table for every location.
		int rv = db.delete("ServiceOrderTicketLocationTrap", null, null);

		return (rv > 0);
	}

	/**
	 * Insert a new ServiceKit value object.
	 * 
	 * @param serviceKit
	 *            The service kit object.
	 * @return Returns the row id of the new object or -1.
	 */
	public long insertServiceKit(final ServiceKit serviceKit) {

		// The kit key is supplied and returned as the row id, and re-inserting an existing
		// ServiceKitPK returns -1 while leaving the old row, so reloading the kits means clearing
		// them with deleteServiceKits first. ItemNumber and the flags
		// IsUseTechnicianReportedUnits, IsFixedPriceMovexContract and IsDerivedUnitsPerformed are
		// NOT NULL. The flags are stored exactly as the getters return them, without toDBBoolean.
		ContentValues initialValues = new ContentValues();
		initialValues.put("ServiceKitPK", serviceKit.getServiceKitPK());
		initialValues.put("WorkTypePK", serviceKit.getWorkTypePK());
		initialValues.put("ItemNumber", serviceKit.getItemNumber());
		initialValues.put("Description", serviceKit.getDescription());
		initialValues.put("IsUseTechnicianReportedUnits",
				serviceKit.getIsUseTechnicianReportedUnits());
		initialValues.put("IsFixedPriceMovexContract",
				serviceKit.getIsFixedPriceMovexContract());
		initialValues.put("IsDerivedUnitsPerformed",
				serviceKit.getIsDerivedUnitsPerformed());
		initialValues.put("IsCleanWaterActRelevant",
				serviceKit.getIsCleanWaterActRelevant());
		initialValues.put("IsActionThresholdTechnicianSpecified",
				serviceKit.getIsActionThresholdTechnicianSpecified());
		initialValues.put("IsMonitoringRequired",
				serviceKit.getIsMonitoringRequired());
		initialValues.put("IsUseTechnicianReportedDosageRate",
				serviceKit.getIsUseTechnicianReportedDosageRate());
		initialValues.put("IsSOTicketIncompletable",
				serviceKit.getIsSOTicketIncompletable());
		initialValues.put("IsSOTLocationIncompletable",
				serviceKit.getIsSOTLocationIncompletable());
		initialValues.put("IsServiceNumber", serviceKit.getIsServiceNumber());
		initialValues.put("UnitOfMeasure", serviceKit.getUnitOfMeasure());

		long rv = db.insert("ServiceKit", null,
				initialValues);

		return rv;
	}

	/**
	 * Fetch a ServiceKit by it's primary key.
	 * 
	 * @param serviceKitPK The service kit primary key value.
	 * @return A cursor object of the columns matching the serviceKitPK.
	 * @throws SQLException
	 */
	public Cursor fetchServiceKit(final Integer serviceKitPK)
			throws SQLException {

		// Zero or one kit; a null key throws NullPointerException when unboxed.
		Cursor mCursor = db.query("ServiceKit",
				COLUMNS_SERVICEKIT, "ServiceKitPK=?",
				new String[] { Integer.toString(serviceKitPK) }, null, null,
				null, null);

		return mCursor;
	}

	/**
	 * Delete service kits records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteServiceKits() {

		// Empties ServiceKit. Tickets that name a kit through ServiceKitPK keep that value, and a
		// later fetchServiceKit for it returns an empty cursor until the kit is inserted again.
		int rv = db.delete("ServiceKit", null, null);

		return (rv > 0);
	}

	/**
	 * Insert a new Organic value object.
	 * 
	 * @param organic The organic value object.
	 * @return Returns the row id of the new object or -1.
	 */
	public long insertOrganic(final Organic organic) {

		// OrganicPK is the INTEGER PRIMARY KEY, so it is returned as the row id. Description,
		// OrganicTypePK and IsActive are NOT NULL, and a null in any of them yields -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put("OrganicPK", organic.getOrganicPK());
		initialValues.put("RegionPK", organic.getRegionPK());
		initialValues.put("Description", organic.getDescription());
		initialValues.put("OrganicTypePK", organic.getOrganicTypePK());
		initialValues.put("IsActive", organic.getIsActive());

		long rv = db.insert("DefOrganic", null, initialValues);

		return rv;
	}

	/**
	 * Fetch a Organic by it's primary key.
	 * 
	 * @param organicPK The organic primary key value.
	 * @return A cursor object of the columns matching the organicPK.
	 * @throws SQLException
	 */
	public Cursor fetchOrganic(final Integer organicPK) throws SQLException {

		// One organic by key, returned whatever its IsActive value; a null key throws
		// NullPointerException.
		Cursor mCursor = db.query("DefOrganic",
				COLUMNS_DEFORGANIC, "OrganicPK=?", new String[] { Integer
						.toString(organicPK) }, null, null, null, null);

		return mCursor;
	}

	/**
	 * Delete organic records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteOrganics() {

		// Empties DefOrganic; OrganicWorkType and AWTChemicalItemOrganic rows that refer to the
		// organics stay.
		int rv = db.delete("DefOrganic", null, null);

		return (rv > 0);
	}

	/**
	 * Insert a new OrganicWorkType value object.
	 * 
	 * @param organicWorkType The organic work type value object.
	 * @return Returns the row id of the new object or -1.
	 */
	public long insertOrganicWorkType(OrganicWorkType organicWorkType) {

		// OrganicWorkType has no key or unique constraint, so inserting the same pair twice stores
		// two rows, and the returned number is only SQLite's internal rowid. Both columns are NOT
		// NULL.
		ContentValues initialValues = new ContentValues();
		initialValues.put("OrganicPK", organicWorkType.getOrganicPK());
		initialValues.put("WorkTypePK", organicWorkType.getWorkTypePK());

		long rv = db.insert("OrganicWorkType", null,
				initialValues);

		return rv;
	}

	/**
	 * Fetch a OrganicWorkType given the primary keys.
	 * 
	 * @param organicPK The organic primary key.
	 * @param workTypePK The work type primary key.
	 * @return A cursor object of the columns matching the organicPK and
	 *         workTypePK.
	 * @throws SQLException
	 */
	public Cursor fetchOrganicWorkType(final Integer organicPK,
			final Integer workTypePK) throws SQLException {

		// Both keys are unboxed, so either being null throws NullPointerException. Because
		// duplicates are possible, the cursor can hold more than one identical row; an empty
		// cursor means the pair is not linked.
		Cursor mCursor = db.query("OrganicWorkType",
				COLUMNS_ORGANICWORKTYPE, "OrganicPK=? AND WorkTypePK=?",
				new String[] { Integer.toString(organicPK),
						Integer.toString(workTypePK) }, null, null, null, null);

		return mCursor;
	}

	/**
	 * Fetch a list of OrganicWorkType records.
	 * 
	 * @param workTypePK Work Type PK.
	 * @return Returns a list of OrganicWorkType records.
	 */
	public Cursor fetchOrganicWorkTypes(final Integer workTypePK) {

		// Returns only the key pairs for one work type, without descriptions; descriptions come
		// from fetchOrganic for each OrganicPK.
		Cursor mCursor = db.query("OrganicWorkType",
				COLUMNS_ORGANICWORKTYPE, "WorkTypePK=?", new String[] { Integer
						.toString(workTypePK) }, null, null, null);

		return mCursor;
	}

	/**
	 * Delete organic work type records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteOrganicWorkTypes() {

		// Empties the organic-to-work-type link table.
		int rv = db.delete("OrganicWorkType", null, null);

		return (rv > 0);
	}

	/**
	 * Insert a new AWTChemicalItemOrganic value object.
	 * 
	 * @param awtChemicalItemOrganic New AwtChemicalItemOrganic
	 * @return Returns the row id of the new object or -1.
	 */
	public long insertAwtChemicalItemOrganic(
			AwtChemicalItemOrganic awtChemicalItemOrganic) {

		// The table has no primary key, so AWTChemicalItemOrganicPK is not checked for uniqueness,
		// and the returned number is SQLite's internal rowid. All five columns are NOT NULL, so a
		// null in any of them yields -1.
		ContentValues i = new ContentValues();
		i.put("AWTChemicalItemOrganicPK",
				awtChemicalItemOrganic.getAwtChemicalItemOrganicPK());
		i.put("FacilityPK", awtChemicalItemOrganic.getFacilityPK());
		i.put("AWTChemicalItemPK", awtChemicalItemOrganic.getAwtChemicalItemPK());
		i.put("OrganicPK", awtChemicalItemOrganic.getOrganicPK());
		i.put("IsActive", awtChemicalItemOrganic.getIsActive());
		
		long rv = db.insert("AWTChemicalItemOrganic", null, i);

		return rv;
	}

	/**
	 * Fetch a AWTChemicalItemOrganic by it's primary key.
	 * 
	 * @param awtChemicalItemOrganicPK The aWTChemicalItemOrganic primary key value.
	 * @return A cursor object of the columns matching the awtChemicalItemOrganicPK.
	 * @throws SQLException
	 */
	public Cursor fetchAwtChemicalItemOrganic(
			final Integer awtChemicalItemOrganicPK) throws SQLException {

		// Because the key column is not unique, this can return more than one row for the same
		// AWTChemicalItemOrganicPK. A null key throws NullPointerException.
		Cursor mCursor = db.query("AWTChemicalItemOrganic",
				COLUMNS_AWTCHEMICALITEMORGANIC, "AWTChemicalItemOrganicPK=?",
				new String[] { Integer.toString(awtChemicalItemOrganicPK) }, null,
				null, null, null);

		return mCursor;
	}

	/**
	 * Fetch a filtered list of AWTChemicalItemOrganic records. Null values are
	 * not included in the filter.
	 * 
	 * @param facilityPK The facility primary key.
	 * @param awtChemcialItemPK The AWTChemicalItem primary key.
	 * @param organicPK The organic primary key.
	 * @return A cursor object with a filtered list.
	 */
	public Cursor fetchAwtChemicalItemOrganics(final Integer facilityPK,
			final Integer awtChemcialItemPK, final Integer organicPK) {

		// Each null parameter becomes the text null and switches off its own test. Example: (3,
		// null, 12) keeps rows with FacilityPK 3 and OrganicPK 12 for any chemical item, and
		// (null, null, null) returns the whole table. IsActive is not filtered.
		Cursor mCursor = db
				.query("AWTChemicalItemOrganic",
						COLUMNS_AWTCHEMICALITEMORGANIC,
						"(FacilityPK=? OR ?='null') AND (AWTChemicalItemPK=? OR ?='null') AND (OrganicPK=? OR ?='null')",
						new String[] { String.valueOf(facilityPK), String.valueOf(facilityPK),
								String.valueOf(awtChemcialItemPK), String.valueOf(awtChemcialItemPK),
								String.valueOf(organicPK), String.valueOf(organicPK) }, null, null, null);

		return mCursor;
	}

	/**
	 * Delete awt chemical item organic records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteAwtChemicalItemOrganics() {

		// Empties the chemical-item-to-organic table.
		int rv = db.delete("AWTChemicalItemOrganic", null,
				null);

		return (rv > 0);
	}

	/**
	 * Insert a new AerationPart value object.
	 * 
	 * @param aerationPart New Aeration Part
	 * @return Returns the row id of the new object or -1.
	 */
	public long insertAerationPart(AerationPart aerationPart) {

		// AerationPartsPK is the INTEGER PRIMARY KEY and is returned as the row id. ItemNumber and
		// IsActive are NOT NULL, while FacilityPK may be null.
		ContentValues initialValues = new ContentValues();
		initialValues.put("AerationPartsPK", aerationPart.getAerationPartsPK());
		initialValues.put("ItemNumber", aerationPart.getItemNumber());
		initialValues.put("Description", aerationPart.getDescription());
		initialValues.put("FacilityPK", aerationPart.getFacilityPK());
		initialValues.put("UnitOfMeasure", aerationPart.getUnitOfMeasure());
		initialValues.put("IsActive", aerationPart.getIsActive());

		long rv = db.insert("AerationPart", null,
				initialValues);

		return rv;
	}

	/**
	 * Fetch a AerationPart by it's primary key.
	 * 
	 * @param aerationPartPK Aeration Part PK.
	 * @return A cursor object of the columns matching the aerationPartPK
	 * @throws SQLException
	 */
	public Cursor fetchAerationPart(final Integer aerationPartPK)
			throws SQLException {

		// Zero or one part by key, whatever its IsActive value; a null key throws
		// NullPointerException.
		Cursor mCursor = db.query("AerationPart",
				COLUMNS_AERATIONPART, "AerationPartsPK=?", new String[] { Integer
						.toString(aerationPartPK) }, null, null, null, null);

		return mCursor;
	}

	/**
	 * Fetch the list of AerationPart records. The FacilityPK is not used as a
	 * filter; all records are returned.
	 * 
	 * @param FacilityPK Facility PK.
	 * @throws SQLException
	 */
	public Cursor fetchAerationParts(final Integer FacilityPK)
			throws SQLException {

		// TODO - implement around FacilityPK.
		Cursor mCursor = db.query("AerationPart",
				COLUMNS_AERATIONPART, null, null, null, null, null,
				null);

		return mCursor;
	}

	/**
	 * Delete aeration part records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteAerationParts() {

		// Empties the AerationPart lookup table. Location rows that refer to a part through
		// AerationPartsPK keep their values.
		int rv = db.delete("AerationPart", null, null);

		return (rv > 0);
	}

	/**
	 * Insert DefAction object.
	 * 
	 * @param action Action object.
	 * @return -1 if bad.
	 */
	public long insertAction(final Action action) {

		// DefAction's key is text, so the returned number is SQLite's rowid, not ActionPK. A
		// duplicate ActionPK, or a null Description or IsActive, yields -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put("ActionPK", action.getActionPK());
		initialValues.put("Description", action.getDescription());
		initialValues.put("IsActive", action.getIsActive());
		
		long rv = db.insert("DefAction", null, initialValues);

		return rv;
	}

	/**
	 * Fetch an Action by it's primary key.
	 * 
	 * @param actionPK The action primary key value.
	 * @return A cursor object of the columns matching the actionPK.
	 * @throws SQLException
	 */
	public Cursor fetchAction(final String actionPK)
			throws SQLException {

		// Compares the text key exactly; a null key throws IllegalArgumentException when bound.
		Cursor mCursor = db.query("DefAction",
				COLUMNS_DEFACTION, "ActionPK=?", new String[] { actionPK }, null,
				null, null, null);

		return mCursor;
	}

	/**
	 * Fetch the list of actions.
	 * 
	 * @return Action list.
	 * */
	public Cursor fetchActions() {

		// The whole table, inactive actions included and unordered, so any IsActive filtering
		// happens after reading.
		Cursor mCursor = db.query("DefAction",
				COLUMNS_DEFACTION, null, null, null, null, null);

		return mCursor;
	}

	/**
	 * Delete actions records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteActions() {

		// Empties DefAction.
		int rv = db.delete("DefAction", null, null);

		return (rv > 0);
	}

	/**
	 * Insert DefEquipment object.
	 * 
	 * @param equipment Equipment object.
	 * @return -1 if bad.
	 */
	public long insertEquipment(final Equipment equipment) {

		// EquipmentPK is returned as the row id. Description and IsActive are NOT NULL, while
		// WorkTypePK is nullable.
		ContentValues i = new ContentValues();
		i.put("EquipmentPK", equipment.getEquipmentPK());
		i.put("WorkTypePK", equipment.getWorkTypePK());
		i.put("Description", equipment.getDescription());
		i.put("IsActive", equipment.getIsActive());
		
		long rv = db.insert("DefEquipment", null, i);

		return rv;
	}

	/**
	 * Fetch a Equipment by it's primary key.
	 * 
	 * @param equipmentPK The equipment primary key value.
	 * @return A cursor object of the columns matching the equipmentPK.
	 * @throws SQLException
	 */
	public Cursor fetchEquipment(final Integer equipmentPK)
			throws SQLException {

		// Zero or one equipment row by key; a null key throws NullPointerException.
		Cursor c = db.query("DefEquipment",
				COLUMNS_DEFEQUIPMENT, "EquipmentPK=?", new String[] { Integer
						.toString(equipmentPK) }, null, null, null, null);

		return c;
	}

	/**
	 * Fetch the list of equipments.
	 * 
	 * @return Equipment list.
	 * */
	public Cursor fetchEquipments(Integer workTypePK) {

		// Rows whose WorkTypePK is NULL never satisfy WorkTypePK=?, because a comparison with NULL
		// is never true, so equipment stored without a work type is absent from every list fetched
		// here. Inactive rows are included, and a null workTypePK throws NullPointerException.
		Cursor c = db.query("DefEquipment",
				COLUMNS_DEFEQUIPMENT, "WorkTypePK=?", new String[] { Integer
						.toString(workTypePK) }, null, null, null);

		return c;
	}

	/**
	 * Delete equipment records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteEquipments() {

		// Empties DefEquipment.
		int rv = db.delete("DefEquipment", null, null);

		return (rv > 0);
	}
	
	/**
	 * Insert DefProblem object.
	 * 
	 * @param problem Problem object.
	 * @return -1 if bad.
	 */
	public long insertProblem(final Problem problem) {

		// ProblemPK is returned as the row id. Unlike equipment, WorkTypePK is NOT NULL here, so a
		// problem without a work type is rejected with -1, as is one with a null Description or
		// IsActive.
		ContentValues i = new ContentValues();
		i.put("ProblemPK", problem.getProblemPK());
		i.put("WorkTypePK", problem.getWorkTypePK());
		i.put("Description", problem.getDescription());
		i.put("IsActive", problem.getIsActive());
		
		long rv = db.insert("DefProblem", null, i);

		return rv;
	}

	/**
	 * Fetch a Problem by it's primary key.
	 * 
	 * @param problemPK The problem primary key value.
	 * @return A cursor object of the columns matching the problemPK.
	 * @throws SQLException
	 */
	public Cursor fetchProblem(final Integer problemPK) throws SQLException {

		// Zero or one problem by key; a null key throws NullPointerException.
		Cursor c = db.query("DefProblem",
				COLUMNS_DEFPROBLEM, "ProblemPK=?", new String[] { Integer
						.toString(problemPK) }, null, null, null, null);

		return c;
	}

	/**
	 * Fetch the list of problems.
	 * 
	 * @return Problem list.
	 * */
	public Cursor fetchProblems(Integer workTypePK) {

		// Problems for one work type, inactive ones included, with no ORDER BY.
		Cursor c = db.query("DefProblem",
				COLUMNS_DEFPROBLEM, "WorkTypePK=?", new String[] { Integer
						.toString(workTypePK) }, null, null, null);

		return c;
	}

	/**
	 * Delete problem records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteProblems() {

		// Empties DefProblem.
		int rv = db.delete("DefProblem", null, null);

		return (rv > 0);
	}
	
	/**
	 * Insert DefPrecipitation object.
	 * 
	 * @param precipitation Precipitation object.
	 * @return -1 if bad.
	 */
	public long insertPrecipitation(final Precipitation precipitation) {

		// PrecipitationPK is returned as the row id. Description and IsActive are NOT NULL.
		ContentValues i = new ContentValues();
		i.put("PrecipitationPK", precipitation.getPrecipitationPK());
		i.put("Description", precipitation.getDescription());
		i.put("IsActive", precipitation.getIsActive());
		
		long rv = db.insert("DefPrecipitation", null, i);

		return rv;
	}

	/**
	 * Fetch a Precipitation by it's primary key.
	 * 
	 * @param precipitationPK The precipitation primary key value.
	 * @return A cursor object of the columns matching the precipitationPK.
	 * @throws SQLException
	 */
	public Cursor fetchPrecipitation(final Integer precipitationPK) throws SQLException {

		// Zero or one row by key; a null key throws NullPointerException.
		Cursor c = db.query("DefPrecipitation",
				COLUMNS_DEFPRECIPITATION, "PrecipitationPK=?", new String[] { Integer
						.toString(precipitationPK) }, null, null, null, null);

		return c;
	}

	/**
	 * Fetch the list of precipitations.
	 * 
	 * @return Precipitation list.
	 * */
	public Cursor fetchPrecipitations() {

		// Every precipitation row, inactive ones included, with no ORDER BY.
		Cursor c = db.query("DefPrecipitation",
				COLUMNS_DEFPRECIPITATION, null, null, null, null, null);

		return c;
	}

	/**
	 * Delete precipitation records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deletePrecipitations() {

		// Empties DefPrecipitation.
		int rv = db.delete("DefPrecipitation", null, null);

		return (rv > 0);
	}
	
	/**
	 * Insert DefPrecipitationPercentage object.
	 * 
	 * @param precipitationPercentage PrecipitationPercentage object.
	 * @return -1 if bad.
	 */
	public long insertPrecipitationPercentage(final PrecipitationPercentage precipitationPercentage) {

		// PrecipitationPercentagePK is returned as the row id, or -1 for a duplicate key or a null
		// Description or IsActive.
		ContentValues i = new ContentValues();
		i.put("PrecipitationPercentagePK", precipitationPercentage.getPrecipitationPercentagePK());
		i.put("Description", precipitationPercentage.getDescription());
		i.put("IsActive", precipitationPercentage.getIsActive());
		
		long rv = db.insert("DefPrecipitationPercentage", null, i);

		return rv;
	}

	/**
	 * Fetch a PrecipitationPercentage by it's primary key.
	 * 
	 * @param precipitationPercentagePK The precipitation percentage primary key value.
	 * @return A cursor object of the columns matching the precipitationPercentagePK.
	 * @throws SQLException
	 */
	public Cursor fetchPrecipitationPercentage(final Integer precipitationPercentagePK) throws SQLException {

		// Zero or one row by key; a null key throws NullPointerException.
		Cursor c = db.query("DefPrecipitationPercentage",
				COLUMNS_DEFPRECIPITATIONPERCENTAGE, "PrecipitationPercentagePK=?", new String[] { Integer
						.toString(precipitationPercentagePK) }, null, null, null, null);

		return c;
	}

	/**
	 * Fetch the list of PrecipitationPercentages.
	 * 
	 * @return PrecipitationPercentage list.
	 * */
	public Cursor fetchPrecipitationPercentages() {

		// The whole table, unordered and unfiltered by IsActive.
		Cursor c = db.query("DefPrecipitationPercentage",
				COLUMNS_DEFPRECIPITATIONPERCENTAGE, null, null, null, null, null);

		return c;
	}

	/**
	 * Delete PrecipitationPercentage records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deletePrecipitationPercentages() {

		// Empties DefPrecipitationPercentage.
		int rv = db.delete("DefPrecipitationPercentage", null, null);

		return (rv > 0);
	}
	
	/**
	 * Insert DefWindVelocity object.
	 * 
	 * @param windVelocity Wind Velocity object.
	 * @return -1 if bad.
	 */
	public long insertWindVelocity(final WindVelocity windVelocity) {

		// WindVelocityPK is returned as the row id. Description and IsActive are NOT NULL.
		ContentValues i = new ContentValues();
		i.put("WindVelocityPK", windVelocity.getWindVelocityPK());
		i.put("Description", windVelocity.getDescription());
		i.put("IsActive", windVelocity.getIsActive());
		
		long rv = db.insert("DefWindVelocity", null, i);

		return rv;
	}

	/**
	 * Fetch a WindVelocity by it's primary key.
	 * 
	 * @param windVelocityPK The Wind Velocity primary key value.
	 * @return A cursor object of the columns matching the windVelocityPK.
	 * @throws SQLException
	 */
	public Cursor fetchWindVelocity(final Integer windVelocityPK) throws SQLException {

		// Zero or one velocity by key; a null key throws NullPointerException.
		Cursor c = db.query("DefWindVelocity",
				COLUMNS_DEFWINDVELOCITY, "WindVelocityPK=?", new String[] { Integer
						.toString(windVelocityPK) }, null, null, null, null);

		return c;
	}

	/**
	 * Fetch the list of WindVelocities.
	 * 
	 * @return WindVelocity list.
	 * */
	public Cursor fetchWindVelocities() {

		// Every velocity, with no IsActive filter and no facility restriction;
		// fetchWindVelocityFacilities gives the keys that apply to one facility.
		Cursor c = db.query("DefWindVelocity",
				COLUMNS_DEFWINDVELOCITY, null, null, null, null, null);

		return c;
	}

	/**
	 * Delete WindVelocity records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteWindVelocities() {

		// Empties DefWindVelocity; WindVelocityFacility rows naming those keys remain.
		int rv = db.delete("DefWindVelocity", null, null);

		return (rv > 0);
	}

	/**
	 * Insert WindVelocityFacility object.
	 * 
	 * @param windVelocityFacility WindVelocityFacility object.
	 * @return -1 if bad.
	 */
	public long insertWindVelocityFacility(final WindVelocityFacility windVelocityFacility) {

		// WindVelocityFacility has no key or unique constraint, so the same pair can be stored
		// twice, and the returned number is only the internal rowid. Both columns are NOT NULL.
		ContentValues i = new ContentValues();
		i.put("WindVelocityPK", windVelocityFacility.getWindVelocityPK());
		i.put("FacilityPK", windVelocityFacility.getFacilityPK());
		
		long rv = db.insert("WindVelocityFacility", null, i);

		return rv;
	}

	/**
	 * Fetch a WindVelocityFacility by it's primary keys.
	 * 
	 * @param windVelocityPK The WindVelocity primary key value.
	 * @param facilityPK The facility primary key value.
	 * @return A cursor object of the columns matching the keys.
	 * @throws SQLException
	 */
	public Cursor fetchWindVelocityFacility(final Integer windVelocityPK, final Integer facilityPK) throws SQLException {

		// Both keys are unboxed, so a null throws NullPointerException. An empty cursor means no
		// row pairs the two keys, and duplicate inserts can make this return the same pair more
		// than once.
		Cursor c = db.query("WindVelocityFacility",
				COLUMNS_WINDVELOCITYFACILITY, "WindVelocityPK=? AND FacilityPK=?", new String[] { Integer
						.toString(windVelocityPK), Integer
						.toString(facilityPK) }, null, null, null, null);

		return c;
	}

	/**
	 * Fetch the list of WindVelocityFacilities.
	 * 
	 * @return WindVelocityFacility list.
	 * */
	public Cursor fetchWindVelocityFacilities(Integer facilityPK) {

		// Returns only the key pairs for one facility; each description needs a fetchWindVelocity
		// call with the WindVelocityPK read from this cursor.
		Cursor c = db.query("WindVelocityFacility",
				COLUMNS_WINDVELOCITYFACILITY, "FacilityPK=?", new String[] { Integer
						.toString(facilityPK) }, null, null, null);

		return c;
	}

	/**
	 * Delete WindVelocityFacility records.
	 * 
	 * @return Returns true if any rows were deleted.
	 */
	public boolean deleteWindVelocityFacilities() {

		// Empties the velocity-to-facility link table.
		int rv = db.delete("WindVelocityFacility", null, null);

		return (rv > 0);
	}


	
	
	/**
	* Delete wind directions
	*/
	public boolean deleteWindDirections()
	{
		// Empties DefWindDirection with a null where clause.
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
		// WindDirectionPK is the INTEGER PRIMARY KEY and is returned as the row id. Description
		// and IsActive are NOT NULL.
		ContentValues values = new ContentValues();
		values.put("WindDirectionPK", windDirection.getWindDirectionPK());
		values.put("Description", windDirection.getDescription());
		values.put("IsActive", windDirection.getIsActive());
		
		long rv = db.insert("DefWindDirection", null, values);
		return rv;
	}
	
	/**
	* Return a Cursor over the wind direction matching windDirectionPK
	* @return Cursor over wind directions
	*/
	public Cursor fetchWindDirection(Integer windDirectionPK) throws SQLException
	{			
		// Zero or one direction by key; a null key throws NullPointerException in
		// Integer.toString.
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
		// Every direction, inactive ones included, with no ORDER BY.
		Cursor cursor = db.query("DefWindDirection", COLUMNS_DEFWINDDIRECTION, null, null, null, null, null);
		return cursor;
	}
	
	/**
	* Delete locations
	*/
	public boolean deleteLocations()
	{
		// Empties DefLocation.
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
		// LocationPK is returned as the row id. LocationCode, Description and IsActive are all NOT
		// NULL, so a null in any of them yields -1.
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
		// Zero or one location by key; a null key throws NullPointerException.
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
		// The whole lookup table, unordered and including inactive locations.
		Cursor cursor = db.query("DefLocation", COLUMNS_DEFLOCATION, null, null, null, null, null);
		return cursor;
	}
	
	/**
	* Delete site conditions
	*/
	public boolean deleteSiteConditions()
	{
		// Empties DefSiteCondition.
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
		// The key is put as siteConditionPK with a lower-case s; SQLite matches column names
		// without regard to case, so the value lands in SiteConditionPK.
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
		// Orders by Description even though the key makes the result zero or one row; a null key
		// throws NullPointerException.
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
		// Sorted by Description with SQLite's default BINARY collation, which compares bytes, so
		// upper-case initials sort before lower-case ones; for example, Wet comes before dry.
		// Inactive conditions are included.
		Cursor cursor = db.query("DefSiteCondition", COLUMNS_DEFSITECONDITION, null, null, null, null, "Description");
		return cursor;
	}
	
	/**
	* Delete follow ups
	*/
	public boolean deleteFollowUps()
	{
		// Empties DefFollowUp.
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
		// followUpPK and workTypePK are written in lower camel case, and SQLite's case-insensitive
		// column names map them to FollowUpPK and WorkTypePK. Description and IsActive are NOT
		// NULL.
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
		// Zero or one follow-up by key; a null key throws NullPointerException.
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
		// WorkTypePK is nullable in DefFollowUp, and rows holding NULL there never match
		// WorkTypePK=?, so they are left out of every list fetched here. Inactive rows are
		// included.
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
		// Empties DefFollowUpPriority.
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
		// The lower-case keys reach FollowUpPriorityPK and WorkTypePK because SQLite column names
		// are case-insensitive; FollowUpPriorityPK is returned as the row id.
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
		// Zero or one priority by key; a null key throws NullPointerException.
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
		// Priorities whose WorkTypePK is NULL never match, and inactive ones are returned along
		// with the active ones.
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
		// Empties DefServiceNumberType.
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
		// ServiceNumberTypePK is returned as the row id. In this table Description, IsSOTicket and
		// IsActive are all nullable, so only a duplicate key yields -1.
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
		// String.valueOf, unlike Integer.toString, turns a null key into the text null. That text
		// cannot match the integer key column, so a null key gives an empty cursor instead of an
		// exception.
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
		// The IsSOTicket test and the 'null' switch both receive the same converted value, so the
		// filter is off only when String.valueOf of the Utils.toDBBoolean result is the text null.
		// The result is unordered and includes inactive types.
		return cursor;
	}
	
	/**
	* Delete permit use category action thresholds
	*/
	public boolean deletePermitUseCategoryActionThresholds()
	{
		// Empties PermitUseCategoryActionThreshold.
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
		// PermitUseCategoryActionThresholdPK is returned as the row id. PermitUseCategoryPK,
		// Abreviation, Description and IsActive are NOT NULL, so a null in any of them yields -1.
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
		// Zero or one threshold by key; a null key throws NullPointerException.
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
		Cursor cursor = null;
		
		// Skipping the query when the key is null avoids the NullPointerException that
		// Integer.toString would throw. A non-null key returns every threshold of that category,
		// inactive ones included, with no ORDER BY.
		if (permitUseCategoryPK != null)
		{			
			cursor = db.query("PermitUseCategoryActionThreshold", COLUMNS_PERMITUSECATEGORYACTIONTHRESHOLD, 
					"PermitUseCategoryPK=?",
					new String[] {Integer.toString(permitUseCategoryPK)}, 
					null, null, null);
		}
		
		return cursor;
	}
	
	/**
	* Delete item EPAs
	*/
	public boolean deleteItemEPAs()
	{
		// Empties ItemEPA.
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
		// ItemEPAPK is NOT NULL text with no uniqueness, so duplicates are accepted and the number
		// returned is SQLite's internal rowid. The column's TEXT affinity stores numbers put there
		// as text.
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
		// The integer key is bound as its decimal text and compared with the text column, so it
		// matches rows whose stored key text is that same string. The key is not unique, so more
		// than one row can come back, and a null key throws NullPointerException.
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
		// ItemNumber is not unique, so several EPA rows can match one item. A null itemNumber
		// throws IllegalArgumentException when bound.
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
		// Every item-EPA row, unordered.
		Cursor cursor = db.query("ItemEPA", COLUMNS_ITEMEPA, null, null, null, null, null);
		return cursor;
	}
	
	/**
	* Delete event configs
	*/
	public boolean deleteEventConfigs()
	{
		// Empties EventConfig.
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
		// EventConfig has no key, so several configs for the same event type and work type can be
		// stored, and fetchEventConfig then returns all of them. EventTypePK, IsEnabled and
		// IsSendImmediate are NOT NULL, while WorkTypePK may be null.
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
		// Example: for ("X", 4), the first query looks for type X with WorkTypePK 4; if it finds
		// nothing, that cursor is closed and replaced by the rows for type X whose WorkTypePK is
		// NULL. When workTypePK is null the first query is skipped. The result is never null but
		// may be empty, and a null eventTypePK throws IllegalArgumentException when bound.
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
			if (cursor != null)
			{
				// The empty first cursor is closed before the variable is reassigned, because the
				// caller only ever receives the second one.
				cursor.close();
			}
			cursor = db.query("EventConfig", COLUMNS_EVENTCONFIG, "EventTypePK =? AND WorkTypePK IS NULL",
					new String[] {eventTypePK}, null, null, null, null);							
		}		
		
		return cursor;
	}
	
	/**
	* Return a Cursor over the event config in the database
	* @return Cursor over event configs
	*/
	public Cursor fetchEventConfigs()
	{			
		// Every configuration row, unordered, including those with a NULL WorkTypePK.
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
		// EventPK is not put, so AUTOINCREMENT assigns it and the return value is the new EventPK.
		// EventDeviceDetail keys its rows by EventPK, so this returned id is the value a matching
		// detail row carries. TechnicianPK is NOT NULL, so an event without it is rejected with
		// -1.
		ContentValues values = new ContentValues();
		values.put("EventTypePK", event.getEventTypePK());
		values.put("DeviceId", event.getDeviceId());
		values.put("TechnicianPK", event.getTechnicianPK());
		values.put("ServiceOrderTicketPK", event.getServiceOrderTicketPK());
		values.put("ServiceOrderTicketLocationPK", event.getServiceOrderTicketLocationPK());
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
		// The Event table's audit columns are nullable, so the row is stored even when
		// AppProperties has no Username, unlike the ticket-location child tables.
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
		// Rewrites only the type, device, technician, ticket, location, Timestamp, Latitude,
		// Longitude and IsUploaded columns plus the Modified stamp. Accuracy, Altitude, Bearing,
		// Speed, Time, Provider and the Created fields keep their inserted values. The row is
		// matched on getEventPK, so the object must carry the key insertEvent returned.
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
		
		int rv = db.update("Event", values, "EventPK=?", new String[] { Integer.toString(event.getEventPK()) });
		return (rv > 0);
	}

	/**
	* Return a Cursor over the event matching eventPK
	* @return Cursor over an event
	*/
	public Cursor fetchEvent(Integer eventPK) throws SQLException
	{			
		// Zero or one event by key; a null key throws NullPointerException in Integer.toString.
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
		// Each null argument becomes the text null and switches off its own test. Example: (7,
		// null, null) returns every event of ticket 7 for any location and type, and (null, null,
		// null) returns the whole table. The events come back unordered.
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
		// Only rows whose stored IsUploaded equals the converted flag match; rows where IsUploaded
		// is NULL satisfy neither true nor false and never appear here.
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
		// Removes the event row only; an EventDeviceDetail row with the same EventPK stays.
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
		// Empties Event; EventDeviceDetail keeps its rows.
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
		// EventPK is the INTEGER PRIMARY KEY of this table and is supplied, so each event can have
		// one detail row: a second detail for the same event returns -1. A null EventPK would let
		// SQLite assign a fresh rowid unrelated to any event.
		ContentValues values = new ContentValues();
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
		// Time is stored as the getter returns it, whereas the Event table's Time goes through
		// Utils.toDBDate.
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
		// At most one row, since EventPK is this table's primary key; a null key throws
		// NullPointerException.
		Cursor cursor = db.query("EventDeviceDetail", COLUMNS_EVENTDEVICEDETAIL, "EventPK=?", 
				new String[] {Integer.toString(eventPK)}, null, null, null, null);
		return cursor;
	}

	/**
	* Delete event device details
	*/
	public boolean deleteEventDeviceDetail()
	{
		// Takes no key and empties the whole table, whatever the singular name suggests.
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
		// AUTOINCREMENT assigns ErrorPK, and the return value is that new key; the object's own
		// ErrorPK is not read. TechnicianPK is NOT NULL, so an error without a technician is
		// rejected with -1.
		ContentValues values = new ContentValues();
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







    /**
     * Rewrites the timestamp, technician, device, exception, message, stack trace and upload flag
     * of the row named by getErrorPK, and leaves CreatedBy and CreateDate as inserted; the Error
     * table has no Modified columns. A null TechnicianPK makes update throw on the NOT NULL
     * constraint.
     */
    public boolean updateError(com.melrelia.android.errors.Error error) {
        boolean rv = false;

        ContentValues values = new ContentValues();
        values.put("Timestamp", Utils.toDBDate(error.getTimestamp()));
        values.put("TechnicianPK", error.getTechnicianPK());
        values.put("DeviceId", error.getDeviceId());
        values.put("Exception", error.getException());
        values.put("Message", error.getMessage());
        values.put("StackTrace", error.getStackTrace());
        values.put("IsUploaded", Utils.toDBBoolean(error.isUploaded()));

        int rv1 = db.update("Error", values, "ErrorPK=?", new String[]{Integer.toString(error.getErrorPK())});
        rv = rv1 > 0;

        return rv;
    }


    /**
     * As with events, rows whose IsUploaded is NULL match neither flag value, so they never appear
     * in either result.
     */
    public Cursor fetchErrors(Boolean isUploaded) {
        Cursor cursor;

        cursor = db.query("Error",
                COLUMNS_ERROR,
                "IsUploaded =?",
                new String[]{Integer.toString(Utils.toDBBoolean(isUploaded))},
                null,
                null,
                null);

        return cursor;
    }

    /**
     * Empties the Error table.
     */
    public boolean deleteErrors() {
        boolean rv = false;

        int rv1 = db.delete("Error", null, null);
        rv = rv1 > 0;

        return rv;
    }


    /**
     * A static nested class, so it holds no reference to any adapter; the only outer member it
     * uses is the static CLASSTAG in its log line.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Uses the file name data and schema version 87. SQLiteOpenHelper compares 87 with the
            // version stored in the file and runs onCreate for a new file, onUpgrade when the file
            // is older, and its default onDowngrade, which throws SQLiteException, when the file
            // is newer.
            super(context, "data", null, 87);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, inside the transaction SQLiteOpenHelper opens, when the file is first
            // created; if a statement throws, the transaction rolls back and no version is
            // recorded, so the next open tries again. These literal statements are the live
            // schema, and each COLUMNS_ array and ContentValues key above must name columns
            // created here, or queries and updates throw and inserts return -1.
            db.execSQL("create table AppProperty (Key Text primary key, Value Text not null );");

            db.execSQL("create table User (UserPK integer primary key, Username text not null, Password text not null, FirstName text not null,LastName text not null);");

            db.execSQL("create table Technician (TechnicianPK integer primary key, UserPK integer not null );");

            db.execSQL("create table ServiceOrderTicket (ServiceOrderTicketPK integer primary key, ServiceOrderPK integer not null, WorkTypePK integer not null, TechnicianPK integer not null, SecondaryTechnicianPK integer, ServiceDate integer, FacilityPK integer, RegionPK integer, ServiceOrderNumber text, CustomerSite text, CustomerSiteName text, OnTheJobMinutes integer, JobTimeStamp integer, JobTimeStampEnd integer, PrimaryLicenseeFirstName text, PrimaryLicenseeLastName text, PrimaryLicenseName text, PrimaryLicenseNo text, PrimaryLicenseExpirationDate integer, SecondaryLicenseeFirstName text, SecondaryLicenseeLastName text, HeliNotifyCustDate integer, SecondaryLicenseName text, SecondaryLicenseNo text, SecondaryLicenseExpirationDate integer, HeliNotifyCustInitials text, HeliNotifyFAADate integer, HeliNotifyFAAInitials text, HeliNotifyPoliceDate integer, HeliNotifyPoliceInitials text, HeliNotifyMediaDate integer, HeliNotifyMediaInitials text, Sequence real, CustomerNumber text, CustomerName text not null, CustomerAddress text, CustomerCity text, CustomerState text, CustomerZip text, CustomerAddressLongitude real, CustomerAddressLatitude real, ServiceKitPK integer, AllocatedQuantity real, AllocatedQuantityUnitOfMeasure text, FlightTimeStart integer, FlightTimeEnd integer, SprayTimeStart integer, SprayTimeEnd integer, DelayMilesStart real, DelayMilesEnd real, DelayTimeStart integer, DelayTimeEnd integer, SmartFlow real, PickupPointLongitude real, PickupPointLatitude real, Temperature integer, Precipitation integer, PrecipitationPercentage integer, Wind integer, WindVelocity integer, WindDirectionPK integer, Remaining real, ServiceOrderStatusPK integer not null, Comments text, Location text, Instruction text, EndangeredSpeciesInstruction text, IsApproved integer not null, SwathWidth integer, DeviceMileage real, DeviceUsedQuantity real, IsLandingRateRequired integer not null, LandingRateCount integer, TechnicianReportedUnits real, TechnicianReportedFixedPrice real, UnitsPerformed real, UnitsPerformedUoM text, IsChemical integer, IsBackpack integer, IsHelicopter integer, GeoTabDeviceName text, GeoTabSerialNo text, JobStatus text not null, CustomerPermitNumber text, ExactWindVelocity integer, ServiceRequestNumber text, ServiceRequestDate integer, SupervisorFirstName text, SupervisorLastName text, SupervisorPhoneNo text, HotlineName text, HotlinePhone text, ServiceNumberTypePK integer, IsEndangeredSpecies integer, ModifiedBy text not null, ModifiedDate integer not null, IsUploaded integer );");

            // SiteTypePK and IsFountainFunctional have no type name, which gives them BLOB
            // affinity, so values are kept in the storage class they arrive with. The time columns
            // declared long get NUMERIC affinity.
            db.execSQL("create table ServiceOrderTicketLocation (ServiceOrderTicketLocationPK integer primary key, ServiceOrderTicketPK integer not null, TruckCustomerItemMapSectionPK integer, SiteMasterPK integer, CatchBasinPK integer, CustomerAddressPK integer, TruckNumber text, TotalChemicalLoaded real, SprayEquipmentType text, DeviceMileage real, DeviceUsedQuantity real, Address1 text, Address2 text, City text, StatePK text, Zip text, CustomerCallLogLocationPK integer, AppliedMethodPK integer, NumberOfSites integer, NumberOfTraps integer, SectionNumber text, SectionSuffix text, MapNumber integer, NumberHouses integer, NumberOfCatchbasinTreatments integer, OntheJobMinutes integer, OnJobTime integer, StartTimeStamp long, EndTimeStamp long, StartMileage real, EndMileage real, SmartFlow real, CEMMInspectionProblemPK integer, SiteSize real, SiteSizeUOM text, SiteNumber text, IsIrrigationSite integer, TreatmentSiteTime long, Comments text, TimeStamp long, Latitude real, Longitude real, EquipmentPK integer, SiteConditionPK integer, IsBreeding integer, Location text, LocationDirections text, Larvae real, ProductDosage real, UsedQuantity real, Dips real, FollowUpPK integer, FollowUpPriorityPK integer, ProblemPK integer, TreatedAcreage real, SiteInstruction text, SiteType text, Reassigned integer not null, WaterTemperature integer, WaterpH real, WaterAlkalinity integer, SecchiReading integer, DissolvedOxygen real, WorkingStatus text, UnitsPerformed real, UnitsPerformedUOM text, PermitPK integer, PermitUseCategoryPK integer, PermitUseCategoryActionThresholdPK integer, PermitteeName text, PermitteeCode text, PermitName text, PermitCode text, IsMonitoringConfirmed integer, IsEndangerdSpeciesSite integer, Temperature real, Precipitation integer, Percent integer, Wind integer, NorthEastLatitude real, NorthEastLongitude real, SouthWestLatitude real, SouthWestLongitude real, MobileLink text, FileName text, IllicitDischarge integer, ExactWindVelocity integer, IsBreedingOverride integer, SerialNumber text, ModelNumber text, VoltagePhase integer, IsLightKit integer, NumberBulbs integer, SourceControlActions integer, AgencyPK integer, AgencyName text, PermitteePK integer, PermitUseCategoryDescription text, PermitUseCategoryActionThresholdDescription text, IsMainAddress integer, IsBreedingObserved integer, IsAdultMosquitoes integer, IsBreedingBromeliad integer, IsBreedingBucket integer, IsBreedingBirdBath integer, IsBreedingGarbageCan integer, IsBreedingStormDrain integer, IsBreedingOther integer, IsSprayedByHandheld integer, NumberBucketsBreeding integer, Section integer, Zone integer, IsResidentContacted integer, ServiceRequestNumber text, IsInstarStage0 integer, IsInstarStage1 integer, IsInstarStage2 integer, IsInstarStage3 integer, IsInstarStage4 integer, IsInstarStage5 integer, IsPupaeOverride integer, NumberOfTires integer, Ammonia real, Phosphate real, NitrogenDioxide real, Nitrate real, TotalHardness real, IsEndangeredSpecies integer, IsBreedingRainBarrel integer, IsBreedingKoiPond integer, IsPoolorTubNeglected integer, IsEmptyKiddiePool integer, IsPoolorTubWorkingOrder integer, IsBreedingTires integer, IsBreedingGutters integer, IsEmptyTrashCans integer, IsEmptyTrashCanLids integer, IsEmptyRecycleBin integer, IsEmptyPottedPlantSaucers integer, IsEmptyToys integer, IsEmptyPetBowls integer, IsEmptyBuckets integer, IsEmptyTarps integer, IsEmptyStorageTubs integer, IsEarlyInstar integer, IsLaterInstar integer, IsPupae integer, ReportedSiteType text, WindDirectionPK integer, SiteTypePK,IsFountainFunctional, ModifiedBy text not null, ModifiedDate integer not null, IsUploaded integer );");

            db.execSQL("create table ServiceOrderTicketLocationImage (ServiceOrderTicketLocationImagePK integer primary key autoincrement, ServiceOrderTicketLocationPK integer NOT NULL, TrapPK integer, TrapNumber text, Image blob, Comments text, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");

            db.execSQL("create table ServiceOrderTicketLocationProduct (ServiceOrderTicketLocationProductPK integer primary key, ServiceOrderTicketLocationPK integer, ServiceKitChemicalPK integer, CEMMChemicalPK integer, ZikaChemicalPK integer, TreatmentServiceKitPK integer, ItemNumber text, DosageRate real, DosageRateUnitOfMeasure text, AllocatedAmount real, UsedQuantity real, UnitOfMeasure text, EPANumber text, Description text, AverageDepthTreated real, AverageAcresTreated real, ApplicationRate real, MaxCoverageRate integer, IsChemical integer, ActualDosageRate real, DecimalPlaces integer, AWTChemicalItemPK integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");

            // Both this table and ServiceOrderTicketLocationProductOrganic use text primary keys.
            // In SQLite those do not alias the rowid and still accept NULL, so uniqueness holds
            // only among non-null keys.
            db.execSQL("create table ServiceOrderTicketLocationOrganic (ServiceOrderTicketLocationOrganicPK text primary key, ServiceOrderTicketLocationPK integer NOT NULL, OrganicPK integer NOT NULL, Percentage text, LocationPK integer, IsObserved integer, IsTreated integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");
            db.execSQL("create table ServiceOrderTicketLocationProductOrganic (ServiceOrderTicketLocationProductOrganicGUID text primary key, ServiceOrderTicketLocationProductPK integer, ServiceOrderTicketLocationOrganicGUID text, CreatedBy text, CreateDate integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");
            db.execSQL("create table ServiceOrderTicketLocationTreatment (ServiceOrderTicketLocationTreatmentPK integer primary key autoincrement, ServiceOrderTicketLocationPK integer not null, TreatmentTime integer not null, Latitude real not null, Longitude real not null, ReportNo integer, IsLevel1 integer, IsLevel2 integer, IsLevel3 integer, IsLevel4 integer, IsLevel5 integer, OrganicPK integer, IsWet integer, IsClogged integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");

            db.execSQL("create table ServiceOrderTicketLocationAerationPart (ServiceOrderTicketLocationAerationPartPK integer primary key autoincrement, ServiceOrderTicketLocationPK integer NOT NULL, AerationPartsPK integer NOT NULL, UsedQuantity integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");
            db.execSQL("create table ServiceOrderTicketLocationTrap (ServiceOrderTicketLocationTrapPK integer primary key autoincrement, ServiceOrderTicketLocationTrapGUID text, ServiceOrderTicketLocationPK integer NOT NULL, TrapPK integer, TrapTypePK integer, ActionPK integer, TrapNumber text, IsMalfunction integer, RoughMaleCount integer, RoughFemaleCount integer, Date integer, Latitude real, Longitude real, IsProblem integer, IsCheckWater integer, IsFillWater integer, IsSecureTrap integer, IsReplaceGauze integer, IsAddPacket integer, IsFillDryIce integer, IsReplaceNet integer, IsReplaceBattery integer, IsLarvaePresent integer, IsLiveLarvaePresent integer, IsLivePupaePresent integer, IsPupaeSkinsPresent integer, Comments text, CreatedBy text, CreateDate integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");

            db.execSQL("create table ServiceKit (ServiceKitPK integer primary key, WorkTypePK integer, ItemNumber text not null, Description text, IsUseTechnicianReportedUnits integer not null, IsFixedPriceMovexContract integer not null, IsDerivedUnitsPerformed integer not null, IsCleanWaterActRelevant integer, IsActionThresholdTechnicianSpecified integer, IsMonitoringRequired integer, IsUseTechnicianReportedDosageRate integer, IsSOTicketIncompletable integer, IsSOTLocationIncompletable integer, IsServiceNumber integer, UnitOfMeasure text);");
            db.execSQL("create table DefOrganic (OrganicPK integer primary key, RegionPK integer, Description text not null, OrganicTypePK integer not null, IsActive integer not null );");
            // OrganicWorkType, AWTChemicalItemOrganic, WindVelocityFacility, ItemEPA and
            // EventConfig are created without any primary key or unique constraint, so duplicate
            // rows insert without error.
            db.execSQL("create table OrganicWorkType (OrganicPK integer not null, WorkTypePK integer not null );");
            db.execSQL("create table AWTChemicalItemOrganic (AWTChemicalItemOrganicPK integer not null, FacilityPK integer not null, AWTChemicalItemPK integer not null, OrganicPK integer not null, IsActive integer not null );");
            db.execSQL("create table AerationPart (AerationPartsPK integer primary key, ItemNumber text not null, Description text, FacilityPK integer, UnitOfMeasure text, IsActive integer not null );");

            // DefAction is the only lookup table keyed by text; the ActionPK column in
            // ServiceOrderTicketLocationTrap is declared integer.
            db.execSQL("create table DefAction (ActionPK text primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefEquipment (EquipmentPK integer primary key, WorkTypePK integer, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefProblem (ProblemPK integer primary key, WorkTypePK integer not null, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefPrecipitation (PrecipitationPK integer primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefPrecipitationPercentage (PrecipitationPercentagePK integer primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefWindVelocity (WindVelocityPK integer primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table WindVelocityFacility (WindVelocityPK integer not null, FacilityPK integer not null );");
            db.execSQL("create table DefWindDirection (WindDirectionPK integer primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefLocation (LocationPK integer primary key, LocationCode text not null, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefSiteCondition (SiteConditionPK integer primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefFollowUp (FollowUpPK integer primary key, WorkTypePK integer, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefFollowUpPriority (FollowUpPriorityPK integer primary key, WorkTypePK integer, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefServiceNumberType (ServiceNumberTypePK integer primary key, Description text, IsSOTicket integer, IsActive integer );");
            db.execSQL("create table PermitUseCategoryActionThreshold (PermitUseCategoryActionThresholdPK integer primary key, PermitUseCategoryPK integer not null, Abreviation text not null, Description text not null, IsActive integer not null );");

            db.execSQL("create table ItemEPA (ItemEPAPK text not null, ItemNumber text, EPANumber text, IsCleanWaterActRelevant integer );");

            db.execSQL("create table EventConfig (EventTypePK text not null, WorkTypePK integer, IsEnabled integer not null, IsSendImmediate integer not null, Interval integer );");
            // Event uses AUTOINCREMENT, while EventDeviceDetail uses a plain INTEGER PRIMARY KEY
            // on EventPK, which ties at most one detail row to each event key.
            db.execSQL("create table Event (EventPK integer primary key autoincrement, EventTypePK text, DeviceId text, TechnicianPK integer not null, ServiceOrderTicketPK integer, ServiceOrderTicketLocationPK integer, Timestamp integer, Latitude real, Longitude real, Accuracy real, Altitude real, Bearing real, Speed real, Time integer, Provider text, IsUploaded integer, CreatedBy text, CreateDate integer, ModifiedBy text, ModifiedDate integer );");
            db.execSQL("create table EventDeviceDetail (EventPK integer primary key, TargetRate integer, ApplicationRate integer, Speed integer, Pressure integer, FlowRate integer, ActiveSwath integer, Mode integer, Status integer, Hour integer, Time integer, Tank integer, TotalFlowResult integer, AreaResult integer, DistanceResult integer, TargetApplicationRate1 integer, TargetApplicationRate2 integer, TargetApplicationRate3 integer, MaxSpeed integer, MinSpeed integer, SpeedCalNumber integer, FlowmeterCalNumber integer, Width integer, ContinuousSpeed integer, SystemUnits integer, RegulatorConstant integer, Threshold integer, BoomFlags integer, Volume1 integer, Volume2 integer, Area1 integer, Area2 integer, ErrorCode integer, ErrorMessage text, CreatedBy text, CreateDate integer, ModifiedBy text, ModifiedDate integer );");

            db.execSQL("create table Error (ErrorPK integer primary key autoincrement, Timestamp integer, TechnicianPK integer not null, DeviceId text, Exception text, Message text, StackTrace text, IsUploaded integer, CreatedBy text, CreateDate integer );");
        }

        /**
         * Upgrades by destruction: each table is dropped and onCreate runs again, so every stored
         * row is lost, including events and errors not yet uploaded and the AppProperty values. A
         * new table must be added both to onCreate and to this drop list; if only onCreate gets it
         * and an older file already has that table, the CREATE fails and the upgrade transaction
         * rolls back.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("PriusMobile", CLASSTAG + " Upgrading database from version " + oldVersion
                    + " to " + newVersion + ", which will destroy all old data");

            // IF EXISTS lets each drop succeed even when the older schema never had that table.
            db.execSQL("DROP TABLE IF EXISTS AppProperty");

            db.execSQL("DROP TABLE IF EXISTS User");

            db.execSQL("DROP TABLE IF EXISTS Technician");

            db.execSQL("DROP TABLE IF EXISTS ServiceOrderTicket");
            db.execSQL("DROP TABLE IF EXISTS ServiceOrderTicketLocation");
            db.execSQL("DROP TABLE IF EXISTS ServiceOrderTicketLocationImage");
            db.execSQL("DROP TABLE IF EXISTS ServiceOrderTicketLocationProduct");
            db.execSQL("DROP TABLE IF EXISTS ServiceOrderTicketLocationOrganic");
            db.execSQL("DROP TABLE IF EXISTS ServiceOrderTicketLocationProductOrganic");
            db.execSQL("DROP TABLE IF EXISTS ServiceOrderTicketLocationTreatment");
            db.execSQL("DROP TABLE IF EXISTS ServiceOrderTicketLocationAerationPart");
            db.execSQL("DROP TABLE IF EXISTS ServiceOrderTicketLocationTrap");


            db.execSQL("DROP TABLE IF EXISTS ServiceKit");
            db.execSQL("DROP TABLE IF EXISTS DefOrganic");
            db.execSQL("DROP TABLE IF EXISTS OrganicWorkType");
            db.execSQL("DROP TABLE IF EXISTS AWTChemicalItemOrganic");
            db.execSQL("DROP TABLE IF EXISTS AerationPart");

            db.execSQL("DROP TABLE IF EXISTS DefAction");
            db.execSQL("DROP TABLE IF EXISTS DefEquipment");
            db.execSQL("DROP TABLE IF EXISTS DefProblem");
            db.execSQL("DROP TABLE IF EXISTS DefPrecipitation");
            db.execSQL("DROP TABLE IF EXISTS DefPrecipitationPercentage");
            db.execSQL("DROP TABLE IF EXISTS DefWindVelocity");
            db.execSQL("DROP TABLE IF EXISTS WindVelocityFacility");
            db.execSQL("DROP TABLE IF EXISTS DefWindDirection");
            db.execSQL("DROP TABLE IF EXISTS DefLocation");
            db.execSQL("DROP TABLE IF EXISTS DefSiteCondition");
            db.execSQL("DROP TABLE IF EXISTS DefFollowUp");
            db.execSQL("DROP TABLE IF EXISTS DefFollowUpPriority");
            db.execSQL("DROP TABLE IF EXISTS DefServiceNumberType");
            db.execSQL("DROP TABLE IF EXISTS PermitUseCategoryActionThreshold");

            db.execSQL("DROP TABLE IF EXISTS ItemEPA");

            db.execSQL("DROP TABLE IF EXISTS EventConfig");
            db.execSQL("DROP TABLE IF EXISTS Event");
            db.execSQL("DROP TABLE IF EXISTS EventDeviceDetail");
            db.execSQL("DROP TABLE IF EXISTS Error");

            // Recreating after the drops leaves an empty database at version 87, the same state a
            // fresh install reaches through onCreate.
            onCreate(db);
        }
    }
}
