// Stand-in for the framework's cn.cerc.ui.ssr.grid.GridNumberField, written from this program's callers.
package cn.cerc.ui.ssr.grid;

import cn.cerc.ui.ssr.core.AlginEnum;

/** A number column, right aligned. */
public class GridNumberField extends AbstractGridField<GridNumberField> {

    public GridNumberField() {
        this.align = AlginEnum.right;
    }

    public GridNumberField(String title, String field, int width) {
        super(title, field, width);
        this.align = AlginEnum.right;
    }

}
