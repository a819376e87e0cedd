package pl.tallelin.planet_evo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Large UFO that passes through four stages and is destroyed by repeated taps.
 */
public class CursedUfo extends Sprite {
	/**
	 * Hits still needed. The base is 4, and the constructor adds the boost.
	 */
	int remaining = 4;
	int total;
	
	/** 0 => UFO, 1 => UFO shooting, 2 => UFO destroyed */
	private int frame = 0;
	
	/** Time elapsed for the current stage in 0.0 .. 1.0 range */
	private float progress = 0;
	
	/** Current stage, 0 .. 3 */
	private int stage;
	
	/** Countdown in ticks. 1 second = 60 units. */
	int timer;
	
	private boolean finished;
	
	boolean clockwise;
	
	/** randomly chosen */
	boolean flipped;
	
	private static Random random = new Random();
	
	private static final int[] imageIds = { R.drawable.ufo_big2, R.drawable.ufo_big2_shooting, R.drawable.boom };
	
	static Bitmap curseBitmap;
	
	/**
	 * total keeps the starting hit count, which is reported when the UFO is destroyed.
	 */
	public CursedUfo( int extraHits ) {
		
		clockwise = random.nextBoolean();
		flipped = random.nextBoolean();
		
		this.remaining += extraHits;
		
		total = this.remaining;
		
	}
	
	/**
	 * The fields are read in the same order write() stores them.
	 */
	public CursedUfo( DataInputStream dis ) throws IOException {

		frame = dis.readInt();
		progress = dis.readFloat();
		setX( dis.readFloat() );
		remaining = dis.readInt();
		stage = dis.readInt();
		timer = dis.readInt();
		clockwise = dis.readBoolean();
		flipped = dis.readBoolean();
		finished = dis.readBoolean();
		setWidth( dis.readFloat() );
		setHeight( dis.readFloat() );
		total = dis.readInt();
	}
	
	public boolean isClockwise() {
		return clockwise;
	}
	
	public int getTotal() {
		return total;
	}
	
	public boolean isFlipped() {
		return flipped;
	}
	
	@Override
	public int getBitmapResId() {
		return imageIds[this.frame];
	}
	
	public void setStage( int stage ) {
		if (this.stage != stage) {
			this.stage = stage;
		}
	}

	public void resetFrame() {
		this.frame = 0;
	}

	/**
	 * Flickers the image while in stage 2 and counts the timer down.
	 *
	 * @return true on every sixth tick
	 */
	public boolean countdownTick(boolean inGame) {

		// timer keeps decreasing below zero, so Math.abs keeps frame at 0 or 1. In a game (not the
		// credits) an update goes out every 12 ticks.
		if (stage == 2 && !isSelected()) {

			frame = Math.abs(timer % 2);

			if (inGame && timer % 12 == 0) {
				GameEngine.getInstance().onUpdate(this);
			}
		}

		timer--;

		// Negative multiples of 6 also return true.
		return timer % 6 == 0;

	}
	
	public void advance() {
		
		if (!isSelected()) {
			this.progress += 0.020000001f;
		}
		
		// The clamp makes progress exactly 1, which the equality test below depends on.
		this.progress = Math.max( 0, Math.min( 1, this.progress ) );
		
		if (progress == 1) {
			
			switch (stage) {
			case 0:
				progress = 0;
				stage = 1;
				break;
			case 1:
				progress = 0;
				stage = 2;
				break;
			// Entering stage 3 resets frame to 0, which ends the flicker.
			case 2:
				progress = 0;
				stage = 3;
				frame = 0;
				break;
			default:
				break;
			}
		}
		
		countdownTick(true);

		// explode() sets timer to 60, so one second later the UFO is placed at the end of stage 3
		// and becomes interactive.
		if (timer == 0 && isSelected()) { // destroyed
			stage = 3;
			progress = 1;
		}
		
	}
	
	public void write( DataOutputStream dos ) throws IOException {
		
		dos.writeInt( frame );
		dos.writeFloat( progress );
		dos.writeFloat( getX() );
		dos.writeInt( remaining );
		dos.writeInt( stage );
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
		return progress >= 1 && stage == 3;
	}
	
	public float getStageProgress() {
		
		float totalProgress = this.stage + this.progress;
		
		// For example, stage 2 at progress 0.5 gives 2.5 / 4 = 0.625.
		return totalProgress * (1f/4f);
	}
	
	public int getRemaining() {
		return remaining;
	}
	
	/**
	 * Applies the given hits. Returns true only if hits remain afterwards. It is false when the UFO
	 * was already gone or has just been destroyed.
	 */
	public boolean canHandle( int hits ) {

		boolean result = false;

		if ( remaining > 0 ) {

			setX(random.nextInt(360));

			for ( int i = 0; i < hits; i++ ) {

				this.remaining--;

				// A hit that leaves 4 (4 % 3 == 1) restarts the one-second blink.
				if ( ( remaining % 3 ) == 1 ) {
					timer = 60; // 1 sekunda [60 unitów]
				}
			}

			// Each accepted tap pushes the UFO back 0.1 of a stage.
			progress -= 0.1f; // cofa sie ufo jak przyszedl klik
			progress = Math.max( 0, Math.min( 1, this.progress ) );

			if ( remaining <= 0 ) {
				expire();
			}

			result = remaining > 0;
		}

		return result;
	}

	/** Called when no hits remain */
	private void expire() {
		explode(true);
	}

	/**
	 * Setting finished makes isSelected true, which stops progress and flicker. Frame 2 is the
	 * explosion image. The reward is sent only when withReward is true.
	 */
	private void explode(boolean withReward) {
		timer = 60;
		finished = true;
		frame = 2;
		setX( 0 );

		if (withReward) {
			GameEngine.getInstance().onGreenUfoDestroyed(total);
		}
	}

	/**
	 * cancel() explodes the UFO without the reward call.
	 */
	public void cancel() {
		remaining = 0;
		explode(false);
	}

	@Override
	public boolean isSelected() {
		return finished;
	}
	
	/**
	 * remaining goes below zero when the hits exceed what remains, so Math.abs is used.
	 */
	public boolean isBlinking() {
		return ((Math.abs(remaining) % 3) == 1 && timer > 0);
	}
	
	public Bitmap getBitmap( Context ctx ) {
		if (curseBitmap == null) {
			curseBitmap = BitmapFactory.decodeResource( ctx.getResources(), R.drawable.curses );
		}
		
		return curseBitmap;
	}
	
	@Override
	public void releaseBitmaps() {
		super.releaseBitmaps();
		
		// curseBitmap is static, so releasing it here affects every instance.
		if (curseBitmap != null) {
			
		
			synchronized (curseBitmap) {
				if (curseBitmap != null) {
					curseBitmap.recycle();
					curseBitmap = null;
				}
			}
		}
	}
}
