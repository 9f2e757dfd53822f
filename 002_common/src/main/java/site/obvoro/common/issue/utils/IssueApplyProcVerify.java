/*
 * Checks issue-apply workflow preconditions through two verification services taken from Spring.
 * One service is asked whether a record of a given apply type may be created, and the other
 * whether a type may take a given status. The boolean methods return the service's ok flag, while
 * the verify methods turn a failed result into a PassportCheckException that carries the service
 * message. foreachTryStatus does not use the services; it steps a caller-supplied action through
 * consecutive statuses.
 */
package site.obvoro.common.issue.utils;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.PassportCheckException;

import site.obvoro.common.admin.entity.IssueApplyFlowEntity.IssueApplyTypeEnum;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity.ApplyStatusEnum;
import site.obvoro.common.issue.services.SvrIssueApplyCreateProcVerify;
import site.obvoro.common.issue.services.SvrIssueApplyStatusProcVerify;

public class IssueApplyProcVerify {

    public static boolean hasApplyTotal(IHandle handle) {
        SvrIssueApplyCreateProcVerify query = SpringBean.get(SvrIssueApplyCreateProcVerify.class);
        // Asks whether a 工单 record may be created, and the returned set's ok flag is the answer.
        DataSet svr = query.execute(handle, DataRow.of("type_",
                IssueApplyTypeEnum.工单.ordinal()).toDataSet());
        return svr.isOk();
    }

    public static boolean hasApplyDetail(IHandle handle) {
        SvrIssueApplyCreateProcVerify query = SpringBean.get(SvrIssueApplyCreateProcVerify.class);
        DataSet svr = query.execute(handle, DataRow.of("type_",
                IssueApplyTypeEnum.需求.ordinal()).toDataSet());
        return svr.isOk();
    }

    public static void verifyApplyTotalStatus(IHandle handle, ApplyStatusEnum status) throws PassportCheckException {
        verifyStatus(handle, IssueApplyTypeEnum.工单, status);
    }

    public static void verifyApplyDetailStatus(IHandle handle, ApplyStatusEnum status) throws PassportCheckException {
        verifyStatus(handle, IssueApplyTypeEnum.需求, status);
    }

    public static void verifyIssueStatus(IHandle handle, ApplyStatusEnum status) throws PassportCheckException {
        verifyStatus(handle, IssueApplyTypeEnum.任务, status);
    }

    /**
     * Shared by the three verify methods, so a failed service result stops the caller with the
     * service's message instead of returning a flag.
     */
    private static void verifyStatus(IHandle handle, IssueApplyTypeEnum type, ApplyStatusEnum status)
            throws PassportCheckException {
        SvrIssueApplyStatusProcVerify query = SpringBean.get(SvrIssueApplyStatusProcVerify.class);
        DataSet svr = query.execute(handle, DataRow.of(
                "type_", type,
                "status_", status).toDataSet());
        if (svr.isFail()) {
            throw new PassportCheckException(svr.message());
        }
    }

    /**
     * Runs the same query as verifyStatus for any type, but reports the result as a boolean
     * instead of throwing.
     */
    public static boolean hasStatus(IHandle handle, IssueApplyTypeEnum type, ApplyStatusEnum status) {
        SvrIssueApplyStatusProcVerify query = SpringBean.get(SvrIssueApplyStatusProcVerify.class);
        DataSet svr = query.execute(handle, DataRow.of(
                "type_", type,
                "status_", status).toDataSet());
        return svr.isOk();
    }

    /**
     * Action applied to each intermediate status; returning false or throwing DataException stops
     * the walk.
     */
    @FunctionalInterface
    public interface TryFunction {
        boolean apply(ApplyStatusEnum t) throws DataException;
    }

    public record TryStatusRecord(ApplyStatusEnum status, String message) {
    }

    /**
     * Advances one status at a time, in enum order, from just after currentStatus up to and
     * including targetStatus, and reports the last status reached. For current ordinal 1 and
     * target 3 it tries 2 and then 3. If 3 returns false, the record holds status 2 with an empty
     * message; if 3 throws, it holds status 2 with the exception message. If every step succeeds,
     * or target is not after current so the loop never runs, the record holds targetStatus.
     */
    public static TryStatusRecord foreachTryStatus(ApplyStatusEnum currentStatus, ApplyStatusEnum targetStatus, TryFunction function) {

        TryStatusRecord record = null;

        ApplyStatusEnum[] values = ApplyStatusEnum.values();
        for (int i = currentStatus.ordinal() + 1; i <= targetStatus.ordinal(); i++) {
            ApplyStatusEnum status = values[i];
            try {
                var result = function.apply(status);
                if (!result) {
                    record = new TryStatusRecord(values[i - 1], "");
                    break;
                }
            } catch (DataException e) {
                record = new TryStatusRecord(values[i - 1], e.getMessage());
                break;
            }
        }
        if (record == null) {
            record = new TryStatusRecord(targetStatus, "");
        }
        return record;
    }

}
