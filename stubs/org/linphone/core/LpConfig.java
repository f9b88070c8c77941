// Stand-in for linphone's LpConfig: the core's INI settings file (sections of key=value), written by sync().
package org.linphone.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class LpConfig {
    private final String path;
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    LpConfig(String path) {
        this.path = path;
        if (path == null || !new File(path).exists()) return;
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String section = null;
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1);
                } else if (section != null && line.contains("=") && !line.startsWith("#")) {
                    int eq = line.indexOf('=');
                    setString(section, line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            sections.clear();
        }
    }

    public synchronized void setString(String section, String key, String value) {
        Map<String, String> entries = sections.computeIfAbsent(section, s -> new LinkedHashMap<>());
        if (value == null) entries.remove(key);
        else entries.put(key, value);
    }

    public void setInt(String section, String key, int value) {
        setString(section, key, String.valueOf(value));
    }

    public synchronized void sync() {
        if (path == null) return;
        try (Writer out = new FileWriter(path)) {
            for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
                out.write("[" + section.getKey() + "]\n");
                for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
                    out.write(entry.getKey() + "=" + entry.getValue() + "\n");
                }
                out.write("\n");
            }
        } catch (IOException e) {
            android.util.Log.w("LpConfig", "cannot write " + path, e);
        }
    }
}
