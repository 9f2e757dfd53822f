/*
 * Gathers the manufacturing module's service keys as constants. Each nested static class groups
 * ServiceSign objects, and each ServiceSign is built from a string that usually reads as the
 * nested class name, a dot, then the field name. The outer class has no state or methods; it only
 * gives the groups a namespace. Because the fields are static final objects rather than
 * compile-time constants, each nested class builds its whole group the first time any of its
 * fields is read, separately from the other groups. A few signs chain setProperties with a Set.of
 * of strings, and a few keys break the prefix-dot pattern.
 */
package site.obvoro.common.manufacture;

import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import java.util.Set;

@LastModified(name = "王明", date = "2023-10-12")
public class ManufactureServices {
    
    /**
     * Single-entry group. The quoted string, not the field name, is what the ServiceSign receives.
     * Renaming the field is a source-only change for callers, but editing the string changes the
     * value every caller passes along.
     */
    public static class TAppTaskSubscribeDetail {
        /**
         * 重置已下达数量
         */
        public static final ServiceSign resetTakeNum = new ServiceSign(
                "TAppTaskSubscribeDetail.resetTakeNum");
    }

    /**
     * Shares the DeptStock wording with TAppDeptStock further down, but the two key prefixes
     * differ. A caller must import the group whose prefix matches the intended key; nothing here
     * links the two.
     */
    public static class SvrDeptStock {
        public static final ServiceSign callDeptStock = new ServiceSign(
                "SvrDeptStock.callDeptStock");
    }

    /**
     * Keys copy their field names exactly, including mixed case and underscores such as Save,
     * Search_LineCost, searchSrcap and update_status. A new entry should paste the field name
     * after the dot unchanged rather than normalise it, or field and key stop matching.
     */
    public static class TAppProcDepute {
        public static final ServiceSign append = new ServiceSign(
                "TAppProcDepute.append");
        public static final ServiceSign changeOriUP = new ServiceSign(
                "TAppProcDepute.changeOriUP");
        public static final ServiceSign checkTBNo = new ServiceSign(
                "TAppProcDepute.checkTBNo");
        public static final ServiceSign download = new ServiceSign(
                "TAppProcDepute.download");
        public static final ServiceSign modify = new ServiceSign(
                "TAppProcDepute.modify");
        /**
         * Capital S in both field and key, while SvrWorkPiece and SvrStepDepute use save and Save
         * respectively. The strings differ by prefix and case, and no code in this class maps one
         * spelling to another.
         */
        public static final ServiceSign Save = new ServiceSign("TAppProcDepute.Save");
        public static final ServiceSign Search_LineCost = new ServiceSign(
                "TAppProcDepute.Search_LineCost");
        public static final ServiceSign Search_LineCostDetail = new ServiceSign(
                "TAppProcDepute.Search_LineCostDetail");
        public static final ServiceSign Search_ProcCost = new ServiceSign(
                "TAppProcDepute.Search_ProcCost");
        public static final ServiceSign Search_ProcDepute = new ServiceSign(
                "TAppProcDepute.Search_ProcDepute");
        public static final ServiceSign Search_ProcDeputeBDetail = new ServiceSign(
                "TAppProcDepute.Search_ProcDeputeBDetail");
        public static final ServiceSign Search_Technician = new ServiceSign(
                "TAppProcDepute.Search_Technician");
        public static final ServiceSign Search_TechnicianDetail = new ServiceSign(
                "TAppProcDepute.Search_TechnicianDetail");
        public static final ServiceSign Search_WatchStaff = new ServiceSign(
                "TAppProcDepute.Search_WatchStaff");
        /**
         * Search_WatchStaffDetail and the later watchStaffDetail are two separate constants. Their
         * strings differ in both case and the Search_ prefix, so they are distinct values, not
         * aliases.
         */
        public static final ServiceSign Search_WatchStaffDetail = new ServiceSign(
                "TAppProcDepute.Search_WatchStaffDetail");
        public static final ServiceSign searchSrcap = new ServiceSign(
                "TAppProcDepute.searchSrcap");
        public static final ServiceSign update_status = new ServiceSign(
                "TAppProcDepute.update_status");
        public static final ServiceSign updateOriUP = new ServiceSign(
                "TAppProcDepute.updateOriUP");
        public static final ServiceSign watchStaffDetail = new ServiceSign(
                "TAppProcDepute.watchStaffDetail");
        /**
         * Search_ProduceStaff is capitalised, while its detail companion below uses a lowercase p.
         * In each case the key mirrors its own field letter for letter.
         */
        public static final ServiceSign Search_ProduceStaff = new ServiceSign(
                "TAppProcDepute.Search_ProduceStaff");
        public static final ServiceSign Search_produceStaffDetail = new ServiceSign(
                "TAppProcDepute.Search_produceStaffDetail");
    }

    /**
     * Holds only autoMRP under the SvrMakePlan prefix. The much larger TAppMakePlan group uses a
     * different prefix, and one of its fields uses yet a third form, so the word MakePlan alone
     * does not tell which group a key belongs to.
     */
    public static class SvrMakePlan {
        public static final ServiceSign autoMRP = new ServiceSign(
                "SvrMakePlan.autoMRP");
    }

