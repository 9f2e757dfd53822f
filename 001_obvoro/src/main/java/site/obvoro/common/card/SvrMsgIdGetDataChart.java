/*
 * Local service that forwards the caller's head row, which must hold a non-empty msgId, to the
 * remote message service's chart query.
 */
package site.obvoro.common.card;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.message.MessageServicesConfig;

@Component
@LastModified(name = "李四", date = "2024-01-23")
public class SvrMsgIdGetDataChart implements IService {

    @DataValidate(name = "消息ID", value = "msgId", message = "%s不允许为空")
    public DataSet byMsgIdGetDataChart(IHandle handle, DataRow headIn) throws DataQueryException, ServiceExecuteException {
        ServiceSign svr = MessageServicesConfig.SvrMessages.byMsgIdGetDataChart.callRemote(new CenterToken(handle), headIn);
        // A remote failure surfaces here as an exception rather than as a failed data set; on
        // success the output is returned marked as OK.
        DataSet dataSet = svr.getDataOutElseThrow();
        return dataSet.setOk();
    }
}
