/*
 * Turns a business bill, read through a QueueAccSource, into a tracked accounting-source record
 * plus draft voucher lines built from voucher templates. A caller first loads the bill's head and
 * body with createData, then picks templates and the transfer mode with createAccTemplate, and
 * only then calls execute, regenerate or refresh. Those three methods read the loaded fields and
 * the first template's group. execute and regenerate act on the bill state in the message: they
 * insert the record and drafts, void or unconfirm the linked voucher, or hand off to
 * AutomaticTransfer. factor and factorItem then rewrite the record's summary data, date and
 * amount, and searchTBDate can supply the date and amount from effective bills in the cpbill or
 * crbill tables.
 */
package site.obvoro.common.finance.accounting.mode;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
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
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.TBStatusEnum;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.entity.Ac_tranb;
import site.obvoro.common.core.entity.Ac_tranh;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.finance.accounting.AccTranTemplate;
import site.obvoro.common.finance.accounting.AutomaticTransfer;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity.TbStateEnum;
import site.obvoro.common.finance.accounting.entity.AcTemplateEntity;
import site.obvoro.common.finance.accounting.entity.AcTranDraftEntity;
import site.obvoro.common.finance.accounting.entity.AcTypeEntity;
import site.obvoro.common.finance.accounting.entity.AcTypeEntity.TransferModeEnum;
import site.obvoro.common.finance.accounting.entity.PresetTargetEntity;
import site.obvoro.common.finance.core.AccBaseFactory;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;

/**
 * Keeps per-bill state in instance fields, so an instance works on the bill last loaded by
 * createData, and createAccTemplate must run before any method that reads acTnplateOpen or
 * accMode.
 */
@LastModified(main = "王明", name = "赵强", date = "2024-04-18")
public class AccTransferModeExecute {
    /**
     * Unsupported state transitions and missing records are only logged here; those paths continue
     * without throwing.
     */
    private static final Logger log = LoggerFactory.getLogger(AccTransferModeExecute.class);
    //    本系统业务句柄
    private IHandle handle;
    //    账单抬头
    private DataSet cdsTranH;
    //    账单表体
    private DataSet cdsTranB;
    //    业务来源接口
    private QueueAccSource source;
    //    本系统凭证模板
    private EntityMany<AcTemplateEntity> acTnplateOpen;
    //    凭证模式
    private TransferModeEnum accMode;

    /**
     * Loads the head and body of bill tbNo into the fields that check, createAccTran and the
     * getters reuse; factor loads its own fresh copies instead.
     */
    public void createData(IHandle handle, QueueAccSource source, String tbNo) {
        this.handle = handle;
        this.source = source;
        cdsTranH = source.tableHead(handle, tbNo);
        cdsTranB = source.tableBoby(handle, tbNo);
    }

    /**
     * Validation is left to the source, which gets the bill loaded by createData.
     */
    public boolean check(DataRow data) {
        return source.check(handle, cdsTranH, cdsTranB, data);
    }