    /**
     * The largest group here. Every key starts with TAppODToTB and a dot, followed by the field
     * name unchanged. Only the last two entries chain setProperties, so the other signs in this
     * group are used exactly as their constructor builds them.
     */
    public static class TAppODToTB {
        /**
         * Append, AppendOrdCost, Modify and several Search entries start with a capital, while
         * download, copyItem and most get entries do not. The case comes straight from the field
         * name and should be kept when adding neighbours.
         */
        public static final ServiceSign Append = new ServiceSign("TAppODToTB.Append");
        public static final ServiceSign AppendOrdCost = new ServiceSign(
                "TAppODToTB.AppendOrdCost");
        public static final ServiceSign copyItem = new ServiceSign(
                "TAppODToTB.copyItem");
        public static final ServiceSign copyTicket = new ServiceSign(
                "TAppODToTB.copyTicket");
        public static final ServiceSign createBA = new ServiceSign(
                "TAppODToTB.createBA");
        public static final ServiceSign createMKByODIt = new ServiceSign(
                "TAppODToTB.createMKByODIt");
        public static final ServiceSign download = new ServiceSign(
                "TAppODToTB.download");
        public static final ServiceSign DownloadOrdCost = new ServiceSign(
                "TAppODToTB.DownloadOrdCost");
        public static final ServiceSign getDeptStockDetail = new ServiceSign(
                "TAppODToTB.getDeptStockDetail");
        public static final ServiceSign getDetailOut = new ServiceSign(
                "TAppODToTB.getDetailOut");
        public static final ServiceSign getDetailPlan = new ServiceSign(
                "TAppODToTB.getDetailPlan");
        public static final ServiceSign getExportDetail = new ServiceSign(
                "TAppODToTB.getExportDetail");
        public static final ServiceSign getPartOPDetail = new ServiceSign(
                "TAppODToTB.getPartOPDetail");
        public static final ServiceSign getPrintData = new ServiceSign(
                "TAppODToTB.getPrintData");
        public static final ServiceSign getProcTaskData = new ServiceSign(
                "TAppODToTB.getProcTaskData");
        public static final ServiceSign getProcUP = new ServiceSign(
                "TAppODToTB.getProcUP");
        public static final ServiceSign GetReportData = new ServiceSign(
                "TAppODToTB.GetReportData");
        public static final ServiceSign getSrcapDetail = new ServiceSign(
                "TAppODToTB.getSrcapDetail");
        public static final ServiceSign getReworkDetail = new ServiceSign(
                "TAppODToTB.getReworkDetail");
        public static final ServiceSign getSrcapDetailAll = new ServiceSign(
                "TAppODToTB.getSrcapDetailAll");
        public static final ServiceSign Modify = new ServiceSign("TAppODToTB.Modify");
        public static final ServiceSign ModifyOrdCost = new ServiceSign(
                "TAppODToTB.ModifyOrdCost");
        public static final ServiceSign proProcessPrintTimes = new ServiceSign(
                "TAppODToTB.proProcessPrintTimes");
        public static final ServiceSign RepairLabUP = new ServiceSign(
                "TAppODToTB.RepairLabUP");
        /**
         * Search and SearchDetail are separate keys, as are the many Search-prefixed variants
         * below, such as SearchODToOP and SearchODToOP2. A trailing digit or extra word produces a
         * new, independent string, not a parameter of the base one.
         */
        public static final ServiceSign Search = new ServiceSign("TAppODToTB.Search");
        public static final ServiceSign searchAnalysisDetail = new ServiceSign(
                "TAppODToTB.searchAnalysisDetail");
        public static final ServiceSign searchDeptOP = new ServiceSign(
                "TAppODToTB.searchDeptOP");
        public static final ServiceSign SearchDetail = new ServiceSign(
                "TAppODToTB.SearchDetail");
        public static final ServiceSign searchLastDept = new ServiceSign(
                "TAppODToTB.searchLastDept");
        public static final ServiceSign searchMakeListAnalysis = new ServiceSign(
                "TAppODToTB.searchMakeListAnalysis");
        public static final ServiceSign SearchODToAD = new ServiceSign(
                "TAppODToTB.SearchODToAD");
        public static final ServiceSign SearchODToBA = new ServiceSign(
                "TAppODToTB.SearchODToBA");
        public static final ServiceSign SearchODToCost = new ServiceSign(
                "TAppODToTB.SearchODToCost");
        public static final ServiceSign SearchODToOP = new ServiceSign(
                "TAppODToTB.SearchODToOP");
        /**
         * The digit 2 is part of both the field and the key. SearchODToOP above stays a distinct
         * constant with its own string.
         */
        public static final ServiceSign SearchODToOP2 = new ServiceSign(
                "TAppODToTB.SearchODToOP2");
        public static final ServiceSign searchODTrack = new ServiceSign(
                "TAppODToTB.searchODTrack");
        public static final ServiceSign SearchOPProcess = new ServiceSign(
                "TAppODToTB.SearchOPProcess");
        public static final ServiceSign SearchOPToAD = new ServiceSign(
                "TAppODToTB.SearchOPToAD");
        public static final ServiceSign SearchOrdCost = new ServiceSign(
                "TAppODToTB.SearchOrdCost");
        public static final ServiceSign SearchPlanToBA = new ServiceSign(
                "TAppODToTB.SearchPlanToBA");
        public static final ServiceSign SearchProPeocess = new ServiceSign(
                "TAppODToTB.SearchProPeocess");
        /**
         * Built from the previous key plus Old; both constants exist side by side with their own
         * strings, so removing one leaves the other untouched.
         */
        public static final ServiceSign SearchProPeocessOld = new ServiceSign(
                "TAppODToTB.SearchProPeocessOld");
        public static final ServiceSign searchWorkPlan = new ServiceSign(
                "TAppODToTB.searchWorkPlan");
        public static final ServiceSign takeDetail = new ServiceSign(
                "TAppODToTB.takeDetail");
        /**
         * update_finish and update_status use underscores, while updateReject further down uses
         * camel case. Both shapes occur in the same group, and each key copies its own field
         * spelling.
         */
        public static final ServiceSign update_finish = new ServiceSign(
                "TAppODToTB.update_finish");
        public static final ServiceSign update_status = new ServiceSign(
                "TAppODToTB.update_status");
        /**
         * The Proday entries below are six separate keys: search, save, copy, delete, get and
         * select. Each is its own ServiceSign, so each operation has its own constant and none
         * derives from another.
         */
        public static final ServiceSign getPieceworkSummary = new ServiceSign(
                "TAppODToTB.getPieceworkSummary");
        public static final ServiceSign searchProdayDetail = new ServiceSign(
                "TAppODToTB.searchProdayDetail");
        public static final ServiceSign saveProdayDetail = new ServiceSign(
                "TAppODToTB.saveProdayDetail");
        public static final ServiceSign copyProdayDetail = new ServiceSign(
                "TAppODToTB.copyProdayDetail");
        public static final ServiceSign deleteProdayDetail = new ServiceSign(
                "TAppODToTB.deleteProdayDetail");
        public static final ServiceSign getProdayDetailData = new ServiceSign(
                "TAppODToTB.getProdayDetailData");
        /**
         * Same operation name as TAppTranBA.transferOrder. The strings differ only in the prefix
         * before the dot, so the nested class chosen at the call site decides which value is used.
         */
        public static final ServiceSign transferOrder = new ServiceSign(
                "TAppODToTB.transferOrder");
        public static final ServiceSign lotNoInfo = new ServiceSign(
                "TAppODToTB.lotNoInfo");
        public static final ServiceSign updateReject = new ServiceSign(
                "TAppODToTB.updateReject");
        public static final ServiceSign selectProdayDetail = new ServiceSign(
                "TAppODToTB.selectProdayDetail");

