// Stand-in for the Eclipse workbench, which runs only inside the host.
package org.eclipse.ui;

import org.eclipse.ui.progress.IProgressService;

public interface IWorkbench {
	IProgressService getProgressService();

	IWorkbenchWindow getActiveWorkbenchWindow();
}
