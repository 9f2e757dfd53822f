/*
 * Builds a table card showing each reviewer's issue count, completed count and completion rate for
 * issues scheduled in the recent date range. process declares the columns from BodyOutEntity and
 * runs one query grouped by duty_user_ that counts all issues and those at or past 已上线. It then
 * walks the apply-flow records and looks each review user up in the UserList cache. For every user
 * who is not disabled, it emits a row from the query group located by user code. Results are
 * cached per corp for ten minutes.
 */
package site.obvoro.common.card;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.IVuiReport;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.core.ServiceCacheLevel;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.my.forms.ui.IVuiReportTable;
import site.obvoro.common.my.other.CardGroup;

/**
 * 近期任务完成率
 **/
@CardGroup("Task")
@Component
@Scope("prototype")
@Description("近一周任务完成率")
@ServiceCache(expire = 10 * 60, level = ServiceCacheLevel.corp)
public class SvrCardTaskFinishRate extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardTaskFinishRate.BodyOutEntity> implements IVuiReportTable {

    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "姓名")
        String name_;
        @Column(length = 10, name = "任务数")
        String num_;
        @Column(length = 10, name = "已完成数")
        String done_;
        @Column(length = 20, name = "完成率")
        String rate_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // The field metadata built from BodyOutEntity gives the table its column captions before
        // any rows are added.
        var dataOut = new DataSet().setMeta(true);
        IVuiReport.buildFields(BodyOutEntity.class).forEach((field, name) -> dataOut.fields().add(field).setName(name));

        UserList userList = SpringBean.get(UserList.class);

        // 查询近7天任务
        MysqlQuery query = new MysqlQuery(handle);
        // done counts issues whose status_ ordinal is at or past 已上线, so done is never larger than
        // count within a group.
        query.add("select duty_user_,count(*) as count,SUM(CASE WHEN status_ >= %s THEN 1 ELSE 0 END) as done", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal());
        query.add("from %s", "s_issue_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo());
        // Only issues whose schedule_time_ falls between the two date strings taken from this
        // FastDate are counted.
        var fastDate = new FastDate();
        where.between("schedule_time_", fastDate.inc(Datetime.DateType.Day, -7).toString(), fastDate.toString());
        where.build();
        // The descending order does not affect the output, because rows are later found by locate
        // rather than read in sequence.
        query.add("group by duty_user_ order by count desc");
        query.openReadonly().disableStorage();
        query.first();

        // 获取所有审批人信息，创建dataOut
        Set<IssueApplyFlowEntity> applySet = EntityQuery.findMany(handle, IssueApplyFlowEntity.class);
        // Each apply-flow record yields its review user, so a user listed in several records gets
        // one row per record.
        for (var applyEntity : applySet) {
            String userCode = applyEntity.getReview_user_();
            userList.get(userCode).ifPresent(user -> {
                // Disabled (停用) users are skipped, and users missing from the cache produce no
                // row.
                if (user.getEnabled_() != UserInfoEntity.EnableEnum.停用) {
                    dataOut.append();
                    dataOut.setValue("name_", user.getName_());
                    double count = 0, done = 0;
                    // When the user has no issue in range, count and done both stay 0.
                    if (query.locate("duty_user_", userCode)) {
                        count = query.getDouble("count");
                        done = query.getDouble("done");
                    }
                    dataOut.setValue("num_", count);
                    dataOut.setValue("done_", done);
                    // The rate is done/count as a percentage rounded to one decimal place. For
                    // example, 2 done of 3 gives 66.7%. When done is 0, the output is 0% and no
                    // division takes place.
                    dataOut.setValue("rate_", done > 0 ? Utils.roundTo(done / count * 100, -1) + "%" : "0%");
                }
            });
        }

        return dataOut.setOk();
    }
}
