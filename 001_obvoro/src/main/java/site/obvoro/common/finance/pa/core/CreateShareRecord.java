/*
 * Builds amortization schedules for assets. For each asset number it reads the asset row, with its
 * class's account codes or with codes passed in, and loads the values into instance fields via
 * init. It then writes one ware_share_total header of source 原值 and one ware_share_detail row per
 * month. The fields are reused across the fetch loop, so init must run before createShareTotal for
 * each asset, and createShareDetail depends on the header's UID_ read back after post. reCreate
 * first removes the asset's existing 原值 headers and their detail rows, and after details are
 * inserted any registered SvrWareShareDetailCost plugin receives them through append.
 */
package site.obvoro.common.finance.pa.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import site.obvoro.common.core.entity.WareShareDetailEntity;
import site.obvoro.common.finance.pa.SvrWareShareDetailCost;
import site.obvoro.common.salary.entity.SalaryDeptAccEntity;

/**
 * 直接调用run()，替换开始分摊的属性后，需要调用run(String crAccCode, String
 * drAccCode, String faAccCode)
 * <p>
 * 建立分摊记录，重新获取属性，赋予属性，建立每月的金额
 */
@LastModified(main = "张三", name = "张三", date = "2024-03-05")
public class CreateShareRecord implements Runnable {

    /**
     * Carries the corporation context; every query here filters on its CorpNo_.
     */
    private final IHandle handle;
    /**
     * Asset numbers to process; an empty list makes each entry point return without querying.
     */
    private final List<String> assetList;

    private String assetNo;// 资产编号

    private double amount;// 计算折旧的原值

    private int monthTotal;// 分摊月份

    private int type;// 折旧方法：平均折旧：1

    private int source;// 来源：原值：0

    private Datetime buyDate;// 购入日期

    private Datetime startShare;// 开始分摊

    private String crAccCode;// 原值科目

    private String drAccCode;// 费用科目

    private String faAccCode;// 累计摊销科目

    private String name;// 摘要

    /**
     * Stock-check date and already recorded depreciation; createShareDetail uses them to move a
     * correction into the first and last months.
     */
    private Datetime checkDate;

    private double originalDeprecationAmount;

    private String deptCode;

    public CreateShareRecord(IHandle handle, List<String> assetList) {
        this.handle = handle;
        this.assetList = assetList;
    }

    /**
     * Takes account codes from each asset's ware_class row; an asset whose class has no matching
     * ware_class row is dropped by the inner join and gets no schedule.
     */
    @Override
    public void run() {
        if (assetList.isEmpty())
            return;
        var f = new BuildQuery(handle);
        f.byField("wi.CorpNo_", handle.getCorpNo());
        f.byRange("wi.AssetNo_", assetList.toArray(new String[0]));
        f.add("select wi.*,wc.CrAccCode_,wc.DrAccCode_,wc.FAAccCode_ from %s wi", "ware_info");
        f.add("inner join %s wc on wc.CorpNo_=wi.CorpNo_ and wi.ClassCode_=wc.ClassCode_", "ware_class");
        var ds = f.open();
        while (ds.fetch()) {
            init(ds.current());
            createShareTotal();
        }
    }

    /**
     * Reads ware_info without joining ware_class and writes the three given codes onto each
     * fetched row, so init picks them up instead of class codes; a department's configured expense
     * code still overrides drAccCode.
     */
    public void run(String crAccCode, String drAccCode, String faAccCode) {
        if (assetList.isEmpty())
            return;
        var f = new BuildQuery(handle);
        f.byField("wi.CorpNo_", handle.getCorpNo());
        f.byRange("wi.AssetNo_", assetList.toArray(new String[0]));
        f.add("select wi.* from %s wi", "ware_info");
        var ds = f.open();
        while (ds.fetch()) {
            ds.current().setValue("CrAccCode_", crAccCode);
            ds.current().setValue("DrAccCode_", drAccCode);
            ds.current().setValue("FAAccCode_", faAccCode);
            init(ds.current());
            createShareTotal();
        }
    }

