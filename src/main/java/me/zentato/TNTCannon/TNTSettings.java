/*
 * Holds the plugin's settings, a master enabled flag and one enabled flag per ammo type, kept
 * under TNTCannon.Enabled and TNTCannon.Ammunition.<name> in the plugin config. The constructor
 * loads at once; ammunition starts with every AmmoType except NONE set to true, and load
 * overwrites the entries found in the file. setEnabled also enables or disables the plugin through
 * its loader when the new state differs from the plugin's.
 */
package me.zentato.TNTCannon;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.zentato.TNTCannon.Cannon.AmmoType;

public class TNTSettings {

	/**
	 * Whether this file exists decides whether load reads the config or writes the defaults.
	 */
	private static File conf = new File("plugins/TNTCannon/config.yml");

	private TNTCannon plugin;

	public static String Err_Console = "[TNTCannon] Error";

	private boolean enabled;

	private HashMap<String, Boolean> ammunition = new HashMap<String, Boolean>() {
		private static final long serialVersionUID = -4198888090929379965L;
		{
			for (AmmoType ammoType : AmmoType.values()) {
				if (ammoType != AmmoType.NONE) {
					put(ammoType.name(), true);
				}
			}
		}
	};

	public TNTSettings(TNTCannon plugin) {
		this.plugin = plugin;
		load();
	}

	/**
	 * Registers the same keys and defaults as the ammunition map, copies them into the config and
	 * saves it.
	 */
	private void defaultConfig() {

		plugin.getConfig().addDefault("TNTCannon.Enabled", true);
		for (AmmoType ammoType : AmmoType.values()) {
			if (ammoType != AmmoType.NONE) {
				plugin.getConfig().addDefault("TNTCannon.Ammunition." + ammoType.name(), true);
			}
		}

		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}

	/**
	 * Writes back the in-memory values, including ammo names read from the file that match no
	 * AmmoType.
	 */
	public void save() {
		plugin.getConfig().set("TNTCannon.Enabled", enabled);
		for (Map.Entry<String, Boolean> ammo : ammunition.entrySet()) {
			plugin.getConfig().set("TNTCannon.Ammunition." + ammo.getKey(), ammo.getValue());
		}
		plugin.saveConfig();
	}

	public void load() {
		// A config file that is missing is written with defaults, and this run takes the Enabled
		// value written there.
		if (conf.exists()) {
			try {
				
				// Only the text "true", in any case, counts as true; any other value reads as
				// false, and a missing one as true.
				enabled = plugin.getConfig().get("TNTCannon.Enabled", true).toString().equalsIgnoreCase("true");

				// Only the direct children of the Ammunition section are read, and any name there
				// is added to the map.
				Set<String> keys = plugin.getConfig().getConfigurationSection("TNTCannon.Ammunition").getKeys(false);

				for (String ammoName : keys) {
					boolean ammoEnabled = plugin.getConfig().get("TNTCannon.Ammunition." + ammoName, true).toString()
							.equalsIgnoreCase("true");
					ammunition.put(ammoName, ammoEnabled);
				}

			} catch (Exception e) {}
		} else {
			defaultConfig();
			enabled = true;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
		// The loader is called only when the new flag differs from the plugin's current state.
		if (enabled != plugin.isEnabled()) {
			if (enabled) {
				plugin.getPluginLoader().enablePlugin(plugin);
			} else {
				plugin.getPluginLoader().disablePlugin(plugin);
			}
		}

	}
}
