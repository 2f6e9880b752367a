// Stand-in for the host's access control: rights granted to roles, asked for the current user's role.
package ch.elexis.admin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractAccessControl {
	private final Map<String, Set<ACE>> granted = new HashMap<>();
	/** The role of the user logged in; the host sets it at login. */
	public String userRole;

	public void grant(String role, ACE ace) {
		granted.computeIfAbsent(role, r -> new HashSet<>()).add(ace);
	}

	/** True when the current user's role holds the right or a node above it. */
	public boolean request(ACE ace) {
		Set<ACE> rights = granted.getOrDefault(userRole, Set.of());
		for (ACE node = ace; node != null; node = node.getParent()) {
			if (rights.contains(node)) {
				return true;
			}
		}
		return false;
	}
}