    /**
     * For each asset, the existing 原值 headers and their details are removed before a new header is
     * created, so It_ starts again at 1.
     */
    public void reCreate() {
        if (assetList.isEmpty())
            return;
        var f = new BuildQuery(handle);
        f.byField("wi.CorpNo_", handle.getCorpNo());
        f.byRange("wi.AssetNo_", assetList.toArray(new String[0]));
        f.add("select wi.*,wc.CrAccCode_,wc.DrAccCode_,wc.FAAccCode_ from %s wi", "ware_info");
        f.add("inner join %s wc on wi.CorpNo_=wc.CorpNo_ and wi.ClassCode_=wc.ClassCode_", "ware_class");
        var ds = f.open();
        while (ds.fetch()) {
            init(ds.current());
            deleteShareTotal();
            createShareTotal();
        }
    }

    private void deleteShareTotal() {
        var ds = new MysqlQuery(handle);
        ds.add("select * from %s", "ware_share_total");
        ds.add("where CorpNo_='%s' and AssetNo_='%s'", handle.getCorpNo(), assetNo);
        ds.add("and Source_=%d", WareSourceEnum.原值.getKey());
        ds.open();
        // Each header's details are linked by STuid_ equal to the header's UID_, so they are
        // deleted before the header row itself.
        while (ds.fetch()) {
            BatchScript delGre = new BatchScript(handle);
            delGre.add("delete from %s where CorpNo_='%s'", "ware_share_detail", handle.getCorpNo());
            delGre.add("and AssetNo_='%s' and STuid_=%d", assetNo, ds.getInt("UID_"));
            delGre.exec();
            ds.delete();
        }
    }

    private void init(DataRow record) {
        assetNo = record.getString("AssetNo_");
        // The depreciable base is original value minus net salvage; for example, 10000 minus 500
        // gives 9500.
        amount = Utils.roundTo(record.getDouble("OriginalValue_") - record.getDouble("NetSalvage_"), -2);
        monthTotal = record.getInt("TotalDeprecationMonth_");
        type = record.getInt("DeprecationMethod_");
        source = WareSourceEnum.原值.getKey();
        buyDate = record.getDatetime("InDate_");
        checkDate = record.getDatetime("CheckDate_");
        originalDeprecationAmount = record.getDouble("OriginalDeprecationAmount_");
        // Sharing starts on the first day of the month after the purchase month, whatever the day
        // of purchase.
        startShare = record.getDatetime("InDate_").inc(Datetime.DateType.Month, 1).toMonthBof();
        var deptCode = record.getString("DeptCode_");
        // 费用部门为空时取ware_class的DrAccCode_，否则优先取部门配置的费用科目
        if (!Utils.isEmpty(deptCode)) {
            var entity = EntityOne.open(handle, SalaryDeptAccEntity.class, deptCode);
            if (entity.isPresent()) {
                // 部门配置费用科目不为空，抓取部门配置的费用科目，为空时调用ware_class的DrAccCode_属性
                if (!Utils.isEmpty(entity.get().getDr_acc_code_())) {
                    drAccCode = entity.get().getDr_acc_code_();
                } else {
                    drAccCode = record.getString("DrAccCode_");
                }
            } else {
                drAccCode = record.getString("DrAccCode_");
            }
        } else {
            drAccCode = record.getString("DrAccCode_");
        }
        crAccCode = record.getString("CrAccCode_");
        faAccCode = record.getString("FAAccCode_");
        name = "";
        this.deptCode = record.getString("DeptCode_");
    }

    /**
     * Writes the header row and then its monthly details; ShareMonth_ and CountAmount_ start at
     * zero and Finish_ at false.
     */
    private void createShareTotal() {
        var ds = new MysqlQuery(handle);
        ds.add("select * from %s", "ware_share_total");
        ds.add("where CorpNo_='%s' and AssetNo_='%s'", handle.getCorpNo(), assetNo);
        ds.add("and Source_=%d", WareSourceEnum.原值.getKey());
        ds.open();
        // It_ becomes one more than the largest It_ among the asset's 原值 headers, or 1 when there
        // are none.
        int it = 0;
        while (ds.fetch()) {
            if (ds.getInt("It_") > it) {
                it = ds.getInt("It_");
            }
        }
        ds.append();
        ds.setValue("CorpNo_", handle.getCorpNo());
        ds.setValue("AssetNo_", assetNo);
        ds.setValue("It_", ++it);
        ds.setValue("Amount_", amount);
        ds.setValue("Month_", monthTotal);
        ds.setValue("ShareMonth_", 0);
        ds.setValue("CountAmount_", 0);
        ds.setValue("Type_", type);
        ds.setValue("Source_", source);
        ds.setValue("Finish_", false);
        ds.setValue("StartShare_", startShare.getYearMonth());
        ds.setValue("BuyDate_", buyDate);
        ds.setValue("AppDate_", new Datetime());
        ds.setValue("AppUser_", handle.getUserCode());
        ds.post();
        // The new header's UID_, read after post, becomes the STuid_ of every detail row.
        createShareDetail(ds.getInt("UID_"));
    }

