/*
 * Holds one location row of a service order ticket as a flat set of nullable fields and moves it
 * between an Android database cursor, a JSON object and the DatabaseAdapter singleton. Rows arrive
 * through findByPK or findBySearch, which use the cursor constructor, or through the JSON
 * constructor. They are written back with insert or update and leave as JSON through toJSONObject,
 * which also nests the images, products, organics, treatments, aeration parts and traps. Related
 * lookup objects and child lists are loaded lazily from their key fields on the first getter call
 * and then cached on the instance. validate reads the ticket's service kit and branches on its
 * work type number to collect ValidationError entries; each carries the ticket and location keys,
 * a target activity class and a view found in the given Activity, or null.
 */
package com.melrelia.android.prius;

import android.app.Activity;
import android.database.Cursor;

import com.melrelia.android.R;
import com.melrelia.android.activity.Images;
import com.melrelia.android.activity.LocationAULV;
import com.melrelia.android.activity.LocationAVCI;
import com.melrelia.android.activity.LocationAWTF;
import com.melrelia.android.activity.LocationAWTI;
import com.melrelia.android.activity.LocationCEMM;
import com.melrelia.android.activity.LocationTULV;
import com.melrelia.android.activity.Organics;
import com.melrelia.android.activity.Products;
import com.melrelia.android.activity.Traps;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a boxed type, so null stands for a value never entered, and validate checks for
 * null before comparing a number. The lazy getters write their cache fields without any locking.
 * Both toJSONObject and validate trigger those loads, so either call can run database queries as a
 * side effect.
 */
public class SOTLocation implements JSONable {

	/**
	 * Named working-status strings. workingStatus itself is a plain String read from the
	 * WorkingStatus column or key and set freely through setWorkingStatus, so nothing in this
	 * class holds it to these three values.
	 */
	public static final String WORKINGSTATUS_COMPLETE   = "Completed";
	public static final String WORKINGSTATUS_INCOMPLETE = "Incomplete";
	public static final String WORKINGSTATUS_NOTSTARTED = "NotStarted";

	/**
	 * Related lookup objects cached by the getters below. Each stays null until its getter runs
	 * with a non-null key field, and then holds the result of that type's findByPK. None of them
	 * is read by the constructors, copied by the copy constructor or written to JSON, so a copied
	 * or deserialized instance starts with all of them empty.
	 */
	private ActionThreshold        			actionThreshold;
	private Equipment              			equipment;
	private SiteCondition          			siteCondition;
	private FollowUp               			followUp;
	private FollowUpPriority       			followUpPriority;
	private Problem                			problem;
	/**
	 * Loaded through Problem.findByPK like problem, but from cemmInspectionProblemPK, so a
	 * location can carry two separate Problem records at once.
	 */
	private Problem                			cemmInspectionProblem;
	private Precipitation          			precipitation;
	/**
	 * Cache for getPrecipitationPercentage, keyed by percentPK, whose value is stored under the
	 * plain column and JSON key Percent.
	 */
	private PrecipitationPercentage			percent;
	private WindVelocity           			wind;
	private WindDirection          			windDirection;
	/**
	 * Parent ticket cache filled by getSOTicket. validate and the four description methods reach
	 * the service kit and its work type number through it.
	 */
	private SOTicket               			soTicket;

	/**
	 * Child collections. Each is loaded on its first getter call by this location's key and kept
	 * until a setter replaces it or validate nulls the image list. toJSONObject writes all six as
	 * arrays, which makes it load any list that is still null.
	 */
	private ArrayList<SOTLProduct>          sotlProducts;
	private ArrayList<SOTLOrganic>          sotlOrganics;
	private ArrayList<SOTLTreatment>        sotlTreatments;
	private ArrayList<SOTLAerationPart>     sotlAerationParts;
	private ArrayList<SOTLImage>            sotlImages;
	private ArrayList<SOTLTrap>             sotlTraps;


	/**
	 * Own row key. It is null on copies made by the copy constructor, and while it is null every
	 * child-list getter returns null instead of querying.
	 */
	private Integer  serviceOrderTicketLocationPK;
	/**
	 * Parent ticket key. getSOTicket loads the ticket from it, and every ValidationError carries
	 * it next to the location key.
	 */
	private Integer  serviceOrderTicketPK;
	private Integer  truckCustomerItemMapSectionPK;
	private Integer  siteMasterPK;
	private Integer  catchBasinPK;
	private Integer  customerAddressPK;
	private String   truckNumber;
    private Double   totalChemicalLoaded;
    private String   sprayEquipmentType;
    private Double   deviceMileage;
	private Double   deviceUsedQuantity;
	private String   address1;
	private String   address2;
	private String   city;
	private String   statePK;
	private String   zip;
	private Integer  customerCallLogLocationPK;
	private Integer  appliedMethodPK;
	private Integer  numberOfSites;
	private Integer  numberOfTraps;
	private String   sectionNumber;
	private String   sectionSuffix;
	/**
	 * Used by getLocationDescription for work type 4, where a non-null map number is put in front
	 * of the site number with a colon between them.
	 */
	private Integer  mapNumber;
	private Integer  numberHouses;
	private Integer  numberOfCatchbasinTreatments;
	/**
	 * Two separate on-the-job values, read from the OntheJobMinutes and OnJobTime columns and kept
	 * independent; nothing here derives one from the other.
	 */
	private Integer  ontheJobMinutes;
	private Integer  onJobTime;
	private Date     startTimeStamp;
	private Date     endTimeStamp;
	/**
	 * Start and end mileage, the two timestamps and smartFlow are all required for work type 1 in
	 * validate; only their presence is checked, and start and end are not compared.
	 */
	private Double   startMileage;
	private Double   endMileage;
	private Double   smartFlow;
	private Integer  cemmInspectionProblemPK;
	private Double   siteSize;
	private String   siteSizeUOM;
	/**
	 * For work types 12 and 13 a null siteNumber switches the description, type and size methods
	 * from the site view to the address or allocated-quantity view.
	 */
	private String   siteNumber;
	private Boolean  isIrrigationSite;
	private Date     treatmentSiteTime;
	private String   comments;
	private Date     timeStamp;
	private Double   latitude;
	private Double   longitude;
	private Integer  equipmentPK;
	/**
	 * Site-condition key. For work types 4, 13 and 22, validate ties larvae, dips, product total,
	 * follow-up and the three stage flags to the values 2, 3 and 4 of this key.
	 */
	private Integer  siteConditionPK;
	private Boolean  isBreeding;
	private String   location;
	private String   locationDirections;
	/**
	 * Larvae and dips are counts checked together in validate. The breeding override compares them
	 * by integer division, and each is rejected above 32767.
	 */
	private Integer  larvae;
	private Double   productDosage;
	private Double   usedQuantity;
	private Integer  dips;
	/**
	 * A non-null follow-up key counts as a response that lets a positive site pass validate, and
	 * it is forbidden on dry and negative sites.
	 */
	private Integer  followUpPK;
	private Integer  followUpPriorityPK;
	/**
	 * A non-null problemPK makes validate take its short first branch, except for work type 19,
	 * which still goes through the full rules.
	 */
	private Integer  problemPK;
	private Double   treatedAcreage;
	private String   siteInstruction;
	private String   siteType;
	private Boolean  reassigned;
	private Integer  waterTemperature;
	private Double   waterpH;
	private Integer  waterAlkalinity;
	private Integer  secchiReading;
	private Double   dissolvedOxygen;
	/**
	 * Free text from the WorkingStatus column or key; callers compare it with the constants above.
	 */
	private String   workingStatus;
	/**
	 * Required by validate for work type 10 (AULV); the unit text sits separately in
	 * unitsPerformedUOM.
	 */
	private Double   unitsPerformed;
	private String   unitsPerformedUOM;
	private Integer  permitPK;
	private Integer  permitUseCategoryPK;
	/**
	 * Must be set when the kit says the technician specifies the action threshold;
	 * getActionThreshold loads the matching object from it.
	 */
	private Integer  permitUseCategoryActionThresholdPK;
	private String   permitteeName;
	private String   permitteeCode;
	private String   permitName;
	private String   permitCode;
	/**
	 * When the kit requires monitoring, null here is treated the same as false and raises the
	 * monitoring error.
	 */
	private Boolean  isMonitoringConfirmed;
	private Boolean  isEndangerdSpeciesSite;
	private Integer  temperature;
	/**
	 * The three weather keys map to the bare names Precipitation, Percent and Wind in the cursor,
	 * the JSON input and the JSON output, not to names ending in PK.
	 */
	private Integer  precipitationPK;
	private Integer  percentPK;
	private Integer  windPK;
	private Double   northEastLatitude;
	private Double   northEastLongitude;
	private Double   southWestLatitude;
	private Double   southWestLongitude;
	private String   mobileLink;
	private String   fileName;
	private Boolean  illicitDischarge;
	/**
	 * Stored next to windPK. For work type 4, validate requires only windPK and does not look at
	 * this number.
	 */
	private Integer  exactWindVelocity;
	/**
	 * Override flags that, together with product use and follow-ups, let a positive site pass
	 * validate; each flag also has its own consistency checks there.
	 */
	private Boolean  isBreedingOverride;
	private String   serialNumber;
	private String   modelNumber;
	private Integer  voltagePhase;
	private Boolean  isLightKit;
	private Integer  numberBulbs;
	private Integer  sourceControlActions;
	private Integer  agencyPK;
	private String   agencyName;
	private Integer  permitteePK;
	private String   permitUseCategoryDescription;
	private String   permitUseCategoryActionThresholdDescription;
	private Boolean  isMainAddress;
	private Boolean  isBreedingObserved;
	private Boolean  isAdultMosquitoes;
	private Boolean  isBreedingBromeliad;
	private Boolean  isBreedingBucket;
	private Boolean  isBreedingBirdBath;
	private Boolean  isBreedingGarbageCan;
	private Boolean  isBreedingStormDrain;
	private Boolean  isBreedingOther;
	private Boolean  isSprayedByHandheld;
	private Integer  numberBucketsBreeding;
	private Integer  section;
	private Integer  zone;
	private Boolean  isResidentContacted;
	private String  	serviceRequestNumber;
	private Boolean  isInstarStage0;
	private Boolean  isInstarStage1;
	private Boolean  isInstarStage2;
	private Boolean  isInstarStage3;
	private Boolean  isInstarStage4;
	private Boolean  isInstarStage5;
	private Boolean  isPupaeOverride;
	private Integer  numberOfTires;
    /**
     * Water chemistry readings. For work types 5 and 18, validate bounds each reading that is
     * present, inclusive at both ends, and skips any that is null.
     */
    private Double   ammonia;
    private Double   phosphate;
    private Double   nitrogenDioxide;
    private Double   nitrate;
    private Double   totalHardness;
    private Boolean  isEndangeredSpecies;
    private Boolean  isBreedingRainBarrel;
    private Boolean  isBreedingKoiPond;
    private Boolean  isPoolorTubNeglected;
    private Boolean  isEmptyKiddiePool;
    private Boolean  isPoolorTubWorkingOrder;
    private Boolean  isBreedingTires;
    private Boolean  isBreedingGutters;
    private Boolean  isEmptyTrashCans;
    private Boolean  isEmptyTrashCanLids;
    private Boolean  isEmptyRecycleBin;
    private Boolean  isEmptyPottedPlantSaucers;
    private Boolean  isEmptyToys;
    private Boolean  isEmptyPetBowls;
    private Boolean  isEmptyBuckets;
    private Boolean  isEmptyTarps;
    private Boolean  isEmptyStorageTubs;
    /**
     * Stage flags checked against the site condition in validate. Several rules treat null
     * differently from false, so leaving a flag unset is not the same as clearing it.
     */
    private Boolean  isEarlyInstar;
    private Boolean  isLaterInstar;
    private Boolean  isPupae;
    /**
     * Returned as the location description for work type 22, without passing through
     * Utils.toDisplay.
     */
    private String   reportedSiteType;
    private Integer  windDirectionPK;

	/**
	 * Three-state. Null means no choice yet, which validate rejects for fountain sites of work
	 * type 5, and false means the fountain must have at least one image.
	 */
	private Boolean  isFountainFunctional;

	private String   modifiedBy;
	private Date     modifiedDate;
	/**
	 * Not read from the cursor or JSON and not written by toJSONObject. Only the copy constructor
	 * and setIsFullInspection set it, and validate reads it for work type 19.
	 */
	private Boolean  isFullInspection;
	/**
	 * Starts false. The cursor constructor overwrites it from IsUploaded, while the copy and JSON
	 * constructors leave the default in place.
	 */
	private Boolean  isUploaded = false;
	/**
	 * Compared with SITETYPEPK_FOUNTAIN in validate to pick out fountain sites of work type 5.
	 */
	private Integer  siteTypePK;