        public static final ServiceSign searchProPassRate = new ServiceSign(
                "TAppODToTB.searchProPassRate");

        /**
         * TAppTranBA also has an appendLotNoDetail entry. As with transferOrder, only the prefix
         * tells the two apart.
         */
        public static final ServiceSign appendLotNoDetail = new ServiceSign(
                "TAppODToTB.appendLotNoDetail");

        public static final ServiceSign saveLotNoNum = new ServiceSign(
                "TAppODToTB.saveLotNoNum");

        /**
         * setProperties is chained on the new sign, and its result is what gets stored, so it must
         * return something assignable to ServiceSign. Set.of builds an unmodifiable set with no
         * defined iteration order, so the order of TBNo_ and It_ carries no meaning. A duplicated
         * or null element throws while TAppODToTB initialises, and every constant in this group
         * then fails with it.
         */
        public static final ServiceSign downloadBody = new ServiceSign(
                "TAppODToTB.downloadBody").setProperties(Set.of("TBNo_", "It_"));
        /**
         * Uses the same two strings as downloadBody, but its own Set.of call builds a separate
         * set. Editing one list does not change the other.
         */
        public static final ServiceSign modifyWorker = new ServiceSign(
                "TAppODToTB.modifyWorker").setProperties(Set.of("TBNo_", "It_"));
    }

    /**
     * One of several groups whose only or main key ends in execute. For these, the nested class
     * name carries the operation and the suffix stays execute, so the class name must match the
     * string's prefix exactly.
     */
    public static class TAppPrepareAnalysis {
        public static final ServiceSign execute = new ServiceSign(
                "TAppPrepareAnalysis.execute");
    }

    /**
     * Single key with the Svr prefix; its check operation is reached only through this nested
     * class.
     */
    public static class SvrOverHalfYearTB {

        public static final ServiceSign check = new ServiceSign("SvrOverHalfYearTB.check");

    }

    /**
     * Keys start with TAppTranBA and a dot. This prefix differs from the underscore-suffixed
     * groups below, such as TAppTranBA_search and TAppTranBA_append, so TAppTranBA.searchOD and
     * TAppTranBA_search.execute are unrelated strings.
     */
    public static class TAppTranBA {

        public static final ServiceSign appendByOD = new ServiceSign("TAppTranBA.appendByOD");
        public static final ServiceSign batchMake = new ServiceSign("TAppTranBA.batchMake");
        /**
         * The numeric suffix is copied verbatim into the key. The result is a separate value from
         * batchMake above, not a setting of it.
         */
        public static final ServiceSign batchMake_194005 = new ServiceSign("TAppTranBA.batchMake_194005");
        public static final ServiceSign batchUpdateWKDate = new ServiceSign("TAppTranBA.batchUpdateWKDate");
        public static final ServiceSign deleteBody = new ServiceSign("TAppTranBA.deleteBody");
        public static final ServiceSign download = new ServiceSign("TAppTranBA.download");
        public static final ServiceSign getBAData = new ServiceSign("TAppTranBA.getBAData");
        /**
         * getDetailData1, getDetailData2 and getDetailSumData1 are three distinct keys. Their
         * digits belong to the names.
         */
        public static final ServiceSign getDetailData1 = new ServiceSign("TAppTranBA.getDetailData1");
        public static final ServiceSign getDetailData2 = new ServiceSign("TAppTranBA.getDetailData2");
        public static final ServiceSign getDetailSumData1 = new ServiceSign("TAppTranBA.getDetailSumData1");
        public static final ServiceSign getMergePrintData = new ServiceSign("TAppTranBA.getMergePrintData");
        public static final ServiceSign getPartCodeReplace = new ServiceSign("TAppTranBA.getPartCodeReplace");
        public static final ServiceSign getProductData = new ServiceSign("TAppTranBA.getProductData");
        public static final ServiceSign getSortData = new ServiceSign("TAppTranBA.getSortData");
        public static final ServiceSign getWPData = new ServiceSign("TAppTranBA.getWPData");
        public static final ServiceSign search_TranC2B = new ServiceSign("TAppTranBA.search_TranC2B");
        public static final ServiceSign searchOD = new ServiceSign("TAppTranBA.searchOD");
        public static final ServiceSign searchODBoml1 = new ServiceSign("TAppTranBA.searchODBoml1");
        public static final ServiceSign searchPartBOMDetail = new ServiceSign("TAppTranBA.searchPartBOMDetail");
        public static final ServiceSign searchTakeDetail = new ServiceSign("TAppTranBA.searchTakeDetail");
        public static final ServiceSign update_status = new ServiceSign("TAppTranBA.update_status");
        /**
         * The same updateFlowH_B suffix appears under SvrTranAM and SvrTranEO. Only the SvrTranEO
         * one chains setProperties, so the three signs differ in prefix and, for EO, in the
         * attached set.
         */
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranBA.updateFlowH_B");
        public static final ServiceSign updateWKDate = new ServiceSign("TAppTranBA.updateWKDate");
        public static final ServiceSign updateWorkDept = new ServiceSign("TAppTranBA.updateWorkDept");

        public static final ServiceSign transferOrder = new ServiceSign("TAppTranBA.transferOrder");

        public static final ServiceSign createAH = new ServiceSign("TAppTranBA.createAH");
        /**
         * The field name starts with a capital letter, and the key keeps it. A lowercase spelling
         * would be a different string.
         */
        public static final ServiceSign BAToBackBA = new ServiceSign("TAppTranBA.BAToBackBA");

        /**
         * searchNumber and updateNumber reappear under SvrTranEO with the SvrTranEO prefix. The
         * pairs are independent constants.
         */
        public static final ServiceSign searchNumber = new ServiceSign("TAppTranBA.searchNumber");
        public static final ServiceSign updateNumber = new ServiceSign("TAppTranBA.updateNumber");

        public static final ServiceSign updateCWCode = new ServiceSign("TAppTranBA.updateCWCode");

        public static final ServiceSign mergeBA = new ServiceSign("TAppTranBA.mergeBA");

        /*外协领用追溯*/
        public static final ServiceSign appendLotNoDetail = new ServiceSign("TAppTranBA.appendLotNoDetail");

