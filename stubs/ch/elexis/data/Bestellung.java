// Stand-in for the host's order: its list of entries.
package ch.elexis.data;

import java.util.ArrayList;
import java.util.List;

public class Bestellung {
	private final List<BestellungEntry> entries = new ArrayList<>();

	/** The order's own list, so a sender may remove what it takes. */
	public List<BestellungEntry> getEntries() {
		return entries;
	}
}
