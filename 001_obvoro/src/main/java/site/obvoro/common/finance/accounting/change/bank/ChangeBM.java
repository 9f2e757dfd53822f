/*
 * Handles changes to a bank transfer document that is already in effect, and keeps its dependent
 * records consistent. check validates the request: the document exists, is in effect, sits in an
 * open period and has no voucher yet, and any new document date falls in an open month no later
 * than the current one. change writes the requested new values straight into the head or body
 * table. changethandle then rebuilds what depends on those values: the head total, the bank book
 * entries, a linked fee document and the pending voucher source data. getChangeName, changeField
 * and notEmptyField describe which fields may be changed and which must not be empty.
 */
package site.obvoro.common.finance.accounting.change.bank;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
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
import site.obvoro.common.core.entity.Apdeptb;
import site.obvoro.common.core.entity.Apdepth;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.cash.services.book.BankBook;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.change.ChangeFactory;
import site.obvoro.common.finance.accounting.change.IChange;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.queue.mode.AccTransferModeExecute;
import site.obvoro.common.finance.accounting.transfer.bm.QueueAccSourceBM_Default;
import site.obvoro.common.finance.accounting.transfer.fy.QueueAccSourceFY_Default;
import site.obvoro.common.finance.entity.BankInfoEntity;
import site.obvoro.common.cash.services.book.data.BankData;
import site.obvoro.common.accounting.services.TAppACLockedSet;

/**
 * Prototype scope gives a new instance per lookup. The class holds no fields, so each call works
 * only with its arguments.
 */
@Component
@Scope("prototype")
public class ChangeBM implements IChange {

    /**
     * Throws on the first rule that fails, so nothing is changed unless every rule passes. caH is
     * the change head and carries the transfer number in src_no_. caBs holds one row per changed
     * field, with change_field_ and new_value_.
     */
    @Override
    public void check(IHandle handle, DataRow caH, DataSet caBs) throws WorkingException, DataException {
        String tbNo = caH.getString("src_no_");
        // 检查单号是否存在
        EntityOne<Apdepth> head = EntityOne.open(handle, Apdepth.class, new String[]{tbNo});
        // A missing document is reported with its number and stops the change before any other
        // rule is checked.
        if (head.isEmpty())
            throw new DataValidateException(String.format("转账单：%s不存在，无法进行变更！", tbNo));
        // The status, closed-period and voucher checks below all use the stored head, so they
        // reflect the document as it is now, not the requested values.
        Apdepth apdepth = head.get();
        // 是否是生效状态
        DataValidateException.stopRun("转账单不是生效状态，无法进行变更，请确认！", apdepth.getStatus_() != TBStatusEnum.已生效);
        // 是否已经关账
        TAppACLockedSet.checkFinancialColse(handle, apdepth.getTBDate_().getYearMonth());
        // 是否生成凭证
        DataValidateException.stopRun(String.format("转账单：%s，已生成了会计凭证，无法进行变更！", tbNo), !Utils.isEmpty(apdepth.getToAccNo_()));
        // 判断修改的日期是否已关账，以及是否大于当前月
        caBs.first();
        // Only date changes get further checks here; amount and remark rows pass through without
        // extra validation.
        while (caBs.fetch()) {
            String changeField = caBs.getString("change_field_");
            if ("TBDate_".equals(changeField)) {
                // The new date must pass two rules: its month must not be closed, and it must not
                // lie in a month after the current one.
                FastDate newTBDate = caBs.getFastDate("new_value_");
                TAppACLockedSet.checkFinancialColse(handle, newTBDate.getYearMonth());
                // As the message says, a date in a month later than today's is rejected, for
                // example a request to move a transfer into next month.
                DataValidateException.stopRun(String.format("单据日期 %s 大于当月，无法进行变更！", newTBDate),
                        newTBDate.subtract(Datetime.DateType.Month, new FastDate()) > 0);
            }
        }
    }

