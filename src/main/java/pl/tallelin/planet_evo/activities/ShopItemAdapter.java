/*
 * Builds the shop rows from shopActivity.shopItems: image, title and description, then either a
 * buy button or a select checkbox for selectable items.
 */
package pl.tallelin.planet_evo.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import pl.tallelin.planet_evo.R;

class ShopItemAdapter extends ArrayAdapter{
    final ShopActivity shopActivity;

    ShopItemAdapter(ShopActivity shopActivity, Context context, int textViewResourceId, ShopItem[] objects) {
        super(context, textViewResourceId, objects);
        this.shopActivity = shopActivity;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) shopActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.shop_item, null);
        }
        ((ImageView)convertView.findViewById(R.id.image)).setImageResource(shopActivity.shopItems[position].imageResId);
        ((TextView)convertView.findViewById(R.id.title)).setText(shopActivity.shopItems[position].title);
        ((TextView)convertView.findViewById(R.id.description)).setText(shopActivity.shopItems[position].getDescription());
        CheckBox selectBox = ((CheckBox)convertView.findViewById(R.id.select));
        // Both visibilities are set in each branch because a recycled row may come from the other
        // kind of item.
        if (shopActivity.shopItems[position].selectable){
            convertView.findViewById(R.id.buy).setVisibility(View.GONE);
            selectBox.setVisibility(View.VISIBLE);
            // Rows and background numbers differ by two (position - 3 + 1), matching index =
            // position - 2 in the click listener; e.g. row 5 is checked when background 3 is
            // selected.
            if (shopActivity.inventory.getSelectedBackground() == position - 3 + 1){
                selectBox.setChecked(true);
            }else {
                selectBox.setChecked(false);
            }
        }else{
            convertView.findViewById(R.id.buy).setVisibility(View.VISIBLE);
            selectBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount () {
        // After inventory.setEnabled(true), which DisableAdsDialog calls on purchase, the count
        // shrinks by one so the last item is no longer shown.
        return super.getCount() - (shopActivity.inventory.isEnabled() ? 1 : 0);
    }
}
