/*
 * Builds an accounting voucher in memory and posts it to the book through the local TAppAccBook
 * services. Callers set tb, tbNo, tbDate and subject first. They then add lines with the addRecord
 * overloads, which merge lines by account code into the items list. Finally they call saveToBook
 * (save and confirm) or save (modify), and the number the service returns is kept in accNo.
 * toAccBook drives this whole path from a source record: it loads the draft rows, rejects
 * unbalanced totals, adds each row, validates accounts and auxiliary codes with checkAcc, then
 * saves. getSubject and modifyField are static helpers that pick a voucher title from the document
 * type and rewrite field-name values in a header row.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;
import site.obvoro.common.core.TStringList;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.entity.AcTranDraftEntity;
import site.obvoro.common.finance.accounting.entity.AccountingItemEntity;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.finance.entity.Acctype2Entity;
import site.obvoro.common.finance.entity.TAccType;

/**
 * Prototype scope gives each lookup its own instance. This matters because the items and header
 * fields below accumulate per voucher, so reusing one instance would mix lines from different
 * vouchers.
 */
@Component
@Scope("prototype")
@LastModified(name = "王明", date = "2023-11-24")
public class FinancialDocument extends CustomService {

    /**
     * Voucher header description; also the fallback line description when addRecord gets a null
     * ASubject.
     */
    private String subject; // 说明
    /**
     * Voucher lines keyed by account code, each object a TAppBookRecord; insertion order gives the
     * It_ row numbers when saving.
     */
    private TStringList items = new TStringList();
    private Datetime tbDate;
    private String tb;
    private String tbNo;
    /**
     * Voucher number returned by the book service after saveToBook or save; null until one of them
     * succeeds.
     */
    private String accNo;

    ///
    /// 参数:
    ///	DrCr是否为贷 （True为贷，False为借）
    ///	ACode	科目编码
    ///	AAmount	金额
    ///	ABrief	摘要（不参与赋值）
    ///	ACashCode 现金流量代码
    ///	AItemCode 项目代码
    ///	AObjCode 对象代码
    ///	ASubject 摘要（为空时取单据说明）
    ///	ANum 存货数量
    ///
    public TAppBookRecord addRecord(boolean DrCr, String ACode, double AAmount, String ABrief, String ACashCode, String AItemCode
            , String AObjCode, String ASubject, double ANum) throws DataValidateException, DataQueryException {
        TAppBookRecord Item;
        // 取出科目名称
        String AName = FinanceTools.GetAccName(this, ACode);
        // 查找明细中有无此科目记录，如果没有则增加此条
        Integer i = this.items.indexOf(ACode);
        // A new line is created only for an unseen account code, and its cash, item and object
        // codes are fixed at that point. Later calls for the same account with different codes add
        // their amounts to this first line, and their codes are dropped.
        if (i == -1) {
            Item = TAppBookRecord.Create();
            Item.AccCode = ACode;
            Item.AccName = AName;
            Item.DrCr = DrCr;
            Item.CashCode = ACashCode;
            Item.ItemCode = AItemCode;
            Item.ObjCode = AObjCode;
            Item.Amount = 0d;
            Item.DrAmount = 0d;
            Item.CrAmount = 0d;
            this.items.AddObject(ACode, Item);
        } else
            Item = (TAppBookRecord) this.items.getObjects(i);
        // The side flag is overwritten by each call. A merged line therefore reports the side of
        // its last addition, while its debit and credit totals stay separate.
        Item.DrCr = DrCr;
        // Amount grows on both sides as an unsigned total, and the side split is kept in CrAmount
        // and DrAmount below. Example: credit 100 then debit 30 on one account gives Amount 130,
        // CrAmount 100, DrAmount 30 and DrCr false.
        if (DrCr)
            Item.Amount += AAmount;
        else
            Item.Amount += AAmount;
        if (DrCr)
            Item.CrAmount += AAmount;
        else
            Item.DrAmount += AAmount;
        // Quantity and description replace earlier values for the line rather than adding to them.
        Item.Num = ANum;
        // ABrief is not used; a null ASubject falls back to the header subject.
        Item.Desc = (ASubject != null) ? ASubject : this.subject;
        return Item;
    }

