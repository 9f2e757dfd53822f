/*
 * Builds an accounting voucher in memory and posts it to the account book through the finance
 * services. Callers set the document type, number, date and subject, then add entries with
 * addRecord, which merges entries that share an account code into one TAppBookRecord held in
 * items. checkAcc validates those entries against Acctype2Entity and the assist-accounting rules.
 * saveToBook or save turns them into a DataSet, calls the saveAndConfirm or modify service, and
 * stores the returned number in accNo. toAccBook runs the whole path from draft rows: it balances
 * them, loads them as entries, checks them and saves.
 */
package site.obvoro.common.accounting.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.config.TAccType;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.entity.AcTranDraftEntity;
import site.obvoro.common.finance.accounting.entity.AccountingItemEntity;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.accounting.entity.Acctype2Entity;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.utils.TStringList;
import site.obvoro.common.finance.FinanceServices;

/**
 * Prototype scope gives each lookup its own instance, which matters because the voucher header and
 * entries live in instance fields.
 */
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2023-11-24")
public class FinancialDocument extends CustomService {
    private String subject; // 单据描述
    /**
     * Entries keyed by account code, each object a TAppBookRecord, one per distinct code, in the
     * order first added. addRecord fills it, and checkAcc, saveToBook and save read it; nothing
     * here clears it.
     */
    private TStringList items = new TStringList();
    private Datetime tbDate; // 单据日期
    private String tb; // 单据类型
    private String tbNo; // 单据编号
    /**
     * Filled from the tbNo_ of the service reply after saving.
     */
    private String accNo; // 记账编号

    /**
     * Core entry builder that every overload calls. The account name is looked up by code on each
     * call, even when the entry already exists. Entries merge by account code. Only the first call
     * for a code sets its cash, item and object codes; later calls keep those, overwrite DrCr and
     * Num, and add AAmount to the side DrCr picks (true credit, false debit). Example: (false,
     * "1001", 100) then (true, "1001", 30) leaves one entry with DrAmount 100, CrAmount 30 and
     * DrCr true.
     */
    public TAppBookRecord addRecord(boolean DrCr, String ACode, double AAmount, String Desc, String CashCode, String ItemCode, String ObjCode,
                                     String subject, double num) throws DataValidateException, DataQueryException {
        String AName = FinanceTools.GetAccName(this, ACode);
        TAppBookRecord Item;
        // indexOf gives -1 when no entry exists for this account code yet, which selects the
        // creation branch.
        Integer i = items.indexOf(ACode);
        if (i == -1) {
            Item = TAppBookRecord.Create();
            Item.AccCode = ACode;
            Item.AccName = AName;
            Item.DrCr = DrCr;
            Item.CashCode = CashCode;
            Item.ItemCode = ItemCode;
            Item.ObjCode = ObjCode;
            Item.Amount = 0.0;
            Item.DrAmount = 0.0;
            Item.CrAmount = 0.0;
            // Stored under the account code so later calls for the same code find and extend this
            // object; insertion order becomes the line order when saving.
            items.AddObject(ACode, Item);
        } else {
            Item = (TAppBookRecord) items.getObjects(i);
        }
        Item.DrCr = DrCr;
        if (DrCr) {
            Item.Amount += AAmount;
        } else {
            Item.Amount += AAmount;
        }

        // The side totals are kept apart so one merged entry can carry both a debit and a credit.
        if (DrCr) {
            Item.CrAmount += AAmount;
        } else {
            Item.DrAmount += AAmount;
        }
        // Num is replaced, not summed, so a merged entry keeps the quantity from the last call.
        Item.Num = num;
        // The entry summary prefers the per-entry subject and falls back to the passed description
        // when that is null.
        Item.Desc = subject != null ? subject : Desc; // 分录摘要优先使用传入的描述
        return Item;
    }

    /**
     * 添加会计分录，使用描述
     *
     * @param DrCr  是否贷方
     * @param ACode 科目代码
     * @param Desc  分录描述
     * @throws DataValidateException
     */
    public TAppBookRecord addRecordDesc(boolean DrCr, String ACode, double AAmount, String Desc) throws DataValidateException, DataQueryException {
        // Passes no per-entry subject, so the entry summary is exactly Desc and the document
        // subject is not used.
        return addRecord(DrCr, ACode, AAmount, Desc, null, null, null, null, 0);
    }

