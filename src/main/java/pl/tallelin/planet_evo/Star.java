/*
 * Star sprite that appears at height 0.37. Each drift call adds 0.004 to Y and 0.02 to age, and
 * the star becomes interactive once age passes 1, about 50 calls later.
 */
package pl.tallelin.planet_evo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class Star extends Sprite {
	
	private static Random random = new Random();
	
	private static final int[] bitmapIds = { R.drawable.small_star };
	
	private int imageIndex;
	private float age;

	public Star( float x, float scale ) {
		// bitmapIds has one entry, so the index is always 0.
		this.imageIndex = random.nextInt( bitmapIds.length );
		this.age = 0;
		
		setX( x );
		setY( 0.37f );
		setScale( scale );
	}
	
	public Star( DataInputStream dis ) throws IOException {
		imageIndex = dis.readInt();
		age = dis.readFloat();
		setY( dis.readFloat() );
		setX( dis.readFloat() );
		setScale( dis.readFloat() );
	}
	
	public int getBitmapResId() {
		return bitmapIds[ imageIndex ];
	}
	
	public float getDepth() {
		float normalizedAge = age / 1f;
		
		float depth;
		
		if (normalizedAge < 0.1f) {
			// Rises quickly and then falls off: age 0.05 gives 0.45, age 0.1 gives about 0.9 on
			// either branch, and age 0.5 gives 0.5.
			depth = normalizedAge * 9f;
		} else {
			depth = (1f - normalizedAge);
		}
		
		return depth;
	}
	
	public void drift() {
		setY( getY() + 0.004f );
		this.age += 0.02f;
	}
	
	public void write( DataOutputStream dos ) throws IOException {
		dos.writeInt( imageIndex );
		dos.writeFloat( age );
		dos.writeFloat( getY() );
		dos.writeFloat( getX() );
		dos.writeFloat( getScale() );
	}
	
	public boolean isInteractive() {
		return age > 1;
	}
}