    public TAppBookRecord addRecordDesc(boolean drCr, String accCode, double amount, String desc) throws DataValidateException, DataQueryException {
        // desc goes in as ASubject, so it becomes the line description; codes are null and
        // quantity is zero.
        return addRecord(drCr, accCode, amount, desc, null, null, null, desc, 0d);
    }

    /**
     * 科目加金额
     *
     * @param accCode  科目代码
     * @param amount   金额数字
     * @param cashCode 现金流量代码
     */
    public TAppBookRecord addRecord(boolean drCr, String accCode, double amount, String cashCode) throws DataValidateException, DataQueryException {
        // ASubject is null here, so the line description is the header subject; cashCode is kept
        // only if this call creates the line.
        return addRecord(drCr, accCode, amount, this.subject, cashCode, null, null, null, 0d);
    }

    /**
     * 科目加金额
     *
     * @param accCode  科目代码
     * @param amount   金额数字
     * @param cashCode 现金流量代码
     * @param itemCode 项目代码
     * @param objCode  对象代码
     * @param desc     摘要
     * @param num      库存商品数，默认为0
     */
    public TAppBookRecord addRecord(boolean drCr, String accCode, double amount, String cashCode, String itemCode,
                                    String objCode, String desc, double num) throws DataValidateException, DataQueryException {
        // desc is passed as ASubject, so a null desc falls back to the header subject.
        return addRecord(drCr, accCode, amount, this.subject, cashCode, itemCode, objCode, desc, num);
    }

    public TAppBookRecord addRecord(boolean drCr, String accCode, double amount) throws DataValidateException, DataQueryException {
        // Plain line with no cash, item or object code; its description comes from the header
        // subject.
        return addRecord(drCr, accCode, amount, this.subject, null, null, null, null, 0d);
    }

    ///
    /// 结账到总账，其中tb，tbNo，tbDate在前赋值
    ///
    public boolean saveToBook(Integer APIt) throws ServiceException {
        // Defaults the voucher type to 收款凭证; toAccBook relies on this default.
        return saveToBook(APIt, TAccType.收款凭证);
    }

    /**
     * Packs the header and every non-zero line into a DataSet and posts it with saveAndConfirm, so
     * the header fields must be set before the call. A service failure surfaces as a
     * ServiceException from getHeadOutElseThrow, and accNo then keeps its old value.
     */
    public boolean saveToBook(Integer APIt, TAccType AAccType) throws ServiceException {

        DataSet dataIn = new DataSet();
        DataRow headIn = dataIn.head();
        headIn.setValue("TB_", this.tb);
        headIn.setValue("TBNo_", this.tbNo);
        headIn.setValue("TBDate_", this.tbDate);
        headIn.setValue("It_", Utils.intToStr(APIt));
        headIn.setValue("Desc_", this.subject);
        headIn.setValue("Remark_", "");
        // The voucher type is sent as its enum ordinal, so reordering the TAccType constants
        // changes the stored value.
        headIn.setValue("AccType_", AAccType.ordinal());
        for (int i = 0; i <= this.items.count() - 1; i++) {
            TAppBookRecord Item = (TAppBookRecord) this.items.getObjects(i);
            if ((Item.Amount != 0) || (Item.CrAmount != 0) || (Item.DrAmount != 0)) {
                dataIn.append();
                dataIn.setValue("Pit_", Utils.intToStr(APIt));
                dataIn.setValue("It_", i + 1);
                dataIn.setValue("DrCr_", Item.DrCr);
                dataIn.setValue("AccCode_", Item.AccCode);
                dataIn.setValue("Name_", Item.AccName);
                dataIn.setValue("Desc_", Item.Desc);
                dataIn.setValue("Remark_", "");
                dataIn.setValue("CashCode_", Item.CashCode);
                dataIn.setValue("ItemCode_", Item.ItemCode);
                dataIn.setValue("ObjCode_", Item.ObjCode);
                // Totals are rounded with roundTo(-2), the same rounding toAccBook uses for its
                // balance check.
                dataIn.setValue("Amount_", Utils.roundTo(Item.Amount, -2));
                dataIn.setValue("CrAmount_", Utils.roundTo(Item.CrAmount, -2));
                dataIn.setValue("DrAmount_", Utils.roundTo(Item.DrAmount, -2));
                dataIn.setValue("Num_", Item.Num);
                dataIn.post();
            }
        }
        DataRow head = FinanceServices.TAppAccBook.saveAndConfirm.callLocal(this, dataIn).getHeadOutElseThrow();
        // The service's tbNo_ is the voucher number, kept for getAccNo.
        this.accNo = head.getString("tbNo_");
        return true;
    }

