/*
 * Voids the in-force CR statement that carries a source document on one of its lines. It finds the
 * statement number through the head/line join, marks the head voided and clears Final_ on the head
 * and every line, then reports the number through vBillCode. When no such statement exists,
 * nothing is written, vBillCode keeps its value and the result is still OK.
 */
package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.MysqlQuery;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;

/**
 * 取消随单生成的应收对账单: the statement in force that holds the document (crbillb SrcTB_/SrcNo_) is voided, head
 * and lines; its number is given back in vBillCode. A document on no such statement has nothing to cancel.
 */
@Component
public class ArCancelCRBillService implements ArCancelCRBill {

    @Override
    public DataSet cancelCRBill(IHandle handle, ArCancelCRBillRRecord rRecord, Variant vBillCode)
            throws DataException {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select h.TBNo_ from %s h", "crbillh");
        query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "crbillb");
        // Voided heads are left out, so a second cancel of the same document finds nothing. Only
        // the first row returned is used.
        query.addWhere().eq("h.CorpNo_", handle.getCorpNo()).eq("b.SrcTB_", rRecord.tb).eq("b.SrcNo_", rRecord.srcNo)
                .neq("h.Status_", TBStatusEnum.已作废.ordinal()).build();
        query.open();
        if (!query.eof()) {
            String crNo = query.getString("TBNo_");
            MysqlQuery head = new MysqlQuery(handle);
            head.add("select * from %s", "crbillh");
            head.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", crNo).build();
            head.open();
            head.edit();
            head.setValue("Status_", TBStatusEnum.已作废.ordinal()).setValue("Final_", false);
            head.setValue("UpdateUser_", handle.getUserCode()).setValue("UpdateDate_", new Datetime());
            head.post();
            MysqlQuery body = new MysqlQuery(handle);
            body.add("select * from %s", "crbillb");
            body.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", crNo).build();
            body.open();
            // Lines keep their own status; only Final_ is cleared.
            while (body.fetch()) {
                body.edit();
                body.setValue("Final_", false);
                body.post();
            }
            vBillCode.setValue(crNo);
        }
        return new DataSet().setOk();
    }
}
