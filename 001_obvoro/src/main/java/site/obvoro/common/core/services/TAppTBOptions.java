/*
 * Serves reads and edits of per-company document-type settings held in the TBOptions table, plus
 * the signer lists used by the multi-level signing workflow. Most service methods read their input
 * from the dataIn head, scope each query by the caller's corp number, and write results to
 * dataOut, adding user, department and role names looked up through UserList, RolesList and a
 * DeptEntity batch cache. Modify checks its input first, then updates the entity, then clears the
 * TBOptions and price-precision caches so later reads reload fresh values. DeptDefault creates a
 * missing TB row through AdminTools and saves a default department inside one transaction.
 * updateOnlyIt and upOrDownIt take their handle and input as arguments and change signer order
 * inside a transaction.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminTools;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.RolesList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.entity.Tboptions;
import site.obvoro.common.core.entity.WorkflowConfigEntity;
import site.obvoro.common.core.other.TBNotSupportException;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.oa.workflow.WorkflowImpl;

/**
 * Prototype scope makes Spring build a new instance for each lookup, so the dataIn and dataOut
 * state used by the methods is not shared between calls.
 */
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-04-03")
public class TAppTBOptions extends CustomService {

    /**
     * Entry point for the ServiceSign source-code builder run against this class; no service
     * method calls it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(TAppTBOptions.class);
    }

    /**
     * Adds a filter for each head field that is present and leaves absent fields unfiltered; the
     * corp filter is always applied. Rows come back ordered by TB_, capped by MaxRecord_ when it
     * is given.
     */
    public boolean Search() {
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        if (headIn.hasValue("AutoFinal_"))
            f.byField("AutoFinal_", headIn.getBoolean("AutoFinal_"));
        if (headIn.hasValue("AutoPrint_"))
            f.byField("AutoPrint_", headIn.getBoolean("AutoPrint_"));
        if (headIn.hasValue("AutoAc_"))
            f.byField("AutoAc_", headIn.getBoolean("AutoAc_"));
        if (headIn.hasValue("AllowDraftPrint_"))
            f.byField("AllowDraftPrint_", headIn.getBoolean("AllowDraftPrint_"));
        if (headIn.hasValue("WorkFlowEnabled_"))
            f.byField("WorkFlowEnabled_", headIn.getBoolean("WorkFlowEnabled_"));
        if (headIn.hasValue("TB_"))
            f.byField("TB_", headIn.getString("TB_"));
        if (headIn.hasValue("Name_"))
            f.byLink(new String[]{"Name_"}, headIn.getString("Name_"));
        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));
        // SearchText_ matches against either Name_ or TB_. If Name_ is also given, both link
        // conditions are added to the query.
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"Name_", "TB_"}, headIn.getString("SearchText_"));
        f.add("select * from %s", "TBOptions");
        f.setOrderText("order by TB_");
        MysqlQuery cdsTmp = f.open();

        DataSet dataOut = this.dataOut().appendDataSet(cdsTmp);
        // One cache serves the whole loop, so department codes that repeat across rows share a
        // single cache.
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
        // Moves the cursor back to the first row so fetch visits every appended row and adds the
        // display names to it.
        dataOut.first();
        while (dataOut.fetch()) {
            dataOut.setValue("AppName", UserList.getName(dataOut.getString("AppUser_")));
            dataOut.setValue("UpdateName", UserList.getName(dataOut.getString("UpdateUser_")));

            //部门名称
            String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, dataOut.getString("DeptCode_"));
            dataOut.setValue("DeptName_", deptName);
        }
        return true;
    }

    /**
     * Inserts a new TB only when the corp has no row for it, and throws a validation error on a
     * duplicate. User and date stamps come from the session, not from the input.
     */
    public boolean Append() throws DataValidateException {
        String TB = this.dataIn().head().getString("TB_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("TB_", TB);
        // Only the existence of a matching row matters here, so one row is enough.
        f.setMaximum(1);
        f.add("select * ");
        f.add("from %s ", "TBOptions");
        MysqlQuery ds = f.open();
        if (ds.eof()) {
            ds.append();
            // Passing the table's own field list means only head values that match TBOptions
            // columns are copied into the new row.
            ds.copyRecord(this.dataIn().head(), ds.fields());
            ds.setValue("AppUser_", this.getUserCode());
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateUser_", this.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();
            return true;
        } else
            throw new DataValidateException(String.format("该单别 %s 已存在，不允许重复添加！", TB));
    }

    /**
     * Returns the department for a TB and assigns a default one when none is stored, all in one
     * transaction; any exception before commit leaves the changes uncommitted. ofElseThrow rejects
     * TB codes that TBType does not know before any query runs.
     */
    public boolean DeptDefault() throws TBNotSupportException, ServiceExecuteException, DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            String deptName = "";
            TBType tb = TBType.ofElseThrow(this.dataIn().head().getString("TB_"));

            BuildQuery f = new BuildQuery(this);
            f.add("select * from %s", "TBOptions");
            // The TB value comes from the enum's name(), so only known TB codes reach this SQL
            // text.
            f.add("where CorpNo_='%s' and TB_='%s'", this.getCorpNo(), tb.name());
            MysqlQuery cdsTmp = f.open();
            if (cdsTmp.eof()) {
                AdminTools.addTBAccCode(this, tb);
                // Re-runs the same SQL after AdminTools adds the row, so the code below works on
                // the new record. If it is still empty, the next check throws.
                cdsTmp.attach(f.getCommandText());
            }

            if (cdsTmp.eof())
                throw new DataValidateException("单别异常！");
            String deptCode = cdsTmp.getString("DeptCode_");
            // A stored code only needs its name looked up. An empty code falls through to the
            // defaults below, which are saved back to the row.
            if (!"".equals(deptCode)) {
                BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
                deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, deptCode);
            } else {
                // The three TB groups do not overlap, so at most one default applies. For example,
                // DA with an empty DeptCode_ gets the purchasing department, and its code comes
                // from the name lookup.
                if (tb == TBType.OD || tb == TBType.BC || tb == TBType.BE || tb == TBType.AG || tb == TBType.MK) {
                    deptName = "销售部";
                    deptCode = AdminTools.getDeptCodeByName(this, "销售部");
                }
                if (tb == TBType.DA || tb == TBType.AB || tb == TBType.BG) {
                    deptName = "采购部";
                    deptCode = AdminTools.getDeptCodeByName(this, "采购部");
                }
                if (tb == TBType.AE) {
                    deptName = "仓库";
                    deptCode = AdminTools.getDeptCodeByName(this, "仓库");
                }
                // Runs even when no group matched, in which case the row is saved with an empty
                // DeptCode_ and both outputs stay empty.
                cdsTmp.edit();
                cdsTmp.setValue("DeptCode_", deptCode);
                cdsTmp.post();
            }
            this.dataOut().head().setValue("DeptCode_", deptCode);
            this.dataOut().head().setValue("DeptName_", deptName);
            tx.commit();
            return true;
        }
    }

    /**
     * Returns one TB row in the output head, with app, update and department names added.
     */
    public boolean Download() {
        String tb = dataIn().head().getString("TB_");

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("TB_", tb);
        f.add("select * from %s  ", "TBOptions");
        MysqlQuery cdsTmp = f.open();
        // A missing row ends the call with the result of fail, whose message tells the user to
        // reset the TB on the settings page.
        if (cdsTmp.eof()) {
            return fail(String.format("该单别 %s 不存在！请前往【单据参数设置】进行单别重置", tb));
        }

        DataRow record = dataOut().head();
        // copyValues fills the head from the current row first, so the name lookups below can read
        // AppUser_, UpdateUser_ and DeptCode_ from the head itself.
        record.copyValues(cdsTmp.current());
        record.setValue("AppName", UserList.getName(record.getString("AppUser_")));
        record.setValue("UpdateName", UserList.getName(record.getString("UpdateUser_")));

        //部门名字
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
        String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, record.getString("DeptCode_"));
        record.setValue("DeptName_", deptName);

        return true;
    }

    /**
     * 取得单别是否允行草稿打印的选项
     *
     * @return 是否成功
     */
    public boolean GetAllowDraftPrint() {
        String TB = this.dataIn().head().getString("TB_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("TB_", TB);
        f.setMaximum(1);
        f.add("select * ");
        f.add("from %s ", "TBOptions");
        MysqlQuery ds = f.open();
        // A TB with no settings row counts as allowing draft printing.
        if (ds.eof())
            this.dataOut().head().setValue("AllowDraftPrint_", true);
        else
            this.dataOut().head().setValue("AllowDraftPrint_", ds.getBoolean("AllowDraftPrint_"));
        return true;
    }

    /**
     * Updates an existing TB's settings. Name_, the auto flags, WorkFlowEnabled_, DeptCode_ and
     * Remark_ are always overwritten from the head, so callers must send current values for any of
     * them they want to keep. OriUPPoint_ and LotNoSource_ change only when present.
     */
    public boolean Modify() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String tb = headIn.getString("TB_");
        DataValidateException.stopRun("单别不允许为空", "".equals(tb));

        if (headIn.hasValue("OriUPPoint_"))
            DataValidateException.stopRun("单价保留小数位只能在0-4之间", !headIn.getString("OriUPPoint_").matches("[0-4]"));
        EntityOne<Tboptions> entityOne = EntityOne.open(this, Tboptions.class, tb).isEmptyThrow(() -> new DataValidateException(String.format("当前单别 %s 不存在，不允许修改！", tb)));
        Tboptions entity = entityOne.get();

        // 是否允许开启签核
        if (headIn.getBoolean("WorkFlowEnabled_") && !entity.getWorkFlowEnabled_()) {
            var flowClass = WorkflowConfig.getFlowClass(this, TBType.of(tb));
            var wf = (WorkflowImpl) Application.getBean(this, flowClass);
            // A flow class whose simple name is WorkFlowNormal means this TB has no signing
            // support, so enabling is refused.
            if (wf.getClass().getSimpleName().equals("WorkFlowNormal")) {
                throw new DataValidateException("当前单别还不支持签核功能，不允许开启签核");
            }
            // One config row for the TB is enough to prove that a signer list exists.
            var entityMany = EntityMany.open(this, WorkflowConfigEntity.class, where -> {
                where.eq("TB_", tb);
                where.sqlText().setMaximum(1);
            });
            if (entityMany.isEmpty()) {
                throw new DataValidateException("当前单别还未设置签核列表，请先设置好签核列表后，再开启签核");
            }
        }

        entityOne.update(item -> {
            item.setName_(headIn.getString("Name_"));
            item.setAutoFinal_(headIn.getBoolean("AutoFinal_"));
            item.setAutoPrint_(headIn.getBoolean("AutoPrint_"));
            item.setAutoAc_(headIn.getBoolean("AutoAc_"));
            item.setAllowDraftPrint_(headIn.getBoolean("AllowDraftPrint_"));
            item.setWorkFlowEnabled_(headIn.getBoolean("WorkFlowEnabled_"));
            if (headIn.hasValue("OriUPPoint_")) {
                item.setOriUPPoint_(headIn.getInt("OriUPPoint_"));
                // Removes the Redis entry for this TB's price precision so that the new value is
                // read on next use.
                Redis.delete(MemoryBuffer.buildKey(BufferType.getTBOriUPPoint, this.getCorpNo(), tb));
            }
            item.setDeptCode_(headIn.getString("DeptCode_"));
            item.setRemark_(headIn.getString("Remark_"));
            if (headIn.hasValue("LotNoSource_"))
                item.setLotNoSource_(headIn.getInt("LotNoSource_"));
        });

        // Cleared after the update so that cached TBOptions readers do not keep the old settings.
        MemoryBuffer.delete(BufferType.getTBOptions, this.getCorpNo(), tb);
        return true;
    }

    /**
     * 判断单别是否开启签核流程
     */
    @DataValidate("tb")
    @Description("单据参数设置，是否开启单别多级签核")
    public boolean workflowEnabled() {
        // Reads the lowercase key "tb" checked by @DataValidate, not TB_ as the other methods do.
        String tb = dataIn().head().getString("tb");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select WorkFlowEnabled_ from %s ", "TBOptions");
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TB_", tb).build();
        ds.open();
        // The eof test comes first, so a TB with no row reports false without reading an empty
        // dataset.
        dataOut().head().setValue("WorkFlowEnabled_", !ds.eof() && ds.getBoolean("WorkFlowEnabled_"));
        return true;
    }

    /**
     * 获取单别批号来源，未设置时默认为 1
     */
    @DataValidate("tb")
    @Description("单据参数设置，获取单别批号来源")
    public boolean getLotNoSource() {
        String tb = dataIn().head().getString("tb");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select LotNoSource_ from %s ", "TBOptions");
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TB_", tb).build();
        ds.open();
        // A TB with no row reports source 1.
        dataOut().head().setValue("LotNoSource_", ds.eof() ? 1 : ds.getInt("LotNoSource_"));
        return true;
    }

    @Deprecated
    public boolean addTB() throws WorkingException, ServiceExecuteException {
        // 设置自动ＡＣ的方式
        AdminTools.getCorpAutoAC(this);
        return true;
    }

    /**
     * Lists a TB's signers from wf_flowusers with department, role, mobile and parent names added.
     * A signer code missing from UserList throws UserNotFindException and aborts the whole search.
     */
    public boolean searchFlowUsers() throws UserNotFindException, ServiceExecuteException {
        var headIn = dataIn().head();

        // 条件设置器
        var f = new BuildQuery(this);
        var tb = headIn.getString("TB_");
        f.byField("CorpNo_", this.getCorpNo()); //所属公司
        f.byField("TB_", tb); //单别
        if (headIn.hasValue("Code_"))
            f.byField("Code_", headIn.getString("Code_")); //帐号代码
        if (headIn.hasValue("Clazz_"))
            f.byField("Clazz_", headIn.getString("Clazz_")); //帐号类型
        if (headIn.hasValue("Name_"))
            f.byLink(new String[]{"Name_"}, headIn.getString("Name_")); //帐号名称
        if (headIn.hasValue("Type_"))
            f.byField("Type_", headIn.getString("Type_"));
        f.add("select * from %s", "wf_flowusers");
        var ds = f.open();
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
        while (ds.fetch()) {
            // append creates the output row first, so copyRecord and the setValue calls below
            // write into that new row.
            dataOut().append();
            dataOut().copyRecord(ds.current());

            // 部门名称
            var userCode = ds.getString("Code_");
            UserInfoEntity userInfo = UserList.build().get(userCode).orElseThrow(() -> new UserNotFindException(userCode));
            String deptCode = userInfo.getDeptCode_();
            String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, deptCode);

            // 角色名称
            String roleName = RolesList.getName(userInfo.getRoleCode_());
            dataOut().setValue("DeptName_", deptName);
            dataOut().setValue("RoleName", roleName);
            dataOut().setValue("Mobile_", userInfo.getMobile_());
            dataOut().setValue("ParentName_", UserList.getName(ds.getString("ParentAccount_")));
        }

        //排序
        dataOut().setSort("UserType_ desc", "It_ asc");
        //总流程是否有签核人？
        long count = dataOut().records().stream().filter(row -> row.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核).count();
        dataOut().head().setValue("FlowCount", count);
        //总流程是否有签核人，获取最大、最小的it来给页面使用
        if (count != 0L) {
            // The non-zero count guarantees the same filter has at least one row, so get() on the
            // max and min results cannot be empty. For example, signer It_ values 1, 2 and 3 give
            // minIt 1 and maxIt 3.
            int maxIt = dataOut().records().stream()
                    .filter(row -> row.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核)
                    .max((row1, row2) -> {
                        return row1.getInt("It_") - row2.getInt("It_");
                    })
                    .get()
                    .getInt("It_");
            int minIt = dataOut().records().stream()
                    .filter(row -> row.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核)
                    .min((row1, row2) -> {
                        return row1.getInt("It_") - row2.getInt("It_");
                    })
                    .get()
                    .getInt("It_");

            dataOut().head().setValue("maxIt", maxIt).setValue("minIt", minIt);
        }
        return true;
    }

    //签核人员单笔资料抓取
    public boolean DownloadFlowUser() throws DataValidateException, UserNotFindException, ServiceExecuteException {
        var headIn = dataIn().head();
        DataValidateException.stopRun("帐号代码不允许为空！", !headIn.hasValue("Code_"));
        var code = headIn.getString("Code_");
        var tb = headIn.getString("TB_");
        var scheme = headIn.getString("Scheme_");

        // 条件设置器
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s ", "wf_flowusers", this.getCorpNo(), code, tb);
        ds.addWhere().eq("CorpNo_", this.getCorpNo())
                .eq("Code_", code)
                .eq("TB_", tb)
                .eq("Scheme_", scheme)
                .build();
        // A read-only open is used because the row is only copied into the output, never edited.
        ds.openReadonly();
        if (ds.eof())
            throw new UserNotFindException(code);

        dataOut().head().copyValues(ds.current());

        // 部门名称
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
        var userCode = ds.getString("Code_");
        UserInfoEntity userInfo = UserList.build().get(userCode).orElseThrow(() -> new UserNotFindException(userCode));
        String deptCode = userInfo.getDeptCode_();
        String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, deptCode);
        dataOut().head().setValue("DeptName_", deptName);
        // 角色名称
        String roleName = RolesList.getName(userInfo.getRoleCode_());
        dataOut().head().setValue("RoleName", roleName);
        dataOut().head().setValue("Mobile_", userInfo.getMobile_());

        // 上级名称
        String parentName = "";
        // ParentName_ stays empty when no parent account is set; only a non-empty code is passed
        // to UserList.
        if (!Utils.isEmpty(ds.getString("ParentAccount_")))
            parentName = UserList.getName(ds.getString("ParentAccount_"));
        dataOut().head().setValue("ParentName_", parentName);
        var appName = UserList.getName(ds.getString("AppUser_"));
        dataOut().head().setValue("AppName", appName);
        var updateName = UserList.getName(ds.getString("UpdateUser_"));
        dataOut().head().setValue("UpdateName", updateName);

        return true;
    }

    @Description("只修改次序")
    public boolean updateOnlyIt(IHandle handle, DataSet dataIn) throws DataValidateException {
        try (Transaction tx = new Transaction(handle)) {
            dataIn.first();
            while (dataIn.fetch()) {
                String uid = dataIn.getString("UID_");
                String it = dataIn.getString("It_");
                if (!Utils.isNumeric(it)) {
                    throw new DataValidateException("次序请填写数字");
                }
                // The numeric check alone lets "0" through, so this rejects values up to zero. For
                // example, "0" fails here and "abc" fails the check above.
                int itdef = Utils.strToIntDef(it, 0);
                if (itdef <= 0) {
                    throw new DataValidateException("次序请填写大于0且不等于0的正数");
                }
                // Every WorkflowConfigEntity row with this UID_ gets the new order. A UID_ with no
                // rows throws.
                EntityMany.open(handle, WorkflowConfigEntity.class, where -> where.eq("UID_", uid))
                        .isEmptyThrow(() -> new DataValidateException("查询不到签核人员"))
                        .updateAll(item -> item.setIt_(itdef));
            }
            tx.commit();
        }
        return true;
    }

    @Description("上移或者是下移")
    public boolean upOrDownIt(IHandle handle, DataRow headIn) throws DataValidateException {
        String action = headIn.getString("action");
        String uid1 = headIn.getString("UID_");
        EntityOne<WorkflowConfigEntity> entityOne = EntityOne.open(handle, WorkflowConfigEntity.class, where -> where.eq("UID_", uid1)).isEmptyThrow(() -> new DataValidateException("查询不到签核人员"));
        WorkflowConfigEntity flowusers = entityOne.get();
        int it = flowusers.getIt_();

        // 多个人的次序处理
        EntityMany<WorkflowConfigEntity> sameItEntity = EntityMany.open(handle, WorkflowConfigEntity.class, where -> {
            where.eq("TB_", flowusers.getTB_())
                    .eq("Scheme_", flowusers.getScheme_())
                    .eq("UserType_", WorkflowConfigEntity.UserTypeEnum.签核)
                    .eq("It_", it);
        });

        // 需要被移动的那个
        EntityMany<WorkflowConfigEntity> udItEntity = EntityMany.open(handle, WorkflowConfigEntity.class, where -> {
            where.eq("TB_", flowusers.getTB_())
                    .eq("Scheme_", flowusers.getScheme_())
                    .eq("UserType_", WorkflowConfigEntity.UserTypeEnum.签核);
            // 上移对应的是上一个
            if ("up".equals(action)) {
                where.eq("It_", it - 1);
            }
            // 下移对应的是下一个
            if ("down".equals(action)) {
                where.eq("It_", it + 1);
            }
        }).isEmptyThrow(() -> new DataValidateException("未查询到需要被移动的记录"));
        // 待存储的次序
        int udIt = udItEntity.get(0).getIt_();
        // Both groups are loaded before either is updated, so moving the first group to udIt does
        // not add its rows to the second group's set. The transaction makes the two updates commit
        // together.
        try (Transaction tx = new Transaction(handle)) {
            // 交换两组记录的次序
            sameItEntity.updateAll(item -> item.setIt_(udIt));
            udItEntity.updateAll(item -> item.setIt_(it));
            tx.commit();
        }
        return true;
    }

}
