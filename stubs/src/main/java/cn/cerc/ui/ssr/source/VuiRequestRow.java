// Stand-in for the framework's request data row of a canvas (cn.cerc.ui.ssr.source), written from this program's callers.
package cn.cerc.ui.ssr.source;

import jakarta.servlet.http.HttpServletRequest;

/** The fields named in "data", read from the request parameters (the JSON value is the default). */
public class VuiRequestRow extends VuiDataRow {
    private HttpServletRequest request;

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);
        if (msgType == 1 && msgData instanceof HttpServletRequest item)
            request = item;
        if (msgType == 5 && request != null) {
            for (String field : dataRow.names()) {
                String value = request.getParameter(field);
                if (value != null)
                    dataRow.setValue(field, value);
            }
        }
    }
}
