/*
 * Contract for a coupon type: display name and config page, validation and application to an
 * order, use-status updates, and splitting or merging coupon amounts.
 */
package site.obvoro.common.trade.coupon;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;

@LastModified(name = "张三", date = "2023-10-14")
public interface ICoupon extends IHandle {

    // 获取优惠券名称
    String getSubject();

    // 优惠券配置
    IPage couponConfig(AbstractForm form, String code);

    // 通过校验
    boolean pass(String couponCodes, DataSet cdsTranB) throws DataException;

    // 处理生成订单
    void process(String code, int it, String subject, String config, String tbNo) throws Exception;

    // 更新优惠券使用状态
    void updateStatus(String code, int it, int status) throws DataException;

    /**
     * Given a comma list of code`it keys and the amount used, cuts coupons down to that amount.
     */
    void splitCoupon(String couponCodes, double tAmount) throws DataException;

    void mergeCoupon(String couponCodes);

    String getCouponConfigInfo(String config);

    int maxSelect();
}
