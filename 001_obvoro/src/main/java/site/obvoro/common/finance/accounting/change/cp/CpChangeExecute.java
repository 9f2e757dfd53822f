/*
 * Records a requested change to a source bill as a new change document that is not yet effective.
 * insertChange picks the source type's IChange handler and builds one line for each allowed field
 * whose value differs. It lets the handler check the whole change, and only then inserts the lines
 * and header in one transaction and keeps the new number.
 */
package site.obvoro.common.finance.accounting.change.cp;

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
import site.obvoro.common.finance.entity.CpChangeBEntity;
import site.obvoro.common.finance.entity.CpChangeHEntity;

public class CpChangeExecute extends ChangeFactory {

	@Override
	public boolean insertChange() throws WorkingException, DataException {
		ChangeData changeData = super.getChangeData();
		IHandle handle = super.getHandle();
		// 来源单据的变更处理器
		IChange iBankChangeSource = IChange.getIChangeSource(changeData.getTb());
		// A missing handler stops the request before any number is generated.
		DataValidateException.stopRun(String.format("来源类型：%s 不存在！", changeData.getTb()), iBankChangeSource == null);
		// 启动事务
		try (Transaction tx = new Transaction(handle)) {
			// 变更后数据头
			DataRow headInNew = changeData.getHeadInNew();
			// 变更前数据头
			DataRow headInOld = changeData.getHeadInOld();
			// 来源单号
			String srcNo = changeData.getTbNo();
			// 来源行号
			Integer srcIt = changeData.getIt();
			// 变更理由
			String changeReason = changeData.getChangeReason();
			// 变更类型
			Integer type = changeData.getType();
			// 单据生成规则
			TBType tbType = TBType.QP;
			// 生成单号
			String tbNo = BuildTBNo.CreateOfTB(handle, tbType);
			// 判断单号是否已经存在
			EntityOne<CpChangeHEntity> entityH = EntityOne.open(handle, CpChangeHEntity.class, tbNo)
					.isPresentThrow(() -> new DataValidateException(String.format("变更单号：%s 已存在！", tbNo)));
			// 变更单数据头
			CpChangeHEntity hEntity = new CpChangeHEntity();
			hEntity.setTb_no_(tbNo);
			hEntity.setTb_(tbType.name());
			hEntity.setTb_date_(new FastDate());
			hEntity.setSrc_no_(srcNo);
			hEntity.setSrc_tb_(changeData.getTb());
			hEntity.setSrc_it_(srcIt);
			hEntity.setType_(type);
			hEntity.setStatus_(TBStatusEnum.未生效.ordinal());
			hEntity.setFinal_(false);
			hEntity.setRemark_(changeReason);

			// 变更单数据体
			List<CpChangeBEntity> items = new ArrayList<>();
			EntityMany<CpChangeBEntity> entityB = EntityMany.open(handle, CpChangeBEntity.class, tbNo);

			// 生成变更单明细
			ChangeTypeEnum changeType = ChangeTypeEnum.values()[changeData.getType()];
			// 可变更的字段
			List<String> changeFieldHead = iBankChangeSource.changeField(changeType);
			for (String field : changeFieldHead) {
				// Every allowed field must pass notEmptyField, even one left unchanged.
				iBankChangeSource.notEmptyField(headInNew.getString(field), field, changeType);
				CpChangeBEntity item = new CpChangeBEntity();
				item.setTb_no_(tbNo);
				// Numbers come from items.size(), so skipped fields leave no gaps: if only the
				// second of two fields changes, its line gets It_ 1.
				item.setIt_(items.size() + 1);
				item.setChange_field_(field);
				if (headInOld.getString(field).equals(headInNew.getString(field))) {
					continue;
				}
				item.setNew_value_(headInNew.getString(field));
				item.setOld_value_(headInOld.getString(field));
				String changeName = iBankChangeSource.getChangeName(field, changeType);
				item.setSubject_(
						String.format("%s由%s -> %s", changeName, headInOld.getString(field), headInNew.getString(field)));
				item.setFinal_(false);
				items.add(item);
			}

			DataSet caBs = items.stream().collect(DataSet.toDataSet((t, u) -> t.loadFromEntity(u)));
			// A request in which no field differs is refused.
			DataValidateException.stopRun("没有需要变更的数据！", items.size() == 0);
			DataRow caH = new DataRow().loadFromEntity(hEntity);
			// 校验
			iBankChangeSource.check(handle, caH, caBs);

			// 提交变更需求
			entityB.insert(items);
			entityH.post(hEntity);
			tx.commit();
			super.setTbNo(tbNo);
		}
		return true;
	}

}
