/*
 * Returns the PartInfo rows for one company and part code, optionally narrowed by OnlineSale_. The
 * rows are opened read-only and returned as the service result.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrFplPartInfo implements IService {

    @Description("获取某个商品")
    @DataValidates({
            // Declares CorpNo_ and Code_ as required inputs. Each message's %s takes the field's
            // display name.
            @DataValidate(value = "CorpNo_", name = "公司别", message = "%s不得为空"),
            @DataValidate(value = "Code_", name = "料号", message = "%s不得为空")
    })
    public DataSet download(IHandle handle, DataRow headIn) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "PartInfo");
        SqlWhere where = ds.addWhere();
        where.eq("CorpNo_", headIn.getString("CorpNo_"))
                .eq("Code_", headIn.getString("Code_"));
        // OnlineSale_ filters only when the caller sends it; otherwise parts are returned whatever
        // their online-sale value.
        if (headIn.hasValue("OnlineSale_"))
            where.eq("OnlineSale_", headIn.getInt("OnlineSale_"));
        where.build();
        // Read-only open: the rows are for the caller to view, not to save back through this
        // query.
        ds.openReadonly();
        return ds.disableStorage().setOk();
    }
}
