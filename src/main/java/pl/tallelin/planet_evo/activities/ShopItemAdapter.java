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
            LayoutInflater vi = (LayoutInflater) shopActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.shop_item, null);
        }
        ((ImageView)convertView.findViewById(R.id.image)).setImageResource(shopActivity.shopItems[position].imageResId);
        ((TextView)convertView.findViewById(R.id.title)).setText(shopActivity.shopItems[position].title);
        ((TextView)convertView.findViewById(R.id.description)).setText(shopActivity.shopItems[position].getDescription());
        CheckBox cb = ((CheckBox)convertView.findViewById(R.id.select));
        if (shopActivity.shopItems[position].selectable){
            convertView.findViewById(R.id.buy).setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);
            if (shopActivity.inventory.getStep() == position - 3 + 1){
                cb.setChecked(true);
            }else {
                cb.setChecked(false);
            }
        }else{
            convertView.findViewById(R.id.buy).setVisibility(View.VISIBLE);
            cb.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount () {
        return super.getCount() - (shopActivity.inventory.isEnabled() ? 1 : 0);
    }
}
