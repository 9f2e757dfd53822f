/*
 * Creates a new draft production order by writing one header row to OrdH and one body row to OrdB
 * for each detail record. It then records each line's make quantity in the stock book through
 * UpdateManager. execute checks the final flag, the customer code and the append permission before
 * any row is written. The header is posted first, so the body rows can copy its CorpNo_, TBNo_ and
 * Final_ and use the warehouse code it resolved. The corp number captured in setSession scopes the
 * customer lookup and every new row. The returned DataSet holds the posted body rows, with the
 * header values copied onto its head.
 */
package site.obvoro.common.manufacture.make;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.security.PassportRecord;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.StdCommon;
import site.obvoro.common.admin.services.options.corp.EnableAutoMRP;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockTotalBook;
import site.obvoro.common.stock.entity.TWHControl;

@Component
@Scope("prototype")
public class TAppTranMK_append implements IService, IHandle {
    private ISession session;
    private String corpNo;

    @Override
    public ISession getSession() {
        return this.session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
        // corpNo is cached here because execute and validateCusCode both read the field, so
        // setSession has to run before execute.
        this.corpNo = getCorpNo();
    }

    public DataSet execute(IHandle handle, DataSet dataIn) throws ServiceException, DataException {
        DataRow headIn = dataIn.head();
        if (headIn.getBoolean("Final_"))
            throw new WorkingException("调用错误，不能保存已生效的数据！");
        // The customer must exist for this corp before anything else is checked or written.
        validateCusCode(headIn.getString("CusCode_"));
        TWHControl whs = TWHControl.getWHControl(this);
        TBType tbType = TBType.ofElse(headIn.getString("TB_"), TBType.MK);
        PassportRecord ps = new PassportRecord(this, "make.plan.manage");
        DataValidateException.stopRun("您没有生产订单新增权限，不允许新增单据！", !ps.isAppend());
        // A TBNo_ supplied by the caller is kept as is; otherwise a new number is generated for
        // the bill type, which falls back to MK when TB_ does not resolve.
        String tbNo = headIn.hasValue("TBNo_") ? headIn.getString("TBNo_") :
                BuildTBNo.CreateOfTB(this, tbType);
        BuildQuery headQuery = new BuildQuery(this);
        // With a maximum of zero the query reads no existing rows and only serves as a cursor to
        // append the new header.
        headQuery.setMaximum(0);
        headQuery.add("select * from %s", "OrdH");
        MysqlQuery cdsTranH = headQuery.open();
        cdsTranH.append();
        cdsTranH.setValue("ERPID_", Utils.newGuid());
        cdsTranH.copyRecord(headIn, new String[]{"CusCode_", "ManageNo_", "Remark_", "BankName_", "FastCorpNo_", "CusOrdNo_",
                "FreightWay_", "Logistics_", "FastMail_", "DeptCode_"});
        // ID_ is taken from the input whenever the field is present, even if it is blank;
        // otherwise a new GUID is used.
        cdsTranH.setValue("ID_", headIn.exists("ID_") ? headIn.getString("ID_") : Utils.newGuid());
        cdsTranH.setValue("TBDate_", headIn.exists("TBDate_") ? headIn.getDatetime("TBDate_") : new FastDate());
        cdsTranH.setValue("Status_", 0);
        cdsTranH.setValue("Final_", false);
        cdsTranH.setValue("PayType_", 1);
        if (headIn.hasValue("RecCode_"))
            cdsTranH.setValue("RecCode_", headIn.getString("RecCode_"));
        // A blank receiver falls back to the customer, so with RecCode_ absent and CusCode_ "C001"
        // the header gets RecCode_ "C001".
        if ("".equals(cdsTranH.getString("RecCode_").trim()))
            cdsTranH.setValue("RecCode_", cdsTranH.getString("CusCode_"));
        if (headIn.hasValue("SPCode_"))
            cdsTranH.setValue("SPCode_", headIn.getString("SPCode_"));
        cdsTranH.setValue("SalesCode_", headIn.getString("SalesCode_"));
        // An empty SalesCode_ from the input is replaced by the current user's code.
        if ("".equals(cdsTranH.getString("SalesCode_")))
            cdsTranH.setValue("SalesCode_", getUserCode());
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
        // Only for OD bills, and only for the listed corp numbers or when the StdCommon customer
        // check holds, the management number copied from the input is overwritten with the bill
        // number.
        if (("164003".equals(this.corpNo)
                || "184009".equals(this.corpNo)
                || "184022".equals(this.corpNo)
                || StdCommon.CUSTOMER_HengWang(handle))
                && tbType == TBType.OD) {
            cdsTranH.setValue("ManageNo_", tbNo);
        }
        cdsTranH.setValue("ERPControl_", 0);
        cdsTranH.setValue("Process_", 0);
        cdsTranH.setValue("Profit_", 0);
        cdsTranH.setValue("Integral_", 0);
        cdsTranH.setValue("ToMK_", 1);
        // When no date is given, OutDate_ and MakeDate_ default to three days after today;
        // PurDate_ is always set to that same offset.
        if (headIn.hasValue("OutDate_"))
            cdsTranH.setValue("OutDate_", headIn.getFastDate("OutDate_"));
        else
            cdsTranH.setValue("OutDate_", (new FastDate()).inc(Datetime.DateType.Day, 3));
        if (headIn.hasValue("MakeDate_"))
            cdsTranH.setValue("MakeDate_", headIn.getFastDate("MakeDate_"));
        else
            cdsTranH.setValue("MakeDate_", (new FastDate()).inc(Datetime.DateType.Day, 3));
        cdsTranH.setValue("PurDate_", (new FastDate()).inc(Datetime.DateType.Day, 3));
        cdsTranH.setValue("UpdateUser_", getUserCode());
        cdsTranH.setValue("UpdateDate_", new Datetime());
        cdsTranH.setValue("AppUser_", getUserCode());
        cdsTranH.setValue("AppDate_", new Datetime());
        cdsTranH.setValue("UpdateKey_", Utils.newGuid());
        cdsTranH.setValue("WHCode_", headIn.getString("WHCode_"));
        cdsTranH.setValue("MakeToMK_", headIn.getBoolean("MakeToMK_"));
        cdsTranH.setValue("MakeNo_", headIn.getString("MakeNo_"));
        // AutoMRP_ starts from the corp option, and an explicit AutoMRP_ in the header overrides
        // it in either direction.
        cdsTranH.setValue("AutoMRP_", EnableAutoMRP.isOn(this));
        if (headIn.hasValue("AutoMRP_")) {
            cdsTranH.setValue("AutoMRP_", headIn.getBoolean("AutoMRP_"));
        }
        // With no warehouse control, the header warehouse is forced to a fixed name, so the empty
        // check below cannot fail.
        if (whs == TWHControl.whcNone)
            cdsTranH.setValue("WHCode_", "仓库");
        // The header must be posted before WHCode_ is read back and before body rows copy fields
        // from cdsTranH.current().
        cdsTranH.post();
        String whCode = cdsTranH.getString("WHCode_");
        if ("".equals(whCode))
            throw new WorkingException("仓别不允许为空");
        // The test is whether the detail records have a WHCode_ field at all, not whether a given
        // row has a value.
        boolean updateWHCode = dataIn.fields().exists("WHCode_");
        BuildQuery bodyQuery = new BuildQuery(this);
        bodyQuery.setMaximum(0);
        bodyQuery.add("select * from %s", "OrdB");
        MysqlQuery cdsTranB = bodyQuery.open();
        dataIn.first();
        // For this corp number the detail rows are sorted by part code, so the It_ numbers
        // assigned below follow part code order.
        if ("131001".equals(this.corpNo))
            dataIn.setSort(new String[]{"PartCode_"});
        UpdateManager updateManager = new UpdateManager(this);
        // Stock book entries are booked to the year and month of the header's TBDate_.
        updateManager.setBookMonth(cdsTranH.getDatetime("TBDate_").getYearMonth());
        updateManager.addBook(new StockTotalBook());
        // More than 500 detail rows are rejected before any body row is appended.
        DataValidateException.stopRun("单身记录超过500笔，不允许保存，请您分多张单据保存！", dataIn.size() > 500);
        for (dataIn.first(); !dataIn.eof(); dataIn.next()) {
            if (dataIn.getBoolean("Final_"))
                throw new WorkingException("不允许直接生效单据内容！");
            // A zero or negative MakeNum_ is rejected unless the header carries CreateByDept.
            if (dataIn.getDouble("MakeNum_") <= 0.0D && !headIn.hasValue("CreateByDept"))
                throw new WorkingException("数量不允许为0");
            cdsTranB.append();
            // It_ is the detail row's record number, so lines are numbered 1, 2, 3… in the current
            // (possibly sorted) order.
            cdsTranB.setValue("It_", dataIn.recNo());
            cdsTranB.copyRecord(cdsTranH.current(), new String[]{"CorpNo_", "TBNo_", "Final_"});
            cdsTranB.copyRecord(dataIn.current(), new String[]{"PartCode_", "Desc_", "Spec_", "Unit_", "Unit1_", "SpareNum_", "OutDate_", "CusPurNo_",
                    "CusPurIt_", "CurStock_", "UPControl_", "GoodUP_", "Discount_",
                    "OriUP_", "OriAmount_", "Remark_", "MakeNum_", "InNum_"});
            cdsTranB.setValue("Num_", dataIn.getDouble("Num_"));
            cdsTranB.setValue("SPNo_", dataIn.getString("SPNo_"));
            // A zero conversion rate means no secondary unit: with Num_ 10 and Rate1_ 0, the line
            // stores Rate1_ 1 and Num1_ 10.
            if (dataIn.getDouble("Rate1_") != 0.0D) {
                cdsTranB.setValue("Rate1_", dataIn.getDouble("Rate1_"));
                cdsTranB.setValue("Num1_", dataIn.getDouble("Num1_"));
            } else {
                cdsTranB.setValue("Rate1_", 1);
                cdsTranB.setValue("Num1_", dataIn.getDouble("Num_"));
            }
            if (updateWHCode)
                cdsTranB.setValue("WHCode_", dataIn.getString("WHCode_"));
            // Under head or no warehouse control every line uses the header warehouse; under body
            // control each line must supply its own CWCode_.
            switch (whs) {
                case whcNone:
                case whcHead:
                    cdsTranB.setValue("CWCode_", whCode);
                    break;
                case whcBody:
                    if ("".equals(Utils.trim(dataIn.getString("CWCode_"))))
                        throw new WorkingException("单身仓别不允许为空");
                    cdsTranB.setValue("CWCode_", dataIn.getString("CWCode_"));
                    break;
            }
            cdsTranB.setValue("OutNum_", 0);
            cdsTranB.setValue("SpareOut_", 0);
            cdsTranB.setValue("RetNum_", 0);
            cdsTranB.setValue("CostUP_", 0);
            cdsTranB.setValue("Finish_", 0);
            cdsTranB.setValue("MKFinish_", 0);
            cdsTranB.setValue("ToMK_", 1);
            cdsTranB.setValue("UpdateKey_", Utils.newGuid());
            cdsTranB.post();
            // Each posted line queues a MRP stock entry with the header date, the line warehouse,
            // the part code and MakeNum_; nothing is applied until execute below.
            MrpNumStockData data = updateManager.add(new MrpNumStockData());
            data.setDate(cdsTranH.getFastDate("TBDate_"));
            data.setCwCode(cdsTranB.getString("CWCode_"));
            data.setPartCode(cdsTranB.getString("PartCode_"));
            data.setMakeNum(cdsTranB.getDouble("MakeNum_"));
        }
        // Stock book updates run only after every line has posted, so a line that throws earlier
        // leaves the stock books untouched by this call.
        updateManager.execute();
        cdsTranB.head().copyValues(cdsTranH.current());
        // The caller gets the new body rows with the header values merged into the head, and state
        // 1 to signal success.
        return cdsTranB.setState(1).disableStorage();
    }

    /**
     * Rejects a null or empty customer code, then requires a matching Code_ in cusinfo for the
     * current corp.
     */
    private void validateCusCode(String cusCode) throws WorkingException {
        if (cusCode == null || "".equals(cusCode))
            throw new WorkingException("客户代码不允许为空，请检查您的输入或退出系统再试一次！");
        MysqlQuery cdsCus = new MysqlQuery(this);
        cdsCus.add("select Code_ from %s where CorpNo_=N'%s' and Code_=N'%s'",
                "cusinfo", this.corpNo, safeSqlText(cusCode));
        cdsCus.open();
        if (cdsCus.eof())
            throw new WorkingException("客户代码不存在，请检查您的输入或退出系统再试一次！");
    }

    // Escapes a value placed inside a quoted SQL literal
    private static String safeSqlText(String value) {
        if (value == null)
            return "";
        // For example, O'Neil becomes O''Neil and a single backslash becomes two.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
