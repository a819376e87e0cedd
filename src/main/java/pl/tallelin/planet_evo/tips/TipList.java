/*
 * A Vector of tips filled by copying an array, keeping its order.
 */
package pl.tallelin.planet_evo.tips;

import java.util.Vector;

public class TipList extends Vector<Tip>
{

	public TipList( Tip[] tips )
	{
		for( Tip tip : tips )
		{
			this.add( tip );
		}
	}
}
