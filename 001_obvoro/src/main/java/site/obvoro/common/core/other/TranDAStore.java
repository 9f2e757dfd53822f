/*
 * Loads one purchase order's header and line rows from PurH and PurB for the current corporation
 * and saves them back in a transaction. open must run once before save or the getters, since it
 * creates both queries. save totals line amounts into the header, renumbers lines, then writes
 * header before body and commits.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.other.SumRecord;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.menus.utils.CusMenus;

/**
 * Prototype scope gives each injection its own instance, which matters because open refuses to run
 * twice on one instance.
 */
@Description("采购订单")
@Component
@Scope("prototype")
public class TranDAStore extends TBStore {
    /**
     * Header rows; null until open, which also uses it as the guard against reopening.
     */
    private MysqlQuery cdsTranH;
    private MysqlQuery cdsTranB;

    @Override
    public int open(String tbNo) {
        if (cdsTranH != null) {
            throw new RuntimeException("不允许打开多次！");
        }
        cdsTranH = new MysqlQuery(this);
        cdsTranH.setBatchSave(true);
        cdsTranB = new MysqlQuery(this);
        cdsTranB.setBatchSave(true);

        cdsTranH.add("select * from %s ", "PurH");
        cdsTranH.add("where CorpNo_=N'%s' and TBNo_='%s'", getCorpNo(), tbNo);
        cdsTranH.open();

        cdsTranB.add("select * from %s ", "PurB");
        cdsTranB.add("where CorpNo_='%s' and TBNo_='%s'", getCorpNo(), tbNo);
        cdsTranB.open();

        addQuery(cdsTranH).addQuery(cdsTranB);
        return cdsTranH.size();
    }

    @Override
    public void save() throws WorkingException, DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            // 前台传进来的是原币，这里要算本位币
            SumRecord sum = new SumRecord(cdsTranB);
            // For example, lines with OriAmount_ 100 and 50 give a sum of 150.
            sum.addField("OriAmount_").run();

            cdsTranH.edit();
            double toriAmount = sum.getDouble("OriAmount_");
            CurrencyRate currencyRate = new CurrencyRate();
            // Without the FrmCurrencyRate menu both header amounts take the raw sum. With it,
            // Amount_ is formatted in the header's Currency_ and TOriAmount_ is the sum times
            // ExRate_ in the default currency: 150 at ExRate_ 7 gives 1050 before formatting.
            if (!CusMenus.isOrderMenu(this, "FrmCurrencyRate")) {
                cdsTranH.setValue("Amount_", toriAmount); // 原币
                cdsTranH.setValue("TOriAmount_", toriAmount);// 本币
            } else {
                cdsTranH.setValue("Amount_",
                        currencyRate.formatAmount(this, cdsTranH.getString("Currency_"), toriAmount));
                cdsTranH.setValue("TOriAmount_",
                        currencyRate.formatAmount(this, currencyRate.getDefaultCurrency(this),
                                toriAmount * cdsTranH.getDouble("ExRate_")));
            }
            cdsTranH.post();

            // Sets It_ to each row's recNo so line numbers follow row order without gaps after
            // deletions; rows already matching are not edited.
            cdsTranB.first();
            while (!cdsTranB.eof()) {
                if (cdsTranB.getInt("It_") != cdsTranB.recNo()) {
                    cdsTranB.edit();
                    cdsTranB.setValue("It_", cdsTranB.recNo());
                    cdsTranB.post();
                }
                cdsTranB.next();
            }

            // Commit is reached only when both saves return without throwing.
            cdsTranH.save();
            cdsTranB.save();

            tx.commit();
        }
    }

    /**
     * This store offers neither operation; any call throws RuntimeException.
     */
    @Override
    public TBSaveOperate getSaveOperate(CustomService owner) {
        throw new RuntimeException("暂不支持此操作");
    }

    @Override
    public TBStatusOperate getStatusOperate() {
        throw new RuntimeException("暂不支持此操作");
    }

    /**
     * Both getters return null before open.
     */
    public MysqlQuery getTranH() {
        return cdsTranH;
    }

    public MysqlQuery getTranB() {
        return cdsTranB;
    }
}
