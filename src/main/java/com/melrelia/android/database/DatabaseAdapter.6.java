package com.melrelia.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.melrelia.android.prius.SOTLAerationPart;
import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLPOrganic;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.prius.SOTLTreatment;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Utils;

import java.util.Date;

/**
 * Table-level insert, update, fetch and delete routines over db. Every method uses db directly, so
 * it must be open before any call. Fetch methods hand back an open Cursor that the caller has to
 * close. Audit columns (ModifiedBy, ModifiedDate and, where present, CreatedBy and CreateDate) are
 * always filled here from the "Username" property and the current time; values on the business
 * object are not used for them.
 */
public class DatabaseAdapter {

    /** Database columns for table: ServiceOrderTicketLocationOrganic */
    private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONORGANIC = new String[] {
            "ServiceOrderTicketLocationOrganicPK",
            "ServiceOrderTicketLocationPK",
            "OrganicPK",
            "Percentage",
            "LocationPK",
            "IsObserved",
            "IsTreated",
            "ModifiedBy",
            "ModifiedDate" };

    /** Database columns for table: ServiceOrderTicketLocationProductOrganic */
    private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONPRODUCTORGANIC = new String[] {
            "ServiceOrderTicketLocationProductOrganicGUID", //PrimaryKey With Column
            "ServiceOrderTicketLocationProductPK",
            "ServiceOrderTicketLocationOrganicGUID",
            "CreatedBy",
            "CreateDate",
            "ModifiedBy",
            "ModifiedDate" };

    /** Database columns for table: ServiceOrderTicketLocationAerationPart */
    private static final String[] COLUMNS_SERVICEORDERTICKETLOCATIONAERATIONPART = new String[] {
            "ServiceOrderTicketLocationAerationPartPK", //PrimaryKey With Column
            "ServiceOrderTicketLocationPK",
            "AerationPartsPK",
            "UsedQuantity",
            "ModifiedBy",
            "ModifiedDate" };

    /** The database. */
    private SQLiteDatabase db;

    //***********************************************************/
    //** ServiceOrderTicketLocationProduct Table Routines      **/
    /// <summary>Update the given ServiceOrderTicketLocationProduct row.</summary>
    /// <param name= sotLProduct>The Business Object containing the row to update.</param>
    /// <returns>true if at least one row was updated, false otherwise.</returns>
    public boolean updateSOTLProduct(SOTLProduct sotLProduct) {
        // The primary key is not put into args. The row is located by the WHERE clause below, so
        // its key is never changed by an update.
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
        // The key argument is converted with Integer.toString, which unboxes the getter's value.
        // This returns false when no row has that key, for example when the row was never
        // inserted.
        int rv = db.update("ServiceOrderTicketLocationProduct", args, "ServiceOrderTicketLocationProductPK=?", new String[]{Integer.toString(sotLProduct.getServiceOrderTicketLocationProductPK())});
        return rv > 0;
    }

