/*
 * Builds a fixed catalogue of ServiceSign constants, each created from a service identifier
 * string. The constants are grouped into public static nested classes, so a caller writes
 * ManufactureServices.TAppTranBA.download and gets the signature built from the literal
 * "TAppTranBA.download". Every member is a public static final ServiceSign, set once during class
 * initialization; there are no methods and no mutable fields. Each nested class is initialized on
 * its own the first time one of its fields is read, so using one group never constructs the
 * signatures of another. A few constants chain setProperties with a Set.of of field names, and the
 * field stores whatever that call returns.
 */
package site.obvoro.common.sign;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

@LastModified(name = "王明", date = "2023-10-12")
public class ManufactureServices {

    /**
     * Each nested class acts as a namespace. Its name is usually the text before the dot in its
     * literals, and that prefix is what keeps same-named fields such as download or search in
     * different groups apart. This group is distinct from TAppSubscribeDetail further down, and
     * the two share no literal.
     */
    public static class TAppTaskSubscribeDetail {
        /**
         * The initializer wraps onto a second line only for width. It is the same single
         * constructor call as the one-line fields.
         */
        public static final ServiceSign resetTakeNum =
                new ServiceSign("TAppTaskSubscribeDetail.resetTakeNum");
    }

    /**
     * A one-member group. Reading callDeptStock initializes only SvrDeptStock; it does not
     * initialize the outer class's other nested classes, because static fields are initialized per
     * declaring class.
     */
    public static class SvrDeptStock {
        public static final ServiceSign callDeptStock = new ServiceSign("SvrDeptStock.callDeptStock");
    }

    /**
     * The string passed to the constructor is the identifier the signature is built from; the
     * field name is only the Java handle. Here each field name matches the part after the dot,
     * including capitals and underscores such as Search_LineCost. A field can therefore be renamed
     * without touching the identifier, while any edit to the string changes it.
     */
    public static class TAppProcDepute {
        public static final ServiceSign append = new ServiceSign("TAppProcDepute.append");
        public static final ServiceSign changeOriUP = new ServiceSign("TAppProcDepute.changeOriUP");
        public static final ServiceSign checkTBNo = new ServiceSign("TAppProcDepute.checkTBNo");
        public static final ServiceSign download = new ServiceSign("TAppProcDepute.download");
        public static final ServiceSign modify = new ServiceSign("TAppProcDepute.modify");
        /**
         * Save starts with a capital while most neighbours start in lower case. Java names are
         * case-sensitive, so Save here and save in SvrWorkPiece are unrelated fields, and the
         * literal keeps the same capital as the field.
         */
        public static final ServiceSign Save = new ServiceSign("TAppProcDepute.Save");
        public static final ServiceSign Search_LineCost = new ServiceSign("TAppProcDepute.Search_LineCost");
        public static final ServiceSign Search_LineCostDetail = new ServiceSign("TAppProcDepute.Search_LineCostDetail");
        public static final ServiceSign Search_ProcCost = new ServiceSign("TAppProcDepute.Search_ProcCost");
        public static final ServiceSign Search_ProcDepute = new ServiceSign("TAppProcDepute.Search_ProcDepute");
        public static final ServiceSign Search_ProcDeputeBDetail =
                new ServiceSign("TAppProcDepute.Search_ProcDeputeBDetail");
        public static final ServiceSign Search_Technician = new ServiceSign("TAppProcDepute.Search_Technician");
        public static final ServiceSign Search_TechnicianDetail =
                new ServiceSign("TAppProcDepute.Search_TechnicianDetail");
        public static final ServiceSign Search_WatchStaff = new ServiceSign("TAppProcDepute.Search_WatchStaff");
        public static final ServiceSign Search_WatchStaffDetail =
                new ServiceSign("TAppProcDepute.Search_WatchStaffDetail");
        /**
         * searchSrcap is spelled the same in the field and the literal, as is getSrcapDetail in
         * TAppODToTB. Any change to the literal's spelling produces a different identifier string.
         */
        public static final ServiceSign searchSrcap = new ServiceSign("TAppProcDepute.searchSrcap");
        public static final ServiceSign update_status = new ServiceSign("TAppProcDepute.update_status");
        public static final ServiceSign updateOriUP = new ServiceSign("TAppProcDepute.updateOriUP");
        public static final ServiceSign watchStaffDetail = new ServiceSign("TAppProcDepute.watchStaffDetail");
        public static final ServiceSign Search_ProduceStaff = new ServiceSign("TAppProcDepute.Search_ProduceStaff");
        /**
         * The lower-case p after the underscore differs from Search_ProduceStaff just above. Both
         * the field and the literal keep that form, and the two constants are separate
         * identifiers.
         */
        public static final ServiceSign Search_produceStaffDetail = new ServiceSign("TAppProcDepute.Search_produceStaffDetail");
    }

