/*
 * Holds one asset disposal row's account codes and amounts. QueueAccSourceBF_Default.functionData
 * fills it from a document head and one body row. Its template rows name these fields in braces,
 * such as {adAmount}. getFields there lists them through gatherFieldDescriptions on a fresh
 * instance. The total fields come from the head, and the unprefixed amounts come from the current
 * body row.
 */
package site.obvoro.common.finance.accounting.transfer.bf;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionBFData extends FunctionData {

    /**
     * Set from the ware class's FA account code, or "" when the class has none or is not found.
     */
    @Data(describe = "固定资产科目")
    private String faAccCode;

    /**
     * Set from the ware class's getCrAccCode_, or "" when no ware class matches the body row's
     * ClassCode_.
     */
    @Data(describe = "累计折旧科目")
    private String adAccCode;

    /**
     * Set to the same ACC_1606_ROOT code from AccBaseFactory for every row.
     */
    @Data(describe = "固定资产清理科目")
    private String disposalAccCode;

    @Data(describe = "总原值")
    private Double totalAmount;

    @Data(describe = "总净值")
    private Double totalNetValue;

    /**
     * Derived as head TOriAmount_ minus TNetValue_, then rounded. For example, 1000 - 350 gives
     * 650.
     */
    @Data(describe = "累计折旧总额")
    private Double totalAdAmount;

    @Data(describe = "总税金")
    private Double totalTax;

    @Data(describe = "总清理收入")
    private Double totalCleanInc;

    @Data(describe = "总清理费用")
    private Double totalCleanCost;

    /**
     * Taken from the body row's OriAmount_. Together with adAmount it adds back up to the row's
     * Price_.
     */
    @Data(describe = "净值")
    private Double netValue;

    /**
     * Derived as body Price_ minus OriAmount_, then rounded. For example, Price_ 1200 and
     * OriAmount_ 800 give 400.
     */
    @Data(describe = "累计折旧")
    private Double adAmount;

    @Data(describe = "税金")
    private Double tax;

    /**
     * Taken from the body row's CleanInc_, not from a head total.
     */
    @Data(describe = "总清理收入")
    private Double cleanInc;

    /**
     * Taken from the body row's CleanCost_. The template posts it on the disposal account and on
     * an open-account row.
     */
    @Data(describe = "总清理费用")
    private Double cleanCost;

    public String getFaAccCode() {
        return faAccCode;
    }

    public void setFaAccCode(String faAccCode) {
        this.faAccCode = faAccCode;
    }

    public String getAdAccCode() {
        return adAccCode;
    }

    public void setAdAccCode(String adAccCode) {
        this.adAccCode = adAccCode;
    }

    public String getDisposalAccCode() {
        return disposalAccCode;
    }

    public void setDisposalAccCode(String disposalAccCode) {
        this.disposalAccCode = disposalAccCode;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Double getTotalNetValue() {
        return totalNetValue;
    }

    public void setTotalNetValue(Double totalNetValue) {
        this.totalNetValue = totalNetValue;
    }

    public Double getTotalAdAmount() {
        return totalAdAmount;
    }

    public void setTotalAdAmount(Double totalAdAmount) {
        this.totalAdAmount = totalAdAmount;
    }

    public Double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(Double totalTax) {
        this.totalTax = totalTax;
    }

    public Double getTotalCleanInc() {
        return totalCleanInc;
    }

    public void setTotalCleanInc(Double totalCleanInc) {
        this.totalCleanInc = totalCleanInc;
    }

    public Double getTotalCleanCost() {
        return totalCleanCost;
    }

    public void setTotalCleanCost(Double totalCleanCost) {
        this.totalCleanCost = totalCleanCost;
    }

    public Double getNetValue() {
        return netValue;
    }

    public void setNetValue(Double netValue) {
        this.netValue = netValue;
    }

    public Double getAdAmount() {
        return adAmount;
    }

    public void setAdAmount(Double adAmount) {
        this.adAmount = adAmount;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public Double getCleanInc() {
        return cleanInc;
    }

    public void setCleanInc(Double cleanInc) {
        this.cleanInc = cleanInc;
    }

    public Double getCleanCost() {
        return cleanCost;
    }

    public void setCleanCost(Double cleanCost) {
        this.cleanCost = cleanCost;
    }

}
