/*
 * Holds one service kit record, built either from a JSON object or from a database cursor row,
 * with both constructors reading the same fifteen names through the Utils converters, so a key
 * renamed in one source must also be renamed in the other. findByPK loads one kit through the
 * DatabaseAdapter singleton and always closes its cursor, while insert passes the whole object to
 * the same adapter. The class also defines two groups of int constants, work types and facilities,
 * and getFullDescription joins the item number and description for display.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceKit {

	/**
	 * Work type constants run from 1 through 23 with no gaps, so a new entry placed after
	 * WORKTYPE_MISC would take 24 to avoid reusing a value.
	 */
	public static final int WORKTYPE_TULV = 1;  
	public static final int WORKTYPE_TRET = 2;  
	public static final int WORKTYPE_CTCH = 3;  
	public static final int WORKTYPE_CEMM = 4;  
	public static final int WORKTYPE_AWTI = 5;
	public static final int WORKTYPE_HELI = 6;
	public static final int WORKTYPE_CPBP = 7;
	public static final int WORKTYPE_AERA = 8; 
	public static final int WORKTYPE_SRVY = 9;
	public static final int WORKTYPE_AULV = 10;
	public static final int WORKTYPE_TCHU = 11;
	public static final int WORKTYPE_MUBP = 12;
	public static final int WORKTYPE_SWSI = 13;
	public static final int WORKTYPE_AFWS = 14;
	public static final int WORKTYPE_AVCI = 15;
	public static final int WORKTYPE_MIT = 16;
	public static final int WORKTYPE_CS = 17;
	public static final int WORKTYPE_CQA = 18;
	public static final int WORKTYPE_ZIKA = 19;
	public static final int WORKTYPE_ZSVC = 20;
	public static final int WORKTYPE_ZINS = 21;
	public static final int WORKTYPE_FLYB = 22;
	public static final int WORKTYPE_MISC = 23;

	/**
	 * Each facility constant's value matches the number in its name, and the series is not
	 * contiguous: for example 210, 218 and 219 are absent, and nothing after 615 appears until
	 * 805.
	 */
	public static final int FACILITY_100 = 100;
	public static final int FACILITY_200 = 200;
	public static final int FACILITY_201= 201;
	public static final int FACILITY_202 = 202;
	public static final int FACILITY_203 = 203;
	public static final int FACILITY_204 = 204;
	public static final int FACILITY_205 = 205;
	public static final int FACILITY_206 = 206;
	public static final int FACILITY_207 = 207;
	public static final int FACILITY_208 = 208;
	public static final int FACILITY_209 = 209;
	public static final int FACILITY_211 = 211;
	public static final int FACILITY_212 = 212;
	public static final int FACILITY_213 = 213;
	public static final int FACILITY_214 = 214;
	public static final int FACILITY_215 = 215;
	public static final int FACILITY_216 = 216;
	public static final int FACILITY_217 = 217;
	public static final int FACILITY_220 = 220;
	public static final int FACILITY_221 = 221;
	public static final int FACILITY_222 = 222;
	public static final int FACILITY_223 = 223;
	public static final int FACILITY_224 = 224;
	public static final int FACILITY_300 = 300;
	public static final int FACILITY_400 = 400;
	public static final int FACILITY_500 = 500;
	public static final int FACILITY_501 = 501;
	public static final int FACILITY_502= 502;
	public static final int FACILITY_503 = 503;
	public static final int FACILITY_504 = 504;
	public static final int FACILITY_505 = 505;
	public static final int FACILITY_506 = 506;
	public static final int FACILITY_507 = 507;
	public static final int FACILITY_508 = 508;
	public static final int FACILITY_509 = 509;
	public static final int FACILITY_600 = 600;
	public static final int FACILITY_605 = 605;
	public static final int FACILITY_610 = 610;
	public static final int FACILITY_611 = 611;
	public static final int FACILITY_612 = 612;
	public static final int FACILITY_615 = 615;
	public static final int FACILITY_805 = 805;
	public static final int FACILITY_810 = 810;

	/**
	 * Every field uses a boxed type, so each can hold null; a caller that unboxes a getter result
	 * such as getIsMonitoringRequired into a primitive boolean gets a NullPointerException when
	 * the stored value is null.
	 */
	private Integer serviceKitPK;
	private Integer workTypePK;
	private String itemNumber;
	private String description;
	private Boolean isUseTechnicianReportedUnits;
	private Boolean isFixedPriceMovexContract;
	private Boolean isDerivedUnitsPerformed;
	private Boolean isCleanWaterActRelevant;
	private Boolean isActionThresholdTechnicianSpecified;
	private Boolean isMonitoringRequired;
	private Boolean isUseTechnicianReportedDosageRate;
	private Boolean isSOTicketIncompletable;
	private Boolean isSOTLocationIncompletable;
	private Boolean isServiceNumber;
	private String unitOfMeasure;

	/**
	 * Create a new ServiceKit object with a JSON object.
	 * 
	 * @param jObject a JSON object
	 */
	public ServiceKit(JSONObject jObject) throws JSONException {	
		// Reads the fifteen fields in the same order and under the same names as the cursor
		// constructor. JSONException is declared rather than caught, so a failed conversion leaves
		// no half-built object and reaches the caller.
		this.serviceKitPK = Utils.toInteger(jObject, "ServiceKitPK");
		this.workTypePK = Utils.toInteger(jObject, "WorkTypePK");
		this.itemNumber = Utils.toString(jObject, "ItemNumber");
		this.description = Utils.toString(jObject, "Description");
		this.isUseTechnicianReportedUnits = Utils.toBoolean(jObject, "IsUseTechnicianReportedUnits");
		this.isFixedPriceMovexContract = Utils.toBoolean(jObject, "IsFixedPriceMovexContract");
		this.isDerivedUnitsPerformed = Utils.toBoolean(jObject, "IsDerivedUnitsPerformed");
		this.isCleanWaterActRelevant = Utils.toBoolean(jObject, "IsCleanWaterActRelevant");
		this.isActionThresholdTechnicianSpecified = Utils.toBoolean(jObject, "IsActionThresholdTechnicianSpecified");
		this.isMonitoringRequired = Utils.toBoolean(jObject, "IsMonitoringRequired");
		this.isUseTechnicianReportedDosageRate = Utils.toBoolean(jObject, "IsUseTechnicianReportedDosageRate");
		this.isSOTicketIncompletable = Utils.toBoolean(jObject, "IsSOTicketIncompletable");
		this.isSOTLocationIncompletable = Utils.toBoolean(jObject, "IsSOTLocationIncompletable");
		this.isServiceNumber = Utils.toBoolean(jObject, "IsServiceNumber");
		this.unitOfMeasure = Utils.toString(jObject, "UnitOfMeasure");
	}

	/**
	 * Create a new ServiceKit object with a Cursor.
	 *
	 * @param cursor a SQLite cursor
	 */
	public ServiceKit(Cursor cursor) {
		// Reads only the row the cursor is currently on and never moves it, so the caller must
		// position it first; findByPK does this with moveToFirst.
		this.serviceKitPK = Utils.toInteger(cursor, "ServiceKitPK");
		this.workTypePK = Utils.toInteger(cursor, "WorkTypePK");
		this.itemNumber = Utils.toString(cursor, "ItemNumber");
		this.description = Utils.toString(cursor, "Description");
		this.isUseTechnicianReportedUnits = Utils.toBoolean(cursor, "IsUseTechnicianReportedUnits");
		this.isFixedPriceMovexContract = Utils.toBoolean(cursor, "IsFixedPriceMovexContract");
		this.isDerivedUnitsPerformed = Utils.toBoolean(cursor, "IsDerivedUnitsPerformed");
		this.isCleanWaterActRelevant = Utils.toBoolean(cursor, "IsCleanWaterActRelevant");
		this.isActionThresholdTechnicianSpecified = Utils.toBoolean(cursor, "IsActionThresholdTechnicianSpecified");
		this.isMonitoringRequired = Utils.toBoolean(cursor, "IsMonitoringRequired");
		this.isUseTechnicianReportedDosageRate = Utils.toBoolean(cursor, "IsUseTechnicianReportedDosageRate");
		this.isSOTicketIncompletable = Utils.toBoolean(cursor, "IsSOTicketIncompletable");
		this.isSOTLocationIncompletable = Utils.toBoolean(cursor, "IsSOTLocationIncompletable");
		this.isServiceNumber = Utils.toBoolean(cursor, "IsServiceNumber");
		this.unitOfMeasure = Utils.toString(cursor, "UnitOfMeasure");
	}
	
	/**
	 * Returns null when the adapter gives back no cursor or the cursor has no rows. When several
	 * rows come back, only the first becomes a ServiceKit and the rest are ignored.
	 */
	public static ServiceKit findByPK(int serviceKitPK) {
		ServiceKit serviceKit = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchServiceKit(serviceKitPK);
			// The null test comes first so moveToFirst is never called on a missing cursor, and
			// the short-circuit skips construction when the result set is empty.
			if( cursor != null && cursor.moveToFirst() ) {
				serviceKit = new ServiceKit(cursor);
			}
		}finally {
			// Runs even when the constructor throws, so the cursor is released on every path,
			// including the empty one.
			if(cursor != null ) {
				cursor.close();
			}
		}
		return serviceKit;
	}
	
	/**
	 * Insert a service kit into the database.
	 */
	public void insert() {
		// No value from the adapter is assigned back to serviceKitPK, so the key stays whatever
		// the object was built or set with. A kit created from JSON keeps the ServiceKitPK it
		// arrived with.
		DatabaseAdapter.getInstance().insertServiceKit(this);
	}

	public Integer getServiceKitPK() {
		return serviceKitPK;
	}

	public void setServiceKitPK(Integer serviceKitPK) {
		this.serviceKitPK = serviceKitPK;
	}

	public Integer getWorkTypePK() {
		return workTypePK;
	}

	public void setWorkTypePK(Integer workTypePK) {
		this.workTypePK = workTypePK;
	}

	public String getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsUseTechnicianReportedUnits() {
		return isUseTechnicianReportedUnits;
	}

	public void setIsUseTechnicianReportedUnits(Boolean isUseTechnicianReportedUnits) {
		this.isUseTechnicianReportedUnits = isUseTechnicianReportedUnits;
	}

	public Boolean getIsFixedPriceMovexContract() {
		return isFixedPriceMovexContract;
	}

	public void setIsFixedPriceMovexContract(Boolean isFixedPriceMovexContract) {
		this.isFixedPriceMovexContract = isFixedPriceMovexContract;
	}

	public Boolean getIsDerivedUnitsPerformed() {
		return isDerivedUnitsPerformed;
	}

	public void setIsDerivedUnitsPerformed(Boolean isDerivedUnitsPerformed) {
		this.isDerivedUnitsPerformed = isDerivedUnitsPerformed;
	}

	public Boolean getIsCleanWaterActRelevant() {
		return isCleanWaterActRelevant;
	}

	public void setIsCleanWaterActRelevant(Boolean isCleanWaterActRelevant) {
		this.isCleanWaterActRelevant = isCleanWaterActRelevant;
	}

	public Boolean getIsActionThresholdTechnicianSpecified() {
		return isActionThresholdTechnicianSpecified;
	}

	public void setIsActionThresholdTechnicianSpecified(
			Boolean isActionThresholdTechnicianSpecified) {
		this.isActionThresholdTechnicianSpecified = isActionThresholdTechnicianSpecified;
	}

	public Boolean getIsMonitoringRequired() {
		return isMonitoringRequired;
	}

	public void setIsMonitoringRequired(Boolean isMonitoringRequired) {
		this.isMonitoringRequired = isMonitoringRequired;
	}

	public Boolean getIsUseTechnicianReportedDosageRate() {
		return isUseTechnicianReportedDosageRate;
	}

	public void setIsUseTechnicianReportedDosageRate(
			Boolean isUseTechnicianReportedDosageRate) {
		this.isUseTechnicianReportedDosageRate = isUseTechnicianReportedDosageRate;
	}

	public Boolean getIsSOTicketIncompletable() {
		return isSOTicketIncompletable;
	}

	public void setIsSOTicketIncompletable(Boolean isSOTicketIncompletable) {
		this.isSOTicketIncompletable = isSOTicketIncompletable;
	}

	public Boolean getIsSOTLocationIncompletable() {
		return isSOTLocationIncompletable;
	}

	public void setIsSOTLocationIncompletable(Boolean isSOTLocationIncompletable) {
		this.isSOTLocationIncompletable = isSOTLocationIncompletable;
	}

	public Boolean getIsServiceNumber() {
		return this.isServiceNumber;
	}

	/**
	 * Writes isServiceNumber and pairs with getIsServiceNumber, even though its name lacks the Is
	 * prefix that the other flag setters use. Code that looks up setters by the setIs pattern will
	 * not find it under setIsServiceNumber.
	 */
	public void setServiceNumber(Boolean serviceNumber) {
		isServiceNumber = serviceNumber;
	}

	public String getUnitOfMeasure() {
		return this.unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	/**
	 * Uses plain string concatenation with a single space between the two parts, so a null part
	 * appears as the text null. For example, itemNumber "A12" and description "Spray" give "A12
	 * Spray", while a null description gives "A12 null".
	 */
	public String  getFullDescription() { return itemNumber + " " + description; }
}
