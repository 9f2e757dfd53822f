/*
 * Queues a document for ERP synchronisation by inserting one SyncERP row that holds the document
 * JSON, its TBNo_ and status WAIT.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.admin.options.corp.EnableSyncERP;

public class SyncERP {
    private IHandle handle;

    public SyncERP(IHandle handle) {
        super();
        this.handle = handle;
    }

    public boolean upload(DataSet dataIn, String projCode, DataSet data) {
        // Sync is skipped and upload reports success when the corp option is off or the input head
        // has a SyncERPToVine field, whatever its value.
        boolean syncErp = EnableSyncERP.isOn(handle);
        if (dataIn.head().exists("SyncERPToVine")) {
            syncErp = false;
        }
        if (!syncErp) {
            return true;
        }
        // The null check comes after the option checks, so a null project code only fails when
        // sync is actually on.
        if (projCode == null) {
            throw new RuntimeException("同步项目代码不允许为空！");
        }

        MysqlQuery ds = new MysqlQuery(handle);
        ds.setMaximum(0);
        ds.add("select * from %s", "SyncERP");
        ds.open();
        ds.append();
        ds.setValue("CorpNo_", handle.getCorpNo());
        ds.setValue("ProjCode_", projCode);
        ds.setValue("DataIn_", data.json());
        ds.setValue("TBNo_", data.head().getString("TBNo_"));
        ds.setValue("Status_", SyncStatus.WAIT.ordinal());
        // It_ takes the input head's Index_ when present, otherwise 0.
        if (dataIn.head().hasValue("Index_")) {
            ds.setValue("It_", dataIn.head().getInt("Index_"));
        } else {
            ds.setValue("It_", 0);
        }
        ds.setValue("UpdateDate_", new Datetime());
        ds.setValue("UpdateUser_", handle.getUserCode());
        ds.setValue("AppDate_", new Datetime());
        ds.setValue("AppUser_", handle.getUserCode());
        ds.post();
        // Returns true only if the posted row received a positive UID_.
        return ds.getInt("UID_") > 0;
    }

}
