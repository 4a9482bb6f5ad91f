package com.melrelia.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.melrelia.android.prius.Action;
import com.melrelia.android.prius.AerationPart;
import com.melrelia.android.prius.AwtChemicalItemOrganic;
import com.melrelia.android.prius.Equipment;
import com.melrelia.android.prius.Organic;
import com.melrelia.android.prius.OrganicWorkType;
import com.melrelia.android.prius.Precipitation;
import com.melrelia.android.prius.PrecipitationPercentage;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.prius.WindVelocity;
import com.melrelia.android.prius.WindVelocityFacility;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Utils;

import java.util.Date;

/**
 * Business "Layer" for the database.
 */
public class DatabaseAdapter {

	/**
	 * Each array lists the columns a fetch returns, in this order. Code that reads a cursor by
	 * position depends on that order, so a column added in the middle shifts every later index.
	 */
	private static final String[] COLUMNS_DEFORGANIC = new String[] {
			"OrganicPK", "RegionPK", "Description",
			"OrganicTypePK", "IsActive" };

	private static final String[] COLUMNS_ORGANICWORKTYPE = new String[] {
			"OrganicPK", "WorkTypePK" };

	private static final String[] COLUMNS_AWTCHEMICALITEMORGANIC = new String[] {
			"AWTChemicalItemOrganicPK", "FacilityPK",
			"AWTChemicalItemPK", "OrganicPK", "IsActive" };

	private static final String[] COLUMNS_AERATIONPART = new String[] {
			"AerationPartsPK", "ItemNumber", "Description",
			"FacilityPK", "UnitOfMeasure", "IsActive" };

	private static final String[] COLUMNS_DEFACTION = new String[] {
			"ActionPK", "Description", "IsActive" };
	
	private static final String[] COLUMNS_DEFEQUIPMENT = new String[] {
			"EquipmentPK", "WorkTypePK", "Description", "IsActive" };
	
	private static final String[] COLUMNS_DEFPROBLEM = new String[] {
			"ProblemPK", "WorkTypePK", "Description", "IsActive" };
	
	private static final String[] COLUMNS_DEFPRECIPITATION = new String[] {
			"PrecipitationPK", "Description", "IsActive" };
	
	private static final String[] COLUMNS_DEFPRECIPITATIONPERCENTAGE = new String[] {
			"PrecipitationPercentagePK", "Description", "IsActive" };
	
	private static final String[] COLUMNS_DEFWINDVELOCITY = new String[] {
			"WindVelocityPK", "Description", "IsActive" };
	
	private static final String[] COLUMNS_WINDVELOCITYFACILITY = new String[] {
			"WindVelocityPK", "FacilityPK" };
	

	/**
	 * Every method runs directly on this handle, so it must be open before any call. No method
	 * here closes it or the cursors it returns; each returned cursor belongs to the caller, who
	 * must close it.
	 */
	private SQLiteDatabase db;

