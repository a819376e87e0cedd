/*
 * Keeps 22 used/unused slot flags and a timestamp, read and written through BaseActivity's stream
 * helpers. Indexes 0..19 pair up into ten halves of two slots each, and 20 and 21 are slots A and
 * B. isDue needs a nonzero count of whole days between the timestamp and now, plus a free slot
 * among the halves or, with checkSlotsAB, among A and B.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

public class GameState {

	boolean[] flags = new boolean[22];
	long timestamp;

	public GameState() {
		// Sets the timestamp far in the past so that the first isDue call sees days passed.
		Calendar cal = Calendar.getInstance();
		cal.set( Calendar.YEAR, 1990 );

		timestamp = cal.getTimeInMillis();
	}

	public boolean isDue( boolean checkSlotsAB ) {
		boolean due = false;
		Date lastReminder = new Date(timestamp);
		Date now = new Date();
		// Integer division drops partial days, so 23 hours gives 0 and nothing is due yet.
		long daysPassed = (now.getTime() - lastReminder.getTime()) / (24*60*60*1000);
		if (daysPassed != 0) {
			if (!checkSlotsAB) {
				for ( int half = 0; half < (20 / 2); half++ ) {
					if ( isFree( half, false ) || isFree( half, true ) ) {
						return true; // open slot available
					}
				}
			} else {
				if ( isSlotAFree() || isSlotBFree() ) {
					due = true; // open slot available
				}
			}
		}

		return due;
	}

	public void setTimestamp( long timestamp ) {
		this.timestamp = timestamp;
	}

	public static Integer getSlotA() {
		return 20;
	}

	public static Integer getSlotB() {
		return 21;
	}

	public static Integer slotFor( int half, boolean second ) {
		// Half 3 with the second slot gives 3*2+1 = 7, and halfOf(7) turns it back into 3.
		return half*2 + ( second ? 1 : 0 );
	}

	public static boolean isOddSlot( Integer slot ) {
		return getSlotB() == slot || (slot % 2) == 1;
	}

	public static int halfOf( Integer slot ) {
		return slot / 2;
	}

	public boolean isSlotFree( Integer slot ) {
		return !flags[ slot ];
	}

	public void markUsed( Integer slot ) {
		flags[ slot ] = true;
	}

	public boolean isSlotAFree() {
		return !flags[ getSlotA() ];
	}

	public boolean isSlotBFree() {
		return !flags[ getSlotB() ];
	}

	public boolean isFree( int half, boolean second ) {
		return !flags[ slotFor( half, second ) ];
	}

	public void load(Context context) {

		if (BaseActivity.hasSbsFile(context))
			try (DataInputStream dis = BaseActivity.openSbsInput(context)) {
				for ( int i = 0; i < flags.length; i++ ) {
					flags[i] = dis.readBoolean();
				}

				timestamp = dis.readLong();
			} catch (Exception e) {
				// On a read error, flags read before the failure keep their new values and the
				// timestamp keeps its old one.
				e.printStackTrace();
			}

	}

	public void save(Context context) {

		try (DataOutputStream dos = BaseActivity.openSbsOutput(context)) {
			for ( int i = 0; i < flags.length; i++ ) {
				dos.writeBoolean( flags[i] );
			}

			dos.writeLong( timestamp );
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
