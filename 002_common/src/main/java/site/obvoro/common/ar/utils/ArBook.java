/*
 * Decides whether a document linked to a receivable bill may be reversed, and reports how that
 * bill is created. With no bill number, the answer comes from the customer's income-recognition
 * setting. Otherwise it looks up the non-void bill in crbillh and refuses reversal when the bill
 * was built manually or has been invoiced. For non-payment documents it also checks receipt
 * records, and in every case it passes a final check to the SvrARCashApply service.
 */
package site.obvoro.common.ar.utils;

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
import site.obvoro.common.admin.services.options.corp.RecognitionIncome;
import site.obvoro.common.finance.FinanceServices;

public class ArBook {

    /**
     * cusCode is read only when billNo is empty; srcNo is the document searched for in the receipt
     * tables.
     */
    public static CreateBillEnum verifyCR(IHandle handle, String billNo, String srcNo, boolean isPay, String cusCode) throws DataValidateException, TBNoNotFindException, ServiceExecuteException {
        if (Utils.isEmpty(billNo)) {
            // Recognizing income at the time of sale means the bill is generated with the
            // document; any other setting means a manual bill.
            if (FinanceTools2.getIncome(handle, cusCode) == RecognitionIncome.IncomeEnum.销售即确认收入) {
                return CreateBillEnum.随单生成;
            } else {
                return CreateBillEnum.手动建立;
            }
        } else {
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select CreateType_,IVAmount_ from %s", "crbillh");
            SqlWhere where = query.addWhere();
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("TBNo_", billNo);
            where.neq("Status_", TBStatusEnum.已作废);
            where.build();
            // Voided bills are excluded, so a bill number that exists only as a voided bill throws
            // TBNoNotFindException.
            query.open();
            if (query.eof()) {
                throw new TBNoNotFindException(billNo);
            } else {
                CreateBillEnum createBillEnum = query.getEnum("CreateType_", CreateBillEnum.class);
                if (createBillEnum == CreateBillEnum.手动建立) {
                    throw new DataValidateException(String.format(Lang.as("单据已抛转至应收对账单 %s ，不允许撤销！"), billNo));
                }
                // Any invoiced amount above zero blocks reversal; zero or a negative amount does
                // not.
                if (query.getDouble("IVAmount_") > 0) {
                    throw new DataValidateException(String.format(Lang.as("单据已开发票，不允许撤销！"), billNo));
                }
                if (!isPay) {
                    query.clear();
                    query.add("select TBNo_ from %s", "ARCashH");
                    // An effective receipt whose BCNo_ is the source document skips the line-level
                    // search below.
                    query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("BCNo_", srcNo).eq("Status_", TBStatusEnum.已生效).build();
                    query.open();
                    if (query.eof()) {
                        query.clear();
                        query.add("select b.UID_,b.TBNo_,b.It_ from %s h", "ARCashH");
                        query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "ARCashB");
                        // Otherwise any non-void receipt line that references the source blocks
                        // reversal, and the message names the first receipt number and its line
                        // item.
                        query.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.SrcNo_", srcNo).neq("h.Status_", TBStatusEnum.已作废).build();
                        query.open();
                        if (!query.eof()) {
                            throw new DataValidateException(String.format(Lang.as("单据 %s 已抛转收款单，如需撤销，请先撤销并删除收款单 %s-%s"), srcNo, query.getString("TBNo_"), query.getString("It_")));
                        }
                    }
                }
                // Runs for payments too and throws if the service reports failure; only after it
                // passes is the stored creation type returned.
                FinanceServices.SvrARCashApply.verifyTB.callLocal(handle, DataRow.of("SrcNo_", srcNo)).isOkElseThrow();
                return createBillEnum;
            }
        }

    }

}
