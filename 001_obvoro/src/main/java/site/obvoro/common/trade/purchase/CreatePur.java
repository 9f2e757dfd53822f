/*
 * Writes purchase document rows into MysqlQuery datasets supplied by the caller. appendPurH
 * appends and posts one header with fixed defaults. appendPurB adds a part line: if a line for the
 * same part is already loaded, its quantities are merged into it; otherwise a new line is created.
 * Every appendPurB call writes a PurLog entry with the old and new quantity. When asked, it also
 * registers the added quantity for MRP stock calculation through the UpdateManager. The caller
 * owns the datasets and must open them on the right document before calling.
 */
package site.obvoro.common.trade.purchase;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.stock.bo.MrpNumStockData;

public class CreatePur {
    /**
     * The session handle supplies the company number and the user code for every row written.
     */
    private IHandle handle;

    public CreatePur(IHandle handle) {
        this.handle = handle;
    }

    /**
     * The document type is derived from the number's prefix: a tbNo starting with DA gets TB_ =
     * DA, and any other number gets DB. The remaining fields are fixed defaults: cash-free totals
     * of zero, CNY at rate 1, status 0, not final and not a return.
     */
    public void appendPurH(MysqlQuery cdsTranH, String tbNo, String supCode, String manageNo, String whCode) {
        cdsTranH.append();
        cdsTranH.setValue("ID_", Utils.newGuid());
        cdsTranH.setValue("CorpNo_", handle.getCorpNo());
        cdsTranH.setValue("TB_", tbNo.startsWith(TBType.DA.name()) ? TBType.DA.name() : TBType.DB.name());
        cdsTranH.setValue("TBNo_", tbNo);
        cdsTranH.setValue("TBDate_", new FastDate());
        // Fixed defaults for a new header: PayType_ 1, zero amount and tax, and the supplier used
        // both as supplier and as receiving code.
        cdsTranH.setValue("PayType_", 1);
        cdsTranH.setValue("TOriAmount_", 0.0);
        cdsTranH.setValue("Tax_", 0);
        cdsTranH.setValue("SupCode_", supCode);
        cdsTranH.setValue("RecCode_", supCode);
        cdsTranH.setValue("ManageNo_", manageNo);
        cdsTranH.setValue("SalesCode_", handle.getUserCode());
        cdsTranH.setValue("WHCode_", whCode);
        cdsTranH.setValue("Remark_", "");
        cdsTranH.setValue("Currency_", "CNY");
        cdsTranH.setValue("ExRate_", 1.0);
        cdsTranH.setValue("Status_", 0);
        cdsTranH.setValue("Final_", false);

        cdsTranH.setValue("IsReturn_", false);

        cdsTranH.setValue("ERPControl_", 0);

        cdsTranH.setValue("UpdateUser_", handle.getUserCode());
        cdsTranH.setValue("UpdateDate_", new Datetime());
        cdsTranH.setValue("AppUser_", handle.getUserCode());
        cdsTranH.setValue("AppDate_", new Datetime());
        // A fresh GUID per row, distinct from ID_.
        cdsTranH.setValue("UpdateKey_", Utils.newGuid());
        cdsTranH.post();
    }

    /**
     * cdsTranB must already hold the loaded lines of tbNo, because merging relies on locate over
     * the rows in memory. num is the quantity to add, not a new total. If isCalculate is set, um
     * must be usable to queue MrpNumStockData.
     */
    public void appendPurB(MysqlQuery cdsTranB, UpdateManager um, String tbNo, String partCode, double num, double inUP,
            boolean OrdToPurFinal, Datetime receiveDate, String remark, String cwCode, String odNo, int odIt,
            boolean isCalculate) {
        // The part must exist in PartInfo for this company. Its unit, description, spec and box
        // data feed the line.
        MysqlQuery cdsPartInfo = new MysqlQuery(handle);
        cdsPartInfo.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartInfo", handle.getCorpNo(),
                Utils.safeString(partCode));
        cdsPartInfo.open();
        if (cdsPartInfo.eof()) {
            throw new RuntimeException(String.format(" %s 商品编号不存在,禁止作业！", partCode));
        }

