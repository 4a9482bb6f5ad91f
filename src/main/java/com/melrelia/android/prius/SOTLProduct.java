/*
 * Represents one product line recorded against a service order ticket location. An instance is
 * built from a database cursor, from a JSON object or by copying another instance. It is written
 * back through the shared DatabaseAdapter singleton and serialized to JSON with its organic child
 * records nested inside. Related location, EPA item and organic records are fetched lazily on the
 * first getter call and then cached in fields. validate checks entered quantities against rules
 * chosen by item number, site size and the service kit's work type, and returns each failure as a
 * ValidationError pointing at a field view on the passed screen.
 */
package com.melrelia.android.prius;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.melrelia.android.R;
import com.melrelia.android.activity.ProductAWT;
import com.melrelia.android.activity.ProductAWTI;
import com.melrelia.android.activity.Products;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JSONable, so toJSONObject and toJSONString form the serialization contract; every
 * scalar field is a nullable wrapper that starts as null.
 */
public class SOTLProduct implements JSONable {

	private static final String CLASSTAG = SOTLProduct.class.getSimpleName();

	/**
	 * Own key of this row; the copy constructor leaves it null, and getSOTLPOrganics returns null
	 * while it is null.
	 */
	private Integer serviceOrderTicketLocationProductPK = null;
	/**
	 * Parent location key, used by getSOTLocation and attached to every ValidationError; the copy
	 * constructor also leaves it null.
	 */
	private Integer serviceOrderTicketLocationPK = null;
	private Integer serviceKitChemicalPK = null;
	private Integer cemmChemicalPK = null;
	private Integer zikaChemicalPK = null;
	private Integer treatmentServiceKitPK = null;
	private String  itemNumber = null;
	private Double  dosageRate = null;
	private String  dosageRateUnitOfMeasure = null;
	private Double  allocatedAmount = null;
	private Double  usedQuantity = null;
	private String  unitOfMeasure = null;
	private String  epaNumber = null;
	private Double  averageDepthTreated = null;
	private Double  averageAcresTreated = null;
	private Double  applicationRate = null;
	/**
	 * Percentage cap compared in the work type 5 rules with treated acres over site size; a value
	 * of zero or less switches that cap off.
	 */
	private Integer maxCoverageRate = null;
	private Boolean isChemical = null;
	private String  description = null;
	private Double  actualDosageRate = null;
	/**
	 * Maximum digits allowed after the decimal point of usedQuantity in the general validation
	 * branch.
	 */
	private Integer decimalPlaces = null;
	private Integer awtChemicalItemPK = null;
	private String  modifiedBy = null;
	private Date    modifiedDate = null;

	/**
	 * Lazily loaded caches filled only by their getters; no constructor sets them, and
	 * toJSONObject serializes only the organics list.
	 */
	private SOTLocation sotLocation = null;
	private ItemEPA itemEPA = null;
	private List<SOTLPOrganic> sotlpOrganics = null;
	private List<AwtChemicalItemOrganic> awtChemicalItemOrganics = null;

