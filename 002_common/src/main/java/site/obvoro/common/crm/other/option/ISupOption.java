/*
 * Implements the option lookup for IObjOption by calling the local searchSupOption service with
 * the object code and this option's key, so getValue reads and seeds values through that service.
 */
package site.obvoro.common.crm.other.option;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;

import site.obvoro.common.finance.FinanceServices;

@LastModified(name = "张明", date = "2023-08-30")
public interface ISupOption extends IObjOption {
    @Override
    default DataSet searchObjOption(IHandle handle, String objCode) {
        var svr = FinanceServices.SvrObjOption.searchSupOption.callLocal(handle, DataRow.of(
                "obj_code_", objCode, "code_", this.getKey()
        ));
        // A failed service call becomes a RuntimeException carrying the service message, so
        // callers such as getValue never receive a failed dataset.
        if (svr.isFail()) {
            throw new RuntimeException(svr.dataOut().message());
        }
        return svr.dataOut();
    }
}
