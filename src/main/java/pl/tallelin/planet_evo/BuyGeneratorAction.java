/*
 * A tappable item that buys a building. Each tap first logs the building's type index, then plays
 * sound 0. It then either buys the building when energy covers the current cost or shows a
 * message.
 */
package pl.tallelin.planet_evo;

import pl.tallelin.planet_evo.render.PlanetRenderer;
import pl.tallelin.planet_evo.sound.SoundManager;
import pl.tallelin.planet_evo.analytics.EventTracker;

class BuyGeneratorAction extends PlanetRenderer {

	final GameEngine game;
	final Building item;

	BuyGeneratorAction(GameEngine game, Building bitmapSrc, Building item) {
		// The image source goes to the superclass separately from the item being bought, so the
		// two can be different buildings.
		super(bitmapSrc);
		this.game = game;
		this.item = item;
	}

	@Override
	public void onTap() {
		EventTracker.sendPressEventWithValue(game.activity, "GENERATOR", Long.valueOf(Building.typeIndex(item)));
		SoundManager.play(0, game.activity);
		// getCost depends on the item's current level, so the price checked here rises after each
		// level-up.
		if (game.energy.isAtLeast(item.getCost())) {
			game.buyGenerator(item);
		} else {
			game.showMessageRes(R.string.generate_more_stars_to_buy_this_item);
		}
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public Amount getOrbitTime() {
		return new Amount();
	}
}