	/**
	 * Update an SOTLTrap using the *PK field from the trap parameter.
	 * 
	 * @param trap The SOTLTrap value object.
	 * @return Returns true if the update was successful.
	 */
	public boolean updateSOTLTrap(final SOTLTrap trap) {

		// Every column except the primary key is rewritten from the trap object, so a field the
		// caller left unset is still written with whatever its getter returns.
		ContentValues v = new ContentValues();
		v.put("ServiceOrderTicketLocationTrapGUID",
				trap.getServiceOrderTicketLocationTrapGUID());
		v.put("ServiceOrderTicketLocationPK",
				trap.getServiceOrderTicketLocationPK());
		v.put("TrapPK", trap.getTrapPK());
		v.put("TrapTypePK", trap.getTrapTypePK());
		v.put("ActionPK", trap.getActionPK());
		v.put("TrapNumber", trap.getTrapNumber());
		// Stored through Utils.toDBDate, the same conversion used for ModifiedDate below, so both
		// dates share one stored form.
		v.put("Date", Utils.toDBDate(trap.getDate()));
		// Every flag column passes through Utils.toDBBoolean, so all flags written by this method
		// share one stored form.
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
		// ModifiedBy and ModifiedDate are not taken from the trap. They are stamped here from the
		// Username property and the device clock at the moment of the update.
		v.put("ModifiedBy", AppProperties.getInstance().getProperty("Username"));
		v.put("ModifiedDate", Utils.toDBDate(new Date(System.currentTimeMillis())));
		// Rows are matched on ServiceOrderTicketLocationTrapPK only. The GUID is among the values
		// written, so it can change while the key stays fixed. The key itself is never written.
		int rv = db.update("ServiceOrderTicketLocationTrap", v,
				"ServiceOrderTicketLocationTrapPK=?",
				new String[] { Integer.toString(trap
						.getServiceOrderTicketLocationTrapPK()) });

		// update returns the number of rows changed, so false means no row carried that key.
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

		// trapPK must not be null. Integer.toString takes an int, so a null key is unboxed and
		// throws NullPointerException before the query runs.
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

		// The trap number is bound exactly as given. The query sets no limit, so the cursor holds
		// every trap with that number.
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

		// Passing null returns every trap. String.valueOf on a null Integer gives the text "null",
		// so the second test "null" = 'null' is true for every row. For a key such as 42 both
		// arguments are "42", the second test is false, and only the location match decides. Both
		// entries must hold the same value, one per placeholder, in this order.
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

		// Only the primary key of the trap object is used; its other fields play no part in
		// choosing the row.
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

		// A null where clause removes every row in the table.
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

		// The primary key comes from the object and is written as-is; this method does not
		// generate a key. If the row breaks a table constraint, insert returns -1 instead of
		// throwing.
		ContentValues initialValues = new ContentValues();
		initialValues.put("ServiceKitPK", serviceKit.getServiceKitPK());
		initialValues.put("WorkTypePK", serviceKit.getWorkTypePK());
		initialValues.put("ItemNumber", serviceKit.getItemNumber());
		initialValues.put("Description", serviceKit.getDescription());
		// These flags are put exactly as the getters return them. Unlike updateSOTLTrap, they do
		// not pass through Utils.toDBBoolean, so their stored form follows ContentValues.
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

		// serviceKitPK must not be null; unboxing it for Integer.toString would throw
		// NullPointerException.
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

		// OrganicPK is supplied by the object, not assigned here. -1 means the row was rejected.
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

		// The row is identified by the pair of keys. Both must be non-null, because each is
		// unboxed for Integer.toString.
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

		// Unlike fetchAwtChemicalItemOrganics, there is no null-means-all form here. workTypePK
		// must be non-null, and every row for that work type is returned.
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

		// All five values, the primary key included, come from the object. -1 means the row was
		// rejected.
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

		// The key must be non-null, because it is unboxed for Integer.toString.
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

		// Each filter is a pair of placeholders filled from the same argument, so a null argument
		// switches that filter off through the "null" = 'null' test. For example, facilityPK 5,
		// awtChemcialItemPK null and organicPK 7 bind "5","5","null","null","7","7". That returns
		// the rows for facility 5 and organic 7 with any chemical item. The six arguments must
		// stay in the same order as the placeholders.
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

		// The column name is AerationPartsPK, with an s, and it must match the table and
		// COLUMNS_AERATIONPART exactly.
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

		// ActionPK comes from the object. -1 means the row was rejected.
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

		// Unlike the other single-row lookups, the key is a String and is bound exactly as passed,
		// so the caller decides its format. A null key cannot be bound and fails.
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

		// No filter and no ordering, so rows come back in whatever order SQLite returns them.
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

		// workTypePK must be non-null. Only equipment for that work type is returned, with no
		// null-means-all form.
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

		// workTypePK must be non-null. Only problems for that work type are returned.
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

		// No filter and no ordering; every row is returned.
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

		// The key must be non-null, because it is unboxed for Integer.toString.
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

		// This row links a wind velocity to a facility. Both keys come from the object, and -1
		// means the row was rejected.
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

		// The row is identified by the pair of keys, and both must be non-null for
		// Integer.toString.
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

		// facilityPK must be non-null. Only the links for that facility are returned.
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

		int rv = db.delete("WindVelocityFacility", null, null);

		return (rv > 0);
	}
}