    /**
     * The largest group, and it mixes three forms. Most literals are plain "TAppODToTB.name"; two
     * signatures also carry property names through setProperties; and four at the end have
     * literals that do not start with TAppODToTB at all. The nested class therefore decides only
     * where the Java constant lives, not what identifier it holds.
     */
    public static class TAppODToTB {
        public static final ServiceSign Append = new ServiceSign("TAppODToTB.Append");
        public static final ServiceSign AppendOrdCost = new ServiceSign("TAppODToTB.AppendOrdCost");
        public static final ServiceSign copyItem = new ServiceSign("TAppODToTB.copyItem");
        public static final ServiceSign copyTicket = new ServiceSign("TAppODToTB.copyTicket");
        public static final ServiceSign createBA = new ServiceSign("TAppODToTB.createBA");
        public static final ServiceSign createMKByODIt = new ServiceSign("TAppODToTB.createMKByODIt");
        /**
         * download also appears in TAppProcDepute, TAppTranBA, SvrWorkPiece and other groups,
         * differing only by the prefix before the dot. Callers pick one by qualifying with the
         * nested class; an unqualified use after static imports of two of them would be ambiguous.
         */
        public static final ServiceSign download = new ServiceSign("TAppODToTB.download");
        public static final ServiceSign DownloadOrdCost = new ServiceSign("TAppODToTB.DownloadOrdCost");
        public static final ServiceSign getDeptStockDetail = new ServiceSign("TAppODToTB.getDeptStockDetail");
        public static final ServiceSign getDetailOut = new ServiceSign("TAppODToTB.getDetailOut");
        public static final ServiceSign getDetailPlan = new ServiceSign("TAppODToTB.getDetailPlan");
        public static final ServiceSign getExportDetail = new ServiceSign("TAppODToTB.getExportDetail");
        public static final ServiceSign getPartOPDetail = new ServiceSign("TAppODToTB.getPartOPDetail");
        public static final ServiceSign getPrintData = new ServiceSign("TAppODToTB.getPrintData");
        public static final ServiceSign getProcTaskData = new ServiceSign("TAppODToTB.getProcTaskData");
        public static final ServiceSign getProcUP = new ServiceSign("TAppODToTB.getProcUP");
        public static final ServiceSign GetReportData = new ServiceSign("TAppODToTB.GetReportData");
        public static final ServiceSign getSrcapDetail = new ServiceSign("TAppODToTB.getSrcapDetail");
        public static final ServiceSign getReworkDetail = new ServiceSign("TAppODToTB.getReworkDetail");
        public static final ServiceSign getSrcapDetailAll = new ServiceSign("TAppODToTB.getSrcapDetailAll");
        public static final ServiceSign Modify = new ServiceSign("TAppODToTB.Modify");
        public static final ServiceSign ModifyOrdCost = new ServiceSign("TAppODToTB.ModifyOrdCost");
        public static final ServiceSign proProcessPrintTimes = new ServiceSign("TAppODToTB.proProcessPrintTimes");
        public static final ServiceSign RepairLabUP = new ServiceSign("TAppODToTB.RepairLabUP");
        public static final ServiceSign Search = new ServiceSign("TAppODToTB.Search");
        public static final ServiceSign searchAnalysisDetail = new ServiceSign("TAppODToTB.searchAnalysisDetail");
        public static final ServiceSign searchDeptOP = new ServiceSign("TAppODToTB.searchDeptOP");
        public static final ServiceSign SearchDetail = new ServiceSign("TAppODToTB.SearchDetail");
        public static final ServiceSign searchLastDept = new ServiceSign("TAppODToTB.searchLastDept");
        public static final ServiceSign searchMakeListAnalysis = new ServiceSign("TAppODToTB.searchMakeListAnalysis");
        public static final ServiceSign SearchODToAD = new ServiceSign("TAppODToTB.SearchODToAD");
        public static final ServiceSign SearchODToBA = new ServiceSign("TAppODToTB.SearchODToBA");
        public static final ServiceSign SearchODToCost = new ServiceSign("TAppODToTB.SearchODToCost");
        public static final ServiceSign SearchODToOP = new ServiceSign("TAppODToTB.SearchODToOP");
        /**
         * SearchODToOP and SearchODToOP2 are two separate identifier strings. Nothing in this file
         * links or orders them.
         */
        public static final ServiceSign SearchODToOP2 = new ServiceSign("TAppODToTB.SearchODToOP2");
        public static final ServiceSign searchODTrack = new ServiceSign("TAppODToTB.searchODTrack");
        public static final ServiceSign SearchOPProcess = new ServiceSign("TAppODToTB.SearchOPProcess");
        public static final ServiceSign SearchOPToAD = new ServiceSign("TAppODToTB.SearchOPToAD");
        public static final ServiceSign SearchOrdCost = new ServiceSign("TAppODToTB.SearchOrdCost");
        public static final ServiceSign SearchPlanToBA = new ServiceSign("TAppODToTB.SearchPlanToBA");
        public static final ServiceSign SearchProPeocess = new ServiceSign("TAppODToTB.SearchProPeocess");
        /**
         * SearchProPeocessOld is a separate literal from SearchProPeocess, and both keep the same
         * spelling of the shared stem. Both remain reachable as distinct constants.
         */
        public static final ServiceSign SearchProPeocessOld = new ServiceSign("TAppODToTB.SearchProPeocessOld");
        public static final ServiceSign searchWorkPlan = new ServiceSign("TAppODToTB.searchWorkPlan");
        public static final ServiceSign takeDetail = new ServiceSign("TAppODToTB.takeDetail");
        public static final ServiceSign update_finish = new ServiceSign("TAppODToTB.update_finish");
        public static final ServiceSign update_status = new ServiceSign("TAppODToTB.update_status");
        public static final ServiceSign getPieceworkSummary = new ServiceSign("TAppODToTB.getPieceworkSummary");
        public static final ServiceSign searchProdayDetail = new ServiceSign("TAppODToTB.searchProdayDetail");