    /**
     * 添加会计分录，使用现金流量代码
     *
     * @param DrCr     是否贷方
     * @param ACode    科目代码
     * @param CashCode A开头的现金流量代码
     * @throws DataValidateException
     */
    public TAppBookRecord addRecord(boolean DrCr, String ACode, double AAmount, String CashCode) throws DataValidateException, DataQueryException {
        // The document subject is read at call time, so setSubject must come before this call for
        // it to reach the entry summary.
        return addRecord(DrCr, ACode, AAmount, subject, CashCode, null, null, null, 0);
    }

    /**
     * 添加会计分录
     *
     * @param DrCr     是否贷方
     * @param ACode    科目代码
     * @param CashCode A开头的现金流量代码
     * @throws DataValidateException
     */
    public TAppBookRecord addRecord(boolean DrCr, String ACode, double AAmount, String CashCode, String ItemCode, String ObjCode, String subject,
                                    double num) throws DataValidateException, DataQueryException {
        // The per-entry subject wins when non-null; otherwise the document subject at call time
        // becomes the summary.
        return addRecord(DrCr, ACode, AAmount, this.subject, CashCode, ItemCode, ObjCode, subject, num);
    }

    /**
     * 添加会计分录
     *
     * @param DrCr  是否贷方
     * @param ACode 科目代码
     * @throws DataValidateException
     */
    public TAppBookRecord addRecord(boolean DrCr, String ACode, double AAmount) throws DataValidateException, DataQueryException {
        // Like the cash-code overload but with no codes at all, and Num 0.
        return addRecord(DrCr, ACode, AAmount, subject, null, null, null, null, 0);
    }

    /**
     * 保存会计凭证到账簿，使用默认的凭证类型（收款凭证）
     *
     * @param APIt 凭证序号
     * @return boolean
     * @throws DataException
     */
    public boolean saveToBook(Integer APIt) throws DataException {
        return this.saveToBook(APIt, TAccType.收款凭证);
    }

    /**
     * 保存会计凭证到账簿，使用指定的凭证类型
     *
     * @param APIt 凭证序号
     * @return boolean
     * @throws DataException
     */
    public boolean saveToBook(Integer APIt, TAccType AAccType) throws DataException {
        // The head carries the document fields and the voucher sequence as a string. The voucher
        // type goes as its enum ordinal, so reordering the TAccType constants changes what is
        // sent.
        DataSet dataIn = new DataSet();
        DataRow headIn = dataIn.head();
        headIn.setValue("TB_", this.tb);
        headIn.setValue("TBNo_", this.tbNo);
        headIn.setValue("TBDate_", this.tbDate);
        headIn.setValue("It_", Utils.intToStr(APIt));
        headIn.setValue("Desc_", this.subject);
        headIn.setValue("Remark_", "");
        headIn.setValue("AccType_", AAccType.ordinal());

        // Entries whose three amounts are all zero are left out, but It_ still comes from the
        // entry's position. Line numbers can therefore have gaps: with entries 0, 1, 2 and entry 1
        // all zero, the lines sent are It_ 1 and 3.
        for (int i = 0; i <= this.items.count() - 1; i++) {
            TAppBookRecord Item = (TAppBookRecord) this.items.getObjects(i);
            if (!(Item.Amount == 0 && Item.CrAmount == 0 && Item.DrAmount == 0)) {
                dataIn.append();
                dataIn.setValue("Pit_", Utils.intToStr(APIt));
                dataIn.setValue("It_", i + 1);
                dataIn.setValue("DrCr_", Item.DrCr);
                dataIn.setValue("AccCode_", Item.AccCode);
                dataIn.setValue("Name_", Item.AccName);
                dataIn.setValue("Desc_", Item.Desc);
                dataIn.setValue("Remark_", "");
                dataIn.setValue("CashCode_", Item.CashCode);
                dataIn.setValue("ItemCode_", Item.ItemCode); // 项目
                dataIn.setValue("ObjCode_", Item.ObjCode); // 对象
                // Amounts are rounded with roundTo at scale -2, the same scale toAccBook uses when
                // it checks the balance.
                dataIn.setValue("Amount_", Utils.roundTo(Item.Amount, -2));
                dataIn.setValue("CrAmount_", Utils.roundTo(Item.CrAmount, -2));
                dataIn.setValue("DrAmount_", Utils.roundTo(Item.DrAmount, -2));
                dataIn.setValue("Num_", Item.Num);
                dataIn.post();
            }
        }
        // The method returns true whenever this service call returns and never returns false, so
        // callers learn of a failure only through an exception.
        DataRow head = FinanceServices.TAppAccBook.saveAndConfirm.callLocal(this, dataIn).getHeadOutElseThrow();
        // accNo is taken from the reply's tbNo_, not from this.tbNo, so it holds the number the
        // book assigned.
        this.accNo = head.getString("tbNo_");
        return true;
    }

