package pl.tallelin.planet_evo;

import pl.tallelin.planet_evo.sound.SoundManager;
import pl.tallelin.planet_evo.analytics.EventTracker;

/**
 * Info dialog for one modifier. Buying either applies it and claims a reward, or reloads the game
 * and restarts the level.
 */
class ModifierInfoPopup extends ModifierInfoDialog {

	final ShowModifierInfoAction outer;

	ModifierInfoPopup(ShowModifierInfoAction outer, BaseActivity activity, Modifier modifier, Amount energy, Amount planetCost) {
		super(activity, modifier, energy, planetCost);
		this.outer = outer;
	}

	@Override
	public void onBuy(String modID) {		
		SoundManager.play(0, outer.game.activity);

		boolean accept = true;
		// Zero upkeep means a one-off purchase, checked against current energy. Otherwise the
		// upkeep is checked against total energy.
		if (Amount.ZERO.equals(outer.modifier.getUpkeep())) {
			//jesli tylko raz kupowany, trzeba sprawdzic czy energia wystarcza
			if (outer.game.energy.isAtLeast(outer.modifier.getCost())) {
				outer.game.applyModifier(outer.modifier, null);
				EventTracker.sendPressEventWithValue(outer.game.activity, "ACCEPT", Long.valueOf(Modifier.typeIndex(outer.modifier)));
			} else {
				EventTracker.sendPressEventWithValue(outer.game.activity, "MODIFIER_SHOP_OPEN", Long.valueOf(Modifier.typeIndex(outer.modifier)));
				outer.game.reloadGame();
				accept = false;
			}
		} else {
			// longValue truncates the upkeep, so an upkeep of 8.0 needs a total energy of at least
			// 8.
			if (outer.game.getTotalEnergy() >= outer.modifier.getUpkeep().longValue()) {
				outer.game.applyModifier(outer.modifier, null);
				EventTracker.sendPressEventWithValue(outer.game.activity, "ACCEPT", Long.valueOf(Modifier.typeIndex(outer.modifier)));
			} else {
				outer.game.reloadGame();
				EventTracker.sendPressEventWithValue(outer.game.activity, "MODIFIER_SHOP_OPEN", Long.valueOf(Modifier.typeIndex(outer.modifier)));
				accept = false;
			}

		}

		// On success, reward index 20 is claimed. Only the refusal path restarts the level here.
		if (accept) {
			outer.game.claimGemAndNotify(20, true);
		} else {
			outer.game.startLevel("ModifierInfoPopup onPositiveButtonPressed");
		}
	}

	@Override
	public void onClose() {		
		SoundManager.play(0, outer.game.activity);
		outer.game.startLevel("ModifierInfoPopup onNegativeButtonPressed");
	}


}
