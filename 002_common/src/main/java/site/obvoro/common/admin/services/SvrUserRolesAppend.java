/*
 * Creates a new user role from a head-only request. The body is empty, so validateBodyIn has
 * nothing to check, and validateHeadIn rejects a blank Code_. process inserts a
 * UserRolesInfoEntity keyed by Code_ and returns that code.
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
import site.obvoro.common.admin.other.exception.WorkingException;

@Component
@Description("用户角色信息增加服务")
public class SvrUserRolesAppend extends CustomEntityService<
        SvrUserRolesAppend.HeadInEntity, EmptyEntity, EmptyEntity, UserRolesInfoEntity> {

    /**
     * Head fields read by process. All are declared non-nullable with length 30, including the
     * Integer It_.
     */
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "角色代码", length = 30, nullable = false)
        String Code_;

        @Column(name = "角色名称", length = 30, nullable = false)
        String Name_;

        @Column(name = "行业代码", length = 30, nullable = false)
        String IndustryCode_;

        @Column(name = "排序", length = 30, nullable = false)
        Integer It_;

        @Column(name = "备注", length = 30, nullable = false)
        String Remark_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws WorkingException {
        final var roleCode = headIn.Code_;
        // The role is looked up by code and an existing one throws, so duplicate codes are
        // rejected. Otherwise orElseInsert creates the row.
        EntityOne.open(handle, UserRolesInfoEntity.class, roleCode)
                .isPresentThrow(() -> new WorkingException(Lang.as("角色代码已存在，请重新输入"))).orElseInsert(item -> {
                    item.setIndustryCode_(headIn.IndustryCode_);
                    item.setCode_(roleCode);
                    item.setIt_(headIn.It_);
                    item.setName_(headIn.Name_);
                    // A role added here is its own standard and admin role, starts enabled, and is
                    // flagged System_ true.
                    item.setStandardRole_(roleCode);
                    item.setAdminRole_(roleCode);
                    item.setRemark_(headIn.Remark_);
                    item.setDisable_(false);
                    item.setSystem_(true);
                });
        // The output is a single row carrying Code_, with state 1.
        DataSet dataOut = new DataSet();
        dataOut.append().setValue("Code_", roleCode);
        return dataOut.setState(1);
    }

    @Override
    protected void validateHeadIn(HeadInEntity head) throws DataValidateException {
        // Only Code_ is checked here. Name_ and the other head fields get no validation in this
        // method.
        DataValidateException.stopRun(Lang.as("角色代码不能为空"), Utils.isEmpty(head.Code_));
    }

    @Override
    protected void validateBodyIn(EmptyEntity body) throws DataValidateException {
    }

}
