package pl.tallelin.planet_evo;

import pl.tallelin.planet_evo.tips.Reward;

class GemAwardAction extends GemAwardPopup {
	
	final GameEngine game;
	final int amount;

	GemAwardAction(GameEngine game, BaseActivity activity, Reward img, int amount) {
		super(activity, img);
		this.game = game;
		this.amount = amount;
	}

	@Override
	public void onClosed() {
		// Restarts the level first, then checks for a level-up once the award popup closes.
		game.startLevel("gemAward " + amount + " GemeAwardPopup onClosed");
		game.checkLevelUp();
	}
}
