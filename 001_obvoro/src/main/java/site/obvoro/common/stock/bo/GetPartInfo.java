/*
 * Looks up PartinfoEntity records by code. On each call it chooses between a single-record query
 * and one batch query over the codes queued with prepare.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;

public class GetPartInfo {
    private final IHandle handle;
    private final List<String> items = new ArrayList<>();
    /**
     * Cleared by each prepare, so the next batch lookup reloads with the enlarged code list.
     */
    private boolean active;
    private SqlQuery cdsPart;

    public GetPartInfo(IHandle handle) {
        super();
        this.handle = handle;
    }

    public void prepare(String partCode) {
        items.add(partCode);
        active = false;
    }

    public PartinfoEntity lookup(String partCode)
            throws PartNotFindException, DataValidateException {
        if (Utils.isEmpty(partCode))
            throw new DataValidateException("商品编号不允许为空");
        // With fewer than 10 queued codes, each lookup queries one record directly. From 10 on,
        // the first lookup loads every queued code with one IN query and later lookups search that
        // dataset. A code that was not queued is then not found and raises PartNotFindException.
        if (items.size() < 10) {
            return EntityQuery.findOne(handle, PartinfoEntity.class, partCode)
                    .orElseThrow(() -> new PartNotFindException(partCode));
        } else {
            if (!active) {
                cdsPart = EntityMany
                        .open(handle, PartinfoEntity.class,
                                (Consumer<SqlWhere>) e -> e.in("Code_", items))
                        .dataSet();
                active = true;
            }

            if (cdsPart.locate("Code_", partCode)) {
                return cdsPart.current().asEntity(PartinfoEntity.class);
            } else {
                throw new PartNotFindException(partCode);
            }
        }
    }
}
