/*
 * Stores and moves customer complaint documents, each a header row of CustomerComplaintHEntity
 * keyed by document number with body lines of CustomerComplaintBEntity keyed by number and it_.
 * appendHead creates a header with status 0, appendBody adds lines, and modify, modifyBody and
 * modifyHandleStatus edit them. updateStatus moves a document between status 0, 1 and -1, and the
 * workflow check can leave it at status 2 instead. Besides status, each header has a separate
 * handle status, which modifyHandleStatus advances one step at a time and finish sets to 结案.
 * search and download add part, customer, user and cause names to their rows through batch caches
 * loaded per call.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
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
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.entity.CustomerComplaintBEntity;
import site.obvoro.common.crm.entity.CustomerComplaintHEntity;
import site.obvoro.common.my.utils.sender.MVNoticeSender;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.my.other.workflow.WorkflowImpl;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.qcManage.entity.QCBadReasonEntity;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.admin.entity.HistoryLevel;

/**
 * A Spring component whose public methods are the service entry points; each gets the caller's
 * IHandle, and the annotated ones have their listed input fields checked before the body runs.
 */
@Component
@LastModified(main = "张三", name = "张三", date = "2024-03-02")
public class SvrTranKS implements IService {

    /**
     * The date range on tb_date_ is always applied, stretched from the start of start_date_'s day
     * to the end of end_date_'s day. Every other filter is added only when its field has a value,
     * and tb_no_ is a like match rather than an exact one.
     */
    public DataSet search(IHandle handle, DataRow headIn) throws ServiceExecuteException {
        DataSet ds = EntityQuery.findDataSet(handle, CustomerComplaintHEntity.class, where -> {
            where.between("tb_date_", headIn.getDatetime("start_date_").toDayStart(), headIn.getDatetime("end_date_").toDayEnd());
            if (headIn.hasValue("tb_no_"))
                where.like("tb_no_", headIn.getString("tb_no_"), SqlWhere.LinkOptionEnum.All);
            if (headIn.hasValue("cus_code_"))
                where.eq("cus_code_", headIn.getString("cus_code_"));
            if (headIn.hasValue("plan_"))
                where.eq("plan_", headIn.getInt("plan_"));
            if (headIn.hasValue("status_"))
                where.eq("status_", headIn.getInt("status_"));
            if (headIn.hasValue("handle_status_"))
                where.eq("handle_status_", headIn.getEnum("handle_status_", CustomerComplaintHEntity.HandleStatusEnum.class));
        }).disableStorage();
        // Both caches are created once, before the loop, so every row's part and customer lookups
        // share them rather than querying per row.
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        BatchCache<CusInfoEntity> cusList = EntityQuery.findBatch(handle, CusInfoEntity.class);
        while (ds.fetch()) {
            String partCode = ds.getString("part_code_");
            Optional<PartinfoEntity> partInfo = partList.get(partCode);
            if (partInfo.isPresent()) {
                PartinfoEntity entity = partInfo.get();
                ds.setValue("Desc_", entity.getDesc_());
                if (!Utils.isEmpty(entity.getSpec_()))
                    ds.setValue("Spec_", entity.getSpec_());
            } else
                ds.setValue("Desc_", partCode);
            String cusCode = ds.getString("cus_code_");
            // cus_name_ is looked up by customer code through the batch cache, using the short
            // name field.
            ds.setValue("cus_name_", cusList.getOrDefault(CusInfoEntity::getShortName_, cusCode));
            // Only documents under approval (status 2) get their audit record, at the cost of one
            // service call per row. In that record, <br> becomes &nbsp; so it shows on a single
            // line.
            if (ds.getInt("status_") == 2) {
                String result = TradeServices.SvrMyWorkFlow.getAuditRecord.callLocal(handle, DataRow.of(
                        "TBNo_", ds.getString("tb_no_"),
                        "data", "")).getHeadOutElseThrow().getString("result");
                ds.setValue("check_record_", result.replace("<br>", "&nbsp;"));
            }
        }
        return ds.setOk();
    }

