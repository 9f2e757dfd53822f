/*
 * Updates an existing user role and applies the side effects of the change. process loads the role
 * by Code_ and notes whether the default page and industry code differ from the stored values. It
 * then overwrites the role, writes a permanent history entry when the industry changed, and pushes
 * a new default page into the UserDefaultPage option of every linked code. The linked codes come
 * from raw SQL on SystemTable's user info and user roles tables, with the role code escaped by
 * sqlText.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.SystemTable;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.UserOptionsEntity;
import site.obvoro.common.admin.entity.UserRolesInfoEntity;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.user.UserDefaultPage;

@Component
@Description("用户角色信息修改服务")
public class SvrUserRolesModify extends CustomEntityService<
        SvrUserRolesModify.HeadInEntity, EmptyEntity, EmptyEntity, UserRolesInfoEntity> {

    public static class HeadInEntity extends CustomEntity {
        @Column(name = "角色代码", length = 30, nullable = false)
        String Code_;

        @Column(name = "角色名称", length = 30, nullable = false)
        String Name_;

        @Column(name = "行业代码", length = 30, nullable = false)
        String IndustryCode_;

        @Column(name = "排序", length = 30, nullable = false)
        Integer It_;

        @Column(name = "默认首页", length = 30, nullable = false)
        String DefPage_;

        @Column(name = "默认模组", length = 30, nullable = false)
        String DefModule_;

        @Column(name = "备注", length = 30, nullable = false)
        String Remark_;

        @Column(name = "是否停用", length = 1, nullable = false)
        Boolean Disable_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws WorkingException {
        // 修改角色信息
        var roleCode = headIn.Code_;
        var industryCode = headIn.IndustryCode_;
        // A missing role throws, so the one.get() calls below always see a record.
        var one = EntityOne.open(handle, UserRolesInfoEntity.class, roleCode)
                .isEmptyThrow(() -> new WorkingException(Lang.as("没有找到您要修改的用户角色代码!")));
        // Both old values are captured before update overwrites them. headIn.DefPage_ must be
        // non-null here, since equals is called on it.
        boolean isChangePage = !headIn.DefPage_.equals(one.get().getDefPage_());
        // A stored null industry is compared as "", so it equals an incoming "" and writes no
        // history.
        var oldIndustry = Optional.ofNullable(one.get().getIndustryCode_()).orElse("");
        one.update(item -> {
            item.setIndustryCode_(industryCode);
            item.setName_(headIn.Name_);
            item.setIt_(headIn.It_);
            item.setRemark_(headIn.Remark_);
            item.setDefModule_(headIn.DefModule_);
            item.setDefPage_(headIn.DefPage_);
            item.setDisable_(headIn.Disable_);
        });

        // 行业代码变更时记录日志
        if (!oldIndustry.equals(industryCode)) {
            // The Forever history entry records the acting user, the role, and the old and new
            // industry codes.
            HistoryLevel.Forever.append(handle, String.format(Lang.as("%s 更新角色 %s 行业代码 %s => %s"),  handle.getUserCode(), roleCode, oldIndustry, industryCode));
        }

        var systemTable = Application.getBean(SystemTable.class);
        // 默认首页变更后，同步更新使用该角色的用户的默认首页
        if (isChangePage) {
            var key = UserDefaultPage.class.getSimpleName();
            var name = Application.getBean(UserDefaultPage.class).getTitle();
            final var query = new MysqlQuery(handle);
            var roleCodeText = sqlText(roleCode);
            // This takes codes of users whose RoleCode_ is this role, plus non-system rows in the
            // user roles table whose StandardRole_ is this role. union removes repeated codes, and
            // both kinds are treated alike below.
            query.add("select Code_ from %s where RoleCode_='%s'", systemTable.getUserInfo(), roleCodeText);
            query.add("union");
            query.add("select Code_ from %s where System_=0 and StandardRole_='%s'", systemTable.getUserRoles(), roleCodeText);
            query.openReadonly();
            while (query.fetch()) {
                var userCode = query.getString("Code_");
                // The option is keyed by code and UserDefaultPage's simple class name. An existing
                // row gets the new page, and a missing one is inserted with the option's title as
                // Name_.
                EntityOne.open(handle, UserOptionsEntity.class, userCode, key).update(item -> {
                    item.setValue_(headIn.DefPage_);
                }).orElseInsert(item -> {
                    item.setUserCode_(userCode);
                    item.setCode_(key);
                    item.setName_(name);
                    item.setValue_(headIn.DefPage_);
                });
            }
        }
        // The result is an empty DataSet with state 1.
        return new DataSet().setState(1);
    }

    /**
     * Produces text for a single-quoted SQL literal: backslashes and quotes are doubled, e.g.
     * a'b\c becomes a''b\\c. null becomes "".
     */
    private static String sqlText(String value) {
        if (value == null)
            return "";
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    protected void validateHeadIn(HeadInEntity head) throws DataValidateException {
        // Only Code_ is checked. DefPage_ is dereferenced in process, so it must be present as
        // well.
        DataValidateException.stopRun(Lang.as("角色代码不能为空"), Utils.isEmpty(head.Code_));
    }

    @Override
    protected void validateBodyIn(EmptyEntity body) throws DataValidateException {
    }

}
