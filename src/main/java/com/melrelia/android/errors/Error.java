/*
 * Captures a Throwable as a storable error record and moves it between the local database and
 * JSON. The public constructor chains to the private one for the current time and device id, then
 * copies the throwable's class name, message and printed stack trace. insert writes the record
 * through the database adapter and keeps the returned key. findBySearch rebuilds records from
 * stored rows, and update writes changed fields back. toJSONObject emits the same keys the cursor
 * constructor reads.
 */
package com.melrelia.android.errors;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class containing the methods for an Error
 */
public class Error implements JSONable {
  // ======================================================
  // Fields
  // ======================================================

  private Boolean isUploaded = false;
  /**
   * Null until insert stores the key returned by the adapter, or as read from the ErrorPK column.
   */
  private Integer errorPK;
  private Date timestamp;
  private String deviceId;
  private Integer technicianPK;
  private String exception;
  private String message;
  private String stackTrace;
  private String createdBy;
  private Date createDate;

  // ======================================================
  // Constructor
  // ======================================================

  /**
   * Create a new Error stamped with the current time and device id.
   */
  private Error() {
    // Private, so callers build a record either from a Throwable through the public constructor,
    // which chains here, or from a cursor.
    errorPK = null;
    timestamp = new Date(System.currentTimeMillis());
    deviceId = AppProperties.getInstance().getProperty("DeviceId");
  }

  /**
   * Create a new Error with the specified details
   * 
   * @param cursor The cursor returned from a database select statement.
   */
  private Error(Cursor cursor) {
    // Column names read here match the keys written by toJSONObject; deviceId comes from the
    // stored row, not from the current properties.
    errorPK = Utils.toInteger(cursor, "ErrorPK");
    timestamp = Utils.toDate(cursor, "Timestamp");
    technicianPK = Utils.toInteger(cursor, "TechnicianPK");
    deviceId = Utils.toString(cursor, "DeviceId");
    exception = Utils.toString(cursor, "Exception");
    message = Utils.toString(cursor, "Message");
    stackTrace = Utils.toString(cursor, "StackTrace");
    createdBy = Utils.toString(cursor, "CreatedBy");
    createDate = Utils.toDate(cursor, "CreateDate");
  }

  /**
   * Create a new Error for the specified technician and throwable.
   * 
   * @param technicianPK The pk of the technician.
   * @param t The exception that occurred.
   */
  public Error(Integer technicianPK, Throwable t) {
    // this() runs first to set timestamp and device id; t must be non-null because t.getClass() is
    // called on it, while its message may be null.
    this();
    this.technicianPK = technicianPK;
    exception = t.getClass().getName();
    message = t.getMessage();
    // printStackTrace writes the full trace, including any cause chain, into the in-memory
    // StringWriter, so stackTrace holds the same text a console dump would show.
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    stackTrace = sw.toString();
  }

  /**
   * Returns a list in every case, empty when no row matches, and the finally block closes the
   * cursor even if building a record throws; ErrorService passes false to gather records still
   * waiting to be sent.
   */
  public static ArrayList<Error> findBySearch(Boolean isUploaded) {
    Cursor cursor = null;
    ArrayList<Error> errors = new ArrayList<Error>();
    try {
      cursor = DatabaseAdapter.getInstance().fetchErrors(isUploaded);
      while (cursor.moveToNext()) {
        errors.add(new Error(cursor));
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return errors;
  }

  // ======================================================
  // Public Methods
  // ======================================================

  public void insert() {
    long pk = DatabaseAdapter.getInstance().insertError(this);
    // The adapter returns a long key and the cast keeps only its low 32 bits, so a key above
    // Integer.MAX_VALUE would wrap to a negative number.
    errorPK = (int) pk;
  }

  public void update() {
    // Persists changed fields, such as the upload flag that ErrorService sets after a successful
    // send.
    DatabaseAdapter.getInstance().updateError(this);
  }

  public Integer getErrorPK() {
    return errorPK;
  }

  public void setErrorPK(Integer errorPK) {
    this.errorPK = errorPK;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  public Integer getTechnicianPK() {
    return technicianPK;
  }

  public void setTechnicianPK(Integer technicianPK) {
    this.technicianPK = technicianPK;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getException() {
    return exception;
  }

  public void setException(String exception) {
    this.exception = exception;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getStackTrace() {
    return stackTrace;
  }

  public void setStackTrace(String stackTrace) {
    this.stackTrace = stackTrace;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(String createdBy) {
    this.createdBy = createdBy;
  }

  public Date getCreateDate() {
    return createDate;
  }

  public void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

  public Boolean isUploaded() {
    return isUploaded;
  }

  public void setIsUploaded(Boolean isUploaded) {
    this.isUploaded = isUploaded;
  }

  @Override
  public JSONObject toJSONObject() throws JSONException {
    // In org.json, put with a null value removes the key, so unset fields such as a null message,
    // or a null errorPK before insert, are left out instead of written as null.
    JSONObject o = new JSONObject();
    o.put("ErrorPK", errorPK);
    o.put("Timestamp", Utils.toJSONDate(timestamp));
    o.put("TechnicianPK", technicianPK);
    o.put("DeviceId", deviceId);
    o.put("Exception", exception);
    o.put("Message", message);
    o.put("StackTrace", stackTrace);
    o.put("CreatedBy", createdBy);
    o.put("CreateDate", Utils.toJSONDate(createDate));
    return o;
  }

  @Override
  public String toJSONString() throws JSONException {
    return toJSONObject().toString();
  }
}
