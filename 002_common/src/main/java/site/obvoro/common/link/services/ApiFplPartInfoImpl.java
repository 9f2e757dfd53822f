/*
 * Serves the download call of ApiFplPartInfo by reading the PartInfo rows for the given company
 * and part code and returning them read-only.
 */
package site.obvoro.common.link.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.fpl.api.shop.ApiFplPartInfo;

@Component
@Scope("prototype")
public class ApiFplPartInfoImpl implements IService, ApiFplPartInfo {

    @Description("获取某个商品")
    @DataValidates({
            // The DataValidate annotations require CorpNo_ and Code_, each with a not-empty
            // message built from its display name.
            @DataValidate(value = "CorpNo_", name = "公司别", message = "%s不得为空"),
            @DataValidate(value = "Code_", name = "料号", message = "%s不得为空")
    })

    @Override
    public DataSet download(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "PartInfo");
        SqlWhere where = query.addWhere();
        where.eq("CorpNo_", headIn.getString("CorpNo_")).eq("Code_", headIn.getString("Code_"));
        // OnlineSale_ narrows the match only when the caller sends it; without it the row is
        // returned whatever its online-sale flag.
        if (headIn.hasValue("OnlineSale_")) {
            where.eq("OnlineSale_", headIn.getInt("OnlineSale_"));
        }
        where.build();
        query.openReadonly();
        return query.disableStorage().setOk();
    }
}
