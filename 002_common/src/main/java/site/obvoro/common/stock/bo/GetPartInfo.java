/*
 * Looks up part entities by code and switches to a batch read once enough codes are registered.
 * With fewer than 10 codes from prepare, each lookup reads one entity on its own. From 10 codes
 * on, the first lookup loads every registered code in one query, and later calls search that
 * result. Calling prepare again clears active, so the next lookup reloads using the longer list.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;

public class GetPartInfo {
    private final IHandle handle;
    private final List<String> items = new ArrayList<>();
    private boolean active;
    private SqlQuery cdsPart;

    public GetPartInfo(IHandle handle) {
        // 当前环境
        this.handle = handle;
    }

    public void prepare(String partCode) {
        items.add(partCode);
        active = false;
    }

    public PartinfoEntity lookup(String partCode) throws PartNotFindException, DataValidateException {
        // An empty code is rejected with a localized validation message before any query runs.
        if (Utils.isEmpty(partCode)) {
            throw new DataValidateException(Lang.as("\u5546\u54c1\u7f16\u53f7\u4e0d\u5141\u8bb8\u4e3a\u7a7a"));
        }
        if (items.size() < 10) {
            return EntityQuery.findOne(handle, PartinfoEntity.class, partCode)
                    .orElseThrow(() -> new PartNotFindException(partCode));
        }
        if (!active) {
            cdsPart = EntityMany.open(handle, PartinfoEntity.class,
                    (Consumer<SqlWhere>) where -> where.in("Code_", items)).dataSet();
            active = true;
        }
        // In batch mode, a code never passed to prepare is reported as not found, even if the part
        // exists.
        if (cdsPart.locate("Code_", partCode)) {
            return cdsPart.current().asEntity(PartinfoEntity.class);
        } else {
            throw new PartNotFindException(partCode);
        }
    }
}