        /**
         * The lot-number entries here, notScanLotNo, scanLotNo, saveLotNoDetail and downloadLotNo,
         * are plain signs with no property set, unlike TAppODToTB.downloadBody.
         */
        public static final ServiceSign notScanLotNo = new ServiceSign("TAppTranBA.notScanLotNo");
        public static final ServiceSign scanLotNo = new ServiceSign("TAppTranBA.scanLotNo");
        public static final ServiceSign saveLotNoDetail = new ServiceSign("TAppTranBA.saveLotNoDetail");

        public static final ServiceSign downloadLotNo = new ServiceSign("TAppTranBA.downloadLotNo");

        /*外协领用*/
        public static final ServiceSign workPlanDetailBA = new ServiceSign("TAppTranBA.workPlanDetailBA");
        /**
         * saveWorkDetailBA, updateStatusAll, searchBackBA and the two work lot-number keys
         * continue the group under the heading comment above them. Those comments mark sections
         * only and do not change how the constants are built.
         */
        public static final ServiceSign saveWorkDetailBA = new ServiceSign("TAppTranBA.saveWorkDetailBA");
        public static final ServiceSign updateStatusAll = new ServiceSign("TAppTranBA.updateStatusAll");
        public static final ServiceSign searchBackBA = new ServiceSign("TAppTranBA.searchBackBA");
        public static final ServiceSign workAppendLotNoBA = new ServiceSign("TAppTranBA.workAppendLotNoBA");
        public static final ServiceSign workDeleteLotNoDetail = new ServiceSign("TAppTranBA.workDeleteLotNoDetail");

        /**
         * splitBADetail and searchExportData are the last entries of this group. Both follow the
         * usual prefix-dot-field form with no property set.
         */
        public static final ServiceSign splitBADetail = new ServiceSign("TAppTranBA.splitBADetail");

        public static final ServiceSign searchExportData = new ServiceSign("TAppTranBA.searchExportData");

    }

    /**
     * Two keys, execute and backPicking, both with the TAppTranBA_search prefix. This is the only
     * execute-style group shown with a second operation.
     */
    public static class TAppTranBA_search {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_search.execute");

        public static final ServiceSign backPicking = new ServiceSign("TAppTranBA_search.backPicking");
    }

    /**
     * execute-only groups follow: append, modify, batchAppendNoCWCode and batchAppend. Each nested
     * class name ends up before the dot, so TAppTranBA_batchAppend and
     * TAppTranBA_batchAppendNoCWCode yield different strings despite the shared start.
     */
    public static class TAppTranBA_append {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_append.execute");
    }

    public static class TAppTranBA_modify {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_modify.execute");

    }

    public static class TAppTranBA_batchAppendNoCWCode {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_batchAppendNoCWCode.execute");
    }

    public static class TAppTranBA_batchAppend {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_batchAppend.execute");
    }

    /**
     * The MK groups repeat the execute pattern. In TAppTranMK_updateStatus1 the digit is part of
     * both the class name and the key prefix.
     */
    public static class TAppTranMK_append {
        public static final ServiceSign execute = new ServiceSign("TAppTranMK_append.execute");
    }

    public static class TAppTranMK_updateStatus1 {
        public static final ServiceSign execute = new ServiceSign("TAppTranMK_updateStatus1.execute");
    }

    /**
     * Four read operations; searchByOrder and searchByOrderDetail are separate keys, not one key
     * with a flag.
     */
    public static class SvrCountPiece {
        public static final ServiceSign detail = new ServiceSign("SvrCountPiece.detail");
        public static final ServiceSign search = new ServiceSign("SvrCountPiece.search");
        public static final ServiceSign searchByOrder = new ServiceSign("SvrCountPiece.searchByOrder");
        public static final ServiceSign searchByOrderDetail = new ServiceSign("SvrCountPiece.searchByOrderDetail");
    }

    /**
     * Shares append, appendToOP, download, getStepWage, modify and search with SvrWorkPiece below.
     * The strings differ only in the prefix, so choosing the wrong nested class still compiles but
     * yields the other group's key.
     */
    public static class SvrNewWorkPiece {

        /**
         * 生产加工任务
         */
        public static final ServiceSign append = new ServiceSign("SvrNewWorkPiece.append");
        public static final ServiceSign appendHR = new ServiceSign("SvrNewWorkPiece.appendHR");

        public static final ServiceSign appendToOP = new ServiceSign("SvrNewWorkPiece.appendToOP");
        public static final ServiceSign batchUpdateOriUP = new ServiceSign("SvrNewWorkPiece.batchUpdateOriUP");
        public static final ServiceSign download = new ServiceSign("SvrNewWorkPiece.download");
        public static final ServiceSign downloadHR = new ServiceSign("SvrNewWorkPiece.downloadHR");
        public static final ServiceSign getStepWage = new ServiceSign("SvrNewWorkPiece.getStepWage");
        public static final ServiceSign modify = new ServiceSign("SvrNewWorkPiece.modify");
        public static final ServiceSign modifyHR = new ServiceSign("SvrNewWorkPiece.modifyHR");
        public static final ServiceSign search = new ServiceSign("SvrNewWorkPiece.search");
        public static final ServiceSign searchHRData = new ServiceSign("SvrNewWorkPiece.searchHRData");
        /**
         * Both searchHRData_194015 and searchHRDetail_194015 sit beside plain searchHRData and
         * searchHRDetail. The numeric suffix is copied unchanged, and each variant is its own
         * constant.
         */
        public static final ServiceSign searchHRData_194015 = new ServiceSign("SvrNewWorkPiece.searchHRData_194015");
        public static final ServiceSign searchHRDetail = new ServiceSign("SvrNewWorkPiece.searchHRDetail");
        public static final ServiceSign searchHRDetail_194015 = new ServiceSign("SvrNewWorkPiece.searchHRDetail_194015");
        public static final ServiceSign searchWPDetail = new ServiceSign("SvrNewWorkPiece.searchWPDetail");
        public static final ServiceSign updateOriUP = new ServiceSign("SvrNewWorkPiece.updateOriUP");
        public static final ServiceSign updateStatus = new ServiceSign("SvrNewWorkPiece.updateStatus");
    }

