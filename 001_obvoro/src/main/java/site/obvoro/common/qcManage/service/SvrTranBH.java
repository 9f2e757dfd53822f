/*
 * Manages "unqualified part" documents of type TBType.BH, made of a header
 * (UnqualifiedPartHEntity) and numbered body lines (UnqualifiedPartBEntity), each line usually
 * imported from a QC check record. A client creates a draft with appendHead, fills it through
 * batchAppend, modify and deleteBody, reads it with download or search, and moves it between
 * states with updateStatus. The header status is 0 for draft, 1 for effective, -1 for voided and 2
 * for waiting on workflow approval. Confirming turns lines marked 让步接收 into purchase-return
 * documents through StockServices.TAppTranAB, one per supplier, and stores each return number in
 * the line's do_no_. Reverting voids those return documents and clears the links.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.my.other.workflow.WorkflowImpl;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.qcManage.entity.UnqualifiedPartBEntity;
import site.obvoro.common.qcManage.entity.UnqualifiedPartBEntity.BhHSuggestion;
import site.obvoro.common.qcManage.entity.UnqualifiedPartHEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.admin.entity.HistoryLevel;

@Component
@LastModified(name = "王明", date = "2023-11-22")
public class SvrTranBH implements IService {
    /**
     * Used only in appendToAB, to supply the default currency when the multi-currency menu is not
     * enabled.
     */
    @Autowired
    public CurrencyRate currencyRate;

    /**
     * Both dates are required; the start is widened to the start of its day and the end to the end
     * of its day, so equal dates return every document of that single day.
     */
    @DataValidates({
            @DataValidate(value = "start_date_", name = "起始时间"),
            @DataValidate(value = "end_date_", name = "截止时间")})
    public DataSet search(IHandle handle, DataRow headIn) throws ServiceExecuteException {
        // 条件筛选
        DataSet ds = EntityQuery
                .findDataSet(handle, UnqualifiedPartHEntity.class,
                        where -> where.between("tb_date_",
                                headIn.getDatetime("start_date_").toDayStart(),
                                headIn.getDatetime("end_date_").toDayEnd()))
                .disableStorage();
        // 填充其他字段
        while (ds.fetch()) {
            // 创建人 & 修改人
            String createUser = ds.getString("create_user_");
            // Adds display names for the creator and last editor by looking up each user code in
            // UserList; these fields are filled on the returned rows only.
            ds.setValue("create_name_", UserList.getName(createUser));
            String updateUser = ds.getString("update_user_");
            ds.setValue("update_name_", UserList.getName(updateUser));
            // 审核意见
            if (ds.getInt("status_") == 2) {
                // Only documents waiting for approval (status 2) get an audit record, fetched from
                // the workflow service by document number; getHeadOutElseThrow raises if that call
                // fails.
                String result = TradeServices.SvrMyWorkFlow.getAuditRecord
                        .callLocal(handle, DataRow.of("TBNo_", ds.getString("tb_no_"), "data", ""))
                        .getHeadOutElseThrow().getString("result");
                // HTML line breaks in the audit text become non-breaking spaces, so several
                // records are joined on one line.
                ds.setValue("check_record_", result.replace("<br>", "&nbsp;"));
            }
        }
        // 结束
        return ds.setOk();
    }

    /**
     * Creates an empty draft header: the number comes from BuildTBNo for type BH, and creation
     * fails if that number is already taken. The header starts with status 0, today's date and
     * Final_ false, and only tb_no_ is returned, for the later calls.
     */
    public DataSet appendHead(IHandle handle, DataRow headIn) throws DataException {
        // 创建主档
        String tbNo = BuildTBNo.CreateOfTB(handle, TBType.BH);
        EntityOne.open(handle, UnqualifiedPartHEntity.class, tbNo)
                .isPresentThrow(() -> new DataQueryException("单据编号：%s 已存在", tbNo))
                .orElseInsert(item -> {
                    item.setTb_no_(tbNo);
                    item.setStatus_(0);
                    item.setTb_date_(new FastDate());
                    item.setFinal_(false);
                });
        // 输出单头
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("tb_no_", tbNo);
        return dataOut.setOk();
    }

    /**
     * Returns the header plus one row per body line, with the creator and editor names added; a
     * missing document number raises a query error.
     */
    @DataValidate(value = "tb_no_", name = "单据编号")
    public DataSet download(IHandle handle, DataRow headIn) throws DataException, ServiceExecuteException {
        DataSet dataOut = new DataSet();
        // 取得单头
        String tbNo = headIn.getString("tb_no_");
        Optional<UnqualifiedPartHEntity> cdsTmpH = EntityQuery.findOne(handle, UnqualifiedPartHEntity.class, tbNo);
        if (cdsTmpH.isEmpty()) {
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        UnqualifiedPartHEntity head = cdsTmpH.get();
        // The header fields are copied from the entity into the output head, and the user name
        // fields are added after them.
        DataRow headOut = dataOut.head();
        headOut.loadFromEntity(head);
        headOut.setValue("create_name_", UserList.getName(head.getCreate_user_()));
        headOut.setValue("update_name_", UserList.getName(head.getUpdate_user_()));
        // 取得单体
        Set<UnqualifiedPartBEntity> cdsTmpB = EntityQuery.findMany(handle, UnqualifiedPartBEntity.class, tbNo);
        for (UnqualifiedPartBEntity entity : cdsTmpB) {
            dataOut.append().current().loadFromEntity(entity);
            // The suggestion enum is written out as its constant name, or an empty string when
            // unset, so a client can send the same text back to modify.
            BhHSuggestion suggestion = entity.getSuggestion_();
            dataOut.setValue("suggestion_", suggestion == null ? "" : suggestion.name());
        }
        // 返回值
        return dataOut.setOk();
    }


    /**
     * status_ is the target state, not the current one: -1 voids, 0 reverts to draft and 1
     * confirms. Any other value, 2 included, is rejected, so the pending state can only be reached
     * through confirmation.
     */
    @DataValidates({
            @DataValidate(value = "tb_no_", name = "单据编号"),
            @DataValidate(value = "status_", name = "单据状态")})
    public DataSet updateStatus(IHandle handle, DataRow headIn) throws DataException, ServiceException {
        String tbNo = headIn.getString("tb_no_");
        int status = headIn.getInt("status_");
        // 传入的单据状态
        DataSet set;
        switch (status) {
            // -1：已作废
            case -1:
                set = updateStatus3(handle, tbNo);
                break;
            // 0：已编辑
            case 0:
                set = updateStatus0(handle, tbNo);
                break;
            // 1：已生效
            case 1:
                set = updateStatus1(handle, tbNo);
                break;
            // 不存在
            default:
                throw new DataValidateException("单据状态不存在");
        }
        return set;
    }

    /**
     * Voids the header only; body lines and any linked return documents are left untouched. A
     * document already voided or already effective is refused, so drafts (0) and documents waiting
     * on workflow (2) can be voided.
     */
    private DataSet updateStatus3(IHandle handle, String tbNo) throws DataException {
        // 取得当前单据
        EntityOne<UnqualifiedPartHEntity> cdsTmpH = EntityOne.open(handle, UnqualifiedPartHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        // 判断单据是否为草稿，再执行下列动作
        UnqualifiedPartHEntity head = cdsTmpH.get();
        // 若单据状态为已作废，则抛出异常
        if (head.getStatus_() == -1) {
            throw new DataValidateException("不可以重复作废单据！");
        }
        // 若单据状态为已生效，则抛出异常
        if (head.getStatus_() == 1) {
            throw new DataValidateException("您不可以直接作废已生效的单据！");
        }
        // 更新单头状态
        cdsTmpH.update(item -> item.setStatus_(-1));
        {
            String tempStr = String.format("%s 作废了草稿状态的 %s",
                    handle.getSession().getUserName(), tbNo);
            // The history entry is written after the status change, outside any transaction.
            HistoryLevel.Year1.append(handle, tempStr);
        }
        return new DataSet().setOk();
    }

    /**
     * Confirms a document whose status is 0 or 2; effective (1) and voided (-1) documents are
     * refused.
     */
    private DataSet updateStatus1(IHandle handle, String tbNo) throws DataException, ServiceException {
        // 取得当前单据
        EntityOne<UnqualifiedPartHEntity> cdsTmpH = EntityOne.open(handle, UnqualifiedPartHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        // 判断单据是否为草稿，再执行下列动作
        UnqualifiedPartHEntity head = cdsTmpH.get();
        if (head.getStatus_() == 1) {
            throw new DataValidateException("不可以重复确认单据！");
        }
        if (head.getStatus_() == -1) {
            throw new DataValidateException("不可以确认已作废单据！");
        }
        // 是否启用审核
        TBType tb = TBType.BH;
        DataSet dataSet = new DataSet();
        // Asks the admin options service whether approval is switched on for type BH; the service
        // call raises if it fails.
        boolean workFlowEnabled = AdminServices.TAppTBOptions.workflowEnabled
                .callLocal(handle, DataRow.of("tb", tb.name()))
                .getHeadOutElseThrow().getBoolean("WorkFlowEnabled_");
        if (workFlowEnabled) {
            // 启用审核
            String flowClass = WorkflowConfig.getFlowClass(handle, tb);
            // The workflow handler class is read from configuration and loaded as a bean. When its
            // check returns false, the header goes to status 2 and the method returns at once with
            // state 1 and WorkFlow_ true, so no lines are finalized and no return documents are
            // made. When it returns true, confirmation goes ahead directly.
            WorkflowImpl workflow = (WorkflowImpl) Application.getBean(handle, flowClass);
            // 提交审核
            if (!workflow.check(new DataRow().loadFromEntity(head))) {
                // 修改单据状态为待审核
                cdsTmpH.update(item -> item.setStatus_(2));
                dataSet.head().setValue("WorkFlow_", true);
                return dataSet.setState(1);
            }
        }
        // 开启事务
        try (Transaction tx = new Transaction(handle)) {
            // 更新单头状态
            cdsTmpH.update(item -> item.setStatus_(1));
            // 取得单体
            EntityMany<UnqualifiedPartBEntity> cdsTmpB = EntityMany.open(handle, UnqualifiedPartBEntity.class, tbNo)
                    .isEmptyThrow(() -> new DataQueryException("单身为空，不允许生效！"));
            // 批量读取 所需要的单据
            BatchCache<Trana2h> trana2hList = EntityQuery.findBatch(handle, Trana2h.class);
            BatchCache<QCCheckRegisterHEntity> qcList = EntityQuery.findBatch(handle, QCCheckRegisterHEntity.class);
            // Return documents created during this confirmation, keyed by supplier code. For
            // example, three 让步接收 lines whose receipts name suppliers A, A and B yield two
            // returns: the first A line creates one through appendToAB, the second is added to it
            // through appendABBody, and B gets its own.
            HashMap<String, String> map = new HashMap<>(); //  供应商 - 采购验收单单号
            // 遍历 单身
            for (UnqualifiedPartBEntity entity : cdsTmpB) {
                // stopRun throws when its condition is true, so a single line without a suggestion
                // stops the whole confirmation.
                DataValidateException.stopRun(String.format("序 %s 处理意见不能为空", entity.getIt_()), entity.getSuggestion_() == null);
                // 单据确认
                entity.setFinal_(true);
                // 让步接收
                BhHSuggestion suggestion = entity.getSuggestion_();
                // Only lines with this suggestion create return lines; every other line is just
                // marked final and saved.
                if (suggestion == BhHSuggestion.让步接收) {
                    // 读取检验单
                    Optional<QCCheckRegisterHEntity> checkOption = qcList.get(entity.getSrc_no_());
                    // If the QC record or the purchase receipt cannot be found, the line is still
                    // saved as final but no return is made and its do_no_ is not set.
                    if (checkOption.isEmpty()) {
                        cdsTmpB.post(entity);
                        continue;
                    }
                    // 根据 检验单 -> 采购验收单
                    QCCheckRegisterHEntity checkEntity = checkOption.get();
                    Optional<Trana2h> trana2h = trana2hList.get(checkEntity.getSrc_no_());
                    if (trana2h.isEmpty()) {
                        cdsTmpB.post(entity);
                        continue;
                    }
                    Trana2h trana2hEntity = trana2h.get();
                    // 检验单 -> 退货单
                    String supCode = trana2hEntity.getSupCode_();
                    if (map.containsKey(supCode)) {
                        // 退货单 单身
                        this.appendABBody(handle, map.get(supCode), entity, checkEntity);
                    } else {
                        // 检验单 -> 退货单 头
                        map.put(supCode, this.appendToAB(handle, trana2hEntity, entity, checkEntity));
                    }
                }
                // Every line, whatever its suggestion, is saved here with Final_ true, plus do_no_
                // when a return line was written.
                cdsTmpB.post(entity);
            }
            // 提交事务
            tx.commit();
        }
        // 记录操作日志
        {
            String tempStr = String.format("%s 确认了草稿状态的 %s",
                    handle.getSession().getUserName(), tbNo);
            HistoryLevel.Year1.append(handle, tempStr);
        }
        return dataSet.setOk();
    }

    /**
     * 为已存在的采购退货单 append 单身
     */
    private void appendABBody(IHandle handle, String tbNo, UnqualifiedPartBEntity entity, QCCheckRegisterHEntity checkEntity) throws DataException {
        // 退货单
        ServiceSign svr = StockServices.TAppTranAB.download.callLocal(handle, DataRow.of("TBNo_", tbNo));
        // Loads the whole existing return document, head and lines, so that the modify call below
        // can save it back.
        DataValidateException.stopRun(svr.message(), svr.isFail());
        // 输出单头
        DataSet dataOut = svr.dataOut();
        // 取得单体
        Optional<Trana2b> bodyOption = EntityQuery
                .findMany(handle, Trana2b.class, where -> where.eq("TBNo_", checkEntity.getSrc_no_()).eq("PartCode_", entity.getPart_code_()))
                .stream().findFirst();
        // The matching receipt line is found by receipt number and part code, and only the first
        // match is used. If none exists, the return document is left as it is, but the line still
        // gets the return number in do_no_ below.
        if (bodyOption.isPresent()) {
            Trana2b trana2b = bodyOption.get();
            // 是否赠品
            boolean isFree = trana2b.getSpareNum_() > 0;
            // 是否存在相同数据 ?
            if (dataOut.locate("PartCode_;IsFree_", trana2b.getPartCode_(), isFree)) {
                dataOut.setValue("Num_", (dataOut.getDouble("Num_")) + entity.getNum_());
                dataOut.setValue("SpareNum_", isFree ?
                        dataOut.getDouble("Num_") :
                        0);
            } else {
                // Otherwise a new line is appended, copying the unit, price and warehouse data
                // from the receipt line. It_ takes the record number of the newly appended row.
                dataOut.append();
                dataOut.setValue("TBNo_", tbNo);
                dataOut.setValue("It_", dataOut.recNo());
                dataOut.setValue("PartCode_", entity.getPart_code_());
                dataOut.setValue("SupPart_", trana2b.getSupPart_());
                dataOut.setValue("Desc_", trana2b.getDesc_());
                dataOut.setValue("Spec_", trana2b.getSpec_());
                dataOut.setValue("Unit_", trana2b.getUnit_());
                dataOut.setValue("Num_", entity.getNum_());
                dataOut.setValue("SpareNum_", isFree ? entity.getNum_() : 0);
                dataOut.setValue("LastUP_", trana2b.getLastUP_());
                dataOut.setValue("GoodUP_", trana2b.getGoodUP_());
                dataOut.setValue("Discount_", trana2b.getDiscount_());
                dataOut.setValue("OriUP_", trana2b.getOriUP_());
                // A paid line's amount is the receipt's original unit price times the returned
                // quantity; for example, price 2.5 times 4 gives 10. A free line gets 0.
                dataOut.setValue("OriAmount_", isFree ? 0 : trana2b.getOriUP_() * entity.getNum_());
                dataOut.setValue("UPControl_", trana2b.getUPControl_());
                dataOut.setValue("CWCode_", trana2b.getCWCode_());
                dataOut.setValue("Rate1_", trana2b.getRate1_());
                dataOut.setValue("Num1_", entity.getNum_());
                dataOut.setValue("Final_", false);
            }
            // 保存
            ServiceSign svr2 = StockServices.TAppTranAB.modify.callLocal(handle, dataOut);
            DataValidateException.stopRun(svr2.message(), svr2.isFail());
        }
        entity.setDo_no_(tbNo);
    }

    /**
     * 把不合格品单 转为 采购退货单
     */
    private String appendToAB(IHandle handle, Trana2h trana2h, UnqualifiedPartBEntity entity, QCCheckRegisterHEntity checkEntity) throws DataException, WorkingException, ServiceExecuteException {
        // 退货单 单据编号
        DataRow headIn = new DataRow();
        // The new return's warehouse, supplier and payment type come from the purchase receipt
        // header.
        headIn.setValue("WHCode_", trana2h.getWHCode_());
        String supCode = trana2h.getSupCode_();
        headIn.setValue("SupCode_", supCode);
        headIn.setValue("PayType_", trana2h.getPayType_());
        // 取得供应商
        SupInfoEntity supInfo = EntityQuery.findOne(handle, SupInfoEntity.class, supCode)
                .orElseThrow(() -> new DataQueryException("找不到供应商代码：%s", supCode));
        // 用户启用多币别？
        if (CusMenus.isOrderMenu(handle, "FrmCurrencyRate")) {
            headIn.setValue("Currency_", supInfo.getCurrency_());
        } else {
            // 取得国内通用 币别
            headIn.setValue("Currency_", currencyRate.getDefaultCurrency(handle));
        }
        headIn.setValue("TaxRate_", supInfo.getTaxRate_());
        // 币别最新汇率
        headIn.setValue("ExRate_", EntityQuery.findOne(handle, CurrencyHeadEntity.class, headIn.getString("Currency_"))
                .map(CurrencyHeadEntity::getNewRate_).orElse(1.0d));
        // The return starts as a draft (Status_ 0) with zero tax and zero total.
        headIn.setValue("Tax_", 0);
        headIn.setValue("TOriAmount_", 0);
        headIn.setValue("Status_", 0);
        headIn.setValue("TBDate_", new FastDate());
        headIn.setValue("IsReturn_", false);
        headIn.setValue("Final_", false);
        // 创建 退货单
        ServiceSign svr = StockServices.TAppTranAB.append.callLocal(handle, headIn);
        // 退货单
        DataValidateException.stopRun(svr.message(), svr.isFail());
        // 输出单头
        DataSet dataOut = svr.dataOut();
        // 取得单体
        Set<Trana2b> bodySet = EntityQuery.findMany(handle, Trana2b.class,
                where -> where.eq("TBNo_", trana2h.getTBNo_()).eq("PartCode_", entity.getPart_code_()));
        Optional<Trana2b> bodyOption = bodySet.stream().findFirst();
        //  加入退货单 单身
        String tbNo = dataOut.head().getString("TBNo_");
        if (bodyOption.isPresent()) {
            Trana2b trana2b = bodyOption.get();
            dataOut.append();
            dataOut.setValue("TBNo_", tbNo);
            dataOut.setValue("It_", dataOut.recNo());
            dataOut.setValue("PartCode_", entity.getPart_code_());
            dataOut.setValue("SupPart_", trana2b.getSupPart_());
            dataOut.setValue("Desc_", trana2b.getDesc_());
            dataOut.setValue("Spec_", trana2b.getSpec_());
            dataOut.setValue("Unit_", trana2b.getUnit_());
            dataOut.setValue("Num_", entity.getNum_());
            // Here too, spare quantity on the receipt line makes the returned quantity free, with
            // an amount of 0.
            boolean isFree = trana2b.getSpareNum_() > 0;
            dataOut.setValue("SpareNum_", isFree ? entity.getNum_() : 0);
            dataOut.setValue("LastUP_", trana2b.getLastUP_());
            dataOut.setValue("GoodUP_", trana2b.getGoodUP_());
            dataOut.setValue("Discount_", trana2b.getDiscount_());
            dataOut.setValue("OriUP_", trana2b.getOriUP_());
            dataOut.setValue("OriAmount_", isFree ? 0 : trana2b.getOriUP_() * entity.getNum_());
            dataOut.setValue("UPControl_", trana2b.getUPControl_());
            dataOut.setValue("CWCode_", trana2b.getCWCode_());
            dataOut.setValue("Rate1_", trana2b.getRate1_());
            dataOut.setValue("Num1_", entity.getNum_());
            dataOut.setValue("Final_", false);
            // 保存
            ServiceSign svr2 = StockServices.TAppTranAB.modify.callLocal(handle, dataOut);
            DataValidateException.stopRun(svr2.message(), svr2.isFail());
        }
        entity.setDo_no_(tbNo);
        // The caller stores this number under the supplier code, so later lines from the same
        // supplier are added to this document.
        return tbNo;
    }


    /**
     * Reverts an effective (1) or pending (2) document to draft; a draft is refused, and a voided
     * document is refused with the time and user of its last update.
     */
    private DataSet updateStatus0(IHandle handle, String tbNo) throws DataException {
        // 取得当前单据
        EntityOne<UnqualifiedPartHEntity> cdsTmpH = EntityOne.open(handle, UnqualifiedPartHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        UnqualifiedPartHEntity head = cdsTmpH.get();
        // The first two characters of the document number select its type, whose title is used
        // only in the history message.
        String tbName = TBType.of(tbNo.substring(0, 2)).title();
        if (head.getStatus_() == 0) {
            throw new DataValidateException("不可以重复撤消单据！");
        }
        if (head.getStatus_() == -1) {
            throw new DataValidateException(String.format("此单据已于 %s 被 %s 作废，不允许再次撤销！", head.getUpdate_time_(), head.getUpdate_user_()));
        }
        // 开启事务
        try (Transaction tx = new Transaction(handle)) {
            // 更新单头状态
            cdsTmpH.update(item -> item.setStatus_(0));
            // 取得单体
            EntityMany<UnqualifiedPartBEntity> cdsTmpB = EntityMany.open(handle, UnqualifiedPartBEntity.class, tbNo);
            // 判断 单据所合并的采购退货单编号 是否有重复的
            HashSet<String> tbNoSet = new HashSet<>();
            // Several lines can point to the same return document, so each distinct do_no_ is
            // voided only once, on its first line; later lines with the same value skip the
            // service call.
            for (UnqualifiedPartBEntity entity : cdsTmpB) {
                // 判断是否出现过，若已出现则跳过
                if (!tbNoSet.contains(entity.getDo_no_())) {
                    // 撤销单据
                    ServiceSign svr = StockServices.TAppTranAB.update_status
                            .callLocal(handle, DataRow.of("TBNo_", entity.getDo_no_(), "Status_", -1));
                    DataValidateException.stopRun(svr.message(), svr.isFail());
                    // 已经合并的单号
                    tbNoSet.add(entity.getDo_no_());
                }
                // 单身
                entity.setFinal_(false);
                // Clearing do_no_ and Final_ lets a later confirmation create fresh return
                // documents for these lines.
                entity.setDo_no_(null);
                cdsTmpB.post(entity);
            }
            // 提交事务
            tx.commit();
        }
        // 写入日志
        {
            String tempStr = String.format("%s 撤消了已生效的%s %s",
                    handle.getSession().getUserName(), tbName, tbNo);
            HistoryLevel.Year1.append(handle, tempStr);
        }
        return new DataSet().setOk();
    }


    @DataValidate(value = "tb_no_", name = "单据编号")
    public boolean modify(IHandle handle, DataSet dataIn) throws DataException {
        DataRow headIn = dataIn.head();
        // 取得当前单据
        String tbNo = headIn.getString("tb_no_");
        EntityOne<UnqualifiedPartHEntity> cdsTmpH = EntityOne.open(handle, UnqualifiedPartHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        // 更新备注字段
        cdsTmpH.update(item -> item.setRemark_(headIn.getString("remark_")));
        // 单身处理
        EntityMany<UnqualifiedPartBEntity> cdsTmpB = EntityMany.open(handle, UnqualifiedPartBEntity.class, tbNo);
        // Existing lines are indexed by line number, and input rows are matched by it_; rows whose
        // it_ matches no line are ignored, so this method never adds lines.
        LinkedHashMap<Integer, UnqualifiedPartBEntity> map = cdsTmpB.map(UnqualifiedPartBEntity::getIt_);
        while (dataIn.fetch()) {
            int it = dataIn.getInt("it_");
            // 是否存在？
            if (map.containsKey(it)) {
                UnqualifiedPartBEntity entity = map.get(it);
                entity.setLot_no_(dataIn.getString("lot_no_"));
                entity.setNum_(dataIn.getDouble("num_"));
                entity.setSubject_(dataIn.getString("subject_"));
                entity.setRemark_(dataIn.getString("remark_"));
                // 获取前端传递的 suggestion 并映射为枚举类型
                if (dataIn.current().hasValue("suggestion_")) {
                    try {
                        BhHSuggestion suggestion = Enum.valueOf(BhHSuggestion.class, dataIn.getString("suggestion_"));
                        entity.setSuggestion_(suggestion);
                    } catch (Exception e) {
                        throw new DataValidateException("处理意见请输入退货、让步接收");
                    }
                }
                cdsTmpB.post(entity);
            }
        }
        return true;
    }


    @DataValidate(value = "tb_no_", name = "单据编号")
    public boolean batchAppend(IHandle handle, DataSet dataIn) throws DataException {
        DataRow headIn = dataIn.head();
        // 取得当前单据
        String tbNo = headIn.getString("tb_no_");
        EntityMany<UnqualifiedPartBEntity> cdsTmpB = EntityMany.open(handle, UnqualifiedPartBEntity.class, tbNo);
        // Existing lines are indexed by their source QC number, so a QC number already imported
        // into this document is refused.
        LinkedHashMap<String, UnqualifiedPartBEntity> map = cdsTmpB.map(UnqualifiedPartBEntity::getSrc_no_);
        // The highest existing line number, 0 for an empty document, is the base for numbering new
        // lines.
        int maxIt = 0;
        for (UnqualifiedPartBEntity item : cdsTmpB) {
            maxIt = Math.max(maxIt, item.getIt_());
        }
        // All requested QC records are loaded in one query; QC numbers that match no record are
        // skipped without error.
        Set<String> qcNos = dataIn.records().stream().map(
                item -> item.getString("qc_no_")).collect(Collectors.toSet());
        EntityMany<QCCheckRegisterHEntity> qcCheckMany = EntityMany.open(
                handle,
                QCCheckRegisterHEntity.class,
                where -> where.in("tb_no_", qcNos));
        LinkedHashMap<String, QCCheckRegisterHEntity> checkList = qcCheckMany
                .map(QCCheckRegisterHEntity::getTb_no_);
        // New lines and the QC records' do_no_ links are written in one transaction, so a
        // duplicate found partway through raises before commit.
        try (Transaction tx = new Transaction(handle)) {
            while (dataIn.fetch()) {
                String qcNo = dataIn.getString("qc_no_");
                // 是否存在？
                if (map.containsKey(qcNo)) {
                    throw new DataQueryException("质检单号：%s 已存在", qcNo);
                }
                // 新增 body 数据
                if (checkList.containsKey(qcNo)) {
                    QCCheckRegisterHEntity entity = checkList.get(qcNo);
                    UnqualifiedPartBEntity body = new UnqualifiedPartBEntity();
                    body.setTb_no_(tbNo);
                    // The new line number is the highest existing number plus one; for example,
                    // lines 1 and 3 give It_ 4, then 5.
                    body.setIt_(++maxIt);
                    body.setPart_code_(entity.getPart_code_());
                    body.setDesc_(entity.getDesc_());
                    body.setSpec_(entity.getSpec_());
                    body.setLot_no_(entity.getLot_no_());
                    // The line quantity is the QC record's failed quantity.
                    body.setNum_(entity.getFail_num_());
                    body.setSubject_(String.format("由质检单 %s 导入", entity.getTb_no_()));
                    body.setSrc_no_(entity.getTb_no_());
                    cdsTmpB.post(body);
                    // 修改检验单 do_no_
                    entity.setDo_no_(tbNo);
                    qcCheckMany.post(entity);
                }
            }
            tx.commit();
        }
        return true;
    }


    @DataValidates({
            @DataValidate(value = "tb_no_", name = "单据编号"),
            @DataValidate(value = "it_", name = "单序")
    })
    public boolean deleteBody(IHandle handle, DataRow headIn) throws DataException {
        EntityOne<UnqualifiedPartBEntity> body =
                EntityOne.open(handle, UnqualifiedPartBEntity.class, headIn.getString("tb_no_"), headIn.getString("it_"))
                        .isEmptyThrow(() -> new DataQueryException("该数据不存在"));
        String qcNo = body.get().getSrc_no_();
        //  取得当前单据
        EntityOne<QCCheckRegisterHEntity> qc = EntityOne.open(handle, QCCheckRegisterHEntity.class, body.get().getSrc_no_())
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", qcNo));
        //  开启事务
        try (Transaction tx = new Transaction(handle)) {
            // Clearing the link and deleting the line commit together, so neither change is kept
            // without the other.
            qc.update(item -> item.setDo_no_(null));
            body.delete();
            tx.commit();
        }
        return true;
    }

    /**
     * Standalone entry point that passes this class to ServiceSign.buildSourceCode; none of the
     * service methods call it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrTranBH.class);
    }
}
