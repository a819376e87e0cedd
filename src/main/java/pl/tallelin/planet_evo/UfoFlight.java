/*
 * Sprite for a UFO that moves along a fixed four-step path. Each update adds 0.002 to progress and
 * sets Y by interpolating between the current step's start and end heights. Meteor also reads
 * PATH_STEPS for its start and end heights.
 */
package pl.tallelin.planet_evo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class UfoFlight extends Sprite {
	
	private static Random random = new Random();
	
	private static final int[] imageIds = { R.drawable.ufo, R.drawable.ufo_ray };
	
	private int imageIndex = 0;
	private float progress;
	
	private int step;
	
	public static final float[][] PATH_STEPS = new float[][] {
		new float[] { 0.2f, 0.5f },
		new float[] { 0.5f, 0.5f },
		new float[] { 0.52f, 0.48f },
		new float[] { 0.475f, 4 },
	};

	public UfoFlight( float x ) {
		setX( x );
		setY( PATH_STEPS[0][0] );
	}
	
	public UfoFlight( DataInputStream dis ) throws IOException {
		imageIndex = dis.readInt();
		progress = dis.readFloat();
		step = dis.readInt();
		setY( dis.readFloat() );
		setX( dis.readFloat() );
	}
	
	@Override
	public int getBitmapResId() {
		return imageIds[ imageIndex ];
	}

	public void update() {
		this.progress += 0.002f;
		// Clamping makes progress land exactly on 1, and the step switch below depends on that.
		this.progress = Math.max( 0, Math.min( 1, this.progress ) );
		
		setY(PATH_STEPS[this.step][0] + ((PATH_STEPS[this.step][1] - PATH_STEPS[this.step][0]) * this.progress));
		
		if (this.progress == 1) {
			
			switch (this.step) {
			case 0:
				this.progress = 0;
				this.step = 1;
				// Step 1 holds Y at 0.5 for 500 ticks while showing the ray image.
				imageIndex = 1;
				break;
			case 1:
				// Step 2 starts halfway, so Y begins at 0.52 + (0.48 - 0.52) * 0.5 = 0.50, where
				// step 1 left it, and reaches 0.48 after 250 ticks.
				this.progress = 0.5f;
				this.step = 2;
				imageIndex = 0;
				break;
			case 2:
				this.progress = 0;
				this.step = 3;
				break;
			default:
				break;
			}
		}
	}

	public void write( DataOutputStream dos ) throws IOException {
		dos.writeInt( imageIndex );
		dos.writeFloat( progress );
		dos.writeInt( step );
		dos.writeFloat( getY() );
		dos.writeFloat( getX() );
	}

	@Override
	public boolean isInteractive() {
		return this.step == 3 && this.progress == 1;
	}
}
