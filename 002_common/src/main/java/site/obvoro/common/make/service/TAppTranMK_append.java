/*
 * Saves a new order document from an input dataset whose head holds the header and whose rows hold
 * the items. It checks the head for final state, customer and append permission, then builds one
 * OrdH header row and one OrdB row per item. Warehouse codes are resolved through the company's
 * warehouse-control mode. Each item's make quantity is also queued as an MRP record in a stock
 * total book, and the book is applied once after every row has been posted. The bean is
 * prototype-scoped, and setSession must run before execute because corpNo is cached there.
 */
package site.obvoro.common.make.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.security.PassportRecord;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.UpdateManager;
import site.obvoro.common.admin.config.StdCommon;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.EnableAutoMRP;
import site.obvoro.common.admin.utils.BuildTBNo;
import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockTotalBook;
import site.obvoro.common.stock.entity.TWHControl;

@Component
@Scope("prototype")
public class TAppTranMK_append implements IService, IHandle {
    /**
     * Session supplied by the container or caller; the IHandle methods used below, such as
     * getUserCode, read through it.
     */
    private ISession session;
    /**
     * Company number cached from the session; it is used in the customer lookup, the header's
     * CorpNo_ and the per-company ManageNo_ rule.
     */
    private String corpNo;

    @Override
    public ISession getSession() {
        return this.session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
        // getCorpNo reads from the session, so this must follow the assignment above or the cached
        // value would come from a null session.
        this.corpNo = this.getCorpNo();
    }

