// Stand-in for the framework's cn.cerc.db.core.ClassConfig, written from this program's callers.
package cn.cerc.db.core;

import java.util.Properties;

/** Settings seen from a class: "<class name>.<key>" first, then the plain key. */
public class ClassConfig {
    private final Class<?> owner;
    private final String packageId;

    public ClassConfig() {
        this(null, null);
    }

    public ClassConfig(Class<?> owner, String packageId) {
        this.owner = owner;
        this.packageId = packageId;
    }

    public String getClassProperty(String key, String def) {
        ConfigReader reader = ConfigReader.instance();
        if (owner != null) {
            String value = reader.getProperty(owner.getName() + "." + key);
            if (value != null)
                return value;
            value = reader.getProperty(owner.getSimpleName() + "." + key);
            if (value != null)
                return value;
        }
        if (packageId != null) {
            String value = reader.getProperty(packageId + "." + key);
            if (value != null)
                return value;
        }
        return reader.getProperty(key, def);
    }

    public String getString(String key, String def) {
        return ConfigReader.instance().getProperty(key, def);
    }

    public String getProperty(String key) {
        return ConfigReader.instance().getProperty(key);
    }

    public String getProperty(String key, String def) {
        return ConfigReader.instance().getProperty(key, def);
    }

    public Properties getProperties() {
        return ConfigReader.instance().getProperties();
    }
}
