/*
 * Serves the calling user's own work-order marks: it lists marked orders with filters, reads one
 * mark, and toggles or annotates a mark. A mark holds three independent flags and three remarks
 * per user and order. modify changes one flag per call inside a transaction, writes through the
 * SvrIssueMarkBase service and removes marks left with no flag. For task orders the second flag
 * also drives time tracking: setting it opens an IssueTrackEntity row and queues a review notice
 * for the end of the day. Clearing it closes or discards the caller's open track rows.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageData;
import cn.cerc.db.queue.rabbitmq.SimpleGroup;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.PecGdOprea;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.admin.entity.IssueMarkEntity;
import site.obvoro.common.admin.entity.IssueProjectEntity;
import site.obvoro.common.issue.entity.IssueTrackEntity;
import site.obvoro.common.issue.queue.QueueCheckIssueMark;
import site.obvoro.common.issue.queue.data.QueueCheckIssueMarkData;
import site.obvoro.common.sign.AdminServices;

@Component
@Description("我的关注任务")
public class SvrIssueMine {

    /**
     * Turns user codes into display names for result rows and messages.
     */
    @Autowired
    private UserList userList;

    @Description("根据条件查询关注的任务信息")
    public DataSet searchByIssue(IHandle handle, DataRow headIn) {
        // Lists only marks of the calling user in the caller's corporation, each joined to its
        // work order, so orders the caller never marked do not appear.
        var dbQuery = new MysqlQuery(handle);
        dbQuery.add("select i.level_,i.project_,i.apply_no_,i.title_,i.schedule_time_,i.status_,");
        dbQuery.add("i.parent_,i.duty_user_,i.duration_,i.apply_date_,i.apply_classify_,");
        dbQuery.add("m.remark1_,m.remark2_,m.remark3_,m.type1_,m.type2_,m.type3_ from %s m", "s_issue_mark");
        dbQuery.add("inner join %s i on m.corp_no_=i.corp_no_ and m.apply_no_=i.apply_no_", "s_issue_info");
        SqlWhere where = dbQuery.addWhere();
        {
            where.eq("m.corp_no_", handle.getCorpNo());
            where.eq("m.user_code_", handle.getUserCode());
            if (headIn.hasValue("duty_user_")) {
                where.eq("i.duty_user_", headIn.getString("duty_user_"));
            }
            if (headIn.hasValue("status_")) {
                // A status_ of -1 selects every status whose ordinal is below that of 已上线; any
                // other value must match exactly.
                if (headIn.getInt("status_") == -1) {
                    where.lt("i.status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal());
                } else {
                    where.eq("i.status_", headIn.getString("status_"));
                }
            }
            if (headIn.hasValue("searchText_")) {
                String searchText = headIn.getString("searchText_");
                String[] searchFields = {"i.title_", "i.apply_no_", "m.remark1_", "m.remark2_", "m.remark3_"};
                // The five LIKE tests are ORed inside one AND group, so a hit in the title, the
                // order number or any remark is enough while the corp and user filters still
                // apply.
                SqlWhere and = where.AND();
                for (String searchField : searchFields) {
                    and.or().like(searchField, searchText, SqlWhere.LinkOptionEnum.All);
                }
            }
        }
        where.build();
        dbQuery.openReadonly();
        BatchCache<IssueProjectEntity> projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        while (dbQuery.fetch()) {
            // Replaces the stored project_ value with the project name read from the batch cache
            // by that value.
            dbQuery.setValue("project_", projectBatch.getOrDefault(IssueProjectEntity::getName_, dbQuery.getString("project_")));
            dbQuery.setValue("duty_user_name", userList.getName(dbQuery.getString("duty_user_")));
            // A zero duration is shown as blank instead of 0.
            if (dbQuery.getInt("duration_") == 0) {
                dbQuery.setValue("duration_", "");
            }
            // Track costs are summed per row and divided by 3600, e.g. tracks of 3600 and 1800
            // give 5400, shown as 1.5; rows with no recorded cost leave cost_time_ unset.
            int costTime = EntityQuery.findMany(handle, IssueTrackEntity.Ix_CorpNo_Issue.class, dbQuery.getString("apply_no_"))
                    .stream().mapToInt(IssueTrackEntity::getCostTime).sum();
            if (costTime > 0)
                dbQuery.setValue("cost_time_", Utils.roundTo(costTime / 3600.0, -1));

            // 类型后面关联工单号
            dbQuery.setValue("apply_classify_no_", dbQuery.getString("apply_no_") + " " + dbQuery.getString("apply_classify_"));

        }
        // Rows are grouped by responsible person, and within a person, rows with a flag set come
        // first.
        dbQuery.setSort("duty_user_name", "type1_ desc", "type2_ desc", "type3_ desc");
        return dbQuery.setState(1);
    }

    @Description("获取我的关注信息")
    @DataValidate(value = "apply_no_", name = "工单代码", message = "%s 不能为空！")
    public DataSet download(IHandle handle, DataRow headIn) throws DataQueryException {
        String applyNo = headIn.getString("apply_no_");
        // The mark is keyed by the caller's own code, so only the caller's mark can be read; if
        // there is none, a DataQueryException naming the order is thrown.
        return EntityOne.open(handle, IssueMarkEntity.class, handle.getUserCode(), applyNo).isEmptyThrow(() ->
                new DataQueryException(String.format(Lang.as("您未关注%s任务"), applyNo))
        ).dataSet().setState(1);
    }

    @Description("修改任务关注类型")
    @DataValidate(value = "apply_no_", message = "工单代码不能为空！")
    public boolean modify(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException {
        String applyNo = headIn.getString("apply_no_");
        // All writes below, including track rows, share this transaction and are committed only
        // after every step succeeds; an exception skips the commit.
        try (Transaction tx = new Transaction(handle)) {

            EntityOne<IssueMarkEntity> markOpen = EntityOne.open(handle, IssueMarkEntity.class, item -> {
                item.eq("user_code_", handle.getUserCode()).eq("apply_no_", applyNo);
            });

            // The order must exist before any mark is touched, and its task_ flag decides whether
            // the second flag affects tracking.
            IssueInfoEntity issueEntity = EntityQuery.findOne(handle, IssueInfoEntity.class, applyNo).orElseThrow(() -> new DataQueryException(String.format(Lang.as("工单编号 %s 不存在"), applyNo)));

            //标识通知项目经理
            if (issueEntity.isTask_() && markOpen.isPresent()) {

                IssueMarkEntity issueMark = markOpen.get();

                //标记成月亮
                if (!issueMark.getType2_() && "img2".equals(headIn.getString("type_")) && issueEntity.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已复核) {
                    String userName = userList.getName(handle.getUserCode());
                    String message = String.format(Lang.as("%s 将 %s 任务状态为 %s 时标识成月亮了"), userName, issueEntity.getApply_no_(), issueEntity.getStatus_().name());
                    PecGdOprea.post(message,issueEntity.getApply_no_(), issueEntity.getTitle_() , handle.getUserCode() );
                }
            }
            // row always carries the key pair; only the fields set below are sent on to the base
            // service.
            DataRow row = new DataRow().setValue("apply_no_", applyNo).setValue("user_code_", handle.getUserCode());
            if (markOpen.isPresent()) {
                IssueMarkEntity entity = markOpen.get();
                if (headIn.hasValue("type_")) {
                    switch (headIn.getString("type_")) {
                        case "img1":
                            // Each flag toggles, e.g. img1 on a mark whose type1_ is true sends
                            // false.
                            row.setValue("type1_", !entity.getType1_());
                            break;
                        case "img2":
                            if(issueEntity.isTask_()){
                                // Tracking receives the value the flag is about to take: a false
                                // type2_ opens a track and queues the review notice, and a true
                                // one closes the open tracks.
                                checkType2ToIssueTrack(handle,!entity.getType2_(),applyNo);
                            }
                            if (!entity.getType2_() && issueEntity.isTask_()) {
                                //通知项目经理复核
                                sendCheckIssueMark(handle, applyNo);
                            }
                            row.setValue("type2_", !entity.getType2_());
                            break;
                        case "img3":
                            row.setValue("type3_", !entity.getType3_());
                            break;
                    }
                } else {
                    // Without type_ the call edits remarks, and all three are overwritten with
                    // whatever headIn holds.
                    row.setValue("remark1_", headIn.getString("remark1_"))
                            .setValue("remark2_", headIn.getString("remark2_"))
                            .setValue("remark3_", headIn.getString("remark3_"));
                }
                AdminServices.SvrIssueMarkBase.modify.callLocal(handle, row);
            } else {
                // A new mark gets exactly one flag set, chosen by type_; with no type_ only the
                // key pair is appended.
                if (headIn.hasValue("type_")) {
                    switch (headIn.getString("type_")) {
                        case "img1":
                            row.setValue("type1_", true);
                            row.setValue("type2_", false);
                            row.setValue("type3_", false);
                            break;
                        case "img2":
                            row.setValue("type1_", false);
                            row.setValue("type2_", true);
                            //为任务时新增
                            if (issueEntity.isTask_()) {
                                checkType2ToIssueTrack(handle, true, applyNo);
                                //通知项目经理复核
                                sendCheckIssueMark(handle, applyNo);
                            }
                            row.setValue("type3_", false);
                            break;
                        case "img3":
                            row.setValue("type1_", false);
                            row.setValue("type2_", false);
                            row.setValue("type3_", true);
                            break;
                    }
                }
                //保存
                AdminServices.SvrIssueMarkBase.append.callLocal(handle, row);
            }


            //进行删除
            markOpen.deleteIf(markEnity -> !markEnity.getType1_() && !markEnity.getType2_() && !markEnity.getType3_());
            tx.commit();
            return true;
        }
    }

    /**
     * Opens or closes the caller's time tracking for a task order; the lookup needs task_ true,
     * which holds because every caller checks isTask_ first. Setting inserts a track dated today
     * whose old and new status are both the current one. Clearing finds the caller's unfinished
     * tracks for the order, deletes those created at most 10 minutes ago and closes the rest with
     * the current status and a finish time. For example, a 7-minute-old track is deleted and a
     * 40-minute-old one is closed.
     */
    private void checkType2ToIssueTrack(IHandle handle, boolean type2, String applyNo) {
        String date = new FastDate().getDate();
        IssueInfoEntity issueEntity = EntityOne.open(handle, IssueInfoEntity.class, item -> {
            item.eq("apply_no_", applyNo).eq("task_", true);
        }).get();
        if(type2){
            EntityMany.open(handle, IssueTrackEntity.class, item -> {
                        item.eq("date_",date).eq("apply_no_",applyNo).sqlText().setMaximum(1);
                    })
                    .insert(
                            item -> {
                                item.setCorp_no_(handle.getCorpNo());
                                item.setDate_(new FastDate());
                                item.setApply_no_(issueEntity.getApply_no_());
                                item.setTitle_(issueEntity.getTitle_());
                                item.setOld_status_(issueEntity.getStatus_());
                                item.setStatus_(issueEntity.getStatus_());
                                item.setExec_user_(handle.getUserCode());
                            });
        }else{
            EntityMany<IssueTrackEntity> open = EntityMany.open(handle, IssueTrackEntity.class, item -> {
                // The filter reads as order and executor AND (finish_time_ empty OR null), so
                // finished tracks are left alone.
                item.eq("apply_no_",applyNo).eq("exec_user_",handle.getUserCode()).AND()
                        .eq("finish_time_", "").or().isNull("finish_time_",true);
            });
            if(open.isPresent()){
                open.deleteIf(item->new Datetime().subtract(Datetime.DateType.Minute,item.getCreate_time_()) <= 10);
                open.updateAll(item->{
                    item.setStatus_(issueEntity.getStatus_());
                    item.setFinish_time_(new Datetime());
                });
            }
        }

    }

    /**
     * Queues a QueueCheckIssueMark message with the caller and the order, held until the end of
     * the current day, so the review notice goes out after the day ends rather than at marking
     * time.
     */
    private void sendCheckIssueMark(IHandle handle, String applyNo) {
        QueueCheckIssueMarkData data = new QueueCheckIssueMarkData();
        data.setUserCode(handle.getUserCode());
        data.setApplyNo(applyNo);
        QueueCheckIssueMark queue = SpringBean.get(QueueCheckIssueMark.class);
        SimpleGroup group = new SimpleGroup(handle);
        MessageData item = group.addItem(queue.getToLocal(handle, data));
        item.setSleepTo(new Datetime().toDayEnd());
        group.start();
    }

    /**
     * Standalone entry point only; nothing in this service calls it.
     */
    public static void main(String[] args) {
        //生成sourceCode码
        ServiceSign.buildSourceCode(SvrIssueMine.class);
    }
}