        /**
         * The blank line above has no effect. These fields are initialized in textual order
         * together with the rest of TAppODToTB when the class is first used.
         */
        public static final ServiceSign saveProdayDetail = new ServiceSign("TAppODToTB.saveProdayDetail");
        public static final ServiceSign copyProdayDetail = new ServiceSign("TAppODToTB.copyProdayDetail");
        public static final ServiceSign deleteProdayDetail = new ServiceSign("TAppODToTB.deleteProdayDetail");
        public static final ServiceSign getProdayDetailData = new ServiceSign("TAppODToTB.getProdayDetailData");
        /**
         * transferOrder also appears in TAppTranBA, built from "TAppTranBA.transferOrder". The two
         * constants carry different identifiers despite the shared field name.
         */
        public static final ServiceSign transferOrder = new ServiceSign("TAppODToTB.transferOrder");
        public static final ServiceSign lotNoInfo = new ServiceSign("TAppODToTB.lotNoInfo");
        public static final ServiceSign updateReject = new ServiceSign("TAppODToTB.updateReject");
        public static final ServiceSign selectProdayDetail = new ServiceSign("TAppODToTB.selectProdayDetail");
        public static final ServiceSign searchProPassRate = new ServiceSign("TAppODToTB.searchProPassRate");
        public static final ServiceSign appendLotNoDetail = new ServiceSign("TAppODToTB.appendLotNoDetail");
        public static final ServiceSign saveLotNoNum = new ServiceSign("TAppODToTB.saveLotNoNum");
        /**
         * setProperties is called on the freshly built signature, and its result is what the field
         * stores, so it returns a ServiceSign. Set.of builds an unmodifiable set and rejects null
         * or repeated elements. Writing Set.of("TBNo_", "TBNo_") would throw
         * IllegalArgumentException while TAppODToTB initializes, and every read of any field in
         * this class would then fail with an error instead of returning a value. Set.of defines no
         * iteration order, so placing "TBNo_" before "It_" carries no meaning.
         */
        public static final ServiceSign downloadBody = new ServiceSign("TAppODToTB.downloadBody").setProperties(Set.of("TBNo_", "It_"));
        /**
         * modifyWorker is given the same two property names as downloadBody, but through its own
         * Set.of call. This code does not share one set instance between the two signatures.
         */
        public static final ServiceSign modifyWorker = new ServiceSign("TAppODToTB.modifyWorker").setProperties(Set.of("TBNo_", "It_"));

        /**
         * From here the field name and the literal diverge. TAppODToTB.createOPByWKNo is built
         * from "SvrODToTBCreateOPByWKNo", which has no dot, so searching for the string
         * "TAppODToTB.createOPByWKNo" finds nothing. The field name gives no hint of the literal.
         */
        public static final ServiceSign createOPByWKNo = new ServiceSign("SvrODToTBCreateOPByWKNo");
        /**
         * These three literals begin with SvrTranOP, not with this class's name. They are reached
         * through TAppODToTB only because they are declared here.
         */
        public static final ServiceSign findReceiveToOP = new ServiceSign("SvrTranOPFindReceiveToOP");
        public static final ServiceSign receiveBody = new ServiceSign("SvrTranOPReceiveBody");
        public static final ServiceSign listReceive = new ServiceSign("SvrTranOPListReceive");
    }

    /**
     * A one-member group whose literal follows the usual "ClassName.method" form.
     */
    public static class SvrOverHalfYearTB {
        public static final ServiceSign check = new ServiceSign("SvrOverHalfYearTB.check");
    }

    /**
     * The second large group. batchMake and batchMake_194005 are distinct literals, and nothing
     * here relates them beyond the shared stem.
     */
    public static class TAppTranBA {
        public static final ServiceSign appendByOD = new ServiceSign("TAppTranBA.appendByOD");
        public static final ServiceSign batchMake = new ServiceSign("TAppTranBA.batchMake");
        public static final ServiceSign batchMake_194005 = new ServiceSign("TAppTranBA.batchMake_194005");
        public static final ServiceSign batchUpdateWKDate = new ServiceSign("TAppTranBA.batchUpdateWKDate");
        public static final ServiceSign deleteBody = new ServiceSign("TAppTranBA.deleteBody");
        public static final ServiceSign download = new ServiceSign("TAppTranBA.download");
        public static final ServiceSign getBAData = new ServiceSign("TAppTranBA.getBAData");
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
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranBA.updateFlowH_B");
        public static final ServiceSign updateWKDate = new ServiceSign("TAppTranBA.updateWKDate");
        public static final ServiceSign updateWorkDept = new ServiceSign("TAppTranBA.updateWorkDept");
        public static final ServiceSign transferOrder = new ServiceSign("TAppTranBA.transferOrder");
        /**
         * createAH appears here and in TAppSubscribeDetail. The prefixes differ, so the two
         * constants hold different strings.
         */
        public static final ServiceSign createAH = new ServiceSign("TAppTranBA.createAH");
        public static final ServiceSign BAToBackBA = new ServiceSign("TAppTranBA.BAToBackBA");
        public static final ServiceSign searchNumber = new ServiceSign("TAppTranBA.searchNumber");
        public static final ServiceSign updateNumber = new ServiceSign("TAppTranBA.updateNumber");
        public static final ServiceSign updateCWCode = new ServiceSign("TAppTranBA.updateCWCode");
        public static final ServiceSign mergeBA = new ServiceSign("TAppTranBA.mergeBA");
        public static final ServiceSign appendLotNoDetail = new ServiceSign("TAppTranBA.appendLotNoDetail");
        public static final ServiceSign notScanLotNo = new ServiceSign("TAppTranBA.notScanLotNo");
        public static final ServiceSign scanLotNo = new ServiceSign("TAppTranBA.scanLotNo");
        public static final ServiceSign saveLotNoDetail = new ServiceSign("TAppTranBA.saveLotNoDetail");
        public static final ServiceSign downloadLotNo = new ServiceSign("TAppTranBA.downloadLotNo");
        public static final ServiceSign workPlanDetailBA = new ServiceSign("TAppTranBA.workPlanDetailBA");
        public static final ServiceSign saveWorkDetailBA = new ServiceSign("TAppTranBA.saveWorkDetailBA");
        public static final ServiceSign updateStatusAll = new ServiceSign("TAppTranBA.updateStatusAll");
        public static final ServiceSign searchBackBA = new ServiceSign("TAppTranBA.searchBackBA");
        public static final ServiceSign workAppendLotNoBA = new ServiceSign("TAppTranBA.workAppendLotNoBA");
        public static final ServiceSign workDeleteLotNoDetail = new ServiceSign("TAppTranBA.workDeleteLotNoDetail");

