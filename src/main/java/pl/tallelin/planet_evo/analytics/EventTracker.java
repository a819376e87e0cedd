/*
 * Static helpers that report UI events to Google Analytics through the EasyTracker instance for
 * the given context. Each event goes out with category "UX", action "dialog" or "press", the
 * caller's event name as label, and an optional numeric value. Every exception is caught and
 * dropped, so analytics failures never reach the caller.
 */
package pl.tallelin.planet_evo.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class EventTracker
{
	static public void sendDialogEvent( Context ctx, String event )
	{
		// A null value sends the event without a numeric value.
		sendDialogEventWithValue( ctx, event, null );
	}

	static public void sendDialogEventWithValue( Context ctx, String event, Long value )
	{
		// Get tracker.
		try
		{
			EasyTracker tracker = EasyTracker.getInstance( ctx );

			// Send arguments to Google Analytics.
			tracker.send( MapBuilder.createEvent( "UX", "dialog", event, value ).build() );
		}
		catch( Exception e )
		{
			// do nothing.
		}

	}

	static public void sendPressEvent( Context ctx, String event )
	{
		sendPressEventWithValue( ctx, event, null );
	}

	static public void sendPressEventWithValue( Context ctx, String event, Long value )
	{
		// Get tracker.
		try
		{
			EasyTracker tracker = EasyTracker.getInstance( ctx );
			// Send arguments to Google Analytics.
			tracker.send( MapBuilder.createEvent( "UX", "press", event, value ).build() );
		}
		catch( Exception e )
		{
			// do nothing;
		}
	}

	public static void setCustomDimension( Context ctx, String value )
	{
		try
		{
			EasyTracker tracker = EasyTracker.getInstance( ctx );
			
			// set() stores the value on the shared tracker under the "&cd" parameter, so it goes
			// with the hits sent afterwards, not just one.
			tracker.set( "&cd", value );
		}catch( Exception e )
		{
		}
	}

	static public void sendUnusedEvent( Context ctx, String event )
	{
		sendUnusedEventWithValue( ctx, event, null );
	}

	static public void sendUnusedEventWithValue( Context ctx, String event, Long value )
	{
		// intentionally does nothing
	}

}