	/*************************** Constructors **********************************/
	public SOTLocation(Cursor c) {
		// Copies one row from the cursor's current position, column by column, through the Utils
		// converters. The caller must have moved the cursor onto a row first, as findByPK and
		// findBySearch do. Each column name is passed as text, so a renamed column affects only
		// the one field read under it, and what arrives for SQL NULL is whatever Utils returns.
		// Child lists and cached lookups stay null and load on demand. isFullInspection is not
		// read here, and unlike the JSON constructor this one reads IsUploaded.
		serviceOrderTicketLocationPK   = Utils.toInteger(c, "ServiceOrderTicketLocationPK");
		serviceOrderTicketPK           = Utils.toInteger(c, "ServiceOrderTicketPK");
		truckCustomerItemMapSectionPK  = Utils.toInteger(c, "TruckCustomerItemMapSectionPK");
		siteMasterPK                   = Utils.toInteger(c, "SiteMasterPK");
		catchBasinPK                   = Utils.toInteger(c, "CatchBasinPK");
		customerAddressPK              = Utils.toInteger(c, "CustomerAddressPK");
		truckNumber                    = Utils.toString(c, "TruckNumber");
	    totalChemicalLoaded            = Utils.toDouble(c, "TotalChemicalLoaded");
	    sprayEquipmentType             = Utils.toString(c, "SprayEquipmentType");
	    deviceMileage                  = Utils.toDouble(c, "DeviceMileage");
		deviceUsedQuantity             = Utils.toDouble(c, "DeviceUsedQuantity");
		address1                       = Utils.toString(c, "Address1");
		address2                       = Utils.toString(c, "Address2");
		city                           = Utils.toString(c, "City");
		statePK                        = Utils.toString(c, "StatePK");
		zip                            = Utils.toString(c, "Zip");
		customerCallLogLocationPK      = Utils.toInteger(c, "CustomerCallLogLocationPK");
		appliedMethodPK                = Utils.toInteger(c, "AppliedMethodPK");
		numberOfSites                  = Utils.toInteger(c, "NumberOfSites");
		numberOfTraps                  = Utils.toInteger(c, "NumberOfTraps");
		sectionNumber                  = Utils.toString(c, "SectionNumber");
		sectionSuffix                  = Utils.toString(c, "SectionSuffix");
		mapNumber                      = Utils.toInteger(c, "MapNumber");
		numberHouses                   = Utils.toInteger(c, "NumberHouses");
		numberOfCatchbasinTreatments   = Utils.toInteger(c, "NumberOfCatchbasinTreatments");
		ontheJobMinutes                = Utils.toInteger(c, "OntheJobMinutes");
		onJobTime                      = Utils.toInteger(c, "OnJobTime");
		startTimeStamp                 = Utils.toDate(c, "StartTimeStamp");
		endTimeStamp                   = Utils.toDate(c, "EndTimeStamp");
		startMileage                   = Utils.toDouble(c, "StartMileage");
		endMileage                     = Utils.toDouble(c, "EndMileage");
		smartFlow                      = Utils.toDouble(c, "SmartFlow");
		cemmInspectionProblemPK        = Utils.toInteger(c, "CEMMInspectionProblemPK");
		siteSize                       = Utils.toDouble(c, "SiteSize");
		siteSizeUOM                    = Utils.toString(c, "SiteSizeUOM");
		siteNumber                     = Utils.toString(c, "SiteNumber");
		isIrrigationSite               = Utils.toBoolean(c, "IsIrrigationSite");
		treatmentSiteTime              = Utils.toDate(c, "TreatmentSiteTime");
		comments                       = Utils.toString(c, "Comments");
		timeStamp                      = Utils.toDate(c, "TimeStamp");
		latitude                       = Utils.toDouble(c, "Latitude");
		longitude                      = Utils.toDouble(c, "Longitude");
		equipmentPK                    = Utils.toInteger(c, "EquipmentPK");
		siteConditionPK                = Utils.toInteger(c, "SiteConditionPK");
		isBreeding                     = Utils.toBoolean(c, "IsBreeding");
		location                       = Utils.toString(c, "Location");
		locationDirections             = Utils.toString(c, "LocationDirections");
		larvae                         = Utils.toInteger(c, "Larvae");
		productDosage                  = Utils.toDouble(c, "ProductDosage");
		usedQuantity                   = Utils.toDouble(c, "UsedQuantity");
		dips                           = Utils.toInteger(c, "Dips");
		followUpPK                     = Utils.toInteger(c, "FollowUpPK");
		followUpPriorityPK             = Utils.toInteger(c, "FollowUpPriorityPK");
		problemPK                      = Utils.toInteger(c, "ProblemPK");
		treatedAcreage                 = Utils.toDouble(c, "TreatedAcreage");
		siteInstruction                = Utils.toString(c, "SiteInstruction");
		siteType                       = Utils.toString(c, "SiteType");
		reassigned                     = Utils.toBoolean(c, "Reassigned");
		waterTemperature               = Utils.toInteger(c, "WaterTemperature");
		waterpH                        = Utils.toDouble(c, "WaterpH");
		waterAlkalinity                = Utils.toInteger(c, "WaterAlkalinity");
		secchiReading                  = Utils.toInteger(c, "SecchiReading");
		dissolvedOxygen                = Utils.toDouble(c, "DissolvedOxygen");
		workingStatus                  = Utils.toString(c, "WorkingStatus");
		unitsPerformed                 = Utils.toDouble(c, "UnitsPerformed");
		unitsPerformedUOM              = Utils.toString(c, "UnitsPerformedUOM");
		permitPK                       = Utils.toInteger(c, "PermitPK");
		permitUseCategoryPK            = Utils.toInteger(c, "PermitUseCategoryPK");
		permitUseCategoryActionThresholdPK = Utils.toInteger(c, "PermitUseCategoryActionThresholdPK");
		permitteeName                  = Utils.toString(c, "PermitteeName");
		permitteeCode                  = Utils.toString(c, "PermitteeCode");
		permitName                     = Utils.toString(c, "PermitName");
		permitCode                     = Utils.toString(c, "PermitCode");
		isMonitoringConfirmed          = Utils.toBoolean(c, "IsMonitoringConfirmed");
		isEndangerdSpeciesSite         = Utils.toBoolean(c, "IsEndangerdSpeciesSite");
		temperature                    = Utils.toInteger(c, "Temperature");
		// The field names end in PK but the columns are Precipitation, Percent and Wind;
		// toJSONObject writes them back under the same bare names, so the three must stay in step
		// across both constructors and the serializer.
		precipitationPK                = Utils.toInteger(c, "Precipitation");
		percentPK                      = Utils.toInteger(c, "Percent");
		windPK                         = Utils.toInteger(c, "Wind");
		northEastLatitude              = Utils.toDouble(c, "NorthEastLatitude");
		northEastLongitude             = Utils.toDouble(c, "NorthEastLongitude");
		southWestLatitude              = Utils.toDouble(c, "SouthWestLatitude");
		southWestLongitude             = Utils.toDouble(c, "SouthWestLongitude");
		mobileLink                     = Utils.toString(c, "MobileLink");
		fileName                       = Utils.toString(c, "FileName");
		illicitDischarge               = Utils.toBoolean(c, "IllicitDischarge");
		exactWindVelocity              = Utils.toInteger(c, "ExactWindVelocity");
		isBreedingOverride             = Utils.toBoolean(c, "IsBreedingOverride");
		serialNumber                   = Utils.toString(c, "SerialNumber");
		modelNumber                    = Utils.toString(c, "ModelNumber");
		voltagePhase                   = Utils.toInteger(c, "VoltagePhase");
		isLightKit                     = Utils.toBoolean(c, "IsLightKit");
		numberBulbs                    = Utils.toInteger(c, "NumberBulbs");
		sourceControlActions           = Utils.toInteger(c, "SourceControlActions");
		agencyPK                       = Utils.toInteger(c, "AgencyPK");
		agencyName                     = Utils.toString(c, "AgencyName");
		permitteePK                    = Utils.toInteger(c, "PermitteePK");
		permitUseCategoryDescription   = Utils.toString(c, "PermitUseCategoryDescription");
		permitUseCategoryActionThresholdDescription = Utils.toString(c, "PermitUseCategoryActionThresholdDescription");
		isMainAddress                  = Utils.toBoolean(c, "IsMainAddress");
		isBreedingObserved             = Utils.toBoolean(c, "IsBreedingObserved");
		isAdultMosquitoes              = Utils.toBoolean(c, "IsAdultMosquitoes");
		isBreedingBromeliad            = Utils.toBoolean(c, "IsBreedingBromeliad");
		isBreedingBucket               = Utils.toBoolean(c, "IsBreedingBucket");
		isBreedingBirdBath             = Utils.toBoolean(c, "IsBreedingBirdBath");
		isBreedingGarbageCan           = Utils.toBoolean(c, "IsBreedingGarbageCan");
		isBreedingStormDrain           = Utils.toBoolean(c, "IsBreedingStormDrain");
		isBreedingOther                = Utils.toBoolean(c, "IsBreedingOther");
		isSprayedByHandheld            = Utils.toBoolean(c, "IsSprayedByHandheld");
		numberBucketsBreeding          = Utils.toInteger(c, "NumberBucketsBreeding");
		section                        = Utils.toInteger(c, "Section");
		zone                           = Utils.toInteger(c, "Zone");
		isResidentContacted            = Utils.toBoolean(c, "IsResidentContacted");
		serviceRequestNumber           = Utils.toString(c, "ServiceRequestNumber");
		isInstarStage0                 = Utils.toBoolean(c, "IsInstarStage0");
		isInstarStage1                 = Utils.toBoolean(c, "IsInstarStage1");
		isInstarStage2                 = Utils.toBoolean(c, "IsInstarStage2");
		isInstarStage3                 = Utils.toBoolean(c, "IsInstarStage3");
		isInstarStage4                 = Utils.toBoolean(c, "IsInstarStage4");
		isInstarStage5                 = Utils.toBoolean(c, "IsInstarStage5");
		isPupaeOverride                = Utils.toBoolean(c, "IsPupaeOverride");
		numberOfTires                  = Utils.toInteger(c, "NumberOfTires");
		ammonia                        = Utils.toDouble(c, "Ammonia");
	    phosphate                      = Utils.toDouble(c, "Phosphate");
	    nitrogenDioxide                = Utils.toDouble(c, "NitrogenDioxide");
	    nitrate                        = Utils.toDouble(c, "Nitrate");
	    totalHardness                  = Utils.toDouble(c, "TotalHardness");
	    isEndangeredSpecies            = Utils.toBoolean(c, "IsEndangeredSpecies");
	    isBreedingRainBarrel           = Utils.toBoolean(c, "IsBreedingRainBarrel");
	    isBreedingKoiPond              = Utils.toBoolean(c, "IsBreedingKoiPond");
	    isPoolorTubNeglected           = Utils.toBoolean(c, "IsPoolorTubNeglected");
	    isEmptyKiddiePool              = Utils.toBoolean(c, "IsEmptyKiddiePool");
	    isPoolorTubWorkingOrder        = Utils.toBoolean(c, "IsPoolorTubWorkingOrder");
	    isBreedingTires                = Utils.toBoolean(c, "IsBreedingTires");
	    isBreedingGutters              = Utils.toBoolean(c, "IsBreedingGutters");
	    isEmptyTrashCans               = Utils.toBoolean(c, "IsEmptyTrashCans");
	    isEmptyTrashCanLids            = Utils.toBoolean(c, "IsEmptyTrashCanLids");
	    isEmptyRecycleBin              = Utils.toBoolean(c, "IsEmptyRecycleBin");
	    isEmptyPottedPlantSaucers      = Utils.toBoolean(c, "IsEmptyPottedPlantSaucers");
	    isEmptyToys                    = Utils.toBoolean(c, "IsEmptyToys");
	    isEmptyPetBowls                = Utils.toBoolean(c, "IsEmptyPetBowls");
	    isEmptyBuckets                 = Utils.toBoolean(c, "IsEmptyBuckets");
	    isEmptyTarps                   = Utils.toBoolean(c, "IsEmptyTarps");
	    isEmptyStorageTubs             = Utils.toBoolean(c, "IsEmptyStorageTubs");
	    isEarlyInstar                  = Utils.toBoolean(c, "IsEarlyInstar");
	    isLaterInstar                  = Utils.toBoolean(c, "IsLaterInstar");
	    isPupae                        = Utils.toBoolean(c, "IsPupae");
	    reportedSiteType               = Utils.toString(c, "ReportedSiteType");
	    windDirectionPK                = Utils.toInteger(c, "WindDirectionPK");
	    siteTypePK                     = Utils.toInteger(c, "SiteTypePK");

	    isFountainFunctional           = Utils.toBoolean(c, "IsFountainFunctional");

	    modifiedBy                     = Utils.toString(c, "ModifiedBy");
		modifiedDate                   = Utils.toDate(c, "ModifiedDate");
		// Whatever Utils.toBoolean returns for IsUploaded replaces the false initializer, so
		// isUploaded() reflects the stored column rather than the default.
		isUploaded                     = Utils.toBoolean(c, "IsUploaded");
	}

	/**
	 * Builds a new, unsaved location from an existing one. Every scalar field is copied through
	 * its getter except the own key. Cached lookup objects, the parent ticket and all child lists
	 * are left null, and isUploaded keeps its false initializer. Date fields are assigned the same
	 * objects the source holds, so changing a Date in place through one instance is seen by the
	 * other.
	 */
	public SOTLocation(SOTLocation sotl) {
		// Leaving the key null means getSOTLImages, getSOTLProducts and the other child getters
		// return null on the copy, because each loads only when serviceOrderTicketLocationPK is
		// set.
		serviceOrderTicketLocationPK   = null;
		serviceOrderTicketPK           = sotl.getServiceOrderTicketPK();
		truckCustomerItemMapSectionPK  = sotl.getTruckCustomerItemMapSectionPK();
		siteMasterPK                   = sotl.getSiteMasterPK();
		catchBasinPK                   = sotl.getCatchBasinPK();
		customerAddressPK              = sotl.getCustomerAddressPK();
		truckNumber                    = sotl.getTruckNumber();
	    totalChemicalLoaded            = sotl.getTotalChemicalLoaded();
	    sprayEquipmentType             = sotl.getSprayEquipmentType();
	    deviceMileage                  = sotl.getDeviceMileage();
		deviceUsedQuantity             = sotl.getDeviceUsedQuantity();
		address1                       = sotl.getAddress1();
		address2                       = sotl.getAddress2();
		city                           = sotl.getCity();
		statePK                        = sotl.getStatePK();
		zip                            = sotl.getZip();
		customerCallLogLocationPK      = sotl.getCustomerCallLogLocationPK();
		appliedMethodPK                = sotl.getAppliedMethodPK();
		numberOfSites                  = sotl.getNumberOfSites();
		numberOfTraps                  = sotl.getNumberOfTraps();
		sectionNumber                  = sotl.getSectionNumber();
		sectionSuffix                  = sotl.getSectionSuffix();
		mapNumber                      = sotl.getMapNumber();
		numberHouses                   = sotl.getNumberHouses();
		numberOfCatchbasinTreatments   = sotl.getNumberOfCatchbasinTreatments();
		ontheJobMinutes                = sotl.getOntheJobMinutes();
		onJobTime                      = sotl.getOnJobTime();
		// Start, end, treatment and record timestamps are shared Date references with the source,
		// not new Date objects.
		startTimeStamp                 = sotl.getStartTimeStamp();
		endTimeStamp                   = sotl.getEndTimeStamp();
		startMileage                   = sotl.getStartMileage();
		endMileage                     = sotl.getEndMileage();
		smartFlow                      = sotl.getSmartFlow();
		cemmInspectionProblemPK        = sotl.getCEMMInspectionProblemPK();
		siteSize                       = sotl.getSiteSize();
		siteSizeUOM                    = sotl.getSiteSizeUOM();
		siteNumber                     = sotl.getSiteNumber();
		isIrrigationSite               = sotl.getIsIrrigationSite();
		treatmentSiteTime              = sotl.getTreatmentSiteTime();
		comments                       = sotl.getComments();
		timeStamp                      = sotl.getTimeStamp();
		latitude                       = sotl.getLatitude();
		longitude                      = sotl.getLongitude();
		equipmentPK                    = sotl.getEquipmentPK();
		siteConditionPK                = sotl.getSiteConditionPK();
		isBreeding                     = sotl.getIsBreeding();
		location                       = sotl.getLocation();
		locationDirections             = sotl.getLocationDirections();
		larvae                         = sotl.getLarvae();
		productDosage                  = sotl.getProductDosage();
		usedQuantity                   = sotl.getUsedQuantity();
		dips                           = sotl.getDips();
		followUpPK                     = sotl.getFollowUpPK();
		followUpPriorityPK             = sotl.getFollowUpPriorityPK();
		problemPK                      = sotl.getProblemPK();
		treatedAcreage                 = sotl.getTreatedAcreage();
		siteInstruction                = sotl.getSiteInstruction();
		siteType                       = sotl.getSiteType();
		reassigned                     = sotl.getReassigned();
		waterTemperature               = sotl.getWaterTemperature();
		waterpH                        = sotl.getWaterpH();
		waterAlkalinity                = sotl.getWaterAlkalinity();
		secchiReading                  = sotl.getSecchiReading();
		dissolvedOxygen                = sotl.getDissolvedOxygen();
		workingStatus                  = sotl.getWorkingStatus();
		unitsPerformed                 = sotl.getUnitsPerformed();
		unitsPerformedUOM              = sotl.getUnitsPerformedUOM();
		permitPK                       = sotl.getPermitPK();
		permitUseCategoryPK            = sotl.getPermitUseCategoryPK();
		permitUseCategoryActionThresholdPK = sotl.getPermitUseCategoryActionThresholdPK();
		permitteeName                  = sotl.getPermitteeName();
		permitteeCode                  = sotl.getPermitteeCode();
		permitName                     = sotl.getPermitName();
		permitCode                     = sotl.getPermitCode();
		isMonitoringConfirmed          = sotl.getIsMonitoringConfirmed();
		isEndangerdSpeciesSite         = sotl.getIsEndangerdSpeciesSite();
		temperature                    = sotl.getTemperature();
		precipitationPK                = sotl.getPrecipitationPK();
		percentPK                      = sotl.getPercentPK();
		windPK                         = sotl.getWindPK();
		northEastLatitude              = sotl.getNorthEastLatitude();
		northEastLongitude             = sotl.getNorthEastLongitude();
		southWestLatitude              = sotl.getSouthWestLatitude();
		southWestLongitude             = sotl.getSouthWestLongitude();
		mobileLink                     = sotl.getMobileLink();
		fileName                       = sotl.getFileName();
		illicitDischarge               = sotl.getIllicitDischarge();
		exactWindVelocity              = sotl.getExactWindVelocity();
		isBreedingOverride             = sotl.getIsBreedingOverride();

		serialNumber                   = sotl.getSerialNumber();
		modelNumber                    = sotl.getModelNumber();
		voltagePhase                   = sotl.getVoltagePhase();
		isLightKit                     = sotl.getIsLightKit();
		numberBulbs                    = sotl.getNumberBulbs();
		sourceControlActions           = sotl.getSourceControlActions();
		agencyPK                       = sotl.getAgencyPK();
		agencyName                     = sotl.getAgencyName();
		permitteePK                    = sotl.getPermitteePK();
		permitUseCategoryDescription   = sotl.getPermitUseCategoryDescription();
		permitUseCategoryActionThresholdDescription = sotl.getPermitUseCategoryActionThresholdDescription();

		isMainAddress                  = sotl.getIsMainAddress();
		isBreedingObserved             = sotl.getIsBreedingObserved();
		isAdultMosquitoes              = sotl.getIsAdultMosquitoes();
		isBreedingBromeliad            = sotl.getIsBreedingBromeliad();
		isBreedingBucket               = sotl.getIsBreedingBucket();
		isBreedingBirdBath             = sotl.getIsBreedingBirdBath();
		isBreedingGarbageCan           = sotl.getIsBreedingGarbageCan();
		isBreedingStormDrain           = sotl.getIsBreedingStormDrain();
		isBreedingOther                = sotl.getIsBreedingOther();
		isSprayedByHandheld            = sotl.getIsSprayedByHandheld();
		numberBucketsBreeding          = sotl.getNumberBucketsBreeding();
		section                        = sotl.getSection();
		zone                           = sotl.getZone();
		isResidentContacted            = sotl.getIsResidentContacted();
		serviceRequestNumber           = sotl.getServiceRequestNumber();

		isInstarStage0                 = sotl.getIsInstarStage0();
		isInstarStage1                 = sotl.getIsInstarStage1();
		isInstarStage2                 = sotl.getIsInstarStage2();
		isInstarStage3                 = sotl.getIsInstarStage3();
		isInstarStage4                 = sotl.getIsInstarStage4();
		isInstarStage5                 = sotl.getIsInstarStage5();
		isPupaeOverride                = sotl.getIsPupaeOverride();
		// Copied here although neither the cursor constructor nor the JSON constructor reads it,
		// so this constructor and the setter are the only ways it gets a value.
		isFullInspection               = sotl.getIsFullInspection();

		numberOfTires                  = sotl.getNumberOfTires();
		ammonia                        = sotl.getAmmonia();
	    phosphate                      = sotl.getPhosphate();
	    nitrogenDioxide                = sotl.getNitrogenDioxide();
	    nitrate                        = sotl.getNitrate();
	    totalHardness                  = sotl.getTotalHardness();
	    isEndangeredSpecies            = sotl.getIsEndangeredSpecies();
	    isBreedingRainBarrel           = sotl.getIsBreedingRainBarrel();
	    isBreedingKoiPond              = sotl.getIsBreedingKoiPond();
	    isPoolorTubNeglected           = sotl.getIsPoolorTubNeglected();
	    isEmptyKiddiePool              = sotl.getIsEmptyKiddiePool();
	    isPoolorTubWorkingOrder        = sotl.getIsPoolorTubWorkingOrder();
	    isBreedingTires                = sotl.getIsBreedingTires();
	    isBreedingGutters              = sotl.getIsBreedingGutters();
	    isEmptyTrashCans               = sotl.getIsEmptyTrashCans();
	    isEmptyTrashCanLids            = sotl.getIsEmptyTrashCanLids();
	    isEmptyRecycleBin              = sotl.getIsEmptyRecycleBin();
	    isEmptyPottedPlantSaucers      = sotl.getIsEmptyPottedPlantSaucers();
	    isEmptyToys                    = sotl.getIsEmptyToys();
	    isEmptyPetBowls                = sotl.getIsEmptyPetBowls();
	    isEmptyBuckets                 = sotl.getIsEmptyBuckets();
	    isEmptyTarps                   = sotl.getIsEmptyTarps();
	    isEmptyStorageTubs             = sotl.getIsEmptyStorageTubs();
	    isEarlyInstar                  = sotl.getIsEarlyInstar();
	    isLaterInstar                  = sotl.getIsLaterInstar();
	    isPupae                        = sotl.getIsPupae();

	    reportedSiteType               = sotl.getReportedSiteType();
	    windDirectionPK                = sotl.getWindDirectionPK();

	    siteTypePK                     = sotl.getSiteTypePK();
		isFountainFunctional           = sotl.getIsFountainFunctional();

	    // The audit fields are carried over as they are; isUploaded is not assigned, so the copy
	    // keeps false.
	    modifiedBy                     = sotl.getModifiedBy();
		modifiedDate                   = sotl.getModifiedDate();
	}

