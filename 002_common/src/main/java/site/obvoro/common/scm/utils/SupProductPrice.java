/*
 * Resolves one part's purchase price from a supplier through a chain of fallbacks. Each
 * orGetCDPrice or orGetBasePrice call fills the result only while it is still empty, so the first
 * source that yields a price wins, as in orGetCDPrice(10).orGetBasePrice().orElse(0). The
 * price-document lookups go to a BatchGetCDPrice shared with the supplier's other parts. The base
 * price is the part's standard purchase price times the supplier discount. orElse and get end the
 * chain and round to the configured decimal places.
 */
package site.obvoro.common.scm.utils;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;

import java.util.Objects;
import java.util.Optional;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;

@LastModified(name = "张明", date = "2023-09-23")
public class SupProductPrice {
    private final IHandle handle;
    private final SupInfoEntity supInfo;//供应商
    private final BatchGetCDPrice batchGetCDPrice;
    private final PartinfoEntity partInfo;//商品
    private final String partCode;//商品编号
    private final int decimal;//精确度
    /**
     * Empty until a source yields a price; once set, later fallbacks leave it unchanged.
     */
    private Optional<Double> result = Optional.empty();

    public SupProductPrice(IHandle handle, SupInfoEntity supInfo, BatchGetCDPrice batchGetCDPrice,
                           PartinfoEntity partInfo, int decimal) {
        this.handle = handle;
        this.supInfo = supInfo;
        this.partInfo = partInfo;
        this.batchGetCDPrice = batchGetCDPrice;
        this.partCode = partInfo.getCode_();
        this.decimal = decimal;
    }

    /**
     * 返回指定订购数量的核价单采购价
     * 
     * @param orderNum 订购数量
     * @return 采购价
     */
    public SupProductPrice orGetCDPrice(double orderNum) throws WorkingException {
        // The overloads without isCF always use non-CF price documents.
        return orGetCDPrice(orderNum, false);
    }

    /**
     * 返回指定币别的核价单采购价
     * 
     * @param currency 币别
     * @return 采购价
     */
    public SupProductPrice orGetCDPrice(String currency, double orderNum) throws WorkingException {
        return orGetCDPrice(currency, orderNum, false);
    }

    /**
     * 返回指定订购数量的核价单“箱价”
     * 
     * @param orderNum 订购数量
     * @param boxUnit  箱单位
     * @return 箱价
     */
    public SupProductPrice orGetCDPrice(double orderNum, String boxUnit) throws WorkingException {
        return orGetCDPrice(orderNum, boxUnit, false);
    }

    public SupProductPrice orGetCDPrice(String currency, double orderNum, String boxUnit) throws WorkingException {
        return orGetCDPrice(currency, orderNum, boxUnit, false);
    }

    /**
     * 返回指定订购数量的核价单采购价
     * 
     * @param orderNum 订购数量
     * @param isCF     是否为CF单
     * @return 采购价
     */
    public SupProductPrice orGetCDPrice(double orderNum, boolean isCF) throws WorkingException {
        // Stops here if an earlier step already found a price; a zero document price leaves the
        // result empty so later steps can try.
        if (result.isPresent())
            return this;
        result = batchGetCDPrice.getCDPrice(partCode, orderNum, isCF);
        return this;
    }

    /**
     * 返回指定币别的核价单采购价
     * 
     * @param currency 币别
     * @param isCF     是否为CF单
     * @return 采购价
     */
    public SupProductPrice orGetCDPrice(String currency, double orderNum, boolean isCF) throws WorkingException {
        if (result.isPresent())
            return this;
        result = batchGetCDPrice.getCDPrice(partCode, currency, orderNum, isCF);
        return this;
    }

    /**
     * 返回指定订购数量的核价单“箱价”
     * 
     * @param orderNum 订购数量
     * @param boxUnit  箱单位
     * @param isCF     是否为CF单
     * @return 箱价
     */
    public SupProductPrice orGetCDPrice(double orderNum, String boxUnit, boolean isCF) throws WorkingException {
        if (result.isPresent())
            return this;
        result = batchGetCDPrice.getCDPrice(partCode, orderNum, boxUnit, isCF);
        return this;
    }

    /**
     * 返回指定订购数量的核价单“箱价”
     * 
     * @param orderNum 订购数量
     * @param boxUnit  箱单位
     * @param currency 币别
     * @param isCF     是否为CF单
     * @return 箱价
     */
    public SupProductPrice orGetCDPrice(String currency, double orderNum, String boxUnit, boolean isCF)
            throws WorkingException {
        if (result.isPresent())
            return this;
        result = batchGetCDPrice.getCDPrice(partCode, currency, orderNum, boxUnit, isCF);
        return this;
    }

    /**
     * 直接从商品资料的标准进价展开
     * 
     * @return 商品资料标准进价
     */
    public SupProductPrice orGetBasePrice() {
        if (result.isPresent())
            return this;
        // For the corporations listed in isCustom, the base price is never used.
        if (isCustom()) {
            return this;
        }
        var inUP = getGoodPrice();
        var discount = 1.0d;
        // 若商品允许折扣，并且供应商折扣不为0时，才需要去读取折扣
        if (partInfo.getAllowDiscount_() == 1 && supInfo.getDiscount_() != 0)
            discount = supInfo.getDiscount_();
        // The discount is a multiplier: a standard price of 20 with a supplier discount of 0.9
        // gives 18, while a zero discount or a part that disallows discounts keeps 20.
        result = Optional.of(inUP * discount);
        return this;
    }

    /**
     * 默认返回无货值
     * 
     * @param defaultPrice 默认的采购价
     * @return 保留后的进价
     */
    public double orElse(double defaultPrice) {
        // Rounding applies only to a found price; defaultPrice is returned as given.
        if (result.isPresent())
            return Utils.roundTo(result.get(), -decimal);
        // These corporations get 0 instead of the caller's default when no price was found.
        if (isCustom()) {
            return 0;
        }
        return defaultPrice;
    }

    public double get() {
        // Unlike orElse, an empty result gives 0 here for every corporation.
        return result.isPresent() ? Utils.roundTo(result.get(), -decimal) : 0;
    }

    /**
     * 获取商品的标准进价
     * 
     * @return 商品进价
     */
    public double getGoodPrice() {
        return partInfo.getInUP_();
    }

    private boolean isCustom() {
        // True for a fixed set of five corporation numbers, which changes the fallbacks of
        // orGetBasePrice and orElse.
        return Objects.equals("184016", handle.getCorpNo())
                || Objects.equals("184019", handle.getCorpNo())
                || Objects.equals("184020", handle.getCorpNo())
                || Objects.equals("204017", handle.getCorpNo())
                || Objects.equals("230425", handle.getCorpNo());
    }

    public String getCdNo() {
        // Reads the shared loader, so it reports the document of the last nonzero price found by
        // any lookup on it, not necessarily this part's; returns empty text when there is none.
        String cdNo = batchGetCDPrice.getCdNo();
        return Utils.isEmpty(cdNo) ? "" : cdNo;
    }

    public int getCdIt() {
        String cdNo = batchGetCDPrice.getCdNo();
        // The line number is reported only alongside a document number; otherwise it is 0.
        return Utils.isEmpty(cdNo) ? 0 : batchGetCDPrice.getCdIt();
    }
}