        // num is rounded with Utils.roundTo using the negated decimal-point setting that
        // ObvoroCommon.getPoint returns for the part's unit. Everything below, including the log
        // and the MRP quantity, uses the rounded value.
        int point = ObvoroCommon.getPoint(handle, cdsPartInfo.getString("Unit_"));
        num = Utils.roundTo(num, -point);
        // A part already on the document is merged into its existing line rather than duplicated.
        // Only the first matching line found by locate is touched.
        if (cdsTranB.locate("PartCode_", partCode)) {
            if (tbNo.startsWith(TBType.DA.name())) {
                // The log records the line quantity before and after the merge. For example, an
                // existing 10 plus num 5 is logged as 10 to 15. DA numbers log as purchase plan,
                // all others as outsourced purchase order.
                PurLog.SavePurLog(handle, PurLogType.采购计划, tbNo, cdsTranB.getString("PartCode_"),
                        cdsTranB.getDouble("Num_"), cdsTranB.getDouble("Num_") + num, "采购计划生成并修改采购明细");
            } else {
                PurLog.SavePurLog(handle, PurLogType.委外采购订单, tbNo, cdsTranB.getString("PartCode_"),
                        cdsTranB.getDouble("Num_"), cdsTranB.getDouble("Num_") + num, "排产计划生成并修改委外明细");
            }
            cdsTranB.edit();
            cdsTranB.setValue("ReqNum_", cdsTranB.getDouble("ReqNum_") + num);
            cdsTranB.setValue("Num_", cdsTranB.getDouble("Num_") + num);
            // The amount is recomputed as the new total quantity times inUP, not added. With Num_
            // 15 and inUP 2, OriAmount_ becomes 30, even if earlier units had another price.
            cdsTranB.setValue("OriAmount_", cdsTranB.getDouble("Num_") * inUP);
            cdsTranB.setValue("Approval_", OrdToPurFinal);
            cdsTranB.setValue("ReceiveDate_", receiveDate);
            // Remarks accumulate comma-separated on merged lines; an empty remark is simply
            // replaced.
            if (!"".equals(cdsTranB.getString("Remark_"))) {
                cdsTranB.setValue("Remark_", cdsTranB.getString("Remark_") + "," + remark);
            } else {
                cdsTranB.setValue("Remark_", remark);
            }
            // A zero Rate1_ or a zero part BoxNum_ is treated as one unit per box, so Num1_ equals Num_. Otherwise Num1_
            // divides by the part's BoxNum_, not by the line's stored Rate1_. For example, 24 with
            // BoxNum_ 12 gives 2.
            if (cdsTranB.getDouble("Rate1_") == 0 || cdsPartInfo.getDouble("BoxNum_") == 0) {
                cdsTranB.setValue("Rate1_", 1.0);
                cdsTranB.setValue("Num1_", cdsTranB.getDouble("Num_"));
            } else {
                cdsTranB.setValue("Num1_", cdsTranB.getDouble("Num_") / cdsPartInfo.getDouble("BoxNum_"));
            }
        } else {
            if (tbNo.startsWith(TBType.DA.name())) {
                PurLog.SavePurLog(handle, PurLogType.采购计划, tbNo, partCode, 0, num, "采购计划生成并增加采购明细");
            } else {
                PurLog.SavePurLog(handle, PurLogType.委外采购订单, tbNo, partCode, 0, num, "排产计划生成并增加委外明细");
            }
            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", handle.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
            // It_ comes from the dataset size at this point, so numbering follows the count of
            // loaded rows, not the highest existing It_.
            cdsTranB.setValue("It_", cdsTranB.size());
            cdsTranB.setValue("PartCode_", partCode);
            cdsTranB.setValue("Desc_", cdsPartInfo.getString("Desc_"));
            cdsTranB.setValue("Spec_", cdsPartInfo.getString("Spec_"));
            // Rate1_ starts as the part's BoxNum_ and is replaced by 1.0 just below when that is
            // zero.
            cdsTranB.setValue("Rate1_", cdsPartInfo.getDouble("BoxNum_"));
            cdsTranB.setValue("Unit1_", cdsPartInfo.getString("BoxUnit_"));

            cdsTranB.setValue("Num_", num);
            cdsTranB.setValue("ReqNum_", num);
            if (cdsTranB.getDouble("Rate1_") == 0) {
                cdsTranB.setValue("Rate1_", 1.0);
                cdsTranB.setValue("Num1_", cdsTranB.getDouble("Num_"));
            } else {
                cdsTranB.setValue("Num1_", cdsTranB.getDouble("Num_") / cdsPartInfo.getDouble("BoxNum_"));
            }
            cdsTranB.setValue("SpareNum_", 0);
            cdsTranB.setValue("Unit_", cdsPartInfo.getString("Unit_"));
            cdsTranB.setValue("Discount_", 1);
            cdsTranB.setValue("GoodUP_", inUP);
            cdsTranB.setValue("OriUP_", inUP);
            cdsTranB.setValue("OriAmount_", num * inUP);
            cdsTranB.setValue("Remark_", remark);
            cdsTranB.setValue("ReceiveDate_", receiveDate);

            cdsTranB.setValue("InNum_", 0.0);
            cdsTranB.setValue("SpareIn_", 0.0);
            cdsTranB.setValue("RetNum_", 0.0);
            cdsTranB.setValue("Finish_", 0);
            cdsTranB.setValue("SupAccept_", 0);
            cdsTranB.setValue("Final_", false);
            cdsTranB.setValue("UPControl_", 0);
            if (cdsTranB.getDouble("Discount_") == 0) {
                cdsTranB.setValue("Discount_", 1.0);
                cdsTranB.setValue("GoodUP_", cdsTranB.getDouble("OriUP_"));
            }
            cdsTranB.setValue("Approval_", OrdToPurFinal);

            cdsTranB.setValue("UpdateKey_", Utils.newGuid());
            cdsTranB.setValue("CWCode_", cwCode);
            // The sales order link is written only when odNo is non-empty; otherwise ODNo_ and
            // ODIt_ keep whatever the dataset defaults to.
            if (!Utils.isEmpty(odNo)) {
                cdsTranB.setValue("ODNo_", odNo);
                cdsTranB.setValue("ODIt_", odIt);
            }
        }

        // The MRP entry carries only this call's added num, not the merged line total, dated today
        // and tied to the line's warehouse and part.
        if (isCalculate) {
            MrpNumStockData data = um.add(new MrpNumStockData());
            data.setDate(new FastDate());
            data.setCwCode(cdsTranB.getString("CWCode_"));
            data.setPartCode(cdsTranB.getString("PartCode_"));
            data.setPurNum(num);
        }

        // One post covers both the edited and the appended line.
        cdsTranB.post();
    }

}
