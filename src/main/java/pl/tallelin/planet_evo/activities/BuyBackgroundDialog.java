/*
 * Confirmation dialog for buying a shop background: on accept it unlocks and selects the
 * background, charges its price, saves both stores and refreshes the shop screen.
 * ShopItemClickListener opens it only after canBuyItem(index) has returned true.
 */
package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.ResultDialog;
import pl.tallelin.planet_evo.analytics.EventTracker;

class BuyBackgroundDialog extends ResultDialog {
    final ShopItemClickListener clickListener;
    final int backgroundIndex;
    BuyBackgroundDialog(ShopItemClickListener clickListener, BaseActivity activity, int acceptIconRes, CharSequence title, CharSequence dialogMessage, int backgroundIndex) {
        super(activity, acceptIconRes, title, dialogMessage);
        this.clickListener = clickListener;
        this.backgroundIndex = backgroundIndex;
    }

    @Override
    public void onResult (String result){
        EventTracker.sendPressEventWithValue(clickListener.shopActivity, "ACCEPT", Long.valueOf(backgroundIndex));
        clickListener.shopActivity.showPromo();
        clickListener.shopActivity.inventory.unlockFlag(backgroundIndex);
        Amount balance = clickListener.shopActivity.playerData.getReserve();
        // The price comes out of the reserve first and any remainder out of the inventory balance;
        // e.g. price 30 with reserve 12 leaves the reserve at 0 and takes 18 from the balance.
        if (balance.isAtLeast(clickListener.shopActivity.getBackgroundPrice())){
            balance.subtract(clickListener.shopActivity.getBackgroundPrice());
        }else{
            Amount shortfall = new Amount(clickListener.shopActivity.getBackgroundPrice());
            shortfall.subtract(balance);
            clickListener.shopActivity.inventory.getBalance().subtract(shortfall);
            balance.set(new Amount());
        }
        clickListener.shopActivity.inventory.setSelectedBackground(backgroundIndex);
        // Rows sit two above background indexes (the click listener uses index = position - 2), so
        // this marks the tapped row as owned.
        clickListener.shopActivity.shopItems[backgroundIndex + 2].setOwned(true);
        clickListener.shopActivity.inventory.save(clickListener.shopActivity);
        clickListener.shopActivity.saveEnergyAndReserve();
        clickListener.shopActivity.refreshCounters();
        clickListener.shopActivity.shopList.invalidateViews();
    }


}
