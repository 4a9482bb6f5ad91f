package com.melrelia.android.prius;

import android.app.Activity;
import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single treatment recorded against a service order ticket location. Instances are built from
 * explicit values, from a JSON object or from a database row, and are written back out as JSON.
 */
public class SOTLTreatment implements JSONable {
	
	private Integer serviceOrderTicketLocationTreatmentPK;
	private Integer serviceOrderTicketLocationPK;
	private Date treatmentTime;
	private Double latitude;
	private Double longitude;
	private Integer organicPK;
	private Integer reportNo;
	private Boolean isLevel1;
	private Boolean isLevel2;
	private Boolean isLevel3;
	private Boolean isLevel4;
	private Boolean isLevel5;
	private Boolean isWet;
	private Boolean isClogged;
	private String modifiedBy;
	private Date modifiedDate;
	private SOTLocation sotLocation;	
	
	/**
	 * Create a new SOTLTreatment object and initialize all fields.
	 * 
	 * @param serviceOrderTicketLocationPK a service order ticket location PK
	 * @param treatmentTime a time 
	 * @param latitude a latitude
	 * @param longitude a longitude
	 * @param reportNo a report no
	 * @param organicPK an organic PK
	 * @param isLevel1 a boolean indicating if the treatment was Level 1
	 * @param isLevel2 a boolean indicating if the treatment was Level 2
	 * @param isLevel3 a boolean indicating if the treatment was Level 3
	 * @param isLevel4 a boolean indicating if the treatment was Level 4
	 * @param isLevel5 a boolean indicating if the treatment was Level 5
	 * @param isWet a boolean indicating if the source was wet
	 * @param isClogged a boolean indicating if the source was clogged
	 */
	public SOTLTreatment(Integer serviceOrderTicketLocationPK, Date treatmentTime, Double latitude, Double longitude, Integer reportNo, Integer organicPK, Boolean isLevel1, Boolean isLevel2, Boolean isLevel3, Boolean isLevel4, Boolean isLevel5, Boolean isWet, Boolean isClogged) {
		// The treatment PK, modifiedBy and modifiedDate stay null here, and only insert() fills in
		// the PK. The reportNo parameter comes before organicPK, so these two adjacent Integer
		// arguments can be swapped without a compile error.
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
		this.treatmentTime = treatmentTime;
		this.latitude = latitude;
		this.longitude = longitude;
		this.reportNo = reportNo;
		this.isLevel1 = isLevel1;
		this.isLevel2 = isLevel2;
		this.isLevel3 = isLevel3;
		this.isLevel4 = isLevel4;
		this.isLevel5 = isLevel5;
		this.organicPK = organicPK;
		this.isWet = isWet;
		this.isClogged = isClogged;
	}

	/**
	 * Create a new SOTLTreatment object and initialize all fields.
	 * 
	 * @param jObject a JSON object
	 */
	public SOTLTreatment(JSONObject jObject) throws JSONException {	
		// Each key is read through Utils, which decides what a missing or null key becomes. The
		// cached location is not set here; getSOTLocation loads it on first use.
		this.serviceOrderTicketLocationTreatmentPK = Utils.toInteger(jObject, "ServiceOrderTicketLocationTreatmentPK");
		this.serviceOrderTicketLocationPK = Utils.toInteger(jObject, "ServiceOrderTicketLocationPK");
		this.treatmentTime = Utils.toDate(jObject, "TreatmentTime");
		this.latitude = Utils.toDouble(jObject, "Latitude");
		this.longitude = Utils.toDouble(jObject, "Longitude");
		this.reportNo = Utils.toInteger(jObject, "ReportNo");
		this.isLevel1 = Utils.toBoolean(jObject, "IsLevel1");
		this.isLevel2 = Utils.toBoolean(jObject, "IsLevel2");
		this.isLevel3 = Utils.toBoolean(jObject, "IsLevel3");
		this.isLevel4 = Utils.toBoolean(jObject, "IsLevel4");
		this.isLevel5 = Utils.toBoolean(jObject, "IsLevel5");
		this.organicPK = Utils.toInteger(jObject, "OrganicPK");
		this.isWet = Utils.toBoolean(jObject, "IsWet");
		this.isClogged = Utils.toBoolean(jObject, "IsClogged");
		this.modifiedBy = Utils.toString(jObject, "ModifiedBy");
		this.modifiedDate = Utils.toDate(jObject, "ModifiedDate");
	}
	