        /**
         * After the blank line the class carries on unchanged. splitBADetail and searchExportData
         * are ordinary "TAppTranBA.name" literals, initialized with the rest of this class.
         */
        public static final ServiceSign splitBADetail = new ServiceSign("TAppTranBA.splitBADetail");
        public static final ServiceSign searchExportData = new ServiceSign("TAppTranBA.searchExportData");
    }

    /**
     * The TAppTranBA_* classes are independent of TAppTranBA. Each is a separate nested class
     * whose literal prefix includes the underscore part. Reading TAppTranBA_search.execute does
     * not initialize TAppTranBA, and reading TAppTranBA does not initialize TAppTranBA_search.
     */
    public static class TAppTranBA_search {
        public static final ServiceSign execute =
                new ServiceSign("TAppTranBA_search.execute");
        /**
         * backPicking shares the TAppTranBA_search prefix with execute. This group therefore holds
         * two identifiers, while most of the underscore-named groups hold only execute.
         */
        public static final ServiceSign backPicking =
                new ServiceSign("TAppTranBA_search.backPicking");
    }

    public static class TAppTranBA_append {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_append.execute");
    }

    public static class TAppTranBA_modify {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_modify.execute");
    }

    /**
     * This class and TAppTranBA_batchAppend below each expose a field named execute. Only the
     * class name and the matching literal prefix tell them apart.
     */
    public static class TAppTranBA_batchAppendNoCWCode {
        public static final ServiceSign execute =
                new ServiceSign("TAppTranBA_batchAppendNoCWCode.execute");
    }

    public static class TAppTranBA_batchAppend {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_batchAppend.execute");
    }

    /**
     * The same execute-only pattern, with TAppTranMK as the stem instead of TAppTranBA.
     */
    public static class TAppTranMK_append {
        public static final ServiceSign execute = new ServiceSign("TAppTranMK_append.execute");
    }

    /**
     * The trailing 1 appears in both the class name and the literal. Only the literal decides the
     * identifier string, so renaming the class alone would leave
     * "TAppTranMK_updateStatus1.execute" as it is.
     */
    public static class TAppTranMK_updateStatus1 {
        public static final ServiceSign execute =
                new ServiceSign("TAppTranMK_updateStatus1.execute");
    }

    /**
     * searchByOrder and searchByOrderDetail are separate identifiers, as are detail and search.
     */
    public static class SvrCountPiece {
        public static final ServiceSign detail = new ServiceSign("SvrCountPiece.detail");
        public static final ServiceSign search = new ServiceSign("SvrCountPiece.search");
        public static final ServiceSign searchByOrder = new ServiceSign("SvrCountPiece.searchByOrder");
        public static final ServiceSign searchByOrderDetail = new ServiceSign("SvrCountPiece.searchByOrderDetail");
    }

    /**
     * SvrNewWorkPiece and SvrWorkPiece both have fields named append, appendToOP, download,
     * getStepWage, modify and search. Their literal prefixes differ, so, for example,
     * SvrNewWorkPiece.append and SvrWorkPiece.append are two distinct identifiers.
     */
    public static class SvrNewWorkPiece {
        public static final ServiceSign append = new ServiceSign("SvrNewWorkPiece.append");
        /**
         * appendHR, downloadHR, modifyHR, searchHRData and searchHRDetail sit beside append,
         * download, modify and search. Each is still a single literal with no link to its plain
         * counterpart in this code.
         */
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
        public static final ServiceSign searchHRDetail = new ServiceSign("SvrNewWorkPiece.searchHRDetail");
        public static final ServiceSign searchWPDetail = new ServiceSign("SvrNewWorkPiece.searchWPDetail");
        public static final ServiceSign updateOriUP = new ServiceSign("SvrNewWorkPiece.updateOriUP");
        public static final ServiceSign updateStatus = new ServiceSign("SvrNewWorkPiece.updateStatus");
    }

    /**
     * deleteBarcode and deleteTranBarcode are distinct identifiers, and so are search and
     * searchBarcode.
     */
    public static class SvrPartBarcode {
        public static final ServiceSign checkBarcode = new ServiceSign("SvrPartBarcode.checkBarcode");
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
     * Follows the same execute-only pattern as the TAppTranBA_* classes, with its own prefix.
     */
    public static class TAppTranOD_modify {
        public static final ServiceSign execute = new ServiceSign("TAppTranOD_modify.execute");
    }

