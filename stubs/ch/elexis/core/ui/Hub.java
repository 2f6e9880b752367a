// Stand-in for the host's UI plug-in, which hands on the workbench.
package ch.elexis.core.ui;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class Hub {
	public static final Hub plugin = new Hub();

	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}
}
