/*
 * Contract for one coupon type, extending IHandle so implementations can run queries: a config
 * page, a check before use, applying the discount to an order, tracking each coupon item's use
 * status, and splitting or merging coupons when only part is used.
 */
package site.obvoro.common.ord.forms.coupon;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;

@LastModified(name = "陈华", date = "2023-10-14")
public interface ICoupon extends IHandle {

    String getSubject();

    IPage couponConfig(AbstractForm form, String code);

    // 检查条件
    boolean pass(String CouponCode, DataSet cdsTranB) throws DataException;

    // 使用抵现券
    void process(String code, int it, String subject, String config, String tbNo) throws Exception;

    void updateStatus(String code, int it, int status) throws DataException;

    // 拆分优惠转为优惠券
    void splitCoupon(String couponCodes, double tAmount) throws DataException;

    // 合并优惠同时删除优惠券相关信息
    void mergeCoupon(String couponCodes);

    String getCouponConfigInfo(String config);

    // 最多可选几张优惠券
    int maxSelect();
}
