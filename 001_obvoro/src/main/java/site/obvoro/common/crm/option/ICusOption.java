/*
 * Reads a customer's stored switch rows by calling the local searchCusOption service with the
 * customer code and this option's key. A failed call becomes a RuntimeException carrying the
 * service's message.
 */
package site.obvoro.common.crm.option;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.finance.FinanceServices;

@LastModified(name = "赵一", date = "2023-08-30")
public interface ICusOption extends IObjOption {

    @Override
    default DataSet searchObjOption(IHandle handle, String objCode) {
        ServiceSign svr = FinanceServices.SvrObjOption.searchCusOption.callLocal(handle, DataRow.of(
                "obj_code_", objCode,
                "code_", getKey()
        ));
        if (svr.isFail())
            throw new RuntimeException(svr.dataOut().message());

        return svr.dataOut();
    }
}
