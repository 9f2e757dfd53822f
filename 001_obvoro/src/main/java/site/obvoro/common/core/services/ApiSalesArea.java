/*
 * Maintains the four-level sales area records in the SalesArea table. The validateArea methods
 * match the first one to four levels taken from the input head and return at most one row, which
 * tells the caller whether that path exists. delete, importArea and update_BaseArea change rows of
 * the current corp in BrandCorpNo_. delete and importArea run inside a Transaction that reaches
 * commit only after every check has passed. delete and update_BaseArea then clear the Redis entry
 * for BaseArea.getBaseArea under the corp, which drops its cached result.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;

@Description("地址资料")
@Component
@Scope("prototype")
public class ApiSalesArea extends CustomService {

    public boolean validateArea1() throws DataValidateException {
        DataRow headIn = dataIn().head();
        String area1 = Utils.safeString(headIn.getString("Area1_"));
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // One row is enough to prove the level exists, and an empty output means the value is
        // unknown.
        cdsTmp.setMaximum(1);
        cdsTmp.add("select * from %s", "SalesArea");
        cdsTmp.add("where Area1_='%s'", area1);
        cdsTmp.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean validateArea2() throws DataValidateException {
        DataRow headIn = dataIn().head();
        String area1 = Utils.safeString(headIn.getString("Area1_"));
        String area2 = Utils.safeString(headIn.getString("Area2_"));
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.setMaximum(1);
        cdsTmp.add("select * from %s", "SalesArea");
        // Each deeper check repeats the parent levels in the filter, so the same Area2_ under a
        // different Area1_ does not match.
        cdsTmp.add("where Area1_='%s' and Area2_='%s'", area1, area2);
        cdsTmp.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean validateArea3() throws DataValidateException {
        DataRow headIn = dataIn().head();
        String area1 = Utils.safeString(headIn.getString("Area1_"));
        String area2 = Utils.safeString(headIn.getString("Area2_"));
        String area3 = Utils.safeString(headIn.getString("Area3_"));
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.setMaximum(1);
        cdsTmp.add("select * from %s", "SalesArea");
        cdsTmp.add("where Area1_='%s' and Area2_='%s' and Area3_='%s'", area1, area2, area3);
        cdsTmp.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean validateArea4() throws DataValidateException {
        DataRow headIn = dataIn().head();
        String area1 = Utils.safeString(headIn.getString("Area1_"));
        String area2 = Utils.safeString(headIn.getString("Area2_"));
        String area3 = Utils.safeString(headIn.getString("Area3_"));
        String area4 = Utils.safeString(headIn.getString("Area4_"));
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.setMaximum(1);
        cdsTmp.add("select * from %s", "SalesArea");
        cdsTmp.add("where Area1_='%s' and Area2_='%s' and Area3_='%s' and Area4_='%s'", area1, area2, area3, area4);
        cdsTmp.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean delete() throws DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = dataIn().head();
            // UID_ picks the single row, and the corp filter is added so that only a row of the
            // current corp can be found.
            DataValidateException.stopRun("uid不允许为空！", !headIn.hasValue("UID_"));
            BuildQuery bq = new BuildQuery(this);
            bq.byField("BrandCorpNo_", this.getCorpNo());
            bq.byField("UID_", headIn.getInt("UID_"));
            bq.add("select * from %s", "SalesArea");
            DataSet ds = bq.open();
            // When nothing matches, the exception leaves the try block before commit, so no
            // deletion is committed.
            DataValidateException.stopRun(String.format("不存在该区域，请确认！"), ds.eof());
            ds.delete();
            // Drops the cached BaseArea.getBaseArea result for this corp once the row has been
            // deleted.
            RedisRecord buff = new RedisRecord(BufferType.getUserForm, this.getCorpNo(), "BaseArea.getBaseArea");
            buff.clear();
            tx.commit();
        }
        return true;
    }

    public boolean importArea() throws DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            // An input dataset with no rows is rejected at once instead of committing an empty
            // import.
            DataValidateException.stopRun("导入资料不允许为空！", dataIn().eof());
            BuildQuery bq = new BuildQuery(this);
            bq.byField("BrandCorpNo_", this.getCorpNo());
            bq.add("select * from %s", "SalesArea");
            // All existing areas of the corp are loaded once, and rows appended below join this
            // same dataset, so the duplicate check also catches repeats within the input. For
            // example, with two identical input rows the first is appended, and locate then finds
            // it for the second, which stops the import.
            DataSet ds = bq.open();
            DataSet dataIn = this.dataIn();
            while (dataIn.fetch()) {
                String area1 = dataIn.getString("Area1_");
                String area2 = dataIn.getString("Area2_");
                String area3 = dataIn.getString("Area3_");
                String area4 = dataIn.getString("Area4_");
                if (ds.locate("Area1_;Area2_;Area3_;Area4_", area1, area2, area3, area4)) {
                    String msg = String.format("[%s %s %s %s] 区域已存在，请勿重复添加！", area1, area2, area3, area4);
                    // stopRun with true always throws, so one duplicate aborts the whole batch and
                    // the rows appended earlier are not committed.
                    DataValidateException.stopRun(msg, true);
                }
                ds.append();
                ds.setValue("BrandCorpNo_", this.getCorpNo());
                ds.setValue("Area1_", area1);
                ds.setValue("Area2_", area2);
                ds.setValue("Area3_", area3);
                ds.setValue("Area4_", area4);
                // Each imported row is stored as a bottom-level area. It is stamped with the
                // current user and time as both creator and last updater, and it gets a fresh GUID
                // in UpdateKey_.
                ds.setValue("IsBottom_", true);
                ds.setValue("Remark_", dataIn.getString("Remark_"));
                ds.setValue("UpdateUser_", this.getUserCode());
                ds.setValue("UpdateDate_", new Datetime());
                ds.setValue("AppUser_", this.getUserCode());
                ds.setValue("AppDate_", new Datetime());
                ds.setValue("UpdateKey_", Utils.newGuid());
                ds.post();
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Status_ in the head selects the action: 1 adds a row, 2 edits the row with the given UID_,
     * and any other value deletes the row that matches all four levels. Failures return through
     * fail instead of throwing, and no Transaction is opened here.
     */
    public boolean update_BaseArea() {
        DataRow headIn = this.dataIn().head();
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where BrandCorpNo_='%s'", "SalesArea", getCorpNo());
        // Only an edit narrows the query to one UID_. Add and delete work on all rows of the corp,
        // and delete then searches those rows with locate.
        if (headIn.getInt("Status_") == 2) {
            String uid = headIn.getString("UID_");
            if ("".equals(uid)) {
                return fail("记录号为空，无法修改！");
            }
            cdsTmp.add("and UID_=%s", headIn.getInt("UID_"));
        }
        cdsTmp.open();

        // The levels are trimmed before use, so surrounding spaces never reach the stored values
        // or the delete lookup; Remark_ is kept as given.
        String area1 = headIn.getString("Area1_").trim();
        String area2 = headIn.getString("Area2_").trim();
        String area3 = headIn.getString("Area3_").trim();
        String area4 = headIn.getString("Area4_").trim();
        String remark = headIn.getString("Remark_");
        // 新增
        if (headIn.getInt("Status_") == 1) {
            cdsTmp.append();
            cdsTmp.setValue("BrandCorpNo_", getCorpNo());
            cdsTmp.setValue("Area1_", area1);
            cdsTmp.setValue("Area2_", area2);
            cdsTmp.setValue("Area3_", area3);
            cdsTmp.setValue("Area4_", area4);
            cdsTmp.setValue("IsBottom_", true);
            cdsTmp.setValue("Remark_", remark);
            cdsTmp.setValue("UpdateUser_", this.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.setValue("AppUser_", this.getUserCode());
            cdsTmp.setValue("AppDate_", new Datetime());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp.post();
            // The UID_ of the newly posted row is read back and returned in the output head.
            this.dataOut().head().setValue("UID_", cdsTmp.getInt("UID_"));
            // 修改
        } else if (headIn.getInt("Status_") == 2) {
            // Reaching eof here means the UID_ matched no row of the current corp.
            if (cdsTmp.eof()) {
                return fail("记录不存在，无法修改");
            } else {
                cdsTmp.edit();
                // Area1_ is left as stored, and only the lower levels, the remark and the update
                // stamp change.
                cdsTmp.setValue("Area2_", area2);
                cdsTmp.setValue("Area3_", area3);
                cdsTmp.setValue("Area4_", area4);
                cdsTmp.setValue("Remark_", remark);
                cdsTmp.setValue("UpdateUser_", this.getUserCode());
                cdsTmp.setValue("UpdateDate_", new Datetime());
                cdsTmp.post();
            }
            // 删除
        } else {
            // Delete finds the first corp row with these four levels, so only that one row is
            // removed even if several share it.
            if (!cdsTmp.locate("Area1_;Area2_;Area3_;Area4_", area1, area2, area3, area4)) {
                return this.fail("不存在该区域，请确认！");
            }
            cdsTmp.delete();
        }
        // 清除缓存
        RedisRecord buff = new RedisRecord(BufferType.getUserForm, this.getCorpNo(), "BaseArea.getBaseArea");
        buff.clear();
        return true;
    }
}
