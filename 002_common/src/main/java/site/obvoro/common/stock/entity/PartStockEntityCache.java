/*
 * Holds a part's stock snapshot in public fields and copies a subset of them into the inner
 * PartStockRecord through asPartInfoRecord. The EntityImpl home accessors keep no home: the getter
 * returns null and the setter discards its argument.
 */
package site.obvoro.common.stock.entity;

import cn.cerc.db.core.EntityHomeImpl;
import cn.cerc.db.core.EntityImpl;

import jakarta.persistence.Column;

public class PartStockEntityCache implements EntityImpl {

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
	
	/**
	 * Copies six fields, with OriUP_ becoming listUP; BoxCode_ and BoxNum_ are not carried over. A
	 * null OriUP_ or Stock_ throws NullPointerException when unboxed into the double setters.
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
	 * Inner non-static class, so every instance belongs to an enclosing PartStockEntityCache; the
	 * two factory methods here create it from this.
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
		 * Joins desc and spec with a full-width comma unless spec is blank: "Bolt" and "M6" give
		 * "Bolt，M6", while spec "  " gives "Bolt". A null spec throws NullPointerException.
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

	@Override
	public EntityHomeImpl getEntityHome() {
		return null;
	}

	@Override
	public void setEntityHome(EntityHomeImpl entityHome) {
	}

	/**
	 * Returns an empty record bound to this instance, with its numeric fields at 0.
	 */
	public PartStockEntityCache.PartStockRecord partStockRecord() {
		return new PartStockEntityCache.PartStockRecord();
	}

}
