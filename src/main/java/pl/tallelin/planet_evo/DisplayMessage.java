package pl.tallelin.planet_evo;

class DisplayMessage {
	CharSequence message;
	/**
	 * Defaults to 120 (4 * 30) game updates, counted down while the message heads the queue.
	 */
	long duration = 4 * 30;
}