    /**
     * Barcode keys. delete and deleteTran, as well as search and searchBarcode, are distinct
     * strings, so each pair yields two values rather than one.
     */
    public static class SvrPartBarcode {
        public static final ServiceSign checkBarcode = new ServiceSign("SvrPartBarcode.checkBarcode");
        public static final ServiceSign createBarcode = new ServiceSign("SvrPartBarcode.createBarcode");
        public static final ServiceSign importBarcode = new ServiceSign("SvrPartBarcode.importBarcode");
        public static final ServiceSign deleteBarcode = new ServiceSign("SvrPartBarcode.deleteBarcode");
        public static final ServiceSign deleteTranBarcode = new ServiceSign("SvrPartBarcode.deleteTranBarcode");
        public static final ServiceSign getBarcodeData = new ServiceSign("SvrPartBarcode.getBarcodeData");
        public static final ServiceSign printTimes = new ServiceSign("SvrPartBarcode.printTimes");
        public static final ServiceSign saveBarcode = new ServiceSign("SvrPartBarcode.saveBarcode");
        public static final ServiceSign search = new ServiceSign("SvrPartBarcode.search");
        public static final ServiceSign searchBarcode = new ServiceSign("SvrPartBarcode.searchBarcode");
        public static final ServiceSign searchDA = new ServiceSign("SvrPartBarcode.searchDA");
        public static final ServiceSign searchDADetail = new ServiceSign("SvrPartBarcode.searchDADetail");
        public static final ServiceSign searchOD = new ServiceSign("SvrPartBarcode.searchOD");
    }

    /**
     * execute-only group with the TAppTranOD_modify prefix, following the same shape as the
     * TAppTranBA_ and TAppTranMK_ groups.
     */
    public static class TAppTranOD_modify {
        public static final ServiceSign execute = new ServiceSign("TAppTranOD_modify.execute");
    }

    public static class SvrWorkPiece {

        /**
         * 二维码扫码
         */
        public static final ServiceSign scanQrcodeAppend = new ServiceSign("SvrWorkPiece.scanQrcodeAppend");

        /**
         * 新增
         */
        public static final ServiceSign append = new ServiceSign("SvrWorkPiece.append");

        /**
         * 重新领料
         */
        public static final ServiceSign appendFromWK = new ServiceSign("SvrWorkPiece.appendFromWK");

        /**
         * 生产任务
         */
        public static final ServiceSign appendToOP = new ServiceSign("SvrWorkPiece.appendToOP");

        /**
         * 审核
         */
        public static final ServiceSign audit = new ServiceSign("SvrWorkPiece.audit");

        /**
         * copyWorkPiece and the List-suffixed entries below, deleteList and modifyDateList, are
         * separate keys from delete and modify. Each has its own string.
         */
        public static final ServiceSign copyWorkPiece = new ServiceSign("SvrWorkPiece.copyWorkPiece");

        /**
         * 删除
         */
        public static final ServiceSign delete = new ServiceSign("SvrWorkPiece.delete");

        public static final ServiceSign deleteList = new ServiceSign("SvrWorkPiece.deleteList");

        /**
         * 下载
         */
        public static final ServiceSign download = new ServiceSign("SvrWorkPiece.download");

        public static final ServiceSign getStepWage = new ServiceSign("SvrWorkPiece.getStepWage");

        /**
         * 修改
         */
        public static final ServiceSign modify = new ServiceSign("SvrWorkPiece.modify");

        public static final ServiceSign modifyDateList = new ServiceSign("SvrWorkPiece.modifyDateList");

        /**
         * 保存
         */
        public static final ServiceSign save = new ServiceSign("SvrWorkPiece.save");

        /**
         * 检索
         */
        public static final ServiceSign search = new ServiceSign("SvrWorkPiece.search");

        /**
         * 消审
         */
        public static final ServiceSign unaudit = new ServiceSign("SvrWorkPiece.unaudit");

        /**
         * updateWage sits beside getStepWage under the same prefix. Both are plain signs with no
         * property set.
         */
        public static final ServiceSign updateWage = new ServiceSign("SvrWorkPiece.updateWage");

        public static final ServiceSign importWorkPiece = new ServiceSign("SvrWorkPiece.importWorkPiece");

        /**
         * defaultInfo has no doc comment, unlike the appendFromRE and searchFromRepair entries
         * after it. It still follows the same prefix-dot-field form.
         */
        public static final ServiceSign defaultInfo = new ServiceSign("SvrWorkPiece.defaultInfo");
        /**
         *  新增维修计件
         */
        public static final ServiceSign appendFromRE = new ServiceSign("SvrWorkPiece.appendFromRE");

        /**
         * 维修加工单查询
         */
        public static final ServiceSign searchFromRepair = new ServiceSign("SvrWorkPiece.searchFromRepair");

    }

    /**
     * update_status uses an underscore while updateFinish uses camel case, both in this one group.
     * Each key copies its own field name.
     */
    public static class SvrTranML {
        public static final ServiceSign append = new ServiceSign("SvrTranML.append");
        public static final ServiceSign download = new ServiceSign("SvrTranML.download");
        public static final ServiceSign modify = new ServiceSign("SvrTranML.modify");
        public static final ServiceSign search = new ServiceSign("SvrTranML.search");
        public static final ServiceSign update_status = new ServiceSign("SvrTranML.update_status");
        public static final ServiceSign updateFinish = new ServiceSign("SvrTranML.updateFinish");
    }

    /**
     * Differs by one word from TAppTaskSubscribeDetail at the top of the class. The two groups
     * produce strings with different prefixes, even though both deal with subscribe details.
     */
    public static class TAppSubscribeDetail {
        /**
         * 查询销售订单计划明细
         */
        public static final ServiceSign search = new ServiceSign("TAppSubscribeDetail.search");

        /**
         * 更新销售订单已完成数量
         */
        public static final ServiceSign updateFinish = new ServiceSign("TAppSubscribeDetail.updateFinish");

        /**
         * 更新销售订单参考量
         */
        public static final ServiceSign updateStock = new ServiceSign("TAppSubscribeDetail.updateStock");

        /**
         * 销售订单下达
         */
        public static final ServiceSign createAH = new ServiceSign("TAppSubscribeDetail.createAH");
    }

    /**
     * detail, search and updateRemark share the SvrMakeEstimate prefix. Only detail carries a doc
     * comment.
     */
    public static class SvrMakeEstimate {
        /**
         * 完工报价明细
         */
        public static final ServiceSign detail = new ServiceSign("SvrMakeEstimate.detail");
        public static final ServiceSign search = new ServiceSign("SvrMakeEstimate.search");
        public static final ServiceSign updateRemark = new ServiceSign("SvrMakeEstimate.updateRemark");
    }


    /**
     * Two keys, getPartData and search, both prefixed SvrMakeSummary and both plain signs.
     */
    public static class SvrMakeSummary {

