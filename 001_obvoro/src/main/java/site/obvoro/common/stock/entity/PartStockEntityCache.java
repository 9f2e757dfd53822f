/*
 * Holds one part's cached stock data in public fields whose @Column names give display aliases,
 * and asPartInfoRecord copies the part code, description, spec, price, unit and stock into the
 * inner PartStockRecord for callers. The entity home accessors keep no home: the getter returns
 * null and the setter ignores its argument.
 */
package site.obvoro.common.stock.entity;

import cn.cerc.db.core.EntityHomeImpl;
import cn.cerc.db.core.EntityImpl;

import javax.persistence.Column;

/**
 * 产品库存
 */
public class PartStockEntityCache implements EntityImpl {
    // 定义需要被缓存的对象、料号,字段别名
    @Column(name = "料品编号")
    public String Code_;
    @Column(name = "品名")
    public String Desc_;
    @Column(name = "规格")
    public String Spec_;
    @Column(name = "单价")
    public Double OriUP_;
    @Column(name = "单位")
    public String Unit_;
    @Column(name = "库存")
    public Double Stock_;
    @Column(name = "外箱条码")
    public String BoxCode_;
    @Column(name = "包装量")
    public Double BoxNum_;

    public EntityHomeImpl getEntityHome() {
        return null;
    }

    public void setEntityHome(EntityHomeImpl entityHome) {
    }

    /**
     * OriUP_ and Stock_ are unboxed into double fields, so either being null throws
     * NullPointerException; BoxCode_ and BoxNum_ are not copied.
     */
    public PartStockRecord asPartInfoRecord() {
        PartStockRecord item = new PartStockRecord();
        item.setPartCode(this.Code_);
        item.setDesc(this.Desc_);
        item.setSpec(this.Spec_);
        item.setListUP(this.OriUP_);
        item.setUnit(this.Unit_);
        item.setStock(this.Stock_);
        return item;
    }

    /**
     * Returns an empty record whose strings are null and numbers 0.0.
     */
    public PartStockRecord partStockRecord() {
        return new PartStockRecord();
    }

    /**
     * A non-static inner class, so each record is created through an instance of the enclosing
     * cache.
     */
    public class PartStockRecord {
        private String partCode;
        private String desc;
        private String spec;
        private double listUP;
        private String unit;
        private double stock;

        public String getPartCode() {
            return partCode;
        }

        public String getDesc() {
            return desc;
        }

        public String getSpec() {
            return spec;
        }

        public double getListUP() {
            return listUP;
        }

        public String getUnit() {
            return unit;
        }

        public double getStock() {
            return stock;
        }

        public void setPartCode(String partCode) {
            this.partCode = partCode;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        /**
         * Joins with a full-width comma, e.g. desc Bolt and spec M6 give Bolt，M6, while a blank
         * spec gives just Bolt; a null spec throws NullPointerException.
         */
        public String getDescSpec() {
            return spec.trim().isEmpty() ? desc : desc + "，" + spec;
        }

        public void setListUP(double listUP) {
            this.listUP = listUP;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setStock(double stock) {
            this.stock = stock;
        }

    }

}
