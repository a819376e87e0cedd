/*
 * TipDialog over the given tip list whose finish and dismiss callbacks both do nothing.
 */
package pl.tallelin.planet_evo;

import pl.tallelin.planet_evo.tips.TipList;

class EmptyChoiceDialog extends TipDialog {
    final BaseActivity activity;

    EmptyChoiceDialog(BaseActivity activity, BaseActivity baseActivity, TipList tipList) {
        // The tip list and baseActivity go to TipDialog; activity is only stored in this class's
        // field.
        super(baseActivity, tipList);
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        // do nothing
    }

    @Override
    public void onDismissed() {
        // do nothing
    }
}
