// Stand-in for the host's settings: an in-memory map of keys to texts.
package ch.rgw.io;

import java.util.HashMap;
import java.util.Map;

public class Settings {
	private final Map<String, String> values = new HashMap<>();

	public String get(String key, String defaultValue) {
		String value = values.get(key);
		return value == null ? defaultValue : value;
	}

	public boolean get(String key, boolean defaultValue) {
		String value = values.get(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public void set(String key, String value) {
		values.put(key, value);
	}
}
