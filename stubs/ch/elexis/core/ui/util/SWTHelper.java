// Stand-in for the host's dialog helpers: JFace message dialogs over the main window.
package ch.elexis.core.ui.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class SWTHelper {
	public static void showError(String title, String message) {
		MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);
	}

	public static void showInfo(String title, String message) {
		MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);
	}
}
