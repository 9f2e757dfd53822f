/*
 * Returns test execution records matching any combination of test number, test sequence and round,
 * newest round first. Each row also carries the creator's name from the shared user cache. Filters
 * left empty are not applied.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanExecEntity;
import site.obvoro.common.cache.UserList;

@Component
@Description("查询测试执行记录")
public class SvrTestPlanExecSearch
        extends CustomEntityService<SvrTestPlanExecSearch.HeadInEntity, EmptyEntity, EmptyEntity, SvrTestPlanExecSearch.BodyOutEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号")
        String test_no_;
        @Column(name = "测试序号")
        String test_it_;
        @Column(name = "执行序")
        Integer it_;
    }

    public static class BodyOutEntity extends TestPlanExecEntity {
        @Column(name = "测试人员")
        String test_name_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // 当前测试计划的执行记录
        Set<TestPlanExecEntity> many = EntityQuery.findMany(handle, TestPlanExecEntity.class,
                where -> {
                    // A null head adds no conditions at all.
                    if (headIn == null) {
                        return;
                    }
                    if (!Utils.isEmpty(headIn.test_no_)) {
                        where.eq("test_no_", headIn.test_no_);
                    }
                    if (!Utils.isEmpty(headIn.test_it_)) {
                        where.eq("test_it_", headIn.test_it_);
                    }
                    // A round of 0 or below is treated as no round filter.
                    if (headIn.it_ != null && headIn.it_ > 0) {
                        where.eq("it_", headIn.it_);
                    }
                });
        // 人员缓存
        UserList userList = SpringBean.get(UserList.class);
        DataSet dataOut = new DataSet();
        for (TestPlanExecEntity execEntity : many) {
            // bodyOut carries only test_name_; execEntity is loaded after it, so the execution
            // fields come from the stored record.
            BodyOutEntity bodyOut = new BodyOutEntity();
            // 测试人员
            bodyOut.test_name_ = userList.getName(execEntity.getCreate_user_());
            // 返回
            dataOut.append().current()
                    .loadFromEntity(bodyOut)
                    .loadFromEntity(execEntity);
        }
        // Sorts by it_ descending, so the highest round comes first.
        dataOut.setSort("it_ desc");
        return dataOut.setOk();
    }
}
