/*
 * Maintains a corporation's chart of accounts in the AccType2 table and answers ledger and report
 * queries built on it. Account codes are hierarchical: a child is its parent's code plus a
 * four-digit suffix, and Level_ is code length / 4 − 1. When Append, AppendItem or Delete runs,
 * updateChildren adjusts each parent's Children_ counter under a lock per parent. Service methods
 * read parameters from dataIn().head() and write rows into dataOut(), and many end with a totals
 * row and a toAccWarn_ flag. getBankDetail and get_AccBookSales each call a fixed series of
 * private helpers that all append to or merge into the same dataOut, so the order of those calls
 * shapes the result.
 */
package site.obvoro.common.accounting.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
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
import cn.cerc.mis.core.ISystemTable;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.accounting.config.AccConfigFactory;
import site.obvoro.common.accounting.config.TAccType;
import site.obvoro.common.finance.accounting.entity.AcSuccessionEntity;
import site.obvoro.common.finance.entity.AccCodeItem;
import site.obvoro.common.finance.accounting.entity.AccountingItemEntity;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.accounting.entity.Acctype2Entity;
import site.obvoro.common.accounting.other.AccCodeNotFindException;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.services.options.corp.AccountVersionSettings;
import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.finance.entity.ArBillEntity;
import site.obvoro.common.finance.entity.BankInfoEntity;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.core.entity.WorkflowHeadEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.stock.entity.StockOffsetAccountEntity;

/**
 * 会计科目设置
 *
 */
@Component
@Scope("prototype")
@LastModified(name="王明", date="2024-03-05")
public class TAppAccType2 extends CustomService {
    /**
     * Turns user codes into display names for the applicant, sales, checker and reviewer fields in
     * getDetailData and for SalesName in get_AccBookSales.
     */
    @Autowired
    private UserList userList;
    /**
     * Its manage-book corporation number decides BuiltSub_ on new accounts. An account created
     * while working in that corporation is marked built-in, and Delete then refuses to remove it.
     */
    @Autowired
    private ISystemTable systemTable;

    /**
     * Used only for the warning written when the children-count lock cannot be taken.
     */
    private static final Logger log = LoggerFactory.getLogger(TAppAccType2.class);
    /**
     * Warning text whose two placeholders take an opening and a closing anchor, so the words
     * between them link to TWebTossAcc.
     */
    public static final String toAcc_Warning = String.format(Lang.as("警告：存在%s未抛转至总账的单据%s，查询出来的数据可能会存在差异！"),
            "<a href=TWebTossAcc>", "</a>");

