/*
 * Represents one organic entry attached to a service order ticket location, holding its
 * percentage, location and observed/treated flags. The entry moves between three forms: a database
 * Cursor row, a JSON object with matching keys, and this object. The static finders and insert,
 * update and delete all go through the DatabaseAdapter singleton, handing it or receiving whole
 * objects. Related records are fetched by their keys on first access and then cached in fields.
 * validate checks the percentage text and returns a list of errors instead of throwing.
 */
package com.melrelia.android.prius;

import android.app.Activity;
import android.database.Cursor;

import com.melrelia.android.R;
import com.melrelia.android.activity.Organics;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SOTLOrganic implements JSONable {
	private String serviceOrderTicketLocationOrganicPK;
	private Integer serviceOrderTicketLocationPK;
	private Integer organicPK;
	private String percentage;
	private Integer locationPK;
	private Boolean isObserved;
	private Boolean isTreated;
	private String modifiedBy;
	private Date modifiedDate;
	
	/**
	 * Cached related objects, filled by the getters below. A null means either not yet loaded or
	 * not found, so a key with no matching row is queried again on every call.
	 */
	private Organic organic;
	private Location location;
	private SOTLocation sotLocation;

	/**
	 * Once loaded, these lists are kept even when empty, because the finders always return a list
	 * and never null.
	 */
	private List<SOTLPOrganic> sotlpOrganics;
	private List<AwtChemicalItemOrganic> awtChemicalItemOrganics;
	
	/**
	 * Builds a new, unsaved record whose own key is a random UUID string made on the device. Every
	 * field other than the two keys stays null until it is set.
	 */
	public SOTLOrganic(Integer sotlPK) {
		serviceOrderTicketLocationOrganicPK = UUID.randomUUID().toString();
		serviceOrderTicketLocationPK = sotlPK;
	}
	
	/**
	 * Reads the same keys that toJSONObject writes, so the output of toJSONObject can be passed
	 * back in here.
	 */
	public SOTLOrganic(JSONObject json) throws JSONException {
		serviceOrderTicketLocationOrganicPK = Utils.toString(json, "ServiceOrderTicketLocationOrganicPK");
		serviceOrderTicketLocationPK = Utils.toInteger(json, "ServiceOrderTicketLocationPK");
		organicPK = Utils.toInteger(json, "OrganicPK");
		percentage = Utils.toString(json, "Percentage");
		locationPK = Utils.toInteger(json, "LocationPK");
		isObserved = Utils.toBoolean(json, "IsObserved");
		isTreated = Utils.toBoolean(json, "IsTreated");
		modifiedBy = Utils.toString(json, "ModifiedBy");
		modifiedDate = Utils.toDate(json, "ModifiedDate");
	}
	
	/**
	 * Reads only the row the cursor is currently on. The caller must position the cursor and
	 * remains responsible for closing it.
	 */
	public SOTLOrganic(Cursor cursor) {
		serviceOrderTicketLocationOrganicPK = Utils.toString(cursor, "ServiceOrderTicketLocationOrganicPK");
		serviceOrderTicketLocationPK = Utils.toInteger(cursor, "ServiceOrderTicketLocationPK");
		organicPK = Utils.toInteger(cursor, "OrganicPK");
		percentage = Utils.toString(cursor, "Percentage");
		locationPK = Utils.toInteger(cursor, "LocationPK");
		isObserved = Utils.toBoolean(cursor, "IsObserved");
		isTreated = Utils.toBoolean(cursor, "IsTreated");
		modifiedBy = Utils.toString(cursor, "ModifiedBy");
		modifiedDate = Utils.toDate(cursor, "ModifiedDate");
	}
	
	/**
	 * Returns null when no row matches, and only the first row is read. The finally block closes
	 * the cursor even if building the object throws.
	 */
	public static SOTLOrganic findByPK(String serviceOrderTicketLocationOrganicPK) {
		SOTLOrganic result = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchSOTLOrganic(serviceOrderTicketLocationOrganicPK);
			if (cursor != null && cursor.moveToFirst()) {
				result = new SOTLOrganic(cursor);
			}
		} finally {
			if (cursor != null) cursor.close(); 
		}
		
		return result;
	}
	
	/**
	 * Returns a new list in the order the cursor yields rows, empty when nothing matches.
	 */
	public static ArrayList<SOTLOrganic> findBySearch(Integer serviceOrderTicketLocationPK) {
		ArrayList<SOTLOrganic> sotlOrganics = new ArrayList<SOTLOrganic>();
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchSOTLOrganics(serviceOrderTicketLocationPK);
			while(cursor.moveToNext()) {
				sotlOrganics.add(new SOTLOrganic(cursor));
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		
		return sotlOrganics;
	}
	
	/**
	 * Persists this whole object through the shared adapter, so every field should be set before
	 * calling.
	 */
	public void insert() {
		DatabaseAdapter.getInstance().insertSOTLOrganic(this);
	}

	public void update() {
		DatabaseAdapter.getInstance().updateSOTLOrganic(this);
	}

	public void delete() {
		DatabaseAdapter.getInstance().deleteSOTLOrganic(this);
	}
	
    /**
     * The activity supplies the message text and the percentage view that is attached to each
     * error.
     */
    public ArrayList<ValidationError> validate(Activity a) {
        ArrayList<ValidationError> ves = new ArrayList<ValidationError>();

        // Starting at 0 means a failed parse passes the range check, so a non-numeric or null
        // percentage yields one error.
        int p = 0;
        // parseInt accepts only a whole number of plain digits with an optional sign. "50" passes,
        // while null, "50.5" or " 50" throw and leave p at 0.
        try {
        	p = Integer.parseInt(percentage);
        } catch(Exception e) {
        	// Parsing failed
        	ves.add(
        			new ValidationError(
        					a.getResources().getString(R.string.err_percentage_invalid),
        					null,
        					serviceOrderTicketLocationPK,
        					Organics.class,
        					a.findViewById(R.id.percentage))
        	);
        }

        // For example, "150" parses and then fails here for one error, and "-5" does the same. "0"
        // and "100" pass because both ends are allowed.
        if (p < 0 || p > 100) {
        	ves.add(
        			new ValidationError(
        					a.getResources().getString(R.string.err_percentage_invalid),
        					null,
        					serviceOrderTicketLocationPK,
        					Organics.class,
        					a.findViewById(R.id.percentage))
        	);
        }
        
        return ves;
    }

    public SOTLocation getSOTLocation() {
    	// The location is cached after the first successful lookup.
    	// setServiceOrderTicketLocationPK does not clear it, so change the key before the first
    	// call or supply the object through setSotLocation.
    	if (sotLocation == null && serviceOrderTicketLocationPK != null) {
    		sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
    	}
    	return sotLocation;
    }
    
    public Organic getOrganic() {
    	// Uses the same load-once pattern, keyed by organicPK, and a later setOrganicPK leaves an
    	// already cached organic in place.
    	if (organic == null && organicPK != null) {
    		organic = Organic.findByPK(organicPK);
    	}
    	return organic;
    }
    
    public Location getLocation() {
    	if (location == null && locationPK != null) {
    		location = Location.findByPK(locationPK);
    	}
    	return location;
    }
    
    public List<SOTLPOrganic> getSOTLPOrganics() {
    	// Loads link rows whose organic GUID equals this record's own key, passing null for the
    	// product key.
    	if (sotlpOrganics == null && serviceOrderTicketLocationOrganicPK != null) {
    		sotlpOrganics = SOTLPOrganic.findBySearch(null, serviceOrderTicketLocationOrganicPK);
    	}
    	
    	return sotlpOrganics;
    }
    
    public List<AwtChemicalItemOrganic> getAwtChemicalItemOrganics() {
        // Keyed by organicPK rather than this record's key, so every record with the same organic
        // loads the same rows.
        if (awtChemicalItemOrganics == null && organicPK != null) {
            awtChemicalItemOrganics = AwtChemicalItemOrganic.findBySearch(null, null, organicPK);
        }

        return awtChemicalItemOrganics;
    }
    
	public String getServiceOrderTicketLocationOrganicPK() {
		return serviceOrderTicketLocationOrganicPK;
	}

	public void setServiceOrderTicketLocationOrganicPK(
			String serviceOrderTicketLocationOrganicPK) {
		this.serviceOrderTicketLocationOrganicPK = serviceOrderTicketLocationOrganicPK;
	}

	public Integer getServiceOrderTicketLocationPK() {
		return serviceOrderTicketLocationPK;
	}

	public void setServiceOrderTicketLocationPK(Integer serviceOrderTicketLocationPK) {
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	public Integer getOrganicPK() {
		return organicPK;
	}

	public void setOrganicPK(Integer organicPK) {
		this.organicPK = organicPK;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public Integer getLocationPK() {
		return locationPK;
	}

	public void setLocationPK(Integer locationPK) {
		this.locationPK = locationPK;
	}

	public Boolean getIsObserved() {
		return isObserved;
	}

	public void setIsObserved(Boolean isObserved) {
		this.isObserved = isObserved;
	}

	public Boolean getIsTreated() {
		return isTreated;
	}

	public void setIsTreated(Boolean isTreated) {
		this.isTreated = isTreated;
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

	/**
	 * Unlike getSOTLocation, this returns only the cached field and never queries. The setter lets
	 * a caller supply a location that is already loaded, so getSOTLocation skips its lookup.
	 */
	public SOTLocation getSotLocation() {
		return sotLocation;
	}

	public void setSotLocation(SOTLocation sotLocation) {
		this.sotLocation = sotLocation;
	}

	/**
	 * Writes only the scalar columns and not the cached related objects. Android's JSONObject
	 * removes a key whose value is null, so unset fields are absent from the output. The date is
	 * converted by Utils.toJSONDate before it is put.
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		
		json.put("ServiceOrderTicketLocationOrganicPK", serviceOrderTicketLocationOrganicPK);
		json.put("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
		json.put("OrganicPK", organicPK);
		json.put("Percentage", percentage);
		json.put("LocationPK", locationPK);
		json.put("IsObserved", isObserved);
		json.put("IsTreated", isTreated);
		json.put("ModifiedBy", modifiedBy);
		json.put("ModifiedDate", Utils.toJSONDate(modifiedDate));
		
		return json;
	}

	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}
	
}
