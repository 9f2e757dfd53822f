/*
 * Describes one parameter row on the system parameter edit page. Code, name and format are fixed
 * at construction, while the remark and the current value can be changed with chainable setters.
 */
package site.obvoro.common.admin.forms;

/**
 * 系统参数修改页的一个参数：代码、标题、备注（提示）、显示格式（textarea 多行、select 选择，空为单行）及其当前值
 */
public class TFrmVineOptionCommonRecord {
    private final String code;
    private final String name;
    private String remark;
    private final String format;
    /**
     * Starts as an empty string, so a record nobody has set still yields "".
     */
    private String value = "";

    public TFrmVineOptionCommonRecord(String code, String name) {
        // Passes an empty remark and an empty format, which makes a single-line input with no
        // hint.
        this(code, name, "", "");
    }

    public TFrmVineOptionCommonRecord(String code, String name, String remark, String format) {
        this.code = code;
        this.name = name;
        this.remark = remark;
        this.format = format;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns this so calls can be chained, as with setValue.
     */
    public TFrmVineOptionCommonRecord setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getFormat() {
        return format;
    }

    public String getValue() {
        return value;
    }

    public TFrmVineOptionCommonRecord setValue(String value) {
        this.value = value;
        return this;
    }

}
