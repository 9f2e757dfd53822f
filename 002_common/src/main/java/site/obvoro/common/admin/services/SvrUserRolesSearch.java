/*
 * Searches user role records, letting callers narrow the list by industry code, role code or role
 * name. The head fields become conditions inside the lambda passed to EntityMany.open, and the
 * matching rows come back as a DataSet marked ok. Both validation hooks are empty, so any input
 * reaches process unchanged.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserRolesInfoEntity;

@Description("用户角色信息查询服务")
@Component
public class SvrUserRolesSearch extends CustomEntityService<SvrUserRolesSearch.HeadInEntity, EmptyEntity, EmptyEntity, UserRolesInfoEntity> {

    /**
     * Optional filter fields; each one left empty adds no condition to the query.
     */
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "行业代码", length = 10, nullable = true)
        String IndustryCode_;
        @Column(name = "角色代码", length = 30, nullable = true)
        String Code_;
        @Column(name = "角色名称", length = 30, nullable = true)
        String Name_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) {
        return EntityMany.open(handle, UserRolesInfoEntity.class, (Consumer<SqlWhere>) where -> {
            // A null head adds no conditions, so every role row is returned; no corp number
            // condition is added in either case.
            if (headIn != null) {
                // Industry code is compared exactly, whereas role code and role name go through
                // like with LinkOptionEnum.All.
                if (!Utils.isEmpty(headIn.IndustryCode_))
                    where.eq("IndustryCode_", headIn.IndustryCode_);
                if (!Utils.isEmpty(headIn.Code_))
                    where.like("Code_", headIn.Code_, SqlWhere.LinkOptionEnum.All);
                if (!Utils.isEmpty(headIn.Name_))
                    where.like("Name_", headIn.Name_, SqlWhere.LinkOptionEnum.All);
            }
        }).dataSet().setOk();
    }

    @Override
    protected void validateHeadIn(HeadInEntity head) throws DataValidateException {
    }

    @Override
    protected void validateBodyIn(EmptyEntity body) throws DataValidateException {
    }

}