        /**
         * 生产汇总表获取物料编号
         * */
        public static final ServiceSign getPartData = new ServiceSign("SvrMakeSummary.getPartData");
        /**
         * 生产汇总表查询
         * */
        public static final ServiceSign search = new ServiceSign("SvrMakeSummary.search");

    }

    /**
     * Most keys are TAppMakePlan plus a dot and the field name. The last field, updateReqNum,
     * breaks that pattern: its string is a single word starting with SvrMakePlan and has no dot,
     * so its key cannot be rebuilt from the class and field names and must be kept as written.
     */
    public static class TAppMakePlan {

        /**
         * 待开工生产计划单
         */
        public static final ServiceSign appendAllNotWork = new ServiceSign("TAppMakePlan.appendAllNotWork");
        public static final ServiceSign appendMakeList = new ServiceSign("TAppMakePlan.appendMakeList");
        public static final ServiceSign appendWorkPlan = new ServiceSign("TAppMakePlan.appendWorkPlan");
        public static final ServiceSign batchMake = new ServiceSign("TAppMakePlan.batchMake");
        public static final ServiceSign createDA = new ServiceSign("TAppMakePlan.createDA");
        public static final ServiceSign createMakeList = new ServiceSign("TAppMakePlan.createMakeList");
        public static final ServiceSign deleteMakeList = new ServiceSign("TAppMakePlan.deleteMakeList");
        public static final ServiceSign deleteWorkPlan = new ServiceSign("TAppMakePlan.deleteWorkPlan");
        public static final ServiceSign download = new ServiceSign("TAppMakePlan.download");
        public static final ServiceSign getPrintData = new ServiceSign("TAppMakePlan.getPrintData");
        public static final ServiceSign importMake = new ServiceSign("TAppMakePlan.importMake");
        public static final ServiceSign mergeMK = new ServiceSign("TAppMakePlan.mergeMK");
        public static final ServiceSign saveWorkPlanOriUP = new ServiceSign("TAppMakePlan.saveWorkPlanOriUP");
        public static final ServiceSign searchAllNotWork = new ServiceSign("TAppMakePlan.searchAllNotWork");
        public static final ServiceSign searchMake = new ServiceSign("TAppMakePlan.searchMake");
        public static final ServiceSign searchMergeMKDetails = new ServiceSign("TAppMakePlan.searchMergeMKDetails");
        /**
         * splitWorkNo and the update entries below, such as updateFinish, updateMakeDate,
         * updateMakeNum, updateNeedNum, updatePurFlag and updateWorkNum, are each separate keys.
         * No shared key or parameter groups them.
         */
        public static final ServiceSign splitWorkNo = new ServiceSign("TAppMakePlan.splitWorkNo");
        public static final ServiceSign updateFinish = new ServiceSign("TAppMakePlan.updateFinish");
        public static final ServiceSign updateMakeDate = new ServiceSign("TAppMakePlan.updateMakeDate");
        public static final ServiceSign updateMakeNum = new ServiceSign("TAppMakePlan.updateMakeNum");
        public static final ServiceSign updateNeedNum = new ServiceSign("TAppMakePlan.updateNeedNum");
        public static final ServiceSign updatePurFlag = new ServiceSign("TAppMakePlan.updatePurFlag");
        public static final ServiceSign updateWorkNum = new ServiceSign("TAppMakePlan.updateWorkNum");

        public static final ServiceSign searchTotalMake = new ServiceSign("TAppMakePlan.searchTotalMake");

        /**
         * 部品计划下，更新用量
         */
        public static final ServiceSign updateReqNum = new ServiceSign("SvrMakePlanUpdateReqNum");
    }

    /**
     * Single documented key, detecEnough, whose prefix is TAppBOMDetec.
     */
    public static class TAppBOMDetec {

        /**
         * 关键零件采购提醒
         */
        public static final ServiceSign detecEnough = new ServiceSign("TAppBOMDetec.detecEnough");

    }

    /**
     * Every entry in this group has a doc comment. All keys use the TAppTranMR prefix followed by
     * the field name unchanged, including update_status with its underscore.
     */
    public static class TAppTranMR {

        /**
         * 销售订单的客订部品，推磨申请单
         */
        public static final ServiceSign appendB = new ServiceSign("TAppTranMR.appendB");

        /**
         * 创建磨码申请单
         */
        public static final ServiceSign appendH = new ServiceSign("TAppTranMR.appendH");

        /**
         * 删除
         */
        public static final ServiceSign delete = new ServiceSign("TAppTranMR.delete");

        /**
         * 明细信息
         */
        public static final ServiceSign detail = new ServiceSign("TAppTranMR.detail");

        /**
         * 下载
         */
        public static final ServiceSign download = new ServiceSign("TAppTranMR.download");

        /**
         * 修改单号
         */
        public static final ServiceSign modify = new ServiceSign("TAppTranMR.modify");

        /**
         * 查询
         */
        public static final ServiceSign search = new ServiceSign("TAppTranMR.search");

        /**
         * 审核
         */
        public static final ServiceSign update_status = new ServiceSign("TAppTranMR.update_status");
    }

    /**
     * Uses the TAppDeptStock prefix, distinct from SvrDeptStock near the top. searchProcStock and
     * searchProcStockDetail are separate keys.
     */
    public static class TAppDeptStock {
        public static final ServiceSign download = new ServiceSign("TAppDeptStock.download");

        /**
         * 导入库存
         */
        public static final ServiceSign importExcel = new ServiceSign("TAppDeptStock.importExcel");

        public static final ServiceSign searchProcStock = new ServiceSign("TAppDeptStock.searchProcStock");
        public static final ServiceSign searchProcStockDetail = new ServiceSign("TAppDeptStock.searchProcStockDetail");

    }

    /**
     * Save is capitalised while the other entries are lowercase, and update_status sits beside
     * updateDisable. Each key keeps the exact spelling of its field.
     */
    public static class SvrStepDepute {

        public static final ServiceSign append = new ServiceSign("SvrStepDepute.append");

        public static final ServiceSign download = new ServiceSign("SvrStepDepute.download");

        public static final ServiceSign modify = new ServiceSign("SvrStepDepute.modify");

        public static final ServiceSign Save = new ServiceSign("SvrStepDepute.Save");

        public static final ServiceSign search = new ServiceSign("SvrStepDepute.search");

        public static final ServiceSign searchStepDeputeBDetail = new ServiceSign("SvrStepDepute.searchStepDeputeBDetail");

