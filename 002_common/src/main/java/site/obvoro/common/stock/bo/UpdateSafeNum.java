/*
 * Maintains the per-warehouse SafeStock_ and UpSafeStock_ in the current month's StockNum rows for
 * one part, and keeps PartStock's WarnNum_ and MaxStock_ equal to their sums. Calls must go init,
 * then setPartCode, then update once per warehouse. The first update loads both queries and the
 * totals, and later updates adjust the totals incrementally.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.admin.services.options.corp.SafetyStockSynPartStock;

public class UpdateSafeNum {
    private IHandle handle;
    private String ym;
    private String corpNo;
    private String userCode;
    /**
     * Read from the SafetyStockSynPartStock option in init; update refuses to run while it is off.
     */
    private boolean enableDetailSafeStock;
    private String partCode;
    private MysqlQuery dsDetail = null;
    private MysqlQuery dsTotal = null;
    /**
     * Running sums of SafeStock_ (minNum) and UpSafeStock_ (maxNum) across the part's loaded rows.
     * They are written to PartStock after every change.
     */
    private double minNum = 0;
    private double maxNum = 0;

    public void init(IHandle handle) {
        this.handle = handle;
        ym = new Datetime().getYearMonth();
        corpNo = handle.getCorpNo();
        userCode = handle.getUserCode();
        enableDetailSafeStock = SafetyStockSynPartStock.isOn(handle);
    }

    public void update(String cwCode, double safeStock, double upSafeStock) throws DataValidateException {
        DataValidateException.stopRun(Lang.as("错误的调用：对象未初始化"), handle == null);
        DataValidateException.stopRun(Lang.as("商品编号不允许为空！"), partCode == null);
        DataValidateException.stopRun(Lang.as("您没有启用分仓别设置安全库存的系统参数"), !enableDetailSafeStock);
        initStock();// 初始化
        // A warehouse with no row this month gets one only if either limit is positive. If both
        // are zero or negative, the method returns without writing.
        if (!dsDetail.locate("CWCode_", cwCode)) {
            if (safeStock <= 0 && upSafeStock <= 0)
                return;
            // The new row starts with every quantity and amount at zero, so it carries only the
            // two limits.
            dsDetail.append();
            dsDetail.setValue("CorpNo_", corpNo);
            dsDetail.setValue("YM_", ym);
            dsDetail.setValue("PartCode_", partCode);
            dsDetail.setValue("CWCode_", cwCode);
            //
            dsDetail.setValue("CostUP_", 0);
            dsDetail.setValue("InitStock_", 0);
            dsDetail.setValue("Stock_", 0);
            //
            dsDetail.setValue("InNum_", 0);
            dsDetail.setValue("InAmount_", 0);
            dsDetail.setValue("InRetNum_", 0);
            dsDetail.setValue("InRetAmount_", 0);
            //
            dsDetail.setValue("OutNum_", 0);
            dsDetail.setValue("OutAmount_", 0);
            dsDetail.setValue("OutRetNum_", 0);
            dsDetail.setValue("OutRetAmount_", 0);
            //
            dsDetail.setValue("BRNum_", 0);
            dsDetail.setValue("BRAmount_", 0);
            //
            dsDetail.setValue("AdjuNum_", 0);
            dsDetail.setValue("AdjuAmount_", 0);
            //
            dsDetail.setValue("AHNum_", 0);
            dsDetail.setValue("AHAmount_", 0);
            //
            dsDetail.setValue("ALNum_", 0);
            dsDetail.setValue("ALAmount_", 0);
            //
            dsDetail.setValue("SafeStock_", safeStock);
            dsDetail.setValue("UpSafeStock_", upSafeStock);
            dsDetail.setValue("UpdateUser_", userCode);
            dsDetail.setValue("UpdateDate_", new Datetime());
            dsDetail.post();
            //
            minNum += safeStock;
            maxNum += upSafeStock;
        } else {
            // Unchanged limits return early and leave PartStock untouched.
            if (safeStock == dsDetail.getDouble("SafeStock_")
                    && upSafeStock == dsDetail.getDouble("UpSafeStock_"))
                return;
            // The old limits leave the totals before the new ones are added. Totals 10/50 with a
            // row going from 4/20 to 6/25 become 12/55.
            minNum -= dsDetail.getDouble("SafeStock_");
            maxNum -= dsDetail.getDouble("UpSafeStock_");
            dsDetail.edit();
            dsDetail.setValue("SafeStock_", safeStock);
            dsDetail.setValue("UpSafeStock_", upSafeStock);
            dsDetail.setValue("UpdateUser_", userCode);
            dsDetail.setValue("UpdateDate_", new Datetime());
            dsDetail.post();
            minNum += safeStock;
            maxNum += upSafeStock;
        }
        // 同步到PartStock
        dsTotal.edit();
        dsTotal.setValue("WarnNum_", minNum);
        dsTotal.setValue("MaxStock_", maxNum);
        dsTotal.post();
    }

    /**
     * Runs once per part, since a non-null dsTotal means both queries are loaded. A missing
     * PartStock row throws and leaves dsTotal null, so the next call retries the load.
     */
    private void initStock() {
        if (dsTotal != null)
            return;
        dsTotal = new MysqlQuery(handle);
        dsTotal.add("select * from %s", "PartStock");
        dsTotal.add("where CorpNo_='%s'", corpNo);
        dsTotal.add("and Code_='%s'", partCode);
        dsTotal.open();
        if (dsTotal.eof()) {
            dsTotal.clear();
            dsTotal = null;
            throw new RuntimeException(
                    String.format(Lang.as("商品编号 %s 未找到请核查！"), partCode));
        }
        //
        dsDetail = new MysqlQuery(handle);
        dsDetail.add("select * from %s", "StockNum");
        dsDetail.add("where CorpNo_='%s'", corpNo);
        dsDetail.add("and YM_=%s", ym);
        dsDetail.add("and PartCode_='%s'", partCode);
        dsDetail.open();
        minNum = 0;
        maxNum = 0;
        // The totals start from the stored limits of every warehouse row this month.
        while (dsDetail.fetch()) {
            minNum += dsDetail.getDouble("SafeStock_");
            maxNum += dsDetail.getDouble("UpSafeStock_");
        }
    }

    /**
     * A null or empty code throws. Repeating the same code keeps the loaded queries and totals,
     * while a new code clears them so initStock reloads.
     */
    public void setPartCode(String partCode) {
        if (null == partCode || "".equals(partCode))
            throw new RuntimeException(Lang.as("商品编号不允许为空！"));
        if (!partCode.equals(this.partCode)) {
            if (dsDetail != null) {
                dsDetail.clear();
                dsDetail = null;
            }
            if (dsTotal != null) {
                dsTotal.clear();
                dsTotal = null;
            }
            minNum = 0;
            maxNum = 0;
            this.partCode = partCode;
        }
    }
}
