/*
 * Lists the runs of one test program, optionally narrowed by result and by tester, and adds each
 * tester's display name to the row. Results come back sorted by round number, newest first.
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

import site.obvoro.common.admin.entity.TestProgramExecEntity;
import site.obvoro.common.cache.UserList;

@Component
@Description("查询测试方案测试记录")
public class SvrTestProgramExecSearch
        extends CustomEntityService<SvrTestProgramExecSearch.HeadInEntity, EmptyEntity, EmptyEntity, SvrTestProgramExecSearch.BodyOutEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", nullable = false)
        String test_no_;
        /**
         * Optional filters: an empty value leaves its condition out, so then only test_no_
         * restricts the search.
         */
        @Column(name = "测试结果")
        String status_;
        @Column(name = "测试人员")
        String create_user_;
    }

    /**
     * A run row plus test_name_, the name looked up from the run's create_user_.
     */
    public static class BodyOutEntity extends TestProgramExecEntity {
        @Column(name = "测试人员")
        String test_name_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        Set<TestProgramExecEntity> many = EntityQuery.findMany(handle, TestProgramExecEntity.class, where -> {
            where.eq("test_no_", headIn.test_no_);
            if (!Utils.isEmpty(headIn.status_)) {
                where.eq("status_", headIn.status_);
            }
            if (!Utils.isEmpty(headIn.create_user_)) {
                where.eq("create_user_", headIn.create_user_);
            }
        });
        DataSet dataOut = new DataSet();
        // The user cache is fetched from the Spring context on each call rather than injected.
        UserList userList = SpringBean.get(UserList.class);
        for (TestProgramExecEntity exec : many) {
            BodyOutEntity bodyOut = new BodyOutEntity();
            bodyOut.test_name_ = userList.getName(exec.getCreate_user_());
            // The name field is loaded from bodyOut first, then the run columns from exec.
            dataOut.append().current().loadFromEntity(bodyOut).loadFromEntity(exec);
        }
        // Sorting happens after loading, so rounds 2, 5 and 3 come back as 5, 3, 2; a higher it_
        // is a later round because rounds are numbered as max plus one.
        dataOut.setSort(new String[]{"it_ desc"});
        return dataOut.setOk();
    }

}
