/*
 * Reports, per year-month and part, what percentage of checked items were good, defective or
 * rejected. Summary rows in an inclusive ym_ range are loaded. Each row then gets a part
 * description and spec from a batch part cache, and three rates computed from its own counts. The
 * nested entities declare the request fields and the output columns.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;

import java.util.List;
import java.util.Optional;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.qcManage.entity.QCCheckTotalEntity;

@Component
@Description(value = "查询按月统计良品率、不良品率和合格率")
public class SvrCheckTotalMonth
        extends CustomEntityService<SvrCheckTotalMonth.HeadInEntity, EmptyEntity, EmptyEntity, SvrCheckTotalMonth.DataOutEntity> {

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        // BETWEEN includes both ends, so start_ym_ equal to end_ym_ returns a single month. Both
        // fields are declared non-nullable in the request entity.
        DataSet ds = EntityQuery.findDataSet(handle, QCCheckTotalEntity.class, where -> {
            where.between("ym_", headIn.start_ym_, headIn.end_ym_);
        }).disableStorage();

        // 获取成品名称
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);

        while (ds.fetch()) {
            // 成品名称
            String partCode = ds.getString("part_code_");
            Optional<PartinfoEntity> partInfo = partList.get(partCode);

            if (partInfo.isPresent()) {
                // 获取名称
                ds.setValue("Desc_", partInfo.get().getDesc_());

                // 获取规格
                String spec = partInfo.get().getSpec_();
                if (!Utils.isEmpty(spec))
                    ds.setValue("Spec_", spec);
            } else {
                // When the part is unknown, the part code itself stands in as the description and
                // Spec_ stays unset.
                ds.setValue("Desc_", partCode);
            }

            // 获取良品数、不良品数和废品数
            double goodNum = ds.getDouble("good_num_");
            double defectNum = ds.getDouble("defect_num_");
            double rejectNum = ds.getDouble("reject_num_");

            // 计算检测数量
            double total = goodNum + defectNum + rejectNum;

            // 计算良品率、不良品率和废品率
            ds.setValue("good_rate_", goodNum == 0 ? 0 : (goodNum / total) * 100);
            ds.setValue("defect_rate_", defectNum == 0 ? 0 : (defectNum / total) * 100);
            ds.setValue("reject_rate_", rejectNum == 0 ? 0 : (rejectNum / total) * 100);
        }
        return ds.setOk();
    }

    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {

        @Column(name = "起始年月", nullable = false)
        Integer start_ym_;

        @Column(name = "截止年月", nullable = false)
        Integer end_ym_;
    }

    public static class DataOutEntity extends CustomEntity {
        @Column(name = "年月", length = 6, nullable = false)
        private Integer ym_;

        @Column(name = "料号", length = 18, nullable = false)
        private String part_code_;

        /**
         * Rates are percentages rather than fractions, declared with four decimal places.
         */
        @Column(name = "良品率（%）", precision = 18, scale = 4, nullable = false)
        private Double good_rate_;

        @Column(name = "不良品率（%）", precision = 18, scale = 4, nullable = false)
        private Double defect_rate_;

        @Column(name = "废品率（%）", precision = 18, scale = 4, nullable = false)
        private Double reject_rate_;

    }

}