    /**
     * The fields fall into two runs separated by a blank line. Position within the class only sets
     * the sequence of constructor calls during initialization.
     */
    public static class SvrWorkPiece {
        public static final ServiceSign scanQrcodeAppend = new ServiceSign("SvrWorkPiece.scanQrcodeAppend");
        public static final ServiceSign append = new ServiceSign("SvrWorkPiece.append");
        public static final ServiceSign appendFromWK = new ServiceSign("SvrWorkPiece.appendFromWK");
        public static final ServiceSign appendToOP = new ServiceSign("SvrWorkPiece.appendToOP");
        /**
         * audit and unaudit are two separate identifiers.
         */
        public static final ServiceSign audit = new ServiceSign("SvrWorkPiece.audit");
        public static final ServiceSign copyWorkPiece = new ServiceSign("SvrWorkPiece.copyWorkPiece");
        public static final ServiceSign delete = new ServiceSign("SvrWorkPiece.delete");
        public static final ServiceSign deleteList = new ServiceSign("SvrWorkPiece.deleteList");
        public static final ServiceSign download = new ServiceSign("SvrWorkPiece.download");
        public static final ServiceSign getStepWage = new ServiceSign("SvrWorkPiece.getStepWage");
        public static final ServiceSign modify = new ServiceSign("SvrWorkPiece.modify");
        public static final ServiceSign modifyDateList = new ServiceSign("SvrWorkPiece.modifyDateList");
        public static final ServiceSign save = new ServiceSign("SvrWorkPiece.save");
        public static final ServiceSign search = new ServiceSign("SvrWorkPiece.search");
        public static final ServiceSign unaudit = new ServiceSign("SvrWorkPiece.unaudit");
        public static final ServiceSign updateWage = new ServiceSign("SvrWorkPiece.updateWage");

        /**
         * importWorkPiece and importExcel are separate identifiers, even though both names start
         * with import.
         */
        public static final ServiceSign importWorkPiece = new ServiceSign("SvrWorkPiece.importWorkPiece");
        public static final ServiceSign defaultInfo = new ServiceSign("SvrWorkPiece.defaultInfo");
        public static final ServiceSign appendFromRE = new ServiceSign("SvrWorkPiece.appendFromRE");
        public static final ServiceSign searchFromRepair = new ServiceSign("SvrWorkPiece.searchFromRepair");
        public static final ServiceSign importExcel = new ServiceSign("SvrWorkPiece.importExcel");
    }

    /**
     * update_status uses an underscore while updateFinish does not. Each field and its literal
     * keep whatever form is written.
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
     * The fields here are built from "TAppSubscribeDetail.*" strings, unrelated to
     * TAppTaskSubscribeDetail at the top of the file. createAH here differs from
     * TAppTranBA.createAH by its prefix.
     */
    public static class TAppSubscribeDetail {
        public static final ServiceSign search = new ServiceSign("TAppSubscribeDetail.search");
        public static final ServiceSign updateFinish = new ServiceSign("TAppSubscribeDetail.updateFinish");
        public static final ServiceSign updateStock = new ServiceSign("TAppSubscribeDetail.updateStock");
        public static final ServiceSign createAH = new ServiceSign("TAppSubscribeDetail.createAH");
    }

    /**
     * updateRemark also exists in TAppProProcess and SvrWPProcess. Each has its own prefix, so the
     * three constants are distinct.
     */
    public static class SvrMakeEstimate {
        public static final ServiceSign detail = new ServiceSign("SvrMakeEstimate.detail");
        public static final ServiceSign search = new ServiceSign("SvrMakeEstimate.search");
        public static final ServiceSign updateRemark = new ServiceSign("SvrMakeEstimate.updateRemark");
    }

    /**
     * A two-member group in the plain dotted form.
     */
    public static class SvrMakeSummary {
        public static final ServiceSign getPartData = new ServiceSign("SvrMakeSummary.getPartData");
        public static final ServiceSign search = new ServiceSign("SvrMakeSummary.search");
    }

    /**
     * This group mixes two literal forms. The fields up to searchTotalMake use
     * "TAppMakePlan.name"; the fields from updateReqNum on use a dotless "SvrMakePlan" stem
     * followed by a capitalized name, so generateBA is built from "SvrMakePlanGenerateBA".
     */
    public static class TAppMakePlan {
        public static final ServiceSign appendMakeList = new ServiceSign("TAppMakePlan.appendMakeList");
        public static final ServiceSign appendWorkPlan = new ServiceSign("TAppMakePlan.appendWorkPlan");
        public static final ServiceSign batchMake = new ServiceSign("TAppMakePlan.batchMake");
        public static final ServiceSign createDA = new ServiceSign("TAppMakePlan.createDA");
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
        public static final ServiceSign splitWorkNo = new ServiceSign("TAppMakePlan.splitWorkNo");
        public static final ServiceSign updateFinish = new ServiceSign("TAppMakePlan.updateFinish");
        public static final ServiceSign updateMakeDate = new ServiceSign("TAppMakePlan.updateMakeDate");
        public static final ServiceSign updateMakeNum = new ServiceSign("TAppMakePlan.updateMakeNum");
        public static final ServiceSign updateNeedNum = new ServiceSign("TAppMakePlan.updateNeedNum");
        public static final ServiceSign updatePurFlag = new ServiceSign("TAppMakePlan.updatePurFlag");
        public static final ServiceSign updateWorkNum = new ServiceSign("TAppMakePlan.updateWorkNum");
        public static final ServiceSign searchTotalMake = new ServiceSign("TAppMakePlan.searchTotalMake");
        /**
         * TAppMakePlan.updateReqNum is built from "SvrMakePlanUpdateReqNum". That string matches
         * nothing in the SvrMakePlan class at the end of the file, whose literals keep the dot, as
         * in "SvrMakePlan.autoMRP".
         */
        public static final ServiceSign updateReqNum = new ServiceSign("SvrMakePlanUpdateReqNum");
        public static final ServiceSign searchProcess = new ServiceSign("SvrMakePlanSearchProcess");
        public static final ServiceSign searchBOMByProcess = new ServiceSign("SvrMakePlanSearchBOMByProcess");
        public static final ServiceSign generateBA = new ServiceSign("SvrMakePlanGenerateBA");
        /**
         * overGenerateBA and generateBA are separate strings, each with the dotless prefix.
         */
        public static final ServiceSign overGenerateBA = new ServiceSign("SvrMakePlanOverGenerateBA");
        public static final ServiceSign searchProday = new ServiceSign("SvrMakePlanSearchProday");
    }

