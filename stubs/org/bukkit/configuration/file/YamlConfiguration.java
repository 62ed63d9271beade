// Stand-in for Bukkit's YamlConfiguration: loads a YAML file's top-level keys with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	// A missing, empty or unreadable file gives an empty configuration.
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = new FileReader(file)) {
			Map<?, ?> map = new Yaml().load(reader);
			if (map != null) {
				map.forEach((key, value) -> config.values.put(String.valueOf(key), value));
			}
		} catch (Exception e) {
		}
		return config;
	}
}
