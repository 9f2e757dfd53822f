/*
 * Turns a business document's state changes into stored source-data rows and draft accounting
 * voucher lines. Callers first call createData to load the document head and body through a
 * QueueAccSource, then createAccTemplate to pick the template lines and transfer mode; execute,
 * regenerate and refresh all rely on the handle, source, template list and mode those two calls
 * store. execute takes a per-document lock, compares the stored document state with the message
 * state, and routes to insertion, voiding, reverting or refreshing. Each path ends by rewriting
 * the stored source row through factorItem, using data enriched by the static factor method.
 * createAccTran rebuilds the draft voucher by offering each template line to the transfer modes in
 * turn, then balances a tax line through refreshTax.
 */
package site.obvoro.common.accounting.queue.mode;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;

import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.entity.AcTemplateEntity;
import site.obvoro.common.finance.accounting.entity.AcTranDraftEntity;
import site.obvoro.common.finance.accounting.entity.AcTypeEntity;
import site.obvoro.common.finance.accounting.entity.AcTypeEntity.TransferModeEnum;
import site.obvoro.common.core.entity.Ac_tranb;
import site.obvoro.common.core.entity.Ac_tranh;
import site.obvoro.common.finance.accounting.entity.PresetTargetEntity.CarTypeEnum;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.accounting.queue.AutomaticTransfer;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;

/**
 * 财务抛转凭证操作
 */
@LastModified(main = "王明", name = "赵刚", date = "2024-04-18")
public class AccTransferModeExecute {
    private static final Logger log = LoggerFactory.getLogger(AccTransferModeExecute.class);
    // 基础数据
    private IHandle handle;
    /**
     * Document head loaded by createData; it is handed to the source and to each transfer mode
     * when draft entries are built.
     */
    private DataSet cdsTranH;
    /**
     * Document body loaded by createData; createAccTran rewinds it before each mode so every mode
     * starts reading from the first detail row.
     */
    private DataSet cdsTranB;
    /**
     * Supplies the source class, head and body queries, built-in templates and data extraction;
     * set only by createData.
     */
    private QueueAccSource source;
    // 当前处理的单据属于哪一个凭证模板组
    private EntityMany<AcTemplateEntity> acTnplateOpen;
    // 当前凭证模板的抛转模式
    private TransferModeEnum accMode;

    /**
     * 加载单据的单头与单身数据
     */
    public void createData(IHandle handle, QueueAccSource source, String tbNo) {
        this.handle = handle;
        this.source = source;
        // The head and body are fetched once here and reused by check and createAccTran; factor
        // re-queries them on its own.
        this.cdsTranH = source.tableHead(handle, tbNo);
        this.cdsTranB = source.tableBoby(handle, tbNo);
    }

    /**
     * 检查单据是否满足抛转条件
     */
    public boolean check(DataRow data) {
        // Delegates the eligibility rule to the source, passing it the loaded head and body plus
        // the caller's row.
        return source.check(handle, cdsTranH, cdsTranB, data);
    }