    /**
     * Writes the requested values directly through SQL queries. caH.type_ selects body or head by
     * comparison with the enum ordinals, and any other type does nothing. Values are written as
     * the strings read from new_value_.
     */
    @Override
    public void change(IHandle handle, DataRow caH, DataSet caBs) {
        int type = caH.getInt("type_");
        if (type == ChangeFactory.ChangeTypeEnum.单据身.ordinal()) {
            // 取出当前转账单单身记录
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select * from %s", "APDeptB");
            SqlWhere where = query.addWhere();
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("TBNo_", caH.getString("src_no_"));
            where.build();
            query.open();
            for (DataRow caB : caBs) {
                // The key comes from the change head (src_it_), not from caB, so every change row
                // in caBs edits the same body line. If that line is not found, the row is skipped
                // without error.
                if (query.locate("TBNo_;It_", caH.getString("src_no_"), caH.getInt("src_it_"))) {
                    query.edit();
                    // change_field_ is used directly as the column name, so it has to be one of
                    // the fields offered by changeField.
                    query.setValue(caB.getString("change_field_"), caB.getString("new_value_"));
                    query.post();
                }
            }
        } else if (type == ChangeFactory.ChangeTypeEnum.单据头.ordinal()) {
            // 取出当前转账单单头记录
            MysqlQuery query = new MysqlQuery(handle);
            // The head is selected by company and transfer number, which identifies a single row.
            query.add("select * from %s", "APDeptH");
            SqlWhere where = query.addWhere();
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("TBNo_", caH.getString("src_no_"));
            where.build();
            query.open();
            // One edit covers all change rows, and a single post writes them together, so a remark
            // change and a date change are saved in one update.
            query.edit();
            for (DataRow caB : caBs) {
                query.setValue(caB.getString("change_field_"), caB.getString("new_value_"));
            }
            query.post();
        }
    }

