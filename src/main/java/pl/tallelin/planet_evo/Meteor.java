/*
 * Meteor sprite that is aged by repeated fall calls. Its start and end heights come from
 * UfoFlight's first path step, and it becomes interactive once age passes 2.
 */
package pl.tallelin.planet_evo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Meteor extends Sprite {

	private static final float startY = UfoFlight.PATH_STEPS[0][0] - 0.1f;
	private static final float endY = UfoFlight.PATH_STEPS[0][1];

	private int bitmapResId;
	private float age;

	public Meteor( float x, int bitmapResId ) {
		this.age = 0;
		
		setX( x );
		this.bitmapResId = bitmapResId;

		setY(startY);
	}
	
	public Meteor( DataInputStream dis ) throws IOException {
		bitmapResId = dis.readInt();
		age = dis.readFloat();
		setY( dis.readFloat() );
		setX( dis.readFloat() );
		setScale( dis.readFloat() );
	}
	
	public int getBitmapResId() {
		return bitmapResId;
	}
	
	public float getDepth() {
		float normalizedAge = age / 2;

		return 1 - normalizedAge;
	}
	
	public void fall() {

		float normalizedAge = age / 2;
		// Y stays at startY until age exceeds 1 and then follows startY + (endY - startY) * age/2.
		// With startY 0.1 and endY 0.5, Y is 0.3 just past age 1 and 0.5 at age 2.
		setY(startY + ((normalizedAge > 0.5 ? (endY - startY) * normalizedAge : 0)));
		this.age += 0.002f;
		// Scale shrinks from 1 to 0 as age reaches 2, which takes about 1000 calls at 0.002 each.
		setScale(1 - (age / 2));

	}
	
	public void write( DataOutputStream dos ) throws IOException {

		dos.writeInt( bitmapResId );
		dos.writeFloat( age );
		dos.writeFloat( getY() );
		dos.writeFloat( getX() );
		dos.writeFloat( getScale() );

	}
	
	public boolean isInteractive() {
		return age > 2;
	}
}