	/**
	 * Reads the same keys that toJSONObject writes, converting each through the JSONObject
	 * overloads of Utils. The child arrays SOTLImages, SOTLProducts and the others that
	 * toJSONObject adds are not read back, so child lists stay null and later load from the
	 * database by key. IsUploaded and isFullInspection are not read, and isUploaded keeps false.
	 * Any JSONException comes from the Utils conversions and leaves the object unconstructed.
	 */
	public SOTLocation(JSONObject o) throws JSONException {
		serviceOrderTicketLocationPK   = Utils.toInteger(o, "ServiceOrderTicketLocationPK");
		serviceOrderTicketPK           = Utils.toInteger(o, "ServiceOrderTicketPK");
		truckCustomerItemMapSectionPK  = Utils.toInteger(o, "TruckCustomerItemMapSectionPK");
		siteMasterPK                   = Utils.toInteger(o, "SiteMasterPK");
		catchBasinPK                   = Utils.toInteger(o, "CatchBasinPK");
		customerAddressPK              = Utils.toInteger(o, "CustomerAddressPK");
		truckNumber                    = Utils.toString(o, "TruckNumber");
	    totalChemicalLoaded            = Utils.toDouble(o, "TotalChemicalLoaded");
	    sprayEquipmentType             = Utils.toString(o, "SprayEquipmentType");
	    deviceMileage                  = Utils.toDouble(o, "DeviceMileage");
		deviceUsedQuantity             = Utils.toDouble(o, "DeviceUsedQuantity");
		address1                       = Utils.toString(o, "Address1");
		address2                       = Utils.toString(o, "Address2");
		city                           = Utils.toString(o, "City");
		statePK                        = Utils.toString(o, "StatePK");
		zip                            = Utils.toString(o, "Zip");
		customerCallLogLocationPK      = Utils.toInteger(o, "CustomerCallLogLocationPK");
		appliedMethodPK                = Utils.toInteger(o, "AppliedMethodPK");
		numberOfSites                  = Utils.toInteger(o, "NumberOfSites");
		numberOfTraps                  = Utils.toInteger(o, "NumberOfTraps");
		sectionNumber                  = Utils.toString(o, "SectionNumber");
		sectionSuffix                  = Utils.toString(o, "SectionSuffix");
		mapNumber                      = Utils.toInteger(o, "MapNumber");
		numberHouses                   = Utils.toInteger(o, "NumberHouses");
		numberOfCatchbasinTreatments   = Utils.toInteger(o, "NumberOfCatchbasinTreatments");
		ontheJobMinutes                = Utils.toInteger(o, "OntheJobMinutes");
		onJobTime                      = Utils.toInteger(o, "OnJobTime");
		startTimeStamp                 = Utils.toDate(o, "StartTimeStamp");
		endTimeStamp                   = Utils.toDate(o, "EndTimeStamp");
		startMileage                   = Utils.toDouble(o, "StartMileage");
		endMileage                     = Utils.toDouble(o, "EndMileage");
		smartFlow                      = Utils.toDouble(o, "SmartFlow");
		cemmInspectionProblemPK        = Utils.toInteger(o, "CEMMInspectionProblemPK");
		siteSize                       = Utils.toDouble(o, "SiteSize");
		siteSizeUOM                    = Utils.toString(o, "SiteSizeUOM");
		siteNumber                     = Utils.toString(o, "SiteNumber");
		isIrrigationSite               = Utils.toBoolean(o, "IsIrrigationSite");
		treatmentSiteTime              = Utils.toDate(o, "TreatmentSiteTime");
		comments                       = Utils.toString(o, "Comments");
		timeStamp                      = Utils.toDate(o, "TimeStamp");
		latitude                       = Utils.toDouble(o, "Latitude");
		longitude                      = Utils.toDouble(o, "Longitude");
		equipmentPK                    = Utils.toInteger(o, "EquipmentPK");
		siteConditionPK                = Utils.toInteger(o, "SiteConditionPK");
		isBreeding                     = Utils.toBoolean(o, "IsBreeding");
		location                       = Utils.toString(o, "Location");
		locationDirections             = Utils.toString(o, "LocationDirections");
		larvae                         = Utils.toInteger(o, "Larvae");
		productDosage                  = Utils.toDouble(o, "ProductDosage");
		usedQuantity                   = Utils.toDouble(o, "UsedQuantity");
		dips                           = Utils.toInteger(o, "Dips");
		followUpPK                     = Utils.toInteger(o, "FollowUpPK");
		followUpPriorityPK             = Utils.toInteger(o, "FollowUpPriorityPK");
		problemPK                      = Utils.toInteger(o, "ProblemPK");
		treatedAcreage                 = Utils.toDouble(o, "TreatedAcreage");
		siteInstruction                = Utils.toString(o, "SiteInstruction");
		siteType						= Utils.toString(o, "SiteType");
		reassigned                     = Utils.toBoolean(o, "Reassigned");
		waterTemperature               = Utils.toInteger(o, "WaterTemperature");
		waterpH                        = Utils.toDouble(o, "WaterpH");
		waterAlkalinity                = Utils.toInteger(o, "WaterAlkalinity");
		secchiReading                  = Utils.toInteger(o, "SecchiReading");
		dissolvedOxygen                = Utils.toDouble(o, "DissolvedOxygen");
		workingStatus                  = Utils.toString(o, "WorkingStatus");
		unitsPerformed                 = Utils.toDouble(o, "UnitsPerformed");
		unitsPerformedUOM              = Utils.toString(o, "UnitsPerformedUOM");
		permitPK                       = Utils.toInteger(o, "PermitPK");
		permitUseCategoryPK            = Utils.toInteger(o, "PermitUseCategoryPK");
		permitUseCategoryActionThresholdPK = Utils.toInteger(o, "PermitUseCategoryActionThresholdPK");
		permitteeName                  = Utils.toString(o, "PermitteeName");
		permitteeCode                  = Utils.toString(o, "PermitteeCode");
		permitName                     = Utils.toString(o, "PermitName");
		permitCode                     = Utils.toString(o, "PermitCode");
		isMonitoringConfirmed          = Utils.toBoolean(o, "IsMonitoringConfirmed");
		isEndangerdSpeciesSite         = Utils.toBoolean(o, "IsEndangerdSpeciesSite");
		temperature                    = Utils.toInteger(o, "Temperature");
		// Same bare key names as the cursor columns, matching the names toJSONObject writes.
		precipitationPK                = Utils.toInteger(o, "Precipitation");
		percentPK                      = Utils.toInteger(o, "Percent");
		windPK                         = Utils.toInteger(o, "Wind");
		northEastLatitude              = Utils.toDouble(o, "NorthEastLatitude");
		northEastLongitude             = Utils.toDouble(o, "NorthEastLongitude");
		southWestLatitude              = Utils.toDouble(o, "SouthWestLatitude");
		southWestLongitude             = Utils.toDouble(o, "SouthWestLongitude");
		mobileLink                     = Utils.toString(o, "MobileLink");
		fileName                       = Utils.toString(o, "FileName");
		illicitDischarge               = Utils.toBoolean(o, "IllicitDischarge");
		exactWindVelocity              = Utils.toInteger(o, "ExactWindVelocity");
		isBreedingOverride             = Utils.toBoolean(o, "IsBreedingOverride");

		serialNumber                   = Utils.toString(o, "SerialNumber");
		modelNumber                    = Utils.toString(o, "ModelNumber");
		voltagePhase                   = Utils.toInteger(o, "VoltagePhase");
		isLightKit                     = Utils.toBoolean(o, "IsLightKit");
		numberBulbs                    = Utils.toInteger(o, "NumberBulbs");
		sourceControlActions           = Utils.toInteger(o, "SourceControlActions");
		agencyPK                       = Utils.toInteger(o, "AgencyPK");
		agencyName                     = Utils.toString(o, "AgencyName");
		permitteePK                    = Utils.toInteger(o, "PermitteePK");
		permitUseCategoryDescription   = Utils.toString(o, "PermitUseCategoryDescription");
		permitUseCategoryActionThresholdDescription = Utils.toString(o, "PermitUseCategoryActionThresholdDescription");

		isMainAddress                  = Utils.toBoolean(o, "IsMainAddress");
		isBreedingObserved             = Utils.toBoolean(o, "IsBreedingObserved");
		isAdultMosquitoes              = Utils.toBoolean(o, "IsAdultMosquitoes");
		isBreedingBromeliad            = Utils.toBoolean(o, "IsBreedingBromeliad");
		isBreedingBucket               = Utils.toBoolean(o, "IsBreedingBucket");
		isBreedingBirdBath             = Utils.toBoolean(o, "IsBreedingBirdBath");
		isBreedingGarbageCan           = Utils.toBoolean(o, "IsBreedingGarbageCan");
		isBreedingStormDrain           = Utils.toBoolean(o, "IsBreedingStormDrain");
		isBreedingOther                = Utils.toBoolean(o, "IsBreedingOther");
		isSprayedByHandheld            = Utils.toBoolean(o, "IsSprayedByHandheld");
		numberBucketsBreeding          = Utils.toInteger(o, "NumberBucketsBreeding");
		section                        = Utils.toInteger(o, "Section");
		zone                           = Utils.toInteger(o, "Zone");
		isResidentContacted            = Utils.toBoolean(o, "IsResidentContacted");
		serviceRequestNumber           = Utils.toString(o, "ServiceRequestNumber");
		isInstarStage0                 = Utils.toBoolean(o, "IsInstarStage0");
		isInstarStage1                 = Utils.toBoolean(o, "IsInstarStage1");
		isInstarStage2                 = Utils.toBoolean(o, "IsInstarStage2");
		isInstarStage3                 = Utils.toBoolean(o, "IsInstarStage3");
		isInstarStage4                 = Utils.toBoolean(o, "IsInstarStage4");
		isInstarStage5                 = Utils.toBoolean(o, "IsInstarStage5");
		isPupaeOverride                = Utils.toBoolean(o, "IsPupaeOverride");
		numberOfTires                  = Utils.toInteger(o, "NumberOfTires");
		ammonia                        = Utils.toDouble(o, "Ammonia");
	    phosphate                      = Utils.toDouble(o, "Phosphate");
	    nitrogenDioxide                = Utils.toDouble(o, "NitrogenDioxide");
	    nitrate                        = Utils.toDouble(o, "Nitrate");
	    totalHardness                  = Utils.toDouble(o, "TotalHardness");
	    isEndangeredSpecies            = Utils.toBoolean(o, "IsEndangeredSpecies");
	    isBreedingRainBarrel           = Utils.toBoolean(o, "IsBreedingRainBarrel");
	    isBreedingKoiPond              = Utils.toBoolean(o, "IsBreedingKoiPond");
	    isPoolorTubNeglected           = Utils.toBoolean(o, "IsPoolorTubNeglected");
	    isEmptyKiddiePool              = Utils.toBoolean(o, "IsEmptyKiddiePool");
	    isPoolorTubWorkingOrder        = Utils.toBoolean(o, "IsPoolorTubWorkingOrder");
	    isBreedingTires                = Utils.toBoolean(o, "IsBreedingTires");
	    isBreedingGutters              = Utils.toBoolean(o, "IsBreedingGutters");
	    isEmptyTrashCans               = Utils.toBoolean(o, "IsEmptyTrashCans");
	    isEmptyTrashCanLids            = Utils.toBoolean(o, "IsEmptyTrashCanLids");
	    isEmptyRecycleBin              = Utils.toBoolean(o, "IsEmptyRecycleBin");
	    isEmptyPottedPlantSaucers      = Utils.toBoolean(o, "IsEmptyPottedPlantSaucers");
	    isEmptyToys                    = Utils.toBoolean(o, "IsEmptyToys");
	    isEmptyPetBowls                = Utils.toBoolean(o, "IsEmptyPetBowls");
	    isEmptyBuckets                 = Utils.toBoolean(o, "IsEmptyBuckets");
	    isEmptyTarps                   = Utils.toBoolean(o, "IsEmptyTarps");
	    isEmptyStorageTubs             = Utils.toBoolean(o, "IsEmptyStorageTubs");
	    isEarlyInstar                  = Utils.toBoolean(o, "IsEarlyInstar");
	    isLaterInstar                  = Utils.toBoolean(o, "IsLaterInstar");
	    isPupae                        = Utils.toBoolean(o, "IsPupae");
	    reportedSiteType               = Utils.toString(o, "ReportedSiteType");
	    windDirectionPK                = Utils.toInteger(o, "WindDirectionPK");
	    siteTypePK                     = Utils.toInteger(o, "SiteTypePK");
		isFountainFunctional           = Utils.toBoolean(o, "IsFountainFunctional");

	    modifiedBy                     = Utils.toString(o, "ModifiedBy");
		modifiedDate                   = Utils.toDate(o, "ModifiedDate");
	}


	/***************************************************************************/

	public static SOTLocation findByPK(int pk) {

		// Fetches one row by key and returns null when the adapter gives no cursor or the cursor
		// is empty; only the first row is used if several match. The finally block closes the
		// cursor on every path, including when the constructor throws.
		Cursor   c   = null;
		SOTLocation sotl = null;

		try {
			c = DatabaseAdapter.getInstance().fetchSOTLocation(pk);
			// moveToFirst both tests for a row and positions the cursor on it, which the cursor
			// constructor needs before reading columns.
			if(c != null && c.moveToFirst())
				sotl = new SOTLocation(c);
		} finally {
			if(c != null)
				c.close();
		}
		return sotl;
	}

	/**
	 * Returns every location row for the ticket key, in the order the adapter's cursor yields
	 * them, as a new list that is empty when there are no rows. A fresh cursor sits before its
	 * first row, so moveToNext visits each row exactly once. The cursor is closed in finally.
	 */
	public static ArrayList<SOTLocation> findBySearch(Integer serviceOrderTicketPK) {

		Cursor c   = null;
		ArrayList<SOTLocation> sotls = new ArrayList<SOTLocation>();

		try {
			c = DatabaseAdapter.getInstance().fetchSOTLocations(serviceOrderTicketPK);

			// Each row becomes a separate SOTLocation with its own empty caches, so child lists
			// are queried per location only when asked for.
			while(c.moveToNext())
				sotls.add(new SOTLocation(c));

		} finally {
			if(c != null)
				c.close();
		}

		return sotls;
	}

	/**
	 * Hands the whole instance to the DatabaseAdapter singleton; which fields are written and
	 * whether a key is assigned back is decided there.
	 */
	public void insert() {
		DatabaseAdapter.getInstance().insertSOTLocation(this);
	}

	/**
	 * Same delegation as insert, for a row that already exists.
	 */
	public void update() {
		DatabaseAdapter.getInstance().updateSOTLocation(this);
	}


