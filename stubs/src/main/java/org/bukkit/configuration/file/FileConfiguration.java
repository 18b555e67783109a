// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file of nested maps; a dotted path names a value inside them. */
public class FileConfiguration {
	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final Options options = new Options();

	public class Options {
		private boolean copyDefaults;

		/** When true, saving writes the defaults that have no value yet. */
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	public Options options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	public void set(String path, Object value) {
		put(values, path, value);
	}

	/** The value, or else the default. */
	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	/** The value, or else def. */
	public Object get(String path, Object def) {
		Object value = find(values, path);
		return value != null ? value : def;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object section = get(path);
		// The section's getKeys ignores deep and gives only this map's own keys, unlike Bukkit,
		// where getKeys(true) also lists nested paths.
		return section instanceof Map ? deep -> ((Map<String, Object>) section).keySet() : null;
	}

	public void load(File file) {
		// A missing file leaves the values unchanged, unlike Bukkit's load, which throws
		// FileNotFoundException.
		if (file.exists()) {
			try (Reader in = new FileReader(file)) {
				Map<String, Object> loaded = new Yaml().load(in);
				values = loaded != null ? loaded : new LinkedHashMap<String, Object>();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void save(File file) {
		if (options.copyDefaults) {
			merge(defaults, values);
		}
		DumperOptions dump = new DumperOptions();
		dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		// Write failures throw UncheckedIOException, whereas Bukkit's save declares IOException.
		try (Writer out = new FileWriter(file)) {
			new Yaml(dump).dump(values, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Object find(Map<String, Object> root, String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<String, Object>) node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> root, String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(node.get(keys[i]) instanceof Map)) {
				node.put(keys[i], new LinkedHashMap<String, Object>());
			}
			node = (Map<String, Object>) node.get(keys[i]);
		}
		node.put(keys[keys.length - 1], value);
	}

	/** Copies into target every value of source that target lacks, section by section. */
	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> source, Map<String, Object> target) {
		for (Map.Entry<String, Object> entry : source.entrySet()) {
			Object have = target.get(entry.getKey());
			if (have == null) {
				have = entry.getValue() instanceof Map ? new LinkedHashMap<String, Object>() : entry.getValue();
				target.put(entry.getKey(), have);
			}
			if (entry.getValue() instanceof Map && have instanceof Map) {
				merge((Map<String, Object>) entry.getValue(), (Map<String, Object>) have);
			}
		}
	}
}