    /**
     * Lists the account types from the accounting configuration. Num_ is the zero-based position:
     * recNo() is 1 right after the first append and one is subtracted, so the third type gets Num_
     * 2.
     */
    public DataSet searchType(IHandle handle, DataRow headIn) {
        Iterable<String> types = AccConfigFactory.get(handle).getTypes();
        DataSet query = new DataSet();
        types.forEach((item) -> {
            query.append().setValue("Num_", query.recNo() - 1).setValue("Type_", item);
        });
        return query.setOk();
    }
    /**
     * @param Code_
     * @param Type_
     * @param Level_
     * @param SearchText_
     * @param Enable_
     * @param PCode_
     * @param Children_
     * @param AccCode_
     *            筛选科目代码
     * @param MaxRecord_
     *            最大显示记录条数
     */
    public DataSet Download(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException {
        // Builds the account query for the current corporation. When isExport is present, only
        // AccCode_ and Type_ filter the rows; otherwise the listed fields filter too. checkInit
        // decides whether an empty result seeds the default chart. The checks run in order, and
        // each later field overrides the decision made by an earlier one.
        var version = AccountVersionSettings.getVersion(handle);
        BuildQuery f = new BuildQuery(handle);
        f.add("select * from %s", "AccType2");
        f.byField("CorpNo_", this.getCorpNo());

        var checkInit = false;
        if (!headIn.hasValue("isExport")) {
            if (headIn.hasValue("Code_")) {
                f.byField("Code_", headIn.getString("Code_"));
            }
            if (headIn.hasValue("Level_")) {
                f.byField("Level_", headIn.getInt("Level_"));
                // Asking for level 0 marks the call as a top-level listing, which may seed an
                // empty chart.
                checkInit = headIn.getInt("Level_") == 0;
            }
            if (headIn.hasValue("Enable_")) {
                f.byField("Enable_", headIn.getBoolean("Enable_"));
                // Enable_ overrides the Level_ decision, so Level_ 0 with Enable_ false never
                // seeds.
                checkInit = headIn.getBoolean("Enable_");
            }
            if (headIn.hasValue("PCode_")) {
                f.byField("PCode_", headIn.getString("PCode_"));
                // Filtering by a parent never seeds, even when Level_ or Enable_ asked for it,
                // because an empty child list is an ordinary result.
                checkInit = false;
            }
            if (headIn.hasValue("Children_")) {
                f.byParam("Children_=0");
            }
            if (headIn.hasValue("Init_")) {
                // An explicit Init_ forces seeding whatever the other filters say, PCode_
                // included.
                checkInit = true;
            }
            if (headIn.hasValue("SearchText_")) {
                f.byLink(new String[] { "Code_", "Name_", "ObjCode_" }, headIn.getString("SearchText_"));
            }
            if (headIn.hasValue("MaxRecord_")) {
                f.setMaximum(headIn.getInt("MaxRecord_"));
            }
        }
        if (headIn.hasValue("AccCode_")) {
            f.byField("Code_", headIn.getString("AccCode_"));
        }
        if (headIn.hasValue("Type_")) {
            f.byField("Type_", headIn.getInt("Type_"));
        }
        // Sorting by Type_ then Code_ puts each parent directly before its children, because a
        // child code starts with its parent's code.
        f.setOrder("order by Type_,Code_");

        var query = f.openReadonly();
        // An empty chart with no version chosen cannot be seeded, so the call stops. The test
        // compares the version's name with the localized 未设置 text.
        if (Lang.as("未设置").equals(version.name()) && query.eof()) {
            throw new DataValidateException(Lang.as("未设置会计科目版本，请先去系统参数设置选择需要的版本！"));
        }

        // After seeding, the same SQL text is re-attached to the existing dataset, so the caller
        // gets the fresh rows from this one call. For example, Level_ 0 on a new corporation finds
        // nothing, runs initAccCodeList, then re-reads with the same filters.
        if (checkInit && query.eof()) {
            this.initAccCodeList(this.getCorpNo(), this.getUserCode());
            query.clear();
            query.attach(f.getCommandText());
        }

        // Display names are rewritten only when the request or the first row involves a parent
        // code. PName_ wins when set; otherwise FinanceTools.GetAccName builds the name from
        // Code_. The first row's PCode_ decides this for the whole set.
        if (!query.eof() && (headIn.hasValue("Children_") || headIn.hasValue("PCode_") || query.current().hasValue("PCode_"))) {
            while (query.fetch()) {
                query.setValue("Name_", !Utils.isEmpty(query.getString("PName_")) ? query.getString("PName_") : FinanceTools.GetAccName(handle, query.getString("Code_")));
            }
        }
        return query.setState(1).disableStorage();
    }

    public boolean Append() throws DataValidateException, DataQueryException {
        // Adds one account. A PCode_ of four or more characters appends a generated child under an
        // existing parent; anything shorter creates a top-level account with a code the caller
        // supplies. Either way the new code is returned in the dataOut head as Code_.
        DataRow headIn = this.dataIn().head();

        String pCode = headIn.getString("PCode_");
        if (pCode.length() >= 4) { // 二级或二级以上添加
            // Loading by the parent code proves that the parent exists and also supplies the type
            // and AccAttribute_ that the child inherits.
            var ds = EntityMany.open(this, Acctype2Entity.class, pCode);
            if (ds.size() == 0) {
                throw new DataValidateException(String.format(Lang.as("上级科目 %s 不存在！"), pCode));
            }
            var pcac = ds.get(0); // 上级科目
            // Raises Children_ on the parent and on every ancestor. The later Delete of this child
            // decrements the same chain.
            this.updateChildren(pCode, false);

            int pcType = pcac.getType_();
            // The code follows the highest existing sibling. For example, parent 1001 with
            // children 10010001 to 10010003 gets 10010004.
            String code = GetNewAccCode(this, pCode);
            ds.insert(item -> {
                item.setCorpNo_(getCorpNo());
                item.setPCode_(pCode);
                item.setCode_(code);
                // The level follows the code's depth, one below its parent's.
                item.setLevel_(code.length() / 4 - 1);
                item.setType_(pcType);
                item.setName_(headIn.getString("Name_"));
                item.setPLAcc_(headIn.getBoolean("PLAcc_"));
                item.setDrCr_(headIn.getBoolean("DrCr_"));
                item.setCOSub_(headIn.getBoolean("COSub_"));
                item.setObjType_(headIn.getInt("ObjType_"));
                item.setAssistControl_(headIn.getBoolean("AssistControl_")); // 是否使用辅助核算
                item.setAccPageFormat_(Acctype2Entity.AccPageFormatEnum.金额式);
                item.setObjCode_(headIn.getString("ObjCode_"));
                item.setBuiltSub_(this.getCorpNo().equals(systemTable.getManageBook()));
                item.setRemark_(headIn.getString("Remark_"));
                item.setEnable_(true);
                item.setChildren_(0);
                item.setAccAttribute_(pcac.getAccAttribute_());
            });
            // 将科目序列表内代码为pCode的删除
            var entityMany = EntityMany.open(this, AcSuccessionEntity.class, pCode);
            if (!entityMany.isEmpty()) {
                entityMany.deleteAll();
            }
            this.dataOut().head().setValue("Code_", code);
            return true;
        } else { // 一级科目添加
            // Top-level accounts are exactly the four-character codes. This set is used both to
            // reject an empty chart and to find duplicates.
            SqlText sqlText = new SqlText(Acctype2Entity.class);
            sqlText.add("select * from %s where CorpNo_='%s' and length(Code_)=4 ", "AccType2", getCorpNo());
            var cdsTmp = EntityMany.open(this, Acctype2Entity.class, sqlText);
            // A corporation with no top-level accounts must be seeded through Download or
            // initAccCodeList before it can add any by hand.
            if (cdsTmp.size() == 0) {
                throw new DataValidateException(Lang.as("记录为空！"));
            }
            if (!headIn.hasValue("Code_")) {
                throw new DataValidateException(Lang.as("一级科目代码不允许为空！"));
            }

            String accCode = headIn.getString("Code_");
            int type = headIn.getInt("Type_");
            // The duplicate check runs in memory and only against the four-character codes just
            // loaded.
            if (cdsTmp.stream().anyMatch(item -> accCode.equals(item.getCode_()))) {
                throw new DataQueryException(String.format(Lang.as("您输入的一级科目代码【%s】已经存在，请重新输入！"), accCode));
            }

            cdsTmp.insert(item -> {
                item.setCorpNo_(getCorpNo());
                item.setPCode_(pCode);
                item.setCode_(accCode);
                item.setLevel_(0);
                item.setType_(type);
                item.setName_(headIn.getString("Name_"));
                item.setPLAcc_(headIn.getBoolean("PLAcc_"));
                item.setDrCr_(headIn.getBoolean("DrCr_"));
                item.setCOSub_(headIn.getBoolean("COSub_"));
                item.setObjCode_(headIn.getString("ObjCode_"));
                // Top-level accounts start with no auxiliary accounting: ObjType_ -1 and
                // AssistControl_ false. getItemObjCode reads -1 as "nothing to choose".
                item.setObjType_(-1);
                item.setAssistControl_(false);
                item.setAccPageFormat_(Acctype2Entity.AccPageFormatEnum.金额式);
                item.setBuiltSub_(this.getCorpNo().equals(systemTable.getManageBook()));
                item.setRemark_(headIn.getString("Remark_"));
                item.setChildren_(0);
                item.setEnable_(true);
                item.setAccAttribute_(headIn.getString("AccAttribute_"));
            });

            this.dataOut().head().setValue("Code_", accCode);
            return true;
        }
    }

    /**
     * Removes one leaf account inside a transaction. tx.commit is reached only after every check
     * below has passed.
     */
    public boolean Delete() throws AccCodeNotFindException, WorkingException, DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();


            String ACode = headIn.getString("Code_");
            if (Utils.isEmpty(ACode)) {
                throw new DataValidateException(Lang.as("会计科目代码不允许为空！"));
            }

            // An account found in opening balances or in effective vouchers by getAccMaximum is
            // refused before it is loaded.
            if (this.getAccMaximum(this, DataRow.of("AccCode_", ACode)).size() > 0) {
                throw new DataValidateException(Lang.as("此科目已经使用过，不允许删除！"));
            }

            EntityOne<Acctype2Entity> query = EntityOne.open(this, Acctype2Entity.class, ACode)
                    .isEmptyThrow(() -> new AccCodeNotFindException(ACode));

            Acctype2Entity entity = query.get();
            // Only leaf accounts may be deleted. Parents must be emptied from the bottom up, which
            // keeps the Children_ counters consistent.
            if (entity.getChildren_() > 0) {
                throw new DataValidateException(Lang.as("此会计科目存在子科目，不允许删除！"));
            }

            if (entity.getBuiltSub_()) {
                throw new DataValidateException(Lang.as("此会计科目为内置科目，不允许删除！"));
            }

            String PCode = entity.getPCode_();
            // A top-level account has a short PCode_ and no ancestors to touch. For a child, each
            // ancestor's count drops by one and cannot go below zero.
            if (PCode.length() >= 4) {
                this.updateChildren(PCode, true);
            }

            query.delete();
            tx.commit();
            return true;
        }
    }

    /**
     * Edits one account in a transaction. A request is either an enable/disable toggle (Enable_
     * present), which sets Enable_ here and on all descendants, or a full edit of the properties.
     * A full edit of a top-level account is also pushed to all of its descendants.
     */
    public boolean Modify() throws AccCodeNotFindException, WorkingException, DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();


            String ACode = headIn.getString("Code_");
            boolean isAss = headIn.getBoolean("AssistControl_");
            int objType = headIn.getInt("ObjType_");

            // The auxiliary-type check is evaluated only when none of the five per-type flags is
            // set. Its condition then requires both fields present, AssistControl_ on and ObjType_
            // -1.
            if (!headIn.getBoolean("CusCalculate_")
                    && !headIn.getBoolean("SupCalculate_")
                    && !headIn.getBoolean("BankCalculate_")
                    && !headIn.getBoolean("DeptCalculate_")
                    && !headIn.getBoolean("HrCalculate_")) {
                DataValidateException.stopRun(Lang.as("启用辅助核算必须选择辅助类型！"), headIn.hasValue("AssistControl_") && headIn.hasValue("ObjType_") && objType == -1 && isAss);
            }

            // A full edit is refused for an account that is already in use, while toggling Enable_
            // on a used account is still accepted.
            if (!this.getAccMaximum(this, DataRow.of("AccCode_", ACode)).eof() && !headIn.hasValue("Enable_")) { // 是否已经使用
                throw new DataValidateException(Lang.as("已经有凭证使用了该科目，不允许更改辅助核算！"));
            }

            var query = EntityOne.open(this, Acctype2Entity.class, ACode)
                    .isEmptyThrow(() -> new AccCodeNotFindException(ACode));
            Acctype2Entity acct = query.get();

            // 启用或停用时检查上级科目
            if (headIn.hasValue("Enable_")) {
                // The parent is found by dropping the last four characters, so 10010002 gives
                // 1001; four-character codes have no parent. Under a disabled parent, both
                // enabling and disabling are refused.
                if (ACode.length() > 4) {
                    String code = ACode.substring(0, ACode.length() - 4);
                    var ea = EntityOne.open(this, Acctype2Entity.class, code).isEmptyThrow(() -> new AccCodeNotFindException(ACode));
                    if (!ea.get().getEnable_()) {
                        throw new DataValidateException(String.format(Lang.as("上级科目：%s 已被停用，无法停用！"), acct.getPCode_()));
                    }
                }
            }

            int inType = headIn.getInt("Type_");
            if (acct.getChildren_() > 0) { // 有子科目需要做修改处理
                // The descendants are every code that starts with this one, excluding itself, so
                // grandchildren are included. For example, 1001 matches both 10010002 and
                // 100100020001.
                var query_children = EntityMany.open(this, Acctype2Entity.class, (SqlWhere where) -> {
                    where.like("Code_", ACode + "%");
                    where.neq("Code_", ACode);
                });
                if (!query_children.isEmpty()) {// 下级科目的是否核算、科目方向、科目类型要统一
                    if (headIn.hasValue("Enable_")) {
                        query_children.updateAll(item -> item.setEnable_(headIn.getBoolean("Enable_")));
                    } else { // 一级科目修改时同步到所有下级科目
                        // Only a top-level account pushes type, direction, PLAcc_, COSub_ and
                        // attribute down to its descendants; editing a mid-level account leaves
                        // its children as they were.
                        if (ACode.length() == 4) {
                            query_children.updateAll(item -> {
                                item.setType_(inType);
                                item.setDrCr_(headIn.getBoolean("DrCr_"));
                                item.setPLAcc_(headIn.getBoolean("PLAcc_"));
                                item.setCOSub_(headIn.getBoolean("COSub_"));
                                item.setAccAttribute_(headIn.getString("AccAttribute_"));
                            });
                        }
                    }
                }
            }

            if (headIn.hasValue("Enable_")) {
                acct.setEnable_(headIn.getBoolean("Enable_"));
            } else {
                acct.setType_(inType);
                // Renaming clears PName_, so Download then builds the name from the code and not
                // from the old ledger name.
                if (!headIn.getString("Name_").equals(acct.getName_())) { // 修改科目名称，清空列帐名称
                    acct.setPName_(""); // 列帐名称
                }
                acct.setName_(headIn.getString("Name_"));
                acct.setPLAcc_(headIn.getBoolean("PLAcc_"));
                acct.setDrCr_(headIn.getBoolean("DrCr_"));
                acct.setCOSub_(headIn.getBoolean("COSub_"));
                acct.setObjType_(objType);
                acct.setAssistControl_(isAss);
                acct.setAccPageFormat_(headIn.getEnum("AccPageFormat_", Acctype2Entity.AccPageFormatEnum.class));
                acct.setRemark_(headIn.getString("Remark_"));
                acct.setAccAttribute_(headIn.getString("AccAttribute_"));

                // The six per-type flags are kept only while auxiliary accounting is on; switching
                // it off clears all of them so no old type remains.
                if (isAss) {
                    acct.setCusCalculate_(headIn.getBoolean("CusCalculate_"));
                    acct.setSupCalculate_(headIn.getBoolean("SupCalculate_"));
                    acct.setBankCalculate_(headIn.getBoolean("BankCalculate_"));
                    acct.setDeptCalculate_(headIn.getBoolean("DeptCalculate_"));
                    acct.setHrCalculate_(headIn.getBoolean("HrCalculate_"));
                    acct.setItemCalculate_(headIn.getBoolean("ItemCalculate_"));
                } else {
                    acct.setCusCalculate_(false);
                    acct.setSupCalculate_(false);
                    acct.setBankCalculate_(false);
                    acct.setDeptCalculate_(false);
                    acct.setHrCalculate_(false);
                    acct.setItemCalculate_(false);
                }
            }
            // The edited row is posted, and then the transaction commits it together with the
            // descendant updates made above.
            acct.post();

            tx.commit();
            return true;
        }
    }

    /* Note: 在上级科目下生成新的科目代码
     * 1. 取同一上级科目下的最大代码加1
     */
    public static String GetNewAccCode(IHandle handle, String APCode) throws DataValidateException {
        // Derives the next child code under APCode for the current corporation. It reads the
        // highest existing child code, takes its suffix as a number, adds one and pads the result
        // to four digits.
        String Result = "";
        Integer FirstCode = 0, MaxCode;

        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select Max(Code_) as MaxCode_ from %s", "AccType2");
        cdsTmp.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("PCode_", APCode).build();
        cdsTmp.open();
        // An aggregate MAX returns one row even when there are no children. In that case the
        // suffix text is blank, strToIntDef falls back to FirstCode 0, and the first child gets
        // 0001, as in 1001 → 10010001.
        if (!cdsTmp.eof()) {
            String maxCode = cdsTmp.getString("MaxCode_");
            // The sequence is what follows the parent code (4 digits, 5 past 9999 children).
            String str = Utils.copy(maxCode, APCode.length() + 1, maxCode.length());
            MaxCode = Utils.strToIntDef(str, FirstCode);
        } else {
            MaxCode = FirstCode; // 无同一母科目，从0001开始
        }

        // Caps the sequence: once the largest suffix passes 99999, no code is generated.
        if (MaxCode > 99999) {
            throw new DataValidateException(Lang.as("会计科目编码太多，生成失败！"));
        }

        // %04d pads to four digits but never cuts, so suffix 10000 keeps five. For example, 1001
        // with a highest child suffix of 9999 gives 100110000.
        String AccCode = APCode + String.format("%04d", MaxCode + 1);
        // Twenty-eight characters is seven levels of four digits; a deeper code is rejected.
        if (AccCode.length() > 28) {
            throw new DataValidateException(Lang.as("会计科目长度超过28位，生成失败！"));
        }

        Result = AccCode;
        return Result;
    }



    /*
     * 初始化会计科目：科目表为空时写入全部预设科目，否则只补齐或更新内置科目
     */
    public void initAccCodeList(String corpNo, String userCode) {
        // Seeds or refreshes the chart from AccCodeDefine. On an empty table every predefined
        // account is written. On a filled table only built-in accounts are touched: inserted when
        // missing, overwritten when present, and user accounts are left alone. corpNo and userCode
        // are used only to stamp newly inserted rows.
        var ds = EntityMany.open(this, Acctype2Entity.class);
        boolean flag = ds.isEmpty();

        // Index of existing accounts by code. New rows are added to it, so a repeated definition
        // of the same code updates the row it just inserted and does not insert it twice.
        LinkedHashMap<String, Acctype2Entity> items = ds.map(Acctype2Entity::getCode_);
        Map<String, AccCodeItem> list = AccCodeDefine.getItems(this);
        for (String accCode : list.keySet()) {
            var item = list.get(accCode);
            if (flag || item.isBuiltSub()) {
                Acctype2Entity entity = items.get(accCode);
                if (entity == null) {
                    entity = ds.newEntity();
                    entity.setCorpNo_(corpNo);
                    // The parent is the code minus its last four characters, as in 10010002 →
                    // 1001; four-character codes get an empty PCode_.
                    entity.setPCode_(accCode.length() > 4 ? accCode.substring(0, accCode.length() - 4) : "");
                    entity.setCode_(accCode);
                    entity.setUpdateUser_(userCode);
                    entity.setUpdateDate_(new Datetime());
                    entity.setAppUser_(userCode);
                    entity.setAppDate_(new Datetime());
                    entity.setUpdateKey_(Utils.newGuid());

                    entity.setDrCr_(item.isDrCr());
                    entity.setType_(item.getAccType());
                    entity.setAccAttribute_(item.getAccAttribute());
                    entity.setName_(item.getAccName());
                    entity.setPLAcc_(item.isPLAcc());
                    entity.setCOSub_(item.isCOSub());
                    entity.setBuiltSub_(item.isBuiltSub());

                    entity.setObjType_(-1);
                    entity.setAssistControl_(false);

                    // Children_ takes the predefined count only when it is positive; otherwise the
                    // entity keeps its default.
                    if (item.getChildren() > 0) {
                        entity.setChildren_(item.getChildren());
                    }
                    entity.setLevel_(accCode.length() / 4 - 1);
                    entity.post();
                    items.put(accCode, entity);
                } else {
                    if (item.isBuiltSub()) {
                        entity.setDrCr_(item.isDrCr());
                        entity.setType_(item.getAccType());
                        entity.setAccAttribute_(item.getAccAttribute());
                        entity.setName_(item.getAccName());
                        entity.setPLAcc_(item.isPLAcc());
                        entity.setCOSub_(item.isCOSub());
                        entity.setBuiltSub_(item.isBuiltSub());
                        entity.setObjType_(-1);
                        entity.setAssistControl_(false);
                        // Children_ is only raised here and never lowered, so children added by
                        // users stay counted.
                        if (item.getChildren() > entity.getChildren_()) {
                            entity.setChildren_(item.getChildren());
                        }
                        entity.setLevel_(accCode.length() / 4 - 1);
                        entity.post();
                    }
                }
            }
        }
    }

    /*
     * 业务方法：更新上级各级科目的子科目数量
     * @param PCode 上级科目代码
     * @param tag true：删除科目，子科目数减1；false：添加科目，子科目数加1
     */
    private void updateChildren(String PCode, boolean tag) throws DataValidateException {
        // Walks every four-character prefix of PCode and adds or removes one child on each. For
        // example, PCode 100100020003 updates 1001, 10010002 and 100100020003. The Locker is keyed
        // on corporation and parent code, so concurrent adds and deletes under the same parent
        // take turns.
        int length = PCode.length();

        String key = String.join(".", this.getCorpNo(), PCode); // 锁定某个公司的某个上级科目
        try (Locker lock = new Locker(TAppAccType2.class.getSimpleName(), key)) {
            // If the lock is not obtained within 3000 ms the counts are left unchanged, and the
            // caller is stopped.
            if (!lock.requestLock("updateChildren", 3000)) {
                log.warn("更新子科目失败！");
                throw new DataValidateException(Lang.as("更新子科目失败！"));
            }
            for (int i = 0; i < length; i += 4) {
                String code = PCode.substring(0, i + 4);
                // Each prefix is at least four characters long. A missing ancestor stops the call
                // with a hint that the chart was never initialized.
                if (code.length() >= 4) {
                    EntityOne.open(this, Acctype2Entity.class, code)
                            .isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("科目代码  %s 不存在，您可能未执行会计科目初始化作业！"), code)))
                            .update(item -> {
                                if (tag) {
                                    item.setChildren_(item.getChildren_() - 1);
                                    // The count is floored at zero, so counters that are already
                                    // out of step cannot go negative.
                                    if (item.getChildren_() < 0) {
                                        item.setChildren_(0);
                                    }
                                } else {
                                    item.setChildren_(item.getChildren_() + 1);
                                    // Every ancestor in the chain gets ObjType_ -1, not just the
                                    // direct parent.
                                    item.setObjType_(-1); // 添加科目的时候，初始化辅助核算类型
                                }
                            });
                }
            }
        }
    }

    /*
     * 业务方法：由科目代码返回辅助核算
     *
     * @param AccCode_
     * 科目代码
     *
     * 输出 ObjCode_：辅助核算代码
     */
    public boolean GetObjCodeByAccCode() {
        // Looks the code up through a batch cache of accounts. An unknown code ends with fail and
        // writes no output.
        DataRow headIn = this.dataIn().head();
        BatchCache<Acctype2Entity> accBatch = EntityQuery.findBatch(this, Acctype2Entity.class);
        String accCode = headIn.getString("AccCode_");
        Acctype2Entity entity = accBatch.get(accCode).orElse(null);
        if (entity == null) {
            return this.fail(String.format(Lang.as("%s 科目代码不存在"), accCode));
        }

        DataSet dataOut = this.dataOut();
        dataOut.head().setValue("ObjCode_", entity.getObjCode_());
        return true;
    }

    /*
     * 业务方法：由辅助核算类型返回科目代码
     *
     * @param AccType_
     * 科目代码
     *
     * @param ObjCode_
     * 辅助核算代码
     */
    public boolean GetAccCodeByObjCode() throws CusNotFindException, SupNotFindException, ServiceExecuteException, DataValidateException {
        // The bank, receivable and payable roots from AccBaseFactory are resolved through their
        // own master data. Any other AccType_ is read as a parent code, and its child whose
        // ObjCode_ matches is returned.
        boolean Result = false;

        DataRow headIn = this.dataIn().head();
        String AccType = headIn.getString("AccType_"); // 科目代码
        String ObjCode = headIn.getString("ObjCode_"); // 辅助核算代码

        MysqlQuery cdsTmp = new MysqlQuery(this);
        DataSet dataOut = this.dataOut();
        if (AccType.equals(AccBaseFactory.get(this).ACC_1300_ROOT())) {
            //银行存款
            dataOut.head().setValue("AccCode_", FinanceTools.getBankAccCode(this, ObjCode));
            Result = true;
        } else if (AccType.equals(AccBaseFactory.get(this).ACC_1400_ROOT())) {
            // 应收帐款
            dataOut.head().setValue("AccCode_", TAppCusInfo.GetAccCode(this, ObjCode));
            Result = true;
        } else if (AccType.equals(AccBaseFactory.get(this).ACC_2100_ROOT())) {
            // 应付帐款
            dataOut.head().setValue("AccCode_", ScmTools.getAccCode(this, ObjCode));
            Result = true;
        } else {
            cdsTmp.add("select AccCode_ from %s", "AccType2");
            cdsTmp.addWhere().eq("CorpNo_", this.getCorpNo()).eq("PCode_", AccType).eq("ObjCode_", ObjCode).build();
            cdsTmp.open();
            // A missing child ends with fail instead of an exception, so the caller gets false
            // plus the message.
            if (cdsTmp.eof()) {
                return this.fail(String.format(Lang.as("科目类别 %s 下的对象代码 %s 不存在"), AccType, ObjCode));
            }
            dataOut.head().setValue("AccCode_", cdsTmp.getString("AccCode_"));
            Result = true;
        }
        return Result;
    }

    /*
     * 业务方法：由科目类型返回辅助代码清单
     *
     * @param AccType_
     * 科目代码 1300银行存款 1400应收账款 2100应付账款
     *
     */
    public boolean GetCodeList() {
        // Builds a pick list of Code_, Name_ and ObjCode_ rows for AccType_. The bank root lists
        // bank accounts, so a bank named X shows as 银行存款-X with ObjCode_ X. The customer and
        // supplier roots list rows with Disable_=0 as root name-short name(code). Any other value
        // lists the direct children of that code.
        DataRow headIn = this.dataIn().head();
        String AccCode = headIn.getString("AccType_"); // 科目代码

        DataSet dataOut = this.dataOut();
        if (AccCode.equals(AccBaseFactory.get(this).ACC_1300_ROOT())) {
            String FirstCode = Lang.as("银行存款");
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select AccCode_,Name_ from %s where CorpNo_='%s'", "scmbank", this.getCorpNo());
            cdsTmp.open();
            while (!cdsTmp.eof()) {
                dataOut.append();
                dataOut.setValue("Code_", cdsTmp.getString("AccCode_"));
                dataOut.setValue("Name_", String.format("%s-%s", FirstCode, Utils.trim(cdsTmp.getString("Name_"))));
                dataOut.setValue("ObjCode_", cdsTmp.getString("Name_"));
                cdsTmp.next();
            }
        } else if (AccCode.equals(AccBaseFactory.get(this).ACC_1400_ROOT())) {
            String FirstCode = Lang.as("应收帐款");
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select AccCode_,Code_,ShortName_ from %s where CorpNo_='%s' and Disable_=0", "cusinfo", this.getCorpNo());
            cdsTmp.open();
            while (!cdsTmp.eof()) {
                dataOut.append();
                dataOut.setValue("Code_", cdsTmp.getString("AccCode_"));
                dataOut.setValue("Name_", String.format("%s-%s(%s)", FirstCode, Utils.trim(cdsTmp.getString("ShortName_")), cdsTmp.getString("Code_")));
                dataOut.setValue("ObjCode_", cdsTmp.getString("Code_"));
                cdsTmp.next();
            }
        } else if (AccCode.equals(AccBaseFactory.get(this).ACC_2100_ROOT())) {
            String FirstCode = Lang.as("应付帐款");
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select AccCode_,Code_,ShortName_ from %s where CorpNo_='%s' and Disable_=0", "supinfo", this.getCorpNo());
            cdsTmp.open();
            while (!cdsTmp.eof()) {
                dataOut.append();
                dataOut.setValue("Code_", cdsTmp.getString("AccCode_"));
                dataOut.setValue("Name_", String.format("%s-%s(%s)", FirstCode, Utils.trim(cdsTmp.getString("ShortName_")), cdsTmp.getString("Code_")));
                dataOut.setValue("ObjCode_", cdsTmp.getString("Code_"));
                cdsTmp.next();
            }
        } else {
            MysqlQuery cdsTmp = new MysqlQuery(this);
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

    /*
     * 业务方法：费用类科目查询
     *
     * @param YM_ 查询年月
     * @param RootCode_ 上级科目代码
     * @param Level_ 科目层级
     */
    public boolean search_Expenses1_analyse() {
        // Reports each account's movement for one month as a single signed Amount_, joining
        // AC_Amount2 to AccType2. The sign follows DrCr_: true gives credit minus debit and false
        // gives debit minus credit. For example, debit 100 and credit 30 on a false account give
        // 70.
        boolean Result = false;
        double Amount = 0;

        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        // RootCode_ narrows by the balance row's ParentCode_, and Level_ by the account's depth.
        if (headIn.exists("RootCode_")) {
            f.byField("aa.ParentCode_", headIn.getString("RootCode_"));
        }
        if (headIn.exists("Level_")) {
            f.byField("at.Level_", headIn.getInt("Level_"));
        }

        f.byField("at.CorpNo_", this.getCorpNo());
        f.byField("aa.CorpNo_ ", this.getCorpNo());
        f.byField("aa.YM_", headIn.getString("YM_"));

        f.add("select at.Code_,at.Name_,at.DrCr_,at.Children_,aa.DrAmount_,aa.CrAmount_ ");
        f.add("from %s aa ", "AC_Amount2");
        f.add("inner join %s at on aa.AccCode_=at.Code_", "AccType2");

        MysqlQuery cdsTmp = f.open();
        DataSet dataOut = this.dataOut();
        while (!cdsTmp.eof()) {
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

        // When TAppACLockedSet.GetCostWarningk reports true for the month, the head gets
        // toAccWarn_ so the page can show toAcc_Warning.
        if (TAppACLockedSet.GetCostWarningk(this, headIn.getString("YM_"))) {
            dataOut.head().setValue("toAccWarn_", true);
        }

        Result = true;
        return Result;
    }

    /*
     * 业务方法：在上级科目下追加明细科目，返回新的科目代码
     *
     * @param PCode 上级科目代码
     * @param AccName 科目名称
     * @param AObjCode 对象代码
     * @param ADrCr 科目方向
     */
    public String AppendItem(String PCode, String AccName, String AObjCode, boolean ADrCr) throws DataValidateException {
        // 先检查是否已经有凭证引用过本科目
        if (this.getAccMaximum(this, DataRow.of("AccCode_", PCode)).size() > 0) {
            // An account already used in balances or vouchers gets no children; PCode itself is
            // returned as the result.
            return PCode;
        }

        // updateChildren raises the counts on PCode and every ancestor, and throws if any of those
        // rows is missing.
        if (PCode.length() >= 4) {
            // 更新PCode_子科目数量
            this.updateChildren(PCode, false);
        }

        // 检查PCode_是否存在
        var loadList = EntityMany.open(this, Acctype2Entity.class, PCode);
        // A missing parent also returns PCode unchanged and does not fail.
        if (loadList.isEmpty()) {
            return PCode;
        }

        // 插入数据
        String accCode = GetNewAccCode(this, PCode);

        // orElseInsert writes only when no row with that code exists; an existing row is left as
        // it is.
        EntityOne.open(this, Acctype2Entity.class, accCode).orElseInsert(item -> {
            item.setCorpNo_(getCorpNo());
            item.setPCode_(PCode);

            // The type comes from the parent's first character: 1 gives 0, 2 gives 1, anything
            // else gives 2. For example, parent 2202 yields type 1.
            if ("1".equals(Utils.copy(PCode, 1, 1))) {
                item.setType_(0);
            } else if ("2".equals(Utils.copy(PCode, 1, 1))) {
                item.setType_(1);
            } else {
                item.setType_(2);
            }

            item.setDrCr_(ADrCr);
            item.setCode_(accCode);
            item.setName_(AccName);
            item.setObjType_(-1);
            item.setAssistControl_(false);
            item.setPLAcc_(false);
            item.setCOSub_(false);
            item.setBuiltSub_(false);
            item.setObjCode_(AObjCode);
            // The division is already an integer division, so an eight-character code gives level
            // 1.
            item.setLevel_(Utils.ceil(accCode.length() / 4) - 1);

            // The attribute is copied from the parent row loaded above.
            item.setAccAttribute_(loadList.get(0).getAccAttribute_());
        });

        return accCode;
    }

    /*
     * 业务方法：计算指定年月的科目初期、贷方发生、借方发生及期末汇总金额
     *
     * @param YM_
     * 操作年月
     *
     * @param RootCode_
     * 上级科目代码，用于指定某一层级以下的科目
     *
     * @param Level_
     * 科目层级
     *
     * @param MaxRecord_
     * 最大记录数，默认不设置则计算所有科目数据
     */
    public boolean GetAccAmount() throws WorkingException {
        // Lists opening, debit, credit, profit-transfer and closing amounts per account for YM_,
        // then appends a 合计 row with the sum of every listed row. Without Level_, rows at all
        // depths are summed together.
        double totalInitAmount = 0;
        double totalCrAmount = 0;
        double totalDrAmount = 0;
        double totalProfitAmount = 0;
        double totalEndAmount = 0;

        DataRow headIn = this.dataIn().head();
        String ym = headIn.getString("YM_");
        // An empty YM_ stops the call with WorkingException before any query runs.
        if ("".equals(ym)) {
            throw new WorkingException(Lang.as("工作年月不允许为空！"));
        }

        String rootCode = headIn.getString("RootCode_");
        BuildQuery f = new BuildQuery(this);
        f.byField("aa.CorpNo_", this.getCorpNo());
        f.byField("aa.YM_", ym);
        // RootCode_ filters on the balance table's ParentCode_ and Level_ on the account's depth,
        // so together they narrow the list to one branch at one depth.
        if (headIn.exists("RootCode_")) {
            f.byField("aa.ParentCode_", rootCode);
        }
        if (headIn.exists("Level_")) {
            f.byField("at2.Level_", headIn.getInt("Level_"));
        }
        if (headIn.exists("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }
        f.add("select aa.AccCode_,at2.Name_,at2.Children_,aa.InitAmount_,");
        f.add("aa.DrAmount_,aa.CrAmount_,aa.ProfitAmount_,aa.EndAmount_ ");
        f.add("from %s aa ", "AC_Amount2");
        f.add("inner join %s at2 ", "AccType2");
        f.add("on at2.CorpNo_=aa.CorpNo_ and at2.Code_=aa.AccCode_ ");
        MysqlQuery cdsType1 = f.open();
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

            totalInitAmount += cdsType1.getDouble("InitAmount_");
            totalCrAmount += cdsType1.getDouble("CrAmount_");
            totalDrAmount += cdsType1.getDouble("DrAmount_");
            totalProfitAmount += cdsType1.getDouble("ProfitAmount_");
            totalEndAmount += cdsType1.getDouble("EndAmount_");
            cdsType1.next();
        }

        // Sets the same toAccWarn_ flag as search_Expenses1_analyse, checked for YM_.
        if (TAppACLockedSet.GetCostWarningk(this, ym)) {
            dataOut.head().setValue("toAccWarn_", true);
        }

        // The totals row is appended even when no account matched, with every sum zero.
        dataOut.append();
        dataOut.setValue("AccName", Lang.as("合计"));
        dataOut.setValue("InitAmount_", totalInitAmount);
        dataOut.setValue("CrAmount_", totalCrAmount);
        dataOut.setValue("DrAmount_", totalDrAmount);
        dataOut.setValue("ProfitAmount_", totalProfitAmount);
        dataOut.setValue("EndAmount_", totalEndAmount);
        return true;
    }

    /**
     * 查询某会计科目的帐簿记录情况
     */
    public boolean GetAccBookDetail() throws ParseException {
        // Builds the ledger of one account: an opening row, then each line of the final vouchers
        // in date order, with each row carrying the running EndAmount_. Without YM_, the current
        // month supplies both the opening balance and the date range.
        String ym = "";
        DataRow headIn = this.dataIn().head();
        Datetime beginDate;
        Datetime endDate;
        if (headIn.exists("YM_")) {
            ym = headIn.getString("YM_");
            beginDate = new Datetime(ym);
            // The month's first day plus one month minus one day is that month's last day.
            endDate = new Datetime(ym).inc(Datetime.DateType.Month, 1).inc(Datetime.DateType.Day, -1);
        } else {
            ym = new FastDate().getYearMonth();
            beginDate = new FastDate().toMonthBof();
            endDate = new FastDate().toMonthEof();
        }

        String searchText = headIn.getString("AccCode_");
        double initAmount = 0;
        String accCode = searchText;
        // A trailing * is removed for the balance and account lookups. The raw text, star
        // included, still goes to byField for the voucher lines.
        if (searchText.endsWith("*")) {
            accCode = searchText.substring(0, searchText.length() - 1);
        }

        MysqlQuery dsInit = new MysqlQuery(this);
        dsInit.add("select InitAmount_,EndAmount_ ");
        dsInit.add("from %s ", "AC_Amount2");
        dsInit.addWhere().eq("CorpNo_", this.getCorpNo()).eq("YM_", ym).eq("AccCode_", accCode).build();
        dsInit.open();
        if (!dsInit.eof()) {
            initAmount = dsInit.getDouble("InitAmount_");
        }

        BatchCache<Acctype2Entity> accBatch = EntityQuery.findBatch(this, Acctype2Entity.class);
        Acctype2Entity entity = accBatch.get(accCode).orElse(null);
        if (entity == null) {
            return this.fail(String.format(Lang.as("%s 科目代码不存在"), accCode));
        }
        DataSet dataOut = this.dataOut();
        BuildQuery f = new BuildQuery(this);
        f.byField("ab.CorpNo_", this.getCorpNo());
        f.byField("ab.AccCode_", searchText);
        f.add("select ah.TBDate_,ah.AccType_,ab.TBNo_,ab.AccCode_,ab.Name_,ab.DrCr_,ab.Amount_,ab.Desc_,ab.Remark_,ab.PIt_");
        f.add("from %s ab ", "AC_TranB");
        // Only lines of final vouchers (Final_=1) are joined, each matched to its header through
        // PIt_.
        f.add("inner join %s ah on ab.CorpNo_=ah.CorpNo_ and ab.TBNo_=ah.TBNo_ and ab.PIt_=ah.It_ and ab.Final_=1", "AC_TranH");
        // TBDateFm and TBDateTo, when given, replace the month range for the lines, but the
        // opening balance still comes from the YM month.
        if (headIn.exists("TBDateFm")) {
            f.byBetween("ah.TBDate_", headIn.getFastDate("TBDateFm"), headIn.getFastDate("TBDateTo"));
        } else {
            f.byBetween("ah.TBDate_", beginDate, endDate);
        }
        f.setOrderText("order by ah.TBDate_");
        DataSet ds = f.open();
        // The first output row is the opening balance; its Amount_ and EndAmount_ start equal to
        // that balance.
        dataOut.append();
        dataOut.setValue("Desc_", Lang.as("期初"));
        dataOut.setValue("InitAmount_", initAmount);
        dataOut.setValue("EndAmount_", initAmount);// 期末余额
        dataOut.setValue("Amount_", initAmount);
        dataOut.first();
        while (ds.fetch()) {
            dataOut.append();
            dataOut.copyRecord(ds.current());
            // Profit-transfer voucher lines go into ProfitAmount_. The amount is positive when the
            // line is on the account's normal side and negative otherwise, and it moves the
            // running balance by that signed amount.
            if (dataOut.getInt("AccType_") == TAccType.损益结转凭证.ordinal()) {
                if (ds.getBoolean("DrCr_") == entity.getDrCr_()) {
                    dataOut.setValue("ProfitAmount_", Utils.formatFloat("0.##", ds.getDouble("Amount_")));
                } else {
                    dataOut.setValue("ProfitAmount_", Utils.formatFloat("0.##", -ds.getDouble("Amount_")));
                }
                initAmount += dataOut.getDouble("ProfitAmount_");
            } else {
                // Other lines go into CrAmount_ when DrCr_ is true, else into DrAmount_. The
                // balance rises when the line is on the account's normal side and falls otherwise.
                // For a debit-normal account: opening 100, then debit 50 gives 150, then credit 30
                // gives 120. Amounts are rounded with 0.## before they are added.
                if (dataOut.getBoolean("DrCr_")) {
                    dataOut.setValue("CrAmount_", Utils.formatFloat("0.##", ds.getDouble("Amount_")));
                } else {
                    dataOut.setValue("DrAmount_", Utils.formatFloat("0.##", ds.getDouble("Amount_")));
                }
                if (ds.getBoolean("DrCr_") == entity.getDrCr_()) {
                    initAmount += Utils.strToDoubleDef(Utils.formatFloat("0.##", ds.getDouble("Amount_")), 0);
                } else {
                    initAmount -= Utils.strToDoubleDef(Utils.formatFloat("0.##", ds.getDouble("Amount_")), 0);
                }
            }
            dataOut.setValue("EndAmount_", initAmount);
        }
        return true;
    }

    /*
     * 获取银行存款账簿所有银行
     * @param YM_ 记帐月份
     * @param BankCode_(选填) 银行代码,为空则查询所有银行存款
     */

    public boolean getBankAmount() {
        // Lists each bank account's balances for YM_, with exchange-gain columns and a 合计 row.
        // Only banks with Used_ below 2 are joined, and BankCode_ and Currency_ narrow the list
        // further.
        DataRow headIn = dataIn().head();
        DataSet dataOut = dataOut();

        // 合计
        double TInitAmount = 0;
        double TInAmount = 0;
        double TOutAmount = 0;
        double TEndAmount = 0;
        double localInitAmount = 0;
        double localAdjustAmount = 0;
        double localEndAmount = 0;
        double endCurrencyValue = 0;
        double exchangeAmount = 0;

        if (!headIn.exists("YM_")) {
            return this.fail(Lang.as("必须输入查询年月！"));
        }

        String ym = headIn.getString("YM_");
        BuildQuery f;

        Variant day = new Variant();
        boolean hideHistory = HideHistory.isHideHistoryData(this, day);// 是否隐藏历史数据

        f = new BuildQuery(this);
        f.byField("ba.CorpNo_", getCorpNo());
        f.byField("ba.YM_", ym);
        f.byParam("bi.Used_<2");
        if (headIn.hasValue("BankCode_")) {
            f.byField("ba.BankCode_", headIn.getString("BankCode_"));
        }
        if (headIn.hasValue("Currency_")) {
            f.byField("bi.Currency_", headIn.getString("Currency_"));
        }
        // The left join sums final exchange adjustments for each bank and month, grouped per bank.
        f.add("select ba.*,sum(te.AdjustAmount_) as AdjustAmount_ from %s ba", "BankAmount");
        f.add("inner join %s bi on ba.CorpNo_=bi.CorpNo_ and ba.BankCode_=bi.Name_", "scmbank");
        f.add("left join %s te on ba.CorpNo_=te.CorpNo_ and ba.BankCode_=te.BankCode_ and ba.YM_=te.YM_ and te.Final_=true", "t_bank_exchange_adjust");
        f.setGroup("group by ba.CorpNo_,ba.YM_,ba.BankCode_");
        DataSet ds = f.open();
        while (ds.fetch()) {
            dataOut.append().current().copyValues(ds.current());

            // With history hiding on, a cutoff month is computed as today minus the configured
            // days, plus one month. When subtract gives a negative month difference between YM_
            // and that cutoff, the row's opening, in, out and closing amounts are zeroed.
            if (hideHistory) {
                String yearMonth = new FastDate().inc(Datetime.DateType.Day, -day.getInt()).inc(Datetime.DateType.Month, 1).getYearMonth();
                var sub = new Datetime(ym).subtract(Datetime.DateType.Month, new Datetime(yearMonth));
                if (sub < 0) {
                    this.dataOut().setValue("InitAmount_", 0);
                    this.dataOut().setValue("InAmount_", 0);
                    this.dataOut().setValue("OutAmount_", 0);
                    this.dataOut().setValue("EndAmount_", 0);
                }
            }

            double adjustAmount = ds.getDouble("AdjustAmount_");
            double endAmount = ds.getDouble("EndAmount_"); // 期末余额(原币)
            double endExRate = ds.getDouble("EndExRate_"); // 期末汇率
            double localEndAmount1 = ds.getDouble("LocalEndAmount_"); // 期末余额(本位币)

            double endCurrencyValue1 = endAmount * endExRate; // 期末余额折合本位币
            // For example, 1000 at rate 7.0 is 7000; with a local balance of 6900 and adjustments
            // of 50, the gain is 50.
            double exchangeAmount1 = endCurrencyValue1 - localEndAmount1 - adjustAmount; // 汇兑损益 = 期末余额折合本位币 - 期末余额(本位币) - 调整金额

            dataOut().setValue("EndCurrencyValue_", endCurrencyValue1);
            dataOut().setValue("ExchangeAmount_", exchangeAmount1);
            dataOut().setValue("LocalAdjustAmount_", adjustAmount);

            // The original-currency totals read the output row after any zeroing above, so hidden
            // months add nothing to them.
            TInitAmount += dataOut().getDouble("InitAmount_");
            TInAmount += dataOut().getDouble("InAmount_");
            TOutAmount += dataOut().getDouble("OutAmount_");
            TEndAmount += dataOut().getDouble("EndAmount_");
            localInitAmount += dataOut().getDouble("LocalInitAmount_");
            localAdjustAmount += adjustAmount;

            localEndAmount += dataOut().getDouble("LocalEndAmount_");

            endCurrencyValue += endCurrencyValue1;
            exchangeAmount += exchangeAmount1;
        }

        // The totals row is added only when at least one bank row was appended; with none, dataOut
        // stays at end of file.
        if (!dataOut.eof()) {
            dataOut.append();
            dataOut.setValue("BankCode_", Lang.as("合计："));
            dataOut.setValue("InitAmount_", TInitAmount);
            dataOut.setValue("InAmount_", TInAmount);
            dataOut.setValue("OutAmount_", TOutAmount);
            dataOut.setValue("EndAmount_", TEndAmount);
            dataOut.setValue("LocalInitAmount_", localInitAmount);
            dataOut.setValue("LocalAdjustAmount_", localAdjustAmount);
            dataOut.setValue("LocalEndAmount_", localEndAmount);
            dataOut.setValue("EndCurrencyValue_", endCurrencyValue);
            dataOut.setValue("ExchangeAmount_", exchangeAmount);
        }
        return true;
    }

    /*
     * 获取银行账户明细
     * @param BankCode_(必填) 银行代码,查询"现金"为现金流水账 其余为银行存款
     * @param TBDateFm 开始日期
     * @param TBDateTo 结束日期
     */
    public boolean getBankDetail() throws ParseException, DataValidateException {
        // Gathers cash or bank movements between TBDateFm and TBDateTo from several kinds of
        // documents into one dataOut, then sorts them. Each helper appends its own rows. Cash
        // purchases appear only when BankCode_ is the localized 现金.
        DataRow headIn = this.dataIn().head();
        String bankCode = headIn.getString("BankCode_");
        String TBDateFm = headIn.getString("TBDateFm");
        String TBDateTo = headIn.getString("TBDateTo");

        // The start month from AccInitYearMonth becomes a date string that every helper query uses
        // as a lower bound on TBDate_.
        String initYM = new FastDate(AccInitYearMonth.getYearMonth(this)).toString();

        getBAmountBC(bankCode, TBDateFm, TBDateTo, initYM);
        getBAmountAG(bankCode, TBDateFm, TBDateTo, initYM);

        if (Lang.as("现金").equals(bankCode)) {
            getAAmount(TBDateFm, TBDateTo, initYM);
        }

        getFYAmount(bankCode, TBDateFm, TBDateTo, initYM);
        getBMAmount(bankCode, TBDateFm, TBDateTo, initYM);

        getARAmount(bankCode, TBDateFm, TBDateTo, initYM);
        getAPAmount(bankCode, TBDateFm, TBDateTo, initYM);
        getACAmount(bankCode, TBDateFm, TBDateTo, initYM);

        DataSet dataOut = this.dataOut();
        // The final sort merges all helpers' rows into date order, with TBNo_ breaking ties.
        dataOut.setSort(new String[]{"TBDate_", "TBNo_"});
        return true;
    }

    /**
     * 转义 SQL 字符串字面量中的特殊字符
     */
    private static String escapeSqlValue(String value) {
        // Doubles backslashes and single quotes so the value can sit inside a quoted SQL literal.
        // For example, O'Hara becomes O''Hara; null is returned as null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 获取账户明细中的批发出货
     */
    private void getBAmountBC(String bankCode, String tbDateFm, String tbDateTo, String initYM) {
        // Wholesale shipments (TB_ BC) from TranB1H. For cash, documents paid in cash or with a
        // cash part qualify; for any other account, BankName_ must equal it.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        if (Lang.as("现金").equals(bankCode)) {
            f.byParam("(PayType_=0 or CashAmount_<>0)");
        } else {
            f.byParam(String.format("BankName_= '%s'", escapeSqlValue(bankCode)));
        }
        f.byParam(String.format("TBDate_>='%s'", initYM));
        f.byBetween("TBDate_", tbDateFm, tbDateTo);
        f.byField("TB_", TBType.BC.name());
        Variant day = new Variant();
        // With history hiding on, only documents from the last configured number of days are kept,
        // on top of the other date limits. Every helper below applies the same rule.
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        f.add("select TB_,TBNo_,TBDate_,BankName_,TOriAmount_,BankAmount_,CusCode_,Remark_,CashAmount_,PayType_,BillNo_");
        f.add("from %s", "TranB1H");
        f.setOrderText("order by TBNo_,TBDate_");
        MysqlQuery ds = f.open();

        DataSet dataOut = this.dataOut();
        BatchCache<CusInfoEntity> cl = EntityQuery.findBatch(this, CusInfoEntity.class);
        String msg1 = Lang.as("现金");
        String msg2 = Lang.as("批发出货");
        while (ds.fetch()) {
            // A document is kept only if its BillNo_ is non-empty and contains the customer code.
            boolean canAdd = !Utils.isEmpty(ds.getString("BillNo_"));
            canAdd = canAdd && ds.getString("BillNo_").contains(ds.getString("CusCode_"));
            if (!canAdd) {
                continue;
            }

            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("CusCode_"));
            dataOut.setValue("ObjName_", cl.getOrDefault(CusInfoEntity::getShortName_, ds.getString("CusCode_")));
            // Cash rows show CashAmount_ when it is non-zero, otherwise the whole TOriAmount_;
            // bank rows show BankAmount_. For example, a sale of 500 with 200 paid in cash shows
            // 200 in the cash ledger.
            if (ds.getInt("PayType_") == 0 || msg1.equals(bankCode)) {
                dataOut.setValue("TBNo_", ds.getString("TBNo_"));
                dataOut.setValue("BankCode_", msg1);
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));
                if (ds.getDouble("CashAmount_") != 0) {
                    dataOut.setValue("TOriAmount_", ds.getString("CashAmount_"));
                } else {
                    dataOut.setValue("TOriAmount_", ds.getString("TOriAmount_"));
                }
                dataOut.setValue("Remark_", ds.getString("Remark_"));
            } else {
                dataOut.setValue("TBNo_", ds.getString("TBNo_"));
                dataOut.setValue("BankCode_", ds.getString("BankName_"));
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));
                dataOut.setValue("TOriAmount_", ds.getDouble("BankAmount_"));
                dataOut.setValue("Remark_", ds.getString("Remark_"));
            }
            dataOut.setValue("TB_", msg2);
        }
    }

    /**
     * 获取账户明细中的零售出货、批发退货、零售退货
     */
    private void getBAmountAG(String bankCode, String tbDateFm, String tbDateTo, String initYM) throws DataValidateException {
        // Works like getBAmountBC, but over TranB2H for every type except BC. Each amount is
        // chosen as cash or bank first and then signed by document type.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        if (!Lang.as("现金").equals(bankCode)) {
            f.byParam(String.format("BankName_= '%s'", escapeSqlValue(bankCode)));
        } else {
            f.byParam("(PayType_=0 or CashAmount_<>0)");
        }
        f.byParam(String.format("TBDate_>='%s'", initYM));
        f.byBetween("TBDate_", tbDateFm, tbDateTo);
        f.byParam("TB_<>'BC'");
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        f.add("select TB_,TBNo_,TBDate_,BankName_,TOriAmount_,BankAmount_,CusCode_,Remark_,CashAmount_,PayType_,BillNo_");
        f.add("from %s", "TranB2H");
        f.setOrderText("order by TBNo_,TBDate_");
        MysqlQuery ds = f.open();

        DataSet dataOut = this.dataOut();
        BatchCache<CusInfoEntity> cl = EntityQuery.findBatch(this, CusInfoEntity.class);
        String msg1 = Lang.as("现金");
        String msg2 = Lang.as("零售出货");
        String msg3 = Lang.as("批发退货");
        String msg4 = Lang.as("零售退货");
        String msg5 = Lang.as("不支持的单别：");
        while (ds.fetch()) {
            boolean canAdd = !Utils.isEmpty(ds.getString("BillNo_"));
            canAdd = canAdd && ds.getString("BillNo_").contains(ds.getString("CusCode_"));
            if (!canAdd) {
                continue;
            }

            double oriAmount = 0;
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("CusCode_"));
            dataOut.setValue("ObjName_", cl.getOrDefault(CusInfoEntity::getShortName_, ds.getString("CusCode_")));
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            if (ds.getInt("PayType_") == 0 || msg1.equals(bankCode)) {
                dataOut.setValue("BankCode_", msg1);
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));
                if (ds.getDouble("CashAmount_") == 0) {
                    oriAmount = ds.getDouble("TOriAmount_");
                } else {
                    oriAmount = ds.getDouble("CashAmount_");
                }
            } else {
                dataOut.setValue("BankCode_", ds.getString("BankName_"));
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));
                oriAmount = ds.getDouble("BankAmount_");
            }
            dataOut.setValue("Remark_", ds.getString("Remark_"));
            // Retail shipments (BE) are inflows, while wholesale (AG) and retail (AI) returns are
            // stored negated. Any other type stops the whole report with DataValidateException
            // after its row was appended.
            switch (TBType.of(ds.getString("TB_"))) {
                case BE:
                    dataOut.setValue("TOriAmount_", oriAmount);
                    dataOut.setValue("TB_", msg2);
                    break;
                case AG:
                    dataOut.setValue("TOriAmount_", -oriAmount);
                    dataOut.setValue("TB_", msg3);
                    break;
                case AI:
                    dataOut.setValue("TOriAmount_", -oriAmount);
                    dataOut.setValue("TB_", msg4);
                    break;
                default:
                    throw new DataValidateException(msg5 + ds.getString("TB_"));
            }
        }
    }

    /** -- 1400 应收帐款---------   */
    /**
     * 获取账户明细中的 客户收款
     */
    private void getARAmount(String bankCode, String tbDateFm, String tbDateTo, String initYM) {
        // Customer receipts from ARCashH booked to the account named bankCode, shown as positive
        // Amount_. There is no separate cash rule: only documents whose BankName_ equals bankCode
        // match.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        f.byBetween("TBDate_", tbDateFm, tbDateTo);
        f.byParam(String.format("TBDate_>='%s'", initYM));
        f.byField("BankName_", bankCode); // 无现金余额
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        f.add("select TBNo_,TBDate_,BankName_,OriAmount_,Amount_,ObjCode_,ObjName_,Remark_");
        f.add("from %s", "ARCashH");
        f.setOrderText("order by TBDate_");
        MysqlQuery ds = f.open();

        DataSet dataOut = this.dataOut();
        String tbText = Lang.as("收款单");
        while (ds.fetch()) {
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("ObjCode_"));
            dataOut.setValue("ObjName_", ds.getString("ObjName_"));
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            dataOut.setValue("TB_", tbText);
            dataOut.setValue("BankCode_", ds.getString("BankName_"));
            dataOut.setValue("TBDate_", ds.getString("TBDate_"));
            dataOut.setValue("TOriAmount_", ds.getDouble("Amount_"));
            dataOut.setValue("Remark_", ds.getString("Remark_"));
        }
    }

    /** -- 2100 应付账款--------   */
    /**
     * 获取账户明细中的 供应商付款
     */
    private void getAPAmount(String bankCode, String tbDateFm, String tbDateTo, String initYM) {
        // Supplier payments from APCashH for the same account, with Amount_ negated.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        f.byBetween("TBDate_", tbDateFm, tbDateTo);
        f.byField("BankName_", bankCode); // 无现金余额
        f.byParam(String.format("TBDate_>='%s'", initYM));
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        f.add("select TBNo_,TBDate_,BankName_,OriAmount_,Amount_,ObjCode_,ObjName_,Remark_");
        f.add("from %s", "APCashH");
        f.setOrderText("order by TBDate_");
        MysqlQuery ds = f.open();

        DataSet dataOut = this.dataOut();
        String tbText = Lang.as("付款单");
        while (ds.fetch()) {
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("ObjCode_"));
            dataOut.setValue("ObjName_", ds.getString("ObjName_"));
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            dataOut.setValue("TB_", tbText);
            dataOut.setValue("BankCode_", ds.getString("BankName_"));
            dataOut.setValue("TBDate_", ds.getString("TBDate_"));
            dataOut.setValue("TOriAmount_", -ds.getDouble("Amount_"));
            dataOut.setValue("Remark_", ds.getString("Remark_"));
        }
    }


    /**
     * 有现金余额时，获取账户明细中的进货
     */
    private void getAAmount(String tbDateFm, String tbDateTo, String initYM) {
        // Purchase documents from TranA2H that carry a cash part, for the cash ledger only.
        // CashAmount_ is used, never the full document amount.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        f.byParam("CashAmount_<>0");
        f.byBetween("TBDate_", tbDateFm, tbDateTo);
        f.byParam(String.format("TBDate_>='%s'", initYM));
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        f.add("select TB_,TBNo_,TBDate_,BankName_,CashAmount_,TOriAmount_,SupCode_,Remark_");
        f.add("from %s", "TranA2H");
        f.setOrderText("order by TBDate_");
        MysqlQuery ds = f.open();

        BatchCache<SupInfoEntity> supList = EntityQuery.findBatch(this, SupInfoEntity.class);
        DataSet dataOut = this.dataOut();
        String msg1 = Lang.as("进货单");
        String msg2 = Lang.as("现金");
        while (ds.fetch()) {
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("SupCode_"));
            dataOut.setValue("ObjName_", supList.getOrDefault(SupInfoEntity::getShortName_, ds.getString("SupCode_")));
            dataOut.setValue("TB_", msg1);
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            dataOut.setValue("BankCode_", msg2);
            dataOut.setValue("TBDate_", ds.getString("TBDate_"));

            if ("A".equals(ds.getString("TB_").substring(0, 1))) {
                dataOut.setValue("TOriAmount_", -ds.getDouble("CashAmount_"));// 退货，负数
            } else {
                dataOut.setValue("TOriAmount_", ds.getDouble("CashAmount_"));// 进货，正数
            }
            dataOut.setValue("Remark_", ds.getString("Remark_"));
        }
    }

    /**
     * 获取账户明细中的银行转账BM
     */
    private void getBMAmount(String bankCode, String tbDateFm, String tbDateTo, String initYM) {
        // Bank transfers (TB_ BM) in APDeptH that touch this account, either as the source
        // (BankName_ is the name) or as the destination (DeptCode_ is the bank's code). The code
        // is first looked up from the name.
        String deptCode = GetBankName(bankCode);
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Final_", true);
        f.byBetween("TBDate_", tbDateFm, tbDateTo);
        f.byParam(String.format("TBDate_>='%s'", initYM));
        f.byField("TB_", TBType.BM.name());
        f.byParam(String.format("(BankName_='%s' or DeptCode_='%s')", escapeSqlValue(bankCode), escapeSqlValue(deptCode)));
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(String.format("TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        f.add("select TBNo_,TBDate_,BankName_,DeptCode_,OriAmount_,DeptCode_,Remark_,ExRate_");
        f.add("from %s", "APDeptH");
        f.setOrderText("order by TBDate_");
        MysqlQuery ds = f.open();

        DataSet dataOut = this.dataOut();
        String tbText = Lang.as("银行转账--转入");
        while (ds.fetch()) {
            dataOut.append();
            // A row is appended for every record, and when this account is the source it is filled
            // as an outgoing transfer with the amount negated.
            if (bankCode.equals(ds.getString("BankName_"))) {
                dataOut.setValue("TBNo_", ds.getString("TBNo_"));
                dataOut.setValue("TB_", Lang.as("银行转账--转出"));
                dataOut.setValue("BankCode_", bankCode);
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));
                dataOut.setValue("TOriAmount_", -ds.getDouble("OriAmount_"));
                dataOut.setValue("Remark_", ds.getString("Remark_"));
            }
            // The destination code is resolved to a bank name, falling back to the code itself.
            // When that name equals bankCode, the same row is filled as an incoming transfer
            // converted with ExRate_, so 100 at 7.1 gives 710. These values replace any outgoing
            // ones written above.
            BankInfoEntity result = EntityQuery.findOne(this, BankInfoEntity.class, ds.getString("DeptCode_")).orElse(null);
            String bankName = result == null? ds.getString("DeptCode_") : result.getName_();
            if (bankCode.equals(bankName)) {
                dataOut.setValue("TBNo_", ds.getString("TBNo_"));
                dataOut.setValue("TB_", tbText);
                dataOut.setValue("BankCode_", bankCode);
                dataOut.setValue("TBDate_", ds.getString("TBDate_"));
                dataOut.setValue("TOriAmount_", ds.getDouble("OriAmount_") * ds.getDouble("ExRate_"));
                dataOut.setValue("Remark_", ds.getString("Remark_"));
            }
        }
    }

    /**
     * 根据银行名称获取银行代码
     */
    public String GetBankName(String bankName) {
        // Maps a bank name to its Code_ in scmbank for the current corporation, returning an empty
        // string when no bank has that name.
        String Result = "";
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_ from %s", "scmbank");
        cdsTmp.addWhere().eq("CorpNo_", this.getCorpNo()).eq("Name_", bankName).build();
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            Result = cdsTmp.getString("Code_");
        }
        return Result;
    }

    /**
     * 获取账户明细中的费用--银行付款(FY)情况
     */
    private void getFYAmount(String bankCode, String tbDateFm, String tbDateTo, String initYM) {
        // Expense payments from APDeptH whose TBNo_ is matched against the FY type name and that
        // were paid from this account. They are listed as negative amounts with the department
        // name as the counterpart.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select TBNo_,TBDate_,BankName_,OriAmount_ as TOriAmount_,DeptCode_,Remark_");
        ds.add("from %s", "APDeptH");
        SqlWhere where = ds.addWhere();
        where.eq("CorpNo_", this.getCorpNo()).between("TBDate_", tbDateFm, tbDateTo).eq("Final_", true);
        where.eq("BankName_", bankCode).like("TBNo_", TBType.FY.name()).gte("TBDate_", initYM);

        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            where.gte("TBDate_", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString());
        }
        where.build();
        ds.add("order by TBDate_");
        ds.openReadonly();

        DataSet dataOut = this.dataOut();
        BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
        String tbText = Lang.as("费用/其它");
        while (ds.fetch()) {
            dataOut.append();
            dataOut.setValue("ObjCode_", ds.getString("DeptCode_"));
            String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, ds.getString("DeptCode_"));
            dataOut.setValue("ObjName_", deptName);
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            dataOut.setValue("TB_", tbText);
            dataOut.setValue("BankCode_", ds.getString("BankName_"));
            dataOut.setValue("TBDate_", ds.getString("TBDate_"));
            dataOut.setValue("TOriAmount_", -ds.getDouble("TOriAmount_"));// 付款，负数
            dataOut.setValue("Remark_", ds.getString("Remark_"));
        }
    }

    /**
     * 获取账户明细中的（系统其他模块）凭证
     */
    private void getACAmount(String bankCode, String tbDateFm, String tbDateTo, String initYM) throws DataValidateException {
        // Voucher lines that post to this bank's account code, limited to final vouchers in the
        // date range and from the start month on.
        MysqlQuery ds = new MysqlQuery(this);
        // The two sides are added into one amount, and DrCr_ chooses its sign: true gives a
        // negative figure.
        ds.add("select b.DrAmount_+b.CrAmount_ as TOriAmount_,h.TBNo_,h.TBDate_,b.Remark_,b.DrCr_");
        ds.add("from %s h", "AC_TranH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ and h.It_=b.Pit_", "AC_TranB");
        SqlWhere where = ds.addWhere();
        where.eq("h.CorpNo_", this.getCorpNo()).between("h.TBDate_", tbDateFm, tbDateTo).eq("h.Final_", true);
        where.eq("b.AccCode_", FinanceTools.getBankAccCode(this, bankCode));
        where.gte("h.TBDate_", initYM).AND().eq("BusNo_", "").or().isNull("BusNo_", true); // 屏蔽转换凭证
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            where.gte("h.TBDate_", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString());
        }
        where.build();
        ds.add("order by h.TBDate_");
        ds.openReadonly();

        DataSet dataOut = this.dataOut();
        String tbText = Lang.as("费用/其它");
        while (ds.fetch()) { // 借方，正数  贷方，负数
            dataOut.append();
            dataOut.setValue("TBNo_", ds.getString("TBNo_"));
            dataOut.setValue("TB_", tbText);
            dataOut.setValue("BankCode_", bankCode);
            dataOut.setValue("TBDate_", ds.getString("TBDate_"));
            dataOut.setValue("TOriAmount_", ds.getBoolean("DrCr_") ? -ds.getDouble("TOriAmount_") : ds.getDouble("TOriAmount_"));
            dataOut.setValue("Remark_", ds.getString("Remark_"));
        }
    }

    /*
     * 业务方法：查询损益类科目的收支情况，指定上级科目时，则查询指定科目下的收支情况
     * @param YM_ 记帐月份
     * @param YM_From 开始年月 	与YM_二选一
     * @param YM_To   结束年月
     * @param AccCode_
     * 查询指定科目代码的下级科目
     */
    public boolean Search() throws WorkingException {
        // Chooses the form by the fields present: a single YM_ wins over a YM_From/YM_To range,
        // and with neither the call is rejected.
        DataRow headIn = this.dataIn().head();
        if (headIn.exists("YM_")) {
            return this.SearchYM(headIn.getString("YM_"));
        } else if (headIn.exists("YM_From")) {
            return this.SearchYM(headIn.getString("YM_From"), headIn.getString("YM_To"));
        } else {
            throw new WorkingException(Lang.as("错误的调用方式：起止年月不允许为空，请确认！"));
        }
    }

    /**
     * Lists profit-and-loss accounts for one month: the direct children of AccCode_ when it is
     * given, otherwise the top level. EndAmount_ is credit minus debit of the output row. For
     * example, an income account with credit 500 and debit 20 gives CrAmount_ 480 and EndAmount_
     * 480; an expense with debit 300 gives DrAmount_ 300 and EndAmount_ −300.
     */
    public boolean SearchYM(String ym) {
        double total1 = 0;
        double total2 = 0;
        boolean Result = false;

        BuildQuery f = new BuildQuery(this);
        f.byField("aa.CorpNo_", this.getCorpNo());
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
            // Only the normal-side column is set, as a net figure; the other column is left unset
            // for EndAmount_ and the totals.
            if (!dataOut.getBoolean("DrCr_")) {
                dataOut.setValue("DrAmount_", ds.getDouble("DrAmount_") - ds.getDouble("CrAmount_"));
            } else {
                dataOut.setValue("CrAmount_", ds.getDouble("CrAmount_") - ds.getDouble("DrAmount_"));
            }
            dataOut.setValue("EndAmount_", dataOut.getDouble("CrAmount_") - dataOut.getDouble("DrAmount_"));

            total1 += dataOut.getDouble("DrAmount_");
            total2 += dataOut.getDouble("CrAmount_");
            ds.next();
        }

        if (TAppACLockedSet.GetCostWarningk(this, ym)) {
            dataOut.head().setValue("toAccWarn_", true);
        }

        // The 合计 row's EndAmount_ is total credit minus total debit, the same rule as each row.
        dataOut.append();
        dataOut.setValue("AccCode_", Lang.as("合计"));
        dataOut.setValue("DrAmount_", total1);
        dataOut.setValue("CrAmount_", total2);
        dataOut.setValue("EndAmount_", total2 - total1);
        dataOut.post();

        Result = true;
        return Result;
    }

    /*
     * 业务方法：查询指定年月区间内损益类科目的借方贷方发生金额
     *
     * @param ymFrom 开始年月
     * @param ymTo 结束年月
     */
    public boolean SearchYM(String ymFrom, String ymTo) {
        // Same report as the one-month form, but with amounts summed per account over ymFrom to
        // ymTo. The warning check uses ymTo only, and rows are ordered by the second column, the
        // account name.
        double total1 = 0;
        double total2 = 0;
        boolean Result = false;

        BuildQuery f = new BuildQuery(this);
        f.byField("aa.CorpNo_", this.getCorpNo());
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
        f.setOrderText("group by aa.AccCode_ order by 2");

        MysqlQuery ds = f.open();
        DataSet dataOut = this.dataOut();

        ds.first();
        while (!ds.eof()) {
            dataOut.append();
            dataOut.setValue("AccCode_", ds.getString("AccCode_"));
            dataOut.setValue("Name_", ds.getString("Name_"));
            dataOut.setValue("DrCr_", ds.getBoolean("DrCr_"));
            if (!dataOut.getBoolean("DrCr_")) {
                dataOut.setValue("DrAmount_", ds.getDouble("DrAmount_") - ds.getDouble("CrAmount_"));
            } else {
                dataOut.setValue("CrAmount_", ds.getDouble("CrAmount_") - ds.getDouble("DrAmount_"));
            }
            dataOut.setValue("EndAmount_", dataOut.getDouble("CrAmount_") - dataOut.getDouble("DrAmount_"));

            total1 += dataOut.getDouble("DrAmount_");
            total2 += dataOut.getDouble("CrAmount_");
            ds.next();
        }

        if (TAppACLockedSet.GetCostWarningk(this, ymTo)) {
            dataOut.head().setValue("toAccWarn_", true);
        }

        dataOut.append();
        dataOut.setValue("AccCode_", Lang.as("合计"));
        dataOut.setValue("DrAmount_", total1);
        dataOut.setValue("CrAmount_", total2);
        dataOut.setValue("EndAmount_", total2 - total1);
        dataOut.post();

        Result = true;
        return Result;
    }

    /*
     * 业务方法：费用类科目查询
     *
     * @param Year_
     * 年份
     *
     */
    public boolean Search_Expenses2() {
        // Copies raw monthly balances for every month of Year_, matched on the first four
        // characters of YM_, into dataOut. No signs are applied and no totals are added.
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);

        f.byField("aa.CorpNo_", this.getCorpNo());
        // 查询某一年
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

    /*
     * 业务方法：查询对方公司开放共享的付款帐号资料
     *
     * @param CorpNo_
     * 对方公司别
     */
    public boolean Get_AccountInfo() {
        // Reads the bank accounts that another corporation shares (ShareInfo_=1) and returns them
        // as message text, not as rows. Each account is four lines separated by CRLF. With no
        // shared accounts the call ends with fail.
        DataRow headIn = this.dataIn().head();
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "scmbank");
        ds.addWhere().eq("CorpNo_", headIn.getString("CorpNo_")).eq("ShareInfo_", 1).build();
        ds.open();
        StringBuffer sb = new StringBuffer();
        if (ds.eof()) {
            return this.fail(Lang.as("对不起，对方没有登记或开放查询付款帐号资料！"));
        } else {
            sb.append(Lang.as("查询结果如下：") + "\r\n");
            String msg1 = Lang.as("账户：%s");
            String msg2 = Lang.as("户名： %s ");
            String msg3 = Lang.as("开户行： %s ");
            String msg4 = Lang.as("银行帐号： %s");
            while (!ds.eof()) {
                sb.append(String.format(msg1, ds.getString("Name_"))).append("\r\n");
                sb.append(String.format(msg2, ds.getString("AccountName_"))).append("\r\n");
                sb.append(String.format(msg3, ds.getString("AccountBank_"))).append("\r\n");
                sb.append(String.format(msg4, ds.getString("AccountNo_"))).append("\r\n");
                ds.next();
            }
        }
        this.setMessage(sb.toString());
        return true;
    }

    /**
     * 获取请款单详细信息
     *
     * @param TBNo_		单号
     * @param FTB_ 单别
     */
    public boolean getDetailData() throws ServiceExecuteException {
        // Fills the dataOut head with a payment-request header from APDeptH and appends its
        // APDeptB lines in It_ order. cdsTranB is the same dataOut, so the header and the lines
        // share one dataset. An unknown TBNo_ leaves the head empty but still appends any lines
        // found.
        DataRow headIn = dataIn().head();
        ReportOptions app = new ReportOptions(this);

        MysqlQuery cdsBank = new MysqlQuery(this);

        DataSet dataOut = this.dataOut();
        DataRow cdsTranH = dataOut.head();
        DataSet cdsTranB = this.dataOut();
        String tbNo = headIn.getString("TBNo_");
        String TB_ = headIn.getString("FTB_");
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // 读取表头
        cdsTmp.add("select TBDate_,TBNo_,DeptCode_,AppUser_,Remark_,SalesCode_,FlowUser_,FlowList_,");
        cdsTmp.add("CorpNo_,BankName_,DueDate_");
        cdsTmp.add("from %s", "APDeptH");
        cdsTmp.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).build();
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            cdsTranH.setValue("TBDate_", cdsTmp.getFastDate("TBDate_"));
            cdsTranH.setValue("TBNo_", cdsTmp.getString("TBNo_"));
            cdsTranH.setValue("DeptCode_", cdsTmp.getString("DeptCode_"));
            cdsTranH.setValue("Remark_", cdsTmp.getString("Remark_"));
            String appUser = cdsTmp.getString("AppUser_");
            cdsTranH.setValue("AppUser_", userList.getName(appUser));
            String salesCode = cdsTmp.getString("SalesCode_");
            cdsTranH.setValue("SalesCode_", userList.getName(salesCode));
            cdsTranH.setValue("UserName_", userList.getName(appUser));
            cdsTranH.setValue("AppUserCode_", cdsTmp.getString("AppUser_"));
            cdsTranH.setValue("PrintUser_", this.getSession().getUserName());
            cdsTranH.setValue("CorpName_", app.getCorpName());
            cdsTranH.setValue("CorpNo_", getCorpNo());
            cdsTranH.setValue("DueDate_", cdsTmp.getFastDate("DueDate_"));
            cdsTranH.setValue("BankName_", cdsTmp.getString("BankName_"));
            // Checker and reviewer are filled only when workflow is enabled for this document type
            // and a flow with status below the refusal state exists; otherwise both are blank.
            boolean workFlowEnabled = AdminServices.TAppTBOptions.workflowEnabled.callLocal(this, DataRow.of("tb", TB_)).getHeadOutElseThrow().getBoolean("WorkFlowEnabled_");
            if (workFlowEnabled) {
                MysqlQuery dsH = new MysqlQuery(this);
                dsH.add("select * from %s", "wf_flowh");
                dsH.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).lt("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.拒签.ordinal()).build();
                dsH.openReadonly();
                if (!dsH.eof()) {
                    int uid = dsH.getInt("UID_");
                    MysqlQuery dsB = new MysqlQuery(this);
                    dsB.add("select * from %s", "wf_flowb");
                    dsB.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).eq("HUID_", uid).build();
                    dsB.openReadonly();
                    // With exactly two steps, an approved first step names the checker and an
                    // approved last step names the reviewer. With any other count, the current
                    // step's checker is used, and the same person becomes reviewer when that step
                    // is approved.
                    if (dsB.size() == 2) {
                        dsB.first();
                        if (dsB.getEnum("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.class) == WorkflowHeadEntity.WorkFlowStatusEnum.核准) {
                            cdsTranH.setValue("CheckUser_", userList.getName(dsB.getString("CheckUser_")));
                        }
                        dsB.last();
                        if (dsB.getEnum("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.class) == WorkflowHeadEntity.WorkFlowStatusEnum.核准) {
                            cdsTranH.setValue("ReviewUser_", userList.getName(dsB.getString("CheckUser_")));
                        }
                    } else {
                        cdsTranH.setValue("CheckUser_", userList.getName(dsB.getString("CheckUser_")));
                        if (dsB.getEnum("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.class) == WorkflowHeadEntity.WorkFlowStatusEnum.核准) {
                            cdsTranH.setValue("ReviewUser_", userList.getName(dsB.getString("CheckUser_")));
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
            // 根据不同单据读取key值信息
            switch (TBType.of(TB_)) {
                // 费用
                case FY:
                    BatchCache<DeptEntity> findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
                    String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, cdsTmp.getString("DeptCode_"));
                    cdsTranH.setValue("DeptName", deptName);
                    // One hard-coded corporation number also gets WFFlow_, one line for each
                    // approver of the approved flow. The substring removes the final newline.
                    if ("224005".equals(getCorpNo())) {
                        cdsTmp.clear();
                        cdsTmp.add("select b.FlowUser_ from %s h", "wf_flowh");
                        cdsTmp.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_ and b.HUID_=h.UID_", "wf_flowb");
                        cdsTmp.addWhere().eq("h.CorpNo_", this.getCorpNo()).eq("h.TBNo_", tbNo).eq("h.Status_", 1).build();
                        cdsTmp.openReadonly();
                        if (!cdsTmp.eof()) {
                            StringBuffer wf = new StringBuffer();
                            cdsTmp.first();
                            String msg1 = Lang.as("%s已核准%s");
                            while (cdsTmp.fetch()) {
                                wf.append(String.format(msg1, userList.getName(cdsTmp.getString("FlowUser_")), "\n"));
                            }
                            cdsTranH.setValue("WFFlow_", wf.substring(0, wf.length() - 1));
                        }
                    }
                    break;
                // 客户
                case RA:
                // For customer (RA/RB) and supplier (PA/PB) documents, DeptCode_ holds the
                // counterpart code; it is shown by short name, with the code as fallback.
                case RB:
                    BatchCache<CusInfoEntity> cusList = EntityQuery.findBatch(this, CusInfoEntity.class);
                    cdsTranH.setValue("DeptName", cusList.getOrDefault(CusInfoEntity::getShortName_, cdsTmp.getString("DeptCode_")));
                    cdsTranH.setValue("DeptCode_", cdsTmp.getString("DeptCode_"));
                    break;
                // 供应商
                case PA:
                case PB:
                    BatchCache<SupInfoEntity> supList  = EntityQuery.findBatch(this, SupInfoEntity.class);

                    cdsTranH.setValue("DeptName", supList.getOrDefault(SupInfoEntity::getShortName_, cdsTmp.getString("DeptCode_")));
                    cdsTranH.setValue("DeptCode_", cdsTmp.getString("DeptCode_"));
                    break;
                // 转账
                case BM:
                    // For transfers, DeptCode_ is the destination bank code. The bank's name is
                    // preferred, and the account holder name is used when the name is blank.
                    cdsBank.add("select AccountName_,Name_ from %s where CorpNo_=N'%s' and Code_=N'%s'", "scmbank", this.getCorpNo(), cdsTmp.getString("DeptCode_"));
                    cdsBank.open();
                    if (!cdsBank.eof() && !"".equals(cdsBank.getString("Name_"))) {
                        cdsTranH.setValue("DeptName", cdsBank.getString("Name_"));
                    } else {
                        cdsTranH.setValue("DeptName", cdsBank.getString("AccountName_"));
                    }
                    break;
                default:
                    break;
            }

            cdsTranH.setValue("SalesName", userList.getName(salesCode));
        }
        cdsTmp.clear();

        // 读取表体
        cdsTmp.add("select * from %s", "APDeptB");
        cdsTmp.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", tbNo).build();
        cdsTmp.add("order by It_");
        cdsTmp.open();
        cdsTranB.appendDataSet(cdsTmp);
        return true;
    }

    /*
     * 业务方法：查询销售期初/科目列表
     * @param YM_		[必传]	会计年月
     * @param CusCode_  [选填]	客户代码 筛选
     * @param SalesCode_ [选填]	业务代码 筛选
     */
    public boolean get_AccBookSales() throws ParseException, WorkingException {
        // Builds a receivable summary per customer for YM_. Opening amounts come first; then four
        // helpers merge in shipments, returns, receipts and rebates for that month. Each helper
        // recomputes EndAmount_ = InitAmount_ + Send_ − EnterAccount_ − Return_ +
        // RebatesAccAmount_, for example 1000 + 500 − 300 − 50 + 20 = 1170.
        DataRow headIn = this.dataIn().head();
        String YM = headIn.getString("YM_");
        if ("".equals(YM)) {
            throw new WorkingException(Lang.as("错误的调用方式：会计年月不允许为空，请确认！"));
        }

        Datetime BeginDate = new Datetime(YM);
        // toMonthEof gives the last day of the same month, so every helper covers exactly that
        // month.
        Datetime EndDate = BeginDate.toMonthEof();

        BuildQuery f = new BuildQuery(this);
        f.byField("cs.CorpNo_", this.getCorpNo());
        if (headIn.exists("CusCode_")) {
            f.byField("cs.Code_", headIn.getString("CusCode_"));
        }
        if (headIn.exists("SalesCode_")) {
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));
        }
        f.byField("ac.YM_", YM);
        f.add("select cs.Code_ as CusCode_,cs.SalesCode_,cs.ShortName_ as CusName_,sum(ac.InitAmount_) as InitAmount_ ");
        f.add("from %s cs inner join %s ac", "cusinfo", "AC_Amount2");
        f.add("on cs.CorpNo_=ac.CorpNo_ and cs.AccCode_=ac.AccCode_ ");
        // The GROUP BY clause goes in through setOrderText and sums the opening amounts per
        // customer across their accounts.
        f.setOrderText("Group by cs.Code_,cs.SalesCode_,cs.ShortName_ ");

        MysqlQuery cdsTmp = f.open();
        DataSet dataOut = this.dataOut();
        if (!cdsTmp.eof()) {
            cdsTmp.first();
            while (!cdsTmp.eof()) {
                dataOut.append().current().copyValues(cdsTmp.current(), new String[]{"CusCode_", "SalesCode_", "CusName_", "InitAmount_"});
                dataOut.setValue("Send_", 0.0);
                dataOut.setValue("Return_", 0.0);
                dataOut.setValue("RebatesAccAmount_", 0.0);
                dataOut.setValue("EnterAccount_", 0.0);
                dataOut.setValue("EndAmount_", dataOut.getDouble("InitAmount_"));
                cdsTmp.next();
            }
        }
        // Order matters: GetAmountFormTranB1H assigns Send_ and GetAmountFormTranB2H then adds to
        // it.
        GetAmountFormTranB1H(BeginDate, EndDate);
        GetAmountFormTranB2H(BeginDate, EndDate);
        GetAmountFormARCashH(BeginDate, EndDate);
        GetAmountFormAPDeptH(BeginDate, EndDate);
        dataOut.first();

        // Sales names are filled last, so rows that any helper added also get them.
        while (dataOut.fetch()) {
            dataOut.setValue("SalesName", userList.getName(dataOut.getString("SalesCode_")));
        }
        return true;
    }

    /*
     * 业务方法：查询销售期初/科目列表辅助
     * 统计批发出货(BC)的出货金额与收款金额
     */
    private void GetAmountFormTranB1H(Datetime BeginDate, Datetime EndDate) {
        // Wholesale shipments per customer for the month. Send_ totals every BC amount.
        // EnterAccount_ counts the whole amount for PayType_ 0 and the cash plus bank parts for
        // PayType_ 1.
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("cs.CorpNo_", this.getCorpNo());
        if (headIn.exists("CusCode_")) {
            f.byField("cs.Code_", headIn.getString("CusCode_"));
        }
        if (headIn.exists("SalesCode_")) {
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));
        }
        f.byBetween("th.TBDate_", BeginDate, EndDate);
        f.byField("th.Final_", 1);

        f.add("select th.CusCode_,cs.SalesCode_,cs.ShortName_ as CusName_,");
        f.add("sum(case when th.TB_='BC' then th.TOriAmount_ else 0 end) as Send_, ");
        f.add("sum(case when (th.TB_='BC' and th.PayType_=0) then th.TOriAmount_ ");
        f.add("when (th.TB_='BC' and th.PayType_=1) then (IFNULL(th.CashAmount_,0)+IFNULL(th.BankAmount_,0)) else 0 end) as EnterAccount_ ");
        f.add("from %s cs inner join %s th on cs.CorpNo_=th.CorpNo_ and cs.Code_=th.CusCode_ ", "cusinfo", "TranB1H");
        f.setOrderText("group by th.CusCode_,cs.SalesCode_,cs.ShortName_");

        MysqlQuery cdsTmp = f.open();
        DataSet dataOut = this.dataOut();
        cdsTmp.first();
        while (!cdsTmp.eof()) {
            // A customer with activity but no opening row is appended with zero opening, returns
            // and rebates, so later helpers can find it with locate.
            if (!dataOut.locate("CusCode_", cdsTmp.getString("CusCode_"))) {
                dataOut.append();
                dataOut.setValue("CusCode_", cdsTmp.getString("CusCode_"));
                dataOut.setValue("SalesCode_", cdsTmp.getString("SalesCode_"));
                dataOut.setValue("CusName_", cdsTmp.getString("CusName_"));
                dataOut.setValue("InitAmount_", 0.0);
                dataOut.setValue("Return_", 0.0);
                dataOut.setValue("RebatesAccAmount_", 0.0);
            }

            // Send_ is assigned, not added, which is why this helper runs first; EnterAccount_
            // accumulates.
            dataOut.setValue("Send_", cdsTmp.getDouble("Send_"));
            dataOut.setValue("EnterAccount_", dataOut.getDouble("EnterAccount_") + cdsTmp.getDouble("EnterAccount_"));
            dataOut.setValue("EndAmount_",
                    dataOut.getDouble("InitAmount_") + dataOut.getDouble("Send_") - dataOut.getDouble("EnterAccount_")
                            - dataOut.getDouble("Return_") + dataOut.getDouble("RebatesAccAmount_"));
            cdsTmp.next();
        }
    }

    /*
     * 业务方法：查询销售期初/科目列表辅助
     * 统计零售出货(BE)、退货(AG)的金额与收款金额
     */
    private void GetAmountFormTranB2H(Datetime BeginDate, Datetime EndDate) {
        // Retail shipments (BE) and wholesale returns (AG) per customer. AG amounts go to Return_,
        // and their paid parts reduce EnterAccount_. For example, a returned 80 paid in cash gives
        // Return_ 80 and EnterAccount_ −80.
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("cs.CorpNo_", this.getCorpNo());
        if (headIn.exists("CusCode_")) {
            f.byField("cs.Code_", headIn.getString("CusCode_"));
        }
        if (headIn.exists("SalesCode_")) {
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));
        }
        f.byBetween("th.TBDate_", BeginDate, EndDate);
        f.byField("th.Final_", 1);

        f.add("select th.CusCode_,cs.SalesCode_,cs.ShortName_ as CusName_,");
        f.add("sum(case when th.TB_='BE' then th.TOriAmount_ else 0 end) as Send_, ");
        f.add("sum(case when th.TB_='AG' then th.TOriAmount_ else 0 end) as Return_,");
        f.add("sum(case when (th.TB_='BE' and th.PayType_=0) then th.TOriAmount_ ");
        f.add("when (th.TB_='AG' and th.PayType_=0) then -th.TOriAmount_ ");
        f.add("when (th.TB_='BE' and th.PayType_=1) then (IFNULL(th.CashAmount_,0)+IFNULL(th.BankAmount_,0)) ");
        f.add("when (th.TB_='AG' and th.PayType_=1) then -(IFNULL(th.CashAmount_,0)+IFNULL(th.BankAmount_,0)) else 0 end) as EnterAccount_ ");

        f.add("from %s cs inner join %s th on cs.CorpNo_=th.CorpNo_ and cs.Code_=th.CusCode_ ", "cusinfo", "TranB2H");
        f.setOrderText("group by th.CusCode_,cs.SalesCode_,cs.ShortName_");

        MysqlQuery cdsTmp = f.open();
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

            // Send_ adds to the wholesale figure from the previous helper; Return_ is assigned
            // because no earlier step sets it.
            dataOut.setValue("Send_", dataOut.getDouble("Send_") + cdsTmp.getDouble("Send_"));
            dataOut.setValue("Return_", cdsTmp.getDouble("Return_"));
            dataOut.setValue("EnterAccount_", dataOut.getDouble("EnterAccount_") + cdsTmp.getDouble("EnterAccount_"));
            dataOut.setValue("EndAmount_",
                    dataOut.getDouble("InitAmount_") + dataOut.getDouble("Send_") - dataOut.getDouble("EnterAccount_")
                            - dataOut.getDouble("Return_") + dataOut.getDouble("RebatesAccAmount_"));
            cdsTmp.next();
        }
    }

    /*
     * 业务方法：查询销售期初/科目列表辅助
     * 统计收款单(ARCashH)的收款金额
     */
    private void GetAmountFormARCashH(Datetime BeginDate, Datetime EndDate) {
        // Receipts from ARCashH per customer, matched on ObjCode_ and added to EnterAccount_.
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("cs.CorpNo_", this.getCorpNo());
        if (headIn.exists("CusCode_")) {
            f.byField("cs.Code_", headIn.getString("CusCode_"));
        }
        if (headIn.exists("SalesCode_")) {
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));
        }
        f.byBetween("ah.TBDate_", BeginDate, EndDate);
        f.byField("ah.Final_", 1);

        f.add("select cs.Code_ as CusCode_,cs.SalesCode_,cs.ShortName_ as CusName_,sum(ah.OriAmount_) as EnterAccount_ ");
        f.add("from %s cs inner join %s ah on cs.Code_=ah.ObjCode_ and cs.CorpNo_=ah.CorpNo_ ", "cusinfo", "ARCashH");
        f.setOrderText("group by cs.Code_,cs.SalesCode_,cs.ShortName_");

        MysqlQuery cdsTmp = f.open();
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
                dataOut.setValue("RebatesAccAmount_", 0.0);
            }

            dataOut.setValue("EnterAccount_", dataOut.getDouble("EnterAccount_") + cdsTmp.getDouble("EnterAccount_"));
            dataOut.setValue("EndAmount_",
                    dataOut.getDouble("InitAmount_") + dataOut.getDouble("Send_") - dataOut.getDouble("EnterAccount_")
                            - dataOut.getDouble("Return_") + dataOut.getDouble("RebatesAccAmount_"));
            cdsTmp.next();
        }
    }

    /*
     * 业务方法：查询销售期初/科目列表辅助
     * 统计RA、RB单据金额：RA为加项，RB为减项
     */
    private void GetAmountFormAPDeptH(Datetime BeginDate, Datetime EndDate) {
        // RA and RB documents in APDeptH per customer, matched through DeptCode_. RA adds and RB
        // subtracts, so RA 50 and RB 30 give RebatesAccAmount_ 20.
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("cs.CorpNo_", this.getCorpNo());
        if (headIn.exists("CusCode_")) {
            f.byField("cs.Code_", headIn.getString("CusCode_"));
        }
        if (headIn.exists("SalesCode_")) {
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));
        }
        f.byBetween("ah.TBDate_", BeginDate, EndDate);
        f.byParam("ah.TB_='RA' or ah.TB_='RB'");
        f.byField("ah.Final_", 1);

        f.add("select cs.Code_ as CusCode_,cs.SalesCode_,cs.ShortName_ as CusName_, ");
        f.add("sum(case when ah.TB_='RA' then OriAmount_ when ah.TB_='RB' then -OriAmount_ end) as RebatesAccAmount_ ");
        f.add("from %s cs inner join %s ah on cs.Code_= ah.deptcode_ and cs.CorpNo_=ah.CorpNo_ ", "cusinfo", "APDeptH");
        f.setOrderText("group by cs.Code_,cs.SalesCode_,cs.ShortName_");

        MysqlQuery cdsTmp = f.open();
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

            // Assigned rather than added, since this helper is the only source of
            // RebatesAccAmount_.
            dataOut.setValue("RebatesAccAmount_", cdsTmp.getDouble("RebatesAccAmount_"));
            dataOut.setValue("EndAmount_",
                    dataOut.getDouble("InitAmount_") + dataOut.getDouble("Send_") - dataOut.getDouble("EnterAccount_")
                            - dataOut.getDouble("Return_") + dataOut.getDouble("RebatesAccAmount_"));
            cdsTmp.next();
        }
    }

    //获取科目明细、辅助核算，结算
    public DataSet getItemObjCode(IHandle handle, DataRow handIn) throws WorkingException {
        // Returns the auxiliary objects or project items that can be picked for an account. An
        // explicit ObjType_ skips the account lookup. Otherwise the code comes from AccCode_, else
        // from the stock offset setting for RDCode_ and DeptCode_, else from Code_.
        DataSet dataSet = new DataSet();
        var code = handIn.getString("AccCode_");
        //根据类型查询
        if (handIn.hasValue("ObjType_")) {
            dataSet = searchObjType(handle, handIn);
            return dataSet.setState(1);
        } else if (handIn.hasValue("RDCode_") && Utils.isEmpty(code)) {
            var rdCode = handIn.getString("RDCode_");
            var deptCode = handIn.getString("DeptCode_");
            EntityOne<StockOffsetAccountEntity> entityOne = EntityOne.open(handle, StockOffsetAccountEntity.class, rdCode, deptCode);
            if (entityOne.isEmpty()) {
                return dataSet.setState(1);
            }
            code = entityOne.get().getAcc_code_();
        }
        if (handIn.hasValue("Code_") && Utils.isEmpty(code)) {
            code = handIn.getString("Code_");
        }

        //查询科目的辅助核算设置
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select AssistControl_,ObjType_ from %s", "AccType2");
        SqlWhere where = query.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        where.eq("Code_", code);
        where.build();
        query.openReadonly();
        // An unknown account yields an empty set with state 1.
        if (query.eof()) {
            return dataSet.setState(1);
        }
        if (query.getBoolean("AssistControl_")) {
            //选择辅助对象类型
            int objItemType = handIn.getInt("obj_item_type_");
            String objTypeStr = query.getString("ObjType_");
            // A blank ObjType_ is read as -1.
            objTypeStr = Utils.isEmpty(objTypeStr) ? "-1" : objTypeStr;
            int objType = Integer.parseInt(objTypeStr);
            // -1 returns the empty set without state 1. -2 lists items, 0 and above lists objects
            // of that type, and -3 lists both; obj_item_type_ 0 limits the result to objects and 1
            // to items. A pairing that matches no branch, such as -2 with obj_item_type_ 0, gives
            // an empty set.
            if (objType == -1) {
                return dataSet;
            } else if ((objType == -2) && (objItemType == 1 || !handIn.hasValue("obj_item_type_"))) {
                //项目
                dataSet = this.searchItem(handle, handIn);
            } else if ((objType >= 0) && (objItemType == 0 || !handIn.hasValue("obj_item_type_"))) {
                //其他
                dataSet = this.searchObj(handle, handIn, objType);
            } else if (objType == -3) {
                //全部
                if (handIn.hasValue("obj_item_type_")) {
                    if (objItemType == 0) {
                        dataSet.appendDataSet(this.searchObj(handle, handIn, null));
                    }
                    if (objItemType == 1) {
                        dataSet.appendDataSet(this.searchItem(handle, handIn));
                    }
                } else {
                    dataSet.appendDataSet(this.searchObj(handle, handIn, null));
                    dataSet.appendDataSet(this.searchItem(handle, handIn));
                }

            }
        }
        return dataSet.setState(1);
    }

    /**
     * 读取科目对应的对象数据
     *
     * @param objType AccountingObjEntity.ObjTypeEnum
     */
    private DataSet searchObj(IHandle handle, DataRow handIn, Integer objType) {
        // Lists active objects (used_ 使用中), optionally by exact code_ or by SearchText_ in code or
        // name, and of one type unless objType is null. type_ and obj_type_name_ get the enum
        // constant's name, and the rows are then sorted by type.
        DataSet dataSet = EntityMany.open(handle, AccountingObjEntity.class, (SqlWhere where) -> {
            if (handIn.hasValue("code_")) {
                where.eq("code_", handIn.getString("code_"));
            }
            if (handIn.hasValue("SearchText_")) {
                where.AND().like("code_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All).or().like("name_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
            }
            where.eq("used_", AccountingObjEntity.ObjUsedEnum.使用中);
            if (objType != null) {
                where.eq("obj_type_", objType);
            }
        }).dataSet().disableStorage();

        while (dataSet.fetch()) {
            String objTypeName = dataSet.getEnum("obj_type_", AccountingObjEntity.ObjTypeEnum.class).name();
            dataSet.setValue("type_", objTypeName);
            dataSet.setValue("obj_type_name_", objTypeName);
        }
        return dataSet.setSort("obj_type_ ASC");
    }

    /**
     * 读取科目对应的项目数据
     */
    private DataSet searchItem(IHandle handle, DataRow handIn) {
        // Lists active project items with the same code and search filters, each labelled 项目 in
        // type_.
        DataSet dataSet = EntityMany.open(handle, AccountingItemEntity.class, (SqlWhere where) -> {
            if (handIn.hasValue("code_")) {
                where.eq("code_", handIn.getString("code_"));
            }
            if (handIn.hasValue("SearchText_")) {
                where.AND().like("code_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All).or().like("name_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
            }
            where.eq("used_", AccountingItemEntity.ItemUsedEnum.使用中);
        }).dataSet().disableStorage();
        String msg = Lang.as("项目");
        while (dataSet.fetch()) {
            dataSet.setValue("type_", msg);
        }
        return dataSet;
    }

    /**
     * Used when the caller names ObjType_ directly. -2 lists project items, 0 and above lists
     * objects of that type with localized type names, and any other negative value returns an
     * empty dataset.
     */
    private DataSet searchObjType(IHandle handle, DataRow handIn) {
        var objType = handIn.getInt("ObjType_");
        DataSet dataSet = new DataSet();
        if (objType == -2) {
            dataSet = EntityMany.open(handle, AccountingItemEntity.class, (SqlWhere where1) -> {
                if (handIn.hasValue("code_")) {
                    where1.eq("code_", handIn.getString("code_"));
                }
                if (handIn.hasValue("SearchText_")) {
                    where1.AND().like("code_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All).or().like("name_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
                }
                where1.eq("used_", AccountingItemEntity.ItemUsedEnum.使用中);
            }).dataSet();

            // The entity dataset is made writable so that the type_ labels can be set on it.
            dataSet.setReadonly(false);
            String msg = Lang.as("项目");
            while (dataSet.fetch()) {
                dataSet.setValue("type_", msg);
            }
        } else if (objType >= 0) {
            dataSet = EntityMany.open(handle, AccountingObjEntity.class, (SqlWhere where1) -> {
                if (handIn.hasValue("code_")) {
                    where1.eq("code_", handIn.getString("code_"));
                }
                if (handIn.hasValue("SearchText_")) {
                    where1.AND().like("code_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All).or().like("name_", handIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
                }
                where1.eq("used_", AccountingObjEntity.ObjUsedEnum.使用中);
                where1.eq("obj_type_", objType);
            }).dataSet();

            dataSet.setReadonly(false);
            // Maps each ObjTypeEnum ordinal, as text, to its name. Lang.get then localizes these
            // names, and each row looks up its obj_type_ in the result.
            LinkedHashMap<String, String> objTypeEnumMap = new LinkedHashMap<>();
            for (Enum<AccountingObjEntity.ObjTypeEnum> item : AccountingObjEntity.ObjTypeEnum.values()) {
                objTypeEnumMap.put(String.valueOf(item.ordinal()), item.name());
            }
            Map<String, String> objTypeMap = Lang.get(AccountingObjEntity.ObjTypeEnum.class, objTypeEnumMap);
            while (dataSet.fetch()) {
                String objTypeName = objTypeMap.get(String.valueOf(dataSet.getInt("obj_type_")));
                dataSet.setValue("type_", objTypeName);
                dataSet.setValue("obj_type_name_", objTypeName);
            }
        }
        return dataSet;
    }

    /**
     * Builds settlement choices: cash accounts (Type_ 0), bank accounts (Type_ 1) and every bill
     * type. SupType_ 0, 1 or 2 limits the list to cash, bank or bills; without SupType_, all three
     * kinds are listed. SearchText_ then keeps only entries whose name contains it.
     */
    public DataSet getSettleDialog(IHandle handle, DataRow headIn) throws WorkingException {
        DataSet dataSet = new DataSet();

        //银行
        var bankMany = EntityMany.open(handle, BankInfoEntity.class);

        DataSet bankDate = bankMany.dataSet();
        String msg1 = Lang.as("现金");
        String msg2 = Lang.as("银行");
        while (bankDate.fetch()) {
            if (headIn.hasValue("SupType_")) {
                if (bankDate.getInt("Type_") == 0 && headIn.getInt("SupType_") == 0) {
                    dataSet.append();
                    dataSet.setValue("settle_", bankDate.getString("Name_"));
                    dataSet.setValue("settle_type_", msg1);
                } else if (bankDate.getInt("Type_") == 1 && headIn.getInt("SupType_") == 1) {
                    dataSet.append();
                    dataSet.setValue("settle_", bankDate.getString("Name_"));
                    dataSet.setValue("settle_type_", msg2);
                }
            } else {
                if (bankDate.getInt("Type_") == 0) {
                    dataSet.append();
                    dataSet.setValue("settle_", bankDate.getString("Name_"));
                    dataSet.setValue("settle_type_", msg1);
                } else if (bankDate.getInt("Type_") == 1) {
                    dataSet.append();
                    dataSet.setValue("settle_", bankDate.getString("Name_"));
                    dataSet.setValue("settle_type_", msg2);
                }
            }

        }

        //票类
        ArBillEntity.BillTypeEnum[] values = ArBillEntity.BillTypeEnum.values();

        String msg3 = Lang.as("票据");
        if (headIn.hasValue("SupType_")) {
            if (headIn.getInt("SupType_") == 2) {
                for (ArBillEntity.BillTypeEnum billType : values) {
                    dataSet.append();
                    dataSet.setValue("settle_", billType.name());
                    dataSet.setValue("settle_type_", msg3);
                }
            }
        } else {
            for (ArBillEntity.BillTypeEnum billType : values) {
                dataSet.append();
                dataSet.setValue("settle_", billType.name());
                dataSet.setValue("settle_type_", msg3);
            }
        }

        //过滤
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
     * 查询科目是否已被年初余额或已生效凭证使用
     */
    public DataSet getAccMaximum(IHandle handle, DataRow handIn) {

        // Returns rows that show an account is in use, and callers only test whether the result is
        // empty. If a general opening month is set and the account has an opening balance in that
        // month, those rows are returned. Otherwise the result is the effective, final vouchers
        // dated on or after that month that post to the account.
        String ym = AccGeneralInitYearMonth.getYearMonth(handle);
        if (!Utils.isEmpty(ym)) { // 年初余额
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select AccCode_ from %s", "ac_general_init");
            query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("YM_", ym).eq("AccCode_", handIn.getString("AccCode_")).build();
            query.openReadonly();
            if (!query.eof()) {
                return query.setOk();
            }
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select h.TBNo_ from %s h", "AC_TranH");
        cdsTmp.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "AC_TranB");
        cdsTmp.addWhere().eq("h.CorpNo_", this.getCorpNo()).eq("h.Status_", TBStatusEnum.已生效).eq("h.Final_", true).gte("h.TBDate_", new Datetime(ym)).eq("b.AccCode_", handIn.getString("AccCode_")).build();
        cdsTmp.openReadonly();

        return cdsTmp.setOk();
    }

    // 生成服务签名代码
    public static void main(String[] args) {
        // Run as a standalone program to print the service signature source code for this class.
        ServiceSign.buildSourceCode(TAppAccType2.class);
    }

    /**
     * 结转科目属性
     **/
    public static void carryAccAttribute(IHandle handle, String corpNo, Map<String, AccCodeItem> map) {
        // Copies AccAttribute_ from the predefined items onto the accounts of corpNo. A top-level
        // row looks up its own code; a deeper row looks up the first four characters of its
        // PCode_, its top-level ancestor, so 10010002 gives 1001. Rows with no map entry keep
        // their value.
        var query = new MysqlQuery(handle);
        query.add("select * from %s", "AccType2");
        query.addWhere().eq("CorpNo_", corpNo).build();
        query.open();
        while (query.fetch()) {
            if (query.getInt("Level_") == 0) {
                var item = map.get(query.getString("Code_"));
                if (item != null) {
                    query.edit();
                    query.setValue("AccAttribute_", item.getAccAttribute());
                    query.post();
                }
            } else {
                String pCode = query.getString("PCode_");
                var item = map.get(Utils.copy(pCode, 1, 4));
                if (item != null) {
                    query.edit();
                    query.setValue("AccAttribute_", item.getAccAttribute());
                    query.post();
                }
            }
        }
    }
}
