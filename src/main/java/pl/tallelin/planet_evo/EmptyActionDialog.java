/*
 * GemAwardPopup for the given reward whose onClosed does nothing, so closing it triggers no
 * follow-up.
 */
package pl.tallelin.planet_evo;

import pl.tallelin.planet_evo.tips.Reward;

class EmptyActionDialog extends GemAwardPopup {
    final BaseActivity activity;

    EmptyActionDialog(BaseActivity activity, BaseActivity baseActivity, Reward reward) {
        // Only baseActivity reaches the popup; activity is kept in this class's own field.
        super(baseActivity, reward);
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        // do nothing
    }
}
