/*
 * Builds and shows a dialog that describes one modifier, with either a coin price or a gem price
 * and a buy button. The button shows a shop icon when the player cannot afford the price. All of
 * this happens in the constructor, so creating a subclass instance displays the dialog at once.
 * Subclasses supply onClose and onBuy, which the close and buy listeners call after they dismiss
 * the dialog.
 */
package pl.tallelin.planet_evo;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ModifierInfoDialog {

    public abstract void onClose();

    public abstract void onBuy(final String modifierCode);

    public ModifierInfoDialog(BaseActivity activity, Modifier modifier, Amount coins, Amount gems) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.modifier_info);
        // Because the dialog is not cancelable, back presses do not dismiss it, so it closes
        // through the close or buy buttons and their owner callbacks.
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.title)).setText(modifier.getName(activity));
        ((TextView) dialog.findViewById(R.id.description)).setText(modifier.getInfo(activity));
        ((TextView) dialog.findViewById(R.id.price)).setText(GameEngine.formatAmount(modifier.getCost()));
        ((TextView) dialog.findViewById(R.id.priceGems)).setText(GameEngine.formatAmount(modifier.getUpkeep()));
        // A zero upkeep means the modifier is priced in coins, so the gem price is hidden;
        // otherwise only the upkeep is shown as the gem price.
        if (Amount.ZERO.equals(modifier.getUpkeep())) {
            dialog.findViewById(R.id.priceGems).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.price).setVisibility(View.GONE);
        }
        ((ImageView) dialog.findViewById(R.id.image)).setImageResource(modifier.getIconUiResId());

        final View closeButton = dialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new ModifierInfoCloseListener(this, dialog, activity));
        ImageView buy = (ImageView) dialog.findViewById(R.id.buy);
        // The button stays enabled even when funds are short, so a tap still reaches onBuy; only
        // the icon changes below.
        buy.setEnabled(true);
        buy.setOnClickListener(new BuyClickListener(this, activity, dialog));

        // not enough coins or gems: the buy button shows the shop icon
        if (Amount.ZERO.equals(modifier.getUpkeep())) {
            if (!coins.isAtLeast(modifier.getCost())) {
                buy.setImageResource(R.drawable.shop_icon);
            }
        } else {
            if (!gems.isAtLeast(modifier.getUpkeep())) {
                buy.setImageResource(R.drawable.shop_icon);
            }
        }

        activity.showDialogView(dialog);
    }
}
