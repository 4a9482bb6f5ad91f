/*
 * Stores a photo and a comment taken for a trap at a service order ticket location, keyed by
 * location, trap key and trap number. Objects come from the three-key constructor or a cursor row.
 * findByPK and findBySearch read through DatabaseAdapter's singleton, and insert, update and
 * delete write through it, with insert keeping the new row id as the key. validate checks that
 * both image and comments are present. toJSONObject produces the outbound JSON, with the image
 * bytes converted by Utils.toJSONByteArray.
 */
package com.melrelia.android.prius;

import android.app.Activity;
import android.database.Cursor;

import com.melrelia.android.R;
import com.melrelia.android.activity.Image;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SOTLImage implements JSONable
{
	/**
	 * Filled by getSOTLocation, and a later change to the location key does not reset it.
	 */
	private SOTLocation sotLocation;
	private Integer serviceOrderTicketLocationImagePK;
	private Integer serviceOrderTicketLocationPK;
	private Integer trapPK;
	private String trapNumber;
	/**
	 * Raw image bytes, filled from the cursor's Image column or by setImage.
	 */
	private byte[] image;
	private String comments;
	private String modifiedBy;
	private Date modifiedDate;

	/**
	 * Image and comments start null, so a fresh object fails validate twice until both are set.
	 */
	public SOTLImage(Integer serviceOrderTicketLocationPK, Integer trapPK, String trapNumber)
	{
		super();
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
		this.trapPK = trapPK;
		this.trapNumber = trapNumber;
	}

	public SOTLImage(Cursor rs)
	{
		super();
		this.serviceOrderTicketLocationImagePK = Utils.toInteger(rs, "ServiceOrderTicketLocationImagePK");
		this.serviceOrderTicketLocationPK = Utils.toInteger(rs, "ServiceOrderTicketLocationPK");
		this.trapPK = Utils.toInteger(rs, "TrapPK");
		this.trapNumber = Utils.toString(rs, "TrapNumber");
		this.image = Utils.toByteArray(rs, "Image");
		this.comments = Utils.toString(rs, "Comments");
		this.modifiedBy = Utils.toString(rs, "ModifiedBy");
		this.modifiedDate = Utils.toDate(rs, "ModifiedDate");
	}
	
	/**
	 * Returns null when no row matches. The cursor closes even if building the object throws.
	 */
	public static SOTLImage findByPK(int serviceOrderTicketLocationImagePK)
	{
		Cursor rs = null;
		SOTLImage sotlImage = null;
		try
		{
			rs = DatabaseAdapter.getInstance().fetchSOTLImage(serviceOrderTicketLocationImagePK);
			if(rs != null && rs.moveToFirst())
			{
				sotlImage = new SOTLImage(rs);
			}
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
			}
		}
		return sotlImage;
	}
	
	/**
	 * All three values go to fetchSOTLImages. No match gives an empty list, and the returned
	 * cursor must not be null.
	 */
	public static ArrayList<SOTLImage> findBySearch(Integer serviceOrderTicketLocationPK, Integer trapPK, String trapNumber)
	{
		Cursor rs = null;
		ArrayList<SOTLImage> sotlImages = new ArrayList<SOTLImage>();
		try
		{
			rs = DatabaseAdapter.getInstance().fetchSOTLImages(serviceOrderTicketLocationPK, trapPK, trapNumber);
			
			while(rs.moveToNext())
			{
				sotlImages.add(new SOTLImage(rs));
			}
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
			}
		}
		return sotlImages;
	}
	
	public void insert()
	{
		// The row id from the adapter is narrowed to int and becomes this object's key.
		int id = (int)DatabaseAdapter.getInstance().insertSOTLImage(this);
		this.serviceOrderTicketLocationImagePK = id;
	}

	public void update()
	{
		DatabaseAdapter.getInstance().updateSOTLImage(this);
	}

	public void delete()
	{
		DatabaseAdapter.getInstance().deleteSOTLImage(this);
	}

	public ArrayList<ValidationError> validate(Activity activity)
	{
		ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
		// Each missing value adds its own error, so a record with neither gives two. Both errors
		// point at the image view.
		if(this.image == null)
		{
			errors.add(new ValidationError(
					activity.getResources().getString(R.string.err_image_required), null,
					this.serviceOrderTicketLocationPK,
					Image.class, activity.findViewById(R.id.image)));
		}
		// Only null fails here, so an empty comment string passes.
		if(this.comments == null)
		{
			errors.add(new ValidationError(
					activity.getResources().getString(R.string.err_image_comment_required), null,
					this.serviceOrderTicketLocationPK,
					Image.class, activity.findViewById(R.id.image)));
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

	public Integer getServiceOrderTicketLocationImagePK() {
		return serviceOrderTicketLocationImagePK;
	}

	public void setServiceOrderTicketLocationImagePK(Integer serviceOrderTicketLocationImagePK) {
		this.serviceOrderTicketLocationImagePK = serviceOrderTicketLocationImagePK;
	}

	public Integer getServiceOrderTicketLocationPK() {
		return serviceOrderTicketLocationPK;
	}

	public void setServiceOrderTicketLocationPK(Integer serviceOrderTicketLocationPK) {
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	public Integer getTrapPK() {
		return trapPK;
	}

	public void setTrapPK(Integer trapPK) {
		this.trapPK = trapPK;
	}

	public String getTrapNumber() {
		return trapNumber;
	}

	public void setTrapNumber(String trapNumber) {
		this.trapNumber = trapNumber;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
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
		// The row key is not written. Null fields are left out, because JSONObject.put with a null
		// value removes the key.
		o.put("ServiceOrderTicketLocationPK", this.serviceOrderTicketLocationPK);
		o.put("TrapPK", this.trapPK);
		o.put("TrapNumber", this.trapNumber);
		o.put("Image", Utils.toJSONByteArray(this.image));
		o.put("Comments", this.comments);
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