    /**
     * 修改会计凭证
     *
     * @param APIt     凭证序号
     * @param AAccType 凭证类型
     * @return boolean
     * @throws DataException
     */
    public boolean save(Integer APIt, TAccType AAccType) throws DataException {
        // Builds the same head and lines as saveToBook, including the zero-entry skip and
        // positional It_, but sends them to the modify service and has no default voucher type.
        DataSet dataIn = new DataSet();
        DataRow headIn = dataIn.head();
        headIn.setValue("TB_", this.tb);
        headIn.setValue("TBNo_", this.tbNo);
        headIn.setValue("TBDate_", this.tbDate);
        // The int cast unboxes APIt, so a null sequence throws NullPointerException here.
        headIn.setValue("It_", Utils.intToStr((int) APIt));
        headIn.setValue("Desc_", this.subject);
        headIn.setValue("Remark_", "");
        headIn.setValue("AccType_", AAccType.ordinal());
        for (int i = 0; i <= this.items.count() - 1; i++) {
            TAppBookRecord Item = (TAppBookRecord) this.items.getObjects(i);
            if (!(Item.Amount == 0 && Item.CrAmount == 0 && Item.DrAmount == 0)) {
                dataIn.append();
                dataIn.setValue("Pit_", Utils.intToStr((int) APIt));
                dataIn.setValue("It_", i + 1);
                dataIn.setValue("DrCr_", Item.DrCr);
                dataIn.setValue("AccCode_", Item.AccCode);
                dataIn.setValue("Name_", Item.AccName);
                dataIn.setValue("Desc_", Item.Desc);
                dataIn.setValue("Remark_", "");
                dataIn.setValue("CashCode_", Item.CashCode);
                dataIn.setValue("ItemCode_", Item.ItemCode); // 项目
                dataIn.setValue("ObjCode_", Item.ObjCode); // 对象
                dataIn.setValue("Amount_", Utils.roundTo(Item.Amount, -2));
                dataIn.setValue("CrAmount_", Utils.roundTo(Item.CrAmount, -2));
                dataIn.setValue("DrAmount_", Utils.roundTo(Item.DrAmount, -2));
                dataIn.setValue("Num_", Item.Num);
                dataIn.post();
            }
        }
        // As in saveToBook, accNo is refreshed from the reply and true is returned whenever the
        // call returns.
        DataRow head = FinanceServices.TAppAccBook.modify.callLocal(this, dataIn).getHeadOutElseThrow();
        this.accNo = head.getString("tbNo_");
        return true;
    }

