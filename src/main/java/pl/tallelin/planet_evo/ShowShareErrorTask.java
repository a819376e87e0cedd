/*
 * Runnable that hides the progress indicator and then shows the sharing-problem error from a
 * string resource.
 */
package pl.tallelin.planet_evo;

class ShowShareErrorTask implements Runnable {
    final BaseActivity activity;

    ShowShareErrorTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgress();
        activity.showError(activity.getString(R.string.sharing_problem));
    }
}
