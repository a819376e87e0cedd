/*
 * Routes taps in the shop list by row position: positions 0 to 2 start in-app purchases, the next
 * rows select or buy backgrounds, and rows past the backgrounds offer ad disabling. Both buying
 * paths check affordability here before opening BuyBackgroundDialog or DisableAdsDialog, and those
 * dialogs do the actual charging.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;
import android.widget.AdapterView;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.sound.SoundManager;

class ShopItemClickListener implements AdapterView.OnItemClickListener {
    final ShopActivity shopActivity;

    ShopItemClickListener(ShopActivity shopActivity) {
        this.shopActivity = shopActivity;
    }

    @Override
    public void onItemClick(android.widget.AdapterView adapterView, View view, int position, long id) {
        shopActivity.showPromo();
        // the first three rows are gem packs, backgrounds follow
        int index = position - 2;
        // With index = position - 2, any index at or beyond BACKGROUND_KEYS.length lies past the
        // backgrounds; e.g. with 5 keys, position 7 gives index 5 and lands here.
        if (index >= ShopActivity.BACKGROUND_KEYS.length){
            EventTracker.sendPressEvent(shopActivity, "DISABLE_ADS");
            if (!hasEnoughGems()){
                EventTracker.sendDialogEventWithValue(shopActivity, "NOT_ENOUGH_GEMS", Long.valueOf(index));
                SoundManager.play(8, shopActivity);
                shopActivity.showMessage(R.string.not_enough_gems_title, R.string.not_enough_gems_message);
            }else {
                EventTracker.sendDialogEvent(shopActivity, "BACKGROUND_BUY_CONFIRMATION");
                new DisableAdsDialog(this, shopActivity,
                        R.drawable.buy_states,
                        shopActivity.getString(R.string.please_confirm),
                        shopActivity.getString(R.string.do_you_want_to_disable_adds), index);
            }
        }else if (index > 0){
            // Backgrounds start at index 1; position 2 gives index 0 and falls through to the
            // purchase branch together with positions 0 and 1.
            EventTracker.sendPressEventWithValue(shopActivity, "SELECT_BACKGROUND", Long.valueOf(index));
            // Three cases: an owned background that is not selected is switched to and saved at no
            // charge; the selected one only gets an already-set message; anything else is unowned
            // and goes to purchase.
            if (shopActivity.inventory.isFlagSet(index) && shopActivity.inventory.getSelectedBackground() != index){
                shopActivity.inventory.setSelectedBackground(index);
                shopActivity.inventory.save(shopActivity);
                shopActivity.shopList.invalidateViews();
            }else if (shopActivity.inventory.getSelectedBackground() == index){
                SoundManager.play(8, shopActivity);
                shopActivity.showMessage(R.string.already_set_title, R.string.already_set_message);
            }else{
                if (shopActivity.canBuyItem(index)){
                    EventTracker.sendDialogEventWithValue(shopActivity, "BACKGROUND_BUY_CONFIRMATION", Long.valueOf(index));
                    new BuyBackgroundDialog(this, shopActivity,
                            R.drawable.buy_states,
                            shopActivity.getString(R.string.please_confirm),
                            String.format(shopActivity.getString(R.string.do_you_want_to_buy_background), shopActivity.getItemTitle(index)),
                            index);
                }else{
                    EventTracker.sendDialogEventWithValue(shopActivity, "NOT_ENOUGH_GEMS", Long.valueOf(index));
                    SoundManager.play(8, shopActivity);
                    shopActivity.showMessage(R.string.not_enough_gems_title, R.string.not_enough_gems_message);
                }
            }

        }else{
            EventTracker.sendPressEventWithValue(shopActivity, "BUY", Long.valueOf(position));
            // Each of the three purchase rows passes its own fixed number to openPurchase.
            switch (position){
                case 0:
                    shopActivity.openPurchase(234521625);
                    break;
                case 1:
                    shopActivity.openPurchase(23477625);
                    break;
                case 2:
                    shopActivity.openPurchase(234221625);
                    break;
            }
        }

    }

    /**
     * Reserve and inventory balance count as one total, e.g. 12 + 20 = 32 passes the 30 threshold;
     * DisableAdsDialog later charges from the same two sources.
     */
    private boolean hasEnoughGems(){
        Amount balance = new Amount(shopActivity.playerData.getReserve().getValue() +
                shopActivity.inventory.getBalance().getValue());
        return balance.isAtLeast(new Amount(30.0));
    }
}
