/*
 * Hides the progress indicator, then shows a congratulation dialog for the Twitter share. The
 * dialog's callback is a ShareSuccessCallback that awards the achievement for slot.
 */
package pl.tallelin.planet_evo;

class ShareSuccessTask implements Runnable {
    final Integer slot;
    final BaseActivity activity;

    ShareSuccessTask(BaseActivity activity, Integer slot) {
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public void run() {
        activity.hideProgress();
        activity.showDialog(activity.getString(R.string.congratulations),
                activity.getString(R.string.twitter_succesfull_share), new ShareSuccessCallback(this));
    }
}
