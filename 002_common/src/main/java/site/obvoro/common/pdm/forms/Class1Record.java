/*
 * Holds a code and a name fixed at construction, plus a selected flag that callers switch
 * afterwards through setSelected.
 */
package site.obvoro.common.pdm.forms;

/**
 * 商品大类记录（代码、名称，及是否为当前选中项）
 */
public class Class1Record {
    private final String code;
    private final String name;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;

    public Class1Record(String code, String name) {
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
