// Stand-in for the Eclipse workbench's preference page type.
package org.eclipse.ui;

import org.eclipse.jface.preference.IPreferencePage;

public interface IWorkbenchPreferencePage extends IPreferencePage {
	void init(IWorkbench workbench);
}