    /// <summary>Retrieve the ServiceOrderTicketLocationProduct row with the given identifier.</summary>
    /// <param name= serviceOrderTicketLocationProductPK>The SOTLProduct identifier.</param>
    /// <returns>The db records retrieved.</returns>
    public Cursor fetchSOTLProduct(Integer serviceOrderTicketLocationProductPK) throws SQLException
    {
        // The Integer parameter is unboxed by Integer.toString, so a null key throws
        // NullPointerException before the query runs. The same holds for the other Integer-keyed
        // fetch methods.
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
        // Matches on the parent location key, so this may return zero or many rows.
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
     * Returns one row per distinct product on the given ticket, with summed used and allocated
     * amounts. The caller owns the returned cursor and must close it.
     */
    public Cursor fetchSOTLProductSummaries(Integer serviceOrderTicketPK) {
        // This totals product usage across every location of one ticket. Rows are grouped by
        // ItemNumber, EPANumber and Description, so one product used at three locations becomes
        // one row. For example, UsedQuantity 2, 3 and 5 gives 10. DosageRateUnitOfMeasure is not
        // in the GROUP BY, so SQLite takes it from one row of each group. A ticket with no
        // locations or no products yields an empty cursor, not a row of zeros.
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
        // Only the object's primary key is used. Its other fields have no effect on which row is
        // removed.
        int rv = db.delete("ServiceOrderTicketLocationProduct", "ServiceOrderTicketLocationProductPK=?", new String[]{Integer.toString(sotlProduct.getServiceOrderTicketLocationProductPK())});
        return rv > 0;
    }

    /// <summary>Delete all ServiceOrderTicketLocationProduct rows.</summary>
    /// <returns>true if deleted, false otherwise.</returns>
    public boolean deleteSOTLProducts() {
        // A null WHERE clause removes every row in the table, not just those of one ticket or
        // location.
        int rv = db.delete("ServiceOrderTicketLocationProduct", null, null);
        return rv > 0;
    }

    //***********************************************************/
    //** ServiceOrderTicketLocationOrganic Table Routines      **/
    /// <summary>Insert a new ServiceOrderTicketLocationOrganic object.</summary>
    /// <returns>The inserted object's identifier or -1 insert didn't execute</returns>
    public long insertSOTLOrganic(SOTLOrganic sotlOrganic) {
        // The primary key is taken from the caller rather than generated here. A key that already
        // exists makes the insert fail.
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
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing. Callers must
        // check for it.
        long rv = db.insert("ServiceOrderTicketLocationOrganic", null, args);
        return rv;
    }

    /// <summary>Update a ServiceOrderTicketLocationOrganic's properties (except primary key). <summary>
    /// <param name= sotlOrganic>The business object to update</param>
    /// <returns>true if execute updated at least one row, false otherwise</returns>
    public boolean updateSOTLOrganic(SOTLOrganic sotlOrganic) {
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationPK", sotlOrganic.getServiceOrderTicketLocationPK());
        args.put("OrganicPK", sotlOrganic.getOrganicPK());
        args.put("Percentage", sotlOrganic.getPercentage());
        args.put("LocationPK", sotlOrganic.getLocationPK());
        args.put("IsObserved", Utils.toDBBoolean(sotlOrganic.getIsObserved()));
        args.put("IsTreated", Utils.toDBBoolean(sotlOrganic.getIsTreated()));
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        // The organic key is passed as a String, unlike the Integer keys of the product and
        // aeration part tables.
        int rv = db.update("ServiceOrderTicketLocationOrganic", args,
                "ServiceOrderTicketLocationOrganicPK=?", new String[]{sotlOrganic.getServiceOrderTicketLocationOrganicPK()});
        return rv > 0;
    }

    /// <summary>Retrieve a ServiceOrderTicketLocationOrganic's property record(s).</summary>
    /// <param name= serviceOrderTicketLocationOrganicPK>The ServiceOrderTicketLocationOrganicPK identifier.</param>
    /// <returns>The Cursor for the records found.</returns>
    public Cursor fetchSOTLOrganic(String serviceOrderTicketLocationOrganicPK) throws SQLException {
        // Cursor columns come back in the order of the COLUMNS_ array. Callers that read by index
        // depend on that order, so reordering the array shifts their indexes. Passing a null key
        // makes the query throw, because a null selection argument cannot be bound.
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
        // Matches on the String key alone. A null key on the object makes the delete throw instead
        // of returning false.
        int rv = db.delete("ServiceOrderTicketLocationOrganic", "ServiceOrderTicketLocationOrganicPK=?", new String[]{sotlOrganic.getServiceOrderTicketLocationOrganicPK()});
        return rv > 0;
    }

    /// <summary>Clear ServiceOrderTicketLocationOrganic table for fresh data.</summary>
    /// <return>true if deleted, false otherwise</return>
    public boolean deleteSOTLOrganics() {
        // A null WHERE clause clears the whole table.
        int rv = db.delete("ServiceOrderTicketLocationOrganic", null, null);
        return rv > 0;
    }

    //***********************************************************/
    //** ServiceOrderTicketLocationProductOrganic Table Routines      **/
    /// <summary>Insert a new ServiceOrderTicketLocationProductOrganic object.</summary>
    /// <returns>The inserted object's identifier or -1 insert didn't execute</returns>
    public long insertSOTLPOrganic(SOTLPOrganic sotLpOrganic) {
        // The GUID key comes from the object, so the caller must assign a unique one before
        // inserting. A repeated GUID makes insert return -1.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationProductOrganicGUID", sotLpOrganic.getServiceOrderTicketLocationProductOrganicGUID());
        args.put("ServiceOrderTicketLocationProductPK", sotLpOrganic.getServiceOrderTicketLocationProductPK());
        args.put("ServiceOrderTicketLocationOrganicGUID", sotLpOrganic.getServiceOrderTicketLocationOrganicGUID());
        args.put("CreatedBy", AppProperties.getInstance().getProperty("Username"));
        // CreateDate and ModifiedDate are each taken from a separate clock read.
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
        // The GUID key is left out of args. Only the link columns and audit fields are rewritten.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationProductPK", sotLpOrganic.getServiceOrderTicketLocationProductPK());
        args.put("ServiceOrderTicketLocationOrganicGUID", sotLpOrganic.getServiceOrderTicketLocationOrganicGUID());
        args.put("CreatedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("CreateDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        int rv = db.update("ServiceOrderTicketLocationProductOrganic", args,
                "ServiceOrderTicketLocationProductOrganicGUID=?", new String[]{sotLpOrganic.getServiceOrderTicketLocationProductOrganicGUID()});
        return rv > 0;
    }

    /// <summary>Retrieve a ServiceOrderTicketLocationProductOrganic's property record(s).</summary>
    /// <param name= serviceOrderTicketLocationProductOrganicGUID>The ServiceOrderTicketLocationProductOrganicGUID identifier.</param>
    /// <returns>The Cursor for the records found.</returns>
    public Cursor fetchSOTLPOrganic(String serviceOrderTicketLocationProductOrganicGUID) throws SQLException {
        // Keyed by GUID text, so the match is an exact, case-sensitive string comparison.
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
        // Each argument is bound twice: once to compare against the column and once to test
        // against the text 'null'. String.valueOf turns a null Integer or String into the
        // four-letter string "null", so "?='null'" is true and that half of the filter matches
        // every row. Example: (5, null) returns all rows with ServiceOrderTicketLocationProductPK
        // 5, whatever their organic GUID, and (null, null) returns the whole table. A GUID whose
        // actual text is "null" is treated the same as no filter. The four bind values must stay
        // in the same order as the four placeholders.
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
        // Deletes by GUID only. If no row carries that GUID, this returns false.
        int rv = db.delete("ServiceOrderTicketLocationProductOrganic", "ServiceOrderTicketLocationProductOrganicGUID=?", new String[]{sotlpOrganic.getServiceOrderTicketLocationProductOrganicGUID()});
        return rv > 0;
    }

    /// <summary>Clear ServiceOrderTicketLocationProductOrganic table for fresh data.</summary>
    /// <return>true if deleted, false otherwise</return>
    public boolean deleteSOTLPOrganics() {
        // Removes every link row in the table, regardless of product or organic.
        int rv = db.delete("ServiceOrderTicketLocationProductOrganic", null, null);
        return rv > 0;
    }


    //***********************************************************/
    //** ServiceOrderTicketLocationTreatment Table Routines      **/
    /// <summary>Insert a new ServiceOrderTicketLocationTreatment row.</summary>
    /// <param name= sotlTreatment>The Business Object containing the row to insert.</param>
    /// <returns>The inserted row's identifier or -1 if the insert did not succeed.</returns>
    public long insertSOTLTreatment(SOTLTreatment sotlTreatment) {
        // No key column is supplied, so the database assigns one. The returned row id is the
        // caller's only handle on the new row, and -1 means the insert failed.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationPK", sotlTreatment.getServiceOrderTicketLocationPK());
        // TreatmentTime is stored in the toDBDate form. fetchSOTLTreatments sorts on that stored
        // value.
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
        // The Integer key is unboxed, so a null argument throws before the query runs.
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
        // Ordered by TreatmentTime ascending, which is SQLite's default direction. Rows with equal
        // times come back in no set order.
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
        // Clears the table for every location at once.
        int rv = db.delete("ServiceOrderTicketLocationTreatment", null, null);
        return rv > 0;
    }

    //***********************************************************/
    //** ServiceOrderTicketLocationAerationPart Table Routines      **/
    /// <summary>Insert the Business Object containing the AerationPart to insert.</summary>
    /// <param name= sotlAerationPart>The Business Object containing the AerationPart to insert.</param>
    /// <returns>The inserted ServiceOrderTicketLocationAerationPart identifier or -1 if the insert did not succeed.</returns>
    public long insertSOTLAerationPart(SOTLAerationPart sotlAerationPart) {
        // The aeration part key is not set here, so it is generated on insert. The value returned
        // is the new row id, or -1 on failure.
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
        // Same column set as the insert. The key is used only in the WHERE clause, never in args.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationPK", sotlAerationPart.getServiceOrderTicketLocationPK());
        args.put("AerationPartsPK", sotlAerationPart.getAerationPartsPK());
        args.put("UsedQuantity", sotlAerationPart.getUsedQuantity());
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        // This returns false when the object's key matches no row.
        int rv = db.update("ServiceOrderTicketLocationAerationPart", args, "ServiceOrderTicketLocationAerationPartPK=?", new String[]{Integer.toString(sotlAerationPart.getServiceOrderTicketLocationAerationPartPK())});
        return rv > 0;
    }

    /// <summary>Retrieve the ServiceOrderTicketLocationAerationPart row with the given identifier.</summary>
    /// <param name= serviceOrderTicketLocationAerationPartPK>The SOTLAerationPart identifier.</param>
    /// <returns>The db records retrieved.</returns>
    public Cursor fetchSOTLAerationPart(Integer serviceOrderTicketLocationAerationPartPK) throws SQLException
    {
        // The Integer key is unboxed by Integer.toString, so null throws NullPointerException.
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
        // A location with no aeration parts yields an empty cursor, not null.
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
        // Only the aeration part key on the object decides which row is removed.
        int rv = db.delete("ServiceOrderTicketLocationAerationPart", "ServiceOrderTicketLocationAerationPartPK=?", new String[]{Integer.toString(sotlAerationPart.getServiceOrderTicketLocationAerationPartPK())});
        return rv > 0;
    }

    /// <summary>Delete all ServiceOrderTicketLocationAerationPart rows.</summary>
    /// <returns>true if deleted, false otherwise.</returns>
    public boolean deleteSOTLAerationParts() {
        // A null WHERE clause removes all aeration part rows.
        int rv = db.delete("ServiceOrderTicketLocationAerationPart", null, null);
        return rv > 0;
    }


    //***********************************************************/
    //** ServiceOrderTicketLocationTrap Table Routines          **/
    /// <summary>Insert the Business Object containing the Trap to insert.</summary>
    /// <param name= sotlTrap>The Business Object containing the Trap to insert.</param>
    /// <returns>The inserted ServiceOrderTicketLocationTrap identifier or -1 if the insert did not succeed.</returns>
    public long insertSOTLTrap(SOTLTrap sotlTrap) {
        // Both the numeric key and the GUID come from the object. A clash on either unique column
        // makes the insert fail and return -1.
        ContentValues args = new ContentValues();
        args.put("ServiceOrderTicketLocationTrapPK", sotlTrap.getServiceOrderTicketLocationTrapPK());
        args.put("ServiceOrderTicketLocationTrapGUID", sotlTrap.getServiceOrderTicketLocationTrapGUID());
        args.put("ServiceOrderTicketLocationPK", sotlTrap.getServiceOrderTicketLocationPK());
        args.put("TrapPK", sotlTrap.getTrapPK());
        args.put("TrapTypePK", sotlTrap.getTrapTypePK());
        args.put("ActionPK", sotlTrap.getActionPK());
        args.put("TrapNumber", sotlTrap.getTrapNumber());
        // Date is the trap's own date, converted with toDBDate. It is separate from CreateDate and
        // ModifiedDate, which are set to the current time below.
        args.put("Date", Utils.toDBDate(sotlTrap.getDate()));
        // Flag fields pass through Utils.toDBBoolean, so stored values follow that conversion, not
        // the Java boolean.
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
        args.put("CreatedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("CreateDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        args.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
        args.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
        // The result is the row id from SQLiteDatabase.insert, or -1 if the row was not written.
        long rv = db.insert("ServiceOrderTicketLocationTrap", null, args);
        return rv;
    }

}
