/*
 * Confirms a draft production order: it loads the header and body rows by bill number, checks the
 * finish permission and the status, marks the header and every line final, and writes a history
 * entry. Lines are checked for duplicates. Lines linked to a customer order also update that order
 * line's plan status. When warehouse control is not per line, each line's warehouse is filled from
 * the header. When AutoMRP_ is set on the header, an asynchronous MRP calculation is queued after
 * all rows are posted, and a state 1 DataSet signals success.
 */
package site.obvoro.common.manufacture.make;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.queue.AsyncService;
import cn.cerc.mis.security.PassportRecord;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.UpdateTBDateToEffectiveDate;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.other.exception.ErrorListException;
import site.obvoro.common.sign.ManufactureServices;
import site.obvoro.common.stock.entity.TWHControl;
import site.obvoro.common.admin.entity.HistoryLevel;

@Component
@Scope("prototype")
public class TAppTranMK_updateStatus1 implements IService, IHandle {
    private static final Logger log = LoggerFactory.getLogger(TAppTranMK_updateStatus1.class);
    private ISession session;

    /**
     * Builds a DataSet that carries only a message; String.format is applied only when arguments
     * are given, so a message containing % is passed through unchanged.
     */
    public DataSet fail(String format, Object... args) {
        DataSet dataSet = new DataSet();
        if (args.length > 0) {
            dataSet.setMessage(String.format(format, args));
        } else {
            dataSet.setMessage(format);
        }
        return dataSet;
    }

