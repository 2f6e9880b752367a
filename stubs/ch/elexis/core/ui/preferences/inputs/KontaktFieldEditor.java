// Stand-in for the host's field that picks a contact: a text field holding the contact's id,
// stored through the page's store into the same settings.
package ch.elexis.core.ui.preferences.inputs;

import ch.rgw.io.Settings;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class KontaktFieldEditor extends StringFieldEditor {
	public KontaktFieldEditor(Settings cfg, String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}
}