    /**
     * Turns the draft rows of one source document into a voucher on abr and posts it. Order
     * matters here. The header fields must be set before any addRecord, because each entry reads
     * abr's subject at that moment. Entries must be loaded before checkAcc, and saveToBook runs
     * only after the balance and the checks pass. Entity lookups run through this, while all
     * voucher state goes to abr.
     */
    public boolean toAccBook(AcSourceDataEntity sourceData, DataRow dataRow, Datetime yearMonth, FinancialDocument abr) throws DataException {
        // getSubject also rewrites the field-name entries in dataRow. An unrecognised type yields
        // an empty subject, which stands unless the source supplies its own subject.
        abr.setSubject(FinancialDocument.getSubject(sourceData.getTb_(), dataRow));
        if (!Utils.isEmpty(sourceData.getSubject_())) {
            abr.setSubject(sourceData.getSubject_());
        }
        String tb_no_ = sourceData.getTb_no_();
        abr.setTB(sourceData.getTb_());
        abr.setTBNo(tb_no_);
        abr.setTBDate(yearMonth);
        // Draft rows are fetched with the source class and document number as a two-part key.
        DataSet dataSet = EntityMany.open(this, AcTranDraftEntity.class,
                new String[]{sourceData.getSource_class_(), tb_no_}).dataSet();
        double crAmount = 0;
        double drAmount = 0;
        // The first pass only totals both sides. Rounding before the comparison keeps
        // floating-point noise out of it: credits 0.1 + 0.2 sum to 0.30000000000000004, yet still
        // equal debits of 0.3 after rounding.
        while (dataSet.fetch()) {
            crAmount += dataSet.getDouble("cr_amount_");
            drAmount += dataSet.getDouble("dr_amount_");
        }
        crAmount = Utils.roundTo(crAmount, -2);
        drAmount = Utils.roundTo(drAmount, -2);
        if (crAmount != drAmount) {
            throw new DataValidateException(Lang.as("借贷不平，无法抛转！"));
        }
        // Rewinds so the second pass visits every row again after the totals loop.
        dataSet.first();
        while (dataSet.fetch()) {
            // A row is posted on its credit side whenever cr_amount_ is non-zero, even if
            // dr_amount_ is also set. Only when the credit is zero do the debit amount and side
            // apply, and a row that is zero on both sides adds nothing.
            double amount = dataSet.getDouble("cr_amount_");
            // 贷方为真，借方为假
            boolean drCr = true;
            if (amount == 0) {
                amount = dataSet.getDouble("dr_amount_");
                drCr = false;
            }
            if (amount == 0) {
                continue;
            }
            String subject = dataSet.getString("subject_");
            String itemCode = dataSet.getString("item_code_");
            String objCode = dataSet.getString("obj_code_");
            String cashCode = dataSet.getString("cash_code_");
            Double num = dataSet.getDouble("num_");
            // Uses the overload that takes the row's subject as the per-entry summary, with the
            // document subject as fallback. Rows with the same acc_code_ merge into one entry.
            abr.addRecord(drCr, dataSet.getString("acc_code_"), amount, cashCode,
                    itemCode, objCode, subject, num);
        }
        // checkAcc writes its reason into this fresh row only on failure, and that reason becomes
        // the exception message.
        DataRow data = new DataRow();
        boolean checkAcc = abr.checkAcc(data);
        if (!checkAcc) {
            throw new DataValidateException(data.getString("Result_"));
        }
        // Always posts as voucher sequence 1 with the default voucher type of saveToBook.
        return abr.saveToBook(1);
    }

