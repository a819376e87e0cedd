/*
 * Decides which tips and first-time rewards to show for integer event keys, and remembers which
 * ones the player has already had. Two static tables hold this state for the whole process: seen
 * tips and first-time flags. getTipList and getFirstTimeReward return null once the matching flag
 * is true, but neither sets the flag; callers record it with setTipSeen or setFirstTimeSeen.
 * saveTips and loadTips keep both tables in one private file, so loadTips has to run before
 * queries can reflect earlier sessions, and saveTips has to run after changes.
 */
package pl.tallelin.planet_evo.tips;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import pl.tallelin.planet_evo.R;

public class TipManager
{
	/**
	 * Tip key mapped to whether its tips were shown; a missing key counts as not seen.
	 */
	static Hashtable<Integer, Boolean>	seenTips		= new Hashtable<Integer, Boolean>();
	/**
	 * Reward key mapped to whether its first-time reward was already given; a missing key counts
	 * as false.
	 */
	static Hashtable<Integer, Boolean>	firstTimeSeen	= new Hashtable<Integer, Boolean>();

	/**
	 * Each Tip bundles a drawable, a title string, a message string and a string key; several tips
	 * reuse the same drawable or title.
	 */
	private static final Tip starsTip = new Tip( R.drawable.tip_stars, R.string.stars_tip_title, R.string.stars_tip_message, "TIP_STARS" );
	private static final Tip waterLevelTip = new Tip( R.drawable.tip_water_level, R.string.water_level_tip_title, R.string.water_level_tip_text, "TIP_WATER_LEVEL" );
	private static final Tip iceAgeTip = new Tip( R.drawable.tip_ace_age, R.string.ice_age_tip_title, R.string.ice_age_tip_text, "TIP_ICE_AGE" );
	private static final Tip asteroidsTip = new Tip( R.drawable.tip_asteroid, R.string.asteroids_tip_title, R.string.asteroids_tip_message, "TIP_ASTEROIDS" );
	/**
	 * Second page of the asteroid topic: it has the same title and key as asteroidsTip, but a
	 * different image and message.
	 */
	private static final Tip asteroidsTip2 = new Tip( R.drawable.tip_modifiers, R.string.asteroids_tip_title, R.string.asteroids_tip_message2, "TIP_ASTEROIDS" );
	private static final Tip redUfoTip = new Tip( R.drawable.tip_red_ufo, R.string.red_ufo_tip_title, R.string.red_ufo_tip_message, "TIP_RED_UFO" );
	private static final Tip hideMenuTip = new Tip( R.drawable.tip_hide_menu, R.string.hide_menu_tip_title, R.string.hide_menu_tip_message, "TIP_HIDE_MENU" );
	private static final Tip waterControlTip = new Tip( R.drawable.tip_water_control_device, R.string.water_control_tip_title, R.string.water_control_tip_message,
			"TIP_HIDE_MENU" );
	private static final Tip generatorsTip = new Tip( R.drawable.tip_generators, R.string.generators_tip_title, R.string.generators_tip_message, "TIP_GENERATORS" );
	private static final Tip gemsTip = new Tip( R.drawable.tip_gems, R.string.gems_tip_title, R.string.gems_tip_message, "TIP_GEMS" );
	private static final Tip gems2Tip = new Tip( R.drawable.tip_gems, R.string.gems_tip_title, R.string.gems2_tip_message, "TIP_GEMS2" );
	private static final Tip timeTip = new Tip( R.drawable.tip_time, R.string.time_tip_title, R.string.time_tip_message, "TIP_TIME" );
	private static final Tip productionRateTip = new Tip( R.drawable.tip_production_rate, R.string.production_rate_tip_title, R.string.production_rate_tip_message,
			"TIP_PRODUCTION_RATE" );
	private static final Tip shootingUfoTip = new Tip( R.drawable.tip_shooting_ufo, R.string.shooting_ufo_tip_title, R.string.shooting_ufo_tip_message, "TIP_SHOOTING_UFO" );
	private static final Tip rotationBonusTip = new Tip( R.drawable.tip_rotation_bonus, R.string.rotation_bonus_tip_title, R.string.rotation_bonus_tip_message,
			"TIP_ROTATION_BONUS" );
	/**
	 * Second rotation-bonus page, shown right after rotationBonusTip for default ids 1 and 2.
	 */
	private static final Tip rotationBonusTip2 = new Tip( R.drawable.tip_rotation_bonus, R.string.rotation_bonus_tip_title, R.string.rotation_bonus_tip_message2,
			"TIP_ROTATION_BONUS" );
	private static final Tip modifiersTip = new Tip( R.drawable.tip_modifiers, R.string.updates_and_extras_tip_title, R.string.updates_and_extras_tip_message,
			"TIP_MODIFIER_AVAILABLE" );
	private static final Tip introTip = new Tip( R.drawable.tip_intro, R.string.intro_tip_title, R.string.intro_tip_message,
			"TIP_INTRO" );
	private static final Tip creditsTip = new Tip( R.drawable.tip_intro, R.string.credits_tip_title, R.string.credits_tip_message,
			"TIP_CREDITS" );
	private static final Tip shareTip = new Tip( R.drawable.tip_share, R.string.share_tip_title, R.string.share_tip_message,
			"TIP_SHARE" );
	private static final Tip feedbackTip = new Tip( R.drawable.feedback_tip_icon, R.string.feedback_tip_title, R.string.feedback_tip_message,
			"TIP_FEEDBACK" );
	private static final Tip multitapTip = new Tip( R.drawable.tip_multi_tap_missing, R.string.multitap_tip_title, R.string.multitap_tip_message,
			"TIP_HIDE_MENU" );

