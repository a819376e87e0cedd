/*
 * Confirmation dialog for the ad-disabling purchase: on accept it charges a fixed 30, sets the
 * inventory's enabled flag, saves and refreshes the shop. It is opened only after the click
 * listener's hasEnoughGems check has passed.
 */
package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.ResultDialog;
import pl.tallelin.planet_evo.analytics.EventTracker;

class DisableAdsDialog extends ResultDialog {
    final ShopItemClickListener clickListener;
    final int itemIndex;
    DisableAdsDialog(ShopItemClickListener clickListener, BaseActivity activity, int acceptIconRes, CharSequence title, CharSequence dialogMessage, int itemIndex) {
        super(activity, acceptIconRes, title, dialogMessage);
        this.clickListener = clickListener;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onResult (String result){
        EventTracker.sendPressEventWithValue(clickListener.shopActivity, "ACCEPT", Long.valueOf(itemIndex));
        clickListener.shopActivity.showPromo();
        Amount balance = clickListener.shopActivity.playerData.getReserve();
        Amount cost = new Amount(30.0);
        // Pays from the reserve first; reserve 45 drops to 15, while reserve 10 goes to 0 and the
        // missing 20 comes out of the inventory balance.
        if (balance.isAtLeast(cost)){
            balance.subtract(cost);
        }else{
            Amount shortfall = new Amount(cost);
            shortfall.subtract(balance);
            clickListener.shopActivity.inventory.getBalance().subtract(shortfall);
            balance.set(new Amount());
        }
        // Once this flag is set, ShopItemAdapter.getCount drops the last row from the list.
        clickListener.shopActivity.inventory.setEnabled(true);
        clickListener.shopActivity.inventory.save(clickListener.shopActivity);
        clickListener.shopActivity.saveEnergyAndReserve();
        clickListener.shopActivity.refreshCounters();
        clickListener.shopActivity.shopList.invalidateViews();
    }


}
