/*
 * Runnable that awards the achievement for the slot held by its ShareSuccessTask.
 */
package pl.tallelin.planet_evo;

class ShareSuccessCallback implements Runnable {
    final ShareSuccessTask parent;

    ShareSuccessCallback(ShareSuccessTask shareSuccessTask) {
        parent = shareSuccessTask;
    }

    @Override
    public void run() {
        // Both the activity and the slot come from the parent task.
        parent.activity.awardAchievement(parent.slot);
    }
}
