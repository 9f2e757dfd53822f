/*
 * Implements change handling for a receivable statement (CRBillH/CRBillB) in the change-document
 * flow. check decides whether the bill and its lines may be changed. change writes the approved
 * header values into crbillh. changethandle applies the follow-up effects of a TBDate_ change:
 * crChange moves the book amounts of the bill's lines from the old month to the new month through
 * two UpdateManager batches, and toAccChange rebuilds accounting data for each line from its saved
 * source data. getChangeName, changeField and notEmptyField say which header fields may change and
 * which must be non-empty; they are used when change lines are built.
 */
package site.obvoro.common.finance.accounting.change.cr;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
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
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.finance.ARAmountBook;
import site.obvoro.common.finance.ASAmountBook;
import site.obvoro.common.finance.CRIVAmountBook;
import site.obvoro.common.finance.CRIVAmountData;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.accounting.services.book.ObjTypeAmountBook;
import site.obvoro.common.accounting.services.book.data.ObjTypeAmountData;
import site.obvoro.common.finance.SvrCrBillType;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.change.ChangeFactory;
import site.obvoro.common.finance.accounting.change.IChange;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.queue.mode.AccTransferModeExecute;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.finance.ar.ARAmountData;
import site.obvoro.common.finance.core.VipAmountData;
import site.obvoro.common.finance.entity.CRBillBEntity;
import site.obvoro.common.finance.entity.CRBillHEntity;
import site.obvoro.common.finance.entity.CrbillTypeEntity;
import site.obvoro.common.accounting.services.TAppACLockedSet;
import site.obvoro.common.retail.services.book.VipAmountBook;

/**
 * Prototype scope gives each lookup its own instance; the class has no fields, so instances share
 * no state.
 */
@Component
@Scope("prototype")
public class ChangeCR implements IChange {

    /**
     * Throws before anything is written: the bill must exist, be 已生效, lie in an open financial
     * period, and be 手动建立. No line may be invoiced or already transferred to accounts, and any new
     * TBDate_ value must also fall in an open period. caH.src_no_ names the bill, and caBs holds
     * change_field_/new_value_ rows.
     */
    @Override
    public void check(IHandle handle, DataRow caH, DataSet caBs) throws WorkingException, DataException {

        String tbNo = caH.getString("src_no_");
        EntityOne<CRBillHEntity> head = EntityOne.open(handle, CRBillHEntity.class, tbNo);
        EntityMany<CRBillBEntity> body = EntityMany.open(handle, CRBillBEntity.class, tbNo);
        if (head.isEmpty()) {
            throw new DataValidateException(String.format("应收对账单：%s不存在，无法进行变更！", tbNo));
        }
        CRBillHEntity entityH = head.get();

        DataValidateException.stopRun("应收对账单不是生效状态，无法进行变更，请确认！", entityH.getStatus_() != TBStatusEnum.已生效);

        // 检查是不是在允许的期限内
        TAppACLockedSet.checkFinancialColse(handle, entityH.getTBDate_().getYearMonth());

        boolean isManual = entityH.getCreateType_() == FinanceTools.CreateType.手动建立;
        if (!isManual) {
            throw new DataValidateException(String.format("此单据 %s 不是手动建立，不允许变更!", tbNo));
        }

        // 禁止已开票与已转入财务的行变更
        DataSet cdsTranB = body.dataSet();
        while (cdsTranB.fetch()) {
            // Any nonzero invoiced amount blocks the change, negative amounts included.
            if (cdsTranB.getDouble("IVAmount_") != 0) {
                throw new DataValidateException(String.format("单据 %s-%s 已开票，不允许变更！", cdsTranB.getString("TBNo_"), cdsTranB.getString("It_")));
            }
            TBType tbType = TBType.of(cdsTranB.getString("SrcTB_"));
            // Only source types with a transfer bean for CR are checked for transfer; a line whose
            // type has no bean passes this test.
            ITransferAcc bean = ITransferAcc.getBean(tbType, TBType.CR);
            if (bean != null && bean.isToAccAP(handle, cdsTranB.getString("SrcNo_"))) {
                throw new DataValidateException(String.format("业务单据：%s已抛转至财务不允许变更！", cdsTranB.getString("SrcNo_")));
            }
        }

        // Rewinds caBs before the scan, so the scan does not start from wherever its cursor was
        // left.
        caBs.first();
        while (caBs.fetch()) {
            if ("TBDate_".equals(caBs.getString("change_field_"))) {
                // 新的对账日期不能在关账期间
                TAppACLockedSet.checkFinancialColse(handle, caBs.getFastDate("new_value_").getYearMonth());
            }
        }
    }

