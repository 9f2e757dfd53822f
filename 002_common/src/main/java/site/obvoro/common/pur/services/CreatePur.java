/*
 * Writes purchase document rows into datasets the caller has already opened: appendPurH adds one
 * header row filled with defaults, and appendPurB adds or merges one detail row for a part.
 * appendPurB reads the part from PartInfo, rounds the quantity to its unit's precision, logs the
 * change through PurLog, and can queue an MRP stock entry on the caller's UpdateManager. Both
 * methods branch on whether the document number starts with DA: appendPurH picks the TB_ value
 * this way, and appendPurB picks the log type and message. Each method posts the row it changed.
 */
package site.obvoro.common.pur.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.pur.entity.PurLogType;
import site.obvoro.common.stock.bo.MrpNumStockData;

public class CreatePur {
    private IHandle handle;

    public CreatePur(IHandle handle) {
        this.handle = handle;
    }

    /**
     * Appends and posts one header row. The supplier doubles as receiver, and the current user
     * fills the sales, update and applicant fields. Amount, tax, status and control start at zero,
     * in CNY at rate 1.
     */
    public void appendPurH(MysqlQuery cdsTranH, String tbNo, String supCode, String manageNo, String whCode) {
        cdsTranH.append();
        cdsTranH.setValue("ID_", Utils.newGuid());
        cdsTranH.setValue("CorpNo_", handle.getCorpNo());
        // A number starting with DA gets TB_ DA; any other number is stored as DB.
        cdsTranH.setValue("TB_", tbNo.startsWith(TBType.DA.name()) ? TBType.DA.name() : TBType.DB.name());
        cdsTranH.setValue("TBNo_", tbNo);
        cdsTranH.setValue("TBDate_", new FastDate());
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
        cdsTranH.setValue("UpdateKey_", Utils.newGuid());
        cdsTranH.post();
    }

    /**
     * Adds num of partCode, merging into an existing row for the same part instead of adding a
     * second one; inUP becomes the price and OriAmount_ is recomputed. The log and the MRP entry
     * get the rounded amount added, not the row total.
     */
    public void appendPurB(MysqlQuery cdsTranB, UpdateManager um, String tbNo, String partCode, double num, double inUP,
            boolean OrdToPurFinal, Datetime receiveDate, String remark, String cwCode, String odNo, int odIt,
            boolean isCalculate) {
        PurLog purLog = SpringBean.get(PurLog.class);
        // 查询商品资料
        MysqlQuery cdsPartInfo = new MysqlQuery(handle);
        cdsPartInfo.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartInfo", handle.getCorpNo(),
                Utils.safeString(partCode));
        cdsPartInfo.open();
        // An unknown part code throws before any log is written or any row changes.
        if (cdsPartInfo.eof()) {
            throw new RuntimeException(
                    String.format(Lang.as(" %s 商品编号不存在,禁止作业！"), partCode));
        }
        // 处理商品精度
        int point = ObvoroCommon.getPoint(handle, cdsPartInfo.getString("Unit_"));
        // Rounding comes before the merge, the log and the MRP entry, so all three use the same
        // quantity.
        num = Utils.roundTo(num, -point);
        // locate puts the cursor on the existing row for this part, so the edits below apply to
        // that row rather than creating a duplicate line.
        if (cdsTranB.locate("PartCode_", partCode)) {
            if (tbNo.startsWith(TBType.DA.name())) {
                // Example: a row holding 10 with num 5 logs old 10 and new 15.
                purLog.savePurLog(handle, PurLogType.采购计划, tbNo, cdsTranB.getString("PartCode_"),
                        cdsTranB.getDouble("Num_"), cdsTranB.getDouble("Num_") + num,
                        Lang.as("采购计划生成并修改采购明细"));
            } else {
                purLog.savePurLog(handle, PurLogType.委外采购订单, tbNo, cdsTranB.getString("PartCode_"),
                        cdsTranB.getDouble("Num_"), cdsTranB.getDouble("Num_") + num,
                        Lang.as("排产计划生成并修改委外明细"));
            }
            cdsTranB.edit();
            cdsTranB.setValue("ReqNum_", cdsTranB.getDouble("ReqNum_") + num);
            cdsTranB.setValue("Num_", cdsTranB.getDouble("Num_") + num);
            cdsTranB.setValue("GoodUP_", inUP);
            cdsTranB.setValue("OriUP_", inUP);
            // Num_ was already raised, so the amount covers the merged total: 15 at price 2 gives
            // 30.
            cdsTranB.setValue("OriAmount_", cdsTranB.getDouble("Num_") * inUP);
            cdsTranB.setValue("Approval_", OrdToPurFinal);
            cdsTranB.setValue("ReceiveDate_", receiveDate);
            // An existing remark keeps its text and gains the new one after a comma: "a" plus "b"
            // gives "a,b".
            if (!"".equals(cdsTranB.getString("Remark_"))) {
                cdsTranB.setValue("Remark_", cdsTranB.getString("Remark_") + "," + remark);
            } else {
                cdsTranB.setValue("Remark_", remark);
            }

            // 处理辅助换算量
            if (cdsTranB.getDouble("Rate1_") == 0 || cdsPartInfo.getDouble("BoxNum_") == 0) {
                cdsTranB.setValue("Rate1_", 1.0);
                cdsTranB.setValue("Num1_", cdsTranB.getDouble("Num_"));
            } else {
                cdsTranB.setValue("Num1_", cdsTranB.getDouble("Num_") / cdsTranB.getDouble("Rate1_"));
            }
        } else {
            if (tbNo.startsWith(TBType.DA.name())) {
                purLog.savePurLog(handle, PurLogType.采购计划, tbNo, partCode, 0, num,
                        Lang.as("采购计划生成并增加采购明细"));
            } else {
                purLog.savePurLog(handle, PurLogType.委外采购订单, tbNo, partCode, 0, num,
                        Lang.as("排产计划生成并增加委外明细"));
            }
            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", handle.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
            // It_ is read from the dataset size after append, so the new row is numbered by a
            // count that includes itself.
            cdsTranB.setValue("It_", cdsTranB.size());
            cdsTranB.setValue("PartCode_", partCode);
            cdsTranB.setValue("Desc_", cdsPartInfo.getString("Desc_"));
            cdsTranB.setValue("Spec_", cdsPartInfo.getString("Spec_"));
            cdsTranB.setValue("Rate1_", cdsPartInfo.getDouble("BoxNum_"));
            cdsTranB.setValue("Unit1_", cdsPartInfo.getString("BoxUnit_"));
            cdsTranB.setValue("Num_", num);
            cdsTranB.setValue("ReqNum_", num);
            // 处理辅助换算量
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
            // Source order number and line are written only when an order number is given.
            if (!Utils.isEmpty(odNo)) {
                // 同时记录来源订单信息
                cdsTranB.setValue("ODNo_", odNo);
                cdsTranB.setValue("ODIt_", odIt);
            }
        }
        // When isCalculate is set, um must not be null. The entry takes today's date, plus the
        // row's warehouse and part read before post, and only the added quantity.
        if (isCalculate) {
            MrpNumStockData data = um.add(new MrpNumStockData());
            data.setDate(new FastDate());
            data.setCwCode(cdsTranB.getString("CWCode_"));
            data.setPartCode(cdsTranB.getString("PartCode_"));
            data.setPurNum(num);
        }
        cdsTranB.post();
    }

}