    /**
     * Creates monthTotal detail rows, one per month starting at startShare, each linked to the
     * header by STuid_.
     */
    private void createShareDetail(int stUid) {
        var entity = EntityMany.open(handle, WareShareDetailEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("AssetNo_", assetNo);
            where.eq("STuid_", stUid);
        });
        Datetime yearMonth = startShare;
        // Each month gets the rounded even share and the last month takes the remainder; for
        // example, 100 over 3 months gives 33.33, 33.33 and 33.34. With monthTotal zero the loop
        // runs no times and no rows are written.
        double detailAmount = Utils.roundTo(amount / monthTotal, -2);
        double totalAmount = 0;
        double disparityAmount = 0;
        // When depreciation was already recorded and the check date falls before the schedule
        // ends, the gap between that amount and the even shares for the elapsed months becomes
        // disparityAmount.
        if (originalDeprecationAmount != 0) {
            int month = checkDate.subtract(Datetime.DateType.Month, startShare);
            if (month < monthTotal) {
                // Example: 1200 over 12 months is 100 a month; with 3 elapsed months and 350
                // recorded, the disparity is 350 minus 300, which is 50.
                double initAmount = Utils.roundTo(detailAmount * month, -2);
                disparityAmount = Utils.roundTo(originalDeprecationAmount - initAmount, -2);
            }
        }
        List<WareShareDetailEntity> list = new ArrayList<>();
        for (int i = 0; i < monthTotal; i++) {
            var detail = new WareShareDetailEntity();
            detail.setCorpNo_(handle.getCorpNo());
            detail.setYearMonth_(yearMonth.getYearMonth());
            detail.setSTuid_(stUid);
            detail.setAssetNo_(assetNo);
            detail.setName_(name);
            // totalAmount accumulates only the months before the last, so the final month absorbs
            // the rounding.
            if (monthTotal == i + 1) {
                detailAmount = Utils.roundTo(amount - totalAmount, -2);
            } else {
                totalAmount = Utils.roundTo(detailAmount + totalAmount, -2);
            }
            detail.setAmount_(detailAmount);
            // With a single month the two adjustments would cancel out, so neither is applied.
            if (disparityAmount != 0 && monthTotal > 1 && i == 0) {
                detail.setAmount_(detailAmount + disparityAmount);
            }
            // Continuing the example, the first month becomes 150 and the last 50, so the schedule
            // still totals 1200.
            if (disparityAmount != 0 && monthTotal > 1 && i + 1 == monthTotal) {
                detail.setAmount_(detailAmount - disparityAmount);
            }
            detail.setCrAccCode_(crAccCode);
            detail.setDrAccCode_(drAccCode);
            detail.setFAAccCode_(faAccCode);
            detail.setTrans_(false);
            detail.setAccNo_("");
            detail.setDeptCode_(deptCode);
            list.add(detail);
            yearMonth = yearMonth.inc(Datetime.DateType.Month, 1);
        }
        // All details are inserted together before the plugin call, so the plugin is handed the
        // inserted rows.
        entity.insert(list);
        // Runs only when a SvrWareShareDetailCost plugin is registered; otherwise nothing further
        // happens.
        var pluginsOne = PluginsFactory.getPluginsOne(handle, SvrWareShareDetailCost.class);
        pluginsOne.ifPresent(svrWareShareDetailNext -> svrWareShareDetailNext.append(handle, entity.stream().collect(Collectors.toList())));
    }


}
