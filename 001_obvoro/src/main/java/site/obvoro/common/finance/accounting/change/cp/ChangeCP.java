/*
 * Records and applies changes to an effective accounts-payable reconciliation bill (cpbillh with
 * its cpbillb lines) for the change framework. changeField, getChangeName and notEmptyField tell
 * the framework that only the header's TBDate_ and Remark_ may change, and how to label and
 * validate them. check refuses the change unless the bill exists, is effective and was built by
 * hand, has no invoiced lines, has no source document already transferred to accounting, and
 * touches no closed financial month. change writes the new values onto the cpbillh row.
 * changethandle follows a date change by moving book amounts between months and rebuilding each
 * source document's accounting data.
 */
package site.obvoro.common.finance.accounting.change.cp;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.InvoiceMonthAmountEntity;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.ap.services.book.APAmountBook;
import site.obvoro.common.finance.CPIVAmountBook;
import site.obvoro.common.finance.CPIVAmountData;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.SvrCpBillType;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.change.ChangeFactory;
import site.obvoro.common.finance.accounting.change.IChange;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.queue.mode.AccTransferModeExecute;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.ap.services.book.data.APAmountData;
import site.obvoro.common.finance.entity.CPBillBEntity;
import site.obvoro.common.accounting.entity.CreateBillEnum;
import site.obvoro.common.ap.entity.CPBillHEntity;
import site.obvoro.common.finance.entity.CpbillTypeEntity;
import site.obvoro.common.accounting.services.TAppACLockedSet;

/**
 * Prototype scope gives a new instance on each lookup, and the class holds no fields, so instances
 * share no state.
 */
@Component
@Scope("prototype")
public class ChangeCP implements IChange {

	/**
	 * caH is the change header, whose src_no_ holds the bill number, and caBs holds the change
	 * lines with change_field_ and new_value_; a DataValidateException ends the check at the first
	 * broken rule.
	 */
	@Override
	public void check(IHandle handle, DataRow caH, DataSet caBs) throws WorkingException, DataException {
		String tbNo = caH.getString("src_no_");
		EntityOne<CPBillHEntity> head = EntityOne.open(handle, CPBillHEntity.class, tbNo);
		EntityMany<CPBillBEntity> body = EntityMany.open(handle, CPBillBEntity.class, tbNo);
		if (head.isEmpty()) {
			throw new DataValidateException(String.format("应付对账单：%s不存在，无法进行变更！", tbNo));
		}
		CPBillHEntity entityH = head.get();
		DataValidateException.stopRun("应付对账单不是生效状态，无法进行变更，请确认！", entityH.getStatus_() != TBStatusEnum.已生效);

		// 判断财务是否已经结存
		TAppACLockedSet.checkFinancialColse(handle, entityH.getTBDate_().getYearMonth());

		// 判断单据是否为手动建立，是否可以变更
		boolean isManual = entityH.getCreateType_() == CreateBillEnum.手动建立;
		if (!isManual) {
			throw new DataValidateException(String.format("此单据 %s 不是手动建立，不允许变更!", tbNo));
		}
		// 判断明细是否已开票
		DataSet cdsTranB = body.dataSet();
		while (cdsTranB.fetch()) {
			// Any non-zero invoiced amount blocks the change, including a negative one.
			if (cdsTranB.getDouble("IVAmount_") != 0) {
				throw new DataValidateException(
						String.format("单据 %s-%s 已开票，不允许变更！", cdsTranB.getString("TBNo_"), cdsTranB.getString("It_")));
			}

			// 判断相关业务单据是否已生成财务数据
			TBType tbType = TBType.of(cdsTranB.getString("SrcTB_"));
			ITransferAcc bean = ITransferAcc.getBean(tbType, TBType.CP);
			// Source types without a CP transfer bean skip this test, and toAccChange skips them
			// as well.
			if (bean != null) {
				if (bean.isToAccAP(handle, cdsTranB.getString("SrcNo_"))) {
					throw new DataValidateException(
							String.format("业务单据：%s已抛转至财务不允许变更！", cdsTranB.getString("SrcNo_")));
				}

			}
		}
		// A TBDate_ change also needs the target month to be open, so both the bill's current
		// month and the new month are checked.
		caBs.first();
		while (caBs.fetch()) {
			if ("TBDate_".equals(caBs.getString("change_field_"))) {
				TAppACLockedSet.checkFinancialColse(handle, caBs.getFastDate("new_value_").getYearMonth());
			}
		}
	}