    /**
     * Rebuilds derived data after the new values are stored. Only body amount changes and head
     * date changes trigger work; a remark change passes through untouched. Totals are read from
     * the saved rows, so the result only reflects an edit that change has already posted.
     */
    @Override
    public void changethandle(IHandle handle, DataRow caH, DataSet caBs) throws ServiceException, DataException {
        String tbNo = caH.getString("src_no_");
        // Fails with TBNoNotFindException when the head is gone, before any body or book work
        // starts.
        EntityOne<Apdepth> head = EntityOne
                .open(handle, Apdepth.class, new String[]{tbNo})
                .isEmptyThrow(() -> new TBNoNotFindException(tbNo));
        // Body rows are loaded once and reused both for the new total and for matching the bank
        // fee lines.
        EntityMany<Apdeptb> body = EntityMany.open(handle, Apdeptb.class, new String[]{tbNo});

        Apdepth apdepth = head.get();
        int type = caH.getInt("type_");

        for (DataRow caB : caBs) {
            String field = caB.getString("change_field_");
            if (type == ChangeFactory.ChangeTypeEnum.单据身.ordinal()) {
                // An amount edit triggers a full recalculation of the transfer and its fee
                // document, not just an adjustment of the single line.
                if ("OriAmount_".equals(field)) {
                    double oriAmountOld = apdepth.getOriAmount_();
                    // Bank fee lines are excluded, so lines of 100 (transfer) and 5 (fee) give a
                    // new total of 100. The old total is taken from the head before it is
                    // overwritten.
                    double oriAmountNew = body.stream() // 银行手续费不算转账金额
                            .filter(f -> !f.getBankFee_())
                            .mapToDouble(Apdeptb::getOriAmount_).sum();
                    // 记录最新的转账金额
                    apdepth.setOriAmount_(oriAmountNew);
                    // The head total is saved first. The book entries below use the old and new
                    // totals held in local variables.
                    apdepth.post();
                    // 更新当前月的银行账本
                    UpdateManager um = new UpdateManager(handle);
                    // All entries in this manager go to the book month of the transfer date,
                    // because an amount change does not move the document in time.
                    um.setBookMonth(apdepth.getTBDate_().getYearMonth());
                    um.addBook(new BankBook());
                    double exRate = apdepth.getExRate_();
                    // The counterpart account name comes from the bank info for DeptCode_. If no
                    // bank info is found, the code itself is used as the name.
                    BankInfoEntity result = EntityQuery.findOne(handle, BankInfoEntity.class, apdepth.getDeptCode_()).orElse(null);
                    String bankName = (result == null) ? apdepth.getDeptCode_() : result.getName_();

                    // 删除原转账金额
                    BankData oldBankData1 = um.add(new BankData());
                    oldBankData1.setDate(apdepth.getTBDate_());
                    oldBankData1.setEndExRate(exRate);
                    oldBankData1.setBankCode(apdepth.getBankName_());
                    oldBankData1.setOutAmount(oriAmountOld * -1);
                    oldBankData1.setLocalEndAmount(oriAmountOld * 1 * exRate);
                    // 进行记录对方银行增加相等的数
                    BankData oldBankData2 = um.add(new BankData());
                    oldBankData2.setDate(apdepth.getTBDate_());
                    oldBankData2.setEndExRate(exRate);
                    oldBankData2.setBankCode(bankName);
                    oldBankData2.setInAmount(oriAmountOld * -1 * exRate);
                    oldBankData2.setLocalEndAmount(oriAmountOld * -1);

                    // 记录新转账金额
                    BankData newBankData1 = um.add(new BankData());
                    newBankData1.setDate(apdepth.getTBDate_());
                    newBankData1.setEndExRate(exRate);
                    newBankData1.setBankCode(apdepth.getBankName_());
                    newBankData1.setOutAmount(oriAmountNew * 1);
                    newBankData1.setLocalEndAmount(oriAmountNew * -1 * exRate);
                    // 进行记录对方银行增加相等的数
                    BankData newBankData2 = um.add(new BankData());
                    newBankData2.setDate(apdepth.getTBDate_());
                    newBankData2.setEndExRate(exRate);
                    newBankData2.setBankCode(bankName);
                    newBankData2.setInAmount(oriAmountNew * 1 * exRate);
                    newBankData2.setLocalEndAmount(oriAmountNew * 1);

                    // 对银行手续费费用单进行同样处理
                    String fyNo = apdepth.getManageNo_();
                    String fyToAccNo = "";
                    double fyAmount = 0;
                    if (Utils.isNotEmpty(fyNo) && fyNo.startsWith(TBType.FY.name())) {
                        // A missing fee document stops the whole change, with its number in the
                        // message.
                        EntityOne<Apdepth> fyh = EntityOne.open(handle, Apdepth.class, new String[]{fyNo});
                        if (fyh.isEmpty())
                            throw new DataValidateException(String.format("找不到费用单：%s", fyNo));
                        EntityMany<Apdeptb> fyb = EntityMany.open(handle, Apdeptb.class, new String[]{fyNo});

                        // fyIts remembers which fee document lines are already used, so each bank
                        // fee line of the transfer is paired with the next unused fee line in
                        // stored order.
                        List<Integer> fyIts = new ArrayList<>();
                        for (Apdeptb itemBm : body) {
                            if (!itemBm.getBankFee_())
                                continue;
                            for (Apdeptb itemFy : fyb) {
                                if (!fyIts.contains(itemFy.getIt_())) {
                                    itemFy.setOriAmount_(itemBm.getOriAmount_());
                                    itemFy.post();
                                    fyIts.add(itemFy.getIt_());
                                    break;
                                }
                            }
                            // 计算手续费总额
                            fyAmount = Utils.roundTo(fyAmount + itemBm.getOriAmount_(), -2);
                        }

                        Apdepth fyhead = fyh.get();
                        // The fee document's old total is read before it is replaced, so the book
                        // can reverse exactly the amount that was recorded.
                        double fyAmountOld = fyhead.getOriAmount_();
                        fyhead.setOriAmount_(fyAmount);
                        fyhead.post();
                        fyToAccNo = fyhead.getToAccNo_();

                        // 先删除.再增加 费用单的
                        BankData oldBankData = um.add(new BankData());
                        oldBankData.setDate(fyhead.getTBDate_());
                        oldBankData.setBankCode(fyhead.getBankName_());
                        oldBankData.setEndExRate(fyhead.getExRate_());
                        if (fyAmountOld > 0) {
                            oldBankData.setOutAmount(fyAmountOld * -1);
                            oldBankData.setLocalEndAmount(fyAmountOld * fyhead.getExRate_());
                        } else {
                            oldBankData.setInAmount(fyAmountOld);
                            oldBankData.setLocalEndAmount(fyAmountOld * -1 * fyhead.getExRate_());
                        }

                        BankData newBankData = um.add(new BankData());
                        newBankData.setDate(fyhead.getTBDate_());
                        newBankData.setBankCode(fyhead.getBankName_());
                        newBankData.setEndExRate(fyhead.getExRate_());
                        if (fyAmount > 0) {
                            newBankData.setOutAmount(fyAmount);
                            newBankData.setLocalEndAmount(fyAmount * -1 * fyhead.getExRate_());
                        } else {
                            newBankData.setInAmount(fyAmount * -1);
                            newBankData.setLocalEndAmount(fyAmount * fyhead.getExRate_());
                        }
                    }
                    // Commits every queued book entry for the month, including the fee entries
                    // when a fee document exists.
                    um.execute();

                    // Voucher source data is refreshed only while the transfer has no voucher. The
                    // source is chosen from the two characters that Utils.copy(tbNo, 1, 2) takes
                    // from the number.
                    if (Utils.isEmpty(head.get().getToAccNo_())) {
                        QueueAccSource queueSource = getQueueAccSource(Utils.copy(tbNo, 1, 2));
                        // Only the BM and FY prefixes map to a source, so any other prefix stops
                        // the change here, after the book update has already been executed.
                        DataValidateException.stopRun("转账单的凭证模版不存在！", queueSource == null);
                        String sourceClass = queueSource.getSourceClass();
                        EntityOne<AcSourceDataEntity> entityOne = EntityOne.open(handle, AcSourceDataEntity.class,
                                new String[]{sourceClass, tbNo});
                        // When no stored source data exists for this class and number, nothing is
                        // regenerated.
                        if (entityOne.isPresent()) {
                            AcSourceDataEntity dataEntity = entityOne.get();
                            // The source bean is looked up in the Spring context by the source
                            // class name. Its stored JSON is reloaded, and the amount in it is
                            // replaced with the new total.
                            QueueAccSource source = (QueueAccSource) Application.getContext().getBean(sourceClass);
                            DataRow msg = new DataRow().setJson(dataEntity.getData_());
                            msg.setValue("amount", oriAmountNew);
                            // The steps run in order: build the data for the document, prepare the
                            // template for the source class and the stored tempGroup, then refresh
                            // with the updated message.
                            AccTransferModeExecute execute = new AccTransferModeExecute();
                            execute.createData(handle, source, tbNo);
                            execute.createAccTemplate(sourceClass, msg.getString("tempGroup"));
                            execute.refresh(msg);
                        }
                    }
                    // 转账手续费产生的费用单生成凭证
                    if (Utils.isNotEmpty(fyNo) && fyNo.startsWith(TBType.FY.name()) && Utils.isEmpty(fyToAccNo)) {
                        QueueAccSource queueSource = getQueueAccSource(Utils.copy(fyNo, 1, 2));
                        DataValidateException.stopRun("费用单的凭证模版不存在！", queueSource == null);
                        String sourceClass = queueSource.getSourceClass();
                        EntityOne<AcSourceDataEntity> entityOne = EntityOne.open(handle, AcSourceDataEntity.class,
                                new String[]{sourceClass, fyNo});
                        if (entityOne.isPresent()) {
                            AcSourceDataEntity dataEntity = entityOne.get();
                            QueueAccSource source = (QueueAccSource) Application.getContext().getBean(sourceClass);
                            DataRow msg = new DataRow().setJson(dataEntity.getData_());
                            msg.setValue("amount", fyAmount);
                            AccTransferModeExecute execute = new AccTransferModeExecute();
                            execute.createData(handle, source, fyNo);
                            execute.createAccTemplate(sourceClass, msg.getString("tempGroup"));
                            execute.refresh(msg);
                        }
                    }
                }
            } else if (type == ChangeFactory.ChangeTypeEnum.单据头.ordinal()) {
                // On the head, only a date change needs follow-up work here.
                if ("TBDate_".equals(field)) {
                    // 新老日期不在同一个月时，从原月份冲销，在新月份重新记录
                    FastDate newTBDate = new FastDate(caB.getString("new_value_"));
                    FastDate oldTBDate = new FastDate(caB.getString("old_value_"));
                    // changeMonth is true when both dates lie in the same month, and the book
                    // entries are moved only when it is false. A move from the 10th to the 25th of
                    // one month queues no entries. A move into the following month reverses the
                    // amounts in the old month and records them again in the new one.
                    boolean changeMonth = newTBDate.subtract(Datetime.DateType.Month, oldTBDate) == 0;
                    // Two managers are needed because each manager has one fixed book month:
                    // reversals go to the old month and new entries to the new month.
                    UpdateManager oldUm = new UpdateManager(handle);
                    oldUm.setBookMonth(oldTBDate.getYearMonth());
                    oldUm.addBook(new BankBook());

                    UpdateManager newUm = new UpdateManager(handle);
                    newUm.setBookMonth(newTBDate.getYearMonth());
                    newUm.addBook(new BankBook());

                    if (!changeMonth) {
                        // The current head amount is moved unchanged; only the month it is
                        // recorded in differs.
                        double oriAmount = apdepth.getOriAmount_();
                        double exRate = apdepth.getExRate_();
                        BankInfoEntity result = EntityQuery.findOne(handle, BankInfoEntity.class, apdepth.getDeptCode_()).orElse(null);
                        String bankName = (result == null) ? apdepth.getDeptCode_() : result.getName_();

                        // 删除原转账金额
                        BankData oldBankData1 = oldUm.add(new BankData());
                        oldBankData1.setDate(oldTBDate);
                        oldBankData1.setEndExRate(exRate);
                        oldBankData1.setBankCode(apdepth.getBankName_());
                        oldBankData1.setOutAmount(oriAmount * -1);
                        oldBankData1.setLocalEndAmount(oriAmount * 1 * exRate);
                        // 进行记录对方银行增加相等的数
                        BankData oldBankData2 = oldUm.add(new BankData());
                        oldBankData2.setDate(oldTBDate);
                        oldBankData2.setEndExRate(exRate);
                        oldBankData2.setBankCode(bankName);
                        oldBankData2.setInAmount(oriAmount * -1 * exRate);
                        oldBankData2.setLocalEndAmount(oriAmount * -1);

                        // 记录新转账金额
                        BankData newBankData1 = newUm.add(new BankData());
                        newBankData1.setDate(newTBDate);
                        newBankData1.setEndExRate(exRate);
                        newBankData1.setBankCode(apdepth.getBankName_());
                        newBankData1.setOutAmount(oriAmount * 1);
                        newBankData1.setLocalEndAmount(oriAmount * -1 * exRate);
                        // 进行记录对方银行增加相等的数
                        BankData newBankData2 = newUm.add(new BankData());
                        newBankData2.setDate(newTBDate);
                        newBankData2.setEndExRate(exRate);
                        newBankData2.setBankCode(bankName);
                        newBankData2.setInAmount(oriAmount * 1 * exRate);
                        newBankData2.setLocalEndAmount(oriAmount * 1);
                    }
                    // 对银行手续费费用单进行同样处理
                    String fyNo = apdepth.getManageNo_();
                    String fyToAccNo = "";
                    if (Utils.isNotEmpty(fyNo) && fyNo.startsWith(TBType.FY.name())) {
                        EntityOne<Apdepth> fyh = EntityOne.open(handle, Apdepth.class, new String[]{fyNo});
                        if (fyh.isEmpty())
                            throw new DataValidateException(String.format("找不到费用单：%s", fyNo));

                        Apdepth fyhead = fyh.get();
                        fyhead.setTBDate_(newTBDate);
                        fyhead.post();
                        fyToAccNo = fyhead.getToAccNo_();

                        // The fee amount is moved between months with the same sign-based column
                        // rule used for an amount change.
                        if (!changeMonth) {
                            double fyAmount = fyhead.getOriAmount_();
                            BankData oldBankData = oldUm.add(new BankData());
                            oldBankData.setDate(oldTBDate);
                            oldBankData.setBankCode(fyhead.getBankName_());
                            oldBankData.setEndExRate(fyhead.getExRate_());
                            if (fyAmount > 0) {
                                oldBankData.setOutAmount(fyAmount * -1);
                                oldBankData.setLocalEndAmount(fyAmount * fyhead.getExRate_());
                            } else {
                                oldBankData.setInAmount(fyAmount);
                                oldBankData.setLocalEndAmount(fyAmount * -1 * fyhead.getExRate_());
                            }

                            BankData newBankData = newUm.add(new BankData());
                            newBankData.setDate(newTBDate);
                            newBankData.setBankCode(fyhead.getBankName_());
                            newBankData.setEndExRate(fyhead.getExRate_());
                            if (fyAmount > 0) {
                                newBankData.setOutAmount(fyAmount);
                                newBankData.setLocalEndAmount(fyAmount * -1 * fyhead.getExRate_());
                            } else {
                                newBankData.setInAmount(fyAmount * -1);
                                newBankData.setLocalEndAmount(fyAmount * fyhead.getExRate_());
                            }
                        }
                    }
                    // The old month is executed first and then the new one; both are executed
                    // whatever the value of changeMonth.
                    oldUm.execute();
                    newUm.execute();
                    // Transfers flagged as AR/AP offsets skip this voucher refresh, unlike the
                    // amount path. The message's tbDate is replaced with the new date.
                    if (Utils.isEmpty(apdepth.getToAccNo_()) && !apdepth.getIsArAPOffset_()) {
                        QueueAccSource queueSource = getQueueAccSource(Utils.copy(tbNo, 1, 2));
                        DataValidateException.stopRun("转账单的凭证模版不存在！", queueSource == null);
                        String sourceClass = queueSource.getSourceClass();
                        EntityOne<AcSourceDataEntity> entityOne = EntityOne.open(handle, AcSourceDataEntity.class,
                                new String[]{sourceClass, tbNo});
                        if (entityOne.isPresent()) {
                            AcSourceDataEntity dataEntity = entityOne.get();
                            QueueAccSource source = (QueueAccSource) Application.getContext().getBean(sourceClass);
                            DataRow msg = new DataRow().setJson(dataEntity.getData_());
                            msg.setValue("tbDate", newTBDate);
                            AccTransferModeExecute execute = new AccTransferModeExecute();
                            execute.createData(handle, source, tbNo);
                            execute.createAccTemplate(sourceClass, msg.getString("tempGroup"));
                            execute.refresh(msg);
                        }
                    }

                    // 转账手续费产生的费用单生成凭证
                    if (Utils.isNotEmpty(fyNo) && fyNo.startsWith(TBType.FY.name()) && Utils.isEmpty(fyToAccNo)) {
                        QueueAccSource queueSource = getQueueAccSource(Utils.copy(fyNo, 1, 2));
                        DataValidateException.stopRun("费用单的凭证模版不存在！", queueSource == null);
                        String sourceClass = queueSource.getSourceClass();
                        EntityOne<AcSourceDataEntity> entityOne = EntityOne.open(handle, AcSourceDataEntity.class,
                                new String[]{sourceClass, fyNo});
                        if (entityOne.isPresent()) {
                            AcSourceDataEntity dataEntity = entityOne.get();
                            QueueAccSource source = (QueueAccSource) Application.getContext().getBean(sourceClass);
                            DataRow msg = new DataRow().setJson(dataEntity.getData_());
                            msg.setValue("tbDate", newTBDate);
                            AccTransferModeExecute execute = new AccTransferModeExecute();
                            execute.createData(handle, source, fyNo);
                            execute.createAccTemplate(sourceClass, msg.getString("tempGroup"));
                            execute.refresh(msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a two-letter document type to its default voucher source: BM to the transfer source, FY
     * to the fee source, and anything else to null, which the callers turn into an error.
     */
    private static QueueAccSource getQueueAccSource(String tb) {
        if (TBType.BM.name().equals(tb))
            return new QueueAccSourceBM_Default();
        else if (TBType.FY.name().equals(tb))
            return new QueueAccSourceFY_Default();
        return null;
    }

    /**
     * Returns the display label for a changeable field, or an empty string for any field or type
     * not listed, such as Remark_ on the body.
     */
    @Override
    public String getChangeName(String changeField, ChangeFactory.ChangeTypeEnum type) {
        if (type == ChangeFactory.ChangeTypeEnum.单据身) {
            if ("OriAmount_".equals(changeField))
                return "转账金额";
        } else if (type == ChangeFactory.ChangeTypeEnum.单据头) {
            if ("Remark_".equals(changeField))
                return "备注";
            else if ("TBDate_".equals(changeField))
                return "转账日期";
        }
        return "";
    }

    /**
     * 返回允许修改的字段
     */
    @Override
    public List<String> changeField(ChangeFactory.ChangeTypeEnum type) {
        // Builds a new list on each call: OriAmount_ for body changes, Remark_ and TBDate_ for
        // head changes, and an empty list for any other type.
        List<String> changField = new ArrayList<>();
        if (type == ChangeFactory.ChangeTypeEnum.单据身)
            changField.add("OriAmount_");
        else if (type == ChangeFactory.ChangeTypeEnum.单据头) {
            changField.add("Remark_");
            changField.add("TBDate_");
        }
        return changField;
    }

    /**
     * Rejects empty values for the date and amount fields and names them by their label in the
     * message. Remark_ may be cleared, and fields of other types pass unchecked.
     */
    @Override
    public void notEmptyField(String value, String field, ChangeFactory.ChangeTypeEnum type) throws DataValidateException {
        String name = getChangeName(field, type);
        if (type == ChangeFactory.ChangeTypeEnum.单据头) {
            if ("TBDate_".equals(field))
                DataValidateException.stopRun(String.format("%s 不允许为空！", name), Utils.isEmpty(value));
        } else if (type == ChangeFactory.ChangeTypeEnum.单据身) {
            if ("OriAmount_".equals(field))
                DataValidateException.stopRun(String.format("%s 不允许为空！", name), Utils.isEmpty(value));
        }
    }
}
