package com.melrelia.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Utils;

import java.util.Date;

/**
 * All reads and writes go through the db field, so it must refer to an open database before any
 * method here is called. Queries hand back live Cursors that the caller owns and must close.
 */
public class DatabaseAdapter {

    /**
     * fetchUser returns columns in this order, so any code that reads the cursor by column index
     * depends on it.
     */
    private static final String[] COLUMNS_USER = { "UserPK", "Username", "Password", "FirstName", "LastName" };

    private SQLiteDatabase db;

    // ***********
    // * User    *
    // ***********
    public Cursor fetchUser(Integer userPK) throws SQLException {
        Cursor cursor = null;
        cursor = db.query("User", COLUMNS_USER, "UserPK=?", new String[] { Integer.toString(userPK.intValue()) }, null, null, null, null);
        return cursor;
    }

    /**
     * Returns true only if a row was removed; false covers both an unknown key and a failed match.
     * A null userPK throws before the delete runs.
     */
    public boolean deleteUser(Integer userPK) {
        int rv = db.delete("User", "UserPK=?", new String[] { Integer.toString(userPK.intValue()) });
        return (rv > 0);
    }

    /**
     * A null where-clause removes every row in User. The result is false when the table was
     * already empty, so false does not mean the delete failed.
     */
    public boolean deleteUsers() {
        int rv = db.delete("User", null, null);
        return (rv > 0);
    }

    // **********************
    // * Service Order Tckt *
    // **********************
    public long insertSOTicket(SOTicket soTicket) {
        ContentValues values = new ContentValues();
        // The key comes from the ticket, not from the database, so the caller must set it before
        // inserting.
        values.put("ServiceOrderTicketPK", soTicket.getServiceOrderTicketPK());
        values.put("ServiceOrderPK", soTicket.getServiceOrderPK());
        values.put("WorkTypePK", soTicket.getWorkTypePK());
        values.put("TechnicianPK", soTicket.getTechnicianPK());
        values.put("SecondaryTechnicianPK", soTicket.getSecondaryTechnicianPK());
        // Every date goes through Utils.toDBDate and every flag through Utils.toDBBoolean, both
        // here and in updateSOTicket. This keeps both write paths storing dates and flags in one
        // format, and readers of these columns rely on that.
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
        values.put("SwathWidth", soTicket.getDeviceMileage());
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
        values.put("ModifiedBy", soTicket.getModifiedBy());
        values.put("ModifiedDate", Utils.toDBDate(soTicket.getModifiedDate()));
        values.put("IsUploaded", Utils.toDBBoolean(soTicket.isUploaded()));
        // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails, for example
        // on a constraint violation. Callers must test for -1 rather than expect an exception.
        long rv = db.insert("ServiceOrderTicket", null, values);
        return rv;
    }

    public boolean updateSOTicket(SOTicket soTicket) {
        ContentValues values = new ContentValues();
        // This list matches insertSOTicket column for column, except for the key and the two
        // Modified fields. A column added to one method must be added to the other, or an update
        // will leave it at its inserted value.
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
        values.put("SwathWidth", soTicket.getDeviceMileage());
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
        // On update, ModifiedBy and ModifiedDate are stamped from the logged-in Username property
        // and the current clock. Whatever the ticket carries in getModifiedBy() and
        // getModifiedDate() is ignored here, unlike insertSOTicket, which copies both as given.
        values.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        values.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        // The upload flag is copied from the ticket as it is, not cleared on edit, so the caller
        // decides whether a changed ticket must be sent again.
        values.put("IsUploaded", Utils.toDBBoolean(soTicket.isUploaded()));
        // The row to change is found by the ticket's own key, which is left out of the values so
        // an update never rewrites it. A null key throws NullPointerException from intValue()
        // before the database is touched. The result is true only if a row matched; a ticket never
        // inserted gives false and nothing is written.
        int rv = db.update("ServiceOrderTicket", values, "ServiceOrderTicketPK=?", new String[] { Integer.toString(soTicket.getServiceOrderTicketPK().intValue()) });
        return (rv > 0);
    }

    /**
     * Like fetchUser, this returns an empty cursor for an unknown key and throws on a null key.
     */
    public Cursor fetchSOTicket(Integer serviceOrderTicketPK) throws SQLException {
        Cursor cursor = null;
        cursor = db.query("ServiceOrderTicket", COLUMNS_SERVICEORDERTICKET, "ServiceOrderTicketPK=?", new String[] { Integer.toString(serviceOrderTicketPK.intValue()) }, null, null, null, null);
        return cursor;
    }

    /**
     * This returns every ticket in ascending Sequence order. Rows with equal Sequence values come
     * back in no guaranteed order.
     */
    public Cursor fetchSOTickets() throws SQLException {
        Cursor cursor = db.query("ServiceOrderTicket", COLUMNS_SERVICEORDERTICKET, null, null, null, null, "Sequence", null);
        return cursor;
    }

    /**
     * The ticket is matched only by its key; no other field is compared. A null key throws
     * NullPointerException before the delete runs.
     */
    public boolean deleteSOTicket(SOTicket soTicket) {
        int rv = db.delete("ServiceOrderTicket", "ServiceOrderTicketPK=?", new String[] { Integer.toString(soTicket.getServiceOrderTicketPK().intValue()) });
        return (rv > 0);
    }

    /**
     * This clears the whole ServiceOrderTicket table, including tickets not yet uploaded. It
     * returns false when the table was already empty.
     */
    public boolean deleteSOTickets() {
        int rv = db.delete("ServiceOrderTicket", null, null);
        return (rv > 0);
    }
}
