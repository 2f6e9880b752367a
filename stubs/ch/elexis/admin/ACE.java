// Stand-in for the host's access control entry: a named node in the tree of rights.
package ch.elexis.admin;

public class ACE {
	public static final ACE ACE_ROOT = new ACE(null, "root");

	private final ACE parent;
	private final String name;

	public ACE(ACE parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public ACE getParent() {
		return parent;
	}
}
