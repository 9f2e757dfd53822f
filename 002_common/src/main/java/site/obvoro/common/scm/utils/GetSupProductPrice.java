/*
 * Builds SupProductPrice objects for one supplier's parts. All of them share one batch price
 * loader and one part info loader, so all prepared parts are read together. The supplier record is
 * fetched once in the constructor. Callers prepare each part code, then call of for each one to
 * get a price builder rounded to four decimal places.
 */
package site.obvoro.common.scm.utils;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.stock.bo.GetPartInfo;

/**
 * 获取供应商商品采购价
 */
public class GetSupProductPrice {
    private static final Logger log = LoggerFactory.getLogger(GetSupProductPrice.class);
    private final IHandle handle;
    private final String supCode;
    /**
     * Keeps each part code registered only once with both loaders.
     */
    private final Set<String> items = new HashSet<>();
    private final BatchGetCDPrice batchGetCDPrice;
    private final GetPartInfo getPartInfo;
    private final Optional<SupInfoEntity> supInfo;
    /**
     * Fixed at 4 and passed to every SupProductPrice for rounding.
     */
    private int decimal = 4;

    public GetSupProductPrice(IHandle handle, String supCode) {
        this.handle = handle;
        this.supCode = supCode;
        this.supInfo = EntityQuery.findOne(handle, SupInfoEntity.class, supCode);
        this.batchGetCDPrice = new BatchGetCDPrice(handle, supCode);
        this.getPartInfo = new GetPartInfo(handle);
    }

    /**
     * 预加载商品编号
     * 
     * @param partCode 商品编号
     */
    public void prepare(String partCode) {
        if (!items.contains(partCode)) {
            batchGetCDPrice.prepare(partCode);
            getPartInfo.prepare(partCode);
            items.add(partCode);
        }
    }

    /**
     * 返回指定商品编号的价格相关参数包
     * 
     * @param partCode 商品编号
     * @return 商品价格相关参数包
     * @throws SupNotFindException 供应商未找到时抛出的异常
     * @throws PartNotFindException 商品未找到时抛出的异常
     * @throws DataValidateException 无法识别商品时抛出的异常
     */
    public SupProductPrice of(String partCode)
        throws SupNotFindException, PartNotFindException, DataValidateException {
        // A missing supplier fails every call before the part is looked at.
        if (supInfo.isEmpty())
            throw new SupNotFindException(supCode);
        // An unprepared part is not fatal: a warning with a stack trace is logged and the part is
        // prepared now, which makes the batch price query reload on its next lookup.
        if (!items.contains(partCode)) {
            var e = new RuntimeException(Lang.as("在执行of之前需先执行预加载函数 prepare"));
            log.warn("{}", e.getMessage(), e);
            this.prepare(partCode);
        }
        PartinfoEntity partEntity = getPartInfo.lookup(partCode);
        return new SupProductPrice(handle, supInfo.get(), batchGetCDPrice, partEntity, decimal);
    }

    /**
     * Forwarded to the shared batch loader, so it affects the next load for every part of this
     * supplier.
     */
    public void setCdNo(String cdNo) {
        batchGetCDPrice.setCdNo(cdNo);
    }
}
