/*
 * Lists inspection plans that match optional filters and adds readable category and check names to
 * each row. The head record supplies the filters, each applied only when non-empty, and
 * EntityQuery.findDataSet builds the query from them in one where lambda. The rows come back as a
 * DataSet shaped like DataOutEntity. Two BatchCache lookups then fill category_name_ and
 * check_name_ from the category-code and check-code tables.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qc.entity.QCCategoryCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanMethodEnum;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanModeEnum;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanResultTypeEnum;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanStandardEnum;

@Component
@Description(value = "查询检验方案")
@LastModified(name = "李明", date = "2023-10-08")
public class SvrQCCheckPlanSearch
        extends CustomEntityService<SvrQCCheckPlanSearch.HeadInEntity, EmptyEntity, EmptyEntity, SvrQCCheckPlanSearch.DataOutEntity> {

    /**
     * The code and text filters may be omitted; each is tested for emptiness before it becomes a
     * condition.
     */
    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {
        @Column(nullable = true)
        String category_code_;
        @Column(nullable = true)
        String check_code_;
        @Column(nullable = true)
        String search_text_;
        @Column(nullable = true)
        Boolean enable_;
    }

    /**
     * Describes the columns of the returned rows: the stored plan columns plus category_name_ and
     * check_name_, which exist only in the output and are filled after the query.
     */
    public static class DataOutEntity extends CustomEntity {
        @Column(name = "类别代码", length = 4, nullable = false)
        String category_code_;
        @Column(name = "检验代码", length = 4, nullable = false)
        String check_code_;
        @Column(name = "检验方式", length = 6, nullable = false)
        QCCheckPlanMethodEnum method_;
        @Column(name = "检验模式", length = 11, nullable = false)
        QCCheckPlanModeEnum mode_;
        @Column(name = "检验水准", length = 6, nullable = false)
        QCCheckPlanStandardEnum standard_;
        @Column(name = "抽检数量", length = 6, nullable = false)
        Double num_;
        @Column(name = "AQL", length = 6)
        Double aql_;
        @Column(name = "检验工具", length = 6)
        String tool_;
        @Column(name = "结果类型", length = 6)
        QCCheckPlanResultTypeEnum result_type_;
        @Column(name = "标准尺度", length = 6)
        Double scale_;
        @Column(name = "允许上限（+）", length = 6)
        Double allow_up_;
        @Column(name = "允许下限（-）", length = 6)
        Double allow_down_;
        @Column(name = "CRI", length = 6)
        Double cri_;
        @Column(name = "MAJ", length = 6)
        Double maj_;
        @Column(name = "MIN", length = 6)
        Double min_;
        @Column(name = "启用否", length = 1, nullable = false)
        Boolean enable_;
        @Column(name = "备注", length = 10)
        String remark_;
        @Column(name = "类别名称", length = 10)
        String category_name_;
        @Column(name = "检验名称", length = 10)
        String check_name_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        DataSet ds = EntityQuery.findDataSet(handle, QCCheckPlanEntity.class, where -> {
            // Separate filters are combined with AND, so giving both codes narrows the result to
            // rows that match each of them.
            if (!Utils.isEmpty(headIn.category_code_)) {
                where.like("category_code_", headIn.category_code_, SqlWhere.LinkOptionEnum.All);
            }
            if (!Utils.isEmpty(headIn.check_code_)) {
                where.like("check_code_", headIn.check_code_, SqlWhere.LinkOptionEnum.All);
            }
            if (headIn.enable_ != null) {
                where.eq("enable_", headIn.enable_);
            }
            // AND().or() opens one group whose like conditions are joined by OR, and that group is
            // ANDed with the code filters. For example, category_code_ C1 with search_text_ 5
            // keeps rows in C1 where any listed column is like 5. num_, scale_, mode_ and the
            // allowance columns are not in the list, so text found only there does not select a
            // row.
            if (!Utils.isEmpty(headIn.search_text_)) {
                // the search text may match any of these columns
                where.AND()
                        .or().like("category_code_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("check_code_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("method_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("standard_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("aql_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("tool_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("result_type_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("cri_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("maj_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("min_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                        .like("remark_", headIn.search_text_, SqlWhere.LinkOptionEnum.All);

            }
        }).disableStorage();
        // Both caches are created once, before the loop, and each output row then looks up its own
        // code in them.
        BatchCache<QCCategoryCodeEntity> categoryList = EntityQuery.findBatch(handle, QCCategoryCodeEntity.class);
        BatchCache<QCCheckCodeEntity> checkList = EntityQuery.findBatch(handle, QCCheckCodeEntity.class);
        ds.forEach(item -> {
            // The name is read with the row's own code as the key, so each row gets the name of
            // its own category and check item.
            item.setValue("category_name_", categoryList.getOrDefault(QCCategoryCodeEntity::getName_, item.getString("category_code_")));
            item.setValue("check_name_", checkList.getOrDefault(QCCheckCodeEntity::getName_, item.getString("check_code_")));
        });
        // The filled DataSet itself is the reply, marked ok, with one row per matching plan.
        return ds.setOk();
    }
}
