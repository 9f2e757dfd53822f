/*
 * Works out cost prices and profit for the lines of an outgoing document and collects sales-area
 * errors along the way. The Spring bean is prototype-scoped, and the calls must come in order:
 * ready resets the totals and reads the cost setting, init loads the part costs for one customer
 * and document, then each detail line goes through filterVirtualProduct or updateCostUP. Both
 * per-line methods add to shared running totals of original amount, profit, points and tokens,
 * which the getters read once all lines are done. The error list fills only when updateCostUP
 * checks whether a sale is allowed.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostPriceSet;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.utils.TStringList;

@Component
@Scope("prototype")
public class AppTranOutTool {
    private IHandle handle;

    /**
     * Created in ready and filled by init with one row per part code on the document; updateCostUP
     * moves its cursor with locate.
     */
    private MysqlQuery cdsCost;
    private TStringList saleErrors;
    private double FOriAmount;
    private double FProfit;
    private double FJifen;
    private double FDaibi;
    /**
     * Set to true in init only when the customer has CusAreaControl_ above zero, which also adds
     * the AllowSale_ column to cdsCost.
     */
    private boolean AreaControl;
    private boolean useCostUp;
    private TVirtualProduct virtualProduct;
    @Autowired
    public CurrencyRate currencyRate;

    /**
     * Must run before init; it starts every total at zero, so one instance can be reused for
     * another document by calling it again.
     */
    public void ready(IHandle handle) {
        this.handle = handle;
        this.cdsCost = new MysqlQuery(handle);
        this.saleErrors = new TStringList();
        this.FOriAmount = 0;
        this.FProfit = 0;
        this.FJifen = 0;
        this.FDaibi = 0;
        this.AreaControl = false;
        this.useCostUp = CostPriceSet.isOn(handle);
        this.virtualProduct = new TVirtualProduct();
    }

    public void init(String cusCode, String tbNo, String aDetailTable) {
        Integer aCusAreaControl = 0;
        String aSalesArea = "";
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select CusAreaControl_,SalesArea_ from %s ", "cusinfo");
        ds.add("where CorpNo_=N'%s' and Code_=N'%s' and CusAreaControl_>0", handle.getCorpNo(), cusCode);
        ds.open();
        // The select only returns a row when CusAreaControl_ is above zero, so an empty result
        // means area control is off.
        if (!ds.eof()) {
            AreaControl = true;
            aCusAreaControl = ds.getInt("CusAreaControl_");
            aSalesArea = ds.getString("SalesArea_");
        }
        cdsCost.add("select tb.PartCode_,pi.InUP_,pi.CostUP_ ");
        if (AreaControl) {
            // The database function GetAreaSaleNew computes AllowSale_ for each part from the
            // customer, the control level and the sales area.
            cdsCost.add(",GetAreaSaleNew(tb.CorpNo_,N'%s',tb.PartCode_,null, %d, N'%s') as AllowSale_ ", cusCode, aCusAreaControl, aSalesArea);
        }
        cdsCost.add("from %s pi", "PartInfo");
        // Joins the cost table with the given detail table on company and part code, limited to
        // the one document number tbNo.
        cdsCost.add("inner join %s tb on pi.CorpNo_=N'%s' and tb.CorpNo_=N'%s' ", aDetailTable, handle.getCorpNo(), handle.getCorpNo());
        cdsCost.add("and tb.TBNo_=N'%s' and tb.PartCode_=pi.Code_ ", tbNo);
        cdsCost.open();
    }

    /**
     * Returns true when the line is a special code handled here, so the caller can skip
     * updateCostUP for it.
     */
    public boolean filterVirtualProduct(SqlQuery cdsTranB, boolean tagAG) {
        boolean Result = false;
        // 代币销售
        String partCode = cdsTranB.getString("PartCode_");
        // {01} lines only add their quantity to the token total and leave cost, amount and profit
        // as they are.
        if (partCode.startsWith("{01}")) {
            FDaibi += cdsTranB.getDouble("Num_");
            Result = true;
        } else if (partCode.startsWith("{02}") || partCode.startsWith("{03}")
                || partCode.startsWith("{04}") || partCode.startsWith("{05}")
                || partCode.startsWith("{09}")) {
            if (partCode.startsWith("{02}")) {
                // 积分
                FJifen += cdsTranB.getDouble("Num_");
            }
            // The other listed prefixes get a zero cost, so their whole original amount counts as
            // profit, for example +50 for an amount of 50, or -50 when tagAG is set.
            cdsTranB.setValue("CostUP_", 0.0);
            FOriAmount += cdsTranB.getDouble("OriAmount_");
            if (!tagAG) {
                FProfit += cdsTranB.getDouble("OriAmount_");
            } else {
                FProfit -= cdsTranB.getDouble("OriAmount_");
            }
            Result = true;
        } else {
            Result = false;
        }
        return Result;
    }

    /**
     * Requires init first when checkAllowSale is true; a part missing from cdsCost then means the
     * document changed since init, so it throws.
     */
    public void updateCostUP(SqlQuery cdsTranB, boolean checkAllowSale, boolean tagAG, double exRate) throws WorkingException, DataValidateException {
        String partCode = cdsTranB.getString("PartCode_");
        if (checkAllowSale) {
            if (!cdsCost.locate("PartCode_", partCode)) {
                throw new WorkingException("数据变更失败，单据内容可能被其它用户变更！");
            }
            if (AreaControl) {
                // AllowSale_ below 1 blocks the sale: -1 means another customer in the same area
                // has a whitelist, other values mean a blacklist; the message is collected and no
                // exception is thrown.
                if (cdsCost.getInt("AllowSale_") < 1) {
                    if (cdsCost.getInt("AllowSale_") == -1) {
                        saleErrors.add(String.format("【%s %s】 %s，同区域其他客户设置了白名单！", cdsTranB.getString("Desc_"), cdsTranB.getString("Spec_"), partCode));
                    } else {
                        saleErrors.add(String.format("【%s %s】 %s，在客户黑名单中！", cdsTranB.getString("Desc_"), cdsTranB.getString("Spec_"), partCode));
                    }
                }
            }
        }
        if (virtualProduct.IsVirtual(partCode)) {
            cdsTranB.setValue("CostUP_", 0.0);
        } else {
            // When useCostUp is on, the line keeps the CostUP_ it already has; otherwise it takes
            // the part's CostUP_ and falls back to InUP_ when that is zero.
            if (!useCostUp) {
                // 是否开启含税成本价?，开启则更新出货成本为该成本;不开启则用原有方式
                if (cdsCost.locate("PartCode_", partCode)) {
                    cdsTranB.setValue("CostUP_", cdsCost.getDouble("CostUP_") == 0 ? cdsCost.getDouble("InUP_") : cdsCost.getDouble("CostUP_"));
                } else {
                    cdsTranB.setValue("CostUP_", 0.0);
                }
            }
        }
        // The total uses the unconverted amount, while profit below uses the amount converted with
        // exRate.
        FOriAmount += cdsTranB.getDouble("OriAmount_");
        double diff = 0;
        // The amount is multiplied by exRate and then formatted for the default currency.
        double oriAmount = currencyRate.formatAmount(handle, currencyRate.getDefaultCurrency(handle), cdsTranB.getDouble("OriAmount_") * exRate);
        if (tagAG) {
            // For tagAG lines the sign flips: quantity 2 at cost 30 against an amount of 100 gives
            // -40 instead of +40.
            diff = cdsTranB.getDouble("Num_") * cdsTranB.getDouble("CostUP_") - oriAmount;
        } else {
            diff = oriAmount - cdsTranB.getDouble("Num_") * cdsTranB.getDouble("CostUP_");
        }
        FProfit += diff;
        // Profit_ is written back only when the line's dataset has that field; the total is
        // updated either way.
        if (cdsTranB.fields().exists("Profit_")) {
            cdsTranB.setValue("Profit_", diff);
        }
    }

    public double getProfit() {
        return FProfit;
    }

    public double getOriAmount() {
        return FOriAmount;
    }

    public TStringList getSaleErrors() {
        return saleErrors;
    }

    public double getJifen() {
        return FJifen;
    }

    public double getDaibi() {
        return FDaibi;
    }

}
