/*
 * Resolves a purchase price for one part from one supplier through a fallback chain. A caller
 * builds the object, calls the orGetCDPrice and orGetBasePrice steps in the order it wants, then
 * ends with get or orElse. The result field carries state between calls: the first step that fills
 * it wins, and every later step returns at once. orGetCDPrice steps ask the shared BatchGetCDPrice
 * for a price. orGetBasePrice falls back to the part's inUP price, optionally discounted, except
 * for companies matched by isCustom, which never receive a base price.
 */
package site.obvoro.common.scm;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import site.obvoro.common.CustomerList;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;

@LastModified(name = "王五", date = "2023-09-23")
public class SupProductPrice {
    private final IHandle handle;
    private final SupInfoEntity supInfo;
    private final BatchGetCDPrice batchGetCDPrice;
    private final PartinfoEntity partInfo;
    private final String partCode;
    private final int decimal;
    /**
     * Empty until a step finds a price; once set, it is never replaced, because every step checks
     * isPresent first.
     */
    private Optional<Double> result = Optional.empty();

    public SupProductPrice(IHandle handle, SupInfoEntity supInfo, BatchGetCDPrice batchGetCDPrice, PartinfoEntity partInfo, int decimal) {
        this.handle = handle;
        this.supInfo = supInfo;
        this.partInfo = partInfo;
        this.batchGetCDPrice = batchGetCDPrice;
        this.partCode = partInfo.getCode_();
        this.decimal = decimal;
    }

    /**
     * Overloads without isCF forward with isCF set to false.
     */
    public SupProductPrice orGetCDPrice(double orderNum) throws WorkingException {
        return orGetCDPrice(orderNum, false);
    }

    public SupProductPrice orGetCDPrice(String currency, double orderNum) throws WorkingException {
        return orGetCDPrice(currency, orderNum, false);
    }

    public SupProductPrice orGetCDPrice(double orderNum, String boxUnit) throws WorkingException {
        return orGetCDPrice(orderNum, boxUnit, false);
    }

    public SupProductPrice orGetCDPrice(String currency, double orderNum, String boxUnit) throws WorkingException {
        return orGetCDPrice(currency, orderNum, boxUnit, false);
    }

    public SupProductPrice orGetCDPrice(double orderNum, boolean isCF) throws WorkingException {
        // Skip the lookup when an earlier step already found a price; if getCDPrice returns an
        // empty Optional, the chain stays open for the next step.
        if (result.isPresent())
            return this;

        result = batchGetCDPrice.getCDPrice(partCode, orderNum, isCF);
        return this;
    }

    public SupProductPrice orGetCDPrice(String currency, double orderNum, boolean isCF) throws WorkingException {
        if (result.isPresent())
            return this;

        result = batchGetCDPrice.getCDPrice(partCode, currency, orderNum, isCF);
        return this;
    }

    public SupProductPrice orGetCDPrice(double orderNum, String boxUnit, boolean isCF) throws WorkingException {
        if (result.isPresent())
            return this;

        result = batchGetCDPrice.getCDPrice(partCode, orderNum, boxUnit, isCF);
        return this;
    }

    public SupProductPrice orGetCDPrice(String currency, double orderNum, String boxUnit, boolean isCF) throws WorkingException {
        if (result.isPresent())
            return this;

        result = batchGetCDPrice.getCDPrice(partCode, currency, orderNum, boxUnit, isCF);
        return this;
    }

    public SupProductPrice orGetBasePrice() {
        if (result.isPresent())
            return this;

        // Custom companies leave result empty here, so a later orElse returns 0 for them.
        if (isCustom()) {
            return this;
        }

        double inUP = getGoodPrice();
        double discount = 1;
        // The supplier discount applies only when the part's AllowDiscount_ is 1 and the discount
        // is nonzero; for example, inUP 20 with discount 0.85 gives 17, while discount 0 keeps 20.
        if (partInfo.getAllowDiscount_() == 1 && supInfo.getDiscount_() != 0)
            discount = supInfo.getDiscount_();
        result = Optional.of(inUP * discount);
        return this;
    }

    public double orElse(double defaultPrice) {
        if (result.isPresent()) {
            // Rounding happens on read, using Utils.roundTo with the negated decimal count, so the
            // stored value stays unrounded.
            return Utils.roundTo(result.get(), -decimal);
        }

        // Custom companies get 0 instead of the caller's default when no price was found.
        if (isCustom())
            return 0;

        return defaultPrice;
    }

    public double get() {
        if (result.isPresent()) {
            return Utils.roundTo(result.get(), -decimal);
        }
        // Unlike orElse, get returns 0 for every company when no price was found.
        return 0;
    }

    public double getGoodPrice() {
        return partInfo.getInUP_();
    }

    /**
     * True when the current company number is in CustomerList.langWangCsmCorpNos or equals one of
     * the six fixed numbers listed here.
     */
    private boolean isCustom() {
        return CustomerList.langWangCsmCorpNos().contains(handle.getCorpNo())
                || "231229".equals(handle.getCorpNo())
                || "184016".equals(handle.getCorpNo())
                || "184019".equals(handle.getCorpNo())
                || "184020".equals(handle.getCorpNo())
                || "204017".equals(handle.getCorpNo())
                || "230425".equals(handle.getCorpNo());
    }
}
