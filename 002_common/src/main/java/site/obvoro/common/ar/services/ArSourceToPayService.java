package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.core.BuildTBNo;

/**
 * 随单收款创建收款单: the money received with a sale/return (BC in TranB1H; AG, BE, AI in TranB2H) becomes
 * receipts in force (ARCashH/ARCashB, BCNo_ = the document, Source_ 业务生成). Choices where the tree is silent,
 * read from how the books (TranB1H/TranB2H, TTodayBC, TAppAccType2) count that money:
 * one receipt per way of payment: 现金 = CashAmount_ (TOriAmount_ when PayType_ 0 and no CashAmount_), and
 * BankAmount_ on the document's BankName_; positive for B* documents, negated for returns (A*); none when nothing
 * was received. A plain receipt (Offset_ 0, RemainAmount_ = Amount_, its one line not offset: BillAmount_ 0,
 * no CRNo_), left for a statement as the document is; the line credits the customer (DrCr_ 1) with no account
 * (AccCode_ ''), IsBE_ for retail (BE, AI).
 */
@Component
public class ArSourceToPayService implements ArSourceToPay {

    @Override
    public DataSet sourceToPay(IHandle handle, ArSourceToPayRecord rRecord) throws DataException {
        MysqlQuery doc = new MysqlQuery(handle);
        doc.add("select * from %s", "BC".equals(rRecord.tb) ? "TranB1H" : "TranB2H");
        doc.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TB_", rRecord.tb).eq("TBNo_", rRecord.srcNo).build();
        doc.open();
        DataValidateException.stopRun(String.format("找不到单据 %s", rRecord.srcNo), doc.eof());
        int sign = rRecord.tb.startsWith("B") ? 1 : -1;
        double cash = doc.getDouble("CashAmount_");
        if (cash == 0 && doc.getInt("PayType_") == 0)
            cash = doc.getDouble("TOriAmount_");
        DataSet dataOut = new DataSet();
        if (cash != 0)
            append(handle, rRecord, doc, "现金", sign * cash, dataOut);
        if (doc.getDouble("BankAmount_") != 0)
            append(handle, rRecord, doc, doc.getString("BankName_"), sign * doc.getDouble("BankAmount_"), dataOut);
        return dataOut.setOk();
    }

    private void append(IHandle handle, ArSourceToPayRecord rRecord, MysqlQuery doc, String bankName, double amount,
            DataSet dataOut) {
        String arNo = BuildTBNo.CreateOfTB(handle, TBType.AR);
        Datetime now = new Datetime();
        Datetime tbDate = rRecord.tbDate == null || rRecord.tbDate.isEmpty() ? doc.getDatetime("TBDate_") : rRecord.tbDate;
        double exRate = doc.getDouble("ExRate_") == 0 ? 1 : doc.getDouble("ExRate_");
        MysqlQuery body = new MysqlQuery(handle);
        body.add("select * from %s", "ARCashB");
        body.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", arNo).build();
        body.open();
        body.append();
        body.setValue("CorpNo_", handle.getCorpNo()).setValue("TBNo_", arNo).setValue("It_", 1);
        body.setValue("AccCode_", "").setValue("ObjCode_", rRecord.cusCode).setValue("DrCr_", true);
        body.setValue("Subject_", TBType.of(rRecord.tb).title()).setValue("Amount_", amount);
        body.setValue("BillAmount_", 0).setValue("CRNo_", "").setValue("CRIt_", 0);
        body.setValue("SrcNo_", rRecord.srcNo).setValue("SrcTB_", rRecord.tb).setValue("BankName_", bankName);
        body.setValue("UpdateKey_", Utils.newGuid()).setValue("BillStatus_", 0);
        body.post();

        MysqlQuery head = new MysqlQuery(handle);
        head.add("select * from %s", "ARCashH");
        head.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", arNo).build();
        head.open();
        head.append();
        head.setValue("CorpNo_", handle.getCorpNo()).setValue("TB_", TBType.AR.name()).setValue("TBNo_", arNo);
        head.setValue("TBDate_", tbDate).setValue("DueDate_", tbDate).setValue("ObjType_", 0);
        head.setValue("ObjCode_", rRecord.cusCode).setValue("CardNo_", rRecord.carNo).setValue("BankName_", bankName);
        head.setValue("SalesCode_", rRecord.salesCode).setValue("Currency_", doc.getString("Currency_"));
        head.setValue("ExRate_", exRate).setValue("Amount_", amount);
        head.setValue("OriAmount_", Utils.roundTo(amount * exRate, -2)).setValue("RemainAmount_", amount);
        head.setValue("Status_", TBStatusEnum.已生效.ordinal()).setValue("Final_", true).setValue("Remark_", "");
        head.setValue("PrintTimes_", 0).setValue("UpdateUser_", handle.getUserCode()).setValue("UpdateDate_", now);
        head.setValue("AppUser_", handle.getUserCode()).setValue("AppDate_", now);
        head.setValue("UpdateKey_", Utils.newGuid()).setValue("Subject_", TBType.of(rRecord.tb).title());
        head.setValue("Offset_", false).setValue("ToAcc_", 0).setValue("IsBE_", "BE".equals(rRecord.tb) || "AI".equals(rRecord.tb));
        head.setValue("Source_", 1).setValue("BillNo_", "").setValue("ToBill_", ToBillTypeEnum.待抛转.ordinal());
        head.setValue("OffsetStatus_", false).setValue("BCNo_", rRecord.srcNo);
        head.post();
        dataOut.append().copyRecord(head.current(), "TBNo_", "BankName_", "Amount_");
    }
}
