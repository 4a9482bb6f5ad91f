/*
 * Exports the app's SQLite database file "data" so it can be sent by email. copyDatabase copies
 * the live file into the cache directory. emailDatabase zips that cached copy with createZipFile
 * and opens a send chooser. emailDatabase reads only the cache copy, so copyDatabase must run
 * first, otherwise the zip is built from a missing or stale file. Every method depends on
 * ErrorService.context being set.
 */
package com.melrelia.android.database;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.melrelia.android.R;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.prius.Technician;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DBUtils {
	/**
	 * Request code passed to startActivityForResult, so the calling activity can recognise the
	 * chooser's result.
	 */
	public static final int ACTIVITY_EMAIL = 0;
	
	private static final String CLASSTAG = DBUtils.class.getSimpleName();
	
	public static void copyDatabase() throws IOException {
		FileInputStream srcfis = null;
		FileOutputStream dstfis = null;
		FileChannel src = null;
        FileChannel dst = null;
	    try {
	        File cache = ErrorService.context.getCacheDir();

	        File currentDB = ErrorService.context.getDatabasePath("data");
	        File backupDB = new File(cache, "data");

	        srcfis = new FileInputStream(currentDB);
	        src = srcfis.getChannel();
	        dstfis = new FileOutputStream(backupDB);
	        dst = dstfis.getChannel();
	        // Copies from position 0 for src.size() bytes, so the backup starts at the beginning
	        // of the database file.
	        dst.transferFrom(src, 0, src.size());
	    } finally {
	    	// Failures while closing are logged and swallowed, so only failures opening or copying
	    	// reach the caller as IOException.
	    	try {
				if (srcfis != null) {
					srcfis.close();
				}
		    	if (dstfis != null) {
		    		dstfis.close();
		    	}
		        if (src != null) {
		        	src.close();
		        }
	            if (dst != null) {
	            	dst.close();
	            }
			} catch (Throwable t) {
				Log.e("PriusMobile", CLASSTAG + " copyDatabase", t);
				ErrorService.log(t);
			}
	    }
	}
	
	public static void emailDatabase(Activity activity) throws IOException {
		File cache = ErrorService.context.getCacheDir();

    	// Builds "data.lou" in the cache with one entry named "data", read from the copy made by
    	// copyDatabase.
    	File zip = createZipFile("data.lou", "data", cache.getAbsolutePath() + "/data");
		Log.d("PriusMobile", CLASSTAG + " handleSendZip " + zip.length());
		
    	// The stored TechnicianPK selects the technician whose full name goes into the subject and
    	// body.
    	Integer technicianPK = AppProperties.getInstance().getIntegerProperty("TechnicianPK");
    	Technician technician = Technician.FindByPK(technicianPK);
    	String fullname = technician.getUser().getFirstName() + " " + technician.getUser().getLastName();
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"devteam@mobile.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, "SQLite database " + fullname);
		intent.putExtra(Intent.EXTRA_TEXT, "User: " + fullname + Config.LINE_SEPARATOR
										   + "Make/Model: " + Build.MANUFACTURER + "/" + Build.MODEL + Config.LINE_SEPARATOR
										   + "OS Version: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"); 
		// FileProvider exposes the zip as a content URI under this authority, which has to match a
		// provider declared for the app.
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.melrelia.android.fileprovider", zip));
		// Lets the receiving app read the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.title_chooser)), ACTIVITY_EMAIL);
        		
	}
	
	/**
	 * Writes filename's bytes as the single entry entryFileName into a zip named zipFilename in
	 * the cache directory, replacing any existing file of that name.
	 */
	public static File createZipFile(String zipFilename, String entryFileName, String filename) throws IOException {
		File cache = ErrorService.context.getCacheDir();
        File zip = new File(cache, zipFilename);
    	ZipOutputStream out = null;
    	FileInputStream fis = null;
    	BufferedInputStream bis = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zip));
			ZipEntry ze = new ZipEntry(entryFileName);
			out.putNextEntry(ze);
			fis = new FileInputStream(filename);
			bis = new BufferedInputStream(fis, 2048);
			byte data[] = new byte[2048];
			int count;
			// Each pass writes only the count bytes actually read; for example, a 5000-byte file
			// goes in chunks of 2048, 2048 and 904.
			while ((count = bis.read(data, 0, 2048)) != -1) {
				out.write(data, 0, count);
			}
		} finally {
	    	try {
            	if (out != null) {
            		// Closing the ZipOutputStream finishes the entry and writes the archive's
            		// central directory, without which the zip cannot be read.
            		out.close();
            	}
				if (fis != null) {
					fis.close();
				}
		        if (bis != null) {
		        	bis.close();
		        }
			} catch (IOException ioe) {
				Log.e("PriusMobile", CLASSTAG + " createZipFile", ioe);
				ErrorService.log(ioe);
			}
		}    	
		return zip;
	}
}
