/*
 * Holds one set of device readings tied to an event, as Integer fields that stay null when no
 * value was supplied. An instance comes from a stored row through findByPK, from a comma-separated
 * device response whose field count picks one of two parsers, or from a Throwable that becomes an
 * error record. insert hands the object to the DatabaseAdapter singleton. toJSONObject writes
 * every reading plus the error and audit fields, using keys that match the column names the cursor
 * constructor reads, except EventPK. errorCode and errorMessage carry parse or communication
 * failures alongside the readings.
 */
package com.melrelia.android.events;

import android.database.Cursor;
import android.util.Log;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDeviceDetail implements JSONable {

	/**
	 * Single-bit masks, so several can be combined in one value and each tested with a bitwise
	 * AND; for example SF_SATUS_ERROR | SF_SATUS_BADCAL is 3, and 3 & SF_SATUS_BADCAL is nonzero.
	 */
	public static final int SF_SATUS_ERROR = 0x0001;
	public static final int SF_SATUS_BADCAL = 0x0002;

	public static final int SF_UNITS_ENGLISH = 0x0001;
	public static final int SF_UNITS_METRIC = 0x0002;
	
	public static final int SF_MODE_OFFHOLD = 0x0001;
	public static final int SF_MODE_WASOFFHOLD = 0x0002;
	public static final int SF_MODE_PCOFF = 0x0004;
	public static final int SF_MODE_AUTO = 0x0008;
	public static final int SF_MODE_UNUSED4 = 0x0010;
	public static final int SF_MODE_RATE1SELECTED = 0x0020;
	public static final int SF_MODE_RATE2SELECTED = 0x0040;
	public static final int SF_MODE_RATE3SELECTED = 0x0080;

	/**
	 * This group reuses the same bit positions as the SF_ groups (each starts at 0x0001), so a
	 * masked bit only has a meaning once you know which group applies to the value.
	 */
	public static final int AF_SATUS_WARN = 0x0001;
	public static final int AF_SATUS_BAD_CALL = 0x0002;
	public static final int AF_SATUS_TANK_ALARM = 0x0004;
	public static final int AF_SATUS_PSI_MODE = 0x0008;
	public static final int AF_SATUS_FLOWMETER_MODE = 0x0010;
	public static final int AF_SATUS_HYBRID_MODE = 0x0020;
	public static final int AF_SATUS_TEST_SPEED_MODE = 0x0040;
	public static final int AF_SATUS_CLEAR_TANK_ALARM = 0x0080;

	public static final int AF_MODE_CONSOLE_HOLD = 0x0001;
	public static final int AF_MODE_REMOTE_HOLD = 0x0002;
	public static final int AF_MODE_PC_HOLD = 0x0004;
	public static final int AF_MODE_AUTO = 0x0008;
	public static final int AF_BOOST_VALUE = 0x0010;
	public static final int AF_MODE_RATE1SELECTED = 0x0020;
	public static final int AF_MODE_RATE2SELECTED = 0x0040;
	public static final int AF_MODE_RATE3SELECTED = 0x0080;

	/**
	 * Six single-bit masks covering bits 0 to 5; a value of 0x05 contains AF_BOOM1 and AF_BOOM3
	 * and no others.
	 */
	public static final int AF_BOOM1 = 0x0001;
	public static final int AF_BOOM2 = 0x0002;
	public static final int AF_BOOM3 = 0x0004;
	public static final int AF_BOOM4 = 0x0008;
	public static final int AF_BOOM5 = 0x0010;
	public static final int AF_BOOM6 = 0x0020;

	/**
	 * Codes stored in errorCode; the constructors assign the literals 5 and 4, which equal
	 * ERROR_INVALID and ERROR_EXCEPTION.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_WAITTIMEOUT = 1;
	public static final int ERROR_READTIMEOUT = 2;
	public static final int ERROR_EXCEPTION = 4;
	public static final int ERROR_INVALID = 5;

	/**
	 * Set only by the cursor constructor or setEventPK; objects built from a response string or a
	 * Throwable start with it null, and toJSONObject does not write it.
	 */
	private Integer eventPK;
	/**
	 * Readings default to null so that any field the chosen parser does not fill stays null rather
	 * than zero; for example parseAquaFlow never sets hour or tank, and parseSmartFlow never sets
	 * boomFlags, the volumes or the areas.
	 */
	private Integer targetRate = null;
	private Integer applicationRate = null;
	private Integer speed = null;
	private Integer pressure = null;
	private Integer flowRate = null;
	private Integer activeSwath = null;
	private Integer mode = null;
	private Integer status = null;
	private Integer hour = null;
	private Integer time = null;
	private Integer tank = null;
	private Integer totalFlowResult = null;
	private Integer areaResult = null;
	private Integer distanceResult = null;
	private Integer targetApplicationRate1 = null;
	private Integer targetApplicationRate2 = null;
	private Integer targetApplicationRate3 = null;
	private Integer maxSpeed = null;
	private Integer minSpeed = null;
	private Integer speedCalNumber = null;
	private Integer flowmeterCalNumber = null;
	private Integer width = null;
	private Integer continuousSpeed = null;
	private Integer systemUnits = null;
	private Integer regulatorConstant = null;
	private Integer threshold = null;
	private Integer boomFlags = null;
	private Integer volume1 = null;
	private Integer volume2 = null;
	private Integer area1 = null;
	private Integer area2 = null;
	/**
	 * A primitive int, so it always has a value; it stays ERROR_NONE unless a constructor records
	 * a failure or a stored code is loaded.
	 */
	private int errorCode = ERROR_NONE;
	private String errorMessage = null;
	/**
	 * The audit fields are filled only from a database row; for objects parsed from a device
	 * response they stay null.
	 */
	private String createdBy;
	private Date createDate;
	private String modifiedBy;
	private Date modifiedDate;

	/**
	 * Private, so stored rows are loaded only through findByPK; it reads the cursor's current row
	 * by column name, including the error and audit columns.
	 */
	private EventDeviceDetail(Cursor cursor) {
		this.eventPK = Utils.toInteger(cursor, "EventPK");
		this.targetRate = Utils.toInteger(cursor, "TargetRate");
		this.applicationRate = Utils.toInteger(cursor, "ApplicationRate");
		this.speed = Utils.toInteger(cursor, "Speed");
		this.pressure = Utils.toInteger(cursor, "Pressure");
		this.flowRate = Utils.toInteger(cursor, "FlowRate");
		this.activeSwath = Utils.toInteger(cursor, "ActiveSwath");
		this.mode = Utils.toInteger(cursor, "Mode");
		this.status = Utils.toInteger(cursor, "Status");
		this.hour = Utils.toInteger(cursor, "Hour");
		this.time = Utils.toInteger(cursor, "Time");
		this.tank = Utils.toInteger(cursor, "Tank");
		this.totalFlowResult = Utils.toInteger(cursor, "TotalFlowResult");
		this.areaResult = Utils.toInteger(cursor, "AreaResult");
		this.distanceResult = Utils.toInteger(cursor, "DistanceResult");
		this.targetApplicationRate1 = Utils.toInteger(cursor, "TargetApplicationRate1");
		this.targetApplicationRate2 = Utils.toInteger(cursor, "TargetApplicationRate2");
		this.targetApplicationRate3 = Utils.toInteger(cursor, "TargetApplicationRate3");
		this.maxSpeed = Utils.toInteger(cursor, "MaxSpeed");
		this.minSpeed = Utils.toInteger(cursor, "MinSpeed");
		this.speedCalNumber = Utils.toInteger(cursor, "SpeedCalNumber");
		this.flowmeterCalNumber = Utils.toInteger(cursor, "FlowmeterCalNumber");
		this.width = Utils.toInteger(cursor, "Width");
		this.continuousSpeed = Utils.toInteger(cursor, "ContinuousSpeed");
		this.systemUnits = Utils.toInteger(cursor, "SystemUnits");
		this.regulatorConstant = Utils.toInteger(cursor, "RegulatorConstant");
		this.threshold = Utils.toInteger(cursor, "Threshold");
		this.boomFlags = Utils.toInteger(cursor, "BoomFlags");
		this.volume1 = Utils.toInteger(cursor, "Volume1");
		this.volume2 = Utils.toInteger(cursor, "Volume2");
		this.area1 = Utils.toInteger(cursor, "Area1");
		this.area2 = Utils.toInteger(cursor, "Area2");
		this.errorCode = Utils.toInteger(cursor, "ErrorCode");
		this.errorMessage = Utils.toString(cursor, "ErrorMessage");
		this.createdBy = Utils.toString(cursor, "CreatedBy");
		this.createDate = Utils.toDate(cursor, "CreateDate");
		this.modifiedBy = Utils.toString(cursor, "ModifiedBy");
		this.modifiedDate = Utils.toDate(cursor, "ModifiedDate");
	}


	/**
	 * Splits the response on commas and picks a parser by field count: 14 fields go to
	 * parseAquaFlow and 28 to parseSmartFlow. Any other count, or a null response, leaves every
	 * reading null and records errorCode 5 with the raw response in the message; for example
	 * "1,2,3" gives 3 fields and is rejected. String.split drops trailing empty strings, so a
	 * response ending in blank fields yields fewer pieces and can fall into the error branch.
	 */
	public EventDeviceDetail(String dResponse) {
		String strings[] = null;
		if(dResponse != null) { 
			strings = dResponse.split(",");

			Log.d("PriusMobile", "EventDeviceDetail: strings.length is " + strings.length);
			// Neither parser reads index 0, so in both formats the readings start at index 1.
			if(strings.length == 14) { 
				Log.d("PriusMobile", "EventDeviceDetail: ParseAquaflow");
				parseAquaFlow(strings);
			} else if(strings.length == 28) { 
				Log.d("PriusMobile", "EventDeviceDetail: ParseSmartflow");
				parseSmartFlow(strings);
			} else { 
				errorCode = 5;
				errorMessage = "Invalid Smartflow response \'" + dResponse + "\'"; 				
			}
		} else { 
			// String concatenation turns the null response into the text null, so the message
			// reads Invalid Smartflow response 'null'.
			errorCode = 5;
			errorMessage = "Invalid Smartflow response \'" + dResponse + "\'"; 				
		}
	}
	
	/**
	 * Records errorCode 4 and leaves all readings null. Throwable.toString already ends with the
	 * message, so the text usually shows it twice; an IOException with message timeout gives
	 * "java.io.IOException: timeout timeout".
	 */
	public EventDeviceDetail(Throwable t) {
		this.errorCode = 4;
		this.errorMessage = t.toString() + " " + t.getMessage();
	}
	
	/**
	 * Fills targetRate through threshold from indexes 1 to 26 in order; index 27, the last of the
	 * 28 fields, is not read. Each empty field becomes null instead of reaching Utils.toInt, so
	 * "120,,5" style gaps leave the matching readings null rather than failing the whole parse.
	 */
	private void parseSmartFlow(String strings[]) { 
		targetRate = (strings[1] != null) && (strings[1].length() > 0) ? Utils.toInt(strings[1]) : null;
		applicationRate = (strings[2] != null) && (strings[2].length() > 0) ? Utils.toInt(strings[2]) : null;
		speed = (strings[3] != null) && (strings[3].length() > 0) ? Utils.toInt(strings[3]) : null;
		pressure = (strings[4] != null) && (strings[4].length() > 0) ? Utils.toInt(strings[4]) : null;
		flowRate = (strings[5] != null) && (strings[5].length() > 0) ? Utils.toInt(strings[5]) : null;
		activeSwath = (strings[6] != null) && (strings[6].length() > 0) ? Utils.toInt(strings[6]) : null;
		mode = (strings[7] != null) && (strings[7].length() > 0) ? Utils.toInt(strings[7]) : null;
		status = (strings[8] != null) && (strings[8].length() > 0) ? Utils.toInt(strings[8]) : null;
		hour = (strings[9] != null) && (strings[9].length() > 0) ? Utils.toInt(strings[9]) : null;
		time = (strings[10] != null) && (strings[10].length() > 0) ? Utils.toInt(strings[10]) : null;
		tank = (strings[11] != null) && (strings[11].length() > 0) ? Utils.toInt(strings[11]) : null;
		totalFlowResult = (strings[12] != null) && (strings[12].length() > 0) ? Utils.toInt(strings[12]) : null;
		areaResult = (strings[13] != null) && (strings[13].length() > 0) ? Utils.toInt(strings[13]) : null;
		distanceResult = (strings[14] != null) && (strings[14].length() > 0) ? Utils.toInt(strings[14]) : null;
		targetApplicationRate1 = (strings[15] != null) && (strings[15].length() > 0) ? Utils.toInt(strings[15]) : null;
		targetApplicationRate2 = (strings[16] != null) && (strings[16].length() > 0) ? Utils.toInt(strings[16]) : null;
		targetApplicationRate3 = (strings[17] != null) && (strings[17].length() > 0) ? Utils.toInt(strings[17]) : null;
		maxSpeed = (strings[18] != null) && (strings[18].length() > 0) ? Utils.toInt(strings[18]) : null;
		minSpeed = (strings[19] != null) && (strings[19].length() > 0) ? Utils.toInt(strings[19]) : null;
		speedCalNumber = (strings[20] != null) && (strings[20].length() > 0) ? Utils.toInt(strings[20]) : null;
		flowmeterCalNumber = (strings[21] != null) && (strings[21].length() > 0) ? Utils.toInt(strings[21]) : null;
		width = (strings[22] != null) && (strings[22].length() > 0) ? Utils.toInt(strings[22]) : null;
		continuousSpeed = (strings[23] != null) && (strings[23].length() > 0) ? Utils.toInt(strings[23]) : null;
		systemUnits = (strings[24] != null) && (strings[24].length() > 0) ? Utils.toInt(strings[24]) : null;
		regulatorConstant = (strings[25] != null) && (strings[25].length() > 0) ? Utils.toInt(strings[25]) : null;
		threshold = (strings[26] != null) && (strings[26].length() > 0) ? Utils.toInt(strings[26]) : null;
	}

	/**
	 * Reads indexes 1 to 13 into the fields of the shorter format, which carries boomFlags at
	 * index 7 and adds two volume and two area values. Unlike parseSmartFlow it passes every field
	 * straight to Utils.toInt, including empty ones, so what a blank field yields depends on that
	 * method.
	 */
	private void parseAquaFlow(String strings[]) { 
		targetRate = Utils.toInt(strings[1]);
		applicationRate = Utils.toInt(strings[2]);
		speed = Utils.toInt(strings[3]);
		pressure = Utils.toInt(strings[4]);
		flowRate = Utils.toInt(strings[5]);
		activeSwath = Utils.toInt(strings[6]);
		boomFlags = Utils.toInt(strings[7]);
		mode = Utils.toInt(strings[8]);
		status = Utils.toInt(strings[9]);
		volume1 = Utils.toInt(strings[10]);
		volume2 = Utils.toInt(strings[11]);
		area1 = Utils.toInt(strings[12]);
		area2 = Utils.toInt(strings[13]);
	}

	/**
	 * Passes the object as it stands, including any error code and message, to
	 * DatabaseAdapter.insertEventDeviceDetail, which decides what is written.
	 */
	public void insert() {
		DatabaseAdapter.getInstance().insertEventDeviceDetail(this);
	}

	/**
	 * Returns the first row for eventPK as a new instance, or null when the adapter returns no
	 * cursor or an empty one; the finally block closes the cursor even if building the object
	 * throws.
	 */
	public static EventDeviceDetail findByPK(int eventPK) {
		Cursor cursor = null;
		EventDeviceDetail eventDeviceDetail = null;

		try {
			cursor = DatabaseAdapter.getInstance().fetchEventDeviceDetail(eventPK);
			if (cursor != null && cursor.moveToFirst()) {
				eventDeviceDetail = new EventDeviceDetail(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return eventDeviceDetail;
	}


	public Integer getEventPK() {
		return eventPK;
	}

	public void setEventPK(Integer eventPK) {
		this.eventPK = eventPK;
	}

	public Integer getTargetRate() {
		return targetRate;
	}

	public void setTargetRate(Integer targetRate) {
		this.targetRate = targetRate;
	}

	public Integer getApplicationRate() {
		return applicationRate;
	}

	public void setApplicationRate(Integer applicationRate) {
		this.applicationRate = applicationRate;
	}

	public Integer getSpeed() {
		return speed;
	}

	public void setSpeed(Integer speed) {
		this.speed = speed;
	}

	public Integer getPressure() {
		return pressure;
	}

	public void setPressure(Integer pressure) {
		this.pressure = pressure;
	}

	public Integer getFlowRate() {
		return flowRate;
	}

	public void setFlowRate(Integer flowRate) {
		this.flowRate = flowRate;
	}

	public Integer getActiveSwath() {
		return activeSwath;
	}

	public void setActiveSwath(Integer activeSwath) {
		this.activeSwath = activeSwath;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getHour() {
		return hour;
	}

	public void setHour(Integer hour) {
		this.hour = hour;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public Integer getTank() {
		return tank;
	}

	public void setTank(Integer tank) {
		this.tank = tank;
	}

	public Integer getTotalFlowResult() {
		return totalFlowResult;
	}

	public void setTotalFlowResult(Integer totalFlowResult) {
		this.totalFlowResult = totalFlowResult;
	}

	public Integer getAreaResult() {
		return areaResult;
	}

	public void setAreaResult(Integer areaResult) {
		this.areaResult = areaResult;
	}

	public Integer getDistanceResult() {
		return distanceResult;
	}

	public void setDistanceResult(Integer distanceResult) {
		this.distanceResult = distanceResult;
	}

	public Integer getTargetApplicationRate1() {
		return targetApplicationRate1;
	}

	public void setTargetApplicationRate1(Integer targetApplicationRate1) {
		this.targetApplicationRate1 = targetApplicationRate1;
	}

	public Integer getTargetApplicationRate2() {
		return targetApplicationRate2;
	}

	public void setTargetApplicationRate2(Integer targetApplicationRate2) {
		this.targetApplicationRate2 = targetApplicationRate2;
	}

	public Integer getTargetApplicationRate3() {
		return targetApplicationRate3;
	}

	public void setTargetApplicationRate3(Integer targetApplicationRate3) {
		this.targetApplicationRate3 = targetApplicationRate3;
	}

	public Integer getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(Integer maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public Integer getMinSpeed() {
		return minSpeed;
	}

	public void setMinSpeed(Integer minSpeed) {
		this.minSpeed = minSpeed;
	}

	public Integer getSpeedCalNumber() {
		return speedCalNumber;
	}

	public void setSpeedCalNumber(Integer speedCalNumber) {
		this.speedCalNumber = speedCalNumber;
	}

	public Integer getFlowmeterCalNumber() {
		return flowmeterCalNumber;
	}

	public void setFlowmeterCalNumber(Integer flowmeterCalNumber) {
		this.flowmeterCalNumber = flowmeterCalNumber;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getContinuousSpeed() {
		return continuousSpeed;
	}

	public void setContinuousSpeed(Integer continuousSpeed) {
		this.continuousSpeed = continuousSpeed;
	}

	public Integer getSystemUnits() {
		return systemUnits;
	}

	public void setSystemUnits(Integer systemUnits) {
		this.systemUnits = systemUnits;
	}

	public Integer getRegulatorConstant() {
		return regulatorConstant;
	}

	public void setRegulatorConstant(Integer regulatorConstant) {
		this.regulatorConstant = regulatorConstant;
	}

	public Integer getThreshold() {
		return threshold;
	}

	public void setThreshold(Integer threshold) {
		this.threshold = threshold;
	}

	public Integer getBoomFlags() {
		return boomFlags;
	}

	public void setBoomFlags(Integer boomFlags) {
		this.boomFlags = boomFlags;
	}

	public Integer getVolume1() {
		return volume1;
	}

	public void setVolume1(Integer volume1) {
		this.volume1 = volume1;
	}

	public Integer getVolume2() {
		return volume2;
	}

	public void setVolume2(Integer volume2) {
		this.volume2 = volume2;
	}

	public Integer getArea1() {
		return area1;
	}

	public void setArea1(Integer area1) {
		this.area1 = area1;
	}

	public Integer getArea2() {
		return area2;
	}

	public void setArea2(Integer area2) {
		this.area2 = area2;
	}
	
	/**
	 * ERROR_NONE means no failure was recorded; 4 and 5 come from the Throwable and string
	 * constructors, while an object loaded from a row carries whatever code was stored.
	 */
	public int getErrorCode() { 
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) { 
		this.errorCode = errorCode;
	}

	public String getErrorMessage() { 
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage) { 
		this.errorMessage = errorMessage;
	}
	
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject body = new JSONObject();

		body.put("TargetRate", targetRate);
		body.put("ApplicationRate", applicationRate);
		body.put("Speed", speed);
		body.put("Pressure", pressure);
		body.put("FlowRate", flowRate);
		body.put("ActiveSwath", activeSwath);
		body.put("Mode", mode);
		body.put("Status", status);
		body.put("Hour", hour);
		body.put("Time", time);
		body.put("Tank", tank);
		body.put("TotalFlowResult", totalFlowResult);
		body.put("AreaResult", areaResult);
		body.put("DistanceResult", distanceResult);
		body.put("TargetApplicationRate1", targetApplicationRate1);
		body.put("TargetApplicationRate2", targetApplicationRate2);
		body.put("TargetApplicationRate3", targetApplicationRate3);
		body.put("MaxSpeed", maxSpeed);
		body.put("MinSpeed", minSpeed);
		body.put("SpeedCalNumber", speedCalNumber);
		body.put("FlowmeterCalNumber", flowmeterCalNumber);
		body.put("Width", width);
		body.put("ContinuousSpeed", continuousSpeed);
		body.put("SystemUnits", systemUnits);
		body.put("RegulatorConstant", regulatorConstant);
		body.put("Threshold", threshold);
		body.put("BoomFlags", boomFlags);
		body.put("Volume1", volume1);
		body.put("Volume2", volume2);
		body.put("Area1", area1);
		body.put("Area2", area2);
		body.put("ErrorCode", errorCode);
		body.put("ErrorMessage", errorMessage);
		body.put("CreatedBy", createdBy);
		body.put("CreateDate", Utils.toJSONDate(createDate));
		body.put("ModifiedBy", modifiedBy);
		body.put("ModifiedDate", Utils.toJSONDate(modifiedDate));

		return body;
	}

	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}

}
