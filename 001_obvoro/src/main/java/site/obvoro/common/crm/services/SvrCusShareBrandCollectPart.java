/*
 * Returns the part codes that the current corp has marked as collected (IsCollect_ = 1) for one
 * supplier corp, read from the collect table. The only input used is the required SupCorpNo_ head
 * field, and body rows are ignored.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import javax.persistence.Column;

import org.springframework.stereotype.Component;

@LastModified(name = "王五", date = "2023-10-08")
@Component
public class SvrCusShareBrandCollectPart extends CustomEntityService<SvrCusShareBrandCollectPart.HeadInEntity, CustomEntity, CustomEntity, CustomEntity> {
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "供应商账套", length = 10, nullable = false)
        String SupCorpNo_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<CustomEntity> dataIn) throws ServiceException, DataException {
        String supCorp = headIn.SupCorpNo_;

        //获取当前收藏的零件
        MysqlQuery sql = new MysqlQuery(handle);
        sql.add("select PartCode_ from %s", "collect");
        sql.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("SupCorpNo_", supCorp).eq("IsCollect_", 1).build();
        // The query is opened read-only, and the query object itself is returned as the result
        // DataSet with OK state.
        sql.openReadonly();
        return sql.setOk();
    }
}
