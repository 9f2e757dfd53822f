// Stand-in for the framework's cn.cerc.mis.log.QueueJayunLog, written from this program's callers.
package cn.cerc.mis.log;

/** Names the settings of the log-forwarding service. */
public class QueueJayunLog {

    /** The settings key for a log-service item; the items are read from the program's settings as named. */
    public static String key(String item) {
        return item;
    }
}
