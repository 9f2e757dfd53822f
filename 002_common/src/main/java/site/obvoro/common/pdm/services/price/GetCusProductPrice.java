/*
 * Builds ProductPrice objects for one customer from shared batch loaders. These are a customer
 * price-list loader, a common price-list loader, a last-traded-price loader and a part-info
 * lookup. prepare registers each part with all four loaders once. of checks the customer, prepares
 * a part late with a logged warning, looks the part up and passes the shared loaders and the
 * decimal setting to a new ProductPrice. The customer record is read once, in the constructor.
 */
package site.obvoro.common.pdm.services.price;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.stock.bo.GetPartInfo;

/**
 * 该类供获取客户商品成交单价使用
 */
public class GetCusProductPrice {
    private static final Logger log = LoggerFactory.getLogger(GetCusProductPrice.class);

    private final String cusCode;

    private final Set<String> items = new HashSet<>();

    /**
     * Read once at construction. If empty, every call to of throws CusNotFindException.
     */
    private final Optional<CusInfoEntity> cusInfo;
    private final BatchGetCCPrice batchGetCCPrice;
    private final BatchGetCCPrice batchGetCommonCCPrice;
    private final BatchGetCusLastUP batchGetCusLastUP;
    private final GetPartInfo getPartInfo;

    // 默认小数位数
    private int decimal = 4;

    public GetCusProductPrice(IHandle handle, String cusCode) {
        this.cusCode = cusCode;
        this.cusInfo = EntityQuery.findOne(handle, CusInfoEntity.class, new String[]{cusCode});
        this.batchGetCCPrice = new BatchGetCCPrice(handle, cusCode);
        // With this constructor the common loader is built for the same customer code as
        // batchGetCCPrice.
        this.batchGetCommonCCPrice = new BatchGetCCPrice(handle, cusCode);
        this.batchGetCusLastUP = new BatchGetCusLastUP(handle, cusCode);
        this.getPartInfo = new GetPartInfo(handle);
    }

    /**
     * @param commonCusCode 取通用价格时使用的客户代号
     */
    public GetCusProductPrice(IHandle handle, String cusCode, String commonCusCode) {
        this.cusCode = cusCode;
        this.cusInfo = EntityQuery.findOne(handle, CusInfoEntity.class, new String[]{cusCode});
        this.batchGetCCPrice = new BatchGetCCPrice(handle, cusCode);
        this.batchGetCommonCCPrice = new BatchGetCCPrice(handle, commonCusCode);
        this.batchGetCusLastUP = new BatchGetCusLastUP(handle, cusCode);
        this.getPartInfo = new GetPartInfo(handle);
    }

    public ProductPrice of(String partCode) throws PartNotFindException, CusNotFindException, DataValidateException {
        if (cusInfo.isEmpty()) {
            throw new CusNotFindException(cusCode);
        }
        // Calling of without prepare still works, but it logs a warning with a stack trace. For
        // BatchGetCusLastUP, a late prepare forces a fresh query on its next get.
        if (!items.contains(partCode)) {
            var e = new RuntimeException(Lang.as("在执行of之前需先执行预加载函数 prepare"));
            log.warn("{}", e.getMessage(), e);
            prepare(partCode);
        }
        PartinfoEntity partEntity = getPartInfo.lookup(partCode);

        return new ProductPrice(cusInfo.get(), batchGetCCPrice, batchGetCommonCCPrice, batchGetCusLastUP, partEntity, this.decimal);
    }

    public void prepare(String partCode) {
        // The set keeps each part from being registered with the loaders more than once.
        if (!items.contains(partCode)) {
            batchGetCCPrice.prepare(partCode);
            batchGetCusLastUP.prepare(partCode);
            batchGetCommonCCPrice.prepare(partCode);
            getPartInfo.prepare(partCode);
            items.add(partCode);
        }
    }

    public int decimal() {
        return decimal;
    }

    /**
     * Returns this for chaining. The value is copied into each ProductPrice made afterwards.
     */
    public GetCusProductPrice setDecimal(int decimal) {
        this.decimal = decimal;
        return this;
    }


    /**
     * @param ccNo 主动指定的商品单价单号
     */
    public void setCcNo(String ccNo) {
        // The same price-list number is applied to both the customer loader and the common loader.
        batchGetCCPrice.setCcNo(ccNo);
        batchGetCommonCCPrice.setCcNo(ccNo);
    }
}
