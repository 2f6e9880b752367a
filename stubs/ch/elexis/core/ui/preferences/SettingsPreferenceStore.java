// Stand-in for the host's preference store that reads and writes the host's settings.
package ch.elexis.core.ui.preferences;

import ch.rgw.io.Settings;

import org.eclipse.jface.preference.PreferenceStore;

public class SettingsPreferenceStore extends PreferenceStore {
	private final Settings cfg;

	public SettingsPreferenceStore(Settings cfg) {
		this.cfg = cfg;
	}

	@Override
	public String getString(String name) {
		return cfg.get(name, getDefaultString(name));
	}

	@Override
	public boolean getBoolean(String name) {
		return cfg.get(name, getDefaultBoolean(name));
	}

	@Override
	public void setValue(String name, String value) {
		cfg.set(name, value);
	}

	@Override
	public void setValue(String name, boolean value) {
		cfg.set(name, Boolean.toString(value));
	}
}