	/**
	 * File layout in the app's files dir: an int count, then that many pairs of int key and
	 * boolean flag for seenTips, then the same for firstTimeSeen. loadTips reads back exactly this
	 * layout, so a change to one method needs the same change in the other.
	 */
	public static void saveTips( Context ctx )
	{
		DataOutputStream out = null;
		try
		{
			// FileOutputStream truncates any earlier contents of the file, so an error partway
			// through leaves only the bytes written before it.
			out = new DataOutputStream( new FileOutputStream( new File( ctx.getFilesDir(), "tipMachine.dat" ) ) );

			// write tip flags to disk
			Set mapEntries = seenTips.entrySet();
			// DataOutputStream writes each int as 4 bytes and each boolean as 1 byte, e.g.
			// seenTips {13=true} takes 4 + 4 + 1 = 9 bytes.
			out.writeInt( mapEntries.size() );
            for( Object e : mapEntries) {
				Map.Entry entry = (Map.Entry) e;
				out.writeInt( (Integer) entry.getKey() );
				out.writeBoolean( (Boolean) entry.getValue() );
            }

			mapEntries = firstTimeSeen.entrySet();
			out.writeInt( mapEntries.size() );
			for( Object e : mapEntries ) {
				Map.Entry entry = (Map.Entry) e;
				out.writeInt( (Integer) entry.getKey() );
				out.writeBoolean( (Boolean) entry.getValue() );
			}
		}
		catch( Exception e )
		{
			// Errors are only printed; the tables in memory stay as they were.
			e.printStackTrace();
		}
		finally
		{
			// The empty catch also absorbs the case where the file never opened and out is still
			// null.
			try
			{
				out.close();
			}
			catch( Exception e )
			{
			}
		}
	}

	public static void loadTips( Context ctx )
	{
		DataInputStream in = null;
		try
		{
			// Clearing comes first, so a missing file leaves both tables empty and every tip and
			// reward counts as new.
			seenTips.clear();
			firstTimeSeen.clear();

			in = new DataInputStream( new FileInputStream( new File( ctx.getFilesDir(), "tipMachine.dat" ) ) );

			// read tip flags from disk
			int size = in.readInt();
			// A truncated file throws EOFException inside these loops, leaving the tables with
			// only the pairs read before it.
			for( int i = 0; i < size; i++ )
			{
				// Java evaluates arguments left to right, so the key is read before its flag,
				// matching the order saveTips writes them.
				seenTips.put( in.readInt(), in.readBoolean() );
			}

			size = in.readInt();
			for( int i = 0; i < size; i++ )
			{
				firstTimeSeen.put( in.readInt(), in.readBoolean() );
			}
			
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch( Exception e )
			{
			}
		}
	}

	/**
	 * Returns the tips for an unseen key, or null if the key is flagged seen or has no tips. For
	 * example, unseen key 13 yields asteroidsTip, asteroidsTip2 and hideMenuTip, while key 9 or 17
	 * gives null.
	 */
	public static TipList getTipList( int tipkey )
	{
		TipList tips = null;
		
		if( !isTipSeen( tipkey ) )
		{
			// Keys 0 to 8 go to getDefaultTips, which itself returns null for 3, 6 and 7.
			switch( tipkey )
			{
				// keys 0-8 use the per-level default tips
				case 0: { tips = getDefaultTips( tipkey ); }break;
				case 1: { tips = getDefaultTips( tipkey ); }break;
				case 2: { tips = getDefaultTips( tipkey ); }break;
				case 3: { tips = getDefaultTips( tipkey ); }break;
				case 4: { tips = getDefaultTips( tipkey ); }break;
				case 5: { tips = getDefaultTips( tipkey ); }break;
				case 6: { tips = getDefaultTips( tipkey ); }break;
				case 7: { tips = getDefaultTips( tipkey ); }break;
				case 8: { tips = getDefaultTips( tipkey ); }break;
				// Keys 10 and 12 both show only the water-level tip.
				case 10: { tips = new TipList( new Tip[] { waterLevelTip } ); }break;
				case 11: { tips = new TipList( new Tip[] { starsTip, productionRateTip, timeTip, gemsTip, gems2Tip, generatorsTip } ); }break;
				case 12: { tips = new TipList( new Tip[] { waterLevelTip } ); }break;
				case 13: { tips = new TipList( new Tip[] { asteroidsTip, asteroidsTip2, hideMenuTip } ); }break;
				case 14: { tips = new TipList( new Tip[] { redUfoTip, hideMenuTip } ); }break;
				case 15: { tips = new TipList( new Tip[] { shootingUfoTip, hideMenuTip } ); }break;
				case 16: { tips = new TipList( new Tip[] { redUfoTip } ); }break;
				case 18: { tips = new TipList( new Tip[] { rotationBonusTip } ); }break;
				case 19: { tips = new TipList( new Tip[] { asteroidsTip } ); }break;
				case 30: { tips = new TipList( new Tip[] { shareTip, feedbackTip } ); }break;
				// Key 29 returns all 18 tips at once, and it is the only list that contains
				// creditsTip.
				case 29: { tips = new TipList( new Tip[] { introTip, iceAgeTip, waterLevelTip, starsTip, productionRateTip, timeTip, gemsTip, gems2Tip, generatorsTip, modifiersTip, asteroidsTip, redUfoTip, shootingUfoTip, hideMenuTip, rotationBonusTip, shareTip, creditsTip, feedbackTip } );

				} break;
			}
		}
		
		return tips;
	}

