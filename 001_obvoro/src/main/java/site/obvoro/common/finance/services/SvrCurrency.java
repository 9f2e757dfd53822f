/*
 * A prototype-scoped service that seeds and clears a company's currencies. appendDefault, in one
 * transaction, makes sure a currency head row exists and that a rate row dated today exists for
 * that code. deleteAll removes the head and rate rows for the given company in one batch. main
 * passes this class to ServiceSign.buildSourceCode.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;

@Component
@Scope("prototype")
public class SvrCurrency implements IService {

    @Description("添加默认货币")
    @DataValidate(value = "currency_", name = "币种")
    public boolean appendDefault(IHandle handle, DataRow headIn) {
        String currency = headIn.getString("currency_");
        try (Transaction tx = new Transaction(handle)) {
            // Fields are filled only when no head row exists for the code, so an existing currency
            // keeps its name, precision and rate. CNY gets 2 decimal places and any other code
            // gets 0.
            EntityOne.open(handle, CurrencyHeadEntity.class, currency).orElseInsert(item -> {
                item.setCorpNo_(handle.getCorpNo());
                item.setCode_(currency);
                item.setName_(currency);
                item.setPoint_("CNY".equals(currency) ? 2 : 0);
                item.setDisable_(false);
                item.setDefault_(true);
                item.setRemark_("");
                item.setNewRate_(1.0);

                // Runs only on the insert path, so CurrencyRate.del is called only when a new
                // currency is added.
                CurrencyRate.del(handle);
            });
            String date = new Datetime().getDate();
            MysqlQuery dsB = new MysqlQuery(handle);
            dsB.add("select * from %s", "currencyb", handle.getCorpNo());
            dsB.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("EffectDate_", date).eq("Code_", currency).build();
            dsB.open();
            // With no row for this company, date and code, a new one starts at It_ 1 and Rate_ 1.
            // An existing row is posted again with its rate unchanged, so two calls on one day
            // still leave one row.
            if (dsB.eof()) {
                dsB.append();
                dsB.setValue("CorpNo_", handle.getCorpNo());
                dsB.setValue("Code_", currency);
                dsB.setValue("It_", 1);
                dsB.setValue("Rate_", 1);
            } else {
                dsB.edit();
            }
            dsB.setValue("EffectDate_", date);
            dsB.post();
            tx.commit();
        }
        return true;
    }

    @Description("删除所有货币")
    @DataValidate(value = "corp_no_", name = "帐套")
    public boolean deleteAll(IHandle handle, DataRow headIn) {
        String corpNo = headIn.getString("corp_no_");
        // 转义后再拼入SQL
        String safeCorpNo = corpNo == null ? null : corpNo.replace("\\", "\\\\").replace("'", "''");
        try (Transaction tx = new Transaction(handle)) {
            BatchScript bs = new BatchScript(handle);
            bs.add("delete from %s where CorpNo_ = '%s';", "currencyh", safeCorpNo);
            bs.add("delete from %s where CorpNo_ = '%s';", "currencyb", safeCorpNo);
            bs.exec();
            tx.commit();
        }
        return true;
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrCurrency.class);
    }
}
