// Stand-in for the host's interface of a plug-in that declares access rights.
package ch.elexis.admin;

public interface IACLContributor {
	ACE[] getACL();

	void initializeDefaults(AbstractAccessControl ac);
}
