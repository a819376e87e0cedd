package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.MessageDialog2;
import pl.tallelin.planet_evo.analytics.EventTracker;

class DisableAdsDialog extends MessageDialog2 {
    final ShopItemClickListener clickListener;
    final int level;
    DisableAdsDialog(ShopItemClickListener clickListener, BaseActivity activity, int topIconRes, CharSequence title, CharSequence dialogMessage, int level) {
        super(activity, topIconRes, title, dialogMessage);
        this.clickListener = clickListener;
        this.level = level;
    }

    @Override
    public void onResult (String arg0){
        EventTracker.sendPressEventWithValue(clickListener.shopActivity, "ACCEPT", Long.valueOf(level));
        clickListener.shopActivity.showPromo();
        Amount balance = clickListener.shopActivity.playerData.getReserve();
        Amount cost = new Amount(30.0);
        if (balance.isAtLeast(cost)){
            balance.subtract(cost);
        }else{
            Amount c = new Amount(cost);
            c.subtract(balance);
            clickListener.shopActivity.inventory.getBalance().subtract(c);
            balance.set(new Amount());
        }
        clickListener.shopActivity.inventory.setEnabled(true);
        clickListener.shopActivity.inventory.save(clickListener.shopActivity);
        clickListener.shopActivity.restoreProgress();
        clickListener.shopActivity.refreshCounters();
        clickListener.shopActivity.shopList.invalidateViews();
    }


}
