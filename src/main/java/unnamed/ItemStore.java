package unnamed;

import java.util.Vector;

public final class ItemStore {
	public int size;

	public Vector items = new Vector();
}
