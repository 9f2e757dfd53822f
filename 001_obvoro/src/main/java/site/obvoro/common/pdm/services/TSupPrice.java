/*
 * Looks up unit prices for parts in two ways. getPrice(purNo, partCode) loads every final line of
 * one purchase order into a map from part code to price, and keeps that map until a different
 * order number is asked for, so repeated calls for one order cost a single query.
 * getPrice(partCode) takes the price from the newest final supply record of the supplier set
 * through setSupCode. It falls back to the part's in-price when that gives zero or no supplier is
 * set.
 */
package site.obvoro.common.pdm.services;

import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.HashMap;
import java.util.Map;

import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;

public class TSupPrice {
    private String supCode = null;
    private CustomService owner;
    /**
     * Map from part code to price for the order held in buff_key; it is created on first use and
     * shared by later calls on this instance.
     */
    private Map<String, Double> buff_items = null;
    private String buff_key = "";

    public TSupPrice(CustomService owner) {
        this.owner = owner;
    }

    /**
     * 根据采购单号，获取物料的单价
     */
    public double getPrice(String purNo, String partCode) throws DataValidateException {
        if (purNo == null || "".equals(purNo))
            throw new DataValidateException("采购单号不允许为空！");

        double result = 0;
        if (buff_items == null)
            buff_items = new HashMap<>();
        // Asking for a different order drops the old prices, so calls that alternate between
        // orders A and B query each time.
        if (!buff_key.equals(purNo)) {
            buff_key = purNo;
            buff_items.clear();
        }
        // An order with no final lines leaves the map empty, so every later call for it queries
        // again.
        if (buff_items.size() == 0) {
            BuildQuery query = new BuildQuery(owner);
            query.byField("CorpNo_", this.owner.getCorpNo());
            query.byField("TBNo_", purNo);
            query.byField("Final_", true);
            query.add("select PartCode_,OriUP_ from %s", "PurB");
            MysqlQuery ds = query.open();
            while (!ds.eof()) {
                // If one part code appears on several lines, the last row read wins.
                buff_items.put(ds.getString("PartCode_"), ds.getDouble("OriUP_"));
                ds.next();
            }
        }
        Double val = buff_items.get(partCode);
        // A part that is not on the order yields 0 rather than an error.
        if (val != null)
            result = val;
        return result;
    }

    public double getPrice(String partCode) throws PartNotFindException {
        double result = 0;
        if (supCode != null) {
            BuildQuery query = new BuildQuery(owner);
            query.byField("ph.CorpNo_", this.owner.getCorpNo());
            query.byField("ph.SupCode_", supCode);
            query.byField("pb.CorpNo_", this.owner.getCorpNo());
            query.byField("pb.PartCode_", partCode);
            query.byField("pb.Final_", true);
            query.add("select pb.OriUP_");
            query.add("from %s ph ", "PartSupplyH");
            query.add("inner join %s pb on ph.CorpNo_=pb.CorpNo_ and ph.TBNo_=pb.TBNo_", "PartSupplyB");
            // Newest supply document first, with only one row kept, so the latest price is used.
            query.setOrderText("order by ph.TBDate_ desc");
            query.setMaximum(1);
            query.open();
            if (!query.dataSet().eof())
                result = query.dataSet().getDouble("OriUP_");
        }
        // A zero supplier price, a missing row or a null supplier all fall back to the part
        // record; an unknown part code throws PartNotFindException.
        if (result == 0) {
            var item = EntityQuery
                    .findOne(owner, PartinfoEntity.class, partCode)
                    .orElseThrow(() -> new PartNotFindException(partCode));
            result = item.getInUP_();
        }
        return result;
    }

    public String getSupCode() {
        return supCode;
    }

    public void setSupCode(String supCode) {
        this.supCode = supCode;
    }
}
