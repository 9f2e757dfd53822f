/*
 * Lists customer complaints in a date range, each priced from the sales line it came from, so bad
 * reasons can be totalled. process loads approved complaint headers. For each row, it looks up the
 * sales line, an optional outbound lot record, the reason name and the part through batch caches,
 * and writes the results into the same rows. Rows whose sales line cannot be found are deleted, so
 * only complaints tied to a line are returned.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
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
import java.util.Optional;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.crm.entity.CustomerComplaintHEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.qcManage.entity.QCBadReasonEntity;
import site.obvoro.common.stock.entity.LotNoDetailEntity;
import site.obvoro.common.stock.entity.Tranb1bEntity;

@Description("查询客诉不良原因合计")
@Component
@LastModified(name = "王明", date = "2023-11-21")
public class SvrBadReasonKS
        extends CustomEntityService<SvrBadReasonKS.HeadInEntity, EmptyEntity, EmptyEntity, SvrBadReasonKS.DataOutEntity> {

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        // Dates cover whole days, from the start of the first day to the end of the last; an empty
        // cause_ means every cause, and only status 1 rows are read.
        DataSet ds = EntityQuery.findDataSet(handle, CustomerComplaintHEntity.class, where -> {
            where.between("tb_date_", headIn.start_date_.toDayStart(), headIn.end_date_.toDayEnd());
            if (!Utils.isEmpty(headIn.cause_))
                where.eq("cause_", headIn.cause_);
            where.eq("status_", 1);
        }).disableStorage();

        // Key order is part code, lot number, document number, and the get call below must pass
        // values in that order; only outbound lot records match.
        BatchCache<LotNoDetailEntity> lotList = new BatchCache<>(values -> {
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select * from %s", "t_lotno_detail");
            query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("PartCode_", values[0])
                    .eq("LotNo_", values[1]).eq("TBNo_", values[2])
                    .eq("Type_", LotNoDetailEntity.LotNoTypeEnum.出库).build();
            query.openReadonly();
            return query.asEntity(LotNoDetailEntity.class);
        });

        // Keyed by document number, then part code, matching the complaint's src_no_ and
        // part_code_ in that order.
        BatchCache<Tranb1bEntity> tranb1hList = new BatchCache<>(values -> {
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select * from %s", "TranB1B");
            query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", values[0])
                    .eq("PartCode_", values[1]).build();
            query.openReadonly();
            return query.asEntity(Tranb1bEntity.class);
        });

        BatchCache<QCBadReasonEntity> reasonList = EntityQuery.findBatch(handle, QCBadReasonEntity.class);
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);

        while (ds.fetch()) {
            String doNo = ds.getString("src_no_");
            String partCode = ds.getString("part_code_");
            Optional<Tranb1bEntity> tranb1h = tranb1hList.get(doNo, partCode);
            if (tranb1h.isPresent()) {
                Tranb1bEntity item = tranb1h.get();
                // Price, quantity and amount start from the whole sales line.
                ds.setValue("OriUP_", item.getOriUP_());
                ds.setValue("Num_", item.getNum_());
                ds.setValue("OriAmount_", item.getOriAmount_());

                String lotNo = ds.getString("lot_no_");
                if (!Utils.isEmpty(lotNo)) {
                    // When the lot's outbound record exists, its quantity replaces the line
                    // quantity and the amount is recomputed from the line unit price, e.g. OriUP_
                    // 2.5 with lot Num_ 4 gives OriAmount_ 10.
                    lotList.get(partCode, lotNo, doNo).ifPresent(item2 -> {
                        ds.setValue("Num_", item2.getNum_());
                        double oriAmount = item2.getNum_() * ds.getDouble("OriUP_");
                        ds.setValue("OriAmount_", oriAmount);
                    });
                }

                String cause = ds.getString("cause_");
                // cause_name_ is filled from the bad-reason cache, keyed by the complaint's cause
                // code.
                ds.setValue("cause_name_",
                        reasonList.getOrDefault(QCBadReasonEntity::getName_, cause));

                Optional<PartinfoEntity> partInfo = partList.get(partCode);
                // Desc_ falls back to the part code when the part is unknown, and Spec_ is only
                // overwritten by a non-empty specification.
                if (partInfo.isPresent()) {
                    PartinfoEntity entity = partInfo.get();
                    ds.setValue("Desc_", entity.getDesc_());
                    if (!Utils.isEmpty(entity.getSpec_()))
                        ds.setValue("Spec_", entity.getSpec_());
                } else
                    ds.setValue("Desc_", partCode);
            } else
                ds.delete();
        }
        return ds.setOk();
    }

    /**
     * Filter input: both dates are required, and cause_ is optional.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        // 日期开始
        @Column(nullable = false)
        FastDate start_date_;
        // 日期结束
        @Column(nullable = false)
        FastDate end_date_;
        // 不良原因
        @Column(nullable = true)
        String cause_;

    }

    /**
     * Declared output columns; rows also carry OriUP_, Desc_ and Spec_, which are set in process
     * but not declared here.
     */
    public static class DataOutEntity extends CustomEntity {
        // 不良原因-代码
        @Column(name = "不良原因代码", length = 4, nullable = true)
        String cause_;
        // 不良原因-描述
        @Column(name = "不良原因", length = 10, nullable = true)
        String cause_name_;
        // 料号
        @Column(name = "料号", length = 18, nullable = false)
        String part_code_;
        // 批号
        @Column(name = "销售批号", length = 30, nullable = true)
        String lot_no_;
        // 数量
        @Column(name = "数量", length = 6, nullable = false)
        Double Num_;
        // 金额
        @Column(name = "金额", length = 6, nullable = false)
        Double OriAmount_;
        // 单号
        @Column(name = "单据编号", length = 20, nullable = false)
        String tb_no_;
    }
}
