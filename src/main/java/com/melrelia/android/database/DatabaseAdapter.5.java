package com.melrelia.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.melrelia.android.prius.SOTLImage;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Utils;

import java.util.Date;

// Methods that save, load, and delete service order ticket location records, their images,
// and their products in the local SQLite database.
public class DatabaseAdapter {
                      
    /**
     * Every method here uses this handle directly, so it must already be open before any call.
     */
    private SQLiteDatabase db;
    
	/**
	 * Writes every column of one location row from the object, matched by
	 * ServiceOrderTicketLocationPK. Booleans and dates go through Utils.toDBBoolean and
	 * Utils.toDBDate, so code reading the row back must use the matching conversions.
	 */
	public boolean updateSOTLocation(SOTLocation sotLocation) {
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
		// These three columns are named Precipitation, Percent and Wind, but they are filled from
		// the ...PK getters. Renaming either side must keep this mapping intact.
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
		// The stored ModifiedBy and ModifiedDate always reflect the current user and the moment of
		// this call, never any values carried on the SOTLocation.
		values.put("ModifiedBy",AppProperties.getInstance().getProperty("Username"));
		values.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
		// IsUploaded is copied from the object as it is, so this update does not change the upload
		// flag unless the caller has already set it.
		values.put("IsUploaded", Utils.toDBBoolean(sotLocation.isUploaded()));

        // Every column listed above is overwritten, so the caller must pass a fully loaded
        // SOTLocation, not a partial one. The key column is not in the values and is used only to
        // select the row. The result is true only when at least one row matched.
        int rv = db.update("ServiceOrderTicketLocation", values, "ServiceOrderTicketLocationPK=?", new String[] {Integer.toString(sotLocation.getServiceOrderTicketLocationPK())});
        return rv > 0;		
	}
	
    /**
     * The caller owns the returned cursor and must close it. A null PK throws NullPointerException
     * when it is unboxed by Integer.toString.
     */
    public Cursor fetchSOTLocation(Integer serviceOrderTicketLocationPK) throws SQLException {
        
        Cursor cursor = 
            db.query("ServiceOrderTicketLocation",COLUMNS_SERVICEORDERTICKETLOCATION, "ServiceOrderTicketLocationPK=?", new String[] {Integer.toString(serviceOrderTicketLocationPK)}, null, null, null, null);
        
        return cursor;
    }
	
	/**
	 * Returns all location rows for one ticket, which can be an empty cursor. A null ticket PK
	 * throws NullPointerException, and the caller must close the cursor.
	 */
	public Cursor fetchSOTLocations(Integer serviceOrderTicketPK) {
        
        Cursor cursor = 
            db.query("ServiceOrderTicketLocation",COLUMNS_SERVICEORDERTICKETLOCATION, "ServiceOrderTicketPK=?", new String[] {Integer.toString(serviceOrderTicketPK)}, null, null, null, null);
        
        return cursor;
    }
	
	public boolean deleteSOTLocation(SOTLocation sotLocation) {
        // The result is false when no row had that PK, including a location that was never saved.
        int rv = db.delete("ServiceOrderTicketLocation", "ServiceOrderTicketLocationPK=?", new String[] {Integer.toString(sotLocation.getServiceOrderTicketLocationPK())});
        return rv > 0;
    }
	
	public boolean deleteSOTLocations() {
        // Deletes every location row. The result is false when the table was already empty, so
        // false does not indicate a failed call.
        int rv = db.delete("ServiceOrderTicketLocation", null, null);
        return rv > 0;
    }	
	
	// ServiceOrderTicketLocationImage database stuff
	
