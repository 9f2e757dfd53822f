/*
 * Edits a receipt that is already in effect (Arcashh head with Arcashb lines) through the shared
 * change workflow: `check` validates a requested change, `change` writes the raw new values into
 * ARCashH or ARCashB, and `changethandle` reposts the ledgers affected by the edit. Two fields
 * trigger reposting: the body `Amount_` and the head `TBDate_`. For each, one UpdateManager
 * reverses the old figures in the old month and a second posts the new figures in the new month.
 * The ledgers covered are bank, AR, scattered-customer, object-type and credit-line, plus the
 * member wallet and any linked reconciliation statement. When no voucher number is set yet, the
 * accounting voucher data is rebuilt from the stored source message.
 */
package site.obvoro.common.finance.accounting.change.bank;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.services.options.corp.CusCreditLiit;
import site.obvoro.common.core.IBillSource;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Arcashb;
import site.obvoro.common.core.entity.Arcashh;
import site.obvoro.common.core.entity.InvoiceMonthAmountEntity;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.entity.CusinfoWalletDetailEntity;
import site.obvoro.common.crm.entity.CusinfoWalletEntity;
import site.obvoro.common.finance.ARAmountBook;
import site.obvoro.common.finance.ASAmountBook;
import site.obvoro.common.cash.services.book.BankBook;
import site.obvoro.common.finance.CRIVAmountBook;
import site.obvoro.common.finance.CRIVAmountData;
import site.obvoro.common.ar.services.book.CreditLineBook;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.accounting.services.book.ObjTypeAmountBook;
import site.obvoro.common.accounting.services.book.data.ObjTypeAmountData;
import site.obvoro.common.finance.SvrCrBillType;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.change.ChangeFactory.ChangeTypeEnum;
import site.obvoro.common.finance.accounting.change.IChange;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.queue.mode.AccTransferModeExecute;
import site.obvoro.common.finance.accounting.transfer.ar.QueueAccSourceAR_Bill;
import site.obvoro.common.finance.accounting.transfer.ar.QueueAccSourceAR_Default;
import site.obvoro.common.finance.ar.ARAmountData;
import site.obvoro.common.finance.core.VipAmountData;
import site.obvoro.common.finance.entity.CRBillBEntity;
import site.obvoro.common.finance.entity.CRBillBEntity.ARStatusEnum;
import site.obvoro.common.finance.entity.CRBillHEntity;
import site.obvoro.common.cash.services.book.data.BankData;
import site.obvoro.common.finance.services.CreditLineData;
import site.obvoro.common.accounting.services.TAppACLockedSet;
import site.obvoro.common.retail.services.book.VipAmountBook;

/**
 * Prototype scope gives each context lookup its own instance, so the injected `currencyRate` is
 * the only state held across calls and no per-change data lives in fields.
 */
@Component
@Scope("prototype")
public class ChangeAR implements IChange {
    private static final Logger log = LoggerFactory.getLogger(ChangeAR.class);
    /**
     * Used only in the `Amount_` branch of `changethandle`, and only when the customer has the
     * `FrmCurrencyRate` menu, to format amounts per currency.
     */
    @Autowired
    public CurrencyRate currencyRate;

    /**
     * Validates a requested change without saving anything: the edits are applied to an in-memory
     * copy of the lines just to test the amount rule, and any failure throws before `change` runs.
     */
    @Override
    public void check(IHandle handle, DataRow caH, DataSet caBs) throws WorkingException, DataException {
        // `src_no_` on the change head is the receipt number; it keys the head, the lines and both
        // reference checks below.
        String tbNo = caH.getString("src_no_");
        var head = EntityOne.open(handle, Arcashh.class, tbNo);
        var body = EntityMany.open(handle, Arcashb.class, tbNo);

        // 读取单头资料，并验证是否允许进行变更
        if (head.isEmpty())
            throw new DataValidateException(String.format("收款单：%s不存在，无法进行变更！", tbNo));
        // A receipt that is missing or not in the 已生效 status is refused. The booking month of the
        // current receipt date must also still be open.
        var arcashh = head.get();
        DataValidateException.stopRun("收款单不是生效状态，无法进行变更，请确认！",
                arcashh.getStatus_() != TBStatusEnum.已生效);

        // 检查会计月份是否已经结账
        TAppACLockedSet.checkFinancialColse(handle, arcashh.getTBDate_().getYearMonth());
        // A receipt whose `ToAccNo_` is filled already has an accounting voucher and is refused.
        // `changethandle` uses the same field to decide whether to rebuild voucher data.
        DataValidateException.stopRun(String.format("收款单：%s，已生成了会计凭证，无法进行变更！", tbNo),
                !Utils.isEmpty(arcashh.getToAccNo_()));

        // 更新单身资料
        DataSet dataSet = body.dataSet();
        // The lines are opened read-only by EntityMany; unlocking them lets `setValue` write the
        // requested values into memory so the totals below reflect the change. Nothing here is
        // posted back.
        dataSet.setReadonly(false);
        // The row is located by the change head's `src_it_`, so every change row in `caBs` is
        // applied to that same receipt line.
        for (DataRow caB : caBs) {
            if (dataSet.locate("TBNo_;It_", tbNo, caH.getInt("src_it_")))
                dataSet.setValue(caB.getString("change_field_"), caB.getString("new_value_"));
        }

        // 收款金额不可小于已冲账金额
        List<DataRow> records = dataSet.records();
        // Totals across all lines after the edit. For example, amounts 300 + 200 = 500 against
        // billed 350 + 200 = 550 gives 500 < 550, and the change is rejected.
        double totalBill = records.stream().mapToDouble(item -> item.getDouble("BillAmount_")).sum();
        double amount = records.stream().mapToDouble(item -> item.getDouble("Amount_")).sum();
        DataValidateException.stopRun("收款金额不允许小于冲账金额", amount < totalBill);

        caBs.first();
        // 判断收款单引用情况
        verifyAR(handle, tbNo);
        // Both reference checks run before the date check, so a receipt that has been pulled into
        // another receipt or a payment request fails first, whatever field is being changed.
        verifyRF(handle, tbNo);
        caBs.first();
        // Only a `TBDate_` change needs a second period check: the new date's month must also be
        // open, on top of the current month checked above.
        while (caBs.fetch()) {
            // 变更单据日期时，检查新日期所在月份是否已结账
            if ("TBDate_".equals(caBs.getString("change_field_"))) {
                TAppACLockedSet.checkFinancialColse(handle, caBs.getFastDate("new_value_").getYearMonth());
            }
        }
    }