    //    创建凭证模板
    public void createAccTemplate(String sourceClass, String tempGroup) {
        // The type row is keyed by sourceClass alone, while templates are also filtered by group;
        // an empty group is read as "默认".
        EntityOne<AcTypeEntity> acTypeOpen = EntityOne.open(handle, AcTypeEntity.class, new String[]{sourceClass});
        EntityMany<AcTemplateEntity> acTnplateOpen = EntityMany.open(handle, AcTemplateEntity.class,
                (Consumer<SqlWhere>) where -> {
                    where.eq("source_class_", sourceClass);
                    where.eq("temp_group_", Utils.isEmpty(tempGroup) ? "默认" : tempGroup);
                });
        // On first use of a source class, creates its type row with the source's default transfer
        // mode and seeds templates from source.getTemplate.
        if (acTypeOpen.isEmpty()) {
            acTypeOpen.orElseInsert(item -> {
                item.setCorp_no_(handle.getCorpNo());
                item.setSource_class_(sourceClass);
                item.setGroup_(source.getGroup());
                item.setTitle_(source.getTitle());
                if (source.isAutomaticTransferDefault()) {
                    item.setTransfer_mode_(TransferModeEnum.自动抛转);
                } else {
                    item.setTransfer_mode_(TransferModeEnum.半自动抛转);
                }
            });
            List<AcTemplateEntity> acTemplateList = new ArrayList<>();
            for (AccTranTemplate aTemplate : source.getTemplate(handle)) {
                AcTemplateEntity templateItem = new AcTemplateEntity();
                templateItem.setCorp_no_(handle.getCorpNo());
                templateItem.setSource_class_(sourceClass);
                // Template lines are numbered from 1 in the order the source returns them, e.g.
                // the third template gets it_ 3.
                templateItem.setIt_(acTemplateList.size() + 1);
                templateItem.setAcc_code_(aTemplate.getAccCode());
                templateItem.setSubject_(aTemplate.getSubject());
                templateItem.setDr_amount_(aTemplate.getDrAmount());
                templateItem.setCr_amount_(aTemplate.getCrAmount());
                templateItem.setObj_code_(aTemplate.getObjCode());
                templateItem.setItem_code_(aTemplate.getItemCode());
                templateItem.setCash_code_(aTemplate.getCashCode());
                templateItem.setTransfer_detail_(false);
                acTemplateList.add(templateItem);
            }
            acTnplateOpen.insert(acTemplateList);
        }
        // When the requested group has no templates, falls back to the "默认" group, so a
        // caller-supplied group is optional.
        if (acTnplateOpen.isEmpty()) {
            acTnplateOpen = EntityMany.open(handle, AcTemplateEntity.class,
                    (Consumer<SqlWhere>) where -> {
                        where.eq("source_class_", sourceClass);
                        where.eq("temp_group_", "默认");
                    });
        }
        this.acTnplateOpen = acTnplateOpen;
        // accMode drives later branches: dataInsert, dataChange and factorItem choose the record's
        // transfer state and automatic transfer from it.
        accMode = acTypeOpen.get().getTransfer_mode_();
    }

