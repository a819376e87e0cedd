/*
 * A tappable item for a modifier. A tap stops the game loop, plays sound 0 and logs a dialog
 * event. It then opens ModifierInfoPopup with the energy and the total energy wrapped in an
 * Amount. The item is active while the modifier can apply at the current rate, and its orbit time
 * is the modifier's upkeep.
 */
package pl.tallelin.planet_evo;

import pl.tallelin.planet_evo.render.BitmapItem;
import pl.tallelin.planet_evo.sound.SoundManager;
import pl.tallelin.planet_evo.analytics.EventTracker;

class ShowModifierInfoAction extends BitmapItem {

	final GameEngine game;
	final Modifier modifier;

	ShowModifierInfoAction(GameEngine game, Modifier bitmapSrc, Modifier modifier) {
		super(bitmapSrc);
		this.game = game;
		this.modifier = modifier;
	}

	@Override
	public void onTap() {
		// Stopped before the popup opens. The popup's close path and its failed-buy path both call
		// startLevel to resume.
		game.stopLoop();

		SoundManager.play(0, game.activity);
		EventTracker.sendDialogEventWithValue(game.activity, "MODIFIER_INFO", Long.valueOf(Modifier.typeIndex(modifier)));
		new ModifierInfoPopup(this, game.activity, modifier, game.energy, new Amount(game.getTotalEnergy()));
	}

	@Override
	public boolean isActive() {
		// Recomputed from the rate on each call, so the item turns inactive as soon as the
		// modifier is unlocked.
		return modifier.canApply(game.getRate());
	}

	@Override
	public Amount getOrbitTime() {
		return modifier.getUpkeep();
	}
}
