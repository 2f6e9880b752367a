/*
 * Declares the access rights for ordering: one right under the root with children for settings and
 * for ordering, hands both children to access control, and grants default permissions to two
 * roles.
 */
package ch.syvator.galexis;

import ch.elexis.admin.ACE;
import ch.elexis.admin.AbstractAccessControl;
import ch.elexis.admin.IACLContributor;

public class ACLContributor implements IACLContributor {
	
	public static final ACE GALEXIS=new ACE(ACE.ACE_ROOT,"Galexis");
	public static final ACE SETTINGS=new ACE(GALEXIS,"Einstellungen");
	public static final ACE ORDER=new ACE(GALEXIS,"bestellen");
	

	

	/* (non-Javadoc)
	 * @see ch.elexis.admin.IACLContributor#getACL()
	 */
	public ACE[] getACL() {
		return new ACE[]{SETTINGS,ORDER};
	}

	/* (non-Javadoc)
	 * @see ch.elexis.admin.IACLContributor#initializeDefaults(ch.elexis.admin.AbstractAccessControl)
	 */
	public void initializeDefaults(AbstractAccessControl ac) {
		ac.grant("executive_doctor", GALEXIS);
		ac.grant("user",ORDER);

	}

}
