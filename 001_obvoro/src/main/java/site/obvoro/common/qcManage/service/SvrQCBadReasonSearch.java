/*
 * Lists the caller's corp bad reasons, each joined to its inspection-scheme category to pick up
 * category_name_, with optional filters taken from the request. After the read-only query runs,
 * each row gets create_name_ and update_name_, resolved through UserList from the stored user
 * codes.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;

@Component
@Description(value = "查询不良原因")
@LastModified(name = "陈明", date = "2023-11-07")
public class SvrQCBadReasonSearch
        extends CustomEntityService<SvrQCBadReasonSearch.HeadInEntity, EmptyEntity, EmptyEntity, SvrQCBadReasonSearch.DataOutEntity> {

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {

        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select r.*,c.name_ as category_name_ from %s r", "qc_bad_reason");
        // A left join keeps reasons whose category code has no matching category row;
        // category_name_ is then null for them.
        ds.add("left join %s c on r.corp_no_=c.corp_no_ and r.category_code_=c.code_", "qc_category_code");
        // The corp filter is added unconditionally, so results stay within the caller's corp
        // whatever the request holds.
        SqlWhere where = ds.addWhere();
        where.eq("r.corp_no_", handle.getCorpNo());
        // A null request skips every optional filter, so the query returns all of the corp's
        // reasons.
        if (headIn != null) {
            if (!Utils.isEmpty(headIn.code_)) {
                where.like("r.code_", headIn.code_, SqlWhere.LinkOptionEnum.All);
            }
            if (headIn.enable_ != null) {
                where.eq("r.enable_", headIn.enable_);
            }
            // AND().or() groups the two like clauses, so a row passes when either the category
            // code or the category name matches. That group is joined to the other filters by AND.
            if (!Utils.isEmpty(headIn.category_)) {
                where.AND().or()
                        .like("c.code_", headIn.category_, SqlWhere.LinkOptionEnum.All)
                        .like("c.name_", headIn.category_, SqlWhere.LinkOptionEnum.All);
            }
            // Free search text may match the reason name, the reason code, the category code or
            // the category name; one hit among the four is enough.
            if (!Utils.isEmpty(headIn.search_text_)) {
                where.AND().or()
                        .like("r.name_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("r.code_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("c.code_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("c.name_", headIn.search_text_, SqlWhere.LinkOptionEnum.All);
            }
        }

        // category_code_ is an exact match on the reason's own column, whereas category_ searches
        // the joined category's code and name.
        if (headIn != null && !Utils.isEmpty(headIn.category_code_)) {
            where.eq("r.category_code_", headIn.category_code_);
        }
        where.build();
        ds.openReadonly();

        // User names are added to the returned rows after the query runs rather than read from the
        // database.
        while (ds.fetch()) {
            String createUser = ds.getString("create_user_");
            ds.setValue("create_name_", UserList.getName(createUser));
            String updateUser = ds.getString("update_user_");
            ds.setValue("update_name_", UserList.getName(updateUser));
        }

        return ds.setOk();
    }

    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {
        @Column(nullable = true)
        String search_text_;

        @Column(nullable = true)
        String code_;

        @Column(name = "检测方案", nullable = true)
        String category_;

        @Column(name = "检测方案代码", nullable = true)
        String category_code_;

        @Column(nullable = true)
        Boolean enable_;
    }


    public static class DataOutEntity extends CustomEntity {
        @Column(name = "原因代码", length = 10, nullable = false)
        private String code_;


        @Column(name = "不良原因", length = 40, nullable = false)
        private String name_;

        @Column(name = "检测方案代码", length = 5, nullable = true)
        private String category_code_;

        @Column(name = "检测方案", length = 5, nullable = true)
        private String category_name_;

        @Column(name = "启用否", length = 1, nullable = false)
        private Boolean enable_;

        @Column(name = "更新人员", length = 10, nullable = false)
        private String update_user_;

        @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
        private Datetime update_time_;

        @Column(name = "创建人员", length = 10, nullable = false)
        private String create_user_;

        @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
        private Datetime create_time_;
    }


}
