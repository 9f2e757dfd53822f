package site.obvoro.common.trade.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.services.SelectProduct_forOrd;

/**
 * 销售订单: only the signs of TradeServices.TAppTranOD that FrmMyODOrder (update_finish) and SvrCollector
 * (SelectProduct) call.
 */
@Description("销售订单")
@Component
@Scope("prototype")
public class TAppTranOD extends CustomService {

    /**
     * 订单明细结案: body rows TBNo_, It_, Value (the line's new Finish_: 0 未完成, 1 已完成, 2 已结案),
     * FinishRemark_. Each line of OrdB gets Finish_, FinishRemark_ and FinishDate_ (now); all lines or none.
     */
    public boolean update_finish() {
        DataSet dataIn = dataIn();
        try (Transaction tx = new Transaction(this)) {
            for (dataIn.first(); dataIn.fetch();) {
                String tbNo = dataIn.getString("TBNo_");
                int it = dataIn.getInt("It_");
                int value = dataIn.getInt("Value");
                MysqlQuery query = new MysqlQuery(this);
                query.add("select * from %s", "OrdB");
                query.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).eq("It_", it).build();
                query.open();
                if (query.eof())
                    return fail(Lang.as("订单 %s-%s 不存在"), tbNo, it);
                query.edit();
                query.setValue("Finish_", value);
                query.setValue("FinishRemark_", dataIn.getString("FinishRemark_"));
                query.setValue("FinishDate_", new Datetime());
                query.post();
            }
            tx.commit();
        }
        return true;
    }

    /**
     * 选择商品 (SvrCollector's lines of a retail sale: head TB_, Code_, CusCode_, CWCode_): the parts with the
     * customer's price, as SelectProduct_forOrd (the order pages' picker) finds them.
     */
    public DataSet SelectProduct(IHandle handle, DataSet dataIn)
            throws CusNotFindException, PartNotFindException, DataValidateException, WorkingException {
        return new SelectProduct_forOrd().execute(handle, dataIn);
    }
}