    // 判断应收单是否已被引用
    private void verifyAR(IHandle handle, String tbNo) throws DataValidateException {
        // First looks for an effective receipt whose `BCNo_` points to this document. The
        // line-level query runs only when no such receipt exists.
        var entityOne = EntityOne.open(handle, Arcashh.class, where -> {
            where.eq("BCNo_", tbNo).eq("Status_", TBStatusEnum.已生效);
        });
        if (entityOne.isEmpty()) {
            // Finds lines in ARCashB that cite this number as `SrcNo_` under any head not in the
            // 已作废 status. The first match is named in the error so the user knows which receipt
            // line to undo.
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select b.TBNo_,b.It_ from %s h", "ARCashH");
            query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "ARCashB");
            query.addWhere().eq("b.CorpNo_", handle.getCorpNo())
                    .eq("b.SrcNo_", tbNo)
                    .neq("h.Status_", TBStatusEnum.已作废)
                    .build();
            query.open();
            if (!query.eof()) {
                throw new DataValidateException(String.format("单据 %s 已抛转收款单，如需变更，请先撤销并删除收款单 %s-%s", tbNo, query.getString("TBNo_"), query.getString("It_")));
            }
        }
    }

    // 判断收款申请单是否已经被引用
    private void verifyRF(IHandle handle, String tbNo) throws DataValidateException {
        // Looks for payment-request lines whose `SrcNo_` is this document, restricted to request
        // heads in the effective status, compared here by the enum ordinal.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select b.TBNo_,b.It_ from %s h", "arcash_applyh");
        query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "arcash_applyb");
        query.addWhere().eq("h.CorpNo_", handle.getCorpNo())
                .eq("b.SrcNo_", tbNo)
                .eq("h.Status_", TBStatusEnum.已生效.ordinal())
                .build();
        query.openReadonly();
        // Any single matching line is enough to block the change; its number and item are quoted
        // in the message.
        if (!query.eof()) {
            throw new DataValidateException(String.format("单据 %s 已申请收款，如需变更，请先撤销并删除请款单%s-%s", tbNo, query.getString("TBNo_"), query.getInt("It_")));
        }
    }

    /**
     * Writes the new values as plain strings straight into the database rows, with no ledger work;
     * the reposting is done separately in `changethandle`.
     */
    @Override
    public void change(IHandle handle, DataRow caH, DataSet caBs) {
        // `type_` holds the ordinal of ChangeTypeEnum and selects whether line or head columns are
        // edited.
        var type = caH.getInt("type_");

        // 单据身变更
        if (type == ChangeTypeEnum.单据身.ordinal()) {
            // Loads every line of the receipt so the target row can be located by number and item.
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select * from %s", "ARCashB");
            var where = query.addWhere();
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("TBNo_", caH.getString("src_no_"));
            where.build();
            query.open();
            for (DataRow caB : caBs) {
                // The item is taken from the change head, so all change rows edit the one line
                // named by `src_it_`. Each change field is posted on its own.
                if (query.locate("TBNo_;It_", caH.getString("src_no_"), caH.getInt("src_it_"))) {
                    query.edit();
                    query.setValue(caB.getString("change_field_"), caB.getString("new_value_"));
                    query.post();
                }
            }
        }
        // 单据头变更
        else if (type == ChangeTypeEnum.单据头.ordinal()) {
            // The filter on corporation and number selects the single receipt head, and every
            // change row edits that current record in turn.
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select * from %s", "ARCashH");
            var where = query.addWhere();
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("TBNo_", caH.getString("src_no_"));
            where.build();
            query.open();
            // Any field named in `change_field_` is written as given; allowed names come from
            // `changeField` and are not rechecked here.
            for (DataRow caB : caBs) {
                query.edit();
                query.setValue(caB.getString("change_field_"), caB.getString("new_value_"));
                query.post();
            }
        } else
            log.warn("未知变更类型：{}", ChangeTypeEnum.values()[type].name());
    }

    /**
     * Reposts the consequences of a change already written by `change`. The head and lines are
     * read fresh, so amounts from the database already hold the new values and the prior values
     * come from the change rows or from the head before it is updated.
     */
    @Override
    public void changethandle(IHandle handle, DataRow caH, DataSet caBs) throws ServiceException, DataException {
        // Head and lines are opened once before the loop and shared by every change row.
        var head = EntityOne.open(handle, Arcashh.class, caH.getString("src_no_"));
        var body = EntityMany.open(handle, Arcashb.class, caH.getString("src_no_"));
        var arcashh = head.get();

        // 按变更类型处理
        var type = caH.getInt("type_");
        // Only `Amount_` on the lines and `TBDate_` on the head cause reposting. Other fields,
        // such as `Subject_`, pass through with no ledger effect.
        for (DataRow caB : caBs) {
            String field = caB.getString("change_field_");
            if (type == ChangeTypeEnum.单据身.ordinal()) {
                if ("Amount_".equals(field)) {
                    // 更新收款单金额
                    double amountOld = arcashh.getAmount_();
                    double oriAmountOld = arcashh.getOriAmount_();
                    double amountNew = body.stream().mapToDouble(Arcashb::getAmount_).sum();
                    // Without the `FrmCurrencyRate` menu, both totals are the plain sum of the
                    // line amounts. With it, `Amount_` is formatted in the receipt currency and
                    // `OriAmount_` is the sum times `ExRate_`, formatted in the default currency.
                    // For example, a sum of 100 at rate 7 gives 700 before formatting.
                    if (!CusMenus.isOrderMenu(handle, "FrmCurrencyRate")) {
                        arcashh.setAmount_(amountNew);
                        arcashh.setOriAmount_(amountNew);
                    } else {
                        arcashh.setAmount_(currencyRate.formatAmount(handle, arcashh.getCurrency_(), amountNew));
                        arcashh.setOriAmount_(currencyRate.formatAmount(handle, currencyRate.getDefaultCurrency(handle), amountNew * arcashh.getExRate_()));
                    }
                    double oriAmountNew = arcashh.getOriAmount_();
                    // 更新剩余可用余额
                    double totalBill = body.stream().mapToDouble(Arcashb::getBillAmount_).sum();
                    Double remainAmountOld = arcashh.getRemainAmount_();
                    // The zero or non-zero result here decides, in the AR, scattered-customer and
                    // object-type postings, whether the bill amount is moved as well.
                    arcashh.setRemainAmount_(Utils.roundTo(arcashh.getAmount_() - totalBill, -2));
                    head.post(arcashh);
                    Double remainAmountNew = arcashh.getRemainAmount_();

                    // 记账
                    // 更新老记账模块
                    UpdateManager umOld = new UpdateManager(handle);
                    // Both managers use the receipt's own month because an amount change keeps the
                    // date. The old manager receives negated figures and the new one positive
                    // figures, so together they net to the difference.
                    umOld.setBookMonth(arcashh.getTBDate_().getYearMonth());
                    umOld.addBook(new BankBook());
                    umOld.addBook(new ARAmountBook());
                    umOld.addBook(new ASAmountBook());
                    umOld.addBook(new VipAmountBook());
                    umOld.addBook(new ObjTypeAmountBook());
                    // 更新新记账模块
                    UpdateManager umNew = new UpdateManager(handle);
                    umNew.setBookMonth(arcashh.getTBDate_().getYearMonth());
                    umNew.addBook(new BankBook());
                    umNew.addBook(new ARAmountBook());
                    umNew.addBook(new ASAmountBook());
                    umNew.addBook(new VipAmountBook());
                    umNew.addBook(new ObjTypeAmountBook());

                    // 更新银行
                    bankPosting(umOld, umNew, arcashh, arcashh.getTBDate_(), arcashh.getTBDate_(), amountOld, oriAmountOld, amountNew,
                            oriAmountNew);
                    // 更新散户账
                    vipPosting(umOld, umNew, arcashh, arcashh.getTBDate_(), arcashh.getTBDate_(), amountOld, remainAmountOld, amountNew,
                            remainAmountNew);
                    // 更新应收账款
                    arPosting(umOld, umNew, arcashh, arcashh.getTBDate_(), arcashh.getTBDate_(), amountOld, remainAmountOld, amountNew,
                            remainAmountNew);
                    // 更新类型应收账
                    objTypePosting(handle, umOld, umNew, arcashh, arcashh.getTBDate_(), arcashh.getTBDate_(), amountOld, remainAmountOld,
                            amountNew, remainAmountNew);
                    // 更新额度账
                    clDataPosting(handle, umOld, umNew, arcashh, body.dataSet(), arcashh.getTBDate_(), arcashh.getTBDate_(),
                            oriAmountOld, oriAmountNew);
                    // 保证金额度
                    marginClDataPosting(handle, umOld, umNew, arcashh, body.dataSet(), arcashh.getTBDate_(), arcashh.getTBDate_(),
                            oriAmountOld, oriAmountNew);

                    // 更新会员账户流水
                    cusinfoPostiong(handle, head.get().getObjCode_(), caH, caB);

                    // Both ledger batches are executed before the reconciliation statement is
                    // reworked; `crChange` builds and executes its own managers.
                    umOld.execute();
                    umNew.execute();

                    // 更新对账单
                    crChange(handle, arcashh, arcashh.getTBDate_(), arcashh.getTBDate_(), caH.getString("src_no_"));

                    // 重新生成会计凭证
                    if (Utils.isEmpty(head.get().getToAccNo_())) {
                        // 获取当前队列来源
                        QueueAccSource queueSource = getQueueAccSource(head.current());
                        // 获取来源类名
                        String sourceClass = queueSource.getSourceClass();
                        // Voucher source data is stored under the source class name and the
                        // receipt number. With no stored record, nothing is regenerated.
                        var entityOne = EntityOne.open(handle, AcSourceDataEntity.class, sourceClass, caH.getString("src_no_"));
                        if (entityOne.isPresent()) {
                            var dataEntity = entityOne.get();
                            // The Spring bean is looked up by the class name from
                            // `getQueueAccSource`. The stored JSON message is reused with only
                            // `amount` replaced by the new local-currency total.
                            QueueAccSource source = (QueueAccSource) Application.getContext().getBean(sourceClass);
                            DataRow msg = new DataRow().setJson(dataEntity.getData_());
                            msg.setValue("amount", oriAmountNew);
                            // `createData`, `createAccTemplate` (using the message's `tempGroup`)
                            // and `refresh` are called in that order on one executor to rebuild
                            // the voucher data.
                            var execute = new AccTransferModeExecute();
                            execute.createData(handle, source, caH.getString("src_no_"));
                            execute.createAccTemplate(sourceClass, msg.getString("tempGroup"));
                            execute.refresh(msg);
                        }
                    }
                }
            } else if (type == ChangeTypeEnum.单据头.ordinal()) {
                // 更新单据日期
                if ("TBDate_".equals(field)) {
                    // 重新记账
                    UpdateManager umOld = new UpdateManager(handle);
                    // For a date change, the reversal goes to the old date's month and the repost
                    // to the new one. The amounts passed to both sides are the unchanged head
                    // totals.
                    umOld.setBookMonth(new Datetime(caB.getString("old_value_")).getYearMonth());
                    umOld.addBook(new BankBook());
                    umOld.addBook(new ARAmountBook());
                    umOld.addBook(new ASAmountBook());
                    umOld.addBook(new VipAmountBook());
                    umOld.addBook(new ObjTypeAmountBook());
                    // 更新新记账模块
                    UpdateManager umNew = new UpdateManager(handle);
                    // `new_value_` must parse as a Datetime. `check` already ran `getFastDate` on
                    // it when validating the new month.
                    umNew.setBookMonth(new Datetime(caB.getString("new_value_")).getYearMonth());
                    umNew.addBook(new BankBook());
                    umNew.addBook(new ARAmountBook());
                    umNew.addBook(new ASAmountBook());
                    umNew.addBook(new VipAmountBook());
                    umNew.addBook(new ObjTypeAmountBook());

                    // 更新银行
                    bankPosting(umOld, umNew, arcashh, new Datetime(caB.getString("old_value_")), new Datetime(caB.getString("new_value_")),
                            arcashh.getAmount_(), arcashh.getOriAmount_(), arcashh.getAmount_(), arcashh.getOriAmount_());
                    // 更新散户账
                    vipPosting(umOld, umNew, arcashh, new Datetime(caB.getString("old_value_")), new Datetime(caB.getString("new_value_")),
                            arcashh.getAmount_(), arcashh.getRemainAmount_(), arcashh.getAmount_(), arcashh.getRemainAmount_());
                    // 更新应收账款
                    arPosting(umOld, umNew, arcashh, new Datetime(caB.getString("old_value_")), new Datetime(caB.getString("new_value_")),
                            arcashh.getAmount_(), arcashh.getRemainAmount_(), arcashh.getAmount_(), arcashh.getRemainAmount_());
                    // 更新类型应收账
                    objTypePosting(handle, umOld, umNew, arcashh, new Datetime(caB.getString("old_value_")),
                            new Datetime(caB.getString("new_value_")), arcashh.getAmount_(), arcashh.getRemainAmount_(), arcashh.getAmount_(),
                            arcashh.getRemainAmount_());
                    // 更新额度账
                    clDataPosting(handle, umOld, umNew, arcashh, body.dataSet(), new Datetime(caB.getString("old_value_")),
                            new Datetime(caB.getString("new_value_")), arcashh.getOriAmount_(), arcashh.getOriAmount_());
                    // 保证金额度
                    marginClDataPosting(handle, umOld, umNew, arcashh, body.dataSet(), new Datetime(caB.getString("old_value_")),
                            new Datetime(caB.getString("new_value_")), arcashh.getOriAmount_(), arcashh.getOriAmount_());

                    // 更新会员账户流水
                    cusinfoPostiongDate(handle, head.get().getObjCode_(), caH, caB);

                    // 更新对账单
                    crChange(handle, arcashh, new Datetime(caB.getString("old_value_")), new Datetime(caB.getString("new_value_")),
                            caH.getString("src_no_"));

                    // In this branch the statement is reworked before the two managers execute,
                    // which is the opposite order to the amount branch.
                    umOld.execute();
                    umNew.execute();
                    // 重新生成会计凭证
                    if (Utils.isEmpty(head.get().getToAccNo_())) {
                        // 获取当前队列来源
                        QueueAccSource queueSource = getQueueAccSource(head.current());
                        // 获取来源类名
                        String sourceClass = queueSource.getSourceClass();
                        // Same regeneration as in the amount branch, except the stored message
                        // gets a new `tbDate` instead of a new amount.
                        var entityOne = EntityOne.open(handle, AcSourceDataEntity.class, sourceClass, caH.getString("src_no_"));
                        if (entityOne.isPresent()) {
                            var dataEntity = entityOne.get();
                            QueueAccSource source = (QueueAccSource) Application.getContext().getBean(sourceClass);
                            DataRow msg = new DataRow().setJson(dataEntity.getData_());
                            // The raw `new_value_` string is put into the message as the date.
                            msg.setValue("tbDate", caB.getString("new_value_"));
                            var execute = new AccTransferModeExecute();
                            execute.createData(handle, source, caH.getString("src_no_"));
                            execute.createAccTemplate(sourceClass, msg.getString("tempGroup"));
                            execute.refresh(msg);
                        }
                    }
                }
            }
        }
    }

    // 更新会员流水
    private void cusinfoPostiong(IHandle handle, String cusCode, DataRow caH,
                                 DataRow caB) {
        // Empty old or new values count as 0. Any other text must parse as a double, or
        // `parseDouble` throws NumberFormatException.
        double amountOld = 0, amountNew = 0;
        if (!Utils.isEmpty(caB.getString("old_value_")))
            amountOld = Double.parseDouble(caB.getString("old_value_"));
        if (!Utils.isEmpty(caB.getString("new_value_")))
            amountNew = Double.parseDouble(caB.getString("new_value_"));

        // Only the difference is applied. For example, old "100" and new "150" add 50 to the
        // wallet detail for this receipt line and to the customer's wallet total.
        var amount = amountNew - amountOld;
        // The detail row is keyed by customer, receipt number and item, with the item taken from
        // the change head.
        var entityDetail = EntityOne.open(handle, CusinfoWalletDetailEntity.class, new String[]{cusCode, caH.getString("src_no_"), caH.getInt("src_it_") + ""});
        entityDetail.update(item -> item.setAmount_(item.getAmount_() + amount));

        // The wallet total is keyed by customer code alone, so it absorbs the same delta as the
        // detail row.
        var entityCus = EntityOne.open(handle, CusinfoWalletEntity.class, new String[]{cusCode});
        entityCus.update(item -> item.setAmount_(item.getAmount_() + amount));
    }

    // 更新会员流水
    private void cusinfoPostiongDate(IHandle handle, String cusCode, DataRow caH,
                                     DataRow caB) {
        // This key has only customer and receipt number, without an item, and only the detail's
        // `tb_date_` is changed; wallet amounts stay as they are.
        var entityDetail = EntityOne.open(handle, CusinfoWalletDetailEntity.class, new String[]{cusCode, caH.getString("src_no_")});
        entityDetail.update(item -> item.setTb_date_(new FastDate(caB.getString("new_value_"))));
    }

    // 获取队列来源
    public static QueueAccSource getQueueAccSource(DataRow headIn) {
        // 默认生成
        QueueAccSource qSource = new QueueAccSourceAR_Default();
        // 检测是否属于已开票收款
        String billNumber = headIn.getString("BillNumber_");
        // A non-empty `BillNumber_` selects the billed-receipt source; otherwise the default AR
        // source is returned. It is public and static and reads nothing but that one field.
        if (!Utils.isEmpty(billNumber)) {
            qSource = new QueueAccSourceAR_Bill();
        }
        return qSource;
    }

    // 更新对账单
    private void crChange(IHandle handle, Arcashh arcashh, Datetime oldDate, Datetime newDate, String srcNo)
            throws ServiceException, DataException {
        // Receipts with no `BillNo_` skip all statement work.
        if (!Utils.isEmpty(arcashh.getBillNo_())) {
            String billNo = arcashh.getBillNo_();// 对账单号
            var crh = EntityOne.open(handle, CRBillHEntity.class, billNo);
            if (crh.isEmpty())
                throw new DataValidateException(String.format("找不到应付对账单：%s", billNo));
            // The statement lines are loaded once and reused for the reversal, the refresh, the
            // totals and the repost.
            var crb = EntityMany.open(handle, CRBillBEntity.class, billNo);

            var crHEntity = crh.get();
            // 判断是否 "自动冲账" 以及是否是期初
            var entityCrType = SvrCrBillType.getCrType(handle, crHEntity.getCrBillType_());
            // When the statement type has `enable_init_` set, neither loop posts any ledger data.
            // The lines and head are still recalculated and saved.
            boolean isCrInit = entityCrType.getEnable_init_();
            // 取客户类型
            BatchCache<CusInfoEntity> cl = EntityQuery.findBatch(handle, CusInfoEntity.class);
            // The customer's object type is required; a missing customer throws
            // CusNotFindException before any posting is queued.
            String objType = cl.get(crHEntity.getCusCode_()) //
                    .orElseThrow(() -> new CusNotFindException(crHEntity.getCusCode_())) //
                    .getObjType_();

            // 记账部分
            List<String> listCR = InvoiceMonthAmountEntity.listCR;
            //老队列数据模块
            UpdateManager umOld = new UpdateManager(handle);
            // The reversal month and dates come from the statement head before its date is
            // overwritten below, so this must run before `setTBDate_`.
            umOld.setBookMonth(crHEntity.getTBDate_().getYearMonth());
            umOld.addBook(new ARAmountBook());
            umOld.addBook(new ASAmountBook());
            umOld.addBook(new VipAmountBook());
            umOld.addBook(new ObjTypeAmountBook());
            umOld.addBook(new CRIVAmountBook());
            // Every 待冲账 line is reversed with negated amounts. A line with `ObjCode_` goes to the
            // scattered-customer book, and any other line goes to AR plus each level of the object
            // type.
            for (var item : crb) {
                if (item.getARStatus_() == ARStatusEnum.待冲账 && !isCrInit) {
                    if (!Utils.isEmpty(item.getObjCode_())) {
                        VipAmountData data = umOld.add(new VipAmountData());
                        data.setCusCode(crHEntity.getCusCode_());
                        data.setCardNo(item.getObjCode_());
                        data.setCurrency(crHEntity.getCurrency_());
                        data.setDate(crHEntity.getTBDate_());
                        data.setBillAmount(item.getAmount_() * -1);
                        data.setAddCrCpAmount(item.getAddAmount_() * -1);
                        data.setBackCrCpAmount(item.getReduceAmount_() * -1);
                    } else {
                        ARAmountData arData = umOld.add(new ARAmountData());
                        arData.setCusCode(crHEntity.getCusCode_());
                        arData.setDate(crHEntity.getTBDate_());
                        arData.setCurrency(crHEntity.getCurrency_());
                        arData.setBillAmount(item.getAmount_() * -1);
                        if (TBType.TC.name().equals(item.getSrcTB_())) {
                            // 增加原币未税自动生成冲账金额
                            arData.setAddAmount(item.getAmount_() * -1);
                            // 增加原币含税自动生成冲账金额
                            arData.setTaxAmount(item.getTaxAmount_() * -1);
                        }
                        arData.setAddCrCpAmount(item.getAddAmount_() * -1);
                        arData.setBackCrCpAmount(item.getReduceAmount_() * -1);

                        // 写入归属到类型总账
                        String itemObjType = objType;
                        // Posts once per object-type level, cutting four characters each time
                        // while eight or more remain. For example, 12 characters post at lengths
                        // 12 and 8 and stop at 4.
                        while (itemObjType.length() >= 8) {
                            ObjTypeAmountData data2 = umOld.add(new ObjTypeAmountData());
                            data2.setObjType(itemObjType);
                            data2.setCurrency(crHEntity.getCurrency_());
                            data2.setDate(crHEntity.getTBDate_());
                            data2.setBillAmount(item.getAmount_() * -1);
                            itemObjType = itemObjType.substring(0, itemObjType.length() - 4);
                        }
                    }
                } // 应收或采购应收
                // Lines whose source type is listed in `InvoiceMonthAmountEntity.listCR` are also
                // reversed in the CRIV book, independent of their offset status.
                if (listCR.contains(item.getSrcTB_()) && !isCrInit) {
                    CRIVAmountData crIVData = umOld.add(new CRIVAmountData());
                    crIVData.setObjCode(crHEntity.getCusCode_());
                    crIVData.setDate(crHEntity.getTBDate_());
                    crIVData.setAddAmount(item.getAmount_() * -1);
                }
            }

            // 再次获取数据
            crb.updateAll(item -> {
                // Only lines sourced from this receipt are refreshed; the other lines keep their
                // stored figures.
                if (item.getSrcNo_().equals(srcNo)) {
                    try {
                        // The line's figures are reloaded from its source document through the
                        // BillSource bean for its type. `NotAmount_` is derived as amount minus
                        // the stored tax amount.
                        BillSource obj = IBillSource.getBean(item.getSrcTB_());
                        DataSet oneSource = obj.getOneSource(handle, item.getSrcNo_());
                        item.setAddAmount_(oneSource.getDouble("AddAmount_"));
                        item.setReduceAmount_(oneSource.getDouble("ReduceAmount_"));
                        item.setAmount_(oneSource.getDouble("Amount_"));
                        item.setNotAmount_(item.getAmount_() - item.getTaxAmount_());
                        item.setBillAmount_(oneSource.getDouble("BillAmount_"));
                        // 冲账状态
                        if (item.getAmount_().compareTo(item.getBillAmount_()) == 0 && TBType.AR.name().equals(item.getSrcTB_())) {
                            // A line with source type AR whose amount equals its billed amount
                            // becomes 自动冲账; every other refreshed line becomes 待冲账. This decides
                            // whether the repost loop below posts it.
                            item.setARStatus_(ARStatusEnum.自动冲账);
                        } else {
                            item.setARStatus_(ARStatusEnum.待冲账);
                        }
                    } catch (WorkingException e) {
                        // The lambda passed to `updateAll` cannot throw the checked
                        // WorkingException, so it is rethrown unchecked with the same message.
                        throw new RuntimeException(e.getMessage(), e);
                    }

                }
            });

            // 计算合计金额
            double amount = crb.stream().mapToDouble(CRBillBEntity::getAmount_).sum();
            double billAmount = crb.stream().mapToDouble(CRBillBEntity::getBillAmount_).sum();
            double notAmount = crb.stream().mapToDouble(CRBillBEntity::getNotAmount_).sum();
            // 更新主档
            crHEntity.setAmount_(amount);
            crHEntity.setBillAmount_(billAmount);
            crHEntity.setNotAmount_(notAmount);
            // The statement takes `newDate`, which in the amount path is the receipt's own date,
            // so the repost below lands in that month.
            crHEntity.setTBDate_(newDate);
            crh.post(crHEntity);

            // 记账部分
            UpdateManager umNew = new UpdateManager(handle);
            // The repost mirrors the reversal loop with positive amounts, and the refreshed
            // statuses and amounts decide what is posted.
            umNew.setBookMonth(crHEntity.getTBDate_().getYearMonth());
            umNew.addBook(new ARAmountBook());
            umNew.addBook(new ASAmountBook());
            umNew.addBook(new VipAmountBook());
            umNew.addBook(new ObjTypeAmountBook());
            umNew.addBook(new CRIVAmountBook());
            for (var item : crb) {
                if (item.getARStatus_() == ARStatusEnum.待冲账 && !isCrInit) {
                    if (!Utils.isEmpty(item.getObjCode_())) {
                        VipAmountData data = umNew.add(new VipAmountData());
                        data.setCusCode(crHEntity.getCusCode_());
                        data.setCardNo(item.getObjCode_());
                        data.setCurrency(crHEntity.getCurrency_());
                        data.setDate(crHEntity.getTBDate_());
                        data.setBillAmount(item.getAmount_());
                        data.setAddCrCpAmount(item.getAddAmount_());
                        data.setBackCrCpAmount(item.getReduceAmount_());

                    } else {
                        ARAmountData arData = umNew.add(new ARAmountData());
                        arData.setCusCode(crHEntity.getCusCode_());
                        arData.setDate(crHEntity.getTBDate_());
                        arData.setCurrency(crHEntity.getCurrency_());
                        arData.setBillAmount(item.getAmount_());
                        if (TBType.TC.name().equals(item.getSrcTB_())) {
                            // 增加原币未税自动生成冲账金额
                            arData.setAddAmount(item.getAmount_());
                            // 增加原币含税自动生成冲账金额
                            arData.setTaxAmount(item.getTaxAmount_());
                        }
                        arData.setAddCrCpAmount(item.getAddAmount_());
                        arData.setBackCrCpAmount(item.getReduceAmount_());
                        // 写入归属到类型总账
                        String itemObjType = objType;
                        while (itemObjType.length() >= 8) {
                            ObjTypeAmountData data2 = umNew.add(new ObjTypeAmountData());
                            data2.setObjType(itemObjType);
                            data2.setCurrency(crHEntity.getCurrency_());
                            data2.setDate(crHEntity.getTBDate_());
                            data2.setBillAmount(item.getAmount_());
                            itemObjType = itemObjType.substring(0, itemObjType.length() - 4);
                        }
                    }
                } // 应收或采购应收
                if (listCR.contains(item.getSrcTB_()) && !isCrInit) {
                    CRIVAmountData crIVData = umNew.add(new CRIVAmountData());
                    crIVData.setObjCode(crHEntity.getCusCode_());
                    crIVData.setDate(crHEntity.getTBDate_());
                    crIVData.setAddAmount(item.getAmount_());
                }
            }

            // The reversal executes before the repost.
            umOld.execute();
            umNew.execute();
        }
    }

    // 保证金额度单记账
    private void marginClDataPosting(IHandle handle, UpdateManager umOld, UpdateManager umNew, Arcashh arcashh, DataSet cdsTranB,
                                     Datetime oldDate, Datetime newDate, double oriAmountOld, double oriAmountNew) {
        //当是冲账行为时，不用记账。
        if (!arcashh.getOffset_()) {
            //获取是否启用了保证金额度
            boolean isMargin = CusCreditLiit.getAttachedValue(handle);
            // When the customer-credit option reports the margin setting, the old credit is
            // restored at the old date and the new amount is drawn at the new date. Both books
            // check the allowed amount.
            if (isMargin) {
                // Each call adds another CreditLineBook to the managers passed in.
                umOld.addBook(new CreditLineBook().setCheckCusAllowAmount(true));
                CreditLineData clData = umOld.add(new CreditLineData());
                clData.setCusCode(arcashh.getObjCode_());
                clData.setDate(oldDate);
                clData.setAmount(oriAmountOld);

                umNew.addBook(new CreditLineBook().setCheckCusAllowAmount(true));
                clData = umNew.add(new CreditLineData());
                clData.setCusCode(arcashh.getObjCode_());
                clData.setDate(newDate);
                clData.setAmount(oriAmountNew * -1);
            }
        }
    }

    // 额度单记账
    private void clDataPosting(IHandle handle, UpdateManager umOld, UpdateManager umNew, Arcashh arcashh, DataSet cdsTranB,
                               Datetime oldDate, Datetime newDate, double oriAmountOld, double oriAmountNew) {
        // 使用了额度账
        if (arcashh.getOffset_()) {
            //当是冲账的时候，不用管保证金额度
            umOld.addBook(new CreditLineBook().setCheckCusAllowAmount(true));
            // The old side adds back `oriAmountOld`, and its book checks the allowed customer
            // amount.
            CreditLineData clData = umOld.add(new CreditLineData());
            clData.setCusCode(arcashh.getObjCode_());
            clData.setDate(oldDate);
            clData.setAmount(oriAmountOld);

            // The new side deducts `oriAmountNew` with the allowed-amount check turned off on its
            // book.
            umNew.addBook(new CreditLineBook().setCheckCusAllowAmount(false));
            clData = umNew.add(new CreditLineData());
            clData.setCusCode(arcashh.getObjCode_());
            clData.setDate(newDate);
            clData.setAmount(oriAmountNew * -1);
        }
    }

    // 类型应收账记账
    private void objTypePosting(IHandle handle, UpdateManager umOld, UpdateManager umNew, Arcashh arcashh, Datetime oldDate,
                                Datetime newDate, double amountOld, double remainAmountOld, double amountNew, double remainAmountNew)
            throws CusNotFindException {
        // 使用了应收账款群组比对、不是定金收款
        if (arcashh.getOffset_() && !arcashh.getBE_()) {
            // 取客户类型
            BatchCache<CusInfoEntity> cl = EntityQuery.findBatch(handle, CusInfoEntity.class);
            // The type is taken from the batch cache first and read from the customer entity when
            // it is blank.
            String objType = cl.get(arcashh.getObjCode_()) //
                    .orElseThrow(() -> new CusNotFindException(arcashh.getObjCode_())) //
                    .getObjType_();

            // Both null and "" fall back to a direct read of the customer record.
            if (objType == null || "".equals(objType))
                objType = getCusObjType(handle, arcashh.getObjCode_());

            // Each level gets one reversal and one repost. For example, "100110021003" posts for
            // itself and for "10011002", then stops at "1001" because it is shorter than 8.
            while (objType.length() >= 8) {
                ObjTypeAmountData data2 = umOld.add(new ObjTypeAmountData());
                data2.setObjType(objType);
                data2.setCurrency(arcashh.getCurrency_());
                data2.setDate(oldDate);
                data2.setDiffAmount(amountOld * -1);
                // The bill amount moves only when no balance remains. With remainder 0 and old
                // amount 500, the reversal sets bill amount +500 alongside diff −500.
                if (remainAmountOld == 0) { // 无需保留余额时
                    data2.setBillAmount(amountOld);
                }
                data2 = umNew.add(new ObjTypeAmountData());
                data2.setObjType(objType);
                data2.setCurrency(arcashh.getCurrency_());
                data2.setDate(newDate);
                data2.setDiffAmount(amountNew);
                if (remainAmountNew == 0) {// 无需保留余额时
                    data2.setBillAmount(amountNew * -1);
                }
                // Drops the last four characters to move up one level of the object-type
                // hierarchy.
                objType = objType.substring(0, objType.length() - 4);
            }
        }
    }

    /**
     * Reads the customer directly and throws CusNotFindException when no record exists.
     */
    private String getCusObjType(IHandle handle, String cusCode) throws CusNotFindException {
        return EntityOne.open(handle, CusInfoEntity.class, cusCode)
                .isEmptyThrow(() -> new CusNotFindException(cusCode))
                .get()
                .getObjType_();

    }

    // 应收账记账
    private void arPosting(UpdateManager umOld, UpdateManager umNew, Arcashh arcashh, Datetime oldDate, Datetime newDate,
                           double amountOld, double remainAmountOld, double amountNew, double remainAmountNew) {
        // Applies only to offset receipts that are not BE_. The scattered-customer path in
        // `vipPosting` takes the BE_ case.
        if (arcashh.getOffset_() && !arcashh.getBE_()) {
            ARAmountData arData = umOld.add(new ARAmountData());
            arData.setCusCode(arcashh.getObjCode_());
            arData.setDate(oldDate);
            // Old side: diff −amountOld. When nothing remained, it also sets BackCrCp −amountOld
            // and bill +amountOld. The new side posts the opposite signs with the new values.
            arData.setDiffAmount(amountOld * -1);
            arData.setCurrency(arcashh.getCurrency_());
            if (remainAmountOld == 0) {// 无需保留余额时
                arData.setBackCrCpAmount(amountOld * -1);
                arData.setBillAmount(amountOld);
            }
            // The repost is tested against the new remainder on its own, so the bill amount can
            // move on one side only.
            arData = umNew.add(new ARAmountData());
            arData.setCusCode(arcashh.getObjCode_());
            arData.setDate(newDate);
            arData.setCurrency(arcashh.getCurrency_());
            arData.setDiffAmount(amountNew);
            if (remainAmountNew == 0) {// 无需保留余额时
                arData.setBillAmount(amountNew * -1);
                arData.setBackCrCpAmount(amountNew);
            }
        }
    }

    // 散户账记账
    private void vipPosting(UpdateManager umOld, UpdateManager umNew, Arcashh arcashh, Datetime oldDate, Datetime newDate,
                            double amountOld, double remainAmountOld, double amountNew, double remainAmountNew) {
        // 当前会员是否属于散户客户 是的话 才能进入记账
        if (arcashh.getOffset_() && arcashh.getBE_()) {
            // Same sign pattern as AR but posted to the scattered-customer book with the card
            // number, and without the BackCrCp amount.
            VipAmountData arData = umOld.add(new VipAmountData());
            arData.setCusCode(arcashh.getObjCode_());
            arData.setCardNo(arcashh.getCardNo_());
            arData.setCurrency(arcashh.getCurrency_());
            arData.setDate(oldDate);
            arData.setDiffAmount(amountOld * -1);
            if (remainAmountOld == 0) {// 无需保留余额时
                arData.setBillAmount(amountOld);
            }
            // 散户应收记账
            arData = umNew.add(new VipAmountData());
            // The new-side repost at `newDate`: diff +amountNew, plus bill −amountNew when nothing
            // remains.
            arData.setCusCode(arcashh.getObjCode_());
            arData.setCardNo(arcashh.getCardNo_());
            arData.setCurrency(arcashh.getCurrency_());
            arData.setDate(newDate);
            arData.setDiffAmount(amountNew);
            if (remainAmountNew == 0) {// 无需保留余额时
                arData.setBillAmount(amountNew * -1);
            }
        }
    }

    // 银行记账
    private void bankPosting(UpdateManager umOld, UpdateManager umNew, Arcashh arcashh, Datetime oldDate, Datetime newDate,
                             double amountOld, double oriAmountOld, double amountNew, double oriAmountNew) {
        // 添加到旧银行模块
        BankData data = umOld.add(new BankData());
        // Each side gets one BankData record for the bank at the receipt's exchange rate.
        data.setDate(oldDate);
        data.setBankCode(arcashh.getBankName_());
        data.setEndExRate(arcashh.getExRate_());
        // For the bank named "代收账户" the amount is forced to 0, which sends it to the out branch
        // with a zero out amount.
        if ("代收账户".equals(arcashh.getBankName_())) {
            amountOld = 0;
        }
        // A positive old amount is reversed as a negative in-amount. For example, 500 with local
        // amount 3500 gives in −500 and local end −3500; zero or negative amounts go to the out
        // side.
        if (amountOld > 0) {
            data.setInAmount(amountOld * -1);
            data.setLocalEndAmount(oriAmountOld * -1);
        } else {
            data.setOutAmount(amountOld);
            data.setLocalEndAmount(oriAmountOld);
        }

        // The new side uses opposite signs: a positive amount is recorded as in-amount, otherwise
        // its negation as out-amount.
        data = umNew.add(new BankData());
        data.setDate(newDate);
        data.setBankCode(arcashh.getBankName_());
        data.setEndExRate(arcashh.getExRate_());
        // 添加到新银行模块
        if ("代收账户".equals(arcashh.getBankName_())) {
            amountNew = 0;
        }
        // For example, a new amount of 600 with local 4200 records in +600 and local end +4200.
        if (amountNew > 0) {
            data.setInAmount(amountNew);
            data.setLocalEndAmount(oriAmountNew);
        } else {
            data.setOutAmount(amountNew * -1);
            data.setLocalEndAmount(oriAmountNew * -1);
        }
    }

    /**
     * Returns the display label for the three editable fields and "" for any other field and type
     * pair.
     */
    @Override
    public String getChangeName(String changeField, ChangeTypeEnum type) {
        if ("Amount_".equals(changeField) && type == ChangeTypeEnum.单据身)
            return "收款金额";
        else if ("Subject_".equals(changeField) && type == ChangeTypeEnum.单据身)
            return "摘要";
        else if ("TBDate_".equals(changeField) && type == ChangeTypeEnum.单据头)
            return "收款日期";
        else
            return "";
    }

    @Override
    public List<String> changeField(ChangeTypeEnum type) {
        // Lists the fields that may be changed: `Amount_` and `Subject_` on lines, `TBDate_` on
        // the head, and an empty list for any other type.
        List<String> changField = new ArrayList<>();
        if (type == ChangeTypeEnum.单据身) {
            changField.add("Amount_");
            changField.add("Subject_");
        } else if (type == ChangeTypeEnum.单据头) {
            changField.add("TBDate_");
        }
        return changField;
    }

    @Override
    public void notEmptyField(String value, String field, ChangeTypeEnum type) throws DataValidateException {
        // Only `TBDate_` and `Amount_` must be non-empty, so `Subject_` can be cleared. The label
        // from `getChangeName` names the field in the message.
        final String name = getChangeName(field, type);
        if (type == ChangeTypeEnum.单据头) {
            if ("TBDate_".equals(field)) {
                DataValidateException.stopRun(String.format("%s 不允许为空！", name), Utils.isEmpty(value));
            }
        } else if (type == ChangeTypeEnum.单据身) {
            if ("Amount_".equals(field)) {
                DataValidateException.stopRun(String.format("%s 不允许为空！", name), Utils.isEmpty(value));
            }
        }
    }

}
