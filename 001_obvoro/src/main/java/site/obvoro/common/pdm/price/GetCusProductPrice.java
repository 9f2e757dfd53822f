/*
 * Builds ProductPrice objects for one customer, sharing batch loaders across all its parts. Each
 * prepare registers a part once with four loaders: the customer's own quotations, the common
 * customer's quotations, the last traded price, and part info. Each of then checks that the
 * customer exists and hands a new ProductPrice the shared loaders and the rounding decimal. The
 * caller then chains price sources on that object.
 */
package site.obvoro.common.pdm.price;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.crm.bo.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.bo.GetPartInfo;

public class GetCusProductPrice {
    private static final Logger log = LoggerFactory.getLogger(GetCusProductPrice.class);

    private final String cusCode;
    /**
     * Holds the parts already prepared, so the loaders never receive the same code twice from this
     * class.
     */
    private final Set<String> items = new HashSet<>();
    private final Optional<CusInfoEntity> cusInfo;
    private final BatchGetCCPrice batchGetCCPrice;
    private final BatchGetCCPrice batchGetCommonCCPrice;
    private final BatchGetCusLastUP batchGetCusLastUP;
    private final GetPartInfo getPartInfo;
    private int decimal = 4;

    /**
     * @param handle  工作环境
     * @param cusCode 客户代码
     */
    public GetCusProductPrice(IHandle handle, String cusCode) {
        this.cusCode = cusCode;
        this.cusInfo = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode);
        this.batchGetCCPrice = new BatchGetCCPrice(handle, cusCode);
        // 未指定通用客户代码时，以本客户代码代替
        this.batchGetCommonCCPrice = new BatchGetCCPrice(handle, cusCode);
        this.batchGetCusLastUP = new BatchGetCusLastUP(handle, cusCode);
        this.getPartInfo = new GetPartInfo(handle);
    }

    /**
     * 这个版本中需填写另一个通用的客户代码。其中有部分逻辑用了通用客户代码的方法。而非原始客户代码的方法，
     *
     * @param handle        工作环境
     * @param cusCode       原始客户代码
     * @param commonCusCode 通用客户代码
     */
    public GetCusProductPrice(IHandle handle, String cusCode, String commonCusCode) {
        this.cusCode = cusCode;
        this.cusInfo = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode);
        this.batchGetCCPrice = new BatchGetCCPrice(handle, cusCode);
        this.batchGetCommonCCPrice = new BatchGetCCPrice(handle, commonCusCode);
        this.batchGetCusLastUP = new BatchGetCusLastUP(handle, cusCode);
        this.getPartInfo = new GetPartInfo(handle);
    }

    /**
     * Fails first if the customer is unknown. A part that was never prepared is logged with a
     * stack trace and prepared on the spot. That marks every batch loader stale, so its next get
     * reloads all parts. Prepare every part before the first call to of to keep each loader to one
     * query.
     */
    public ProductPrice of(String partCode) throws PartNotFindException, CusNotFindException, DataValidateException {
        // 客户错误时，抛出异常
        if (this.cusInfo.isEmpty())
            throw new CusNotFindException(this.cusCode);
        if (!items.contains(partCode)) {
            RuntimeException e = new RuntimeException("在执行of之前需先执行预加载函数 prepare");
            log.warn("{}", e.getMessage(), e);
            prepare(partCode);
        }
        PartinfoEntity partEntity = getPartInfo.lookup(partCode);
        // decimal is copied into the result here, so setDecimal affects only results created
        // afterwards.
        return new ProductPrice(cusInfo.get(), batchGetCCPrice, batchGetCommonCCPrice, batchGetCusLastUP, partEntity, decimal);
    }

    /**
     * @param partCode 商品料号
     */
    public void prepare(String partCode) {
        if (!items.contains(partCode)) {
            this.batchGetCCPrice.prepare(partCode);
            this.batchGetCusLastUP.prepare(partCode);
            this.batchGetCommonCCPrice.prepare(partCode);
            this.getPartInfo.prepare(partCode);
            this.items.add(partCode);
        }
    }

    public int decimal() {
        return decimal;
    }

    /**
     * 货币金额小数点后保留位数;
     *
     * @param decimal 货币金额小数点后保留位数;
     * @return this;
     */
    public GetCusProductPrice setDecimal(int decimal) {
        this.decimal = decimal;
        return this;
    }
}
