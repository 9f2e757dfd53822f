package site.obvoro.common.ap.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;

/**
 * 随单付款作废付款单: the payment in force made with the document (APCashH ABNo_ = SrcNo_, the payment ApBook.verifyCP
 * lets the document go back with) is voided. A document with no such payment has nothing to void.
 */
@Component
public class APSourceToRefundCPService implements APSourceToRefundCP {

    @Override
    public DataSet sourceToRefund(IHandle handle, DataRow headOut) throws ServiceExecuteException {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "APCashH");
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("ABNo_", headOut.getString("SrcNo_"))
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
