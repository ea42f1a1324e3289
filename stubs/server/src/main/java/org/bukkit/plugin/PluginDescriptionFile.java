// Stand-in for the Bukkit API (shared/STANDIN.md): a plug-in's plugin.yml (name, main, version, softdepend, commands).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class PluginDescriptionFile {
	private final String name;
	private final String main;
	private final String version;
	private final List<String> softDepend = new ArrayList<>();
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> map = (Map<String, Object>) new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
		// Throws IllegalArgumentException, where Bukkit throws its checked
		// InvalidDescriptionException.
		if (map == null || map.get("name") == null || map.get("main") == null) {
			throw new IllegalArgumentException("plugin.yml needs a name and a main class");
		}
		name = map.get("name").toString();
		main = map.get("main").toString();
		// A missing version becomes the text "null", whereas Bukkit rejects a plugin.yml that has
		// no version.
		version = String.valueOf(map.get("version"));
		if (map.get("softdepend") instanceof List<?> list) {
			list.forEach(o -> softDepend.add(o.toString()));
		}
		if (map.get("commands") instanceof Map<?, ?> map2) {
			map2.forEach((k, v) -> commands.put(k.toString(), v instanceof Map ? (Map<String, Object>) v : Map.of()));
		}
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public List<String> getSoftDepend() {
		return softDepend;
	}

	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}
}
