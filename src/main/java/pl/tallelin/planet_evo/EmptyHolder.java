/*
 * Declares a final class with no fields or methods, so it carries no state or behaviour.
 */
package pl.tallelin.planet_evo;

public final class EmptyHolder
{
}
