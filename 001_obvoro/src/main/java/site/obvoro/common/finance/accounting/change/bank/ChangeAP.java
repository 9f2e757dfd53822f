/*
 * Applies approved edits to an already effective payment document, whose header row is Apcashh and
 * whose body rows are Apcashb, and then reposts every ledger that depends on it. The caller first
 * runs check to validate the edits. It then calls change to write the new values and changethandle
 * to repost the books. The edits arrive as a change header (caH), which names the document and
 * line, and as change rows (caBs), each giving a field and its new and old values. Only body
 * Amount_, body Subject_ and header TBDate_ are editable. Amount and date edits reverse and
 * rewrite the bank book and the payable book, refresh a linked payable statement, and re-queue a
 * voucher that has not yet been generated.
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
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.core.IBillSource;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Apcashb;
import site.obvoro.common.core.entity.Apcashh;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.ap.services.book.APAmountBook;
import site.obvoro.common.cash.services.book.BankBook;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.finance.SvrCpBillType;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.change.ChangeFactory;
import site.obvoro.common.finance.accounting.change.IChange;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.queue.mode.AccTransferModeExecute;
import site.obvoro.common.finance.accounting.transfer.ap.QueueAccSourceAP_Bill;
import site.obvoro.common.finance.accounting.transfer.ap.QueueAccSourceAP_Default;
import site.obvoro.common.ap.services.book.data.APAmountData;
import site.obvoro.common.finance.entity.ArBillEntity;
import site.obvoro.common.finance.entity.CPBillBEntity;
import site.obvoro.common.ap.entity.CPBillHEntity;
import site.obvoro.common.finance.entity.CpbillTypeEntity;
import site.obvoro.common.cash.services.book.data.BankData;
import site.obvoro.common.accounting.services.TAppACLockedSet;

/**
 * Prototype scope gives each lookup its own instance; the class keeps no state between calls
 * besides the injected rate helper.
 */
@Component
@Scope("prototype")
public class ChangeAP implements IChange {

    /**
     * Used only when the currency-rate menu is ordered, to format the new amount in the document
     * currency and in the default currency.
     */
    @Autowired
    public CurrencyRate currencyRate;

    /**
     * Rejects the change before anything is written. The document must exist, be effective, lie in
     * an open financial month and have no voucher number. The edited body must still pay at least
     * what it offsets. No other payment or payment request may reference it. Any new date must
     * also fall in an open month.
     */
    @Override
    public void check(IHandle handle, DataRow caH, DataSet caBs) throws WorkingException, DataException {
        String tbNo = caH.getString("src_no_");

        EntityOne<Apcashh> head = EntityOne.open(handle, Apcashh.class, tbNo);
        EntityMany<Apcashb> body = EntityMany.open(handle, Apcashb.class, tbNo);
        if (head.isEmpty())
            throw new DataValidateException(String.format("付款单：%s不存在，无法进行变更！", tbNo));

        Apcashh apcashh = head.get();
        // Only effective documents can be changed; drafts and voided ones stop here.
        DataValidateException.stopRun("付款单不是生效状态，无法进行变更，请确认！", apcashh.getStatus_() != TBStatusEnum.已生效);
        // The current document month must still be open; a new date's month is checked separately
        // at the end.
        TAppACLockedSet.checkFinancialColse(handle, apcashh.getTBDate_().getYearMonth());
        // Once a voucher number is set, the ledgers are tied to that voucher, so the change is
        // refused.
        DataValidateException.stopRun(String.format("付款单：%s，已生成了会计凭证，无法进行变更！", tbNo), !Utils.isEmpty(apcashh.getToAccNo_()));
        DataSet dataSet = body.dataSet();
        // The body is made writable only so the proposed values can be applied in memory for the
        // total check below; nothing here posts them.
        dataSet.setReadonly(false);
        for (DataRow caB : caBs) {
            // The row is located with the line number from the change header, not from the change
            // row, so every change row edits the same body line.
            if (dataSet.locate("TBNo_;It_", caH.getString("src_no_"), caH.getInt("src_it_"))) {
                dataSet.setValue(caB.getString("change_field_"), caB.getString("new_value_"));
            }
        }
        List<DataRow> records = dataSet.records();
        // Totals cover all body lines after the edit. For example, lines paying 300 and 200 that
        // offset 250 and 100 give amount 500 and totalBill 350, which passes.
        double totalBill = records.stream().mapToDouble(item -> item.getDouble("BillAmount_")).sum();
        double amount = records.stream().mapToDouble(item -> item.getDouble("Amount_")).sum();
        // A payment cannot be reduced below what it has already offset; lowering Amount_ to 200
        // against an offset of 350 fails here.
        DataValidateException.stopRun("付款金额不允许小于冲账金额", amount < totalBill);

        // 检查单据是否已抛转付款单或已申请付款
        verifyAP(handle, tbNo);
        // Runs after verifyAP, so a document already moved into another payment reports that
        // conflict first.
        verifyPF(handle, tbNo);

        // 期间检查
        caBs.first();
        // caBs was just walked by the for-each loop, so first() rewinds the cursor before fetch()
        // reads each row again.
        while (caBs.fetch()) {
            if ("TBDate_".equals(caBs.getString("change_field_")))
                TAppACLockedSet.checkFinancialColse(handle, caBs.getFastDate("new_value_").getYearMonth());
        }
    }

