/*
 * Returns one test plan line, looked up by test number and sequence, as a single-row DataSet. The
 * row also carries the display names of the users who created and last updated the line. Names
 * come from the injected UserList cache. A missing plan raises DataQueryException with both keys
 * in the message.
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

import site.obvoro.common.admin.entity.TestPlanInfoEntity;
import site.obvoro.common.cache.UserList;

@Component
@Description("获取测试计划详情")
public class SvrTestPlanInfoDownload extends CustomEntityService<SvrTestPlanInfoDownload.HeadInEntity, EmptyEntity, EmptyEntity, SvrTestPlanInfoDownload.BodyOutEntity> {

    @Autowired
    private UserList userList;

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", nullable = false)
        String test_no_;
        @Column(name = "测试序号", nullable = false)
        String test_it_;
    }

    /**
     * Output row shape: every plan column plus the two resolved user names.
     */
    public static class BodyOutEntity extends TestPlanInfoEntity {
        @Column(name = "建档人员姓名")
        String create_user_name_;
        @Column(name = "更新人员姓名")
        String update_user_name_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        DataSet dataOut = new DataSet();

        TestPlanInfoEntity item = EntityQuery
                .findOne(handle, TestPlanInfoEntity.class, headIn.test_no_, headIn.test_it_)
                .orElseThrow(() -> new DataQueryException(String.format(Lang.as("未查询到 %s,%s 测试计划"), headIn.test_no_, headIn.test_it_)));

        // Only the two name fields are set here; the inherited plan fields stay empty on bodyOut.
        BodyOutEntity bodyOut = new BodyOutEntity();
        bodyOut.create_user_name_ = userList.getName(item.getCreate_user_());
        bodyOut.update_user_name_ = userList.getName(item.getUpdate_user_());

        // bodyOut is loaded first and item second, so the real plan values fill the row. The name
        // columns, which item lacks, keep the values from bodyOut.
        dataOut.append().current().loadFromEntity(bodyOut).loadFromEntity(item);
        return dataOut.setOk();
    }
}
