/*
 * Holds the state of one barcode scan as plain getters and setters with no logic of its own. It
 * carries the scanned barcode, the part and customer codes, a quantity, the matched stock record
 * or a list of candidate records, two data sets, and warn and success flags. Callers fill it and
 * read it back, and nothing here checks that the fields agree.
 */
package site.obvoro.common.trade;

import cn.cerc.db.core.DataSet;

import java.util.List;

import site.obvoro.common.stock.entity.PartStockEntityCache;

public class ScanBarcode {
    /**
     * Starts as null rather than an empty list, so readers must check for null before iterating.
     */
    private List<PartStockEntityCache.PartStockRecord> items = null;
    private PartStockEntityCache.PartStockRecord item;
    private String barcode;
    private String partCode;
    private String cusCode;
    private double num;
    private DataSet CWCode_list;
    /**
     * Both flags start false and are exposed as Boolean. setWarn and setSuccess unbox into these
     * primitives, so passing null throws a NullPointerException.
     */
    private boolean warn = false;
    private boolean success = false;
    private DataSet dataSet;

    public List<PartStockEntityCache.PartStockRecord> getItems() {
        return items;
    }

    public void setItems(List<PartStockEntityCache.PartStockRecord> items) {
        this.items = items;
    }

    public PartStockEntityCache.PartStockRecord getItem() {
        return item;
    }

    public void setItem(PartStockEntityCache.PartStockRecord item) {
        this.item = item;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public DataSet getCWCode_list() {
        return CWCode_list;
    }

    public void setCWCode_list(DataSet cWCode_list) {
        CWCode_list = cWCode_list;
    }

    public Boolean getWarn() {
        return warn;
    }

    public void setWarn(Boolean warn) {
        this.warn = warn;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * The getter for dataSet is read through this bare name rather than getDataSet.
     */
    public DataSet dataSet() {
        return dataSet;
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

}
