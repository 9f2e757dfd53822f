/*
 * Builds and saves a receivable change document of type QR from the ChangeData request held by the
 * ChangeFactory base. insertChange resolves the IChange handler for the source type and asks it
 * which fields may change. It turns each changed field into a body line with old and new values,
 * runs the handler's check, then saves head and lines in one transaction. The new number goes back
 * through setTbNo for the caller.
 */
package site.obvoro.common.finance.accounting.change.cr;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.accounting.change.ChangeData;
import site.obvoro.common.finance.accounting.change.ChangeFactory;
import site.obvoro.common.finance.accounting.change.IChange;
import site.obvoro.common.finance.entity.CrChangeBEntity;
import site.obvoro.common.finance.entity.CrChangeHEntity;

/**
 * 应收变更的单据处理模块
 */
public class CrChangeExecute extends ChangeFactory {

    /**
     * Returns true only after the commit; validation failures come out as exceptions, never as
     * false. Nothing is written until check passes, and the number is recorded only after the
     * commit.
     */
    @Override()
    public boolean insertChange() throws WorkingException, DataException {

        ChangeData changeData = super.getChangeData();
        IHandle handle = super.getHandle();
        IChange iBankChangeSource = IChange.getIChangeSource(changeData.getTb());
        DataValidateException.stopRun(String.format("来源类型：%s 不存在！", changeData.getTb()), iBankChangeSource == null);
        try (Transaction tx = new Transaction(handle)) {
            DataRow headInNew = changeData.getHeadInNew();
            DataRow headInOld = changeData.getHeadInOld();
            String srcNo = changeData.getTbNo();
            Integer srcIt = changeData.getIt();
            String changeReason = changeData.getChangeReason();
            Integer type = changeData.getType();

            // 生成变更单头数据
            TBType tbType = TBType.QR;
            // The number is generated inside the transaction, and a document that already has that
            // number is rejected.
            String tbNo = BuildTBNo.CreateOfTB(handle, tbType);

            // 判断变更单据是否已存在
            EntityOne<CrChangeHEntity> entityH = EntityOne.open(handle, CrChangeHEntity.class, tbNo)
                    .isPresentThrow(() -> new DataValidateException(String.format("变更单号：%s 已存在！", tbNo)));

            // 生成变更单头
            CrChangeHEntity hEntity = new CrChangeHEntity();
            hEntity.setTb_no_(tbNo);
            hEntity.setTb_(tbType.name());
            hEntity.setTb_date_(new FastDate());
            hEntity.setSrc_no_(srcNo);
            hEntity.setSrc_tb_(changeData.getTb());
            hEntity.setSrc_it_(srcIt);
            hEntity.setType_(type); // 变更类型
            // A new change document starts as 未生效 and not final.
            hEntity.setStatus_(TBStatusEnum.未生效.ordinal());
            hEntity.setFinal_(false);
            hEntity.setRemark_(changeReason);
            List<CrChangeBEntity> items = new ArrayList<>();

            EntityMany<CrChangeBEntity> entityB = EntityMany.open(handle, CrChangeBEntity.class, tbNo);
            // 生成变更单身
            ChangeTypeEnum changeType = ChangeFactory.ChangeTypeEnum.values()[changeData.getType()];
            List<String> changeFieldHead = iBankChangeSource.changeField(changeType);
            for (String field : changeFieldHead) {
                // 检查是不是为空
                iBankChangeSource.notEmptyField(headInNew.getString(field), field, changeType);

                CrChangeBEntity item = new CrChangeBEntity();
                item.setTb_no_(tbNo);
                // It_ is set before the unchanged check, but only kept items are added, so the
                // numbering has no gaps. If TBDate_ is unchanged and Remark_ changed, Remark_ gets
                // It_ 1.
                item.setIt_(items.size() + 1);
                item.setChange_field_(field);
                // 获取与上一次相同的值，无需变更
                if (headInOld.getString(field).equals(headInNew.getString(field))) {
                    continue;
                }
                item.setNew_value_(headInNew.getString(field));
                item.setOld_value_(headInOld.getString(field));

                String changeName = iBankChangeSource.getChangeName(field, changeType);

                // The subject reads as name, old value, arrow, new value, for example 备注由a -> b.
                item.setSubject_(String.format("%s由%s -> %s", changeName, headInOld.getString(field), headInNew.getString(field)));
                item.setFinal_(false);
                items.add(item);
            }

            // caBs is built from the kept items only, so check sees only fields whose values
            // differ.
            DataSet caBs = items.stream().collect(DataSet.toDataSet((t, u) -> t.loadFromEntity(u)));
            DataValidateException.stopRun("没有需要变更的数据！", items.size() == 0);

            // 检查
            DataRow caH = new DataRow().loadFromEntity(hEntity);
            // check sees the header as it will be saved. If it throws, the transaction is never
            // committed and nothing is saved.
            iBankChangeSource.check(handle, caH, caBs);

            // 保存数据
            entityB.insert(items);
            entityH.post(hEntity);
            tx.commit();
            super.setTbNo(tbNo);
        }
        return true;
    }

}
