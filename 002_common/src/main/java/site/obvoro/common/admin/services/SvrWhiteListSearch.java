/*
 * Lists whitelist entries for the caller's corp, filtered by an optional type, status and
 * free-text term. The conditions are assembled in the lambda passed to EntityMany.open, and the
 * matching rows return as a DataSet marked ok.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.List;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.admin.whiteList.entity.WhiteListEntity;

@Component
@Scope("prototype")
@Description("查询白名单信息")
public class SvrWhiteListSearch extends CustomEntityService<SvrWhiteListSearch.HeadInEntity, EmptyEntity, EmptyEntity, WhiteListEntity> {

    public static class HeadInEntity extends CustomEntity {
        @Column(name = "类型", length = 11)
        String type_;
        @Column(name = "状态", length = 11)
        String status_;
        /**
         * Free text that is matched against both value_ and remark_.
         */
        @Column(name = "查询条件", length = 20)
        String searchText;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        return EntityMany.open(handle, WhiteListEntity.class, (Consumer<SqlWhere>) where -> {
            // The corp condition sits inside this check, so a null head adds no condition and the
            // query is not limited to the caller's corp.
            if (headIn != null) {
                where.eq("corp_no_", handle.getCorpNo());
                if (!Utils.isEmpty(headIn.type_)) where.eq("type_", headIn.type_);
                if (!Utils.isEmpty(headIn.status_)) where.eq("status_", headIn.status_);
                // The two like tests are joined by or() after AND(), so they combine with type and
                // status as type and status and (value or remark). With type_ A and searchText x,
                // a row needs type_ A and a like match on x in either value_ or remark_.
                if (!Utils.isEmpty(headIn.searchText)) where.AND()
                        .like("value_", headIn.searchText, SqlWhere.LinkOptionEnum.All).or()
                        .like("remark_", headIn.searchText, SqlWhere.LinkOptionEnum.All);
            }
        })
                .dataSet()
                .setOk();
    }

}
