/*
 * Keeps per-corporation document-type options in the TBOptions table and the workflow signer list
 * in wf_flowusers. Search and Download read option rows and add display values: user names,
 * department names and a translated Name_. Append, DeptDefault and Modify write option rows, and
 * Modify also clears two cached copies. workflowEnabled, GetAllowDraftPrint and getLotNoSource
 * each return one option value, with a default when no row exists. searchFlowUsers,
 * DownloadFlowUser, updateOnlyIt and upOrDownIt list signers, show one signer and change the
 * sign-off order value It_.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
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
import cn.cerc.mis.other.MemoryBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.LangGroupConfig;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.core.entity.Tboptions;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.AdminTools;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.TbUtils;
import site.obvoro.common.admin.other.exception.TBNotSupportException;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.RolesList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.entity.WorkflowConfigEntity;
import site.obvoro.common.my.other.workflow.WorkflowImpl;

/**
 * Prototype scope makes the container build a new instance on each lookup. The three injected
 * beans are used only for name and user lookups.
 */
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-04-03")
public class TAppTBOptions extends CustomService {

    @Autowired
    private RolesList rolesList;
    @Autowired
    private UserList userList;
    @Autowired
    private LangGroupConfig langGroupConfig;

    /**
     * Passes this class to ServiceSign.buildSourceCode; none of the service methods call it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(TAppTBOptions.class);
    }

    /**
     * Every query is limited to the caller's corporation. Each optional head field adds a
     * condition only when it has a value, so an empty head lists all of the corporation's option
     * rows, ordered by TB_.
     */
    public boolean Search() {
        DataRow headIn = dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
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
        // Name_ and SearchText_ both use byLink. When both are sent, both conditions apply, and
        // SearchText_ matches against either Name_ or TB_.
        if (headIn.hasValue("Name_"))
            f.byLink(new String[]{"Name_"}, headIn.getString("Name_"));
        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"Name_", "TB_"}, headIn.getString("SearchText_"));
        }
        f.add("select * from %s", "TBOptions");
        f.setOrderText("order by TB_");
        MysqlQuery cdsTmp = f.open();

        // The rows are first copied into the output, and the loop then changes the copies in
        // place. The table query is never modified.
        DataSet dataOut = dataOut().appendDataSet(cdsTmp);
        // The batch cache is made once, before the loop, so every row's department lookup goes
        // through the same cache.
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
        // first() moves the cursor back to the start, so fetch() visits every appended row.
        dataOut.first();
        while (dataOut.fetch()) {
            dataOut.setValue("AppName", userList.getName(dataOut.getString("AppUser_")));
            dataOut.setValue("UpdateName", userList.getName(dataOut.getString("UpdateUser_")));
            // 部门
            String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, dataOut.getString("DeptCode_"));
            dataOut.setValue("DeptName_", deptName);
            // 多语言转换
            dataOut.setValue("Name_", Lang.get(langGroupConfig.system_tranT, dataOut.getString("TB_"), dataOut.getString("Name_")));
        }
        return true;
    }

    /**
     * Reads at most one row for this corporation and TB_. If none exists, it inserts one. An
     * existing TB_ raises DataValidateException, so each document type appears at most once per
     * corporation.
     */
    public boolean Append() throws DataValidateException {
        String TB = dataIn().head().getString("TB_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("TB_", TB);
        f.setMaximum(1);
        f.add("select * ");
        f.add("from %s ", "TBOptions");
        MysqlQuery ds = f.open();
        if (ds.eof()) {
            ds.append();
            // Copies every head value whose name matches a table field. The lines that follow then
            // overwrite CorpNo_ and the four audit fields, so values for these sent by the client
            // never reach the row.
            ds.copyRecord(dataIn().head(), ds.fields());
            ds.setValue("CorpNo_", getCorpNo());
            ds.setValue("AppUser_", getUserCode());
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateUser_", getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();
            return true;
        } else {
            throw new DataValidateException(
                    String.format(Lang.as("该单别 %s 已存在，不允许重复添加！"), TB));
        }
    }

    /**
     * Works out the default department for a document type and stores it on the option row. Runs
     * inside one transaction. A TB_ that TBType does not recognise fails in ofElseThrow before any
     * query runs.
     */
    public boolean DeptDefault() throws TBNotSupportException, ServiceExecuteException, DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            String deptName = "";
            TBType tb = TBType.ofElseThrow(dataIn().head().getString("TB_"));
            // 查询单别是否存在
            BuildQuery f = new BuildQuery(this);
            f.add("select * from %s", "TBOptions");
            // tb.name() is the enum constant, so the filter uses the normalised type name, not the
            // raw input string.
            f.add("where CorpNo_='%s' and TB_='%s'", getCorpNo(), tb.name());
            MysqlQuery cdsTmp = f.open();

            // 单别不存在，先添加
            if (cdsTmp.eof()) {
                // A missing row is created through TbUtils.addTBAccCode. attach then runs the same
                // SQL text again so the new row is read.
                TbUtils.addTBAccCode(this, tb);
                cdsTmp.attach(f.getCommandText());
            }

            // Reached only if the row is still missing after the insert attempt.
            if (cdsTmp.eof()) {
                throw new DataValidateException(Lang.as("单别异常！"));
            }
            String deptCode = cdsTmp.getString("DeptCode_");
            // A department code already on the row is only resolved to a name; nothing is written
            // back.
            if (!"".equals(deptCode)) {
                BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
                deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, deptCode);
            } else {
                // Empty code: OD, BC, BE, AG and MK map to the sales department, DA, AB and BG to
                // purchasing, and AE to the warehouse. Each code comes from
                // AdminTools.getDeptCodeByName with the translated name.
                if (tb == TBType.OD || tb == TBType.BC || tb == TBType.BE || tb == TBType.AG || tb == TBType.MK) {
                    deptName = Lang.as("销售部");
                    deptCode = AdminTools.getDeptCodeByName(this, Lang.as("销售部"));
                }
                if (tb == TBType.DA || tb == TBType.AB || tb == TBType.BG) {
                    deptName = Lang.as("采购部");
                    deptCode = AdminTools.getDeptCodeByName(this, Lang.as("采购部"));
                }
                if (tb == TBType.AE) {
                    deptName = Lang.as("仓库");
                    deptCode = AdminTools.getDeptCodeByName(this, Lang.as("仓库"));
                }
                // Runs for every type, including ones outside the three groups. Those keep
                // deptCode "" and so come back to this branch on every later call.
                cdsTmp.edit();
                cdsTmp.setValue("DeptCode_", deptCode);
                cdsTmp.post();
            }

            dataOut().head().setValue("DeptCode_", deptCode);
            dataOut().head().setValue("DeptName_", deptName);
            // Commit is reached only when every earlier step finished without an exception.
            tx.commit();
        }
        return true;
    }

    /**
     * Returns one option row in the output head. Like Search, it adds the translated Name_, user
     * names and department name.
     */
    public boolean Download() {
        String tb = dataIn().head().getString("TB_");

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("TB_", tb);
        f.add("select * from %s  ", "TBOptions");
        MysqlQuery cdsTmp = f.open();

        // A missing type is reported through fail() and does not throw, so the caller gets a
        // message asking for the document types to be reset.
        if (cdsTmp.eof()) {
            return fail(String.format(Lang.as("该单别 %s 不存在！请前往【单据参数设置】进行单别重置"), tb));
        }

        DataRow record = dataOut().head();
        record.copyValues(cdsTmp.current());
        record.setValue("Name_", Lang.get(langGroupConfig.system_tranT, record.getString("TB_"), record.getString("Name_")));
        record.setValue("AppName", userList.getName(record.getString("AppUser_")));
        record.setValue("UpdateName", userList.getName(record.getString("UpdateUser_")));
        // 获取员工部门
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
        // 部门
        String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, record.getString("DeptCode_"));
        record.setValue("DeptName_", deptName);
        return true;
    }

    /**
     * Uses the handle and row passed in rather than this service's own input. With no row for the
     * type it returns true, so drafts may be printed by default.
     */
    public DataSet GetAllowDraftPrint(IHandle handle, DataRow headIn) {
        String TB = headIn.getString("TB_");
        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        f.byField("TB_", TB);
        f.setMaximum(1);
        f.add("select * ");
        f.add("from %s ", "TBOptions");
        MysqlQuery ds = f.open();

        DataSet dataOut = new DataSet();
        dataOut.head().setValue("AllowDraftPrint_", ds.eof() ? true : ds.getBoolean("AllowDraftPrint_"));
        return dataOut.setOk();
    }

    /**
     * Checks the input, turns on sign-off only after its preconditions pass, updates the row and
     * clears both caches.
     */
    public boolean Modify() throws DataValidateException {
        DataRow headIn = dataIn().head();
        String tb = headIn.getString("TB_");
        // 单别为空，不允许更新
        DataValidateException.stopRun(Lang.as("单别不允许为空"), "".equals(tb));
        if (headIn.hasValue("OriUPPoint_")) {
            // The regex must match the whole string, so only one digit 0–4 passes: "3" is
            // accepted, while "5", "03" and "" are rejected.
            DataValidateException.stopRun(Lang.as("单价保留小数位只能在0-4之间"), !headIn.getString("OriUPPoint_").matches("[0-4]"));
        }
        EntityOne<Tboptions> entityOne = EntityOne.open(this, Tboptions.class, tb)
                .isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("当前单别 %s 不存在，不允许修改！"), tb)));
        Tboptions entity = entityOne.get();
        // These checks run only when sign-off is being switched from off to on. Turning it off, or
        // leaving it on, skips them.
        if (headIn.getBoolean("WorkFlowEnabled_") && !entity.getWorkFlowEnabled_()) {
            // 判断是否支持多级签名 IWorkflow 的实现类
            String flowClass = TbUtils.getFlowClass(this, TBType.of(tb));
            WorkflowImpl wf = (WorkflowImpl) Application.getBean(this, flowClass);
            // A type whose flow bean class is simply named WorkFlowNormal cannot turn on sign-off.
            if (wf.getClass().getSimpleName().equals("WorkFlowNormal")) {
                throw new DataValidateException(Lang.as("当前单别还不支持签核功能，不允许开启签核"));
            }
            // 判断是否存在签名人员，不存在不允许多级签核
            EntityMany<WorkflowConfigEntity> entityMany = EntityMany.open(this, WorkflowConfigEntity.class, where -> {
                where.eq("TB_", tb);
                where.sqlText().setMaximum(1);
            });
            if (entityMany.isEmpty()) {
                throw new DataValidateException(Lang.as("当前单别还未设置签核列表，请先设置好签核列表后，再开启签核"));
            }
        }
        // Name_, the four flags, DeptCode_ and Remark_ are set from the head on every call, so
        // callers must send all of them. OriUPPoint_ and LotNoSource_ keep their stored values
        // when absent.
        entityOne.update(item -> {
            item.setName_(headIn.getString("Name_"));
            item.setAutoFinal_(headIn.getBoolean("AutoFinal_"));
            item.setAutoPrint_(headIn.getBoolean("AutoPrint_"));
            item.setAutoAc_(headIn.getBoolean("AutoAc_"));
            item.setAllowDraftPrint_(headIn.getBoolean("AllowDraftPrint_"));
            item.setWorkFlowEnabled_(headIn.getBoolean("WorkFlowEnabled_"));
            if (headIn.hasValue("OriUPPoint_")) {
                item.setOriUPPoint_(headIn.getInt("OriUPPoint_"));
                // 如果保留位数发生变动，排除掉bufferTBOriUPPoint， 这样才能及时生效
                Redis.delete(MemoryBuffer.buildKey(BufferType.getTBOriUPPoint, getCorpNo(), tb));
            }
            item.setDeptCode_(headIn.getString("DeptCode_"));
            item.setRemark_(headIn.getString("Remark_"));
            if (headIn.hasValue("LotNoSource_"))
                item.setLotNoSource_(headIn.getInt("LotNoSource_"));
        });
        // 删除缓存
        MemoryBuffer.delete(BufferType.getTBOptions, getCorpNo(), tb);
        return true;
    }

    /**
     * Reads the lower-case key tb. Unlike GetAllowDraftPrint, a missing row gives false: sign-off
     * stays off for unknown types.
     */
    @DataValidate("tb")
    @Description("单据参数设置，是否开启单别多级签核")
    public DataSet workflowEnabled(IHandle handle, DataRow headIn) {
        // 声明单别
        String tb = headIn.getString("tb");

        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select WorkFlowEnabled_ from %s", "TBOptions");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TB_", tb).build();
        ds.open();
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("WorkFlowEnabled_", !ds.eof() && ds.getBoolean("WorkFlowEnabled_"));
        return dataOut.setOk();
    }

    @DataValidate("tb")
    @Description("单据参数设置，获取单别批号来源")
    public boolean getLotNoSource() {
        // 声明单别
        String tb = dataIn().head().getString("tb");

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select LotNoSource_ from %s", "TBOptions");
        ds.addWhere().eq("CorpNo_", getCorpNo()).eq("TB_", tb).build();
        ds.open();
        // When no row exists, the lot-number source defaults to 1.
        dataOut().head().setValue("LotNoSource_",
                ds.eof() ? 1 : ds.getInt("LotNoSource_"));
        return true;
    }

    @Deprecated
    public boolean addTB() throws DataException {
        // Calls TbUtils.getCorpAutoAC for its effects only and always returns true.
        TbUtils.getCorpAutoAC(this);
        return true;
    }

    /**
     * Lists the signers for a type and adds user details to each. It then counts sign-off rows and
     * reports the range of their order values.
     */
    public boolean searchFlowUsers() throws UserNotFindException, ServiceExecuteException {
        DataRow headIn = dataIn().head();
        BuildQuery f = new BuildQuery(this);
        String tb = headIn.getString("TB_");
        f.byField("CorpNo_", getCorpNo());
        f.byField("TB_", tb);
        if (headIn.hasValue("Code_"))
            f.byField("Code_", headIn.getString("Code_"));
        if (headIn.hasValue("Clazz_"))
            f.byField("Clazz_", headIn.getString("Clazz_"));
        if (headIn.hasValue("Name_"))
            f.byLink(new String[]{"Name_"}, headIn.getString("Name_"));
        if (headIn.hasValue("Type_"))
            f.byField("Type_", headIn.getString("Type_"));
        f.add("select * from %s", "wf_flowusers");
        MysqlQuery ds = f.open();

        // 获取员工部门
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
        // A signer whose user code has no user record throws UserNotFindException, which ends the
        // whole listing.
        while (ds.fetch()) {
            dataOut().append();
            dataOut().copyRecord(ds.current());
            // 部门
            String userCode = ds.getString("Code_");
            UserInfoEntity userInfo = userList.get(userCode).orElseThrow(() -> new UserNotFindException(userCode));
            String deptCode = userInfo.getDeptCode_();
            String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, deptCode);
            String roleName = rolesList.getName(userInfo.getRoleCode_());
            dataOut().setValue("DeptName_", deptName);
            dataOut().setValue("RoleName", roleName);
            dataOut().setValue("Mobile_", userInfo.getMobile_());
            dataOut().setValue("ParentName_", userList.getName(ds.getString("ParentAccount_")));
        }
        // 先按照身份，再按照次序进行排序
        dataOut().setSort("UserType_ desc", "It_ asc");
        // Counts only rows whose UserType_ is 签核. Example: such rows with It_ 1, 1 and 3 give
        // FlowCount 3, minIt 1 and maxIt 3.
        long count = dataOut().records().stream()
                .filter(row -> row.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核)
                .count();
        dataOut().head().setValue("FlowCount", count);
        // 获取签核次序的最大值与最小值
        if (count != 0) {
            int maxIt = dataOut().records().stream()
                    .filter(row -> row.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核)
                    .max((row1, row2) -> row1.getInt("It_") - row2.getInt("It_")).get().getInt("It_");
            int minIt = dataOut().records().stream()
                    .filter(row -> row.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核)
                    .min((row1, row2) -> row1.getInt("It_") - row2.getInt("It_")).get().getInt("It_");
            dataOut().head().setValue("maxIt", maxIt)
                    .setValue("minIt", minIt);
        }
        return true;
    }


    /**
     * Returns one signer row matched by corporation, Code_, TB_ and Scheme_, with department,
     * role, mobile, manager and audit names added. An empty Code_ is rejected before any query
     * runs.
     */
    public boolean DownloadFlowUser() throws DataValidateException, UserNotFindException, ServiceExecuteException {
        DataRow headIn = dataIn().head();
        DataValidateException.stopRun(Lang.as("帐号代码不允许为空！"), !headIn.hasValue("Code_"));
        String code = headIn.getString("Code_");
        String tb = headIn.getString("TB_");
        String scheme = headIn.getString("Scheme_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s ", "wf_flowusers", getCorpNo(), code, tb);
        ds.addWhere()
                .eq("CorpNo_", getCorpNo()).eq("Code_", code).eq("TB_", tb)
                .eq("Scheme_", scheme)
                .build();
        ds.openReadonly();
        // No matching row raises UserNotFindException for the requested code. A row whose user
        // record is missing raises the same exception further down.
        if (ds.eof()) {
            throw new UserNotFindException(code);
        }
        dataOut().head().copyValues(ds.current());

        // 获取员工部门
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);

        // 部门
        String userCode = ds.getString("Code_");
        UserInfoEntity userInfo = userList.get(userCode).orElseThrow(() -> new UserNotFindException(userCode));
        String deptCode = userInfo.getDeptCode_();
        String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, deptCode);
        dataOut().head().setValue("DeptName_", deptName);

        // 职务
        String roleName = rolesList.getName(userInfo.getRoleCode_());
        dataOut().head().setValue("RoleName", roleName);

        // 手机号
        dataOut().head().setValue("Mobile_", userInfo.getMobile_());

        // 上级主管
        String parentName = "";
        // An empty manager account leaves ParentName_ as "" and skips the name lookup.
        if (!Utils.isEmpty(ds.getString("ParentAccount_"))) {
            parentName = userList.getName(ds.getString("ParentAccount_"));
        }
        dataOut().head().setValue("ParentName_", parentName);

        // 获取添加人名称
        String appName = userList.getName(ds.getString("AppUser_"));
        dataOut().head().setValue("AppName", appName);

        // 获取更新人名称
        String updateName = userList.getName(ds.getString("UpdateUser_"));
        dataOut().head().setValue("UpdateName", updateName);
        return true;
    }

    /**
     * Each input row must carry an It_ that is numeric and at least 1. Example: "abc" fails the
     * numeric check, "0" fails the second check, and "2" sets It_ to 2 on every record with that
     * UID_. An unknown UID_ throws.
     */
    @Description("只修改次序")
    public boolean updateOnlyIt(IHandle handle, DataSet dataIn) throws DataValidateException {
        try (Transaction tx = new Transaction(handle)) {
            dataIn.first();
            while (dataIn.fetch()) {
                String uid = dataIn.getString("UID_");
                String it = dataIn.getString("It_");
                // 次序
                if (!Utils.isNumeric(it)) {
                    throw new DataValidateException(Lang.as("次序请填写数字"));
                }
                int itdef = Utils.strToIntDef(it, 0);
                if (itdef <= 0) {
                    throw new DataValidateException(Lang.as("次序请填写大于0且不等于0的正数"));
                }

                EntityMany.open(handle, WorkflowConfigEntity.class, where -> where.eq("UID_", uid))
                        .isEmptyThrow(() -> new DataValidateException(Lang.as("查询不到签核人员")))
                        .updateAll(item -> item.setIt_(itdef));
            }
            // Commit happens only after every input row has passed its checks and been updated.
            tx.commit();
        }
        return true;
    }

    /**
     * Swaps the current signer's order group with the next group up or down. It only looks at
     * records with the same TB_, Scheme_ and sign-off type. Example: a record at It_ 3 moved up
     * sends every record at 3 to 2, and every record at 2 to 3.
     */
    @Description("上移或者是下移")
    public boolean upOrDownIt(IHandle handle, DataRow headIn) throws DataValidateException {
        String action = headIn.getString("action");
        String uid = headIn.getString("UID_");
        // 获取当前签核记录
        EntityOne<WorkflowConfigEntity> entityOne = EntityOne.open(handle, WorkflowConfigEntity.class, where -> where.eq("UID_", uid))
                .isEmptyThrow(() -> new DataValidateException(Lang.as("查询不到签核人员")));
        WorkflowConfigEntity flowusers = entityOne.get();
        int it = flowusers.getIt_();
        // 获取相同签核次序的记录
        EntityMany<WorkflowConfigEntity> sameItEntity = EntityMany.open(handle, WorkflowConfigEntity.class, where -> where.eq("TB_", flowusers.getTB_()).eq("Scheme_", flowusers.getScheme_()).eq("UserType_", WorkflowConfigEntity.UserTypeEnum.签核).eq("It_", it));
        // 根据上移或是下移，修改次序
        EntityMany<WorkflowConfigEntity> udItEntity = EntityMany.open(handle, WorkflowConfigEntity.class, where -> {
            where.eq("TB_", flowusers.getTB_()).eq("Scheme_", flowusers.getScheme_()).eq("UserType_", WorkflowConfigEntity.UserTypeEnum.签核);
            if ("up".equals(action))
                where.eq("It_", it - 1);
            if ("down".equals(action))
                where.eq("It_", it + 1);
        }).isEmptyThrow(() -> new DataValidateException(Lang.as("未查询到需要被移动的记录")));
        int udIt = udItEntity.get(0).getIt_();
        // 修改数据库
        try (Transaction tx = new Transaction(handle)) {
            sameItEntity.updateAll(item -> item.setIt_(udIt));
            udItEntity.updateAll(item -> item.setIt_(it));
            tx.commit();
        }
        return true;
    }
}