	/**
	 * Collects every rule failure rather than stopping at the first, so the list can hold several
	 * errors and is empty when the location passes. The ticket and its service kit are loaded
	 * first, and the kit's work type number selects the rules. With a problem recorded and a work
	 * type other than 19, only the short first switch runs. Otherwise the fountain shortcut,
	 * product totals, product and organic rules, threshold and monitoring flags and the long field
	 * rules run in that order. findViewById returns null for an id absent from the Activity's
	 * layout, so an error may carry a null view.
	 */
	public ArrayList<ValidationError> validate(Activity context) {

		ArrayList<ValidationError> ves = new ArrayList<ValidationError>();

		// Loaded through the lazy getter, so the first call queries by serviceOrderTicketPK and
		// later calls reuse the cached ticket.
		SOTicket   sot = getSOTicket();
		ServiceKit sk  = sot.getServiceKit();

		// Activity class attached to errors that have no fixed target screen, computed from
		// Location.fromWorkType with this location's key.
		Class<?> location = com.melrelia.android.activity.Location.fromWorkType(serviceOrderTicketLocationPK);
		// A recorded problem replaces most field rules: with problemPK set, only this switch runs
		// and the method then returns. Work type 19 is excluded here, so it falls to the else
		// branch, where its case in the later switch requires a problem unless a full inspection
		// is chosen.
		if (problemPK != null && sk.getWorkTypePK() != 19){
			switch(sk.getWorkTypePK()) {

			    // For work type 4 with a problem, a site condition must not be set, monitoring
			    // must be confirmed when the kit requires it, and temperature and comments are
			    // required. The temperature error targets LocationCEMM while the others use the
			    // computed class.
			    case 4:
			    	if (siteConditionPK != null) {
			    		ves.add(new ValidationError(
								context.getResources().getString(R.string.err_problem_condition),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								location,
								context.findViewById(R.id.site_condition)));
			    	}

					// The kit flag is a Boolean, so it is null-checked before the && below unboxes
					// it; a null flag skips the rule rather than failing it.
					if (sk.getIsMonitoringRequired() != null) {
						if ((sk.getIsMonitoringRequired()) &&
								(isMonitoringConfirmed == null || !isMonitoringConfirmed)) {
							ves.add(new ValidationError(
									context.getResources().getString(R.string.err_monitoring_required),
									serviceOrderTicketPK,
									serviceOrderTicketLocationPK,
									location,
									context.findViewById(R.id.adverse_effects)));
						}

					}
					// Temperature is required whether or not a problem is recorded for type 4; the
					// else branch repeats the same check later.
					if (temperature == null) {
							ves.add(new ValidationError(
									context.getResources().getString(R.string.err_temperature_required),
									serviceOrderTicketPK,
									serviceOrderTicketLocationPK,
									LocationCEMM.class,
									context.findViewById(R.id.temperature)));
					}
					// Only null fails; an empty comment string passes this check.
					if (comments == null) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_comment_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								location,
								context.findViewById(R.id.comments)));
					}
				 	break;

			 case 19: // no validation needed
				 break;