    @Override
    public ISession getSession() {
        return this.session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    public DataSet execute(IHandle handle, DataSet dataIn) throws DataValidateException, WorkingException {
        DataRow headIn = dataIn.head();
        ErrorListException err = new ErrorListException();
        MysqlQuery cdsTranH = new MysqlQuery(this);
        MysqlQuery cdsTranB = new MysqlQuery(this);
        String tbNo = headIn.getString("TBNo_");
        // The bill is loaded before the permission check, so an unknown bill number is reported
        // first.
        openTranDetail(cdsTranH, cdsTranB, tbNo);
        PassportRecord ps = new PassportRecord(this, "make.plan.manage");
        DataValidateException.stopRun("您没有生产订单生效权限，不允许生效单据！", !ps.isFinish());
        TWHControl whs = TWHControl.getWHControl(this);
        // Status_ 1 means already confirmed and -1 means voided; both stop before anything is
        // edited.
        if (cdsTranH.getInt("Status_") == 1)
            throw new WorkingException("不可以重复确认单据！");
        if (cdsTranH.getInt("Status_") == -1)
            throw new WorkingException("不可以确认已作废单据！");
        if (whs != TWHControl.whcNone && "".equals(cdsTranH.getString("WHCode_")))
            throw new WorkingException("仓别不允许为空");
        // A bill with no body rows cannot be confirmed.
        if (cdsTranB.eof())
            throw new WorkingException("单身记录为空，不允许确认单据！");
        List<String> items = new ArrayList<>();
        for (cdsTranB.first(); !cdsTranB.eof(); cdsTranB.next()) {
            // The duplicate key joins the part code, a spare flag and the customer order number:
            // part A01 with SpareNum_ 2 on order S1 gives "A01`1`S1", so a second non-spare A01
            // line on S1 ("A01`0`S1") is still allowed.
            String partCodeFree = cdsTranB.getString("PartCode_") + "`" + (cdsTranB.getDouble("SpareNum_") > 0.0D ? "1" : "0") + "`" + cdsTranB.getString("CusPurNo_");
            if (items.contains(partCodeFree))
                throw new WorkingException(String.format("单据中包含了重复商品 %s[%s]，不允许生效，请确认！",
                        cdsTranB.getString("PartCode_"), cdsTranB.getString("Desc_") + ","
                                + cdsTranB.getString("Spec_")));
            items.add(partCodeFree);
            if (whs == TWHControl.whcBody && "".equals(cdsTranB.getString("CWCode_")))
                throw new WorkingException("仓别不允许为空");
        }
        cdsTranH.edit();
        cdsTranH.setValue("Status_", 1);
        cdsTranH.setValue("Final_", true);
        // With this corp option on, confirmation moves the bill date to today.
        if (UpdateTBDateToEffectiveDate.isOn(this))
            cdsTranH.setValue("TBDate_", new FastDate());
        cdsTranH.setValue("UpdateUser_", getUserCode());
        cdsTranH.setValue("UpdateDate_", new Datetime());
        cdsTranH.setValue("ERPControl_", 0);
        if (whs == TWHControl.whcNone)
            cdsTranH.setValue("WHCode_", "仓库");
        cdsTranH.post();
        String WHCode = cdsTranH.getString("WHCode_");
        for (cdsTranB.first(); !cdsTranB.eof(); cdsTranB.next()) {
            cdsTranB.edit();
            cdsTranB.setValue("Final_", true);
            switch (whs) {
                case whcNone:
                case whcHead:
                    cdsTranB.setValue("CWCode_", WHCode);
                    break;
                case whcBody:
                    break;
            }
            // A line that refers to a customer order marks the referenced order line through
            // updatePlanStatus before the line itself is posted.
            if (cdsTranB.getString("CusPurNo_") != null && !"".equals(cdsTranB.getString("CusPurNo_"))) {
                updatePlanStatus(cdsTranB.getString("CusPurNo_"), cdsTranB.getInt("CusPurIt_"));
            }

            cdsTranB.post();
        }
        // Line renumbering runs after every line has been posted as final.
        setBodyReindex(cdsTranB);
        String tempStr = String.format("%s 确认了草稿状态的生产订单 %s", getSession().getUserName(), tbNo);
        HistoryLevel.Year1.append(this, tempStr);
        try {
            err.checkErrors();
        } catch (ErrorListException e) {
            log.error(e.getMessage(), e);
            return fail(e.getMessage());
        }
        // The MRP run is queued asynchronously under the current user, and CalMRP is passed on
        // only when the caller's header has it.
        if (cdsTranH.getBoolean("AutoMRP_")) {
            AsyncService app = new AsyncService(this);
            app.setSign(ManufactureServices.SvrMakePlan.autoMRP);
            app.setUserCode(getUserCode());
            app.dataIn().head().setValue("TBNo_", tbNo);
            if (headIn.hasValue("CalMRP")) {
                app.dataIn().head().setValue("CalMRP", true);
            }
            app.setSubject("MRP自动计算" + tbNo);
            app.exec(new Object[0]);
        }
        return new DataSet().setState(1);
    }

    private void openTranDetail(MysqlQuery cdsTranH, MysqlQuery cdsTranB, String tbNo) throws WorkingException {
        cdsTranH.clear();
        cdsTranH.add("select * from %s where CorpNo_=N'%s' and TBNo_='%s'",
                "OrdH", getCorpNo(), safeSqlText(tbNo));
        cdsTranH.open();
        if (cdsTranH.eof())
            throw new WorkingException("单据编号不存在！" + tbNo);
        cdsTranB.clear();
        // The body query uses the corp number from the loaded header row, so body rows always
        // belong to the same corp as the header.
        cdsTranB.add("select * from %s where CorpNo_=N'%s' and TBNo_=N'%s'",
                "OrdB", cdsTranH.getString("CorpNo_"), safeSqlText(tbNo));
        cdsTranB.open();
    }

    /**
     * 更新销售生产订单状态
     */
    private void updatePlanStatus(String ordNo, int ordIt) {
        BuildQuery query = new BuildQuery(this);
        query.byField("CorpNo_", getCorpNo());
        query.byField("TBNo_", ordNo);
        query.byField("It_", ordIt);
        query.add("select * from %s", "OrdB");
        MysqlQuery ds = query.open();
        if (!ds.eof()) {
            ds.edit();
            ds.setValue("PlanStatus_", 3);
            ds.post();
        }
    }


    /**
     * 按料号排序后重新编排单身序号
     */
    private void setBodyReindex(MysqlQuery cdsTranB) {
        String corpNo = getCorpNo();
        if ("131001".equals(corpNo)) {
            cdsTranB.setSort(new String[]{"PartCode_"});
            // For this corp number the lines are sorted by part code and It_ is rewritten as 1 to
            // n in that order, matching the numbering used when the order was created.
            for (cdsTranB.first(); cdsTranB.fetch(); ) {
                cdsTranB.edit();
                cdsTranB.setValue("It_", cdsTranB.recNo());
                cdsTranB.post();
            }
        }
    }

    // Escapes a value placed inside a quoted SQL literal
    private static String safeSqlText(String value) {
        if (value == null)
            return "";
        // For example, O'Neil becomes O''Neil, so the quote stays inside the N'...' literal.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
