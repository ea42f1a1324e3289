// Stand-in for the Bukkit API (shared/STANDIN.md): a configuration as nested maps, read and written by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {
	protected final Map<String, Object> root = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private FileConfiguration defaults;

	public FileConfigurationOptions options() {
		return options;
	}

	/** Values missing here are read from the defaults (a real server takes any Configuration). */
	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	/** The value at the path, else the defaults' value. */
	public Object get(String path) {
		Object value = get(path, null);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	/** The value at the path, else def (the defaults are not asked). */
	@SuppressWarnings("unchecked")
	public Object get(String path, Object def) {
		Object node = root;
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
		}
		return node == null ? def : node;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public String getString(String path, String def) {
		Object value = get(path, def);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	public int getInt(String path, int def) {
		return get(path, null) instanceof Number n ? n.intValue() : def;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number n ? n.doubleValue() : 0;
	}

	public double getDouble(String path, double def) {
		return get(path, null) instanceof Number n ? n.doubleValue() : def;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean b && b;
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path, null) instanceof Boolean b ? b : def;
	}

	/** Top-level keys, or every path when deep; with copyDefaults the defaults' keys come first. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		addKeys(keys, "", values(), deep);
		return keys;
	}

	@SuppressWarnings("unchecked")
	private static void addKeys(Set<String> keys, String prefix, Map<String, Object> map, boolean deep) {
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(prefix + e.getKey());
			if (deep && e.getValue() instanceof Map) {
				addKeys(keys, prefix + e.getKey() + ".", (Map<String, Object>) e.getValue(), true);
			}
		}
	}

	/** Sets the value at the path, making the sections on the way; null removes it. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				if (value == null) {
					return;
				}
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		parent.mkdirs();
		Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
	}

	public abstract String saveToString();

	/** The values to list and save: with copyDefaults, this configuration's over its defaults'. */
	protected Map<String, Object> values() {
		if (defaults == null || !options.copyDefaults()) {
			return root;
		}
		return merge(merge(new LinkedHashMap<>(), defaults.values()), root);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> into, Map<String, Object> from) {
		from.forEach((key, value) -> into.put(key, !(value instanceof Map) ? value
				: merge(into.get(key) instanceof Map ? new LinkedHashMap<>((Map<String, Object>) into.get(key))
						: new LinkedHashMap<>(), (Map<String, Object>) value)));
		return into;
	}
}