    /**
     * Sends the same payload as saveToBook, but to the modify service instead of saveAndConfirm.
     * Any change to the row layout must be made in both methods.
     */
    public boolean save(Integer APIt, TAccType AAccType) throws ServiceException {

        DataSet dataIn = new DataSet();
        DataRow headIn = dataIn.head();
        headIn.setValue("TB_", this.tb);
        headIn.setValue("TBNo_", this.tbNo);
        headIn.setValue("TBDate_", this.tbDate);
        headIn.setValue("It_", Utils.intToStr(APIt));
        headIn.setValue("Desc_", this.subject);
        headIn.setValue("Remark_", "");
        headIn.setValue("AccType_", AAccType.ordinal());
        for (int i = 0; i <= this.items.count() - 1; i++) {
            TAppBookRecord Item = (TAppBookRecord) this.items.getObjects(i);
            if ((Item.Amount != 0) || (Item.CrAmount != 0) || (Item.DrAmount != 0)) {
                dataIn.append();
                dataIn.setValue("Pit_", Utils.intToStr(APIt));
                dataIn.setValue("It_", i + 1);
                dataIn.setValue("DrCr_", Item.DrCr);
                dataIn.setValue("AccCode_", Item.AccCode);
                dataIn.setValue("Name_", Item.AccName);
                dataIn.setValue("Desc_", Item.Desc);
                dataIn.setValue("Remark_", "");
                dataIn.setValue("CashCode_", Item.CashCode);
                dataIn.setValue("ItemCode_", Item.ItemCode);
                dataIn.setValue("ObjCode_", Item.ObjCode);
                dataIn.setValue("Amount_", Utils.roundTo(Item.Amount, -2));
                dataIn.setValue("CrAmount_", Utils.roundTo(Item.CrAmount, -2));
                dataIn.setValue("DrAmount_", Utils.roundTo(Item.DrAmount, -2));
                dataIn.setValue("Num_", Item.Num);
                dataIn.post();
            }
        }
        DataRow head = FinanceServices.TAppAccBook.modify.callLocal(this, dataIn).getHeadOutElseThrow();
        this.accNo = head.getString("tbNo_");
        return true;
    }

    /**
     * Posts one source record as a voucher through accDoc, not through this instance; this only
     * serves as the handle for the entity queries. Throws DataValidateException when debits and
     * credits differ or when checkAcc rejects a line.
     */
    public boolean toAccBook(AcSourceDataEntity sourceData, DataRow headData, Datetime yearMonth, FinancialDocument accDoc)
            throws ServiceException, DataValidateException, DataQueryException {

        //主题
        accDoc.setSubject(FinancialDocument.getSubject(sourceData.getTb_(), headData));
        // A non-empty subject on the source record overrides the title from getSubject.
        if (!Utils.isEmpty(sourceData.getSubject_())) {
            accDoc.setSubject(sourceData.getSubject_());
        }

        //单据单号
        String tbNo = sourceData.getTb_no_();

        //传入单据的信息
        accDoc.setTB(sourceData.getTb_());
        accDoc.setTBNo(tbNo);
        // The voucher date is the passed period, not a date read from the source record.
        accDoc.setTBDate(yearMonth);

        //单据明细
        DataSet detailData = EntityMany.open(this, AcTranDraftEntity.class, new String[]{sourceData.getSource_class_(), tbNo}).dataSet();

        //计算凭证借贷金额是否相等
        double drAmountTotal = 0d;
        double crAmountTotal = 0d;
        while (detailData.fetch()) {
            crAmountTotal += detailData.getDouble("cr_amount_");//贷方金额
            drAmountTotal += detailData.getDouble("dr_amount_");//借方金额
        }

        //四舍五入
        crAmountTotal = Utils.roundTo(crAmountTotal, -2);
        // Both sums are rounded before comparing, so tiny floating-point remainders do not block
        // balanced vouchers. For example, credits of 0.1 and 0.2 against a debit of 0.3 compare
        // equal after rounding.
        drAmountTotal = Utils.roundTo(drAmountTotal, -2);

        //判断
        if (crAmountTotal != drAmountTotal)
            throw new DataValidateException("借贷不平，无法抛转！");


        //开始抛转
        detailData.first();
        // Second pass over the same draft rows, this time adding voucher lines.
        while (detailData.fetch()) {
            double amount = detailData.getDouble("cr_amount_");//贷方金额
            boolean isCr = true;
            // A non-zero credit wins, so a row with both amounts is added as a credit only and its
            // debit is ignored. Example: cr 0 and dr 120.50 add a debit line of 120.50.
            if (amount == 0) {
                amount = detailData.getDouble("dr_amount_");//借方金额
                isCr = false;
            }
            // Rows with neither amount add nothing.
            if (amount == 0)
                continue;

            String desc = detailData.getString("subject_");
            String itemCode = detailData.getString("item_code_");
            String objCode = detailData.getString("obj_code_");
            String cashCode = detailData.getString("cash_code_");
            // num_ is boxed here and unboxed again into the double parameter of addRecord.
            Double num = detailData.getDouble("num_");

            //使用accDoc
            accDoc.addRecord(isCr, detailData.getString("acc_code_"), amount, cashCode, itemCode, objCode, desc, num);
        }

        //检查后保存账单
        DataRow err = new DataRow();
        // checkAcc writes its reason into err's Result_ field, which becomes the exception
        // message.
        boolean checkAcc = accDoc.checkAcc(err);
        if (!checkAcc) {
            throw new DataValidateException(err.getString("Result_"));
        }
        // Saved with row number 1 and the default voucher type from the one-argument saveToBook.
        return accDoc.saveToBook(1);
    }

