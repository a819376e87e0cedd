package pl.tallelin.planet_evo;

class UpdateDisplayTask implements Runnable {
    final BaseActivity activity;

    UpdateDisplayTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // pendingSlot is read when this runs, not when the task is created.
        activity.awardAchievement(activity.pendingSlot);
    }
}
