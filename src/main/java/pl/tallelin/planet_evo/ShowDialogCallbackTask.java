/*
 * Runnable that shows a titled message dialog with an OK button and hands onOk to it through
 * ShowDialogOkTask, to run once the dialog closes.
 */
package pl.tallelin.planet_evo;

class ShowDialogCallbackTask implements Runnable {

    final String title;
    final String message;
    final Runnable onOk;
    final BaseActivity activity;

    ShowDialogCallbackTask(BaseActivity activity, String title, String message, Runnable onOk) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.onOk = onOk;
    }

    @Override
    public void run() {
        // Constructing the dialog is the whole action; the instance is not kept.
        new ShowDialogOkTask(this, activity, title, message, R.string.ok);
    }
}
