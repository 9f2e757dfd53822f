/*
 * Voids the accounts-payable statement that a source document produced. A joined query finds a
 * statement, not yet voided, whose lines point back at the document. Its head is then marked
 * voided and each of its lines is taken out of Final_. The method answers setOk whether or not a
 * statement was found.
 */
package site.obvoro.common.ap.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;

/**
 * 取消随单生成的应付对账单: the statement in force that holds the document (cpbillb SrcTB_/SrcNo_) is voided, head
 * and lines. A document on no such statement has nothing to cancel.
 */
@Component
public class ApCancelCPBillService implements ApCancelCPBill {

    @Override
    public DataSet cancelCPBill(IHandle handle, DataRow dataRow) throws DataException {
        MysqlQuery query = new MysqlQuery(handle);
        // Joining head and lines finds the statement through any of its lines. Several matching
        // lines yield several rows, and only the first row's TBNo_ is used, so at most one
        // statement is voided per call.
        query.add("select h.TBNo_ from %s h", "cpbillh");
        query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "cpbillb");
        query.addWhere().eq("h.CorpNo_", handle.getCorpNo()).eq("b.SrcTB_", dataRow.getString("TB_"))
                .eq("b.SrcNo_", dataRow.getString("SrcNo_"))
                .neq("h.Status_", TBStatusEnum.已作废.ordinal()).build();
        query.open();
        if (!query.eof()) {
            String cpNo = query.getString("TBNo_");
            MysqlQuery head = new MysqlQuery(handle);
            head.add("select * from %s", "cpbillh");
            head.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", cpNo).build();
            head.open();
            // The head is edited without an eof check because the join above already found a head
            // with this number in the same account set.
            head.edit();
            head.setValue("Status_", TBStatusEnum.已作废.ordinal()).setValue("Final_", false);
            head.setValue("UpdateUser_", handle.getUserCode()).setValue("UpdateDate_", new Datetime());
            head.post();
            MysqlQuery body = new MysqlQuery(handle);
            body.add("select * from %s", "cpbillb");
            body.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", cpNo).build();
            body.open();
            while (body.fetch()) {
                body.edit();
                // Lines keep all their fields except Final_; only the head takes the voided
                // status.
                body.setValue("Final_", false);
                body.post();
            }
        }
        return new DataSet().setOk();
    }
}
