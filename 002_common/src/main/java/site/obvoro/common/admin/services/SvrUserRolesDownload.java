/*
 * Returns one user role record by its code. validateHeadIn stops the call when Code_ is blank.
 * process then opens the UserRolesInfoEntity with that key and returns its DataSet.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserRolesInfoEntity;

@Component
@Description("用户角色信息详情服务")
public class SvrUserRolesDownload extends CustomEntityService<
        SvrUserRolesDownload.HeadInEntity, EmptyEntity, EmptyEntity, UserRolesInfoEntity> {

    public static class HeadInEntity extends CustomEntity {
        @Column(name = "角色代码", length = 30, nullable = false)
        String Code_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) {

        // There is no existence check, so an unknown code gives a DataSet marked ok rather than an
        // error.
        return EntityOne.open(handle, UserRolesInfoEntity.class, headIn.Code_).dataSet().setOk();
    }

    @Override
    protected void validateHeadIn(HeadInEntity head) throws DataValidateException {
        DataValidateException.stopRun(Lang.as("角色代码不能为空"), Utils.isEmpty(head.Code_));
    }

    @Override
    protected void validateBodyIn(EmptyEntity body) throws DataValidateException {
    }

}
