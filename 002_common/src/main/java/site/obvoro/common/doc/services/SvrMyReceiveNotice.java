/*
 * Lists the department notices received by the current user in the current corporation, built from
 * notice detail rows joined to their notice headers. Optional filters cover read state, date
 * range, label and a search text that looks in title, number or content. Each result row then gets
 * the sending department's name, the sender's name and the time elapsed since sending.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.IService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.cache.UserList;

@Component
public class SvrMyReceiveNotice implements IService {
    @Autowired
    private UserList userList;

    public DataSet search(IHandle handle, DataRow headIn) {
        MysqlQuery mq = new MysqlQuery(handle);
        mq.add("select h.tb_no_,h.tb_date_,h.title_,h.content_,d.receive_,d.msg_uid_,");
        mq.add("h.send_dept_,h.send_user_,h.send_time_,d.receive_time_,d.UID_");
        mq.add("from %s d", "t_notice_detail");
        mq.add("inner join %s h on h.corp_no_=d.corp_no_ and h.tb_no_=d.tb_no_", "t_dept_notice_h");
        // The label table is left-joined only so that label_key_ can filter on it; a notice with
        // several label rows would repeat, which the group by below collapses.
        mq.add("left join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "t_dept_notice_b");

        SqlWhere where = mq.addWhere();
        where.eq("d.corp_no_", handle.getCorpNo()).eq("d.receive_user_", handle.getUserCode());
        if (headIn.hasValue("receive_")) {
            where.eq("d.receive_", headIn.getInt("receive_"));
        }
        if (headIn.hasValue("date_from_")) {
            where.between("h.tb_date_", headIn.getFastDate("date_from_"), headIn.getFastDate("date_to_"));
        }
        if (headIn.hasValue("label_key_")) {
            where.eq("b.label_key_", headIn.getString("label_key_"));
        }
        if (headIn.hasValue("searchText_")) {
            where.AND().like("h.title_", headIn.getString("searchText_"), SqlWhere.LinkOptionEnum.All).or().eq("h.tb_no_", headIn.getString("searchText_")).or().like("h.content_", headIn.getString("searchText_"), SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        // maxRecord, when present, caps the number of rows returned.
        if (headIn.hasValue("maxRecord")) {
            mq.setMaximum(headIn.getInt("maxRecord"));
        }

        // Grouping by tb_no_ leaves one row per notice number, and rows are then ordered by number
        // and date.
        mq.add("group by tb_no_");
        mq.add("order by tb_no_,tb_date_");
        mq.openReadonly();

        // Department entities are read through a batch cache, so each row's name lookup by
        // send_dept_ code does not need its own query.
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        while (mq.fetch()) {
            mq.setValue("send_dept_name_", deptBatch.getOrDefault(DeptEntity::getName_, mq.getString("send_dept_")));
            mq.setValue("send_user_name_", userList.getName(mq.getString("send_user_")));
            // interval_time_ is worked out from send_time_ by SvrDeptNoticeIF.intervalTime.
            mq.setValue("interval_time_", SvrDeptNoticeIF.intervalTime(mq.getDatetime("send_time_")));
        }
        return mq.setOk();
    }
}