    /**
     * 创建当前的凭证模板，若不存在就跑模板加载逻辑
     *
     * @param sourceClass 源单别类型
     * @param tempGroup   模板组
     */
    public void createAccTemplate(String sourceClass, String tempGroup) {
        // The type row is keyed by source class alone, while template lines are filtered by source
        // class and group, with an empty group treated as the default group.
        EntityOne<AcTypeEntity> acTypeOpen = EntityOne.open(handle, AcTypeEntity.class, sourceClass);
        EntityMany<AcTemplateEntity> acTnplateOpen = EntityMany.open(handle, AcTemplateEntity.class, where -> {
            where.eq("source_class_", sourceClass);
            where.eq("temp_group_", Utils.isEmpty(tempGroup) ? Lang.as("默认") : tempGroup);
        });
        // 凭证模板不存在的情况下，动态执行加载进去
        if (acTypeOpen.isEmpty()) {
            // With no type row for this source class, one is created from the source's group and
            // title; its mode is automatic when the source defaults to automatic transfer and
            // semi-automatic otherwise. The source's built-in template lines are then inserted.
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
                // Line numbers start at 1 and follow the order the source returns its templates,
                // e.g. the third template gets it_ 3.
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

        // If the requested group has no lines, the default group's lines are used instead; later
        // code reads the group from the first line, so at least one line is expected after this
        // point.
        if (acTnplateOpen.isEmpty()) {
            acTnplateOpen = EntityMany.open(handle, AcTemplateEntity.class, where -> {
                where.eq("source_class_", sourceClass);
                where.eq("temp_group_", Lang.as("默认"));
            });
        }
        this.acTnplateOpen = acTnplateOpen;
        // The mode comes from the type row, which exists by now either from the database or from
        // the insert above.
        this.accMode = acTypeOpen.get().getTransfer_mode_();
    }

    /**
     * 执行凭证生成逻辑
     *
     * @param msg 数据包
     * @throws DataException 抛出数据异常
     */
    public void execute(DataRow msg) throws DataException {
        // The lock key is this class's simple name plus the corp, source class and document
        // number, so all messages for the same document are serialised.
        try (Locker lock = new Locker(AccTransferModeExecute.class.getSimpleName(),
                String.join(".", handle.getCorpNo(), source.getSourceClass(), msg.getString("tbNo")))) {
            // If the lock is not obtained within the given wait, the message is dropped with no
            // processing and no error.
            if (!lock.requestLock("更新凭证记录与明细表", 10000)) {
                return;
            }
            String sourceClass = source.getSourceClass();
            String tbNo = msg.getString("tbNo");
            EntityOne<AcSourceDataEntity> data = EntityOne.open(handle, AcSourceDataEntity.class, sourceClass, tbNo);
            AcSourceDataEntity.TbStateEnum newState = msg.getEnum("state", AcSourceDataEntity.TbStateEnum.class);
            if (data.isEmpty()) {
                // First message for this document: the source row is created and, when the
                // document is effective, the draft voucher is built.
                dataInsert(acTnplateOpen, data, msg);
            } else {
                AcSourceDataEntity.TbStateEnum oldState = data.get().getTb_state_();
                // Routing on a state change: void or draft to effective goes through dataInsert,
                // draft to void voids the linked voucher, effective to draft reverts it through
                // dataChange, and any other change is only logged.
                if (oldState != newState) {
                    if ((oldState == AcSourceDataEntity.TbStateEnum.作废
                            || oldState == AcSourceDataEntity.TbStateEnum.草稿)
                            && newState == AcSourceDataEntity.TbStateEnum.生效) {
                        dataInsert(acTnplateOpen, data, msg);
                    } else if (oldState == AcSourceDataEntity.TbStateEnum.草稿
                            && newState == AcSourceDataEntity.TbStateEnum.作废) {
                        updateAccNo(data.get().getAcc_no_(), TBStatusEnum.已作废);
                    } else if (oldState == AcSourceDataEntity.TbStateEnum.生效
                            && newState == AcSourceDataEntity.TbStateEnum.草稿) {
                        dataChange(data, msg);
                    } else {
                        log.info(String.format("不支持 %s 转 %s 状态", oldState.name(), newState.name()));
                    }
                    msg.setValue("tempGroup", acTnplateOpen.get(0).getTemp_group_());
                    // After any state change the source row is rewritten with an empty paid-bill
                    // row, so its date and amount come from the message.
                    factorItem(msg, tbNo, factor(handle, source, msg, tbNo, new DataRow()), new DataRow());
                } else if (newState == AcSourceDataEntity.TbStateEnum.生效) {
                    // Same state and still effective: the draft is rebuilt, then the source row
                    // takes the date and amount of effective payment or receipt bills that
                    // reference this document, when any exist. A repeated state other than
                    // effective changes nothing.
                    refresh(msg);
                    msg.setValue("tempGroup", acTnplateOpen.get(0).getTemp_group_());
                    DataRow ds = searchTBDate(sourceClass, tbNo);
                    factorItem(msg, tbNo, factor(handle, source, msg, tbNo, ds), ds);
                }
            }
        }
    }

    /**
     * 重新生成
     */
    public void regenerate(DataRow msg) throws DataException {
        String sourceClass = source.getSourceClass();
        String tbNo = msg.getString("tbNo");
        EntityOne<AcSourceDataEntity> data = EntityOne.open(handle, AcSourceDataEntity.class, sourceClass, tbNo);
        if (data.isPresent()) {
            // The message date, or today when it is missing, decides whether the document falls in
            // a period before account opening.
            boolean ltAccOpening = AccGeneralInitYearMonth.isLtAccOpening(handle,
                    msg.hasValue("tbDate") ? msg.getFastDate("tbDate").getYearMonth()
                            : new FastDate().getYearMonth());
            // The transfer state is reset before rebuilding: not needed for periods before
            // opening, otherwise pending with the remark cleared.
            data.update(t -> {
                if (ltAccOpening) {
                    t.setState_(AcSourceDataEntity.StateEnum.不需要抛转);
                } else {
                    t.setState_(AcSourceDataEntity.StateEnum.待抛转);
                    t.setRemark_("");
                }
            });
            AcSourceDataEntity.TbStateEnum newState = msg.getEnum("state", AcSourceDataEntity.TbStateEnum.class);
            // Routing here depends only on the new state, not on the state stored before.
            switch (newState) {
                case 生效:
                    dataInsert(acTnplateOpen, data, msg);
                    break;
                case 草稿:
                    dataChange(data, msg);
                    break;
                case 作废:
                    updateAccNo(data.get().getAcc_no_(), TBStatusEnum.已作废);
                    break;
            }
            msg.setValue("tempGroup", acTnplateOpen.get(0).getTemp_group_());
            factorItem(msg, tbNo, factor(handle, source, msg, tbNo, new DataRow()), new DataRow());
        }
    }

    /**
     * 刷新数据
     *
     * @param msg 数据
     */
    public void refresh(DataRow msg) {
        String tbNo = msg.getString("tbNo");
        String sourceClass = source.getSourceClass();
        // Paid-bill date and amount, when found, take precedence over the message's values in both
        // the stored row and the enriched data.
        DataRow ds = searchTBDate(sourceClass, tbNo);
        EntityOne<AcSourceDataEntity> data = EntityOne.open(handle, AcSourceDataEntity.class, sourceClass, tbNo);
        // Without a source row there is nothing to refresh; the error is logged and no draft is
        // built.
        if (data.isEmpty()) {
            log.error(String.format("凭证模板：%s 单据：%s 未查询到草稿凭证！", sourceClass, tbNo));
            return;
        }
        msg.setValue("tempGroup", acTnplateOpen.get(0).getTemp_group_());
        DataRow dataRow = factor(handle, source, msg, tbNo, ds);
        factorItem(msg, tbNo, dataRow, ds);
        // The enriched data takes the message's place so the draft voucher is built from it rather
        // than from the raw message.
        msg = dataRow;
        createAccTran(acTnplateOpen, msg);
    }

    /**
     * 查询已生效收付款单的日期与金额
     */
    private DataRow searchTBDate(String sourceClass, String tbNo) {
        // The source bean is looked up again by class name; with no bean an empty row is returned,
        // which callers treat as having no paid-bill data.
        QueueAccSource source = Application.getBean(sourceClass, QueueAccSource.class);
        DataRow result = new DataRow();
        if (source == null) {
            return result;
        }
        String tb = source.getCRCP();
        // getCRCP tells whether the document is settled by CP or CR bills; any other type yields
        // an empty row.
        switch (TBType.of(tb)) {
            case CP:
                MysqlQuery dsCP = new MysqlQuery(handle);
                // Joins effective CP heads with their detail rows whose SrcNo_ is this document.
                dsCP.add("select h.TBDate_,b.Amount_ from %s h", "cpbillh");
                dsCP.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "cpbillb");
                dsCP.addWhere().eq("h.CorpNo_", handle.getCorpNo())
                        .eq("h.Status_", TBStatusEnum.已生效)
                        .eq("b.SrcNo_", tbNo).build();
                dsCP.open();
                if (!dsCP.eof()) {
                    // CP sums Amount_ over every matching detail row, as the CR branch below
                    // does. TBDate_ is taken from the first row in both branches.
                    double amount = dsCP.records().stream().mapToDouble(m -> m.getDouble("Amount_")).sum();
                    result.setValue("TBDate_", dsCP.getFastDate("TBDate_"));
                    // The sign is flipped for documents whose number starts with AP or BG; e.g.
                    // two detail rows of 100 and 50 for an AP document give -150.
                    result.setValue("Amount_", tbNo.startsWith(TBType.AP.name())
                            || tbNo.startsWith(TBType.BG.name())
                            ? amount * -1 : amount);
                }
                return result;
            case CR:
                MysqlQuery dsCR = new MysqlQuery(handle);
                dsCR.add("select h.TBDate_,b.Amount_ from %s h", "crbillh");
                dsCR.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "crbillb");
                dsCR.addWhere().eq("h.CorpNo_", handle.getCorpNo())
                        .eq("h.Status_", TBStatusEnum.已生效)
                        .eq("b.SrcNo_", tbNo).build();
                dsCR.open();
                if (!dsCR.eof()) {
                    double amount = dsCR.records().stream().mapToDouble(m -> m.getDouble("Amount_")).sum();
                    result.setValue("TBDate_", dsCR.getFastDate("TBDate_"));
                    // For CR bills the sign flips for documents starting with AR, AI or AG
                    // instead.
                    result.setValue("Amount_", tbNo.startsWith(TBType.AR.name())
                            || tbNo.startsWith(TBType.AI.name())
                            || tbNo.startsWith(TBType.AG.name())
                            ? amount * -1
                            : amount);
                }
                return result;
            default:
                return result;
        }
    }

    // 当源数据生成时
    private void dataInsert(EntityMany<AcTemplateEntity> acTnplateOpen, EntityOne<AcSourceDataEntity> data,
                            DataRow msg) throws DataException {
        String sourceClass = source.getSourceClass();
        String tbNo = msg.getString("tbNo");
        // A missing date falls back to today for both the opening check and the stored document
        // date.
        FastDate date = msg.hasValue("tbDate") ? msg.getFastDate("tbDate") : new FastDate();
        AcSourceDataEntity.TbStateEnum newState = msg.getEnum("state", AcSourceDataEntity.TbStateEnum.class);
        boolean isLtAccOpen = AccGeneralInitYearMonth.isLtAccOpening(handle, date.getYearMonth());
        DataSet dataIn = new DataSet();
        dataIn.append();
        dataIn.setValue("source_class_", sourceClass);
        dataIn.setValue("tb_no_", tbNo);
        dataIn.setValue("tb_date_", msg.getFastDate("tbDate"));
        // A new row stores the enriched data as JSON, uses remark in place of subject when remark
        // is present, and takes the amount from the message.
        data.orElseInsert(item -> {
            item.setCorp_no_(handle.getCorpNo());
            item.setSource_class_(sourceClass);
            item.setTb_(source.getTB().name());
            item.setTb_no_(tbNo);
            item.setTb_date_(date);
            item.setTb_state_(newState);
            msg.setValue("tempGroup", acTnplateOpen.get(0).getTemp_group_());
            item.setData_(factor(handle, source, msg, tbNo, new DataRow()).json());
            item.setSubject_(msg.getString("subject"));
            if (msg.hasValue("remark")) {
                item.setSubject_(msg.getString("remark"));
            }
            item.setAmount_(msg.getDouble("amount"));
            // 如果是开账前的数据或者业务选定不抛转，则标记：不需要抛凭证
            if (isLtAccOpen || accMode == TransferModeEnum.不需抛转) {
                item.setState_(AcSourceDataEntity.StateEnum.不需要抛转);
            } else {
                item.setState_(AcSourceDataEntity.StateEnum.待抛转);
            }
        });
        // Drafts are built only for effective documents, and they are handed to automatic transfer
        // only in automatic mode.
        if (newState == AcSourceDataEntity.TbStateEnum.生效) {
            createAccTran(acTnplateOpen, msg);
            if (accMode == TransferModeEnum.自动抛转) {
                // 自动抛转执行
                AutomaticTransfer aTransfer = new AutomaticTransfer();
                aTransfer.execute(data, sourceClass, tbNo, date, newState);
            }
        }
    }

    /**
     * 生成草稿凭证数据
     */
    public boolean createAccTran(EntityMany<AcTemplateEntity> acTnplateOpen, DataRow msg) {
        String sourceClass = source.getSourceClass();
        String tbNo = msg.getString("tbNo");
        // A null extraction result means the document yields no voucher data; existing drafts are
        // left untouched and false is returned.
        DataRow data = source.getData(handle, cdsTranH, cdsTranB);
        if (data == null) {
            return false;
        }
        // Existing drafts for this document are removed first so the rebuilt voucher does not mix
        // old and new lines.
        EntityMany<AcTranDraftEntity> acTranDraftOpen = EntityMany.open(handle, AcTranDraftEntity.class, sourceClass,
                tbNo);
        // 删除已有的数据
        acTranDraftOpen.deleteAll();
        // 凭证明细表数据集
        List<AcTranDraftEntity> acTranDraftList = new ArrayList<>();
        // 循环：凭证分录
        acTnplateOpen.forEach(item -> {
            // Modes are tried in the order getMode returns them; each gets a fresh list through
            // init, and that same list is what is read back when the mode succeeds.
            AccTransferModeAbstract[] modes = AccTransferModeAbstract.getMode();
            for (AccTransferModeAbstract mode : modes) {
                List<AcTranDraftEntity> list = new ArrayList<>();
                mode.init(handle, source, list, acTnplateOpen, msg);
                if (mode.isCreateAccTran(item)) {
                    // Rewinds the body cursor so each mode starts from the first detail row.
                    cdsTranB.first();
                    if (mode.createAccTran(cdsTranH, cdsTranB, item)) {
                        for (AcTranDraftEntity acEntity : list) {
                            // Accepted entries are numbered consecutively across all template
                            // lines, e.g. if the first template line yields two entries, the next
                            // entry starts at 3.
                            acEntity.setIt_(acTranDraftList.size() + 1);
                            acTranDraftList.add(acEntity);
                        }
                        // Returning from the lambda stops trying further modes for this template
                        // line; a line that no mode accepts contributes no entries.
                        return;
                    }
                }
            }

        });
        // The tax line is adjusted before saving, so the stored drafts hold the balanced amounts.
        refreshTax(acTranDraftList);
        // 校验价税明细是否正确
        double crAmount = 0;
        double drAmount = 0;
        for (AcTranDraftEntity entity : acTranDraftList) {
            // An entry is posted only when no draft with the same source class, document number
            // and line number is found.
            EntityOne<AcTranDraftEntity> entityOne = EntityOne.open(handle, AcTranDraftEntity.class, sourceClass, tbNo,
                    String.valueOf(entity.getIt_()));
            if (entityOne.isEmpty()) {
                entityOne.post(entity);
            }
            crAmount += entity.getCr_amount_();
            drAmount += entity.getDr_amount_();
        }
        // 如果都为0或者借贷不相等，则视为不正常
        if ((crAmount == 0 && drAmount == 0) || crAmount != drAmount) {
            return false;
        }
        return true;
    }

    /**
     * Sets the status of the voucher header numbered accTBNo; a blank number or a missing header
     * leaves everything unchanged. For any status other than effective, final_ is also cleared on
     * the header and on all of its detail rows.
     */
    private void updateAccNo(String accTBNo, TBStatusEnum status) {
        if (Utils.isEmpty(accTBNo)) {
            return;
        }
        EntityOne<Ac_tranh> acOne = EntityOne.open(handle, Ac_tranh.class, accTBNo);
        if (acOne.isEmpty()) {
            return;
        }
        acOne.update(item -> {
            item.setStatus_(status);
            // 非已生效则将 final_ 置为 false
            if (status != TBStatusEnum.已生效) {
                item.setFinal_(false);
            }
        });
        if (status != TBStatusEnum.已生效) {
            // Detail rows are opened through the header entity, keyed by the same voucher number.
            EntityMany<Ac_tranb> acMany = EntityMany.open(acOne, Ac_tranb.class, accTBNo);
            acMany.updateAll(item -> {
                item.setFinal_(false);
            });
        }
    }

    /**
     * Handles an effective document returning to draft: outside automatic mode the linked voucher
     * is only marked not effective; in automatic mode the change is passed to AutomaticTransfer
     * with the message date, or today.
     */
    private void dataChange(EntityOne<AcSourceDataEntity> data, DataRow msg) throws DataException {
        // 非自动抛转，仅仅做标记
        if (accMode != TransferModeEnum.自动抛转) {
            updateAccNo(data.get().getAcc_no_(), TBStatusEnum.未生效);
            return;
        }
        String sourceClass = source.getSourceClass();
        String tbNo = msg.getString("tbNo");
        FastDate date = msg.hasValue("tbDate") ? msg.getFastDate("tbDate") : new FastDate();
        AcSourceDataEntity.TbStateEnum newState = msg.getEnum("state", AcSourceDataEntity.TbStateEnum.class);
        // 自动抛转执行
        AutomaticTransfer aTransfer = new AutomaticTransfer();
        aTransfer.execute(data, sourceClass, tbNo, date, newState);
    }

    /**
     * 这里是用于处理税金的凭证明细
     *
     * @param acTranDraftList 明细凭证数据集
     */
    private void refreshTax(List<AcTranDraftEntity> acTranDraftList) {
        double crAmount = 0;
        double drAmount = 0;
        // Tax lines are those whose account code starts with the root code from ACC_2221_ROOT;
        // when several match, the last one in the list is the one adjusted.
        String acc2221Root = AccBaseFactory.get(handle).ACC_2221_ROOT();
        AcTranDraftEntity draftEntity = null;
        for (AcTranDraftEntity entity : acTranDraftList) {
            crAmount += entity.getCr_amount_();
            drAmount += entity.getDr_amount_();
            if (entity.getAcc_code_().startsWith(acc2221Root)) {
                draftEntity = entity;
            }
        }
        // 如果记录数为0、两价保持一致、未找到合理的科目，则直接返回
        if (acTranDraftList.size() == 0 || crAmount == drAmount || draftEntity == null) {
            return;
        }
        // The whole difference goes onto the tax line's own side: debits of 1000, credits of 1003
        // and a tax debit of 130 make that debit 133, so both sides total 1003. A tax line with
        // zero debit instead has its credit raised by debits minus credits.
        if (draftEntity.getDr_amount_() != 0) {
            draftEntity.setDr_amount_(draftEntity.getDr_amount_() + crAmount - drAmount);
        } else {
            draftEntity.setCr_amount_(draftEntity.getCr_amount_() + drAmount - crAmount);
        }
    }

    /**
     * Rewrites the stored document state of the source row; only for effective documents does it
     * also refresh date, subject, amount and data, preferring the paid-bill values in ds over the
     * message.
     */
    private void factorItem(DataRow msg, String tbNo, DataRow data, DataRow ds) {
        AcSourceDataEntity.TbStateEnum newState = msg.getEnum("state", AcSourceDataEntity.TbStateEnum.class);
        EntityOne<AcSourceDataEntity> sourceData = EntityOne.open(handle, AcSourceDataEntity.class,
                source.getSourceClass(), tbNo);
        if (sourceData.isEmpty()) {
            return;
        }
        sourceData.update(item -> {
            item.setTb_state_(newState);
            if (AcSourceDataEntity.TbStateEnum.生效 == newState) {
                FastDate tbDate = ds.hasValue("TBDate_") ? ds.getFastDate("TBDate_") : msg.getFastDate("tbDate");
                String subject = msg.hasValue("remark") ? msg.getString("remark") : msg.getString("subject");
                double amount = ds.hasValue("Amount_") ? ds.getDouble("Amount_") : msg.getDouble("amount");
                item.setTb_date_(tbDate);
                item.setSubject_(subject);
                item.setAmount_(amount);
                item.setData_(data.json());
                // Automatic mode leaves the transfer state as it is; the other two modes reset it.
                if (accMode == TransferModeEnum.不需抛转) {
                    item.setState_(AcSourceDataEntity.StateEnum.不需要抛转);
                } else if (accMode == TransferModeEnum.半自动抛转) {
                    item.setState_(AcSourceDataEntity.StateEnum.待抛转);
                }
            }
        });
    }

    /**
     * 数据校验，并查询非空的补充数据
     *
     * @param handle    sess
     * @param source    源单数据来源
     * @param msg       数据包
     * @param tbNo      单号
     * @param cdsSource 已生效收付款单的日期与金额
     * @return 返回完善的数据包
     */
    public static DataRow factor(IHandle handle, QueueAccSource source, DataRow msg,
                                 String tbNo, DataRow cdsSource) {
        // Head and body are queried afresh here, so this static method does not depend on
        // createData having run.
        DataSet cdsTranH = source.tableHead(handle, tbNo);
        DataSet cdsTranB = source.tableBoby(handle, tbNo);
        DataRow data = new DataRow();
        data.copyValues(msg);
        // An empty head or body returns only a copy of the message, without mark_.
        if (cdsTranH.eof() || cdsTranB.eof()) {
            return data;
        }
        DataRow dataRow = source.getData(handle, cdsTranH, cdsTranB);
        // mark_ set to false records that the source extracted no data.
        if (dataRow == null) {
            data.setValue("mark_", false);
            return data;
        }
        // The part's classification is looked up by code; class_value_ is replaced by the first
        // class level, and all three levels are also stored.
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
            // Customer, department, supplier and receiver codes are swapped for names from a batch
            // cache keyed by the code, and each code is kept under the matching _code_ key.
            BatchCache<CusInfoEntity> phrBatch = EntityQuery.findBatch(handle, CusInfoEntity.class);
            data.setValue("cus_value_", phrBatch.getOrDefault(CusInfoEntity::getName_, dataRow.getString("cus_value_")));
            data.setValue("cus_code_", dataRow.getString("cus_value_"));
        }
        if (dataRow.hasValue("dept_value_")) {
            BatchCache<DeptEntity> phrBatch = EntityQuery.findBatch(handle, DeptEntity.class);
            data.setValue("dept_value_", phrBatch.getOrDefault(DeptEntity::getName_, dataRow.getString("dept_value_")));
            data.setValue("dept_code_", dataRow.getString("dept_value_"));
        }
        if (dataRow.hasValue("bank_value_")) {
            data.setValue("bank_value_", dataRow.getString("bank_value_"));
        }
        if (dataRow.hasValue("sup_value_")) {
            BatchCache<SupInfoEntity> phrBatch = EntityQuery.findBatch(handle, SupInfoEntity.class);
            data.setValue("sup_value_", phrBatch.getOrDefault(SupInfoEntity::getName_, dataRow.getString("sup_value_")));
            data.setValue("sup_code_", dataRow.getString("sup_value_"));
        }
        if (dataRow.hasValue("receive_value_")) {
            BatchCache<ReceiveDispatchEntity> phrBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
            data.setValue("receive_value_",
                    phrBatch.getOrDefault(ReceiveDispatchEntity::getName_, dataRow.getString("receive_value_")));
            data.setValue("receive_code_", dataRow.getString("receive_value_"));
        }
        // Maps each car type's ordinal, as text, to its name and passes the map through Lang.get;
        // cost_value_ and car_value_ hold ordinals, e.g. 1 looks up key "1", the second constant.
        LinkedHashMap<String, String> carTypeEnumMap = new LinkedHashMap<>();
        for (CarTypeEnum item : CarTypeEnum.values()) {
            carTypeEnumMap.put(String.valueOf(item.ordinal()), item.name());
        }
        Map<String, String> carTypeMap = Lang.get(CarTypeEnum.class, carTypeEnumMap);
        if (dataRow.hasValue("cost_value_")) {
            data.setValue("cost_value_", carTypeMap.get(String.valueOf(dataRow.getInt("cost_value_"))));
            data.setValue("cost_code_", dataRow.getString("cost_value_"));
        }
        if (dataRow.hasValue("car_value_")) {
            data.setValue("car_value_", carTypeMap.get(String.valueOf(dataRow.getInt("car_value_"))));
            data.setValue("car_code_", dataRow.getString("car_value_"));
        }
        // mark_ set to true marks a fully enriched row; paid-bill date and amount then override
        // the message's tbDate and amount.
        data.setValue("tb_state_", msg.getEnum("state", AcSourceDataEntity.TbStateEnum.class));
        data.setValue("mark_", true);
        if (cdsSource.hasValue("TBDate_")) {
            data.setValue("tbDate", cdsSource.getFastDate("TBDate_"));
        }
        if (cdsSource.hasValue("Amount_")) {
            data.setValue("amount", cdsSource.getDouble("Amount_"));
        }
        return data;
    }

    /**
     * These return the datasets loaded by createData, or null before it has run.
     */
    public DataSet getCdsTranH() {
        return cdsTranH;
    }

    public DataSet getCdsTranB() {
        return cdsTranB;
    }

}
