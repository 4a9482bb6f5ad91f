/*
 * Loads a cursor of events for one service order ticket location, filtered by event type. Both
 * values are read from the construction Bundle, and loadCursor passes them to
 * DatabaseAdapter.fetchEvents with a null first argument.
 */
package com.melrelia.android.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

public class LocationEventsCursorLoader extends SQLiteCursorLoader {

	private final Integer mServiceOrderTicketLocationPK;
	private final String mEventType;
	
	public LocationEventsCursorLoader(Context context, Bundle args) {
		super(context);
        // Bundle.getInt returns 0 when the key is absent.
        mServiceOrderTicketLocationPK = args.getInt("ServiceOrderTicketLocationPK");
        mEventType = args.getString("eventTypeInterestedIn");
	}

	@Override
	protected Cursor loadCursor() {
		return DatabaseAdapter.getInstance().fetchEvents(null, mServiceOrderTicketLocationPK, mEventType);
	}
}
