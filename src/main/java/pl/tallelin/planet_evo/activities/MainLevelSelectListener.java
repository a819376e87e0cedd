/*
 * Level-select button on the main screen: logs the press, opens LevelUpActivity with the planet's
 * current mode as the "level" extra, and finishes the main activity so it is not left underneath.
 */
package pl.tallelin.planet_evo.activities;

import android.content.Intent;
import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;

class MainLevelSelectListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainLevelSelectListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        EventTracker.sendPressEvent(mainActivity, "SELECT_LEVEL");
        mainActivity.showPromo();
        Intent intent = new Intent(mainActivity, LevelUpActivity.class);
        intent.putExtra("level", mainActivity.gameView.getPlanet().getMode());
        mainActivity.startActivity(intent);
        mainActivity.finish();
    }
}
