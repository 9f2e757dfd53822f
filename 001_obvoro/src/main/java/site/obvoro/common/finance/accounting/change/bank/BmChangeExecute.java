/*
 * Records a pending change document of type QM inside one transaction, using the base class's
 * plain change data: the IChange source chosen by the source document type lists the changeable
 * fields, names them and checks the result, then the detail rows and the head row are written and
 * committed. Unlike the bank variant no bank name is stored, and the new number is passed to
 * setTbNo after the commit.
 */
package site.obvoro.common.finance.accounting.change.bank;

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
import site.obvoro.common.finance.entity.BmChangeBEntity;
import site.obvoro.common.finance.entity.BmChangeHEntity;

public class BmChangeExecute extends ChangeFactory {

    @Override
    public boolean insertChange() throws WorkingException, DataException {
        ChangeData changeData = super.getChangeData();
        IHandle handle = super.getHandle();
        // 判断来源类型是否存在
        IChange iBankChangeSource = IChange.getIChangeSource(changeData.getTb());
        // A missing source ends the call with a message naming the source type.
        DataValidateException.stopRun(String.format("来源类型：%s 不存在！", changeData.getTb()), iBankChangeSource == null);
        // 执行新增操作
        try (Transaction tx = new Transaction(handle)) {
            // 初始化参数
            DataRow headInNew = changeData.getHeadInNew(); // 最新数据
            DataRow headInOld = changeData.getHeadInOld(); // 原有数据
            String srcNo = changeData.getTbNo(); // 来源单号
            Integer srcIt = changeData.getIt(); // 变更行次
            String changeReason = changeData.getChangeReason(); // 变更原因
            Integer type = changeData.getType(); // 变更类型
            // 1、构造变更主表信息
            TBType tbType = TBType.QM;
            // Draws the new number; opening it with isPresentThrow rejects a number that already
            // has a head row.
            String tbNo = BuildTBNo.CreateOfTB(handle, tbType);
            // 2、判断变更单号是否已存在，如果存在则提示生成失败，请重新尝试
            EntityOne<BmChangeHEntity> entityH = EntityOne.open(handle, BmChangeHEntity.class, tbNo)
                    .isPresentThrow(() -> new DataValidateException(String.format("变更单号：%s 已存在！", tbNo)));
            BmChangeHEntity hEntity = new BmChangeHEntity();
            hEntity.setTb_no_(tbNo);
            hEntity.setTb_(tbType.name());
            hEntity.setTb_date_(new FastDate());
            hEntity.setSrc_no_(srcNo);
            hEntity.setSrc_tb_(changeData.getTb());
            hEntity.setSrc_it_(srcIt);
            hEntity.setType_(type);
            // Status is stored as the ordinal of 未生效, and final starts false.
            hEntity.setStatus_(TBStatusEnum.未生效.ordinal());
            hEntity.setFinal_(false);
            hEntity.setRemark_(changeReason);
            // 构造变更字段子表
            List<BmChangeBEntity> items = new ArrayList<>();
            EntityMany<BmChangeBEntity> entityB = EntityMany.open(handle, BmChangeBEntity.class, tbNo);
            // 1、构造要变更的数据
            ChangeTypeEnum changeType = ChangeTypeEnum.values()[changeData.getType().intValue()];
            List<String> changeFieldHead = iBankChangeSource.changeField(changeType);
            for (String field : changeFieldHead) {
                iBankChangeSource.notEmptyField(headInNew.getString(field), field, changeType);
                BmChangeBEntity item = new BmChangeBEntity();
                item.setTb_no_(tbNo);
                // Set before the unchanged check, but a skipped row is discarded, so kept rows are
                // numbered 1, 2, 3 with no gaps.
                item.setIt_(items.size() + 1); // 设置行次
                item.setChange_field_(field);
                // Only fields whose old and new strings differ become detail rows.
                if (headInOld.getString(field).equals(headInNew.getString(field))) {
                    continue;
                }
                item.setNew_value_(headInNew.getString(field));
                item.setOld_value_(headInOld.getString(field));
                String changeName = iBankChangeSource.getChangeName(field, changeType);
                // The subject joins the name from getChangeName with the old and new values around
                // an arrow.
                item.setSubject_(String.format("%s由%s -> %s", changeName, headInOld.getString(field), headInNew.getString(field)));
                item.setFinal_(false);
                items.add(item);
            }
            // Built from the kept rows for the source's check; an empty list stops the run before
            // any write.
            DataSet caBs = items.stream().collect(DataSet.toDataSet(DataRow::loadFromEntity));
            // 2、判断必须要有修改的字段
            DataValidateException.stopRun("没有需要变更的数据！", items.size() == 0);
            // 3、校验变更数据
            DataRow caH = new DataRow().loadFromEntity(hEntity);
            iBankChangeSource.check(handle, caH, caBs);
            // 4、生成变更数据
            entityB.insert(items);
            entityH.post(hEntity);
            tx.commit();
            super.setTbNo(tbNo);
        }
        return true;
    }
}
