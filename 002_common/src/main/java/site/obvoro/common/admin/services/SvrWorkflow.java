/*
 * Keeps the current corp's workflow (sign-off) settings: per-document-type options in TBOptions,
 * the sign-off schemes of each type, the users configured in each scheme, and users' department
 * positions. Each public method takes the caller's IHandle and reads its parameters from a DataRow
 * head, or from a DataSet in appendFlowUser. It returns a DataSet or a boolean, and signals bad
 * input by throwing, except deleteFlowUser, which returns an error DataSet. User, role and
 * department names are filled in from the injected caches and department batch lookups, not joined
 * in SQL. Search and downloadScheme can write seed rows before they read. appendFlowUser,
 * modifyUserDeptPosition and delectScheme run their steps in a Transaction that commits as its
 * last step.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.DeptPositionsEntity;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.core.entity.Tboptions;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.entity.WorkflowSchemeEntity;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.RolesList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.utils.TStringList;
import site.obvoro.common.core.entity.WorkflowConfigEntity;
import site.obvoro.common.my.forms.WorkflowSchemeImpl;
import site.obvoro.common.my.forms.WorkflowUtils;

/**
 * Stateless service apart from the three injected caches, so each call depends only on its handle
 * and input row.
 */
@Component
@LastModified(name = "王明", date = "2024-01-26")
public class SvrWorkflow implements IService {
    /**
     * The three caches below are used only to turn codes into display names or corp records, never
     * to change data.
     */
    @Autowired
    private RolesList rolesList;
    @Autowired
    private UserList userList;
    @Autowired
    private OurInfoList ourInfoList;

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrWorkflow.class);
    }

    /**
     * Returns every TBOptions row of the corp with a DeptName_ column added, after first inserting
     * any standard document types the corp lacks.
     */
    @Description("查询单据签核设置")
    public DataSet Search(IHandle handle, DataRow headIn) throws ServiceExecuteException, CorpNotFindException {
        //直接返回所有的TbOptions表数据
        EntityMany<Tboptions> many = EntityMany.open(handle, Tboptions.class);
        SqlQuery dataOut = many.dataSet();

        //把ERP相关的单据加进来
        this.addTB(handle, dataOut);
        // Reopened after addTB so the returned set includes the rows just inserted; the first set
        // is only used to see which types already exist.
        dataOut = EntityMany.open(handle, Tboptions.class).dataSet();

        // One batch lookup serves every row; a DeptCode_ with no matching department leaves
        // DeptName_ at the lookup's default.
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        // Storage is disabled on the set before DeptName_ is written into each row.
        dataOut.disableStorage();
        dataOut.forEach(item -> {
            //循环所有记录，查询部门名称
            String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, item.getString("DeptCode_"));
            item.setValue("DeptName_", deptName);
        });
        //返回数据
        return dataOut.setOk();
    }

    //把ERP相关的单据加进来
    private boolean addTB(IHandle handle, SqlQuery dataOut) throws ServiceExecuteException, CorpNotFindException {
        //取当前帐套信息
        OurInfoEntity ourinfo = ourInfoList.get(handle.getCorpNo()).orElseThrow(() -> new CorpNotFindException(handle.getCorpNo()));
        //将需要添加的单据号整合
        TStringList sl = new TStringList();
        //采购类单据
        sl.add(Lang.as("DA:采购订单"));
        // Each entry is "TYPE:name"; the part before the colon becomes TB_ and the rest becomes
        // Name_.
        sl.add(Lang.as("DB:委外采购订单"));
        sl.add(Lang.as("AB:进货单"));
        sl.add(Lang.as("BG:进货退回单"));

        //销售类单据
        sl.add(Lang.as("OD:销售订单"));
        sl.add(Lang.as("BC:销售单"));
        sl.add(Lang.as("AG:销售退货单"));
        sl.add(Lang.as("BE:零售单"));
        sl.add(Lang.as("AI:零售退货单"));
        sl.add(Lang.as("AH:调拨单"));
        sl.add(Lang.as("AL:拆装单"));
        sl.add(Lang.as("AE:盘点单"));
        sl.add(Lang.as("BR:报损单"));


        //资金类单据
        sl.add(Lang.as("AP:付款单"));
        sl.add(Lang.as("AR:收款单"));
        sl.add(Lang.as("RA:应收增加"));
        sl.add(Lang.as("RB:应收减少"));
        sl.add(Lang.as("PA:应付增加"));
        sl.add(Lang.as("PB:应付减少"));
        sl.add(Lang.as("FY:营业费用单"));
        sl.add(Lang.as("BM:转账单"));

        //发票类单据
        sl.add(Lang.as("VR:销项发票"));
        sl.add(Lang.as("VP:进项发票"));

        //行政类单据
        sl.add(Lang.as("CA:信用额度申请单"));
        sl.add(Lang.as("ER:费用报销单"));
        sl.add(Lang.as("PF:付款申请单"));
        sl.add(Lang.as("BU:物品领用单"));

        //物流单据
        if (ourinfo.getOriginal_() == Original.FPL) {
            sl.add(Lang.as("PN:线路报价变更单"));
            sl.add(Lang.as("TQ:运输报价单"));
            sl.add(Lang.as("BX:司机费用报销单"));
            sl.add(Lang.as("TZ:运单变更单"));
        }

        //生产单据
        sl.add(Lang.as("BA:生产领料单"));
        sl.add(Lang.as("AM:生产领料退回单"));
        sl.add(Lang.as("AD:完工入库单"));
        sl.add(Lang.as("MK:生产订单"));
        sl.add(Lang.as("OP:报工单"));
        sl.add(Lang.as("AO:其它入库单"));
        sl.add(Lang.as("BO:其它出库单"));
        sl.add(Lang.as("BI:杂项领料单"));
        sl.add(Lang.as("ML:杂项需求单"));

        //进销存单据
        if (ourinfo.getOriginal_() == Original.CSM) {
            sl.add(Lang.as("OS:出库单"));
        }

        BatchScript bs = new BatchScript(handle);
        StringBuilder sb = new StringBuilder();
        // One multi-row insert is built for all missing types instead of one statement per type.
        sb.append(String.format("insert into %s (CorpNo_,TB_,Name_,AutoFinal_,AutoPrint_,AutoAc_,",
                "TBOptions"));
        sb.append("AllowDraftPrint_,WorkFlowEnabled_,LotNoSource_,AppUser_,AppDate_,UpdateUser_,UpdateDate_)");
        sb.append("values ");
        int total = 0;
        for (int i = 0; i <= sl.count() - 1; i++) {
            String str = sl.Strings(i);
            // Splits the entry at its colon, so "AB:进货单" yields the type code AB and the name
            // after the colon.
            String tb = Utils.copy(str, 1, Utils.pos(":", str) - 1);
            String name = Utils.copy(str, Utils.pos(":", str) + 1, str.length() - Utils.pos(":", str));
            //如果已存在则略过
            if (dataOut.locate("TB_", tb)) {
                continue;
            } else {
                // New types start with AutoFinal_, AutoPrint_, AllowDraftPrint_ and
                // WorkFlowEnabled_ false, AutoAc_ true and LotNoSource_ 1, stamped with the
                // current user and time as both creator and updater.
                sb.append(String.format("('%s','%s','%s',%s,%s,%s,%s,%s,%s,'%s','%s','%s','%s'),",
                        handle.getCorpNo(), tb, name, false, false, true, false, false, 1,
                        handle.getUserCode(), new Datetime(), handle.getUserCode(), new Datetime()));
                total++;
            }
        }
        // With nothing to add the statement would end at "values ", so it is only run when at
        // least one row was appended.
        if (total > 0) {
            // Drops the trailing comma left after the last value tuple.
            String str = sb.substring(0, sb.length() - 1);
            bs.add(str);
            bs.exec();
        }
        return true;
    }

    /**
     * Loads one TBOptions row by TB_ and adds the creator's, updater's and department's display
     * names.
     */
    @Description("加载一条单据参数信息")
    public DataSet Download(IHandle handle, DataRow headIn) throws DataQueryException {
        String tb = headIn.getString("TB_");
        //单别不存在报错
        DataSet tbOption = EntityOne.open(handle, Tboptions.class, tb)
                .isEmptyThrow(() -> new DataQueryException(Lang.as("数据不存在！"))).dataSet().disableStorage();

        // Names come from the user cache, so the row keeps only user codes.
        tbOption.setValue("AppName", userList.getName(tbOption.getString("AppUser_")));
        tbOption.setValue("UpdateName", userList.getName(tbOption.getString("UpdateUser_")));

        //查询部门名称
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, tbOption.getString("DeptCode_"));
        tbOption.setValue("DeptName_", deptName);
        return tbOption.setOk();
    }

    /**
     * Overwrites the editable TBOptions fields of one type; the type must already exist, it is
     * never created here.
     */
    @Description("修改单据参数")
    @DataValidate(value = "TB_", name = "单别", message = "%s 不能为空")
    public boolean Modify(IHandle handle, DataRow headIn) throws DataException {
        String tb = headIn.getString("TB_");
        //单价保留小数位必须为0-4之间的数字
        DataValidateException.stopRun(Lang.as("单价保留小数位只能在0-4之间"), headIn.hasValue("OriUPPoint_") && !headIn.getString("OriUPPoint_").matches("[0-4]"));
        //单别不存在报错
        EntityOne.open(handle, Tboptions.class, tb)
                .isEmptyThrow(() -> new DataQueryException(String.format(Lang.as("单别 %s 不存在！"), tb))).update(item -> {
                    item.setName_(headIn.getString("Name_"));
                    item.setAutoFinal_(headIn.getBoolean("AutoFinal_"));
                    item.setAutoPrint_(headIn.getBoolean("AutoPrint_"));
                    item.setAutoAc_(headIn.getBoolean("AutoAc_"));
                    item.setAllowDraftPrint_(headIn.getBoolean("AllowDraftPrint_"));
                    item.setWorkFlowEnabled_(headIn.getBoolean("WorkFlowEnabled_"));
                    // OriUPPoint_ and LotNoSource_ keep their stored values when not supplied,
                    // while the other fields are always overwritten from the input.
                    if (headIn.hasValue("OriUPPoint_")) {
                        item.setOriUPPoint_(headIn.getInt("OriUPPoint_"));
                        //清理单价小数位的缓存
                        Redis.delete(MemoryBuffer.buildKey(BufferType.getTBOriUPPoint, handle.getCorpNo(), tb));
                    }
                    item.setDeptCode_(headIn.getString("DeptCode_"));
                    item.setRemark_(headIn.getString("Remark_"));
                    if (headIn.hasValue("LotNoSource_")) {
                        item.setLotNoSource_(headIn.getInt("LotNoSource_"));
                    }
                });
        // The cached TBOptions entry is dropped after the update, so later reads load the saved
        // row.
        MemoryBuffer.delete(BufferType.getTBOptions, handle.getCorpNo(), tb);
        return true;
    }


    /**
     * Returns one configured sign-off user of a type and scheme in the head, enriched with name,
     * department, role, mobile and the names of parent, creator and updater.
     */
    @Description("查询签核指定上级条件的数据")
    @DataValidate(value = "Code_", name = "对象条件", message = "%s 不能为空")
    public DataSet DownloadFlowUser(IHandle handle, DataRow headIn) throws UserNotFindException, ServiceExecuteException {
        DataSet dataOut = new DataSet();
        String code = headIn.getString("Code_");
        String tb = headIn.getString("TB_");
        String scheme = headIn.getString("Scheme_");
        //先查询本单签核数据
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s ", "wf_flowusers", handle.getCorpNo(), code, tb);
        // All four keys (corp, Code_, TB_, Scheme_) must match; an empty Scheme_ therefore only
        // matches rows stored with the same empty scheme.
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Code_", code)
                .eq("TB_", tb).eq("Scheme_", scheme).build();
        ds.openReadonly();
        // No configuration row and no user in the user cache both end with UserNotFindException
        // for the code.
        if (ds.eof())
            throw new UserNotFindException(code);
        dataOut.head().copyValues(ds.current());

        //查询所有的部门数据
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        //查询签核用户代码
        String userCode = ds.getString("Code_");
        UserInfoEntity userInfo = userList.get(userCode).orElseThrow(() -> new UserNotFindException(userCode));

        //查询扩展数据
        dataOut.head().setValue("Name_", userInfo.getName_());
        //添加部门名称
        String deptCode = userInfo.getDeptCode_();
        String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, deptCode);
        dataOut.head().setValue("DeptName_", deptName);
        //添加角色名称
        String roleName = rolesList.getName(userInfo.getRoleCode_());
        dataOut.head().setValue("RoleName", roleName);

        dataOut.head().setValue("Mobile_", userInfo.getMobile_());

        String parentName = "";
        // A blank ParentAccount_ gives an empty ParentName_ instead of a lookup.
        if (!Utils.isEmpty(ds.getString("ParentAccount_"))) {
            parentName = userList.getName(ds.getString("ParentAccount_"));
        }
        dataOut.head().setValue("ParentName_", parentName);
        String appName = userList.getName(ds.getString("AppUser_"));
        dataOut.head().setValue("AppName", appName);
        String updateName = userList.getName(ds.getString("UpdateUser_"));
        dataOut.head().setValue("UpdateName", updateName);
        return dataOut.setOk();
    }

    /**
     * Updates parent, order, scale and remark of an existing workflow configuration row found by
     * type, scheme, user type and code.
     */
    @Description("修改指定用户的数据")
    @DataValidates({
            @DataValidate(value = "TB_", name = "单别", message = "%s 不能为空"),
            @DataValidate(value = "Scheme_", name = "方案", message = "%s 不能为空"),
            @DataValidate(value = "UserType_", name = "签核类型", message = "%s 不能为空"),
            @DataValidate(value = "Code_", name = "对象条件", message = "%s 不能为空")
    })
    public boolean modifyFlowUser(IHandle handle, DataRow headIn) throws UserNotFindException, DataValidateException {
        String tb = headIn.getString("TB_");
        String Scheme_ = headIn.getString("Scheme_");
        String UserType_ = headIn.getString("UserType_");
        String Code_ = headIn.getString("Code_");

        EntityOne<WorkflowConfigEntity> flowOne = EntityOne.open(handle,
                        WorkflowConfigEntity.class,
                        tb, Scheme_, UserType_, Code_)
                .isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("当前单别 %s 签核用户 %s 不存在！"), tb, Code_)));
        //先查询本单签核数据
        WorkflowConfigEntity entity = flowOne.get();

        //验证所属上级与当前签核用户是否为同一用户
        if (headIn.getString("ParentAccount_").equals(entity.getCode_())) {
            throw new DataValidateException(Lang.as("所属上级不能与当前签核用户一致"));
        }

        flowOne.update(item -> {
            item.setParentAccount_(headIn.getString("ParentAccount_"));
            item.setIt_(headIn.getInt("It_"));
            item.setScale_(headIn.getDouble("Scale_"));
            item.setRemark_(headIn.getString("Remark_"));
        });

        return true;
    }

    @DataValidates({
            @DataValidate(value = "UID_", name = "UID", message = "%s 不能为空"),
            @DataValidate(value = "TB_", name = "单别", message = "%s 不能为空"),
            @DataValidate(value = "Scheme_", name = "方案", message = "%s 不能为空"),
    })
    public DataSet deleteFlowUser(IHandle handle, DataRow headIn) throws UserNotFindException {
        long UID_ = headIn.getLong("UID_");
        String TB_ = headIn.getString("TB_");
        String Scheme_ = headIn.getString("Scheme_");

        // UID_ is matched together with TB_ and Scheme_, so a UID belonging to another type or
        // scheme finds nothing and deletes nothing.
        EntityOne<WorkflowConfigEntity> query = EntityOne.open(handle, WorkflowConfigEntity.class, where -> {
            where.eq("UID_", UID_);
            where.eq("TB_", TB_);
            where.eq("Scheme_", Scheme_);
        });
        if (query.isEmpty()) {
            return new DataSet().setMessage(Lang.as("没有找到指定的签核记录")).setError();
        }
        query.delete();
        return new DataSet().setOk();
    }

    @Description("查询签核设置列表")
    @DataValidates({
            @DataValidate(value = "TB_"),
            @DataValidate(value = "Scheme_")
    })
    public DataSet searchFlowUsers(IHandle handle, DataRow headIn) throws ServiceExecuteException {
        String TB_ = headIn.getString("TB_");
        String Scheme_ = headIn.getString("Scheme_");

        SqlQuery ds = EntityMany.open(handle, WorkflowConfigEntity.class, TB_, Scheme_).dataSet();
        ds.setSort("UserType_ desc", "It_", "UID_")
                .disableStorage();

        //将签核人数放入头部
        long count = ds.records().stream().filter(row -> row.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核).count();
        ds.head().setValue("FlowCount", count);
        // maxIt and minIt are set only when at least one 签核 row exists; with none the head carries
        // only FlowCount 0.
        if (count != 0) {
            //查询最大签核顺序，放入dataSet头部
            int maxIt = ds.records().stream()
                    .filter(row -> row.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核)
                    .max((row1, row2) -> row1.getInt("It_") - row2.getInt("It_")).get().getInt("It_");
            //最小签核顺序固定为1，放入dataSet头部
            int minIt = 1;
            ds.head().setValue("maxIt", maxIt).setValue("minIt", minIt);
        }

        return ds.setOk();
    }

    @Description("增加签核人员服务")
    @DataValidates({
            @DataValidate(value = "TB_"),
            @DataValidate(value = "Scheme_")
    })
    public DataSet appendFlowUser(IHandle handle, DataSet dataIn) throws DataValidateException {
        if (dataIn.eof()) {
            throw new DataValidateException(Lang.as("添加数据不允许为空！"));
        }
        //获取签核设置数据
        String TB_ = dataIn.head().getString("TB_");
        String Scheme_ = dataIn.head().getString("Scheme_");
        WorkflowConfigEntity.UserTypeEnum UserType_ = dataIn.head().getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class);
        String Clazz_ = dataIn.head().getString("Clazz_");

        try (Transaction tx = new Transaction(handle)) {
            dataIn.first();
            // Any duplicate throws inside the transaction, so commit is only reached after every
            // row has been checked and inserted.
            while (dataIn.fetch()) {
                //获取数据库现有的数据
                String Code_ = dataIn.getString("Code_");

                // The existing rows are reopened for each detail row, so rows inserted earlier in
                // this call take part in the duplicate check and the order calculation.
                EntityMany<WorkflowConfigEntity> config = EntityMany.open(handle, WorkflowConfigEntity.class, TB_, Scheme_, UserType_.ordinal() + "");
                // A user is a duplicate only when both Code_ and Clazz_ match an existing row of
                // this type, scheme and user type.
                if(config.stream().filter(item -> Code_.equals(item.getCode_()) && Clazz_.equals(item.getClazz_())).findAny().isPresent()){
                    throw new DataValidateException(String.format(Lang.as("用户%s在该签核组已是%s人员"), Code_, UserType_.name()));
                }

                //如果用户传递了则取用户传递的顺序，否则取现有最大的顺序
                int it = dataIn.head().hasValue("It")
                        ? dataIn.head().getInt("It")
                        : config.stream().map(WorkflowConfigEntity::getIt_).max((x, y) -> x.compareTo(y)).orElse(1);
                config.insert(item -> {
                    item.setTB_(TB_);
                    item.setScheme_(Scheme_);
                    item.setUserType_(UserType_);
                    item.setCode_(Code_);
                    item.setIt_(it);
                    item.setClazz_(Clazz_);
                    item.setParentAccount_(dataIn.getString("ParentAccount_"));
                    item.setScale_(dataIn.getDouble("Scale_"));
                    item.setRemark_(dataIn.getString("Remark_"));
                });
            }
            tx.commit();
        }
        return dataIn.setOk();
    }


    @Description("指定部门职务签核，查询部门职务列表")
    public DataSet searchDeptPosition(IHandle handle, DataRow headIn) {
        EntityMany<DeptEntity> manyDept = EntityMany.open(handle, DeptEntity.class,
                where -> {
                    where.eq("Disable_", 0);
                    if (headIn.hasValue("dept_code_"))
                        where.eq("Code_", headIn.getString("dept_code_"));
                });
        var dataSet = new DataSet();
        for (DeptEntity dept : manyDept) {
            // A department without Positions_ falls back to the default list; blank entries from
            // stray commas, as in "A,,B", are skipped.
            var positions = dept.getPositions_().orElse(Lang.as("主管,员工")).split(",");
            for (var position : positions) {
                if (Utils.isEmpty(position))
                    continue;
                dataSet.append()
                        .setValue("dept_name_", dept.getName_())
                        .setValue("dept_code_", dept.getCode_())
                        .setValue("position_", position);
            }
        }
        return dataSet.setOk();
    }

    @Description("查询用户部门职位")
    public DataSet searchUserDeptPosition(IHandle handle, DataRow headIn) {
        EntityMany<DeptPositionsEntity> many = EntityMany.open(handle, DeptPositionsEntity.class,
                where -> {
                    if (headIn.hasValue("user_code_"))
                        where.eq("user_code_", headIn.getString("user_code_"));
                    if (headIn.hasValue("status_"))
                        where.eq("status_", headIn.getBoolean("status_"));
                    if (headIn.hasValue("dept_code_"))
                        where.eq("dept_code_", headIn.getString("dept_code_"));
                    if (headIn.hasValue("position_"))
                        where.eq("position_", headIn.getString("position_"));
                });

        EntityMany<DeptEntity> oneDept = EntityMany.open(handle, DeptEntity.class, where -> where.eq("Disable_", 0));
        // The map holds only enabled departments, so a disabled or missing department shows its
        // code as dept_name_.
        Map<String, String> deptMap = oneDept.dataSet().toMap("Code_", "Name_");

        var dataSet = many.dataSet().disableStorage();
        while (dataSet.fetch()) {
            String deptName = deptMap.getOrDefault(dataSet.getString("dept_code_"), dataSet.getString("dept_code_"));
            dataSet.setValue("dept_name_", deptName);
            dataSet.setValue("user_name_", userList.getName(dataSet.getString("user_code_")));
        }
        return dataSet.setOk();
    }

    @Description("保存修改的用户部门职位设置")
    @DataValidates({
            @DataValidate(value = "dept_code_", name = "部门", message = "%s 不允许为空！"),
            @DataValidate(value = "position_", name = "职位", message = "%s 不允许为空！")
    })
    public DataSet modifyUserDeptPosition(IHandle handle, DataRow headIn) throws DataValidateException {
        try (Transaction tx = new Transaction(handle)) {
            //如果部门有变更，新部门记录已存在则抛出异常
            if (!headIn.getString("dept_code_").equals(headIn.getString("old_dept_code_"))) {
                EntityOne.open(handle, DeptPositionsEntity.class,
                                where -> where.eq("user_code_", headIn.getString("user_code_"))
                                        .eq("dept_code_", headIn.getString("dept_code_")))
                        .isPresentThrow(() -> new DataValidateException(Lang.as("此部门记录已经存在")));
            }
            EntityOne<DeptPositionsEntity> one = EntityOne.open(handle, DeptPositionsEntity.class,
                            where -> where.eq("user_code_", headIn.getString("user_code_"))
                                    .eq("dept_code_", headIn.getString("old_dept_code_"))
                                    .eq("position_", headIn.getString("old_position_")))
                    .isEmptyThrow(() -> new DataValidateException(Lang.as("未查询到本条部门职位记录")));
            one.update(item -> {
                item.setDept_code_(headIn.getString("dept_code_"));
                item.setPosition_(headIn.getString("position_"));
                item.setStatus_(headIn.getBoolean("status_"));
            });
            tx.commit();
            // The returned set holds the record as updated, after the commit.
            return one.dataSet().setOk();
        }
    }

    @Description("获取用户部门职位信息")
    public DataSet downloadUserDeptPosition(IHandle handle, DataRow headIn) throws DataValidateException {
        // All three of user, department and position must match exactly.
        EntityOne<DeptPositionsEntity> one = EntityOne.open(handle, DeptPositionsEntity.class,
                        where -> where.eq("user_code_", headIn.getString("user_code_"))
                                .eq("dept_code_", headIn.getString("dept_code_"))
                                .eq("position_", headIn.getString("position_")))
                .isEmptyThrow(() -> new DataValidateException(Lang.as("未查询到本条部门职位记录")));
        return one.dataSet().setOk();
    }

    @Description("新增用户部门职位")
    @DataValidates({
            @DataValidate(value = "dept_code_", name = "部门", message = "%s 不允许为空！"),
            @DataValidate(value = "position_", name = "职位", message = "%s 不允许为空！")
    })
    public DataSet appendUserDeptPosition(IHandle handle, DataRow headIn) throws DataValidateException {
        // A record for the same user and department is refused whatever its position, which keeps
        // one record per user per department.
        EntityOne<DeptPositionsEntity> one = EntityOne.open(handle, DeptPositionsEntity.class,
                where -> {
                    where.eq("user_code_", headIn.getString("user_code_"));
                    where.eq("dept_code_", headIn.getString("dept_code_"));
                }).isPresentThrow(() -> new DataValidateException(Lang.as("已经存在相同部门记录")));
        // Reaching this point means no record was found, so the insert always runs.
        one.orElseInsert(item -> {
            item.setUser_code_(headIn.getString("user_code_"));
            item.setDept_code_(headIn.getString("dept_code_"));
            item.setPosition_(headIn.getString("position_"));
            item.setStatus_(headIn.getBoolean("status_"));
        });
        return one.dataSet().setOk();
    }

    @Description("获取职务代理人")
    public DataSet getProxyUser(IHandle handle, DataRow headIn) {
        StringBuilder proxyUsers = new StringBuilder();
        EntityMany.open(handle, UserInfoEntity.class, where -> where.like("ProxyUsers_", headIn.getString("Code_"), SqlWhere.LinkOptionEnum.All))
                .forEach(item -> proxyUsers.append(item.getCode_() + ","));
        return new DataSet().append()
                .setValue("proxyUsers", proxyUsers.isEmpty() ? "" : proxyUsers.toString().substring(0, proxyUsers.length() - 1)).setOk();
    }

    @Description("增加签核方案")
    @DataValidates({
            @DataValidate(value = "tb_"),
            @DataValidate(value = "scheme_"),
            @DataValidate(value = "clazz_"),
    })
    public boolean appendScheme(IHandle handle, DataRow headIn) throws DataValidateException {
        String scheme = headIn.getString("scheme_").trim();
        String calzz = headIn.getString("clazz_");
        Optional<WorkflowSchemeImpl> obj = WorkflowUtils.getScheme(calzz);
        //获取其初始化设定值
        String config = obj.get().getConfig(DataRow.of("min_amount_", 0, "max_amount_", 0, "isAppend", true));

        EntityMany<WorkflowSchemeEntity> many = EntityMany.open(handle, WorkflowSchemeEntity.class, headIn.getString("tb_"));
        // Scheme names must be unique within a type; the trimmed name is compared.
        if (many.stream().filter(item -> scheme.equals(item.getScheme_())).findAny().isPresent()) {
            throw new DataValidateException(Lang.as("已经存在相同签核方案"));
        }
        // The new scheme's It_ is one past the highest existing It_ of the type, so schemes at 0
        // and 1 give 2.
        int nextIt = many.stream().map(WorkflowSchemeEntity::getIt_).max((x, y) -> (x.compareTo(y))).get() + 1;
        many.insert(item -> {
            item.setIt_(nextIt);
            item.setTb_(headIn.getString("tb_"));
            // The stored name is trimmed, the same value the duplicate check above compares.
            item.setScheme_(headIn.getString("scheme_").trim());
            item.setClazz_(calzz);
            item.setConfig_(config);
        });
        return true;
    }

    @Description("修改签核方案")
    @DataValidates({
            @DataValidate(value = "tb_"),
            @DataValidate(value = "scheme_"),
            @DataValidate(value = "clazz_"),
            @DataValidate(value = "UID_"),
    })
    public boolean modifyScheme(IHandle handle, DataRow headIn) throws DataValidateException {
        long uid = headIn.getLong("UID_");
        EntityMany<WorkflowSchemeEntity> many = EntityMany.open(handle, WorkflowSchemeEntity.class,
                headIn.getString("tb_"), headIn.getString("scheme_"));
        WorkflowSchemeEntity selected = null;
        for (WorkflowSchemeEntity item : many) {
            if (uid == item.getUID_().intValue()) {
                selected = item;
                break;
            }
        }
        if (selected == null) {
            throw new DataValidateException(Lang.as("没有找到要修改的签核方案"));
        }
        selected.setConfig_(headIn.getString("config_"));
        selected.setIt_(headIn.getInt("it_"));
        // post writes the changed entity back.
        selected.post();
        return true;
    }

    @Description("查询签核方案")
    @DataValidate(value = "tb_", name = "单别")
    public DataSet downloadScheme(IHandle handle, DataRow headIn) throws DataValidateException {
        String tb_ = headIn.getString("tb_");
        EntityMany<WorkflowSchemeEntity> many = EntityMany.open(handle, WorkflowSchemeEntity.class, where -> where.eq("tb_", tb_));
        // The seeded scheme has an empty class and It_ 0, so after the first call every type has
        // at least one scheme.
        if (many.size() == 0) {
            many.insert(item -> {
                item.setTb_(tb_);
                item.setScheme_(Lang.as("默认"));
                item.setClazz_("");
                item.setIt_(0);
            });
        }
        // A given scheme_ must be among the type's schemes, otherwise the call throws rather than
        // returning the list.
        if (headIn.hasValue("scheme_") && !many.dataSet().locate("scheme_", headIn.getString("scheme_")))
            throw new DataValidateException(String.format(Lang.as("%s 方案没有找到"), headIn.getString("scheme_")));
        return many.dataSet().setSort("it_ asc", "UID_").setOk();
    }

    @Description("删除签核方案")
    public DataSet delectScheme(IHandle handle, DataRow headIn) throws DataValidateException {
        try (Transaction tx = new Transaction(handle)) {
            EntityOne<WorkflowSchemeEntity> one = EntityOne.open(handle, WorkflowSchemeEntity.class,
                    where -> {
                        where.eq("tb_", headIn.getString("tb_"));
                        where.eq("scheme_", headIn.getString("scheme_"));
                        where.eq("UID_", headIn.getString("UID_"));
                    }).isEmptyThrow(() -> new DataValidateException(Lang.as("未查询到该签核方案")));
            one.delete();

            // Configuration rows are matched by type and scheme name, not by the scheme's UID.
            EntityMany<WorkflowConfigEntity> many = EntityMany.open(handle, WorkflowConfigEntity.class,
                    where -> where.eq("Scheme_", headIn.getString("scheme_")).eq("tb_", headIn.getString("tb_")));
            if (many.isPresent())
                many.deleteAll();
            tx.commit();
            return one.dataSet().setOk();
        }
    }

    @Description("停用或离职用户时停用用户部门职务对照")
    @DataValidate(value = "user_code_", name = "用户代码")
    public boolean updateDeptPosiStatus(IHandle handle, DataRow headIn) {
        EntityMany.open(handle, DeptPositionsEntity.class, where -> where
                        .eq("user_code_", headIn.getString("user_code_")))
                .updateAll(item -> item.setStatus_(false));
        return true;
    }
}
