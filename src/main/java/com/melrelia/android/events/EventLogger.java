/*
 * An Activity subclass that adds no members, so it behaves as a plain Activity.
 */
package com.melrelia.android.events;

import android.app.Activity;

public class EventLogger extends Activity {
}
