// Stand-in for the host's contact: a stored object known by its id.
package ch.elexis.data;

import java.util.HashMap;
import java.util.Map;

public class Kontakt {
	private static final Map<String, Kontakt> stored = new HashMap<>();
	private final String id;

	/** Creates the contact and stores it under its id. */
	public Kontakt(String id) {
		this.id = id;
		stored.put(id, this);
	}

	/** The contact stored under that id, else null. */
	public static Kontakt load(String id) {
		return stored.get(id);
	}

	public boolean exists() {
		return stored.get(id) == this;
	}
}
