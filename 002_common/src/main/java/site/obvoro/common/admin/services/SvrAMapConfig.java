/*
 * A service that returns one row holding the AMap web API key and secret from AMapConfig, plus a
 * fixed client version string.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.local.cn.amap.AMapConfig;
import cn.cerc.mis.core.IService;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;

@Component
public class SvrAMapConfig implements IService {

    public DataSet loadAll(IHandle handle, DataRow headIn) throws WorkingException {
        // 获取高德API密钥及版本
        DataSet dataSet = new DataSet();
        dataSet.append();
        dataSet.setValue("key_", AMapConfig.Web_Api_Key);
        dataSet.setValue("secret_", AMapConfig.Web_Api_Secret);
        dataSet.setValue("version_", "1.4.15");
        // Marking the set successful with state 1 and disabling storage returns these values
        // without saving them anywhere.
        return dataSet.setState(1).disableStorage();
    }

}
