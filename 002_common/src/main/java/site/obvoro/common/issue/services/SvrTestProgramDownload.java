/*
 * Returns one test program by number, together with the display names of the users who created it
 * and last updated it. An unknown number raises a query error rather than returning an empty set.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestProgramEntity;
import site.obvoro.common.cache.UserList;

@Component
@Description("获取测试方案详情")
public class SvrTestProgramDownload
        extends CustomEntityService<SvrTestProgramDownload.HeadInEntity, EmptyEntity, EmptyEntity, SvrTestProgramDownload.BodyOutEntity> {
    /**
     * An injected user cache that turns the stored create and update user codes into names.
     */
    @Autowired
    private UserList userList;

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", nullable = false)
        String test_no_;
    }

    /**
     * The output row shape: all program columns plus the two name fields filled from the user
     * cache.
     */
    public static class BodyOutEntity extends TestProgramEntity {
        @Column(name = "建档人员姓名")
        String create_user_name_;
        @Column(name = "更新人员姓名")
        String update_user_name_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        DataSet dataOut = new DataSet();
        TestProgramEntity item = EntityQuery.findOne(handle, TestProgramEntity.class, headIn.test_no_)
                .orElseThrow(() -> new DataQueryException(String.format(Lang.as("未查询到 %s 测试方案"), headIn.test_no_)));

        BodyOutEntity bodyOut = new BodyOutEntity();
        bodyOut.create_user_name_ = userList.getName(item.getCreate_user_());
        bodyOut.update_user_name_ = userList.getName(item.getUpdate_user_());

        // The row takes the two names from bodyOut, then takes the program columns from item. Item
        // is loaded second and supplies the fields that bodyOut inherits but leaves unset.
        dataOut.append().current().loadFromEntity(bodyOut).loadFromEntity(item);
        return dataOut.setOk();
    }

}
