/*
 * Records how many of an aeration part were used at one service order ticket location, and moves
 * that record between the local database, JSON and validation. Instances come from a cursor row, a
 * JSON object or a bare location key. insert, update and delete hand the object to
 * DatabaseAdapter's singleton, and insert stores the returned row id as the object's key. The
 * related location and part objects are loaded lazily from their keys and cached. The JSON form
 * leaves out the row key, so objects built from JSON start with it null.
 */
package com.melrelia.android.prius;

import android.app.Activity;
import android.database.Cursor;

import com.melrelia.android.R;
import com.melrelia.android.activity.Parts;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SOTLAerationPart implements JSONable
{
	/**
	 * Filled by getAerationPart and not cleared when aerationPartsPK changes.
	 */
	private AerationPart aerationPart;
	/**
	 * Filled by getSOTLocation on its first call with a non-null location key.
	 */
	private SOTLocation sotLocation;
	private Integer serviceOrderTicketLocationAerationPartPK;
	private Integer serviceOrderTicketLocationPK;
	private Integer aerationPartsPK;
	private Integer usedQuantity;
	private String modifiedBy;
	private Date modifiedDate;

	/**
	 * Starts a blank record for a location. Quantity and part stay null, so validate reports an
	 * error until a positive quantity is set.
	 */
	public SOTLAerationPart(Integer serviceOrderTicketLocationPK)
	{
		super();
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	/**
	 * Reads every field except the row key.
	 */
	public SOTLAerationPart(JSONObject json) throws JSONException
	{
		super();
		this.serviceOrderTicketLocationPK = Utils.toInteger(json, "ServiceOrderTicketLocationPK");
		this.aerationPartsPK = Utils.toInteger(json, "AerationPartsPK");
		this.usedQuantity = Utils.toInteger(json, "UsedQuantity");
		this.modifiedBy = Utils.toString(json, "ModifiedBy");
		this.modifiedDate = Utils.toDate(json, "ModifiedDate");
	}
	
	public SOTLAerationPart(Cursor rs)
	{
		super();
		this.serviceOrderTicketLocationAerationPartPK = Utils.toInteger(rs, "ServiceOrderTicketLocationAerationPartPK");
		this.serviceOrderTicketLocationPK = Utils.toInteger(rs, "ServiceOrderTicketLocationPK");
		this.aerationPartsPK = Utils.toInteger(rs, "AerationPartsPK");
		this.usedQuantity = Utils.toInteger(rs, "UsedQuantity");
		this.modifiedBy = Utils.toString(rs, "ModifiedBy");
		this.modifiedDate = Utils.toDate(rs, "ModifiedDate");
	}

	/**
	 * Returns null when no row matches. The cursor is closed even if building the object throws.
	 */
	public static SOTLAerationPart findByPK(int serviceOrderTicketLocationAerationPartPK)
	{
		Cursor rs = null;
		SOTLAerationPart sotlAerationPart = null;
		try
		{
			rs = DatabaseAdapter.getInstance().fetchSOTLAerationPart(serviceOrderTicketLocationAerationPartPK);
			if(rs != null && rs.moveToFirst())
			{
				sotlAerationPart = new SOTLAerationPart(rs);
			}
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
			}
		}
		return sotlAerationPart;
	}
	
	/**
	 * No matching rows give an empty list. The cursor from fetchSOTLAerationParts must be non-null
	 * for the loop.
	 */
	public static ArrayList<SOTLAerationPart> findBySearch(Integer serviceOrderTicketLocationPK)
	{
		Cursor rs = null;
		ArrayList<SOTLAerationPart> sotlAerationParts = new ArrayList<SOTLAerationPart>();
		try
		{
			rs = DatabaseAdapter.getInstance().fetchSOTLAerationParts(serviceOrderTicketLocationPK);
			
			while(rs.moveToNext())
			{
				sotlAerationParts.add(new SOTLAerationPart(rs));
			}
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
			}
		}
		return sotlAerationParts;
	}
	
	public void insert()
	{
		// The adapter's id is narrowed to int and kept as this object's key.
		int id = (int)DatabaseAdapter.getInstance().insertSOTLAerationPart(this);
		this.serviceOrderTicketLocationAerationPartPK = id;
	}

	public void update()
	{
		DatabaseAdapter.getInstance().updateSOTLAerationPart(this);
	}

	public void delete()
	{
		DatabaseAdapter.getInstance().deleteSOTLAerationPart(this);
	}

	public ArrayList<ValidationError> validate(Activity activity)
	{
		ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
		// A null, zero or negative quantity adds one error: 0 or -2 fail and 1 passes. The error
		// carries the location key and the used_quantity view.
		if(this.usedQuantity == null
				|| (this.usedQuantity != null && this.usedQuantity <= 0))
		{
			errors.add(new ValidationError(
					activity.getResources().getString(R.string.err_used_quantity_invalid), null,
					this.serviceOrderTicketLocationPK,
					Parts.class, activity.findViewById(R.id.used_quantity)));
		}
		return errors;
	}

	public SOTLocation getSOTLocation()
	{
		// A failed lookup leaves the cache null, so the next call queries again.
		if(sotLocation == null && serviceOrderTicketLocationPK != null)
		{
			this.sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
		}
		return this.sotLocation;
	}

	public AerationPart getAerationPart()
	{
		if(aerationPart == null && aerationPartsPK != null)
		{
			this.aerationPart = AerationPart.findByPK(aerationPartsPK);
		}
		return this.aerationPart;
	}

	public Integer getServiceOrderTicketLocationAerationPartPK() {
		return serviceOrderTicketLocationAerationPartPK;
	}

	public void setServiceOrderTicketLocationAerationPartPK(
			Integer serviceOrderTicketLocationAerationPartPK) {
		this.serviceOrderTicketLocationAerationPartPK = serviceOrderTicketLocationAerationPartPK;
	}

	public Integer getServiceOrderTicketLocationPK() {
		return serviceOrderTicketLocationPK;
	}

	public void setServiceOrderTicketLocationPK(Integer serviceOrderTicketLocationPK) {
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	public Integer getAerationPartsPK() {
		return aerationPartsPK;
	}

	public void setAerationPartsPK(Integer aerationPartsPK) {
		this.aerationPartsPK = aerationPartsPK;
	}

	public Integer getUsedQuantity() {
		return usedQuantity;
	}

	public void setUsedQuantity(Integer usedQuantity) {
		this.usedQuantity = usedQuantity;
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
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject o = new JSONObject();
		// JSONObject.put with a null value removes the key, so null fields are absent from the
		// output rather than written as null.
		o.put("ServiceOrderTicketLocationPK", this.serviceOrderTicketLocationPK);
		o.put("AerationPartsPK", this.aerationPartsPK);
		o.put("UsedQuantity", this.usedQuantity);
		o.put("ModifiedBy", this.modifiedBy);
		o.put("ModifiedDate", Utils.toJSONDate(this.modifiedDate));
		return o;
	}

	@Override
	public String toJSONString() throws JSONException
	{
		return toJSONObject().toString();
	}
}
