/*
 * Runnable that shows a message dialog with the given title, the given message and an OK button.
 */
package pl.tallelin.planet_evo;

class ShowMessageTask implements Runnable {
    final String title;
    final String message;
    final BaseActivity activity;

    ShowMessageTask(BaseActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        // Any exception while building the dialog is printed and swallowed, so it never escapes
        // run.
        try {
            new MessageDialog(activity, title, message, R.string.ok);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