	/**
	 * Create a new SOTLTreatment object and initialize all fields.
	 * 
	 * @param cursor a SQLite cursor
	 */
	public SOTLTreatment(Cursor cursor) {	
		// Column names are the same strings as the JSON keys, so renaming a field means changing
		// both constructors and toJSONObject together.
		this.serviceOrderTicketLocationTreatmentPK = Utils.toInteger(cursor, "ServiceOrderTicketLocationTreatmentPK");
		this.serviceOrderTicketLocationPK = Utils.toInteger(cursor, "ServiceOrderTicketLocationPK");
		this.treatmentTime = Utils.toDate(cursor, "TreatmentTime");
		this.latitude = Utils.toDouble(cursor, "Latitude");
		this.longitude = Utils.toDouble(cursor, "Longitude");
		this.reportNo = Utils.toInteger(cursor, "ReportNo");
		this.isLevel1 = Utils.toBoolean(cursor, "IsLevel1");
		this.isLevel2 = Utils.toBoolean(cursor, "IsLevel2");
		this.isLevel3 = Utils.toBoolean(cursor, "IsLevel3");
		this.isLevel4 = Utils.toBoolean(cursor, "IsLevel4");
		this.isLevel5 = Utils.toBoolean(cursor, "IsLevel5");
		this.organicPK = Utils.toInteger(cursor, "OrganicPK");
		this.isWet = Utils.toBoolean(cursor, "IsWet");
		this.isClogged = Utils.toBoolean(cursor, "IsClogged");
		this.modifiedBy = Utils.toString(cursor, "ModifiedBy");
		this.modifiedDate = Utils.toDate(cursor, "ModifiedDate");
	}
	
