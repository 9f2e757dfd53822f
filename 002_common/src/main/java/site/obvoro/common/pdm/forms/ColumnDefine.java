/*
 * Mutable bean describing one grid column: a field key, a title, a width and five boolean
 * switches, each read and written through its own getter and setter with no validation or coupling
 * between them.
 */
package site.obvoro.common.pdm.forms;

/**
 * 表格列的定义：字段、标题、宽度，以及是否显示、只读、动态栏位、导出、打印
 */
public class ColumnDefine {
    /**
     * field and title stay null until their setters run.
     */
    private String field;
    private String title;
    /**
     * No range is enforced, so zero or negative widths are stored exactly as given.
     */
    private int width;
    /**
     * All five flags default to false, so a new column is not visible, not read-only, not dynamic
     * and left out of export and printing until set.
     */
    private boolean visible;
    private boolean readonly;
    private boolean dynamicField;
    private boolean exportField;
    private boolean printField;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isDynamicField() {
        return dynamicField;
    }

    public void setDynamicField(boolean dynamicField) {
        this.dynamicField = dynamicField;
    }

    public boolean isExportField() {
        return exportField;
    }

    public void setExportField(boolean exportField) {
        this.exportField = exportField;
    }

    public boolean isPrintField() {
        return printField;
    }

    public void setPrintField(boolean printField) {
        this.printField = printField;
    }
}