	public static boolean isTipSeen( int id )
	{
		// Checking containsKey first avoids unboxing the null that get returns for an absent key;
		// an entry stored as false also counts as unseen.
		return ( seenTips.containsKey( id ) && seenTips.get( id ) );
	}

	public static void setTipSeen( int id, boolean seen )
	{
		if( seenTips.contains( id ) )
		{
			seenTips.remove( id );
		}

		// put replaces any earlier flag for the same id.
		seenTips.put( id, seen );
	}

	public static void clearSeenTips()
	{
		// Only the table in memory is cleared; the file keeps the old flags until saveTips runs
		// again.
		seenTips.clear();
	}

	/**
	 * Unlike getTipList, this does not check seenTips. Ids 1 and 2 share the two rotation-bonus
	 * pages, 4 and 5 share the multitap tip, and any id without a case, such as 3, yields null.
	 */
	public static TipList getDefaultTips( int id ) {
		TipList ret = null;
		switch( id ) {
			case 1: case 2: ret = new TipList( new Tip[] { rotationBonusTip, rotationBonusTip2} ); break;
			case 0: ret = new TipList( new Tip[] { introTip, iceAgeTip, modifiersTip } ); break;
			case 4: case 5: ret = new TipList( new Tip[] { multitapTip } ); break;
			case 8: ret = new TipList( new Tip[] { waterControlTip } ); break;
		}
		return ret;
	}

	public static boolean isFirstTimeSeen( int id )
	{
		// The same containsKey guard as isTipSeen, but on the separate first-time table.
		return ( firstTimeSeen.containsKey( id ) && firstTimeSeen.get( id ) );
	}

	public static void setFirstTimeSeen( int id, boolean seen )
	{
		if( firstTimeSeen.contains( id ) )
		{
			firstTimeSeen.remove( id );
		}

		firstTimeSeen.put( id, seen );
	}

	/**
	 * Clears only the memory table, just as clearSeenTips does.
	 */
	public static void clearFirstTimeSeen()
	{
		firstTimeSeen.clear();
	}

	/**
	 * Returns the reward for a first-time achievement key unless firstTimeSeen already flags it.
	 * Counts rise with the rotation-bonus tier: key 25 gives 2, 26 gives 3, 27 gives 4 and 28
	 * gives 5, and every other listed key gives 1. Keys 10, 11 and 18 also exist as tip keys, but
	 * their flags live in a different table, so showing a tip does not use up its reward.
	 */
	public static Reward getFirstTimeReward( int key ) 
	{
		Reward reward = null;
		if( !isFirstTimeSeen( key ) )
		{
			switch( key ) {
				case 18: reward = new Reward( R.string.first_time_rotation_bonus, 1 ); break;
				case 23: reward = new Reward( R.string.first_time_ufo_destroyed, 1 ); break;
				case 24: reward = new Reward( R.string.first_time_green_ufo_destroyed, 1 ); break;
				case 22: reward =new Reward( R.string.first_time_asteroid_destroyed, 1 );  break;
				case 11: reward = new Reward( R.string.first_time_rain_level_ok, 1 );  break;
				case 10: reward =new Reward( R.string.first_time_ice_age_breached, 1 );  break;
				case 25: reward =new Reward( R.string.first_time_x10_rotation_bonus, 2 );  break;
				case 26: reward =new Reward( R.string.first_time_x20_rotation_bonus, 3 );  break;
				case 27: reward =new Reward( R.string.first_time_x30_rotation_bonus, 4 );  break;
				case 28: reward =new Reward( R.string.first_time_x40_rotation_bonus, 5 );  break;
				case 21: reward =new Reward( R.string.first_time_generator_used, 1 );  break;
				case 20: reward =new Reward( R.string.first_time_modifier_used, 1 );  break;
				case 17: reward =new Reward( R.string.app_launched_3_days_in_a_row, 1 ); break;
			}
		}
		return reward;
	}
}
