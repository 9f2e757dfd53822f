/*
 * Static finance helpers. They find or auto-create ledger account codes for bank, cash and
 * department records, read receivable balances and tax rates with fallbacks to corp-wide settings,
 * and build full account names and report links. They also reverse and delete accounting vouchers,
 * and check payable and receivable statements before documents take effect. A voucher is undone by
 * deleteAccBook, which calls CancelAndDeleteOne once per header row; each body line is pushed
 * through financialPosting as negated amounts into one UpdateManager, and that manager runs once
 * before the header is deleted or voided. Account codes are handled as 4-character segments, where
 * each prefix of a code is a parent account.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIA;
import cn.cerc.ui.vcl.UIUrl;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.admin.services.options.corp.EnableMonthAccNo;
import site.obvoro.common.admin.services.options.corp.RecognitionExpenditure;
import site.obvoro.common.admin.services.options.corp.RecognitionIncome;
import site.obvoro.common.admin.services.options.corp.TCAPTaxRateSetup;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.entity.Initsystem;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.finance.accounting.entity.AcBusinessEntity;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.finance.accounting.entity.BusinessModule;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.accounting.services.book.AccBook;
import site.obvoro.common.accounting.services.book.data.AccData;
import site.obvoro.common.accounting.services.book.CashAccBook;
import site.obvoro.common.accounting.services.book.data.CashAccData;
import site.obvoro.common.accounting.services.book.CashFlowBook;
import site.obvoro.common.accounting.services.book.data.CashFlowData;
import site.obvoro.common.accounting.services.book.ItemAccBook;
import site.obvoro.common.accounting.services.book.data.ItemAccData;
import site.obvoro.common.accounting.services.book.ObjAccBook;
import site.obvoro.common.accounting.services.book.data.ObjAccData;
import site.obvoro.common.finance.entity.AccCodeItem;
import site.obvoro.common.accounting.entity.Acctype2Entity;
import site.obvoro.common.finance.entity.ArBillEntity;
import site.obvoro.common.finance.entity.BankInfoEntity;
import site.obvoro.common.finance.entity.CPBillBEntity;
import site.obvoro.common.ap.entity.CPBillHEntity;
import site.obvoro.common.finance.entity.CRBillBEntity;
import site.obvoro.common.finance.entity.CRBillHEntity;
import site.obvoro.common.accounting.services.AccCodeDefine;
import site.obvoro.common.accounting.services.TAppACLockedSet;
import site.obvoro.common.accounting.services.TAppAccType2;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.accounting.utils.FinanceItField;
import site.obvoro.common.accounting.utils.FinanceNumberField;

@LastModified(main = "王建国", name = "刘晓东", date = "2024-04-18")
public class FinanceTools {
    public static final double SHOP_INTEGRAL_EXCHANGE = 100;// 积分兑换率（100积分兑换1元
    public static final double SHOP_INTEGRAL_RATE = 1;// 积分返利率（下单积分返利率是直接消费金额的1%
    public static final String OPERATE_ADD = "add";// 相加
    public static final String OPERATE_SUBTRACT = "subtract";// 相减
    public static final String FORMAT_SYTLE = "0.00";// 数据格式（保留两位小数
    
    public enum CreateType {
        手动建立, 随单生成, 自动生成, 历史结转;
    }
    
    @Description("获取银行科目代码")
    public static String getBankAccCode(IHandle handle, String bankName) throws DataValidateException {
        // Only an exact empty string is mapped to the cash record named 现金; any other value, null
        // included, is used as the bank name unchanged.
        String strName = "".equals(bankName) ? "现金" : bankName;
        EntityOne<BankInfoEntity> loadOne = EntityOne.open(handle, BankInfoEntity.class,
                where -> where.eq("Name_", strName));
        // Creates a bank record when none has this name, so the later get() always has a row. The
        // two acceptance-bill names become 票据-type records with the default currency; other names
        // get no type here.
        loadOne.orElseInsert(item -> {
            item.setCorpNo_(handle.getCorpNo());
            item.setIt_(1);
            item.setName_(strName);
            item.setAccountName_("(老板姓名)");
            item.setAccountBank_("现金银行");
            item.setAccountName_("(老板姓名)");
            item.setAccountNo_("");
            item.setOriAmount_(0.0);
            item.setIsDefault_(false);
            item.setShareInfo_(false);
            item.setDisable_(false);
            if (ArBillEntity.BillTypeEnum.银行承兑汇票.name().equals(bankName)
                    || ArBillEntity.BillTypeEnum.商业承兑汇票.name().equals(bankName)) {
                item.setRemark_("(通过票据自动建立)");
                item.setType_(BankInfoEntity.BankType.票据.ordinal());
                item.setCurrency_(new CurrencyRate().DefaultCurrency());
            } else {
                item.setRemark_("(自动建立)");
            }
            item.setUsed_(UsedEnum.使用中);// 自动建立的银行账户都默认是使用中状态
        });
        // Acceptance bills still get their bank record created above, but they have no ledger
        // account, so an empty code is returned.
        if (ArBillEntity.BillTypeEnum.银行承兑汇票.name().equals(bankName)
                || ArBillEntity.BillTypeEnum.商业承兑汇票.name().equals(bankName)) {
            return "";
        }
        BankInfoEntity entity = loadOne.get();
        // The root is the bank root by default or the cash root for cash records, and a code
        // already stored on the bank record overrides both. For example, a cash record with no
        // AccCode_ starts from ACC_1301_ROOT.
        String accCode1 = AccBaseFactory.get(handle).ACC_1300_ROOT();
        if (entity.getType_() == BankInfoEntity.BankType.现金.ordinal()) {
            accCode1 = AccBaseFactory.get(handle).ACC_1301_ROOT();
        }
        if (!Utils.isEmpty(entity.getAccCode_())) {
            accCode1 = entity.getAccCode_();
        }
        EntityOne<Acctype2Entity> accEntity = EntityOne.open(handle, Acctype2Entity.class, accCode1);
        TAppAccType2 app = Application.getBean(handle, TAppAccType2.class);
        // 如果该科目有辅助核算或者除本身以外还有其它明细科目，则直接调用科目代码
        if (accEntity.get() != null) {
            if (accEntity.get().getAssistControl_()
                    || !app.getAccMaximum(handle, DataRow.of("AccCode_", accCode1)).eof()) {
                return accCode1;
            }
        }
        // 银行信息里已指定科目代码且该科目存在时，直接使用
        if (!Utils.isEmpty(entity.getAccCode_()) && !accEntity.isEmpty()) {
            return entity.getAccCode_();
        }
        String accCode = "";
        // 判断是现金还是银行存款
        if (entity.getType_() == BankInfoEntity.BankType.现金.ordinal()) {// 现金
            String code = app.AppendItem(AccBaseFactory.get(handle).ACC_1301_ROOT(),
                    String.format("库存现金-%s", strName), strName, false);
            loadOne.update(item -> item.setAccCode_(code));
            accCode = code;
        } else { // 银行
            String code = app.AppendItem(AccBaseFactory.get(handle).ACC_1300_ROOT(),
                    String.format("银行存款-%s", strName), strName, false);
            loadOne.update(item -> item.setAccCode_(code));
            accCode = code;
        }
        return accCode;
    }

    @Description("获取银行对象代码")
    public static String getBankObjCode(IHandle handle, String bankName) throws DataValidateException {
        // Bill names return early without a lookup, matching getBankAccCode, which gives them no
        // account either.
        if (ArBillEntity.BillTypeEnum.银行承兑汇票.name().equals(bankName)
                || ArBillEntity.BillTypeEnum.商业承兑汇票.name().equals(bankName)) {
            return "";
        }
        String strName = "".equals(bankName) ? "现金" : bankName;
        EntityOne<BankInfoEntity> loadOne = EntityOne.open(handle, BankInfoEntity.class,
                where -> where.eq("Name_", strName));
        // Unlike getBankAccCode, a missing bank record is not created here and fails with
        // DataValidateException. A record without an object code yields an empty string.
        loadOne.getElseThrow(() -> new DataValidateException("没有找到银行或现金：" + bankName));
        BankInfoEntity entity = loadOne.get();
        String objCode = entity.getObjCode_();
        if (!Utils.isEmpty(objCode)) {
            return objCode;
        }
        return "";
    }

    @Description("获取客户应收账款余额")
    public static double getAREndAmount(IHandle handle, String cusCode, String currency) {
        double result = 0;
        String YM = new Datetime().getYearMonth();
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select EndAmount_ from %s ", "ARAPamount");
        ds.addWhere()
                .eq("CorpNo_", handle.getCorpNo())
                .eq("YM_", YM)
                .eq("ObjCode_", cusCode)
                .eq("TB_", "AR")
                .eq("Currency_", currency)
                .build();
        DataSet cdsTmp = ds.open();
        if (!cdsTmp.eof()) {
            result = cdsTmp.getDouble("EndAmount_");
        }
        return result;
    }

    @Description("删除会计凭证")
    public static boolean deleteAccBook(IHandle handle, String tbNo) throws DataException {
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "AC_TranH");
            ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).build();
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
     * Preconditions, checked in this order: the header with this number and It_ must exist, or
     * TBNoNotFindException is thrown. Its month (yyyyMM of TBDate_) must pass the general-ledger
     * closing check. It must not already be 未生效, since a second reversal would post the negated
     * amounts twice.
     */
    private static void CancelAndDeleteOne(IHandle handle, String ATBNo, String AIt)
            throws DataException {
        MysqlQuery cdsTranH = new MysqlQuery(handle);
        cdsTranH.add("select * from %s", "AC_TranH");
        cdsTranH.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", ATBNo).eq("It_", AIt).build();
        cdsTranH.open();
        if (cdsTranH.eof()) {
            throw new TBNoNotFindException(ATBNo);
        }
        // 总帐关帐判断
        TAppACLockedSet.checkGeneralLedgerColse(handle, cdsTranH.getFastDate("TBDate_").format("yyyyMM"));
        MysqlQuery cdsTranB = new MysqlQuery(handle);
        cdsTranB.add("select * From %s", "AC_TranB");
        cdsTranB.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", ATBNo).eq("Pit_", AIt).build();
        cdsTranB.open();
        if (cdsTranH.getEnum("Status_", TBStatusEnum.class) == TBStatusEnum.未生效) {
            throw new DataValidateException("不可以重复撤消单据！");
        }
        // The header is marked not effective and not final before any book is touched.
        cdsTranH.edit();
        cdsTranH.setValue("Status_", TBStatusEnum.未生效);
        cdsTranH.setValue("Final_", false);
        cdsTranH.post();
        // 更新各会计账簿
        UpdateManager um = new UpdateManager(handle);
        um.setInitMonth(AccGeneralInitYearMonth.getYearMonth(handle));
        um.setBookMonth(cdsTranH.getFastDate("TBDate_").getYearMonth());
        um.addBook(new AccBook());
        um.addBook(new ItemAccBook());
        um.addBook(new ObjAccBook());
        um.addBook(new CashAccBook());
        if ("AP".equals(cdsTranH.getString("TB_")) || "AR".equals(cdsTranH.getString("TB_"))
                || "BM".equals(cdsTranH.getString("TB_"))) {
            um.addBook(new CashFlowBook()); // 如果单据涉及到来往单据，需要把现金流也统计
        }
        // Each body line is cleared of Final_ and posted with stats 0, so financialPosting queues
        // its amounts negated for the line's account and every parent account.
        cdsTranB.first();
        while (!cdsTranB.eof()) {
            cdsTranB.edit();
            cdsTranB.setValue("Final_", false);
            // 冲回过帐
            financialPosting(um, cdsTranH, cdsTranB, 0);
            if ("AP".equals(cdsTranH.getString("TB_")) || "AR".equals(cdsTranH.getString("TB_"))
                    || "BM".equals(cdsTranH.getString("TB_"))) {
                String acc = cdsTranB.getString("AccCode_");
                // Cash flow is only reversed for lines that have a cash-flow code and whose
                // account starts with the cash or bank root. Both amounts are negated. The
                // direction follows the cash-flow item's CollectBranch_: "0" gives false, "1"
                // gives true, and any other value leaves it unset.
                if (!"".equals(cdsTranB.getString("CashCode_")) && !"".equals(acc)
                        && (AccBaseFactory.get(handle).ACC_1301_ROOT().equals(acc.substring(0, 4))
                                || AccBaseFactory.get(handle).ACC_1300_ROOT().equals(acc.substring(0, 4)))) {//现金流统计
                    CashFlowData flowData = um.add(new CashFlowData());
                    flowData.setTbDate(cdsTranH.getFastDate("TBDate_"));
                    flowData.setCashCode(cdsTranB.getString("CashCode_"));
                    flowData.setDrAmount(cdsTranB.getDouble("DrAmount_") * -1);
                    flowData.setCrAmount(cdsTranB.getDouble("CrAmount_") * -1);
                    DataSet dataOut = FinanceServices.SvrCashFlow.search.callLocal(handle,
                            DataRow.of("Code_", cdsTranB.getString("CashCode_"))).dataOut();
                    if ("0".equals(dataOut.getString("CollectBranch_"))) {
                        flowData.setDrCr(false);
                    } else if ("1".equals(dataOut.getString("CollectBranch_"))) {
                        flowData.setDrCr(true);
                    }
                }
            }
            cdsTranB.post();
            cdsTranB.next();
        }
        // The books are updated in one run, after all lines have been queued.
        um.execute();
        // Without month-based voucher numbering, the body and header rows are deleted outright
        // with batch SQL. With it, the rows stay, and the header is marked 已作废 with the current
        // user and time.
        if (!EnableMonthAccNo.isOn(handle)) {
            BatchScript bs = new BatchScript(handle);
            bs.add("delete from %s where CorpNo_='%s' and TBNo_='%s' and PIt_='%s'", "AC_TranB", handle.getCorpNo(), ATBNo, AIt);
            bs.addSemicolon();
            bs.add("delete from %s where CorpNo_='%s' and TBNo_='%s' and It_='%s'", "AC_TranH", handle.getCorpNo(), ATBNo, AIt);
            bs.exec();
        } else {
            cdsTranH.edit();
            cdsTranH.setValue("Status_", TBStatusEnum.已作废);
            cdsTranH.setValue("UpdateUser_", handle.getUserCode());
            cdsTranH.setValue("UpdateDate_", new Datetime());
            cdsTranH.post();
        }
        // Each reversal writes one history entry, at the one-year level, under the general-ledger
        // type.
        String tempStr = String.format("%s 将会计凭证 %s 撤销抛转", handle.getSession().getUserName(), ATBNo);
        HistoryLevel.Year1.append(handle, HistoryType.会计总帐, tempStr);
    }

    /**
     * An empty code is rejected. A code with no account row is created from AccCodeDefine, and an
     * empty name is returned when no definition exists. For deeper codes the result is the full
     * path, built from the last '-' segment of each ancestor's name plus this account's own last
     * segment. Example: for "130100010002", if the name of "1301" ends in "A", that of "13010001"
     * ends in "B" and its own ends in "C", the loop gives "A-B-" and the result is "A-B-C".
     */
    public static String GetAccName(IHandle handle, String accCode) throws DataValidateException, DataQueryException {
        if (Utils.isEmpty(accCode)) {
            throw new DataValidateException("会计科目代码不允许为空！");
        }
        EntityOne<Acctype2Entity> query = EntityOne.open(handle, Acctype2Entity.class, accCode);
        // 如果未找到，则尝试从AccCodeDefine中获取对应的定义，并将结果输入到新的科目中
        if (query.isEmpty()) {
            Acctype2Entity entity = resetAccCode(handle, accCode);
            if (entity == null) {
                return "";
            }
            return entity.getName_();
        }
        Acctype2Entity acEntity = query.get();
        String accName = "";
        String pCode = accCode;// 父级代码，由指定的代码逐级往上找
        if (accCode.length() > 4) {// 如果为二级以上明细科目，则需要把完整的科目名称罗列出来
            BatchCache<Acctype2Entity> accBatch = EntityQuery.findBatch(handle, Acctype2Entity.class);
            // Parents are read from a cached batch, so walking many levels does not query each
            // ancestor one by one. The walk stops once the code is down to its 4-character root.
            while (pCode.length() > 4) {
                pCode = pCode.substring(0, pCode.length() - 4);
                String[] names = accBatch.getOrDefault(Acctype2Entity::getName_, pCode).split("-");
                accName = names[names.length - 1] + "-" + accName;
            }
            String[] names = acEntity.getName_().split("-");
            accName += names[names.length - 1];// 上面得到的仅是上级科目名称，现在把自身的名称补上去
            // The computed path is stored as PName_ only when that field is still empty; an
            // existing PName_ is never overwritten here.
            if (Utils.isEmpty(acEntity.getPName_())) {
                acEntity.setPName_(accName);
                acEntity.post();
            }
            return accName;
        } else {
            accName = acEntity.getName_();
        }
        return accName;
    }

    /**
     * Returns null when the code has no entry in AccCodeDefine. The parent must already exist, or
     * DataQueryException is thrown.
     */
    public static Acctype2Entity resetAccCode(IHandle handle, String accCode) throws DataQueryException {
        AccCodeItem item = AccCodeDefine.getItems(handle).get(accCode);
        if (item == null) {
            return null;
        }
        // 先找到上级科目代码
        String partentCode = Utils.copy(accCode, 1, accCode.length() - 4);
        EntityMany<Acctype2Entity> loadList = EntityMany.open(handle, Acctype2Entity.class, partentCode);
        if (loadList.size() == 0) {
            throw new DataQueryException(
                    String.format("会计科目 %s 没有找到上级科目 %s", accCode, partentCode));
        }
        // 找到后再进行创建
        Acctype2Entity partent = loadList.get(0);
        Acctype2Entity entity = loadList.insert(entity2 -> {
            entity2.setCorpNo_(handle.getCorpNo());
            entity2.setPCode_(partentCode);
            entity2.setDrCr_(partent.getDrCr_());// 需要和上级的借贷方保持一致
            entity2.setCode_(accCode);
            entity2.setType_(partent.getType_());// 需要与上级一致
            entity2.setName_(partent.getName_() + "-" + item.getAccName());
            entity2.setPLAcc_(item.isPLAcc());
            // Integer division: an 8-character code gets level 1 and a 12-character code gets
            // level 2.
            entity2.setLevel_(Utils.ceil(accCode.length() / 4 - 1));
            entity2.setCOSub_(item.isCOSub());
            entity2.setBuiltSub_(item.isBuiltSub());
            entity2.setAccAttribute_(partent.getAccAttribute_());
        });
        return entity;
    }

    /**
     * A business module with no AcBusinessEntity row counts as enabled; only a stored row can
     * switch it off.
     */
    public static boolean isEnable(IHandle handle, BusinessModule bm) {
        EntityOne<AcBusinessEntity> acBusiness = EntityOne.open(handle, AcBusinessEntity.class, bm.getModule_code_());
        if (acBusiness.isEmpty()) {// 没有配置，就当做启用
            return true;
        }
        return acBusiness.get().getEnable_();
    }

    @Description("获取部门对象代码")
    public static String getDeptObjCode(IHandle handle, String deptCode, String accCode) throws WorkingException {
        EntityOne<DeptEntity> open = EntityOne.open(handle, DeptEntity.class, deptCode);
        open.getElseThrow(() -> new WorkingException(String.format("没有找到部门代码：%s", deptCode)));
        DeptEntity entity = open.get();
        EntityOne<Acctype2Entity> accEntity = EntityOne.open(handle, Acctype2Entity.class, accCode);
        if (accEntity.isEmpty() || !accEntity.get().getAssistControl_()) {
            return "";
        }
        if (accEntity.get().getObjType_().intValue() != AccountingObjEntity.ObjTypeEnum.部门.ordinal()) {
            return "";
        }
        String objCode = entity.getObjCode_();
        if (!Utils.isEmpty(objCode)) {
            return objCode;
        }
        DataRow data = new DataRow();
        data.setValue("code_", entity.getCode_());
        data.setValue("name_", entity.getName_());
        data.setValue("obj_type_", AccountingObjEntity.ObjTypeEnum.部门);
        ServiceSign svr = FinanceServices.SvrAccountingObj.append.callLocal(handle, data);
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        }
        objCode = svr.dataOut().head().getString("ObjCode_");
        return objCode;
    }

    /**
     * The customer's own setting wins, then the corp setting, and if both are 未设置 the result is
     * 销售即确认收入.
     */
    public static RecognitionIncome.IncomeEnum getIncome(IHandle handle, String cusCode) {
        RecognitionIncome.IncomeEnum cusIncome = RecognitionIncome.getCusIncome(handle, cusCode);// 先从客户设定里找
        if (cusIncome == RecognitionIncome.IncomeEnum.未设置) {
            cusIncome = RecognitionIncome.getIncome(handle);// 仍未配置时，再从全局设定里找
        }
        return cusIncome == RecognitionIncome.IncomeEnum.未设置 ? RecognitionIncome.IncomeEnum.销售即确认收入 : cusIncome;// 默认销售即确认收入
    }

    /**
     * Same fallback order for suppliers: supplier setting, then corp setting, then 进货即确认支出.
     */
    public static RecognitionExpenditure.ExpenditureEnum getSupIncome(IHandle handle, String supCode) {
        RecognitionExpenditure.ExpenditureEnum supIncome = RecognitionExpenditure.getSupIncome(handle, supCode);// 先从供应商设定里找
        if (supIncome == RecognitionExpenditure.ExpenditureEnum.未设置) {
            supIncome = RecognitionExpenditure.getIncome(handle);// 仍未配置时，再从全局设定里找
        }
        return supIncome == RecognitionExpenditure.ExpenditureEnum.未设置
                ? RecognitionExpenditure.ExpenditureEnum.进货即确认支出 : supIncome;// 默认进货即确认支出
    }

    /**
     * Posts to the general book as well, which is what the reversal in CancelAndDeleteOne uses.
     */
    public static void financialPosting(UpdateManager um, DataSet cdsTranH, DataSet cdsTranB, int stats)
            throws DataException {
        financialPosting(um, cdsTranH, cdsTranB, stats, true);
    }

    /**
     * Works on the current record of cdsTranB only. It posts the amount to the line's account and
     * to every parent account, cutting 4 characters per pass until fewer than 4 remain. Example:
     * "130100010002" posts to itself, "13010001" and "1301". The amount is CrAmount_ for
     * credit-side lines and DrAmount_ otherwise. stats 0 negates it to reverse an earlier posting,
     * and any other value posts it as is. When bool is false the general-book entry is skipped,
     * but the item, object and cash entries are still added.
     */
    public static void financialPosting(UpdateManager um, DataSet cdsTranH, DataSet cdsTranB, int stats, boolean bool)
            throws DataException {
        String accCode = cdsTranB.getString("AccCode_");
        do {
            double amount = cdsTranB.getBoolean("DrCr_") ? cdsTranB.getDouble("CrAmount_")
                    : cdsTranB.getDouble("DrAmount_");
            if (stats == 0) {
                amount = amount * -1;// 0：冲回，金额取反
            }
            if (bool) {
                AccData data = um.add(new AccData());
                data.setTbDate(cdsTranH.getFastDate("TBDate_"));
                data.setAccCode(accCode);
                data.setAccType(cdsTranH.getInt("AccType_"));
                data.setDrcr(cdsTranB.getBoolean("DrCr_"));
                data.setAmount(amount);
            }
            // 如果有产品代码，则进行存储
            if (!Utils.isEmpty(cdsTranB.getString("ItemCode_"))) {
                ItemAccData dataItem = um.add(new ItemAccData());
                dataItem.setTbDate(cdsTranH.getFastDate("TBDate_"));
                dataItem.setAccCode(accCode);
                dataItem.setItemCode(cdsTranB.getString("ItemCode_"));
                dataItem.setDrcr(cdsTranB.getBoolean("DrCr_"));
                dataItem.setAmount(amount);
                dataItem.setAccType(cdsTranH.getInt("AccType_"));
            }
            // 如果有对象代码，则进行存储
            if (!Utils.isEmpty(cdsTranB.getString("ObjCode_"))) {
                ObjAccData dataObj = um.add(new ObjAccData());
                dataObj.setTbDate(cdsTranH.getFastDate("TBDate_"));
                dataObj.setAccCode(accCode);
                dataObj.setObjCode(cdsTranB.getString("ObjCode_"));
                dataObj.setDrcr(cdsTranB.getBoolean("DrCr_"));
                dataObj.setAmount(amount);
                dataObj.setAccType(cdsTranH.getInt("AccType_"));
            }
            // 如果有现金明细，则进行存储
            if (!Utils.isEmpty(cdsTranB.getString("CashCode_"))) {
                CashAccData dataCashAcc = um.add(new CashAccData());
                dataCashAcc.setTbDate(cdsTranH.getFastDate("TBDate_"));
                dataCashAcc.setAccCode(accCode);
                dataCashAcc.setCashCode(cdsTranB.getString("CashCode_"));
                dataCashAcc.setDrcr(cdsTranB.getBoolean("DrCr_"));
                dataCashAcc.setAmount(amount);
            }
            // 得到上级科目，得出它从属的一级、二级代码
            accCode = accCode.substring(0, accCode.length() - 4);
        } while (accCode.length() >= 4);
    }

    /**
     * The document prefix is the first two characters. A prefix equal to any TBType name except TC
     * and CG gives false. Otherwise the result is true for numbers longer than 12 characters that
     * contain '-', or for prefixes Qf, TC or CG. For example, a 14-character number with '-' whose
     * prefix is not a TBType name returns true.
     */
    public static boolean checkTC(String tbNo) {
        String tb = Utils.copy(tbNo, 1, 2);
        for (TBType item : TBType.values()) {
            if (TBType.TC.name().equals(item.name()) || TBType.CG.name().equals(item.name())) {
                continue;
            }
            if (item.name().equals(tb)) {
                return false;
            }
        }
        boolean bool = tbNo.length() > 12 && tbNo.contains("-");
        return bool || "Qf".equals(tb) || TBType.TC.name().equals(tb) || TBType.CG.name().equals(tb);
    }

    public static void checkCPBillState(IHandle handle, Map<String, List<String>> map) throws DataException {
        checkCPBillState(handle, map, null);
    }

    /**
     * The map goes from statement number to the source document numbers on it; a null or empty map
     * passes. Each statement must exist and be 已生效 and final. Each listed source number must
     * appear among the statement's final body lines, and all missing ones are named in a single
     * error. An empty source list skips the body check for that statement. The consumer sees each
     * matched body line, but only after its own statement has passed, so statements checked
     * earlier may already have been consumed when a later one fails.
     */
    public static void checkCPBillState(IHandle handle, Map<String, List<String>> map, Consumer<CPBillBEntity> consumer)
            throws DataException {
        if (Utils.isEmpty(map)) {
            return;
        }
        for (Map.Entry<String, List<String>> item : map.entrySet()) {
            String cpNo = item.getKey();
            CPBillHEntity cpBillH = EntityOne.open(handle, CPBillHEntity.class, cpNo)
                    .isEmptyThrow(() -> new DataValidateException(
                            String.format("帐套 %s 找不到应付对账单 %s！", handle.getCorpNo(), cpNo))).get();
            DataValidateException.stopRun(String.format("帐套 %s 应付对账单 %s 不是生效状态，不允许生效单据！",
                    handle.getCorpNo(), cpNo), cpBillH.getStatus_() != TBStatusEnum.已生效 || !cpBillH.getFinal_());

            List<String> srcNos = item.getValue();
            if (Utils.isEmpty(srcNos)) {
                continue;
            }
            EntityMany<CPBillBEntity> cpBillB = EntityMany.open(handle, CPBillBEntity.class,
                    where -> where.eq("TBNo_", cpNo).in("SrcNo_", srcNos)
                            .eq("Final_", true));
            List<String> cpBillBSrcNos = cpBillB.stream().map(CPBillBEntity::getSrcNo_).toList();
            List<String> notExistList = srcNos.stream().filter(t -> !cpBillBSrcNos.contains(t)).toList();
            if (!Utils.isEmpty(notExistList)) {
                throw new DataValidateException(
                        String.format("帐套 %s 应付对账单 %s 的业务单据 %s 不是生效状态或者不存在！", handle.getCorpNo(), cpNo, String.join("，", notExistList)));
            }
            if (consumer != null) {
                for (CPBillBEntity entity : cpBillB) {
                    consumer.accept(entity);
                }
            }
        }
    }

    public static void checkCRBillState(IHandle handle, Map<String, List<String>> map) throws DataException {
        checkCRBillState(handle, map, null);
    }

    /**
     * Receivable counterpart of checkCPBillState, with the same rules applied to receivable
     * statements and their body lines.
     */
    public static void checkCRBillState(IHandle handle, Map<String, List<String>> map, Consumer<CRBillBEntity> consumer)
            throws DataException {
        if (Utils.isEmpty(map)) {
            return;
        }
        for (Map.Entry<String, List<String>> item : map.entrySet()) {
            String crNo = item.getKey();
            CRBillHEntity crBillH = EntityOne.open(handle, CRBillHEntity.class, crNo)
                    .isEmptyThrow(() -> new DataValidateException(
                            String.format("帐套 %s 找不到应收对账单 %s！", handle.getCorpNo(), crNo))).get();
            DataValidateException.stopRun(String.format("帐套 %s 应收对账单 %s 不是生效状态，不允许生效单据！",
                    handle.getCorpNo(), crNo), crBillH.getStatus_() != TBStatusEnum.已生效 || !crBillH.getFinal_());

            List<String> srcNos = item.getValue();
            if (Utils.isEmpty(srcNos)) {
                continue;
            }
            EntityMany<CRBillBEntity> crBillB = EntityMany.open(handle, CRBillBEntity.class,
                    where -> where.eq("TBNo_", crNo).in("SrcNo_", srcNos)
                            .eq("Final_", true));
            List<String> crBillBSrcNos = crBillB.stream().map(CRBillBEntity::getSrcNo_).toList();
            List<String> notExistList = srcNos.stream().filter(t -> !crBillBSrcNos.contains(t)).toList();
            if (!Utils.isEmpty(notExistList)) {
                throw new DataValidateException(
                        String.format("帐套 %s 应收对账单 %s 的业务单据 %s 不是生效状态或者不存在！", handle.getCorpNo(), crNo, String.join("，", notExistList)));
            }
            if (consumer != null) {
                for (CRBillBEntity entity : crBillB) {
                    consumer.accept(entity);
                }
            }
        }
    }

    /**
     * Fails if even one initialization step is not yet final. The error message carries an HTML
     * link to the initialization page.
     */
    public static void checkInitSystem(IHandle handle) throws DataValidateException {
        EntityMany<Initsystem> entityMany = EntityMany.open(handle, Initsystem.class,
                where -> where.eq("Final_", false));
        DataValidateException.stopRun(String.format("系统初始化未全部执行，请在 <a href=\"TFrmInitSystem\" target=\"_blank\">系统初始化</a> 全部执行后再继续次操作！"),
                entityMany.isPresent());
    }

    /**
     * Builds a link that opens the voucher-generation page, filtered to effective source records
     * with state 0 in the given date range. Both dates must be non-null because toString is called
     * on them. The target is the page name itself.
     */
    public static UrlRecord FrmSourceRecordsUrl(String tb, String tbNo, FastDate tbDateFrom, FastDate tbDateTo) {
        final String site = "FrmSourceRecords.redirectPage";
        UrlRecord url = new UrlRecord();
        url.setName("生成会计凭证");
        url.setSite(site);
        url.putParam("tbType", tb);
        url.putParam("tb_no_", tbNo);
        url.putParam("tb_state_", String.valueOf(AcSourceDataEntity.TbStateEnum.生效.ordinal()));
        url.putParam("state_", "0");
        url.putParam("tb_date_from", tbDateFrom.toString());
        url.putParam("tb_date_to", tbDateTo.toString());
        url.setTarget(site);
        return url;
    }

    /**
     * Lookup-only variant of GetAccName. It returns the stored name as is, with no parent path, no
     * auto-creation and no exception, and is empty for an empty code or a missing account.
     */
    public static Optional<String> getAccName(IHandle handle, String accCode) {
        if (Utils.isEmpty(accCode)) {
            return Optional.empty();
        }

        Optional<Acctype2Entity> optional = EntityQuery.findOne(handle, Acctype2Entity.class, accCode);
        if (optional.isEmpty()) {
            return Optional.empty();
        }

        return Optional.ofNullable(optional.get().getName_());
    }

    /**
     * A null or 0 supplier rate falls back to the corp tax setting, parsed as a double. Values of
     * 1 or more are taken as percentages, so 13 becomes 0.13, while 0.13 is kept as is. If both
     * sources are 0 or empty, the result is 0.
     */
    public static double getSupTaxRate(IHandle handle, String supCode) {
        double taxRate = 0;
        EntityOne<SupInfoEntity> supEntity = EntityOne.open(handle, SupInfoEntity.class, supCode);
        if (supEntity.isPresent()) {
            taxRate = supEntity.get().getTaxRate_() != null ? supEntity.get().getTaxRate_() : 0;
        }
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
     * Customer counterpart of getSupTaxRate, with the same fallback and percentage rule. For
     * example, a customer rate of 6 returns 0.06.
     */
    public static double getCusTaxRate(IHandle handle, String cusCode) {
        double taxRate = 0;
        EntityOne<CusInfoEntity> entityCus = EntityOne.open(handle, CusInfoEntity.class, cusCode);
        if (entityCus.isPresent()) {
            taxRate = entityCus.get().getTaxRate_() != null ? entityCus.get().getTaxRate_() : 0;
        }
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
     * One ideographic (full-width) space per level, used for indenting; a level of 0 or below
     * gives an empty string.
     */
    public static String copyBlankSpace(int level) {
        var str = new StringBuilder();
        while (level > 0) {
            str.append("　");
            level--;
        }
        return str.toString();
    }

    /**
     * Empty when either key is empty. Otherwise the source record is looked up by class and
     * number, and get() on a missing row yields an empty Optional.
     */
    public static Optional<AcSourceDataEntity> getAcSourceData(IHandle handle, String sourceClass, String tbNo) {
        if (Utils.isEmpty(sourceClass)) {
            return Optional.ofNullable(null);
        }
        if (Utils.isEmpty(tbNo)) {
            return Optional.ofNullable(null);
        }
        var entity = EntityOne.open(handle, AcSourceDataEntity.class, sourceClass, tbNo);
        return Optional.ofNullable(entity.get());
    }

    /**
     * The format is fixed at two decimals, the same pattern as FORMAT_SYTLE.
     */
    public static FinanceNumberField getNumber(String title, String field, int fieldWidth) {
        return new FinanceNumberField(title, field, fieldWidth, "0.00");
    }

    public static FinanceItField getIt() {
        return new FinanceItField();
    }

    /**
     * Builds an HTML link for a document number. The prefix is its first two characters; OD
     * numbers containing '-' link as MK, and AC numbers link as FY. Only all-letter prefixes
     * produce a link, and anything else gives an empty string. For example, "AC0001" with it "3"
     * links as FY with text "AC0001-3", while an it of "0" or empty shows only "AC0001".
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
            UIA uia = new UIA(null).setHref(url.getHref()).setTarget(url.getTarget());
            if (Utils.isNotEmpty(it) && !"0".equals(it)) {
                uia.setText(tbNo + "-" + it);
            } else {
                uia.setText(tbNo);
            }
            return uia.toString();
        }
        return "";
    }
}