    /**
     * Only header-type changes are written; other types leave the database untouched. The select
     * is limited to the caller's corporation and the source bill number. Each change line sets the
     * one column named by change_field_ to its new_value_ string and posts it, so a change to both
     * TBDate_ and Remark_ posts to the same row twice.
     */
    @Override
    public void change(IHandle handle, DataRow caH, DataSet caBs) {
        int type = caH.getInt("type_");

        if (type == ChangeFactory.ChangeTypeEnum.单据头.ordinal()) {
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select * from %s", "crbillh");
            SqlWhere where = query.addWhere();
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("TBNo_", caH.getString("src_no_"));
            where.build();
            query.open();
            for (DataRow caB : caBs) {
                query.edit();
                query.setValue(caB.getString("change_field_"), caB.getString("new_value_"));
                query.post();
            }
        }
    }

    /**
     * Meant to run after change has saved the new values. Only header TBDate_ lines trigger work:
     * the bill is reloaded, its book amounts are moved from the old_value_ month to the new_value_
     * month, and accounting data is rebuilt. A Remark_ line needs no follow-up here.
     */
    @Override
    public void changethandle(IHandle handle, DataRow caH, DataSet caBs) throws ServiceException, DataException {
        int type = caH.getInt("type_");

        for (DataRow caB : caBs) {
            String field = caB.getString("change_field_");
            if (type == ChangeFactory.ChangeTypeEnum.单据头.ordinal()) {
                if ("TBDate_".equals(field)) {
                    // 获取单据信息，处理应收应付余额与账龄账款
                    String srcNo = caH.getString("src_no_");
                    Datetime oldDate = new Datetime(caB.getString("old_value_"));
                    Datetime newDate = new Datetime(caB.getString("new_value_"));

                    EntityOne<CRBillHEntity> crh = EntityOne.open(handle, CRBillHEntity.class, srcNo);
                    if (crh.isEmpty()) {
                        throw new DataValidateException(String.format("找不到应付对账单：%s", srcNo));
                    }
                    EntityMany<CRBillBEntity> crb = EntityMany.open(handle, CRBillBEntity.class, srcNo);

                    // 1、更新应收表的日期
                    crChange(handle, oldDate, newDate, crh, crb);
                    // 2、重新抛转凭证
                    toAccChange(handle, crh, crb, newDate);
                }
            }
        }
    }

