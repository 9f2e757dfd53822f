/*
 * Static accounting helpers: they find or create bank, cash and department account codes, read AR
 * balances and tax rates, reverse posted vouchers, post voucher lines to the ledger books at every
 * account level, check AP/AR statements, build full account names and build document links.
 * Reversal runs from deleteAccBook into CancelAndDeleteOne, which passes each voucher line through
 * financialPosting with stats 0. financialPosting queues negated amounts in one UpdateManager, and
 * that manager is executed before the rows are deleted or voided. Account codes are built from
 * four-character segments, so several methods get a parent code by cutting the last four
 * characters.
 */
package site.obvoro.common.accounting.utils;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.vcl.UIA;
import cn.cerc.ui.vcl.UIUrl;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;

import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.accounting.entity.AcBusinessEntity;
import site.obvoro.common.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.entity.AccCodeItem;
import site.obvoro.common.accounting.entity.AccountingObjEntity;
import site.obvoro.common.accounting.entity.Acctype2Entity;
import site.obvoro.common.accounting.entity.BusinessModule;
import site.obvoro.common.accounting.services.AccCodeDefine;
import site.obvoro.common.accounting.services.TAppACLockedSet;
import site.obvoro.common.accounting.services.TAppAccType2;
import site.obvoro.common.accounting.services.book.AccBook;
import site.obvoro.common.accounting.services.book.CashAccBook;
import site.obvoro.common.accounting.services.book.CashFlowBook;
import site.obvoro.common.accounting.services.book.ItemAccBook;
import site.obvoro.common.accounting.services.book.ObjAccBook;
import site.obvoro.common.accounting.services.book.UpdateManager;
import site.obvoro.common.accounting.services.book.data.AccData;
import site.obvoro.common.accounting.services.book.data.CashAccData;
import site.obvoro.common.accounting.services.book.data.CashFlowData;
import site.obvoro.common.accounting.services.book.data.ItemAccData;
import site.obvoro.common.accounting.services.book.data.ObjAccData;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.admin.services.options.corp.EnableMonthAccNo;
import site.obvoro.common.admin.services.options.corp.TCAPTaxRateSetup;
import site.obvoro.common.ap.entity.CPBillBEntity;
import site.obvoro.common.ap.entity.CPBillHEntity;
import site.obvoro.common.ar.entity.CRBillBEntity;
import site.obvoro.common.ar.entity.CRBillHEntity;
import site.obvoro.common.cash.entity.ArBillEntity;
import site.obvoro.common.cash.entity.BankInfoEntity;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.sign.FinanceServices;

/**
 * Holds no state; every member is a static method that works through the IHandle passed in.
 */
@LastModified(main = "张三", name = "王五", date = "2024-04-18")
public class FinanceTools {

