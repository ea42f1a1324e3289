// Stand-in for the Bukkit API (shared/STANDIN.md): a configuration read and written as YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {

	/** A missing file gives an empty configuration; an unreadable one is logged and gives an empty one. */
	public static YamlConfiguration loadConfiguration(File file) {
		if (!file.isFile()) {
			return new YamlConfiguration();
		}
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return loadConfiguration(reader);
		} catch (IOException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			// A map with a "==" key stays a plain map here, whereas Bukkit's loader turns it into
			// a ConfigurationSerializable object.
			Object data = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
			if (data instanceof Map<?, ?> map) {
				config.root.putAll(sections(map));
			}
		} catch (RuntimeException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration", e);
		}
		return config;
	}

	private static Map<String, Object> sections(Map<?, ?> map) {
		Map<String, Object> section = new LinkedHashMap<>();
		map.forEach((key, value) -> section.put(String.valueOf(key), value instanceof Map<?, ?> m ? sections(m) : value));
		return section;
	}

	@Override
	public String saveToString() {
		Map<String, Object> values = values();
		if (values.isEmpty()) {
			return "";
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		options.setSplitLines(false);
		// SnakeYAML's default representer writes objects that are not maps, lists or scalars in
		// its own form, not in Bukkit's "==" serialized form.
		return new Yaml(options).dump(values);
	}
}
