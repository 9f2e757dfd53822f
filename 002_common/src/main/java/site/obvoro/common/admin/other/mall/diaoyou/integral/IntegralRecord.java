/*
 * Prototype-scoped Spring bean carrying one point change for a member and order, serialized
 * through its getters, and giving the append and recycle notify addresses on the mall site from
 * DiaoyouMall. Each SpringBean lookup yields a fresh instance, so records never share field
 * values.
 */
package site.obvoro.common.admin.other.mall.diaoyou.integral;

import cn.cerc.db.core.SpringBean;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.utils.DiaoyouMall;

@Component
@Scope("prototype")
public class IntegralRecord {
    private String mobile; // 手机号码
    private String shop_no; // 店铺编号
    private String order_sn; // 订单号
    private String user_order; // 商城订单号
    /**
     * A primitive, so an unset category serializes as 0, while integral stays null until set.
     */
    private int category;
    private Integer integral;
    private String remark; // 描述订单详情
    @Autowired
    private DiaoyouMall diaoyouMall;

    /**
     * Both addresses read the site from diaoyouMall on every call; with site S this gives
     * S/public/FrmIntegralNotify, and getRecycleUrl adds .recycle.
     */
    public String getAppendUrl() {
        return diaoyouMall.website() + "/public/FrmIntegralNotify";
    }

    public String getRecycleUrl() {
        return diaoyouMall.website() + "/public/FrmIntegralNotify.recycle";
    }

    /**
     * Obtained through SpringBean so diaoyouMall is injected; Jackson writes every public getter,
     * so the two URL getters run during writeValueAsString and their values appear in the JSON.
     */
    public static void main(String[] args) throws JsonProcessingException {
        IntegralRecord integral = SpringBean.get(IntegralRecord.class);
        integral.setMobile("13800000000");
        integral.setCategory(0);
        integral.setIntegral(5035);
        integral.setRemark("订单");

        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        String json = mapper.writeValueAsString(integral);
        System.out.println(json);
        IntegralRecord result = mapper.readValue(json, IntegralRecord.class);
        System.out.println(result.getMobile());
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShop_no() {
        return shop_no;
    }

    public void setShop_no(String shop_no) {
        this.shop_no = shop_no;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getUser_order() {
        return user_order;
    }

    public void setUser_order(String user_order) {
        this.user_order = user_order;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public Integer getIntegral() {
        return integral;
    }

    public void setIntegral(Integer integral) {
        this.integral = integral;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