	/**
	 * Find a service order ticket location treatment by primary key.
	 * 
	 * @param serviceOrderTicketLocationTreatmentPK a service order ticket location treatment PK
	 * @return the service order ticket location treatment object
	 */
	public static SOTLTreatment findByPK(int serviceOrderTicketLocationTreatmentPK) {
		// Returns null when the adapter gives no cursor or the cursor has no rows. If several rows
		// match, only the first one is used.
		SOTLTreatment sotlTreatment = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchSOTLTreatment(serviceOrderTicketLocationTreatmentPK);
			if( cursor != null && cursor.moveToFirst() ) {
				sotlTreatment = new SOTLTreatment(cursor);
			}			
		} finally {
			if( cursor != null ) {
				cursor.close();
			}
		}
		return sotlTreatment;
	}
	
	/**
	 * Find an arraylist of service order ticket location treament objects.
	 * 
	 * @param serviceOrderTicketLocationPK a service order ticket location PK
	 * @return the treatments of the service order ticket location
	 */
	public static ArrayList<SOTLTreatment> findBySearch(Integer serviceOrderTicketLocationPK) {
		Cursor cursor = null;
		ArrayList<SOTLTreatment> sotlTreatments = new ArrayList<SOTLTreatment>();
		try {
			// Unlike findByPK, there is no null check before moveToNext, so the adapter must
			// return a cursor. An empty cursor gives an empty list, never null.
			cursor = DatabaseAdapter.getInstance().fetchSOTLTreatments(serviceOrderTicketLocationPK);
			while( cursor.moveToNext() ) {
				sotlTreatments.add(new SOTLTreatment(cursor));
			}
		} finally {
			if( cursor != null ) {
				cursor.close();
			}
		}
		return sotlTreatments;
	}
	
	/**
	 * Insert this service order ticket location treatment into the database.
	 */
	public void insert() {
		// The adapter's id is narrowed with an int cast and becomes this object's PK, replacing
		// any PK it already held.
		this.serviceOrderTicketLocationTreatmentPK = (int) DatabaseAdapter.getInstance().insertSOTLTreatment(this);
	}
	
	/**
	 * Always returns an empty list. No field is checked and the activity is not read.
	 */
	public ArrayList<ValidationError> validate(Activity activity) {
		ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
		return errors;
	}
	
	/**
	 * Find a Service Order Ticket Location (SOTLocation)
	 *
	 * @return the service order ticket location object
	 */
	public SOTLocation getSOTLocation() {
		// The location is loaded lazily and cached. A null result is not cached, so a missing
		// location is looked up again on every call. Changing serviceOrderTicketLocationPK later
		// does not clear a location that is already loaded.
		if( sotLocation == null && serviceOrderTicketLocationPK != null ) {
			this.sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
		}
		return sotLocation;
	}

	public Integer getServiceOrderTicketLocationTreatmentPK() {
		return serviceOrderTicketLocationTreatmentPK;
	}

	public void setServiceOrderTicketLocationTreatmentPK(
			Integer serviceOrderTicketLocationTreatmentPK) {
		this.serviceOrderTicketLocationTreatmentPK = serviceOrderTicketLocationTreatmentPK;
	}

	public Integer getServiceOrderTicketLocationPK() {
		return serviceOrderTicketLocationPK;
	}

	public void setServiceOrderTicketLocationPK(Integer serviceOrderTicketLocationPK) {
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	public Date getTreatmentTime() {
		return treatmentTime;
	}

	public void setTreatmentTime(Date treatmentTime) {
		this.treatmentTime = treatmentTime;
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

	public Integer getOrganicPK() {
		return organicPK;
	}

	public void setOrganicPK(Integer organicPK) {
		this.organicPK = organicPK;
	}

	public Integer getReportNo() {
		return reportNo;
	}

	public void setReportNo(Integer reportNo) {
		this.reportNo = reportNo;
	}

	public Boolean getIsLevel1() {
		return isLevel1;
	}

	public void setIsLevel1(Boolean isLevel1) {
		this.isLevel1 = isLevel1;
	}

	public Boolean getIsLevel2() {
		return isLevel2;
	}

	public void setIsLevel2(Boolean isLevel2) {
		this.isLevel2 = isLevel2;
	}

	public Boolean getIsLevel3() {
		return isLevel3;
	}

	public void setIsLevel3(Boolean isLevel3) {
		this.isLevel3 = isLevel3;
	}

	public Boolean getIsLevel4() {
		return isLevel4;
	}

	public void setIsLevel4(Boolean isLevel4) {
		this.isLevel4 = isLevel4;
	}

	public Boolean getIsLevel5() {
		return isLevel5;
	}

	public void setIsLevel5(Boolean isLevel5) {
		this.isLevel5 = isLevel5;
	}

	public Boolean getIsWet() {
		return isWet;
	}

	public void setIsWet(Boolean isWet) {
		this.isWet = isWet;
	}

	public Boolean getIsClogged() {
		return isClogged;
	}

	public void setIsClogged(Boolean isClogged) {
		this.isClogged = isClogged;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		// The treatment PK is never written, so a round trip through the JSON constructor leaves
		// it null. With org.json, putting a null value removes the key, so unset fields are absent
		// from the output rather than sent as null.
		JSONObject jObject = new JSONObject();
		jObject.put("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
		jObject.put("TreatmentTime", Utils.toJSONDate(treatmentTime));
		jObject.put("Latitude", latitude);
		jObject.put("Longitude", longitude);
		jObject.put("OrganicPK", organicPK);
		jObject.put("ReportNo", reportNo);
		jObject.put("IsLevel1", isLevel1);
		jObject.put("IsLevel2", isLevel2);
		jObject.put("IsLevel3", isLevel3);
		jObject.put("IsLevel4", isLevel4);
		jObject.put("IsLevel5", isLevel5);
		jObject.put("IsWet", isWet);
		jObject.put("IsClogged", isClogged);
		jObject.put("ModifiedBy", modifiedBy);
		jObject.put("ModifiedDate", Utils.toJSONDate(modifiedDate));
		return jObject;
	}

	@Override
	public String toJSONString() throws JSONException {
		// Uses the same keys as toJSONObject, so the string also lacks the treatment PK.
		return toJSONObject().toString();
	}
	
}
