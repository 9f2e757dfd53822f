/*
 * Returns a guest-accessible list that maps each product origin name to the host it is served
 * from, for callers that need to resolve those addresses. Each Original constant gets the
 * configured external host, and a final UserCenter row gets the user-center host from
 * OriginalConfig.
 */
package site.obvoro.common.menus.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.security.Permission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.config.OriginalConfig;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.exception.WorkingException;

@Component
@Permission("guest")
public class SvrOriginalHost implements IService {

    @Autowired
    private OriginalConfig originalConfig;

    @Autowired
    private MyConfig myConfig;

    /**
     * Builds the rows in Original declaration order, then appends UserCenter last; with three
     * Original constants, for example, the result has four rows. It then marks the set with state
     * 1 and disables storage so it is returned as a plain result.
     */
    public DataSet loadAll(IHandle handle, DataRow headIn) throws WorkingException {
        DataSet dataSet = new DataSet();

        // 产品
        for (Original item : Original.values()) {
            dataSet.append();
            dataSet.setValue("Original_", item.name());
            dataSet.setValue("Host_", myConfig.external());
        }

        // 用户中心
        dataSet.append();
        dataSet.setValue("Original_", "UserCenter");
        dataSet.setValue("Host_", originalConfig.getCenterHost());

        return dataSet.setState(1).disableStorage();
    }
}
