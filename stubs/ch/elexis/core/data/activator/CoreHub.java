// Stand-in for the host's core hub: the global settings, the active practice and the access control.
package ch.elexis.core.data.activator;

import ch.elexis.admin.AbstractAccessControl;
import ch.elexis.data.Mandant;
import ch.rgw.io.Settings;

public class CoreHub {
	public static final Settings globalCfg = new Settings();
	public static final AbstractAccessControl acl = new AbstractAccessControl() {};
	/** The practice logged in; the host sets it at login. */
	public static Mandant actMandant;

	public static String getId() {
		return "Praxisprogramm Stand-in 1.0";
	}
}
