/*
 * Manages quality-inspection registers, each a head row with numbered body lines. It searches
 * register heads, creates a head together with body lines taken from a check standard, edits heads
 * and lines, and moves a register between status 0, 1 and -1. It also turns a source document into
 * inspection requests. submission chooses a handler by the document's two-character prefix. That
 * handler builds one DataRow per part, or per lot, and each row is queued as its own
 * GenerateQCData. Confirming with status 1 marks every body line final and can rewrite receipt
 * quantities inside one transaction, then queues a QCCheckDetailData. Reverting to status 0 clears
 * the final flags and queues the same kind of record.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.make.entity.ProdayDetailEntity;
import site.obvoro.common.core.entity.Prodayb;
import site.obvoro.common.core.entity.Prodayh;
import site.obvoro.common.core.entity.PurReceiptBEntity;
import site.obvoro.common.core.entity.PurReceiptHEntity;
import site.obvoro.common.core.entity.Purh;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.qcManage.data.GenerateQCData;
import site.obvoro.common.qcManage.data.QCCheckDetailData;
import site.obvoro.common.qcManage.entity.QCBadReasonEntity;
import site.obvoro.common.qc.entity.QCCategoryCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckCodeEntity.JudgeTypeEnum;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterBEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity.InspectTypeEnum;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity.QCCheckRegisterReject;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity.QCCheckRegisterType;
import site.obvoro.common.qcManage.entity.QCCheckStandardEntity;
import site.obvoro.common.qcManage.entity.QCCheckStandardEntity.QCCheckStandardObjType;
import site.obvoro.common.qcManage.entity.QCCheckStandardLinkEntity;
import site.obvoro.common.qcManage.queue.QueueGenerateQC;
import site.obvoro.common.qcManage.queue.QueueQCCheckDetail;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.entity.LotNoDetailEntity;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.admin.entity.HistoryLevel;

/**
 * The public methods take an IHandle plus a DataRow or DataSet and hold no state between calls.
 * They call each other in four places: appendHead calls appendBody, copy calls appendHead,
 * getReportData calls download, and updateStatus passes the call to one of three private status
 * methods.
 */
@Component
@LastModified(main = "李明", name = "李明", date = "2024-02-23")
public class SvrTranQC implements IService {

    /**
     * Builds a read-only query over register heads, inner-joined to PartInfo on corp and part
     * code. A register whose part has no PartInfo row is therefore never returned. Each filter is
     * added only when its input field has a value. The rows are then given display names before
     * they are returned.
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        QCCheckRegisterType type = headIn.getEnum("type_", QCCheckRegisterType.class);
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select q.* from %s q", "qc_check_registerh");
        ds.add("inner join %s pi on q.corp_no_=pi.CorpNo_ and q.part_code_=pi.Code_",
                "PartInfo");
        var where = ds.addWhere();
        where.eq("q.corp_no_", handle.getCorpNo());
        // The date window applies only when no src_nos_ list is given. When the caller passes
        // source numbers, registers for those sources come back whatever their date. toDayStart
        // and toDayEnd stretch the window to whole days.
        if (!headIn.hasValue("src_nos_")) {
            where.between("q.tb_date_", headIn.getDatetime("start_date_").toDayStart(),
                    headIn.getDatetime("end_date_").toDayEnd());
        }
        if (headIn.hasValue("tb_no_")){
            where.like("q.tb_no_", headIn.getString("tb_no_"), SqlWhere.LinkOptionEnum.All);
        }
        if (headIn.hasValue("type_")) {
            where.eq("q.type_", type);
        }
        if (headIn.hasValue("part_code_")) {
            where.eq("q.part_code_", headIn.getString("part_code_"));
        }
        if (headIn.hasValue("manage_no_")) {
            where.like("q.manage_no_", headIn.getString("manage_no_"), SqlWhere.LinkOptionEnum.All);
        }
        if (headIn.hasValue("src_no_")) {
            where.like("q.src_no_", headIn.getString("src_no_"), SqlWhere.LinkOptionEnum.All);
        }
        // The split runs even when src_nos_ is empty, but its result is used only when the field
        // has a value. For example, "RN01,RN02" becomes an IN condition on those two source
        // numbers.
        var srcNos = headIn.getString("src_nos_").split(",");
        if (headIn.hasValue("src_nos_")) {
            where.in("q.src_no_", List.of(srcNos));
        }
        // Here the key being present and being non-empty are two different cases. A do_no_ key
        // sent with an empty value asks for registers whose do_no_ is NULL. A missing key adds no
        // condition at all.
        if (headIn.exists("do_no_") && !headIn.hasValue("do_no_")) {
            where.isNull("q.do_no_", true);
        }
        // Status values above -2, meaning -1, 0 or 1, are matched exactly. A value of -2 or lower
        // asks for every register that is not voided. For example, status_=-2 gives q.status_ >
        // -1, which matches 0 and 1.
        if (headIn.hasValue("status_")) {
            int status = headIn.getInt("status_");
            if (status > -2) {
                where.eq("q.status_", status);
            } else {
                where.gt("q.status_", -1);
            }
        }
        if (headIn.hasValue("create_user_")) {
            where.eq("q.create_user_", headIn.getString("create_user_"));
        }
        // part_class is a path of up to three class levels joined by "->". For example, "A->B"
        // filters Class1_=A and Class2_=B. Any segment after the third is ignored.
        if (headIn.hasValue("part_class")) {
            String[] partClass = headIn.getString("part_class").split("->");
            if (partClass.length > 0) {
                where.eq("pi.Class1_", partClass[0]);
            }
            if (partClass.length > 1) {
                where.eq("pi.Class2_", partClass[1]);
            }
            if (partClass.length > 2) {
                where.eq("pi.Class3_", partClass[2]);
            }
        }
        // The search text is matched against either the source number or the lot number, inside an
        // OR group joined to the other filters.
        if (headIn.hasValue("search_text_")) {
            var searchText = headIn.getString("search_text_");
            var or = where.AND().or();
            where = or.like("q.src_no_", searchText, SqlWhere.LinkOptionEnum.All).like("q.lot_no_", searchText, SqlWhere.LinkOptionEnum.All);
        }

        where.build();

        ds.openReadonly();

        // Category and reason lists are loaded once before the loop, so each row resolves its
        // names from memory instead of running a query per row.
        var categoryList = EntityQuery.findBatch(handle, QCCategoryCodeEntity.class);
        var reasonList = EntityQuery.findBatch(handle, QCBadReasonEntity.class);
        while (ds.fetch()) {
            var categoryCode = ds.getString("category_code_");
            ds.setValue("category_name_", categoryList.getOrDefault(QCCategoryCodeEntity::getName_, categoryCode));
            // reject_name_ is filled only for rows that have a reject_ value. Rows without one get
            // no reject name.
            if (ds.current().hasValue("reject_")) {
                ds.setValue("reject_name_", (ds.getEnum("reject_", QCCheckRegisterReject.class)).name());
            }
            var reasonCode = ds.getString("reason_code_");
            ds.setValue("reason_name_", reasonList.getOrDefault(QCBadReasonEntity::getName_, reasonCode));
            var desc = ds.getString("desc_");
            var spec = ds.getString("spec_");
            // descSpec is the description alone when spec is empty, otherwise "desc,spec". For
            // example, "Bolt" with "M6" gives "Bolt,M6".
            if (Utils.isEmpty(spec)) {
                ds.setValue("descSpec", desc);
            } else {
                ds.setValue("descSpec", String.join(",", desc, spec));
            }
        }
        // The sort is applied to the fetched dataset in memory, after the display fields have been
        // added.
        ds.setSort("tb_no_ desc");
        return ds.setOk();
    }

    /**
     * The three validators require part_code_, type_ and src_tb_. The method draws a new number,
     * resolves the check standard and inserts a head with status 0. It then calls appendBody to
     * create the lines. It returns a one-row dataset holding the new tb_no_.
     */
    @DataValidates({
            @DataValidate(value = {"part_code_"}, name = "商品编号"),
            @DataValidate(value = {"type_"}, name = "检验类型"),
            @DataValidate(value = {"src_tb_"}, name = "来源单别")})
    public DataSet appendHead(IHandle handle, DataRow headIn) throws DataException {
        var tbNo = BuildTBNo.CreateOfTB(handle, TBType.QC);
        var partCode = headIn.getString("part_code_");
        var srcTb = headIn.getString("src_tb_");
        var srcNo = headIn.getString("src_no_");
        var srcIt = headIn.getInt("src_it_");
        var objCode = headIn.getString("obj_code_");
        // 先获取品检标准
        var checkStanderd = SvrQCCheckStandardLinkSearch.getCheckStanderd(handle, partCode, srcTb, objCode);
        var categoryCode = checkStanderd.getCategory_code_();
        var partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        var checkRegister = headIn.getEnum("type_", QCCheckRegisterType.class);
        var purManageNo = "";
        // A purchase-order manage number is looked up only for 入库检验 registers whose source is an
        // AB document with a source number and a positive line number. The AB line must exist or
        // an exception is thrown. If the line has no PurNo_, or the order is not found, manage_no_
        // stays "".
        if (checkRegister == QCCheckRegisterType.入库检验 && srcTb.equals(TBType.AB.name()) && !Utils.isEmpty(srcNo) && srcIt > 0) {
            var tranAB = EntityQuery.findOne(handle, Trana2b.class, srcNo, "" + srcIt).orElseThrow(() -> new DataQueryException(String.format("获取进货单 %s-%s单身失败", srcNo, srcIt)));
            if (!Utils.isEmpty(tranAB.getPurNo_())) {
                var purh = EntityQuery.findOne(handle, Purh.class, tranAB.getPurNo_()).orElse(null);
                purManageNo = purh == null ? "" : purh.getManageNo_();
            }
        }
        // purManageNo is reassigned above, so the lambda below needs this copy, because Java
        // lambdas may only capture effectively final locals.
        var manageNo = purManageNo;
        // isPresentThrow stops the insert when the generated number already has a head.
        // orElseInsert runs the lambda only when no head exists.
        EntityOne.open(handle, QCCheckRegisterHEntity.class, tbNo)
                .isPresentThrow(() -> new DataQueryException("单据编号：%s 已存在", tbNo))
                .orElseInsert((QCCheckRegisterHEntity item) -> {
                    item.setTb_date_(new FastDate());
                    item.setType_(checkRegister);
                    item.setTb_no_(tbNo);
                    item.setStandard_no_(checkStanderd.getNo_());
                    item.setPart_code_(partCode);
                    // The part must be in the loaded PartinfoEntity batch. If it is not, the
                    // insert lambda throws and no head is written.
                    var partEntity = partList.get(partCode).orElseThrow();
                    item.setDesc_(partEntity.getDesc_());
                    item.setSpec_(partEntity.getSpec_());
                    item.setCategory_code_(categoryCode);
                    item.setLot_no_(headIn.getString("lot_no_"));
                    // lot_num_ and check_num_ fall back to 0.0 when they are absent, so the head
                    // never stores an empty quantity.
                    if (headIn.hasValue("lot_num_")) {
                        item.setLot_num_(headIn.getDouble("lot_num_"));
                    } else {
                        item.setLot_num_(0.0);
                    }
                    if (headIn.hasValue("check_num_")) {
                        item.setCheck_num_(headIn.getDouble("check_num_"));
                    } else {
                        item.setCheck_num_(0.0);
                    }
                    // pass_num_ starts equal to the requested check quantity. The count is lowered
                    // later through modify, or reset by modifyHead, before confirmation.
                    item.setPass_num_(headIn.getDouble("check_num_"));
                    item.setSup_code_(headIn.getString("sup_code_"));
                    // Status 0 is the state updateStatus0 returns a register to, and the state
                    // updateStatus3 can void from.
                    item.setStatus_(0);
                    item.setSrc_no_(srcNo);
                    item.setSrc_it_(srcIt);
                    item.setSrc_tb_(srcTb);
                    if (headIn.hasValue("inspect_type_")) {
                        item.setInspect_type_(headIn.getEnum("inspect_type_", InspectTypeEnum.class));
                    } else {
                        item.setInspect_type_(null);
                    }
                    item.setManage_no_(manageNo);
                });

        // 返回单据编号
        var dataOut = new DataSet();
        dataOut.append().setValue("tb_no_", tbNo);

        // 自动创建子表品检详细
        try {
            var dataIn = new DataSet();
            dataIn.head().setValue("tb_no_", tbNo).setValue("standard_no_", checkStanderd.getNo_());
            this.appendBody(handle, dataIn);
        } catch (DataException e) {
            dataOut.setMessage(e.getMessage());
        }
        return dataOut.setOk();
    }