	/**
	 * Copies every scalar field except the two keys, and none of the cached related objects, so
	 * the copy loads its own once keys are set. allocatedAmount is read through its getter, so for
	 * the three special item numbers the copy stores the fixed amount rather than the source
	 * field, e.g. 12 for 900001.
	 */
	public SOTLProduct(SOTLProduct sotlProduct) {
		this.serviceKitChemicalPK = sotlProduct.getServiceKitChemicalPK();
		this.cemmChemicalPK = sotlProduct.getCEMMChemicalPK();
		this.zikaChemicalPK = sotlProduct.getZikaChemicalPK();
		this.treatmentServiceKitPK = sotlProduct.getTreatmentServiceKitPK();
		this.itemNumber = sotlProduct.getItemNumber();
		this.dosageRate = sotlProduct.getDosageRate();
		this.dosageRateUnitOfMeasure = sotlProduct.getDosageRateUnitOfMeasure();
		this.allocatedAmount = sotlProduct.getAllocatedAmount();
		this.usedQuantity = sotlProduct.getUsedQuantity();
		this.unitOfMeasure = sotlProduct.getUnitOfMeasure();
		this.epaNumber = sotlProduct.getEPANumber();
		this.description = sotlProduct.getDescription();
		this.averageDepthTreated = sotlProduct.getAverageDepthTreated();
		this.averageAcresTreated = sotlProduct.getAverageAcresTreated();
		this.applicationRate = sotlProduct.getApplicationRate();
		this.maxCoverageRate = sotlProduct.getMaxCoverageRate();
		this.isChemical = sotlProduct.getIsChemical();
		this.actualDosageRate = sotlProduct.getActualDosageRate();
		this.decimalPlaces = sotlProduct.getDecimalPlaces();
		this.awtChemicalItemPK = sotlProduct.getAwtChemicalItemPK();
		this.modifiedBy = sotlProduct.getModifiedBy();
		this.modifiedDate = sotlProduct.getModifiedDate();
	}

	/**
	 * Reads each field by the same key toJSONObject writes; the nested SOTLPOrganics array that
	 * toJSONObject adds is not read back here.
	 */
	public SOTLProduct(JSONObject json) throws JSONException {
		this.serviceOrderTicketLocationProductPK = Utils.toInteger(json, "ServiceOrderTicketLocationProductPK");
		this.serviceOrderTicketLocationPK = Utils.toInteger(json, "ServiceOrderTicketLocationPK");
		this.serviceKitChemicalPK = Utils.toInteger(json, "ServiceKitChemicalPK");
		this.cemmChemicalPK = Utils.toInteger(json, "CEMMChemicalPK");
		this.zikaChemicalPK = Utils.toInteger(json, "ZikaChemicalPK");
		this.treatmentServiceKitPK = Utils.toInteger(json, "TreatmentServiceKitPK");
		this.itemNumber = Utils.toString(json, "ItemNumber");
		this.dosageRate = Utils.toDouble(json, "DosageRate");
		this.dosageRateUnitOfMeasure = Utils.toString(json, "DosageRateUnitOfMeasure");
		this.allocatedAmount = Utils.toDouble(json, "AllocatedAmount");
		this.usedQuantity = Utils.toDouble(json, "UsedQuantity");
		this.unitOfMeasure = Utils.toString(json, "UnitOfMeasure");
		this.epaNumber = Utils.toString(json, "EPANumber");
		this.description = Utils.toString(json, "Description");
		this.averageDepthTreated = Utils.toDouble(json, "AverageDepthTreated");
		this.averageAcresTreated = Utils.toDouble(json, "AverageAcresTreated");
		this.applicationRate = Utils.toDouble(json, "ApplicationRate");
		this.maxCoverageRate = Utils.toInteger(json, "MaxCoverageRate");
		this.isChemical = Utils.toBoolean(json, "IsChemical");
		this.actualDosageRate = Utils.toDouble(json, "ActualDosageRate");
		this.decimalPlaces = Utils.toInteger(json, "DecimalPlaces");
		this.awtChemicalItemPK = Utils.toInteger(json, "AWTChemicalItemPK");
		this.modifiedBy = Utils.toString(json, "ModifiedBy");
		this.modifiedDate = Utils.toDate(json, "ModifiedDate");
	}

