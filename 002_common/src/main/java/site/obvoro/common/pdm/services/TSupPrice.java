/*
 * Looks up purchase unit prices for a service owner: either the price a part carries on a given
 * purchase order, or the latest supplier quote for the part, with the part's own purchase price as
 * fallback. The purchase-order lookup keeps the lines of one order in memory and reloads only when
 * a different order number is requested.
 */
package site.obvoro.common.pdm.services;

import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.HashMap;
import java.util.Map;

import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;

public class TSupPrice {
    private String supCode = null;
    private CustomService owner;
    /**
     * Maps PartCode_ to OriUP_ for the order named in buff_key; cleared whenever another order is
     * asked for.
     */
    private Map<String, Double> buff_items = null;
    private String buff_key = "";

    public TSupPrice(CustomService aowner) {
        owner = aowner;
    }

    // 取得采购单中的价格
    public double getPrice(String purNo, String partCode) throws DataValidateException {
        if (purNo == null || "".equals(purNo)) {
            throw new DataValidateException(Lang.as("采购单号不允许为空！"));
        }
        double result = 0;
        if (buff_items == null) {
            buff_items = new HashMap<>();
        }
        // buff_key starts empty and empty order numbers are rejected above, so the first call
        // always loads.
        if (!buff_key.equals(purNo)) {
            buff_key = purNo;
            buff_items.clear();
        }
        // An order with no final lines leaves the map empty, so the query reruns on every call for
        // it; a part on several lines keeps the last row's price.
        if (buff_items.size() == 0) {
            BuildQuery f = new BuildQuery(owner);
            f.byField("CorpNo_", owner.getCorpNo());
            f.byField("TBNo_", purNo);
            f.byField("Final_", true);
            f.add("select PartCode_,OriUP_ from %s", "PurB");
            MysqlQuery ds = f.open();
            while (!ds.eof()) {
                buff_items.put(ds.getString("PartCode_"), ds.getDouble("OriUP_"));
                ds.next();
            }
        }
        // A part not on the order yields 0 rather than an error.
        Double val = buff_items.get(partCode);
        if (val != null) {
            result = val;
        }
        return result;
    }

    public double getPrice(String partCode) throws PartNotFindException {
        double result = 0;
        // 先查询供应商的最新报价
        if (supCode != null) {
            BuildQuery f = new BuildQuery(owner);
            f.byField("ph.CorpNo_", owner.getCorpNo());
            f.byField("ph.SupCode_", supCode);
            f.byField("pb.CorpNo_", owner.getCorpNo());
            f.byField("pb.PartCode_", partCode);
            f.byField("pb.Final_", true);
            f.add("select pb.OriUP_");
            f.add("from %s ph ", "PartSupplyH");
            f.add("inner join %s pb on ph.CorpNo_=pb.CorpNo_ and ph.TBNo_=pb.TBNo_",
                    "PartSupplyB");
            // Newest quote header first with one row kept, so the most recent quote wins.
            f.setOrderText("order by ph.TBDate_ desc");
            f.setMaximum(1);
            f.open();
            if (!f.dataSet().eof()) {
                result = f.dataSet().getDouble("OriUP_");
            }
        }

        // 如果为零，则查找商品料进价
        if (result == 0) {
            var item = EntityQuery.findOne(owner, PartinfoEntity.class, partCode).orElseThrow(() -> new PartNotFindException(partCode));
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
