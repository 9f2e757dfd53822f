/*
 * Holds the service signs for the quality-control services, with one nested holder class per
 * service family. Each holder exposes public static final ServiceSign constants, and each constant
 * is built once from a service name string. Callers use a constant such as SvrTranQC.updateStatus
 * instead of repeating the string, so a service name is kept in one place. Some signs also get a
 * set of field names through setProperties, while the rest carry only the name. Nothing changes
 * after class initialization, and each nested class is initialized on its first use, apart from
 * the others.
 */
package site.obvoro.common.qcManage;

import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import java.util.Set;

/**
 * Has no fields or methods of its own, so every sign is reached through one of the nested classes.
 */
@LastModified(name = "王小明", date = "2023-10-08")
public class QCManageServices {

    /**
     * Two naming forms are mixed here: search and batchAppend use standalone service names, while
     * deleteBody uses the Class.method form. When tracing a call, search for the exact string and
     * not the constant name.
     */
    public static class SvrQCCheckPlan {
        public static final ServiceSign search = new ServiceSign("SvrQCCheckPlanSearch");
        public static final ServiceSign batchAppend = new ServiceSign("SvrQCCheckPlanBatchAppend");
        public static final ServiceSign deleteBody = new ServiceSign("SvrQCCheckPlan.deleteBody");
    }
    public static class SvrTranQC {
        /**
         * Set.of rejects duplicate and null elements. A repeated field name in any of these sets
         * therefore throws during initialization of SvrTranQC, and every sign in this class
         * becomes unusable, not just the one being edited.
         */
        public static final ServiceSign appendHead = new ServiceSign("SvrTranQC.appendHead").setProperties(Set.of("part_code_", "category_code_", "type_"));
        public static final ServiceSign download = new ServiceSign("SvrTranQC.download").setProperties(Set.of("tb_no_"));
        public static final ServiceSign search = new ServiceSign("SvrTranQC.search");
        public static final ServiceSign updateStatus = new ServiceSign("SvrTranQC.updateStatus").setProperties(Set.of("tb_no_", "status_"));
        public static final ServiceSign modify = new ServiceSign("SvrTranQC.modify");
        public static final ServiceSign appendBody = new ServiceSign("SvrTranQC.appendBody").setProperties(Set.of("tb_no_", "check_code_"));
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranQC.deleteBody").setProperties(Set.of("tb_no_", "it_"));
        public static final ServiceSign submission = new ServiceSign("SvrTranQC.submission");
        /**
         * The constant name differs from the service string here: searchUnchecked maps to
         * SvrQCUncheckedDetail, not to a SvrTranQC method.
         */
        public static final ServiceSign searchUnchecked = new ServiceSign("SvrQCUncheckedDetail");
        public static final ServiceSign copy = new ServiceSign("SvrTranQC.copy").setProperties(Set.of("tb_no_"));
        public static final ServiceSign getReportData = new ServiceSign("SvrTranQC.getReportData").setProperties(Set.of("tb_no_"));
        /**
         * These four signs use standalone service names even though they sit in SvrTranQC beside
         * the Class.method entries.
         */
        public static final ServiceSign downloadBody = new ServiceSign("SvrTranQCDownloadBody");
        public static final ServiceSign appendValue = new ServiceSign("SvrTranQCAppendValue");
        public static final ServiceSign modifyValue = new ServiceSign("SvrTranQCModifyValue");
        public static final ServiceSign searchLotNo = new ServiceSign("SvrTranQCSearchLotNo");

    }

    public static class SvrQCCategoryBase {
        public static final ServiceSign search = new ServiceSign("SvrQCCategoryCodeSearch");
    }

    public static class SvrQCCheckCodeBase {
        public static final ServiceSign search = new ServiceSign("SvrQCCheckCodeSearch");
    }

    public static class SvrQCCheckStandard {
        public static final ServiceSign search = new ServiceSign("SvrQCCheckStandardSearch");
        public static final ServiceSign append = new ServiceSign("SvrQCCheckStandardAppend");
        public static final ServiceSign modify = new ServiceSign("SvrQCCheckStandardModify");
        public static final ServiceSign searchBody = new ServiceSign("SvrQCCheckStandardLinkSearch");
        public static final ServiceSign modifyBody = new ServiceSign("SvrQCCheckStandardLinkModify");
        public static final ServiceSign appendBody = new ServiceSign("SvrQCCheckStandard.appendBody");
    }

    public static class SvrCheckDetailDaily {
        public static final ServiceSign search = new ServiceSign("SvrCheckDetailDaily.search");
    }

    public static class SvrQCBadReason {
        public static final ServiceSign search = new ServiceSign("SvrQCBadReasonSearch");
        public static final ServiceSign append = new ServiceSign("SvrQCBadReasonAppend").setProperties(Set.of("name_"));
    }

    public static class SvrQCBadReasonType {
        public static final ServiceSign search = new ServiceSign("SvrQCBadReasonTypeSearch");
        public static final ServiceSign append = new ServiceSign("SvrQCBadReasonTypeAppend").setProperties(Set.of("name_"));
        public static final ServiceSign modify = new ServiceSign("SvrQCBadReasonTypeModify").setProperties(Set.of("code_"));
    }

    public static class SvrTranBH {
        /**
         * Here search carries a start_date_ and end_date_ pair of field names, while
         * SvrTranQC.search is built from its name alone.
         */
        public static final ServiceSign search = new ServiceSign("SvrTranBH.search").setProperties(Set.of("start_date_", "end_date_"));
        public static final ServiceSign appendHead = new ServiceSign("SvrTranBH.appendHead");
        public static final ServiceSign download = new ServiceSign("SvrTranBH.download").setProperties(Set.of("tb_no_"));
        public static final ServiceSign updateStatus = new ServiceSign("SvrTranBH.updateStatus").setProperties(Set.of("tb_no_", "status_"));
        public static final ServiceSign modify = new ServiceSign("SvrTranBH.modify").setProperties(Set.of("tb_no_"));
        public static final ServiceSign batchAppend = new ServiceSign("SvrTranBH.batchAppend").setProperties(Set.of("tb_no_"));
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranBH.deleteBody").setProperties(Set.of("tb_no_", "it_"));
    }

    public static class SvrCheckTotalMonth {
        /**
         * The constant is called search, but its string ends in .execute, so look up the string
         * when tracing the service.
         */
        public static final ServiceSign search = new ServiceSign("SvrCheckTotalMonth.execute");
    }

    public static class SvrPrototypeInspectionReport {
        public static final ServiceSign append = new ServiceSign("SvrPrototypeInspectionReport.append");
        public static final ServiceSign download = new ServiceSign("SvrPrototypeInspectionReport.download").setProperties(Set.of("tb_no_"));
        public static final ServiceSign modify = new ServiceSign("SvrPrototypeInspectionReport.modify").setProperties(Set.of("tb_no_"));
        public static final ServiceSign search = new ServiceSign("SvrPrototypeInspectionReport.search").setProperties(Set.of("start_date_", "end_date_"));
        /**
         * updateFlowHB, like modify and download, carries only tb_no_, while updateStatus adds
         * status_ as well.
         */
        public static final ServiceSign updateFlowHB = new ServiceSign("SvrPrototypeInspectionReport.updateFlowHB").setProperties(Set.of("tb_no_"));
        public static final ServiceSign updateStatus = new ServiceSign("SvrPrototypeInspectionReport.updateStatus").setProperties(Set.of("tb_no_", "status_"));
    }
}