    /**
     * Any validation failure throws before um.execute, so the stock book is only updated when
     * every row passes.
     */
    public DataSet execute(IHandle handle, DataSet dataIn) throws DataException {
        DataRow headIn = dataIn.head();
        // A head already marked Final_ is refused outright; this service only creates draft
        // documents.
        if (headIn.getBoolean("Final_")) {
            throw new WorkingException(Lang.as("调用错误，不能保存已生效的数据！"));
        }

        // A null or empty customer code, or one not found for this company, stops the save here.
        this.validateCusCode(headIn.getString("CusCode_"));

        TWHControl whs = TWHControl.getWHControl(this);
        // A missing or unrecognised TB_ falls back to MK, so the document type is never null
        // below.
        TBType tbType = TBType.ofElse(headIn.getString("TB_"), TBType.MK);

        PassportRecord ps = new PassportRecord(this, "make.plan.manage");
        DataValidateException.stopRun(Lang.as("您没有生产订单新增权限，不允许新增单据！"), !ps.isAppend());

        // A caller-supplied TBNo_ is kept; otherwise a new number is generated for the resolved
        // document type.
        String tbNo = headIn.hasValue("TBNo_") ? headIn.getString("TBNo_") :
                BuildTBNo.CreateOfTB(this, tbType);

        MysqlQuery cdsTranH;
        {
            BuildQuery f1 = new BuildQuery(this);
            // Maximum 0 opens the table with its structure but no rows, only so a new record can
            // be appended.
            f1.setMaximum(0);
            f1.add("select * from %s", "OrdH");
            cdsTranH = f1.open();
        }
        cdsTranH.append();
        cdsTranH.setValue("ERPID_", Utils.newGuid());
        cdsTranH.copyRecord(headIn,
                "CusCode_", "ManageNo_", "Remark_",
                "BankName_", "FastCorpNo_", "CusOrdNo_", "FreightWay_",
                "Logistics_", "FastMail_", "DeptCode_");
        // ID_ and TBDate_ use exists rather than hasValue, so they are taken whenever the field is
        // present in the head.
        cdsTranH.setValue("ID_", headIn.exists("ID_") ? headIn.getString("ID_") : Utils.newGuid());
        cdsTranH.setValue("TBDate_", headIn.exists("TBDate_") ? headIn.getDatetime("TBDate_") : new FastDate());
        cdsTranH.setValue("Status_", 0);
        cdsTranH.setValue("Final_", false);
        cdsTranH.setValue("PayType_", 1);
        if (headIn.hasValue("RecCode_"))
            cdsTranH.setValue("RecCode_", headIn.getString("RecCode_"));
        // When no receiver code is given, the customer code becomes the receiver.
        if ("".equals(cdsTranH.getString("RecCode_").trim()))
            cdsTranH.setValue("RecCode_", cdsTranH.getString("CusCode_"));
        if (headIn.hasValue("SPCode_"))
            cdsTranH.setValue("SPCode_", headIn.getString("SPCode_"));
        cdsTranH.setValue("SalesCode_", headIn.getString("SalesCode_"));
        // An empty salesperson defaults to the current user.
        if ("".equals(cdsTranH.getString("SalesCode_")))
            cdsTranH.setValue("SalesCode_", this.getUserCode());
        cdsTranH.setValue("TOriAmount_", headIn.getDouble("TOriAmount_"));
        cdsTranH.setValue("CashAmount_", headIn.getDouble("CashAmount_"));
        cdsTranH.setValue("HistAmount_", headIn.getDouble("HistAmount_"));
        cdsTranH.setValue("BankAmount_", headIn.getDouble("BankAmount_"));
        cdsTranH.setValue("FastAmount_", headIn.getDouble("FastAmount_"));
        cdsTranH.setValue("Currency_", headIn.getString("Currency_"));
        cdsTranH.setValue("ExRate_", headIn.getDouble("ExRate_"));
        cdsTranH.setValue("Amount_", headIn.getDouble("Amount_"));
        cdsTranH.setValue("Tax_", headIn.getDouble("Tax_"));
        cdsTranH.setValue("CorpNo_", this.corpNo);
        cdsTranH.setValue("TB_", tbType.name());
        cdsTranH.setValue("TBNo_", tbNo);
        // For the three listed company numbers, or when the StdCommon customer check on the handle
        // is true, an OD document gets ManageNo_ equal to its own number, overriding any copied
        // value.
        if (("164003".equals(corpNo) || "184009".equals(corpNo) || "184022".equals(corpNo) || StdCommon
                .CUSTOMER_HengWang(handle)) && tbType == TBType.OD) {
            // 指定帐套的OD单据,管理编号默认与单号相同
            cdsTranH.setValue("ManageNo_", tbNo);
        }
        cdsTranH.setValue("ERPControl_", 0);
        cdsTranH.setValue("Process_", 0);
        cdsTranH.setValue("Profit_", 0);
        cdsTranH.setValue("Integral_", 0);
        cdsTranH.setValue("ToMK_", 1);
        if (headIn.hasValue("OutDate_")) {
            cdsTranH.setValue("OutDate_", headIn.getFastDate("OutDate_"));
        } else {
            // Defaults are relative to today; a save on day D gets OutDate_ D+3, and the same
            // applies to MakeDate_ below.
            cdsTranH.setValue("OutDate_", new FastDate().inc(Datetime.DateType.Day, 3));
        }
        if (headIn.hasValue("MakeDate_")) {
            cdsTranH.setValue("MakeDate_", headIn.getFastDate("MakeDate_"));
        } else {
            cdsTranH.setValue("MakeDate_", new FastDate().inc(Datetime.DateType.Day, 3));
        }
        // PurDate_ is always today plus three days, whatever the input holds.
        cdsTranH.setValue("PurDate_", new FastDate().inc(Datetime.DateType.Day, 3));
        cdsTranH.setValue("UpdateUser_", this.getUserCode());
        cdsTranH.setValue("UpdateDate_", new Datetime());
        cdsTranH.setValue("AppUser_", this.getUserCode());
        cdsTranH.setValue("AppDate_", new Datetime());
        cdsTranH.setValue("UpdateKey_", Utils.newGuid());
        cdsTranH.setValue("WHCode_", headIn.getString("WHCode_"));
        cdsTranH.setValue("MakeToMK_", headIn.getBoolean("MakeToMK_"));
        cdsTranH.setValue("MakeNo_", headIn.getString("MakeNo_"));
        // AutoMRP_ starts from the company option and is replaced only when the head carries its
        // own value.
        cdsTranH.setValue("AutoMRP_", EnableAutoMRP.isOn(this));
        if (headIn.hasValue("AutoMRP_"))
            cdsTranH.setValue("AutoMRP_", headIn.getBoolean("AutoMRP_"));
        // With no warehouse control the header warehouse is forced to the localised default name,
        // so the empty check below cannot fail in that mode.
        if (whs == TWHControl.whcNone) {
            cdsTranH.setValue("WHCode_", Lang.as("仓库"));
        }
        cdsTranH.post();
        // Read back after posting so the value reflects the warehouse-control override; rows in
        // none or head mode inherit it.
        String whCode = cdsTranH.getString("WHCode_");
        if ("".equals(whCode)) {
            throw new WorkingException(Lang.as("仓别不允许为空"));
        }

        // True only when the row fields include WHCode_; then each row's value is copied into the
        // body, otherwise the column is left untouched.
        boolean updateWHCode = dataIn.fields().exists("WHCode_");

        MysqlQuery cdsTranB;
        {
            BuildQuery f2 = new BuildQuery(this);
            f2.setMaximum(0);
            f2.add("select * from %s", "OrdB");
            cdsTranB = f2.open();
        }
        // MRP记录
        UpdateManager um = new UpdateManager(this);
        // Stock postings are booked to the year-month of the header's TBDate_.
        um.setBookMonth(cdsTranH.getDatetime("TBDate_").getYearMonth());
        um.addBook(new StockTotalBook());

        // More than 500 rows stops the save before any body row is written.
        DataValidateException.stopRun(Lang.as("单身记录超过500笔，不允许保存，请您分多张单据保存！"),
                dataIn.size() > 500);
        dataIn.first();
        while (!dataIn.eof()) {
            if (dataIn.getBoolean("Final_")) {
                throw new WorkingException(Lang.as("不允许直接生效单据内容！"));
            }

            // A make quantity of zero or less is refused unless the head carries CreateByDept.
            if (dataIn.getDouble("MakeNum_") <= 0 && !headIn.hasValue("CreateByDept")) {
                throw new WorkingException(Lang.as("数量不允许为0"));
            }
            cdsTranB.append();
            // It_ takes the input row's record number, so body line numbers follow input order.
            cdsTranB.setValue("It_", dataIn.recNo());
            // Company, document number and Final_ (false) come from the posted header, tying every
            // row to it.
            cdsTranB.copyRecord(cdsTranH.current(),
                    "CorpNo_", "TBNo_", "Final_");
            cdsTranB.copyRecord(dataIn.current(),
                    "PartCode_", "Desc_", "Spec_", "Unit_", "Unit1_",
                    "SpareNum_", "OutDate_", "CusPurNo_", "CusPurIt_",
                    "CurStock_", "UPControl_", "GoodUP_", "Discount_", "OriUP_",
                    "OriAmount_", "Remark_", "MakeNum_", "InNum_");
            cdsTranB.setValue("Num_", dataIn.getDouble("Num_"));
            cdsTranB.setValue("SPNo_", dataIn.getString("SPNo_"));
            // A zero Rate1_ means no secondary unit: for example Num_ 10 with Rate1_ 0 stores
            // Rate1_ 1 and Num1_ 10, while a nonzero rate keeps the given Num1_.
            if (dataIn.getDouble("Rate1_") != 0) {
                cdsTranB.setValue("Rate1_", dataIn.getDouble("Rate1_"));
                cdsTranB.setValue("Num1_", dataIn.getDouble("Num1_"));
            } else {
                cdsTranB.setValue("Rate1_", 1);
                cdsTranB.setValue("Num1_", dataIn.getDouble("Num_"));
            }
            if (updateWHCode)
                cdsTranB.setValue("WHCode_", dataIn.getString("WHCode_"));
            // Head or no control uses the header warehouse for every row; body control requires
            // each row's own CWCode_, and a blank one stops the save.
            switch (whs) {
                case whcNone:
                case whcHead:
                    cdsTranB.setValue("CWCode_", whCode);
                    break;
                case whcBody:
                    // 单身仓别不允许为空
                    if (!"".equals(Utils.trim(dataIn.getString("CWCode_")))) {
                        cdsTranB.setValue("CWCode_", dataIn.getString("CWCode_"));
                    } else {
                        throw new WorkingException(Lang.as("单身仓别不允许为空"));
                    }
                    break;
            }
            // Output, return, cost and finish counters start at zero on a new row.
            cdsTranB.setValue("OutNum_", 0);
            cdsTranB.setValue("SpareOut_", 0);
            cdsTranB.setValue("RetNum_", 0);
            cdsTranB.setValue("CostUP_", 0);
            cdsTranB.setValue("Finish_", 0);
            cdsTranB.setValue("MKFinish_", 0);
            cdsTranB.setValue("ToMK_", 1);
            cdsTranB.setValue("UpdateKey_", Utils.newGuid());
            cdsTranB.post();

            // Each posted row adds one MRP record keyed by header date, row warehouse and part,
            // carrying the row's make quantity.
            MrpNumStockData data = um.add(new MrpNumStockData());
            data.setDate(cdsTranH.getFastDate("TBDate_"));
            data.setCwCode(cdsTranB.getString("CWCode_"));
            data.setPartCode(cdsTranB.getString("PartCode_"));
            data.setMakeNum(cdsTranB.getDouble("MakeNum_"));
            dataIn.next();
        }
        // Applies every queued MRP record in one pass after all rows are posted.
        um.execute();
        // The result carries the header values in its head so the caller sees the document number
        // and defaults.
        cdsTranB.head().copyValues(cdsTranH.current());
        // The body dataset is returned with state 1 and storage disabled.
        return cdsTranB.setState(1).disableStorage();
    }

    /**
     * Rejects a null or empty code, then looks the code up in cusinfo within the current company
     * and rejects it when no row comes back.
     */
    private void validateCusCode(String cusCode) throws WorkingException {
        if (cusCode != null && !"".equals(cusCode)) {
            MysqlQuery cdsCus = new MysqlQuery(this);
            cdsCus.add("select Code_ from %s ", "cusinfo");
            cdsCus.add("where CorpNo_=N'%s' and Code_=N'%s'", this.corpNo, cusCode);
            cdsCus.open();
            if (cdsCus.eof()) {
                throw new WorkingException(Lang.as("客户代码不存在，请检查您的输入或退出系统再试一次！"));
            }
        } else {
            throw new WorkingException(Lang.as("客户代码不允许为空，请检查您的输入或退出系统再试一次！"));
        }
    }
}
