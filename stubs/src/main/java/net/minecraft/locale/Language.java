// Stand-in for Minecraft's Language: English strings from every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Language {
    private static final Pattern LANG = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
    private static volatile Language instance;
    private final Map<String, String> strings;

    public Language(Map<String, String> strings) { this.strings = strings; }

    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) { if (instance == null) instance = load(); }
        }
        return instance;
    }

    public String getOrDefault(String key) { return strings.getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return strings.getOrDefault(key, fallback); }

    public boolean has(String key) { return strings.containsKey(key); }

    /**
     * Reads en_us.json for every namespace found on the classpath and adds two gui keys;
     * Minecraft's default language reads only the minecraft namespace's file.
     */
    private static Language load() {
        Map<String, String> out = new HashMap<>();
        out.put("gui.done", "Done");
        out.put("gui.cancel", "Cancel");
        ClassLoader cl = Language.class.getClassLoader();
        try {
            for (String ns : namespaces(cl)) {
                Enumeration<URL> urls = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                            out.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any bad or unreadable file aborts the whole load, where Minecraft logs the error and
            // keeps the strings it has already read.
            throw new IllegalStateException("Cannot read language files", e);
        }
        return new Language(out);
    }

    /** Namespaces under assets/ in every classpath directory and jar. */
    private static Set<String> namespaces(ClassLoader cl) throws Exception {
        Set<String> out = new TreeSet<>();
        Enumeration<URL> roots = cl.getResources("assets");
        while (roots.hasMoreElements()) {
            URL u = roots.nextElement();
            if (u.getProtocol().equals("file")) {
                String[] dirs = new File(u.toURI()).list();
                if (dirs != null) out.addAll(Set.of(dirs));
            }
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            File f = new File(entry);
            if (f.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(f)) {
                    jar.stream().forEach(je -> {
                        Matcher m = LANG.matcher(je.getName());
                        if (m.matches()) out.add(m.group(1));
                    });
                }
            }
        }
        return out;
    }
}
