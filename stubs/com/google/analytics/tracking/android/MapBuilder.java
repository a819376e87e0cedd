// Stand-in for Google Analytics v3's MapBuilder: builds the fields of one hit. createEvent gives
// an event hit (&t=event, &ec category, &ea action, &el label, &ev value when given),
// createAppView a screen view hit (&t=appview); set adds a field; build() gives the fields.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> fields = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label);
		if (value != null) {
			builder.set("&ev", value.toString());
		}
		return builder;
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public MapBuilder set(String key, String value) {
		fields.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(fields);
	}
}
