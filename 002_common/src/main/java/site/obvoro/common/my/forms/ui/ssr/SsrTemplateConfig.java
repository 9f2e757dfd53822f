/*
 * Supplies the column names to show for a template. It downloads the template configuration
 * through the remote ApiTemplateConfig service and keeps each column_name_ whose option_ is not
 * 默认隐藏.
 */
package site.obvoro.common.my.forms.ui.ssr;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.ssr.core.ISsrTemplateConfig;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.csp.api.ApiTemplateConfig;
import site.obvoro.csp.api.CspServer;

@Component
public class SsrTemplateConfig implements ISsrTemplateConfig {

    @Override
    public List<String> getFields(IHandle handle, DataSet dataIn) {
        var api = CspServer.target(ApiTemplateConfig.class);
        var searchSvr = api.download(handle, dataIn);
        // A failed download is raised as a RuntimeException carrying the service message, so
        // callers never get a partial list.
        if (searchSvr.isFail()) {
            throw new RuntimeException(searchSvr.message());
        }
        var result = new ArrayList<String>();
        for (var item : searchSvr) {
            // 只返回非默认隐藏的字段
            if (item.getEnum("option_", ViewDisplay.class) != ViewDisplay.默认隐藏) {
                result.add(item.getString("column_name_"));
            }
        }
        return result;
    }

}
