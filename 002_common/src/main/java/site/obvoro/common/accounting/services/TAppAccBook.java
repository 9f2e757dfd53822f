/*
 * Turns a balanced set of entry lines into an effective accounting voucher, and reads one back.
 * saveAndConfirm totals the debits and credits of the input lines and takes a new AC number. In
 * one transaction it then writes the lines to AC_TranB and the head to AC_TranH, and posts each
 * line to the account books through UpdateManager before committing. download finds a head by
 * number and optional It_, then its lines by Pit_. In both methods a line belongs to a head when
 * it has the same TBNo_ and its Pit_ equals the head's It_.
 */
package site.obvoro.common.accounting.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.accounting.services.book.AccBook;
import site.obvoro.common.accounting.services.book.CashAccBook;
import site.obvoro.common.accounting.services.book.CashFlowBook;
import site.obvoro.common.accounting.services.book.ItemAccBook;
import site.obvoro.common.accounting.services.book.ObjAccBook;
import site.obvoro.common.accounting.services.book.data.CashFlowData;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.entity.AccountingItemEntity;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;

/**
 * 会计凭证（AC_TranH 单头 / AC_TranB 分录）：保存并过帐，下载。
 * 撤销与删除见 FinanceTools.deleteAccBook。
 */
@Component
@Scope("prototype")
public class TAppAccBook extends CustomService {

