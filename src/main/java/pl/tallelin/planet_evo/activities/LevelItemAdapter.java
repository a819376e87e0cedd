/*
 * Binds each row of the level-up list from the static LevelUpActivity.levels array: image, title,
 * best time, lock overlay, star rating and share buttons. Taps on a lock, an unearned star or a
 * share icon go to small listener classes that hold this adapter and the row position. The shared
 * GameState decides whether a share icon shows its bonus variant.
 */
package pl.tallelin.planet_evo.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.GameState;
import pl.tallelin.planet_evo.R;

class LevelItemAdapter extends ArrayAdapter {
    final LevelUpActivity levelUpActivity;
    final GameState shareStore;
    LevelItemAdapter(LevelUpActivity levelUpActivity, Context context, int textViewResourceId, LevelInfo[] objects, GameState shareStore) {
        super(context, textViewResourceId, objects);
        this.levelUpActivity = levelUpActivity;
        this.shareStore = shareStore;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below sets visibility, image and listener both ways;
        // otherwise a row could keep state from another level.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)levelUpActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.level_item, null);
        }
        ((ImageView)convertView.findViewById(R.id.image)).setImageResource(LevelUpActivity.levels[position].imageResId);
        ((TextView)convertView.findViewById(R.id.level_reached)).setText(String.format(levelUpActivity.getString(R.string.level_time), position+1));
        ((TextView)convertView.findViewById(R.id.time)).setText(LevelUpActivity.levels[position].bestTime == 0 ?
                "--:--:--" : GameEngine.formatDuration(LevelUpActivity.levels[position].bestTime));
        if (LevelUpActivity.levels[position].locked){
            convertView.findViewById(R.id.lock).setVisibility(View.VISIBLE);
            // When the level is unlocked the lock is GONE, so a listener left on it from an
            // earlier bind cannot fire.
            convertView.findViewById(R.id.lock).setOnClickListener(new LevelLockListener(this));
        }else{
            convertView.findViewById(R.id.lock).setVisibility(View.GONE);
        }
        ImageView fb = (ImageView) convertView.findViewById(R.id.facebook);
        ImageView tw = (ImageView) convertView.findViewById(R.id.twitter);
        ImageView star1 = ((ImageView) convertView.findViewById(R.id.star1));
        ImageView star2 = ((ImageView) convertView.findViewById(R.id.star2));
        ImageView star3 = ((ImageView) convertView.findViewById(R.id.star3));
        // A bestTime of 0 means no recorded run: all three stars show as empty slots with no
        // handlers, and the time column shows --:--:--.
        if (LevelUpActivity.levels[position].bestTime == 0){
            star1.setImageResource(R.drawable.star_slot);
            star2.setImageResource(R.drawable.star_slot);
            star3.setImageResource(R.drawable.star_slot);
            star2.setOnClickListener(null);
            star3.setOnClickListener(null);
        }else{
            star1.setImageResource(R.drawable.star);
            // The comparisons are strict, so a time equal to a threshold earns nothing; e.g.
            // bestTime 50 with secondStarTime 60 and thirdStarTime 40 fills stars one and two and
            // leaves star three clickable for its hint.
            if (LevelUpActivity.levels[position].bestTime < LevelUpActivity.levels[position].secondStarTime){
                star2.setImageResource(R.drawable.star);
                star2.setOnClickListener(null);
            }else{
                star2.setImageResource(R.drawable.star_slot);
                star2.setOnClickListener(new ReceiveSecondStarListener(this, position));
            }
            if (LevelUpActivity.levels[position].bestTime < LevelUpActivity.levels[position].thirdStarTime){
                star3.setImageResource(R.drawable.star);
                star3.setOnClickListener(null);
            }else{
                star3.setImageResource(R.drawable.star_slot);
                star3.setOnClickListener(new ReceiveThirdStarListener(this, position));
            }
        }
        // Share buttons need an unlocked level with a positive best time; each uses its plus
        // drawable when shareStore.isFree reports that share as free (true selects Facebook, false
        // Twitter).
        if (LevelUpActivity.levels[position].locked || LevelUpActivity.levels[position].bestTime <= 0){
            fb.setVisibility(View.GONE);
            tw.setVisibility(View.GONE);
        }else{
            fb.setVisibility(View.VISIBLE);
            System.out.println("LevelupItem fb " + position + "  " + shareStore.isFree(position, true));
            fb.setImageResource(shareStore.isFree(position, true) ? R.drawable.facebook_share_plus : R.drawable.facebook_share);
            fb.setOnClickListener(new FacebookShareListener(this, position));
            tw.setVisibility(View.VISIBLE);
            System.out.println("LevelupItem tw" + position + "  " + shareStore.isFree(position, false));
            tw.setImageResource(shareStore.isFree(position, false) ? R.drawable.twitter_share_plus : R.drawable.twitter_share);
            tw.setOnClickListener(new TwitterShareListener(this, position));
        }

        return convertView;
    }
}
