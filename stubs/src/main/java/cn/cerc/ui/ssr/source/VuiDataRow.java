// Stand-in for the framework's fixed data row of a canvas (cn.cerc.ui.ssr.source), written from this program's callers.
package cn.cerc.ui.ssr.source;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.ssr.core.VuiComponent;

/** A DataRow made from the "data" object of its definition. */
public class VuiDataRow extends VuiComponent implements ISupplierDataRow {
    protected final DataRow dataRow = new DataRow();

    @Override
    public DataRow dataRow() {
        return dataRow;
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        if (msgType == 5) {
            properties().path("data").fields().forEachRemaining(item -> dataRow.setValue(item.getKey(),
                    item.getValue().isNumber() ? item.getValue().numberValue() : item.getValue().asText()));
        }
    }
}