	/**
	 * Reads the cursor's current row by column name, so the caller must position the cursor first,
	 * as the finders do with moveToFirst or moveToNext; the column names match the JSON keys.
	 */
	public SOTLProduct(Cursor cursor) {
		this.serviceOrderTicketLocationProductPK = Utils.toInteger(cursor, "ServiceOrderTicketLocationProductPK");
		this.serviceOrderTicketLocationPK = Utils.toInteger(cursor, "ServiceOrderTicketLocationPK");
		this.serviceKitChemicalPK = Utils.toInteger(cursor, "ServiceKitChemicalPK");
		this.cemmChemicalPK = Utils.toInteger(cursor, "CEMMChemicalPK");
		this.zikaChemicalPK = Utils.toInteger(cursor, "ZikaChemicalPK");
		this.treatmentServiceKitPK = Utils.toInteger(cursor, "TreatmentServiceKitPK");
		this.itemNumber = Utils.toString(cursor, "ItemNumber");
		this.dosageRate = Utils.toDouble(cursor, "DosageRate");
		this.dosageRateUnitOfMeasure = Utils.toString(cursor, "DosageRateUnitOfMeasure");
		this.allocatedAmount = Utils.toDouble(cursor, "AllocatedAmount");
		this.usedQuantity = Utils.toDouble(cursor, "UsedQuantity");
		this.unitOfMeasure = Utils.toString(cursor, "UnitOfMeasure");
		this.epaNumber = Utils.toString(cursor, "EPANumber");
		this.averageDepthTreated = Utils.toDouble(cursor, "AverageDepthTreated");
		this.averageAcresTreated = Utils.toDouble(cursor, "AverageAcresTreated");
		this.applicationRate = Utils.toDouble(cursor, "ApplicationRate");
		this.maxCoverageRate = Utils.toInteger(cursor, "MaxCoverageRate");
		this.isChemical = Utils.toBoolean(cursor, "IsChemical");
		this.description = Utils.toString(cursor, "Description");
		this.actualDosageRate = Utils.toDouble(cursor, "ActualDosageRate");
		this.decimalPlaces = Utils.toInteger(cursor, "DecimalPlaces");
		this.awtChemicalItemPK = Utils.toInteger(cursor, "AWTChemicalItemPK");
		this.modifiedBy = Utils.toString(cursor, "ModifiedBy");
		this.modifiedDate = Utils.toDate(cursor, "ModifiedDate");
	}

