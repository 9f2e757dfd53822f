/*
 * Defines a source of open receivable or payable documents and the checks for undoing their
 * statement link. arSource and apSource call execute only when billType matches AR or AP. execute
 * lets the implementer fill a query through buildSqlDetail or buildSql, chosen by the
 * EnableDetailCreateCRCP switch, and returns the opened rows or null. The static verifyCP and
 * verifyCR read cpbillh or crbillh, then the cash headers and bodies, then a finance service, and
 * they throw when reversal is blocked.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.services.options.corp.EnableDetailCreateCRCP;
import site.obvoro.common.admin.services.options.corp.RecognitionExpenditure;
import site.obvoro.common.admin.services.options.corp.RecognitionIncome;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.FinanceTools.CreateType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.ar.services.BillSource;

public interface IBillSource {
    /**
     * Prefix joined to the document type in getBean, so a tb value of X looks up the bean named
     * billSourceX.
     */
    public final static String BillSourceClass = "billSource";

    // 单据类型
    enum BillType {
        AR, AP;

        /**
         * Compares by enum order, so it is true only for the same constant; a null argument makes
         * compareTo throw NullPointerException.
         */
        public boolean compare(BillType type) {
            return this.compareTo(type) == 0;
        }
    }

    enum ToBillTypeEnum {
        待抛转, 已抛转, 不需要抛转
    }

    // 根据 objCode 生成sql语句
    /**
     * @param objCode 对象编号
     * @param fromDate 开始日期
     * @param billDate 结束日期
     * @param currency 币别
     * @param toBill  抛转状态
     */
    void buildSql(IHandle handle, MysqlQuery cdsTmp, String objCode, FastDate fromDate, FastDate billDate,
                  String currency, ToBillTypeEnum toBill);

    /**
     * Does nothing by default. If the detail switch is on and an implementer keeps this version,
     * the query gets no SQL and execute returns null.
     */
    default void buildSqlDetail(IHandle handle, MysqlQuery cdsTmp, String objCode, FastDate fromDate, FastDate billDate,
                                String currency, ToBillTypeEnum toBill) {

    }

    /**
     * May return null, in which case arSource and apSource both return null without querying.
     */
    BillType billType();

    /**
     * @param objCode 对象编号
     * @param fromDate 开始日期
     * @param billDate 结束日期
     * @param currency 币别
     * @param toBill  抛转状态
     * @return 非应收来源时返回 null
     */
    default DataSet arSource(IHandle handle, String objCode, FastDate fromDate, FastDate billDate, String currency,
                             ToBillTypeEnum toBill) {
        // Checked first because compare would throw on a null type.
        if (billType() == null)
            return null;
        // Only AR sources are queried here; an AP source gets null.
        if (BillType.AR.compare(billType()))
            return execute(handle, objCode, fromDate, billDate, currency, toBill);
        return null;
    }

    /**
     * Passes null for both dates, so buildSql sees no date range through this overload.
     */
    default DataSet arSource(IHandle handle, String objCode, String currency, ToBillTypeEnum toBill) {
        return arSource(handle, objCode, null, null, currency, toBill);
    }

    default DataSet apSource(IHandle handle, String objCode, FastDate fromDate, FastDate billDate, String currency,
                             ToBillTypeEnum toBill) {
        if (billType() == null)
            return null;
        if (BillType.AP.compare(billType()))
            return execute(handle, objCode, fromDate, billDate, currency, toBill);
        return null;
    }

    default DataSet apSource(IHandle handle, String objCode, String currency, ToBillTypeEnum toBill) {
        return apSource(handle, objCode, null, null, currency, toBill);
    }

    default DataSet execute(IHandle handle, String objCode, FastDate fromDate, FastDate billDate, String currency,
                            ToBillTypeEnum toBill) {
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        if (EnableDetailCreateCRCP.isOn(handle)) {
            buildSqlDetail(handle, cdsTmp, objCode, fromDate, billDate, currency, toBill);
        } else {
            buildSql(handle, cdsTmp, objCode, fromDate, billDate, currency, toBill);
        }
        String sql = cdsTmp.sqlText();
        // Empty SQL means the builder added nothing, so null is returned instead of opening an
        // empty statement.
        if (Utils.isEmpty(sql))
            return null;
        // A builder may already have opened the query, so it is opened here only when still
        // inactive.
        if (!cdsTmp.active())
            cdsTmp.open();
        return cdsTmp.disableStorage();
    }

    void writeBillNo(IHandle handle, String billNo, String srcNo, TBStatusEnum status);

    /**
     * Decides whether a payable source document may be undone and returns its statement's
     * CreateType. An empty billNo means there is no statement yet, so the supplier's recognition
     * setting picks 随单生成 or 手动建立. Otherwise a cpbillh header that is not voided must exist, must
     * not be 手动建立 and must have no invoiced amount; when isPay is false, no payment may reference
     * the document. srcClass is matched as a document number in ABNo_ and SrcNo_.
     */
    static CreateType verifyCP(IHandle handle, String billNo, String srcClass, boolean isPay, String supCode)
            throws ServiceExecuteException, DataValidateException, TBNoNotFindException {
        // 判空
        if (Utils.isEmpty(billNo)) {
            if (FinanceTools.getSupIncome(handle, supCode) == RecognitionExpenditure.ExpenditureEnum.进货即确认支出) {
                return CreateType.随单生成;
            } else {
                return CreateType.手动建立;
            }
        }
        MysqlQuery dsCPBill = new MysqlQuery(handle);
        dsCPBill.add("select CreateType_,IVAmount_ from %s", "cpbillh");
        SqlWhere where = dsCPBill.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        where.eq("TBNo_", billNo).neq("Status_", TBStatusEnum.已作废).build();
        dsCPBill.open();
        // No header exists with that number, apart from voided ones.
        if (dsCPBill.eof()) {
            throw new TBNoNotFindException(billNo);
        }
        CreateType createType = dsCPBill.getEnum("CreateType_", CreateType.class);
        // Only manually built statements block reversal; 随单生成 ones go on to the next checks.
        if (createType == CreateType.手动建立) {
            throw new DataValidateException(String.format("单据已抛转至应付对账单 %s ，不允许撤销！", billNo));
        }

        // Any positive invoiced amount blocks; zero or less passes.
        if (dsCPBill.getDouble("IVAmount_") > 0) {
            throw new DataValidateException(String.format("单据已开发票，不允许撤销！", billNo));
        }

        // 如果单据没被付款，再去看一下该单据是否在付款单中
        if (!isPay) {
            dsCPBill.clear();
            dsCPBill.add("select TBNo_ from %s", "APCashH");

            // When an effective payment header carries this number in ABNo_, the body check below
            // is skipped.
            dsCPBill.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("ABNo_", srcClass)
                    .eq("Status_", TBStatusEnum.已生效).build();
            dsCPBill.open();
            // 若不存在已生效的付款单，再查询未作废的付款单明细中是否引用了该单据
            if (dsCPBill.eof()) {
                dsCPBill.clear();
                // Searches payment bodies whose header is in any status except voided, so draft
                // payments also block.
                dsCPBill.add("select b.UID_,b.TBNo_,b.It_ from %s h", "APCashH");
                dsCPBill.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "APCashB");

                where = dsCPBill.addWhere();
                where.eq("b.CorpNo_", handle.getCorpNo()).eq("b.SrcNo_", srcClass)
                        .neq("h.Status_", TBStatusEnum.已作废).build();
                dsCPBill.open();
                if (!dsCPBill.eof()) {
                    // The message names the payment number and item It_ of the first matching
                    // body.
                    throw new DataValidateException(String.format("单据 %s 已抛转付款单，如需撤销，请先撤销并删除付款单 %s-%s",
                            srcClass, dsCPBill.getString("TBNo_"), dsCPBill.getString("It_")));
                }
            }
        }
        // A failed service result raises an exception through isOkElseThrow rather than returning.
        FinanceServices.SvrAPCashApply.verifyTB.callLocal(handle, DataRow.of("SrcNo_", srcClass)).isOkElseThrow();
        // Reached only with a type other than 手动建立, which was rejected above.
        return createType;
    }

    /**
     * Mirrors verifyCP for receivables. It uses the customer's income recognition, crbillh, and
     * receipts in ARCashH and ARCashB, where the header match uses BCNo_.
     */
    static CreateType verifyCR(IHandle handle, String billNo, String srcClass, boolean isPay, String cusCode)
            throws DataValidateException, TBNoNotFindException, ServiceExecuteException {
        // 判空
        if (Utils.isEmpty(billNo)) {
            if (FinanceTools.getIncome(handle, cusCode) == RecognitionIncome.IncomeEnum.销售即确认收入) {
                return CreateType.随单生成;
            } else {
                return CreateType.手动建立;
            }
        }
        MysqlQuery dsCPBill = new MysqlQuery(handle);
        dsCPBill.add("select CreateType_,IVAmount_ from %s", "crbillh");
        SqlWhere where = dsCPBill.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        where.eq("TBNo_", billNo).neq("Status_", TBStatusEnum.已作废).build();
        dsCPBill.open();
        if (dsCPBill.eof()) {
            throw new TBNoNotFindException(billNo);
        }
        CreateType createType = dsCPBill.getEnum("CreateType_", CreateType.class);
        if (createType == CreateType.手动建立) {
            throw new DataValidateException(String.format("单据已抛转至应收对账单 %s ，不允许撤销！", billNo));
        }

        if (dsCPBill.getDouble("IVAmount_") > 0) {
            throw new DataValidateException(String.format("单据已开发票，不允许撤销！", billNo));
        }
        // 如果单据没被收款，再去看一下该单据是否在收款单中
        if (!isPay) {
            dsCPBill.clear();
            dsCPBill.add("select TBNo_ from %s", "ARCashH");
            // An effective receipt header with this number in BCNo_ skips the body check.
            dsCPBill.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("BCNo_", srcClass)
                    .eq("Status_", TBStatusEnum.已生效).build();
            dsCPBill.open();
            if (dsCPBill.eof()) {
                dsCPBill.clear();
                dsCPBill.add("select b.UID_,b.TBNo_,b.It_ from %s h", "ARCashH");
                dsCPBill.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "ARCashB");
                where = dsCPBill.addWhere();
                where.eq("b.CorpNo_", handle.getCorpNo()).eq("b.SrcNo_", srcClass)
                        .neq("h.Status_", TBStatusEnum.已作废).build();
                dsCPBill.open();
                if (!dsCPBill.eof()) {
                    throw new DataValidateException(String.format("单据 %s 已抛转收款单，如需撤销，请先撤销并删除收款单 %s-%s",
                            srcClass, dsCPBill.getString("TBNo_"), dsCPBill.getString("It_")));
                }
            }
        }
        FinanceServices.SvrARCashApply.verifyTB.callLocal(handle, DataRow.of("SrcNo_", srcClass)).isOkElseThrow();
        return createType;
    }

    /**
     * Accepts every row by default; implementations may throw WorkingException to reject one.
     */
    default void verifyData(IHandle handle, DataRow source) throws WorkingException {
    }

    DataSet getOneSource(IHandle handle, String srcNo);

    /**
     * Rejects an empty type, then throws if Application finds no BillSource bean under the
     * prefixed name, so callers never receive null.
     */
    public static BillSource getBean(String tb) throws WorkingException {
        if (Utils.isEmpty(tb))
            throw new WorkingException("获取IBillSource 异常： 单别不允许为空！");

        String beanName = BillSourceClass + tb;
        BillSource bean = Application.getBean(beanName, BillSource.class);
        if (bean == null)
            throw new WorkingException(String.format("获取IBillSource 异常：找不到名称为 %s 的bean", beanName));
        return bean;
    }
}
