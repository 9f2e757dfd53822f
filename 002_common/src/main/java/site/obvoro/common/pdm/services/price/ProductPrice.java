/*
 * Resolves one part's price for one customer through a chain of fallbacks. Each orGet method acts
 * only while no price is held, so the first source that yields a value wins, and the order of the
 * calls sets the priority. The sources are the customer price list and the common price list
 * (optionally by currency and box unit), the customer's last traded price, and the level-based
 * goods price with the customer's discount. get and orElse round the held price by the decimal
 * setting.
 */
package site.obvoro.common.pdm.services.price;

import cn.cerc.db.core.Utils;

import java.util.Optional;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;

/**
 * 产品在某个特定客户费用结构里的单价
 *
 * @see GetCusProductPrice
 */
public class ProductPrice {
    private final CusInfoEntity cusInfo;
    private final String partCode;
    private final BatchGetCCPrice batchGetCCPrice;
    private final BatchGetCCPrice batchGetCommonCCPrice;
    private final BatchGetCusLastUP batchGetCusLastUP;
    private final PartinfoEntity partInfo;
    private final int decimal;

    /**
     * Empty until a source yields a value. Once present, it is never replaced by a later method in
     * the chain.
     */
    private Optional<Double> result = Optional.empty();

    public ProductPrice(CusInfoEntity cusInfo, BatchGetCCPrice batchGetCCPrice, BatchGetCCPrice batchGetCommonCCPrice, BatchGetCusLastUP batchGetCusLastUP, PartinfoEntity partInfo, int decimal) {
        this.cusInfo = cusInfo;
        this.partInfo = partInfo;
        this.batchGetCCPrice = batchGetCCPrice;
        this.batchGetCommonCCPrice = batchGetCommonCCPrice;
        this.batchGetCusLastUP = batchGetCusLastUP;
        this.partCode = partInfo.getCode_();
        this.decimal = decimal;
    }

    public ProductPrice orGetCCPrice(double orderNum) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        // The loader may return empty, which leaves the next method in the chain free to try.
        this.result = batchGetCCPrice.get(partCode, orderNum);
        return this;
    }

    public ProductPrice orGetCommonCCPrice(double orderNum) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        this.result = batchGetCommonCCPrice.get(partCode, orderNum);
        return this;
    }

    public ProductPrice orGetCCPrice(String currency, double orderNum) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        this.result = batchGetCCPrice.get(partCode, currency, orderNum);
        return this;
    }

    public ProductPrice orGetCommonCCPrice(String currency, double orderNum) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        this.result = batchGetCommonCCPrice.get(partCode, currency, orderNum);
        return this;
    }

    public ProductPrice orGetCCPrice(double orderNum, String boxUnit) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        this.result = batchGetCCPrice.get(partCode, orderNum, boxUnit);
        return this;
    }

    public ProductPrice orGetCommonCCPrice(double orderNum, String boxUnit) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        this.result = batchGetCommonCCPrice.get(partCode, orderNum, boxUnit);
        return this;
    }

    public ProductPrice orGetCCPrice(String currency, double orderNum, String boxUnit) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        this.result = batchGetCCPrice.get(partCode, currency, orderNum, boxUnit);
        return this;
    }

    public ProductPrice orGetCommonCCPrice(String currency, double orderNum, String boxUnit) throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        this.result = batchGetCommonCCPrice.get(partCode, currency, orderNum, boxUnit);
        return this;
    }

    public ProductPrice orGetLastPrice() throws WorkingException {
        if (result.isPresent()) {
            return this;
        }
        // The last traded price is used only when the customer's GetLastUP_ flag is set. Otherwise
        // the result stays empty.
        if (cusInfo.getGetLastUP_()) {
            this.result = batchGetCusLastUP.get(partCode);
        }
        return this;
    }

    /**
     * Always sets a result, so any method chained after this one has no effect. Example: a goods
     * price of 100 with AllowDiscount_ 1 and a customer discount of 0.9 gives 90. A customer
     * discount of 0, or a part whose AllowDiscount_ is not 1, gives 100.
     */
    public ProductPrice orGetBasePrice() {
        if (result.isPresent()) {
            return this;
        }
        double stdPrice = getGoodPrice();
        double discount = 1;
        if (partInfo.getAllowDiscount_() == 1) {
            if (cusInfo.getDiscount_() != 0) // 若非折扣商品，或客户折扣为0则按原价计算
                discount = cusInfo.getDiscount_();
        }
        this.result = Optional.of(stdPrice * discount);
        return this;
    }

    /**
     * Rounds through Utils.roundTo with the negated decimal count. The default is returned
     * unrounded.
     */
    public double orElse(double defaultPrice) {
        if (result.isPresent())
            return Utils.roundTo(result.get(), -decimal);
        else
            return defaultPrice;
    }

    /**
     * Returns 0.00 when no method in the chain produced a price.
     */
    public double get() {
        if (result.isPresent())
            return Utils.roundTo(result.get(), -decimal);
        else
            return 0.00;
    }

    /**
     * Uses the part's price for the customer's OutUPLevel_. It does not apply the discount.
     */
    public double getGoodPrice() {
        return partInfo.getGoodUP(cusInfo.getOutUPLevel_());
    }

    /**
     * The customer loader's number is preferred when it is non-empty; otherwise the common
     * loader's number is returned.
     */
    public String getCCNo() {
        String ccNo = batchGetCCPrice.getCcNo();
        if (!Utils.isEmpty(ccNo)) {
            return ccNo;
        }
        return batchGetCommonCCPrice.getCcNo();
    }

    /**
     * Uses the same test as getCCNo, so the number and the item index come from the same loader.
     */
    public int getCCIt() {
        String ccNo = batchGetCCPrice.getCcNo();
        if (!Utils.isEmpty(ccNo)) {
            return batchGetCCPrice.getCcIt();
        }
        return batchGetCommonCCPrice.getCcIt();
    }
}
