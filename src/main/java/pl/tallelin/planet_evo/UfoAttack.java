/*
 * Sprite for an attacking UFO or meteorite that takes taps. While hits remain, advance adds 0.002
 * to progress each tick. canHandle spends hits, and once none remain, finish swaps in the
 * explosion image, starts a 60-tick timer and, unless the attack was cancelled, reports total to
 * GameEngine. When that timer runs out, advance sets progress to 1, which makes isInteractive
 * true. write and the stream constructor must keep the same field order.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class UfoAttack extends Sprite {

	int remaining = 3;
	int total = 3;

	private int kind = 0;
	
	/** Time elapsed for the current stage in 0.0 .. 1.0 range */
	private float progress = 0;
	
	/** Countdown in ticks. 1 second = 60 units. */
	int timer;
	
	private boolean finished;
	
	boolean clockwise;
	
	/** randomly chosen */
	boolean flipped;
	
	private static Random random = new Random();

	/** kind = 0 -> normal / 1 -> destroyed / 2 -> meteorite / 3 -> meteorite destroyed */
	private static final int[] imageIds = { R.drawable.ufo_big, R.drawable.boom, R.drawable.asteroid, R.drawable.boom };
	
	/**
	 * Held per instance and decoded on the first getBitmap call.
	 */
	Bitmap curseBitmap;
	
	public UfoAttack( DataInputStream dis ) throws IOException {

		kind = dis.readInt();
		progress = dis.readFloat();
		setX( dis.readFloat() );

		remaining = dis.readInt();
		timer = dis.readInt();
		clockwise = dis.readBoolean();
		flipped = dis.readBoolean();
		finished = dis.readBoolean();
		setWidth( dis.readFloat() );
		setHeight( dis.readFloat() );
		total = dis.readInt();
	}
	
	/**
	 * A UFO needs 3 hits and a meteorite 1, plus extraHits. With 2 extra hits these become 5 and 3.
	 */
	public UfoAttack( boolean meteorite, int extraHits ) {

		if (meteorite) {
			this.kind = 2;
			this.remaining = 1;
			this.total = 1;
		}

		this.total += extraHits;
		this.remaining += extraHits;

		clockwise = random.nextBoolean();
		flipped = random.nextBoolean();
		
	}
	
	public boolean isClockwise() {
		return clockwise;
	}
	
	public boolean isFlipped() {
		return flipped;
	}
	
	@Override
	public int getBitmapResId() {
		return imageIds[this.kind];
	}

	public int getRemaining() {
		return remaining;
	}

	public int getTotal() {
		return total;
	}
	
	@Override
	public float getDepth() {
		
		if (progress < 0.25f) {
			// Fades in over the first quarter, holds at 1, and fades out over the last quarter:
			// progress 0.1 gives 0.4, 0.9 gives 0.4, and 1 or more gives 0.
			return progress / 0.25f;
		} else if (progress < 0.75f) {
			return 1;
		} else if (progress < 1) {
			return Math.max( 0, (1.0f - progress) / 0.25f );
		} else {
			return 0;
		}
	}
	
	public void advance() {

		if (remaining > 0) {

			if ( isSpecial() ) {
				// Meteorites also move 2 units sideways per tick.
				setX( getX() + 2 );
			}

			// Not clamped: from 0 it reaches 1 after about 500 ticks, and from then on
			// isInteractive is true even with hits left.
			this.progress += 0.002f;
		} else if (remaining <= 0 && timer <= 0) { // destroyed
			// Reached about 60 ticks after finish, once its timer has counted down.
			progress = 1;
		}
		
		timer--;
		
	}
	
	public void write(DataOutputStream dos) throws IOException {
		
		dos.writeInt( kind );
		dos.writeFloat( progress );
		dos.writeFloat( getX() );

		dos.writeInt( remaining );
		dos.writeInt( timer );
		dos.writeBoolean( clockwise );
		dos.writeBoolean( flipped );
		dos.writeBoolean( finished );
		dos.writeFloat( getWidth() );
		dos.writeFloat( getHeight() );
		dos.writeInt( total );
	}
	
	@Override
	public boolean isInteractive() {
		return progress >= 1;
	}

	public float getProgress() {
		return this.progress;
	}

	public boolean canHandle( int hits ) {
		
		boolean result = false;

		if ( remaining > 0 ) {

			// Each batch of hits moves X to a random whole value from 0 to 359.
			setX(random.nextInt(360));

			for ( int i = 0; i < hits; i++ ) {

				this.remaining--;

				// From 5 left, hits leaving 4 and then 1 each restart the 60-tick warning.
				if ( ( remaining % 3 ) == 1 ) {
					timer = 60; // 1 sekunda [60 unitów]
				}
			}

			if ( remaining <= 0 ) {
				// Hits beyond those left push remaining below zero, so 2 left and 5 hits give -3.
				expire();
			}

			result = remaining > 0;
		}
		
		return result;
	}

	/** Called when no hits remain */
	private void expire() {
		finish( true );
	}

	private void finish(boolean withReward) {
		timer = 60;
		finished = true;

		// isSpecial is read while kind is still 0 or 2, so a UFO becomes 1 and a meteorite becomes
		// 3.
		this.kind = isSpecial() ? 3 : 1;

		setX( 0 );

		if (withReward) {
			GameEngine.getInstance().onDestroyed(isSpecial(), total);
		}
	}

	public void cancel() {
		remaining = 0;
		finish( false );
	}

	@Override
	public boolean isSelected() {
		return finished;
	}

	public boolean isSpecial() {
		return this.kind == 2 || this.kind == 3;
	}

	public boolean isWarning() {
		// Math.abs covers a negative remaining after excess hits. Meteorites never warn.
		return !isSpecial() && (Math.abs( remaining ) % 3) == 1 && timer > 0;
	}
	
	public Bitmap getBitmap( Context ctx ) {
		if (curseBitmap == null) {
			curseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.curses);
		}

		return curseBitmap;
	}
}