    /**
     * Returns the ledger account for a bank or cash record, creating the bank record and its
     * sub-account when needed. The two acceptance-bill names return "" once the record exists. A
     * code stored on the bank record takes priority over the type-based root.
     */
    @Description("获取银行科目代码")
    public static String getBankAccCode(IHandle handle, String bankName) throws DataValidateException {
        // Only an empty string maps to the cash record; a null name goes on as the search value.
        String strName = "".equals(bankName) ? Lang.as("现金") : bankName;
        EntityOne<BankInfoEntity> loadOne = EntityOne.open(handle, BankInfoEntity.class, where -> where.eq("Name_", strName));
        // Inserts a record only when no bank has this name. Type_ is set only for the two bill
        // names; other records keep the entity's default type.
        loadOne.orElseInsert(item -> {
            item.setCorpNo_(handle.getCorpNo());
            item.setIt_(1);
            item.setName_(strName);
            item.setAccountName_(Lang.as("(老板姓名)"));
            item.setAccountBank_(Lang.as("现金银行"));
            item.setAccountNo_("");
            item.setOriAmount_(0.00d);
            item.setIsDefault_(false);
            item.setShareInfo_(false);
            item.setDisable_(false);
            if (ArBillEntity.BillTypeEnum.银行承兑汇票.name().equals(bankName) || ArBillEntity.BillTypeEnum.商业承兑汇票.name().equals(bankName)) {
                item.setRemark_(Lang.as("(通过票据自动建立)"));
                item.setType_(BankInfoEntity.BankType.票据.ordinal());
                item.setCurrency_((new CurrencyRate().DefaultCurrency()));
            } else {
                item.setRemark_(Lang.as("(自动建立)"));
            }
            item.setUsed_(UsedEnum.使用中);
        });

        // 当为银行承兑或商业承兑时，科目代码一直为空
        if (ArBillEntity.BillTypeEnum.银行承兑汇票.name().equals(bankName) || ArBillEntity.BillTypeEnum.商业承兑汇票.name().equals(bankName)) {
            return "";
        } else {
            // The bank root is the default, and type 0 switches it to the cash root. Either root
            // is then replaced by AccCode_ when one is stored.
            BankInfoEntity entity = loadOne.get();
            String accCode1 = AccBaseFactory.get(handle).ACC_1300_ROOT();//银行存款
            if (entity.getType_() == 0) {
                accCode1 = AccBaseFactory.get(handle).ACC_1301_ROOT();//库存现金
            }
            if (!Utils.isEmpty(entity.getAccCode_())) {
                accCode1 = entity.getAccCode_();
            }

            // 看看科目存不存在，不存在则新建
            EntityOne<Acctype2Entity> accEntity = EntityOne.open(handle, Acctype2Entity.class, accCode1);
            TAppAccType2 app = Application.getBean(handle, TAppAccType2.class);
            // The null check comes first, so the assist-control test never runs on a missing
            // account. The second branch covers an existing account without assist control for
            // which getAccMaximum returns no row.
            if (accEntity.get() == null || (!accEntity.get().getAssistControl_() && app.getAccMaximum(handle, DataRow.of("AccCode_", accCode1)).eof())) {
                // 判断到末级则直接返回科目，未到则创建一级
                if (!Utils.isEmpty(entity.getAccCode_()) && !accEntity.isEmpty()) {
                    return entity.getAccCode_();
                }
                String accCode = "";
                // The new sub-account is appended under the cash or bank root and named after the
                // record, for example "库存现金-<name>". Its code is written back, so the next call
                // takes the stored-code path.
                if (entity.getType_() == 0) {
                    String code = app.AppendItem(AccBaseFactory.get(handle).ACC_1301_ROOT(), String.format(Lang.as("库存现金-%s"), strName), strName, false);
                    loadOne.update(item -> item.setAccCode_(code));
                    accCode = code;
                } else {
                    String code = app.AppendItem(AccBaseFactory.get(handle).ACC_1300_ROOT(), String.format(Lang.as("银行存款-%s"), strName), strName, false);
                    loadOne.update(item -> item.setAccCode_(code));
                    accCode = code;
                }
                return accCode;
            } else {
                return accCode1;
            }
        }
    }

    /**
     * Unlike getBankAccCode, this never creates the bank record and throws when it is missing, so
     * call getBankAccCode first for new names. It returns the stored object code, or "" when none
     * is set.
     */
    @Description("获取银行对象代码")
    public static String getBankObjCode(IHandle handle, String bankName) throws DataValidateException {
        if (ArBillEntity.BillTypeEnum.银行承兑汇票.name().equals(bankName) || ArBillEntity.BillTypeEnum.商业承兑汇票.name().equals(bankName)) {
            return "";
        } else {
            //获取银行帐套对象ID
            String strName = "".equals(bankName) ? Lang.as("现金") : bankName;
            EntityOne<BankInfoEntity> loadOne = EntityOne.open(handle, BankInfoEntity.class, where -> where.eq("Name_", strName));
            // The message uses the raw bankName, so a cash lookup reports an empty name rather
            // than the cash label.
            loadOne.getElseThrow(() -> new DataValidateException(Lang.as("没有找到银行或现金：") + bankName));
            BankInfoEntity entity = loadOne.get();
            String objCode = entity.getObjCode_();//银行对象代码
            if (!Utils.isEmpty(objCode)) {
                return objCode;
            }
            return "";
        }
    }

    /**
     * Reads the customer's AR closing balance for the current calendar month and currency from
     * ARAPamount. It returns 0 when no row exists and takes only the first row found.
     */
    @Description("获取客户应收账款余额")
    public static double getAREndAmount(IHandle handle, String cusCode, String currency) {
        double result = 0;
        // YM_ is compared unquoted, so it relies on getYearMonth giving digits only.
        String YM = new Datetime().getYearMonth();

        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select EndAmount_ from %s ", "ARAPamount");
        ds.add("where CorpNo_='%s' and YM_=%s and ObjCode_='%s' ", handle.getCorpNo(), YM, escapeSql(cusCode));
        ds.add("and TB_='AR' and Currency_='%s'", escapeSql(currency));
        DataSet cdsTmp = ds.open();

        if (!cdsTmp.eof()) {
            result = cdsTmp.getDouble("EndAmount_");
        }
        return result;
    }

