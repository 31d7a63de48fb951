// Stand-in for the Bukkit API's YAML configuration (top-level keys), on snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Keys are taken whole, so a dotted path names one top-level key rather than a nested section as
 * in Bukkit.
 */
public class YamlConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration cfg = new YamlConfiguration();
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			Map<String, Object> loaded = new Yaml().load(reader);
			if (loaded != null) cfg.values.putAll(loaded);
		} catch (IOException e) {
		}
		return cfg;
	}
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(values.get(path)); }
	public String getString(String path) { Object value = values.get(path); return value == null ? null : value.toString(); }
	public int getInt(String path) { Object value = values.get(path); return value instanceof Number ? ((Number) value).intValue() : 0; }
	public void set(String path, Object value) { values.put(path, value); }
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.write(file.toPath(), new Yaml(options).dump(values).getBytes(StandardCharsets.UTF_8));
	}
}
