/*
 * The buy and close handlers of a modifier's info dialog. onBuy chooses the payment check by
 * upkeep: zero upkeep compares the energy amount with the cost, and otherwise the total energy is
 * compared with the upkeep. On success it applies the modifier, logs ACCEPT and claims reward
 * index 20. On failure it logs MODIFIER_SHOP_OPEN, reloads the game and starts the level.
 */
package pl.tallelin.planet_evo;

import pl.tallelin.planet_evo.sound.SoundManager;
import pl.tallelin.planet_evo.analytics.EventTracker;

class ModifierInfoPopup extends ModifierInfoDialog {

	final ShowModifierInfoAction action;

	ModifierInfoPopup(ShowModifierInfoAction action, BaseActivity activity, Modifier modifier, Amount energy, Amount gems) {
		super(activity, modifier, energy, gems);
		this.action = action;
	}

	@Override
	public void onBuy(String modifierCode) {		
		SoundManager.play(0, action.game.activity);

		boolean accept = true;
		// Relies on Amount equality, since getUpkeep returns a new Amount(0.0) each time rather
		// than the shared ZERO instance.
		if (Amount.ZERO.equals(action.modifier.getUpkeep())) {
			//jesli tylko raz kupowany, trzeba sprawdzic czy energia wystarcza
			if (action.game.energy.isAtLeast(action.modifier.getCost())) {
				action.game.applyModifier(action.modifier, null);
				EventTracker.sendPressEventWithValue(action.game.activity, "ACCEPT", Long.valueOf(Modifier.typeIndex(action.modifier)));
			} else {
				EventTracker.sendPressEventWithValue(action.game.activity, "MODIFIER_SHOP_OPEN", Long.valueOf(Modifier.typeIndex(action.modifier)));
				action.game.reloadGame();
				accept = false;
			}
		} else {
			// Compares as long values. QuintupleTapModifier, with an upkeep of 8, needs a total
			// energy of at least 8.
			if (action.game.getTotalEnergy() >= action.modifier.getUpkeep().longValue()) {
				action.game.applyModifier(action.modifier, null);
				EventTracker.sendPressEventWithValue(action.game.activity, "ACCEPT", Long.valueOf(Modifier.typeIndex(action.modifier)));
			} else {
				action.game.reloadGame();
				EventTracker.sendPressEventWithValue(action.game.activity, "MODIFIER_SHOP_OPEN", Long.valueOf(Modifier.typeIndex(action.modifier)));
				accept = false;
			}

		}

		if (accept) {
			// Only a successful purchase claims the reward, and it does not restart the level
			// here.
			action.game.claimGemAndNotify(20, true);
		} else {
			// A failed purchase restarts the level, because ShowModifierInfoAction stopped the
			// loop before showing this dialog.
			action.game.startLevel("ModifierInfoPopup onPositiveButtonPressed");
		}
	}

	@Override
	public void onClose() {		
		SoundManager.play(0, action.game.activity);
		// Closing without buying also restarts the stopped loop through startLevel.
		action.game.startLevel("ModifierInfoPopup onNegativeButtonPressed");
	}


}