        public static final ServiceSign searchWagesDetail = new ServiceSign("SvrStepDepute.searchWagesDetail");

        public static final ServiceSign update_status = new ServiceSign("SvrStepDepute.update_status");
        public static final ServiceSign updateDisable = new ServiceSign("SvrStepDepute.updateDisable");


    }

    public static class SvrProduceCount {
        /**
         * 生产统计日详细
         */
        public static final ServiceSign dailyDetail = new ServiceSign("SvrProduceCount.dailyDetail").setProperties(Set.of("TBDate_", "PartCode_"));
        /**
         * detail and search carry no property set, while dailyDetail above chains setProperties
         * with TBDate_ and PartCode_. The signs in this group are not built uniformly.
         */
        public static final ServiceSign detail = new ServiceSign("SvrProduceCount.detail");
        public static final ServiceSign search = new ServiceSign("SvrProduceCount.search");
    }

    /**
     * Two update keys under the TAppProProcess prefix, both plain signs.
     */
    public static class TAppProProcess {
        public static final ServiceSign updateRemark = new ServiceSign("TAppProProcess.updateRemark");
        public static final ServiceSign updateFinishDate = new ServiceSign("TAppProProcess.updateFinishDate");
    }

    /**
     * Prefixed TAppWorkPlan_search, which is not the same string prefix as the TAppWorkPlan group
     * further down.
     */
    public static class TAppWorkPlan_search {
        public static final ServiceSign execute = new ServiceSign("TAppWorkPlan_search.execute");
    }

    /**
     * The WKToBA execute key here and the WKToBackBA group below share the TAppTranBA_WK start but
     * end in different class names, so their keys differ.
     */
    public static class TAppTranBA_WKToBA {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_WKToBA.execute");
    }

    /**
     * scanQrcode occurs here and in SvrTranRW. Only the prefix distinguishes the two strings.
     */
    public static class SvrTranTF {
        public static final ServiceSign search = new ServiceSign("SvrTranTF.search");// 查询调拨单
        public static final ServiceSign append = new ServiceSign("SvrTranTF.append");// 新增调拨单
        public static final ServiceSign modify = new ServiceSign("SvrTranTF.modify");
        public static final ServiceSign download = new ServiceSign("SvrTranTF.download");
        public static final ServiceSign update_status = new ServiceSign("SvrTranTF.update_status");
        public static final ServiceSign searchOPDetail = new ServiceSign("SvrTranTF.searchOPDetail");
        public static final ServiceSign scanQrcode = new ServiceSign("SvrTranTF.scanQrcode");
    }

    /**
     * updateProc, searchWP and createOP join the usual search, append, download, modify and
     * update_status keys. Only getPrintData chains a property set.
     */
    public static class SvrTranRW {
        public static final ServiceSign search = new ServiceSign("SvrTranRW.search");
        public static final ServiceSign append = new ServiceSign("SvrTranRW.append");
        public static final ServiceSign download = new ServiceSign("SvrTranRW.download");
        public static final ServiceSign updateProc = new ServiceSign("SvrTranRW.updateProc");
        public static final ServiceSign modify = new ServiceSign("SvrTranRW.modify");
        public static final ServiceSign update_status = new ServiceSign("SvrTranRW.update_status");
        public static final ServiceSign searchWP = new ServiceSign("SvrTranRW.searchWP");
        public static final ServiceSign scanQrcode = new ServiceSign("SvrTranRW.scanQrcode");
        public static final ServiceSign createOP = new ServiceSign("SvrTranRW.createOP");
        /**
         * A one-element Set.of still yields an unmodifiable set, and a null element would throw
         * when SvrTranRW first initialises.
         */
        public static final ServiceSign getPrintData = new ServiceSign("SvrTranRW.getPrintData").setProperties(Set.of("TBNo_"));
    }

    /**
     * Keys carry the TAppWorkPlan prefix. getPrintData and getBatchPrintData are separate strings,
     * as are searchODPlanAnalysis, executeODPlanAnalysis and odPlanAnalysisDetail.
     */
    public static class TAppWorkPlan {

        /**
         * 获取工作计划明细
         */
        public static final ServiceSign getWorkPlanDetail = new ServiceSign("TAppWorkPlan.getWorkPlanDetail");
        public static final ServiceSign getPrintData = new ServiceSign("TAppWorkPlan.getPrintData");
        public static final ServiceSign getBatchPrintData = new ServiceSign("TAppWorkPlan.getBatchPrintData");
        public static final ServiceSign batchImportPlanWorker = new ServiceSign("TAppWorkPlan.batchImportPlanWorker");

        /**
         * 查询生产订单零件需求计划
         */
        public static final ServiceSign searchODPlanAnalysis = new ServiceSign("TAppWorkPlan.searchODPlanAnalysis");

        /**
         * 生产订单零件需求计划分析计算
         */
        public static final ServiceSign executeODPlanAnalysis = new ServiceSign("TAppWorkPlan.executeODPlanAnalysis");

        /**
         * 查询生产订单零件需求计划分析的明细
         */
        public static final ServiceSign odPlanAnalysisDetail = new ServiceSign("TAppWorkPlan.odPlanAnalysisDetail");

        /**
         * 更新生产单欠料状态
         */
        public static final ServiceSign updateODOweStatus = new ServiceSign("TAppWorkPlan.updateODOweStatus");
    }

    /**
     * SearchWPProcess starts with a capital while getDetailPlan and updateRemark do not. Each key
     * follows its own field name.
     */
    public static class SvrWPProcess {
        public static final ServiceSign SearchWPProcess = new ServiceSign("SvrWPProcess.SearchWPProcess");// 搜索生产加工单进度
        public static final ServiceSign getDetailPlan = new ServiceSign("SvrWPProcess.getDetailPlan");
        public static final ServiceSign updateRemark = new ServiceSign("SvrWPProcess.updateRemark");// 修改生产加工单进度备注
    }

    public static class TAppTranBA_WKToBackBA {//委外出倒单
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_WKToBackBA.execute");
    }

    /**
     * Three plain keys prefixed SvrDeptNeedProduce; search and searchAllOrder are distinct
     * strings.
     */
    public static class SvrDeptNeedProduce {//部门待生产工单列表
        public static final ServiceSign appendToOP = new ServiceSign("SvrDeptNeedProduce.appendToOP");//推到生产制令单
        public static final ServiceSign search = new ServiceSign("SvrDeptNeedProduce.search");//查询待生产工单
        public static final ServiceSign searchAllOrder = new ServiceSign("SvrDeptNeedProduce.searchAllOrder");//查询待生产工单所有信息
    }

