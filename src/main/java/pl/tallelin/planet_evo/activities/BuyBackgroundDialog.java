package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.MessageDialog2;
import pl.tallelin.planet_evo.analytics.EventTracker;

class BuyBackgroundDialog extends MessageDialog2 {
    final ShopItemClickListener clickListener;
    final int position;
    BuyBackgroundDialog(ShopItemClickListener clickListener, BaseActivity activity, int topIconRes, CharSequence title, CharSequence dialogMessage, int i) {
        super(activity, topIconRes, title, dialogMessage);
        this.clickListener = clickListener;
        position = i;
    }

    @Override
    public void onResult (String arg0){
        EventTracker.sendPressEventWithValue(clickListener.shopActivity, "ACCEPT", Long.valueOf(position));
        clickListener.shopActivity.showPromo();
        clickListener.shopActivity.inventory.unlockFlag(position);
        Amount balance = clickListener.shopActivity.playerData.getReserve();
        if (balance.isAtLeast(clickListener.shopActivity.getDefaultPrice())){
            balance.subtract(clickListener.shopActivity.getDefaultPrice());
        }else{
            Amount c = new Amount(clickListener.shopActivity.getDefaultPrice());
            c.subtract(balance);
            clickListener.shopActivity.inventory.getBalance().subtract(c);
            balance.set(new Amount());
        }
        clickListener.shopActivity.inventory.setStep(position);
        clickListener.shopActivity.shopItems[position + 2].setOwned(true);
        clickListener.shopActivity.inventory.save(clickListener.shopActivity);
        clickListener.shopActivity.restoreProgress();
        clickListener.shopActivity.refreshCounters();
        clickListener.shopActivity.shopList.invalidateViews();
    }


}