    /**
     * Builds one DataSet whose head is the complaint header and whose records are its body lines,
     * then adds display names to the head.
     */
    @DataValidate(value = "tb_no_", name = "单据编号")
    public DataSet download(IHandle handle, DataRow headIn) throws DataException, ServiceExecuteException {
        String tbNo = headIn.getString("tb_no_");
        Optional<CustomerComplaintHEntity> head = EntityQuery.findOne(handle, CustomerComplaintHEntity.class, tbNo);
        if (head.isEmpty()) {
            // A missing header stops the call here, so no body lines are read for an unknown
            // number.
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        Set<CustomerComplaintBEntity> body = EntityQuery.findMany(handle, CustomerComplaintBEntity.class, tbNo);
        DataSet dataOut = new DataSet();
        for (CustomerComplaintBEntity entity : body) {
            // Body lines are added in whatever order the returned set gives; no sorting by it_ is
            // done.
            dataOut.append().current().loadFromEntity(entity);
        }

        DataRow headOut = dataOut.head();
        headOut.loadFromEntity(head.get());
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        String partCode = headOut.getString("part_code_");
        Optional<PartinfoEntity> partInfo = partList.get(partCode);
        if (partInfo.isPresent()) {
            PartinfoEntity entity = partInfo.get();
            if (!Utils.isEmpty(entity.getSpec_()))
                headOut.setValue("part_name_", String.join(",", entity.getDesc_(), entity.getSpec_()));
            else headOut.setValue("part_name_", entity.getDesc_());
        } else {
            headOut.setValue("part_name_", partCode);
        }

        BatchCache<CusInfoEntity> cusList = EntityQuery.findBatch(handle, CusInfoEntity.class);
        String cusCode = headOut.getString("cus_code_");
        headOut.setValue("cus_name_", cusList.getOrDefault(CusInfoEntity::getShortName_, cusCode));

        String pushUser = headOut.getString("push_user_");
        // push_user_ holds user codes separated by commas; "u1,u2" becomes two lookups and
        // push_name_ receives the two names joined by a comma in the same order.
        String[] users = pushUser.split(",");
        headOut.setValue("push_name_", getUsersName(users));

        BatchCache<QCBadReasonEntity> reasonList = EntityQuery.findBatch(handle, QCBadReasonEntity.class);
        String causeCode = headOut.getString("cause_");
        // cause_ is resolved to a name through the bad-reason cache, the same way the customer
        // name is resolved above.
        headOut.setValue("cause_name_", reasonList.getOrDefault(QCBadReasonEntity::getName_, causeCode));

        return dataOut.setOk();
    }

    /**
     * Builds an array the same length as the input, so names come out in input order and
     * duplicates are kept, then joins them with commas.
     */
    private String getUsersName(String[] users) {
        String[] usersName = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            String user = users[i];
            usersName[i] = UserList.getName(user);
        }
        return String.join(",", usersName);
    }

    /**
     * Dispatches on the requested target status. Only 1, 0 and -1 are accepted, so a request for 2
     * or any other value is rejected with a validation error before the header is read.
     */
    @DataValidates(value = {
            @DataValidate(value = "tb_no_", name = "单据编号"),
            @DataValidate(value = "status_", name = "单据状态")
    })
    public DataSet updateStatus(IHandle handle, DataRow headIn) throws DataException, ServiceException {
        String tbNo = headIn.getString("tb_no_");
        int status = headIn.getInt("status_");
        DataSet set;

        switch (status) {
            case 1: {
                set = updateStatus1(handle, tbNo);
                break;
            }
            case 0: {
                set = updateStatus0(handle, tbNo);
                break;
            }
            case -1: {
                set = updateStatus3(handle, tbNo);
                break;
            }
            default:
                throw new DataValidateException("单据状态不存在");
        }

        return set;
    }

