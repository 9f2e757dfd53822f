// Stand-in for the framework's cn.cerc.db.core.Lang, written from this program's callers.
package cn.cerc.db.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Language packs. The language is the setting app.language (default cn, the language the texts are
 * written in). A pack is the class-path file lang/<group>_<language>.properties; where no pack or
 * no entry exists, the given text is the answer.
 */
public class Lang {
    public static final String CN = "cn";
    private static final Map<String, Map<String, String>> packs = new ConcurrentHashMap<>();

    public static String id() {
        return ConfigReader.instance().getProperty("app.language", CN);
    }

    public static boolean isLanguageCN() {
        return CN.equals(id());
    }

    /** Loads a pack of the current language (once); missing packs are empty. */
    public static void load(String group) {
        pack(group);
    }

    private static Map<String, String> pack(String group) {
        return packs.computeIfAbsent(group + "_" + id(), key -> {
            Map<String, String> items = new ConcurrentHashMap<>();
            String file = "lang/" + key + ".properties";
            try (InputStream in = Lang.class.getClassLoader().getResourceAsStream(file)) {
                if (in != null) {
                    Properties p = new Properties();
                    p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    p.forEach((k, v) -> items.put(k.toString(), v.toString()));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return items;
        });
    }

    /** The text in the current language, looked up in the general pack by the text itself. */
    public static String as(String text) {
        if (text == null || isLanguageCN())
            return text;
        return pack("general").getOrDefault(text, text);
    }

    public static String get(String group, String key, String def) {
        if (isLanguageCN())
            return def;
        return pack(group).getOrDefault(key, def);
    }

    /** A text owned by a class, numbered within it; the given text when no pack has it. */
    public static String get(Class<?> owner, int id, String def) {
        return get(owner.getSimpleName(), owner.getSimpleName() + "." + id, def);
    }

    /** Translates the titles of an enum's options (key = ordinal) from the pack named by the enum. */
    public static Map<String, String> get(Class<? extends Enum<?>> clazz, Map<String, String> options) {
        if (isLanguageCN())
            return options;
        Map<String, String> pack = pack(clazz.getSimpleName());
        Map<String, String> result = new LinkedHashMap<>();
        options.forEach((k, v) -> result.put(k, pack.getOrDefault(clazz.getSimpleName() + "." + k, as(v))));
        return result;
    }
}
