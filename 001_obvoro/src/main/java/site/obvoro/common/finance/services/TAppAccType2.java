/*
 * Maintains a corporation's chart of accounts in the AccType2 table and answers the ledger,
 * bank-journal, trial-balance and lookup queries built on it. Account codes grow in four-digit
 * segments. A code's parent is therefore the code minus its last four digits, and its level is
 * length/4 − 1. Append, AppendItem and Delete keep the ancestors' Children_ counts in step through
 * updateChildren, which runs under a named lock. Most public methods read arguments from
 * dataIn().head() and write rows into the single dataOut() dataset, so private helpers that append
 * to it must run in the order their caller fixes.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.TBStatusEnum;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.bo.ReportOptions;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.admin.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.options.corp.AccountVersionSettings;
import site.obvoro.common.admin.options.user.HideHistory;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.entity.WorkflowHeadEntity;
import site.obvoro.common.crm.bo.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.entity.AcSuccessionEntity;
import site.obvoro.common.finance.accounting.entity.AccountingItemEntity;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.finance.config.AccConfigFactory;
import site.obvoro.common.finance.core.AccBaseFactory;
import site.obvoro.common.finance.core.AccCodeNotFindException;
import site.obvoro.common.finance.entity.AccCodeItem;
import site.obvoro.common.finance.entity.Acctype2Entity;
import site.obvoro.common.finance.entity.ArBillEntity;
import site.obvoro.common.finance.entity.BankInfoEntity;
import site.obvoro.common.finance.entity.TAccType;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.bo.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.entity.StockOffsetAccountEntity;

/**
 * Prototype scope gives every lookup of this bean from the Spring context a fresh instance, so the
 * per-call dataIn()/dataOut() state used throughout the class is not shared between callers.
 */
@Component
@Scope("prototype")
@LastModified(name = "王明", date = "2024-03-05")
public class TAppAccType2 extends CustomService {
    private static final Logger log = LoggerFactory.getLogger(TAppAccType2.class);
    /**
     * Ready-made warning text with an HTML anchor, telling the user that some documents have not
     * yet been thrown to the general ledger and that queried figures may differ; the reports in
     * this class only set the toAccWarn_ flag in the output head.
     */
    public static final String toAcc_Warning = "警告：存在<a href=TWebTossAcc>未抛转至总账的单据</a>，查询出来的数据可能会存在差异！";

    // 获取科目类别定义表
    public DataSet searchType(IHandle handle, DataRow headIn) {
        // Lists the account categories known to the corporation's account configuration, numbered
        // from zero in the order the configuration yields them.
        Iterable<String> types = AccConfigFactory.get(handle).getTypes();
        DataSet query = new DataSet();
        // recNo() is 1-based right after append(), so subtracting one makes the first type 0; e.g.
        // types [A, B] produce rows (Num_ 0, A) and (Num_ 1, B).
        types.forEach(item -> query.append()
                .setValue("Num_", query.recNo() - 1)
                .setValue("Type_", item));
        return query.setOk();
    }

