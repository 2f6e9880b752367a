// Stand-in for the host's order view, which finds the supplier an id names.
package ch.elexis.core.ui.views;

import ch.elexis.data.Kontakt;

public class BestellView {
	/** The contact with that id, else null. */
	public static Kontakt resolveDefaultSupplier(String id, String selDialogTitle) {
		return Kontakt.load(id);
	}
}
