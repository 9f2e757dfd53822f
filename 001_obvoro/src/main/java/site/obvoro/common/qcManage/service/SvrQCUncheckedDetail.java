/*
 * Lists the body lines of QC check registers whose head has status_ 0, optionally only those for
 * one inspector. Heads are fetched first and grouped by document number. The body rows for those
 * numbers are then loaded with one IN query, and each row is filled in from its head (type, part,
 * category, inspector) and from batch caches of parts, categories and check codes. When no head
 * matches, an empty DataSet is returned at once, so the IN query never runs with an empty key set.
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

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.qc.entity.QCCategoryCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterBEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

@Component
@Description("待检验明细查询")
public class SvrQCUncheckedDetail extends CustomEntityService<SvrQCUncheckedDetail.HeadInEntity, EmptyEntity, EmptyEntity, SvrQCUncheckedDetail.DataOutEntity> {
    /**
     * The only filter is optional; when it is empty, every head with status_ 0 is used.
     */
    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {
        @Column(nullable = true)
        String check_user_;
    }
    /**
     * Declared output columns. The loop also adds type_, part_code_, Desc_, Spec_, category_name_
     * and tb_it_.
     */
    public static class DataOutEntity extends CustomEntity {
        @Column(name = "单号", length = 20, nullable = false)
        String tb_no_;
        @Column(name = "单序", length = 11, nullable = false)
        Integer it_;
        @Column(name = "检验项目代码", length = 10, nullable = false)
        String check_code_;
        @Column(name = "检验项目", nullable = false)
        String name_;
        @Column(name = "单位", length = 4, nullable = false)
        String unit_;
        @Column(name = "标准值", precision = 18, scale = 4, nullable = false)
        Double standard_value_;
        @Column(name = "检验值", nullable = false)
        String value_;
        @Column(name = "平均值", precision = 18, scale = 4, nullable = false)
        Double avg_value_;
        @Column(name = "检验人员", nullable = true)
        String check_name_;
    }


    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        DataSet dataOut = new DataSet();
        // The Consumer<SqlWhere> cast picks the findMany overload that takes a where-building
        // lambda.
        Set<QCCheckRegisterHEntity> head = EntityQuery.findMany(handle, QCCheckRegisterHEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("status_", 0);
            if(!Utils.isEmpty(headIn.check_user_)){
                where.eq("check_user_", headIn.check_user_);
            }
        });
        // Grouping gives a list per document number, and the loop below reads only the first head
        // in each list.
        Map<String, List<QCCheckRegisterHEntity>> map = head.stream().collect(Collectors.groupingBy(QCCheckRegisterHEntity::getTb_no_));
        // Returning here also avoids building an IN condition from an empty key set.
        if(Utils.isEmpty(map)){
            return dataOut.setOk();
        }
        // Only bodies of the matched heads are loaded. disableStorage is applied before the loop
        // writes its display fields into the rows.
        DataSet ds = EntityQuery.findDataSet(handle, QCCheckRegisterBEntity.class, where -> where.in("tb_no_", map.keySet()))
                .disableStorage();

        BatchCache<QCCheckCodeEntity> checkList = EntityQuery.findBatch(handle, QCCheckCodeEntity.class);
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        BatchCache<QCCategoryCodeEntity> categoryList = EntityQuery.findBatch(handle, QCCategoryCodeEntity.class);


        // Every fetched row has a tb_no_ taken from map.keySet(), so the map lookup below always
        // finds a list.
        while (ds.fetch()){
            QCCheckRegisterHEntity entity = map.get(ds.getString("tb_no_")).get(0);
            ds.setValue("type_", entity.getType_());
            String partCode = entity.getPart_code_();
            ds.setValue("part_code_", partCode);
            // Description and spec come from the head's part code, not from the body row.
            ds.setValue("Desc_", partList.getOrDefault(PartinfoEntity::getDesc_, partCode));
            ds.setValue("Spec_", partList.getOrDefault(PartinfoEntity::getSpec_, partCode));
            String categoryCode = entity.getCategory_code_();
            ds.setValue("category_name_", categoryList.getOrDefault(QCCategoryCodeEntity::getName_, categoryCode));
            String checkUser = entity.getCheck_user_();
            String checkName = UserList.getName(checkUser);
            ds.setValue("check_name_", checkName);


            // The check item name is looked up by the body row's own check_code_.
            String checkCode = ds.getString("check_code_");
            String name = checkList.getOrDefault(QCCheckCodeEntity::getName_, checkCode);
            ds.setValue("name_", name);

            // For tb_no_ "QC001" and it_ 3, tb_it_ is "QC001-3".
            ds.setValue("tb_it_", String.join("-", ds.getString("tb_no_"), ds.getString("it_")));
        }
        // Returns the enriched body rows; dataOut is used only for the early empty return.
        return ds.setOk();
    }
}