    /**
     * A one-member group.
     */
    public static class TAppBOMDetec {
        public static final ServiceSign detecEnough = new ServiceSign("TAppBOMDetec.detecEnough");
    }

    /**
     * Reuses TAppProcDepute's field names append, download, modify, Save and update_status under
     * its own prefix. Save keeps its capital in the literal here as well.
     */
    public static class SvrStepDepute {
        public static final ServiceSign append = new ServiceSign("SvrStepDepute.append");
        public static final ServiceSign download = new ServiceSign("SvrStepDepute.download");
        public static final ServiceSign modify = new ServiceSign("SvrStepDepute.modify");
        public static final ServiceSign Save = new ServiceSign("SvrStepDepute.Save");
        public static final ServiceSign search = new ServiceSign("SvrStepDepute.search");
        public static final ServiceSign searchStepDeputeBDetail = new ServiceSign("SvrStepDepute.searchStepDeputeBDetail");
        public static final ServiceSign update_status = new ServiceSign("SvrStepDepute.update_status");
        public static final ServiceSign searchWagesDetail = new ServiceSign("SvrStepDepute.searchWagesDetail");
        public static final ServiceSign updateDisable = new ServiceSign("SvrStepDepute.updateDisable");
    }

    public static class SvrProduceCount {
        /**
         * dailyDetail carries "TBDate_" and "PartCode_", while detail and search carry no property
         * names. As with every Set.of in this file, a duplicate or null element would stop
         * SvrProduceCount from initializing.
         */
        public static final ServiceSign dailyDetail = new ServiceSign("SvrProduceCount.dailyDetail").setProperties(Set.of("TBDate_", "PartCode_"));
        public static final ServiceSign detail = new ServiceSign("SvrProduceCount.detail");
        public static final ServiceSign search = new ServiceSign("SvrProduceCount.search");
    }

    /**
     * updateRemark and updateFinishDate are plain dotted literals.
     */
    public static class TAppProProcess {
        public static final ServiceSign updateRemark = new ServiceSign("TAppProProcess.updateRemark");
        public static final ServiceSign updateFinishDate = new ServiceSign("TAppProProcess.updateFinishDate");
    }

    /**
     * A separate class from TAppWorkPlan further down. Its only identifier is
     * "TAppWorkPlan_search.execute".
     */
    public static class TAppWorkPlan_search {
        public static final ServiceSign execute = new ServiceSign("TAppWorkPlan_search.execute");
    }

    /**
     * Another execute-only class in the TAppTranBA_* family. Like the others, it initializes on
     * its own.
     */
    public static class TAppTranBA_WKToBA {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_WKToBA.execute");
    }

    /**
     * SvrTranTF and SvrTranRW both have search, append, modify, download, update_status and
     * scanQrcode. Their prefixes keep the identifiers distinct.
     */
    public static class SvrTranTF {
        public static final ServiceSign search = new ServiceSign("SvrTranTF.search");
        public static final ServiceSign append = new ServiceSign("SvrTranTF.append");
        public static final ServiceSign modify = new ServiceSign("SvrTranTF.modify");
        public static final ServiceSign download = new ServiceSign("SvrTranTF.download");
        public static final ServiceSign update_status = new ServiceSign("SvrTranTF.update_status");
        public static final ServiceSign searchOPDetail = new ServiceSign("SvrTranTF.searchOPDetail");
        public static final ServiceSign scanQrcode = new ServiceSign("SvrTranTF.scanQrcode");
    }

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
         * Set.of with one element still builds an unmodifiable set. getPrintData is the only
         * SvrTranRW signature given property names.
         */
        public static final ServiceSign getPrintData = new ServiceSign("SvrTranRW.getPrintData").setProperties(Set.of("TBNo_"));
    }

    /**
     * getPrintData_214021 and getPrintData_224005 differ only in their numeric suffix. They are
     * independent strings, and neither is related to getBatchPrintData.
     */
    public static class TAppWorkPlan {
        public static final ServiceSign getWorkPlanDetail = new ServiceSign("TAppWorkPlan.getWorkPlanDetail");
        public static final ServiceSign getPrintData_214021 = new ServiceSign("TAppWorkPlan.getPrintData_214021");
        public static final ServiceSign getPrintData_224005 = new ServiceSign("TAppWorkPlan.getPrintData_224005");
        public static final ServiceSign getBatchPrintData = new ServiceSign("TAppWorkPlan.getBatchPrintData");
        public static final ServiceSign batchImportPlanWorker = new ServiceSign("TAppWorkPlan.batchImportPlanWorker");
        /**
         * searchODPlanAnalysis, executeODPlanAnalysis and odPlanAnalysisDetail share a stem but
         * are three independent identifiers.
         */
        public static final ServiceSign searchODPlanAnalysis = new ServiceSign("TAppWorkPlan.searchODPlanAnalysis");
        public static final ServiceSign executeODPlanAnalysis = new ServiceSign("TAppWorkPlan.executeODPlanAnalysis");
        public static final ServiceSign odPlanAnalysisDetail = new ServiceSign("TAppWorkPlan.odPlanAnalysisDetail");
        public static final ServiceSign updateODOweStatus = new ServiceSign("TAppWorkPlan.updateODOweStatus");
    }