	private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONIMAGE =
        new String[] {"ServiceOrderTicketLocationImagePK", "ServiceOrderTicketLocationPK", "TrapPK", "TrapNumber", "Image", "Comments", "ModifiedBy", "ModifiedDate"};
                      	
	
	/**
	 * The image key is not supplied, so the database assigns it. The return value is that new row
	 * id, or -1 if the insert failed.
	 */
	public long insertSOTLImage(SOTLImage sotlImage) {
        
        ContentValues values = new ContentValues();
        values.put("ServiceOrderTicketLocationPK", sotlImage.getServiceOrderTicketLocationPK());
        values.put("TrapPK", sotlImage.getTrapPK());
        values.put("TrapNumber", sotlImage.getTrapNumber());
		values.put("Image", sotlImage.getImage());
		values.put("Comments", sotlImage.getComments());
		// The current username and time are stamped here, whatever the SOTLImage object holds.
		values.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
		values.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));

        long rv = db.insert("ServiceOrderTicketLocationImage", null, values);
        return rv;
    }
	
	/**
	 * Overwrites the parent location, trap fields, image data and comments of the row with this
	 * image PK. The result is true only if such a row existed.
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
	
	/**
	 * The caller must close the returned cursor. A null image PK throws NullPointerException when
	 * it is unboxed.
	 */
	public Cursor fetchSOTLImage(Integer serviceOrderTicketLocationImagePK) throws SQLException {
        
        Cursor cursor =  db.query("ServiceOrderTicketLocationImage",
        COLUMNS_SERVICEORDERTICKETLOCATIONIMAGE, "ServiceOrderTicketLocationImagePK=?", new String[] {Integer.toString(serviceOrderTicketLocationImagePK)}, null, null, null, null);
        
        return cursor;
    }
	
	// A null argument becomes the string "null", which matches every row for that column
	public Cursor fetchSOTLImages(Integer serviceOrderTicketLocationPK, Integer trapPK, String trapNumber) {
        
        // Each placeholder is bound separately, so every filter value appears twice in the
        // argument array, in the same order as the ? marks. Adding or reordering a filter means
        // changing both lists together. A trapNumber whose actual text is "null" also acts as a
        // wildcard, because the comparison is made on the string form.
        Cursor cursor = db.query("ServiceOrderTicketLocationImage", COLUMNS_SERVICEORDERTICKETLOCATIONIMAGE, "(ServiceOrderTicketLocationPK=? OR ?='null') AND (TrapPK=? OR ?='null') AND (TrapNumber=? OR ?='null')",
                    new String[] {String.valueOf(serviceOrderTicketLocationPK), String.valueOf(serviceOrderTicketLocationPK), String.valueOf(trapPK),String.valueOf(trapPK),
                    String.valueOf(trapNumber),String.valueOf(trapNumber)}, null, null, null, null);

        return cursor;
    }
	
	public boolean deleteSOTLImage(SOTLImage sotlImage) {
        // The result is false when no row had that image PK.
        int rv = db.delete("ServiceOrderTicketLocationImage", "ServiceOrderTicketLocationImagePK=?", new String[] {Integer.toString(sotlImage.getServiceOrderTicketLocationImagePK())});
        return rv > 0;
    }
	
	public boolean deleteSOTLImages() {
        // Clears the whole image table. The result is false when it was already empty.
        int rv = db.delete("ServiceOrderTicketLocationImage", null, null);
        return rv > 0;
    }	
	
	// ServiceOrderTicketLocationProduct database stuff
	
	public long insertSOTLProduct(SOTLProduct sotLProduct) {
        
        ContentValues values = new ContentValues();
       	// Unlike insertSOTLImage, this insert supplies the row's key value itself instead of
       	// letting the database assign it. If that column is the table's key, a value that is
       	// already present makes insert fail and return -1 rather than replace the row.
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
       		values.put("IsChemical",sotLProduct.getIsChemical());
       		values.put("ActualDosageRate",sotLProduct.getActualDosageRate());
       		values.put("DecimalPlaces", sotLProduct.getDecimalPlaces());
       		values.put("AWTChemicalItemPK", sotLProduct.getAwtChemicalItemPK());
       		// ModifiedBy and ModifiedDate come from the product object here, while the location
       		// and image writes stamp the current username and time themselves.
       		values.put("ModifiedBy", sotLProduct.getModifiedBy());
       		values.put("ModifiedDate", Utils.toDBDate(sotLProduct.getModifiedDate()));
       		
       		// The return value is the new row id, or -1 on failure. Callers must check for -1,
       		// since no exception is thrown for a failed insert.
       		long rv = db.insert("ServiceOrderTicketLocationProduct",null,values);
       		return rv;
    }
	
}
