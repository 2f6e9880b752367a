/*
 * Preference page for the order settings kept in the global configuration: test-server flag,
 * customer number, password, round-up, backlog and supplier contact. The page shows its editors
 * only when the current user holds the settings right; otherwise an access-denied control replaces
 * them.
 */
package ch.syvator.galexis;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.ui.preferences.SettingsPreferenceStore;
import ch.elexis.core.ui.preferences.inputs.KontaktFieldEditor;
import ch.elexis.core.ui.preferences.inputs.PrefAccessDenied;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class Preferences extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * The sender reads these same key strings as literals, so renaming a key here needs a matching
	 * change there.
	 */
	public static final String CUSTOMER="galexis/customer"; //$NON-NLS-1$
	public static final String PASSWORD="galexis/passwd"; //$NON-NLS-1$
	public static final String ROUNDUP="galexis/roundup"; //$NON-NLS-1$
	public static final String NOTA="galexis/nota"; //$NON-NLS-1$
	public static final String TEST="galexis/testserver"; //$NON-NLS-1$
	public static final String SUPPLIER="galexis/supplier"; //$NON-NLS-1$
	
	public Preferences() {
		super(GRID);
		// Backs the field editors with the global configuration instead of a plugin store, so the
		// saved values are the ones the sender reads.
		setPreferenceStore(new SettingsPreferenceStore(CoreHub.globalCfg));
	}

	@Override
	protected void createFieldEditors(){	
      addField(new BooleanFieldEditor(TEST,"Nur Testserver benutzen",getFieldEditorParent()));
      addField(new StringFieldEditor(CUSTOMER,"Kundennummer",getFieldEditorParent())); //$NON-NLS-1$
      addField(new StringFieldEditor(PASSWORD,"Passwort",getFieldEditorParent())); //$NON-NLS-1$
      addField(new BooleanFieldEditor(ROUNDUP,"Bei Aktionen aufrunden",getFieldEditorParent())); //$NON-NLS-1$
      addField(new BooleanFieldEditor(NOTA,"Wenn nicht lieferbar, auf Nota nehmen",getFieldEditorParent())); //$NON-NLS-1$

      // Stores the chosen contact under the supplier key, which store passes to
      // resolveDefaultSupplier.
      addField(new KontaktFieldEditor(CoreHub.globalCfg, SUPPLIER,"Lieferant", getFieldEditorParent())); //$NON-NLS-1$
	}
	
	@Override
	protected Control createContents(Composite parent){
		// The check runs each time the page content is built, using the settings right declared in
		// ACLContributor.
		if(CoreHub.acl.request(ACLContributor.SETTINGS)){
			return super.createContents(parent);
		}else{
			return new PrefAccessDenied(parent);
		}
	}
	
	public void init(IWorkbench workbench){
	}
}
