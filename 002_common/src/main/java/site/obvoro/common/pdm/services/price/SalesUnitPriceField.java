/*
 * Chooses the part price column to use when entering sales documents. With a customer, the column
 * comes from that customer's price level, and the current user's price-visibility options must
 * permit that level. Without a customer, the list price column is used without any permission
 * check. The class extends Handle and shares the caller's session, so entity and option lookups
 * run for the same user.
 */
package site.obvoro.common.pdm.services.price;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.security.SecurityStopException;

import java.util.LinkedHashMap;
import java.util.Map;

import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.services.options.user.ShowBottomUP;
import site.obvoro.common.admin.services.options.user.ShowInUP;
import site.obvoro.common.admin.services.options.user.ShowOutUP;
import site.obvoro.common.admin.services.options.user.ShowWholesaleUP;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;

/**
 * 该类供获取系统录单时，商品单价字段使用
 */
public class SalesUnitPriceField extends Handle {

    public SalesUnitPriceField(IHandle handle) {
        super();
        // Sharing the session is what lets the option reads in getPriceCompetence reflect the
        // calling user.
        this.setSession(handle.getSession());
    }

    public String getByCusCode(String cusCode) throws CusNotFindException, DataValidateException {
        var discount = new Variant();
        var getLastUP = new Variant();
        var upField = "";
        // A null or empty customer code falls back to ListUP_.
        if (cusCode != null && !"".equals(cusCode)) {
            //有客户，则按客户属性的加价字段进行计算
            upField = GetUPFieldByCusCode(cusCode, discount, getLastUP);
        } else {
            //无客户，则按商品售价进行计算
            upField = "ListUP_";
        }
        return upField;
    }

    /**
     * 获取与客户售价等级一致的商品字段
     *
     * @param cusCode 客户代号
     * @param ADiscount 折扣
     * @param AGetLastUP 是否获取客户最近成交价
     * @return 返回商品价格字段
     * @see CusInfoEntity.OutUPLevelEnum
     */
    public String GetUPFieldByCusCode(String cusCode, Variant ADiscount,
                                      Variant AGetLastUP)
            throws CusNotFindException, DataValidateException {
        String upField;
        // Defaults the discount to 1. It is overwritten by the customer's discount once the
        // customer is found.
        ADiscount.setValue(1);
        var entity = EntityQuery.findBatch(this, CusInfoEntity.class)
                .get(new String[]{cusCode}).get();
        if (entity == null)
            throw new CusNotFindException(cusCode);

        CusInfoEntity.OutUPLevelEnum upLevel = entity.getOutUPLevel_();
        ADiscount.setValue(entity.getDiscount_());
        AGetLastUP.setValue(entity.getGetLastUP_());
        // Passes skipSecurity false, so the price level is always checked against the user's
        // options here.
        upField = getFieldByLevel(upLevel, false);
        return upField;
    }

    public String getFieldByLevel(CusInfoEntity.OutUPLevelEnum upLevel) throws DataValidateException {
        return getFieldByLevel(upLevel, false);
    }

    public String getFieldByLevel(CusInfoEntity.OutUPLevelEnum upLevel, boolean skipSecurity) throws DataValidateException {
        // The column name is the enum constant's name; for example, OutUP2_ yields "OutUP2_".
        String upField = upLevel.name();
        if (!(skipSecurity || getPriceCompetence(upLevel))) {
            // Builds an ordinal-to-title map for all levels and localizes it through Lang.get, so
            // the error message names the level by its translated title.
            var upLevelEnumMap = new LinkedHashMap<String, String>();
            for (var item : CusInfoEntity.OutUPLevelEnum.values()) {
                upLevelEnumMap.put(String.valueOf(item.ordinal()), item.title());
            }
            Map<String, String> upLevelMap = Lang.get(CusInfoEntity.OutUPLevelEnum.class, upLevelEnumMap);
            throw new SecurityStopException(String.format(Lang.as("您没有查看%s的权限！"), upLevelMap.get(String.valueOf(upLevel.ordinal()))));
        }
        return upField;
    }

    /**
     * 判断是否拥有对应的权限
     */
    private boolean getPriceCompetence(CusInfoEntity.OutUPLevelEnum upLevel) throws DataValidateException {
        // Each level maps to a user option and is allowed unless that option equals the upHide
        // ordinal. VipUP_ shares ShowOutUP with ListUP_, and OutUP_ is governed by ShowBottomUP.
        // Any other level raises DataValidateException.
        return switch (upLevel) {
            case InUP_ -> ShowInUP.val(this) != UserPriceControlEnum.upHide.ordinal();
            case ListUP_ -> ShowOutUP.val(this) != UserPriceControlEnum.upHide.ordinal();
            case OutUP_ -> ShowBottomUP.val(this) != UserPriceControlEnum.upHide.ordinal();
            case OutUP2_ -> ShowWholesaleUP.val(this) != UserPriceControlEnum.upHide.ordinal();
            case VipUP_ -> ShowOutUP.val(this) != UserPriceControlEnum.upHide.ordinal();
            default -> throw new DataValidateException(Lang.as("非法的销售取价类别: ") + upLevel);
        };
    }
}
