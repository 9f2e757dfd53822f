/*
 * Maintains the SalesArea table of four-level area records (Area1_ to Area4_) kept per
 * BrandCorpNo_. The validateArea methods return at most one row matching the first one to four
 * levels, so a caller can test eof to see whether that area path exists. delete, importArea and
 * update_BaseArea change rows and then clear the company's cached "BaseArea.getBaseArea" Redis
 * record, so later reads rebuild it. delete and importArea run inside a Transaction that is
 * committed only when every check passes. fail builds the error result for early returns.
 */
package site.obvoro.common.link.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.csp.api.ApiSalesArea;

@Description("地址资料")
@Component
@Scope("prototype")
public class SvrSalesArea implements IService, ApiSalesArea {

    /**
     * Matches on Area1_ alone; Utils.safeString is applied before the value is placed in the SQL
     * text.
     */
    public DataSet validateArea1(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        String area1 = Utils.safeString(headIn.getString("Area1_"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.setMaximum(1);
        cdsTmp.add("select * from %s", "SalesArea");
        cdsTmp.add("where Area1_='%s'", area1);
        return cdsTmp.open().setOk().disableStorage();
    }

    /**
     * Same as validateArea1 but the row must also match Area2_.
     */
    public DataSet validateArea2(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        String area1 = Utils.safeString(headIn.getString("Area1_"));
        String area2 = Utils.safeString(headIn.getString("Area2_"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.setMaximum(1);
        cdsTmp.add("select * from %s", "SalesArea");
        cdsTmp.add("where Area1_='%s' and Area2_='%s'", area1, area2);
        return cdsTmp.open().setOk().disableStorage();
    }

    public DataSet validateArea3(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        String area1 = Utils.safeString(headIn.getString("Area1_"));
        String area2 = Utils.safeString(headIn.getString("Area2_"));
        String area3 = Utils.safeString(headIn.getString("Area3_"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.setMaximum(1);
        cdsTmp.add("select * from %s", "SalesArea");
        cdsTmp.add("where Area1_='%s' and Area2_='%s' and Area3_='%s'", area1, area2, area3);
        return cdsTmp.open().setOk().disableStorage();
    }

    /**
     * The deepest check; all four levels must match.
     */
    public DataSet validateArea4(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        String area1 = Utils.safeString(headIn.getString("Area1_"));
        String area2 = Utils.safeString(headIn.getString("Area2_"));
        String area3 = Utils.safeString(headIn.getString("Area3_"));
        String area4 = Utils.safeString(headIn.getString("Area4_"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.setMaximum(1);
        cdsTmp.add("select * from %s", "SalesArea");
        cdsTmp.add("where Area1_='%s' and Area2_='%s' and Area3_='%s' and Area4_='%s'", area1, area2, area3, area4);
        return cdsTmp.open().setOk().disableStorage();
    }

    /**
     * UID_ is required, and the lookup is also filtered by the caller's BrandCorpNo_, so a UID
     * belonging to another company finds nothing and stops with the "not found" error. stopRun
     * throws when its condition is true, which skips tx.commit.
     */
    public DataSet delete(IHandle handle, DataSet dataIn) throws DataValidateException {
        try (Transaction tx = new Transaction(handle)) {
            DataRow headIn = dataIn.head();
            DataValidateException.stopRun(Lang.as("uid不允许为空！"), !headIn.hasValue("UID_"));
            BuildQuery bq = new BuildQuery(handle);
            bq.byField("BrandCorpNo_", handle.getCorpNo());
            bq.byField("UID_", headIn.getInt("UID_"));
            bq.add("select * from %s", "SalesArea");
            DataSet ds = bq.open();
            DataValidateException.stopRun(String.format(Lang.as("不存在该区域，请确认！")), ds.eof());
            // Deletes the current row, which is the first row the query returned.
            ds.delete();
            //刷新缓存
            RedisRecord buff = new RedisRecord(
                    BufferType.getUserForm, handle.getCorpNo(), "BaseArea.getBaseArea");
            buff.clear();
            tx.commit();
        }
        return new DataSet().setOk();
    }

    /**
     * Loads all of the company's rows once, then checks each input row against them. Rows appended
     * earlier in the loop join ds, so two identical input rows also collide: the second one
     * throws, and tx.commit is never reached.
     */
    public DataSet importArea(IHandle handle, DataSet dataIn) throws DataValidateException {
        try (Transaction tx = new Transaction(handle)) {
            DataValidateException.stopRun(Lang.as("导入资料不允许为空！"), dataIn.eof());
            BuildQuery bq = new BuildQuery(handle);
            bq.byField("BrandCorpNo_", handle.getCorpNo());
            bq.add("select * from %s", "SalesArea");
            DataSet ds = bq.open();
            while (dataIn.fetch()) {
                String area1 = dataIn.getString("Area1_");
                String area2 = dataIn.getString("Area2_");
                String area3 = dataIn.getString("Area3_");
                String area4 = dataIn.getString("Area4_");
                if (ds.locate("Area1_;Area2_;Area3_;Area4_", area1, area2, area3, area4)) {
                    String msg = String.format(Lang.as("[%s %s %s %s] 区域已存在，请勿重复添加！"), area1, area2, area3, area4);
                    DataValidateException.stopRun(msg, true);
                }
                ds.append();
                ds.setValue("BrandCorpNo_", handle.getCorpNo());
                ds.setValue("Area1_", area1);
                ds.setValue("Area2_", area2);
                ds.setValue("Area3_", area3);
                ds.setValue("Area4_", area4);
                // Every imported row is marked as a bottom level with IsBottom_ set to true.
                ds.setValue("IsBottom_", true);
                ds.setValue("Remark_", dataIn.getString("Remark_"));
                ds.setValue("UpdateUser_", handle.getUserCode());
                ds.setValue("UpdateDate_", new Datetime());
                ds.setValue("AppUser_", handle.getUserCode());
                ds.setValue("AppDate_", new Datetime());
                ds.setValue("UpdateKey_", Utils.newGuid());
                ds.post();
            }
            tx.commit();
        }
        return new DataSet().setOk();
    }

    /**
     * Status_ selects the action: 1 inserts, 2 edits the row with the given UID_, and any other
     * value deletes the row matching all four levels. For example, Status_=2 with UID_ "" returns
     * an error before the query opens. For 1 and other values, every row of the company is loaded.
     */
    public DataSet update_BaseArea(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s where BrandCorpNo_='%s'", "SalesArea", handle.getCorpNo());
        if (headIn.getInt("Status_") == 2) {
            String uid = headIn.getString("UID_");
            if ("".equals(uid)) {
                return fail(Lang.as("记录号为空，无法修改！"));
            }
            cdsTmp.add("and UID_='%s'", Utils.safeString(uid));
        }
        cdsTmp.open();
        // Levels are trimmed before they are stored or matched, so " A" and "A" are treated as the
        // same value.
        String area1 = headIn.getString("Area1_").trim();
        String area2 = headIn.getString("Area2_").trim();
        String area3 = headIn.getString("Area3_").trim();
        String area4 = headIn.getString("Area4_").trim();
        String remark = headIn.getString("Remark_");
        DataSet dataOut = new DataSet();
        if (headIn.getInt("Status_") == 1) {
            cdsTmp.append();
            cdsTmp.setValue("BrandCorpNo_", handle.getCorpNo());
            cdsTmp.setValue("Area1_", area1);
            cdsTmp.setValue("Area2_", area2);
            cdsTmp.setValue("Area3_", area3);
            cdsTmp.setValue("Area4_", area4);
            cdsTmp.setValue("IsBottom_", true);
            cdsTmp.setValue("Remark_", remark);
            cdsTmp.setValue("UpdateUser_", handle.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.setValue("AppUser_", handle.getUserCode());
            cdsTmp.setValue("AppDate_", new Datetime());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp.post();
            // Reads UID_ back from the row just posted and returns it in the output head.
            dataOut.head().setValue("UID_", cdsTmp.getInt("UID_"));
        } else if (headIn.getInt("Status_") == 2) {
            if (cdsTmp.eof()) {
                return fail(Lang.as("记录不存在，无法修改"));
            }
            // Edits the current row; Area1_ is left unchanged, and only levels 2 to 4, the remark
            // and the update stamp change.
            cdsTmp.edit();
            cdsTmp.setValue("Area2_", area2);
            cdsTmp.setValue("Area3_", area3);
            cdsTmp.setValue("Area4_", area4);
            cdsTmp.setValue("Remark_", remark);
            cdsTmp.setValue("UpdateUser_", handle.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.post();
        } else {
            // Deletes only the first row whose four levels match; other rows sharing them remain.
            if (!cdsTmp.locate("Area1_;Area2_;Area3_;Area4_", area1, area2, area3, area4)) {
                return fail(Lang.as("不存在该区域，请确认！"));
            }
            cdsTmp.delete();
        }
        //刷新缓存
        RedisRecord buff = new RedisRecord(
                BufferType.getUserForm, handle.getCorpNo(), "BaseArea.getBaseArea");
        buff.clear();
        return dataOut.setOk();
    }

    /**
     * Returns a fresh DataSet flagged as an error that carries msg; the success path instead
     * returns dataOut.
     */
    public DataSet fail(String msg) {
        return new DataSet().setError().setMessage(msg);
    }
}