    /**
     * Loads the head and its body lines. For each line it adds the check name and the tolerance
     * band from the standard link, then decides a pass result. The head is filled with resolved
     * names for category, checker, supplier, reason, equipment and standard.
     */
    @DataValidate(value = {"tb_no_"}, name = "单据编号")
    public DataSet download(IHandle handle, DataRow headIn) throws DataQueryException, ServiceExecuteException {
        var dataOut = new DataSet();
        var tbNo = headIn.getString("tb_no_");
        var cdsTmpH = EntityQuery.findOne(handle, QCCheckRegisterHEntity.class, tbNo);
        if (cdsTmpH.isEmpty()) {
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        var head = cdsTmpH.get();
        var cdsTmpB = EntityQuery.findDataSet(handle, QCCheckRegisterBEntity.class, where -> {
            where.eq("tb_no_", tbNo);
        }).disableStorage();
        var checkList = EntityQuery.findBatch(handle, QCCheckCodeEntity.class);
        var linkList = EntityQuery.findBatch(handle, QCCheckStandardLinkEntity.class);
        var qCCheckStandard = EntityQuery.findBatch(handle, QCCheckStandardEntity.class);
        while (cdsTmpB.fetch()) {
            var checkCode = cdsTmpB.getString("check_code_");
            cdsTmpB.setValue("check_name_", checkList.getOrDefault(QCCheckCodeEntity::getName_, checkCode));
            // The link is looked up by the pair (head standard_no_, line check_code_). A line with
            // no matching link gets no bounds, no judge type name and no result_.
            linkList.get(head.getStandard_no_(), checkCode).ifPresent(item -> {
                var floatDown = item.getFloat_down_();
                var floatUp = item.getFloat_up_();
                cdsTmpB.setValue("float_down_", floatDown);
                cdsTmpB.setValue("float_up_", floatUp);
                // A link with no judge type is treated as 平均值判定.
                var judgeType = Optional.ofNullable(item.getJudge_type_()).orElse(JudgeTypeEnum.平均值判定);
                cdsTmpB.setValue("judge_type_name_", judgeType.name());
                var avg = cdsTmpB.getString("avg_value_");
                switch (judgeType) {
                    // Average mode compares the stored average with inclusive bounds. With down
                    // 9.8 and up 10.2, an average of 10.0 gives 合格 and 10.3 gives 不合格. If the
                    // average or either bound is not numeric, result_ is left as stored.
                    case 平均值判定 -> {
                        if (Utils.isNumeric(avg) && Utils.isNumeric(floatDown) && Utils.isNumeric(floatUp)) {
                            var avgValue = Double.valueOf(avg);
                            if (avgValue >= Double.valueOf(floatDown) && avgValue <= Double.valueOf(floatUp)) {
                                cdsTmpB.setValue("result_", "合格");
                            } else {
                                cdsTmpB.setValue("result_", "不合格");
                            }
                        }
                    }
                    // Point-check mode parses value_ as JSON and requires every field whose code
                    // starts with "value" to lie within the bounds. With bounds 9.8 to 10.2,
                    // {"value1":"10.1","value2":"10.4"} gives 不合格. The check is skipped when the
                    // average is 0, which is how appendBody creates lines. If no value fields
                    // exist, allMatch over an empty stream returns true and the line gets 合格.
                    case 点检判定 -> {
                        var value = new DataRow().setJson(cdsTmpB.getString("value_"));
                        if (Utils.isNumeric(avg) && Utils.isNumeric(floatDown) && Utils.isNumeric(floatUp) && Double.valueOf(avg) != 0) {
                            var result = value.getFields()
                                    .stream()
                                    .filter(row -> row.code().startsWith("value"))
                                    .mapToDouble(row -> value.getDouble(row.code()))
                                    .allMatch(val -> val >= Double.valueOf(floatDown) && val <= Double.valueOf(floatUp));
                            cdsTmpB.setValue("result_", result ? "合格" : "不合格");
                        }
                    }
                }
            });

        }
        // The body lines become the rows of the output. The head fields are copied from the entity
        // before the display names are added.
        dataOut.appendDataSet(cdsTmpB);
        dataOut.head().loadFromEntity(cdsTmpH.get());
        // 品管类别
        var categoryList = EntityQuery.findBatch(handle, QCCategoryCodeEntity.class);
        // part_name_ follows the same desc or "desc,spec" rule as descSpec in search.
        var partName = head.getDesc_();
        if (!Utils.isEmpty(head.getSpec_())) {
            partName = String.join(",", partName, head.getSpec_());
        }
        dataOut.head().setValue("part_name_", partName);
        dataOut.head().setValue("category_name_", categoryList.getOrDefault(QCCategoryCodeEntity::getName_, cdsTmpH.get().getCategory_code_()));
        // 检验人员
        var checkUser = cdsTmpH.get().getCheck_user_();
        dataOut.head().setValue("check_name_", UserList.getName(checkUser));
        // 厂商
        var supList = EntityQuery.findBatch(handle, SupInfoEntity.class);
        dataOut.head().setValue("sup_name_", supList.getOrDefault(SupInfoEntity::getShortName_, head.getSup_code_()));
        // 不合格原因
        var reasonList = EntityQuery.findBatch(handle, QCBadReasonEntity.class);
        dataOut.head().setValue("reason_name_", reasonList.getOrDefault(QCBadReasonEntity::getName_, head.getReason_code_()));
        // 检验设备
        dataOut.head().setValue("check_equipment_", qCCheckStandard.getOrDefault(QCCheckStandardEntity::getCheck_equipment_, head.getStandard_no_()));
        // 检验标准
        dataOut.head().setValue("check_standard_", qCCheckStandard.getOrDefault(QCCheckStandardEntity::getCheck_standard_, head.getStandard_no_()));
        return dataOut.setOk();
    }

    /**
     * Sends the requested status to a handler. -1 voids the register through updateStatus3, 0
     * reverts it and 1 confirms it. Any other value is rejected with a validation error.
     */
    @DataValidates({@DataValidate(value = "tb_no_", name = "单据编号"), @DataValidate(value = "status_", name = "单据状态")})
    public DataSet updateStatus(IHandle handle, DataRow headIn) throws DataException {
        var status = headIn.getInt("status_");
        var tbNo = headIn.getString("tb_no_");
        return switch (status) {
            case -1 -> updateStatus3(handle, tbNo, headIn);
            case 0 -> updateStatus0(handle, tbNo, headIn);
            case 1 -> updateStatus1(handle, tbNo, headIn);
            default -> throw new DataValidateException("错误的调用方式，NewStatus = " + status);
        };
    }

    /**
     * Voids a register. An already voided register is refused. A confirmed register (status 1) is
     * also refused, so it must first be reverted to 0. Only the head status changes; the body
     * lines are left as they are. A one-year history entry records who voided it.
     */
    private DataSet updateStatus3(IHandle handle, String tbNo, DataRow headIn) throws DataException {
        var cdsTmpH = EntityOne.open(handle, QCCheckRegisterHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        var head = cdsTmpH.get();
        if (head.getStatus_() == -1) {
            throw new DataValidateException("不可以重复作废单据！");
        }
        if (head.getStatus_() == 1) {
            throw new DataValidateException("您不可以直接作废已生效的单据！");
        }
        cdsTmpH.update(item -> {
            item.setStatus_(-1);
        });
        var tempStr = String.format("%s 作废了草稿状态的 %s", handle.getSession().getUserName(), tbNo);
        HistoryLevel.Year1.append(handle, tempStr);
        return new DataSet().setOk();
    }

    /**
     * Confirms a register. It must not already be 1 or -1, must have an inspection grade (reject_)
     * and must have pass_num_ >= 0. The grades 不合格, 废品 and 让步接收 also need a reason code. The queue
     * record and history entry are written only after the transaction has committed.
     */
    private DataSet updateStatus1(IHandle handle, String tbNo, DataRow headIn) throws DataException {
        var cdsTmpH = EntityOne.open(handle, QCCheckRegisterHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        var head = cdsTmpH.get();
        if (head.getStatus_() == 1) {
            throw new DataValidateException("不可以重复确认单据！");
        }
        if (head.getStatus_() == -1) {
            throw new DataValidateException("不可以确认已作废单据！");
        }

        // 判断当前单据是否有录入检验等级
        if (head.getReject_() == null) {
            throw new DataValidateException("请填写检验等级！");
        }
        if (head.getPass_num_() < 0) {
            throw new DataValidateException("合格数量必须大于等于0");
        }
        // 判断勾选检验不合格时，是否已经填写不良原因
        if ((head.getReject_() == QCCheckRegisterReject.不合格 || head.getReject_() == QCCheckRegisterReject.废品 || head.getReject_() == QCCheckRegisterReject.让步接收) && Utils.isEmpty(head.getReason_code_())) {
            throw new DataValidateException("不良品需要填写不良原因！");
        }

        // The head status, the final flags on the lines and any receipt quantity changes share one
        // transaction. When the body is empty, isEmptyThrow leaves before commit, so the status
        // change is never committed.
        try (var tx = new Transaction(handle)) {
            cdsTmpH.update(item -> {
                item.setStatus_(1);
            });

            var cdsTmpB = EntityMany.open(handle, QCCheckRegisterBEntity.class, tbNo)
                    .isEmptyThrow(() -> new DataQueryException("单身为空，不允许生效！"));

            cdsTmpB.updateAll(item -> {
                item.setFinal_(true);
            });
            // 更新进货单数量
            if ((head.getType_() != QCCheckRegisterType.库存检验) && head.getSrc_no_().startsWith(TBType.RN.name())) {
                updateRN(handle, head);
            }
            tx.commit();

        }
        // 记录日志
        var queueData = new QCCheckDetailData();
        queueData.setTbNo(tbNo);
        queueData.setDate(new FastDate());
        queueData.setStatus(1);
        new QueueQCCheckDetail().appendToLocal(handle, queueData);
        var tempStr = String.format("%s 确认了草稿状态的 %s", handle.getSession().getUserName(), tbNo);
        HistoryLevel.Year1.append(handle, tempStr);
        return new DataSet().setOk();
    }

    /**
     * Writes the passed quantity back to the source receipt. It runs inside the caller's
     * transaction. Without a lot, it sets the receipt line named by src_no_ and src_it_ straight
     * to pass_num_. With a lot, it changes that lot's detail row and then totals every receipt
     * line again from the remaining detail rows.
     */
    private void updateRN(IHandle handle, QCCheckRegisterHEntity head) {
        var lotNo = head.getLot_no_();
        var srcNo = head.getSrc_no_();
        var srcIt = head.getSrc_it_();
        var passNum = head.getPass_num_();
        if (Utils.isEmpty(lotNo)) {
            EntityOne.open(handle, PurReceiptBEntity.class, srcNo, srcIt.toString()).update(item -> {
                item.setNum_(passNum);
            });
        } else {
            var prodayDetail = EntityOne.open(handle, ProdayDetailEntity.class, where -> {
                where.eq("TBNo_", srcNo).eq("LotNo_", lotNo);
            });

            // A pass quantity of 0 removes the lot's detail row, so the lot no longer counts
            // toward any total. Any other value replaces the row's quantity.
            if (passNum == 0) {
                prodayDetail.delete();
            } else {
                prodayDetail.update(item -> {
                    item.setNum_(passNum);
                });
            }

            // Detail quantities are summed per order number and line for this receipt. Each
            // receipt line is matched by its own src_no_ and src_it_. Example: order line P1/1 has
            // lots L1=30 and L2=20, and L2 passes 15, so the line becomes 45. If L2 passes 0, the
            // line becomes 30. A receipt line with no detail left is set to 0.
            var ds = new MysqlQuery(handle);
            ds.add("select OrdNo_,OrdIt_,PartCode_,sum(Num_) as Num_ from %s", "t_proday_detail");
            ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", srcNo).build();
            ds.add("group by OrdNo_,OrdIt_");
            ds.open();

            var many = EntityMany.open(handle, PurReceiptBEntity.class, srcNo);
            for (var entity : many) {
                if (ds.locate("OrdNo_;OrdIt_", entity.getSrc_no_(), entity.getSrc_it_())) {
                    entity.setNum_(ds.getDouble("Num_"));
                } else {
                    entity.setNum_(0.0);
                }
                many.post(entity);
            }
        }
    }

    /**
     * Reverts a register to status 0. It refuses one already at 0 and one that is voided, and the
     * refusal for a voided one names who voided it and when. The head status and the final flags
     * on the lines change together in a transaction. A status 0 QCCheckDetailData is then queued.
     */
    private DataSet updateStatus0(IHandle handle, String tbNo, DataRow headIn) throws DataException {
        var cdsTmpH = EntityOne.open(handle, QCCheckRegisterHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        var head = cdsTmpH.get();
        // The log label joins the first two characters of the register type name with the title of
        // the TBType found from the number's two-character prefix. For 入库检验, the first part is
        // "入库". The type must be non-null, because this runs before the status checks.
        var tbName = head.getType_().name().substring(0, 2) + TBType.of(tbNo.substring(0, 2)).title();
        if (head.getStatus_() == 0) {
            throw new DataValidateException("不可以重复撤消单据！");
        }
        if (head.getStatus_() == -1) {
            throw new DataValidateException(String.format("此单据已于 %s 被 %s 作废，不允许再次撤销！", head.getUpdate_time_(), head.getUpdate_user_()));
        }
        try (var tx = new Transaction(handle)) {
            cdsTmpH.update(item -> {
                item.setStatus_(0);
            });
            var cdsTmpB = EntityMany.open(handle, QCCheckRegisterBEntity.class, tbNo);
            cdsTmpB.updateAll(item -> {
                item.setFinal_(false);
            });
            tx.commit();
        }
        var data = new QCCheckDetailData();
        data.setDate(new FastDate());
        data.setStatus(0);
        data.setTbNo(tbNo);
        new QueueQCCheckDetail().appendToLocal(handle, data);
        var tempStr = String.format("%s 撤消了已生效的%s %s", handle.getSession().getUserName(), tbName, tbNo);
        HistoryLevel.Year1.append(handle, tempStr);
        return new DataSet().setOk();
    }

    /**
     * Overwrites the head from the input row and then writes the body lines in the input. Most
     * head fields are copied without a hasValue check, so the caller should send the full head. An
     * absent reject_ or result_ becomes null, while an absent inspect_type_ keeps its stored
     * value. The head update runs before, and outside, the body transaction. The method returns
     * true whenever it does not throw.
     */
    public boolean modify(IHandle handle, DataSet dataIn) throws DataException {
        var headIn = dataIn.head();
        var tbNo = headIn.getString("tb_no_");
        var partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        EntityOne.open(handle, QCCheckRegisterHEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo))
                .update(head -> {
                    head.setPart_code_(headIn.getString("part_code_"));
                    head.setCheck_user_(headIn.getString("check_user_"));
                    head.setCategory_code_(headIn.getString("category_code_"));
                    head.setLot_no_(headIn.getString("lot_no_"));
                    head.setManage_no_(headIn.getString("manage_no_"));
                    head.setLot_num_(headIn.getDouble("lot_num_"));
                    head.setCheck_num_(headIn.getDouble("check_num_"));
                    head.setSrc_no_(headIn.getString("src_no_"));
                    head.setRemark_(headIn.getString("remark_"));
                    head.setTb_date_(headIn.getFastDate("tb_date_"));
                    if (headIn.hasValue("reject_")) {
                        head.setReject_(headIn.getEnum("reject_", QCCheckRegisterReject.class));
                    } else {
                        head.setReject_(null);
                    }
                    if (headIn.hasValue("result_")) {
                        head.setResult_(headIn.getInt("result_"));
                    } else {
                        head.setResult_(null);
                    }
                    head.setReason_code_(headIn.getString("reason_code_"));
                    head.setPass_num_(headIn.getDouble("pass_num_"));
                    head.setFail_num_(headIn.getDouble("fail_num_"));
                    head.setSup_code_(headIn.getString("sup_code_"));
                    head.setHumiture_(headIn.getString("humiture_"));
                    head.setSample_level_(headIn.getString("sample_level_"));
                    if (headIn.hasValue("inspect_type_")) {
                        head.setInspect_type_(headIn.getEnum("inspect_type_", InspectTypeEnum.class));
                    }
                    // Description and spec are refreshed from part info only when the new part
                    // code is found. Otherwise the previous text stays.
                    var partInfo = partList.get(head.getPart_code_());
                    if (partInfo.isPresent()) {
                        head.setDesc_(partInfo.get().getDesc_());
                        head.setSpec_(partInfo.get().getSpec_());
                    }
                });

        var body = EntityMany.open(handle, QCCheckRegisterBEntity.class, tbNo);
        // Existing lines are keyed by it_. An input row with a known it_ updates that line, and an
        // unknown it_ creates a new entity.
        var bodyMap = body.map(QCCheckRegisterBEntity::getIt_);

        try (var tx = new Transaction(handle)) {
            // The cursor is rewound so that every input row is visited, even if the dataset was
            // read before this call.
            dataIn.first();
            while (dataIn.fetch()) {
                var it = dataIn.getInt("it_");

                QCCheckRegisterBEntity entity;
                if (bodyMap.containsKey(it)) {
                    entity = bodyMap.get(it);
                } else {
                    entity = new QCCheckRegisterBEntity();
                }
                entity.setIt_(it);
                entity.setUnit_(dataIn.getString("unit_"));
                entity.setValue_(dataIn.getString("value_"));
                var avgValue = dataIn.getString("avg_value_");

                // A non-numeric average, such as an empty string, is stored as 0.0. That value
                // makes download skip point-check judging for the line.
                entity.setAvg_value_(Utils.isNumeric(avgValue) ? dataIn.getDouble("avg_value_") : 0.0);
                entity.setRemark_(dataIn.getString("remark_"));
                body.post(entity);
            }
            tx.commit();
        }
        return true;
    }


    @DataValidates({
            @DataValidate(value = "tb_no_", name = "单据编号"),
            @DataValidate(value = "standard_no_", name = "标准编号")
    })
    public boolean appendBody(IHandle handle, DataSet dataIn) throws DataException {
        var tbNo = dataIn.head().getString("tb_no_");
        var standardNo = dataIn.head().getString("standard_no_");
        var checkList = EntityQuery.findBatch(handle, QCCheckCodeEntity.class);
        var standardList = EntityMany.open(handle, QCCheckStandardLinkEntity.class, standardNo);
        var many = EntityMany.open(handle, QCCheckRegisterBEntity.class, tbNo);
        var checkRegister = many.map(item -> item.getCheck_code_());
        var planList = EntityQuery.findBatch(handle, QCCheckPlanEntity.class);
        var list = new ArrayList<QCCheckRegisterBEntity>();
        // Numbering continues after the current line count, which relies on it_ running from 1 to
        // n. deleteBody keeps that true by numbering the lines again. Example: two lines exist and
        // the standard has A, B and C with A already present, so B becomes 3 and C becomes 4.
        var it = many.size();
        for (var record : standardList) {
            if (checkRegister.containsKey(record.getCheck_code_())) {
                continue;
            } else {
                it++;
            }
            var entity = checkList.get(record.getCheck_code_()).orElseThrow(() -> new DataQueryException("检验代码 %s 不存在", record.getCheck_code_()));
            var categoryCode = record.getCategory_code_();
            var checkCode = record.getCheck_code_();
            var planEntity = planList.get(categoryCode, checkCode).orElseThrow(() -> new DataQueryException("品检类别 %s 下不存在 %s 品检方案", categoryCode, checkCode));
            var item = new QCCheckRegisterBEntity();
            item.setTb_no_(tbNo);
            item.setIt_(it);
            item.setCheck_code_(record.getCheck_code_());
            item.setUnit_(entity.getUnit_());
            // 优先从标准商品单身中取出标准值等信息
            var standardValue = !Utils.isEmpty(record.getStandard_value_()) ? record.getStandard_value_() : entity.getValue_();
            item.setStandard_value_(standardValue);
            var row = new DataRow();
            // A new line starts with a single empty "value1" reading and an average of 0.0.
            // Point-check judging in download stays inactive until an average is entered.
            row.setValue("value1", "");
            item.setValue_(row.json());
            item.setAvg_value_(0.0);
            item.setFinal_(false);

            item.setRequired_(planEntity.getRequired_());
            item.setDevice_(entity.getDevice_());
            item.setStandard_(entity.getStandard_());
            list.add(item);
        }
        if (!list.isEmpty()) {
            many.insert(list);
        }

        return true;
    }

    @DataValidates({
            @DataValidate(value = "tb_no_", name = "单据编号"),
            @DataValidate(value = "it_", name = "单序")
    })
    public boolean deleteBody(IHandle handle, DataRow headIn) {
        var it = headIn.getInt("it_");
        var body = EntityMany.open(handle, QCCheckRegisterBEntity.class, headIn.getString("tb_no_"));
        try (Transaction tx = new Transaction(handle)) {
            body.deleteIf(item -> item.getIt_() == it);
            // 更新单身
            body.updateAll(item -> item.setIt_(item.findRecNo()));
            tx.commit();
        }
        return true;
    }

    /**
     * Updates only the quantities. A confirmed register (status 1) is left unchanged and still
     * returns true, while a draft or voided one is updated.
     */
    @DataValidate(value = "tb_no_", name = "单据编号")
    public boolean modifyHead(IHandle handle, DataRow headIn) throws DataException {
        var tbNo = headIn.getString("tb_no_");
        var one = EntityOne.open(handle, QCCheckRegisterHEntity.class, headIn.getString("tb_no_"))
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        if (one.get().getStatus_() == 1) {
            return true;
        }

        one.update(item -> {
            // A new check quantity also resets pass_num_ to the same value, so any earlier pass
            // count is overwritten.
            if (headIn.hasValue("check_num_")) {
                item.setCheck_num_(headIn.getDouble("check_num_"));
                item.setPass_num_(headIn.getDouble("check_num_"));
            }
            if (headIn.hasValue("lot_num_")) {
                item.setLot_num_(headIn.getDouble("lot_num_"));
            }
        });
        return true;
    }

    /**
     * Reads the document number from the "tbNo" key, not "tb_no_". Its first two characters choose
     * the handler. RN, AB, AO and OP produce 入库检验 requests, BC and BO produce 出库检验, and any other
     * prefix is rejected. Every GenerateQCData is appended to the local QueueGenerateQC.
     */
    public boolean submission(IHandle handle, DataRow headIn) throws DataException {
        List<GenerateQCData> list;
        var tbNo = headIn.getString("tbNo");
        // Plugins are loaded once and handed to every handler. Only handleAB and handleOP make use
        // of them.
        List<SvrTranQC_submissionImpl> pluginsList = PluginsFactory.getPluginsList(handle, SvrTranQC_submissionImpl.class);
        var tbType = TBType.of(tbNo.substring(0, 2));
        switch (tbType) {
            case RN:
                list = handleRN(handle, tbNo, QCCheckRegisterType.入库检验, pluginsList);
                break;
            case BC:
                // 通知品管，进行品检
                list = handleBC(handle, tbNo, QCCheckRegisterType.出库检验, pluginsList);
                break;
            case AB:
                list = handleAB(handle, tbNo, QCCheckRegisterType.入库检验, pluginsList);
                break;
            case AO:
                list = handleAO(handle, tbNo, QCCheckRegisterType.入库检验, pluginsList);
                break;
            case BO:
                list = handleBO(handle, tbNo, QCCheckRegisterType.出库检验, pluginsList);
                break;
            case OP:
                list = handleOP(handle, tbNo, QCCheckRegisterType.入库检验, pluginsList);
                break;
            default:
                throw new DataValidateException("单别不存在");
        }
        var queue = new QueueGenerateQC();
        for (var data : list) {
            queue.appendToLocal(handle, data);
        }
        return true;
    }

    /**
     * Builds one request row per receipt line without lot control. A lot-controlled part gets one
     * row per t_proday_detail record for that receipt, part and order line. A lot-controlled part
     * with no detail records throws, naming the part. Each row carries the supplier as both
     * sup_code_ and obj_code_, the receipt line as src_it_, and 来料检验 as the inspection type.
     */
    private List<GenerateQCData> handleRN(IHandle handle, String tbNo, QCCheckRegisterType type, List<SvrTranQC_submissionImpl> pluginsList) throws DataException {
        var head = EntityQuery.findOne(handle, PurReceiptHEntity.class, tbNo);
        if (head.isEmpty()) {
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        PurReceiptHEntity headEntity = head.get();
        var body = EntityQuery.findMany(handle, PurReceiptBEntity.class, tbNo);
        if (body.isEmpty()) {
            throw new DataQueryException("单身记录不允许为空");
        }
        var queueData = new ArrayList<DataRow>();
        // for循环遍历每一行单身，根据单身是否启用批号管理，生成不同的数组数据
        for (var entity : body) {
            var purNo = entity.getSrc_no_();
            var purIt = entity.getSrc_it_();
            var partCode = entity.getPart_code_();
            if (isUseLotNo(handle, partCode)) {
                var cdsTmp = new MysqlQuery(handle);
                cdsTmp.add("select LotNo_,Num_ from %s", "t_proday_detail");
                cdsTmp.addWhere()
                        .eq("CorpNo_", handle.getCorpNo())
                        .eq("TBNo_", tbNo)
                        .eq("PartCode_", partCode)
                        .eq("OrdNo_", purNo)
                        .eq("OrdIt_", purIt)
                        .build();
                cdsTmp.openReadonly();
                if (cdsTmp.eof()) {
                    throw new DataQueryException(String.format("商品 %s,%s 启用批号管理，批号不允许为空，请先维护分箱数据，生成批号！", entity.getDesc_(), entity.getSpec_()));
                }
                while (cdsTmp.fetch()) {
                    var dataRow = new DataRow();
                    dataRow.setValue("sup_code_", headEntity.getSup_code_());
                    dataRow.setValue("part_code_", entity.getPart_code_());
                    dataRow.setValue("obj_code_", headEntity.getSup_code_());
                    dataRow.setValue("tb_", TBType.RN.name());
                    dataRow.setValue("src_no_", tbNo);
                    dataRow.setValue("check_num_", cdsTmp.getDouble("Num_"));
                    dataRow.setValue("lot_no_", cdsTmp.getString("LotNo_"));
                    dataRow.setValue("lot_num_", cdsTmp.getDouble("Num_"));
                    dataRow.setValue("src_it_", entity.getIt_());
                    dataRow.setValue("inspect_type_", InspectTypeEnum.来料检验);
                    queueData.add(dataRow);
                }
            } else {
                var dataRow = new DataRow();
                dataRow.setValue("sup_code_", headEntity.getSup_code_());
                dataRow.setValue("part_code_", entity.getPart_code_());
                dataRow.setValue("obj_code_", headEntity.getSup_code_());
                dataRow.setValue("tb_", TBType.RN.name());
                dataRow.setValue("src_no_", tbNo);
                dataRow.setValue("check_num_", entity.getNum_());
                dataRow.setValue("src_it_", entity.getIt_());
                dataRow.setValue("inspect_type_", InspectTypeEnum.来料检验);
                queueData.add(dataRow);
            }
        }
        // 进行队列处理，容错队列统一处理
        var list = new ArrayList<GenerateQCData>();
        for (var dataRow : queueData) {
            var data = new GenerateQCData();
            data.setDataIn(List.of(dataRow));
            data.setStatus(0);
            data.setType(type);
            list.add(data);
        }
        return list;
    }

    /**
     * Groups the document lines by part and loads the final lot details of those parts on this
     * document. A part without lots gives one row whose check_num_ is the sum of its lines: lines
     * of 5 and 7 give 12. A part with lots gives one row per lot. The customer code is the object,
     * and the order of parts follows map iteration, not line order.
     */
    private List<GenerateQCData> handleBC(IHandle handle, String tbNo, QCCheckRegisterType type, List<SvrTranQC_submissionImpl> pluginsList) throws DataException {
        var head = EntityQuery.findOne(handle, Tranb1hEntity.class, tbNo);
        if (head.isEmpty()) {
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        var body = EntityQuery.findMany(handle, Tranb1bEntity.class, tbNo);
        if (body.isEmpty()) {
            throw new DataQueryException("单身记录不允许为空");
        }
        var tranb1bMap = body.stream().collect(Collectors.groupingBy(Tranb1bEntity::getPartCode_));
        var lotMap = EntityQuery.findMany(handle, LotNoDetailEntity.class, where -> {
                    where.in("PartCode_", tranb1bMap.keySet())
                            .eq("TBNo_", tbNo)
                            .eq("Final_", true);
                }).stream()
                .collect(Collectors.groupingBy(LotNoDetailEntity::getPartCode_));
        var queueData = new ArrayList<DataRow>();
        for (var partCode : tranb1bMap.keySet()) {
            var list = lotMap.get(partCode);
            if (Utils.isEmpty(list)) {
                var tranb1b = tranb1bMap.get(partCode);
                var checkNum = tranb1b.stream().mapToDouble(item -> item.getNum_()).sum();
                var dataRow = new DataRow();
                dataRow.setValue("part_code_", tranb1b.get(0).getPartCode_());
                dataRow.setValue("obj_code_", head.get().getCusCode_());
                dataRow.setValue("tb_", TBType.BC.name());
                dataRow.setValue("src_no_", tbNo);
                dataRow.setValue("check_num_", checkNum);
                queueData.add(dataRow);
            } else {
                // 处理存在批号逻辑
                for (var entity : list) {
                    var dataRow = new DataRow();
                    dataRow.setValue("part_code_", entity.getPartCode_());
                    dataRow.setValue("obj_code_", head.get().getCusCode_());
                    dataRow.setValue("tb_", TBType.BC.name());
                    dataRow.setValue("src_no_", tbNo);
                    dataRow.setValue("check_num_", entity.getNum_());
                    dataRow.setValue("lot_no_", entity.getLotNo_());
                    dataRow.setValue("lot_num_", entity.getNum_());
                    queueData.add(dataRow);
                }
            }
        }
        // 进行队列处理，容错队列统一处理
        var list = new ArrayList<GenerateQCData>();
        for (var dataRow : queueData) {
            var data = new GenerateQCData();
            data.setDataIn(List.of(dataRow));
            data.setStatus(0);
            data.setType(type);
            list.add(data);
        }
        return list;
    }

    /**
     * Follows the same part and lot rules as handleBC, but reads Tranc2h and Tranc2b lines and
     * uses the department code as the object.
     */
    private List<GenerateQCData> handleBO(IHandle handle, String tbNo, QCCheckRegisterType type, List<SvrTranQC_submissionImpl> pluginsList) throws DataException {
        var head = EntityQuery.findOne(handle, Tranc2hEntity.class, tbNo);
        if (head.isEmpty()) {
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        var body = EntityQuery.findMany(handle, Tranc2bEntity.class, tbNo);
        if (body.isEmpty()) {
            throw new DataQueryException("单身记录不允许为空");
        }
        var tranc2bMap = body.stream().collect(Collectors.groupingBy(Tranc2bEntity::getPartCode_));
        var lotMap = EntityQuery.findMany(handle, LotNoDetailEntity.class, where -> {
            where.in("PartCode_", tranc2bMap.keySet())
                    .eq("TBNo_", tbNo)
                    .eq("Final_", true);
        }).stream().collect(Collectors.groupingBy(LotNoDetailEntity::getPartCode_));
        var queueData = new ArrayList<DataRow>();
        for (var partCode : tranc2bMap.keySet()) {
            var list = lotMap.get(partCode);
            if (Utils.isEmpty(list)) {
                var trana2b = tranc2bMap.get(partCode);
                var checkNum = trana2b.stream().mapToDouble(item -> item.getNum_()).sum();
                var dataRow = new DataRow();
                dataRow.setValue("part_code_", trana2b.get(0).getPartCode_());
                dataRow.setValue("obj_code_", head.get().getDeptCode_());
                dataRow.setValue("tb_", TBType.BO.name());
                dataRow.setValue("src_no_", tbNo);
                dataRow.setValue("check_num_", checkNum);
                queueData.add(dataRow);
            } else {
                // 处理存在批号逻辑
                for (var entity : list) {
                    var dataRow = new DataRow();
                    dataRow.setValue("part_code_", entity.getPartCode_());
                    dataRow.setValue("obj_code_", head.get().getDeptCode_());
                    dataRow.setValue("tb_", TBType.BO.name());
                    dataRow.setValue("src_no_", tbNo);
                    dataRow.setValue("check_num_", entity.getNum_());
                    dataRow.setValue("lot_no_", entity.getLotNo_());
                    dataRow.setValue("lot_num_", entity.getNum_());
                    queueData.add(dataRow);
                }
            }
        }
        // 进行队列处理，容错队列统一处理
        var list = new ArrayList<GenerateQCData>();
        for (var dataRow : queueData) {
            var data = new GenerateQCData();
            data.setDataIn(List.of(dataRow));
            data.setStatus(0);
            data.setType(type);
            list.add(data);
        }
        return list;
    }

    /**
     * Reads the same Tranc2h and Tranc2b records as handleBO and uses the same grouping. Only the
     * tb_ value AO and the 入库检验 type passed in by submission differ.
     */
    private List<GenerateQCData> handleAO(IHandle handle, String tbNo, QCCheckRegisterType type, List<SvrTranQC_submissionImpl> pluginsList) throws DataException {
        var head = EntityQuery.findOne(handle, Tranc2hEntity.class, tbNo);
        if (head.isEmpty()) {
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        var body = EntityQuery.findMany(handle, Tranc2bEntity.class, tbNo);
        if (body.isEmpty()) {
            throw new DataQueryException("单身记录不允许为空");
        }
        var tranc2bMap = body.stream().collect(Collectors.groupingBy(Tranc2bEntity::getPartCode_));
        var lotMap = EntityQuery.findMany(handle, LotNoDetailEntity.class, where -> {
            where.in("PartCode_", tranc2bMap.keySet())
                    .eq("TBNo_", tbNo)
                    .eq("Final_", true);
        }).stream().collect(Collectors.groupingBy(LotNoDetailEntity::getPartCode_));
        var queueData = new ArrayList<DataRow>();
        for (var partCode : tranc2bMap.keySet()) {
            var list = lotMap.get(partCode);
            if (Utils.isEmpty(list)) {
                var trana2b = tranc2bMap.get(partCode);
                var checkNum = trana2b.stream().mapToDouble(item -> item.getNum_()).sum();
                var dataRow = new DataRow();
                dataRow.setValue("part_code_", trana2b.get(0).getPartCode_());
                dataRow.setValue("obj_code_", head.get().getDeptCode_());
                dataRow.setValue("tb_", TBType.AO.name());
                dataRow.setValue("src_no_", tbNo);
                dataRow.setValue("check_num_", checkNum);
                queueData.add(dataRow);
            } else {
                // 处理存在批号逻辑
                for (var entity : list) {
                    var dataRow = new DataRow();
                    dataRow.setValue("part_code_", entity.getPartCode_());
                    dataRow.setValue("obj_code_", head.get().getDeptCode_());
                    dataRow.setValue("tb_", TBType.AO.name());
                    dataRow.setValue("src_no_", tbNo);
                    dataRow.setValue("check_num_", entity.getNum_());
                    dataRow.setValue("lot_no_", entity.getLotNo_());
                    dataRow.setValue("lot_num_", entity.getNum_());
                    queueData.add(dataRow);
                }
            }
        }
        // 进行队列处理，容错队列统一处理
        var list = new ArrayList<GenerateQCData>();
        for (var dataRow : queueData) {
            var data = new GenerateQCData();
            data.setDataIn(List.of(dataRow));
            data.setStatus(0);
            data.setType(type);
            list.add(data);
        }
        return list;
    }

    /**
     * When any plugin is registered, each plugin fills the row list and the default grouping below
     * is skipped completely. The default lot query has no Final_ condition, so every lot row for
     * the document counts. src_it_ is the it_ of the first line in the part's group, which
     * appendHead later uses to find the purchase order.
     */
    private List<GenerateQCData> handleAB(IHandle handle, String tbNo, QCCheckRegisterType type, List<SvrTranQC_submissionImpl> pluginsList) throws DataException {
        var head = EntityQuery.findOne(handle, Trana2h.class, tbNo);
        if (head.isEmpty()) {
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        var body = EntityQuery.findMany(handle, Trana2b.class, tbNo);
        if (body.isEmpty()) {
            throw new DataQueryException("单身记录不允许为空");
        }
        var queueData = new ArrayList<DataRow>();
        if (!pluginsList.isEmpty()) {
            for (var item : pluginsList) {
                item.handleAB_attachQueueData(handle, head, body, queueData);
            }
        } else {
            var trana2bMap = body.stream().collect(Collectors.groupingBy(Trana2b::getPartCode_));
            var lotMap = EntityQuery.findMany(handle, LotNoDetailEntity.class, where -> {
                        where.in("PartCode_", trana2bMap.keySet())
                                .eq("TBNo_", tbNo);
                    }).stream()
                    .collect(Collectors.groupingBy(LotNoDetailEntity::getPartCode_));
            for (var partCode : trana2bMap.keySet()) {
                var list = lotMap.get(partCode);
                var trana2b = trana2bMap.get(partCode);
                if (Utils.isEmpty(list)) {
                    var checkNum = trana2b.stream().mapToDouble(item -> item.getNum_()).sum();
                    var dataRow = new DataRow();
                    dataRow.setValue("part_code_", trana2b.get(0).getPartCode_());
                    dataRow.setValue("obj_code_", head.get().getSupCode_());
                    dataRow.setValue("sup_code_", head.get().getSupCode_());
                    dataRow.setValue("tb_", TBType.AB.name());
                    dataRow.setValue("src_no_", tbNo);
                    dataRow.setValue("src_it_", trana2b.get(0).getIt_());
                    dataRow.setValue("check_num_", checkNum);
                    queueData.add(dataRow);
                } else {
                    // 处理存在批号逻辑
                    for (var entity : list) {
                        var dataRow = new DataRow();
                        dataRow.setValue("part_code_", entity.getPartCode_());
                        dataRow.setValue("obj_code_", head.get().getSupCode_());
                        dataRow.setValue("sup_code_", head.get().getSupCode_());
                        dataRow.setValue("tb_", TBType.AB.name());
                        dataRow.setValue("src_no_", tbNo);
                        dataRow.setValue("src_it_", trana2b.get(0).getIt_());
                        dataRow.setValue("check_num_", entity.getNum_());
                        dataRow.setValue("lot_no_", entity.getLotNo_());
                        dataRow.setValue("lot_num_", entity.getNum_());
                        queueData.add(dataRow);
                    }
                }
            }
        }
        // 进行队列处理，容错队列统一处理
        var list = new ArrayList<GenerateQCData>();
        for (var dataRow : queueData) {
            var data = new GenerateQCData();
            data.setDataIn(List.of(dataRow));
            data.setStatus(0);
            data.setType(type);
            list.add(data);
        }
        return list;
    }

    /**
     * Reads the part's lot-number flag. It throws when the part code is not found.
     */
    public static boolean isUseLotNo(IHandle handle, String partCode) throws DataException {
        var entity = EntityQuery
                .findOne(handle, PartinfoEntity.class, partCode)
                .orElseThrow(() -> new DataQueryException("找不到商品编号：%s", partCode));
        return entity.getUseLotNumber_();
    }

    /**
     * Production requests take their lots from effective (Status_ 1) AD documents whose ManageNo_
     * equals this document number. A part with no such lots gives one row that sums OutNum_: lines
     * of 4 and 6 give 10. A part with lots gives one row per lot, unless plugins are present, in
     * which case the plugins build that part's rows.
     */
    private List<GenerateQCData> handleOP(IHandle handle, String tbNo, QCCheckRegisterType type, List<SvrTranQC_submissionImpl> pluginsList) throws DataQueryException {
        var head = EntityQuery.findOne(handle, Prodayh.class, tbNo);
        if (head.isEmpty()) {
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        var body = EntityQuery.findMany(handle, Prodayb.class, tbNo);
        if (body.isEmpty()) {
            throw new DataQueryException("单身记录不允许为空");
        }
        Map<String, List<Prodayb>> prodaybMap = body.stream().collect(Collectors.groupingBy(Prodayb::getPartCode_));
        // 查找管理编号为本单的已生效AD单据
        var many = EntityMany.open(handle, Tranc2hEntity.class, (SqlWhere where) -> {
            where.eq("TB_", TBType.AD.name()).eq("ManageNo_", tbNo).eq("Status_", 1);
        });
        var tbNos = many.map(Tranc2hEntity::getTBNo_).keySet();
        // The map starts empty so that lotMap.get still works when no AD documents exist. The lot
        // query runs only when there are AD numbers to put in its IN list.
        Map<String, List<LotNoDetailEntity>> lotMap = new HashMap<>();
        if (!Utils.isEmpty(tbNos)) {
            lotMap = EntityQuery.findMany(handle, LotNoDetailEntity.class, where -> {
                        where.in("PartCode_", prodaybMap.keySet())
                                .in("TBNo_", tbNos)
                                .eq("Final_", true);
                    }).stream()
                    .collect(Collectors.groupingBy(LotNoDetailEntity::getPartCode_));
        }

        var queueData = new ArrayList<DataRow>();
        for (var partCode : prodaybMap.keySet()) {
            var list = lotMap.get(partCode);
            if (Utils.isEmpty(list)) {
                var prodayb = prodaybMap.get(partCode);
                var checkNum = prodayb.stream().mapToDouble(item -> item.getOutNum_()).sum();
                var dataRow = new DataRow();
                dataRow.setValue("part_code_", prodayb.get(0).getPartCode_());
                dataRow.setValue("obj_code_", head.get().getDeptCode_());
                dataRow.setValue("tb_", TBType.OP.name());
                dataRow.setValue("src_no_", tbNo);
                dataRow.setValue("check_num_", checkNum);
                queueData.add(dataRow);
            } else {
                if (!pluginsList.isEmpty()) {
                    pluginsList.forEach(plugin -> plugin.handleOP_attachQueueData(list, partCode, head.get().getDeptCode_(), tbNo, queueData));
                } else {
                    // 处理存在批号逻辑
                    for (var entity : list) {
                        var dataRow = new DataRow();
                        dataRow.setValue("part_code_", entity.getPartCode_());
                        dataRow.setValue("obj_code_", head.get().getDeptCode_());
                        dataRow.setValue("tb_", TBType.OP.name());
                        dataRow.setValue("src_no_", tbNo);
                        dataRow.setValue("check_num_", entity.getNum_());
                        dataRow.setValue("lot_no_", entity.getLotNo_());
                        dataRow.setValue("lot_num_", entity.getNum_());
                        queueData.add(dataRow);
                    }
                }
            }
        }
        var list = new ArrayList<GenerateQCData>();
        for (var dataRow : queueData) {
            var data = new GenerateQCData();
            data.setDataIn(List.of(dataRow));
            data.setStatus(0);
            data.setType(type);
            list.add(data);
        }
        return list;
    }


    /**
     * Plugin hooks for submission. handleAB_attachQueueData replaces the whole default AB row
     * building. handleOP_attachQueueData replaces the per-lot rows for one part of a production
     * document. Implementations append DataRow entries to queueData, and each entry becomes its
     * own GenerateQCData.
     */
    public interface SvrTranQC_submissionImpl extends PluginsImpl {

        /**
         * Receives the head Optional and the body lines exactly as handleAB loaded them. The head
         * has already been checked as present.
         */
        void handleAB_attachQueueData(IHandle handle, Optional<Trana2h> head, Set<Trana2b> body, List<DataRow> queueData) throws DataException;

        /**
         * Called once per plugin for each part that has lots. It receives that part's final lot
         * rows, the department code and the document number.
         */
        void handleOP_attachQueueData(List<LotNoDetailEntity> lotList, String partCode, String deptCode, String tbNo, List<DataRow> queueData);
    }

    /**
     * obj_type_ chooses a customer, supplier or department search. Any other type is rejected. All
     * three searches match enabled records against search_text_.
     */
    public DataSet searchObj(IHandle handle, DataRow headIn) throws DataException {
        var objType = headIn.getEnum("obj_type_", QCCheckStandardObjType.class);
        DataSet ds = switch (objType) {
            case 客户 -> queryCusInfo(handle, headIn);
            case 厂商 -> querySupInfo(handle, headIn);
            case 部门 -> queryDeptInfo(handle, headIn);
            default -> throw new DataValidateException("输入的对象类型有误");
        };
        ds.disableStorage();
        return ds.setOk();
    }

    /**
     * Matches enabled suppliers on short name, name or mobile number. Name_ is then overwritten
     * with ShortName_ so callers show the short name.
     */
    private DataSet querySupInfo(IHandle handle, DataRow headIn) {
        var searchText = headIn.getString("search_text_");
        DataSet ds = EntityQuery.findDataSet(handle, SupInfoEntity.class, (SqlWhere where) -> {
            where.eq("Disable_", false)
                    .AND()
                    .or()
                    .like("ShortName_", searchText, SqlWhere.LinkOptionEnum.All)
                    .like("Name_", searchText, SqlWhere.LinkOptionEnum.All)
                    .like("Mobile_", searchText, SqlWhere.LinkOptionEnum.All);
        }).disableStorage();
        while (ds.fetch()) {
            ds.setValue("Name_", ds.getString("ShortName_"));
        }
        return ds;
    }

    /**
     * Matches enabled departments on name or code. The names are returned as stored.
     */
    private DataSet queryDeptInfo(IHandle handle, DataRow headIn) {
        var searchText = headIn.getString("search_text_");
        return EntityQuery.findDataSet(handle, DeptEntity.class,
                        (SqlWhere where) -> where.eq("Disable_", false)
                                .AND()
                                .or()
                                .like("Name_", searchText, SqlWhere.LinkOptionEnum.All)
                                .like("Code_", searchText, SqlWhere.LinkOptionEnum.All)
        );
    }

    /**
     * Matches enabled customers on short name, name or code. Like the supplier search, it replaces
     * Name_ with ShortName_.
     */
    private DataSet queryCusInfo(IHandle handle, DataRow headIn) {
        var searchText = headIn.getString("search_text_");
        DataSet ds = EntityQuery.findDataSet(handle, CusInfoEntity.class, (SqlWhere where) -> {
            where.eq("Disable_", false)
                    .AND()
                    .or()
                    .like("ShortName_", searchText, SqlWhere.LinkOptionEnum.All)
                    .like("Name_", searchText, SqlWhere.LinkOptionEnum.All)
                    .like("Code_", searchText, SqlWhere.LinkOptionEnum.All);
        }).disableStorage();
        while (ds.fetch()) {
            ds.setValue("Name_", ds.getString("ShortName_"));
        }
        return ds;
    }

    /**
     * Copies an existing head into a row and passes it to appendHead. The copy gets a new number,
     * today's date, status 0 and fresh body lines from the current standard, so the original
     * measurements are not carried over. Any body-creation message from appendHead is discarded.
     */
    @DataValidate(value = "tb_no_", name = "单据编号")
    public boolean copy(IHandle handle, DataRow headIn) throws DataException {
        var tbNo = headIn.getString("tb_no_");
        var optional = EntityQuery.findOne(handle, QCCheckRegisterHEntity.class, tbNo);
        if (optional.isEmpty()) {
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        var dataRow = new DataRow();
        dataRow.loadFromEntity(optional.get());
        appendHead(handle, dataRow);
        return true;
    }

    /**
     * Builds printable data on top of download. It adds the company name, the part's English text
     * and the category's standard name, spreads each line's JSON readings into numbered columns,
     * and computes cv%. A missing part or category throws.
     */
    @DataValidate(value = "tb_no_", name = "单据编号")
    public DataSet getReportData(IHandle handle, DataRow headIn) throws DataException, ServiceExecuteException {
        var app = new ReportOptions(handle);
        Boolean equipmentFlag = false;
        Boolean standardFlag = false;
        var dataOut = this.download(handle, headIn);
        var headOut = dataOut.head();

        var partCode = headOut.getString("part_code_");
        headOut.setValue("CorpName_", app.getCorpName());
        // 获取商品规格
        var partInfo = EntityQuery.findOne(handle, PartinfoEntity.class, partCode).orElseThrow(() -> new DataQueryException("找不到商品编号：%s", partCode));
        headOut.setValue("EnDesc_", partInfo.getEnDesc_());
        headOut.setValue("EnSpec_", partInfo.getEnSpec_());

        // 获取品管类别
        String categoryCode = headOut.getString("category_code_");
        QCCategoryCodeEntity categoryInfo = EntityQuery.findOne(handle, QCCategoryCodeEntity.class, categoryCode)
                .orElseThrow(() -> new DataQueryException("找不到品管类别：%s", categoryCode));

        headOut.setValue("standard_", categoryInfo.getStandard_().name());
        // 获取检验设备、检验标准
        if (headOut.hasValue("check_equipment_")) {
            equipmentFlag = true;
        }
        if (headOut.hasValue("check_standard_")) {
            standardFlag = true;
        }
        // Twelve reading columns are declared for the report, with cv% and result_ after them.
        dataOut.fields().add("value1");
        dataOut.fields().add("value2");
        dataOut.fields().add("value3");
        dataOut.fields().add("value4");
        dataOut.fields().add("value5");
        dataOut.fields().add("value6");
        dataOut.fields().add("value7");
        dataOut.fields().add("value8");
        dataOut.fields().add("value9");
        dataOut.fields().add("value10");
        dataOut.fields().add("value11");
        dataOut.fields().add("value12");
        dataOut.fields().add("cv%");
        dataOut.fields().add("result_");
        dataOut.first();
        var deviceSet = new HashSet<String>();
        var standardSet = new HashSet<String>();
        while (dataOut.fetch()) {
            var value = new DataRow().setJson(dataOut.getString("value_"));
            String index = "";
            double sumOfSquares = 0;
            long count = 0;
            var avgValue = dataOut.getDouble("avg_value_");
            // Readings are renumbered in field order, and the name and remark with the same suffix
            // go into the same column. JSON keys value1 and value3 fill columns value1 and value2,
            // with value3's name and remark going to name2 and remark2.
            for (var field : value.getFields()) {
                var code = field.code();
                if (code.startsWith("value")) {
                    count++;
                    index = code.substring(5);
                    dataOut.setValue("value" + count, value.getString("value" + index));
                    dataOut.setValue("name" + count, UserList.getName(value.getString("name" + index)));
                    dataOut.setValue("remark" + count, value.getString("remark" + index));

                    // The deviation uses the stored avg_value_, not a mean recomputed from the
                    // readings. Lines whose average is not above 0 get no cv%.
                    if (avgValue > 0) {
                        // 计算标准差cv
                        sumOfSquares += Math.pow((value.getDouble(code) - avgValue), 2);
                    }
                }
            }
            // 计算cv的值
            if (avgValue > 0 && count > 1) {
                // The sample standard deviation divides by n-1, and cv% is that deviation over the
                // average times 100. Readings 9 and 11 with average 10 give 2 as the sum,
                // sqrt(2/1)=1.414 and cv% 14.14. A single reading gives no cv%.
                sumOfSquares = Math.sqrt(sumOfSquares / (count - 1));
                var coefficientOfVariation = sumOfSquares / avgValue * 100;
                dataOut.setValue("cv%", Utils.roundTo(coefficientOfVariation, -4));
            }
            // Device and standard names are collected from the lines only when the head had none.
            // The HashSet removes duplicates, so the joined ", " text has no fixed order.
            if (!equipmentFlag) {
                if (dataOut.current().hasValue("device_")) {
                    deviceSet.add(dataOut.getString("device_"));
                }
            }
            if (!standardFlag) {
                if (dataOut.current().hasValue("standard_")) {
                    standardSet.add(dataOut.getString("standard_"));
                }
            }
        }
        if (!equipmentFlag) {
            headOut.setValue("check_equipment_", deviceSet.stream().collect(Collectors.joining(", ")));
        }
        if (!standardFlag) {
            headOut.setValue("check_standard_", standardSet.stream().collect(Collectors.joining(", ")));
        }
        return dataOut.setOk();
    }

    /**
     * Passes this class to ServiceSign.buildSourceCode. None of the service methods use it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrTranQC.class);
    }
}
