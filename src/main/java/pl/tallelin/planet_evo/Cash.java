/*
 * Amount subtype that only forwards its value to the Amount constructor.
 */
package pl.tallelin.planet_evo;

public class Cash extends Amount {
    public Cash(double value) {
        super(value);
    }
}