    // 更新应收表
    private void crChange(IHandle handle, Datetime oldDate, Datetime newDate, EntityOne<CRBillHEntity> crh, EntityMany<CRBillBEntity> crb) throws ServiceException, DataException {
        // 如果月份相同，就不处理
        boolean changeMonth = newDate.subtract(Datetime.DateType.Month, oldDate) == 0;
        // As the code's own check states, changeMonth is true when both dates fall in the same
        // month, for example the 3rd moved to the 25th, and then nothing is rebooked. Only a move
        // across months goes on.
        if (changeMonth) {
            return;
        }
        CRBillHEntity crHEntity = crh.get();
        // 检查是否为期初标记
        CrbillTypeEntity entityCrType = SvrCrBillType.getCrType(handle, crHEntity.getCrBillType_());
        // An opening-balance type suppresses both the book entries and the invoice-total entries
        // below. The customer lookup still runs, so a missing customer throws CusNotFindException
        // even then.
        boolean isCrInit = entityCrType.getEnable_init_();
        BatchCache<CusInfoEntity> cl = EntityQuery.findBatch(handle, CusInfoEntity.class);
        String objType = cl.get(crHEntity.getCusCode_()).orElseThrow(() -> new CusNotFindException(crHEntity.getCusCode_())).getObjType_();
        // Lines whose source type is in listCR count toward the customer's monthly invoice total.
        List<String> listCR = InvoiceMonthAmountEntity.listCR;
        // 冲减原账期的金额
        UpdateManager umOld = new UpdateManager(handle);
        // umOld books into the old month, and every amount added to it below is negated, so it
        // takes back what the bill first booked there.
        umOld.setBookMonth(oldDate.getYearMonth());
        umOld.addBook(new ARAmountBook());
        umOld.addBook(new ASAmountBook());
        umOld.addBook(new VipAmountBook());
        umOld.addBook(new ObjTypeAmountBook());
        umOld.addBook(new CRIVAmountBook());

        // Book entries are made only for lines still 待冲账 on a bill that is not opening-balance.
        // The CRIV total further down does not depend on ARStatus_.
        for (CRBillBEntity item : crb) {
            // 如果已冲帐，就不再计算应收帐
            if (item.getARStatus_() == CRBillBEntity.ARStatusEnum.待冲账) {
                // 期初单据不处理
                if (!isCrInit) {
                    // A line with an ObjCode_ books against that card's VIP balance instead of the
                    // customer receivable and the customer-type rollup.
                    if (!Utils.isEmpty(item.getObjCode_())) {
                        VipAmountData data = umOld.add(new VipAmountData());
                        data.setCusCode(crHEntity.getCusCode_());
                        data.setCardNo(item.getObjCode_());
                        data.setCurrency(crHEntity.getCurrency_());
                        data.setDate(oldDate);
                        // 电子或其它类
                        data.setBillAmount(-1.0 * item.getAmount_());
                        data.setAddCrCpAmount(-1.0 * item.getAddAmount_());
                        data.setBackCrCpAmount(-1.0 * item.getReduceAmount_());
                    } else {
                        ARAmountData arData = umOld.add(new ARAmountData());
                        arData.setCusCode(crHEntity.getCusCode_());
                        arData.setDate(oldDate);
                        arData.setCurrency(crHEntity.getCurrency_());
                        arData.setBillAmount(-1.0 * item.getAmount_());
                        // TC-sourced lines also reverse AddAmount and TaxAmount; for example,
                        // amount 100 with tax 13 subtracts 100 and 13 here.
                        if (TBType.TC.name().equals(item.getSrcTB_())) {
                            arData.setAddAmount(-1.0 * item.getAmount_());
                            arData.setTaxAmount(-1.0 * item.getTaxAmount_());
                        }
                        arData.setAddCrCpAmount(-1.0 * item.getAddAmount_());
                        arData.setBackCrCpAmount(-1.0 * item.getReduceAmount_());
                        // 客类账款，逐级向上层客类累计
                        String levelType = objType;
                        // Climbs the type code four characters at a time while at least eight
                        // remain. A 12-character type posts to itself and to its 8-character
                        // prefix, then stops at 4 characters; a type shorter than 8 posts nothing.
                        while (levelType.length() >= 8) {
                            ObjTypeAmountData objTypeData = umOld.add(new ObjTypeAmountData());
                            objTypeData.setObjType(levelType);
                            objTypeData.setCurrency(crHEntity.getCurrency_());
                            objTypeData.setDate(oldDate);
                            objTypeData.setBillAmount(-1.0 * item.getAmount_());
                            levelType = levelType.substring(0, levelType.length() - 4);
                        }
                    }
                }
            }

            if (listCR.contains(item.getSrcTB_()) && !isCrInit) {
                // 计算客户发票月度合计
                CRIVAmountData crIVData = umOld.add(new CRIVAmountData());
                crIVData.setObjCode(crHEntity.getCusCode_());
                crIVData.setDate(oldDate);
                crIVData.setAddAmount(-1.0 * item.getAmount_());
            }
        }

        // 更新新的账期
        UpdateManager umNew = new UpdateManager(handle);
        // Mirrors the old-month pass with positive amounts and newDate, so each line's net effect
        // is a move. For example, amount 100 gives -100 in the old month and +100 in the new one.
        umNew.setBookMonth(newDate.getYearMonth());
        umNew.addBook(new ARAmountBook());
        umNew.addBook(new ASAmountBook());
        umNew.addBook(new VipAmountBook());
        umNew.addBook(new ObjTypeAmountBook());
        umNew.addBook(new CRIVAmountBook());

        for (CRBillBEntity item : crb) {
            // 如果已冲帐，就不再计算应收帐
            if (item.getARStatus_() == CRBillBEntity.ARStatusEnum.待冲账) {
                // 期初单据不处理
                if (!isCrInit) {
                    if (!Utils.isEmpty(item.getObjCode_())) {
                        VipAmountData data = umNew.add(new VipAmountData());
                        data.setCusCode(crHEntity.getCusCode_());
                        data.setCardNo(item.getObjCode_());
                        data.setCurrency(crHEntity.getCurrency_());
                        data.setDate(newDate);
                        // 电子或其它类
                        data.setBillAmount(item.getAmount_());
                        data.setAddCrCpAmount(item.getAddAmount_());
                        data.setBackCrCpAmount(item.getReduceAmount_());
                    } else {
                        ARAmountData arData = umNew.add(new ARAmountData());
                        arData.setCusCode(crHEntity.getCusCode_());
                        arData.setDate(newDate);
                        arData.setCurrency(crHEntity.getCurrency_());
                        arData.setBillAmount(item.getAmount_());
                        if (TBType.TC.name().equals(item.getSrcTB_())) {
                            arData.setAddAmount(item.getAmount_());
                            arData.setTaxAmount(item.getTaxAmount_());
                        }
                        arData.setAddCrCpAmount(item.getAddAmount_());
                        arData.setBackCrCpAmount(item.getReduceAmount_());
                        // 客类账款，逐级向上层客类累计
                        String levelType = objType;
                        while (levelType.length() >= 8) {
                            ObjTypeAmountData objTypeData = umNew.add(new ObjTypeAmountData());
                            objTypeData.setObjType(levelType);
                            objTypeData.setCurrency(crHEntity.getCurrency_());
                            objTypeData.setDate(newDate);
                            objTypeData.setBillAmount(item.getAmount_());
                            levelType = levelType.substring(0, levelType.length() - 4);
                        }
                    }
                }
            }

            if (listCR.contains(item.getSrcTB_()) && !isCrInit) {
                // 计算客户发票月度合计
                CRIVAmountData crIVData = umNew.add(new CRIVAmountData());
                crIVData.setObjCode(crHEntity.getCusCode_());
                crIVData.setDate(newDate);
                crIVData.setAddAmount(item.getAmount_());
            }
        }

        // 先冲减原账期，再计入新账期
        umOld.execute();
        // umOld executes before umNew, and both execute only after every line has been collected
        // into them.
        umNew.execute();
    }

