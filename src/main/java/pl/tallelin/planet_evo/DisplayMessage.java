package pl.tallelin.planet_evo;

class DisplayMessage {
	CharSequence message;
	/**
	 * Defaults to 120 (4 * 30) units of whatever the consumer counts down.
	 */
	long duration = 4 * 30;
}