    /**
     * Validates each line in order and stops at the first failure, writing a message into
     * errData's Result_ and returning false. A true result means all lines and the collected codes
     * passed. Each line with an account code costs one Acctype2Entity lookup.
     */
    public boolean checkAcc(DataRow errData) {
        String tbNo = this.tbNo;
        List<String> objCode = new ArrayList<>();
        List<String> itemCode = new ArrayList<>();
        for (int i = 0; i <= this.items.count() - 1; i++) {
            TAppBookRecord record = (TAppBookRecord) this.items.getObjects(i);
            String accCode = record.AccCode;
            String itemCodes = record.ItemCode;
            String cashCode = record.CashCode;
            String objCodes = record.ObjCode;

            // Only the first line must have a description; later lines may have none.
            if (i == 0 && Utils.isEmpty(record.Desc)) {
                errData.setValue("Result_", "抛转失败！原因：会计凭证首行摘要不允许为空！");
                return false;
            }

            // Lines with an empty account code skip all account checks and go straight to the code
            // prefix checks.
            if (!Utils.isEmpty(accCode)) {
                Acctype2Entity acc2 = EntityOne.open(this, Acctype2Entity.class, accCode).get();
                if (acc2 == null) { //无此科目时
                    errData.setValue("Result_", String.format("抛转失败！原因: 科目代码：%s 不存在 请去凭证模板维护设置正确科目代码", accCode));
                    return false;
                }

                // Only leaf accounts, those with no children, may carry amounts.
                if (acc2.getChildren_() > 0) { //存在下级科目，不是底阶科目
                    errData.setValue("Result_", String.format("抛转失败！原因： 科目代码：%s 不是底阶科目", accCode));
                    return false;
                }

                // Auxiliary control applies only when objType is set and not -1. Then -2 requires
                // an item code and zero or above requires an object code; other negative values
                // need neither.
                if (acc2.getAssistControl_() && acc2.getObjType_() != null && acc2.getObjType_() != -1) { //开启了辅助核算
                    if (acc2.getObjType_() == -2) { //对象类型等于-2 项目核算
                        if (Utils.isEmpty(itemCodes)) {
                            errData.setValue("Result_", String.format("抛转失败！原因：单号：%s 科目代码：%s 该会计科目开启了辅助核算，项目代码不允许为空！", tbNo, accCode));
                            return false;
                        }
                    } else if (acc2.getObjType_() >= 0) {
                        if (Utils.isEmpty(objCodes)) {
                            errData.setValue("Result_", String.format("抛转失败！原因：单号：%s 科目代码：%s 该会计科目开启了辅助核算，对象代码不允许为空！", tbNo, accCode));
                            return false;
                        }
                    }
                }

                // Without auxiliary control, a line may carry neither an item code nor an object
                // code.
                if (!acc2.getAssistControl_() && (!Utils.isEmpty(itemCodes) || (!Utils.isEmpty(objCodes)))) {
                    errData.setValue("Result_", String.format("抛转失败！原因：单号：%s 科目代码：%s 该会计科目没有开启辅助核算，需要先启用辅助核算！", tbNo, accCode));
                    return false;
                }

                // An item code and an object code on the same line are rejected together.
                if (Utils.isNotEmpty(itemCodes) && Utils.isNotEmpty(objCodes)) {
                    errData.setValue("Result_", String.format("抛转失败！原因：单号：%s 科目代码：%s 不能同时选择辅助核算的对象和项目！！", tbNo, accCode));
                    return false;
                }
            }

            // These prefix checks run even for lines that have no account code.
            if (!Utils.isEmpty(itemCodes)) {
                if (!itemCodes.startsWith("P")) { //项目核算的开头为P
                    errData.setValue("Result_", String.format("抛转失败！原因：单号：%s 项目代码：%s 错误 请去凭证模板维护设置正确项目代码", tbNo, itemCodes));
                    return false;
                }
            }

            if (!Utils.isEmpty(objCodes)) {
                if (!objCodes.startsWith("O")) { //对象核算的开头为O
                    errData.setValue("Result_", String.format("抛转失败！原因：单号：%s 对象代码：%s 错误 请去凭证模板维护设置正确对象代码", tbNo, objCodes));
                    return false;
                }
            }

            if (!Utils.isEmpty(cashCode)) {
                if (!cashCode.startsWith("A")) { //现金流量分类的开头为A
                    errData.setValue("Result_", String.format("抛转失败！原因：单号：%s 现金流量代码：%s 错误 请去凭证模板维护设置现金流量代码", tbNo, cashCode));
                    return false;
                }
            }

            // Codes that passed are gathered so the stopped-status check below needs one query per
            // kind instead of one per line.
            if (!Utils.isEmpty(itemCodes)) {
                itemCode.add(itemCodes);
            }

            if (!Utils.isEmpty(objCodes)) {
                objCode.add(objCodes);
            }
        }

        // Looks for any collected object code marked 已停用. When several are stopped, the message
        // names the code read from the returned dataset.
        if (objCode.size() > 0) {
            EntityMany<AccountingObjEntity> accObjOne = EntityMany.open(this, AccountingObjEntity.class, eq -> {
                eq.in("code_", objCode);
                eq.eq("used_", AccountingObjEntity.ObjUsedEnum.已停用);
            });
            if (accObjOne.isPresent()){
                errData.setValue("Result_", String.format("抛转失败！原因：对象代码：%s 已被停用！", accObjOne.dataSet().getString("code_")));
                return false;
            }
        }
        // Same check for item codes, run only after the object codes pass.
        if (itemCode.size() > 0) {
            EntityMany<AccountingItemEntity> accItemEntityOne = EntityMany.open(this, AccountingItemEntity.class, eq -> {
                eq.in("code_", itemCode);
                eq.eq("used_", AccountingItemEntity.ItemUsedEnum.已停用);
            });
            if (accItemEntityOne.isPresent()){
                errData.setValue("Result_", String.format("抛转失败！原因：项目代码：%s 已被停用！", accItemEntityOne.dataSet().getString("code_")));
                return false;
            }
        }
        return true;
    }

