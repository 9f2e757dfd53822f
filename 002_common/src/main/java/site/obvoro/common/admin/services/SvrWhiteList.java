/*
 * Looks up one whitelist entry by type and value under a fixed corp number rather than the
 * caller's, optionally narrowed by status, and returns it as a DataSet marked ok.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;

import java.util.function.Consumer;

import org.springframework.stereotype.Component;

import site.obvoro.admin.whiteList.entity.WhiteListEntity;
import site.obvoro.csp.api.ApiWhiteList;

@Component
public class SvrWhiteList implements ApiWhiteList {
    /**
     * Only type_ and value_ are listed for validation; status_ is not, so it may be omitted.
     */
    @DataValidates({
            @DataValidate(value = "type_", name = "类型"),
            @DataValidate(value = "value_", name = "值")
    })
    public DataSet download(IHandle handle, DataRow headIn) {
        return EntityOne.open(handle, WhiteListEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("corp_no_", "000000")
                    .eq("type_", headIn.getString("type_"))
                    .eq("value_", headIn.getString("value_"));
            // status_ joins the conditions only when the head carries it; otherwise any status
            // matches.
            if (headIn.hasValue("status_")) {
                where.eq("status_", headIn.getString("status_"));
            }
        })
                .dataSet()
                .setOk();
    }
}