    /*分装表*/
    public static class SvrTranAM {
        /**
         * All five keys use the SvrTranAM prefix, and none chains setProperties, unlike the
         * updateFlowH_B entry of SvrTranEO below.
         */
        public static final ServiceSign append = new ServiceSign("SvrTranAM.append");//新增
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranAM.deleteBody");//删除明细
        public static final ServiceSign modify = new ServiceSign("SvrTranAM.modify");//修改
        public static final ServiceSign update_status = new ServiceSign("SvrTranAM.update_status");//审核
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrTranAM.updateFlowH_B");//修改明细
    }

    public static class SvrTranEO { //包装表
        public static final ServiceSign append = new ServiceSign("SvrTranEO.append");//新增

        public static final ServiceSign importBAToEO = new ServiceSign("SvrTranEO.importBAToEO");//转入入检单
        public static final ServiceSign importWKToEO = new ServiceSign("SvrTranEO.importWKToEO");//转入外协入检单
        public static final ServiceSign download = new ServiceSign("SvrTranEO.download");//下载

        public static final ServiceSign search = new ServiceSign("SvrTranEO.search");//查询
        public static final ServiceSign update_status = new ServiceSign("SvrTranEO.update_status");//审核
        public static final ServiceSign modify = new ServiceSign("SvrTranEO.modify");//修改
        public static final ServiceSign appendBABody = new ServiceSign("SvrTranEO.appendBABody");//领用单新增到入检单


        public static final ServiceSign deleteBody = new ServiceSign("SvrTranEO.deleteBody");//删除明细
        public static final ServiceSign searchNumber = new ServiceSign("SvrTranEO.searchNumber");//查询包装数
        public static final ServiceSign updateNumber = new ServiceSign("SvrTranEO.updateNumber");//修改包装数

        /**
         * Set.of compares elements with equals, so tb_no_ is a different element from the TBNo_
         * used in the TAppODToTB sets. The strings must be kept exactly as written in each group.
         */
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrTranEO.updateFlowH_B").setProperties(Set.of("tb_no_"));//修改明细

    }

    public static class SvrPieceSalary {
        /**
         * 计件工资查询
         */
        public static final ServiceSign search = new ServiceSign("SvrPieceSalaryTotalSearch");
        /**
         * 获取加工费用明细
         */
        public static final ServiceSign searchDetail = new ServiceSign("SvrPieceSalaryDetailSearch");

        /**
         * In this group only recalculate follows the prefix-dot-field form. The search and
         * searchDetail keys above are single words, SvrPieceSalaryTotalSearch and
         * SvrPieceSalaryDetailSearch, with no dot, so they cannot be derived from this class name
         * and their field names.
         */
        public static final ServiceSign recalculate = new ServiceSign("SvrPieceSalary.recalculate");
    }

    /**
     * 维修信息服务
     */
    public static class SvrRepairInformation {
        /**
         * Most signs here chain setProperties. search and searchBody share the start_date_ and
         * end_date_ pair, while modify, download and searchAll use re_no_ alone. append and
         * appendBody are the only plain signs.
         */
        public static final ServiceSign search = new ServiceSign("SvrRepairInformation.search").setProperties(Set.of("start_date_", "end_date_"));//面向客户包含目标日期信息
        public static final ServiceSign append = new ServiceSign("SvrRepairInformation.append");//面向客户新增时包含目标信息
        public static final ServiceSign modify = new ServiceSign("SvrRepairInformation.modify").setProperties(Set.of("re_no_"));//面向客户修改时更新信息
        public static final ServiceSign download = new ServiceSign("SvrRepairInformation.download").setProperties(Set.of("re_no_"));//面向客户下载
        public static final ServiceSign appendBody = new ServiceSign("SvrRepairInformation.appendBody");//明细新增
        /**
         * deleteBody and updateStatus each add a second string to re_no_, namely it_ and final_. A
         * duplicate within one Set.of call would throw during class initialisation.
         */
        public static final ServiceSign deleteBody = new ServiceSign("SvrRepairInformation.deleteBody").setProperties(Set.of("re_no_", "it_")); //明细删除
        public static final ServiceSign updateStatus = new ServiceSign("SvrRepairInformation.updateStatus").setProperties(Set.of("re_no_", "final_"));//状态更新
        public static final ServiceSign searchAll = new ServiceSign("SvrRepairInformation.searchAll").setProperties(Set.of("re_no_"));//查询维修信息和明细
        public static final ServiceSign searchBody = new ServiceSign("SvrRepairInformation.searchBody").setProperties(Set.of("start_date_", "end_date_"));//查询维修信息明细(维修接收登记报表)

    }

    /**
     * 工艺流程服务
     */

    public static class SvrTechnologicalProcess {
        /**
         * search and searchTechnologicalProcess take no property set. The other entries do, mostly
         * with part_code_, while queryPartByWKNo uses WKNo_ in a different letter style.
         */
        public static final ServiceSign search = new ServiceSign("SvrTechnologicalProcess.search");//搜索
        public static final ServiceSign download = new ServiceSign("SvrTechnologicalProcess.download").setProperties(Set.of("part_code_"));//下载
        public static final ServiceSign appendBody = new ServiceSign("SvrTechnologicalProcess.appendBody").setProperties(Set.of("part_code_"));//新增明细
        public static final ServiceSign modify = new ServiceSign("SvrTechnologicalProcess.modify").setProperties(Set.of("part_code_"));//修改  新增
        public static final ServiceSign deleteBody = new ServiceSign("SvrTechnologicalProcess.deleteBody").setProperties(Set.of("part_code_", "step_code_")); //明细删除
        /**
         * copy is the only entry here whose set holds both part_code_ and copy_part_code_;
         * deleteBody pairs part_code_ with step_code_ instead.
         */
        public static final ServiceSign copy = new ServiceSign("SvrTechnologicalProcess.copy").setProperties(Set.of("part_code_", "copy_part_code_"));
        public static final ServiceSign searchTechnologicalProcess = new ServiceSign("SvrTechnologicalProcess.searchTechnologicalProcess");
        public static final ServiceSign queryPartByWKNo = new ServiceSign("SvrTechnologicalProcess.queryPartByWKNo").setProperties(Set.of("WKNo_"));
        public static final ServiceSign importData = new ServiceSign("SvrTechnologicalProcess.importData").setProperties(Set.of("part_code_"));
    }

}