    /**
     * 凭证抛转日志
     */
    public void execute(DataRow msg) throws ServiceException, DataException {
        String sourceClass = source.getSourceClass();
        String tbNo = msg.getString("tbNo");
        // The stored record is keyed by source class and bill number; the incoming state comes
        // from the message's "state" value.
        EntityOne<AcSourceDataEntity> data = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{sourceClass, tbNo});
        TbStateEnum newState = msg.getEnum("state", TbStateEnum.class);
        // No record yet: any incoming state goes through dataInsert, which writes the record, and
        // drafts are built only when that state is 生效.
        if (data.isEmpty()) {
            dataInsert(acTnplateOpen, data, msg);
        } else {
            TbStateEnum oldState = data.get().getTb_state_();
            if (oldState != newState) {
                // Transitions: 作废 or 草稿 to 生效 rebuilds drafts via dataInsert, 草稿 to 作废 voids the
                // linked voucher, and 生效 to 草稿 goes through dataChange. Other pairs are only
                // logged, e.g. stored 生效 with incoming 作废 logs "不支持 生效 转 作废 状态" but still
                // refreshes the record below.
                if ((oldState == TbStateEnum.作废 || oldState == TbStateEnum.草稿)
                        && newState == TbStateEnum.生效) {
                    dataInsert(acTnplateOpen, data, msg);
                } else if (oldState == TbStateEnum.草稿 && newState == TbStateEnum.作废) {
                    updateAccNo(data.get().getAcc_no_(), TBStatusEnum.已作废);
                } else if (oldState == TbStateEnum.生效 && newState == TbStateEnum.草稿) {
                    dataChange(data, msg);
                } else {
                    log.info(String.format("不支持 %s 转 %s 状态", oldState.name(), newState.name()));
                }
                // Whichever branch ran, the record is refreshed; with an empty ds its date and
                // amount come from the message.
                msg.setValue("tempGroup", acTnplateOpen.get(0).getTemp_group_());
                factorItem(msg, tbNo, factor(handle, source, msg, tbNo, new DataRow()), new DataRow());
            } else {
                // Same state: only 生效 does anything, rebuilding drafts via refresh and then
                // refreshing the record with the date and amount from searchTBDate. Same-state 草稿
                // or 作废 messages change nothing.
                if (newState == TbStateEnum.生效) {
                    refresh(msg);
                    msg.setValue("tempGroup", acTnplateOpen.get(0).getTemp_group_());
                    DataRow ds = searchTBDate(sourceClass, tbNo);
                    factorItem(msg, tbNo, factor(handle, source, msg, tbNo, ds), ds);
                }
            }
        }

    }

    /**
     * 凭证日志再生成
     *
     * @param msg
     * @throws ServiceException
     * @throws DataException
     */
    public void regenerate(DataRow msg) throws ServiceException, DataException {
        String sourceClass = source.getSourceClass();
        String tbNo = msg.getString("tbNo");
        EntityOne<AcSourceDataEntity> data = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{sourceClass, tbNo});
        // Does nothing unless a record already exists for the bill.
        if (data.isPresent()) {
            // The message's tbDate year-month, or the current one when it is absent, decides
            // whether the record needs transfer at all.
            boolean ltAccOpening = AccGeneralInitYearMonth.isLtAccOpening(handle,
                    msg.hasValue("tbDate") ? msg.getFastDate("tbDate").getYearMonth()
                            : new FastDate().getYearMonth());
            data.update(t -> {
                if (ltAccOpening) {
                    t.setState_(site.obvoro.common.finance.accounting.entity.AcSourceDataEntity.StateEnum.不需要抛转);
                } else {
                    t.setState_(site.obvoro.common.finance.accounting.entity.AcSourceDataEntity.StateEnum.待抛转);
                    t.setRemark_("");
                }
            });
            TbStateEnum newState = msg.getEnum("state", TbStateEnum.class);
            // Unlike execute, acts on the new state alone without comparing it to the stored one,
            // so a 生效 message always rebuilds drafts.
            switch (newState) {
                case 生效:
                    dataInsert(acTnplateOpen, data, msg);
                    break;
                case 作废:
                    updateAccNo(data.get().getAcc_no_(), TBStatusEnum.已作废);
                    break;
                case 草稿:
                    dataChange(data, msg);
                    break;
            }
            msg.setValue("tempGroup", acTnplateOpen.get(0).getTemp_group_());
            factorItem(msg, tbNo, factor(handle, source, msg, tbNo, new DataRow()), new DataRow());
        }
    }

    /**
     * 事后通过业务单据再重新生成一次账单
     *
     * @param msg
     */
    public void refresh(DataRow msg) {
        String tbNo = msg.getString("tbNo");
        String sourceClass = source.getSourceClass();

        // Date and amount found here override the message values both in the record and in the
        // factor data.
        DataRow ds = searchTBDate(sourceClass, tbNo);

        EntityOne<AcSourceDataEntity> data = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{sourceClass, tbNo});
        // Needs an existing record; without one it logs and returns without building drafts.
        if (data.isEmpty()) {
            log.error(String.format("凭证模板：%s 单据：%s 未查询到草稿凭证！", sourceClass, tbNo));
            return;
        }
        msg.setValue("tempGroup", acTnplateOpen.get(0).getTemp_group_());
        DataRow dataRow = factor(handle, source, msg, tbNo, ds);
        factorItem(msg, tbNo, dataRow, ds);
        //凭证生成
        msg = dataRow;
        createAccTran(acTnplateOpen, msg);
    }

    /**
     * 查询日期
     *
     * @param sourceClass
     * @param tbNo
     * @return
     */
    private DataRow searchTBDate(String sourceClass, String tbNo) {
        // The source bean is resolved by sourceClass; when none is found an empty row is returned
        // and callers keep the message's date and amount.
        QueueAccSource accSource = (QueueAccSource) Application.getBean(sourceClass, QueueAccSource.class);
        DataRow dataRow = new DataRow();
        if (accSource == null) {
            return dataRow;
        }
        String tb = accSource.getCRCP();
        // Only the CP and CR types query anything; any other type returns an empty row.
        switch (TBType.of(tb)) {
            case CP -> {
                MysqlQuery dsCP = new MysqlQuery(handle);
                dsCP.add("select h.TBDate_,b.Amount_ from %s h", "cpbillh");
                dsCP.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "cpbillb");
                // Sums every body line of an effective bill whose SrcNo_ points to this bill, and
                // TBDate_ is read from the current row after open.
                dsCP.addWhere().eq("h.CorpNo_", handle.getCorpNo()).eq("h.Status_", TBStatusEnum.已生效)
                        .eq("b.SrcNo_", tbNo).build();
                dsCP.open();
                if (!dsCP.eof()) {
                    double amount = dsCP.records().stream().mapToDouble(m -> m.getDouble("Amount_")).sum();
                    dataRow.setValue("TBDate_", dsCP.getFastDate("TBDate_"));
                    // Example: matching lines of 100 and 50 for a bill number starting with AP
                    // give Amount_ -150; without an AP or BG prefix the result is 150.
                    dataRow.setValue("Amount_", !tbNo.startsWith(TBType.AP.name())
                            && !tbNo.startsWith(TBType.BG.name()) ? amount : amount * -1);
                }
                break;
            }
            case CR -> {
                MysqlQuery dsCR = new MysqlQuery(handle);
                dsCR.add("select h.TBDate_,b.Amount_ from %s h", "crbillh");
                dsCR.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "crbillb");
                dsCR.addWhere().eq("h.CorpNo_", handle.getCorpNo()).eq("h.Status_", TBStatusEnum.已生效)
                        .eq("b.SrcNo_", tbNo).build();
                dsCR.open();
                if (!dsCR.eof()) {
                    double amount = dsCR.records().stream().mapToDouble(m -> m.getDouble("Amount_")).sum();
                    dataRow.setValue("TBDate_", dsCR.getFastDate("TBDate_"));
                    // As in the CP branch, every matching row's amount is summed. AR, AI and AG
                    // prefixes flip its sign.
                    dataRow.setValue("Amount_", !tbNo.startsWith(TBType.AR.name())
                            && !tbNo.startsWith(TBType.AI.name())
                            && !tbNo.startsWith(TBType.AG.name()) ? amount : amount * -1);
                }
                break;
            }
        }
        return dataRow;
    }

    /**
     * 将日志保存到数据库中
     *
     * @param msg
     * @throws ServiceException
     * @throws DataException
     */
    private void dataInsert(EntityMany<AcTemplateEntity> acTnplateOpen,
                            EntityOne<AcSourceDataEntity> data, DataRow msg)
            throws ServiceException, DataException {
        String sourceClass = source.getSourceClass();
        String tbNo = msg.getString("tbNo");
        // The record date and the period check fall back to today when the message has no tbDate.
        FastDate date = msg.hasValue("tbDate") ? msg.getFastDate("tbDate") : new FastDate();
        TbStateEnum newState = msg.getEnum("state", TbStateEnum.class);
        // Whether the year-month lies before the accounting opening decides below whether the
        // record needs transfer.
        boolean isLtAccOpen = AccGeneralInitYearMonth.isLtAccOpening(handle, date.getYearMonth());
        DataSet dataIn = new DataSet();
        dataIn.append();
        dataIn.setValue("source_class_", sourceClass);
        dataIn.setValue("tb_no_", tbNo);
        dataIn.setValue("tb_date_", msg.getFastDate("tbDate"));
        // The callback fills the fields of a new record from the message and the source.
        data.orElseInsert(item -> {
            item.setCorp_no_(handle.getCorpNo());
            item.setSource_class_(sourceClass);
            item.setTb_(source.getTB().name());
            item.setTb_no_(tbNo);
            item.setTb_date_(date);
            item.setTb_state_(newState);
            // tempGroup is set before factor so the stored JSON carries the template group.
            msg.setValue("tempGroup", acTnplateOpen.get(0).getTemp_group_());
            item.setData_(factor(handle, source, msg, tbNo, new DataRow()).json());
            item.setSubject_(msg.getString("subject"));
            // A remark, when present, replaces the subject.
            if (msg.hasValue("remark")) {
                item.setSubject_(msg.getString("remark"));
            }
            item.setAmount_(msg.getDouble("amount"));
            // Example: a period not before opening in 半自动抛转 mode gives 待抛转, while a period before
            // opening or mode 不需抛转 gives 不需要抛转.
            if (!isLtAccOpen && accMode != TransferModeEnum.不需抛转) {
                item.setState_(site.obvoro.common.finance.accounting.entity.AcSourceDataEntity.StateEnum.待抛转);
            } else {
                item.setState_(site.obvoro.common.finance.accounting.entity.AcSourceDataEntity.StateEnum.不需要抛转);

            }
        });
        //新增凭证草稿
        if (newState == TbStateEnum.生效) {
            createAccTran(acTnplateOpen, msg);
            //生成凭证
            if (accMode == TransferModeEnum.自动抛转) {
                AutomaticTransfer aTransfer = new AutomaticTransfer();
                aTransfer.execute(data, sourceClass, tbNo, date, newState);
            }
        }
    }

    /**
     * 创建凭证草稿
     *
     * @param acTnplateOpen
     * @param msg
     * @return
     */
    public boolean createAccTran(EntityMany<AcTemplateEntity> acTnplateOpen, DataRow msg) {
        String sourceClass = source.getSourceClass();
        String tbNo = msg.getString("tbNo");
        // A null from source.getData means the bill yields no voucher data, and existing drafts
        // are then left untouched.
        DataRow data = source.getData(handle, cdsTranH, cdsTranB);
        if (data == null) {
            return false;
        }
        EntityMany<AcTranDraftEntity> acTranDraftOpen = EntityMany.open(handle, AcTranDraftEntity.class,
                new String[]{sourceClass, tbNo});
        // Existing drafts for the bill are deleted first, so regeneration replaces them rather
        // than appending.
        acTranDraftOpen.deleteAll();
        //        凭证草稿主体
        List<AcTranDraftEntity> acTranDraftList = new ArrayList<>();
        // For each template line, the first mode that accepts it and whose createAccTran returns
        // true contributes its lines; the return ends the mode loop for that template only.
        acTnplateOpen.forEach(item -> {
            AccTransferModeAbstract[] modes = AccTransferModeAbstract.getMode();

            for (AccTransferModeAbstract mode : modes) {
                List<AcTranDraftEntity> list = new ArrayList<>();
                // Each mode gets a fresh list through init, so lines from a mode that declines are
                // discarded.
                mode.init(handle, source, list, acTnplateOpen, msg);
                if (mode.isCreateAccTran(item)) {
                    // Each mode starts from the first body row regardless of where an earlier mode
                    // left the cursor.
                    cdsTranB.first();
                    if (mode.createAccTran(cdsTranH, cdsTranB, item)) {
                        for (AcTranDraftEntity acEntity : list) {
                            // Draft numbering runs from 1 across all templates in template order.
                            acEntity.setIt_(acTranDraftList.size() + 1);
                            acTranDraftList.add(acEntity);
                        }
                        return;
                    }
                }
            }
        });
        // Balancing happens before the insert, so the stored drafts carry the adjusted line.
        refreshTax(acTranDraftList);
        acTranDraftOpen.insert(acTranDraftList);
        // 检查当前草稿凭证金额是否正确
        double crAmount = 0, drAmount = 0;
        for (AcTranDraftEntity entity : acTranDraftList) {
            crAmount += entity.getCr_amount_();
            drAmount += entity.getDr_amount_();
        }
        // The drafts are already inserted, so false only reports totals that are both zero or
        // unequal, e.g. Dr 500 against Cr 480.
        if (crAmount == 0 && drAmount == 0) {
            return false;
        } else if (crAmount != drAmount) {
            return false;
        }
        return true;
    }

    /**
     * 更新关联日志
     *
     * @param accTBNo
     * @param status
     */
    private void updateAccNo(String accTBNo, TBStatusEnum status) {
        // Without a voucher number, or a voucher header for it, there is nothing to update.
        if (Utils.isEmpty(accTBNo)) {
            return;
        }
        EntityOne<Ac_tranh> acOne = EntityOne.open(handle, Ac_tranh.class, new String[]{accTBNo});
        if (acOne.isEmpty()) {
            return;
        }
        acOne.update(item -> {
            item.setStatus_(status);
            // Any status other than 已生效 also clears the final flag on the header and on every body
            // line.
            if (status != TBStatusEnum.已生效) {
                item.setFinal_(false);
            }
        });
        if (status != TBStatusEnum.已生效) {
            EntityMany<Ac_tranb> acMany = EntityMany.open(acOne, Ac_tranb.class, new String[]{accTBNo});
            acMany.updateAll(item -> item.setFinal_(false));
        }

    }

    /**
     * 修改凭证日志
     *
     * @param data
     * @param msg
     * @throws ServiceException
     * @throws DataException
     */
    private void dataChange(EntityOne<AcSourceDataEntity> data, DataRow msg)
            throws ServiceException, DataException {
        // Outside 自动抛转 mode the linked voucher is set back to 未生效; in 自动抛转 mode AutomaticTransfer
        // handles the change with the new state instead.
        if (accMode != TransferModeEnum.自动抛转) {
            updateAccNo(data.get().getAcc_no_(), TBStatusEnum.未生效);
            return;
        }
        String sourceClass = source.getSourceClass();
        String tbNo = msg.getString("tbNo");
        // Same date fallback as dataInsert: today when the message has no tbDate.
        FastDate date = msg.hasValue("tbDate") ? msg.getFastDate("tbDate") : new FastDate();
        TbStateEnum newState = msg.getEnum("state", TbStateEnum.class);

        AutomaticTransfer aTransfer = new AutomaticTransfer();
        aTransfer.execute(data, sourceClass, tbNo, date, newState);
    }

    /**
     * 调整草稿凭证的税额使借贷平衡
     *
     * @param acTranDraftList
     */
    private void refreshTax(List<AcTranDraftEntity> acTranDraftList) {
        double crAmount = 0, drAmount = 0;
        String acc2221Root = AccBaseFactory.get(handle).ACC_2221_ROOT();
        AcTranDraftEntity draftEntity = null;
        for (AcTranDraftEntity entity : acTranDraftList) {
            crAmount += entity.getCr_amount_();
            drAmount += entity.getDr_amount_();
            // The last line whose account code starts with the ACC_2221_ROOT prefix is kept to
            // absorb any imbalance.
            if (entity.getAcc_code_().startsWith(acc2221Root)) {
                draftEntity = entity;
            }
        }
        // 将草稿凭证金额不平衡的因素赋值给增值税
        if (acTranDraftList.size() != 0 && crAmount != drAmount && draftEntity != null) {
            if (draftEntity.getDr_amount_() != 0) {
                draftEntity.setDr_amount_(draftEntity.getDr_amount_() + crAmount - drAmount);
            } else {
                draftEntity.setCr_amount_(draftEntity.getCr_amount_() + drAmount - crAmount);
            }
        }
    }

    /**
     * 更新抬头，表体信息进数据库
     *
     * @param msg  msg信息
     * @param tbNo 标题单号
     * @param data 信息
     * @param ds   账单日期与金额
     */
    private void factorItem(DataRow msg, String tbNo, DataRow data, DataRow ds) {
        EntityOne<AcSourceDataEntity> entity = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{source.getSourceClass(), tbNo});
        if (entity.isPresent()) {
            entity.update(item -> {
                // Every call writes the new bill state; the remaining fields are written only for
                // 生效.
                TbStateEnum newState = msg.getEnum("state", TbStateEnum.class);
                item.setTb_state_(newState);
                if (TbStateEnum.生效 == newState) {
                    // Values in ds, when present, override the message's date and amount.
                    item.setTb_date_(msg.getFastDate("tbDate"));
                    if (ds.hasValue("TBDate_")) {
                        item.setTb_date_(ds.getFastDate("TBDate_"));
                    }
                    item.setSubject_(msg.getString("subject"));
                    if (msg.hasValue("remark")) {
                        item.setSubject_(msg.getString("remark"));
                    }
                    item.setAmount_(msg.getDouble("amount"));
                    if (ds.hasValue("Amount_")) {
                        item.setAmount_(ds.getDouble("Amount_"));
                    }
                    item.setData_(data.json());
                    // In 自动抛转 mode the transfer state is left as stored.
                    if (accMode == TransferModeEnum.不需抛转) {
                        item.setState_(site.obvoro.common.finance.accounting.entity.AcSourceDataEntity.StateEnum.不需要抛转);
                    } else if (accMode == TransferModeEnum.半自动抛转) {
                        item.setState_(site.obvoro.common.finance.accounting.entity.AcSourceDataEntity.StateEnum.待抛转);
                    }
                }
            });
        } else {
            // A missing record is only logged.
            log.error(String.format("凭证单号：%s，不存在！", tbNo));
        }
    }

    /**
     * 处理单据数据
     *
     * @param handle
     * @param source
     * @return
     */
    public static DataRow factor(IHandle handle, QueueAccSource source, DataRow msg, String tbNo, DataRow ds) {
        // Static and reloads head and body itself, so it does not depend on the createData fields
        // and can run inside dataInsert's callback.
        DataSet cdsTranH = source.tableHead(handle, tbNo);
        DataSet cdsTranB = source.tableBoby(handle, tbNo);
        DataRow data = new DataRow();
        data.copyValues(msg);
        // An empty head or body returns just the message copy, without mark_.
        if (cdsTranH.eof() || cdsTranB.eof()) {
            return data;
        }
        DataRow dataRow = source.getData(handle, cdsTranH, cdsTranB);
        if (dataRow == null) {
            // mark_ false flags a bill that produced no voucher data; true is set only after all
            // lookups succeed.
            data.setValue("mark_", false);
            return data;
        }
        // Class columns are read from the PartInfo row for the code, and class_value_ is set to
        // Class1_ just as class1_value_ is.
        if (dataRow.hasValue("class_value_")) {
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select Class1_,Class2_,Class3_ from %s", "PartInfo");
            query.addWhere().eq("CorpNo_", handle.getCorpNo())
                    .eq("Code_", dataRow.getString("class_value_")).build();
            query.openReadonly();
            data.setValue("class_value_", query.getString("Class1_"));
            data.setValue("class1_value_", query.getString("Class1_"));
            data.setValue("class2_value_", query.getString("Class2_"));
            data.setValue("class3_value_", query.getString("Class3_"));
        }
        if (dataRow.hasValue("cus_value_")) {
            // Each of these codes is replaced by a name through the entity cache, and the raw code
            // is kept under the matching *_code_ key.
            BatchCache<CusInfoEntity> phrBatch1 = EntityQuery.findBatch(handle, CusInfoEntity.class);
            data.setValue("cus_value_", phrBatch1.getOrDefault(CusInfoEntity::getName_,
                    dataRow.getString("cus_value_")));
            data.setValue("cus_code_", dataRow.getString("cus_value_"));
        }
        if (dataRow.hasValue("dept_value_")) {
            BatchCache<DeptEntity> phrBatch6 = EntityQuery.findBatch(handle, DeptEntity.class);
            data.setValue("dept_value_", phrBatch6.getOrDefault(DeptEntity::getName_,
                    dataRow.getString("dept_value_")));
            data.setValue("dept_code_", dataRow.getString("dept_value_"));
        }
        if (dataRow.hasValue("bank_value_")) {
            data.setValue("bank_value_", dataRow.getString("bank_value_"));
        }
        if (dataRow.hasValue("sup_value_")) {
            BatchCache<SupInfoEntity> phrBatch2 = EntityQuery.findBatch(handle, SupInfoEntity.class);
            data.setValue("sup_value_", phrBatch2.getOrDefault(SupInfoEntity::getName_,
                    dataRow.getString("sup_value_")));
            data.setValue("sup_code_", dataRow.getString("sup_value_"));
        }
        if (dataRow.hasValue("receive_value_")) {
            BatchCache<ReceiveDispatchEntity> phrBatch3 = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
            data.setValue("receive_value_", phrBatch3.getOrDefault(ReceiveDispatchEntity::getName_,
                    dataRow.getString("receive_value_")));
            data.setValue("receive_code_", dataRow.getString("receive_value_"));
        }
        if (dataRow.hasValue("cost_value_")) {
            // cost_value_ and car_value_ are used as ordinals of CarTypeEnum, so they must lie
            // within its range, e.g. 0 yields the first constant's name.
            data.setValue("cost_value_",
                    PresetTargetEntity.CarTypeEnum.values()[dataRow.getInt("cost_value_")].name());
            data.setValue("cost_code_", dataRow.getString("cost_value_"));
        }

        if (dataRow.hasValue("car_value_")) {
            data.setValue("car_value_",
                    PresetTargetEntity.CarTypeEnum.values()[dataRow.getInt("car_value_")].name());
            data.setValue("car_code_", dataRow.getString("car_value_"));
        }
        data.setValue("tb_state_", msg.getEnum("state", TbStateEnum.class));
        data.setValue("mark_", true);
        // Date and amount from searchTBDate, when present, replace the copied message values.
        if (ds.hasValue("TBDate_")) {
            data.setValue("tbDate", ds.getFastDate("TBDate_"));
        }
        if (ds.hasValue("Amount_")) {
            data.setValue("amount", ds.getDouble("Amount_"));
        }
        return data;
    }

    /**
     * Return the head loaded by createData, or null before it has run.
     */
    public DataSet getCdsTranH() {
        return cdsTranH;
    }

    public DataSet getCdsTranB() {
        return cdsTranB;
    }
}
