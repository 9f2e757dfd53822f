// Stand-in for the outside services' own records (WeChat, Alipay, Qimen, JPush, Xunfei, SMS): what each was sent, kept in one table.
package site.obvoro.outside;

import java.util.List;
import java.util.UUID;

import site.obvoro.csp.server.StandInDb;

// One row per thing an outside service was handed (a message sent, an order placed, a token issued ...),
// under the service, its kind and a key (order number, token, task id); state_ is what became of it.
public final class OutsideRecords {
    private static final String TABLE = "CREATE TABLE IF NOT EXISTS outside_stand_in_record (uid_ BIGINT AUTO_INCREMENT PRIMARY KEY,"
            + " service_ VARCHAR(30) NOT NULL, kind_ VARCHAR(60) NOT NULL, key_ VARCHAR(120) NOT NULL,"
            + " state_ VARCHAR(30) NOT NULL, data_ LONGTEXT, create_time_ DATETIME NOT NULL, update_time_ DATETIME NOT NULL,"
            + " KEY ix_service_key (service_, kind_, key_))";

    private OutsideRecords() {
    }

    private static void ensure() {
        StandInDb.ensure("outside_stand_in_record", TABLE);
    }

    public static void add(String service, String kind, String key, String state, String data) {
        ensure();
        StandInDb.update("INSERT INTO outside_stand_in_record (service_, kind_, key_, state_, data_, create_time_, update_time_)"
                + " VALUES (?, ?, ?, ?, ?, NOW(), NOW())", service, kind, key, state, data);
    }

    // the state of the newest record with that key, or null when there is none
    public static String state(String service, String kind, String key) {
        ensure();
        List<String> found = StandInDb.jdbc().queryForList("SELECT state_ FROM outside_stand_in_record"
                + " WHERE service_=? AND kind_=? AND key_=? ORDER BY uid_ DESC LIMIT 1", String.class, service, kind, key);
        return found.isEmpty() ? null : found.get(0);
    }

    // the data of the newest record with that key, or null
    public static String data(String service, String kind, String key) {
        ensure();
        List<String> found = StandInDb.jdbc().queryForList("SELECT data_ FROM outside_stand_in_record"
                + " WHERE service_=? AND kind_=? AND key_=? ORDER BY uid_ DESC LIMIT 1", String.class, service, kind, key);
        return found.isEmpty() ? null : found.get(0);
    }

    public static void setState(String service, String kind, String key, String state) {
        ensure();
        StandInDb.update("UPDATE outside_stand_in_record SET state_=?, update_time_=NOW() WHERE service_=? AND kind_=? AND key_=?",
                state, service, kind, key);
    }

    public static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
