/*
 * Returns one row for each Original constant, then a final UserCenter row. Each row holds the
 * service host and the validation host under the same field names.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.security.Permission;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.Original;
import site.obvoro.common.admin.UserCenterProxy;
import site.obvoro.common.core.WorkingException;

/**
 * 获取原产品(PRODUCT)的访问地址(URL)
 */
@Component
@Permission("guest")
public class SvrOriginalHost implements IService {

    public DataSet loadAll(IHandle handle, DataRow headIn) throws WorkingException {
        DataSet dataSet = new DataSet();

        for (var original : Original.values()) {
            dataSet.append();
            dataSet.setValue("Original_", original.name());
            // external() and external_validate() are called without the loop variable, so every
            // Original row gets the same two hosts.
            dataSet.setValue("Host_", Original.external());
            dataSet.setValue("Validate_Host_", Original.external_validate());
        }

        // 加入用户中心地址（伪）
        dataSet.append();
        // Named UserCenter, a name the Original loop above does not produce. Its hosts come from
        // the user center proxy instead.
        dataSet.setValue("Original_", "UserCenter");
        dataSet.setValue("Host_", UserCenterProxy.external_center_svc);
        dataSet.setValue("Validate_Host_", UserCenterProxy.external_center_validate);

        return dataSet.setState(1).disableStorage();
    }

}
