/*
 * A tip dialog that claims the gem reward for its index. The claim is made both when the tips
 * finish and when the dialog is dismissed.
 */
package pl.tallelin.planet_evo;

import pl.tallelin.planet_evo.tips.TipList;

class RewardPopupAction extends TipDialog {

	final GameEngine game;
	final int index;

	/**
	 * index is the reward index passed on to claimGemAndNotify.
	 */
	RewardPopupAction(GameEngine game, BaseActivity activity, TipList tips, int index) { //index dla rewardu w gameEngine.claimGemAndNotify(index, true) 
		super(activity, tips);
		this.game = game;
		this.index = index;
	}

	@Override
	public void onFinished() {
		game.claimGemAndNotify(index, true);
	}
	
	@Override
	public void onDismissed() {
		game.claimGemAndNotify(index, true);
	}
}