	@Override
	public void change(IHandle handle, DataRow caH, DataSet caBs) {
		int type = caH.getInt("type_");
		// Only header changes are written; for any other type this method does nothing.
		if (type == ChangeFactory.ChangeTypeEnum.单据头.ordinal()) {
			MysqlQuery query = new MysqlQuery(handle);
			query.add("select * from %s", "cpbillh");
			SqlWhere where = query.addWhere();
			where.eq("CorpNo_", handle.getCorpNo());
			where.eq("TBNo_", caH.getString("src_no_"));
			where.build();
			query.open();
			// change_field_ names the cpbillh column, and new_value_ is stored as a string, with
			// one edit and post per change line.
			for (DataRow caB : caBs) {
				query.edit();
				query.setValue(caB.getString("change_field_"), caB.getString("new_value_"));
				query.post();
			}
		}

	}

	@Override
	public void changethandle(IHandle handle, DataRow caH, DataSet caBs) throws ServiceException, DataException {
		int type = caH.getInt("type_");
		for (DataRow caB : caBs) {
			String field = caB.getString("change_field_");
			// Only a header TBDate_ line triggers follow-up work; Remark_ lines pass through
			// untouched.
			if (type == ChangeFactory.ChangeTypeEnum.单据头.ordinal() && "TBDate_".equals(field)) {
				String srcNo = caH.getString("src_no_");
				// insertChange stored old_value_ and new_value_ as strings, so they are parsed
				// back into dates here.
				Datetime oldDate = new Datetime(caB.getString("old_value_"));
				Datetime newDate = new Datetime(caB.getString("new_value_"));
				// 查询对账单
				EntityOne<CPBillHEntity> cph = EntityOne.open(handle, CPBillHEntity.class, srcNo);
				if (cph.isEmpty()) {
					throw new DataValidateException(String.format("找不到应付对账单：%s", srcNo));
				}
				// 查询对账单明细
				EntityMany<CPBillBEntity> cpb = EntityMany.open(handle, CPBillBEntity.class, srcNo);
				// 应付对账做变更
				cpChange(handle, oldDate, newDate, cph, cpb);

				// Accounting data is rebuilt after the book amounts have moved, reusing the body
				// lines that were already loaded.
				toAccChange(handle, cph, cpb, newDate);
			}
		}
	}

	/**
	 * Reverses the bill's amounts in oldDate's month and posts them again in newDate's month. It
	 * uses two UpdateManagers, each set to its own book month and each holding an AP amount book
	 * and a CP invoice amount book.
	 */
	private void cpChange(IHandle handle, Datetime oldDate, Datetime newDate, EntityOne<CPBillHEntity> cph,
			EntityMany<CPBillBEntity> cpb) throws ServiceException, DataException {
		UpdateManager oldUm = new UpdateManager(handle);
		oldUm.setBookMonth(oldDate.getYearMonth());
		oldUm.addBook(new APAmountBook());
		oldUm.addBook(new CPIVAmountBook());
		UpdateManager newUm = new UpdateManager(handle);
		newUm.setBookMonth(newDate.getYearMonth());
		newUm.addBook(new APAmountBook());
		newUm.addBook(new CPIVAmountBook());
		// 判断变更后应付对账月份与原对账月份是否一致
		boolean changeMonth = newDate.subtract(Datetime.DateType.Month, oldDate) == 0;
		// 如果是本月不用处理填报金额和开票金额
		if (changeMonth) {
			return;
		}
		List<String> listCP = InvoiceMonthAmountEntity.listCP;
		CPBillHEntity cpHEntity = cph.get();
		// 查询应付账单类型处理逻辑
		CpbillTypeEntity entityCpType = SvrCpBillType.getCpType(handle, cpHEntity.getCpBillType_());
		// When the bill type has enable_init_ set, neither manager receives any entries.
		boolean isCpInit = entityCpType.getEnable_init_();
		for (CPBillBEntity item : cpb) {
			// Only lines still waiting for write-off move AP amounts. For example, a TC-sourced
			// line with amount 100 and tax 13 adds bill -100, add -100 and tax -13 to the old
			// month, and +100, +100 and +13 to the new month.
			if (item.getAPStatus_() == CPBillBEntity.APStatusEnum.待冲账 && !isCpInit) {
				// 新增应付对账单且数据来源不是期初单据则生成应付账款和和应付挂账数据
				APAmountData oldCpData = oldUm.add(new APAmountData());
				oldCpData.setObjCode(cpHEntity.getSupCode_());
				oldCpData.setDate(oldDate);
				oldCpData.setCurrency(cpHEntity.getCurrency_());
				// 应付区间冲销金额
				oldCpData.setBillAmount(item.getAmount_() * -1);
				if (TBType.TC.name().equals(item.getSrcTB_())) {
					// 金额及税额增加
					oldCpData.setAddAmount(item.getAmount_() * -1);
					oldCpData.setTaxAmount(item.getTaxAmount_() * -1);
				}
				oldCpData.setAddCrCpAmount(item.getAddAmount_() * -1);
				oldCpData.setBackCrCpAmount(item.getReduceAmount_() * -1);

				APAmountData newCpData = newUm.add(new APAmountData());
				newCpData.setObjCode(cpHEntity.getSupCode_());
				newCpData.setDate(newDate);
				newCpData.setCurrency(cpHEntity.getCurrency_());
				// 应付区间冲销金额
				newCpData.setBillAmount(item.getAmount_());
				if (TBType.TC.name().equals(item.getSrcTB_())) {
					// 金额及税额增加
					newCpData.setAddAmount(item.getAmount_());
					newCpData.setTaxAmount(item.getTaxAmount_());
				}
				newCpData.setAddCrCpAmount(item.getAddAmount_());
				newCpData.setBackCrCpAmount(item.getReduceAmount_());
			}

			// 判断来源单据是否是开票单据，开票单据的话要变更开票金额
			if (listCP.contains(item.getSrcTB_()) && !isCpInit) {
				CPIVAmountData oldCpIVData = oldUm.add(new CPIVAmountData());
				oldCpIVData.setObjCode(cpHEntity.getSupCode_());
				oldCpIVData.setDate(oldDate);
				oldCpIVData.setAddAmount(item.getAmount_() * -1);

				CPIVAmountData newCpIVData = newUm.add(new CPIVAmountData());
				newCpIVData.setObjCode(cpHEntity.getSupCode_());
				newCpIVData.setDate(newDate);
				newCpIVData.setAddAmount(item.getAmount_());
			}
		}

		// The old month is reversed before the new month is posted.
		oldUm.execute();
		newUm.execute();
	}

