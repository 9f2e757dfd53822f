/*
 * Sheet titled 相关操作 that holds link children. Each addUrl overload creates a UIUrl owned by the
 * sheet with its text and site, and returns it so callers can adjust it further.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIUrl;

import java.util.Map;

public class UISheetLink extends UIBasicsSheet {

    public UISheetLink(UIComponent owner) {
        super(owner);
        this.title = "相关操作";
    }

    public UIUrl addUrl(String name, String url) {
        return this.addUrl(name, url, (Map<String, String>) null);
    }

    public UIUrl addUrl(String name, String url, Map<String, String> paramMap) {
        UIUrl uiUrl = new UIUrl(this);
        uiUrl.setText(name);
        uiUrl.setSite(url);
        // Every map entry becomes a query parameter; a null or empty map adds none.
        if (paramMap != null && paramMap.size() > 0) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                uiUrl.putParam(entry.getKey(), entry.getValue());
            }
        }
        return uiUrl;
    }

    public UIUrl addUrl(String name, String url, String paramKey, String paramValue) {
        UIUrl uiUrl = new UIUrl(this);
        uiUrl.setText(name);
        uiUrl.setSite(url);
        // The single parameter is added only when both key and value are non-empty.
        if (!Utils.isEmpty(paramKey) && !Utils.isEmpty(paramValue)) {
            uiUrl.putParam(paramKey, paramValue);
        }
        return uiUrl;
    }
}