    /**
     * Voids a document by setting status -1. Already voided (-1) and confirmed (1) documents are
     * rejected, so only status 0 or 2 can reach the update.
     */
    private DataSet updateStatus3(IHandle handle, String tbNo) throws DataException {
        EntityOne<CustomerComplaintHEntity> cdsTmpH = EntityOne.open(handle, CustomerComplaintHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        CustomerComplaintHEntity head = cdsTmpH.get();
        if (head.getStatus_() == -1) {
            throw new DataValidateException("不可以重复作废单据！");
        }
        //已生效的单据不允许直接作废
        if (head.getStatus_() == 1) {
            throw new DataValidateException("您不可以直接作废已生效的单据！");
        }

        // The status change is written outside any Transaction, and the history entry follows it
        // as a separate step.
        cdsTmpH.update(item -> item.setStatus_(-1));

        // 记录历史
        String tempStr = String.format("%s 作废了草稿状态的 %s", handle.getSession().getUserName(), tbNo);
        HistoryLevel.Year1.append(handle, tempStr);

        return new DataSet().setOk();
    }

    /**
     * Confirms a document. It rejects status 1 and -1 and requires both push users and a source
     * number, so status 0 or 2 with those fields filled can proceed.
     */
    private DataSet updateStatus1(IHandle handle, String tbNo) throws DataException, ServiceException {
        EntityOne<CustomerComplaintHEntity> cdsTmpH = EntityOne.open(handle, CustomerComplaintHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        CustomerComplaintHEntity head = cdsTmpH.get();
        if (head.getStatus_() == 1) {
            throw new DataValidateException("不可以重复确认单据！");
        }
        if (head.getStatus_() == -1) {
            throw new DataValidateException("不可以确认已作废单据！");
        }
        if (Utils.isEmpty(head.getPush_user_())) {
            throw new DataQueryException("消息推送人员不能为空");
        }
        if (Utils.isEmpty(head.getSrc_no_())) {
            throw new DataQueryException("来源单号不能为空");
        }

        //工作流处理
        TBType tb = TBType.KS;
        DataSet dataSet = new DataSet();
        // The workflow option is read per document type; when it is off, the document goes
        // straight to confirmation below.
        boolean workFlowEnabled = AdminServices.TAppTBOptions.workflowEnabled
                .callLocal(handle, DataRow.of(
                        "tb", tb.name())).getHeadOutElseThrow().getBoolean("WorkFlowEnabled_");
        if (workFlowEnabled) {
            String flowClass = WorkflowConfig.getFlowClass(handle, tb);
            WorkflowImpl obj = Application.getBean(handle, flowClass);
            // A header that fails the workflow check is parked at status 2 and the call returns
            // with WorkFlow_ true and state 1. In that case no body lines are finalised, no
            // notices are sent and no history is written.
            if (!obj.check(new DataRow().loadFromEntity(head))) {
                cdsTmpH.update(item -> item.setStatus_(2));
                dataSet.head().setValue("WorkFlow_", true);
                return dataSet.setState(1);
            }
        }

        // 获取商品名称
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        String partCode = head.getPart_code_();
        String partName = partList.getOrDefault(PartinfoEntity::getDesc_, partCode);
        UIUrl partUrl = new UIUrl()
                .setSite("TFrmPartInfo.modify")
                .putParam("partCode", partCode)
                .setText(partName);
        UIUrl tbUrl = new UIUrl()
                .setSite("FrmTranKS.modify")
                .putParam("tbNo", tbNo)
                .setText(tbNo);

        try (Transaction tx = new Transaction(handle)) {
            cdsTmpH.update(item -> item.setStatus_(1));
            // An empty body throws here, after the status was set to 1 but before tx.commit, so
            // the confirmation is not committed.
            EntityMany<CustomerComplaintBEntity> cdsTmpB = EntityMany.open(handle, CustomerComplaintBEntity.class, tbNo)
                    .isEmptyThrow(() -> new DataQueryException("单身为空，不允许生效！"));
            // Every body line is marked final together with the header status change, inside the
            // same transaction.
            cdsTmpB.updateAll(item -> item.setFinal_(true));

            // 发送通知
            String[] pushUsers = head.getPush_user_().split(",");
            // One notice is sent per comma-separated push user, each carrying the document link,
            // part link and lot number.
            for (String user : pushUsers) {
                new MVNoticeSender(user, "客诉登记单",
                        String.format("您有一条客诉登记单待查看，单据编号：%s，商品名称：%s，批号：%s！", tbUrl, partUrl, head.getLot_no_()))
                        .send(handle);
            }
            // History is written only after commit, so a failure inside the block leaves no
            // history entry.
            tx.commit();
        }

        // 记录历史
        String tempStr = String.format("%s 确认了草稿状态的 %s", handle.getSession().getUserName(), tbNo);
        HistoryLevel.Year1.append(handle, tempStr);

        return dataSet.setOk();
    }

    /**
     * Reverts a document to status 0. Status 0 and -1 are rejected, so a confirmed (1) or parked
     * (2) document can be reverted.
     */
    private DataSet updateStatus0(IHandle handle, String tbNo) throws DataException, ServiceException {
        EntityOne<CustomerComplaintHEntity> cdsTmpH = EntityOne.open(handle, CustomerComplaintHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        CustomerComplaintHEntity head = cdsTmpH.get();
        // The title used in the history text comes from the TBType matched by the first two
        // characters of the document number, and it is computed before the status checks run.
        String tbName = TBType.of(tbNo.substring(0, 2)).title();
        if (head.getStatus_() == 0) {
            throw new DataValidateException("不可以重复撤消单据！");
        }
        if (head.getStatus_() == -1) {
            throw new DataValidateException(String.format("此单据已于 %s 被 %s 作废，不允许再次撤销！", head.getUpdate_time_(), head.getUpdate_user_()));
        }

        try (Transaction tx = new Transaction(handle)) {
            boolean workFlowEnabled = AdminServices.TAppTBOptions.workflowEnabled
                    .callLocal(handle, DataRow.of(
                            "tb", TBType.KS.name())).getHeadOutElseThrow().getBoolean("WorkFlowEnabled_");
            if (workFlowEnabled) {
                // When the workflow option is on, the workflow state is updated inside the same
                // transaction as the status reset.
                WorkflowConfig.updateFlowStatus(handle, tbNo);
            }

            cdsTmpH.update(item -> item.setStatus_(0));

            // Unlike confirmation, an empty body is allowed here: updateAll then has no lines to
            // mark non-final.
            EntityMany<CustomerComplaintBEntity> cdsTmpB = EntityMany.open(handle, CustomerComplaintBEntity.class, tbNo);
            cdsTmpB.updateAll(item -> item.setFinal_(false));
            tx.commit();
        }

        String tempStr = String.format("%s 撤消了已生效的%s %s", handle.getSession().getUserName(), tbName, tbNo);
        HistoryLevel.Year1.append(handle, tempStr);

        return new DataSet().setOk();
    }

    /**
     * Removes one body line by document number and it_. The call returns true in every case that
     * reaches the return, and the header is not checked or changed.
     */
    @DataValidates(value = {
            @DataValidate(value = "tb_no_", name = "单据编号"),
            @DataValidate(value = "it_", name = "单序")
    })
    public boolean deleteBody(IHandle handle, DataRow headIn) {
        EntityOne.open(handle, CustomerComplaintBEntity.class, headIn.getString("tb_no_"), headIn.getString("it_")).delete();
        return true;
    }

    @DataValidates(value = {
            @DataValidate(value = "part_code_", name = "商品编号"),
            @DataValidate(value = "cus_code_", name = "客户代码")
    })
    public DataSet appendHead(IHandle handle, DataRow headIn) throws DataQueryException {
        // A new number is generated for the document type. isPresentThrow makes a header that
        // already has that number fail the call instead of being overwritten.
        String tbNo = BuildTBNo.CreateOfTB(handle, TBType.KS);
        EntityOne.open(handle, CustomerComplaintHEntity.class, tbNo)
                .isPresentThrow(() -> new DataQueryException("单据编号：%s 已存在", tbNo))
                .orElseInsert(item -> {
                    item.setTb_no_(tbNo);
                    // The document date is the current date, the handle status starts at
                    // HandleStatusEnum.未回复 and the status is 0; other header fields are filled in
                    // later through modify.
                    item.setTb_date_(new FastDate());
                    item.setPart_code_(headIn.getString("part_code_"));
                    item.setCus_code_(headIn.getString("cus_code_"));
                    item.setHandle_status_(CustomerComplaintHEntity.HandleStatusEnum.未回复);
                    item.setStatus_(0);
                });
        DataSet dataSet = new DataSet();
        // The caller receives the generated number in the head field tbNo, which later calls use
        // as tb_no_.
        dataSet.head().setValue("tbNo", tbNo);
        return dataSet.setOk();
    }

    @DataValidate(value = "tb_no_", name = "单据编号")
    public boolean appendBody(IHandle handle, DataRow headIn) {
        String tbNo = headIn.getString("tb_no_");
        EntityMany<CustomerComplaintBEntity> many = EntityMany.open(handle, CustomerComplaintBEntity.class, tbNo);
        int nextIt = many.stream().mapToInt(CustomerComplaintBEntity::getIt_).max().orElse(0) + 1;
        many.insert(item -> {
            item.setTb_no_(tbNo);
            // The new line number is the highest existing it_ plus one, so rows removed with
            // deleteBody never cause an existing it_ value to be repeated.
            item.setIt_(nextIt);
            item.setQuestion_(headIn.getString("question_"));
            // cause_improve_ starts as an empty string; modifyBody or modify fill it in later.
            item.setCause_improve_("");
        });
        return true;
    }

    /**
     * Overwrites the header from dataIn's head and then updates body lines from dataIn's records.
     * It is not wrapped in a Transaction, so the header update and each line update are written
     * separately.
     */
    public boolean modify(IHandle handle, DataSet dataIn) throws DataQueryException {
        DataRow headIn = dataIn.head();
        String tbNo = headIn.getString("tb_no_");
        EntityOne<CustomerComplaintHEntity> cdsTmpH = EntityOne.open(handle, CustomerComplaintHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        cdsTmpH.update(item -> {
            // Every listed header field is replaced by the incoming value, even when the caller
            // left it out, so the caller must send the full header.
            item.setTb_date_(headIn.getFastDate("tb_date_"));
            item.setPart_code_(headIn.getString("part_code_"));
            item.setCus_code_(headIn.getString("cus_code_"));
            item.setLot_no_(headIn.getString("lot_no_"));
            item.setExpire_time_(headIn.getFastDate("expire_time_"));
            item.setCause_(headIn.getString("cause_"));
            item.setHandle_status_(headIn.getEnum("handle_status_", CustomerComplaintHEntity.HandleStatusEnum.class));
            // plan_ is the only field with explicit absent handling: without a value it is cleared
            // to null.
            if (headIn.hasValue("plan_"))
                item.setPlan_(headIn.getEnum("plan_", CustomerComplaintHEntity.CustomerComplaintPlanEnum.class));
            else item.setPlan_(null);
            item.setSrc_no_(headIn.getString("src_no_"));
            item.setPush_user_(headIn.getString("push_user_"));
            item.setRemark_(headIn.getString("remark_"));
        });

        EntityMany<CustomerComplaintBEntity> many = EntityMany.open(handle, CustomerComplaintBEntity.class, tbNo);
        // Existing lines are indexed by it_ so each incoming record can find its line without
        // another query.
        LinkedHashMap<Integer, CustomerComplaintBEntity> map = many.map(CustomerComplaintBEntity::getIt_);

        while (dataIn.fetch()) {
            int it = dataIn.getInt("it_");
            if (map.containsKey(it)) {
                CustomerComplaintBEntity entity = map.get(it);
                entity.setQuestion_(dataIn.getString("question_"));
                entity.setCause_improve_(dataIn.getString("cause_improve_"));
                many.post(entity);
            }
        }

        return true;
    }

    /**
     * Resets workflow data for a document not yet confirmed and then returns it to status 0; a
     * confirmed document (status 1) is refused before any workflow call.
     */
    @DataValidate(value = "tb_no_", name = "单据编号")
    public boolean updateFlowH_B(IHandle handle, DataRow headIn) throws DataException {
        String tbNo = headIn.getString("tb_no_");
        EntityOne<CustomerComplaintHEntity> head = EntityOne.open(handle, CustomerComplaintHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        if (head.get().getStatus_() == 1) {
            throw new DataValidateException(String.format("单据 %s 已生效，不允许撤销，请重新进入此页面！", tbNo));
        }
        try {
            // Any failure in the workflow update is rethrown as a DataQueryException carrying the
            // same message. It runs only after the status check above has passed.
            WorkflowConfig.updateFlowH_B(handle, tbNo);
        } catch (Exception e) {
            throw new DataQueryException(e.getMessage(), e);
        }

        // The header returns to status 0 only when the workflow update above did not throw.
        head.update(item -> item.setStatus_(0));
        return true;
    }

    @DataValidates(value = {
            @DataValidate(value = "tb_no_", name = "单据编号"),
            @DataValidate(value = "it_", name = "单序")
    })
    public DataSet downloadBody(IHandle handle, DataRow headIn) throws DataException {
        String tbNo = headIn.getString("tb_no_");
        String it = headIn.getString("it_");
        return EntityOne.open(handle, CustomerComplaintBEntity.class, tbNo, it)
                .isEmptyThrow(() -> new DataQueryException("该数据不存在"))
                .dataSet().setOk();
    }

    @DataValidates(value = {
            @DataValidate(value = "tb_no_", name = "单据编号"),
            @DataValidate(value = "it_", name = "单序")
    })
    public boolean modifyBody(IHandle handle, DataRow headIn) throws DataException {
        String tbNo = headIn.getString("tb_no_");
        String it = headIn.getString("it_");
        EntityOne<CustomerComplaintHEntity> cdsTmpH = EntityOne.open(handle, CustomerComplaintHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("该数据不存在"));
        CustomerComplaintHEntity head = cdsTmpH.get();
        try (Transaction tx = new Transaction(handle)) {
            // The handle status is changed only from HandleStatusEnum.未回复; any later handle status
            // is left as it is.
            if (head.getHandle_status_() == CustomerComplaintHEntity.HandleStatusEnum.未回复) {
                cdsTmpH.update(item -> item.setHandle_status_(CustomerComplaintHEntity.HandleStatusEnum.待处理));
            }
            // If the line is missing, this throws before tx.commit, so the header's handle status
            // change is not committed either.
            EntityOne.open(handle, CustomerComplaintBEntity.class, tbNo, it)
                    .isEmptyThrow(() -> new DataQueryException("该数据不存在"))
                    .update(item -> item.setCause_improve_(headIn.getString("cause_improve_") + " "));
            tx.commit();
        }
        return true;
    }

    /**
     * Closes every listed document at once. Numbers are gathered into a set, so repeated numbers
     * count once.
     */
    public boolean finish(IHandle handle, DataSet dataIn) throws DataException {
        Set<String> tbNos = dataIn.records().stream()
                .map(item -> item.getString("tb_no_"))
                .collect(Collectors.toSet());
        if (Utils.isEmpty(tbNos)) {
            throw new DataValidateException("单据编号不能为空");
        }
        // Every header matching the numbers is set to 结案 whatever its current handle status or
        // document status; numbers with no header match nothing and are ignored.
        EntityMany.open(handle, CustomerComplaintHEntity.class, (Consumer<SqlWhere>) where -> where.in("tb_no_", tbNos))
                .updateAll(item -> item.setHandle_status_(CustomerComplaintHEntity.HandleStatusEnum.结案));

        return true;
    }

    /**
     * Sets do_no_ and tries to advance the handle status in one header update.
     */
    @DataValidates(value = {
            @DataValidate(value = "tb_no_", name = "单据编号"),
            @DataValidate(value = "handle_status_", name = "处理状态")
    })
    public boolean modifyHandleStatus(IHandle handle, DataRow headIn) throws DataException {
        String tbNo = headIn.getString("tb_no_");
        EntityOne.open(handle, CustomerComplaintHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo))
                .update(item -> {
                    // do_no_ is written only when supplied, and it is written even when the status
                    // step below is refused.
                    if (headIn.hasValue("do_no_"))
                        item.setDo_no_(headIn.getString("do_no_"));
                    CustomerComplaintHEntity.HandleStatusEnum newHandleStatus =
                            headIn.getEnum("handle_status_", CustomerComplaintHEntity.HandleStatusEnum.class);
                    // 处理状态只能按顺序推进到下一步
                    if (newHandleStatus.ordinal() == item.getHandle_status_().ordinal() + 1) {
                        item.setHandle_status_(headIn.getEnum("handle_status_", CustomerComplaintHEntity.HandleStatusEnum.class));
                    }
                });

        return true;
    }

    /**
     * A standalone entry point that passes this class to ServiceSign.buildSourceCode; none of the
     * service methods call it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrTranKS.class);

    }
}
