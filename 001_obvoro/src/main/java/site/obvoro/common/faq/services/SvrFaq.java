/*
 * Serves FAQ records from table t_faq_info to service callers, with every query scoped to one
 * company by corp_no_. search lists a company's entries, optionally filtered by text, with the
 * most-hit entries first. download, delete, modify and updateHit each find a single row by UID_
 * together with corp_no_, and append inserts a new row. Each method returns a DataSet with state 1
 * on success. updateHit raises the hit_ count that search sorts by, so calling it whenever an
 * entry is viewed moves popular answers up the list.
 */
package site.obvoro.common.faq.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.my.entity.FaqEntity;

@Component
@Scope("prototype")
public class SvrFaq implements IService {

    /**
     * Without maxRecord the list is capped at 10 rows; passing maxRecord 50 raises the cap to 50.
     */
    @DataValidate(value = "corpNo")
    public DataSet search(IHandle handle, DataRow headIn) {
        String corpNo = headIn.getString("corpNo");
        String searchText_ = headIn.getString("searchText");

        SqlText sql = new SqlText(SqlServerType.Mysql);
        sql.add("select * from %s", "t_faq_info");
        if (headIn.hasValue("maxRecord"))
            sql.setMaximum(headIn.getInt("maxRecord"));
        else
            sql.setMaximum(10);
        SqlWhere where = sql.addWhere().eq("corp_no_", corpNo);
        // An empty or missing searchText leaves only the corp_no_ filter, so the result is simply
        // the company's top entries by hit_.
        if (!Utils.isEmpty(searchText_)) {
            where.AND().like("question_", searchText_, SqlWhere.LinkOptionEnum.All).or().like("answer_", searchText_,
                    SqlWhere.LinkOptionEnum.All);
        }
        where.build();

        sql.add("order by hit_ desc");
        return EntityMany.open(handle, FaqEntity.class, sql).dataSet().setState(1);
    }

    @DataValidates({@DataValidate(value = "UID_"), @DataValidate(value = "corpNo")})
    public DataSet download(IHandle handle, DataRow headIn) {
        SqlText sql = new SqlText(SqlServerType.Mysql);
        sql.add("select * from %s", "t_faq_info");
        // Matching on corp_no_ as well as UID_ means a UID_ that belongs to another company finds
        // no row.
        sql.addWhere().eq("UID_", headIn.getInt("UID_")).eq("corp_no_", headIn.getString("corpNo")).build();
        return EntityOne.open(handle, FaqEntity.class, sql).dataSet().setState(1);
    }

    @DataValidates({@DataValidate(value = "UID_"), @DataValidate(value = "corpNo")})
    public DataSet delete(IHandle handle, DataRow headIn) throws WorkingException {
        SqlText sql = new SqlText(SqlServerType.Mysql);
        sql.add("select * from %s", "t_faq_info");
        sql.addWhere().eq("UID_", headIn.getInt("UID_")).eq("corp_no_", headIn.getString("corpNo")).build();
        // isEmptyThrow raises WorkingException when no row matches UID_ and corpNo, so delete() is
        // only reached for a row that was actually found.
        EntityOne<FaqEntity> entityOne = EntityOne.open(handle, FaqEntity.class, sql)
                .isEmptyThrow(() -> new WorkingException("删除失败"));
        entityOne.delete();
        return entityOne.dataSet().setState(1);
    }

    @DataValidates({@DataValidate(value = "UID_"), @DataValidate(value = "corpNo"),
            @DataValidate(value = "question_"), @DataValidate(value = "answer_")})
    public DataSet modify(IHandle handle, DataRow headIn) {
        SqlText sql = new SqlText(SqlServerType.Mysql);
        sql.add("select * from %s", "t_faq_info");
        sql.addWhere().eq("UID_", headIn.getInt("UID_")).eq("corp_no_", headIn.getString("corpNo")).build();
        return EntityOne.open(handle, FaqEntity.class, sql).update(item -> {
            item.setQuestion_(headIn.getString("question_"));
            item.setAnswer_(headIn.getString("answer_"));
        }).dataSet().setState(1);
    }

    @DataValidates({@DataValidate(value = "UID_"), @DataValidate(value = "corpNo")})
    public DataSet updateHit(IHandle handle, DataRow headIn) {
        SqlText sql = new SqlText(SqlServerType.Mysql);
        sql.add("select * from %s", "t_faq_info");
        sql.addWhere().eq("UID_", headIn.getInt("UID_")).eq("corp_no_", headIn.getString("corpNo")).build();
        return EntityOne.open(handle, FaqEntity.class, sql).update(item -> {
            // Reads the current hit_ and adds one, so 5 becomes 6; because this runs inside
            // update, the new count is written back for the row that was found.
            item.setHit_(item.getHit_() + 1L);
        }).dataSet().setState(1);
    }

    @DataValidates({@DataValidate(value = "corpNo"), @DataValidate(value = "question_"),
            @DataValidate(value = "answer_")})
    public DataSet append(IHandle handle, DataRow headIn) {
        SqlText sql = new SqlText(SqlServerType.Mysql);
        sql.add("select * from %s", "t_faq_info");
        // A maximum of 0 opens the entity with no existing rows, so orElseInsert takes its insert
        // branch and builds a fresh record from the question and answer given.
        sql.setMaximum(0);
        FaqEntity faqEntity = EntityOne.open(handle, FaqEntity.class, sql).orElseInsert((item) -> {
            item.setCorp_no_(headIn.getString("corpNo"));
            item.setQuestion_(headIn.getString("question_"));
            item.setAnswer_(headIn.getString("answer_"));
        });
        DataSet dataSet = new DataSet();
        // The returned set is built from the inserted entity; a null entity gives state 0 and a
        // failure message, and anything else gives state 1.
        dataSet.createDataRow().loadFromEntity(faqEntity);
        if (faqEntity == null) {
            dataSet.setState(0);
            dataSet.setMessage("新增失败");
        } else {
            dataSet.setState(1);
        }
        return dataSet;
    }

}
