// Stand-in for the host's panel shown on a settings page the user has no right to.
package ch.elexis.core.ui.preferences.inputs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PrefAccessDenied extends Composite {
	public PrefAccessDenied(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		new Label(this, SWT.NONE).setText("Zugriff verweigert: Sie haben keine Berechtigung für diese Einstellungen.");
	}
}