    /**
     * Handles each line whose source type has a CR transfer bean. It reads the source class and
     * the saved AcSourceData_ row; if the row exists, it rebuilds the voucher with
     * AccTransferModeExecute from that JSON and its tempGroup template group. Lines without a
     * saved row are skipped.
     */
    private void toAccChange(IHandle handle, EntityOne<CRBillHEntity> crh, EntityMany<CRBillBEntity> crb, Datetime newDate) throws WorkingException {
        for (CRBillBEntity rbItem : crb) {
            TBType tbType = TBType.of(rbItem.getSrcTB_());
            ITransferAcc bean = ITransferAcc.getBean(tbType, TBType.CR);
            if (bean != null) {
                TransferAccData aransferAccData = bean.aransferAccData(handle, rbItem.getSrcNo_());
                String sourceClass = aransferAccData.getSourceClass();
                QueueAccSource qSource;
                // The source class name from the transfer data is looked up as a Spring bean and
                // cast to QueueAccSource; a bean of another type fails the cast.
                qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
                // 读取表AcSourceData_，取出因需求自定义字段数据
                EntityOne<AcSourceDataEntity> entityOne = EntityOne.open(handle, AcSourceDataEntity.class, sourceClass, rbItem.getSrcNo_());
                if (entityOne.isPresent()) {
                    AcSourceDataEntity dataEntity = entityOne.get();
                    DataRow msg = new DataRow().setJson(dataEntity.getData_());

                    // A fresh executor per line gets createData, createAccTemplate and refresh in
                    // that order.
                    AccTransferModeExecute execute = new AccTransferModeExecute();
                    execute.createData(handle, qSource, rbItem.getSrcNo_());
                    execute.createAccTemplate(sourceClass, msg.getString("tempGroup"));
                    execute.refresh(msg);
                }
            }
        }
    }

    /**
     * 变更字段名称
     */
    @Override
    public String getChangeName(String changeField, ChangeFactory.ChangeTypeEnum type) {
        if (type == ChangeFactory.ChangeTypeEnum.单据头) {
            if ("TBDate_".equals(changeField)) {
                return "应收对账日期";
            }
            if ("Remark_".equals(changeField)) {
                return "备注";
            }
        }
        // Fields other than the two header fields, and every other change type, map to an empty
        // name.
        return "";
    }

    /**
     * 需要变更的字段
     */
    @Override
    public List<String> changeField(ChangeFactory.ChangeTypeEnum type) {
        // Only header changes expose fields. Other types get an empty list, so insertChange finds
        // nothing to change and stops with its no-data message.
        List<String> changeField = new ArrayList<String>();
        if (type == ChangeFactory.ChangeTypeEnum.单据头) {
            changeField.add("TBDate_");
            changeField.add("Remark_");
        }
        return changeField;
    }

    /**
     * @param type 变更类型
     * @param field 需要进行非空检查的字段
     */
    @Override
    public void notEmptyField(String value, String field, ChangeFactory.ChangeTypeEnum type) throws DataValidateException {
        if (type == ChangeFactory.ChangeTypeEnum.单据头) {
            String name = getChangeName(field, type);
            // Only TBDate_ is required; an empty Remark_ passes, so a remark can be cleared.
            if ("TBDate_".equals(field)) {
                DataValidateException.stopRun(String.format("%s 不允许为空！", name), Utils.isEmpty(value));
            }
        }
    }
}