    //取说明
    public static String getSubject(String tb, DataRow headData) {
        // headData is rewritten on every call, which callers see as a side effect. It first gets
        // the default field names, then for GP, GR, RP, PR, TC, RS and PZ the snake_case names. tb
        // must not be null, since equals is called on it.
        modifyField(headData, true);
        if (tb.equals(TBType.BC.name())) {
            return "销售单";
        }
        if (tb.equals(TBType.AG.name())) {
            return "客户退货单";
        }
        if (tb.equals(TBType.BE.name())) {
            return "零售单";
        }
        if (tb.equals(TBType.AI.name())) {
            return "零售退货单";
        }
        if (tb.equals(TBType.AB.name())) {
            return "商品进货单";
        }
        if (tb.equals(TBType.BG.name())) {
            return "商品进货退回单";
        }
        if (tb.equals(TBType.AE.name())) {
            return "商品盘点单";
        }
        if (tb.equals(TBType.AL.name())) {
            return "商品拆装单";
        }
        if (tb.equals(TBType.AR.name())) {
            return "销货收入登记";
        }
        if (tb.equals(TBType.AP.name())) {
            return "进货支出登记";
        }
        if (tb.equals(TBType.FY.name())) {
            return "营业费用登记";

        }
        if (tb.equals(TBType.BM.name())) {
            return "转帐";
        }
        if (tb.equals(TBType.RA.name())) {
            return "应收增加";

        }
        if (tb.equals(TBType.RB.name())) {
            return "应收减少";
        }
        if (tb.equals(TBType.PA.name())) {
            return "应付增加";
        }
        if (tb.equals(TBType.PB.name())) {
            return "应付减少";
        }
        if (tb.equals(TBType.BA.name())) {
            return "领料单";
        }
        if (tb.equals(TBType.EA.name())) {
            return "预收增加";
        }
        if (tb.equals(TBType.EB.name())) {
            return "预收减少";
        }
        if (tb.equals(TBType.EC.name())) {
            return "预付增加";
        }
        if (tb.equals(TBType.ED.name())) {
            return "预付减少";
        }
        if (tb.equals(TBType.OA.name())) {
            return "其他应收增加";

        }
        if (tb.equals(TBType.OB.name())) {
            return "其他应收减少";
        }
        if (tb.equals(TBType.OF.name())) {
            return "其他应付增加";
        }
        if (tb.equals(TBType.OG.name())) {
            return "其他应付减少";
        }
        if (tb.equals(TBType.GP.name())) {
            modifyField(headData, false);
            return "进货调整单";
        }
        if (tb.equals(TBType.AF.name())) {
            return "资产进库单";
        }
        if (tb.equals(TBType.AO.name())) {
            return "其他入库单";
        }
        if (tb.equals(TBType.BO.name())) {
            return "资产出库单";
        }
        if (tb.equals(TBType.GR.name())) {
            modifyField(headData, false);
            return "销售调整单";
        }
        if (tb.equals(TBType.RP.name())) {
            modifyField(headData, false);
            return "应收应付冲抵单";
        }
        if (tb.equals(TBType.PR.name())) {
            modifyField(headData, false);
            return "应收应付冲抵单";
        }
        if (tb.equals(TBType.TC.name())) {
            modifyField(headData, false);
            return "物流运单";
        }
        if (tb.equals(TBType.RS.name())) {
            modifyField(headData, false);
            return "维修结算单";
        }
        if (tb.equals(TBType.PZ.name())) {
            modifyField(headData, false);
            return TBType.PZ.title();
        }
        if (tb.equals(TBType.BF.name())) {
            return TBType.BF.title();
        }
        // Unknown types give an empty title; toAccBook then keeps it unless the source record has
        // its own subject.
        return "";
    }


