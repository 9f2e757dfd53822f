package site.obvoro.common.admin.other;

/**
 * One choice of the system data deletion page (TFrmSystemDataDelete): the code of its checkbox, the text
 * shown beside it, and its format ("text" adds a date field, "" none). Written from its caller; nothing
 * else in the tree holds it.
 */
public class SystemDataDeleteRecord {
    private final String code;
    private final String name;
    private final String format;

    public SystemDataDeleteRecord(String code, String name, String format) {
        this.code = code;
        this.name = name;
        this.format = format;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFormat() {
        return format;
    }
}
