/*
 * MessageDialog that, after its normal close handling, posts the parent task's onOk to the
 * activity's UI handler.
 */
package pl.tallelin.planet_evo;

class ShowDialogOkTask extends MessageDialog {
    final ShowDialogCallbackTask parent;

    ShowDialogOkTask(ShowDialogCallbackTask parent, BaseActivity activity, String title, String message, int okResId) {
        super(activity, title, message, okResId);
        this.parent = parent;
    }

    @Override
    public void onClose() {
        super.onClose();
        System.out.println("showMessage onClick");
        // Posting instead of calling directly makes onOk run only after onClose has returned.
        parent.activity.uiHandler.post(parent.onOk);
    }
}
