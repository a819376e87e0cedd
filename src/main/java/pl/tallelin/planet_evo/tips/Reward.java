/*
 * Holds a string resource id and a count that describe one first-time reward.
 */
package pl.tallelin.planet_evo.tips;

public class Reward {
	int	textId;
	int	count;

	public Reward( int textId, int count ) {
		this.textId = textId;
		this.count = count;
	}

	public int getTextId() {
		return this.textId;
	}

	public int getCount() {
		return count;
	}
}
