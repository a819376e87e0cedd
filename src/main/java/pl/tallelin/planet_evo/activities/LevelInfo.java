package pl.tallelin.planet_evo.activities;

/**
 * One entry of the level list: best time, lock, star thresholds, icon and whether its two share
 * slots were used.
 */
public class LevelInfo {
	public long bestTime;
	public boolean locked;
	public long secondStarTime;
	public long thirdStarTime;
	public int imageResId;
	public boolean shareSlotA;
	public boolean shareSlotB;

	public LevelInfo(long bestTime, boolean locked, long secondStarTime, long thirdStarTime, int imageResId) {
		this.bestTime = bestTime;
		this.locked = locked;
		this.secondStarTime = secondStarTime;
		this.thirdStarTime = thirdStarTime;
		this.imageResId = imageResId;
	}

	/**
	 * Forgets the best time and locks the level again.
	 */
	public void reset() {
		bestTime = 0;
		locked = true;
	}
}
