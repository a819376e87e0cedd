// Stand-in for Google Analytics v3's EasyTracker: the app's tracker. It keeps every hit it is sent,
// in order, for getHits() to read (there is no analytics server). set(key, value) stores a field
// that rides along with every later hit. activityStart sends a screen view (&t=appview) for the
// screen name set in "&cd", or the activity's class name when none is set; the first hit after no
// activity was started carries "&sc"="start". activityStop ends the activity's tracking.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static EasyTracker instance;

	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private int startedActivities;
	private boolean sessionStarting = true;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		if (sessionStarting) {
			hit.put("&sc", "start");
			sessionStarting = false;
		}
		hits.add(hit);
	}

	public synchronized void activityStart(Activity activity) {
		if (startedActivities++ == 0) {
			sessionStarting = true;
		}
		MapBuilder view = MapBuilder.createAppView();
		if (!fields.containsKey("&cd")) {
			view.set("&cd", activity.getClass().getName());
		}
		send(view.build());
	}

	public synchronized void activityStop(Activity activity) {
		if (startedActivities > 0) {
			startedActivities--;
		}
	}

	/** The hits sent so far, oldest first, each with the fields that rode along. */
	public synchronized List<Map<String, String>> getHits() {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
		for (Map<String, String> hit : hits) {
			copy.add(new HashMap<String, String>(hit));
		}
		return copy;
	}
}
