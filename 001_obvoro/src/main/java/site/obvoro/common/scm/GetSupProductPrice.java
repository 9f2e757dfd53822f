/*
 * Gathers everything needed to price parts bought from one supplier. The constructor looks up the
 * supplier and creates a batch price loader and a part info loader. prepare registers each part
 * once with both loaders. of then builds a SupProductPrice from the supplier, the shared price
 * loader, the part's record and the decimal setting.
 */
package site.obvoro.common.scm;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.bo.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.bo.GetPartInfo;

/**
 * 根据供应商码，查询商品的采购价格信息
 */
public class GetSupProductPrice {
    private static final Logger log = LoggerFactory.getLogger(GetSupProductPrice.class);

    private final IHandle handle;
    private final String supCode;
    private final Set<String> items = new HashSet<>();
    private final BatchGetCDPrice batchGetCDPrice;
    private final GetPartInfo getPartInfo;
    /**
     * Looked up once in the constructor; a missing supplier is only reported when of is called.
     */
    private final Optional<SupInfoEntity> supInfo;
    //小数位数，默认4
    private int decimal = 4;

    public GetSupProductPrice(IHandle handle, String supCode) {
        this.handle = handle;
        this.supCode = supCode;
        // 查询供应商信息
        supInfo = EntityQuery.findOne(handle, SupInfoEntity.class, supCode);
        // 预加载现价
        batchGetCDPrice = new BatchGetCDPrice(handle, supCode);
        // 预加载料件资料
        getPartInfo = new GetPartInfo(handle);
    }

    public void prepare(String partCode) {
        // The set ensures each loader receives a part code only once, however often prepare is
        // called for it.
        if (!items.contains(partCode)) {
            batchGetCDPrice.prepare(partCode);
            getPartInfo.prepare(partCode);
            items.add(partCode);
        }
    }

    public SupProductPrice of(String partCode) throws SupNotFindException, PartNotFindException, DataValidateException {
        if (supInfo.isEmpty())
            throw new SupNotFindException(supCode);

        if (!items.contains(partCode)) {
            // The exception is only created so the warning is logged with a stack trace; it is not
            // thrown. The call then goes on to prepare the part, which also clears the price
            // loader's cache.
            RuntimeException e = new RuntimeException("在执行of之前需先执行预加载函数 prepare");
            log.warn("{}", e.getMessage(), e);
            this.prepare(partCode);
        }
        PartinfoEntity partEntity = getPartInfo.lookup(partCode);
        // The decimal value passed here is 4, since no code in this class changes it.
        return new SupProductPrice(handle, supInfo.get(), batchGetCDPrice, partEntity, decimal);
    }
}
