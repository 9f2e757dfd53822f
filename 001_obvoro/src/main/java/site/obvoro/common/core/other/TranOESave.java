/*
 * Creates and edits online order drafts through a TranOEStore. append builds a new header from the
 * customer code inside a transaction, fills in the customer's company and type, and returns the
 * new TBNo_ in the output head. modify opens an existing order by TBNo_, updates header fields,
 * merges input rows into the body by It_, recalculates line amounts and checks box-quantity
 * multiples, and then saves the store.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;

public class TranOESave extends CustomService implements TBSaveOperate {

    private TranOEStore store;

    public TranOESave(TranOEStore store, CustomService owner) {
        init(owner, true);
        this.store = store;
    }

    @Override
    public boolean append() throws DataValidateException, WorkingException {
        // The work commits only at tx.commit(). Any exception before that leaves the new header
        // uncommitted.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String cusCode = headIn.getString("CusCode_");
            DataValidateException.stopRun("客户代码不允许为空！", "".equals(cusCode));

            MysqlQuery cdsTranH = store.createHead();
            // 客户资料
            cdsTranH.edit();
            cdsTranH.setValue("CusCode_", cusCode);
            String cusCorpNo = store.getCusCorpNo(cusCode);
            cdsTranH.setValue("CusCorpNo_", cusCorpNo);
            int cusType = this.getCusType(cusCorpNo);
            cdsTranH.setValue("CusType_", cusType);

            cdsTranH.post();
            store.save();

            // 回写单号
            this.dataOut().head().setValue("TBNo_", cdsTranH.getString("TBNo_"));
            tx.commit();
            return true;
        }
    }

    /**
     * Asks the central admin service for the supplier–customer link card, and a failed call throws
     * with the service's message. No link gives type 2; CusUPLevel_ below 3 gives 0, otherwise 1.
     * For example, level 2 gives 0 and level 3 gives 1.
     */
    private int getCusType(String cusCorpNo) throws DataValidateException {
        ServiceSign svr = AdminServices.ApiLinkCard.getLinkCard
                .callRemote(new CenterToken(this), DataRow.of("SupCorpNo_", this.getCorpNo(), "CusCorpNo_", cusCorpNo));
        DataValidateException.stopRun(svr.message(), svr.isFail());
        DataSet cdsTmp = svr.dataOut();
        if (cdsTmp.eof()) {
            return 2;
        }
        // CusUPLevel_ 小于3时类别为0，否则为1
        int cusType = cdsTmp.getInt("CusUPLevel_");
        return cusType < 3 ? 0 : 1;
    }

    @Override
    public boolean modify() throws DataValidateException, PartNotFindException {
        DataRow headIn = this.dataIn().head();
        String tbNo = headIn.getString("TBNo_");
        this.store.open(tbNo);
        MysqlQuery cdsTranH = this.store.getQuery(0);
        MysqlQuery cdsTranB = this.store.getQuery(1);

        // The isCsm input flag bypasses both the draft-status check and the Final_ check.
        boolean isCsm = headIn.getBoolean("isCsm");
        DataValidateException.stopRun("只有在草稿单据才可以进行修改保存！",
                cdsTranH.getInt("Status_") != 0 && !isCsm);
        DataValidateException.stopRun("调用错误，不能保存已生效的数据！",
                cdsTranH.getBoolean("Final_") && !isCsm);
        cdsTranH.edit();
        // Dates are overwritten only when supplied, while Remark_ and ManageNo_ are always written
        // from the input.
        if (headIn.hasValue("TBDate_")) {
            cdsTranH.setValue("TBDate_", headIn.getFastDate("TBDate_"));
        }
        if (headIn.hasValue("ReceiveDate_")) {
            cdsTranH.setValue("ReceiveDate_", headIn.getFastDate("ReceiveDate_"));
        }
        cdsTranH.setValue("Remark_", headIn.getString("Remark_"));
        cdsTranH.setValue("ManageNo_", headIn.getString("ManageNo_"));
        cdsTranH.setValue("UpdateUser_", this.getUserCode());
        cdsTranH.setValue("UpdateDate_", new Datetime());
        cdsTranH.post();

        DataSet dataIn = this.dataIn();
        // The 500-row limit counts input rows, not the body rows after merging.
        DataValidateException.stopRun("单身记录超过500笔，不允许保存，请您分多张单据保存！", dataIn.size() > 500);
        dataIn.first();
        String msg = "";
        while (dataIn.fetch()) {
            // Input rows update the body line with the same It_. Unmatched rows are appended and
            // take their It_ from the new row's position, recNo().
            if (cdsTranB.locate("It_", dataIn.getInt("It_"))) {
                cdsTranB.edit();
            } else {
                cdsTranB.append();
                cdsTranB.setValue("CorpNo_", this.getCorpNo());
                cdsTranB.setValue("TBNo_", tbNo);
                cdsTranB.setValue("PartCode_", dataIn.getString("PartCode_"));
                cdsTranB.setValue("It_", cdsTranB.recNo());
            }
            cdsTranB.setValue("Num_", dataIn.getDouble("Num_"));
            // A free line sets SpareNum_ equal to Num_, so its OriAmount_ works out to 0.
            if (dataIn.getBoolean("IsFree_")) {
                cdsTranB.setValue("SpareNum_", cdsTranB.getDouble("Num_"));
            } else {
                cdsTranB.setValue("SpareNum_", 0);
            }
            cdsTranB.setValue("GoodUP_", dataIn.getDouble("GoodUP_"));
            cdsTranB.setValue("Discount_", dataIn.getDouble("Discount_"));
            cdsTranB.setValue("OriUP_", dataIn.getDouble("OriUP_"));

            double oriUP = cdsTranB.getDouble("OriUP_");
            double num = cdsTranB.getDouble("Num_");
            double spareNum = cdsTranB.getDouble("SpareNum_");
            // Charged quantity times OriUP_, rounded to 2 decimals. For example, Num_ 10,
            // SpareNum_ 0 and OriUP_ 3.4567 give 34.567, which becomes 34.57.
            cdsTranB.setValue("OriAmount_", Utils.roundTo((num - spareNum) * oriUP, -2));
            cdsTranB.setValue("BoxSales_", dataIn.getBoolean("BoxSales_"));
            if (cdsTranB.getBoolean("BoxSales_")) {
                String partCode = cdsTranB.getString("PartCode_");
                // An unknown part code aborts the save with PartNotFindException.
                PartinfoEntity item = EntityQuery.findOne(this, PartinfoEntity.class, partCode)
                        .orElseThrow(() -> new PartNotFindException(partCode));
                // With box sales on, the quantity must be a multiple of the box size. For example,
                // box size 12 and Num_ 30 leave 6, which adds an error. Errors are gathered across
                // all lines.
                if (num % item.getBoxNum_() != 0) {
                    msg += String.format("序 %s 商品已开启按单位包装量倍数销售，数量修改有误，必须为包装量 %s 的倍数！<br/>",
                            cdsTranB.getInt("It_"), item.getBoxNum_());
                }
            }
            cdsTranB.setValue("Final_", false);
            cdsTranB.setValue("Remark_", dataIn.getString("Remark_"));
            if (dataIn.current().hasValue("EntrustCode_")) {
                cdsTranB.setValue("EntrustCode_", dataIn.getString("EntrustCode_"));
            }
            cdsTranB.post();
        }
        // All box-quantity errors are reported together, and the store is not saved when any were
        // found.
        DataValidateException.stopRun(msg, !Utils.isEmpty(msg));

        // Unlike append, this save does not run inside a Transaction opened here.
        this.store.save();
        return true;
    }
}
