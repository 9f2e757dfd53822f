// Stand-in for the framework's cn.cerc.ui.ssr.grid.GridItField, written from this program's callers.
package cn.cerc.ui.ssr.grid;

import cn.cerc.db.core.Lang;
import cn.cerc.ui.ssr.core.AlginEnum;

/** The record number column. */
public class GridItField extends AbstractGridField<GridItField> {

    public GridItField() {
        super(Lang.as("序"), "_it_", 2);
        this.align = AlginEnum.center;
    }

    @Override
    protected String valueText() {
        return body.dataSet() != null ? String.valueOf(body.dataSet().recNo()) : "";
    }
}
