/*
 * Records a pending change document for a bank record inside one transaction: the IChange source
 * picked by the source document type supplies the changeable fields, their labels and the checks,
 * and one head row plus one detail row per altered field are written. insertChange casts the base
 * class's change data to BankChangeData, so it relies on changeDate having built it, which is how
 * the bank name reaches the head row.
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
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.accounting.change.ChangeData;
import site.obvoro.common.finance.accounting.change.ChangeFactory;
import site.obvoro.common.finance.accounting.change.IChange;
import site.obvoro.common.finance.entity.BankAdjustBEntity;
import site.obvoro.common.finance.entity.BankAdjustHEntity;

@LastModified(main = "张三", name = "张三", date = "2024-04-28")
public class BankChangeExecute extends ChangeFactory {
    /**
     * Maps 收入 to the AR type name and 支出 to the AP type name, each as a one-item list.
     */
    public enum BankChangeEnum {
        收入(List.of(TBType.AR.name())),
        支出(List.of(TBType.AP.name()));

        private List<String> tbList;

        BankChangeEnum(List<String> tbList) {
            this.tbList = tbList;
        }

        public List<String> getTbList() {
            return tbList;
        }
    }

    /**
     * Carries only the incoming bankName; the other change values are not set here.
     */
    @Override
    public ChangeData changeDate(IHandle handle, DataRow headIn) {
        BankChangeData changeData = new BankChangeData();
        changeData.setBankName(headIn.getString("bankName"));
        return changeData;
    }

    @Override
    public boolean insertChange() throws WorkingException, DataException {
        BankChangeData changeData = (BankChangeData) super.getChangeData();
        IHandle handle = super.getHandle();
        // 判断来源类型是否存在
        IChange iBankChangeSource = IChange.getIChangeSource(changeData.getTb());
        // Stops before any transaction is opened when no source exists for the source type.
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
            TBType tbType = TBType.YD;
            // A fresh YD number is drawn; the lookup below throws if a head row with it already
            // exists.
            String tbNo = BuildTBNo.CreateOfTB(handle, tbType);
            // 2、判断变更单号是否已存在，如果存在则提示生成失败，请重新尝试
            EntityOne<BankAdjustHEntity> entityH = EntityOne.open(handle, BankAdjustHEntity.class, tbNo)
                    .isPresentThrow(() -> new DataValidateException(String.format("变更单号：%s 已存在！", tbNo)));
            BankAdjustHEntity hEntity = new BankAdjustHEntity();
            hEntity.setTb_no_(tbNo);
            hEntity.setTb_(tbType.name());
            hEntity.setTb_date_(new FastDate());
            hEntity.setSrc_no_(srcNo);
            hEntity.setSrc_tb_(changeData.getTb());
            hEntity.setBank_name_(changeData.getBankName());
            hEntity.setSrc_it_(srcIt);
            hEntity.setType_(type);
            hEntity.setStatus_(TBStatusEnum.未生效.ordinal());
            hEntity.setFinal_(false);
            hEntity.setRemark_(changeReason);
            // 构造变更字段子表
            List<BankAdjustBEntity> items = new ArrayList<>();
            EntityMany<BankAdjustBEntity> entityB = EntityMany.open(handle, BankAdjustBEntity.class, tbNo);
            // 1、构造要变更的数据
            ChangeTypeEnum changeType = ChangeTypeEnum.values()[changeData.getType().intValue()];
            List<String> changeFieldHead = iBankChangeSource.changeField(changeType);
            for (String field : changeFieldHead) {
                // The non-empty rule runs on every listed field, even ones skipped below as
                // unchanged.
                iBankChangeSource.notEmptyField(headInNew.getString(field), field, changeType);
                BankAdjustBEntity item = new BankAdjustBEntity();
                item.setTb_no_(tbNo);
                // Numbering uses the count of rows already kept, and skipped fields are never
                // added, so with fields a, b, c where only b is unchanged, a gets 1 and c gets 2.
                item.setIt_(items.size() + 1); // 设置行次
                item.setChange_field_(field);
                if (headInOld.getString(field).equals(headInNew.getString(field))) {
                    continue;
                }
                item.setNew_value_(headInNew.getString(field));
                item.setOld_value_(headInOld.getString(field));
                String changeName = iBankChangeSource.getChangeName(field, changeType);
                item.setSubject_(String.format("%s由%s -> %s", changeName, headInOld.getString(field), headInNew.getString(field)));
                item.setFinal_(false);
                items.add(item);
            }
            // The kept detail rows, also passed to the source's check below; if none were kept the
            // run stops with a message.
            DataSet caBs = items.stream().collect(DataSet.toDataSet(DataRow::loadFromEntity));
            // 2、判断必须要有修改的字段
            DataValidateException.stopRun("没有需要变更的数据！", items.size() == 0);
            // 3、校验变更数据
            DataRow caH = new DataRow().loadFromEntity(hEntity);
            // Validation happens before any write, so a failure leaves nothing committed.
            iBankChangeSource.check(handle, caH, caBs);
            // 4、生成变更数据
            entityB.insert(items);
            entityH.post(hEntity);
            tx.commit();
            // The new number reaches the base class only after the commit; the method returns
            // true, with failures reported by exceptions.
            super.setTbNo(tbNo);
        }
        return true;
    }

}