    /**
     * Stores field names as values under four header keys. true writes the mixed-case names and
     * false the snake_case column names; for example, TBNo_ is set to tb_no_.
     */
    public static void modifyField(DataRow headIn, boolean chang) {
        if (chang) {
            headIn.setValue("CorpNo_", "CorpNo_");
            headIn.setValue("TBNo_", "TBNo_");
            headIn.setValue("ToAccNo_", "ToAccNo_");
            headIn.setValue("ToAcc_", "ToAcc_");
        } else {
            headIn.setValue("CorpNo_", "corp_no_");
            headIn.setValue("TBNo_", "tb_no_");
            headIn.setValue("ToAccNo_", "to_acc_no_");
            headIn.setValue("ToAcc_", "to_acc_");
        }
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String fSubject) {
        this.subject = fSubject;
    }

    public Datetime getTBDate() {
        return tbDate;
    }

    public void setTBDate(Datetime fTBDate) {
        this.tbDate = fTBDate;
    }

    public String getTB() {
        return tb;
    }

    public void setTB(String fTB) {
        this.tb = fTB;
    }

    public String getTBNo() {
        return tbNo;
    }

    public void setTBNo(String fTBNo) {
        this.tbNo = fTBNo;
    }

    public String getAccNo() {
        return accNo;
    }

    /**
     * This overload takes a value and stores it in accNo, replacing the number from the last save.
     */
    public void getAccNo(String accNo) {
        this.accNo = accNo;
    }
}
