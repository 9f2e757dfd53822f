// Stand-in for the framework's cn.cerc.ui.grid.RowCell, written from this program's callers.
package cn.cerc.ui.grid;

import cn.cerc.ui.fields.AbstractField;

import java.util.ArrayList;
import java.util.List;

/** One cell of a grid line: its fields and how the cell is written (colspan, style, align, role). */
public class RowCell {
    private final List<AbstractField> fields = new ArrayList<>();
    private int colSpan = 1;
    private String style;
    private String align;
    private String role;

    public List<AbstractField> getFields() {
        return fields;
    }

    public int getColSpan() {
        return colSpan;
    }

    public RowCell setColSpan(int colSpan) {
        this.colSpan = colSpan;
        return this;
    }

    public String getStyle() {
        return style;
    }

    public RowCell setStyle(String style) {
        this.style = style;
        return this;
    }

    public String getAlign() {
        return align;
    }

    public RowCell setAlign(String align) {
        this.align = align;
        return this;
    }

    public String getRole() {
        return role;
    }

    public RowCell setRole(String role) {
        this.role = role;
        return this;
    }
}