    /**
     * Checks every entry in insertion order and stops at the first problem, putting a message in
     * dataOut's Result_ and returning false; dataOut is untouched when it returns true. All-zero
     * entries are checked too, though saving skips them. Stopped object and item codes are checked
     * after the loop with one query each, so a format error on any entry is reported before a
     * stopped code.
     */
    public boolean checkAcc(DataRow dataOut) {
        String tb_no_ = this.tbNo;
        List<String> objCodes = new ArrayList<>();
        List<String> itemCodes = new ArrayList<>();
        for (int i = 0; i <= this.items.count() - 1; i++) {
            TAppBookRecord Item = (TAppBookRecord) this.items.getObjects(i);
            String accCode = Item.AccCode;
            String itemCode = Item.ItemCode;
            String cashCode = Item.CashCode;
            String objCode = Item.ObjCode;

            // Only the first entry must have a summary.
            if (i == 0 && Utils.isEmpty(Item.Desc)) {
                dataOut.setValue("Result_", Lang.as("抛转失败！原因：会计凭证首行摘要不允许为空！"));
                return false;
            }

            // Entries without an account code skip the account checks but still go through the
            // code-prefix checks below.
            if (!Utils.isEmpty(accCode)) {
                // 检查是否是底阶科目
                Acctype2Entity entity = EntityOne.open(this, Acctype2Entity.class, new String[]{accCode}).get();
                if (entity == null) {
                    dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因: 科目代码：%s 不存在 请去凭证模板维护设置正确科目代码"), accCode));
                    return false;
                }
                // Any child count above zero means the account is not a leaf, and only leaf
                // accounts may take entries.
                if (entity.getChildren_() > 0) {
                    dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因： 科目代码：%s 不是底阶科目"), accCode));
                    return false;
                }

                // 处理会计辅助核算检查
                // 科目开启会计辅助核算时和对象联动
                if (entity.getAssistControl_() && entity.getObjType_() != null && entity.getObjType_() != -1) {
                    // -2表示项目
                    if (entity.getObjType_() == -2) {
                        // With assist accounting on, objType -2 demands an item code here, and 0
                        // and above demand an object code below. -1, null or any other negative
                        // value demands neither.
                        if (Utils.isEmpty(itemCode)) {
                            dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因：单号：%s 科目代码：%s 该会计科目开启了辅助核算，项目代码不允许为空！"),
                                    tb_no_, accCode));
                            return false;
                        }
                    } else if (entity.getObjType_() >= 0) {
                        if (Utils.isEmpty(objCode)) {
                            dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因：单号：%s 科目代码：%s 该会计科目开启了辅助核算，对象代码不允许为空！"),
                                    tb_no_, accCode));
                            return false;
                        }
                    }
                }
                // The reverse rule: an account without assist accounting may carry neither an item
                // code nor an object code.
                if (!entity.getAssistControl_() && (!Utils.isEmpty(itemCode) || !Utils.isEmpty(objCode))) {
                    dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因：单号：%s 科目代码：%s 该会计科目没有开启辅助核算，需要先启用辅助核算！"),
                            tb_no_, accCode));
                    return false;
                }
                // An entry may link to an item or an object, never both, even on an
                // assist-controlled account.
                if (Utils.isNotEmpty(itemCode) && Utils.isNotEmpty(objCode)) {
                    dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因：单号：%s 科目代码：%s 不能同时选择辅助核算的对象和项目！！"),
                            tb_no_, accCode));
                    return false;
                }
            }

            // Codes are recognised here only by prefix: item codes start with P, object codes with
            // O and cash-flow codes with A. Empty codes pass.
            if (!Utils.isEmpty(itemCode)) {
                if (!itemCode.startsWith("P")) {
                    dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因：单号：%s 项目代码：%s 错误 请去凭证模板维护设置正确项目代码"),
                            tb_no_, itemCode));
                    return false;
                }
            }
            if (!Utils.isEmpty(objCode)) {
                if (!objCode.startsWith("O")) {
                    dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因：单号：%s 对象代码：%s 错误 请去凭证模板维护设置正确对象代码"),
                            tb_no_, objCode));
                    return false;
                }
            }
            if (!Utils.isEmpty(cashCode)) {
                if (!cashCode.startsWith("A")) {
                    dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因：单号：%s 现金流量代码：%s 错误 请去凭证模板维护设置现金流量代码"),
                            tb_no_, cashCode));
                    return false;
                }
            }
            // Only codes that passed the prefix checks are gathered for the stopped-status
            // queries.
            if (!Utils.isEmpty(itemCode)) {
                itemCodes.add(itemCode);
            }
            if (!Utils.isEmpty(objCode)) {
                objCodes.add(objCode);
            }
        }
        // A single IN query finds stopped objects among all gathered codes; if several are
        // stopped, the message names only one of them.
        if (objCodes.size() > 0) {
            EntityMany<AccountingObjEntity> accObjOne = EntityMany.open(this, AccountingObjEntity.class, (SqlWhere where) -> {
                where.in("code_", objCodes);
                where.eq("used_", AccountingObjEntity.ObjUsedEnum.已停用);
            });
            if (accObjOne.isPresent()) {
                dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因：对象代码：%s 已被停用！"),
                        accObjOne.dataSet().getString("code_")));
                return false;
            }
        }
        // Same stopped-status check for item codes.
        if (itemCodes.size() > 0) {
            EntityMany<AccountingItemEntity> accItemOne = EntityMany.open(this, AccountingItemEntity.class, (SqlWhere where) -> {
                where.in("code_", itemCodes);
                where.eq("used_", AccountingItemEntity.ItemUsedEnum.已停用);
            });
            if (accItemOne.isPresent()) {
                dataOut.setValue("Result_", String.format(Lang.as("抛转失败！原因：项目代码：%s 已被停用！"),
                        accItemOne.dataSet().getString("code_")));
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the localised title for a document type, or an empty string when the type matches
     * none of the listed codes. tb must not be null, because tb.equals is called on it. Before
     * matching, it sets the field-name entries of dataRow to the key-named form. GP, GR, RP, PR,
     * TC, RS and PZ then switch them to the snake-case form, so the caller's row changes either
     * way. Example: tb "GR" leaves TBNo_ mapped to tb_no_, while "BC" leaves it mapped to TBNo_.
     */
    public static String getSubject(String tb, DataRow dataRow) {
        modifyField(dataRow, true);
        if (tb.equals(TBType.BC.name())) {// 销售
            return Lang.as("销售单");
        } else if (tb.equals(TBType.AG.name())) {// 客户退货
            return Lang.as("客户退货单");
        } else if (tb.equals(TBType.BE.name())) {// BE 零售
            return Lang.as("零售单");
        } else if (tb.equals(TBType.AI.name())) {// AI 零售退货
            return Lang.as("零售退货单");
        } else if (tb.equals(TBType.AB.name())) {// 商品进货单
            return Lang.as("商品进货单");
        } else if (tb.equals(TBType.BG.name())) {// 商品进货退回单
            return Lang.as("商品进货退回单");
        } else if (tb.equals(TBType.AE.name())) {// 商品盘点单
            return Lang.as("商品盘点单");
        } else if (tb.equals(TBType.AL.name())) {// 商品拆装单
            return Lang.as("商品拆装单");
        } else if (tb.equals(TBType.AR.name())) {// AR 销货收入登记
            return Lang.as("销货收入登记");
        } else if (tb.equals(TBType.AP.name())) {// AP 进货支出登记
            return Lang.as("进货支出登记");
        } else if (tb.equals(TBType.FY.name())) {// FY 营业费用登记
            return Lang.as("营业费用登记");
        } else if (tb.equals(TBType.BM.name())) {// BM 转帐
            return Lang.as("转帐");
        } else if (tb.equals(TBType.RA.name())) {// RA 应收增加
            return Lang.as("应收增加");
        } else if (tb.equals(TBType.RB.name())) {// RB 应收减少
            return Lang.as("应收减少");
        } else if (tb.equals(TBType.PA.name())) {// PA 应付增加
            return Lang.as("应付增加");
        } else if (tb.equals(TBType.PB.name())) {// PB 应付减少
            return Lang.as("应付减少");
        } else if (tb.equals(TBType.BA.name())) {// 领料单
            return Lang.as("领料单");
        } else if (tb.equals(TBType.EA.name())) {// EA 预收增加
            return Lang.as("预收增加");
        } else if (tb.equals(TBType.EB.name())) {// EB 预收减少
            return Lang.as("预收减少");
        } else if (tb.equals(TBType.EC.name())) {// EC 预付增加
            return Lang.as("预付增加");
        } else if (tb.equals(TBType.ED.name())) {// ED 预付减少
            return Lang.as("预付减少");
        } else if (tb.equals(TBType.OA.name())) {// OA 其他应收增加
            return Lang.as("其他应收增加");
        } else if (tb.equals(TBType.OB.name())) {// OB 其他应收减少
            return Lang.as("其他应收减少");
        } else if (tb.equals(TBType.OF.name())) {// OF 其他应付增加
            return Lang.as("其他应付增加");
        } else if (tb.equals(TBType.OG.name())) {// OG 其他应付减少
            return Lang.as("其他应付减少");
        } else if (tb.equals(TBType.GP.name())) {// GP 进货调整单
            modifyField(dataRow, false);
            return Lang.as("进货调整单");
        } else if (tb.equals(TBType.AF.name())) {// AF 资产进库单
            return Lang.as("资产进库单");
        } else if (tb.equals(TBType.AO.name())) {// AO 其他入库单
            return Lang.as("其他入库单");
        } else if (tb.equals(TBType.BO.name())) {// BO 资产出库单
            return Lang.as("资产出库单");
        } else if (tb.equals(TBType.GR.name())) {// GR 销售调整单
            modifyField(dataRow, false);
            return Lang.as("销售调整单");
        } else if (tb.equals(TBType.RP.name())) {// RP 应收应付冲抵单
            modifyField(dataRow, false);
            return Lang.as("应收应付冲抵单");
        } else if (tb.equals(TBType.PR.name())) {// PR 应收应付冲抵单
            modifyField(dataRow, false);
            return Lang.as("应收应付冲抵单");
        } else if (tb.equals(TBType.TC.name())) {// TC 物流运单
            modifyField(dataRow, false);
            return Lang.as("物流运单");
        } else if (tb.equals(TBType.RS.name())) {// RS 维修结算单
            modifyField(dataRow, false);
            return Lang.as("维修结算单");
        } else if (tb.equals(TBType.PZ.name())) {
            modifyField(dataRow, false);
            // PZ and BF take their titles from TBType instead of a fixed text.
            return TBType.PZ.title();
        } else if (tb.equals(TBType.BF.name())) {
            return TBType.BF.title();
        }

        return "";
    }

    /**
     * Writes four entries into dataRow whose values are column names. With bool true each value
     * equals its key, such as TBNo_ to TBNo_. With false each takes the lower snake-case name,
     * such as TBNo_ to tb_no_. A later call overwrites an earlier one.
     */
    public static void modifyField(DataRow dataRow, boolean bool) {
        if (bool) {
            dataRow.setValue("CorpNo_", "CorpNo_");
            dataRow.setValue("TBNo_", "TBNo_");
            dataRow.setValue("ToAccNo_", "ToAccNo_");
            dataRow.setValue("ToAcc_", "ToAcc_");
        } else {
            dataRow.setValue("CorpNo_", "corp_no_");
            dataRow.setValue("TBNo_", "tb_no_");
            dataRow.setValue("ToAccNo_", "to_acc_no_");
            dataRow.setValue("ToAcc_", "to_acc_");
        }
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Affects only entries added after this call, since addRecord copies the subject when an entry
     * is created or extended; the saved head Desc_ reads it at save time.
     */
    public void setSubject(String fSubject) {
        subject = fSubject;
    }

    /**
     * 获取：单据编号
     *
     * @return 返回单据编号
     */
    public String getTBNo() {
        return tbNo;
    }

    /**
     * 设置：单据编号
     *
     * @param fTBNo 单据编号
     */
    public void setTBNo(String fTBNo) {
        this.tbNo = fTBNo;
    }

    /**
     * 获取：帐簿日期
     *
     * @return 帐簿日期
     */
    public Datetime getTBDate() {
        return tbDate;
    }

    /**
     * 设置：帐簿单据日期
     *
     * @param fTBDate 帐簿单据日期
     */
    public void setTBDate(Datetime fTBDate) {
        this.tbDate = fTBDate;
    }

    /**
     * 单据类型
     *
     * @return 单据类型
     */
    public String getTB() {
        return tb;
    }

    /**
     * 单据类型
     *
     * @param fTB 单据类型
     */
    public void setTB(String fTB) {
        this.tb = fTB;
    }

    /**
     * 获取：财务凭证内部编号
     *
     * @return 返回内部编号
     */
    public String getAccNo() {
        return accNo;
    }

    /**
     * 设置：财务凭证内部编号
     *
     * @param accNo 设置会计凭证内部编号
     */
    public void getAccNo(String accNo) {
        // Overwrites accNo; a later saveToBook or save replaces it with the number from the
        // service reply.
        this.accNo = accNo;
    }
}
