/*
 * Decides whether a purchase bill may be reversed, judged by its payables state. With no bill
 * number it runs no queries and only reports the creation mode implied by the supplier's
 * expenditure setting. Otherwise it reads the bill header from cpbillh and may look for payment
 * bills tied to srcNo. Last, the local SvrAPCashApply.verifyTB service checks srcNo. Each
 * rejection is raised as an exception, and success returns the header's CreateType_.
 */
package site.obvoro.common.ap.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.accounting.entity.CreateBillEnum;
import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.admin.services.options.corp.RecognitionExpenditure;
import site.obvoro.common.finance.FinanceServices;

/**
 * @Description 应付账务函数
 */

public class ApBook {

    /**
     * 验证采购单据是否已抛转至应付对账单
     *
     * @param handle  BasicHandle
     * @param billNo  需验证单号
     * @param srcNo   来源单号
     * @param isPay   为 false 时检查付款单
     * @param supCode 供应商
     * @return CreateBillEnum 返回单据生成方式
     * @throws ServiceExecuteException 服务调用异常
     * @throws DataValidateException   单据不允许撤销
     * @throws TBNoNotFindException    单号不存在
     */
    public static CreateBillEnum verifyCP(IHandle handle, String billNo, String srcNo, boolean isPay, String supCode)
            throws ServiceExecuteException, DataValidateException, TBNoNotFindException {
        // An empty billNo skips every database check: 进货即确认支出 gives 随单生成, and any other supplier
        // setting gives 手动建立.
        if (Utils.isEmpty(billNo)) {
            if (FinanceTools2.getSupIncome(handle, supCode) == RecognitionExpenditure.ExpenditureEnum.进货即确认支出) {
                return CreateBillEnum.随单生成;
            } else {
                return CreateBillEnum.手动建立;
            }
        }

        // Voided headers are filtered out, so a bill whose only header is 已作废 is reported as not
        // found.
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select CreateType_,IVAmount_ from %s", "cpbillh");
        SqlWhere where = ds.addWhere();
        where.eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", billNo).neq("Status_", TBStatusEnum.已作废);
        where.build();
        ds.open();
        if (ds.eof())
            throw new TBNoNotFindException(billNo);

        CreateBillEnum billType = ds.getEnum("CreateType_", CreateBillEnum.class);
        // Only CreateType_ 手动建立 blocks reversal here; every other creation type goes on to the
        // next checks.
        if (billType == CreateBillEnum.手动建立)
            throw new DataValidateException(
                    String.format(Lang.as("单据已抛转至应付对账单 %s ，不允许撤销！"), billNo));

        // Any positive invoiced amount, even 0.01, blocks reversal.
        if (ds.getDouble("IVAmount_") > 0)
            throw new DataValidateException(
                    String.format(Lang.as("单据已开发票，不允许撤销！"), billNo));

        if (!isPay) {
            ds.clear();
            ds.add("select TBNo_ from %s", "APCashH");
            // This first looks for an effective payment header whose ABNo_ equals srcNo; when one
            // exists, the detail search below is skipped.
            ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("ABNo_", srcNo).eq("Status_", TBStatusEnum.已生效).build();
            ds.open();

            if (ds.eof()) {
                ds.clear();
                // Payment detail lines are matched on SrcNo_ under any header that is not voided,
                // and the row the query returns names the payment bill and line in the error.
                ds.add("select b.UID_,b.TBNo_,b.It_ from %s h", "APCashH");
                ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "APCashB");
                ds.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.SrcNo_", srcNo).neq("h.Status_", TBStatusEnum.已作废).build();
                ds.open();
                if (!ds.eof()) {
                    throw new DataValidateException(String.format(Lang.as("单据 %s 已抛转付款单，如需撤销，请先撤销并删除付款单 %s-%s"), srcNo,
                                                                  ds.getString("TBNo_"), ds.getString("It_")));
                }
            }
        }

        DataRow dataIn = new DataRow();
        dataIn.setValue("SrcNo_", srcNo);
        // The service is called last, so it runs only after every local check has passed, and its
        // result goes through isOkElseThrow before billType is returned.
        FinanceServices.SvrAPCashApply.verifyTB.callLocal(handle, dataIn).isOkElseThrow();

        return billType;
    }

}
