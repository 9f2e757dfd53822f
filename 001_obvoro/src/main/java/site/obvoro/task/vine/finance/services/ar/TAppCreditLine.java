/*
 * Scheduled operations for one account set, each filtered by getCorpNo(). calCusCreditLimit
 * replays the credit-line book over payment, receipt, delivery and retail-sale documents from the
 * initial month up to now. updateCusCreditLimit first expires or activates each customer's
 * credit-limit documents and then recomputes and stores the customer's allowed amount, uploading
 * any change to ERP. The remaining public methods refresh currency rates and void expired
 * OrdSupply and PartSupply documents together with their lines.
 */
package site.obvoro.task.vine.finance.services.ar;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.crm.entity.CusCreditLimitEntity;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.finance.ap.APDeptH;
import site.obvoro.common.finance.ar.ARCashH;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.common.trade.retail.TranB2H;
import site.obvoro.common.trade.sales.TranB1H;
import site.obvoro.task.vine.finance.services.ar.book.CreditLineTaskBook;

@Scope("prototype")
@Component
public class TAppCreditLine extends CustomService {

    // 客户信用额度计算
    public boolean calCusCreditLimit() throws Exception {
        ResetManager ub = new ResetManager(this);
        ub.addBook(new CreditLineTaskBook()); // 客户信用额度执行
        ub.addSource(new APDeptH()); // 供应商付款单
        ub.addSource(new ARCashH()); // 客户收款单
        ub.addSource(new TranB1H()); // 客户发货单
        ub.addSource(new TranB2H()); // 门店销售单
        // The range runs from the manager's initial month up to the current time.
        ub.setDateRange(new Datetime(ub.getInitMonth()), new Datetime(), true);
        ub.execute();
        return true;
    }

    public boolean updateCusCreditLimit() {
        // 读取本帐套所有客户
        MysqlQuery dsCus = new MysqlQuery(this);
        dsCus.add("select UID_,CorpNo_,Code_,AllowAmount_,ERPCode_");
        dsCus.add("from %s where CorpNo_='%s'", "cusinfo", getCorpNo());
        dsCus.open();

        while (dsCus.fetch()) {
            // 取消额度的失效与恢复
            cancelCusAllowAmount(dsCus.getString("Code_"));
            // 取额度并更新额度
            double allowAmount = getCusAllowAmount(dsCus.getString("Code_"));
            // cancelCusAllowAmount must run before getCusAllowAmount. It clears Final_ on expired
            // documents and sets it on documents taking effect today, and the sum reads only
            // Final_=1 rows.
            if (dsCus.getDouble("AllowAmount_") != allowAmount) {
                SyncERP sync = new SyncERP(this);
                DataSet dsErp = new DataSet();
                // The upload payload is the customer row plus the new limit as AllowAmount, while
                // AllowAmount_ in it still holds the old value.
                dsErp.head().copyValues(dsCus.current());
                dsErp.head().setValue("AllowAmount", allowAmount);
                sync.upload(dataIn(), "CusCreditLimit", dsErp);
            }
            // AllowAmount_ is written back for every customer, even when it is unchanged. Only the
            // ERP upload depends on a change.
            dsCus.edit();
            dsCus.setValue("AllowAmount_", allowAmount);
            dsCus.post();
        }
        return true;
    }

    // 取消客户失效的调整与增减额度
    private boolean cancelCusAllowAmount(String cusCode) {
        // Expires 增减 documents whose end date is today or earlier: they become non-final and 失效,
        // and a note is appended to the remark.
        EntityMany<CusCreditLimitEntity> disableCus = EntityMany.open(this, CusCreditLimitEntity.class,
                where -> {
                    where.eq("CusCode_", cusCode)
                            .lte("EndDate_", new FastDate())
                            .eq("Type_", CusCreditLimitEntity.TypeEnum.增减)
                            .eq("Final_", 1)
                            .eq("Status_", CusCreditLimitEntity.StatusEnum.已生效);
                });
        disableCus.updateAll(item -> {
            item.setFinal_(false);
            item.setStatus_(CusCreditLimitEntity.StatusEnum.失效);
            item.setRemark_(item.getRemark_() + "，变更类型为增减，失效自动作废");
        });

        // 仅指定帐套作废失效的调整额度
        if ("171005".equals(getCorpNo()) || "224025".equals(getCorpNo())) {
            EntityMany<CusCreditLimitEntity> otherCus = EntityMany.open(this, CusCreditLimitEntity.class,
                    where -> {
                        where.eq("CusCode_", cusCode)
                                .lte("EndDate_", new FastDate())
                                .eq("Type_", CusCreditLimitEntity.TypeEnum.调整)
                                .eq("Final_", 1)
                                .eq("Status_", CusCreditLimitEntity.StatusEnum.已生效);
                    });
            otherCus.updateAll(item -> {
                item.setFinal_(false);
                item.setStatus_(CusCreditLimitEntity.StatusEnum.失效);
                item.setRemark_(item.getRemark_() + "，变更类型为调整，失效自动作废");
            });
        }

        // 恢复待生效的单据
        EntityMany<CusCreditLimitEntity> ableCus = EntityMany.open(this, CusCreditLimitEntity.class,
                where -> {
                    where.eq("CusCode_", cusCode)
                            .eq("EffectDate_", new FastDate())
                            .eq("Final_", 1)
                            .eq("Status_", CusCreditLimitEntity.StatusEnum.待生效);
                });
        ableCus.updateAll(item -> {
            item.setFinal_(true);
            item.setStatus_(CusCreditLimitEntity.StatusEnum.已生效);
            item.setRemark_(item.getRemark_() + "，待生效已转成已生效");
        });
        return true;
    }