    /**
     * getDetailPlan here is built from "SvrWPProcess.getDetailPlan", distinct from
     * TAppODToTB.getDetailPlan.
     */
    public static class SvrWPProcess {
        public static final ServiceSign SearchWPProcess = new ServiceSign("SvrWPProcess.SearchWPProcess");
        public static final ServiceSign getDetailPlan = new ServiceSign("SvrWPProcess.getDetailPlan");
        public static final ServiceSign updateRemark = new ServiceSign("SvrWPProcess.updateRemark");
    }

    /**
     * A one-member group, apart from the TAppTranBA_* classes.
     */
    public static class TAppPrepareAnalysis {
        public static final ServiceSign execute = new ServiceSign("TAppPrepareAnalysis.execute");
    }

    /**
     * TAppTranBA_WKToBackBA is separate from TAppTranBA_WKToBA above. Each holds its own execute.
     */
    public static class TAppTranBA_WKToBackBA {
        public static final ServiceSign execute = new ServiceSign("TAppTranBA_WKToBackBA.execute");
    }

    /**
     * appendToOP also exists in SvrNewWorkPiece and SvrWorkPiece, each under its own prefix.
     */
    public static class SvrDeptNeedProduce {
        public static final ServiceSign appendToOP = new ServiceSign("SvrDeptNeedProduce.appendToOP");
        public static final ServiceSign search = new ServiceSign("SvrDeptNeedProduce.search");
        public static final ServiceSign searchAllOrder = new ServiceSign("SvrDeptNeedProduce.searchAllOrder");
    }

    /**
     * getReportData starts in lower case, while TAppODToTB.GetReportData starts with a capital.
     * These are different strings, apart from the prefix.
     */
    public static class SvrTranAM {
        public static final ServiceSign append = new ServiceSign("SvrTranAM.append");
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranAM.deleteBody");
        public static final ServiceSign modify = new ServiceSign("SvrTranAM.modify");
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrTranAM.updateFlowH_B");
        public static final ServiceSign update_status = new ServiceSign("SvrTranAM.update_status");
        public static final ServiceSign getReportData = new ServiceSign("SvrTranAM.getReportData");
    }

    public static class SvrTranEO {
        public static final ServiceSign append = new ServiceSign("SvrTranEO.append");
        public static final ServiceSign importBAToEO = new ServiceSign("SvrTranEO.importBAToEO");
        public static final ServiceSign importWKToEO = new ServiceSign("SvrTranEO.importWKToEO");
        public static final ServiceSign download = new ServiceSign("SvrTranEO.download");
        public static final ServiceSign search = new ServiceSign("SvrTranEO.search");
        public static final ServiceSign update_status = new ServiceSign("SvrTranEO.update_status");
        public static final ServiceSign modify = new ServiceSign("SvrTranEO.modify");
        public static final ServiceSign appendBABody = new ServiceSign("SvrTranEO.appendBABody");
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranEO.deleteBody");
        public static final ServiceSign searchNumber = new ServiceSign("SvrTranEO.searchNumber");
        public static final ServiceSign updateNumber = new ServiceSign("SvrTranEO.updateNumber");
        /**
         * updateFlowH_B is the only SvrTranEO signature with a property set. Its name "tb_no_" is
         * lower snake case, unlike "TBNo_" in TAppODToTB; the strings differ, and nothing in this
         * file converts between them.
         */
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrTranEO.updateFlowH_B").setProperties(Set.of("tb_no_"));
    }

    /**
     * search and searchDetail use dotless literals whose word order differs from the field names:
     * SvrPieceSalaryTotalSearch and SvrPieceSalaryDetailSearch. recalculate uses the dotted form.
     */
    public static class SvrPieceSalary {
        public static final ServiceSign search = new ServiceSign("SvrPieceSalaryTotalSearch");
        public static final ServiceSign searchDetail = new ServiceSign("SvrPieceSalaryDetailSearch");

        public static final ServiceSign recalculate = new ServiceSign("SvrPieceSalary.recalculate");
    }

    /**
     * Property sets vary per member. search and searchBody use start_date_ and end_date_, while
     * modify, download and searchAll use re_no_. deleteBody adds it_, updateStatus adds final_,
     * and append and appendBody carry none.
     */
    public static class SvrRepairInformation {
        public static final ServiceSign search = new ServiceSign("SvrRepairInformation.search").setProperties(Set.of("start_date_", "end_date_"));
        public static final ServiceSign append = new ServiceSign("SvrRepairInformation.append");
        public static final ServiceSign modify = new ServiceSign("SvrRepairInformation.modify").setProperties(Set.of("re_no_"));
        public static final ServiceSign download = new ServiceSign("SvrRepairInformation.download").setProperties(Set.of("re_no_"));
        public static final ServiceSign appendBody = new ServiceSign("SvrRepairInformation.appendBody");
        public static final ServiceSign deleteBody = new ServiceSign("SvrRepairInformation.deleteBody").setProperties(Set.of("re_no_", "it_"));
        public static final ServiceSign updateStatus = new ServiceSign("SvrRepairInformation.updateStatus").setProperties(Set.of("re_no_", "final_"));
        public static final ServiceSign searchAll = new ServiceSign("SvrRepairInformation.searchAll").setProperties(Set.of("re_no_"));
        public static final ServiceSign searchBody = new ServiceSign("SvrRepairInformation.searchBody").setProperties(Set.of("start_date_", "end_date_"));
    }

