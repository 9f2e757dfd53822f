// Stand-in for the framework's cn.cerc.mis.log.ApplicationEnvironment, written from this program's callers.
package cn.cerc.mis.log;

import java.util.Map;
import java.util.Properties;

/** Facts about this machine and process, as the data layer reads them. */
public class ApplicationEnvironment {

    public static String hostname() {
        return cn.cerc.db.other.ApplicationEnvironment.hostname();
    }

    public static String hostIP() {
        return cn.cerc.db.other.ApplicationEnvironment.hostIP();
    }

    public static Map<String, String> getenv() {
        return cn.cerc.db.other.ApplicationEnvironment.getenv();
    }

    public static Properties properties() {
        return cn.cerc.db.other.ApplicationEnvironment.properties();
    }
}
