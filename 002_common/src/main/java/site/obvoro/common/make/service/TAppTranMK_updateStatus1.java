/*
 * Confirms a draft production order. It loads the order's header from OrdH and its lines from OrdB
 * for the session's corporation, checks the user's permission and the header status, and marks the
 * header final with status 1. It then validates and finalises every line, copying the header
 * warehouse onto the lines unless the warehouse mode keeps it per line. Lines linked to a customer
 * order also set that order line's PlanStatus_ to 3. After writing a history entry, it either
 * starts an automatic MRP run or creates make plans from the order-number and item pairs collected
 * in the line loop.
 */
package site.obvoro.common.make.service;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.security.PassportRecord;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.other.exception.ErrorListException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.UpdateTBDateToEffectiveDate;
import site.obvoro.common.stock.entity.TWHControl;

/**
 * Prototype scope gives each lookup its own instance, so the session stored by setSession is not
 * shared between callers.
 */
@Component
@Scope("prototype")
public class TAppTranMK_updateStatus1 implements IService, IHandle {
    private static final Logger log = LoggerFactory.getLogger(TAppTranMK_updateStatus1.class);
    private ISession session;


    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    /**
     * 确认草稿状态，将单据状态设置成“已生效”
     */
    @Override
    public DataSet execute(IHandle handle, DataSet dataIn) throws DataValidateException, WorkingException {
        // headIn supplies TBNo_ plus the optional NoMRP, CalMRP and DelayTime flags that choose
        // the follow-up step at the end.
        DataRow headIn = dataIn.head();

        ErrorListException err = new ErrorListException();
        MysqlQuery cdsTranH = new MysqlQuery(this);
        MysqlQuery cdsTranB = new MysqlQuery(this);

        String tbNo = headIn.getString("TBNo_");
        // Throws if the header is missing; an empty line set is allowed here and rejected further
        // down.
        openTranDetail(cdsTranH, cdsTranB, tbNo);

        // 检查是否有生产订单生效权限
        PassportRecord ps = new PassportRecord(this, "make.plan.manage");
        // Stops with an error when the make.plan.manage passport check is not finished for the
        // current user.
        DataValidateException.stopRun(Lang.as("您没有生产订单生效权限，不允许生效单据！"), !ps.isFinish());

        // The warehouse mode decides whether the warehouse is taken from the header (whcNone,
        // whcHead) or must be set on each line (whcBody).
        TWHControl whs = TWHControl.getWHControl(this);

        // 检查是否能够生效单据
        if (cdsTranH.getInt("Status_") == 1)
            throw new WorkingException(Lang.as("不可以重复确认单据！"));

        // Status 1 is rejected as already confirmed and -1 as voided; any other status goes on to
        // confirmation.
        if (cdsTranH.getInt("Status_") == -1)
            throw new WorkingException(Lang.as("不可以确认已作废单据！"));

        // 定义单据为最终状态，不允许修改与删除
        cdsTranH.edit();
        cdsTranH.setValue("Status_", 1);
        cdsTranH.setValue("Final_", true);
        // When this corporation option is on, the order date is reset to today, so it matches the
        // day the order takes effect.
        if (UpdateTBDateToEffectiveDate.isOn(this)) {
            cdsTranH.setValue("TBDate_", new FastDate());
        }
        cdsTranH.setValue("UpdateUser_", getUserCode());
        cdsTranH.setValue("UpdateDate_", new Datetime());
        cdsTranH.setValue("ERPControl_", 0);

        // 检查单头仓库控管
        if (whs == TWHControl.whcNone) {
            // With no warehouse control the header gets a fixed localized warehouse name, so the
            // empty-warehouse check below cannot fail in that mode.
            cdsTranH.setValue("WHCode_", Lang.as("仓库"));
        }

        // 验证仓库是否为空
        String WHCode = cdsTranH.getString("WHCode_");
        // Checked before post, so nothing is written when this throws.
        if ("".equals(WHCode))
            throw new WorkingException(Lang.as("仓别不允许为空"));

        // An order with no lines is rejected before the header is posted.
        if (cdsTranB.eof())
            throw new WorkingException(Lang.as("单身记录为空，不允许确认单据！"));

        // A full pass over the lines leaves the cursor at the end, which is why the loop below
        // rewinds with first().
        checkDetail(cdsTranB, whs);
        cdsTranH.post();

        // data gets one TBNo_/It_ row per line and is handed to CallCreateMakePlan when MRP is not
        // run.
        DataSet data = new DataSet();
        List<String> items = new ArrayList<>();
        cdsTranB.first();
        while (!cdsTranB.eof()) {
            // The key joins the part code, a spare flag and the customer order number with
            // backticks. For example, part A with SpareNum_ 2 on order X gives "A`1`X", so one
            // part may appear once as a spare line and once as a regular line.
            String partCodeFree = cdsTranB.getString("PartCode_") + "`" + (cdsTranB.getDouble("SpareNum_") > 0 ? "1" : "0") + "`" + cdsTranB.getString("CusPurNo_");
            if (items.contains(partCodeFree)) {
                throw new WorkingException(String.format(Lang.as("单据中包含了重复商品 %s[%s]，不允许生效，请确认！"), cdsTranB.getString("PartCode_"), cdsTranB.getString("Desc_") + "," + cdsTranB.getString("Spec_")));
            }
            items.add(partCodeFree);

            data.append().setValue("TBNo_", tbNo).setValue("It_", cdsTranB.getInt("It_"));
            cdsTranB.edit();
            // 单身记录生效
            cdsTranB.setValue("Final_", true);
            // 验证主子仓库是否为空
            switch (whs) {
                // Header-level modes overwrite each line's CWCode_ with the header warehouse read
                // above.
                case whcNone:
                case whcHead:
                    cdsTranB.setValue("CWCode_", WHCode);
                    break;
                case whcBody:
                    if ("".equals(cdsTranB.getString("CWCode_")))
                        throw new WorkingException(Lang.as("仓别不允许为空"));
            }
            // Only lines that carry a customer order number update a customer order line.
            if (cdsTranB.getString("CusPurNo_") != null && !"".equals(cdsTranB.getString("CusPurNo_"))) {// 更新对应订单明细的计划状态
                updatePlanStatus(cdsTranB.getString("CusPurNo_"), cdsTranB.getInt("CusPurIt_"));
            }
            cdsTranB.post();
            cdsTranB.next();
        }

        String tempStr = String.format(Lang.as("%s 确认了草稿状态的生产订单 %s"), getSession().getUserName(), tbNo);
        HistoryLevel.Year1.append(this, tempStr);

        try {
            err.checkErrors();
        } catch (ErrorListException e) {
            log.error(e.getMessage(), e);
            return fail(e.getMessage());
        }
        // Auto MRP runs when the header flag is set, unless the caller passes NoMRP. The runner
        // receives CalMRP and DelayTime only when the caller supplied them. Otherwise make plans
        // are created from data through the caller's handle instead of this service.
        if (cdsTranH.getBoolean("AutoMRP_") && !headIn.hasValue("NoMRP")) {
            DataRow row = DataRow.of("TBNo_", tbNo);
            if (headIn.hasValue("CalMRP")) {
                row.setValue("CalMRP", true);
            }
            if (headIn.hasValue("DelayTime")) {
                row.setValue("DelayTime", headIn.getInt("DelayTime"));
            }
            var bean = SpringBean.get(CallMakePlanAutoMRP.class);
            bean.autoMRP(this, row).start();
        } else {
            var bean = SpringBean.get(CallCreateMakePlan.class);
            bean.create(handle, data);
        }
        // State 1 marks success; fail() returns a DataSet that carries only a message.
        return new DataSet().setState(1);
    }

