package com.melrelia.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.melrelia.android.util.Utils;

public class DatabaseAdapter {

    private static final String CLASSTAG = DatabaseAdapter.class.getSimpleName();

    /**
     * Every query method uses this handle directly, so it must be open before any of them is
     * called.
     */
    private SQLiteDatabase db;

    /**
     * The order of these names fixes the cursor column indexes in fetchErrors. For example,
     * "Exception" is index 4 and "IsUploaded" is index 7. Reordering them shifts every index a
     * reader uses. The names must match the Error table in onCreate.
     */
    private static final String[] COLUMNS_ERROR = {
            "ErrorPK",
            "Timestamp",
            "TechnicianPK",
            "DeviceId",
            "Exception",
            "Message",
            "StackTrace",
            "IsUploaded",
            "CreatedBy",
            "CreateDate"};


    /**
     * The parameter type is written with its full package because the simple name Error would
     * resolve to java.lang.Error. Every listed column except ErrorPK, CreatedBy and CreateDate is
     * overwritten. Returns true only when a row with the error's ErrorPK exists.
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

        // ErrorPK is the integer primary key, so at most one row can match. CreatedBy and
        // CreateDate are not in the values, so they keep whatever the insert wrote.
        int rv1 = db.update("Error", values, "ErrorPK=?", new String[]{Integer.toString(error.getErrorPK())});
        rv = rv1 > 0;

        return rv;
    }


    /**
     * Returns the Error rows whose IsUploaded matches the flag, using the columns in
     * COLUMNS_ERROR.
     */
    public Cursor fetchErrors(Boolean isUploaded) {
        Cursor cursor;

        // The selection argument is bound as text, but IsUploaded has INTEGER affinity, so SQLite
        // converts "1" to 1 before comparing. There is no ORDER BY, so rows come back in no fixed
        // order. The caller owns the returned cursor and must close it.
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
     * Removes every Error row, uploaded or not. Because ErrorPK is AUTOINCREMENT, new rows keep
     * counting up from the highest id ever used rather than starting again.
     */
    public boolean deleteErrors() {
        boolean rv = false;

        int rv1 = db.delete("Error", null, null);
        rv = rv1 > 0;

        return rv;
    }


    /**
     * Opens or creates the local SQLite file. SQLiteOpenHelper runs onCreate or onUpgrade inside a
     * transaction, so a failing statement leaves the file as it was.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Stores the file "data" at schema version 87. Any change to a create statement needs
            // a higher number, or existing installs never see it. Raising the number runs
            // onUpgrade, which discards all local rows.
            super(context, "data", null, 87);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table AppProperty (Key Text primary key, Value Text not null );");

            db.execSQL("create table User (UserPK integer primary key, Username text not null, Password text not null, FirstName text not null,LastName text not null);");

            db.execSQL("create table Technician (TechnicianPK integer primary key, UserPK integer not null );");

            // Boolean fields are stored as integer columns. Those marked not null, such as
            // IsApproved and IsLandingRateRequired, must be supplied on every insert.
            db.execSQL("create table ServiceOrderTicket (ServiceOrderTicketPK integer primary key, ServiceOrderPK integer not null, WorkTypePK integer not null, TechnicianPK integer not null, SecondaryTechnicianPK integer, ServiceDate integer, FacilityPK integer, RegionPK integer, ServiceOrderNumber text, CustomerSite text, CustomerSiteName text, OnTheJobMinutes integer, JobTimeStamp integer, JobTimeStampEnd integer, PrimaryLicenseeFirstName text, PrimaryLicenseeLastName text, PrimaryLicenseName text, PrimaryLicenseNo text, PrimaryLicenseExpirationDate integer, SecondaryLicenseeFirstName text, SecondaryLicenseeLastName text, HeliNotifyCustDate integer, SecondaryLicenseName text, SecondaryLicenseNo text, SecondaryLicenseExpirationDate integer, HeliNotifyCustInitials text, HeliNotifyFAADate integer, HeliNotifyFAAInitials text, HeliNotifyPoliceDate integer, HeliNotifyPoliceInitials text, HeliNotifyMediaDate integer, HeliNotifyMediaInitials text, Sequence real, CustomerNumber text, CustomerName text not null, CustomerAddress text, CustomerCity text, CustomerState text, CustomerZip text, CustomerAddressLongitude real, CustomerAddressLatitude real, ServiceKitPK integer, AllocatedQuantity real, AllocatedQuantityUnitOfMeasure text, FlightTimeStart integer, FlightTimeEnd integer, SprayTimeStart integer, SprayTimeEnd integer, DelayMilesStart real, DelayMilesEnd real, DelayTimeStart integer, DelayTimeEnd integer, SmartFlow real, PickupPointLongitude real, PickupPointLatitude real, Temperature integer, Precipitation integer, PrecipitationPercentage integer, Wind integer, WindVelocity integer, WindDirectionPK integer, Remaining real, ServiceOrderStatusPK integer not null, Comments text, Location text, Instruction text, EndangeredSpeciesInstruction text, IsApproved integer not null, SwathWidth integer, DeviceMileage real, DeviceUsedQuantity real, IsLandingRateRequired integer not null, LandingRateCount integer, TechnicianReportedUnits real, TechnicianReportedFixedPrice real, UnitsPerformed real, UnitsPerformedUoM text, IsChemical integer, IsBackpack integer, IsHelicopter integer, GeoTabDeviceName text, GeoTabSerialNo text, JobStatus text not null, CustomerPermitNumber text, ExactWindVelocity integer, ServiceRequestNumber text, ServiceRequestDate integer, SupervisorFirstName text, SupervisorLastName text, SupervisorPhoneNo text, HotlineName text, HotlinePhone text, ServiceNumberTypePK integer, IsEndangeredSpecies integer, ModifiedBy text not null, ModifiedDate integer not null, IsUploaded integer );");

            // Columns declared as long get NUMERIC affinity, not INTEGER, because the type name
            // does not contain "INT". Whole numbers are still stored as integers.
            db.execSQL("create table ServiceOrderTicketLocation (ServiceOrderTicketLocationPK integer primary key, ServiceOrderTicketPK integer not null, TruckCustomerItemMapSectionPK integer, SiteMasterPK integer, CatchBasinPK integer, CustomerAddressPK integer, TruckNumber text, TotalChemicalLoaded real, SprayEquipmentType text, DeviceMileage real, DeviceUsedQuantity real, Address1 text, Address2 text, City text, StatePK text, Zip text, CustomerCallLogLocationPK integer, AppliedMethodPK integer, NumberOfSites integer, NumberOfTraps integer, SectionNumber text, SectionSuffix text, MapNumber integer, NumberHouses integer, NumberOfCatchbasinTreatments integer, OntheJobMinutes integer, OnJobTime integer, StartTimeStamp long, EndTimeStamp long, StartMileage real, EndMileage real, SmartFlow real, CEMMInspectionProblemPK integer, SiteSize real, SiteSizeUOM text, SiteNumber text, IsIrrigationSite integer, TreatmentSiteTime long, Comments text, TimeStamp long, Latitude real, Longitude real, EquipmentPK integer, SiteConditionPK integer, IsBreeding integer, Location text, LocationDirections text, Larvae real, ProductDosage real, UsedQuantity real, Dips real, FollowUpPK integer, FollowUpPriorityPK integer, ProblemPK integer, TreatedAcreage real, SiteInstruction text, SiteType text, Reassigned integer not null, WaterTemperature integer, WaterpH real, WaterAlkalinity integer, SecchiReading integer, DissolvedOxygen real, WorkingStatus text, UnitsPerformed real, UnitsPerformedUOM text, PermitPK integer, PermitUseCategoryPK integer, PermitUseCategoryActionThresholdPK integer, PermitteeName text, PermitteeCode text, PermitName text, PermitCode text, IsMonitoringConfirmed integer, IsEndangerdSpeciesSite integer, Temperature real, Precipitation integer, Percent integer, Wind integer, NorthEastLatitude real, NorthEastLongitude real, SouthWestLatitude real, SouthWestLongitude real, MobileLink text, FileName text, IllicitDischarge integer, ExactWindVelocity integer, IsBreedingOverride integer, SerialNumber text, ModelNumber text, VoltagePhase integer, IsLightKit integer, NumberBulbs integer, SourceControlActions integer, AgencyPK integer, AgencyName text, PermitteePK integer, PermitUseCategoryDescription text, PermitUseCategoryActionThresholdDescription text, IsMainAddress integer, IsBreedingObserved integer, IsAdultMosquitoes integer, IsBreedingBromeliad integer, IsBreedingBucket integer, IsBreedingBirdBath integer, IsBreedingGarbageCan integer, IsBreedingStormDrain integer, IsBreedingOther integer, IsSprayedByHandheld integer, NumberBucketsBreeding integer, Section integer, Zone integer, IsResidentContacted integer, ServiceRequestNumber text, IsInstarStage0 integer, IsInstarStage1 integer, IsInstarStage2 integer, IsInstarStage3 integer, IsInstarStage4 integer, IsInstarStage5 integer, IsPupaeOverride integer, NumberOfTires integer, Ammonia real, Phosphate real, NitrogenDioxide real, Nitrate real, TotalHardness real, IsEndangeredSpecies integer, IsBreedingRainBarrel integer, IsBreedingKoiPond integer, IsPoolorTubNeglected integer, IsEmptyKiddiePool integer, IsPoolorTubWorkingOrder integer, IsBreedingTires integer, IsBreedingGutters integer, IsEmptyTrashCans integer, IsEmptyTrashCanLids integer, IsEmptyRecycleBin integer, IsEmptyPottedPlantSaucers integer, IsEmptyToys integer, IsEmptyPetBowls integer, IsEmptyBuckets integer, IsEmptyTarps integer, IsEmptyStorageTubs integer, IsEarlyInstar integer, IsLaterInstar integer, IsPupae integer, ReportedSiteType text, WindDirectionPK integer, SiteTypePK,IsFountainFunctional, ModifiedBy text not null, ModifiedDate integer not null, IsUploaded integer );");

            // AUTOINCREMENT here and on the other image, treatment, aeration part and trap tables
            // means local ids are never reused, even after deletes.
            db.execSQL("create table ServiceOrderTicketLocationImage (ServiceOrderTicketLocationImagePK integer primary key autoincrement, ServiceOrderTicketLocationPK integer NOT NULL, TrapPK integer, TrapNumber text, Image blob, Comments text, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");

            db.execSQL("create table ServiceOrderTicketLocationProduct (ServiceOrderTicketLocationProductPK integer primary key, ServiceOrderTicketLocationPK integer, ServiceKitChemicalPK integer, CEMMChemicalPK integer, ZikaChemicalPK integer, TreatmentServiceKitPK integer, ItemNumber text, DosageRate real, DosageRateUnitOfMeasure text, AllocatedAmount real, UsedQuantity real, UnitOfMeasure text, EPANumber text, Description text, AverageDepthTreated real, AverageAcresTreated real, ApplicationRate real, MaxCoverageRate integer, IsChemical integer, ActualDosageRate real, DecimalPlaces integer, AWTChemicalItemPK integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");

            // This table, DefAction and ServiceOrderTicketLocationProductOrganic key on text
            // values instead of integers.
            db.execSQL("create table ServiceOrderTicketLocationOrganic (ServiceOrderTicketLocationOrganicPK text primary key, ServiceOrderTicketLocationPK integer NOT NULL, OrganicPK integer NOT NULL, Percentage text, LocationPK integer, IsObserved integer, IsTreated integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");
            db.execSQL("create table ServiceOrderTicketLocationProductOrganic (ServiceOrderTicketLocationProductOrganicGUID text primary key, ServiceOrderTicketLocationProductPK integer, ServiceOrderTicketLocationOrganicGUID text, CreatedBy text, CreateDate integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");
            db.execSQL("create table ServiceOrderTicketLocationTreatment (ServiceOrderTicketLocationTreatmentPK integer primary key autoincrement, ServiceOrderTicketLocationPK integer not null, TreatmentTime integer not null, Latitude real not null, Longitude real not null, ReportNo integer, IsLevel1 integer, IsLevel2 integer, IsLevel3 integer, IsLevel4 integer, IsLevel5 integer, OrganicPK integer, IsWet integer, IsClogged integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");

            db.execSQL("create table ServiceOrderTicketLocationAerationPart (ServiceOrderTicketLocationAerationPartPK integer primary key autoincrement, ServiceOrderTicketLocationPK integer NOT NULL, AerationPartsPK integer NOT NULL, UsedQuantity integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");
            db.execSQL("create table ServiceOrderTicketLocationTrap (ServiceOrderTicketLocationTrapPK integer primary key autoincrement, ServiceOrderTicketLocationTrapGUID text, ServiceOrderTicketLocationPK integer NOT NULL, TrapPK integer, TrapTypePK integer, ActionPK integer, TrapNumber text, IsMalfunction integer, RoughMaleCount integer, RoughFemaleCount integer, Date integer, Latitude real, Longitude real, IsProblem integer, IsCheckWater integer, IsFillWater integer, IsSecureTrap integer, IsReplaceGauze integer, IsAddPacket integer, IsFillDryIce integer, IsReplaceNet integer, IsReplaceBattery integer, IsLarvaePresent integer, IsLiveLarvaePresent integer, IsLivePupaePresent integer, IsPupaeSkinsPresent integer, Comments text, CreatedBy text, CreateDate integer, ModifiedBy text NOT NULL, ModifiedDate integer NOT NULL );");

            db.execSQL("create table ServiceKit (ServiceKitPK integer primary key, WorkTypePK integer, ItemNumber text not null, Description text, IsUseTechnicianReportedUnits integer not null, IsFixedPriceMovexContract integer not null, IsDerivedUnitsPerformed integer not null, IsCleanWaterActRelevant integer, IsActionThresholdTechnicianSpecified integer, IsMonitoringRequired integer, IsUseTechnicianReportedDosageRate integer, IsSOTicketIncompletable integer, IsSOTLocationIncompletable integer, IsServiceNumber integer, UnitOfMeasure text);");
            db.execSQL("create table DefOrganic (OrganicPK integer primary key, RegionPK integer, Description text not null, OrganicTypePK integer not null, IsActive integer not null );");
            // Neither this table nor AWTChemicalItemOrganic has a primary key, so inserting the
            // same pair twice stores two rows.
            db.execSQL("create table OrganicWorkType (OrganicPK integer not null, WorkTypePK integer not null );");
            db.execSQL("create table AWTChemicalItemOrganic (AWTChemicalItemOrganicPK integer not null, FacilityPK integer not null, AWTChemicalItemPK integer not null, OrganicPK integer not null, IsActive integer not null );");
            db.execSQL("create table AerationPart (AerationPartsPK integer primary key, ItemNumber text not null, Description text, FacilityPK integer, UnitOfMeasure text, IsActive integer not null );");

            db.execSQL("create table DefAction (ActionPK text primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefEquipment (EquipmentPK integer primary key, WorkTypePK integer, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefProblem (ProblemPK integer primary key, WorkTypePK integer not null, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefPrecipitation (PrecipitationPK integer primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefPrecipitationPercentage (PrecipitationPercentagePK integer primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefWindVelocity (WindVelocityPK integer primary key, Description text not null, IsActive integer not null );");
            // Has no key, so duplicate pairs are kept.
            db.execSQL("create table WindVelocityFacility (WindVelocityPK integer not null, FacilityPK integer not null );");
            db.execSQL("create table DefWindDirection (WindDirectionPK integer primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefLocation (LocationPK integer primary key, LocationCode text not null, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefSiteCondition (SiteConditionPK integer primary key, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefFollowUp (FollowUpPK integer primary key, WorkTypePK integer, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefFollowUpPriority (FollowUpPriorityPK integer primary key, WorkTypePK integer, Description text not null, IsActive integer not null );");
            db.execSQL("create table DefServiceNumberType (ServiceNumberTypePK integer primary key, Description text, IsSOTicket integer, IsActive integer );");
            db.execSQL("create table PermitUseCategoryActionThreshold (PermitUseCategoryActionThresholdPK integer primary key, PermitUseCategoryPK integer not null, Abreviation text not null, Description text not null, IsActive integer not null );");

            // ItemEPAPK is only not null, not unique, so repeated values are allowed.
            db.execSQL("create table ItemEPA (ItemEPAPK text not null, ItemNumber text, EPANumber text, IsCleanWaterActRelevant integer );");

            // EventTypePK is not unique here, so several rows per event type can exist.
            db.execSQL("create table EventConfig (EventTypePK text not null, WorkTypePK integer, IsEnabled integer not null, IsSendImmediate integer not null, Interval integer );");
            db.execSQL("create table Event (EventPK integer primary key autoincrement, EventTypePK text, DeviceId text, TechnicianPK integer not null, ServiceOrderTicketPK integer, ServiceOrderTicketLocationPK integer, Timestamp integer, Latitude real, Longitude real, Accuracy real, Altitude real, Bearing real, Speed real, Time integer, Provider text, IsUploaded integer, CreatedBy text, CreateDate integer, ModifiedBy text, ModifiedDate integer );");
            // EventPK is a plain integer primary key without AUTOINCREMENT, so its values are
            // supplied by the writer rather than generated here.
            db.execSQL("create table EventDeviceDetail (EventPK integer primary key, TargetRate integer, ApplicationRate integer, Speed integer, Pressure integer, FlowRate integer, ActiveSwath integer, Mode integer, Status integer, Hour integer, Time integer, Tank integer, TotalFlowResult integer, AreaResult integer, DistanceResult integer, TargetApplicationRate1 integer, TargetApplicationRate2 integer, TargetApplicationRate3 integer, MaxSpeed integer, MinSpeed integer, SpeedCalNumber integer, FlowmeterCalNumber integer, Width integer, ContinuousSpeed integer, SystemUnits integer, RegulatorConstant integer, Threshold integer, BoomFlags integer, Volume1 integer, Volume2 integer, Area1 integer, Area2 integer, ErrorCode integer, ErrorMessage text, CreatedBy text, CreateDate integer, ModifiedBy text, ModifiedDate integer );");

            // TechnicianPK is not null, so every insert into Error must supply it.
            db.execSQL("create table Error (ErrorPK integer primary key autoincrement, Timestamp integer, TechnicianPK integer not null, DeviceId text, Exception text, Message text, StackTrace text, IsUploaded integer, CreatedBy text, CreateDate integer );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("PriusMobile", CLASSTAG + " Upgrading database from version " + oldVersion
                    + " to " + newVersion + ", which will destroy all old data");

            // IF EXISTS keeps the upgrade from failing when an older schema never had one of these
            // tables.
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

            // Every table that onCreate builds must also be dropped above. If one is left out, its
            // create statement fails with "table already exists" and the whole upgrade rolls back.
            onCreate(db);
        }
    }

}