    /**
     * Fails if this document has been carried into another payment document. The join query runs
     * only when no effective payment header has this number in ABNo_. In that case any body row
     * whose SrcNo_ is this number, under a header that is not voided, blocks the change.
     */
    private void verifyAP(IHandle handle, String tbNo) throws DataValidateException {
        EntityOne<Apcashh> entityOne = EntityOne.open(handle, Apcashh.class, (Consumer<SqlWhere>) where -> {
            where.eq("ABNo_", tbNo).eq("Status_", TBStatusEnum.已生效);
        });
        // When an effective header already has ABNo_ equal to this number, the source-line search
        // is skipped and no error is raised.
        if (entityOne.isEmpty()) {
            // Table names are passed as format arguments to query.add, which fills the %s
            // placeholders.
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select b.TBNo_,b.It_ from %s h", "APCashH");
            query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "APCashB");
            query.addWhere().eq("b.CorpNo_", handle.getCorpNo())
                    .eq("b.SrcNo_", tbNo)
                    .neq("h.Status_", TBStatusEnum.已作废).build();
            query.open();
            // Only the first match is reported, by its document number and line.
            if (!query.eof()) {
                throw new DataValidateException(String.format("单据 %s 已抛转付款单，如需变更，请先撤销并删除付款单 %s-%s", tbNo, query.getString("TBNo_"), query.getString("It_")));
            }
        }
    }

    /**
     * Fails if an effective payment request has a body line sourced from this document. The error
     * names the first such request and its line.
     */
    private void verifyPF(IHandle handle, String tbNo) throws DataValidateException {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select b.TBNo_,b.It_ from %s h", "apcash_applyh");
        query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "apcash_applyb");
        // Here the status is compared by enum ordinal, while verifyAP passes the enum itself.
        query.addWhere().eq("h.CorpNo_", handle.getCorpNo())
                .eq("b.SrcNo_", tbNo)
                .eq("h.Status_", TBStatusEnum.已生效.ordinal()).build();
        query.openReadonly();

        // Any matching row means the request has to be withdrawn and deleted before this payment
        // can change.
        if (!query.eof()) {
            throw new DataValidateException(String.format("单据 %s 已申请付款，如需变更，请先撤销并删除付款申请单%s-%s", tbNo, query.getString("TBNo_"), query.getInt("It_")));
        }
    }

    /**
     * Writes the new values straight to the stored rows. Each change row's change_field_ is used
     * as a column name and its new_value_ as a string. Other change types are ignored.
     */
    @Override
    public void change(IHandle handle, DataRow caH, DataSet caBs) {
        int type = caH.getInt("type_");
        // 单据身处理
        if (type == ChangeFactory.ChangeTypeEnum.单据身.ordinal()) {
            // All lines of the document are loaded so the target line can be found with locate().
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select * from %s", "apcashb");
            SqlWhere where = query.addWhere();
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("TBNo_", caH.getString("src_no_"));
            where.build();
            query.open();
            for (DataRow caB : caBs) {
                // As in check, the line comes from caH's src_it_, so all change rows go to that
                // one line; a line that cannot be found is skipped without error.
                if (query.locate("TBNo_;It_", caH.getString("src_no_"), caH.getInt("src_it_"))) {
                    // Each change row is edited and posted on its own, so each field write is a
                    // separate update.
                    query.edit();
                    query.setValue(caB.getString("change_field_"), caB.getString("new_value_"));
                    query.post();
                }
            }
        } else if (type == ChangeFactory.ChangeTypeEnum.单据头.ordinal()) {
            // The header branch loads the single header row by company and document number.
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select * from %s", "apcashh");
            SqlWhere where = query.addWhere();
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("TBNo_", caH.getString("src_no_"));
            where.build();
            query.open();
            // All header fields are set within one edit and written by one post.
            query.edit();
            for (DataRow caB : caBs) {
                query.setValue(caB.getString("change_field_"), caB.getString("new_value_"));
            }
            query.post();
        }
    }

    /**
     * Reposts the books after change has stored the new values. The header and body are reloaded,
     * so they already hold the new values. Only Amount_ on the body and TBDate_ on the header
     * trigger ledger work; a Subject_ edit needs no repost.
     */
    @Override
    public void changethandle(IHandle handle, DataRow caH, DataSet caBs) throws ServiceException, DataException {
        EntityOne<Apcashh> head = EntityOne.open(handle, Apcashh.class, caH.getString("src_no_"));
        EntityMany<Apcashb> body = EntityMany.open(handle, Apcashb.class, caH.getString("src_no_"));
        Apcashh apcashh = head.get();
        int type = caH.getInt("type_");

        for (DataRow caB : caBs) {
            String field = caB.getString("change_field_");
            // The type is fixed per call, but it is tested again for each change row.
            if (type == ChangeFactory.ChangeTypeEnum.单据身.ordinal()) {
                // 金额变更
                if ("Amount_".equals(field)) {
                    double amountOld = apcashh.getAmount_(); // 原付款金额
                    double oriAmountOld = apcashh.getOriAmount_(); // 原本位币金额
                    // The new total is the sum over the reloaded body, so it includes the edit
                    // made by change.
                    double amountNew = body.stream().mapToDouble(Apcashb::getAmount_).sum(); // 更新后的总金额
                    // Without the currency-rate menu, Amount_ and OriAmount_ are kept equal. With
                    // it, OriAmount_ becomes the new amount times the header rate; for example,
                    // 100 at rate 7.1 gives 710 before currency formatting.
                    if (!CusMenus.isOrderMenu(handle, "FrmCurrencyRate")) {
                        apcashh.setAmount_(amountNew);
                        apcashh.setOriAmount_(amountNew);
                    } else {
                        apcashh.setAmount_(currencyRate.formatAmount(handle, apcashh.getCurrency_(), amountNew));
                        // The converted amount is formatted in the default currency, not the
                        // document currency.
                        apcashh.setOriAmount_(currencyRate.formatAmount(handle, currencyRate.getDefaultCurrency(handle), (amountNew * apcashh.getExRate_())));
                    }
                    double oriAmountNew = apcashh.getOriAmount_(); // 更新后的本位币总金额
                    double totalBill = body.stream().mapToDouble(Apcashb::getBillAmount_).sum(); // 冲账总金额
                    Double remainAmountOld = apcashh.getRemainAmount_();
                    // The remaining amount is the new total less all offsets, for example 500 -
                    // 350 = 150. It is saved before the ledgers are updated, and the later zero
                    // checks depend on it.
                    apcashh.setRemainAmount_(Utils.roundTo((apcashh.getAmount_() - totalBill), -2));
                    head.post(apcashh);

                    Double remainAmountNew = apcashh.getRemainAmount_();
                    // 更新银行总账
                    UpdateManager um = new UpdateManager(handle);
                    // Both bank entries and any payable entries are booked in the document's own
                    // month.
                    um.setBookMonth(apcashh.getTBDate_().getYearMonth());

                    // 银行总账变更处理
                    um.addBook(new BankBook());
                    // 金额为正-减少银行结余，金额为负-增加银行结余
                    BankData data = um.add(new BankData());
                    data.setDate(apcashh.getTBDate_());
                    data.setBankCode(apcashh.getBankName_());
                    data.setEndExRate(apcashh.getExRate_());
                    // The first entry reverses the old amount and the second books the new one.
                    // The sign branch follows the old amount in both. For old 500 (local 500) and
                    // new 300 (local 300), the entries are Out -500 and local +500, then Out 300
                    // and local -300. The net is Out -200 and local +200.
                    if (amountOld > 0) {
                        data.setOutAmount(amountOld * (-1));
                        data.setLocalEndAmount(oriAmountOld);
                    } else {
                        data.setInAmount(amountOld);
                        data.setLocalEndAmount(oriAmountOld * (-1));
                    }
                    // The second entry uses the new foreign and local totals computed above.
                    data = um.add(new BankData());
                    data.setDate(apcashh.getTBDate_());
                    data.setBankCode(apcashh.getBankName_());
                    data.setEndExRate(apcashh.getExRate_());
                    if (amountOld > 0) {
                        data.setOutAmount(amountNew);
                        data.setLocalEndAmount(oriAmountNew * (-1));
                    } else {
                        data.setInAmount(amountNew * (-1));
                        data.setLocalEndAmount(oriAmountNew);
                    }

                    // 应付款总账
                    um.addBook(new APAmountBook());
                    // 应付一键冲账时，先冲销原金额，再加上变更后的金额
                    if (apcashh.getOffset_() && apcashh.getPayType_() == 0) {
                        // Payable entries are made only for offset payments with PayType_ 0. The
                        // old total is removed from the difference amount. When the old remainder
                        // was zero, it is also removed from the bill and back-offset amounts.
                        APAmountData data1 = um.add(new APAmountData());
                        data1.setObjCode(apcashh.getObjCode_());
                        data1.setDate(apcashh.getTBDate_());
                        data1.setCurrency(apcashh.getCurrency_());
                        data1.setDiffAmount(amountOld * (-1)); // 付款减少
                        if (remainAmountOld == 0) {
                            data1.setBillAmount(amountOld);
                            data1.setBackCrCpAmount(amountOld * (-1));
                        }

                        // The new total is added back. Its bill and back-offset parts are added
                        // only if the new remainder is zero, so a change from fully offset to
                        // partly offset leaves those parts reversed.
                        data1 = um.add(new APAmountData());
                        data1.setObjCode(apcashh.getObjCode_());
                        data1.setDate(apcashh.getTBDate_());
                        data1.setCurrency(apcashh.getCurrency_());
                        data1.setDiffAmount(amountNew); // 本次变更后的总款
                        if (remainAmountNew == 0) {
                            data1.setBillAmount(amountNew * (-1));
                            data1.setBackCrCpAmount(amountNew);
                        }
                    }
                    // Writes the bank and payable entries built above in one run.
                    um.execute();

                    // 修改后、处理付款单中的【对账单号】
                    if (!Utils.isEmpty(apcashh.getBillNo_())) {
                        // A linked payable statement must exist; if it does not, the change fails
                        // after the ledgers have already been posted.
                        String billNo = apcashh.getBillNo_();
                        EntityOne<CPBillHEntity> cph = EntityOne.open(handle, CPBillHEntity.class, billNo);
                        if (cph.isEmpty()) {
                            throw new DataValidateException(String.format("找不到应付对账单：%s", billNo));
                        }
                        EntityMany<CPBillBEntity> cpb = EntityMany.open(handle, CPBillBEntity.class, billNo);

                        // Statements whose type has enable_init_ set are refreshed, but they never
                        // touch the payable book.
                        CPBillHEntity cpHEntity = cph.get();
                        CpbillTypeEntity entityCpType = SvrCpBillType.getCpType(handle, cpHEntity.getCpBillType_());
                        boolean isCpInit = entityCpType.getEnable_init_();
                        // 处理对账单金额
                        UpdateManager um2 = new UpdateManager(handle);
                        // Statement entries are booked in the statement's own month, which may
                        // differ from the payment month.
                        um2.setBookMonth(cpHEntity.getTBDate_().getYearMonth());
                        um2.addBook(new APAmountBook());
                        // 先扣原来的对账单金额
                        cpb.forEach(item -> {
                            // 只处理【待冲账的数据】冲账完成的数据不处理
                            if (item.getAPStatus_() == CPBillBEntity.APStatusEnum.待冲账 && !isCpInit) {
                                APAmountData apData = um2.add(new APAmountData());
                                apData.setObjCode(cpHEntity.getSupCode_());
                                apData.setDate(cpHEntity.getTBDate_());
                                apData.setCurrency(cpHEntity.getCurrency_());
                                apData.setBillAmount(item.getAmount_() * (-1));
                                apData.setAddCrCpAmount(item.getAddAmount_() * (-1));
                                apData.setBackCrCpAmount(item.getReduceAmount_() * (-1));
                            }
                        });
                        // 重新读取来源单据的信息
                        cpb.updateAll(item -> {
                            // Only lines sourced from this payment are refreshed. Amount_, offsets
                            // and BillAmount_ are re-read from the source document through the
                            // bean named by SrcTB_.
                            if (item.getSrcNo_().equals(caH.getString("src_no_"))) {
                                try {
                                    // BillSource and getOneSource may throw WorkingException; it
                                    // is wrapped in a RuntimeException because the updateAll
                                    // callback cannot throw checked exceptions.
                                    BillSource obj = IBillSource.getBean(item.getSrcTB_());
                                    DataSet oneSource = obj.getOneSource(handle, item.getSrcNo_());
                                    item.setAddAmount_(oneSource.getDouble("AddAmount_"));
                                    item.setReduceAmount_(oneSource.getDouble("ReduceAmount_"));
                                    item.setAmount_(oneSource.getDouble("Amount_"));
                                    // The untaxed amount is derived as amount minus tax, for
                                    // example 113 - 13 = 100.
                                    item.setNotAmount_(item.getAmount_() - item.getTaxAmount_());
                                    item.setOriginalAmount_(oneSource.getDouble("Amount_"));
                                    item.setBillAmount_(oneSource.getDouble("BillAmount_"));
                                    // 来源为付款单且金额已全部冲账时自动冲账
                                    if (item.getAmount_().compareTo(item.getBillAmount_()) == 0 && TBType.AP.name().equals(item.getSrcTB_())) {
                                        // A line sourced from a payment whose amount is fully
                                        // offset becomes auto-offset; any other refreshed line
                                        // returns to pending.
                                        item.setAPStatus_(CPBillBEntity.APStatusEnum.自动冲账);
                                    } else {
                                        item.setAPStatus_(CPBillBEntity.APStatusEnum.待冲账);
                                    }
                                } catch (WorkingException e) {
                                    // The wrapped exception keeps the original message and cause.
                                    throw new RuntimeException(e.getMessage(), e);
                                }
                            }
                        });
                        // 再根据重新读取到的金额，重新加上对账单的各项
                        double amount = cpb.stream().mapToDouble(CPBillBEntity::getAmount_).sum();
                        double billAmount = cpb.stream().mapToDouble(CPBillBEntity::getBillAmount_).sum();
                        double notAmount = cpb.stream().mapToDouble(CPBillBEntity::getNotAmount_).sum();
                        // The statement header totals are rebuilt as sums over all its lines, not
                        // only the refreshed ones.
                        cpHEntity.setAmount_(amount);
                        cpHEntity.setBillAmount_(billAmount);
                        cpHEntity.setNotAmount_(notAmount);
                        cph.post(cpHEntity);

                        // Pending lines are added back with their refreshed amounts. The reversal
                        // used the status from before the refresh, so a line that became
                        // auto-offset was subtracted but is not re-added.
                        cpb.forEach(item -> {
                            // 只处理【待冲账的数据】冲账完成的数据不处理
                            if (item.getAPStatus_() == CPBillBEntity.APStatusEnum.待冲账 && !isCpInit) {
                                APAmountData apData = um2.add(new APAmountData());
                                apData.setObjCode(cpHEntity.getSupCode_());
                                apData.setDate(cpHEntity.getTBDate_());
                                apData.setCurrency(cpHEntity.getCurrency_());
                                apData.setBillAmount(item.getAmount_());
                                apData.setAddCrCpAmount(item.getAddAmount_());
                                apData.setBackCrCpAmount(item.getReduceAmount_());
                            }
                        });
                        // Runs after the statement header is posted and applies both the reversals
                        // and the re-additions.
                        um2.execute();
                    }
                    // 检查是否已经抛转会计凭证且未生成会计凭证时更新信息
                    if (Utils.isEmpty(head.get().getToAccNo_())) { // 是否已生成会计凭证
                        // Works only while no voucher number exists. Drafts have BankName_ set to
                        // one of the two acceptance-bill type names; those use the bill source
                        // class, and all others use the default source class.
                        QueueAccSource queueSource = getQueueAccSource(head.current());
                        String sourceClass = queueSource.getSourceClass();
                        EntityOne<AcSourceDataEntity> entityOne = EntityOne.open(handle, AcSourceDataEntity.class,
                                sourceClass, caH.getString("src_no_")); // 是否已抛转
                        if (entityOne.isPresent()) {
                            AcSourceDataEntity dataEntity = entityOne.get();
                            // The source bean is looked up by its class name string in the
                            // application context.
                            QueueAccSource source = (QueueAccSource) Application.getContext().getBean(sourceClass);
                            // 重新发消息
                            DataRow msg = new DataRow().setJson(dataEntity.getData_());
                            // The stored queue message is replayed with its amount replaced by the
                            // new local total, so the voucher uses the converted amount.
                            msg.setValue("amount", oriAmountNew); // 本次变更后的总款
                            // The order matters: data is created for the document, then the
                            // template group from the stored message is applied, then the message
                            // is refreshed.
                            AccTransferModeExecute execute = new AccTransferModeExecute();
                            execute.createData(handle, source, caH.getString("src_no_"));
                            execute.createAccTemplate(sourceClass, msg.getString("tempGroup"));
                            execute.refresh(msg);
                        }
                    }
                }
            } else if (type == ChangeFactory.ChangeTypeEnum.单据头.ordinal()) {
                // 处理时间变更
                if ("TBDate_".equals(field)) {
                    // Both dates are parsed from the change row; old_value_ must hold the date
                    // that was stored before change ran.
                    FastDate newTBDate = new FastDate(caB.getString("new_value_"));
                    // changeMonth is true when the month difference is zero, that is, when the old
                    // and new dates fall in the same month.
                    FastDate oldTBDate = new FastDate(caB.getString("old_value_"));
                    // 处理付款单银行总账数据
                    // 是否同月
                    boolean changeMonth = newTBDate.subtract(Datetime.DateType.Month, oldTBDate) == 0;

                    // 旧单据的
                    UpdateManager oldUm = new UpdateManager(handle);
                    // One update manager books reversals in the old month and the other books
                    // postings in the new month.
                    oldUm.setBookMonth(oldTBDate.getYearMonth());
                    oldUm.addBook(new BankBook());
                    oldUm.addBook(new APAmountBook());

                    // 新单据的
                    UpdateManager newUm = new UpdateManager(handle);
                    newUm.setBookMonth(newTBDate.getYearMonth());
                    newUm.addBook(new BankBook());
                    newUm.addBook(new APAmountBook());

                    // 不同月，先冲销当前月，在新单据日期月加上金额
                    if (!changeMonth) {
                        // The amount moves as it is; a date change leaves the totals alone, so the
                        // values from the reloaded header are used for both sides.
                        double amount = apcashh.getAmount_(); // 原付款金额
                        double oriAmount = apcashh.getOriAmount_(); // 原本位币金额
                        double remainAmount = apcashh.getRemainAmount_();
                        // The same sign rule as the amount change applies. For amount 500, the old
                        // month gets Out -500 and local +500, and the new month gets Out 500 and
                        // local -500.
                        BankData oldBankData = oldUm.add(new BankData());
                        oldBankData.setDate(oldTBDate);
                        oldBankData.setBankCode(apcashh.getBankName_());
                        oldBankData.setEndExRate(apcashh.getExRate_());
                        // A zero or negative amount is booked as income instead of outflow.
                        if (amount > 0) {
                            oldBankData.setOutAmount(amount * (-1));
                            oldBankData.setLocalEndAmount(oriAmount);
                        } else {
                            oldBankData.setInAmount(amount);
                            oldBankData.setLocalEndAmount(oriAmount * (-1));
                        }
                        // The new-month entry mirrors the reversal with the signs flipped.
                        BankData newBankData = newUm.add(new BankData());
                        newBankData.setDate(newTBDate);
                        newBankData.setBankCode(apcashh.getBankName_());
                        newBankData.setEndExRate(apcashh.getExRate_());
                        if (amount > 0) {
                            newBankData.setOutAmount(amount);
                            newBankData.setLocalEndAmount(oriAmount * (-1));
                        } else {
                            newBankData.setInAmount(amount * (-1));
                            newBankData.setLocalEndAmount(oriAmount);
                        }

                        // 应付一键冲账时，将应付总账数据从原日期移到新日期
                        if (apcashh.getOffset_() && apcashh.getPayType_() == 0) {
                            // The payable entries move only for offset payments with PayType_ 0.
                            // The bill and back-offset parts move only when the remainder is zero.
                            APAmountData oldApData = oldUm.add(new APAmountData());
                            oldApData.setObjCode(apcashh.getObjCode_());
                            oldApData.setDate(oldTBDate);
                            oldApData.setCurrency(apcashh.getCurrency_());
                            oldApData.setDiffAmount(amount * (-1)); // 付款减少
                            // remainAmount is read from the header before the date change and is
                            // the same for both months.
                            if (remainAmount == 0) {
                                oldApData.setBillAmount(amount);
                                oldApData.setBackCrCpAmount(amount * (-1));
                            }
                            // The new-month entry carries the same values with opposite signs.
                            APAmountData newApData = newUm.add(new APAmountData());
                            newApData.setObjCode(apcashh.getObjCode_());
                            newApData.setDate(newTBDate);
                            newApData.setCurrency(apcashh.getCurrency_());
                            newApData.setDiffAmount(amount);
                            if (remainAmount == 0) {
                                newApData.setBillAmount(amount * (-1));
                                newApData.setBackCrCpAmount(amount);
                            }
                        }
                    }

                    // 付款单的对账单号不为空时，处理对账单的相关数据
                    if (!Utils.isEmpty(apcashh.getBillNo_())) {
                        // Unlike the amount branch, a missing statement raises DataQueryException
                        // through isEmptyThrow.
                        String billNo = apcashh.getBillNo_();
                        EntityOne<CPBillHEntity> cph = EntityOne.open(handle, CPBillHEntity.class, billNo)
                                .isEmptyThrow(() -> new DataQueryException("找不到应付对账单：%s", billNo));
                        CPBillHEntity cpHEntity = cph.get();
                        // The statement's date follows the payment's new date even when the month
                        // is unchanged.
                        cpHEntity.setTBDate_(newTBDate);
                        cpHEntity.post();

                        // 处理对账单金额
                        int newMonth = newTBDate.subtract(Datetime.DateType.Month, oldTBDate);
                        // 不同月，冲账数据处理
                        if (newMonth != 0) {
                            // Lines are loaded only when the month changes, because entries within
                            // the same month need no move.
                            EntityMany<CPBillBEntity> cpb = EntityMany.open(handle, CPBillBEntity.class, billNo);
                            CpbillTypeEntity entityCpType = SvrCpBillType.getCpType(handle, cpHEntity.getCpBillType_());
                            // Statements whose type has enable_init_ set are never moved in the
                            // payable book.
                            boolean isCpInit = entityCpType.getEnable_init_();
                            // Each pending line is removed from the old month and booked in the
                            // new month at the same amounts.
                            for (CPBillBEntity item : cpb) {
                                if (item.getAPStatus_() == CPBillBEntity.APStatusEnum.待冲账 && !isCpInit) {
                                    APAmountData oldCpData = oldUm.add(new APAmountData());
                                    oldCpData.setObjCode(cpHEntity.getSupCode_());
                                    oldCpData.setDate(oldTBDate);
                                    oldCpData.setCurrency(cpHEntity.getCurrency_());
                                    oldCpData.setBillAmount(item.getAmount_() * (-1));
                                    oldCpData.setAddCrCpAmount(item.getAddAmount_() * (-1));
                                    oldCpData.setBackCrCpAmount(item.getReduceAmount_() * (-1));

                                    APAmountData newCpData = newUm.add(new APAmountData());
                                    newCpData.setObjCode(cpHEntity.getSupCode_());
                                    newCpData.setDate(newTBDate);
                                    newCpData.setCurrency(cpHEntity.getCurrency_());
                                    newCpData.setBillAmount(item.getAmount_());
                                    newCpData.setAddCrCpAmount(item.getAddAmount_());
                                    newCpData.setBackCrCpAmount(item.getReduceAmount_());
                                }
                            }
                        }
                    }
                    // The old-month reversals run before the new-month postings; nothing is
                    // written to either book before this point.
                    oldUm.execute();
                    // When the month is unchanged and no statement lines moved, both managers run
                    // with no entries.
                    newUm.execute();

                    // 检查是否已经抛转会计凭证、且未生成会计凭证时更新信息
                    if (Utils.isEmpty(head.get().getToAccNo_())) { // 是否已生成会计凭证
                        // This re-queues the voucher in the same way as the amount branch, while
                        // no voucher number exists.
                        QueueAccSource queueSource = getQueueAccSource(head.current());
                        String sourceClass = queueSource.getSourceClass();
                        EntityOne<AcSourceDataEntity> entityOne = EntityOne.open(handle, AcSourceDataEntity.class,
                                sourceClass, caH.getString("src_no_")); // 是否已抛转
                        if (entityOne.isPresent()) {
                            AcSourceDataEntity dataEntity = entityOne.get();
                            QueueAccSource source = (QueueAccSource) Application.getContext().getBean(sourceClass);
                            // 重新发消息
                            DataRow msg = new DataRow().setJson(dataEntity.getData_());
                            // Only the date in the stored message is replaced; the amount stays as
                            // it was queued.
                            msg.setValue("tbDate", newTBDate); // 需要传入变更后的日期
                            AccTransferModeExecute execute = new AccTransferModeExecute();
                            execute.createData(handle, source, caH.getString("src_no_"));
                            execute.createAccTemplate(sourceClass, msg.getString("tempGroup"));
                            execute.refresh(msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the voucher source from BankName_. The two acceptance-bill type names map to the
     * bill source; every other value, including empty, maps to the default source.
     */
    private static QueueAccSource getQueueAccSource(DataRow headIn) {
        if (ArBillEntity.BillTypeEnum.银行承兑汇票.name().equals(headIn.getString("BankName_"))
                || ArBillEntity.BillTypeEnum.商业承兑汇票.name().equals(headIn.getString("BankName_"))) {
            return new QueueAccSourceAP_Bill();
        } else {
            return new QueueAccSourceAP_Default();
        }
    }

    /**
     * Returns the display label for an editable field and change type. Any other pair returns an
     * empty string, which notEmptyField then uses in its message.
     */
    @Override
    public String getChangeName(String changeField, ChangeFactory.ChangeTypeEnum type) {
        if ("Amount_".equals(changeField) && type == ChangeFactory.ChangeTypeEnum.单据身) {
            return "付款金额";
        }
        if ("Subject_".equals(changeField) && type == ChangeFactory.ChangeTypeEnum.单据身) {
            return "摘要";
        }

        if ("TBDate_".equals(changeField) && type == ChangeFactory.ChangeTypeEnum.单据头) {
            return "付款日期";
        }
        return "";
    }

    /**
     * Lists the fields each change type may edit: the body allows Amount_ and Subject_, the header
     * allows TBDate_, and any other type gets an empty list.
     */
    @Override
    public List<String> changeField(ChangeFactory.ChangeTypeEnum type) {
        List<String> changField = new ArrayList<>();
        // The field lists must match getChangeName and the branches in changethandle; a field
        // added here gets no ledger repost.
        if (type == ChangeFactory.ChangeTypeEnum.单据身) {
            changField.add("Amount_");
            changField.add("Subject_");
        } else if (type == ChangeFactory.ChangeTypeEnum.单据头) {
            changField.add("TBDate_");
        }
        return changField;
    }

    /**
     * Rejects an empty new value for the payment date and the payment amount; Subject_ and any
     * unknown field may be empty.
     */
    @Override
    public void notEmptyField(String value, String field, ChangeFactory.ChangeTypeEnum type) throws DataValidateException {
        // The label is resolved first, so the error message shows the display name, not the column
        // name.
        String name = this.getChangeName(field, type);
        // The type decides which field is required; a field under the wrong type is not checked.
        if (type == ChangeFactory.ChangeTypeEnum.单据头) {
            if ("TBDate_".equals(field)) {
                DataValidateException.stopRun(String.format("%s 不允许为空！", name), Utils.isEmpty(value));
            }
        } else if (type == ChangeFactory.ChangeTypeEnum.单据身) {
            if ("Amount_".equals(field)) {
                DataValidateException.stopRun(String.format("%s 不允许为空！", name), Utils.isEmpty(value));
            }
        }
    }
}
