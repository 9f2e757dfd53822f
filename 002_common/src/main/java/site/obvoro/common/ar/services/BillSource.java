package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.List;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.EnableDetailCreateCRCP;
import site.obvoro.common.core.constant.FinanceConstant.BillStatusEnum;
import site.obvoro.common.ar.entity.ToBillTypeEnum;

/**
 * A source of documents awaiting reconciliation or invoicing. billType() decides whether arSource
 * or apSource may run; both delegate to execute. execute picks buildSqlDetail or buildSql
 * according to the EnableDetailCreateCRCP option, then opens the query and returns the data. The
 * write-back methods (writeBillNo, writeBillNoDetail, writeBillStatus, changeTBStatus) record the
 * resulting bill or status on the source documents.
 */
public interface BillSource {

    enum BillType {
        AR, AP;

        /**
         * Enum compareTo compares ordinals, so this is true only for the same constant; passing
         * null throws NullPointerException, which is why callers check for null first.
         */
        public boolean compare(BillType billType) {
            return this.compareTo(billType) == 0;
        }
    }

    /**
     * Returning null makes both arSource and apSource return null without building a query.
     */
    BillType billType();

    /**
     * @param user      登录用户
     * @param cdsTmp    填充数据sql
     * @param objCode   对象编号
     * @param fromDate  开始时间
     * @param billDate  截止时间
     * @param currency  币种代码
     * @param toBillKey 开发票种类
     */
    void buildSql(IHandle user, MysqlQuery cdsTmp, String objCode, FastDate fromDate, FastDate billDate,
                  String currency, ToBillTypeEnum toBillKey);

    /**
     * @param user      登录用户
     * @param cdsTmp    填充数据sql
     * @param objCode   对象编号
     * @param fromDate  开始时间
     * @param billDate  截止时间
     * @param currency  币种代码
     * @param toBillKey 开发票种类
     */
    default void buildSqlDetail(IHandle user, MysqlQuery cdsTmp, String objCode, FastDate fromDate, FastDate billDate,
                                String currency, ToBillTypeEnum toBillKey) {
    }

    /**
     * @param user      登录用户
     * @param objCode   客户编号
     * @param fromDate  开始日期
     * @param toDate    结束日期
     * @param currency  币种代码
     * @param toBillKey 开发票种类
     * @return 数据集
     */
    default DataSet arSource(IHandle user, String objCode, FastDate fromDate, FastDate toDate, String currency,
                             ToBillTypeEnum toBillKey) {
        // A source of the other type gets null, not an empty set. For example, an AP source asked
        // through arSource runs no query.
        if (billType() != null && BillType.AR.compare(billType())) {
            return execute(user, objCode, fromDate, toDate, currency, toBillKey);
        }
        return null;
    }

    /**
     * Both dates are passed as null, so implementations of buildSql must handle an open date
     * range.
     */
    default DataSet arSource(IHandle user, String objCode, String currency, ToBillTypeEnum toBillKey) {
        return arSource(user, objCode, null, null, currency, toBillKey);
    }

    /**
     * @param user      登录用户
     * @param objCode   供应商编号
     * @param fromDate  开始日期
     * @param toDate    结束日期
     * @param currency  币种代码
     * @param toBillKey 开发票种类
     * @return 数据集
     */
    default DataSet apSource(IHandle user, String objCode, FastDate fromDate, FastDate toDate, String currency,
                             ToBillTypeEnum toBillKey) {
        if (billType() != null && BillType.AP.compare(billType())) {
            return execute(user, objCode, fromDate, toDate, currency, toBillKey);
        }
        return null;
    }

    default DataSet apSource(IHandle user, String objCode, String currency, ToBillTypeEnum toBillKey) {
        return apSource(user, objCode, null, null, currency, toBillKey);
    }


    /**
     * Returns null when the builder produced no SQL; otherwise it returns the opened query's data.
     */
    default DataSet execute(IHandle user, String custCode, FastDate fromDate, FastDate toDate, String currencyCode,
                            ToBillTypeEnum toBillKey) {
        MysqlQuery cdsTmp = new MysqlQuery(user);
        // buildSqlDetail is empty by default, so with the option on, a source that does not
        // override it builds no SQL and gets null.
        if (EnableDetailCreateCRCP.isOn(user)) {
            this.buildSqlDetail(user, cdsTmp, custCode, fromDate, toDate, currencyCode, toBillKey);
        } else {
            this.buildSql(user, cdsTmp, custCode, fromDate, toDate, currencyCode, toBillKey);
        }

        String sqlText = cdsTmp.sqlText();
        // An empty SQL text means the builder chose not to query, so nothing is opened.
        if (Utils.isEmpty(sqlText)) {
            return null;
        }

        // A builder may already have opened the query; opening it only when it is inactive avoids
        // running it twice.
        if (!cdsTmp.active()) {
            cdsTmp.open();
        }
        return cdsTmp.disableStorage();
    }

    /**
     * 写入源单开票ID
     *
     * @param user  登录用户
     * @param tbNo  开票单号
     * @param srcNo 后单号
     */
    void writeBillNo(IHandle user, String tbNo, String srcNo, TBStatusEnum status);

    /**
     * 写入源单明细开票ID
     *
     * @param user    登录用户
     * @param tbNo    开票单号
     * @param srcNo   后单号
     * @param srcIt   源单明细ID
     * @param status  开票状态
     */
    default void writeBillNoDetail(IHandle user, String tbNo, String srcNo, int srcIt, TBStatusEnum status) {
        // By default the detail ID srcIt is ignored and the bill number is written for the whole
        // document.
        this.writeBillNo(user, tbNo, srcNo, status);
    }

    /**
     * 对账数据验证，如数据非法，则抛出异常
     *
     * @param user    登录用户
     * @param dataOut 数据集
     * @throws WorkingException if verify faild
     */
    default void verifyData(IHandle user, DataRow dataOut) throws WorkingException {
    }

    /**
     * 获取单张单据
     *
     * @param user  用户信息
     * @param srcNo 单号
     * @return 单据数据集
     */
    DataSet getOneSource(IHandle user, String srcNo);

    /**
     * 写入源单状态
     *
     * @param user   登录账号
     * @param tbType 单据类型
     * @param status 单据状态
     * @param srcNo  单据编号
     * @param tbIts  明细ID
     */
    default void writeBillStatus(IHandle user, TBType tbType, BillStatusEnum status, String srcNo,
                                 Integer tbIts) {

    }

    /**
     * 获取项目名称
     *
     * @param handle handle
     * @param cusCode 单据编号
     * @param tb 单据类型
     * @return 项目名称
     */
    default String getProject(IHandle handle, String cusCode, TBType tb) {
        // The customer code, the translated job label with the type title, and the corp number in
        // brackets. For example, with cusCode C001, a title T and corp 100, and Lang.as leaving
        // the template unchanged, the result is "C001T对账作业(100)".
        return String.format("%s%s(%s)", cusCode, String.format(Lang.as("%s对账作业"), tb.title()), handle.getCorpNo());
    }

    /**
     * 更改订单状态
     * @param handle handle
     * @param tbNos 单据编号
     * @param status 开发票种类
     * @param billType 当前账务类型
     */
    void changeTBStatus(IHandle handle, List<String> tbNos, ToBillTypeEnum status, BillType billType);
}
