package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;

/**
 * 随单收款作废收款单: the receipt in force made with the document (ARCashH BCNo_ = SrcNo_, the receipt ArBook.verifyCR
 * lets the document go back with) is voided. A document with no such receipt has nothing to void.
 */
@Component
public class ArSourceToRefundService implements ArSourceToRefund {

    @Override
    public DataSet sourceToRefund(IHandle handle, DataRow headOut) throws ServiceExecuteException {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "ARCashH");
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("BCNo_", headOut.getString("SrcNo_"))
                .eq("Status_", TBStatusEnum.已生效.ordinal()).build();
        query.open();
        while (query.fetch()) {
            query.edit();
            query.setValue("Status_", TBStatusEnum.已作废.ordinal()).setValue("Final_", false);
            query.setValue("UpdateUser_", handle.getUserCode()).setValue("UpdateDate_", new Datetime());
            query.post();
        }
        return new DataSet().setOk();
    }
}
