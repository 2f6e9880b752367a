// Stand-in for the Eclipse workbench window: the host's main shell.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {
	Shell getShell();
}
