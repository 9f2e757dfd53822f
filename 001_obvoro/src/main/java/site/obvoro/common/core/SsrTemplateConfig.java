/*
 * Returns the visible column names of an SSR template. It downloads the template configuration
 * through a remote admin call made with a center token built from the handle. Rows whose option_
 * is 默认隐藏 are skipped, and the column_name_ of each other row is collected in the order the rows
 * arrive.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.ssr.core.ISsrTemplateConfig;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;

@Component
public class SsrTemplateConfig implements ISsrTemplateConfig {

	@Override
	public List<String> getFields(IHandle handle, DataSet dataIn) {
        ServiceSign callSign = AdminServices.SvrTemplateConfig.download.callRemote(new CenterToken(handle), dataIn);
        // A failed remote call raises a RuntimeException with the service's message instead of
        // returning an empty list.
        if (callSign.isFail()) {
            throw new RuntimeException(callSign.message());
        }
        ArrayList<String> fields = new ArrayList<>();
        for (DataRow row : callSign.dataOut()) {
			ViewDisplay option = row.getEnum("option_", ViewDisplay.class);
            if (option == ViewDisplay.默认隐藏)
                continue;
            fields.add(row.getString("column_name_"));
        }
        return fields;
	}

}
