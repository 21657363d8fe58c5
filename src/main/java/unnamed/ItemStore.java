/*
 * Holds a countdown and a Vector named groups.
 */
package unnamed;

import java.util.Vector;

public final class ItemStore {
	public int countdown;

	public Vector groups = new Vector();
}