	/**
	 * Returns the product for a key, or null when the query yields no cursor or no row; only the
	 * first row is used.
	 */
	public static SOTLProduct findByPK(int serviceOrderTicketLocationProductPK) {
		Cursor cursor = null;
		SOTLProduct sotlProduct = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchSOTLProduct(serviceOrderTicketLocationProductPK);
			if (cursor != null && cursor.moveToFirst()) {
				sotlProduct = new SOTLProduct(cursor);
			}
		} finally {
			// Closing in finally releases the cursor even when building the product throws.
			if (cursor != null) { cursor.close(); }
		}
		return sotlProduct;
	}

	/**
	 * Collects every product of one location in cursor order; with no rows the result is an empty
	 * list, not null.
	 */
	public static ArrayList<SOTLProduct> findBySearch(Integer serviceOrderTicketLocationPK) {
		Cursor cursor = null;
		ArrayList<SOTLProduct> sotlProducts = new ArrayList<SOTLProduct>();
		try {
			cursor = DatabaseAdapter.getInstance().fetchSOTLProducts(serviceOrderTicketLocationPK);
			while (cursor.moveToNext()) {
				SOTLProduct sotlProduct = new SOTLProduct(cursor);
				sotlProducts.add(sotlProduct);
			}
		} finally {
			if (cursor != null) { cursor.close(); }
		}
		return sotlProducts;
	}

	/**
	 * Runs the same loop as findBySearch over the adapter's summary query for a whole ticket; each
	 * row is read by the same column names through the Cursor constructor.
	 */
	public static ArrayList<SOTLProduct> findSummaries(Integer serviceOrderTicketPK) {
		Cursor cursor = null;
		ArrayList<SOTLProduct> sotlProducts = new ArrayList<SOTLProduct>();
		try {
			cursor = DatabaseAdapter.getInstance().fetchSOTLProductSummaries(serviceOrderTicketPK);
			while (cursor.moveToNext()) {
				SOTLProduct sotlProduct = new SOTLProduct(cursor);
				sotlProducts.add(sotlProduct);
			}
		} finally {
			if (cursor != null) { cursor.close(); }
		}
		return sotlProducts;
	}

	/**
	 * Loads the parent location on the first call and caches it; with a null location key it
	 * returns null, and a null lookup result is queried again on the next call.
	 */
	public SOTLocation getSOTLocation() {
		if (sotLocation == null && serviceOrderTicketLocationPK != null) {
			sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
		}
		return sotLocation;
	}

	/**
	 * Looks up EPA data by item number and caches it the same way; under work type 16, validate
	 * treats a null result like a relevant record.
	 */
	public ItemEPA getItemEPA() {
		if (itemEPA == null && itemNumber != null) {
			itemEPA = ItemEPA.findByItemNumber(itemNumber);
		}
		return itemEPA;
	}

	/**
	 * Loads this product's organics by its own key; returns null while that key is null.
	 */
	public List<SOTLPOrganic> getSOTLPOrganics() {
		if (sotlpOrganics == null && serviceOrderTicketLocationProductPK != null) {
			sotlpOrganics = SOTLPOrganic.findBySearch(serviceOrderTicketLocationProductPK, null);
		}
		return sotlpOrganics;
	}

	/**
	 * Fetches the organics of the linked chemical item through the second search argument, cached
	 * like the other getters.
	 */
	public List<AwtChemicalItemOrganic> getAwtChemicalItemOrganics() {
		if (awtChemicalItemOrganics == null && awtChemicalItemPK != null) {
			awtChemicalItemOrganics = AwtChemicalItemOrganic.findBySearch(null, awtChemicalItemPK, null);
		}
		return awtChemicalItemOrganics;
	}

	/**
	 * insert and update both hand this whole object to the adapter singleton; the caller chooses
	 * which one applies.
	 */
	public void insert() {
		DatabaseAdapter.getInstance().insertSOTLProduct(this);
	}

	public void update() {
		DatabaseAdapter.getInstance().updateSOTLProduct(this);
	}

	/**
	 * Collects all applicable errors instead of stopping at the first, except inside the quantity
	 * checks chained by else-if. Items 900001, 900002 and 900014 get only their own range check,
	 * and the three 784446x numbers get none. Every other item goes through the site-size quantity
	 * checks and then the work-type switch, which both sit inside the final else. screen supplies
	 * the string resources and the field views attached to each error.
	 */
	public ArrayList<ValidationError> validate(Activity screen) {
		ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
		// Loaded once so every later rule reads the same cached location; the general branch needs
		// this location and its ticket's service kit to be present.
		SOTLocation sotLocation = getSOTLocation();

		// 900001 dissolved oxygen
		if ("900001".equals(this.itemNumber)) {
			// Accepts 0 through 12 inclusive, and a missing reading is an error, e.g. 12.5 or -1
			// fails while 12.0 passes.
			if (this.usedQuantity == null || (this.usedQuantity != null && (this.usedQuantity < 0.0 || this.usedQuantity > 12.0))) {
				errors.add(new ValidationError(
						screen.getResources().getString(R.string.err_do_reading),
						null,
						this.serviceOrderTicketLocationPK,
						Products.class,
						screen.findViewById(R.id.used_quantity)));
			}
		// 900002 trash
		} else if ("900002".equals(this.itemNumber)) {
			// Only exactly 0 or 1 passes, and a missing quantity is also an error.
			if (this.usedQuantity == null || (this.usedQuantity != null && this.usedQuantity != 0 && this.usedQuantity != 1)) {
				errors.add(new ValidationError(
						screen.getResources().getString(R.string.err_garbage_pickup),
						null,
						this.serviceOrderTicketLocationPK,
						Products.class,
						screen.findViewById(R.id.used_quantity)));
			}
		// 900014 Hand Removal
		} else if ("900014".equals(this.itemNumber)) {
			// For validation range: Validate at 0 and 1
			if (this.usedQuantity != null && (this.usedQuantity != 0 && this.usedQuantity != 1)) {
				// Unlike the trash rule, a null quantity passes; only a present value other than 0
				// or 1 is reported.
				errors.add(new ValidationError(
						screen.getResources().getString(R.string.err__hand_removal),
						null,
						this.serviceOrderTicketLocationPK,
						Products.class,
						screen.findViewById(R.id.used_quantity)));
			}
		} else if ("7844464".equals(this.itemNumber) || "7844466".equals(this.itemNumber) || "7844467".equals(this.itemNumber)) {
			// NOOP
		} else {

		// A null site size or one above 0.5 runs the checks, so 0.5 skips them and 0.75 runs them.
		// The three checks form an else-if chain, so at most one of them is reported per product.
		if ((sotLocation.getSiteSize() == null)
				|| !(sotLocation.getSiteSize() <= 0.5)) { // skipped for 1/2 acre and smaller
			// used quantity more than twice the allocated amount, except for these work types
			if (this.usedQuantity != null && this.allocatedAmount != null && this.usedQuantity > (this.allocatedAmount * 2d)
					&& sotLocation.getSOTicket().getServiceKit().getWorkTypePK() != 10
					&& sotLocation.getSOTicket().getServiceKit().getWorkTypePK() != 19
					&& sotLocation.getSOTicket().getServiceKit().getWorkTypePK() != 20
					&& sotLocation.getSOTicket().getServiceKit().getWorkTypePK() != 22) {
				// Reached when usedQuantity exceeds twice the raw allocatedAmount field outside
				// work types 10, 19, 20 and 22, e.g. allocated 10 with used 21 fails while 20
				// passes; a match here suppresses the dosage and decimal checks.
				errors.add(new ValidationError(
						screen.getResources().getString(R.string.err_used_quantity),
						null,
						this.serviceOrderTicketLocationPK,
						Products.class,
						screen.findViewById(R.id.used_quantity)));
			} else if (sotLocation.getSOTicket().getServiceKit().getIsUseTechnicianReportedDosageRate() && this.usedQuantity != null && this.actualDosageRate == null) {
				// Raised only when the kit requires technician-reported dosage rates and a
				// quantity was entered without one.
				errors.add(new ValidationError(
						screen.getResources().getString(R.string.err_actual_dosage_rate),
						null,
						this.serviceOrderTicketLocationPK, Products.class,
						screen.findViewById(R.id.actual_dosage_rate)));
			} else
			if (this.usedQuantity != null) {
				// count the digits after the decimal point
				String usedQuantity = Double.toString(this.usedQuantity);
				// Double.toString prints 2.125 as 2.125 and 3 as 3.0, so the remainder taken from
				// the point onward is .125 or .0.
				String remainder = usedQuantity.substring(usedQuantity.indexOf('.'));
				// Remainder length minus the point gives the digit count, e.g. .125 has 3 digits
				// and fails when decimalPlaces is 2; .0 is exempt, so whole numbers pass even with
				// decimalPlaces 0.
				if (!".0".equals(remainder) && (remainder.length()-1) > this.decimalPlaces) {
					errors.add(new ValidationError(
							screen.getResources().getString(R.string.err_decimal_places) + " max(" + this.decimalPlaces + ")",
							null,
							this.serviceOrderTicketLocationPK,
							Products.class,
							screen.findViewById(R.id.used_quantity)));
				}
			}
		}

		// Work-type rules apply to every item that reached the general branch, including sites
		// small enough to skip the quantity checks; work types other than 16 and 5 add nothing.
		switch (sotLocation.getSOTicket().getServiceKit().getWorkTypePK()) {
			case 16:
				// Errors in this case point to ProductAWT, while case 5 points to ProductAWTI.
				ItemEPA itemEPA = this.getItemEPA();
				if (this.usedQuantity != null && this.usedQuantity > 0) {
					// A missing EPA record counts the same as a relevant one, so depth and acres
					// are required for a positive quantity unless the record says otherwise.
					if (itemEPA == null || (itemEPA != null && itemEPA.getIsCleanWaterActRelevant())) { // is AWT
						if (this.averageDepthTreated == null) {
							errors.add(new ValidationError(
									this.description + " " + screen.getResources().getString(R.string.err_average_depth_required),
									null,
									this.serviceOrderTicketLocationPK,
									ProductAWT.class,
									screen.findViewById(R.id.average_depth)));
						}
						if (this.averageAcresTreated == null) {
							errors.add(new ValidationError(
									this.description + " " + screen.getResources().getString(R.string.err_average_acres_required),
									null,
									this.serviceOrderTicketLocationPK,
									ProductAWT.class,
									screen.findViewById(R.id.average_acres)));
						}
					}
				}
				break;
			case 5:
				// Entering any one of depth, acres or rate makes all three required; leaving all
				// three empty skips the whole case.
				if (this.averageDepthTreated != null || this.averageAcresTreated != null || this.applicationRate != null) {
					if (this.averageDepthTreated == null) {
						errors.add(new ValidationError(
								this.description + " " + screen.getResources().getString(R.string.err_average_depth_required),
								null,
								this.serviceOrderTicketLocationPK,
								ProductAWTI.class,
								screen.findViewById(R.id.average_depth)));
					}
					if (this.averageAcresTreated == null) {
						errors.add(new ValidationError(
								this.description + " " + screen.getResources().getString(R.string.err_average_acres_required),
								null,
								this.serviceOrderTicketLocationPK,
								ProductAWTI.class,
								screen.findViewById(R.id.average_acres)));
					}
					if (this.applicationRate == null) {
						errors.add(new ValidationError(
								this.description + " " + screen.getResources().getString(R.string.err_application_rate_required),
								null,
								this.serviceOrderTicketLocationPK,
								ProductAWTI.class,
								screen.findViewById(R.id.application_rate)));
					}
					// Both coverage checks need a cap, treated acres and a known site size.
					if (this.maxCoverageRate != null && this.averageAcresTreated != null && sotLocation != null && sotLocation.getSiteSize() != null) {
						// Coverage is acres over site size times 100, floored, e.g. 1.5 acres on a
						// 2.0 site gives 75, which fails a cap of 70.
						if (this.maxCoverageRate > 0 && Math.floor((this.averageAcresTreated / sotLocation.getSiteSize()) * 100d) > this.maxCoverageRate) {
							Log.d("PriusMobile", CLASSTAG + " validate maxCoverageRate " + (this.averageAcresTreated / sotLocation.getSiteSize()) * 100d + " >? " + this.maxCoverageRate);
							errors.add(new ValidationError(
									this.description + " " + screen.getResources().getString(R.string.err_max_coverage_exceeded),
									null,
									this.serviceOrderTicketLocationPK,
									ProductAWTI.class,
									screen.findViewById(R.id.average_acres)));
						}
						// Compares thousandths, flooring treated acres and rounding site size, so
						// tiny excesses pass, e.g. 2.0004 on 2.0 gives 2000 against 2000 and
						// passes, while 2.5 gives 2500 and fails.
						if (Math.floor(this.averageAcresTreated * 1000d) > Math.round(sotLocation.getSiteSize() * 1000d)) {
							Log.d("PriusMobile", CLASSTAG + " validate averageAcresTreated " + Math.floor(this.averageAcresTreated * 1000d) + " >? " + Math.round(sotLocation.getSiteSize() * 1000d));
							errors.add(new ValidationError(
									this.description + " " + screen.getResources().getString(R.string.err_average_acres_invalid),
									null,
									this.serviceOrderTicketLocationPK,
									ProductAWTI.class,
									screen.findViewById(R.id.average_acres)));
						}
					}
					// Rate divided by depth must not exceed dosageRate, e.g. rate 6 over depth 2
					// gives 3, which fails a dosage rate of 2.5.
					if (this.applicationRate != null && this.averageDepthTreated != null && this.dosageRate != null) {
						if ((this.applicationRate / this.averageDepthTreated) > this.dosageRate) {
							errors.add(new ValidationError(
									this.description + " " + screen.getResources().getString(R.string.err_application_rate_invalid),
									null,
									this.serviceOrderTicketLocationPK,
									ProductAWTI.class,
									screen.findViewById(R.id.application_rate)));
						}
					}
				}
				break;
		}

		}

		// An empty list means the product passed every rule that applied to it.
		return errors;
	}

	public Integer getServiceOrderTicketLocationProductPK() {
		return serviceOrderTicketLocationProductPK;
	}

	public void setServiceOrderTicketLocationProductPK(
			Integer serviceOrderTicketLocationProductPK) {
		this.serviceOrderTicketLocationProductPK = serviceOrderTicketLocationProductPK;
	}

	public Integer getServiceOrderTicketLocationPK() {
		return serviceOrderTicketLocationPK;
	}

	public void setServiceOrderTicketLocationPK(Integer serviceOrderTicketLocationPK) {
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	public Integer getServiceKitChemicalPK() {
		return serviceKitChemicalPK;
	}

	public void setServiceKitChemicalPK(Integer serviceKitChemicalPK) {
		this.serviceKitChemicalPK = serviceKitChemicalPK;
	}

	public Integer getCEMMChemicalPK() {
		return cemmChemicalPK;
	}

	public void setCEMMChemicalPK(Integer cemmChemicalPK) {
		this.cemmChemicalPK = cemmChemicalPK;
	}

	public Integer getZikaChemicalPK() {
		return zikaChemicalPK;
	}

	public void setZikaChemicalPK(Integer zikaChemicalPK) {
		this.zikaChemicalPK = zikaChemicalPK;
	}

	public Integer getTreatmentServiceKitPK() {
		return treatmentServiceKitPK;
	}

	public void setTreatmentServiceKitPK(Integer treatmentServiceKitPK) {
		this.treatmentServiceKitPK = treatmentServiceKitPK;
	}

	public String getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}

	public Double getDosageRate() {
		return dosageRate;
	}

	public void setDosageRate(Double dosageRate) {
		this.dosageRate = dosageRate;
	}

	public String getDosageRateUnitOfMeasure() {
		return dosageRateUnitOfMeasure;
	}

	public void setDosageRateUnitOfMeasure(String dosageRateUnitOfMeasure) {
		this.dosageRateUnitOfMeasure = dosageRateUnitOfMeasure;
	}

	/**
	 * Returns fixed allocations for the three special item numbers whatever the stored field
	 * holds; the field keeps its own value, and that field is what validate and toJSONObject read.
	 */
	public Double getAllocatedAmount() {
		// 900001 Dissolved Oxygen
		if ("900001".equals(this.itemNumber)) {
			return 12d;
		}
		// 900002 trash
		if ("900002".equals(this.itemNumber)) {
			return 1d;
		}
		// 900014 Hand Removal
		if ("900014".equals(this.itemNumber)) {
			return 1d;
		}
		return this.allocatedAmount;
	}

	public void setAllocatedAmount(Double allocatedAmount) {
		this.allocatedAmount = allocatedAmount;
	}

	public Double getUsedQuantity() {
		return usedQuantity;
	}

	public void setUsedQuantity(Double usedQuantity) {
		this.usedQuantity = usedQuantity;
	}

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public String getEPANumber() {
		return epaNumber;
	}

	public void setEPANumber(String epaNumber) {
		this.epaNumber = epaNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getAverageDepthTreated() {
		return averageDepthTreated;
	}

	public void setAverageDepthTreated(Double averageDepthTreated) {
		this.averageDepthTreated = averageDepthTreated;
	}

	public Double getAverageAcresTreated() {
		return averageAcresTreated;
	}

	public void setAverageAcresTreated(Double averageAcresTreated) {
		this.averageAcresTreated = averageAcresTreated;
	}

	public Double getApplicationRate() {
		return applicationRate;
	}

	public void setApplicationRate(Double applicationRate) {
		this.applicationRate = applicationRate;
	}

	public Integer getMaxCoverageRate() {
		return maxCoverageRate;
	}

	public void setMaxCoverageRate(Integer maxCoverageRate) {
		this.maxCoverageRate = maxCoverageRate;
	}

	public Boolean getIsChemical() {
		return isChemical;
	}

	public void setIsChemical(Boolean isChemical) {
		this.isChemical = isChemical;
	}

	public Double getActualDosageRate() {
		return actualDosageRate;
	}

	public void setActualDosageRate(Double actualDosageRate) {
		this.actualDosageRate = actualDosageRate;
	}

	public Integer getDecimalPlaces() {
		return decimalPlaces;
	}

	public void setDecimalPlaces(Integer decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}

	public Integer getAwtChemicalItemPK() {
		return awtChemicalItemPK;
	}

	public void setAwtChemicalItemPK(Integer awtChemicalItemPK) {
		this.awtChemicalItemPK = awtChemicalItemPK;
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
	 * Writes every scalar field under the keys the JSON constructor reads, then appends the
	 * organics; getSOTLPOrganics may query the database here on first use.
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException {

		JSONObject json = new JSONObject();

		json.put("ServiceOrderTicketLocationProductPK", this.serviceOrderTicketLocationProductPK);
		json.put("ServiceOrderTicketLocationPK", this.serviceOrderTicketLocationPK);
		json.put("ServiceKitChemicalPK", this.serviceKitChemicalPK);
		json.put("CEMMChemicalPK", this.cemmChemicalPK);
		json.put("ZikaChemicalPK", this.zikaChemicalPK);
		json.put("TreatmentServiceKitPK", this.treatmentServiceKitPK);
		json.put("ItemNumber", this.itemNumber);
		json.put("DosageRate", this.dosageRate);
		json.put("DosageRateUnitOfMeasure", this.dosageRateUnitOfMeasure);
		json.put("AllocatedAmount", this.allocatedAmount);
		json.put("UsedQuantity", this.usedQuantity);
		json.put("UnitOfMeasure", this.unitOfMeasure);
		json.put("EPANumber", this.epaNumber);
		json.put("Description", this.description);
		json.put("AverageDepthTreated", this.averageDepthTreated);
		json.put("AverageAcresTreated", this.averageAcresTreated);
		json.put("ApplicationRate", this.applicationRate);
		json.put("MaxCoverageRate", this.maxCoverageRate);
		json.put("IsChemical", this.isChemical);
		json.put("ActualDosageRate", this.actualDosageRate);
		json.put("DecimalPlaces", this.decimalPlaces);
		json.put("AWTChemicalItemPK", this.awtChemicalItemPK);
		json.put("ModifiedBy", this.modifiedBy);
		// The date is converted through Utils.toJSONDate rather than put as a Date object.
		json.put("ModifiedDate", Utils.toJSONDate(this.modifiedDate));

		// Organics are nested as an array of their own JSON objects, in the order the getter
		// returns them.
		JSONArray sotlpOrganicArray = new JSONArray();
		Iterator<SOTLPOrganic> sotlpOrganicIterator = this.getSOTLPOrganics().iterator();
		while (sotlpOrganicIterator.hasNext()) {
			SOTLPOrganic sotlpOrganic = sotlpOrganicIterator.next();
			sotlpOrganicArray.put(sotlpOrganic.toJSONObject());
		}
		json.put("SOTLPOrganics", sotlpOrganicArray);

		return json;
	}

	/**
	 * Serializes through toJSONObject, so it also triggers the lazy load of the organics.
	 */
	@Override
	public String toJSONString() throws JSONException {
		return this.toJSONObject().toString();
	}
}
