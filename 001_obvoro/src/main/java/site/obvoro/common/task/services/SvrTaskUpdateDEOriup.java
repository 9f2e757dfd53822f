/*
 * Reprices pending TranDEH documents. It finds the company's documents dated within the last six
 * months with Status_ 0 and a non-zero TOriAmount_. For each one it reloads header and body and
 * looks up current prices for body lines with an empty SPNo_. It rewrites lines whose price
 * changed and sets the header total to the sum of all lines. The price helper is built per
 * document from the header's CusCode_, and each part is passed to prepare before it is priced.
 * Always returns an empty DataSet with state 1.
 */
package site.obvoro.common.task.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.services.price.GetCusProductPrice;

@Component
public class SvrTaskUpdateDEOriup implements IService {

    public DataSet execute(IHandle handle, DataRow headIn)
            throws DataValidateException, WorkingException, PartNotFindException, CusNotFindException {
        // 只处理最近六个月内未生效且金额不为0的单据
        MysqlQuery query = new MysqlQuery(handle);
        // distinct is needed because the join returns one row per body line, and each document
        // must be handled once.
        query.add("select distinct b.TBNo_ from %s h", "TranDEH");
        query.add("inner join %s b", "TranDEB");
        query.add("on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_");
        query.add("where h.CorpNo_='%s' and h.TBDate_>='%s'", handle.getCorpNo(),
                new FastDate().inc(Datetime.DateType.Month, -6).getDate());
        query.add("and h.Status_=0 and h.TOriAmount_<>0");
        query.open();
        while (query.fetch()) {
            String tbNo = query.getString("TBNo_");

            MysqlQuery queryH = new MysqlQuery(handle);
            queryH.add("select * from %s", "TranDEH");
            queryH.add("where CorpNo_='%s'and TBNo_='%s'", handle.getCorpNo(), tbNo);
            queryH.open();

            MysqlQuery queryB = new MysqlQuery(handle);
            queryB.add("select * from %s", "TranDEB");
            queryB.add("where CorpNo_='%s' and TBNo_='%s'", handle.getCorpNo(), tbNo);
            queryB.open();

            // 根据所有记录重新刷新价格
            String cusCode = queryH.getString("CusCode_");
            GetCusProductPrice price = new GetCusProductPrice(handle, cusCode);
            queryB.forEach(row -> {
                // Only lines with an empty SPNo_ are prepared, which are the same lines priced in
                // the loop below.
                if (Utils.isEmpty(row.getString("SPNo_"))) {
                    price.prepare(row.getString("PartCode_"));
                }
            });

            // 重算价格
            queryB.first();
            double total = 0;
            while (queryB.fetch()) {
                double oriUP = queryB.getDouble("OriUP_");
                // 是单品不是赠品时才重算单价
                if (Utils.isEmpty(queryB.getString("SPNo_"))) {
                    // 获取当前单价
                    double nowOriUP = 0;
                    // The price falls back in order: customer price (called with 0.00), then last
                    // price, then base price, and finally the line's current OriUP_, which leaves
                    // the line unchanged.
                    nowOriUP = price.of(queryB.getString("PartCode_"))
                            .orGetCCPrice(0.00)
                            .orGetLastPrice()
                            .orGetBasePrice()
                            .orElse(oriUP);
                    // 单价不为0且价格有变化时才更新这行记录
                    if (nowOriUP != 0 && nowOriUP != oriUP) {
                        queryB.edit();
                        queryB.setValue("GoodUP_", nowOriUP);
                        queryB.setValue("OriUP_", nowOriUP);
                        queryB.setValue("Discount_", 1);
                        queryB.setValue("OriAmount_",
                                (queryB.getDouble("Num_") - queryB.getDouble("SpareNum_")) * nowOriUP);
                        queryB.post();
                    }
                }
                // Every line is summed, including SPNo_ lines and unchanged ones, so TOriAmount_
                // covers the whole body after repricing.
                total += queryB.getDouble("OriAmount_");
            }

            // 保存
            queryH.edit();
            queryH.setValue("TOriAmount_", total);
            queryH.post();
        }
        return new DataSet().setState(1);
    }

}