    /**
     * 保存会计凭证并生效过帐。单头 TB_/TBNo_ 为来源单据，凭证号按 AC 单别编码，来源单号记入 BusNo_；
     * 回传 tbNo_ = 凭证号。
     */
    public boolean saveAndConfirm() throws DataException {
        DataSet dataIn = this.dataIn();
        DataRow headIn = dataIn.head();
        Datetime tbDate = headIn.getDatetime("TBDate_");
        String it = headIn.getString("It_");
        // First pass over the input lines only gathers the totals; nothing is written unless the
        // balance check below passes.
        double drAmount = 0;
        double crAmount = 0;
        dataIn.first();
        while (dataIn.fetch()) {
            drAmount += dataIn.getDouble("DrAmount_");
            crAmount += dataIn.getDouble("CrAmount_");
        }
        // Both totals are rounded to two decimals before comparing. So 100.004 against 100.001
        // passes as 100.00 each, while 100.00 against 100.01 stops the save before any number is
        // taken.
        if (Utils.roundTo(drAmount, -2) != Utils.roundTo(crAmount, -2))
            throw new DataValidateException(Lang.as("借贷不平，无法抛转！"));
        // The voucher number comes from the AC type and the voucher date, and is built before the
        // transaction opens and before any row is written.
        String tbNo = new BuildTBNo(this, TBType.AC, tbDate).build();
        try (Transaction tx = new Transaction(this)) {
            MysqlQuery cdsTranH = new MysqlQuery(this);
            cdsTranH.add("select * from %s", "AC_TranH");
            // Both queries are opened on the new number only to get writable datasets to append
            // into.
            cdsTranH.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", tbNo).eq("It_", it).build();
            cdsTranH.open();
            MysqlQuery cdsTranB = new MysqlQuery(this);
            cdsTranB.add("select * from %s", "AC_TranB");
            cdsTranB.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", tbNo).eq("Pit_", it).build();
            cdsTranB.open();

            // Second pass: the first loop ran to the end of the input, so the cursor is reset
            // before each line is copied.
            dataIn.first();
            while (dataIn.fetch()) {
                cdsTranB.append();
                cdsTranB.setValue("CorpNo_", this.getCorpNo());
                cdsTranB.setValue("TBNo_", tbNo);
                cdsTranB.setValue("Pit_", it);
                // The line keeps its own It_ from the input, while Pit_ above ties it to the
                // head's It_.
                cdsTranB.copyRecord(dataIn.current(), "It_", "DrCr_", "AccCode_", "Name_", "Desc_", "Remark_",
                        "CashCode_", "ItemCode_", "ObjCode_", "Amount_", "DrAmount_", "CrAmount_", "Num_");
                String itemCode = dataIn.getString("ItemCode_");
                // Names are looked up only when a code is given; the line then stores the name on
                // file, or an empty name.
                if (!Utils.isEmpty(itemCode)) {
                    AccountingItemEntity item = EntityOne.open(this, AccountingItemEntity.class, itemCode).get();
                    cdsTranB.setValue("ItemName_", item != null ? item.getName_() : "");
                }
                String objCode = dataIn.getString("ObjCode_");
                if (!Utils.isEmpty(objCode)) {
                    AccountingObjEntity obj = EntityOne.open(this, AccountingObjEntity.class, objCode).get();
                    cdsTranB.setValue("ObjName_", obj != null ? obj.getName_() : "");
                }
                cdsTranB.setValue("Final_", true);
                cdsTranB.setValue("UpdateKey_", Utils.newGuid());
                cdsTranB.post();
            }

            // The head is written after its lines, with the same rounded totals that the balance
            // check compared.
            cdsTranH.append();
            cdsTranH.setValue("CorpNo_", this.getCorpNo());
            cdsTranH.setValue("TB_", headIn.getString("TB_"));
            cdsTranH.setValue("TBNo_", tbNo);
            cdsTranH.setValue("TBDate_", tbDate);
            cdsTranH.setValue("It_", it);
            cdsTranH.setValue("AccType_", headIn.getInt("AccType_"));
            cdsTranH.setValue("Desc_", headIn.getString("Desc_"));
            cdsTranH.setValue("Remark_", headIn.getString("Remark_"));
            cdsTranH.setValue("BusNo_", headIn.getString("TBNo_"));
            cdsTranH.setValue("DrAmount_", Utils.roundTo(drAmount, -2));
            cdsTranH.setValue("CrAmount_", Utils.roundTo(crAmount, -2));
            cdsTranH.setValue("isRed_", false);
            cdsTranH.setValue("AnnexNum_", 0);
            cdsTranH.setValue("Final_", true);
            // The voucher is effective as soon as it is saved, so the approving user and time are
            // the saving user and now.
            cdsTranH.setValue("Status_", TBStatusEnum.已生效);
            cdsTranH.setValue("AppUser_", this.getUserCode());
            cdsTranH.setValue("AppDate_", new Datetime());
            cdsTranH.setValue("UpdateUser_", this.getUserCode());
            cdsTranH.setValue("UpdateDate_", new Datetime());
            cdsTranH.setValue("UpdateKey_", Utils.newGuid());
            cdsTranH.post();

            // 更新各会计账簿（FinanceTools.CancelAndDeleteOne 的反向）
            String tb = cdsTranH.getString("TB_");
            // Cash flow is booked only when the source type TB_ is AP, AR or BM, read back from
            // the head just written.
            boolean cashFlow = "AP".equals(tb) || "AR".equals(tb) || "BM".equals(tb);
            UpdateManager um = new UpdateManager(this);
            // Posting runs against the month of the voucher date, counted from the firm's initial
            // accounting year-month.
            um.setInitMonth(AccGeneralInitYearMonth.getYearMonth(this));
            um.setBookMonth(tbDate.getYearMonth());
            um.addBook(new AccBook());
            um.addBook(new ItemAccBook());
            um.addBook(new ObjAccBook());
            um.addBook(new CashAccBook());
            if (cashFlow)
                um.addBook(new CashFlowBook()); // 如果单据涉及到来往单据，需要把现金流也统计
            cdsTranB.first();
            while (cdsTranB.fetch()) {
                FinanceTools.financialPosting(um, cdsTranH, cdsTranB, 1);
                String acc = cdsTranB.getString("AccCode_");
                // A cash-flow record needs a cash code and an account whose first four characters
                // equal one of the two roots. The length check keeps substring from failing on
                // shorter codes: "123" is skipped, and "123456" is tested as "1234".
                if (cashFlow && !Utils.isEmpty(cdsTranB.getString("CashCode_")) && acc.length() >= 4
                        && (AccBaseFactory.get(this).ACC_1301_ROOT().equals(acc.substring(0, 4))
                                || AccBaseFactory.get(this).ACC_1300_ROOT().equals(acc.substring(0, 4)))) {
                    CashFlowData flowData = um.add(new CashFlowData());
                    flowData.setTbDate(cdsTranH.getFastDate("TBDate_"));
                    flowData.setCashCode(cdsTranB.getString("CashCode_"));
                    flowData.setDrAmount(cdsTranB.getDouble("DrAmount_"));
                    flowData.setCrAmount(cdsTranB.getDouble("CrAmount_"));
                    DataSet dataOut = FinanceServices.SvrCashFlow.search.callLocal(this,
                            DataRow.of("Code_", cdsTranB.getString("CashCode_"))).dataOut();
                    // The cash code's CollectBranch_ decides the side: "0" sets DrCr false, "1"
                    // sets it true, and any other value leaves it untouched.
                    if ("0".equals(dataOut.getString("CollectBranch_")))
                        flowData.setDrCr(false);
                    else if ("1".equals(dataOut.getString("CollectBranch_")))
                        flowData.setDrCr(true);
                }
            }
            // The books are updated inside the same transaction and the commit comes last, so an
            // exception in any posting skips the commit.
            um.execute();
            tx.commit();
        }
        this.dataOut().head().setValue("tbNo_", tbNo);
        return true;
    }

    /**
     * 下载会计凭证：单头（含借贷合计）与分录。
     */
    public boolean download() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String tbNo = headIn.getString("TBNo_");
        MysqlQuery cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select * from %s", "AC_TranH");
        // Without It_, every head with that number matches, and the lines are then taken for the
        // It_ of the first head read.
        var where = cdsTranH.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", tbNo);
        if (headIn.hasValue("It_"))
            where.eq("It_", headIn.getString("It_"));
        where.build();
        cdsTranH.openReadonly();
        if (cdsTranH.eof())
            throw new DataValidateException(String.format(Lang.as("凭证单：%s 不存在！"), tbNo));
        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s", "AC_TranB");
        cdsTranB.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", tbNo)
                .eq("Pit_", cdsTranH.getString("It_")).build();
        cdsTranB.add("order by It_");
        cdsTranB.openReadonly();
        // The head row is copied from the current head record, and the lines follow in It_ order.
        this.dataOut().head().copyValues(cdsTranH.current());
        this.dataOut().appendDataSet(cdsTranB);
        return true;
    }
}
