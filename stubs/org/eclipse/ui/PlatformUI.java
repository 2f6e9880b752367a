// Stand-in for the Eclipse workbench's entry point: one window, the host's main shell, and a
// progress service that runs on the UI thread.
package org.eclipse.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.IProgressService;

public class PlatformUI {
	private static IWorkbench workbench;

	/** The workbench; the first call creates the display and the main shell. */
	public static synchronized IWorkbench getWorkbench() {
		if (workbench == null) {
			Shell shell = new Shell(Display.getDefault());
			IProgressService progress = new IProgressService() {
				public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
						throws InvocationTargetException, InterruptedException {
					// Ignores fork and cancelable and runs on the calling thread, unlike Eclipse,
					// which can fork.
					runnable.run(new NullProgressMonitor());
				}

				public void runInUI(IRunnableContext context, IRunnableWithProgress runnable, ISchedulingRule rule)
						throws InvocationTargetException, InterruptedException {
					run(false, false, runnable);
				}
			};
			workbench = new IWorkbench() {
				public IProgressService getProgressService() {
					return progress;
				}

				public IWorkbenchWindow getActiveWorkbenchWindow() {
					return () -> shell;
				}
			};
		}
		return workbench;
	}
}
