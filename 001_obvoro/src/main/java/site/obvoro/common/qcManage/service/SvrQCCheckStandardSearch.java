/*
 * Runs a read-only MySQL search over the current company's qc_check_standard rows, left-joined to
 * partinfo for the part description and spec, and filters by whichever head fields are filled in.
 * Once the query is open, batch caches for QC categories, customers, departments and suppliers are
 * loaded one time. A single pass over the rows then adds display fields: the category name, the
 * inspector name, the object name, a combined description and spec, a joined class path and the QC
 * category enum name. The row count is capped at maxRecord, or at 500 when that is zero or
 * negative.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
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

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.qc.entity.QCCategoryCodeEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;

@Component
@Description("查询商品送检标准设置")
@LastModified(name = "王小明", date = "2023-10-30")
public class SvrQCCheckStandardSearch extends CustomEntityService<SvrQCCheckStandardSearch.HeadInEntity, EmptyEntity, EmptyEntity, SvrQCCheckStandardSearch.DataOutEntity> {

    /**
     * Search criteria, all nullable. Each field that process tests becomes a WHERE condition only
     * when it is non-empty, or non-null for the Boolean and Integer fields. An empty head
     * therefore returns every standard of the company, up to the row cap.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(nullable = true)
        public String no_;
        @Column(nullable = true)
        public String search_text_;
        @Column(nullable = true)
        public String part_class_;
        @Column(nullable = true)
        public String part_code_;
        @Column(nullable = true)
        public String obj_code_;
        @Column(nullable = true)
        public String tb_;
        @Column(nullable = true)
        public String category_code_;
        @Column(nullable = true)
        public Integer qc_category_;
        @Column(nullable = true)
        public String check_user_;
        @Column(nullable = true)
        public Boolean enable_;
        @Column(nullable = true)
        public Boolean add_standard_;

        /**
         * These class levels are matched against the standard's own Class1_ to Class3_ columns,
         * not against partinfo.
         */
        @Column(nullable = true)
        private String class1_;
        @Column(nullable = true)
        private String class2_;
        @Column(nullable = true)
        private String class3_;
        // 获取最大记录值
        @Column(nullable = true)
        private int maxRecord;
    }

    /**
     * Declared output columns. The rows also carry every column from c.* plus desc_, spec_ and the
     * fields added in the loop: descSpec, partClass and qc_category_name.
     */
    public static class DataOutEntity extends CustomEntity {
        @Column(name = "料号", length = 18, nullable = false)
        String part_code_;
        @Column(name = "对象名称", length = 10, nullable = false)
        String obj_name_;
        @Column(name = "送检单别", length = 4, nullable = false)
        String tb_;
        @Column(name = "类别代码", length = 10, nullable = false)
        String category_code_;
        @Column(name = "检验类型", length = 11)
        Integer qc_category_;
        @Column(name = "检验人员代码", length = 10, nullable = false)
        String check_user_;
        @Column(name = "品管类别", length = 10, nullable = false)
        String category_name_;
        @Column(name = "检验人员", length = 10, nullable = false)
        String check_name_;
        @Column(name = "检验设备", length = 20)
        String check_equipment_;
        @Column(name = "检验标准", length = 20)
        String check_standard_;
        @Column(name = "启用否", length = 3, nullable = false)
        Boolean enable_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        MysqlQuery ds = new MysqlQuery(handle);
        // The %s is filled with the table name. The alias c is what every qualified condition
        // below refers to.
        ds.add("select c.*,p.desc_,p.spec_ from %s c", "qc_check_standard");
        // A left join keeps standards whose part has no partinfo row. For those rows desc_ and
        // spec_ come back empty.
        ds.add("left join partinfo p on c.corp_no_=p.CorpNo_ and c.part_code_=p.Code_");
        // The company condition is always present, and each optional filter below is added to it
        // with eq.
        SqlWhere where = ds.addWhere().eq("c.corp_no_", handle.getCorpNo());
        if (!Utils.isEmpty(headIn.no_)) {
            where.eq("no_", headIn.no_);
        }
        if (!Utils.isEmpty(headIn.obj_code_)) {
            where.eq("obj_code_", headIn.obj_code_);
        }
        if (!Utils.isEmpty(headIn.category_code_)) {
            where.eq("category_code_", headIn.category_code_);
        }
        if (!Utils.isEmpty(headIn.tb_)) {
            where.eq("tb_", headIn.tb_);
        }
        if (!Utils.isEmpty(headIn.check_user_)) {
            where.eq("check_user_", headIn.check_user_);
        }
        if (!Utils.isEmpty(headIn.part_code_)) {
            where.eq("c.part_code_", headIn.part_code_);
        }
        if (headIn.enable_ != null) {
            where.eq("c.enable_", headIn.enable_);
        }
        if (!Utils.isEmpty(headIn.class1_)) {
            where.eq("c.Class1_", headIn.class1_);
        }
        if (!Utils.isEmpty(headIn.class2_)) {
            where.eq("c.Class2_", headIn.class2_);
        }
        if (!Utils.isEmpty(headIn.class3_)) {
            where.eq("c.Class3_", headIn.class3_);
        }
        // Matches the text against either the part description or the part spec. The OR pair is
        // attached through AND() after the other conditions.
        if (!Utils.isEmpty(headIn.search_text_)) {
            where.AND()
                    .like("p.Desc_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                    .or()
                    .like("p.Spec_", headIn.search_text_, SqlWhere.LinkOptionEnum.All);
        }
        if (headIn.qc_category_ != null) {
            where.eq("qc_category_", headIn.qc_category_);
        }
        where.build();
        // With maxRecord 0, which is the int default, the cap is 500; with 1000 it is 1000.
        ds.setMaximum(headIn.maxRecord > 0 ? headIn.maxRecord : 500);
        ds.openReadonly();
        // Each cache is loaded once per call and shared by every row in the loop, so there is no
        // lookup query per row.
        BatchCache<QCCategoryCodeEntity> categoryList = EntityQuery.findBatch(handle, QCCategoryCodeEntity.class);
        BatchCache<CusInfoEntity> cusList = EntityQuery.findBatch(handle, CusInfoEntity.class);
        BatchCache<DeptEntity> deptList = EntityQuery.findBatch(handle, DeptEntity.class);
        BatchCache<SupInfoEntity> supList = EntityQuery.findBatch(handle, SupInfoEntity.class);
        ds.forEach(item -> {
            String categoryCode = item.getString("category_code_");
            String checkUser = item.getString("check_user_");
            String objCode = item.getString("obj_code_");
            item.setValue("category_name_", categoryList.getOrDefault(QCCategoryCodeEntity::getName_, categoryCode));
            item.setValue("check_name_", UserList.getName(checkUser));
            String desc = item.getString("desc_");
            String spec = item.getString("spec_");
            // For desc "Bolt" and spec "M6", descSpec is "Bolt,M6"; when spec is empty it is just
            // "Bolt".
            if (!Utils.isEmpty(spec)) {
                item.setValue("descSpec", String.join(",", desc, spec));
            } else {
                item.setValue("descSpec", desc);
            }
            // The first letter of obj_code_ picks the lookup: "C" reads the customer short name,
            // "S" reads the supplier short name, and anything else reads the department name.
            // startsWith is called directly, so obj_code_ must be non-null.
            if (objCode.startsWith("C")) {
                item.setValue("obj_name_", cusList.getOrDefault(CusInfoEntity::getShortName_, objCode));
            } else if (objCode.startsWith("S")) {
                item.setValue("obj_name_", supList.getOrDefault(SupInfoEntity::getShortName_, objCode));
            } else {
                item.setValue("obj_name_", deptList.getOrDefault(DeptEntity::getName_, objCode));
            }
            // Non-empty lower levels are appended with dashes. For class1 "A", class2 "B" and
            // class3 "", partClass is "A-B".
            String partClass1 = item.getString("class1_");
            if (!"".equals(item.getString("class2_"))) {
                partClass1 += "-" + item.getString("class2_");
            }
            if (!"".equals(item.getString("class3_"))) {
                partClass1 += "-" + item.getString("class3_");
            }
            item.setValue("partClass", partClass1);
            // Converts the stored qc_category_ value to a QCCategoryCodeType constant and stores
            // that constant's name as display text.
            item.setValue("qc_category_name", item.getEnum("qc_category_", QCCategoryCodeEntity.QCCategoryCodeType.class).name());

        });
        return ds.setOk();
    }
}