				// Every other work type with a problem needs only a non-null comment.
				default:
					if (comments == null) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_comment_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								location,
								context.findViewById(R.id.comments)));
					}

				break;
			}
		} else {
			// No expanded problem passed
			// Certain work types need validation anyway

			// For fountain sites check if functional selection was made
			if((sk.getWorkTypePK() == 5) &&
			   (getSiteTypePK() != null) &&
			   (getSiteTypePK() == SITETYPEPK_FOUNTAIN))
			{
				// Reached only for work type 5 at a fountain site, where siteTypePK equals
				// SITETYPEPK_FOUNTAIN. The null check on getSiteTypePK in the condition guards the
				// unboxing done by the == comparison. A null choice raises the functional error
				// against LocationAWTF; a functional fountain raises nothing.
				if(isFountainFunctional == null)
				{
					ves.add(new ValidationError(
				    		context.getResources().getString(R.string.err_functional_required),
				    		serviceOrderTicketPK,
				    		serviceOrderTicketLocationPK,
				    		LocationAWTF.class,
				    		context.findViewById(R.id.radios_functional)));
				}
				else
				{
					// A broken fountain only needs images
					if(isFountainFunctional == false)
					{
				    	// Nulling the cached list forces getSOTLImages to query again, so images
				    	// added since the last load are counted. The size check reads the field
				    	// that the getter has just filled; when the location key is null the
				    	// getter returns null and no image error is raised.
				    	sotlImages = null;  // always reload images from the database
						if (getSOTLImages() != null) {
							if (sotlImages.size() <= 0) {
								ves.add(new ValidationError(
										context.getResources().getString(R.string.err_images_required),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										Images.class,
										null));
							}
						}
					}
				}

				// Fountain sites stop here, so products, thresholds, monitoring and the type 5
				// water rules are not checked for them.
				return ves;
			}

			// Validate the products and total their used quantity
			double total = 0;
			// Each product's own validate errors are added before its quantity is summed, and
			// products with a null usedQuantity add nothing to the total. Example: quantities 2.5,
			// null and 1.0 give total 3.5. The total feeds the product rules below and the dry,
			// positive and negative checks of work types 4, 13 and 22.
			sotlProducts = getSOTLProducts();
			for(SOTLProduct sotlProduct : sotlProducts){
				ves.addAll(sotlProduct.validate(context));
				if (sotlProduct.getUsedQuantity() != null) {
					total = total +  sotlProduct.getUsedQuantity();
				}
			}

			// Product and organic presence rules by work type; work types without a case here add
			// nothing in this switch.
			switch(sk.getWorkTypePK()) {
			    // Only when the product list is non-empty must the summed quantity differ from
			    // zero, so a type 1 location with no product rows passes. Example: two products
			    // with quantities 0 and null give total 0 and raise err_product_required.
			    case 1:
					if(getSOTLProducts()!= null) {
						if(getSOTLProducts().size() > 0) {
							if (total == 0) {
								ves.add(new ValidationError(
										context.getResources().getString(R.string.err_product_required),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										Products.class,
										null));
							}
						}
					}
				 	break;

			    // Types 5 and 15 check organics against products. isTreated is set when any
			    // organic is marked treated, and isProduct when any chemical product has a used
			    // quantity above zero. Each such product must link at least one organic, and the
			    // two flags must agree either way. An empty organics list raises its own error
			    // even when both flags are false.
			    case 5:
			    case 15:
			    	sotlOrganics = getSOTLOrganics();
					boolean isTreated = false;
					for(SOTLOrganic sotlOrganic : sotlOrganics){
						if (sotlOrganic.getIsTreated()) {
							isTreated = true;
						}
						ves.addAll(sotlOrganic.validate(context));
					}

					// If product was used, at least one treated weed must be selected and
					// and treated weed must have at least one product selected
					boolean isProduct = false;
					// Returns the list already cached by the total loop above, so no second query
					// runs.
					sotlProducts = getSOTLProducts();
					for(SOTLProduct sotlProduct : sotlProducts){
						// The null check on usedQuantity comes before the > 0 comparison, so the
						// unboxing there never sees null; non-chemical products never set
						// isProduct.
						if (sotlProduct.getIsChemical() && sotlProduct.getUsedQuantity() != null && sotlProduct.getUsedQuantity() > 0){
							if (sotlProduct.getSOTLPOrganics().size() <= 0) {
								ves.add(new ValidationError(
										sotlProduct.getDescription() + " " +context.getResources().getString(R.string.err_no_associated_weeds),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										Products.class,
										null));
							}
							isProduct = true;
						}
					}

					// Example: one organic marked treated and only non-chemical products give
					// isTreated true and isProduct false, so err_treated_no_product is added; the
					// reverse case below reports err_product_no_treated against Organics.
					if (isTreated && !isProduct) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_treated_no_product),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								Products.class,
								null));
					}

					if (isProduct && !isTreated) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_product_no_treated),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								Organics.class,
								null));
					}

					// Raised in addition to any of the mismatch errors above, so an empty list
					// with a used chemical product yields both err_product_no_treated and
					// err_organics_required.
					if (sotlOrganics.size() == 0) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_organics_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								Organics.class,
								null));
					}
					break;

				// Types 7, 10, 11, 12 and 23 each apply the same rule without the non-empty guard
				// of type 1: the summed quantity must differ from zero, so an empty product list
				// also fails.
				case 7: // work with product
					if (total == 0) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_product_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								Products.class,
								null));
					}
					break;

				case 10: // work with product
					if (total == 0) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_product_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								Products.class,
								null));
					}
					break;

				case 11: // work with product
					if (total == 0) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_product_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								Products.class,
								null));
					}
					break;

				case 12: // work with product
					if (total == 0) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_product_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								Products.class,
								null));
					}
					break;

				// Type 18 only needs at least one organic row here; its product quantities are not
				// totalled against any rule.
				case 18:
					if (getSOTLOrganics().size() == 0) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_organics_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								Organics.class,
								null));
					}
					break;

				case 23: // work with product
					if (total == 0) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_product_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								Products.class,
								null));
					}
					break;
			}

			// The threshold key is required only when the kit flag is true; a null kit flag skips
			// the check instead of failing it.
			if (sk.getIsActionThresholdTechnicianSpecified() != null) {
				if ((sk.getIsActionThresholdTechnicianSpecified()) &&
					  (permitUseCategoryActionThresholdPK == null)) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_action_threshold_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							location,
							context.findViewById(R.id.action_threshold)));
				}
			}

			// The no-problem path repeats the monitoring rule for every work type; a null
			// confirmation counts as not confirmed.
			if (sk.getIsMonitoringRequired() != null) {
				if ((sk.getIsMonitoringRequired()) &&
						(isMonitoringConfirmed == null || !isMonitoringConfirmed)) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_monitoring_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							location,
							context.findViewById(R.id.adverse_effects)));
				}

			}

			// Field-level rules per work type. Cases 4, 13 and 22 share the site-condition rules,
			// where condition 2 is the one reported with the dry error, 3 with the positive error
			// and 4 with the negative error.
			switch(sk.getWorkTypePK()) {

		    // Each of the five fields is checked on its own, so a location with none of them set
		    // gets five errors, each pointing at its own view in LocationTULV.
		    case 1 ://TULV
				if (startMileage == null) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_start_mileage_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationTULV.class,
							context.findViewById(R.id.start_miles)));
				}
				if (startTimeStamp == null) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_start_datetime_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationTULV.class,
							context.findViewById(R.id.start_date)));
				}
				if (endMileage == null) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_end_mileage_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationTULV.class,
							context.findViewById(R.id.end_miles)));
				}
				if (endTimeStamp == null) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_end_datetime_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationTULV.class,
							context.findViewById(R.id.end_date)));
				}
				if (smartFlow == null) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_smartflow_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationTULV.class,
							context.findViewById(R.id.smartflow)));
				}
				break;

		    // Equipment is required, and a present pH must lie within 0 to 14 inclusive; an absent
		    // pH passes.
		    case 15://AVCI
				if (equipmentPK == null) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_equipment_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationAVCI.class,
							context.findViewById(R.id.equipment)));
				}
				if (waterpH != null){
					// Example: 14.0 passes, while 14.1 or -0.5 raises err_water_ph.
					if (waterpH < 0 || waterpH > 14) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_water_ph),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								LocationAVCI.class,
								context.findViewById(R.id.water_ph)));
					}
				}
				break;

		    // Units performed is required for AULV; its unit field is not checked.
		    case 10: //AULV
				if (unitsPerformed == null) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_units_performed_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationAULV.class,
							context.findViewById(R.id.units_performed)));
				}
				break;

			// With problemPK set, this branch is reached only for type 19, because the outer test
			// sends every other work type with a problem to the first switch. A null
			// isFullInspection counts as not chosen.
			case 19:
				// A problem is required unless the full inspection is chosen.
				if (problemPK == null && (isFullInspection == null || !isFullInspection)) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_problem_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							location,
							null));
				}
				break;

			// Flags the location if any trap's date is more than 24 hours before now. Traps with
			// no date are ignored, and the loop stops at the first stale trap because one is
			// enough to raise the error. The local list hides the field of the same name, but
			// getSOTLTraps still fills the field.
			case 20:
				ArrayList<SOTLTrap> sotlTraps = getSOTLTraps();
				boolean allMunicipalTrapsServiceable=true;
				for (SOTLTrap sotlTrap : sotlTraps) {
					Date dateToCheck = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
					// traps not serviced within the last day
					if (sotlTrap.getDate() != null) {
						// 1000 * 60 * 60 * 24 is 86,400,000 and fits in an int before being
						// subtracted from the long millisecond clock. Example: a trap dated 30
						// hours ago has a time more than 86,400,000 ms below now, so the condition
						// is true.
						if(System.currentTimeMillis() - (1000 * 60 * 60 * 24) > sotlTrap.getDate().getTime()) {
							allMunicipalTrapsServiceable = false;
							break;
						}
					}
				}
				// Only one trap error is added however many traps are stale.
				if (!allMunicipalTrapsServiceable) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_unserviced_traps),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							Traps.class,
							null));
				}
				break;

			// The site-condition rules inside this block apply unless the kit's item number equals
			// one of the literals tested here. The weather checks and the larvae and dips bounds
			// after the block apply to every type 4 location.
			case 4:
				if (!"ROS1752".equals(sk.getItemNumber()) && !"ROS1719".equals(sk.getItemNumber()) && !"ROS1719".equals(sk.getItemNumber())) {
					// The site-condition key itself is required before any of the
					// condition-specific rules below can apply.
					if (siteConditionPK == null) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_site_condition_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								LocationCEMM.class,
								context.findViewById(R.id.site_condition)));
					}

					// A breeding override is rejected when a condition other than 3 is set, when
					// larvae or dips are missing or below 1, or when larvae are not fewer than
					// dips by integer division. Example: larvae 2 and dips 10 give 2/10 = 0 and
					// pass, while larvae 5 and dips 5 give 1 and fail. The short-circuit order
					// keeps the unboxing and the division from running on null or zero dips.
					if (isBreedingOverride != null) {
						if (isBreedingOverride) {
							if ((siteConditionPK != null && siteConditionPK != 3) || (larvae == null || dips == null) ||
									(larvae < 1 || dips < 1 || larvae / dips >= 1)) {
								ves.add(new ValidationError(
										context.getResources().getString(R.string.err_override_required),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										LocationCEMM.class,
										null));
							}
						}
					}

					// On condition 2, larvae and dips must both be exactly 0, the product total
					// must not be above 0 and no follow-up may be set; a null count fails as well.
					if (siteConditionPK != null) {
						if (siteConditionPK == 2) {
							if (larvae == null || dips == null ||
									larvae != 0 || dips != 0 ||
									total > 0 ||
									followUpPK != null) {
								ves.add(new ValidationError(
										context.getResources().getString(R.string.err_dry_required),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										LocationCEMM.class,
										null));
							}
						}
					}

					// first product is the no-service product
					boolean isNoProduct = false;
					// Reads the sotlProducts field, which the total loop above already filled
					// through getSOTLProducts. Only the first product is inspected, and its item
					// number must equal the literal exactly.
					if (sotlProducts != null) {
						if (sotlProducts.size() > 0) {
							if ("00000".equals(sotlProducts.get(0).getItemNumber())) {
								isNoProduct = true;
							}
						}
					}
					if (siteConditionPK != null) {
						if (siteConditionPK == 3) {
							// && binds tighter than ||, so this reads: larvae or dips missing or
							// below 1, OR no answer at all, where no answer means neither override
							// set, total not above 0, no no-service first product and no
							// follow-up. Example: larvae 4, dips 2, no overrides, total 0, no
							// follow-up raises the error; setting any follow-up clears it.
							if (larvae == null || dips == null ||
									larvae < 1 || dips < 1 ||
									(isBreedingOverride == null || (isBreedingOverride != null && !isBreedingOverride)) &&
											(isPupaeOverride == null || (isPupaeOverride != null && !isPupaeOverride)) &&
											total <= 0 &&
											(!isNoProduct) &&
											followUpPK == null) {
								ves.add(new ValidationError(context.getResources().getString(R.string.err_positive_required),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										LocationCEMM.class,
										null));
							}
						}
					}

					if (siteConditionPK != null) {
						// On condition 4, larvae must be 0, dips at least 1, the product total not
						// above 0 and no follow-up set. Example: larvae 0, dips 3, total 0 and no
						// follow-up pass.
						if (siteConditionPK == 4) {
							if (larvae == null ||
									dips == null ||
									larvae != 0 ||
									dips < 1 ||
									total > 0 ||
									followUpPK != null) {
								ves.add(new ValidationError(context.getResources().getString(R.string.err_negative_required),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										LocationCEMM.class,
										null));
							}
						}
					}

					// A pupae override needs condition 3, dips above 0, and all three stage flags
					// explicitly false; a null flag counts as a failure here.
					if (isPupaeOverride != null) {
						if (isPupaeOverride) {
							if ((siteConditionPK == null || siteConditionPK != 3) ||
									(dips == null || dips <= 0) ||
									(isEarlyInstar == null || isEarlyInstar) ||
									(isLaterInstar == null || isLaterInstar) ||
									(isPupae == null || isPupae)) {
								ves.add(new ValidationError(context.getResources().getString(R.string.err_pupae_override_required),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										LocationCEMM.class,
										null));
							}
						}
					}

					// Raised only when all three stage flags are explicitly false; if any is null
					// or true, no error.
					if (siteConditionPK != null) {
						if (siteConditionPK == 3) {
							if (isEarlyInstar != null && !isEarlyInstar &&
									isLaterInstar != null && !isLaterInstar &&
									isPupae != null && !isPupae) {
								ves.add(new ValidationError(context.getResources().getString(R.string.err_instar_positive),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										LocationCEMM.class,
										null));
							}
						}
					}

					// Condition 4 needs all three stage flags explicitly false; any null or true
					// flag raises the error.
					if (siteConditionPK != null) {
						if (siteConditionPK == 4) {
							if (isEarlyInstar == null || isEarlyInstar ||
									isLaterInstar == null || isLaterInstar ||
									isPupae == null || isPupae) {
								ves.add(new ValidationError(context.getResources().getString(R.string.err_instar_negative),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										LocationCEMM.class,
										null));
							}
						}
					}

					// Condition 2 fails when any stage flag is explicitly true; null flags pass.
					if (siteConditionPK != null) {
						if (siteConditionPK == 2) {
							if ((isEarlyInstar != null && isEarlyInstar) ||
									(isLaterInstar != null && isLaterInstar) ||
									(isPupae != null && isPupae)) {
								ves.add(new ValidationError(context.getResources().getString(R.string.err_instar_dry),
										serviceOrderTicketPK,
										serviceOrderTicketLocationPK,
										LocationCEMM.class,
										null));
							}
						}
					}
				}
				// Temperature, precipitation and wind apply to every type 4 location, including
				// those whose item number skipped the condition rules.
				if (temperature == null) {
						ves.add(new ValidationError(
								context.getResources().getString(R.string.err_temperature_required),
								serviceOrderTicketPK,
								serviceOrderTicketLocationPK,
								LocationCEMM.class,
								context.findViewById(R.id.temperature)));
				}
				if (precipitationPK == null) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_precipitation_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationCEMM.class,
							context.findViewById(R.id.precipitation)));
				}
				if (windPK == null) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_wind_required),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationCEMM.class,
							context.findViewById(R.id.wind_velocity)));
				}
				// The bound is inclusive: 32767 passes and 32768 fails. Dips use the same bound
				// below.
				if (larvae != null && larvae > 32767) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_larvae_invalid),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationCEMM.class,
							context.findViewById(R.id.larvae)));
				}
				if (dips != null && dips > 32767) {
					ves.add(new ValidationError(
							context.getResources().getString(R.string.err_dips_invalid),
							serviceOrderTicketPK,
							serviceOrderTicketLocationPK,
							LocationCEMM.class,
							context.findViewById(R.id.dips)));
				}
				break;
				// Types 5 and 18 need equipment and bound every water reading that is present: pH
				// 0 to 14, ammonia 0 to 3, phosphate 0 to 50, nitrogen dioxide 0 to 2, nitrate 0
				// to 2 and total hardness 0 to 255, all inclusive. Each range violation adds its
				// own error pointing at its own view.
				case 5:
				case 18:
                    if (equipmentPK == null) {
                        ves.add(new ValidationError(
                                context.getResources().getString(R.string.err_equipment_required),
                                serviceOrderTicketPK,
                                serviceOrderTicketLocationPK,
                                LocationAWTI.class,
                                context.findViewById(R.id.equipment)));
                    }

                    // Same pH range as AVCI, but the error targets LocationAWTI.
                    if (waterpH != null){
                        if (waterpH < 0 || waterpH > 14) {
                            ves.add(new ValidationError(
                                    context.getResources().getString(R.string.err_water_ph),
                                    serviceOrderTicketPK,
                                    serviceOrderTicketLocationPK,
                                    LocationAWTI.class,
                                    context.findViewById(R.id.water_ph)));
                        }
                    }

                    // Example: ammonia 3.0 passes and 3.01 fails.
                    if (ammonia != null){
                        if (ammonia < 0 || ammonia > 3) {
                            ves.add(new ValidationError(
                                    context.getResources().getString(R.string.err_ammonia),
                                    serviceOrderTicketPK,
                                    serviceOrderTicketLocationPK,
                                    LocationAWTI.class,
                                    context.findViewById(R.id.ammonia)));
                        }
                    }

                    // Example: phosphate 50 passes and 50.5 fails.
                    if (phosphate != null){
                        if (phosphate < 0 || phosphate > 50) {
                            ves.add(new ValidationError(
                                    context.getResources().getString(R.string.err_phosphate),
                                    serviceOrderTicketPK,
                                    serviceOrderTicketLocationPK,
                                    LocationAWTI.class,
                                    context.findViewById(R.id.phosphate)));
                        }
                    }

                    // Nitrogen dioxide and nitrate below share the same 0 to 2 range.
                    if (nitrogenDioxide != null){
                        if (nitrogenDioxide < 0 || nitrogenDioxide > 2) {
                            ves.add(new ValidationError(
                                    context.getResources().getString(R.string.err_nitrogen_dioxide),
                                    serviceOrderTicketPK,
                                    serviceOrderTicketLocationPK,
                                    LocationAWTI.class,
                                    context.findViewById(R.id.nitrogen_dioxide)));
                        }
                    }

                    if (nitrate != null){
                        if (nitrate < 0 || nitrate > 2) {
                            ves.add(new ValidationError(
                                    context.getResources().getString(R.string.err_nitrate),
                                    serviceOrderTicketPK,
                                    serviceOrderTicketLocationPK,
                                    LocationAWTI.class,
                                    context.findViewById(R.id.nitrate)));
                        }
                    }

                    // Example: total hardness 255 passes and 256 fails.
                    if (totalHardness != null){
                        if (totalHardness < 0 || totalHardness > 255) {
                            ves.add(new ValidationError(
                                    context.getResources().getString(R.string.err_total_hardness),
                                    serviceOrderTicketPK,
                                    serviceOrderTicketLocationPK,
                                    LocationAWTI.class,
                                    context.findViewById(R.id.total_hardness)));
                        }
                    }
                    break;
                // Types 13 and 22 repeat the type 4 condition rules without the item-number
                // exclusion and without the temperature, precipitation and wind checks. The braces
                // give this case its own scope for the local isNoProduct.
                case 13:
                case 22: {
                    if (siteConditionPK == null) {
                        ves.add(new ValidationError(
                                context.getResources().getString(R.string.err_site_condition_required),
                                serviceOrderTicketPK,
                                serviceOrderTicketLocationPK,
                                LocationCEMM.class,
                                context.findViewById(R.id.site_condition)));
                    }

                    // Looser than type 4: larvae and dips are only required to be present, and
                    // zero dips skips the ratio test instead of failing. Example: condition 3,
                    // larvae 5 and dips 0 pass, while larvae 4 and dips 2 give 4/2 = 2 and fail.
                    if (isBreedingOverride != null) {
                        if (isBreedingOverride) {
                            if ((siteConditionPK != null && siteConditionPK != 3) || (larvae == null || dips == null) ||
                                    (((dips != 0) && (larvae / dips >= 1)))) {
                                ves.add(new ValidationError(
                                        context.getResources().getString(R.string.err_override_required),
                                        serviceOrderTicketPK,
                                        serviceOrderTicketLocationPK,
                                        LocationCEMM.class,
                                        null));
                            }
                        }
                    }

                    // If site is dry, larvae and dips must be 0, no product used and no follow up
                    if (siteConditionPK != null) {
                        // total > 0 means any summed product quantity above zero counts as product
                        // use on a dry site.
                        if (siteConditionPK == 2) {
                            if (larvae == null || dips == null ||
                                    larvae != 0 || dips != 0 || // Larvae and dips must be 0
                                    total > 0 ||
                                    followUpPK != null) {
                                ves.add(new ValidationError(
                                        context.getResources().getString(R.string.err_dry_required),
                                        serviceOrderTicketPK,
                                        serviceOrderTicketLocationPK,
                                        LocationCEMM.class,
                                        null));
                            }
                        }
                    }

                    // first product is the no-service product
                    boolean isNoProduct = false;
                    // As in type 4, this reads the product list already loaded by the total loop,
                    // and only its first entry decides.
                    if (sotlProducts != null) {
                        if (sotlProducts.size() > 0) {
                            if ("00000".equals(sotlProducts.get(0).getItemNumber())) {
                                isNoProduct = true;
                            }
                        }
                    }
                    if (siteConditionPK != null) {
                        if (siteConditionPK == 3) {
                            // Unlike type 4, counts of zero pass: only missing larvae or dips fail
                            // outright, and the && chain fails when nothing answers the positive
                            // result. Example: larvae 0, dips 0 and a breeding override of true
                            // give no error.
                            if (larvae == null || dips == null ||

                                    (isBreedingOverride == null || (isBreedingOverride != null && !isBreedingOverride)) &&
                                            (isPupaeOverride == null || (isPupaeOverride != null && !isPupaeOverride)) &&

                                            total <= 0 &&
                                            (!isNoProduct) &&
                                            followUpPK == null) {
                                ves.add(new ValidationError(context.getResources().getString(R.string.err_positive_required),
                                        serviceOrderTicketPK,
                                        serviceOrderTicketLocationPK,
                                        LocationCEMM.class,
                                        null));
                            }
                        }
                    }

                    if (siteConditionPK != null) {
                        if (siteConditionPK == 4) {
                            // Same negative rule as type 4: a missing count fails just as a wrong
                            // one does.
                            if (larvae == null ||
                                    dips == null ||
                                    larvae != 0 || // Larvae must be 0
                                    dips < 1 ||    // Dips must be >= 1
                                    total > 0 ||
                                    followUpPK != null) {
                                ves.add(new ValidationError(context.getResources().getString(R.string.err_negative_required),
                                        serviceOrderTicketPK,
                                        serviceOrderTicketLocationPK,
                                        LocationCEMM.class,
                                        null));
                            }
                        }
                    }

                    // Immature (pupae) override
                    if (isPupaeOverride != null) {
                        // Same pupae-override rule as type 4; comparing the unboxed flags with
                        // true behaves the same as testing them directly.
                        if (isPupaeOverride == true) {
                            if ((siteConditionPK == null || siteConditionPK != 3) ||
                                    (dips == null || dips <= 0) ||
                                    (isEarlyInstar == null || isEarlyInstar == true) ||
                                    (isLaterInstar == null || isLaterInstar == true) ||
                                    (isPupae == null || isPupae == true)) {
                                ves.add(new ValidationError(context.getResources().getString(R.string.err_pupae_override_required),
                                        serviceOrderTicketPK,
                                        serviceOrderTicketLocationPK,
                                        LocationCEMM.class,
                                        null));
                            }
                        }
                    }

                    // Same rule as type 4: an error only when all three stage flags are explicitly
                    // false.
                    if (siteConditionPK != null) {
                        if (siteConditionPK == 3) {
                            if (((isEarlyInstar != null) && (isEarlyInstar == false)) &&
                                    ((isLaterInstar != null) && (isLaterInstar == false)) &&
                                    ((isPupae != null) && (isPupae == false))) {
                                ves.add(new ValidationError(context.getResources().getString(R.string.err_instar_positive),
                                        serviceOrderTicketPK,
                                        serviceOrderTicketLocationPK,
                                        LocationCEMM.class,
                                        null));
                            }
                        }
                    }

                    // All three flags must be explicitly false on condition 4; null counts as a
                    // failure.
                    if (siteConditionPK != null) {
                        if (siteConditionPK == 4) {
                            if (isEarlyInstar == null || isEarlyInstar == true ||
                                    isLaterInstar == null || isLaterInstar == true ||
                                    isPupae == null || isPupae == true) {
                                ves.add(new ValidationError(context.getResources().getString(R.string.err_instar_negative),
                                        serviceOrderTicketPK,
                                        serviceOrderTicketLocationPK,
                                        LocationCEMM.class,
                                        null));
                            }
                        }
                    }

                    // Any stage flag explicitly true on a dry site fails; nulls pass.
                    if (siteConditionPK != null) {
                        if (siteConditionPK == 2) {
                            if ((isEarlyInstar != null && isEarlyInstar == true) ||
                                    (isLaterInstar != null && isLaterInstar == true) ||
                                    (isPupae != null && isPupae == true)) {
                                ves.add(new ValidationError(context.getResources().getString(R.string.err_instar_dry),
                                        serviceOrderTicketPK,
                                        serviceOrderTicketLocationPK,
                                        LocationCEMM.class,
                                        null));
                            }
                        }
                    }

                    // Same inclusive 32767 bound as type 4, for larvae and then for dips.
                    if (larvae != null) {
                        if (larvae > 32767) {
                            ves.add(new ValidationError(
                                    context.getResources().getString(R.string.err_larvae_invalid),
                                    serviceOrderTicketPK,
                                    serviceOrderTicketLocationPK,
                                    LocationCEMM.class,
                                    context.findViewById(R.id.larvae)));
                        }
                    }

                    if (dips != null) {
                        if (dips > 32767) {
                            ves.add(new ValidationError(
                                    context.getResources().getString(R.string.err_dips_invalid),
                                    serviceOrderTicketPK,
                                    serviceOrderTicketLocationPK,
                                    LocationCEMM.class,
                                    context.findViewById(R.id.dips)));
                        }
                    }
                break;
                }

			}
		}

		// Holds errors in the order the checks ran, so the first entry reflects the earliest rule
		// that failed.
		return ves;
	}

	/**
	 * Loads the parent ticket by serviceOrderTicketPK on the first call and caches it. With a null
	 * key it returns null and tries again on the next call. Once a ticket is loaded it keeps being
	 * returned, even after setServiceOrderTicketPK changes the key.
	 */
	public SOTicket getSOTicket() {
		if(soTicket == null && serviceOrderTicketPK != null)
			soTicket = SOTicket.findByPK(serviceOrderTicketPK);
		return soTicket;
	}


	/**
	 * Every lookup getter below follows the same pattern: query only when the cache is null and
	 * the key is set, then keep the result. A lookup that returns null is retried on the next
	 * call.
	 */
	public ActionThreshold getActionThreshold() {
		if(actionThreshold == null && permitUseCategoryActionThresholdPK != null)
			actionThreshold = ActionThreshold.findByPK(permitUseCategoryActionThresholdPK);
		return actionThreshold;
	}

	/**
	 * Once loaded, the equipment object is reused even if setEquipmentPK later changes the key,
	 * since nothing here clears the cache.
	 */
	public Equipment getEquipment() {
		if(equipment == null && equipmentPK != null)
			equipment = Equipment.findByPK(equipmentPK);
		return equipment;
	}

	/**
	 * Same caching as the other lookups; setSiteConditionPK does not reset this object.
	 */
	public SiteCondition getSiteCondition() {
		if(siteCondition == null && siteConditionPK != null)
			siteCondition = SiteCondition.findByPK(siteConditionPK);
		return siteCondition;
	}

	/**
	 * Loaded from followUpPK, the same key validate treats as a response for positive sites.
	 */
	public FollowUp getFollowUp() {
		if(followUp == null && followUpPK != null)
			followUp = FollowUp.findByPK(followUpPK);
		return followUp;
	}

	/**
	 * Follow-up priority has its own key and is not tied to followUpPK here.
	 */
	public FollowUpPriority getFollowUpPriority() {
		if(followUpPriority == null && followUpPriorityPK != null)
			followUpPriority = FollowUpPriority.findByPK(followUpPriorityPK);
		return followUpPriority;
	}

	/**
	 * Keyed by the value stored under the bare Precipitation column.
	 */
	public Precipitation getPrecipitation() {
		if(precipitation == null && precipitationPK != null)
			precipitation = Precipitation.findByPK(precipitationPK);
		return precipitation;
	}

	/**
	 * Keyed by the value stored under the bare Percent column.
	 */
	public PrecipitationPercentage getPrecipitationPercentage() {
		if(percent == null && percentPK != null)
			percent = PrecipitationPercentage.findByPK(percentPK);
		return percent;
	}

	/**
	 * Keyed by windPK, stored under the bare Wind column; exactWindVelocity is separate.
	 */
	public WindVelocity getWind() {
		if(wind == null && windPK != null)
			wind = WindVelocity.findByPK(windPK);
		return wind;
	}

	/**
	 * Wind direction uses its own PK-suffixed column, unlike the three weather keys above.
	 */
	public WindDirection getWindDirection() {
		if(windDirection == null && windDirectionPK != null)
			windDirection = WindDirection.findByPK(windDirectionPK);
		return windDirection;
	}

	/**
	 * Loads the problem whose key also steers validate into its first branch.
	 */
	public Problem getProblem() {
		if(problem == null && problemPK != null)
			problem = Problem.findByPK(problemPK);
		return problem;
	}
	/**
	 * Same Problem type as getProblem, but keyed by the CEMM inspection key.
	 */
	public Problem getCEMMInspectionProblem() {
		if(cemmInspectionProblem == null && cemmInspectionProblemPK != null)
			cemmInspectionProblem = Problem.findByPK(cemmInspectionProblemPK);
		return cemmInspectionProblem;
	}
	// SOTLImage
	public ArrayList<SOTLImage> getSOTLImages() {
		// Queries images by this location's key, passing null for the other two search arguments.
		// validate nulls the field before calling this so that the images are read fresh.
		if(sotlImages == null && serviceOrderTicketLocationPK != null)
			sotlImages = SOTLImage.findBySearch(serviceOrderTicketLocationPK, null, null);
		return sotlImages;
	}

	/**
	 * A list set here is what toJSONObject serializes, and no query replaces it unless the field
	 * is nulled again.
	 */
	public void setSOTLImages(ArrayList<SOTLImage> sotlImages) {
		this.sotlImages = sotlImages;
	}

	// SOTLProduct
	public ArrayList<SOTLProduct> getSOTLProducts() {
		// validate and toJSONObject both read products through this getter, so both see the same
		// cached list.
		if(sotlProducts == null && serviceOrderTicketLocationPK != null)
			sotlProducts = SOTLProduct.findBySearch(serviceOrderTicketLocationPK);
		return sotlProducts;
	}

	/**
	 * Setting a list here changes what validate totals and checks, including which entry counts as
	 * the first product.
	 */
	public void setSOTLProducts(ArrayList<SOTLProduct> sotlProducts) {
		this.sotlProducts = sotlProducts;
	}

	// SOTLOrganic
	public ArrayList<SOTLOrganic> getSOTLOrganics() {
		// Organics load by this location's key; validate reads them for work types 5, 15 and 18.
		if(sotlOrganics == null && serviceOrderTicketLocationPK != null)
			sotlOrganics = SOTLOrganic.findBySearch(serviceOrderTicketLocationPK);
		return sotlOrganics;
	}

	public void setSOTLOrganics(ArrayList<SOTLOrganic> sotlOrganics) {
		this.sotlOrganics = sotlOrganics;
	}

	// SOTLTreatment
	public ArrayList<SOTLTreatment> getSOTLTreatments() {
		// Treatments load by this location's key and are shared with getSOTLTreatmentConserveNo
		// through the same field.
		if(sotlTreatments == null && serviceOrderTicketLocationPK != null)
			sotlTreatments = SOTLTreatment.findBySearch(serviceOrderTicketLocationPK);
		return sotlTreatments;
	}
	// counts changes of report number across the treatments
	public int getSOTLTreatmentConserveNo() {
		// Shares the lazy load of getSOTLTreatments and returns 0 when the key is null and no list
		// was set. It counts how often the report number differs from the previous one, not how
		// many distinct numbers exist.
		int          ReportNoCount  = 0;
		SOTLTreatment Treatment = null;
		int          prevReportNo = 0;

		if(sotlTreatments == null && serviceOrderTicketLocationPK != null)
			sotlTreatments = SOTLTreatment.findBySearch(serviceOrderTicketLocationPK);
		if (sotlTreatments != null) {
			for (Iterator<SOTLTreatment> i = sotlTreatments.iterator(); i.hasNext();) {
				Treatment = i.next();
				// prevReportNo starts at 0, so a leading report number 0 is not counted. Example:
				// report numbers 0, 1, 1, 2, 1 count at the first 1, at 2 and at the last 1,
				// giving 3.
				if (prevReportNo != Treatment.getReportNo().intValue()) {
					ReportNoCount++;
					prevReportNo = Treatment.getReportNo();
				}
			}
		}
		return ReportNoCount;
	}
	/**
	 * Replaces the list that both the treatment getter and the report-number count read.
	 */
	public void setSOTLTreatments(ArrayList<SOTLTreatment> sotlTreatments) {
		this.sotlTreatments = sotlTreatments;
	}

	// SOTLAerationPart
	public ArrayList<SOTLAerationPart> getSOTLAerationParts() {
		// Aeration parts load by this location's key and are written to JSON by toJSONObject.
		if(sotlAerationParts == null && serviceOrderTicketLocationPK != null)
			sotlAerationParts = SOTLAerationPart.findBySearch(serviceOrderTicketLocationPK);
		return sotlAerationParts;
	}

	public void setSOTLAerationParts(ArrayList<SOTLAerationPart> sotlAerationParts) {
		this.sotlAerationParts = sotlAerationParts;
	}

	// SOTLTraps
	public ArrayList<SOTLTrap> getSOTLTraps() {
		// Traps load by this location's key; validate checks their dates for work type 20.
		if(sotlTraps == null && serviceOrderTicketLocationPK != null)
			sotlTraps = SOTLTrap.findBySearch(serviceOrderTicketLocationPK);
		return sotlTraps;
	}

	/**
	 * A list set here is the one validate checks for stale trap dates.
	 */
	public void setSOTLTraps(ArrayList<SOTLTrap> sotlTraps) {
		this.sotlTraps = sotlTraps;
	}


	/**
	 * Builds the label for the location from the kit's work type: the section number for type 1,
	 * map and site for type 4, the site number for the site types, site or address for 12 and 13,
	 * and the full address for 19 and 20. Work type 22 returns reportedSiteType as stored, and
	 * other types return the first address line.
	 */
	public String getLocationDescription() {
		String v;
		// The ticket and its kit are reached through getSOTicket, which may query the database on
		// first use.
		switch(getSOTicket().getServiceKit().getWorkTypePK()) {
			case 1:
				v = Utils.toDisplay(sectionNumber);
				break;
			case 4:
				if (mapNumber != null) {
					// Example: with a map number, the result is the displayed map number, a colon
					// and the displayed site number; without one, only the site number.
					v = Utils.toDisplay(mapNumber) + ":" + Utils.toDisplay(siteNumber);
				} else {
					v = Utils.toDisplay(siteNumber);
				}
				break;
			case 5:
			case 8:
			case 15:
			case 16:
			case 17:
			case 18:
				v = Utils.toDisplay(siteNumber);
				break;
			case 12:
			case 13:
				// use siteNumber if it exists, else use address
				if (siteNumber == null) {
					v = Utils.toDisplay(address1);
				} else {
					v = Utils.toDisplay(siteNumber);
				}
				break;
			case 19:
			case 20:
		    	// Joins address, city, a comma, state and zip with single spaces, each passed
		    	// through Utils.toDisplay.
		    	v = Utils.toDisplay(address1) + " " + Utils.toDisplay(city) + ", " + Utils.toDisplay(statePK) + " " + Utils.toDisplay(zip);
				break;
            case 22:
                // Returned without Utils.toDisplay, so the result is null when no reported site
                // type was stored.
                v = reportedSiteType;
                break;
			default :
				v = Utils.toDisplay(address1);

		}
		return v;
	}

	/**
	 * Returns a short word for the kind of location that getLocationDescription labels, using the
	 * same work-type split, with the site type in parentheses for site-based types.
	 */
	public String getLocationTypeDescription() {
		String v;
		switch(getSOTicket().getServiceKit().getWorkTypePK()) {
			case 1:
				v = "section";
				break;
			case 4:
			case 5:
			case 8:
			case 15:
			case 16:
			case 17:
			case 18:
				// Site-based work types show the site type text in parentheses after the word
				// site.
				v = "site (" + Utils.toDisplay(siteType) + ")";
				break;
			case 12:
			case 13:
				if (siteNumber == null) {
					v = "address";
				} else {
					v = "site (" + Utils.toDisplay(siteType) + ")";
				}
				break;
            case 22:
                // Shows the coordinates through Utils.toDisplay with the second argument 6 for
                // both latitude and longitude.
                v = "site (" + Utils.toDisplay(latitude, 6) + " " + Utils.toDisplay(longitude, 6) + ")";
                break;
			default :
				v = "address";

		}
		return v;
	}

	/**
	 * Picks the size to show: siteSize for section and site-based work types, and the ticket's
	 * allocated quantity for address-based ones. Type 13 without a site number shows zero. Type 17
	 * is not listed here, so it uses the default allocated quantity although
	 * getLocationDescription treats it as a site.
	 */
	public String getLocationSizeDescription() {
		String v = null;
		switch(getSOTicket().getServiceKit().getWorkTypePK()) {
			case 1:
				v = Utils.toDisplay(siteSize, 2);
				break;
			case 4:
			case 5:
			case 8:
			case 15:
			case 16:
			case 18:
				v = Utils.toDisplay(siteSize, 2);
				break;
			case 12:
				 // getSOTicket() runs first inside the condition, so the soTicket field read right
				 // after it is already loaded. Without a site number the result is the allocated
				 // quantity, or null when there is none; with one it is siteSize.
				 v = (siteNumber == null)? ((getSOTicket() == null || soTicket.getAllocatedQuantity() == null)? null : Utils.toDisplay(soTicket.getAllocatedQuantity(), 2)): Utils.toDisplay(siteSize, 2);
				 break;
			case 13:
				 // Without a site number the size is shown as 0.0 rather than the allocated
				 // quantity used for type 12.
				 v = (siteNumber == null)? Utils.toDisplay(Double.valueOf(0.0), 2): Utils.toDisplay(siteSize, 2);
				 break;
			default :
				// Same allocated-quantity rule as type 12 without a site number, returning null
				// when the ticket has no quantity.
				v = (getSOTicket() == null || soTicket.getAllocatedQuantity() == null)? null : Utils.toDisplay(soTicket.getAllocatedQuantity(), 2);

		}
		return v;
	}

	/**
	 * Site-based work types show the location's own size unit; all others show the kit's unit of
	 * measure, matching the sizes chosen by getLocationSizeDescription.
	 */
	public String getLocationUoMDescription() {
		String v = null;
		switch(getSOTicket().getServiceKit().getWorkTypePK()) {
			case 4:
			case 5:
			case 8:
			case 15:
			case 16:
			case 18:
  		        v = Utils.toDisplay(siteSizeUOM);
				break;
			default :
				// getSOTicket() is called before the soTicket field is read, so the field is
				// loaded whenever the null test passes.
				v = (getSOTicket() == null || soTicket.getServiceKit() == null)? null : soTicket.getServiceKit().getUnitOfMeasure();

		}
		return v;
	}

	/***********************************************************************/
	/* ACCESSORS                                                           */
	/***********************************************************************/
	public Integer getServiceOrderTicketLocationPK() {
		return serviceOrderTicketLocationPK;
	}
	/**
	 * Changing the key changes which rows the child getters load next, but lists already loaded
	 * stay cached until their setters replace them.
	 */
	public void setServiceOrderTicketLocationPK(Integer serviceOrderTicketLocationPK) {
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}
	public Integer getServiceOrderTicketPK() {
		return serviceOrderTicketPK;
	}
	/**
	 * The cached parent ticket is not reset here, so getSOTicket keeps returning any ticket it
	 * loaded before.
	 */
	public void setServiceOrderTicketPK(Integer serviceOrderTicketPK) {
		this.serviceOrderTicketPK = serviceOrderTicketPK;
	}
	public Integer getTruckCustomerItemMapSectionPK() {
		return truckCustomerItemMapSectionPK;
	}
	public void setTruckCustomerItemMapSectionPK(Integer truckCustomerItemMapSectionPK) {
		this.truckCustomerItemMapSectionPK = truckCustomerItemMapSectionPK;
	}
	public Integer getSiteMasterPK() {
		return siteMasterPK;
	}
	public void setSiteMasterPK(Integer siteMasterPK) {
		this.siteMasterPK = siteMasterPK;
	}
	public Integer getCatchBasinPK() {
		return catchBasinPK;
	}
	public void setCatchBasinPK(Integer catchBasinPK) {
		this.catchBasinPK = catchBasinPK;
	}
	public Integer getCustomerAddressPK() {
		return customerAddressPK;
	}
	public void setCustomerAddressPK(Integer customerAddressPK) {
		this.customerAddressPK = customerAddressPK;
	}
	public String getTruckNumber() {
		return truckNumber;
	}
	public void setTruckNumber(String truckNumber) {
		this.truckNumber = truckNumber;
	}
	public Double getTotalChemicalLoaded() {
		return totalChemicalLoaded;
	}
	public void setTotalChemicalLoaded(Double totalChemicalLoaded) {
		this.totalChemicalLoaded = totalChemicalLoaded;
	}
	public String getSprayEquipmentType() {
		return sprayEquipmentType;
	}
	public void setSprayEquipmentType(String sprayEquipmentType) {
		this.sprayEquipmentType = sprayEquipmentType;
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
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getStatePK() {
		return statePK;
	}
	public void setStatePK(String statePK) {
		this.statePK = statePK;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public Integer getCustomerCallLogLocationPK() {
		return customerCallLogLocationPK;
	}
	public void setCustomerCallLogLocationPK(Integer customerCallLogLocationPK) {
		this.customerCallLogLocationPK = customerCallLogLocationPK;
	}
	public Integer getAppliedMethodPK() {
		return appliedMethodPK;
	}
	public void setAppliedMethodPK(Integer appliedMethodPK) {
		this.appliedMethodPK = appliedMethodPK;
	}
	public Integer getNumberOfSites() {
		return numberOfSites;
	}
	public void setNumberOfSites(Integer numberOfSites) {
		this.numberOfSites = numberOfSites;
	}
	public Integer getNumberOfTraps() {
		return numberOfTraps;
	}
	public void setNumberOfTraps(Integer numberOfTraps) {
		this.numberOfTraps = numberOfTraps;
	}
	public String getSectionNumber() {
		return sectionNumber;
	}
	public void setSectionNumber(String sectionNumber) {
		this.sectionNumber = sectionNumber;
	}
	public String getSectionSuffix() {
		return sectionSuffix;
	}
	public void setSectionSuffix(String sectionSuffix) {
		this.sectionSuffix = sectionSuffix;
	}
	public Integer getMapNumber() {
		return mapNumber;
	}
	public void setMapNumber(Integer mapNumber) {
		this.mapNumber = mapNumber;
	}
	public Integer getNumberHouses() {
		return numberHouses;
	}
	public void setNumberHouses(Integer numberHouses) {
		this.numberHouses = numberHouses;
	}

	public Integer getNumberOfCatchbasinTreatments() {
		return numberOfCatchbasinTreatments;
	}
	public void setNumberOfCatchbasinTreatments(Integer numberOfCatchbasinTreatments) {
		this.numberOfCatchbasinTreatments = numberOfCatchbasinTreatments;
	}

	public Integer getOntheJobMinutes() {
		return ontheJobMinutes;
	}
	public void setOntheJobMinutes(Integer ontheJobMinutes) {
		this.ontheJobMinutes = ontheJobMinutes;
	}
	public Integer getOnJobTime() {
		return onJobTime;
	}

	public void setOnJobTime(Integer onJobTime) {
		this.onJobTime = onJobTime;
	}
	public Date getStartTimeStamp() {
		return startTimeStamp;
	}
	public void setStartTimeStamp(Date startTimeStamp) {
		this.startTimeStamp = startTimeStamp;
	}
	public Date getEndTimeStamp() {
		return endTimeStamp;
	}
	public void setEndTimeStamp(Date endTimeStamp) {
		this.endTimeStamp = endTimeStamp;
	}
	public Double getStartMileage() {
		return startMileage;
	}
	public void setStartMileage(Double startMileage) {
		this.startMileage = startMileage;
	}
	public Double getEndMileage() {
		return endMileage;
	}
	public void setEndMileage(Double endMileage) {
		this.endMileage = endMileage;
	}
	public Double getSmartFlow() {
		return smartFlow;
	}
	public void setSmartFlow(Double smartFlow) {
		this.smartFlow = smartFlow;
	}
	/**
	 * Getter and setter spell the prefix as CEMM while the field is cemmInspectionProblemPK; the
	 * copy constructor uses these names.
	 */
	public Integer getCEMMInspectionProblemPK() {
		return cemmInspectionProblemPK;
	}
	public void setCEMMInspectionProblemPK(Integer cemmInspectionProblemPK) {
		this.cemmInspectionProblemPK = cemmInspectionProblemPK;
	}
	public Double getSiteSize() {
		return siteSize;
	}
	public void setSiteSize(Double siteSize) {
		this.siteSize = siteSize;
	}
	public String getSiteSizeUOM() {
		return siteSizeUOM;
	}
	public void setSiteSizeUOM(String siteSizeUOM) {
		this.siteSizeUOM = siteSizeUOM;
	}
	public String getSiteNumber() {
		return siteNumber;
	}
	public void setSiteNumber(String siteNumber) {
		this.siteNumber = siteNumber;
	}
	public Boolean getIsIrrigationSite() {
		return isIrrigationSite;
	}
	public void setIsIrrigationSite(Boolean isIrrigationSite) {
		this.isIrrigationSite = isIrrigationSite;
	}
	public Date getTreatmentSiteTime() {
		return treatmentSiteTime;
	}
	public void setTreatmentSiteTime(Date treatmentSiteTime) {
		this.treatmentSiteTime = treatmentSiteTime;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public Date getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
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
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Integer getEquipmentPK() {
		return equipmentPK;
	}
	public void setEquipmentPK(Integer equipmentPK) {
		this.equipmentPK = equipmentPK;
	}
	public Integer getSiteConditionPK() {
		return siteConditionPK;
	}
	/**
	 * Drives the condition-specific rules in validate; the cached SiteCondition object is not
	 * reset by this setter.
	 */
	public void setSiteConditionPK(Integer siteConditionPK) {
		this.siteConditionPK = siteConditionPK;
	}
	public Boolean getIsBreeding() {
		return isBreeding;
	}
	public void setIsBreeding(Boolean isBreeding) {
		this.isBreeding = isBreeding;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLocationDirections() {
		return locationDirections;
	}
	public void setLocationDirections(String locationDirections) {
		this.locationDirections = locationDirections;
	}
	public Integer getLarvae() {
		return larvae;
	}
	/**
	 * validate caps larvae at 32767 and, for conditions 2 and 4, requires exactly 0.
	 */
	public void setLarvae(Integer larvae) {
		this.larvae = larvae;
	}
	public Double getProductDosage() {
		return productDosage;
	}
	public void setProductDosage(Double productDosage) {
		this.productDosage = productDosage;
	}
	public Double getUsedQuantity() {
		return usedQuantity;
	}
	public void setUsedQuantity(Double usedQuantity) {
		this.usedQuantity = usedQuantity;
	}
	public Integer getDips() {
		return dips;
	}
	/**
	 * validate caps dips at 32767; condition 2 needs exactly 0 and condition 4 at least 1.
	 */
	public void setDips(Integer dips) {
		this.dips = dips;
	}
	public Integer getFollowUpPK() {
		return followUpPK;
	}
	public void setFollowUpPK(Integer followUpPK) {
		this.followUpPK = followUpPK;
	}
	public Integer getFollowUpPriorityPK() {
		return followUpPriorityPK;
	}
	public void setFollowUpPriorityPK(Integer followUpPriorityPK) {
		this.followUpPriorityPK = followUpPriorityPK;
	}
	public Integer getProblemPK() {
		return problemPK;
	}
	public void setProblemPK(Integer problemPK) {
		this.problemPK = problemPK;
	}
	public Double getTreatedAcreage() {
		return treatedAcreage;
	}
	public void setTreatedAcreage(Double treatedAcreage) {
		this.treatedAcreage = treatedAcreage;
	}
	public String getSiteInstruction() {
		return siteInstruction;
	}
	public void setSiteInstruction(String siteInstruction) {
		this.siteInstruction = siteInstruction;
	}
	public String getSiteType() {
		return siteType;
	}
	public void setSiteType(String siteType) {
		this.siteType = siteType;
	}
	public Boolean getReassigned() {
		return reassigned;
	}
	public void setReassigned(Boolean reassigned) {
		this.reassigned = reassigned;
	}
	public Integer getWaterTemperature() {
		return waterTemperature;
	}
	public void setWaterTemperature(Integer waterTemperature) {
		this.waterTemperature = waterTemperature;
	}
	public Double getWaterpH() {
		return waterpH;
	}
	/**
	 * validate accepts 0 to 14 inclusive for work types 5, 15 and 18.
	 */
	public void setWaterpH(Double waterpH) {
		this.waterpH = waterpH;
	}
	public Integer getWaterAlkalinity() {
		return waterAlkalinity;
	}
	public void setWaterAlkalinity(Integer waterAlkalinity) {
		this.waterAlkalinity = waterAlkalinity;
	}
	public Integer getSecchiReading() {
		return secchiReading;
	}
	public void setSecchiReading(Integer SecchiReading) {
		this.secchiReading = SecchiReading;
	}
	public Double getDissolvedOxygen() {
		return dissolvedOxygen;
	}
	public void setDissolvedOxygen(Double DissolvedOxygen) {
		this.dissolvedOxygen = DissolvedOxygen;
	}
	public String getWorkingStatus() {
		return workingStatus;
	}
	/**
	 * Any string is accepted, including values other than the three constants.
	 */
	public void setWorkingStatus(String workingStatus) {
		this.workingStatus = workingStatus;
	}
	public Double getUnitsPerformed() {
		return unitsPerformed;
	}
	public void setUnitsPerformed(Double unitsPerformed) {
		this.unitsPerformed = unitsPerformed;
	}
	public String getUnitsPerformedUOM() {
		return unitsPerformedUOM;
	}
	public void setUnitsPerformedUOM(String unitsPerformedUOM) {
		this.unitsPerformedUOM = unitsPerformedUOM;
	}
	public Integer getPermitPK() {
		return permitPK;
	}
	public void setPermitPK(Integer permitPK) {
		this.permitPK = permitPK;
	}
	public Integer getPermitUseCategoryPK() {
		return permitUseCategoryPK;
	}
	public void setPermitUseCategoryPK(Integer permitUseCategoryPK) {
		this.permitUseCategoryPK = permitUseCategoryPK;
	}
	public Integer getPermitUseCategoryActionThresholdPK() {
		return permitUseCategoryActionThresholdPK;
	}
	/**
	 * Needed when the kit flags a technician-specified threshold; the cached ActionThreshold
	 * object is not reset here.
	 */
	public void setPermitUseCategoryActionThresholdPK(Integer permitUseCategoryActionThresholdPK) {
		this.permitUseCategoryActionThresholdPK = permitUseCategoryActionThresholdPK;
	}
	public String getPermitteeName() {
		return permitteeName;
	}
	public void setPermitteeName(String permitteeName) {
		this.permitteeName = permitteeName;
	}
	public String getPermitteeCode() {
		return permitteeCode;
	}
	public void setPermitteeCode(String permitteeCode) {
		this.permitteeCode = permitteeCode;
	}
	public String getPermitName() {
		return permitName;
	}
	public void setPermitName(String permitName) {
		this.permitName = permitName;
	}
	public String getPermitCode() {
		return permitCode;
	}
	public void setPermitCode(String permitCode) {
		this.permitCode = permitCode;
	}
	public Boolean getIsMonitoringConfirmed() {
		return isMonitoringConfirmed;
	}
	public void setIsMonitoringConfirmed(Boolean isMonitoringConfirmed) {
		this.isMonitoringConfirmed = isMonitoringConfirmed;
	}
	public Boolean getIsEndangerdSpeciesSite() {
		return isEndangerdSpeciesSite;
	}
	public void setIsEndangerdSpeciesSite(Boolean isEndangerdSpeciesSite) {
		this.isEndangerdSpeciesSite = isEndangerdSpeciesSite;
	}
	public Integer getTemperature() {
		return temperature;
	}
	public void setTemperature(Integer temperature) {
		this.temperature = temperature;
	}
	public Integer getPrecipitationPK() {
		return precipitationPK;
	}
	/**
	 * Written to JSON under Precipitation, and required by validate for work type 4.
	 */
	public void setPrecipitationPK(Integer precipitationPK) {
		this.precipitationPK = precipitationPK;
	}
	public Integer getPercentPK() {
		return percentPK;
	}
	public void setPercentPK(Integer percentPK) {
		this.percentPK = percentPK;
	}
	public Integer getWindPK() {
		return windPK;
	}
	public void setWindPK(Integer windPK) {
		this.windPK = windPK;
	}
	public Double getNorthEastLatitude() {
		return northEastLatitude;
	}
	public void setNorthEastLatitude(Double northEastLatitude) {
		this.northEastLatitude = northEastLatitude;
	}
	public Double getNorthEastLongitude() {
		return northEastLongitude;
	}
	public void setNorthEastLongitude(Double northEastLongitude) {
		this.northEastLongitude = northEastLongitude;
	}
	public Double getSouthWestLatitude() {
		return southWestLatitude;
	}
	public void setSouthWestLatitude(Double southWestLatitude) {
		this.southWestLatitude = southWestLatitude;
	}
	public Double getSouthWestLongitude() {
		return southWestLongitude;
	}
	public void setSouthWestLongitude(Double southWestLongitude) {
		this.southWestLongitude = southWestLongitude;
	}
	public String getMobileLink() {
		return mobileLink;
	}
	public void setMobileLink(String mobileLink) {
		this.mobileLink = mobileLink;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public Boolean getIllicitDischarge() {
		return illicitDischarge;
	}
	public void setIllicitDischarge(Boolean illicitDischarge) {
		this.illicitDischarge = illicitDischarge;
	}
	public Integer getExactWindVelocity() {
		return exactWindVelocity;
	}
	public void setExactWindVelocity(Integer exactWindVelocity) {
		this.exactWindVelocity = exactWindVelocity;
	}
	public Boolean getIsBreedingOverride() {
		return isBreedingOverride;
	}
	/**
	 * When true, validate checks the larvae and dips ratio and the site condition before accepting
	 * the override.
	 */
	public void setIsBreedingOverride(Boolean isBreedingOverride) {
		this.isBreedingOverride = isBreedingOverride;
	}

	/**
	 * Audit field copied by the copy constructor and serialized as ModifiedBy.
	 */
	public String getModifiedBy() {
		return modifiedBy;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public Integer getVoltagePhase() {
		return voltagePhase;
	}

	public void setVoltagePhase(Integer voltagePhase) {
		this.voltagePhase = voltagePhase;
	}

	public Boolean getIsLightKit() {
		return isLightKit;
	}

	public void setIsLightKit(Boolean isLightKit) {
		this.isLightKit = isLightKit;
	}

	public Integer getNumberBulbs() {
		return numberBulbs;
	}

	public Integer getSourceControlActions() {
		return sourceControlActions;
	}

	public void setSourceControlActions(Integer sourceControlActions) {
		this.sourceControlActions = sourceControlActions;
	}

	public Integer getAgencyPK() {
		return agencyPK;
	}

	public void setAgencyPK(Integer agencyPK) {
		this.agencyPK = agencyPK;
	}

	public String getAgencyName() {
		return agencyName;
	}

	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}

	public Integer getPermitteePK() {
		return permitteePK;
	}

	public void setPermitteePK(Integer permitteePK) {
		this.permitteePK = permitteePK;
	}

	public String getPermitUseCategoryDescription() {
		return permitUseCategoryDescription;
	}

	public void setPermitUseCategoryDescription(String permitUseCategoryDescription) {
		this.permitUseCategoryDescription = permitUseCategoryDescription;
	}

	public String getPermitUseCategoryActionThresholdDescription() {
		return permitUseCategoryActionThresholdDescription;
	}

	public void setPermitUseCategoryActionThresholdDescription(
			String permitUseCategoryActionThresholdDescription) {
		this.permitUseCategoryActionThresholdDescription = permitUseCategoryActionThresholdDescription;
	}
	public void setNumberBulbs(Integer numberBulbs) {
		this.numberBulbs = numberBulbs;
	}

	public Boolean getIsMainAddress() {
		return isMainAddress;
	}

	public void setIsMainAddress(Boolean isMainAddress) {
		this.isMainAddress = isMainAddress;
	}

	public Boolean getIsBreedingObserved() {
		return isBreedingObserved;
	}

	public void setIsBreedingObserved(Boolean isBreedingObserved) {
		this.isBreedingObserved = isBreedingObserved;
	}

	public Boolean getIsAdultMosquitoes() {
		return isAdultMosquitoes;
	}

	public void setIsAdultMosquitoes(Boolean isAdultMosquitoes) {
		this.isAdultMosquitoes = isAdultMosquitoes;
	}

	public Boolean getIsBreedingBromeliad() {
		return isBreedingBromeliad;
	}

	public void setIsBreedingBromeliad(Boolean isBreedingBromeliad) {
		this.isBreedingBromeliad = isBreedingBromeliad;
	}

	public Boolean getIsBreedingBucket() {
		return isBreedingBucket;
	}

	public void setIsBreedingBucket(Boolean isBreedingBucket) {
		this.isBreedingBucket = isBreedingBucket;
	}

	public Boolean getIsBreedingBirdBath() {
		return isBreedingBirdBath;
	}

	public void setIsBreedingBirdBath(Boolean isBreedingBirdBath) {
		this.isBreedingBirdBath = isBreedingBirdBath;
	}

	public Boolean getIsBreedingGarbageCan() {
		return isBreedingGarbageCan;
	}

	public void setIsBreedingGarbageCan(Boolean isBreedingGarbageCan) {
		this.isBreedingGarbageCan = isBreedingGarbageCan;
	}

	public Boolean getIsBreedingStormDrain() {
		return isBreedingStormDrain;
	}

	public void setIsBreedingStormDrain(Boolean isBreedingStormDrain) {
		this.isBreedingStormDrain = isBreedingStormDrain;
	}

	public Boolean getIsBreedingOther() {
		return isBreedingOther;
	}

	public void setIsBreedingOther(Boolean isBreedingOther) {
		this.isBreedingOther = isBreedingOther;
	}

	public Boolean getIsSprayedByHandheld() {
		return isSprayedByHandheld;
	}

	public void setIsSprayedByHandheld(Boolean isSprayedByHandheld) {
		this.isSprayedByHandheld = isSprayedByHandheld;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Integer getNumberBucketsBreeding() {
		return numberBucketsBreeding;
	}

	public void setNumberBucketsBreeding(Integer numberBucketsBreeding) {
		this.numberBucketsBreeding = numberBucketsBreeding;
	}

	public Integer getSection() {
		return section;
	}

	public void setSection(Integer section) {
		this.section = section;
	}

	public Integer getZone() {
		return zone;
	}

	public void setZone(Integer zone) {
		this.zone = zone;
	}

	public Boolean getIsResidentContacted() {
		return isResidentContacted;
	}

	public void setIsResidentContacted(Boolean residentContacted) {
		isResidentContacted = residentContacted;
	}

	public String getServiceRequestNumber() {
		return serviceRequestNumber;
	}

	public void setServiceRequestNumber(String serviceRequestNumber) {
		this.serviceRequestNumber = serviceRequestNumber;
	}

	public Boolean getIsInstarStage0() {
		return isInstarStage0;
	}

	public void setIsInstarStage0(Boolean instarStage0) {
		isInstarStage0 = instarStage0;
	}

	public Boolean getIsInstarStage1() {
		return isInstarStage1;
	}

	public void setIsInstarStage1(Boolean instarStage1) {
		isInstarStage1 = instarStage1;
	}

	public Boolean getIsInstarStage2() {
		return isInstarStage2;
	}

	public void setIsInstarStage2(Boolean instarStage2) {
		isInstarStage2 = instarStage2;
	}

	public Boolean getIsInstarStage3() {
		return isInstarStage3;
	}

	public void setIsInstarStage3(Boolean instarStage3) {
		isInstarStage3 = instarStage3;
	}

	public Boolean getIsInstarStage4() {
		return isInstarStage4;
	}

	public void setIsInstarStage4(Boolean instarStage4) {
		isInstarStage4 = instarStage4;
	}

	public Boolean getIsInstarStage5() {
		return isInstarStage5;
	}

	public void setIsInstarStage5(Boolean instarStage5) {
		isInstarStage5 = instarStage5;
	}

	public Boolean getIsPupaeOverride() {
		return isPupaeOverride;
	}

	/**
	 * When true for work types 4, 13 and 22, validate requires condition 3, dips above 0 and all
	 * three stage flags false.
	 */
	public void setIsPupaeOverride(Boolean isPupaeOverride) {
		this.isPupaeOverride = isPupaeOverride;
	}

	public Boolean getIsFullInspection() {
		return isFullInspection;
	}

	/**
	 * The only setter for a flag that is neither loaded from storage nor written to JSON.
	 */
	public void setIsFullInspection(Boolean isFullInspection) {
		this.isFullInspection = isFullInspection;
	}

	public Integer getNumberOfTires() {
		return numberOfTires;
	}

	public void setNumberOfTires(Integer numberOfTires) {
		this.numberOfTires = numberOfTires;
	}

    public Double getAmmonia() {
        return ammonia;
    }
    /**
     * validate accepts 0 to 3 inclusive for work types 5 and 18.
     */
    public void setAmmonia(Double ammonia) {
        this.ammonia = ammonia;
    }

    public Double getPhosphate() {
        return phosphate;
    }
    public void setPhosphate(Double phosphate) {
        this.phosphate = phosphate;
    }

    public Double getNitrogenDioxide() {
        return nitrogenDioxide;
    }
    public void setNitrogenDioxide(Double nitrogenDioxide) {
        this.nitrogenDioxide = nitrogenDioxide;
    }

    public Double getNitrate() { return nitrate; }
    public void setNitrate(Double nitrate) {
        this.nitrate = nitrate;
    }

    public Double getTotalHardness() {
        return totalHardness;
    }
    public void setTotalHardness(Double totalHardness) {
        this.totalHardness = totalHardness;
    }

    public Boolean getIsEndangeredSpecies() { return isEndangeredSpecies; }
    public void setIsEndangeredSpecies(Boolean endangeredSpecies) {
        isEndangeredSpecies = endangeredSpecies;
    }

    public Boolean getIsBreedingRainBarrel() {
        return isBreedingRainBarrel;
    }
    public void setIsBreedingRainBarrel(Boolean breedingRainBarrel) {
        isBreedingRainBarrel = breedingRainBarrel;
    }

    public Boolean getIsBreedingKoiPond() {
        return isBreedingKoiPond;
    }
    public void setIsBreedingKoiPond(Boolean breedingKoiPond) {
        isBreedingKoiPond = breedingKoiPond;
    }

    public Boolean getIsPoolorTubNeglected() {
        return isPoolorTubNeglected;
    }
    public void setIsPoolorTubNeglected(Boolean poolorTubNeglected) {
        isPoolorTubNeglected = poolorTubNeglected;
    }

    public Boolean getIsEmptyKiddiePool() {
        return isEmptyKiddiePool;
    }
    public void setIsEmptyKiddiePool(Boolean emptyKiddiePool) {
        isEmptyKiddiePool = emptyKiddiePool;
    }

    public Boolean getIsPoolorTubWorkingOrder() {
        return isPoolorTubWorkingOrder;
    }
    public void setIsPoolorTubWorkingOrder(Boolean poolorTubWorkingOrder) {
        isPoolorTubWorkingOrder = poolorTubWorkingOrder;
    }

    public Boolean getIsBreedingTires() {
        return isBreedingTires;
    }
    public void setIsBreedingTires(Boolean breedingTires) {
        isBreedingTires = breedingTires;
    }

    public Boolean getIsBreedingGutters() {
        return isBreedingGutters;
    }
    public void setIsBreedingGutters(Boolean breedingGutters) {
        isBreedingGutters = breedingGutters;
    }

    public Boolean getIsEmptyTrashCans() {
        return isEmptyTrashCans;
    }
    public void setIsEmptyTrashCans(Boolean emptyTrashCans) {
        isEmptyTrashCans = emptyTrashCans;
    }

    public Boolean getIsEmptyTrashCanLids() {
        return isEmptyTrashCanLids;
    }
    public void setIsEmptyTrashCanLids(Boolean emptyTrashCanLids) {
        isEmptyTrashCanLids = emptyTrashCanLids;
    }

    public Boolean getIsEmptyRecycleBin() {
        return isEmptyRecycleBin;
    }
    public void setIsEmptyRecycleBin(Boolean emptyRecycleBin) {
        isEmptyRecycleBin = emptyRecycleBin;
    }

    public Boolean getIsEmptyPottedPlantSaucers() {
        return isEmptyPottedPlantSaucers;
    }
    public void setIsEmptyPottedPlantSaucers(Boolean emptyPottedPlantSaucers) {
        isEmptyPottedPlantSaucers = emptyPottedPlantSaucers;
    }

    public Boolean getIsEmptyToys() {
        return isEmptyToys;
    }
    public void setIsEmptyToys(Boolean emptyToys) {
        isEmptyToys = emptyToys;
    }

    public Boolean getIsEmptyPetBowls() {
        return isEmptyPetBowls;
    }
    public void setIsEmptyPetBowls(Boolean emptyPetBowls) {
        isEmptyPetBowls = emptyPetBowls;
    }

    public Boolean getIsEmptyBuckets() {
        return isEmptyBuckets;
    }
    public void setIsEmptyBuckets(Boolean emptyBuckets) {
        isEmptyBuckets = emptyBuckets;
    }

    public Boolean getIsEmptyTarps() {
        return isEmptyTarps;
    }
    public void setIsEmptyTarps(Boolean emptyTarps) {
        isEmptyTarps = emptyTarps;
    }

    public Boolean getIsEmptyStorageTubs() {
        return isEmptyStorageTubs;
    }
    public void setIsEmptyStorageTubs(Boolean emptyStorageTubs) {
        isEmptyStorageTubs = emptyStorageTubs;
    }

    public Boolean getIsEarlyInstar() {
        return isEarlyInstar;
    }
    /**
     * Early, later and pupae flags feed the stage rules in validate, where null and false are
     * treated differently.
     */
    public void setIsEarlyInstar(Boolean earlyInstar) {
        isEarlyInstar = earlyInstar;
    }

    public Boolean getIsLaterInstar() {
        return isLaterInstar;
    }
    public void setIsLaterInstar(Boolean laterInstar) {
        isLaterInstar = laterInstar;
    }

    public Boolean getIsPupae() {
        return isPupae;
    }
    public void setIsPupae(Boolean pupae) {
        isPupae = pupae;
    }

    public String getReportedSiteType() {
        return reportedSiteType;
    }
    /**
     * Becomes the location description for work type 22 as given, with no display formatting.
     */
    public void setReportedSiteType(String reportedSiteType) {
        this.reportedSiteType = reportedSiteType;
    }
    public Integer getWindDirectionPK() {
        return windDirectionPK;
    }
    public void setWindDirectionPK(Integer windDirectionPK) {
        this.windDirectionPK = windDirectionPK;
    }
    public Integer getSiteTypePK() {
        return siteTypePK;
    }
    /**
     * Compared with SITETYPEPK_FOUNTAIN to route work type 5 fountain sites to the image-only
     * validation.
     */
    public void setSiteTypePK(Integer siteTypePK) {
        this.siteTypePK = siteTypePK;
    }

	// IsFountainFunctional tells whether a fountain site is functional
	public static final int SITETYPEPK_FOUNTAIN = 20;
	/**
	 * Null means no choice; validate needs a value for fountain sites and requires images when it
	 * is false.
	 */
	public Boolean getIsFountainFunctional() {return isFountainFunctional;}
	public void setIsFountainFunctional(Boolean isFountainFunctional) {this.isFountainFunctional = isFountainFunctional;}


	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}


	/**
	 * Returns the boxed flag; it starts false and changes only through the cursor constructor and
	 * setIsUploaded. toJSONObject does not emit it.
	 */
	public Boolean isUploaded() {
		return isUploaded;
	}

	/**
	 * Sets the flag in memory only; persisting it depends on a later insert or update.
	 */
	public void setIsUploaded(Boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	/**
	 * Writes the scalar fields under the same keys the constructors read, then appends six child
	 * arrays. Android's JSONObject.put removes the key when the value is null, so unset fields are
	 * simply absent from the output. It also rejects NaN or infinite Double values with a
	 * JSONException. Building the arrays calls the lazy child getters, so serializing can query
	 * the database.
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException {

		JSONObject o = new JSONObject();

		// The own key is written too; a copy not yet inserted has a null key, so the key is left
		// out of its JSON.
		o.put("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
		o.put("ServiceOrderTicketPK", serviceOrderTicketPK);
		o.put("TruckCustomerItemMapSectionPK", truckCustomerItemMapSectionPK);
		o.put("SiteMasterPK", siteMasterPK);
		o.put("CatchBasinPK", catchBasinPK);
		o.put("CustomerAddressPK", customerAddressPK);
		o.put("TruckNumber", truckNumber);
		o.put("TotalChemicalLoaded", totalChemicalLoaded);
		o.put("SprayEquipmentType", sprayEquipmentType);
		o.put("DeviceMileage", deviceMileage);
		o.put("DeviceUsedQuantity", deviceUsedQuantity);
		o.put("Address1", address1);
		o.put("Address2", address2);
		o.put("City", city);
		o.put("StatePK", statePK);
		o.put("Zip", zip);
		o.put("CustomerCallLogLocationPK", customerCallLogLocationPK);
		o.put("AppliedMethodPK", appliedMethodPK);
		o.put("NumberOfSites", numberOfSites);
		o.put("NumberOfTraps", numberOfTraps);
		o.put("SectionNumber", sectionNumber);
		o.put("SectionSuffix", sectionSuffix);
		o.put("MapNumber", mapNumber);
		o.put("NumberHouses", numberHouses);
		o.put("NumberOfCatchbasinTreatments", numberOfCatchbasinTreatments);
		o.put("OntheJobMinutes", ontheJobMinutes);
		o.put("OnJobTime", onJobTime);
		// Dates go through Utils.toJSONDate rather than being put directly, and the constructors
		// read them back with Utils.toDate.
		o.put("StartTimeStamp", Utils.toJSONDate(startTimeStamp));
		o.put("EndTimeStamp", Utils.toJSONDate(endTimeStamp));
		o.put("StartMileage", startMileage);
		o.put("EndMileage", endMileage);
		o.put("SmartFlow", smartFlow);
		o.put("CEMMInspectionProblemPK", cemmInspectionProblemPK);
		o.put("SiteSize", siteSize);
		o.put("SiteSizeUOM", siteSizeUOM);
		o.put("SiteNumber", siteNumber);
		o.put("IsIrrigationSite", isIrrigationSite);
		o.put("TreatmentSiteTime", Utils.toJSONDate(treatmentSiteTime));
		o.put("Comments", comments);
		o.put("TimeStamp", Utils.toJSONDate(timeStamp));
		o.put("Latitude", latitude);
		o.put("Longitude", longitude);
		o.put("EquipmentPK", equipmentPK);
		o.put("SiteConditionPK", siteConditionPK);
		o.put("IsBreeding", isBreeding);
		o.put("Location", location);
		o.put("LocationDirections", locationDirections);
		o.put("Larvae", larvae);
		o.put("ProductDosage", productDosage);
		o.put("UsedQuantity", usedQuantity);
		o.put("Dips", dips);
		o.put("FollowUpPK", followUpPK);
		o.put("FollowUpPriorityPK", followUpPriorityPK);
		o.put("ProblemPK", problemPK);
		o.put("TreatedAcreage", treatedAcreage);
		o.put("SiteInstruction", siteInstruction);
		o.put("SiteType", siteType);
		o.put("Reassigned", reassigned);
		o.put("WaterTemperature", waterTemperature);
		o.put("WaterpH", waterpH);
		o.put("WaterAlkalinity", waterAlkalinity);
		o.put("SecchiReading", secchiReading);
		o.put("DissolvedOxygen", dissolvedOxygen);
		o.put("WorkingStatus", workingStatus);
		o.put("UnitsPerformed", unitsPerformed);
		o.put("UnitsPerformedUOM", unitsPerformedUOM);
		o.put("PermitPK", permitPK);
		o.put("PermitUseCategoryPK", permitUseCategoryPK);
		o.put("PermitUseCategoryActionThresholdPK", permitUseCategoryActionThresholdPK);
		o.put("PermitteeName", permitteeName);
		o.put("PermitteeCode", permitteeCode);
		o.put("PermitName", permitName);
		o.put("PermitCode", permitCode);
		o.put("IsMonitoringConfirmed", isMonitoringConfirmed);
		o.put("IsEndangerdSpeciesSite", isEndangerdSpeciesSite);
		o.put("Temperature", temperature);
		// Bare key names again, matching what both constructors read for the three weather keys.
		o.put("Precipitation", precipitationPK);
		o.put("Percent", percentPK);
		o.put("Wind", windPK);
		o.put("NorthEastLatitude", northEastLatitude);
		o.put("NorthEastLongitude", northEastLongitude);
		o.put("SouthWestLatitude", southWestLatitude);
		o.put("SouthWestLongitude", southWestLongitude);
		o.put("MobileLink", mobileLink);
		o.put("FileName", fileName);
		o.put("IllicitDischarge", illicitDischarge);
		o.put("ExactWindVelocity", exactWindVelocity);
		o.put("IsBreedingOverride", isBreedingOverride);

		o.put("SerialNumber", serialNumber);
		o.put("ModelNumber", modelNumber);
		o.put("VoltagePhase", voltagePhase);
		o.put("IsLightKit", isLightKit);
		o.put("NumberBulbs", numberBulbs);
		o.put("SourceControlActions", sourceControlActions);
		o.put("AgencyPK", agencyPK);
		o.put("AgencyName", agencyName);
		o.put("PermitteePK", permitteePK);
		o.put("PermitUseCategoryDescription", permitUseCategoryDescription);
		o.put("PermitUseCategoryActionThresholdDescription", permitUseCategoryActionThresholdDescription);

		o.put("IsMainAddress", isMainAddress);
		o.put("IsBreedingObserved", isBreedingObserved);
		o.put("IsAdultMosquitoes", isAdultMosquitoes);
		o.put("IsBreedingBromeliad", isBreedingBromeliad);
		o.put("IsBreedingBucket", isBreedingBucket);
		o.put("IsBreedingBirdBath", isBreedingBirdBath);
		o.put("IsBreedingGarbageCan", isBreedingGarbageCan);
		o.put("IsBreedingStormDrain", isBreedingStormDrain);
		o.put("IsBreedingOther", isBreedingOther);
		o.put("IsSprayedByHandheld", isSprayedByHandheld);
		o.put("NumberBucketsBreeding", numberBucketsBreeding);
		o.put("Section", section);
		o.put("Zone", zone);
		o.put("IsResidentContacted", isResidentContacted);
		o.put("ServiceRequestNumber", serviceRequestNumber);

		o.put("IsInstarStage0", isInstarStage0);
		o.put("IsInstarStage1", isInstarStage1);
		o.put("IsInstarStage2", isInstarStage2);
		o.put("IsInstarStage3", isInstarStage3);
		o.put("IsInstarStage4", isInstarStage4);
		o.put("IsInstarStage5", isInstarStage5);
		o.put("IsPupaeOverride", isPupaeOverride);
		o.put("NumberOfTires", numberOfTires);

		o.put("Ammonia", ammonia);
		o.put("Phosphate", phosphate);
		o.put("NitrogenDioxide", nitrogenDioxide);
		o.put("Nitrate", nitrate);
		o.put("TotalHardness", totalHardness);
		o.put("IsEndangeredSpecies", isEndangeredSpecies);
		o.put("IsBreedingRainBarrel", isBreedingRainBarrel);
		o.put("IsBreedingKoiPond", isBreedingKoiPond);
		o.put("IsPoolorTubNeglected", isPoolorTubNeglected);
		o.put("IsEmptyKiddiePool", isEmptyKiddiePool);
		o.put("IsPoolorTubWorkingOrder", isPoolorTubWorkingOrder);
		o.put("IsBreedingTires", isBreedingTires);
		o.put("IsBreedingGutters", isBreedingGutters);
		o.put("IsEmptyTrashCans", isEmptyTrashCans);
		o.put("IsEmptyTrashCanLids", isEmptyTrashCanLids);
		o.put("IsEmptyRecycleBin", isEmptyRecycleBin);
		o.put("IsEmptyPottedPlantSaucers", isEmptyPottedPlantSaucers);
		o.put("IsEmptyToys", isEmptyToys);
		o.put("IsEmptyPetBowls", isEmptyPetBowls);
		o.put("IsEmptyBuckets", isEmptyBuckets);
		o.put("IsEmptyTarps", isEmptyTarps);
		o.put("IsEmptyStorageTubs", isEmptyStorageTubs);
		o.put("IsEarlyInstar", isEarlyInstar);
		o.put("IsLaterInstar", isLaterInstar);
		o.put("IsPupae", isPupae);

        o.put("ReportedSiteType", reportedSiteType);
        o.put("WindDirectionPK", windDirectionPK);
        o.put("SiteTypePK", siteTypePK);
		o.put("IsFountainFunctional", isFountainFunctional);

		o.put("ModifiedBy", modifiedBy);
		// isUploaded and isFullInspection are not written after the audit fields.
		o.put("ModifiedDate", Utils.toJSONDate(modifiedDate));

		// Each child serializes itself through its own toJSONObject, in the order its list holds,
		// and the arrays are added after every scalar field.
		JSONArray images = new JSONArray();
		for(Iterator<SOTLImage> i = getSOTLImages().iterator(); i.hasNext();) {
			SOTLImage sotlImage = i.next();
			images.put(sotlImage.toJSONObject());
		}
		o.put("SOTLImages", images);

		// Products are loaded here if validate has not already cached them.
		JSONArray products = new JSONArray();
		for(Iterator<SOTLProduct> i = getSOTLProducts().iterator(); i.hasNext();) {
			SOTLProduct sotlProduct = i.next();
			products.put(sotlProduct.toJSONObject());
		}
		o.put("SOTLProducts", products);

		JSONArray organics = new JSONArray();
		for(Iterator<SOTLOrganic> i = getSOTLOrganics().iterator(); i.hasNext();) {
			SOTLOrganic sotlOrganic = i.next();
			organics.put(sotlOrganic.toJSONObject());
		}
		o.put("SOTLOrganics", organics);

		// Treatments share their cache with getSOTLTreatmentConserveNo, so either call loads them
		// for both.
		JSONArray treatments = new JSONArray();
		for(Iterator<SOTLTreatment> i = getSOTLTreatments().iterator(); i.hasNext();) {
			SOTLTreatment sotlTreatment = i.next();
			treatments.put(sotlTreatment.toJSONObject());
		}
		o.put("SOTLTreatments", treatments);

		JSONArray aerationParts = new JSONArray();
		for(Iterator<SOTLAerationPart> i = getSOTLAerationParts().iterator(); i.hasNext();) {
			SOTLAerationPart sotlAerationPart = i.next();
			aerationParts.put(sotlAerationPart.toJSONObject());
		}
		o.put("SOTLAerationParts", aerationParts);

		// The local array hides the field of the same name; the field is filled by getSOTLTraps,
		// not by this array.
		JSONArray sotlTraps = new JSONArray();
		for(Iterator<SOTLTrap> i = getSOTLTraps().iterator(); i.hasNext();) {
			SOTLTrap sotlTrap = i.next();
			sotlTraps.put(sotlTrap.toJSONObject());
		}
		o.put("SOTLTraps", sotlTraps);
	    // The JSON constructor does not read the child arrays added above back in.
	    return o;

	}


	/**
	 * Serializes through toJSONObject, so it has the same database side effects and the same
	 * JSONException cases.
	 */
	@Override
	public String toJSONString() throws JSONException {

		return toJSONObject().toString();
	}

}