    /**
     * The header lookup is limited to the session's corporation, and the lines are then read using
     * the corporation number from the loaded header.
     */
    private void openTranDetail(MysqlQuery cdsTranH, MysqlQuery cdsTranB, String tbNo) throws WorkingException {
        cdsTranH.clear();
        cdsTranH.add("select * from %s", "OrdH");
        cdsTranH.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).build();
        cdsTranH.open();
        if (cdsTranH.eof())
            throw new WorkingException(Lang.as("单据编号不存在！") + tbNo);

        cdsTranB.clear();
        cdsTranB.add("select * from %s", "OrdB");
        cdsTranB.addWhere().eq("CorpNo_", cdsTranH.getString("CorpNo_")).eq("TBNo_", tbNo).build();
        cdsTranB.open();
    }

    /**
     * Finds the customer order line by corporation, order number and item. If no line matches,
     * nothing changes; otherwise PlanStatus_ becomes 3.
     */
    private void updatePlanStatus(String ordNo, int ordIt) {
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("TBNo_", ordNo);
        f.byField("It_", ordIt);
        f.add("select * from %s", "OrdB");
        MysqlQuery ds = f.open();
        if (ds.eof()) {
            return;// 未找到对应的订单明细
        }
        ds.edit();
        ds.setValue("PlanStatus_", 3);
        ds.post();
    }

    /**
     * Checks all lines for duplicates and missing body warehouse before anything is written.
     */
    private void checkDetail(MysqlQuery cdsTranB, TWHControl whs) throws WorkingException {
        List<String> items = new ArrayList<>();
        cdsTranB.first();
        while (!cdsTranB.eof()) {
            String partCodeFree = cdsTranB.getString("PartCode_") + "`" + (cdsTranB.getDouble("SpareNum_") > 0 ? "1" : "0") + "`" + cdsTranB.getString("CusPurNo_");
            if (items.contains(partCodeFree))
                throw new WorkingException(String.format(Lang.as("单据中包含了重复商品 %s[%s]，不允许生效，请确认！"), cdsTranB.getString("PartCode_"), cdsTranB.getString("Desc_") + "," + cdsTranB.getString("Spec_")));
            items.add(partCodeFree);
            if (whs == TWHControl.whcBody && "".equals(cdsTranB.getString("CWCode_")))
                throw new WorkingException(Lang.as("仓别不允许为空"));
            cdsTranB.next();
        }
    }

    /**
     * The message is formatted only when args are given. For example, fail("100% done") keeps its
     * text instead of failing in String.format.
     */
    public DataSet fail(String format, Object... args) {
        DataSet dataSet = new DataSet();
        if (args.length > 0)
            dataSet.setMessage(String.format(format, args));
        else
            dataSet.setMessage(format);
        return dataSet;
    }
}
