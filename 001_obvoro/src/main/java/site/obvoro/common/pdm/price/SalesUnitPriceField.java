/*
 * Works out which product price column a customer's sales price should be read from, and can check
 * that the current user may see that price. getByCusCode uses "ListUP_" for a blank code and
 * otherwise calls GetUPFieldByCusCode. That method loads the customer entity, returns its discount
 * and last-price flag through the Variant arguments, and passes its quote level to
 * getFieldByLevel. getFieldByLevel returns the level's name as the column and, unless skipSecurity
 * is set, asks getPriceCompetence whether the user's matching visibility option hides it.
 */
package site.obvoro.common.pdm.price;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.security.SecurityStopException;

import site.obvoro.common.admin.entity.TUserUPControl;
import site.obvoro.common.admin.services.options.user.ShowBottomUP;
import site.obvoro.common.admin.services.options.user.ShowInUP;
import site.obvoro.common.admin.services.options.user.ShowOutUP;
import site.obvoro.common.admin.services.options.user.ShowWholesaleUP;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;

public class SalesUnitPriceField extends Handle {
    /**
     * When true, getFieldByLevel returns the column name without reading any visibility option; it
     * starts false, so checks run unless a caller turns them off.
     */
    private boolean skipSecurity = false;

    public boolean isSkipSecurity() {
        return skipSecurity;
    }

    public void setSkipSecurity(boolean skipSecurity) {
        this.skipSecurity = skipSecurity;
    }

    /**
     * Takes the caller's session, so option reads and entity queries run in that session.
     */
    public SalesUnitPriceField(IHandle handle) {
        setSession(handle.getSession());
    }

    /**
     * A null or empty code returns "ListUP_" with no permission check; otherwise only the field
     * name is returned, and the discount and last-price values stay in local Variants.
     */
    public String getByCusCode(String cusCode) throws CusNotFindException, DataValidateException {
        Variant discount = new Variant();
        Variant getLastUP = new Variant();
        String upField = "";
        if (cusCode == null || "".equals(cusCode)) {
            upField = "ListUP_";
        } else {
            upField = this.GetUPFieldByCusCode(cusCode, discount, getLastUP);
        }
        return upField;
    }

    // 根据客户代码获取售价字段名
    public String GetUPFieldByCusCode(String cusCode, Variant ADiscount, Variant AGetLastUP) throws CusNotFindException,
            DataValidateException {
        // Set to 1 first, so if the customer lookup throws, the caller's Variant reads as no
        // discount.
        ADiscount.setValue(1);

        // 查询客户信息
        CusInfoEntity entity = EntityQuery.findBatch(this, CusInfoEntity.class).get(cusCode).orElse(null);
        // An unknown customer raises CusNotFindException instead of falling back to the list
        // price.
        if (entity == null) {
            throw new CusNotFindException(cusCode);
        }
        CusInfoEntity.OutUPLevelEnum upLevel = entity.getOutUPLevel_();// 报价级别
        ADiscount.setValue(entity.getDiscount_());// 该客户的全场商品折扣
        AGetLastUP.setValue(entity.getGetLastUP_());// 用于标识取交易记录中的单价

        return this.getFieldByLevel(upLevel);
    }

    public String getFieldByLevel(CusInfoEntity.OutUPLevelEnum upLevel) throws DataValidateException {
        // The enum constant's name is the column name, so OutUP2_ yields "OutUP2_"; title() is
        // used only to build the refusal message.
        String upField = upLevel.name(); // 根据结果得到字段名
        String upName = upLevel.title(); // 根据结果得到字段名的中文意思
        // 检查是否有查看字段名的权限
        if (!this.skipSecurity) {
            if (!this.getPriceCompetence(upLevel)) {
                throw new SecurityStopException(String.format("您没有查看%s的权限！", upName));
            }
        }
        return upField;
    }

    private boolean getPriceCompetence(CusInfoEntity.OutUPLevelEnum upLevel) throws DataValidateException {
        // Each level is allowed unless its option equals upHide's ordinal; ListUP_ and VipUP_ both
        // read ShowOutUP, and any other level raises DataValidateException.
        switch (upLevel) {
            case OutUP_:
                return ShowBottomUP.val(this) != TUserUPControl.upHide.ordinal();
            case OutUP2_:
                return ShowWholesaleUP.val(this) != TUserUPControl.upHide.ordinal();
            case ListUP_:
                return ShowOutUP.val(this) != TUserUPControl.upHide.ordinal();
            case InUP_:
                return ShowInUP.val(this) != TUserUPControl.upHide.ordinal();
            case VipUP_:
                return ShowOutUP.val(this) != TUserUPControl.upHide.ordinal();
            default:
                throw new DataValidateException("非法的销售取价类别: " + upLevel);
        }
    }
}
