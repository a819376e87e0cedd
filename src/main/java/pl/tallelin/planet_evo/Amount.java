/*
 * Wraps a mutable double used for game quantities. add, subtract, multiply, clamp and set change
 * the receiver in place and return nothing, while write and the stream constructor store and
 * restore the value as one double in the same format.
 */
package pl.tallelin.planet_evo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Amount {
	
	public static final Amount ZERO = new Amount( 0 );
	
	private double value;
	
	public Amount() {}
	
	public Amount( Amount other ) {
		this.value = other.getValue();
	}
	
	@Override
	public boolean equals( Object o ) {
		if (o instanceof Amount) {
			return value == ((Amount)o).value;
		} else {
			return super.equals(o);
		}
	}
	
	public void set( Amount other ) {
		this.value = other.value;
	}
	
	public Amount( double value ) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public long longValue() {
		// Rounds toward negative infinity, so 2.7 gives 2 and -1.5 gives -2.
		return (long)Math.floor( getValue() );
	}

	public void add( Amount other ) {
		this.value += other.getValue();
	}

	public void subtract( Amount other ) {
		this.value -= other.getValue();
	}

	public void multiply( Amount other ) {
		this.value *= other.getValue();
	}

	public boolean isAtLeast( Amount other ) {
		return value >= other.getValue();
	}

	public void clamp( Amount min, Amount max ) {
		// Raises the value to min first and then caps it at max, so value 12 with min 0 and max 10
		// becomes 10. If min exceeds max, max wins.
		this.value = Math.min( max.getValue(), Math.max( this.value, min.getValue() ) );
	}

	public void write( DataOutputStream dos ) throws IOException {
		dos.writeDouble( value );
	}

	public Amount( DataInputStream dis ) throws IOException {
		value = dis.readDouble();
	}

	@Override
	public String toString() {
		return "" + value;
	}
}
