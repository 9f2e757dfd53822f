/*
 * Lists the lot-number details behind an inspection order's source bill. It loads the inspection
 * head, then picks a lookup by the first two letters of the source number. For AB, lots are
 * matched directly on part, lot and source number. For OP, the effective AD bills managed under
 * that source number are found first, and the lots of the part on those bills are collected. Each
 * lot row is enriched with part description, spec and unused quantity. Any other case returns an
 * empty successful result.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.stock.entity.LotNoDetailEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;

// 查看质检单批号
@Component
@Description(value = "查看质检单批号")
public class SvrTranQCSearchLotNo
        extends CustomEntityService<SvrTranQCSearchLotNo.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        var headEntity = EntityQuery
                .findOne(handle, QCCheckRegisterHEntity.class, new String[]{headIn.tb_no_})
                .orElseThrow(() -> new TBNoNotFindException(headIn.tb_no_));

        var srcNo = headEntity.getSrc_no_();
        var dataOut = new DataSet();

        // A source number shorter than two characters cannot carry a bill-type prefix, so an empty
        // result is returned.
        if (Utils.isEmpty(srcNo) || srcNo.length() < 2)
            return dataOut.setOk();

        // For example, "AB…" goes to handleAB and "OP…" to handleOP. Any other prefix yields null,
        // which the check below treats as empty.
        Set<LotNoDetailEntity> lotNoSet = switch (TBType.of(srcNo.substring(0, 2))) {
            case AB -> handleAB(handle, headEntity);
            case OP -> handleOP(handle, headEntity);
            default -> null;
        };

        if (Utils.isEmpty(lotNoSet))
            return dataOut.setOk();

        // Every row looks up the head's part code, because both lookups filter lots on that same
        // part. A missing part throws PartNotFindException.
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);

        for (var entity : lotNoSet) {
            dataOut.createDataRow().loadFromEntity(entity);
            var partInfo = partList
                    .get(new String[]{headEntity.getPart_code_()})
                    .orElseThrow(() -> new PartNotFindException(headEntity.getPart_code_()));

            dataOut.setValue("Desc_", partInfo.getDesc_());
            dataOut.setValue("Spec_", partInfo.getSpec_());
            // Unused quantity is total minus used, for example 10 - 3 = 7. Num always starts at 0.
            dataOut.setValue("UnuseNum_", entity.getNum_() - entity.getUsedNum_());
            dataOut.setValue("Num", 0);
        }

        return dataOut.setOk();
    }

    /**
     * Without a lot number on the head there is nothing to match, so null means an empty result.
     */
    private Set<LotNoDetailEntity> handleAB(IHandle handle, QCCheckRegisterHEntity headEntity) {
        if (Utils.isEmpty(headEntity.getLot_no_()))
            return null;

        return EntityQuery.findMany(handle, LotNoDetailEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("PartCode_", headEntity.getPart_code_())
                    .eq("LotNo_", headEntity.getLot_no_())
                    .eq("TBNo_", headEntity.getSrc_no_());
        });
    }

    private Set<LotNoDetailEntity> handleOP(IHandle handle, QCCheckRegisterHEntity headEntity) {
        // Only AD bills with Status_ 1 whose ManageNo_ equals the inspection's source number are
        // considered.
        EntityMany<Tranc2hEntity> many = EntityMany.open(handle, Tranc2hEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("TB_", TBType.AD.name())
                    .eq("ManageNo_", headEntity.getSrc_no_())
                    .eq("Status_", 1);
        });

        // Keying the map by bill number collapses duplicates before they are used in the IN
        // filter. An empty set returns null, which avoids an empty IN list.
        Set<String> tbNos = many.map(Tranc2hEntity::getTBNo_).keySet();
        if (Utils.isEmpty(tbNos))
            return null;

        return EntityQuery.findMany(handle, LotNoDetailEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("PartCode_", headEntity.getPart_code_())
                    .in("TBNo_", tbNos);
        });
    }

    public static class HeadInEntity extends CustomEntity {
        @Column(name = "单据编号", nullable = false)
        String tb_no_;
    }
}
