/*
 * Menu toggle button; the selected state of the menu_on_off view is the only record of whether the
 * game view's menus are hidden.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.analytics.EventTracker;

class MainMenuToggleListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainMenuToggleListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        mainActivity.showPromo();
        toggleMenu();
    }

    private void toggleMenu(){
        View view = mainActivity.findViewById(R.id.menu_on_off);
        // The flag is flipped first, so the game view and the logged event both read the new
        // state.
        view.setSelected(!view.isSelected());
        mainActivity.gameView.setMenusHidden(view.isSelected());
        EventTracker.sendPressEvent(mainActivity, view.isSelected() ? "SHOW_MENU" : "HIDE_MENU");
    }
}
