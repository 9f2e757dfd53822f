// Stand-in for the framework's cn.cerc.ui.fields.ItField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.DataSet;
import cn.cerc.ui.core.UIComponent;

/** The row number column of a grid. */
public class ItField extends AbstractField {

    public ItField(UIComponent owner) {
        super(owner, "序", "_it_", 2);
        setAlign("center");
    }

    @Override
    public String getDefaultText() {
        return getDataSet().map(DataSet::recNo).map(String::valueOf).orElse("");
    }
}
