package site.obvoro.common.ap.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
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
 * 随单付款创建付款单: the money paid with a purchase or its return (AB, BG in TranA2H) becomes a payment in force
 * (APCashH/APCashB, ABNo_ = the document, Source_ 业务生成). Choices where the tree is silent, read from how the
 * books (TranA2H, TAppAccType2) count that money: one payment of CashAmount_ on 现金, positive for A* documents,
 * negated for returns (B*); none when nothing was paid. A plain payment (Offset_ 0, RemainAmount_ = Amount_, its one
 * line not offset: BillAmount_ 0, no CPNo_), left for a statement as the document is; the line debits the supplier
 * (DrCr_ 0) with no account (AccCode_ '').
 */
@Component
public class ApSourceToPayCPService implements ApSourceToPayCP {

    @Override
    public DataSet sourceToPay(IHandle handle, DataRow dataRow) throws DataException {
        String tb = dataRow.getString("TB_");
        String srcNo = dataRow.getString("TBNo_");
        MysqlQuery doc = new MysqlQuery(handle);
        doc.add("select * from %s", "TranA2H");
        doc.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TB_", tb).eq("TBNo_", srcNo).build();
        doc.open();
        DataValidateException.stopRun(String.format("找不到单据 %s", srcNo), doc.eof());
        DataSet dataOut = new DataSet();
        double amount = (tb.startsWith("A") ? 1 : -1) * doc.getDouble("CashAmount_");
        if (amount == 0)
            return dataOut.setOk();

        String apNo = BuildTBNo.CreateOfTB(handle, TBType.AP);
        Datetime now = new Datetime();
        String supCode = doc.getString("SupCode_");
        MysqlQuery body = new MysqlQuery(handle);
        body.add("select * from %s", "APCashB");
        body.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", apNo).build();
        body.open();
        body.append();
        body.setValue("CorpNo_", handle.getCorpNo()).setValue("TBNo_", apNo).setValue("It_", 1);
        body.setValue("AccCode_", "").setValue("ObjCode_", supCode).setValue("DrCr_", false);
        body.setValue("Subject_", TBType.of(tb).title()).setValue("Amount_", amount);
        body.setValue("BillAmount_", 0).setValue("CPNo_", "").setValue("CPIt_", 0);
        body.setValue("SrcNo_", srcNo).setValue("SrcTB_", tb).setValue("BankName_", "现金");
        body.setValue("UpdateKey_", Utils.newGuid());
        body.post();

        MysqlQuery head = new MysqlQuery(handle);
        head.add("select * from %s", "APCashH");
        head.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", apNo).build();
        head.open();
        head.append();
        head.setValue("CorpNo_", handle.getCorpNo()).setValue("TB_", TBType.AP.name()).setValue("TBNo_", apNo);
        head.setValue("TBDate_", doc.getDatetime("TBDate_")).setValue("DueDate_", doc.getDatetime("TBDate_"));
        head.setValue("ObjType_", 0).setValue("ObjCode_", supCode).setValue("BankName_", "现金");
        head.setValue("SalesCode_", doc.getString("SalesCode_")).setValue("Currency_", doc.getString("Currency_"));
        head.setValue("ExRate_", 1).setValue("OriAmount_", amount).setValue("Amount_", amount);
        head.setValue("RemainAmount_", amount).setValue("Status_", TBStatusEnum.已生效.ordinal());
        head.setValue("PayType_", 0).setValue("Final_", true).setValue("Remark_", "").setValue("PrintTimes_", 0);
        head.setValue("UpdateUser_", handle.getUserCode()).setValue("UpdateDate_", now);
        head.setValue("AppUser_", handle.getUserCode()).setValue("AppDate_", now);
        head.setValue("UpdateKey_", Utils.newGuid()).setValue("Subject_", TBType.of(tb).title());
        head.setValue("Offset_", false).setValue("ToAcc_", 0).setValue("Source_", 1).setValue("BillNo_", "");
        head.setValue("ToBill_", ToBillTypeEnum.待抛转.ordinal()).setValue("OffsetStatus_", false);
        head.setValue("ABNo_", srcNo);
        head.post();
        dataOut.append().copyRecord(head.current(), "TBNo_", "BankName_", "Amount_");
        return dataOut.setOk();
    }
}
