/*
 * Builds one accounts-payable statement from one source document in a single pass. The document
 * type picks a BillSource bean, whose rows become the statement lines, and the totals of those
 * lines fill the head. Lines are written before the head so the sums are known when the head is
 * appended. The statement is in force from the start, and its number is then written back on the
 * source through the same BillSource.
 */
package site.obvoro.common.ap.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.entity.CreateBillEnum;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.finance.SvrCpBillType;
import site.obvoro.common.ar.services.ArCRBillAppendBodyRecord;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.finance.entity.CPBillBEntity.APStatusEnum;
import site.obvoro.common.finance.entity.CpbillTypeEntity;

/**
 * 随单生成的应付对账单: one CP statement (cpbillh/cpbillb) made from one source document (TB_, TBNo_) and its
 * "billSource" + TB rows, in force at once, its number written back on the document.
 */
@Component
public class ApCreateCPBillService implements ApCreateCPBill {

    @Override
    public DataSet createCPBill(IHandle handle, DataRow headOut) throws DataException {
        String tb = headOut.getString("TB_");
        String srcNo = headOut.getString("TBNo_");
        // The bean name is built from the type; for example, TB_ "AB" looks up "billSourceAB".
        BillSource source = SpringBean.get("billSource" + tb, BillSource.class);
        DataSet rows = source.getOneSource(handle, srcNo);
        // An empty source stops the run with 找不到单据 and the number, before anything has been
        // written.
        DataValidateException.stopRun(String.format("找不到单据 %s", srcNo), rows.eof());
        DataRow first = rows.current();
        // Only the first row is verified, and that row also supplies the head's SupCode_ and
        // Currency_.
        source.verifyData(handle, first);

        String cpNo = BuildTBNo.CreateOfTB(handle, TBType.CP);
        Datetime now = new Datetime();
        Datetime tbDate = headOut.hasValue("TBDate_") ? headOut.getDatetime("TBDate_") : now;
        // The query is opened on the new number, which has no lines yet, so it serves only to
        // append.
        MysqlQuery body = new MysqlQuery(handle);
        body.add("select * from %s", "cpbillb");
        body.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", cpNo).build();
        body.open();
        double amount = 0, notAmount = 0, billAmount = 0;
        int it = 0;
        for (DataRow row : rows) {
            var line = new ArCRBillAppendBodyRecord(row);
            // The untaxed part of a line is its amount less its tax; for example, 113 - 13 = 100.
            double lineNot = line.amount - line.taxAmount;
            body.append();
            body.setValue("CorpNo_", handle.getCorpNo()).setValue("TBNo_", cpNo).setValue("It_", ++it);
            body.setValue("SrcTB_", line.tb).setValue("SrcNo_", line.tbNo).setValue("SrcIt_", 0);
            body.setValue("Subject_", TBType.of(line.tb).title());
            body.setValue("AddAmount_", line.addAmount).setValue("ReduceAmount_", line.reduceAmount);
            body.setValue("Amount_", line.amount).setValue("NotAmount_", lineNot);
            body.setValue("BillAmount_", line.billAmount).setValue("TaxAmount_", line.taxAmount);
            // A line is settled automatically only when it comes from an AP document and its
            // amount equals its billed amount exactly; every other line waits to be settled.
            body.setValue("APStatus_", (line.amount == line.billAmount && TBType.AP.name().equals(line.tb)
                    ? APStatusEnum.自动冲账 : APStatusEnum.待冲账).ordinal());
            body.setValue("APNo_", "").setValue("Final_", true);
            body.setValue("Remark_", line.remark).setValue("IVNo_", "").setValue("IVAmount_", 0);
            body.setValue("ManageNo_", "");
            body.post();
            amount += line.amount;
            notAmount += lineNot;
            billAmount += line.billAmount;
        }

        // The statement type is the first type flagged Default_; with none flagged, it is the
        // empty string.
        String cpBillType = SvrCpBillType.getCpTypeMany(handle).stream().filter(t -> Boolean.TRUE.equals(t.getDefault_()))
                .map(CpbillTypeEntity::getType_code_).findFirst().orElse("");
        MysqlQuery head = new MysqlQuery(handle);
        head.add("select * from %s", "cpbillh");
        head.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", cpNo).build();
        head.open();
        head.append();
        head.setValue("CorpNo_", handle.getCorpNo()).setValue("TBNo_", cpNo).setValue("TBDate_", tbDate);
        head.setValue("DueDate_", tbDate).setValue("SupCode_", first.getString("SupCode_"));
        head.setValue("Currency_", first.getString("Currency_"));
        // The head totals are the sums over all the lines built above.
        head.setValue("Amount_", amount).setValue("NotAmount_", notAmount).setValue("BillAmount_", billAmount);
        head.setValue("ManageNo_", "").setValue("Status_", TBStatusEnum.已生效.ordinal()).setValue("Final_", true);
        head.setValue("CreateType_", CreateBillEnum.随单生成.ordinal()).setValue("Remark_", "");
        head.setValue("InvoiceStatus_", 0).setValue("InvoiceNo_", "").setValue("PrintTimes_", 0);
        head.setValue("UpdateUser_", handle.getUserCode()).setValue("UpdateDate_", now);
        head.setValue("AppUser_", handle.getUserCode()).setValue("AppDate_", now).setValue("IVAmount_", 0);
        head.setValue("ChangeVersion_", 0);
        head.setValue("CpBillType_", cpBillType);
        head.post();

        // The source document records the statement number and 已生效 only after both the head and
        // the lines are posted.
        source.writeBillNo(handle, cpNo, srcNo, TBStatusEnum.已生效);
        DataSet dataOut = new DataSet();
        // The answer's head is the new statement head, including its TBNo_.
        dataOut.head().copyValues(head.current());
        return dataOut.setOk();
    }
}
