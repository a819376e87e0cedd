/*
 * A gem award popup that reacts to its close button. It restarts the level, with a label holding
 * the award index, and then checks for a level-up.
 */
package pl.tallelin.planet_evo;

import pl.tallelin.planet_evo.tips.Reward;

class GemAwardAction extends GemAwardPopup {
	
	final GameEngine game;
	final int index;

	GemAwardAction(GameEngine game, BaseActivity activity, Reward reward, int index) {
		super(activity, reward);
		this.game = game;
		this.index = index;
	}

	@Override
	public void onClosed() {
		game.startLevel("gemAward " + index + " GemeAwardPopup onClosed");
		game.checkLevelUp();
	}
}