	/**
	 * Only body lines with both a CP transfer bean and a stored AcSourceDataEntity, keyed by
	 * source class name and source number, are rebuilt.
	 */
	private void toAccChange(IHandle handle, EntityOne<CPBillHEntity> cph, EntityMany<CPBillBEntity> cpb,
			Datetime newDate) throws WorkingException {
		// 重新构建财务数据
		for (CPBillBEntity rbItem : cpb) {
			TBType tbType = TBType.of(rbItem.getSrcTB_());
			ITransferAcc bean = ITransferAcc.getBean(tbType, TBType.CP);
			if (bean != null) {
				TransferAccData aransferAccData = bean.aransferAccData(handle, rbItem.getSrcNo_());
				String sourceClass = aransferAccData.getSourceClass();
				// The transfer data's source class name serves as the Spring bean name of the
				// queue source.
				QueueAccSource qSource = (QueueAccSource) Application.getContext()
						.getBean(aransferAccData.getSourceClass());

				EntityOne<AcSourceDataEntity> entityOne = EntityOne.open(handle, AcSourceDataEntity.class, sourceClass,
						rbItem.getSrcNo_());
				if (entityOne.isPresent()) {
					AcSourceDataEntity dataEntity = entityOne.get();
					// The stored JSON becomes a row; its tempGroup selects the accounting
					// template, and refresh is driven by the same row.
					DataRow msg = new DataRow().setJson(dataEntity.getData_());
					// 按对账单日期变更凭证的期间
					AccTransferModeExecute execute = new AccTransferModeExecute();
					execute.createData(handle, qSource, rbItem.getSrcNo_());
					execute.createAccTemplate(sourceClass, msg.getString("tempGroup"));
					execute.refresh(msg);
				}
			}
		}
	}

	@Override
	public String getChangeName(String changeField, ChangeFactory.ChangeTypeEnum type) {
		if (type == ChangeFactory.ChangeTypeEnum.单据头) {
			// 对账日期、备注
			if ("TBDate_".equals(changeField)) {
				return "应付对账日期";
			} else if ("Remark_".equals(changeField)) {
				return "备注";
			}
		}
		// Any other field or change type gets an empty label.
		return "";
	}

	@Override
	public List<String> changeField(ChangeFactory.ChangeTypeEnum type) {
		// 应付对账日期、备注
		List<String> changeField = new ArrayList<>();
		// Other types get an empty list, which makes insertChange stop with nothing to change.
		if (type == ChangeFactory.ChangeTypeEnum.单据头) {
			changeField.add("TBDate_");
			changeField.add("Remark_");
		}
		return changeField;
	}

	@Override
	public void notEmptyField(String value, String field, ChangeFactory.ChangeTypeEnum type)
			throws DataValidateException {
		if (type == ChangeFactory.ChangeTypeEnum.单据头) {
			String name = getChangeName(field, type);
			// Only TBDate_ must be non-empty, so Remark_ may be cleared.
			if ("TBDate_".equals(field)) { // 对账日期
				DataValidateException.stopRun(String.format("%s 不允许为空！", name), Utils.isEmpty(value));
			}
		}
	}

}
