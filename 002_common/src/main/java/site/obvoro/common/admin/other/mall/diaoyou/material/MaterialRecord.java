/*
 * Prototype-scoped Spring bean describing the parts tied to a member's order as a list of PartInfo
 * entries, for posting to the mall's material notify addresses built from the DiaoyouMall site.
 * Jackson maps it through its getters and setters, including the nested PartInfo list.
 */
package site.obvoro.common.admin.other.mall.diaoyou.material;

import cn.cerc.db.core.SpringBean;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.utils.DiaoyouMall;

@Component
@Scope("prototype")
public class MaterialRecord {
    @Autowired
    private DiaoyouMall diaoyouMall;

    private String mobile; // 手机号码
    private String shop_no; // 店铺编号
    private String order_sn; // 订单号
    /**
     * Package-private and null until setList is called; setList stores the caller's list itself,
     * so later changes to that list show through.
     */
    List<PartInfo> list; // 部件明细

    /**
     * With site S, the append address is S/public/FrmMaterialNotify and the recycle address adds
     * .recycle; the site is read on each call.
     */
    public String getAppendUrl() {
        return diaoyouMall.website() + "/public/FrmMaterialNotify";
    }

    public String getRecycleUrl() {
        return diaoyouMall.website() + "/public/FrmMaterialNotify.recycle";
    }

    /**
     * Static nested class, so Jackson can build it without an enclosing MaterialRecord; wrapper
     * types let price and self stay null, while the int field it defaults to 0.
     */
    public static class PartInfo {
        private String category; // 分类
        private String part_code; // 部件编码,12位长度
        private String desc; // 描述
        private String spec; // 规格
        private Double price; // 价格
        private Boolean self; // 自用标识true/false
        private int it;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getPart_code() {
            return part_code;
        }

        public void setPart_code(String part_code) {
            this.part_code = part_code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public Boolean getSelf() {
            return self;
        }

        public void setSelf(Boolean self) {
            this.self = self;
        }

        public int getIt() {
            return it;
        }

        public void setIt(int it) {
            this.it = it;
        }

    }

    /**
     * Builds one record with a single reel part, serializes it, then reads it back and prints the
     * mobile and each part category from the copy.
     */
    public static void main(String[] args) throws JsonProcessingException {
        // Taken from Spring so diaoyouMall is injected; serialization also calls the URL getters,
        // which read it.
        MaterialRecord material = SpringBean.get(MaterialRecord.class);
        material.setMobile("13800000000");

        List<PartInfo> list = new ArrayList<>();
        PartInfo part = new PartInfo();
        part.setCategory("渔轮");
        part.setPart_code("911001123654");
        part.setDesc("GAP GK5000 印花A002");
        part.setSpec("15-11B");
        part.setPrice(58.5);
        part.setSelf(false);
        part.setIt(1);
        list.add(part);
        material.setList(list);

        ObjectMapper mapper = new ObjectMapper();
        // appendUrl and recycleUrl are getter-only, so they are skipped when reading back
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        String json = mapper.writeValueAsString(material);
        System.out.println(json);
        MaterialRecord result = mapper.readValue(json, MaterialRecord.class);
        System.out.println(result.getMobile());
        result.getList().forEach(item -> System.out.println(item.getCategory()));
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

    /**
     * Returns the stored reference, null when nothing was set, so callers such as main's forEach
     * need a list to be present.
     */
    public List<PartInfo> getList() {
        return list;
    }

    public void setList(List<PartInfo> list) {
        this.list = list;
    }

}