    /**
     * Returns the chart of accounts filtered by the head fields, ordered by Type_ then Code_, and
     * seeds the chart from the predefined list when a read that asks for seeding finds nothing.
     */
    public DataSet Download(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException {
        AccountVersionSettings.VersionEnum version = AccountVersionSettings.getVersion(handle);
        // 读科目表
        BuildQuery f = new BuildQuery(handle);
        f.add("select * from %s", "AccType2");
        f.byField("CorpNo_", getCorpNo());
        // checkInit decides whether an empty result triggers initAccCodeList, and later fields
        // override earlier ones: Level_ 0 sets it, Enable_ replaces it with its own value, PCode_
        // clears it and Init_ forces it on. E.g. Level_=0 with Enable_=false leaves it false;
        // adding Init_ makes it true again.
        boolean checkInit = false;
        // An export request skips every filter in this block and the record limit as well, so only
        // AccCode_ and Type_ below can still narrow it.
        if (!headIn.hasValue("isExport")) {
            if (headIn.hasValue("Code_"))
                f.byField("Code_", headIn.getString("Code_"));
            if (headIn.hasValue("Level_")) {
                // Level_ 0 alone is enough to request seeding, since first-level rows exist only
                // after initialisation.
                f.byField("Level_", headIn.getInt("Level_"));
                checkInit = headIn.getInt("Level_") == 0;
            }
            if (headIn.hasValue("Enable_")) {
                f.byField("Enable_", headIn.getBoolean("Enable_"));
                checkInit = headIn.getBoolean("Enable_");
            }
            if (headIn.hasValue("PCode_")) {
                f.byField("PCode_", headIn.getString("PCode_"));
                checkInit = false;
            }
            if (headIn.hasValue("Children_"))
                f.byParam("Children_=0"); // 仅查询末级科目
            if (headIn.hasValue("Init_"))
                checkInit = true;
            if (headIn.hasValue("SearchText_")) {
                // SearchText_ is matched against code, name and object code together, so one text
                // can hit any of the three columns.
                f.byLink(new String[]{"Code_", "Name_", "ObjCode_"}, headIn.getString("SearchText_"));
            }
            if (headIn.hasValue("MaxRecord_"))
                f.setMaximum(headIn.getInt("MaxRecord_"));
        }
        // AccCode_ is applied even for exports; it filters the same Code_ column as Code_ above,
        // so sending both adds two conditions on one column.
        if (headIn.hasValue("AccCode_"))
            f.byField("Code_", headIn.getString("AccCode_"));
        if (headIn.hasValue("Type_"))
            f.byField("Type_", headIn.getInt("Type_"));
        f.setOrder("order by Type_,Code_");
        MysqlQuery query = f.openReadonly();
        // 科目版本
        if ("未设置".equals(version.name()) && query.eof()) {
            // The missing-version error is raised only when nothing was found, so a corporation
            // that already has accounts keeps working without choosing a version.
            throw new DataValidateException("未设置会计科目版本，请先去系统参数设置选择需要的版本！");
        }
        // Seeding happens only on an empty read that asked for it; the query is then cleared and
        // reattached with its own SQL text, so the freshly inserted rows come back under the
        // original filters.
        if (checkInit && query.eof()) {
            initAccCodeList(getCorpNo(), getUserCode());
            query.clear();
            query.attach(f.getCommandText());
        }
        // 若存在上级科目则需更新科目名称
        if (!query.eof() && (headIn.hasValue("Children_") || headIn.hasValue("PCode_") || query.current()
                .hasValue("PCode_"))) {
            // Names are rewritten only for child-level reads, i.e. when Children_ or PCode_ was
            // requested or the first row itself has a parent code. Each row then takes PName_ when
            // that is filled, otherwise FinanceTools.GetAccName builds the name from the code.
            while (query.fetch()) {
                query.setValue("Name_", !Utils.isEmpty(query.getString("PName_")) ? query.getString("PName_") :
                        FinanceTools.GetAccName(handle, query.getString("Code_")));
            }
        }
        // setState(1) marks success for the caller, and the returned set carries the rewritten
        // names; disableStorage is applied to it before returning.
        return query.setState(1).disableStorage();
    }

    /**
     * Creates an account. With a parent code of four or more characters it generates the next
     * child code under that parent; otherwise it inserts a first-level account whose code the
     * caller supplies. In both cases the created code is returned in the output head as Code_.
     */
    public boolean Append() throws DataValidateException, DataQueryException {
        DataRow headIn = this.dataIn().head();
        String pCode = headIn.getString("PCode_"); //上级科目代码
        if (pCode.length() >= 4) {
            // Loads the parent by its code; an empty list means the parent does not exist.
            EntityMany<Acctype2Entity> query = EntityMany.open(this, Acctype2Entity.class, pCode);
            // A missing parent stops the call before any count changes. Otherwise updateChildren
            // raises Children_ on the parent and on every shorter prefix of it before the new row
            // is inserted, and the child inherits the parent's Type_ and AccAttribute_.
            if (query.size() == 0)
                throw new DataValidateException(String.format("上级科目 %s 不存在！", pCode));
            // 追加会计科目前校验上级科目是否存在
            Acctype2Entity entity = query.get(0);
            //更新上级科目的子科目数
            updateChildren(pCode, false);
            // 上级科目的类别
            int pcType = entity.getType_();
            // Next free code under the parent; e.g. parent 1001 whose highest child is 10010003
            // gives 10010004.
            String code = GetNewAccCode(this, pCode);
            query.insert(item -> {
                item.setCorpNo_(getCorpNo());
                item.setPCode_(pCode);
                item.setCode_(code);
                // Level follows code length: an 8-character code sits at level 1, a 12-character
                // one at level 2.
                item.setLevel_(code.length() / 4 - 1);
                item.setType_(pcType);//父类的科目类别
                item.setName_(headIn.getString("Name_"));
                item.setPLAcc_(headIn.getBoolean("PLAcc_"));
                item.setDrCr_(headIn.getBoolean("DrCr_"));
                item.setCOSub_(headIn.getBoolean("COSub_"));
                item.setObjType_(headIn.getInt("ObjType_"));
                item.setAssistControl_(headIn.getBoolean("AssistControl_"));
                item.setAccPageFormat_(Acctype2Entity.AccPageFormatEnum.金额式);
                item.setObjCode_(headIn.getString("ObjCode_"));
                // BuiltSub_ is true only when the current corporation is the managing book
                // reported by systemTable; rows added anywhere else are ordinary user accounts.
                item.setBuiltSub_(getCorpNo().equals(systemTable.getManageBook()));
                item.setRemark_(headIn.getString("Remark_"));
                item.setEnable_(true);//默认启用
                item.setChildren_(0);
                item.setAccAttribute_(entity.getAccAttribute_());
            });
            // 若存在转账科目，则删除转账科目设置
            EntityMany<AcSuccessionEntity> entityMany = EntityMany.open(this, AcSuccessionEntity.class, pCode);
            if (!entityMany.isEmpty()) {
                entityMany.deleteAll();
            }
            // The generated code goes back to the caller, because it was not part of the input.
            this.dataOut().head().setValue("Code_", code);
            return true;
        } else {
            // 输入科目的一级科目代码
            SqlText sqlText = new SqlText(Acctype2Entity.class);
            // Loads every first-level account (four-character code) of this corporation; the
            // corporation number is formatted straight into the SQL text.
            sqlText.add("select * from %s where CorpNo_='%s' and length(Code_)=4 ", "AccType2", getCorpNo());
            EntityMany<Acctype2Entity> cdsTmp = EntityMany.open(this, Acctype2Entity.class, sqlText);
            // A first-level account can only be added once the chart holds at least one
            // first-level row, for example after initAccCodeList has run.
            if (cdsTmp.size() == 0)
                throw new DataValidateException("记录为空！");
            // 判断输入的一级科目代码在会计科目表中是否已存在，若存在，则提示，并重新输入
            if (!headIn.hasValue("Code_"))
                throw new DataValidateException("一级科目代码不允许为空！");
            String accCode = headIn.getString("Code_");
            int type = headIn.getInt("Type_");
            // The duplicate check runs in memory against the rows just loaded, so it compares only
            // with existing first-level codes.
            if (cdsTmp.stream().anyMatch(item -> accCode.equals(item.getCode_()))) {
                throw new DataQueryException(String.format("您输入的一级科目代码【%s】已经存在，请重新输入！", accCode));
            }
            cdsTmp.insert(entity -> {
                entity.setCorpNo_(getCorpNo());
                // pCode is shorter than four characters in this branch and is stored exactly as
                // received.
                entity.setPCode_(pCode);
                entity.setCode_(accCode);
                entity.setLevel_(0);
                entity.setType_(type);
                entity.setName_(headIn.getString("Name_"));
                entity.setPLAcc_(headIn.getBoolean("PLAcc_"));
                entity.setDrCr_(headIn.getBoolean("DrCr_"));
                entity.setCOSub_(headIn.getBoolean("COSub_"));
                entity.setObjCode_(headIn.getString("ObjCode_"));
                // ObjType_ -1 marks no auxiliary object type; getItemObjCode offers no choices for
                // such an account.
                entity.setObjType_(-1);
                entity.setAssistControl_(false);
                entity.setAccPageFormat_(Acctype2Entity.AccPageFormatEnum.金额式);
                entity.setBuiltSub_(getCorpNo().equals(systemTable.getManageBook()));
                entity.setRemark_(headIn.getString("Remark_"));
                entity.setChildren_(0);
                entity.setEnable_(true);
                entity.setAccAttribute_(headIn.getString("AccAttribute_"));
            });
            this.dataOut().head().setValue("Code_", accCode);
            return true;
        }
    }

    public boolean Delete() throws AccCodeNotFindException, WorkingException, DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            // 会计科目资料通过传入的科目代码从表中找到要删的记录
            DataRow headIn = this.dataIn().head();
            // The checks run in a fixed order: code present, never used, row exists, no children,
            // not built-in. Only after all of them pass are the ancestor counts lowered and the
            // row removed, with the commit last.
            String ACode = headIn.getString("Code_");
            if (Utils.isEmpty(ACode)) {
                throw new DataValidateException("会计科目代码不允许为空！");
            }
            // 判断科目是否已经使用过，若使用过，则不允许删除
            if (getAccMaximum(this, DataRow.of("AccCode_", ACode)).size() > 0) {
                // Any row from getAccMaximum counts as use, whether it comes from the general
                // initialisation table or from an effective voucher.
                throw new DataValidateException("此科目已经使用过，不允许删除！");
            }
            EntityOne<Acctype2Entity> query = EntityOne.open(this, Acctype2Entity.class, ACode)
                    .isEmptyThrow(() -> new AccCodeNotFindException(ACode));
            // updateChildren raises or lowers every ancestor prefix, so the Children_ checked here
            // also counts deeper descendants added through it.
            Acctype2Entity entity = query.get();
            // 判断此科目的子科目是否存在，若存在，则需向提示有下属子科目，并返回
            if (entity.getChildren_() > 0) {
                throw new DataValidateException("此会计科目存在子科目，不允许删除！");
            }
            // 判断会计科目组是否系统科目，若是系统科目，则提示不能删除，并返回
            if (entity.getBuiltSub_()) {
                throw new DataValidateException("此会计科目为内置科目，不允许删除！");
            }
            // 保存上级科目代码
            String PCode = entity.getPCode_();
            // First-level accounts have no parent, so there are no counts to lower.
            if (PCode.length() >= 4) {
                // 因为删除了科目，要把上级科目的子科目数减一
                updateChildren(PCode, true);
            }
            // 需要把记录删除
            query.delete();
            // The commit is reached only when no check has thrown; leaving the try block earlier
            // closes the transaction without it.
            tx.commit();
            return true;
        }
    }

    /**
     * Updates an account inside a transaction in one of two modes. With Enable_ in the head it
     * only switches the enabled flag, on the account and on all its descendants. Without it, it
     * rewrites the account's attributes, and for a first-level account it pushes category and
     * balance settings down to every descendant.
     */
    public boolean Modify() throws AccCodeNotFindException, WorkingException, DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            // 获得条件
            DataRow headIn = this.dataIn().head();
            String ACode = headIn.getString("Code_");
            boolean isAss = headIn.getBoolean("AssistControl_");
            int objType = headIn.getInt("ObjType_");
            // 根据不同的参数，计算逻辑
            if (!(headIn.getBoolean("CusCalculate_") || headIn.getBoolean("SupCalculate_") || headIn
                    .getBoolean("BankCalculate_") || headIn.getBoolean("DeptCalculate_") || headIn
                    .getBoolean("HrCalculate_"))) {
                // The guard applies only when none of the customer, supplier, bank, department or
                // staff flags is ticked. It then stops the call if auxiliary control is switched
                // on while ObjType_ is -1. ItemCalculate_ is not among these five flags, so
                // ticking it alone does not satisfy the check.
                DataValidateException.stopRun("启用辅助核算必须选择辅助类型！",
                        headIn.hasValue("AssistControl_") && headIn.hasValue("ObjType_") && objType == -1 && isAss);
            }
            // 判断科目是否已经使用过，若使用过，则不允许更改辅助核算
            if (!getAccMaximum(this, DataRow.of("AccCode_", ACode)).eof() && !headIn.hasValue("Enable_")) {
                // Once any usage exists, only an Enable_ switch gets past this point; every
                // attribute edit is refused.
                throw new DataValidateException("已经有凭证使用了该科目，不允许更改辅助核算！");
            }
            EntityOne<Acctype2Entity> query = EntityOne.open(this, Acctype2Entity.class, ACode)
                    .isEmptyThrow(() -> new AccCodeNotFindException(ACode));
            Acctype2Entity entity = query.get();
            //若是要启用，需要判断上级科目的状态
            if (headIn.hasValue("Enable_") && ACode.length() > 4) {
                // The parent code is the code minus its last four digits; e.g. 100100010002 gives
                // 10010001. A disabled parent blocks the Enable_ change.
                String Code = ACode.substring(0, ACode.length() - 4);
                EntityOne<Acctype2Entity> query2 = EntityOne.open(this, Acctype2Entity.class, Code)
                        .isEmptyThrow(() -> new AccCodeNotFindException(ACode));
                if (!query2.get().getEnable_()) {
                    throw new DataValidateException(String.format("上级科目：%s 已被停用，无法停用！", entity.getPCode_()));
                }
            }
            //科目归类
            int inType = headIn.getInt("Type_");

            // 若有子级就一并更新科目属性
            if (entity.getChildren_() > 0) {
                // like Code_ ACode% matches every descendant, because child codes extend their
                // parent's code, and neq drops the account itself; e.g. 1001 matches 10010001 and
                // 100100010001.
                EntityMany<Acctype2Entity> open = EntityMany.open(this, Acctype2Entity.class, where -> {
                    where.like("Code_", ACode + "%");
                    where.neq("Code_", ACode);
                });
                if (!open.isEmpty()) {
                    // An Enable_ request cascades the flag to all descendants. An attribute edit
                    // cascades category, direction, profit-and-loss, carry-over and attribute only
                    // from a first-level account; editing a deeper account changes just that
                    // account.
                    if (headIn.hasValue("Enable_")) {
                        //更新科目状态
                        open.updateAll(item -> item.setEnable_(headIn.getBoolean("Enable_")));
                    } else if (ACode.length() == 4) {
                        //一级科目更新所有明细的类别和借贷方向
                        open.updateAll(item -> {
                            item.setType_(inType); //科目归类
                            item.setDrCr_(headIn.getBoolean("DrCr_"));
                            item.setPLAcc_(headIn.getBoolean("PLAcc_")); //损益
                            item.setCOSub_(headIn.getBoolean("COSub_")); //退出时结转
                            item.setAccAttribute_(headIn.getString("AccAttribute_")); //科目属性
                        });
                    }
                }
            }
            //更新科目信息
            if (headIn.hasValue("Enable_")) {
                // An Enable_ request touches nothing else on the row, so attribute fields sent
                // along with it are ignored.
                entity.setEnable_(headIn.getBoolean("Enable_"));
            } else {
                entity.setType_(inType);
                if (!headIn.getString("Name_").equals(entity.getName_())) { //科目名称发生改变时清空上级抬头名称
                    entity.setPName_("");
                }
                entity.setName_(headIn.getString("Name_"));
                entity.setPLAcc_(headIn.getBoolean("PLAcc_")); //损益
                entity.setDrCr_(headIn.getBoolean("DrCr_"));
                entity.setCOSub_(headIn.getBoolean("COSub_"));
                entity.setObjType_(objType);
                entity.setAssistControl_(isAss);
                entity.setAccPageFormat_(headIn.getEnum("AccPageFormat_", Acctype2Entity.AccPageFormatEnum.class));
                entity.setRemark_(headIn.getString("Remark_"));
                entity.setAccAttribute_(headIn.getString("AccAttribute_")); //科目属性
                // Dimension flags are copied only while auxiliary control is on; switching it off
                // clears all six, whatever the head holds.
                if (isAss) {
                    entity.setCusCalculate_(headIn.getBoolean("CusCalculate_"));
                    entity.setSupCalculate_(headIn.getBoolean("SupCalculate_"));
                    entity.setBankCalculate_(headIn.getBoolean("BankCalculate_"));
                    entity.setDeptCalculate_(headIn.getBoolean("DeptCalculate_"));
                    entity.setHrCalculate_(headIn.getBoolean("HrCalculate_"));
                    entity.setItemCalculate_(headIn.getBoolean("ItemCalculate_"));
                } else {
                    entity.setCusCalculate_(false);
                    entity.setSupCalculate_(false);
                    entity.setBankCalculate_(false);
                    entity.setDeptCalculate_(false);
                    entity.setHrCalculate_(false);
                    entity.setItemCalculate_(false);
                }
            }
            // post writes the row before the commit, after any cascade updates above.
            entity.post();
            tx.commit();
            return true;
        }
    }


    // 生成新的科目号，APCode为上级科目代码
    public static String GetNewAccCode(IHandle handle, String APCode) throws DataValidateException {
        // Computes the next child code under APCode from the highest existing child, appending
        // four zero-padded digits to the parent.
        String Result = "";
        Integer FirstCode = 0;
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select Max(Code_) as MaxCode_ from %s", "AccType2");
        cdsTmp.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("PCode_", APCode).build();
        cdsTmp.open();
        Integer MaxCode;
        // Max over the children returns a single row even when there are none, in which case
        // MaxCode_ is null and the default below takes over.
        if (!cdsTmp.eof()) {
            String str = cdsTmp.getString("MaxCode_");
            // Utils.copy is 1-based: starting at length-3 with count 4 takes the last four
            // characters; e.g. 10010003 gives 0003, i.e. 3. Text that does not parse falls back to
            // FirstCode 0, so the first child ends in 0001.
            MaxCode = Utils.strToIntDef(Utils.copy(str, str.length() - 3, 4), FirstCode);
        } else { //若没有子科目，则从0001开始
            MaxCode = FirstCode;
        }
        // Four digits allow children 0001 to 9999 under one parent, so a maximum of 9999 leaves no
        // room for another.
        if (MaxCode > 9998) {
            throw new DataValidateException("会计科目编码太多，生成失败！");
        }
        String AccCode = APCode + String.format("%04d", MaxCode + 1);
        // 28 characters is seven segments of four digits, the deepest chain the chart accepts.
        if (AccCode.length() > 28) {
            throw new DataValidateException("会计科目长度超过28位，生成失败！");
        }
        Result = AccCode;
        return Result;
    }

    /**
     * 初始化科目定义
     */
    public void initAccCodeList(String corpNo, String userCode) {
        // 科目初始化
        EntityMany<Acctype2Entity> ds = EntityMany.open(this, Acctype2Entity.class);
        // flag is true only for an empty chart. Then every predefined account is added; otherwise
        // only built-in ones are added or refreshed, and user accounts are left alone.
        boolean flag = ds.isEmpty();
        // Existing rows keyed by code, used to tell an insert from an update.
        LinkedHashMap<String, Acctype2Entity> items = ds.map(Acctype2Entity::getCode_);
        // 初始化科目
        Map<String, AccCodeItem> list = AccCodeDefine.getItems(this);
        for (String accCode : list.keySet()) {
            AccCodeItem item = list.get(accCode);
            // On a non-empty chart a predefined item that is not built-in is skipped, even if the
            // corporation lacks it.
            if (!flag && !item.isBuiltSub())
                continue;
            Acctype2Entity entity = items.get(accCode);
            // 新增
            if (entity == null) {
                entity = ds.newEntity();
                entity.setCorpNo_(corpNo);
                // The parent is the code minus its last four digits; first-level codes get an
                // empty parent.
                entity.setPCode_(accCode.length() > 4 ? accCode.substring(0, accCode.length() - 4) : "");
                entity.setCode_(accCode);
                entity.setUpdateUser_(userCode);
                entity.setUpdateDate_(new Datetime());
                entity.setAppUser_(userCode);
                entity.setAppDate_(new Datetime());
                entity.setUpdateKey_(Utils.newGuid());
                // 预置科目
                entity.setDrCr_(item.isDrCr());
                entity.setType_(item.getAccType());
                entity.setAccAttribute_(item.getAccAttribute()); //科目属性
                entity.setName_(item.getAccName());
                entity.setPLAcc_(item.isPLAcc());
                entity.setCOSub_(item.isCOSub());
                entity.setBuiltSub_(item.isBuiltSub());
                entity.setObjType_(-1);
                entity.setAssistControl_(false);
                //上级科目
                if (item.getChildren() > 0)
                    entity.setChildren_(item.getChildren());
                entity.setLevel_(accCode.length() / 4 - 1);
                entity.post();
                // Keeps the map in step with the rows now stored.
                items.put(accCode, entity);
            } else {
                // 更新
                if (item.isBuiltSub()) {
                    // 预置科目
                    entity.setDrCr_(item.isDrCr());
                    entity.setType_(item.getAccType());
                    entity.setAccAttribute_(item.getAccAttribute()); //科目属性
                    entity.setName_(item.getAccName());
                    entity.setPLAcc_(item.isPLAcc());
                    entity.setCOSub_(item.isCOSub());
                    entity.setBuiltSub_(item.isBuiltSub());
                    entity.setObjType_(-1);
                    entity.setAssistControl_(false);
                    // Children_ is only raised to the predefined count, never lowered, so children
                    // added later through updateChildren still count.
                    if (item.getChildren() > entity.getChildren_())
                        entity.setChildren_(item.getChildren());
                    entity.setLevel_(accCode.length() / 4 - 1); //数字等级
                    entity.post();
                }
            }
        }
    }

    /**
     * 更新上级科目的子科目数量
     *
     * @param PCode 上级科目代码
     * @param tag   标识：true表示删除，false表示新增
     */
    private void updateChildren(String PCode, boolean tag) throws DataValidateException {
        // Adds or removes one from Children_ on every prefix of PCode. It holds a lock named after
        // this class and keyed by corporation and PCode, so concurrent calls for the same parent
        // code wait for each other.
        int length = PCode.length();
        //更新子级别
        String CorpNo = getCorpNo();
        String key = String.join(".", CorpNo, PCode);
        try (Locker lock = new Locker(TAppAccType2.class.getSimpleName(), key)) {
            // The lock is requested with a 3000 wait argument; not getting it logs a warning and
            // aborts with an error rather than updating without the lock.
            if (!lock.requestLock("updateChildren", 3000)) {
                log.warn("更新子科目失败！");
                throw new DataValidateException("更新子科目失败！");
            }
            // Walks the prefixes four characters at a time; e.g. PCode 100100020003 updates 1001,
            // 10010002 and 100100020003. Each one must exist, or the call fails with a hint to run
            // chart initialisation.
            for (int i = 0; i < length; i += 4) {
                String code = PCode.substring(0, i + 4);
                if (code.length() >= 4) {
                    EntityOne.open(this, Acctype2Entity.class, code)
                            .isEmptyThrow(() -> new DataValidateException(String.format("科目代码  %s " + "不存在，您可能未执行会计科目初始化作业！", code)))
                            .update(item -> {
                                // On delete the count is clamped at zero, so a count that is
                                // already 0 stays 0.
                                if (tag) {
                                    item.setChildren_(item.getChildren_() - 1);
                                    if (item.getChildren_() < 0) { //防止出现负数
                                        item.setChildren_(0);
                                    }
                                } else {
                                    // A parent that gains a child also has its ObjType_ reset to
                                    // -1, dropping its auxiliary object type.
                                    item.setChildren_(item.getChildren_() + 1);
                                    item.setObjType_(-1);
                                }
                            });
                }
            }
        }
    }

    // 根据会计科目获取关联对象
    public boolean GetObjCodeByAccCode() {
        // 获取条件
        DataRow headIn = this.dataIn().head();
        // Looks the account up through the batch cache; an unknown code ends the call through fail
        // with the code in the message.
        BatchCache<Acctype2Entity> accBatch = EntityQuery.findBatch(this, Acctype2Entity.class);
        // 获取属性
        String accCode = headIn.getString("AccCode_");
        Acctype2Entity entity = accBatch.get(accCode).orElse(null);
        if (entity == null) {
            return fail(String.format("%s 科目代码不存在", accCode));
        }
        // 返回对象代码
        DataSet dataOut = this.dataOut();
        dataOut.head().setValue("ObjCode_", entity.getObjCode_());
        return true;
    }

    // 根据基础参数取会计科目代码
    public boolean GetAccCodeByObjCode() throws CusNotFindException, SupNotFindException, ServiceExecuteException, DataValidateException {
        // Maps an object code to an account code. The bank, receivable and payable roots each use
        // their own lookup; any other category is searched among its direct children by ObjCode_.
        boolean Result = false;
        // 初始化基础变数
        DataRow headIn = this.dataIn().head();
        String AccType = headIn.getString("AccType_");
        String ObjCode = headIn.getString("ObjCode_");
        MysqlQuery cdsTmp = new MysqlQuery(this);
        DataSet dataOut = this.dataOut();
        // The three root codes come from AccBaseFactory, so the actual values depend on the
        // corporation's configuration.
        if (AccType.equals(AccBaseFactory.get(this).ACC_1300_ROOT())) { //银行存款相关
            dataOut.head().setValue("AccCode_", FinanceTools.getBankAccCode(this, ObjCode));
            Result = true;
        } else if (AccType.equals(AccBaseFactory.get(this).ACC_1400_ROOT())) { //应收帐款相关
            dataOut.head().setValue("AccCode_", TAppCusInfo.GetAccCode(this, ObjCode));
            Result = true;
        } else if (AccType.equals(AccBaseFactory.get(this).ACC_2100_ROOT())) { //应付帐款相关
            dataOut.head().setValue("AccCode_", ScmTools.getAccCode(this, ObjCode));
            Result = true;
        } else {
            // 查询子类，得到科目编号及科目名称
            cdsTmp.add("select AccCode_ from %s", "AccType2");
            cdsTmp.addWhere().eq("CorpNo_", this.getCorpNo()).eq("PCode_", AccType).eq("ObjCode_", ObjCode).build();
            cdsTmp.open();
            // 错误检查
            if (cdsTmp.eof()) {
                return fail(String.format("科目类别 %s 下的对象代码 %s 不存在", AccType, ObjCode));
            }
            // 重新赋值
            dataOut.head().setValue("AccCode_", cdsTmp.getString("AccCode_"));
            Result = true;
        }
        return Result;
    }

    // 取会计科目定义表
    public boolean GetCodeList() {
        // 获取条件
        DataRow headIn = this.dataIn().head();
        // Fills dataOut with Code_, Name_ and ObjCode_ rows for the category passed as AccType_:
        // bank accounts, active customers or active suppliers for the three roots, otherwise the
        // direct children of the given code.
        String AccCode = headIn.getString("AccType_");
        String FirstCode;
        MysqlQuery cdsTmp;
        // 准备数据集
        DataSet dataOut = this.dataOut();
        // 取银行帐户列表
        if (AccCode.equals(AccBaseFactory.get(this).ACC_1300_ROOT())) {
            FirstCode = "银行存款";
            cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select AccCode_,Name_ from %s where CorpNo_='%s'", "scmbank", getCorpNo());
            cdsTmp.open();
            while (!cdsTmp.eof()) {
                dataOut.append();
                dataOut.setValue("Code_", cdsTmp.getString("AccCode_"));
                // Bank rows are labelled with the category, as 银行存款-<bank name>, and ObjCode_
                // holds the bank name itself.
                dataOut.setValue("Name_", String.format("%s-%s", FirstCode, Utils.trim(cdsTmp.getString("Name_"))));
                dataOut.setValue("ObjCode_", cdsTmp.getString("Name_"));
                cdsTmp.next();
            }
        }
        // 取客户列表
        else if (AccCode.equals(AccBaseFactory.get(this).ACC_1400_ROOT())) {
            FirstCode = "应收帐款";
            cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select AccCode_,Code_,ShortName_ from %s where CorpNo_='%s' and Disable_=0", "cusinfo",
                    getCorpNo());
            cdsTmp.open();
            while (!cdsTmp.eof()) {
                dataOut.append();
                dataOut.setValue("Code_", cdsTmp.getString("AccCode_"));
                // Customer and supplier rows show short name and code, as 应收帐款-<short
                // name>(<code>); only rows with Disable_ 0 are listed.
                dataOut.setValue("Name_", String.format("%s-%s(%s)", FirstCode, Utils.trim(cdsTmp.getString(
                        "ShortName_")), cdsTmp.getString("Code_")));
                dataOut.setValue("ObjCode_", cdsTmp.getString("Code_"));
                cdsTmp.next();
            }
        }
        // 取供应商列表
        else if (AccCode.equals(AccBaseFactory.get(this).ACC_2100_ROOT())) {
            FirstCode = "应付帐款";
            cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select AccCode_,Code_,ShortName_ from %s where CorpNo_='%s' and Disable_=0", "supinfo",
                    getCorpNo());
            cdsTmp.open();
            while (!cdsTmp.eof()) {
                dataOut.append();
                dataOut.setValue("Code_", cdsTmp.getString("AccCode_"));
                dataOut.setValue("Name_", String.format("%s-%s(%s)", FirstCode, Utils.trim(cdsTmp.getString(
                        "ShortName_")), cdsTmp.getString("Code_")));
                dataOut.setValue("ObjCode_", cdsTmp.getString("Code_"));
                cdsTmp.next();
            }
        } else {
            // Any other code lists its direct children from the chart itself.
            cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select * from %s", "AccType2");
            cdsTmp.addWhere().eq("CorpNo_", getCorpNo()).eq("PCode_", AccCode).build();
            cdsTmp.open();
            cdsTmp.first();
            while (!cdsTmp.eof()) {
                dataOut.append();
                dataOut.setValue("Code_", cdsTmp.getString("Code_"));
                dataOut.setValue("Name_", cdsTmp.getString("Name_"));
                dataOut.setValue("ObjCode_", cdsTmp.getString("ObjCode_"));
                cdsTmp.next();
            }
        }
        return true;
    }

    // 取费用清单及分析
    public boolean search_Expenses1_analyse() {
        // Lists a month's account amounts with each net figure signed by the account's normal
        // balance direction.
        boolean Result = false;
        double Amount = 0;
        DataRow headIn = this.dataIn().head();
        // 数据检索
        BuildQuery f = new BuildQuery(this);
        // RootCode_ and Level_ are optional; the corporation and YM_ filters always apply.
        if (headIn.exists("RootCode_")) {
            f.byField("aa.ParentCode_", headIn.getString("RootCode_"));
        }
        if (headIn.exists("Level_")) {
            f.byField("at.Level_", headIn.getInt("Level_"));
        }
        f.byField("at.CorpNo_", getCorpNo());
        f.byField("aa.CorpNo_ ", getCorpNo());
        f.byField("aa.YM_", headIn.getString("YM_"));
        f.add("select at.Code_,at.Name_,at.DrCr_,at.Children_,aa.DrAmount_,aa.CrAmount_ ");
        f.add("from %s aa ", "AC_Amount2");
        f.add("inner join %s at on aa.AccCode_=at.Code_", "AccType2");
        MysqlQuery cdsTmp = f.open();
        // 准备结果组
        DataSet dataOut = this.dataOut();
        while (!cdsTmp.eof()) {
            // DrCr_ true is a credit-normal account, so the amount is credit minus debit; e.g. Dr
            // 100 and Cr 30 give -70 for a credit-normal account and 70 for a debit-normal one.
            if (cdsTmp.getBoolean("DrCr_")) {
                Amount = cdsTmp.getDouble("CrAmount_") - cdsTmp.getDouble("DrAmount_");
            } else {
                Amount = cdsTmp.getDouble("DrAmount_") - cdsTmp.getDouble("CrAmount_");
            }
            dataOut.append();
            dataOut.setValue("Code_", cdsTmp.getString("Code_"));
            dataOut.setValue("Name_", cdsTmp.getString("Name_"));
            dataOut.setValue("Children_", cdsTmp.getString("Children_"));
            dataOut.setValue("Amount_", Amount);
            dataOut.post();
            cdsTmp.next();
        }
        // The warning flag is set in the output head whenever TAppACLockedSet.GetCostWarningk
        // reports true for the month.
        if (TAppACLockedSet.GetCostWarningk(this, headIn.getString("YM_"))) {
            dataOut.head().setValue("toAccWarn_", true);
        }
        Result = true;
        return Result;
    }

    // 追加一个新的会计科目，PCode为上级科目代码，Name为科目名称，ADrCr为正常余额方向，AObjCode为对应代码
    public String AppendItem(String PCode, String AccName, String AObjCode, boolean ADrCr) throws DataValidateException {
        // 若科目已经有发生额，则不能追加
        DataSet cdsTmp = getAccMaximum(this, DataRow.of("AccCode_", PCode));
        // A parent that already has postings is returned unchanged and gets no child, so callers
        // compare the result with PCode to see whether an account was created.
        if (cdsTmp.size() > 0)
            return PCode;
            // 上级科目的子科目数加一
        else if (PCode.length() >= 4)
            updateChildren(PCode, false);
        // 追加会计科目前校验上级科目是否存在
        EntityMany<Acctype2Entity> loadList = EntityMany.open(this, Acctype2Entity.class, PCode);
        // An empty load returns PCode unchanged as well.
        if (loadList.isEmpty())
            return PCode;
        // 生成新的科目编号
        String accCode = GetNewAccCode(this, PCode);
        // 科目号不存在时才新增
        EntityOne.open(this, Acctype2Entity.class, accCode).orElseInsert(item -> {
            // The lambda runs only when the generated code is not already stored; the generated
            // code is returned either way.
            item.setCorpNo_(getCorpNo());
            // Category comes from the parent's first character: 1 gives Type_ 0, 2 gives 1, and
            // anything else gives 2.
            item.setPCode_(PCode);
            // 科目类别
            if ("1".equals(Utils.copy(PCode, 1, 1)))
                item.setType_(0);
            else if ("2".equals(Utils.copy(PCode, 1, 1)))
                item.setType_(1);
            else
                item.setType_(2);
            item.setDrCr_(ADrCr);
            item.setCode_(accCode);
            item.setName_(AccName);
            item.setObjType_(-1);
            item.setAssistControl_(false);
            item.setPLAcc_(false);
            item.setCOSub_(false);
            item.setBuiltSub_(false); // 用户新增内置标记为false
            item.setObjCode_(AObjCode);
            // e.g. an 8-character code gives level 1.
            item.setLevel_(Utils.ceil(accCode.length() / 4) - 1);
            // The new account copies AccAttribute_ from its parent row.
            item.setAccAttribute_(loadList.get(0).getAccAttribute_());
        });
        return accCode;
    }

    // 科目余额表
    public boolean GetAccAmount() throws WorkingException {
        // 变量申明
        double totalInitAmount = 0;
        // Running totals for the closing 合计 row. They sum every returned row, so without a Level_
        // filter both parents and their children are counted.
        double totalCrAmount = 0;
        double totalDrAmount = 0;
        double totalProfitAmount = 0;
        double totalEndAmount = 0;
        // 获取传入变数
        DataRow headIn = this.dataIn().head();
        // 初始化变数
        String ym = headIn.getString("YM_"); //工作月份
        // 错误检查
        if ("".equals(ym)) {
            // YM_ is required; every filter below depends on it.
            throw new WorkingException("工作年月不允许为空！");
        }
        String rootCode = headIn.getString("RootCode_"); //上级科目代码
        BuildQuery f = new BuildQuery(this);
        f.byField("aa.CorpNo_", getCorpNo());
        f.byField("aa.YM_", ym);
        // RootCode_ limits rows to one parent's accounts through AC_Amount2.ParentCode_.
        if (headIn.exists("RootCode_"))
            f.byField("aa.ParentCode_", rootCode);
        if (headIn.exists("Level_"))
            f.byField("at2.Level_", headIn.getInt("Level_"));
        if (headIn.exists("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));
        f.add("select aa.AccCode_,at2.Name_,at2.Children_,aa.InitAmount_,");
        f.add("aa.DrAmount_,aa.CrAmount_,aa.ProfitAmount_,aa.EndAmount_ ");
        f.add("from %s aa ", "AC_Amount2");
        f.add("inner join %s at2 ", "AccType2");
        f.add("on at2.CorpNo_=aa.CorpNo_ and at2.Code_=aa.AccCode_ ");
        // The join matches on both corporation and code, so accounts of other corporations sharing
        // a code are not mixed in.
        MysqlQuery cdsType1 = f.open();
        // 准备结果组
        DataSet dataOut = this.dataOut();
        while (!cdsType1.eof()) {
            dataOut.append();
            dataOut.setValue("YM_", ym);
            dataOut.setValue("AccCode_", cdsType1.getString("AccCode_"));
            dataOut.setValue("AccName", cdsType1.getString("Name_"));
            dataOut.setValue("Children_", cdsType1.getInt("Children_"));
            dataOut.setValue("InitAmount_", cdsType1.getDouble("InitAmount_"));
            dataOut.setValue("CrAmount_", cdsType1.getDouble("CrAmount_"));
            dataOut.setValue("DrAmount_", cdsType1.getDouble("DrAmount_"));
            dataOut.setValue("ProfitAmount_", cdsType1.getDouble("ProfitAmount_"));
            dataOut.setValue("EndAmount_", cdsType1.getDouble("EndAmount_"));
            totalInitAmount = totalInitAmount + cdsType1.getDouble("InitAmount_");
            totalCrAmount = totalCrAmount + cdsType1.getDouble("CrAmount_");
            totalDrAmount = totalDrAmount + cdsType1.getDouble("DrAmount_");
            totalProfitAmount = totalProfitAmount + cdsType1.getDouble("ProfitAmount_");
            totalEndAmount = totalEndAmount + cdsType1.getDouble("EndAmount_");
            cdsType1.next();
        }
        if (TAppACLockedSet.GetCostWarningk(this, ym)) {
            dataOut.head().setValue("toAccWarn_", true);
        }
        // The totals row is appended after the warning check and carries no AccCode_, only the
        // AccName label 合计.
        dataOut.append();
        dataOut.setValue("AccName", "合计");
        dataOut.setValue("InitAmount_", totalInitAmount);
        dataOut.setValue("CrAmount_", totalCrAmount);
        dataOut.setValue("DrAmount_", totalDrAmount);
        dataOut.setValue("ProfitAmount_", totalProfitAmount);
        dataOut.setValue("EndAmount_", totalEndAmount);
        return true;
    }

    /**
     * Builds a ledger for one account: an opening row, then each line of a final voucher in date
     * order, with EndAmount_ carrying the running balance.
     */
    public boolean GetAccBookDetail() throws ParseException {
        String ym = "";
        boolean existsDateFm = false;
        // 获取传入变数
        DataRow headIn = this.dataIn().head();

        // 业务月份代码
        if (headIn.exists("YM_")) {
            ym = headIn.getString("YM_");
            existsDateFm = true;
        }
        // 若由传递历史查询数据，则转换当月起始时间及当月结束时间
        Datetime beginDate;
        Datetime endDate;
        // Without YM_ the current month is used; with it, the range runs from the first day of YM_
        // to the day before the next month's first day.
        if (existsDateFm) {
            // 获得起始日期及结束日期；
            beginDate = new Datetime(ym);
            endDate = new Datetime(ym).inc(Datetime.DateType.Month, 1).inc(Datetime.DateType.Day, -1);
        } else {
            ym = new FastDate().getYearMonth();
            beginDate = new FastDate().toMonthBof();
            endDate = new FastDate().toMonthEof();
        }
        // A trailing * is cut off for the balance and account lookups only.
        String searchText = headIn.getString("AccCode_");
        String AccCode = searchText;
        double initAmount = 0;
        // 如果科目代码中存在 * ,则去除
        if (searchText.endsWith("*")) {
            AccCode = searchText.substring(0, searchText.length() - 1);
        }
        // The trimmed code reads the month's opening balance; the untrimmed search text, still
        // holding any *, is what filters voucher lines below.
        MysqlQuery dsInit = new MysqlQuery(this);
        dsInit.add("select InitAmount_,EndAmount_ ");
        dsInit.add("from %s ", "AC_Amount2");
        dsInit.addWhere().eq("CorpNo_", getCorpNo()).eq("YM_", ym).eq("AccCode_", AccCode).build();
        dsInit.open();
        if (!dsInit.eof()) {
            initAmount = dsInit.getDouble("InitAmount_");
        }
        // The account's normal direction decides the sign of each line in the loop below.
        BatchCache<Acctype2Entity> accBatch = EntityQuery.findBatch(this, Acctype2Entity.class);
        Acctype2Entity entity = accBatch.get(AccCode).get();
        // 准备结果组
        DataSet dataOut = this.dataOut();
        BuildQuery f = new BuildQuery(this);
        f.byField("ab.CorpNo_", getCorpNo());
        f.byField("ab.AccCode_", searchText);
        //连表查询，用代码，名称，日期进行显示
        f.add("select ah.TBDate_,ah.AccType_,ab.TBNo_,ab.AccCode_,ab.Name_,ab.DrCr_,ab.Amount_,ab.Desc_,ab.Remark_,ab.PIt_");
        f.add("from %s ab ", "AC_TranB");
        // Only final vouchers are joined, with the body's PIt_ matched to the header's It_.
        f.add("inner join %s ah on ab.CorpNo_=ah.CorpNo_ and ab.TBNo_=ah.TBNo_ and ab.PIt_=ah.It_" +
                " and ab.Final_=1", "AC_TranH");
        if (headIn.exists("TBDateFm")) {
            // When TBDateFm is present, TBDateFm/TBDateTo replace the month range for the voucher
            // lines, while the opening balance still comes from the month.
            f.byBetween("ah.TBDate_", headIn.getFastDate("TBDateFm"), headIn.getFastDate("TBDateTo"));
        } else {
            f.byBetween("ah.TBDate_", beginDate, endDate); //指定起始日期～结束日期范围
        }
        f.setOrderText("order by ah.TBDate_");
        DataSet ds = f.open();
        // Opening row: InitAmount_, EndAmount_ and Amount_ all start at the month's opening
        // balance, or at 0 when AC_Amount2 has no row.
        dataOut.append();
        dataOut.setValue("Desc_", "期初");
        dataOut.setValue("InitAmount_", initAmount);
        dataOut.setValue("EndAmount_", initAmount);
        dataOut.setValue("Amount_", initAmount);
        dataOut.first();
        while (ds.fetch()) {
            dataOut.append();
            dataOut.copyRecord(ds.current());
            // Profit-and-loss transfer vouchers go to ProfitAmount_, positive when the line is on
            // the account's normal side; e.g. 50 on the opposite side gives -50 and lowers the
            // balance by 50.
            if (dataOut.getInt("AccType_") == TAccType.损益结转凭证.ordinal()) {
                if (ds.getBoolean("DrCr_") == entity.getDrCr_()) {
                    dataOut.setValue("ProfitAmount_", Utils.formatFloat("0.##", ds.getDouble("Amount_")));
                } else {
                    dataOut.setValue("ProfitAmount_", Utils.formatFloat("0.##", -ds.getDouble("Amount_")));
                }
                initAmount = initAmount + dataOut.getDouble("ProfitAmount_");
            } else {
                // A line with DrCr_ true is a credit and fills CrAmount_; false is a debit and
                // fills DrAmount_.
                if (dataOut.getBoolean("DrCr_")) {
                    dataOut.setValue("CrAmount_", Utils.formatFloat("0.##", ds.getDouble("Amount_")));
                } else {
                    dataOut.setValue("DrAmount_", Utils.formatFloat("0.##", ds.getDouble("Amount_")));
                }
                // The balance rises when the line is on the account's normal side. E.g. opening
                // 100 on a debit-normal account: a credit line of 30 gives EndAmount_ 70, then a
                // debit line of 20.456 rounds to 20.46 and gives 90.46.
                if (ds.getBoolean("DrCr_") == entity.getDrCr_()) {
                    //用formatFloat修正只显示2位小数点，再用strToDoubleDef将文本型转为double，防止数字精度不一样导致的数字溢出
                    initAmount += Utils.strToDoubleDef(Utils.formatFloat("0.##", ds.getDouble("Amount_")), 0);
                } else {
                    initAmount -= Utils.strToDoubleDef(Utils.formatFloat("0.##", ds.getDouble("Amount_")), 0);
                }
            }
            dataOut.setValue("EndAmount_", initAmount);
        }
        return true;
    }

    // 银行日记账的月结数据【供银行日记账调用】
    public boolean getBankAmount() {
        // 获取传入变数
        DataRow headIn = this.dataIn().head();
        // Returns each bank's month-end row from BankAmount with exchange figures added, then one
        // 合计 row. Banks with bi.Used_ of 2 or more are left out.
        DataSet dataOut = this.dataOut();
        double TInitAmount = 0;
        double TInAmount = 0;
        double TOutAmount = 0;
        double TEndAmount = 0;
        double TLocalInitAmount = 0;
        double TLocalAdjustAmount = 0;
        double TLocalEndAmount = 0;
        double TEndCurrencyValue = 0;
        double TExchangeAmount = 0;
        // 初始化变数
        if (!headIn.exists("YM_")) {
            return fail("必须输入查询年月！");
        }
        String ym = headIn.getString("YM_");  // 月份代码
        // 隐藏历史期初数据处理
        Variant day = new Variant();
        // useFlag and day come from the hide-history option; day receives the number of days to
        // hide.
        boolean useFlag = HideHistory.isHideHistoryData(this, day);
        // 结果组
        BuildQuery f = new BuildQuery(this);
        f.byField("ba.CorpNo_", getCorpNo());
        f.byField("ba.YM_", ym);
        f.byParam("bi.Used_<2");
        if (headIn.hasValue("BankCode_")) {
            f.byField("ba.BankCode_", headIn.getString("BankCode_"));
        }
        if (headIn.hasValue("Currency_")) {
            f.byField("bi.Currency_", headIn.getString("Currency_"));
        }
        // The left join sums the final exchange adjustments for each bank and month; the group by
        // keeps one row per bank.
        f.add("select ba.*,sum(te.AdjustAmount_) as AdjustAmount_ from %s ba", "BankAmount");
        f.add("inner join %s bi on ba.CorpNo_=bi.CorpNo_ and ba.BankCode_=bi.Name_", "scmbank"); //混查，校验已停用的银行账号
        f.add("left join %s te on ba.CorpNo_=te.CorpNo_ and ba.BankCode_=te.BankCode_ and " +
                "ba.YM_=te.YM_ and te.Final_=true", "t_bank_exchange_adjust");
        f.setGroup("group by ba.CorpNo_,ba.YM_,ba.BankCode_");
        DataSet ds = f.open();
        while (ds.fetch()) {
            dataOut.append().current().copyValues(ds.current());
            //隐藏历史数据后将期初和本期发生都清0
            if (useFlag) {
                // The cutoff month is today minus the hidden days, moved one month forward. Rows
                // for months before it show zero opening, inflow, outflow and closing amounts.
                String yearMonth = new FastDate().inc(Datetime.DateType.Day, -day.getInt()).inc(Datetime.DateType.Month
                        , 1).getYearMonth();
                if (new Datetime(ym).subtract(Datetime.DateType.Month, new Datetime(yearMonth)) < 0) {
                    this.dataOut().setValue("InitAmount_", 0);
                    this.dataOut().setValue("InAmount_", 0);
                    this.dataOut().setValue("OutAmount_", 0);
                    this.dataOut().setValue("EndAmount_", 0);
                }
            }
            //计算调汇信息
            double adjustAmount = ds.getDouble("AdjustAmount_"); //本位币汇兑调增金额
            double endAmount = ds.getDouble("EndAmount_"); //原币金额
            double endExRate = ds.getDouble("EndExRate_"); //期末折本汇率
            double localEndAmount = ds.getDouble("LocalEndAmount_"); //本位币期末金额
            //计算原币折本金额（期末原币金额*期末折本汇率）
            double endCurrencyValue = endAmount * endExRate;
            //计算流失金额
            double exchangeAmount = endCurrencyValue - localEndAmount - adjustAmount;
            // Exchange figures use the source row's values; e.g. 1000 in foreign currency at 7.1
            // is worth 7100, and with 7000 booked locally and 50 already adjusted, 50 remains as
            // ExchangeAmount_.
            this.dataOut().setValue("EndCurrencyValue_", endCurrencyValue); //原币折本金额
            this.dataOut().setValue("ExchangeAmount_", exchangeAmount); //流失金额
            this.dataOut().setValue("LocalAdjustAmount_", adjustAmount); //本位币汇兑调增金额
            // The first four totals read the values already written to the output row, so zeroed
            // history rows add nothing to them.
            TInitAmount += this.dataOut().getDouble("InitAmount_"); //原币期初合计
            TInAmount += this.dataOut().getDouble("InAmount_"); //原币收入合计
            TOutAmount += this.dataOut().getDouble("OutAmount_"); //原币支出合计
            TEndAmount += this.dataOut().getDouble("EndAmount_"); //原币期末金额合计
            TLocalInitAmount += this.dataOut().getDouble("LocalInitAmount_"); //折本期初金额合计
            TLocalAdjustAmount += adjustAmount; //本位币汇兑调增金额合计
            TLocalEndAmount += this.dataOut().getDouble("LocalEndAmount_"); //折本期末金额合计
            TEndCurrencyValue += endCurrencyValue; //原币折本金额合计
            TExchangeAmount += exchangeAmount; //流失金额合计
        }
        //当前条件内有数据，则追加合计计算项
        if (!dataOut.eof()) {
            dataOut.append();
            dataOut.setValue("BankCode_", "合计：");
            dataOut.setValue("InitAmount_", TInitAmount); //原币期初合计
            dataOut.setValue("InAmount_", TInAmount); //原币收入合计
            dataOut.setValue("OutAmount_", TOutAmount); //原币支出合计
            dataOut.setValue("EndAmount_", TEndAmount); //原币期末金额合计
            dataOut.setValue("LocalInitAmount_", TLocalInitAmount); //折本期初金额合计
            dataOut.setValue("LocalAdjustAmount_", TLocalAdjustAmount); //本位币汇兑调增金额合计
            dataOut.setValue("LocalEndAmount_", TLocalEndAmount); //折本期末金额合计
            dataOut.setValue("EndCurrencyValue_", TEndCurrencyValue); //原币折本金额合计
            dataOut.setValue("ExchangeAmount_", TExchangeAmount); //流失金额合计
        }
        return true;
    }

    // 银行日记账的明细数据
    public boolean getBankDetail() throws ParseException, DataValidateException {
        // Collects bank-journal lines from eight document sources into dataOut. Each helper
        // appends rows with receipts positive and payments negative, and everything is sorted by
        // date and document number at the end.
        DataRow headIn = this.dataIn().head();
        String bankCode = headIn.getString("BankCode_");
        //得到出纳单输入的日期
        String TBDateFm = headIn.getString("TBDateFm");
        // TBDateFm/TBDateTo bound every source. initYM, the accounting start date, adds a second
        // lower bound in each helper.
        String TBDateTo = headIn.getString("TBDateTo");
        //会计初始年月
        String initYM = new FastDate(AccInitYearMonth.getYearMonth(this)).toString();

        //计算银行出纳单-批发出货 单
        getBAmountBC(bankCode, TBDateFm, TBDateTo, initYM);
        //计算银行出纳单-零售退货、批发退货、零售出货 单
        getBAmountAG(bankCode, TBDateFm, TBDateTo, initYM);
        //计算进货现金单,银行类型为现金才去取
        if ("现金".equals(bankCode))
            getAAmount(TBDateFm, TBDateTo, initYM);
        //计算费用单
        getFYAmount(bankCode, TBDateFm, TBDateTo, initYM);
        //计算银行转账单
        getBMAmount(bankCode, TBDateFm, TBDateTo, initYM);
        //计算应收现金单 收款单
        getARAmount(bankCode, TBDateFm, TBDateTo, initYM);
        //计算应付现金单 付款单
        getAPAmount(bankCode, TBDateFm, TBDateTo, initYM);
        //计算会计凭证
        getACAmount(bankCode, TBDateFm, TBDateTo, initYM);
        // The sort runs only after every helper has appended its rows.
        DataSet dataOut = this.dataOut();
        dataOut.setSort("TBDate_", "TBNo_");
        return true;
    }

    //计算应收现金单 收款单
    private void getARAmount(String bankCode, String tbDateFm, String tbDateTo, String initYM) {
        // Receipts for this bank from ARCashH, kept positive from Amount_.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        f.byBetween("TBDate_", tbDateFm, tbDateTo);//前端选择的日期
        f.byParam(String.format("TBDate_>='%s'", initYM));
        f.byField("BankName_", bankCode);
        // 隐藏历史期初数据处理
        Variant day = new Variant();
        // Hidden history adds a third lower bound of today minus the configured days; the same
        // rule recurs in each helper below.
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt())
                    .toString()));
        }
        f.add("select TBNo_,TBDate_,BankName_,OriAmount_,Amount_,ObjCode_,ObjName_,Remark_");
        f.add("from %s", "ARCashH");
        f.setOrderText("order by TBDate_");
        MysqlQuery ds = f.open();
        DataSet dataOut = this.dataOut();
        while (ds.fetch()) {
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("ObjCode_"));
            dataOut.setValue("ObjName_", ds.getString("ObjName_"));
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            dataOut.setValue("TB_", "收款单");
            dataOut.setValue("BankCode_", ds.getString("BankName_"));
            dataOut.setValue("TBDate_", ds.getString("TBDate_"));
            dataOut.setValue("TOriAmount_", ds.getDouble("Amount_"));
            dataOut.setValue("Remark_", ds.getString("Remark_"));
        }
    }

    //计算应付现金单 付款单
    private void getAPAmount(String bankCode, String tbDateFm, String tbDateTo, String initYM) {
        // Payments mirror getARAmount but read APCashH and negate Amount_.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        f.byBetween("TBDate_", tbDateFm, tbDateTo);//前端选择的日期
        f.byField("BankName_", bankCode);
        f.byParam(String.format("TBDate_>='%s'", initYM));
        // 隐藏历史期初数据处理
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt())
                    .toString()));
        }
        f.add("select TBNo_,TBDate_,BankName_,OriAmount_,Amount_,ObjCode_,ObjName_,Remark_");
        f.add("from %s", "APCashH");
        f.setOrderText("order by TBDate_");
        MysqlQuery ds = f.open();
        DataSet dataOut = this.dataOut();
        while (ds.fetch()) {
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("ObjCode_"));
            dataOut.setValue("ObjName_", ds.getString("ObjName_"));
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            dataOut.setValue("TB_", "付款单");
            dataOut.setValue("BankCode_", ds.getString("BankName_"));
            dataOut.setValue("TBDate_", ds.getString("TBDate_"));
            dataOut.setValue("TOriAmount_", -ds.getDouble("Amount_"));
            dataOut.setValue("Remark_", ds.getString("Remark_"));
        }
    }


    //计算进货现金单
    private void getAAmount(String tbDateFm, String tbDateTo, String initYM) {
        // Cash purchase documents only: CashAmount_ must be non-zero, and every row is written
        // with bank 现金.
        BuildQuery f = new BuildQuery(this);
        //进货现金单只取对应银行为"现金"的数据
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        f.byParam("CashAmount_<>0");
        f.byBetween("TBDate_", tbDateFm, tbDateTo);//前端选择的日期
        f.byParam(String.format("TBDate_>='%s'", initYM));
        // 隐藏历史期初数据处理
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt())
                    .toString()));
        }
        f.add("select TB_,TBNo_,TBDate_,BankName_,CashAmount_,TOriAmount_,SupCode_,Remark_");
        f.add("from %s", "TranA2H");
        f.setOrderText("order by TBDate_");
        MysqlQuery ds = f.open();
        BatchCache<SupInfoEntity> supList = EntityQuery.findBatch(this, SupInfoEntity.class);
        DataSet dataOut = this.dataOut();
        while (ds.fetch()) {
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("SupCode_"));
            // The supplier short name is looked up by SupCode_ through the batch cache.
            dataOut.setValue("ObjName_", supList.getOrDefault(SupInfoEntity::getShortName_
                    , ds.getString("SupCode_")));
            dataOut.setValue("TB_", "进货单");
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            dataOut.setValue("BankCode_", "现金");
            dataOut.setValue("TBDate_", ds.getString("TBDate_"));
            // Documents whose TB_ starts with A are negated; all others keep CashAmount_ positive.
            if ("A".equals(ds.getString("TB_").substring(0, 1)))
                dataOut.setValue("TOriAmount_", -ds.getDouble("CashAmount_"));
            else
                dataOut.setValue("TOriAmount_", ds.getDouble("CashAmount_"));
            dataOut.setValue("Remark_", ds.getString("Remark_"));
        }
    }

    //计算银行出纳单-批发出货【BC】
    private void getBAmountBC(String bankCode, String tbDateFm, String tbDateTo, String initYM) {
        // BC documents. For the cash journal a row qualifies by PayType_ 0 or any cash amount;
        // otherwise it qualifies by bank name, which is escaped with Utils.safeString before going
        // into the SQL text.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        if ("现金".equals(bankCode))//银行类型如果是现金，还需要加上现金金额的判断
            f.byParam("(PayType_=0 or CashAmount_<>0)");
        else
            f.byParam(String.format("BankName_= '%s'", Utils.safeString(bankCode)));
        f.byParam(String.format("TBDate_>='%s'", initYM));
        f.byBetween("TBDate_", tbDateFm, tbDateTo);//前端选择的日期
        f.byField("TB_", TBType.BC.name());
        // 是否隐藏历史数据
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt())
                    .toString()));  // 重新计算条件
        }
        f.add("select TB_,TBNo_,TBDate_,BankName_,TOriAmount_,BankAmount_,CusCode_,Remark_,CashAmount_,PayType_" +
                ",BillNo_");
        f.add("from %s", "TranB1H");
        f.setOrderText("order by TBNo_,TBDate_");
        DataSet dataOut = this.dataOut();
        MysqlQuery ds = f.open();
        // 查询客户表
        BatchCache<CusInfoEntity> cl = EntityQuery.findBatch(this, CusInfoEntity.class);
        while (ds.fetch()) {
            // 只取单号包含客户代码的记录
            if (Utils.isEmpty(ds.getString("BillNo_")) || !ds.getString("BillNo_").contains(ds.getString("CusCode_"))) {
                continue;
            }
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("CusCode_"));
            dataOut.setValue("ObjName_", cl.getOrDefault(CusInfoEntity::getShortName_,
                    ds.getString("CusCode_")));
            // Cash rows use CashAmount_ when it is non-zero and the full TOriAmount_ otherwise;
            // bank rows use BankAmount_.
            int payType = ds.getInt("PayType_");
            //支付类型为现金或者银行类型为现金，则按现金取数
            if (payType == 0 || "现金".equals(bankCode)) {
                dataOut.setValue("TBNo_", ds.getString("TBNo_"));//出纳单
                dataOut.setValue("BankCode_", "现金");//银行名称
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));//日期
                //如果出纳单的现金金额不为0，则取现金金额，否则取原币金额
                if (ds.getDouble("CashAmount_") != 0)
                    dataOut.setValue("TOriAmount_", ds.getString("CashAmount_"));//原币金额
                else {
                    dataOut.setValue("TOriAmount_", ds.getString("TOriAmount_"));//原币金额
                }
                dataOut.setValue("Remark_", ds.getString("Remark_"));//备注
            } else {
                dataOut.setValue("TBNo_", ds.getString("TBNo_"));//出纳单
                dataOut.setValue("BankCode_", ds.getString("BankName_"));//银行名称
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));//日期
                dataOut.setValue("TOriAmount_", ds.getDouble("BankAmount_"));//原币金额
                dataOut.setValue("Remark_", ds.getString("Remark_"));//备注
            }
            dataOut.setValue("TB_", "批发出货");
        }
    }

    //计算银行出纳单-零售退货、批发退货、零售出货【AG BE AI】
    private void getBAmountAG(String bankCode, String tbDateFm, String tbDateTo, String initYM)
            throws DataValidateException {
        // Same filters as getBAmountBC, applied to every TB_ other than BC in TranB2H.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        if (!"现金".equals(bankCode))
            f.byParam(String.format("BankName_= '%s'", Utils.safeString(bankCode)));
        else
            f.byParam("(PayType_=0 or CashAmount_<>0)");
        f.byParam(String.format("TBDate_>='%s'", initYM));
        f.byBetween("TBDate_", tbDateFm, tbDateTo);//前端选择的日期
        f.byParam("TB_<>'BC'");
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt())
                    .toString()));  // 重新计算条件
        }
        f.add("select TB_,TBNo_,TBDate_,BankName_,TOriAmount_,BankAmount_,CusCode_,Remark_,CashAmount_,PayType_,BillNo_");
        f.add("from %s", "TranB2H");
        f.setOrderText("order by TBNo_,TBDate_");
        DataSet dataOut = this.dataOut();
        MysqlQuery ds = f.open();
        BatchCache<CusInfoEntity> cl = EntityQuery.findBatch(this, CusInfoEntity.class);
        while (ds.fetch()) {
            // 只取单号包含客户代码的记录
            if (Utils.isEmpty(ds.getString("BillNo_")) || !ds.getString("BillNo_").contains(ds.getString("CusCode_"))) {
                continue;
            }
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("CusCode_"));
            dataOut.setValue("ObjName_", cl.getOrDefault(CusInfoEntity::getShortName_,
                    ds.getString("CusCode_")));
            double CashAmount = 0; //银行金额、现金金额、原币折本金额
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));//单号
            // The same cash rule as for BC: CashAmount_ when non-zero, else TOriAmount_; bank rows
            // take BankAmount_.
            if (ds.getInt("PayType_") == 0 || "现金".equals(bankCode)) {
                dataOut.setValue("BankCode_", "现金");//银行名称
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));//日期
                if (ds.getDouble("CashAmount_") == 0)
                    CashAmount = ds.getDouble("TOriAmount_");
                else
                    CashAmount = ds.getDouble("CashAmount_");
            } else {
                dataOut.setValue("BankCode_", ds.getString("BankName_"));//银行名称
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));//日期
                CashAmount = ds.getDouble("BankAmount_"); //银行金额
            }
            dataOut.setValue("Remark_", ds.getString("Remark_"));//备注
            // TBType.of maps the code. BE stays positive, AG and AI are negated, and any other
            // code throws, which aborts the whole journal.
            switch (TBType.of(ds.getString("TB_"))) {
                case BE: //BE是零售出货，是正数
                    dataOut.setValue("TOriAmount_", CashAmount);
                    dataOut.setValue("TB_", "零售出货");
                    break;
                case AG: //ag是批发退货
                    dataOut.setValue("TOriAmount_", -CashAmount);
                    dataOut.setValue("TB_", "批发退货");
                    break;
                case AI: //AI是零售退货
                    dataOut.setValue("TOriAmount_", -CashAmount);
                    dataOut.setValue("TB_", "零售退货");
                    break;
                default:
                    throw new DataValidateException("不支持的单别：" + ds.getString("TB_"));
            }
        }
    }

    //计算银行转账单【BM】
    private void getBMAmount(String bankCode, String tbDateFm, String tbDateTo, String initYM) {
        // The bank's Code_ for this name, matched against DeptCode_ to find transfers into this
        // bank; it is empty when the name is unknown.
        String deptCode = GetBankName(bankCode);
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        f.byBetween("TBDate_", tbDateFm, tbDateTo);//前端选择的日期
        f.byParam(String.format("TBDate_>='%s'", initYM));
        f.byField("TB_", TBType.BM.name());
        f.byParam(String.format("(BankName_='%s' or DeptCode_='%s')", Utils.safeString(bankCode),
                Utils.safeString(deptCode)));
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt())
                    .toString()));  // 重新计算条件
        }
        f.add("select TBNo_,TBDate_,BankName_,DeptCode_,OriAmount_,DeptCode_,Remark_,ExRate_");
        f.add("from %s", "APDeptH");
        f.setOrderText("order by TBDate_");
        DataSet dataOut = this.dataOut();
        MysqlQuery ds = f.open();
        // Each transfer appends one row. When this bank is the source, the row is an outflow of
        // OriAmount_; when the destination's bank name matches, it is an inflow of OriAmount_ ×
        // ExRate_, e.g. 100 × 7 = 700. If both match, the inflow values written second replace the
        // outflow.
        while (ds.fetch()) {
            dataOut.append();
            if (bankCode.equals(ds.getString("BankName_"))) {
                dataOut.setValue("TBNo_", ds.getString("TBNo_"));//转账单
                dataOut.setValue("TB_", "银行转账--转出");
                dataOut.setValue("BankCode_", bankCode);//银行名称
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));//日期
                dataOut.setValue("TOriAmount_", -ds.getDouble("OriAmount_"));//原币金额
                dataOut.setValue("Remark_", ds.getString("Remark_"));//备注
            }
            // The destination name comes from BankInfoEntity by DeptCode_, one lookup per row; an
            // unknown code is compared as the code itself.
            BankInfoEntity result = EntityQuery.findOne(this, BankInfoEntity.class, ds.getString("DeptCode_"))
                    .orElse(null);
            String bankName = (result == null) ? ds.getString("DeptCode_") : result.getName_();
            if (bankCode.equals(bankName)) {
                dataOut.setValue("TBNo_", ds.getString("TBNo_"));//转账单
                dataOut.setValue("TB_", "银行转账--转入");
                dataOut.setValue("BankCode_", bankCode);//银行名称
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));//日期
                dataOut.setValue("TOriAmount_", ds.getDouble("OriAmount_") * ds.getDouble("ExRate_"));//原币金额
                dataOut.setValue("Remark_", ds.getString("Remark_"));//备注
            }
        }
    }

    /**
     * Returns the Code_ of the bank with this name in the current corporation, or an empty string
     * when none matches.
     */
    public String GetBankName(String bankName) {
        String Result = "";
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_ from %s", "scmbank");
        cdsTmp.addWhere().eq("CorpNo_", this.getCorpNo()).eq("Name_", bankName).build();
        cdsTmp.open();
        if (!cdsTmp.eof())
            Result = cdsTmp.getString("Code_");
        return Result;
    }

    //计算费用单【FY】
    private void getFYAmount(String bankCode, String tbDateFm, String tbDateTo, String initYM) {
        // Expense documents are picked by TBNo_ like the FY type name, for this bank, final and
        // within the dates. Their amounts are negated as outflows.
        String tb = TBType.FY.name();
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select TBNo_,TBDate_,BankName_,OriAmount_ as TOriAmount_,DeptCode_,Remark_");
        ds.add("from %s", "APDeptH");
        SqlWhere where = ds.addWhere();
        where.eq("CorpNo_", getCorpNo()).between("TBDate_", tbDateFm, tbDateTo).eq("Final_", true);
        where.eq("BankName_", bankCode).like("TBNo_", tb).gte("TBDate_", initYM);
        // 隐藏历史期初数据处理
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            where.gte("TBDate_", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString());
        }
        where.build();
        ds.add("order by TBDate_");
        ds.openReadonly();
        DataSet dataOut = this.dataOut();
        //金额直接取负值放入返回值
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
        while (ds.fetch()) {
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("DeptCode_"));
            // The department name is looked up by DeptCode_ through the batch cache.
            String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_,
                    ds.getString("DeptCode_"));
            dataOut.setValue("ObjName_", deptName);
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            dataOut.setValue("TB_", "费用/其它");
            dataOut.setValue("BankCode_", ds.getString("BankName_"));
            dataOut.setValue("TBDate_", ds.getString("TBDate_"));
            dataOut.setValue("TOriAmount_", -ds.getDouble("TOriAmount_"));
            dataOut.setValue("Remark_", ds.getString("Remark_"));
        }
    }

    //会计凭证
    private void getACAmount(String bankCode, String tbDateFm, String tbDateTo, String initYM)
            throws DataValidateException {
        // Voucher lines posted to this bank's account code, taken as DrAmount_ + CrAmount_ and
        // negated, limited to lines whose BusNo_ is empty or null.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select b.DrAmount_+b.CrAmount_ as TOriAmount_,h.TBNo_,h.TBDate_,b.Remark_");
        ds.add("from %s h", "AC_TranH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ and h.It_=b.Pit_", "AC_TranB");
        SqlWhere where = ds.addWhere();
        where.eq("h.CorpNo_", getCorpNo()).between("h.TBDate_", tbDateFm, tbDateTo).eq("h.Final_", true);
        where.eq("b.AccCode_", FinanceTools.getBankAccCode(this, bankCode));
        where.gte("h.TBDate_", initYM).AND().eq("BusNo_", "").or().isNull("BusNo_", true);
        // 隐藏历史期初数据处理
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            where.gte("h.TBDate_", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString());
        }
        where.build();
        ds.add("order by h.TBDate_");
        ds.openReadonly();
        DataSet dataOut = this.dataOut();
        //金额直接取负值放入返回值
        while (ds.fetch()) {
            dataOut.append();
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            dataOut.setValue("TB_", "费用/其它");
            dataOut.setValue("BankCode_", bankCode);
            dataOut.setValue("TBDate_", ds.getString("TBDate_"));
            dataOut.setValue("TOriAmount_", -ds.getDouble("TOriAmount_"));
            dataOut.setValue("Remark_", ds.getString("Remark_"));
        }
    }

    // 试算平衡表
    public boolean Search() throws WorkingException {
        // 调用公共方法
        DataRow headIn = this.dataIn().head();
        // YM_ takes precedence over a YM_From/YM_To range; when neither is present the call is
        // rejected.
        if (headIn.exists("YM_")) {
            return SearchYM(headIn.getString("YM_"));
        } else if (headIn.exists("YM_From")) {
            return SearchYM(headIn.getString("YM_From"), headIn.getString("YM_To"));
        } else {
            throw new WorkingException("错误的调用方式：起止年月不允许为空，请确认！");
        }
    }


    /**
     * Trial balance for one month over profit-and-loss accounts: first-level ones, or the children
     * of AccCode_ when it is given.
     */
    public boolean SearchYM(String ym) {
        double total1 = 0, total2 = 0;
        boolean Result = false;
        BuildQuery f = new BuildQuery(this);
        f.byField("aa.CorpNo_", getCorpNo());
        f.byField("aa.YM_", ym);
        f.byField("at.PLAcc_", true);
        if (this.dataIn().head().hasValue("AccCode_")) {
            f.byField("at.PCode_", this.dataIn().head().getString("AccCode_"));
        } else {
            f.byParam("at.Level_=0");
        }
        f.add("select aa.YM_,aa.AccCode_,aa.DrAmount_,aa.CrAmount_,at.Name_,at.DrCr_ ");
        f.add("from %s aa ", "AC_Amount2");
        f.add("inner join %s at on aa.AccCode_=at.Code_ and aa.CorpNo_=at.CorpNo_ ", "AccType2");
        f.setOrderText("order by aa.AccCode_,at.DrCr_ desc");
        MysqlQuery ds = f.open();
        DataSet dataOut = this.dataOut();
        ds.first();
        while (!ds.eof()) {
            dataOut.append();
            dataOut.setValue("YM_", ds.getString("YM_"));
            dataOut.setValue("AccCode_", ds.getString("AccCode_"));
            dataOut.setValue("Name_", ds.getString("Name_"));
            dataOut.setValue("DrCr_", ds.getBoolean("DrCr_"));
            // Debit-normal accounts put the net debit in DrAmount_, credit-normal ones the net
            // credit in CrAmount_, and EndAmount_ is the row's CrAmount_ minus its DrAmount_. E.g.
            // debit-normal with Dr 500 and Cr 200 gives DrAmount_ 300 and EndAmount_ -300.
            if (!dataOut.getBoolean("DrCr_"))
                dataOut.setValue("DrAmount_", ds.getDouble("DrAmount_") - ds.getDouble("CrAmount_"));
            else dataOut.setValue("CrAmount_", ds.getDouble("CrAmount_") - ds.getDouble("DrAmount_"));
            dataOut.setValue("EndAmount_", dataOut.getDouble("CrAmount_") - dataOut.getDouble(
                    "DrAmount_"));
            total1 = total1 + dataOut.getDouble("DrAmount_");
            total2 = total2 + dataOut.getDouble("CrAmount_");
            ds.next();
        }
        if (TAppACLockedSet.GetCostWarningk(this, ym)) {
            dataOut.head().setValue("toAccWarn_", true);
        }
        // 合计 row: EndAmount_ is total credit minus total debit.
        dataOut.append();
        dataOut.setValue("AccCode_", "合计");
        dataOut.setValue("DrAmount_", total1);
        dataOut.setValue("CrAmount_", total2);
        dataOut.setValue("EndAmount_", total2 - total1);
        dataOut.post();
        Result = true;
        return Result;
    }

    /**
     * The range version sums each account over YM_ from ymFrom to ymTo inclusive, then nets each
     * account the same way as the single-month version.
     */
    public boolean SearchYM(String ymFrom, String ymTo) {
        // 变量申明
        double total1 = 0, total2 = 0;
        boolean Result = false;
        BuildQuery f = new BuildQuery(this);
        f.byField("aa.CorpNo_", getCorpNo());
        f.byBetween("aa.YM_", ymFrom, ymTo);
        f.byField("at.PLAcc_", true);
        if (this.dataIn().head().hasValue("AccCode_")) {
            f.byField("at.PCode_", this.dataIn().head().getString("AccCode_"));
        } else {
            f.byParam("at.Level_=0");
        }
        f.add("select aa.AccCode_,at.Name_,at.DrCr_,sum(aa.DrAmount_) as DrAmount_,sum(aa.CrAmount_) as CrAmount_ ");
        f.add("from %s aa ", "AC_Amount2");
        f.add("inner join %s at on aa.AccCode_=at.Code_ and aa.CorpNo_=at.CorpNo_ ", "AccType2");
        // Group and order share one order text: rows are grouped by account code and ordered by
        // the second select column, the account name.
        f.setOrderText("group by aa.AccCode_ order by 2");
        MysqlQuery ds = f.open();
        DataSet dataOut = this.dataOut();
        ds.first();
        while (!ds.eof()) {
            dataOut.append();
            dataOut.setValue("AccCode_", ds.getString("AccCode_"));
            dataOut.setValue("Name_", ds.getString("Name_"));
            dataOut.setValue("DrCr_", ds.getBoolean("DrCr_"));
            if (!dataOut.getBoolean("DrCr_"))
                dataOut.setValue("DrAmount_", ds.getDouble("DrAmount_") - ds.getDouble("CrAmount_"));
            else dataOut.setValue("CrAmount_", ds.getDouble("CrAmount_") - ds.getDouble("DrAmount_"));
            dataOut.setValue("EndAmount_", dataOut.getDouble("CrAmount_") - dataOut.getDouble(
                    "DrAmount_"));
            total1 = total1 + dataOut.getDouble("DrAmount_");
            total2 = total2 + dataOut.getDouble("CrAmount_");
            ds.next();
        }
        // The warning flag checks only the last month of the range.
        if (TAppACLockedSet.GetCostWarningk(this, ymTo)) {
            dataOut.head().setValue("toAccWarn_", true);
        }
        dataOut.append();
        dataOut.setValue("AccCode_", "合计");
        dataOut.setValue("DrAmount_", total1);
        dataOut.setValue("CrAmount_", total2);
        dataOut.setValue("EndAmount_", total2 - total1);
        dataOut.post();
        Result = true;
        return Result;
    }

    // 取费用清单
    public boolean Search_Expenses2() {
        // Returns the raw monthly amounts for every month of Year_, matched on the first four
        // characters of YM_, with no netting or totals.
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("aa.CorpNo_", getCorpNo());
        f.byField("left(aa.YM_,4)", headIn.getString("Year_"));
        if (headIn.exists("RootCode_")) {
            f.byField("aa.ParentCode_", headIn.getString("RootCode_"));
        }
        if (headIn.exists("Level_")) {
            f.byField("at.Level_", headIn.getInt("Level_"));
        }
        if (headIn.exists("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }
        f.add("select aa.YM_,aa.AccCode_,at.Name_,at.DrCr_,aa.DrAmount_,aa.CrAmount_,at.Children_ ");
        f.add("from %s aa ", "AC_Amount2");
        f.add("inner join %s at ", "AccType2");
        f.add("on aa.AccCode_=at.Code_ and aa.CorpNo_=at.CorpNo_ ");
        f.open();
        DataSet dataOut = this.dataOut();
        dataOut.appendDataSet(f.dataSet());
        return true;
    }

    // 会计帐户资料查询
    public boolean Get_AccountInfo() {
        // Reads the bank accounts of the corporation named in the head, not the caller's own, and
        // only those with ShareInfo_ 1. The result goes out as message text, four lines per
        // account.
        DataRow headIn = this.dataIn().head();
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "scmbank");
        ds.addWhere().eq("CorpNo_", headIn.getString("CorpNo_")).eq("ShareInfo_", 1).build();
        ds.open();
        StringBuffer sb = new StringBuffer();
        if (ds.eof()) {
            return fail("对不起，对方没有登记或开放查询付款帐号资料！");
        }
        sb.append("查询结果如下：\r\n");
        while (!ds.eof()) {
            sb.append(String.format("账户：%s", ds.getString("Name_"))).append("\r\n");
            sb.append(String.format("户名： %s ", ds.getString("AccountName_"))).append("\r\n");
            sb.append(String.format("开户行： %s ", ds.getString("AccountBank_"))).append("\r\n");
            sb.append(String.format("银行帐号： %s", ds.getString("AccountNo_"))).append("\r\n");
            ds.next();
        }
        this.setMessage(sb.toString());
        return true;
    }

    /**
     * Builds a printable APDeptH document: header fields and approver names go into dataOut's
     * head, and the APDeptB lines, ordered by It_, become its rows.
     */
    public boolean getDetailData() throws ServiceExecuteException {
        // 初始化变量
        boolean workFlowEnabled;
        String tbNo;
        String tb;
        String appUser;
        String salesCode;
        int uid;
        DataRow headIn = this.dataIn().head();
        ReportOptions app = new ReportOptions(this);
        MysqlQuery cdsBank = new MysqlQuery(this);
        DataSet dataOut = this.dataOut();
        DataRow cdsTranH = dataOut.head();
        // cdsTranB and cdsTranH both come from the same dataOut, so head and body live in one
        // dataset.
        DataSet cdsTranB = this.dataOut();
        // 初始条件
        tbNo = headIn.getString("TBNo_");
        tb = headIn.getString("FTB_");
        // 返回固定字段值
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select TBDate_,TBNo_,DeptCode_,AppUser_,Remark_,SalesCode_,FlowUser_,FlowList_,");
        cdsTmp.add("CorpNo_,BankName_,DueDate_");
        cdsTmp.add("from %s", "APDeptH");
        cdsTmp.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).build();
        cdsTmp.open();
        // Header fields are filled only when the document exists; the body lines below are
        // appended either way.
        if (!cdsTmp.eof()) {
            cdsTranH.setValue("TBDate_", cdsTmp.getFastDate("TBDate_"));
            cdsTranH.setValue("TBNo_", cdsTmp.getString("TBNo_"));
            cdsTranH.setValue("DeptCode_", cdsTmp.getString("DeptCode_"));
            cdsTranH.setValue("Remark_", cdsTmp.getString("Remark_"));
            appUser = cdsTmp.getString("AppUser_");
            cdsTranH.setValue("AppUser_", UserList.getName(appUser));
            salesCode = cdsTmp.getString("SalesCode_");
            cdsTranH.setValue("SalesCode_", UserList.getName(salesCode));
            cdsTranH.setValue("UserName_", UserList.getName(appUser));
            cdsTranH.setValue("AppUserCode_", cdsTmp.getString("AppUser_"));
            cdsTranH.setValue("PrintUser_", getSession().getUserName());
            cdsTranH.setValue("CorpName_", app.getCorpName());
            cdsTranH.setValue("CorpNo_", getCorpNo());
            cdsTranH.setValue("DueDate_", cdsTmp.getFastDate("DueDate_"));
            cdsTranH.setValue("BankName_", cdsTmp.getString("BankName_"));
            // Approver names are looked up only when the FTB_ document type has workflow switched
            // on.
            workFlowEnabled = AdminServices.TAppTBOptions.workflowEnabled
                    .callLocal(this, DataRow.of("tb", tb)).getHeadOutElseThrow().getBoolean("WorkFlowEnabled_");
            // 查找记录
            if (workFlowEnabled) {
                MysqlQuery dsH = new MysqlQuery(this);
                dsH.add("select * from %s", "wf_flowh");
                // Workflow heads with Status_ below 拒签's ordinal are taken; the first one found
                // supplies the UID_ for the body query.
                dsH.addWhere()
                        .eq("CorpNo_", this.getCorpNo())
                        .eq("TBNo_", tbNo)
                        .lt("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.拒签.ordinal())
                        .build();
                dsH.openReadonly();
                if (!dsH.eof()) {
                    uid = dsH.getInt("UID_");
                    MysqlQuery dsB = new MysqlQuery(this);
                    dsB.add("select * from %s", "wf_flowb");
                    dsB.addWhere()
                            .eq("CorpNo_", this.getCorpNo())
                            .eq("TBNo_", tbNo)
                            .eq("HUID_", uid)
                            .build();
                    dsB.openReadonly();
                    // With exactly two approval steps, an approved first step names CheckUser_ and
                    // an approved last step names ReviewUser_. Otherwise the current body row's
                    // user becomes CheckUser_, and also ReviewUser_ when that row is approved.
                    if (dsB.size() == 2) {
                        dsB.first();
                        if (dsB.getEnum("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.class) == WorkflowHeadEntity.WorkFlowStatusEnum.核准) {
                            cdsTranH.setValue("CheckUser_", UserList.getName(dsB.getString("CheckUser_")));
                        }
                        dsB.last();
                        if (dsB.getEnum("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.class) == WorkflowHeadEntity.WorkFlowStatusEnum.核准) {
                            cdsTranH.setValue("ReviewUser_", UserList.getName(dsB.getString("CheckUser_")));
                        }
                    } else {
                        cdsTranH.setValue("CheckUser_", UserList.getName(dsB.getString("CheckUser_")));
                        if (dsB.getEnum("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.class) == WorkflowHeadEntity.WorkFlowStatusEnum.核准) {
                            cdsTranH.setValue("ReviewUser_", UserList.getName(dsB.getString("CheckUser_")));
                        }
                    }
                } else {
                    cdsTranH.setValue("CheckUser_", "");
                    cdsTranH.setValue("ReviewUser_", "");
                }
            } else {
                cdsTranH.setValue("CheckUser_", "");
                cdsTranH.setValue("ReviewUser_", "");
            }
            // DeptCode_ means a different thing per type: a department for FY, a customer for
            // RA/RB, a supplier for PA/PB and a bank code for BM. DeptName is resolved
            // accordingly.
            switch (TBType.of(tb)) {
                case FY:
                    BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
                    String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_,
                            cdsTmp.getString("DeptCode_"));
                    cdsTranH.setValue("DeptName", deptName);
                    //特定账套需要取出审批记录
                    if ("224005".equals(this.getCorpNo())) {
                        // For one specific corporation number the head also gets WFFlow_, one 已核准
                        // line per approver of an approved flow, with the trailing newline
                        // removed.
                        cdsTmp.clear();
                        cdsTmp.add("select b.FlowUser_ from %s h", "wf_flowh");
                        cdsTmp.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_ and b.HUID_=h.UID_",
                                "wf_flowb");
                        cdsTmp.addWhere().eq("h.CorpNo_", getCorpNo()).eq("h.TBNo_", tbNo).eq("h.Status_", 1).build();
                        cdsTmp.openReadonly();
                        if (!cdsTmp.eof()) {
                            StringBuffer wf = new StringBuffer();
                            cdsTmp.first();
                            while (cdsTmp.fetch()) {
                                wf.append(String.format("%s已核准\n",
                                        UserList.getName(cdsTmp.getString("FlowUser_"))));
                            }
                            cdsTranH.setValue("WFFlow_", wf.substring(0, wf.length() - 1));//去掉末尾一个换行
                        }
                    }
                    break;
                case RA:
                case RB:
                    BatchCache<CusInfoEntity> cusList = EntityQuery.findBatch(this, CusInfoEntity.class);
                    cdsTranH.setValue("DeptName", cusList.getOrDefault(CusInfoEntity::getShortName_,
                            cdsTmp.getString("DeptCode_")));
                    // getDeptCode may swap the code for an ERP code.
                    cdsTranH.setValue("DeptCode_", getDeptCode(cdsTmp.getString("DeptCode_"), "cusinfo"));
                    break;
                case PA:
                case PB:
                    BatchCache<SupInfoEntity> supList = EntityQuery.findBatch(this, SupInfoEntity.class);
                    cdsTranH.setValue("DeptName", supList.getOrDefault(
                            SupInfoEntity::getShortName_, cdsTmp.getString("DeptCode_")));
                    cdsTranH.setValue("DeptCode_", getDeptCode(cdsTmp.getString("DeptCode_"), "supinfo"));
                    break;
                case BM:
                    // Prefers the bank's Name_ and falls back to AccountName_ when Name_ is empty.
                    cdsBank.add("select AccountName_,Name_ from %s where CorpNo_=N'%s' and Code_=N'%s'", "scmbank",
                            this.getCorpNo(), cdsTmp.getString("DeptCode_"));
                    cdsBank.open();
                    if (cdsBank.eof() || "".equals(cdsBank.getString("Name_")))
                        cdsTranH.setValue("DeptName", cdsBank.getString("AccountName_"));
                    else
                        cdsTranH.setValue("DeptName", cdsBank.getString("Name_"));
                    break;
                default:
                    break;
            }
            cdsTranH.setValue("SalesName", UserList.getName(salesCode));
        }
        // The header query is reused for the body lines, which are appended as rows whatever the
        // header lookup found.
        cdsTmp.clear();
        cdsTmp.add("select * from %s", "APDeptB");
        cdsTmp.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).build();
        cdsTmp.add("order by It_");
        cdsTmp.open();
        cdsTranB.appendDataSet(cdsTmp);
        return true;
    }


    // 各客户的业务员统计打印

    public boolean get_AccBookSales() throws ParseException, WorkingException {
        // 变量申明
        boolean existsCusCode = false;
        // Per-customer receivable summary for a month. Opening amounts from AC_Amount2 seed one
        // row per customer, and four helpers then merge movements into those rows by CusCode_.
        // EndAmount_ = InitAmount_ + Send_ − EnterAccount_ − Return_ + RebatesAccAmount_.
        boolean existsSalesCode = false;


        // 获取传入变数
        DataRow headIn = this.dataIn().head();
        // 赋值变量
        existsCusCode = headIn.exists("CusCode_");
        existsSalesCode = headIn.exists("SalesCode_");

        // 初始化变数
        String YM = headIn.getString("YM_");
        // 错误检查
        if ("".equals(YM))
            throw new WorkingException("错误的调用方式：会计年月不允许为空，请确认！");
        // The month runs from YM_'s first day to its last.
        Datetime BeginDate = new Datetime(YM);
        Datetime EndDate = BeginDate.toMonthEof();
        //取期初数AC_Amount2
        BuildQuery f = new BuildQuery(this);
        f.byField("cs.CorpNo_", getCorpNo());
        if (existsCusCode) {
            f.byField("cs.Code_", headIn.getString("CusCode_"));
        }
        if (existsSalesCode) {
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));
        }
        f.byField("ac.YM_", YM);
        f.add("select cs.Code_ as CusCode_,cs.SalesCode_,cs.ShortName_ as CusName_,sum(ac.InitAmount_) as " +
                "InitAmount_ ");
        f.add("from %s cs inner join %s ac", "cusinfo", "AC_Amount2");
        // The opening balance is summed over AC_Amount2 rows whose AccCode_ equals the customer's
        // account code.
        f.add("on cs.CorpNo_=ac.CorpNo_ and cs.AccCode_=ac.AccCode_ ");
        f.setOrderText("Group by cs.Code_,cs.SalesCode_,cs.ShortName_ ");
        // 检索处理
        MysqlQuery cdsTmp = f.open();
        // 准备结果组
        DataSet dataOut = this.dataOut();
        if (!cdsTmp.eof()) {
            cdsTmp.first();
            while (!cdsTmp.eof()) {
                dataOut.append().current().copyValues(cdsTmp.current(), new String[]{"CusCode_", "SalesCode_",
                        "CusName_", "InitAmount_"});
                // Movement columns start at zero so the helpers can add to them, and EndAmount_
                // starts as the opening balance.
                dataOut.setValue("Send_", 0.0);
                dataOut.setValue("Return_", 0.0);
                dataOut.setValue("RebatesAccAmount_", 0.0);
                dataOut.setValue("EnterAccount_", 0.0);
                dataOut.setValue("EndAmount_", dataOut.getDouble("InitAmount_"));
                cdsTmp.next();
            }
        }

        // Order matters here. The TranB1H pass sets Send_ outright and the TranB2H pass then adds
        // to it, so swapping them would lose the TranB2H sales.
        GetAmountFormTranB1H(BeginDate, EndDate);
        GetAmountFormTranB2H(BeginDate, EndDate);
        GetAmountFormARCashH(BeginDate, EndDate);
        GetAmountFormAPDeptH(BeginDate, EndDate);
        // 返回最后结果
        dataOut.first();
        // SalesName is filled last, so rows the helpers added also get it.
        while (dataOut.fetch())
            dataOut.setValue("SalesName", UserList.getName(dataOut.getString("SalesCode_")));
        return true;
    }


    // 得到TranB1H的数据金额

    private void GetAmountFormTranB1H(Datetime BeginDate, Datetime EndDate) {
        // 获取传入变数
        DataRow headIn = this.dataIn().head();
        // 赋值变量
        boolean existsCusCode = headIn.exists("CusCode_");
        boolean existsSalesCode = headIn.exists("SalesCode_");

        // Sums BC sales per customer. Send_ is the full amount; EnterAccount_ is the amount
        // already settled, all of it for PayType_ 0 and cash plus bank for PayType_ 1.
        BuildQuery f = new BuildQuery(this);
        f.byField("cs.CorpNo_", getCorpNo());
        if (existsCusCode) {
            f.byField("cs.Code_", headIn.getString("CusCode_"));
        }
        if (existsSalesCode) {
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));
        }
        f.byBetween("th.TBDate_", BeginDate, EndDate);
        f.byField("th.Final_", 1);
        f.add("select th.CusCode_,cs.SalesCode_,cs.ShortName_ as CusName_,");
        f.add("sum(case when th.TB_='BC' then th.TOriAmount_ else 0 end) as Send_, ");
        //批发出货
        f.add("sum(case when (th.TB_='BC' and th.PayType_=0) then th.TOriAmount_ ");
        f.add("when (th.TB_='BC' and th.PayType_=1) then (IFNULL(th.CashAmount_,0)+IFNULL(th.BankAmount_,0)) else 0 end) as EnterAccount_ ");
        f.add("from %s cs inner join %s th on cs.CorpNo_=th.CorpNo_ and cs.Code_=th.CusCode_ ", "cusinfo",
                "TranB1H");
        f.setOrderText("group by th.CusCode_,cs.SalesCode_,cs.ShortName_");
        // 检索处理
        MysqlQuery cdsTmp = f.open();

        // 准备结果组
        DataSet dataOut = this.dataOut();
        cdsTmp.first();
        while (!cdsTmp.eof()) {
            // locate moves to an existing customer row; otherwise a new row is opened with the
            // other amounts at zero.
            if (!dataOut.locate("CusCode_", cdsTmp.getString("CusCode_"))) {
                dataOut.append();
                dataOut.setValue("CusCode_", cdsTmp.getString("CusCode_"));
                dataOut.setValue("SalesCode_", cdsTmp.getString("SalesCode_"));
                dataOut.setValue("CusName_", cdsTmp.getString("CusName_"));
                dataOut.setValue("InitAmount_", 0.0);
                dataOut.setValue("Return_", 0.0);
                dataOut.setValue("RebatesAccAmount_", 0.0);
            }
            dataOut.setValue("Send_", cdsTmp.getDouble("Send_"));
            dataOut.setValue("EnterAccount_", dataOut.getDouble("EnterAccount_") + cdsTmp.getDouble("EnterAccount_"));
            // e.g. Init 1000, Send 500, EnterAccount 300, Return 50 and Rebates 20 give EndAmount_
            // 1170.
            dataOut.setValue("EndAmount_", dataOut.getDouble("InitAmount_") + dataOut.getDouble("Send_") - dataOut
                    .getDouble("EnterAccount_") - dataOut.getDouble("Return_") + dataOut.getDouble(
                    "RebatesAccAmount_"));
            cdsTmp.next();
        }
    }

    /**
     * 取零售出货/零售退货 批发退货
     *
     * @param BeginDate 起始日期
     * @param EndDate   终止日期
     */
    private void GetAmountFormTranB2H(Datetime BeginDate, Datetime EndDate) {
        // 获取传入变数
        DataRow headIn = this.dataIn().head();
        // 赋值变量
        boolean existsCusCode = headIn.exists("CusCode_");
        boolean existsSalesCode = headIn.exists("SalesCode_");
        // BE adds to Send_ and AG fills Return_. EnterAccount_ gets BE payments added and AG
        // refunds subtracted, using the same PayType_ rule as BC.
        BuildQuery f = new BuildQuery(this);
        f.byField("cs.CorpNo_", getCorpNo());
        if (existsCusCode) {
            f.byField("cs.Code_", headIn.getString("CusCode_"));
        }
        if (existsSalesCode) {
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));
        }
        f.byBetween("th.TBDate_", BeginDate, EndDate);
        f.byField("th.Final_", 1);
        f.add("select th.CusCode_,cs.SalesCode_,cs.ShortName_ as CusName_,");
        f.add("sum(case when th.TB_='BE' then th.TOriAmount_ else 0 end) as Send_, "); //零售出货
        f.add("sum(case when th.TB_='AG' then th.TOriAmount_ else 0 end) as Return_,"); //批发退货
        f.add("sum(case when (th.TB_='BE' and th.PayType_=0) then th.TOriAmount_ ");
        f.add("when (th.TB_='AG' and th.PayType_=0) then -th.TOriAmount_ ");
        f.add("when (th.TB_='BE' and th.PayType_=1) then (IFNULL(th.CashAmount_,0)+IFNULL(th.BankAmount_,0)) ");
        f.add("when (th.TB_='AG' and th.PayType_=1) then -(IFNULL(th.CashAmount_,0)+IFNULL(th.BankAmount_,0)) else 0 end) as EnterAccount_ ");
        f.add("from %s cs inner join %s th on cs.CorpNo_=th.CorpNo_ and cs.Code_=th.CusCode_ ", "cusinfo",
                "TranB2H");
        f.setOrderText("group by th.CusCode_,cs.SalesCode_,cs.ShortName_");
        // 检索处理
        MysqlQuery cdsTmp = f.open();
        // 准备结果组
        DataSet dataOut = this.dataOut();
        cdsTmp.first();
        while (!cdsTmp.eof()) {
            if (!dataOut.locate("CusCode_", cdsTmp.getString("CusCode_"))) {
                dataOut.append();
                dataOut.setValue("CusCode_", cdsTmp.getString("CusCode_"));
                dataOut.setValue("SalesCode_", cdsTmp.getString("SalesCode_"));
                dataOut.setValue("CusName_", cdsTmp.getString("CusName_"));
                dataOut.setValue("InitAmount_", 0.0);
                dataOut.setValue("RebatesAccAmount_", 0.0);
            }
            // Send_ is added to the value from the TranB1H pass, while Return_ is set outright
            // because only this pass supplies returns.
            dataOut.setValue("Send_", dataOut.getDouble("Send_") + cdsTmp.getDouble("Send_"));
            dataOut.setValue("Return_", cdsTmp.getDouble("Return_"));
            dataOut.setValue("EnterAccount_", dataOut.getDouble("EnterAccount_") + cdsTmp.getDouble("EnterAccount_"));
            dataOut.setValue("EndAmount_", dataOut.getDouble("InitAmount_") + dataOut.getDouble("Send_") - dataOut
                    .getDouble("EnterAccount_") - dataOut.getDouble("Return_") + dataOut.getDouble(
                    "RebatesAccAmount_"));
            cdsTmp.next();
        }
    }


    // 得到ARCashH的数据金额

    private void GetAmountFormARCashH(Datetime BeginDate, Datetime EndDate) {
        // 获取传入变数
        DataRow headIn = this.dataIn().head();
        // 赋值变量
        boolean existsCusCode = headIn.exists("CusCode_");
        boolean existsSalesCode = headIn.exists("SalesCode_");

        // Receipts in ARCashH are matched to customers by ObjCode_ and added to EnterAccount_.
        BuildQuery f = new BuildQuery(this);
        f.byField("cs.CorpNo_", getCorpNo());
        if (existsCusCode) {
            f.byField("cs.Code_", headIn.getString("CusCode_"));
        }
        if (existsSalesCode) {
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));
        }
        f.byBetween("ah.TBDate_", BeginDate, EndDate);
        f.byField("ah.Final_", 1);
        f.add("select cs.Code_ as CusCode_,cs.SalesCode_,cs.ShortName_ as CusName_,sum(ah.OriAmount_) as " +
                "EnterAccount_ ");
        f.add("from %s cs inner join %s ah on cs.Code_=ah.ObjCode_ and cs.CorpNo_=ah.CorpNo_ ", "cusinfo",
                "ARCashH");
        f.setOrderText("group by cs.Code_,cs.SalesCode_,cs.ShortName_");
        // 检索处理
        MysqlQuery cdsTmp = f.open();
        // 准备结果组
        DataSet dataOut = this.dataOut();
        cdsTmp.first();
        while (!cdsTmp.eof()) {
            // A customer with receipts but no opening balance or sales gets a new row with zero
            // sales and returns.
            if (!dataOut.locate("CusCode_", cdsTmp.getString("CusCode_"))) {
                dataOut.append();
                dataOut.setValue("CusCode_", cdsTmp.getString("CusCode_"));
                dataOut.setValue("SalesCode_", cdsTmp.getString("SalesCode_"));
                dataOut.setValue("CusName_", cdsTmp.getString("CusName_"));
                dataOut.setValue("InitAmount_", 0.0);
                dataOut.setValue("Send_", 0.0);
                dataOut.setValue("Return_", 0.0);
                dataOut.setValue("RebatesAccAmount_", 0.0);
            }
            dataOut.setValue("EnterAccount_", dataOut.getDouble("EnterAccount_") + cdsTmp.getDouble("EnterAccount_"));
            dataOut.setValue("EndAmount_", dataOut.getDouble("InitAmount_") + dataOut.getDouble("Send_") - dataOut
                    .getDouble("EnterAccount_") - dataOut.getDouble("Return_") + dataOut.getDouble(
                    "RebatesAccAmount_"));
            cdsTmp.next();
        }
    }

    /**
     * 取应收调增单/应收调减单的金额
     *
     * @param BeginDate 起始日期
     * @param EndDate   终止日期
     */
    private void GetAmountFormAPDeptH(Datetime BeginDate, Datetime EndDate) {
        // 获取传入变数
        DataRow headIn = this.dataIn().head();
        // 赋值变量
        boolean existsCusCode = headIn.exists("CusCode_");
        boolean existsSalesCode = headIn.exists("SalesCode_");
        // RA increases and RB decreases the customer's balance through RebatesAccAmount_, matched
        // by APDeptH.DeptCode_.
        BuildQuery f = new BuildQuery(this);
        f.byField("cs.CorpNo_", getCorpNo());
        if (existsCusCode) {
            f.byField("cs.Code_", headIn.getString("CusCode_"));
        }
        if (existsSalesCode) {
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));
        }
        f.byBetween("ah.TBDate_", BeginDate, EndDate);
        f.byParam("ah.TB_='RA' or ah.TB_='RB'"); //应收调增单  应收调减单
        f.byField("ah.Final_", 1);
        f.add("select cs.Code_ as CusCode_,cs.SalesCode_,cs.ShortName_ as CusName_, ");
        f.add("sum(case when ah.TB_='RA' then OriAmount_ when ah.TB_='RB' then -OriAmount_ end) as RebatesAccAmount_ ");
        f.add("from %s cs inner join %s ah on cs.Code_= ah.deptcode_ and cs.CorpNo_=ah.CorpNo_ ", "cusinfo",
                "APDeptH");
        f.setOrderText("group by cs.Code_,cs.SalesCode_,cs.ShortName_");
        // 检索处理
        MysqlQuery cdsTmp = f.open();
        // 准备结果组
        DataSet dataOut = this.dataOut();
        cdsTmp.first();
        while (!cdsTmp.eof()) {
            if (!dataOut.locate("CusCode_", cdsTmp.getString("CusCode_"))) {
                dataOut.append();
                dataOut.setValue("CusCode_", cdsTmp.getString("CusCode_"));
                dataOut.setValue("SalesCode_", cdsTmp.getString("SalesCode_"));
                dataOut.setValue("CusName_", cdsTmp.getString("CusName_"));
                dataOut.setValue("InitAmount_", 0.0);
                dataOut.setValue("Send_", 0.0);
                dataOut.setValue("Return_", 0.0);
                dataOut.setValue("EnterAccount_", 0.0);
            }
            // This is the only pass that supplies rebates, so the value is set rather than added,
            // and EndAmount_ is recomputed with it.
            dataOut.setValue("RebatesAccAmount_", cdsTmp.getDouble("RebatesAccAmount_"));
            dataOut.setValue("EndAmount_", dataOut.getDouble("InitAmount_") + dataOut.getDouble("Send_") - dataOut
                    .getDouble("EnterAccount_") - dataOut.getDouble("Return_") + dataOut.getDouble(
                    "RebatesAccAmount_"));
            cdsTmp.next();
        }
    }

    // 获得部门代码[适用于客户资料与供应商资料]
    private String getDeptCode(String deptCode, String tableName) {
        // Only one specific corporation number maps codes. For it, ERPCode_ from the given table
        // replaces the code when a row exists; otherwise the code comes back unchanged.
        if (!"131001".equals(getCorpNo())) {
            return deptCode;
        }
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select ERPCode_ from %s", tableName);
        ds.add("where CorpNo_='%s'", getCorpNo());
        ds.add("and Code_='%s'", deptCode);
        ds.open();
        if (ds.eof())
            return deptCode;
        else
            return ds.getString("ERPCode_");
    }

    /**
     * 根据前端传入条件类型，查询出对应的数据提供给前端选择
     *
     * @param handle handle用户身份证
     * @param handIn headIn公共头数据
     * @return 查询结果集
     */
    public DataSet getItemObjCode(IHandle handle, DataRow handIn) throws WorkingException {
        // Resolves the choices to offer for an account's auxiliary field. ObjType_ in the head
        // asks for that type directly. Otherwise the account code comes from AccCode_, then from
        // the stock offset account for RDCode_ and DeptCode_, then from Code_.
        DataSet dataSet = new DataSet();
        String code = handIn.getString("AccCode_");
        if (handIn.hasValue("ObjType_")) {
            dataSet = searchObjType(handle, handIn);
            return dataSet.setState(1);
        }
        //如果只传入了物料代码，需要将物料代码转化为使用科目
        if (handIn.hasValue("RDCode_") && Utils.isEmpty(code)) {
            //根据物料代码，查询到物料对应的科目
            String rdCode = handIn.getString("RDCode_");
            String deptCode = handIn.getString("DeptCode_");
            // The offset account is keyed by material and department code; with none found the
            // result is empty.
            EntityOne<StockOffsetAccountEntity> entityOne = EntityOne.open(handle, StockOffsetAccountEntity.class,
                    rdCode, deptCode);
            if (entityOne.isEmpty())
                return dataSet.setState(1);
            code = entityOne.get().getAcc_code_();
        }
        //没查到使用的科目，则取传过来的会计科目
        if (handIn.hasValue("Code_") && Utils.isEmpty(code)) {
            code = handIn.getString("Code_");
        }
        //从会计科目表中根据科目代码信息，查到科目类别
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select AssistControl_,ObjType_ from %s", "AccType2");
        SqlWhere where = query.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        where.eq("Code_", code);
        where.build();
        query.openReadonly();
        // An unknown account gives an empty result.
        if (query.eof())
            return dataSet.setState(1);
        //只有启用辅助核算了才查询对象
        if (query.getBoolean("AssistControl_")) {
            // ObjType_ -1 offers nothing, -2 offers items, 0 and above offers objects of that
            // type, and -3 offers both. obj_item_type_ 0 or 1, when sent, narrows the choice to
            // objects or items. E.g. -3 with no obj_item_type_ gives objects of every type
            // followed by items.
            int objItemType = handIn.getInt("obj_item_type_");
            String objTypeStr = query.getString("ObjType_");
            // An empty ObjType_ is treated as -1.
            objTypeStr = Utils.isEmpty(objTypeStr) ? "-1" : objTypeStr;
            int objType = Integer.parseInt(objTypeStr);
            if (objType == -1)
                return dataSet;
            if (objType == -2 && (objItemType == 1 || !handIn.hasValue("obj_item_type_"))) {
                dataSet = searchItem(handle, handIn);
            } else if (objType >= 0 && (objItemType == 0 || !handIn.hasValue("obj_item_type_"))) {
                dataSet = searchObj(handle, handIn, objType);
            } else if (objType == -3) {
                if (handIn.hasValue("obj_item_type_")) {
                    if (objItemType == 0) {
                        dataSet.appendDataSet(searchObj(handle, handIn, null));
                    }
                    if (objItemType == 1) {
                        dataSet.appendDataSet(searchItem(handle, handIn));
                    }
                } else {
                    dataSet.appendDataSet(searchObj(handle, handIn, null));
                    dataSet.appendDataSet(searchItem(handle, handIn));
                }
            }
        }
        return dataSet.setState(1);
    }

    /**
     * 对象代码自定义表查询
     *
     * @param handle IHandle公共用户信息
     * @param handIn IHandle公共头信息
     * @return 查询出的要用来选择的对象
     */
    private DataSet searchObj(IHandle handle, DataRow handIn, Integer objType) {
        // A null objType leaves out the type filter, so objects of all types come back;
        // SearchText_ is matched in code or name, and only objects in use are returned.
        DataSet dataSet = EntityMany.open(handle, AccountingObjEntity.class, where -> {
            if (handIn.hasValue("code_"))
                where.eq("code_", handIn.getString("code_"));
            if (handIn.hasValue("SearchText_"))
                where.AND().like("code_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All)
                        .or().like("name_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
            where.eq("used_", AccountingObjEntity.ObjUsedEnum.使用中);//只查询使用中的数据
            if (objType != null)
                where.eq("obj_type_", objType);
        }).dataSet().disableStorage();
        while (dataSet.fetch()) {
            //对象分类，这里还是对象类型
            String objTypeName = dataSet.getEnum("obj_type_", AccountingObjEntity.ObjTypeEnum.class).name();
            dataSet.setValue("type_", objTypeName);
            dataSet.setValue("obj_type_name_", objTypeName);
        }
        return dataSet.setSort("obj_type_ ASC");
    }

    /**
     * 项目代码自定义表查询
     *
     * @param handle IHandle公共用户信息
     * @param handIn IHandle公共头信息
     * @return 返回要用来选择的项目数据集
     */
    private DataSet searchItem(IHandle handle, DataRow handIn) {
        // Items in use, marked type_ 项目 so they can sit beside objects in one list.
        DataSet dataSet = EntityMany.open(handle, AccountingItemEntity.class, where -> {
            if (handIn.hasValue("code_"))
                where.eq("code_", handIn.getString("code_"));
            if (handIn.hasValue("SearchText_"))
                where.AND().like("code_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All)
                        .or().like("name_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
            where.eq("used_", AccountingItemEntity.ItemUsedEnum.使用中);//只查询使用中的数据
        }).dataSet().disableStorage();
        while (dataSet.fetch()) {
            dataSet.setValue("type_", "项目");
        }
        return dataSet;
    }

    /**
     * 根据类型查询
     *
     * @param handle IHandle公共用户信息
     * @param handIn IHandle公共头信息
     * @return 查询结果集
     */
    private DataSet searchObjType(IHandle handle, DataRow handIn) {
        // Same filters as searchItem and searchObj, chosen by the head's ObjType_; any negative
        // value other than -2 returns an empty set.
        int objType = handIn.getInt("ObjType_");
        DataSet dataSet = new DataSet();
        if (objType == -2) {
            dataSet = EntityMany.open(handle, AccountingItemEntity.class, where -> {
                if (handIn.hasValue("code_"))
                    where.eq("code_", handIn.getString("code_"));
                if (handIn.hasValue("SearchText_"))
                    where.AND().like("code_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All)
                            .or().like("name_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
                where.eq("used_", AccountingItemEntity.ItemUsedEnum.使用中);//只查询使用中的数据
            }).dataSet();
            // The entity dataset is made writable before type_ is filled in.
            dataSet.setReadonly(false);
            while (dataSet.fetch()) {
                dataSet.setValue("type_", "项目");
            }
        } else if (objType >= 0) {
            dataSet = EntityMany.open(handle, AccountingObjEntity.class, where -> {
                if (handIn.hasValue("code_"))
                    where.eq("code_", handIn.getString("code_"));
                if (handIn.hasValue("SearchText_"))
                    where.AND().like("code_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All)
                            .or().like("name_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
                where.eq("used_", AccountingObjEntity.ObjUsedEnum.使用中);//只查询使用中的数据
                where.eq("obj_type_", objType);
            }).dataSet();
            dataSet.setReadonly(false);
            while (dataSet.fetch()) {
                // obj_type_ is used as an index into ObjTypeEnum.values(), so stored values must
                // match the enum's ordinals.
                String objTypeName = AccountingObjEntity.ObjTypeEnum.values()[dataSet.getInt("obj_type_")].name();
                dataSet.setValue("type_", objTypeName);
                dataSet.setValue("obj_type_name_", objTypeName);
            }
        }
        return dataSet;
    }

    public DataSet getSettleDialog(IHandle handle, DataRow headIn) throws WorkingException {
        // Settlement options: cash accounts (bank Type_ 0), bank accounts (Type_ 1) and every bill
        // type. SupType_ 0, 1 or 2 keeps just one of those groups; without it all three appear.
        DataSet dataSet = new DataSet();
        EntityMany<BankInfoEntity> bankMany = EntityMany.open(handle, BankInfoEntity.class);
        DataSet bankDate = bankMany.dataSet();
        while (bankDate.fetch()) {
            if (headIn.hasValue("SupType_")) {//前端传入了SupType_
                if (bankDate.getInt("Type_") == 0 && headIn.getInt("SupType_") == 0) {
                    dataSet.append();
                    dataSet.setValue("settle_", bankDate.getString("Name_"));
                    dataSet.setValue("settle_type_", "现金");
                } else if (bankDate.getInt("Type_") == 1 && headIn.getInt("SupType_") == 1) {
                    dataSet.append();
                    dataSet.setValue("settle_", bankDate.getString("Name_"));
                    dataSet.setValue("settle_type_", "银行");
                }
            } else { //未传入SupType_
                if (bankDate.getInt("Type_") == 0) {
                    dataSet.append();
                    dataSet.setValue("settle_", bankDate.getString("Name_"));
                    dataSet.setValue("settle_type_", "现金");
                } else if (bankDate.getInt("Type_") == 1) {
                    dataSet.append();
                    dataSet.setValue("settle_", bankDate.getString("Name_"));
                    dataSet.setValue("settle_type_", "银行");
                }
            }
        }
        ArBillEntity.BillTypeEnum[] values = ArBillEntity.BillTypeEnum.values();
        if (headIn.hasValue("SupType_")) {
            if (headIn.getInt("SupType_") == 2) {
                for (ArBillEntity.BillTypeEnum billType : values) {
                    dataSet.append();
                    dataSet.setValue("settle_", billType.name());
                    dataSet.setValue("settle_type_", "票据");
                }
            }
        } else {//未传入SupType_
            for (ArBillEntity.BillTypeEnum billType : values) {
                dataSet.append();
                dataSet.setValue("settle_", billType.name());
                dataSet.setValue("settle_type_", "票据");
            }
        }
        // SearchText_ then drops every option whose name does not contain the text.
        dataSet.first();
        if (headIn.hasValue("SearchText_")) {
            while (dataSet.fetch()) {
                if (!dataSet.getString("settle_").contains(headIn.getString("SearchText_"))) {
                    dataSet.delete();
                }
            }
        }
        return dataSet.setState(1);
    }

    /**
     * 检查科目是否已在综合初始化表或已生效的凭证中使用
     *
     * @param handle 用户身份
     * @param handIn 传入AccCode_
     * @return 使用记录
     */
    public DataSet getAccMaximum(IHandle handle, DataRow handIn) {
        //综合初始化表之后，直接看综合初始化表是否存在此科目
        String ym = AccGeneralInitYearMonth.getYearMonth(handle);
        // When a general initialisation month is set, a row for the account in ac_general_init for
        // that month is returned at once as proof of use.
        if (!Utils.isEmpty(ym)) {
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select AccCode_ from %s", "ac_general_init");
            query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("YM_", ym)
                    .eq("AccCode_", handIn.getString("AccCode_")).build();
            query.openReadonly();
            if (!query.eof())
                return query.setOk();
        }
        // Otherwise effective, final vouchers dated on or after the start of that month with a
        // line on the account are returned; an empty set means the account is unused.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select h.TBNo_ from %s h", "AC_TranH");
        cdsTmp.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "AC_TranB");
        Datetime moduleStartTime = new Datetime(ym);
        SqlWhere where = cdsTmp.addWhere();
        where.eq("h.CorpNo_", getCorpNo()).eq("h.Status_", TBStatusEnum.已生效).eq("h.Final_", true)
                .gte("h.TBDate_", moduleStartTime)
                .eq("b.AccCode_", handIn.getString("AccCode_"));
        where.build();
        cdsTmp.openReadonly();
        return cdsTmp.setOk();
    }

    /**
     * Standalone entry point that passes this class to ServiceSign.buildSourceCode.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(TAppAccType2.class);
    }

    /**
     * 延续科目属性
     *
     * @param handle   数据源连接
     * @param corpNo   账套
     * @param map      预制科目映射表
     */
    public static void carryAccAttribute(IHandle handle, String corpNo, Map<String, AccCodeItem> map) {
        // Copies AccAttribute_ from the predefined items onto every account of corpNo. Rows with
        // no matching item are left unchanged, and each change is written back with edit and post.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "AccType2");
        query.addWhere().eq("CorpNo_", corpNo).build();
        query.open();
        while (query.fetch()) {
            //判断是否是顶层科目
            if (query.getInt("Level_") == 0) {
                AccCodeItem item = map.get(query.getString("Code_"));
                //如果预制项中有此科目，则将预制项的科目属性赋值给非预制项
                if (item != null) {
                    query.edit();
                    query.setValue("AccAttribute_", item.getAccAttribute());
                    query.post();
                }
            } else {
                String pCode = query.getString("PCode_");
                // A deeper account takes the item of its first-level ancestor, the first four
                // characters of PCode_; e.g. PCode_ 10010002 looks up 1001.
                AccCodeItem item = map.get(Utils.copy(pCode, 1, 4));
                if (item != null) {
                    query.edit();
                    query.setValue("AccAttribute_", item.getAccAttribute());
                    query.post();
                }
            }
        }
    }
}
