/*
 * Lists quality-inspection category codes that match optional header filters and adds each row's
 * QC user display name. process builds the WHERE clause in the findDataSet callback. It adds an
 * equality test for each filter that has a value, and turns search_text_ into an OR group of LIKE
 * tests on name and code joined to the rest with AND. The resulting DataSet has disableStorage
 * applied, then qc_name_ is filled per row from UserList and the set is returned marked OK. When
 * no filter is set, no conditions are added, so every row the entity query yields is listed.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.qc.entity.QCCategoryCodeEntity;

@Component
@Description("查询品检类别编码")
@LastModified(name = "李明", date = "2024-01-08")
public class SvrQCCategoryCodeSearch
        extends CustomEntityService<SvrQCCategoryCodeSearch.HeadInEntity, EmptyEntity, EmptyEntity, SvrQCCategoryCodeSearch.DataOutEntity> {

    /**
     * type_ and standard_ arrive here as plain strings, although the output and the entity use
     * enum types. They are passed to where.eq as given.
     */
    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {
        @Column(nullable = true)
        public String code_;
        @Column(nullable = true)
        public String search_text_;
        @Column(nullable = true)
        public String type_;
        @Column(nullable = true)
        public String standard_;
        @Column(nullable = true)
        public String qc_user_;
        @Column(nullable = true)
        public Boolean enable_;
    }

    /**
     * Output row layout. qc_name_ is computed after the query from qc_user_ rather than read from
     * the table.
     */
    public static class DataOutEntity extends CustomEntity {
        @Column(name = "品管代码", length = 10, nullable = false)
        String code_;
        @Column(name = "名称", length = 20, nullable = false)
        String name_;
        @Column(name = "检验标准", length = 11, nullable = false)
        QCCategoryCodeEntity.QCCategoryCodeStandard standard_;
        @Column(name = "检验类型", length = 11, nullable = false)
        QCCategoryCodeEntity.QCCategoryCodeType type_;
        @Column(name = "品管人员", length = 10, nullable = false)
        String qc_user_;
        @Column(name = "AC", length = 20, nullable = true)
        Double ac_;
        @Column(name = "RE", length = 20, nullable = true)
        Double re_;
        @Column(name = "CRI", length = 20, nullable = true)
        Double cri_;
        @Column(name = "MAJ", length = 20, nullable = true)
        Double maj_;
        @Column(name = "MIN", length = 20, nullable = true)
        Double min_;
        @Column(name = "必填否")
        Boolean required_;
        @Column(name = "启用否", length = 1, nullable = false)
        Boolean enable_;
        @Column(name = "品检人员")
        String qc_name_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        DataSet many = EntityQuery
                .findDataSet(handle, QCCategoryCodeEntity.class, where -> {
                    // code_ is matched exactly here, unlike the check-code search, which matches
                    // it with LIKE.
                    if (!Utils.isEmpty(headIn.code_))
                        where.eq("code_", headIn.code_);
                    if (!Utils.isEmpty(headIn.standard_))
                        where.eq("standard_", headIn.standard_);
                    if (!Utils.isEmpty(headIn.type_))
                        where.eq("type_", headIn.type_);
                    if (!Utils.isEmpty(headIn.qc_user_))
                        where.eq("qc_user_", headIn.qc_user_);
                    // enable_ is a Boolean so that null means either state, while true or false
                    // filters on the flag.
                    if (headIn.enable_ != null)
                        where.eq("enable_", headIn.enable_);
                    // Example: search_text_ "abc" with enable_ true gives enable_ = true AND
                    // (name_ LIKE ... OR code_ LIKE ...). The text may hit either column, while
                    // every other supplied filter must still hold.
                    if (!Utils.isEmpty(headIn.search_text_))
                        where.AND().or()
                                .like("name_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                                .like("code_", headIn.search_text_, SqlWhere.LinkOptionEnum.All);
                }).disableStorage();
        // Each row's qc_user_ is looked up in UserList, and the resulting name is written to
        // qc_name_ on the returned DataSet, which has already had disableStorage applied.
        many.forEach(item -> {
            item.setValue("qc_name_", UserList.getName(item.getString("qc_user_")));
        });
        return many.setOk();
    }
}
