/*
 * Resolves one part's price for one customer by trying sources in the order the caller chains
 * them. Each orGet method does nothing once a price is found, so the first source that returns a
 * value wins. The sources are the customer's own or the common customer's quotations (by quantity,
 * currency or box unit), the last traded price, and the base price with discount. get and orElse
 * end the chain by rounding the found price to the given number of decimals.
 */
package site.obvoro.common.pdm.price;

import cn.cerc.db.core.Utils;

import java.util.Optional;

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;

public class ProductPrice {
    private final CusInfoEntity cusInfo;
    private final String partCode;
    private final BatchGetCCPrice batchGetCCPrice;
    private final BatchGetCCPrice batchGetCommonCCPrice;
    private final BatchGetCusLastUP batchGetCusLastUP;
    private final PartinfoEntity partInfo;
    private final int decimal;

    /**
     * Empty until a source returns a price. Once set, every later or-call returns at once, so the
     * call order sets the priority.
     */
    private Optional<Double> result = Optional.empty();

    public ProductPrice(CusInfoEntity cusInfo, BatchGetCCPrice batchGetCCPrice, BatchGetCCPrice batchGetCommonCCPrice,
            BatchGetCusLastUP batchGetCusLastUP, PartinfoEntity partInfo, int decimal) {
        this.cusInfo = cusInfo;
        this.partInfo = partInfo;
        this.batchGetCCPrice = batchGetCCPrice;
        this.batchGetCommonCCPrice = batchGetCommonCCPrice;
        this.batchGetCusLastUP = batchGetCusLastUP;
        // The batch lookups use the code from the part entity. They throw WorkingException if that
        // code was never prepared on the loaders.
        this.partCode = partInfo.getCode_();
        this.decimal = decimal;
    }

    /**
     * 尚未取得价格时，以本客户的报价按订单数量取价
     *
     * @param orderNum 订单数量
     * @return this
     */
    public ProductPrice orGetCCPrice(double orderNum) throws WorkingException {
        if (result.isPresent())
            return this;
        result = batchGetCCPrice.get(partCode, orderNum);
        return this;
    }

    /**
     * 以通用的客户号的报价取价
     *
     * @param orderNum 数量
     */
    public ProductPrice orGetCommonCCPrice(double orderNum) throws WorkingException {
        if (result.isPresent())
            return this;
        result = batchGetCommonCCPrice.get(partCode, orderNum);
        return this;
    }

    /**
     * 以本客户的报价按币别和数量取价
     *
     * @param currency 币别
     * @param orderNum 数量
     */
    public ProductPrice orGetCCPrice(String currency, double orderNum) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        result = batchGetCCPrice.get(partCode, currency, orderNum);
        return this;
    }

    public ProductPrice orGetCommonCCPrice(String currency, double orderNum) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        result = batchGetCommonCCPrice.get(partCode, currency, orderNum);
        return this;
    }

    public ProductPrice orGetCCPrice(double orderNum, String boxUnit) throws WorkingException {
        if (result.isPresent())
            return this;
        result = batchGetCCPrice.get(partCode, orderNum, boxUnit);
        return this;
    }

    public ProductPrice orGetCommonCCPrice(double orderNum, String boxUnit) throws WorkingException {
        if (result.isPresent())
            return this;
        result = batchGetCommonCCPrice.get(partCode, orderNum, boxUnit);
        return this;
    }

    public ProductPrice orGetCCPrice(String currency, double orderNum, String boxUnit) throws WorkingException {
        if (result.isPresent())
            return this;
        result = batchGetCCPrice.get(partCode, currency, orderNum, boxUnit);
        return this;
    }

    public ProductPrice orGetCommonCCPrice(String currency, double orderNum, String boxUnit) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        result = batchGetCommonCCPrice.get(partCode, currency, orderNum, boxUnit);
        return this;
    }

    public ProductPrice orGetLastPrice() throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        // 只有客户有权查阅本单位最后出货单价时才能去取
        if (cusInfo.getGetLastUP_()) {
            // The loader returns empty for a price of 0, which leaves the chain open for the next
            // source.
            result = batchGetCusLastUP.get(partCode);
        }
        return this;
    }

    /**
     * 以商品单价和本客户的折扣率来计算得来
     */
    public ProductPrice orGetBasePrice() {
        if (result.isPresent()) {
            return this;
        }
        // 商品单价 × 折扣率（商品允许折扣且客户折扣率不为0时）
        double stdPrice = this.getGoodPrice();
        double discount = 1;
        // Example: GoodUP 10, discount allowed and a customer discount of 0.9 give 9.0. A customer
        // discount of 0 counts as no discount and gives 10.
        if (partInfo.getAllowDiscount_() == 1 && cusInfo.getDiscount_() != 0) {
            discount = cusInfo.getDiscount_();
        }
        // This always sets a value, even 0, so any or-call after orGetBasePrice has no effect.
        result = Optional.of(stdPrice * discount);
        return this;
    }

    /**
     * 保留小数点后 decimal 位，四舍五入；无价格时返回默认值
     *
     * @param defaultPrice （as double）
     * @return double
     */
    public double orElse(double defaultPrice) {
        if (result.isPresent()) {
            // With decimal 4, 9.123456 becomes 9.1235. The defaultPrice below is returned without
            // rounding.
            return Utils.roundTo(result.get(), -this.decimal);
        }
        return defaultPrice;
    }

    /**
     * 返回值，如果不存在，则返回0
     *
     * @return double
     */
    public double get() {
        if (result.isPresent()) {
            return Utils.roundTo(result.get(), -this.decimal);
        }
        // A base price of 0 also returns 0, so get alone cannot tell a missing price from a zero
        // one.
        return 0d;
    }

    /**
     * 按客户的出货价等级取商品单价
     *
     * @return double
     */
    public double getGoodPrice() {
        // The customer's outgoing price level picks which of the part's unit prices is used.
        return this.partInfo.getGoodUP(this.cusInfo.getOutUPLevel_());
    }
}
