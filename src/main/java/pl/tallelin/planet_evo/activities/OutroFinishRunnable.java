/*
 * Runnable that ends the outro screen by calling its onBackAction.
 */
package pl.tallelin.planet_evo.activities;

class OutroFinishRunnable implements Runnable {
    final OutroActivity outroActivity;

    OutroFinishRunnable(OutroActivity outroActivity) {
        this.outroActivity = outroActivity;
    }

    @Override
    public void run() {
        outroActivity.onBackAction();
    }
}
