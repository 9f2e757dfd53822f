/*
 * Stores a fixed code and name given to the constructor and a mutable selected flag, with getters
 * only for the two strings.
 */
package site.obvoro.common.pdm.forms;

/**
 * 商品系列记录（代码、名称，及是否为当前选中项）
 */
public class Class3Record {
    private final String code;
    private final String name;
    /**
     * Defaults to false; setSelected is its only writer.
     */
    private boolean selected;

    public Class3Record(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