    /**
     * Reverses every AC_TranH header that has this document number (one per It_) inside one
     * transaction. Commit is reached only if every header is reversed without an exception, and
     * the method returns true whenever it completes.
     */
    @Description("删除会计凭证")
    public static boolean deleteAccBook(IHandle handle, String tbNo) throws DataException {
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'",
                    "AC_TranH", handle.getCorpNo(), escapeSql(tbNo));
            ds.open();
            while (!ds.eof()) {
                CancelAndDeleteOne(handle, ds.getString("TBNo_"), ds.getString("It_"));
                ds.next();
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Backslashes are doubled before quotes are escaped. In the reverse order the backslash added
     * for a quote would itself be doubled. Example: O'Neil becomes O\'Neil. Null passes through
     * unchanged.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return value;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Reverses one voucher header and its lines. It checks that the period is not closed and that
     * the voucher is not already ineffective. It then marks header and lines non-final and queues
     * negated postings and cash-flow entries, executes them, and finally deletes the rows or voids
     * the header, depending on EnableMonthAccNo.
     */
    private static void CancelAndDeleteOne(IHandle handle, String ATBNo, String AIt)
            throws DataException {
        MysqlQuery cdsTranH = new MysqlQuery(handle);
        cdsTranH.add("select * from %s where CorpNo_=N'%s' and TBNo_='%s' and It_='%s'",
                "AC_TranH", handle.getCorpNo(), escapeSql(ATBNo), escapeSql(AIt));
        cdsTranH.open();
        // A missing header ends the call before any check or write.
        if (cdsTranH.eof()) {
            throw new TBNoNotFindException(ATBNo);
        }

        // 检查会计总帐是否结账
        TAppACLockedSet.checkGeneralLedgerColse(handle, cdsTranH.getFastDate("TBDate_").format("yyyyMM"));

        MysqlQuery cdsTranB = new MysqlQuery(handle);
        cdsTranB.add("select * From %s where CorpNo_='%s' and TBNo_='%s' and Pit_='%s'",
                "AC_TranB", handle.getCorpNo(), escapeSql(ATBNo), escapeSql(AIt));
        cdsTranB.open();

        // 是否已经删除
        if (cdsTranH.getEnum("Status_", TBStatusEnum.class) == TBStatusEnum.未生效) {
            throw new DataValidateException(Lang.as("不可以重复撤消单据！"));
        }
        // 将状态改为未生效
        cdsTranH.edit();
        cdsTranH.setValue("Status_", TBStatusEnum.未生效);
        cdsTranH.setValue("Final_", false);
        cdsTranH.post();

        // 统计相关科目帐
        UpdateManager um = new UpdateManager(handle);
        um.setInitMonth(AccGeneralInitYearMonth.getYearMonth(handle));
        um.setBookMonth(cdsTranH.getFastDate("TBDate_").getYearMonth());
        um.addBook(new AccBook());
        um.addBook(new ItemAccBook());
        um.addBook(new ObjAccBook());
        um.addBook(new CashAccBook());
        // Cash-flow books apply only to vouchers from AP, AR or BM; the same source test gates the
        // cash-flow entries inside the loop.
        if ("AP".equals(cdsTranH.getString("TB_")) || "AR".equals(cdsTranH.getString("TB_")) || "BM".equals(cdsTranH.getString("TB_"))) {
            um.addBook(new CashFlowBook());
        }

        cdsTranB.first();
        while (!cdsTranB.eof()) {
            cdsTranB.edit();
            cdsTranB.setValue("Final_", false);

            // 统计相关的会计科目帐
            financialPosting(um, cdsTranH, cdsTranB, 0);

            if ("AP".equals(cdsTranH.getString("TB_")) || "AR".equals(cdsTranH.getString("TB_")) || "BM".equals(cdsTranH.getString("TB_"))) {

                String acc = cdsTranB.getString("AccCode_");
                if (!"".equals(cdsTranB.getString("CashCode_")) && !"".equals(acc)) {
                    // Only lines whose first four-character segment is the cash root or the bank
                    // root produce a cash-flow entry.
                    if (AccBaseFactory.get(handle).ACC_1301_ROOT().equals(acc.substring(0, 4)) || AccBaseFactory.get(handle).ACC_1300_ROOT().equals(acc.substring(0, 4))) {
                        CashFlowData flowData = um.add(new CashFlowData());
                        flowData.setTbDate(cdsTranH.getFastDate("TBDate_"));
                        flowData.setCashCode(cdsTranB.getString("CashCode_"));

                        flowData.setDrAmount(cdsTranB.getDouble("DrAmount_") * -1);//借方金额，删除的时候就是红字处理
                        flowData.setCrAmount(cdsTranB.getDouble("CrAmount_") * -1);//贷方金额，删除的时候就是红字处理

                        DataSet dataOut = FinanceServices.SvrCashFlow.search.callLocal(handle, DataRow.of("Code_", cdsTranB.getString("CashCode_"))).dataOut();
                        // CollectBranch_ of "0" or "1" picks the direction; any other value leaves
                        // the CashFlowData default in place.
                        if ("0".equals(dataOut.getString("CollectBranch_"))) {
                            flowData.setDrCr(false); // 分支的借或者贷（false=贷/true=借）
                        } else if ("1".equals(dataOut.getString("CollectBranch_"))) {
                            flowData.setDrCr(true); // 分支的借或者贷（false=贷/true=借）
                        }
                    }
                }
            }
            cdsTranB.post();
            cdsTranB.next();
        }
        // Runs after all lines are queued and before any row is removed, so every book update is
        // based on the rows still present.
        um.execute();

        // With monthly numbering on, header and lines are kept and the header is only set to
        // voided. Otherwise both tables lose the rows for this It_.
        if (!EnableMonthAccNo.isOn(handle)) {
            BatchScript bs = new BatchScript(handle);
            // 实际删除记录
            bs.add("delete from %s where CorpNo_='%s' and TBNo_='%s' and PIt_='%s'",
                    "AC_TranB", handle.getCorpNo(), escapeSql(ATBNo), escapeSql(AIt));
            bs.addSemicolon();
            bs.add("delete from %s where CorpNo_='%s' and TBNo_='%s' and It_='%s'",
                    "AC_TranH", handle.getCorpNo(), escapeSql(ATBNo), escapeSql(AIt));
            bs.exec();
        } else {
            // 记录而不删除（新启月度会记账后，若再次删除，直接将状态改为已作废）
            cdsTranH.edit();
            cdsTranH.setValue("Status_", TBStatusEnum.已作废);
            cdsTranH.setValue("UpdateUser_", handle.getUserCode());
            cdsTranH.setValue("UpdateDate_", new Datetime());
            cdsTranH.post();
        }
        // The log line names the session user and the document number and is kept at the one-year
        // history level.
        String tempStr = String.format(Lang.as("%s 将会计凭证 %s 撤销抛转"), handle.getSession().getUserName(),
                ATBNo);
        HistoryLevel.Year1.append(handle, HistoryType.会计总帐, tempStr);
    }

    /**
     * Builds the full display name of an account from its parent chain and caches it in PName_
     * when that field is empty. An empty code throws. A code without a row is created from the
     * predefined definitions when possible, and a code with no definition gives "".
     */
    public static String GetAccName(IHandle handle, String accCode)
            throws DataValidateException, DataQueryException {
        if (Utils.isEmpty(accCode)) {
            throw new DataValidateException(Lang.as("会计科目代码不允许为空！"));
        }
        EntityOne<Acctype2Entity> query = EntityOne.open(handle, Acctype2Entity.class, accCode);
        if (query.isEmpty()) {
            Acctype2Entity entity = FinanceTools.resetAccCode(handle, accCode);
            if (entity == null) {
                return "";
            }
            return entity.getName_();
        }
        Acctype2Entity acEntity = query.get();
        String accName = "";
        String pCode = accCode;
        // Codes of four characters or fewer are roots and use their own Name_ unchanged.
        if (accCode.length() > 4) {
            BatchCache<Acctype2Entity> accBatch = EntityQuery.findBatch(handle, Acctype2Entity.class);
            // Each pass cuts four characters and prepends the last "-" part of that parent's name.
            // Example: for 12340001, parent 1234 named "Bank" gives "Bank-", and the account's own
            // name "Bank-ICBC" adds "ICBC", giving "Bank-ICBC".
            while (pCode.length() > 4) {
                pCode = pCode.substring(0, pCode.length() - 4);
                String[] names = accBatch.getOrDefault(Acctype2Entity::getName_, pCode).split("-");
                accName = names[names.length - 1] + "-" + accName;
            }

            String[] names = acEntity.getName_().split("-");
            accName += names[names.length - 1];

            // Writes only when PName_ is empty, so a later rename of a parent does not update a
            // name already cached.
            if (Utils.isEmpty(acEntity.getPName_())) {
                acEntity.setPName_(accName);
                acEntity.post();
            }
        } else {
            accName = acEntity.getName_();
        }
        return accName;
    }

    /**
     * Creates a missing account from the predefined code list. It returns null when the code is
     * not defined there and throws when the parent account is absent.
     */
    public static Acctype2Entity resetAccCode(IHandle handle, String accCode) throws DataQueryException {
        AccCodeItem item = AccCodeDefine.getItems(handle).get(accCode);
        if (item == null) {
            return null;
        }
        // Utils.copy starts at position 1 here and drops the last four characters. Example:
        // 12340001 gives parent 1234.
        String partentCode = Utils.copy(accCode, 1, (accCode.length() - 4));
        EntityMany<Acctype2Entity> loadList = EntityMany.open(handle, Acctype2Entity.class, partentCode);
        if (loadList.size() == 0) {
            throw new DataQueryException(String.format(Lang.as("会计科目 %s 没有找到上级科目 %s"), accCode, partentCode));
        }
        Acctype2Entity partent = loadList.get(0);
        // Direction, type and attribute are taken from the parent. The name is the parent's name
        // plus "-" plus the defined name. The level is length/4 - 1, so an eight-character code
        // gets level 1.
        return loadList.insert(entity -> {
            entity.setCorpNo_(handle.getCorpNo());
            entity.setPCode_(partentCode);
            entity.setDrCr_(partent.getDrCr_());
            entity.setCode_(accCode);
            entity.setType_(partent.getType_());
            entity.setName_(partent.getName_() + "-" + item.getAccName());
            entity.setPLAcc_(item.isPLAcc());
            entity.setLevel_(Utils.ceil((accCode.length() / 4) - 1));
            entity.setCOSub_(item.isCOSub());
            entity.setBuiltSub_(item.isBuiltSub());
            entity.setAccAttribute_(partent.getAccAttribute_());
        });
    }

    /**
     * A module with no AcBusiness row counts as enabled; otherwise its Enable_ flag decides.
     */
    public static boolean isEnable(IHandle handle, BusinessModule bm) {
        var acBusiness = EntityOne.open(handle, AcBusinessEntity.class, bm.getModule_code_());
        if (acBusiness.isEmpty()) {
            return true;
        }
        return acBusiness.get().getEnable_();
    }

    /**
     * Returns the department's accounting object code only when the account exists, has assist
     * control on and uses the department object type; in every other case it returns "". A missing
     * department throws even when the account would not need one.
     */
    @Description("获取部门对象代码")
    public static String getDeptObjCode(IHandle handle, String deptCode, String accCode) throws WorkingException {
        EntityOne<DeptEntity> open = EntityOne.open(handle, DeptEntity.class, deptCode);
        open.getElseThrow(() -> new WorkingException(String.format(Lang.as("没有找到部门代码：%s"), deptCode)));
        DeptEntity entity = open.get();
        EntityOne<Acctype2Entity> accEntity = EntityOne.open(handle, Acctype2Entity.class, accCode);
        // 看看会计科目的辅助核算中是否勾选了部门
        if (accEntity.isEmpty() || !accEntity.get().getAssistControl_()) {
            return "";
        }
        if (accEntity.get().getObjType_() != AccountingObjEntity.ObjTypeEnum.部门.ordinal()) {
            return "";
        }
        //先获取帐套对象ID
        String objCode = entity.getObjCode_();//部门对象代码
        if (!Utils.isEmpty(objCode)) {
            return objCode;
        } else {
            //如果没有则在部门帐套中自动创建
            DataRow data = new DataRow();
            data.setValue("code_", entity.getCode_());
            data.setValue("name_", entity.getName_());
            data.setValue("obj_type_", AccountingObjEntity.ObjTypeEnum.部门);
            var svr = FinanceServices.SvrAccountingObj.append.callLocal(handle, data);
            if (svr.isFail()) {
                throw new WorkingException(svr.message());
            }
            objCode = svr.dataOut().head().getString("ObjCode_");
            return objCode;
        }
    }

    /**
     * Posts to the main account book as well, by passing true for bool.
     */
    public static void financialPosting(UpdateManager um, DataSet cdsTranH, DataSet cdsTranB, int stats)
            throws DataException {
        financialPosting(um, cdsTranH, cdsTranB, stats, true);
    }

    /**
     * Queues book entries for one voucher line at every level of its account code, from the full
     * code up to its four-character root. Example: 12340001 posts to 12340001 and then to 1234.
     * The do-while runs at least once on the full code.
     */
    public static void financialPosting(UpdateManager um, DataSet cdsTranH, DataSet cdsTranB,
                                        int stats, boolean bool) throws DataException {
        String accCode = cdsTranB.getString("AccCode_");
        do {
            // The amount comes from the side that matches the line's balance direction: CrAmount_
            // when DrCr_ is true, otherwise DrAmount_.
            double amount = cdsTranB.getBoolean("DrCr_") ? cdsTranB.getDouble("CrAmount_")
                    : cdsTranB.getDouble("DrAmount_");

            // 若是删除记帐，则需要转为反数
            if (stats == 0) {
                amount *= -1;
            }
            // 会计科目帐拆分
            if (bool) {
                AccData data = um.add(new AccData());
                //更新月份: 由日期记录单据的年份月份
                data.setTbDate(cdsTranH.getFastDate("TBDate_"));
                //更新条件
                data.setAccCode(accCode); // 会计科目代码
                data.setAccType(cdsTranH.getInt("AccType_"));// 账别
                data.setDrcr(cdsTranB.getBoolean("DrCr_")); // 账户余额方向
                data.setAmount(amount);// 发生额
            }

            // Each secondary book gets an entry only when its code on the line is not empty, and
            // the same amount is repeated at every account level.
            if (!Utils.isEmpty(cdsTranB.getString("ItemCode_"))) {
                // 会计科目 + 部门 帐更新
                ItemAccData dataItem = um.add(new ItemAccData());
                dataItem.setTbDate(cdsTranH.getFastDate("TBDate_"));
                dataItem.setAccCode(accCode);
                dataItem.setItemCode(cdsTranB.getString("ItemCode_"));
                dataItem.setDrcr(cdsTranB.getBoolean("DrCr_"));
                dataItem.setAmount(amount);
                dataItem.setAccType(cdsTranH.getInt("AccType_"));
            }

            if (!Utils.isEmpty(cdsTranB.getString("ObjCode_"))) {
                // 会计科目 + 对象 帐更新
                ObjAccData dataObj = um.add(new ObjAccData());
                dataObj.setTbDate(cdsTranH.getFastDate("TBDate_"));
                dataObj.setAccCode(accCode);
                dataObj.setObjCode(cdsTranB.getString("ObjCode_"));
                dataObj.setDrcr(cdsTranB.getBoolean("DrCr_"));
                dataObj.setAmount(amount);
                dataObj.setAccType(cdsTranH.getInt("AccType_"));
            }
            if (!Utils.isEmpty(cdsTranB.getString("CashCode_"))) {
                // 现金对像帐
                CashAccData dataCashAcc = um.add(new CashAccData());
                dataCashAcc.setTbDate(cdsTranH.getFastDate("TBDate_"));
                dataCashAcc.setAccCode(accCode);
                dataCashAcc.setCashCode(cdsTranB.getString("CashCode_"));
                dataCashAcc.setDrcr(cdsTranB.getBoolean("DrCr_"));
                dataCashAcc.setAmount(amount);
            }
            // Cutting four characters moves up to the parent code; the loop stops once fewer than
            // four characters remain.
            accCode = accCode.substring(0, accCode.length() - 4);
        } while (accCode.length() >= 4);
    }

    /**
     * Same check with no callback on the matched lines.
     */
    public static void checkCPBillState(IHandle handle, Map<String, List<String>> map) throws DataException {
        checkCPBillState(handle, map, null);
    }

    /**
     * The map goes from AP statement number to source document numbers. An empty map returns at
     * once. Each statement must exist and be effective and final. Each listed source number must
     * appear among that statement's final lines. Every missing number is reported in one message,
     * joined with a full-width comma.
     */
    public static void checkCPBillState(IHandle handle, Map<String, List<String>> map, Consumer<CPBillBEntity> consumer) throws DataException {
        if (Utils.isEmpty(map)) {
            return;
        }
        for (var item : map.entrySet()) {
            String cpNo = item.getKey();

            var cpBillH = EntityOne.open(handle, CPBillHEntity.class, cpNo)
                    .isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("帐套 %s 找不到应付对账单 %s！"), handle.getCorpNo(), cpNo)))
                    .get();
            DataValidateException.stopRun(String
                            .format(Lang.as("帐套 %s 应付对账单 %s 不是生效状态，不允许生效单据！"), handle.getCorpNo(), cpNo),
                    cpBillH.getStatus_() != TBStatusEnum.已生效 || !cpBillH.getFinal_());