    // 更新汇率
    public boolean updateCurrencyRate() {
        SqlWhere where = SqlWhere.create(CurrencyHeadEntity.class).eq("CorpNo_", getCorpNo());
        EntityMany<CurrencyHeadEntity> ds = EntityMany.open(this, CurrencyHeadEntity.class, where.build());
        // Each currency takes its newest rate effective on or before today. A currency with no
        // such rate keeps its NewRate_ and is not posted.
        for (CurrencyHeadEntity item : ds) {
            MysqlQuery query = new MysqlQuery(this);
            query.setMaximum(1);
            query.add("select Rate_ from %s", "currencyb");
            query.add("where CorpNo_='%s' and Code_='%s'", getCorpNo(), item.getCode_());
            query.add("and EffectDate_<='%s' ", new Datetime().getDate());
            query.add("order by EffectDate_ desc");
            query.open();
            if (!query.eof()) {
                item.setNewRate_(query.getDouble("Rate_"));
                item.post();
            }
        }
        // Runs once, after every currency head has been handled.
        CurrencyRate.del(this);
        return true;
    }

    // 作废已到期的 OrdSupply 单据
    public boolean updateCC() {
        MysqlQuery dsH = new MysqlQuery(this);
        dsH.add("select * from %s", "OrdSupplyH");
        dsH.add("where CorpNo_='%s' and EndDate_<='%s' and Final_=1", getCorpNo(), new Datetime().getDate());
        dsH.open();

        // Each expired final header has its lines voided first and is then set to Status_ -1 with
        // Final_ false. Clearing Final_ keeps later runs from selecting the header again.
        while (dsH.fetch()) {
            String tbNo = dsH.getString("TBNo_");
            updateTranB(tbNo);

            // 作废主档
            dsH.edit();
            dsH.setValue("Remark_", dsH.getString("Remark_") + ",失效自动作废");
            dsH.setValue("Status_", -1);
            dsH.setValue("Final_", false);
            dsH.setValue("UpdateDate_", new Datetime());
            dsH.post();
        }
        return true;
    }

    // 作废对应的子档
    private void updateTranB(String tbNo) {
        MysqlQuery dsB = new MysqlQuery(this);
        dsB.add("select * from %s", "OrdSupplyB");
        dsB.add("where CorpNo_='%s' and TBNo_='%s'", getCorpNo(), tbNo);
        dsB.open();

        // Clears Final_ on every line of the document, whatever its current value.
        while (dsB.fetch()) {
            dsB.edit();
            dsB.setValue("Final_", false);
            dsB.post();
        }
    }

    // 作废已到期的 PartSupply 单据
    public boolean updateSupplyH() {
        // Follows the same steps as updateCC, applied to PartSupplyH and PartSupplyB.
        MysqlQuery dsH = new MysqlQuery(this);
        dsH.add("select * from %s", "PartSupplyH");
        dsH.add("where CorpNo_='%s' and EndDate_<='%s' and Final_=1", getCorpNo(), new Datetime().getDate());
        dsH.open();

        while (dsH.fetch()) {
            String tbNo = dsH.getString("TBNo_");
            updateSupplyB(tbNo);

            // 作废主档
            dsH.edit();
            dsH.setValue("Remark_", dsH.getString("Remark_") + ",失效自动作废");
            dsH.setValue("Status_", -1);
            dsH.setValue("Final_", false);
            dsH.setValue("UpdateDate_", new Datetime());
            dsH.post();
        }
        return true;
    }

    // 作废对应的子档
    private void updateSupplyB(String tbNo) {
        MysqlQuery dsB = new MysqlQuery(this);
        dsB.add("select * from %s", "PartSupplyB");
        dsB.add("where CorpNo_='%s' and TBNo_='%s'", getCorpNo(), tbNo);
        dsB.open();

        while (dsB.fetch()) {
            dsB.edit();
            dsB.setValue("Final_", false);
            dsB.post();
        }
    }

    /**
     * Sums every final Type_=0 row with Status_=1 and EffectDate_ on or before today, then adds
     * the single Type_=1 row updated most recently. For example, Type_ 0 rows of 5000 and 3000
     * plus a latest Type_ 1 row of 2000 give 10000.
     */
    private double getCusAllowAmount(String cusCode) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select sum(AllowAmount_) as AllowAmount_ from %s ", "cuscreditlimit");
        ds.add("where CorpNo_='%s' and CusCode_='%s'", getCorpNo(), cusCode);
        ds.add("and EffectDate_<='%s' and Final_=1 and Type_=0 and Status_=1", new FastDate());
        ds.setMaximum(1);
        ds.open();

        MysqlQuery changeQuery = new MysqlQuery(this);
        changeQuery.setMaximum(1);
        changeQuery.add("select AllowAmount_ from %s", "cuscreditlimit");
        changeQuery.add("where CorpNo_='%s' and CusCode_='%s'", getCorpNo(), cusCode);
        changeQuery.add("and EffectDate_<='%s' and Final_=1 and Type_=1 and Status_=1", new FastDate());
        changeQuery.add("order by UpdateDate_ desc");
        changeQuery.open();

        // A query that returns no row counts as 0.
        double allowAmount = ds.eof() ? 0 : ds.getDouble("AllowAmount_");
        double changeAmount = changeQuery.eof() ? 0 : changeQuery.getDouble("AllowAmount_");
        allowAmount = allowAmount + changeAmount;
        return allowAmount;
    }
}