    /**
     * search and searchTechnologicalProcess carry no properties, while most others carry
     * part_code_. deleteBody adds step_code_, copy adds copy_part_code_, and queryPartByWKNo uses
     * "WKNo_" in a different case style from the snake-case names around it.
     */
    public static class SvrTechnologicalProcess {
        public static final ServiceSign search = new ServiceSign("SvrTechnologicalProcess.search");
        public static final ServiceSign download = new ServiceSign("SvrTechnologicalProcess.download").setProperties(Set.of("part_code_"));
        public static final ServiceSign appendBody = new ServiceSign("SvrTechnologicalProcess.appendBody").setProperties(Set.of("part_code_"));
        public static final ServiceSign modify = new ServiceSign("SvrTechnologicalProcess.modify").setProperties(Set.of("part_code_"));
        public static final ServiceSign deleteBody = new ServiceSign("SvrTechnologicalProcess.deleteBody").setProperties(Set.of("part_code_", "step_code_"));
        public static final ServiceSign copy = new ServiceSign("SvrTechnologicalProcess.copy").setProperties(Set.of("part_code_", "copy_part_code_"));
        public static final ServiceSign searchTechnologicalProcess = new ServiceSign("SvrTechnologicalProcess.searchTechnologicalProcess");
        public static final ServiceSign queryPartByWKNo = new ServiceSign("SvrTechnologicalProcess.queryPartByWKNo").setProperties(Set.of("WKNo_"));
        public static final ServiceSign importData = new ServiceSign("SvrTechnologicalProcess.importData").setProperties(Set.of("part_code_"));
    }

    /**
     * copyBody is the only property-bearing signature here. It uses the same "TBNo_" and "It_"
     * pair as TAppODToTB.downloadBody and modifyWorker, each through its own Set.of call.
     */
    public static class TAppTranAA {
        public static final ServiceSign append = new ServiceSign("TAppTranAA.append");
        public static final ServiceSign appendSecurityAB = new ServiceSign("TAppTranAA.appendSecurityAB");
        public static final ServiceSign appendTranABB = new ServiceSign("TAppTranAA.appendTranABB");
        public static final ServiceSign appendTranABH = new ServiceSign("TAppTranAA.appendTranABH");
        public static final ServiceSign asyncPartInfo = new ServiceSign("TAppTranAA.asyncPartInfo");
        public static final ServiceSign asyncSupInfo = new ServiceSign("TAppTranAA.asyncSupInfo");
        public static final ServiceSign copyBody = new ServiceSign("TAppTranAA.copyBody").setProperties(Set.of("TBNo_", "It_"));
        /**
         * Several fields here start with a capital, such as CopyFromHistoryAB, Download_ABDetail
         * and GetDetailData1, and their strings keep that case. TAppTranAA.GetDetailData1 thus
         * differs from TAppTranBA.getDetailData1 in both prefix and case.
         */
        public static final ServiceSign CopyFromHistoryAB = new ServiceSign("TAppTranAA.CopyFromHistoryAB");
        public static final ServiceSign createBA = new ServiceSign("TAppTranAA.createBA");
        public static final ServiceSign deleteProdayDetail = new ServiceSign("TAppTranAA.deleteProdayDetail");
        public static final ServiceSign deleteSecurityAB = new ServiceSign("TAppTranAA.deleteSecurityAB");
        public static final ServiceSign download = new ServiceSign("TAppTranAA.download");
        public static final ServiceSign Download_ABDetail = new ServiceSign("TAppTranAA.Download_ABDetail");
        public static final ServiceSign easyDAToAB = new ServiceSign("TAppTranAA.easyDAToAB");
        public static final ServiceSign GetDetailData1 = new ServiceSign("TAppTranAA.GetDetailData1");
        public static final ServiceSign GetDetailDataBox = new ServiceSign("TAppTranAA.GetDetailDataBox");
        public static final ServiceSign modify = new ServiceSign("TAppTranAA.modify");
        public static final ServiceSign PrintPartBarCode = new ServiceSign("TAppTranAA.PrintPartBarCode");
        public static final ServiceSign RepairTranAB_OriUP = new ServiceSign("TAppTranAA.RepairTranAB_OriUP");
        public static final ServiceSign Save = new ServiceSign("TAppTranAA.Save");
        public static final ServiceSign scanBarcode = new ServiceSign("TAppTranAA.scanBarcode");
        public static final ServiceSign search = new ServiceSign("TAppTranAA.search");
        public static final ServiceSign Search_ABDetail = new ServiceSign("TAppTranAA.Search_ABDetail");
        public static final ServiceSign Search_ABOutUP = new ServiceSign("TAppTranAA.Search_ABOutUP");
        public static final ServiceSign Search_ImportFromSupBC = new ServiceSign("TAppTranAA.Search_ImportFromSupBC");
        public static final ServiceSign SearchABToBG = new ServiceSign("TAppTranAA.SearchABToBG");
        public static final ServiceSign SearchABToBO = new ServiceSign("TAppTranAA.SearchABToBO");
        public static final ServiceSign searchProdayDetail = new ServiceSign("TAppTranAA.searchProdayDetail");
        public static final ServiceSign update_status = new ServiceSign("TAppTranAA.update_status");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranAA.updateFlowH_B");
        public static final ServiceSign updateLock = new ServiceSign("TAppTranAA.updateLock");
    }

    /* SvrMakePlan */
    public static class SvrMakePlan {
        /**
         * SvrMakePlan's literals keep the dot, unlike the dotless "SvrMakePlan..." ones declared
         * inside TAppMakePlan, and the two sets never coincide as strings. The field and the
         * literal share the spelling serchPurDelivery.
         */
        public static final ServiceSign serchPurDelivery = new ServiceSign("SvrMakePlan.serchPurDelivery");
        public static final ServiceSign autoMRP = new ServiceSign("SvrMakePlan.autoMRP");
    }
}
