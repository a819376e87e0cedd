/*
 * Runnable that shows the sign-in failure message under the oops title, both taken from string
 * resources.
 */
package pl.tallelin.planet_evo;

class ShowSignInFailedTask implements Runnable {
    final BaseActivity activity;

    ShowSignInFailedTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showMessage(R.string.oops, R.string.google_plus_signin_failed);
    }
}
