/*
 * Prototype inspection reports are listed, created, loaded, edited and moved between draft (0),
 * effective (1), voided (-1) and in-workflow (2) states, each keyed by a generated document number
 * tb_no_. Clients send and receive flat rows. append and modify split the flat input into fourteen
 * sub-rows using each nested entity's field definitions, and search and download merge those
 * sub-rows back into one flat row. updateStatus dispatches on the requested status to one of three
 * private transitions. Each transition checks a permission on qc.base.manage, reloads the report,
 * rejects disallowed current statuses and writes the new status. The workflow switch for the PIR
 * document type decides whether confirming may park a report in status 2, and whether undoing also
 * resets the workflow.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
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
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.mis.security.SecurityPolice;

import java.util.Set;

import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.my.other.workflow.WorkflowImpl;
import site.obvoro.common.qcManage.entity.PrototypeInspectionReportEntity;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.admin.entity.HistoryLevel;

/**
 * Spring component whose public methods serve as the service endpoints. The class declares no
 * fields, so all state lives in the report records these methods read and write.
 */
@Component
public class SvrPrototypeInspectionReport implements IService {
    /**
     * Standalone entry point that hands this class to ServiceSign.buildSourceCode; none of the
     * service methods call it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrPrototypeInspectionReport.class);
    }

    /**
     * Both dates are declared as validated inputs, and the body reads them without any null check
     * of its own.
     */
    @DataValidates({@DataValidate(value = "start_date_", name = "起始日期"),
            @DataValidate(value = "end_date_", name = "截止日期")})
    public DataSet search(IHandle handle, DataRow headIn) throws ServiceExecuteException {
        // The text is read even when absent, but it is only used inside the search_text_ branch,
        // where hasValue has confirmed it is present.
        String searchText = headIn.getString("search_text_");
        // The range is widened to whole days with toDayStart on the start and toDayEnd on the end.
        // Equal start and end dates therefore return every report dated that day, not just those
        // at midnight.
        Set<PrototypeInspectionReportEntity> set = EntityQuery.findMany(handle, PrototypeInspectionReportEntity.class, where -> {
            where.between("tb_date_", headIn.getDatetime("start_date_").toDayStart(), headIn.getDatetime("end_date_").toDayEnd());
            // Without status_ there is no status condition at all, so voided reports (-1) are
            // listed together with every other status.
            if (headIn.hasValue("status_")) {
                int status = headIn.getInt("status_");
                // -2 is a sentinel meaning "everything not voided". Tracing it: gt -1 keeps 0, 1
                // and 2 and drops only -1. Any other value, such as 2, is matched exactly.
                if (status == -2) {
                    where.gt("status_", -1);
                } else {
                    where.eq("status_", status);
                }
            }
            // AND().or() makes the text conditions a single OR group, which is then ANDed with the
            // date and status filters. A report matches if any one of the 22 listed columns is
            // like the text, including the grouped columns stored as sub-rows.
            if (headIn.hasValue("search_text_")) {
                where.AND().or()
                        .like("manage_no_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("ord_no_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("kit_model_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("inspection_dept_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("product_model_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("shipment_place_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("inspection_category_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("display_screen_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("motherboard_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("parameter_testing_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("remote_control_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("power_cord_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("standard_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("characteristic_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("functional_inspection_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("packaging_method_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("level_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("other_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("pq_drawing_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("front_frame_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("internal_and_external_", searchText, SqlWhere.LinkOptionEnum.All)
                        .like("other_issues_", searchText, SqlWhere.LinkOptionEnum.All)
                ;
            }
        });
        // One output record is appended per matched entity. Every setValue and copyValues below
        // writes to that newly appended current record.
        DataSet dataOut = new DataSet();
        for (PrototypeInspectionReportEntity entity : set) {
            dataOut.append();
            dataOut.setValue("tb_no_", entity.getTb_no_());
            dataOut.setValue("status_", entity.getStatus_());
            dataOut.setValue("tb_date_", entity.getTb_date_());
            dataOut.setValue("manage_no_", entity.getManage_no_());
            dataOut.setValue("ord_no_", entity.getOrd_no_());
            dataOut.setValue("kit_model_", entity.getKit_model_());
            dataOut.setValue("inspection_dept_", entity.getInspection_dept_());
            dataOut.setValue("engineering_time_", entity.getEngineering_time_());
            dataOut.setValue("product_model_", entity.getProduct_model_());
            dataOut.setValue("shipment_place_", entity.getShipment_place_());
            dataOut.setValue("is_submission_", entity.getIs_submission_());
            dataOut.setValue("confirm_time_", entity.getConfirm_time_());
            dataOut.setValue("product_time_", entity.getProduct_time_());
            dataOut.setValue("is_change_notice_", entity.getIs_change_notice_());
            dataOut.setValue("internal_and_external_", entity.getInternal_and_external_());
            dataOut.setValue("other_issues_", entity.getOther_issues_());
            // Each grouped sub-row is merged flat into the current record. This produces the same
            // flat field layout that append and modify later split back apart by entity field
            // definitions.
            dataOut.current().copyValues(entity.getLevel_());
            dataOut.current().copyValues(entity.getInspection_category_());
            dataOut.current().copyValues(entity.getDisplay_screen_());
            dataOut.current().copyValues(entity.getMotherboard_());
            dataOut.current().copyValues(entity.getParameter_testing_());
            dataOut.current().copyValues(entity.getRemote_control_());
            dataOut.current().copyValues(entity.getPower_cord_());
            dataOut.current().copyValues(entity.getStandard_());
            dataOut.current().copyValues(entity.getCharacteristic_());
            dataOut.current().copyValues(entity.getFunctional_inspection_());
            dataOut.current().copyValues(entity.getPackaging_method_());
            dataOut.current().copyValues(entity.getOther_());
            dataOut.current().copyValues(entity.getPq_drawing_());
            dataOut.current().copyValues(entity.getFront_frame_());
            // Only reports in workflow (status 2) get a check_record field; other records leave it
            // unset. The audit record is fetched per row, and getHeadOutElseThrow makes any failed
            // lookup abort the whole search.
            if (entity.getStatus_() == 2) {
                String result = TradeServices.SvrMyWorkFlow.getAuditRecord
                        .callLocal(handle, DataRow.of(
                                "TBNo_", entity.getTb_no_(),
                                "data", ""))
                        .getHeadOutElseThrow()
                        .getString("result");
                // The audit text is joined with <br> tags, and swapping them for &nbsp; keeps the
                // record on a single line in a list cell.
                dataOut.setValue("check_record", result.replace("<br>", "&nbsp;"));
            }
        }
        // setOk marks the result as successful. An empty result still returns normally, with no
        // records.
        return dataOut.setOk();
    }

    /**
     * Creates a new draft report from the flat input after an insert permission check on
     * qc.base.manage. Only the new document number is returned.
     */
    public DataSet append(IHandle handle, DataRow headIn) throws DataException {
        if (!SecurityPolice.check(handle, "qc.base.manage", "insert")) {
            throw new DataValidateException(String.format("权限不足，您不能执行 %s.%s", this.getClass().getName(),
                    "append"));
        }
        // The number is generated for TBType.PIR, the same document type whose workflow switch is
        // read in updateStatus1 and updateStatus0.
        String tbNo = BuildTBNo.CreateOfTB(handle, TBType.PIR);
        // isPresentThrow aborts if a record already holds the freshly generated number. Past this
        // point the record is known to be absent, so orElseInsert below always inserts.
        EntityOne<PrototypeInspectionReportEntity> one = EntityOne.open(handle, PrototypeInspectionReportEntity.class, tbNo)
                .isPresentThrow(() -> new DataQueryException("单据编号 %s 已存在", tbNo));

        // Each sub-row copies from the flat headIn only the fields defined by its nested entity
        // class; fields belonging to other groups are ignored. modify builds the same fourteen
        // groups, so a field added to one of these entity classes is picked up by both.
        DataRow displayScreen = new DataRow();
        displayScreen.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.DisplayScreenEntity.class));
        DataRow motherboard = new DataRow();
        motherboard.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.MotherboardEntity.class));
        DataRow parameterTesting = new DataRow();
        parameterTesting.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.ParameterTestingEntity.class));
        DataRow remoteControl = new DataRow();
        remoteControl.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.RemoteControlEntity.class));
        DataRow powerCord = new DataRow();
        powerCord.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.PowerCordEntity.class));
        DataRow standard = new DataRow();
        standard.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.StandardEntity.class));
        DataRow characteristic = new DataRow();
        characteristic.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.CharacteristicEntity.class));
        DataRow functionalInspection = new DataRow();
        functionalInspection.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.FunctionalInspectionEntity.class));
        DataRow packagingMethod = new DataRow();
        packagingMethod.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.PackagingMethodEntity.class));
        DataRow other = new DataRow();
        other.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.OtherEntity.class));
        DataRow pqDrawing = new DataRow();
        pqDrawing.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.PQDrawingEntity.class));
        DataRow frontFrame = new DataRow();
        frontFrame.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.FrontFrameEntity.class));
        DataRow inspectionCategory = new DataRow();
        inspectionCategory.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.InspectionCategoryEntity.class));
        DataRow level = new DataRow();
        level.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.LevelEntity.class));

        // The date is set server-side to today, whatever the input holds, and the status starts at
        // 0 (draft). Draft is a status that updateStatus1 and updateStatus3 both accept.
        one.orElseInsert(item -> {
            item.setTb_no_(tbNo);
            item.setTb_date_(new FastDate());
            item.setManage_no_(headIn.getString("manage_no_"));
            item.setOrd_no_(headIn.getString("ord_no_"));
            item.setKit_model_(headIn.getString("kit_model_"));
            item.setInspection_dept_(headIn.getString("inspection_dept_"));
            item.setEngineering_time_(headIn.getDatetime("engineering_time_"));
            item.setProduct_model_(headIn.getString("product_model_"));
            item.setShipment_place_(headIn.getString("shipment_place_"));
            item.setIs_submission_(headIn.getBoolean("is_submission_"));
            item.setConfirm_time_(headIn.getDatetime("confirm_time_"));
            item.setProduct_time_(headIn.getDatetime("product_time_"));
            item.setIs_change_notice_(headIn.getBoolean("is_change_notice_"));
            item.setInternal_and_external_(headIn.getString("internal_and_external_"));
            item.setOther_issues_(headIn.getString("other_issues_"));
            item.setStatus_(0);
            item.setLevel_(level);
            item.setInspection_category_(inspectionCategory);
            item.setDisplay_screen_(displayScreen);
            item.setMotherboard_(motherboard);
            item.setParameter_testing_(parameterTesting);
            item.setRemote_control_(remoteControl);
            item.setPower_cord_(powerCord);
            item.setStandard_(standard);
            item.setCharacteristic_(characteristic);
            item.setFunctional_inspection_(functionalInspection);
            item.setPackaging_method_(packagingMethod);
            item.setOther_(other);
            item.setPq_drawing_(pqDrawing);
            item.setFront_frame_(frontFrame);
        });
        // Only the generated number is returned in the head. The caller needs it to address the
        // report in download, modify or updateStatus.
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("tb_no_", tbNo);
        return dataOut.setOk();
    }

    /**
     * Loads a single report by tb_no_ and returns all of its values in the head row of an
     * otherwise empty DataSet.
     */
    @DataValidate(value = "tb_no_", name = "单据编号")
    public DataSet download(IHandle handle, DataRow headIn) throws DataException {
        String tbNo = headIn.getString("tb_no_");
        // findOne is a read-only lookup. A missing number raises a DataQueryException carrying the
        // number, rather than returning an empty result.
        PrototypeInspectionReportEntity entity = EntityQuery.findOne(handle, PrototypeInspectionReportEntity.class, tbNo)
                .orElseThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        DataSet dataOut = new DataSet();
        DataRow headOut = dataOut.head();
        headOut.setValue("tb_no_", entity.getTb_no_());
        headOut.setValue("status_", entity.getStatus_());
        // The status is written under two field names, status_ and Status_, with the same value in
        // both.
        headOut.setValue("Status_", entity.getStatus_());
        headOut.setValue("tb_date_", entity.getTb_date_());
        headOut.setValue("manage_no_", entity.getManage_no_());
        headOut.setValue("ord_no_", entity.getOrd_no_());
        headOut.setValue("kit_model_", entity.getKit_model_());
        headOut.setValue("inspection_dept_", entity.getInspection_dept_());
        headOut.setValue("engineering_time_", entity.getEngineering_time_());
        headOut.setValue("product_model_", entity.getProduct_model_());
        headOut.setValue("shipment_place_", entity.getShipment_place_());
        headOut.setValue("is_submission_", entity.getIs_submission_());
        headOut.setValue("confirm_time_", entity.getConfirm_time_());
        headOut.setValue("product_time_", entity.getProduct_time_());
        headOut.setValue("is_change_notice_", entity.getIs_change_notice_());
        headOut.setValue("internal_and_external_", entity.getInternal_and_external_());
        headOut.setValue("other_issues_", entity.getOther_issues_());
        // The fourteen grouped sub-rows are merged flat into the head, giving the same layout the
        // client sends back to modify.
        headOut.copyValues(entity.getLevel_());
        headOut.copyValues(entity.getInspection_category_());
        headOut.copyValues(entity.getDisplay_screen_());
        headOut.copyValues(entity.getMotherboard_());
        headOut.copyValues(entity.getParameter_testing_());
        headOut.copyValues(entity.getRemote_control_());
        headOut.copyValues(entity.getPower_cord_());
        headOut.copyValues(entity.getStandard_());
        headOut.copyValues(entity.getCharacteristic_());
        headOut.copyValues(entity.getFunctional_inspection_());
        headOut.copyValues(entity.getOther_());
        headOut.copyValues(entity.getPq_drawing_());
        headOut.copyValues(entity.getFront_frame_());
        headOut.copyValues(entity.getPackaging_method_());
        return dataOut.setOk();
    }

    /**
     * Resets a report to draft after a workflow step. It returns true on success and otherwise
     * throws, so false is never returned.
     */
    @DataValidate(value = "tb_no_", name = "单据编号")
    public boolean updateFlowHB(IHandle handle, DataRow headIn) throws DataException {
        String tbNo = headIn.getString("tb_no_");
        // The workflow update runs before the report is looked up or its status checked. It is
        // therefore reached even for a number that is then rejected.
        WorkflowConfig.updateFlowH_B(handle, tbNo);
        EntityOne<PrototypeInspectionReportEntity> one = EntityOne.open(handle, PrototypeInspectionReportEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        PrototypeInspectionReportEntity entity = one.get();
        // Effective (1) and voided (-1) reports are blocked. Draft and in-workflow reports are
        // reset to draft.
        if (entity.getStatus_() == 1) {
            throw new DataQueryException(String.format("单据 %s 已生效，不允许撤销，请重新进入此页面！",
                    tbNo));
        }
        if (entity.getStatus_() == -1) {
            throw new DataValidateException("该单据已作废，不允许撤销");
        }
        // Only the status column changes; the report's other values stay as they were.
        one.update(item -> {
            item.setStatus_(0);
        });
        return true;
    }

    /**
     * Both the document number and the target status are declared as validated inputs for this
     * dispatcher.
     */
    @DataValidates({@DataValidate(value = "tb_no_", name = "单据编号"),
            @DataValidate(value = "status_", name = "单据状态")})
    public DataSet updateStatus(IHandle handle, DataRow headIn) throws DataException, ServiceException {
        String tbNo = headIn.getString("tb_no_");
        int status = headIn.getInt("status_");

        DataSet set;
        // The requested status picks the transition: -1 goes to updateStatus3 (void), 0 to
        // updateStatus0 (undo) and 1 to updateStatus1 (confirm). Any other value, including 2,
        // throws IllegalArgumentException, so status 2 is only ever written from inside
        // updateStatus1.
        switch (status) {
            case -1:
                set = updateStatus3(handle, tbNo);
                break;
            case 0:
                set = updateStatus0(handle, tbNo);
                break;
            case 1:
                set = updateStatus1(handle, tbNo);
                break;
            default:
                throw new IllegalArgumentException("Unexpected value: " + status);
        }
        // The DataSet returned by the chosen transition is passed through unchanged.
        return set;
    }

    /**
     * 作废样机检测单
     */
    private DataSet updateStatus3(IHandle handle, String tbNo) throws DataException {
        // Voiding requires the recycle right on qc.base.manage. stopRun throws with the message
        // when its condition is true, that is when the right is missing.
        PassportRecord ps = new PassportRecord(handle, "qc.base.manage");
        DataValidateException.stopRun("您没有样机检测单作废权限，不允许作废单据！", !ps.isRecycle());
        EntityOne<PrototypeInspectionReportEntity> one = EntityOne.open(handle, PrototypeInspectionReportEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        PrototypeInspectionReportEntity entity = one.get();
        // These two checks leave draft (0) and in-workflow (2) as the only current statuses that
        // can be voided.
        if (entity.getStatus_() == -1) {
            throw new DataValidateException("该单据已经作废，不允许重复作废");
        }
        if (entity.getStatus_() == 1) {
            throw new DataValidateException("该单据已生效，不允许作废");
        }

        DataSet dataOut = new DataSet();
        // The status is written before the history line is appended. If the history append fails,
        // the update has already been issued.
        one.update(item -> {
            item.setStatus_(-1);
        });
        String tempStr = String.format("%s 作废了草稿状态的样机检测单 %s", handle
                .getSession()
                .getUserName(), tbNo);
        // The history line records the session user name and the document number.
        HistoryLevel.Year1.append(handle, tempStr);
        return dataOut.setOk();
    }

    /**
     * 生效样机检测单
     */
    private DataSet updateStatus1(IHandle handle, String tbNo) throws DataException, ServiceException {
        // Confirming requires the finish right on qc.base.manage, checked before the report is
        // even loaded.
        PassportRecord ps = new PassportRecord(handle, "qc.base.manage");
        DataValidateException.stopRun("您没有样机检测单生效权限，不允许生效单据！", !ps.isFinish());
        EntityOne<PrototypeInspectionReportEntity> one = EntityOne.open(handle, PrototypeInspectionReportEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        PrototypeInspectionReportEntity entity = one.get();
        // Draft (0) and in-workflow (2) reports pass these checks. A report already parked in
        // workflow can therefore be confirmed again, which re-runs the workflow check.
        if (entity.getStatus_() == 1) {
            throw new DataValidateException("该单据已经生效了，请勿重复生效");
        }
        if (entity.getStatus_() == -1) {
            throw new DataValidateException("该单据已作废，不允许生效");
        }
        TBType tb = TBType.PIR;
        DataSet dataOut = new DataSet();
        // The workflow switch is read per call for the PIR type. If that read fails, the call
        // throws before any status is written.
        boolean workFlowEnabled = AdminServices.TAppTBOptions.workflowEnabled
                .callLocal(handle, DataRow.of("tb", tb.name()))
                .getHeadOutElseThrow()
                .getBoolean("WorkFlowEnabled_");
        if (workFlowEnabled) {
            // The workflow class name is configured per document type and resolved to a bean. The
            // entity is converted to a DataRow for the check.
            String flowClass = WorkflowConfig.getFlowClass(handle, tb);
            WorkflowImpl obj = Application.getBean(handle, flowClass);
            // A failed check parks the report in status 2, sets work_flow_ true in the head and
            // returns early without writing a history line. Status 1 is reached when the check
            // passes or when workflow is disabled.
            if (!obj.check(new DataRow().loadFromEntity(entity))) {
                one.update(item -> {
                    item.setStatus_(2);
                });
                dataOut.head().setValue("work_flow_", true);
                return dataOut.setOk();
            }
        }
        // Here the report becomes effective (1), and a history line records the user and the
        // document number.
        one.update(item -> {
            item.setStatus_(1);
        });
        String tempStr = String.format("%s 确认了草稿状态的样机检测单 %s", handle
                .getSession()
                .getUserName(), tbNo);
        HistoryLevel.Year1.append(handle, tempStr);
        return dataOut.setOk();
    }

    /**
     * 撤销样机检测单
     */
    private DataSet updateStatus0(IHandle handle, String tbNo) throws DataException, ServiceException {
        // Undoing requires the cancel right on qc.base.manage.
        PassportRecord ps = new PassportRecord(handle, "qc.base.manage");
        DataValidateException.stopRun("您没有样机检测单撤销权限，不允许撤销！", !ps.isCancel());
        EntityOne<PrototypeInspectionReportEntity> one = EntityOne.open(handle, PrototypeInspectionReportEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        PrototypeInspectionReportEntity entity = one.get();
        // These checks leave effective (1) and in-workflow (2) as the statuses that can be reset
        // to draft.
        if (entity.getStatus_() == 0) {
            throw new DataValidateException("不允许重复撤销单据");
        }
        if (entity.getStatus_() == -1) {
            throw new DataValidateException("该单据已作废，不允许撤销");
        }
        boolean workFlowEnabled = AdminServices.TAppTBOptions.workflowEnabled
                .callLocal(handle, DataRow.of("tb", TBType.PIR.name()))
                .getHeadOutElseThrow()
                .getBoolean("WorkFlowEnabled_");
        // The workflow status is reset only when workflow is enabled for PIR, and this happens
        // before the report's own status is written back to 0.
        if (workFlowEnabled) {
            WorkflowConfig.updateFlowStatus(handle, tbNo);
        }
        DataSet dataOut = new DataSet();
        one.update(item -> {
            item.setStatus_(0);
        });
        // The history line records the session user and the document number, as the other
        // transitions do.
        String tempStr = String.format("%s 撤消了已生效的样机检测单 %s", handle
                .getSession()
                .getUserName(), tbNo);
        HistoryLevel.Year1.append(handle, tempStr);
        return dataOut.setOk();
    }

    /**
     * Overwrites every editable value of an existing report from the flat input, after an update
     * permission check on qc.base.manage. It returns true on success.
     */
    @DataValidate(value = "tb_no_", name = "单据编号")
    public boolean modify(IHandle handle, DataRow headIn) throws DataException {
        if (!SecurityPolice.check(handle, "qc.base.manage", "update")) {
            throw new DataValidateException(String.format("权限不足，您不能执行 %s.%s",
                    this.getClass().getName(), "modify"));
        }
        String tbNo = headIn.getString("tb_no_");
        // A missing number throws, so update below always works on an existing record.
        EntityOne<PrototypeInspectionReportEntity> one = EntityOne.open(handle, PrototypeInspectionReportEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s", tbNo));
        // The same fourteen groups as in append are split from the flat input by the nested
        // entities' field definitions.
        DataRow displayScreen = new DataRow();
        displayScreen.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.DisplayScreenEntity.class));
        DataRow motherboard = new DataRow();
        motherboard.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.MotherboardEntity.class));
        DataRow parameterTesting = new DataRow();
        parameterTesting.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.ParameterTestingEntity.class));
        DataRow remoteControl = new DataRow();
        remoteControl.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.RemoteControlEntity.class));
        DataRow powerCord = new DataRow();
        powerCord.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.PowerCordEntity.class));
        DataRow standard = new DataRow();
        standard.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.StandardEntity.class));
        DataRow characteristic = new DataRow();
        characteristic.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.CharacteristicEntity.class));
        DataRow functionalInspection = new DataRow();
        functionalInspection.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.FunctionalInspectionEntity.class));
        DataRow packagingMethod = new DataRow();
        packagingMethod.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.PackagingMethodEntity.class));
        DataRow other = new DataRow();
        other.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.OtherEntity.class));
        DataRow pqDrawing = new DataRow();
        pqDrawing.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.PQDrawingEntity.class));
        DataRow frontFrame = new DataRow();
        frontFrame.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.FrontFrameEntity.class));
        DataRow inspectionCategory = new DataRow();
        inspectionCategory.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.InspectionCategoryEntity.class));
        DataRow level = new DataRow();
        level.copyValues(headIn, new FieldDefs(PrototypeInspectionReportEntity.LevelEntity.class));

        // Unlike append, tb_date_ is taken from the input. The status is never touched here, so it
        // changes only through updateStatus and updateFlowHB.
        one.update(item -> {
            item.setTb_date_(headIn.getDatetime("tb_date_"));
            item.setManage_no_(headIn.getString("manage_no_"));
            item.setOrd_no_(headIn.getString("ord_no_"));
            item.setKit_model_(headIn.getString("kit_model_"));
            item.setInspection_dept_(headIn.getString("inspection_dept_"));
            item.setEngineering_time_(headIn.getDatetime("engineering_time_"));
            item.setProduct_model_(headIn.getString("product_model_"));
            item.setShipment_place_(headIn.getString("shipment_place_"));
            item.setIs_submission_(headIn.getBoolean("is_submission_"));
            item.setConfirm_time_(headIn.getDatetime("confirm_time_"));
            item.setProduct_time_(headIn.getDatetime("product_time_"));
            item.setIs_change_notice_(headIn.getBoolean("is_change_notice_"));
            item.setInternal_and_external_(headIn.getString("internal_and_external_"));
            item.setOther_issues_(headIn.getString("other_issues_"));
            item.setLevel_(level);
            item.setInspection_category_(inspectionCategory);
            item.setDisplay_screen_(displayScreen);
            item.setMotherboard_(motherboard);
            item.setParameter_testing_(parameterTesting);
            item.setRemote_control_(remoteControl);
            item.setPower_cord_(powerCord);
            item.setStandard_(standard);
            item.setCharacteristic_(characteristic);
            item.setFunctional_inspection_(functionalInspection);
            item.setPackaging_method_(packagingMethod);
            item.setOther_(other);
            item.setPq_drawing_(pqDrawing);
            item.setFront_frame_(frontFrame);
        });
        // Reaching this line means the update was issued. Failures surface as exceptions rather
        // than as a false return.
        return true;
    }

}
