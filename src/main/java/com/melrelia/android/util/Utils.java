/*
 * Static conversions between the app's data forms: JSON fields, SQLite cursor columns, text typed
 * into the UI, display strings, and the database and JSON encodings of dates, booleans and byte
 * arrays. Most converters return null when the source object, field or text is null, missing or
 * empty, so callers must handle null results; toDisplay(String) instead returns an empty string.
 * Dates use the default time zone, and JSON dates use the /Date(millis)/ form. It also holds
 * numeric helpers for rounding, truncating, integer parsing and counting whole days between dates.
 */
package com.melrelia.android.util;

import android.database.Cursor;
import android.text.Editable;
import android.util.Base64;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	final private static String CLASSTAG = Utils.class.getSimpleName();
	
	// declare all the junk up here
	private final static Integer NULL_INT         = null;
	private final static Long NULL_LONG          = null;
	private final static Double NULL_DOUBLE      = null;
	private final static String NULL_STRING      = null;
	private final static Date NULL_DATE        = null;
	private final static Boolean NULL_BOOLEAN     = null;
	private final static byte[] NULL_BYTEARRAY = null;
		
	// json -> java
	public static Integer toInteger(JSONObject object, String token) throws JSONException {
		Integer rv = NULL_INT;
		// JSONObject.isNull is true both for a missing key and for a JSON null, so either case
		// yields null instead of an exception. A value that cannot be read as an int still makes
		// getInt throw JSONException.
		if(object != null && !object.isNull(token)) {
			rv = object.getInt(token);
		}
		return rv;
	}
	
	public static Long toLong(JSONObject object, String token) throws JSONException {
		Long rv = NULL_LONG;
		if(object != null && !object.isNull(token)) {
			rv = object.getLong(token);
		}
		return rv;
	}
	
	public static Double toDouble(JSONObject object, String token) throws JSONException {
		Double rv = NULL_DOUBLE;
		if(object != null && !object.isNull(token)) {
			rv = object.getDouble(token);
		}
		return rv;
	}
	
	public static String toString(JSONObject object, String token) throws JSONException {
		String rv = NULL_STRING;
		if(object != null && !object.isNull(token)) {
			rv = object.getString(token);
		}
		return rv;
	}
	
	
	/*
	 * json dates look like /Date(millis-offset)/ - the millis after '(' up to any +/- offset are used as is
	*/
	public static Date toDate(JSONObject object, String token) throws JSONException {
		Date rv = NULL_DATE;
		if(object != null && !object.isNull(token)) {
			String dateString = object.getString(token);
			// For "/Date(1300000000000-0500)/" the millis are 1300000000000 and the "-0500" part
			// is dropped. A leading '-' on the millis is kept; the offset may be '+', '-' or absent.
			int start = dateString.indexOf('(') + 1;
			// end starts one past start, so the first character is taken without a digit test,
			// which keeps a leading '-'. The loop then stops at the first non-digit, such as the
			// offset sign or ')'.
			int end = start + 1;
			while(end < dateString.length() && Character.isDigit(dateString.charAt(end))) end++;
			String millisString = dateString.substring(start, end);
			long millis = Long.parseLong(millisString);
			rv = new Date(millis);
		}
		return rv;
	}
	
	public static Boolean toBoolean(JSONObject object, String token) throws JSONException {
		Boolean rv = NULL_BOOLEAN;
		if(object != null && !object.isNull(token)) {
			rv = object.getBoolean(token);
		}
		return rv;
	}
	
	public static byte[] toByteArray(JSONObject object, String token) throws JSONException {
		byte[] rv = NULL_BYTEARRAY;
		if(object != null && !object.isNull(token)) {
			// The field is Base64 text decoded with the DEFAULT flags, the same flags
			// toJSONByteArray uses to encode.
			rv = Base64.decode(object.getString(token), Base64.DEFAULT);
		}
		return rv;
	}
	
	
	// db (cursor) -> java
	public static Integer toInteger(Cursor cursor, String token) {
		Integer rv = NULL_INT;
		// The column is looked up by name, and a SQL NULL column gives null instead of a primitive
		// default.
		if(cursor != null && !cursor.isNull(cursor.getColumnIndex(token))) {
			rv = cursor.getInt(cursor.getColumnIndex(token));
		}
		return rv;
	}
	
	public static Long toLong(Cursor cursor, String token) {
		Long rv = NULL_LONG;
		if(cursor != null && !cursor.isNull(cursor.getColumnIndex(token))) {
			rv = cursor.getLong(cursor.getColumnIndex(token));
		}
		return rv;
	}
	
	public static Double toDouble(Cursor cursor, String token) {
		Double rv = NULL_DOUBLE;
		if(cursor != null && !cursor.isNull(cursor.getColumnIndex(token))) {
			rv = cursor.getDouble(cursor.getColumnIndex(token));
		}
		return rv;
	}
	
	public static String toString(Cursor cursor, String token) {
		String rv = NULL_STRING;
		if(cursor != null && !cursor.isNull(cursor.getColumnIndex(token))) {
			rv = cursor.getString(cursor.getColumnIndex(token));
		}
		return rv;
	}
	
	/*
	 * always store dates in the db as long timestamps in milliseconds
	 */
	public static Date toDate(Cursor cursor, String token) {
		Date rv = NULL_DATE;
		if(cursor != null && !cursor.isNull(cursor.getColumnIndex(token))) {
			// Reads the column as epoch milliseconds, the form toDBDate writes.
			rv = new Date(cursor.getLong(cursor.getColumnIndex(token)));
		}
		return rv;
	}
	
	public static Boolean toBoolean(Cursor cursor, String token) {
		Boolean rv = NULL_BOOLEAN;
		if(cursor != null && !cursor.isNull(cursor.getColumnIndex(token))) {
			// Any non-zero integer reads as true, so 1 from toDBBoolean gives true, and so do 2 or
			// -1.
			rv = cursor.getInt(cursor.getColumnIndex(token)) == 0 ? false : true;
		}
		return rv;
	}
	
	public static byte[] toByteArray(Cursor cursor, String token) {
		byte[] rv = NULL_BYTEARRAY;
		if(cursor != null && !cursor.isNull(cursor.getColumnIndex(token))) {
			rv = cursor.getBlob(cursor.getColumnIndex(token));
		}
		return rv;
	}
	
	// java date -> db date
	public static Long toDBDate(Date date) {
		Long rv = null;
		if(date != null) {
			rv = date.getTime();
		}
		return rv;
	}

	// java boolean -> db boolean (integer)
	public static Integer toDBBoolean(Boolean b) {
		Integer rv = null;
		if(b != null) {
			rv = b == true ? 1 : 0;
		}
		return rv;
	}
	
	// java -> display
	public static String toDisplay(Integer value) {
		String rv = null;
		if(value != null) {
			rv = value.toString();
		}
		return rv;
	}
	
	public static String toDisplay(Long value) {
		String rv = null;
		if(value != null) {
			rv = value.toString();
		}
		return rv;
	}
	
	public static String toDisplay(Double value, int precision) {
		String rv = null;
		if(value != null) {
			rv = round(value, precision).toString();
		}
		return rv;
	}
	
	public static String toDisplay(String value) {
		// Unlike the other toDisplay methods, null becomes an empty string, and non-null text is
		// trimmed, so "  ab " shows as "ab".
		String rv = "";
		if(value == null) {
			rv = "";
		} else {
			rv = value.trim();
		}
		return rv;
	}
	
	public static String toDisplay(Date value) {
		String rv = null;
		// Each call builds its own SimpleDateFormat, so no formatter instance is shared between
		// threads. The pattern formats in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		if(value != null) {
			rv = sdf.format(value).toString();
		}
		return rv;
	}
	
	public static String toDisplayTime(Date value) {
		String rv = null;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		if(value != null) {
			rv = sdf.format(value).toString();
		}
		return rv;
	}
	
	public static String toDisplayTimestamp(Date value) {
		String rv = null;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		if(value != null) {
			rv = sdf.format(value).toString();
		}
		return rv;
	}

	public static String toDisplay(Boolean value) {
		String rv = null;
		if(value != null) {
			rv = value.toString();
		}
		return rv;
	}

	// ui -> java
	public static Integer toInteger(Editable editable) {
		Integer rv = null;
		// Empty text gives null, while non-numeric text such as "abc" or "-" makes valueOf throw
		// NumberFormatException.
		if(editable != null && editable.length() > 0) {
			rv = Integer.valueOf(editable.toString());
		}
		return rv;
	}
	
	public static Long toLong(Editable editable) {
		Long rv = null;
		if(editable != null && editable.length() > 0) {
			rv = Long.valueOf(editable.toString());
		}
		return rv;
	}
	
	public static Double toDouble(Editable editable) {
		Double rv = null;
		// A field holding only "." is treated as empty, so a user who has typed just the decimal
		// point gets null rather than an exception.
		if(editable != null && (editable.length() > 0 && !".".equals(editable.toString()))) {
			rv = Double.valueOf(editable.toString());
		}
		return rv;
	}
	
	public static Double toDouble(CharSequence cs) {
		Double rv = null;
		if(cs != null && (cs.length() > 0 && !".".equals(cs.toString()))) {
			rv = Double.valueOf(cs.toString());
		}
		return rv;
	}
	
	public static String toString(Editable editable) {
		String rv = null;
		if(editable != null && editable.length() > 0) {
			rv = editable.toString();
		}
		return rv;
	}
	
	public static String toString(CharSequence cs) {
		String rv = null;
		if(cs != null && cs.length() > 0) {
			rv = cs.toString();
		}
		return rv;
	}
	
	public static Date toDate(Editable editable) throws ParseException {	
		Date rv = null;
		if(editable != null && editable.length() > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			rv = sdf.parse(editable.toString());
		}
		return rv;
	}

	public static Date toTimestamp(Editable timestamp) throws ParseException {	
		Date rv = null;
		if(timestamp != null && timestamp.length() > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			rv = sdf.parse(timestamp.toString());
		}
		return rv;
	}
	
	public static Date toTimestamp(CharSequence date, CharSequence time) {
		Date rv = null;
		try {
			// Both parts must be non-empty. They are joined with one space to match the
			// "MM/dd/yyyy HH:mm" pattern, and unparseable text yields null because the
			// ParseException is swallowed.
			if(date != null && date.length() > 0 && time != null && time.length() > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				rv = sdf.parse(date + " " + time);
			}
		} catch (ParseException pe) { }
		return rv;
	}
	
	public static Date toTimestamp(CharSequence date) {
		Date rv = null;
		try {
			if(date != null && date.length() > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				rv = sdf.parse(date.toString());
			}
		} catch (ParseException pe) { }
		return rv;
	}
	
	public static Boolean toBoolean(Editable editable) {
		Boolean rv = null;
		if(editable != null && editable.length() > 0) {
			rv = Boolean.valueOf(editable.toString());
		}
		return rv;
	}
	

	/*
	 * Java -> JSON 
	 * 
	 * adds the zone and DST offsets to the millis
	 */
	public static String toJSONDate(Date date) {
		String rv = null;
		if(date != null) {
			// The default zone's offset at that instant, including DST, is added to the UTC
			// millis. With an offset of -5 hours, 1300000000000 becomes 1299982000000.
			rv = "/Date(" + (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) + ")/";
		}
		return rv;
	}
	
	public static String toJSONByteArray(byte[] bytes) {
		String rv = null;
		if(bytes != null) {
			rv = Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		return rv;
	}

	// current date, time set to midnight
	public static Date today() {
		Date rv = null;
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Formatting to year-month-day and parsing back drops the time of day, leaving local
			// midnight. rv stays null only if the parse fails.
			rv = sdf.parse(sdf.format(d));
		} catch(ParseException pe) { }
		return rv;
	}
	
	public static Double trunc(Double value, int precision) {
		Double rv = value;
		DecimalFormat df = new DecimalFormat("#.####################");
		// The value is written with up to 20 decimals and cut to its first precision + 2
		// characters, which allows one integer digit and the point, so 3.14159 with precision 2
		// keeps "3.14". Text that is already short enough is left as is.
		if(df.format(value) != null && df.format(value).length() > precision + 2) {
			rv = Double.valueOf(df.format(value).substring(0, precision + 2));
		}
		return rv;
	}

	public static Double round(Double value, int precision) {
		// The pattern keeps "#." plus precision '#' marks, so precision 2 gives "#.##" and 3.14159
		// becomes "3.14". DecimalFormat rounds half-even by default, and a precision above 20
		// makes substring throw.
		DecimalFormat df = new DecimalFormat("#.####################".substring(0, precision + 2));
	    return Double.valueOf(df.format(value));
	}
	
	public static Integer toInt(String value) {
		Integer rv = null;
		if(value != null) {
			try {
				// Text that is not an integer is logged and gives null instead of throwing.
				rv = Integer.valueOf(value);
			} catch(NumberFormatException nfe) {
				Log.d(Config.LOGTAG, CLASSTAG + " toInt(String)", nfe);
			}
		}
		return rv;
	}
	
	public static long daysBetween(Date start, Date end) { 
	    // end must not be before start, and equal dates give 0.
	    if(end.before(start)) {
	        throw new IllegalArgumentException("The end date must be later than the start date"); 
	    }
	    Calendar startCal = GregorianCalendar.getInstance();   
	    startCal.setTime(start); 
	 
	    startCal.set(Calendar.HOUR_OF_DAY, 0); 
	    startCal.set(Calendar.MINUTE, 0); 
	    startCal.set(Calendar.SECOND, 0);
	    long startTime = startCal.getTimeInMillis(); 
	 
	    Calendar endCal = GregorianCalendar.getInstance();   
	    endCal.setTime(end); 
	    endCal.set(Calendar.HOUR_OF_DAY, 0); 
	    endCal.set(Calendar.MINUTE, 0); 
	    endCal.set(Calendar.SECOND, 0); 
	    long endTime = endCal.getTimeInMillis(); 
	 
	    // Dividing by the 86400000 ms in a day and rounding counts calendar days. Across a spring
	    // DST change the gap is 23 hours, and 23/24 = 0.958 rounds to 1.
	    long diffTime = endTime - startTime;
	    // round so DST changes and leftover milliseconds don't drop a day
	    long diffDays = Math.round((double) diffTime / (1000 * 60 * 60 * 24)); 

	    return diffDays; 
	}
	
}