            // An empty source list skips the line check, but the header has already been checked.
            List<String> srcNos = item.getValue();
            if (Utils.isEmpty(srcNos)) {
                continue;
            }

            var cpBillB = EntityMany.open(handle, CPBillBEntity.class, where -> where
                    .eq("TBNo_", cpNo)
                    .in("SrcNo_", srcNos)
                    .eq("Final_", true));
            List<String> cpBillBSrcNos = cpBillB.stream().map(CPBillBEntity::getSrcNo_).toList();
            List<String> notExistList = srcNos.stream().filter(t -> !cpBillBSrcNos.contains(t)).toList();
            if (!Utils.isEmpty(notExistList)) {
                throw new DataValidateException(String
                        .format(Lang.as("帐套 %s 应付对账单 %s 的业务单据 %s 不是生效状态或者不存在！"), handle.getCorpNo(), cpNo,
                                String.join("，", notExistList)));
            }
            // The consumer receives only lines that matched, after the whole list has been checked
            // for this statement.
            if (consumer != null) {
                for (CPBillBEntity entity : cpBillB) {
                    consumer.accept(entity);
                }
            }
        }
    }

    /**
     * Same check with no callback on the matched lines.
     */
    public static void checkCRBillState(IHandle handle, Map<String, List<String>> map) throws DataException {
        checkCRBillState(handle, map, null);
    }

    /**
     * The same checks as checkCPBillState, applied to AR statements and their lines.
     */
    public static void checkCRBillState(IHandle handle, Map<String, List<String>> map, Consumer<CRBillBEntity> consumer) throws DataException {
        if (Utils.isEmpty(map)) {
            return;
        }
        for (var item : map.entrySet()) {
            String crNo = item.getKey();

            var crBillH = EntityOne.open(handle, CRBillHEntity.class, crNo)
                    .isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("帐套 %s 找不到应收对账单 %s！"), handle.getCorpNo(), crNo)))
                    .get();
            DataValidateException
                    .stopRun(String.format(Lang.as("帐套 %s 应收对账单 %s 不是生效状态，不允许生效单据！"), handle.getCorpNo(), crNo),
                            crBillH.getStatus_() != TBStatusEnum.已生效 || !crBillH.getFinal_());

            List<String> srcNos = item.getValue();
            if (Utils.isEmpty(srcNos)) {
                continue;
            }

            var crBillB = EntityMany.open(handle, CRBillBEntity.class, where -> where.eq("TBNo_", crNo).in("SrcNo_", srcNos)
                    .eq("Final_", true));
            List<String> crBillBSrcNos = crBillB.stream().map(CRBillBEntity::getSrcNo_).toList();
            List<String> notExistList = srcNos.stream().filter(t -> !crBillBSrcNos.contains(t)).toList();
            if (!Utils.isEmpty(notExistList)) {
                throw new DataValidateException(String
                        .format(Lang.as("帐套 %s 应收对账单 %s 的业务单据 %s 不是生效状态或者不存在！"), handle.getCorpNo(), crNo,
                                String.join("，", notExistList)));
            }
            if (consumer != null) {
                for (CRBillBEntity entity : crBillB) {
                    consumer.accept(entity);
                }
            }
        }
    }

    /**
     * A lookup with no side effects: it does not build the parent path, does not create from
     * predefined codes and does not write PName_. It is empty for a blank code, a missing row or a
     * null name.
     */
    public static Optional<String> getAccName(IHandle handle, String accCode) {
        if (Utils.isEmpty(accCode)) {
            return Optional.empty();
        }
        var optional = EntityQuery.findOne(handle, Acctype2Entity.class, accCode);
        if (optional.isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable(optional.get().getName_());
    }

    /**
     * The supplier's own rate is used when it is present and non-zero; otherwise the company-wide
     * setting is used. A non-numeric setting throws NumberFormatException from parseDouble.
     */
    public static double getSupTaxRate(IHandle handle, String supCode) {
        double taxRate = 0;
        //先去供应商档案里找
        var supEntity = EntityOne.open(handle, SupInfoEntity.class, supCode);
        if (supEntity.isPresent()) {
            taxRate = (supEntity.get().getTaxRate_() != null) ? supEntity.get().getTaxRate_() : 0;
        }
        //是否公司统一设置的？
        if (taxRate == 0) {
            String taxString = Application.getBean(TCAPTaxRateSetup.class).getValue(handle);
            if (!Utils.isEmpty(taxString)) {
                taxRate = Double.parseDouble(taxString);
            }
        }
        // Values of 1 or more are read as percentages and changed to fractions with
        // Utils.roundTo(…, -4). Example: 13 gives 0.13. Values below 1 are kept as fractions.
        if (taxRate >= 1) {
            taxRate = Utils.roundTo(taxRate / 100, -4);
        }
        return taxRate;
    }

    /**
     * Same lookup order and percentage handling as getSupTaxRate, using the customer's rate.
     */
    public static double getCusTaxRate(IHandle handle, String cusCode) {
        double taxRate = 0;
        //先去客户档案里找
        var entityCus = EntityOne.open(handle, CusInfoEntity.class, cusCode);
        if (entityCus.isPresent()) {
            taxRate = entityCus.get().getTaxRate_() != null ? entityCus.get().getTaxRate_() : 0;
        }
        //是否公司统一设置的？
        if (taxRate == 0) {
            String taxString = Application.getBean(TCAPTaxRateSetup.class).getValue(handle);
            if (!Utils.isEmpty(taxString)) {
                taxRate = Double.parseDouble(taxString);
            }
        }
        if (taxRate >= 1) {
            taxRate = Utils.roundTo(taxRate / 100, -4);
        }
        return taxRate;
    }

    /**
     * Returns one full-width space per level for indenting; zero or a negative level gives "".
     */
    public static String copyBlankSpace(int level) {
        StringBuilder str = new StringBuilder();
        while (level > 0) {
            str.append("　");
            level--;
        }
        return str.toString();
    }

    /**
     * Empty for a blank source class or number. Otherwise it loads by the two-part key and wraps a
     * possible null result in Optional.
     */
    public static Optional<AcSourceDataEntity> getAcSourceData(IHandle handle, String sourceClass, String tbNo) {
        if (Utils.isEmpty(sourceClass)) {
            return Optional.ofNullable(null);
        }

        if (Utils.isEmpty(tbNo)) {
            return Optional.ofNullable(null);
        }
        EntityOne<AcSourceDataEntity> entity = EntityOne.open(handle, AcSourceDataEntity.class, sourceClass, tbNo);
        return Optional.ofNullable(entity.get());
    }

    /**
     * Returns the rendered anchor for a document page that opens in a new tab. The page type comes
     * from the first two characters of the number. OD numbers containing "-" link to the MK page,
     * and AC numbers link to the FY page. A prefix that is not all letters gives "".
     */
    public static String getTBNoLink(String tbNo, String it) {
        UIUrl url = new UIUrl();
        String tb = Utils.copy(tbNo, 1, 2);
        if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
            tb = TBType.MK.name();
        }
        if (tb.equals(TBType.AC.name())) {
            tb = TBType.FY.name();
        }
        if (tb.matches("[a-zA-Z]+")) {
            TBLinkField.buildUrl(url, TBType.of(tb));
            url.putParam("tbNo", tbNo);
            url.setTarget("_blank");
            var uia = new UIA(null).setHref(url.getHref()).setTarget(url.getTarget());
            // The line number is shown only when it is non-empty and not "0". Example: "AC001"
            // with it "3" shows "AC001-3".
            if (Utils.isNotEmpty(it) && !"0".equals(it)) {
                uia.setText(tbNo + "-" + it);
            } else {
                uia.setText(tbNo);
            }
            return uia.toString();
        } else {
            return "";
        }
    }
}
