/*
 * Builds a fixed set of ServiceSign constants, each from one string, and sorts them into static
 * nested classes. In most groups the nested class name is the part of the string before the dot,
 * so SvrLotNo.saveLotNo is built from "SvrLotNo.saveLotNo". Callers pick a sign by writing the
 * nested class and the field, so each literal string lives in one place. Some signs also chain
 * setProperties with an immutable Set of field names; the others carry only their string. The
 * groups share no state and need no call order: the JVM initializes each nested class on first
 * access to one of its fields, separately from the others and from the outer class.
 */
package site.obvoro.common.stock;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

/**
 * A holder only: it declares no fields or methods of its own. Because the nested classes are
 * static, reading StockServices.TAppTranAB.search needs no instance of this class and does not
 * initialize it. ServiceSign is neither a String nor a primitive, so none of these fields is a
 * compile-time constant. Callers therefore read the field at run time instead of getting an
 * inlined copy, and a changed string takes effect once this file is recompiled.
 */
public class StockServices {

    /**
     * Fifteen signs. Each string is "SvrLotNo." followed by the field name letter for letter,
     * including the lower-case d in lotNodetailed. Keep the two in step by hand: renaming a field
     * breaks its callers at compile time, but editing a string changes the key the sign is built
     * from with no compiler check at all.
     */
    public static class SvrLotNo {
        /**
         * The modifier order final static means the same as the static final used further down;
         * Java treats the two spellings alike.
         */
        public final static ServiceSign searchLotNoTotal = new ServiceSign("SvrLotNo.searchLotNoTotal");
        public final static ServiceSign searchLotNoDetail = new ServiceSign("SvrLotNo.searchLotNoDetail");
        public final static ServiceSign saveLotNo = new ServiceSign("SvrLotNo.saveLotNo");
        public final static ServiceSign autoSelectLotNo = new ServiceSign("SvrLotNo.autoSelectLotNo");
        public final static ServiceSign commodityValidity = new ServiceSign("SvrLotNo.commodityValidity");
        public final static ServiceSign importLotNo = new ServiceSign("SvrLotNo.importLotNo");
        public final static ServiceSign saveLotNoAll = new ServiceSign("SvrLotNo.saveLotNoAll");
        public final static ServiceSign searchTBNoLotNoDetail = new ServiceSign("SvrLotNo.searchTBNoLotNoDetail");
        public final static ServiceSign cusStockTotal = new ServiceSign("SvrLotNo.cusStockTotal");
        public final static ServiceSign lotNodetailed = new ServiceSign("SvrLotNo.lotNodetailed");
        public final static ServiceSign searchLotNoByPartCode = new ServiceSign("SvrLotNo.searchLotNoByPartCode");
        /**
         * setProperties is chained onto the constructor and the field holds its result, so for
         * this assignment to compile it must return a ServiceSign. Set.of("PartCode_") builds an
         * immutable one-element set; the use of these names is up to ServiceSign.
         */
        public static final ServiceSign init = new ServiceSign("SvrLotNo.init").setProperties(Set.of("PartCode_"));
        /**
         * The order of the two names has no meaning, because Set.of keeps no insertion order. A
         * repeated name, as in Set.of("PartCode_", "PartCode_"), would throw
         * IllegalArgumentException while SvrLotNo is initialized. The first access to any field of
         * this class would then fail with ExceptionInInitializerError, and later accesses with
         * NoClassDefFoundError.
         */
        public static final ServiceSign getLotData = new ServiceSign("SvrLotNo.getLotData")
                .setProperties(Set.of("PartCode_", "Table"));
        public static final ServiceSign searchCWCode = new ServiceSign("SvrLotNo.searchCWCode");
        public static final ServiceSign appendBodyAndLotNoDetail = new ServiceSign("SvrLotNo.appendBodyAndLotNoDetail");
    }

    /**
     * Ten signs, each string built as "SvrPartReplace." plus the field name.
     */
    public static class SvrPartReplace {
        public static final ServiceSign search = new ServiceSign("SvrPartReplace.search");
        public static final ServiceSign append = new ServiceSign("SvrPartReplace.append");
        public static final ServiceSign modify = new ServiceSign("SvrPartReplace.modify");
        public static final ServiceSign download = new ServiceSign("SvrPartReplace.download");
        public static final ServiceSign importExcel = new ServiceSign("SvrPartReplace.importExcel");
        public static final ServiceSign replacePart = new ServiceSign("SvrPartReplace.replacePart");
        /**
         * replacePart and replacePartBA differ only by their suffix, yet they are two separate
         * keys, so one cannot stand in for the other.
         */
        public static final ServiceSign replacePartBA = new ServiceSign("SvrPartReplace.replacePartBA");
        public static final ServiceSign appendReplacePartCode = new ServiceSign("SvrPartReplace.appendReplacePartCode");
        public static final ServiceSign searchPartinfo = new ServiceSign("SvrPartReplace.searchPartinfo");
        public static final ServiceSign logSearch = new ServiceSign("SvrPartReplace.logSearch");
    }

    /**
     * Unlike most groups in this file, these five strings have no dot: the verb is joined straight
     * to the prefix, as in "SvrPartCategorySearch". The field names search, append, modify, dialog
     * and download are only labels and form no part of the strings. A sign added here follows this
     * group's pattern only if its string is written the same joined way.
     */
    public static class SvrPartCategory {
        public static final ServiceSign search = new ServiceSign("SvrPartCategorySearch");
        public static final ServiceSign append = new ServiceSign("SvrPartCategoryAppend");
        public static final ServiceSign modify = new ServiceSign("SvrPartCategoryModify");
        public static final ServiceSign dialog = new ServiceSign("SvrPartCategoryDialog");
        public static final ServiceSign download = new ServiceSign("SvrPartCategoryDownload");
    }
    /**
     * Twelve signs. Each field repeats its subject (searchStorageRegion, deleteStorageRegion), and
     * each string is "SvrStorageRegion." followed by exactly that field name.
     */
    public static class SvrStorageRegion {
        public static final ServiceSign searchStorageRegion = new ServiceSign("SvrStorageRegion.searchStorageRegion");
        public static final ServiceSign searchRegionList = new ServiceSign("SvrStorageRegion.searchRegionList");
        public static final ServiceSign appendStorageRegion = new ServiceSign("SvrStorageRegion.appendStorageRegion");
        public static final ServiceSign modifyStorageRegion = new ServiceSign("SvrStorageRegion.modifyStorageRegion");
        public static final ServiceSign deleteStorageRegion = new ServiceSign("SvrStorageRegion.deleteStorageRegion");
        public static final ServiceSign countStorageRegion = new ServiceSign("SvrStorageRegion.countStorageRegion");
        public static final ServiceSign countParentRegion = new ServiceSign("SvrStorageRegion.countParentRegion");
        public static final ServiceSign searchStoragePart = new ServiceSign("SvrStorageRegion.searchStoragePart");
        public static final ServiceSign searchRegionSummary = new ServiceSign("SvrStorageRegion.searchRegionSummary");
        public static final ServiceSign searchRegionDetail = new ServiceSign("SvrStorageRegion.searchRegionDetail");
        public static final ServiceSign downloadStorageRegion = new ServiceSign("SvrStorageRegion.downloadStorageRegion");
        /**
         * appendChildRegion and appendStorageRegion are separate strings, so the caller's choice
         * of field alone selects the key.
         */
        public static final ServiceSign appendChildRegion = new ServiceSign("SvrStorageRegion.appendChildRegion");
    }

    /**
     * Two signs; searchWeight and searchWeightDetail are distinct strings under the
     * "TAppSearchWeight." prefix.
     */
    public static class TAppSearchWeight {
        public static final ServiceSign searchWeight = new ServiceSign("TAppSearchWeight.searchWeight");
        public static final ServiceSign searchWeightDetail = new ServiceSign("TAppSearchWeight.searchWeightDetail");
    }

    /**
     * Seventeen signs whose field names keep the mixed casing of their strings (ADDScanBCD,
     * change_Status, CreateTBNo). Java names are case-sensitive, so callers must match the exact
     * spelling, and the text after the dot repeats it verbatim.
     */
    public static class TAppTranSN {
        public static final ServiceSign ADDScanBCD = new ServiceSign("TAppTranSN.ADDScanBCD");
        /**
         * ADDScanBCD, ADDScanBCDAndUpdateBCSBNo and UpdateBCSBNo are three independent keys.
         * Nothing in this class combines the first and the last into the second.
         */
        public static final ServiceSign ADDScanBCDAndUpdateBCSBNo = new ServiceSign("TAppTranSN.ADDScanBCDAndUpdateBCSBNo");
        public static final ServiceSign ADDScanOSDAndUpdateOSSBNo = new ServiceSign("TAppTranSN.ADDScanOSDAndUpdateOSSBNo");
        public static final ServiceSign batchImportFastMail = new ServiceSign("TAppTranSN.batchImportFastMail");
        public static final ServiceSign change_Status = new ServiceSign("TAppTranSN.change_Status");
        public static final ServiceSign CreateTBNo = new ServiceSign("TAppTranSN.CreateTBNo");
        public static final ServiceSign FrmTranSN_search = new ServiceSign("TAppTranSN.FrmTranSN_search");
        public static final ServiceSign getReportData = new ServiceSign("TAppTranSN.getReportData");
        public static final ServiceSign ModifyByBC_dg1 = new ServiceSign("TAppTranSN.ModifyByBC_dg1");
        public static final ServiceSign ModifyByBC_dg2 = new ServiceSign("TAppTranSN.ModifyByBC_dg2");
        public static final ServiceSign ModifyByBC_Save = new ServiceSign("TAppTranSN.ModifyByBC_Save");
        public static final ServiceSign PrintSNCode = new ServiceSign("TAppTranSN.PrintSNCode");
        public static final ServiceSign SchTranSN_search = new ServiceSign("TAppTranSN.SchTranSN_search");
        /**
         * Search_TranSN1 and Search_TranSN2 differ only by the trailing digit, which is part of
         * both the field name and the string. The digit is not an index or argument anywhere in
         * this code.
         */
        public static final ServiceSign Search_TranSN1 = new ServiceSign("TAppTranSN.Search_TranSN1");
        public static final ServiceSign Search_TranSN2 = new ServiceSign("TAppTranSN.Search_TranSN2");
        public static final ServiceSign SearchTranB1B = new ServiceSign("TAppTranSN.SearchTranB1B");
        public static final ServiceSign UpdateBCSBNo = new ServiceSign("TAppTranSN.UpdateBCSBNo");
    }

    /**
     * Two signs, SaveWithoutScan and SearchWithoutScan, each built from "TAppPartWithoutScan."
     * plus the field name.
     */
    public static class TAppPartWithoutScan {
        public static final ServiceSign SaveWithoutScan = new ServiceSign("TAppPartWithoutScan.SaveWithoutScan");
        public static final ServiceSign SearchWithoutScan = new ServiceSign("TAppPartWithoutScan.SearchWithoutScan");
    }

    /**
     * Seventeen signs. Several come in pairs where one string adds _Syn (search_AH and
     * search_AH_Syn, search_AL and search_AL_Syn). search_AB_BG and search_BG_AB differ only in
     * the order of their suffixes, yet each is its own key.
     */
    public static class TAppStockInOut {
        public static final ServiceSign Search = new ServiceSign("TAppStockInOut.Search");
        public static final ServiceSign search_BC = new ServiceSign("TAppStockInOut.search_BC");
        public static final ServiceSign search_BC_BE_AG = new ServiceSign("TAppStockInOut.search_BC_BE_AG");
        public static final ServiceSign search_AH = new ServiceSign("TAppStockInOut.search_AH");
        public static final ServiceSign search_AH_Syn = new ServiceSign("TAppStockInOut.search_AH_Syn");
        public static final ServiceSign search_AB_BG = new ServiceSign("TAppStockInOut.search_AB_BG");
        public static final ServiceSign search_BG_AB = new ServiceSign("TAppStockInOut.search_BG_AB");
        public static final ServiceSign search_AL = new ServiceSign("TAppStockInOut.search_AL");
        public static final ServiceSign search_AL_Syn = new ServiceSign("TAppStockInOut.search_AL_Syn");
        public static final ServiceSign search_AE = new ServiceSign("TAppStockInOut.search_AE");
        public static final ServiceSign search_AE_BR = new ServiceSign("TAppStockInOut.search_AE_BR");
        public static final ServiceSign search_AG = new ServiceSign("TAppStockInOut.search_AG");
        public static final ServiceSign syn_Message = new ServiceSign("TAppStockInOut.syn_Message");
        /**
         * getBEAmount and searchEndStock take camel case while most fields in this group use
         * search_ with suffixes. The string copies whichever form the field has.
         */
        public static final ServiceSign getBEAmount = new ServiceSign("TAppStockInOut.getBEAmount");
        public static final ServiceSign detail = new ServiceSign("TAppStockInOut.detail");
        public static final ServiceSign searchEndStock = new ServiceSign("TAppStockInOut.searchEndStock");
        public static final ServiceSign getStockInOut = new ServiceSign("TAppStockInOut.getStockInOut");
    }

    /**
     * Five signs. Search is capitalised and searchMaterial is not, and each string copies the
     * field's casing after "TAppStockBalance.".
     */
    public static class TAppStockBalance {
        public static final ServiceSign Search = new ServiceSign("TAppStockBalance.Search");
        public static final ServiceSign searchMaterial = new ServiceSign("TAppStockBalance.searchMaterial");
        /**
         * The three Balance...Detail signs differ only in their middle part (Ord, Pur, Out); each
         * is a separate string.
         */
        public static final ServiceSign BalanceOrdDetail = new ServiceSign("TAppStockBalance.BalanceOrdDetail");
        public static final ServiceSign BalancePurDetail = new ServiceSign("TAppStockBalance.BalancePurDetail");
        public static final ServiceSign BalanceOutDetail = new ServiceSign("TAppStockBalance.BalanceOutDetail");
    }

    /**
     * Twenty-one signs. The prefix TAppStockCWT differs from TAppStockCW below by one letter, so
     * Download here and Download there are two different keys. Check the enclosing class when a
     * call is copied from one group to the other.
     */
    public static class TAppStockCWT {
        public static final ServiceSign Download = new ServiceSign("TAppStockCWT.Download");
        public static final ServiceSign Download_PartInfo = new ServiceSign("TAppStockCWT.Download_PartInfo");
        public static final ServiceSign Search = new ServiceSign("TAppStockCWT.Search");
        public static final ServiceSign Search2 = new ServiceSign("TAppStockCWT.Search2");
        public static final ServiceSign UpdateSafeStock = new ServiceSign("TAppStockCWT.UpdateSafeStock");
        public static final ServiceSign UpdateNum_SafeCWT = new ServiceSign("TAppStockCWT.UpdateNum_SafeCWT");
        public static final ServiceSign DownloadHints = new ServiceSign("TAppStockCWT.DownloadHints");
        public static final ServiceSign count = new ServiceSign("TAppStockCWT.count");
        public static final ServiceSign makingNumDetail = new ServiceSign("TAppStockCWT.makingNumDetail");
        /**
         * UpdateAutoCountStock, SearchAutoCountStock, UpdateSetAutoCountStock and
         * autoCountStockDownload share a stem but are four distinct strings. The last starts in
         * lower case, and its string does too.
         */
        public static final ServiceSign UpdateAutoCountStock = new ServiceSign("TAppStockCWT.UpdateAutoCountStock");
        public static final ServiceSign SearchAutoCountStock = new ServiceSign("TAppStockCWT.SearchAutoCountStock");
        public static final ServiceSign UpdateSetAutoCountStock = new ServiceSign("TAppStockCWT.UpdateSetAutoCountStock");
        public static final ServiceSign createPur = new ServiceSign("TAppStockCWT.createPur");
        public static final ServiceSign ResetStockCWT = new ServiceSign("TAppStockCWT.ResetStockCWT");
        public static final ServiceSign DeletePartCodeCompare = new ServiceSign("TAppStockCWT.DeletePartCodeCompare");
        public static final ServiceSign ModifyPartCodeCompare = new ServiceSign("TAppStockCWT.ModifyPartCodeCompare");
        public static final ServiceSign ModifyCusPartCompare = new ServiceSign("TAppStockCWT.ModifyCusPartCompare");
        public static final ServiceSign getCWCodeStock = new ServiceSign("TAppStockCWT.getCWCodeStock");
        public static final ServiceSign autoCountStockDownload = new ServiceSign("TAppStockCWT.autoCountStockDownload");
        public static final ServiceSign AutoSafestockCompute = new ServiceSign("TAppStockCWT.AutoSafestockCompute");
        public static final ServiceSign appendAutoSafestock = new ServiceSign("TAppStockCWT.appendAutoSafestock");
    }

    /**
     * Fifteen signs. Apart from the one-letter prefix difference from TAppStockCWT, both groups
     * declare Download with the same field name, so qualified access is the only thing that tells
     * them apart.
     */
    public static class TAppStockCW {
        public static final ServiceSign Download = new ServiceSign("TAppStockCW.Download");
        public static final ServiceSign Modify = new ServiceSign("TAppStockCW.Modify");
        public static final ServiceSign UpdateNums = new ServiceSign("TAppStockCW.UpdateNums");
        public static final ServiceSign Append = new ServiceSign("TAppStockCW.Append");
        public static final ServiceSign Delete = new ServiceSign("TAppStockCW.Delete");
        /**
         * GetReportData1 to GetReportData5 are five independent keys, tied only by the shared
         * prefix. TAppTranScanBC, TAppTranAE, TAppTranAD and TAppTranAH each declare their own
         * GetReportData1, whose string starts with that class's prefix instead.
         */
        public static final ServiceSign GetReportData1 = new ServiceSign("TAppStockCW.GetReportData1");
        public static final ServiceSign GetReportData2 = new ServiceSign("TAppStockCW.GetReportData2");
        public static final ServiceSign GetReportData3 = new ServiceSign("TAppStockCW.GetReportData3");
        public static final ServiceSign GetReportData4 = new ServiceSign("TAppStockCW.GetReportData4");
        public static final ServiceSign GetReportData5 = new ServiceSign("TAppStockCW.GetReportData5");
        public static final ServiceSign UpdateNum_WHCode = new ServiceSign("TAppStockCW.UpdateNum_WHCode");
        public static final ServiceSign updateTotalToChild = new ServiceSign("TAppStockCW.updateTotalToChild");
        public static final ServiceSign GetPartCWList = new ServiceSign("TAppStockCW.GetPartCWList");
        public static final ServiceSign Display = new ServiceSign("TAppStockCW.Display");
        public static final ServiceSign cleanAllChildCWCode = new ServiceSign("TAppStockCW.cleanAllChildCWCode");
    }

    /**
     * Thirty-six signs, the second largest group after TAppPartStock. Verbs such as search,
     * modify, append, Save, update_status, updateFlowH_B and download recur in other groups. The
     * enclosing class, not the field name, decides which string a call uses.
     */
    public static class TAppTranAB {
        public static final ServiceSign easyDAToAB = new ServiceSign("TAppTranAB.easyDAToAB");
        public static final ServiceSign scanBarcode = new ServiceSign("TAppTranAB.scanBarcode");
        public static final ServiceSign createBA = new ServiceSign("TAppTranAB.createBA");
        public static final ServiceSign copyBody = new ServiceSign("TAppTranAB.copyBody");
        public static final ServiceSign deleteProdayDetail = new ServiceSign("TAppTranAB.deleteProdayDetail");
        public static final ServiceSign asyncSupInfo = new ServiceSign("TAppTranAB.asyncSupInfo");
        public static final ServiceSign asyncPartInfo = new ServiceSign("TAppTranAB.asyncPartInfo");
        public static final ServiceSign search = new ServiceSign("TAppTranAB.search");
        public static final ServiceSign GetDetailData1 = new ServiceSign("TAppTranAB.GetDetailData1");
        public static final ServiceSign searchProdayDetail = new ServiceSign("TAppTranAB.searchProdayDetail");
        public static final ServiceSign Search_ABOutUP = new ServiceSign("TAppTranAB.Search_ABOutUP");
        public static final ServiceSign Search_ABDetail = new ServiceSign("TAppTranAB.Search_ABDetail");
        public static final ServiceSign modify = new ServiceSign("TAppTranAB.modify");
        public static final ServiceSign update_status = new ServiceSign("TAppTranAB.update_status");
        public static final ServiceSign append = new ServiceSign("TAppTranAB.append");
        /**
         * Save and modify both sit in this group as separate keys; on the evidence of this file,
         * one is not an alias of the other.
         */
        public static final ServiceSign Save = new ServiceSign("TAppTranAB.Save");
        public static final ServiceSign incNegative = new ServiceSign("TAppTranAB.incNegative");
        public static final ServiceSign RepairTranAB_OriUP = new ServiceSign("TAppTranAB.RepairTranAB_OriUP");
        public static final ServiceSign appendSecurityAB = new ServiceSign("TAppTranAB.appendSecurityAB");
        public static final ServiceSign deleteSecurityAB = new ServiceSign("TAppTranAB.deleteSecurityAB");
        public static final ServiceSign appendTranABH = new ServiceSign("TAppTranAB.appendTranABH");
        public static final ServiceSign appendTranABB = new ServiceSign("TAppTranAB.appendTranABB");
        public static final ServiceSign SearchABToBG = new ServiceSign("TAppTranAB.SearchABToBG");
        public static final ServiceSign download = new ServiceSign("TAppTranAB.download");
        public static final ServiceSign CopyFromHistoryAB = new ServiceSign("TAppTranAB.CopyFromHistoryAB");
        public static final ServiceSign PrintPartBarCode = new ServiceSign("TAppTranAB.PrintPartBarCode");
        public static final ServiceSign updateLock = new ServiceSign("TAppTranAB.updateLock");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranAB.updateFlowH_B");
        public static final ServiceSign searchOSToAB = new ServiceSign("TAppTranAB.searchOSToAB");
        public static final ServiceSign searchOSDetail = new ServiceSign("TAppTranAB.searchOSDetail");
        public static final ServiceSign createABFromOS = new ServiceSign("TAppTranAB.createABFromOS");
        public static final ServiceSign GetDetailDataBox = new ServiceSign("TAppTranAB.GetDetailDataBox");
        public static final ServiceSign Download_ABDetail = new ServiceSign("TAppTranAB.Download_ABDetail");
        /**
         * The same field name appears in ApiTranAB below, built from
         * "ApiTranAB.Search_ImportFromSupBC". The two are distinct objects with distinct strings.
         */
        public static final ServiceSign Search_ImportFromSupBC = new ServiceSign("TAppTranAB.Search_ImportFromSupBC");
        public static final ServiceSign Search_SupAB = new ServiceSign("TAppTranAB.Search_SupAB");
        public static final ServiceSign SearchABToBO = new ServiceSign("TAppTranAB.SearchABToBO");
    }

    /**
     * A one-sign group. Its only field shares its name with a TAppTranAB field, so statically
     * importing that member from both classes in one source file would give a compile error for
     * the clashing name.
     */
    public static class ApiTranAB {
        public static final ServiceSign Search_ImportFromSupBC = new ServiceSign("ApiTranAB.Search_ImportFromSupBC");
    }

    /**
     * Thirty-one signs built from "TAppTranScanBC." plus the field name, with casing kept as
     * written: mergeadd and mergedel are fully lower case, while Search_ScanBCUtils and
     * AppendOrUpdate_ScanList mix cases and underscores.
     */
    public static class TAppTranScanBC {
        public static final ServiceSign Search_ScanBCUtils = new ServiceSign("TAppTranScanBC.Search_ScanBCUtils");
        /**
         * Search_ScanBCUtils, Search_ScanBCUtils1 and Search_ScanBCUtils2 are three separate keys.
         * The unnumbered one is not the same as the one numbered 1.
         */
        public static final ServiceSign Search_ScanBCUtils1 = new ServiceSign("TAppTranScanBC.Search_ScanBCUtils1");
        public static final ServiceSign Search_ScanBCUtils2 = new ServiceSign("TAppTranScanBC.Search_ScanBCUtils2");
        public static final ServiceSign ScanDetail = new ServiceSign("TAppTranScanBC.ScanDetail");
        public static final ServiceSign AppendScanBCSite = new ServiceSign("TAppTranScanBC.AppendScanBCSite");
        public static final ServiceSign SearchScanBCSite = new ServiceSign("TAppTranScanBC.SearchScanBCSite");
        public static final ServiceSign ModifyScanBCSite = new ServiceSign("TAppTranScanBC.ModifyScanBCSite");
        public static final ServiceSign DeleteScanBCSite = new ServiceSign("TAppTranScanBC.DeleteScanBCSite");
        public static final ServiceSign ModifyScanBoxNo = new ServiceSign("TAppTranScanBC.ModifyScanBoxNo");
        /**
         * getInvoice, getInvoiceData, getInvoiceDataYM and getInvoiceYS share a stem but each has
         * its own string, so adding a suffix to a call changes which key it uses.
         */
        public static final ServiceSign getInvoice = new ServiceSign("TAppTranScanBC.getInvoice");
        public static final ServiceSign Get_Code = new ServiceSign("TAppTranScanBC.Get_Code");
        public static final ServiceSign getInvoiceData = new ServiceSign("TAppTranScanBC.getInvoiceData");
        public static final ServiceSign getInvoiceDataYM = new ServiceSign("TAppTranScanBC.getInvoiceDataYM");
        public static final ServiceSign Download_ScanList = new ServiceSign("TAppTranScanBC.Download_ScanList");
        public static final ServiceSign DeleteScanList = new ServiceSign("TAppTranScanBC.DeleteScanList");
        public static final ServiceSign AppendOrUpdate_ScanList = new ServiceSign("TAppTranScanBC.AppendOrUpdate_ScanList");
        public static final ServiceSign AppendOneBox_TranSN3 = new ServiceSign("TAppTranScanBC.AppendOneBox_TranSN3");
        public static final ServiceSign GetLogistics = new ServiceSign("TAppTranScanBC.GetLogistics");
        public static final ServiceSign FinishScanBC = new ServiceSign("TAppTranScanBC.FinishScanBC");
        public static final ServiceSign getInvoiceYS = new ServiceSign("TAppTranScanBC.getInvoiceYS");
        public static final ServiceSign Search_TranSNSA = new ServiceSign("TAppTranScanBC.Search_TranSNSA");
        public static final ServiceSign Search_TranSNYM = new ServiceSign("TAppTranScanBC.Search_TranSNYM");
        public static final ServiceSign Search_TranSN3 = new ServiceSign("TAppTranScanBC.Search_TranSN3");
        public static final ServiceSign Search_ScanBCEnroll = new ServiceSign("TAppTranScanBC.Search_ScanBCEnroll");
        public static final ServiceSign mergeadd = new ServiceSign("TAppTranScanBC.mergeadd");
        public static final ServiceSign mergedel = new ServiceSign("TAppTranScanBC.mergedel");
        public static final ServiceSign download = new ServiceSign("TAppTranScanBC.download");
        public static final ServiceSign modify = new ServiceSign("TAppTranScanBC.modify");
        public static final ServiceSign GetReportData1 = new ServiceSign("TAppTranScanBC.GetReportData1");
        public static final ServiceSign Search_TranSNCW = new ServiceSign("TAppTranScanBC.Search_TranSNCW");
        /**
         * The digits in export224005 pass unchanged into the string; they are part of the key and
         * are not computed from anything in this file.
         */
        public static final ServiceSign export224005 = new ServiceSign("TAppTranScanBC.export224005");
    }

    /**
     * Two signs, download and modify. Several other groups also declare fields named download and
     * modify, but these strings start with "TAppSyncERPStatus.".
     */
    public static class TAppSyncERPStatus {
        public static final ServiceSign download = new ServiceSign("TAppSyncERPStatus.download");
        public static final ServiceSign modify = new ServiceSign("TAppSyncERPStatus.modify");
    }

    /**
     * Ten signs. createDA and createAH build strings with the "SvrPartPackingStock." prefix,
     * separate from any same-named field in TAppTranAH or elsewhere.
     */
    public static class SvrPartPackingStock {
        public static final ServiceSign productSearch = new ServiceSign("SvrPartPackingStock.productSearch");
        public static final ServiceSign search = new ServiceSign("SvrPartPackingStock.search");
        public static final ServiceSign searchPartPurNum = new ServiceSign("SvrPartPackingStock.searchPartPurNum");
        public static final ServiceSign getGroups = new ServiceSign("SvrPartPackingStock.getGroups");
        public static final ServiceSign findAllSkuProduct = new ServiceSign("SvrPartPackingStock.findAllSkuProduct");
        public static final ServiceSign createDA = new ServiceSign("SvrPartPackingStock.createDA");
        public static final ServiceSign searchDADetail = new ServiceSign("SvrPartPackingStock.searchDADetail");
        public static final ServiceSign transferDetail = new ServiceSign("SvrPartPackingStock.transferDetail");
        public static final ServiceSign searchDetail = new ServiceSign("SvrPartPackingStock.searchDetail");
        public static final ServiceSign createAH = new ServiceSign("SvrPartPackingStock.createAH");
    }

    /**
     * A separate nested class, so its two signs get the "SvrTaskPartPackingStock." prefix even
     * though the name contains SvrPartPackingStock. A caller cannot reach execute through the
     * SvrPartPackingStock class above.
     */
    public static class SvrTaskPartPackingStock {
        public static final ServiceSign execute = new ServiceSign("SvrTaskPartPackingStock.execute");
        public static final ServiceSign importSaleDetailExcel = new ServiceSign("SvrTaskPartPackingStock.importSaleDetailExcel");
    }

    /**
     * Twenty-seven signs. The file's recurring verbs (search, modify, append, Save, download,
     * delete, update_status, updateFlowH_B) appear here beside group-specific ones such as
     * ReGetCurStock and syncCsmAENo.
     */
    public static class TAppTranAE {
        public static final ServiceSign search = new ServiceSign("TAppTranAE.search");
        public static final ServiceSign GetReportData1 = new ServiceSign("TAppTranAE.GetReportData1");
        public static final ServiceSign Download_AEDetail = new ServiceSign("TAppTranAE.Download_AEDetail");
        public static final ServiceSign modify = new ServiceSign("TAppTranAE.modify");
        /**
         * update_status, updateStatus0, updateStatus1 and updateStatus3 are four separate strings.
         * The trailing digits are part of the names, not values passed with a call.
         */
        public static final ServiceSign update_status = new ServiceSign("TAppTranAE.update_status");
        public static final ServiceSign updateStatus0 = new ServiceSign("TAppTranAE.updateStatus0");
        public static final ServiceSign updateStatus1 = new ServiceSign("TAppTranAE.updateStatus1");
        public static final ServiceSign updateStatus3 = new ServiceSign("TAppTranAE.updateStatus3");
        public static final ServiceSign append = new ServiceSign("TAppTranAE.append");
        public static final ServiceSign Save = new ServiceSign("TAppTranAE.Save");
        public static final ServiceSign ReGetCurStock = new ServiceSign("TAppTranAE.ReGetCurStock");
        public static final ServiceSign UpdateStock = new ServiceSign("TAppTranAE.UpdateStock");
        public static final ServiceSign importModify = new ServiceSign("TAppTranAE.importModify");
        public static final ServiceSign RepairTranAE_OriUP = new ServiceSign("TAppTranAE.RepairTranAE_OriUP");
        public static final ServiceSign download = new ServiceSign("TAppTranAE.download");
        public static final ServiceSign AppendWHCodeAE = new ServiceSign("TAppTranAE.AppendWHCodeAE");
        public static final ServiceSign CopyFromHistoryAE = new ServiceSign("TAppTranAE.CopyFromHistoryAE");
        public static final ServiceSign delete = new ServiceSign("TAppTranAE.delete");
        public static final ServiceSign syncCsmAENo = new ServiceSign("TAppTranAE.syncCsmAENo");
        public static final ServiceSign appendInventory = new ServiceSign("TAppTranAE.appendInventory");
        public static final ServiceSign searchHistoryAE = new ServiceSign("TAppTranAE.searchHistoryAE");
        public static final ServiceSign appendReport = new ServiceSign("TAppTranAE.appendReport");
        public static final ServiceSign searchReport = new ServiceSign("TAppTranAE.searchReport");
        public static final ServiceSign updateReaStock = new ServiceSign("TAppTranAE.updateReaStock");
        public static final ServiceSign createAE = new ServiceSign("TAppTranAE.createAE");
        public static final ServiceSign searchStockChangeDetail = new ServiceSign("TAppTranAE.searchStockChangeDetail");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranAE.updateFlowH_B");
    }

    /**
     * Eight signs. exportList also appears in SvrTranAO with its own prefix, and the other seven
     * verbs recur in several groups of this file.
     */
    public static class SvrTranBO {
        public static final ServiceSign getReportData = new ServiceSign("SvrTranBO.getReportData");
        public static final ServiceSign download = new ServiceSign("SvrTranBO.download");
        public static final ServiceSign modify = new ServiceSign("SvrTranBO.modify");
        public static final ServiceSign append = new ServiceSign("SvrTranBO.append");
        public static final ServiceSign search = new ServiceSign("SvrTranBO.search");
        public static final ServiceSign update_status = new ServiceSign("SvrTranBO.update_status");
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrTranBO.updateFlowH_B");
        public static final ServiceSign exportList = new ServiceSign("SvrTranBO.exportList");
    }

    /**
     * Nine signs, one of which carries a property set.
     */
    public static class TAppTranAD {
        public static final ServiceSign modify = new ServiceSign("TAppTranAD.modify");
        public static final ServiceSign append = new ServiceSign("TAppTranAD.append");
        public static final ServiceSign GetReportData1 = new ServiceSign("TAppTranAD.GetReportData1");
        /**
         * The only sign in this group with a property set: the one name "ym" in lower case, unlike
         * the PartCode_ and CorpNo_ spellings elsewhere in this file. Set.of compares strings
         * exactly, so "ym" and "YM" would count as different names.
         */
        public static final ServiceSign calculateMonth = new ServiceSign("TAppTranAD.calculateMonth").setProperties(Set.of("ym"));
        public static final ServiceSign search = new ServiceSign("TAppTranAD.search");
        public static final ServiceSign update_status = new ServiceSign("TAppTranAD.update_status");
        public static final ServiceSign download = new ServiceSign("TAppTranAD.download");
        public static final ServiceSign updateLock = new ServiceSign("TAppTranAD.updateLock");
        public static final ServiceSign deleteBody = new ServiceSign("TAppTranAD.deleteBody");
    }

    /**
     * Two signs, Search and SearchOther, each under the "TAppInOutBalanceAnalysis." prefix.
     */
    public static class TAppInOutBalanceAnalysis {
        public static final ServiceSign Search = new ServiceSign("TAppInOutBalanceAnalysis.Search");
        public static final ServiceSign SearchOther = new ServiceSign("TAppInOutBalanceAnalysis.SearchOther");
    }

    /**
     * Twenty-six signs. Beside the shared verbs, this group holds a run of separate keys
     * (saveArrivalDate, searchArrival, finishArrival; saveTrackNo, searchTrackNo) that differ only
     * after the dot.
     */
    public static class TAppTranAH {
        public static final ServiceSign GetReportData1 = new ServiceSign("TAppTranAH.GetReportData1");
        public static final ServiceSign getDetailData = new ServiceSign("TAppTranAH.getDetailData");
        public static final ServiceSign payAH = new ServiceSign("TAppTranAH.payAH");
        public static final ServiceSign update_status = new ServiceSign("TAppTranAH.update_status");
        public static final ServiceSign modify = new ServiceSign("TAppTranAH.modify");
        public static final ServiceSign Save = new ServiceSign("TAppTranAH.Save");
        public static final ServiceSign append = new ServiceSign("TAppTranAH.append");
        public static final ServiceSign Search = new ServiceSign("TAppTranAH.Search");
        public static final ServiceSign copyItem = new ServiceSign("TAppTranAH.copyItem");
        public static final ServiceSign download = new ServiceSign("TAppTranAH.download");
        public static final ServiceSign search_Import = new ServiceSign("TAppTranAH.search_Import");
        public static final ServiceSign updateAHBStock = new ServiceSign("TAppTranAH.updateAHBStock");
        public static final ServiceSign modifyLogistics = new ServiceSign("TAppTranAH.modifyLogistics");
        public static final ServiceSign searchLogistics = new ServiceSign("TAppTranAH.searchLogistics");
        public static final ServiceSign saveArrivalDate = new ServiceSign("TAppTranAH.saveArrivalDate");
        public static final ServiceSign searchArrival = new ServiceSign("TAppTranAH.searchArrival");
        public static final ServiceSign finishArrival = new ServiceSign("TAppTranAH.finishArrival");
        public static final ServiceSign saveTrackNo = new ServiceSign("TAppTranAH.saveTrackNo");
        public static final ServiceSign searchTrackNo = new ServiceSign("TAppTranAH.searchTrackNo");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranAH.updateFlowH_B");
        public static final ServiceSign lost = new ServiceSign("TAppTranAH.lost");
        /**
         * appendSecurityAH and appendSecurityAHAll below are two strings; the longer one is not
         * built from the shorter. Only one delete counterpart, deleteSecurityAH, appears in this
         * group.
         */
        public static final ServiceSign appendSecurityAH = new ServiceSign("TAppTranAH.appendSecurityAH");
        public static final ServiceSign deleteSecurityAH = new ServiceSign("TAppTranAH.deleteSecurityAH");
        public static final ServiceSign appendWHList = new ServiceSign("TAppTranAH.appendWHList");
        public static final ServiceSign importOutStock = new ServiceSign("TAppTranAH.importOutStock");
        public static final ServiceSign appendSecurityAHAll = new ServiceSign("TAppTranAH.appendSecurityAHAll");
    }

    /**
     * Seventeen signs. searchLotNo and saveLotNo repeat field names from SvrLotNo, but these
     * strings begin with "TAppTranAL.", so the two groups hold different keys.
     */
    public static class TAppTranAL {
        public static final ServiceSign appendSecurityAL = new ServiceSign("TAppTranAL.appendSecurityAL");
        public static final ServiceSign GetPrintReport1 = new ServiceSign("TAppTranAL.GetPrintReport1");
        public static final ServiceSign Save = new ServiceSign("TAppTranAL.Save");
        public static final ServiceSign RepairAL = new ServiceSign("TAppTranAL.RepairAL");
        public static final ServiceSign deleteSecurityAL = new ServiceSign("TAppTranAL.deleteSecurityAL");
        /**
         * createBR builds its string with the "TAppTranAL." prefix; TAppTranBR further down
         * declares its own set of signs under a separate prefix.
         */
        public static final ServiceSign createBR = new ServiceSign("TAppTranAL.createBR");
        public static final ServiceSign update_status = new ServiceSign("TAppTranAL.update_status");
        public static final ServiceSign append = new ServiceSign("TAppTranAL.append");
        public static final ServiceSign modify = new ServiceSign("TAppTranAL.modify");
        public static final ServiceSign updateStock = new ServiceSign("TAppTranAL.updateStock");
        public static final ServiceSign copyTBNo = new ServiceSign("TAppTranAL.copyTBNo");
        public static final ServiceSign download = new ServiceSign("TAppTranAL.download");
        public static final ServiceSign findDownload = new ServiceSign("TAppTranAL.findDownload");
        public static final ServiceSign searchLotNo = new ServiceSign("TAppTranAL.searchLotNo");
        public static final ServiceSign saveLotNo = new ServiceSign("TAppTranAL.saveLotNo");
        public static final ServiceSign appendLotNoDetail = new ServiceSign("TAppTranAL.appendLotNoDetail");
        public static final ServiceSign appendALBody = new ServiceSign("TAppTranAL.appendALBody");
    }

    /**
     * Sixty-four signs, the largest group in the file. All but clearUnusedPartImage are built from
     * "TAppPartStock." plus the field name, and one, appendDefault, also carries a property set.
     * Field casing varies widely (GetStockNum, get_Sup_Stock, Search_StockTotal_2_detail), and
     * each string repeats it exactly.
     */
    public static class TAppPartStock {
        public static final ServiceSign syncPartToOBM = new ServiceSign("TAppPartStock.syncPartToOBM");
        public static final ServiceSign AddPartImage = new ServiceSign("TAppPartStock.AddPartImage");
        public static final ServiceSign delete = new ServiceSign("TAppPartStock.delete");
        public static final ServiceSign modify = new ServiceSign("TAppPartStock.modify");
        public static final ServiceSign downProductCost = new ServiceSign("TAppPartStock.downProductCost");
        public static final ServiceSign view = new ServiceSign("TAppPartStock.view");
        public static final ServiceSign Search_HistoryPart = new ServiceSign("TAppPartStock.Search_HistoryPart");
        public static final ServiceSign GetStockNum = new ServiceSign("TAppPartStock.GetStockNum");
        public static final ServiceSign SearchPart = new ServiceSign("TAppPartStock.SearchPart");
        public static final ServiceSign Search_PartCode = new ServiceSign("TAppPartStock.Search_PartCode");
        public static final ServiceSign Get_PartInfo = new ServiceSign("TAppPartStock.Get_PartInfo");
        public static final ServiceSign AppendFromBrand = new ServiceSign("TAppPartStock.AppendFromBrand");
        public static final ServiceSign GetDfPartCWList = new ServiceSign("TAppPartStock.GetDfPartCWList");
        public static final ServiceSign getStockNumLog = new ServiceSign("TAppPartStock.getStockNumLog");
        public static final ServiceSign Search_PartDisabled = new ServiceSign("TAppPartStock.Search_PartDisabled");
        /**
         * Search_StockTotal_1 to Search_StockTotal_3 plus Search_StockTotal_2_detail are four
         * separate strings. The _detail variant extends only the second.
         */
        public static final ServiceSign Search_StockTotal_1 = new ServiceSign("TAppPartStock.Search_StockTotal_1");
        public static final ServiceSign Search_StockTotal_2 = new ServiceSign("TAppPartStock.Search_StockTotal_2");
        public static final ServiceSign Search_StockTotal_2_detail = new ServiceSign("TAppPartStock.Search_StockTotal_2_detail");
        public static final ServiceSign Search_StockTotal_3 = new ServiceSign("TAppPartStock.Search_StockTotal_3");
        public static final ServiceSign Append = new ServiceSign("TAppPartStock.Append");
        public static final ServiceSign get_Sup_Stock = new ServiceSign("TAppPartStock.get_Sup_Stock");
        public static final ServiceSign get_Cus_Stock = new ServiceSign("TAppPartStock.get_Cus_Stock");
        public static final ServiceSign search_PartInfo = new ServiceSign("TAppPartStock.search_PartInfo");
        public static final ServiceSign search_PartStock_Detail = new ServiceSign("TAppPartStock.search_PartStock_Detail");
        public static final ServiceSign getAvaiStock = new ServiceSign("TAppPartStock.getAvaiStock");
        public static final ServiceSign SelectProduct = new ServiceSign("TAppPartStock.SelectProduct");
        public static final ServiceSign UpdateObjType = new ServiceSign("TAppPartStock.UpdateObjType");
        public static final ServiceSign Update_Price = new ServiceSign("TAppPartStock.Update_Price");
        public static final ServiceSign Update_PriceByCsm = new ServiceSign("TAppPartStock.Update_PriceByCsm");
        public static final ServiceSign Update_Used = new ServiceSign("TAppPartStock.Update_Used");
        public static final ServiceSign download_PartInfoForBrand = new ServiceSign("TAppPartStock.download_PartInfoForBrand");
        public static final ServiceSign Download_PartInfo = new ServiceSign("TAppPartStock.Download_PartInfo");
        public static final ServiceSign udpatePartInfoExchange = new ServiceSign("TAppPartStock.udpatePartInfoExchange");
        public static final ServiceSign SetSafeStock = new ServiceSign("TAppPartStock.SetSafeStock");
        public static final ServiceSign updatePartStockInUP = new ServiceSign("TAppPartStock.updatePartStockInUP");
        public static final ServiceSign syncFrmPart = new ServiceSign("TAppPartStock.syncFrmPart");
        public static final ServiceSign syncPartAsBC = new ServiceSign("TAppPartStock.syncPartAsBC");
        public static final ServiceSign asyncPartInfo = new ServiceSign("TAppPartStock.asyncPartInfo");
        public static final ServiceSign syncStock = new ServiceSign("TAppPartStock.syncStock");
        public static final ServiceSign SearchSafeStockSet = new ServiceSign("TAppPartStock.SearchSafeStockSet");
        public static final ServiceSign SearchStockUpdate = new ServiceSign("TAppPartStock.SearchStockUpdate");
        public static final ServiceSign updatePartDefaultCW = new ServiceSign("TAppPartStock.updatePartDefaultCW");
        /**
         * deleteMarque, appendMarque and modifyMarque also exist in SvrMarque. The prefixes
         * differ, so the two trios carry different strings.
         */
        public static final ServiceSign deleteMarque = new ServiceSign("TAppPartStock.deleteMarque");
        public static final ServiceSign appendMarque = new ServiceSign("TAppPartStock.appendMarque");
        public static final ServiceSign modifyMarque = new ServiceSign("TAppPartStock.modifyMarque");
        public static final ServiceSign printBarCodePDF = new ServiceSign("TAppPartStock.printBarCodePDF");
        public static final ServiceSign DeletePartImage = new ServiceSign("TAppPartStock.DeletePartImage");
        public static final ServiceSign SearchPartImage = new ServiceSign("TAppPartStock.SearchPartImage");
        public static final ServiceSign modifyPartByCsm = new ServiceSign("TAppPartStock.modifyPartByCsm");
        public static final ServiceSign searchPartImageTOSS = new ServiceSign("TAppPartStock.searchPartImageTOSS");
        public static final ServiceSign getOneInfo = new ServiceSign("TAppPartStock.getOneInfo");
        public static final ServiceSign getPartNoExistCreate = new ServiceSign("TAppPartStock.getPartNoExistCreate");
        public static final ServiceSign checkSyncPart = new ServiceSign("TAppPartStock.checkSyncPart");
        public static final ServiceSign getStockDetail = new ServiceSign("TAppPartStock.getStockDetail");
        public static final ServiceSign batchOpenForecast = new ServiceSign("TAppPartStock.batchOpenForecast");
        public static final ServiceSign getAllCWCode = new ServiceSign("TAppPartStock.getAllCWCode");
        public static final ServiceSign saveCWResult = new ServiceSign("TAppPartStock.saveCWResult");
        public static final ServiceSign getStockByPartCode = new ServiceSign("TAppPartStock.getStockByPartCode");
        public static final ServiceSign getPartMakePlanNum = new ServiceSign("TAppPartStock.getPartMakePlanNum");
        /**
         * This string is not "TAppPartStock." plus the field name but the bare
         * "SvrClearPartImage", with no dot. Placing the field in this class adds no prefix to it.
         */
        public static final ServiceSign clearUnusedPartImage = new ServiceSign("SvrClearPartImage");
        public static final ServiceSign download = new ServiceSign("TAppPartStock.download");
        /**
         * Here setProperties gets a one-name set, "CorpNo_". As with the other chained calls, the
         * field stores whatever setProperties returns.
         */
        public static final ServiceSign appendDefault = new ServiceSign("TAppPartStock.appendDefault")
                .setProperties(Set.of("CorpNo_"));
        public static final ServiceSign SearchPartArea = new ServiceSign("TAppPartStock.SearchPartArea");
        public static final ServiceSign updateAttribute = new ServiceSign("TAppPartStock.updateAttribute");
    }

    /**
     * Six signs. The capitalised verbs here (Search, Delete, Append, Modify, Download) are
     * separate strings from the lower-case search, append or modify fields of other groups.
     */
    public static class TAppCLProduct {
        public static final ServiceSign Search = new ServiceSign("TAppCLProduct.Search");
        public static final ServiceSign Delete = new ServiceSign("TAppCLProduct.Delete");
        public static final ServiceSign Append = new ServiceSign("TAppCLProduct.Append");
        public static final ServiceSign Modify = new ServiceSign("TAppCLProduct.Modify");
        public static final ServiceSign Download = new ServiceSign("TAppCLProduct.Download");
        /**
         * Written final static where its neighbours use static final; the order of these modifiers
         * has no effect in Java.
         */
        public final static ServiceSign UpdateIsReturn = new ServiceSign("TAppCLProduct.UpdateIsReturn");
    }

    /**
     * Four signs, two with each modifier order, both of which mean the same.
     */
    public static class TAppTranHA {
        public static final ServiceSign Download = new ServiceSign("TAppTranHA.Download");
        public static final ServiceSign DownloadDetail = new ServiceSign("TAppTranHA.DownloadDetail");
        public static final ServiceSign searchRejectNumTotal = new ServiceSign("TAppTranHA.searchRejectNumTotal");
        public final static ServiceSign getBatchPartInf = new ServiceSign("TAppTranHA.getBatchPartInf");
    }

    /**
     * A one-sign group; calStock is reached only as TAppCalStock.calStock.
     */
    public static class TAppCalStock {
        public static final ServiceSign calStock = new ServiceSign("TAppCalStock.calStock");
    }

    /**
     * Three signs. carryForwardDeptStock and carryForwardStock differ by one word, and each has
     * its own string.
     */
    public static class TAppTaskPartStock {
        public static final ServiceSign calMrpNum = new ServiceSign("TAppTaskPartStock.calMrpNum");
        public static final ServiceSign carryForwardDeptStock = new ServiceSign("TAppTaskPartStock.carryForwardDeptStock");
        public static final ServiceSign carryForwardStock = new ServiceSign("TAppTaskPartStock.carryForwardStock");
    }

    /**
     * Two signs. The blank lines around them do not affect the fields or their initialization
     * order.
     */
    public static class TAppWHAccess {

        public static final ServiceSign download = new ServiceSign("TAppWHAccess.download");

        public static final ServiceSign save = new ServiceSign("TAppWHAccess.save");
    }

    /**
     * Thirteen signs. appendSecurityBR and deleteSecurityBR follow the same append/delete naming
     * seen in TAppTranAB, TAppTranAH and TAppTranAL, but with this group's prefix.
     */
    public static class TAppTranBR {
        public static final ServiceSign deleteSecurityBR = new ServiceSign("TAppTranBR.deleteSecurityBR");
        public static final ServiceSign modify = new ServiceSign("TAppTranBR.modify");
        public static final ServiceSign download = new ServiceSign("TAppTranBR.download");
        public static final ServiceSign search = new ServiceSign("TAppTranBR.search");
        public static final ServiceSign getDetailData1 = new ServiceSign("TAppTranBR.getDetailData1");
        public static final ServiceSign append = new ServiceSign("TAppTranBR.append");
        public static final ServiceSign update_status = new ServiceSign("TAppTranBR.update_status");
        public static final ServiceSign search_TranC2B = new ServiceSign("TAppTranBR.search_TranC2B");
        public static final ServiceSign appendSecurityBR = new ServiceSign("TAppTranBR.appendSecurityBR");
        public static final ServiceSign Save = new ServiceSign("TAppTranBR.Save");
        public static final ServiceSign updateCurStock = new ServiceSign("TAppTranBR.updateCurStock");
        public static final ServiceSign importFromAG = new ServiceSign("TAppTranBR.importFromAG");
        public static final ServiceSign getBatchExportData = new ServiceSign("TAppTranBR.getBatchExportData");
    }

    /**
     * Twelve signs. The lines are indented with tabs and mix final static with static final;
     * neither affects meaning. SvrTranRN declares the same four ...ProdayDetail fields, but there
     * three of them also carry property sets, so same-named signs in the two classes are not
     * interchangeable.
     */
    public static class SvrTranAO{
    	public final static ServiceSign append = new ServiceSign("SvrTranAO.append");
		public final static ServiceSign download = new ServiceSign("SvrTranAO.download");
		public final static ServiceSign update_status = new ServiceSign("SvrTranAO.update_status");
		public final static ServiceSign search = new ServiceSign("SvrTranAO.search");
		public final static ServiceSign modify = new ServiceSign("SvrTranAO.modify");
		public final static ServiceSign getReportData = new ServiceSign("SvrTranAO.getReportData");
		public static final ServiceSign updateFlowH_B = new ServiceSign("SvrTranAO.updateFlowH_B");
		public final static ServiceSign deleteProdayDetail = new ServiceSign("SvrTranAO.deleteProdayDetail");
		public final static ServiceSign copyProdayDetail = new ServiceSign("SvrTranAO.copyProdayDetail");
		public final static ServiceSign saveProdayDetail = new ServiceSign("SvrTranAO.saveProdayDetail");
		public final static ServiceSign searchProdayDetail = new ServiceSign("SvrTranAO.searchProdayDetail");
		public final static ServiceSign exportList = new ServiceSign("SvrTranAO.exportList");
    }

    /**
     * Seven signs. searchML sits next to search as a separate string, not a variant chosen at call
     * time.
     */
    public static class SvrTranBI {
        public final static ServiceSign append = new ServiceSign("SvrTranBI.append");
        public final static ServiceSign getDetailData1 = new ServiceSign("SvrTranBI.getDetailData1");
        public static final ServiceSign update_status = new ServiceSign("SvrTranBI.update_status");
        public final static ServiceSign download = new ServiceSign("SvrTranBI.download");
        public final static ServiceSign search = new ServiceSign("SvrTranBI.search");
        public final static ServiceSign modify = new ServiceSign("SvrTranBI.modify");
        public final static ServiceSign searchML = new ServiceSign("SvrTranBI.searchML");
    }

    /**
     * A one-sign group whose field is named execute, a name shared with SvrTaskPartPackingStock
     * and SearchTranDetail. Each is built from its own prefix.
     */
    public static class SvrAutoTBCalStock {
        public static final ServiceSign execute = new ServiceSign("SvrAutoTBCalStock.execute");
    }

    /**
     * Another single execute sign. Its prefix "SearchTranDetail." has neither the Svr nor the TApp
     * start used by most groups, and the string uses it exactly as written.
     */
    public static class SearchTranDetail{
        public static final ServiceSign execute = new ServiceSign("SearchTranDetail.execute");
    }

    /**
     * Nine signs built from "SvrMarque." plus the field name. updateMarque and modifyMarque are
     * distinct keys here, as are updateClassifyToMarque and updateOption.
     */
    public static class SvrMarque {
        public static final ServiceSign appendMarque = new ServiceSign("SvrMarque.appendMarque");
        public static final ServiceSign deleteMarque = new ServiceSign("SvrMarque.deleteMarque");
        public static final ServiceSign getSubItem = new ServiceSign("SvrMarque.getSubItem");
        public static final ServiceSign modifyMarque = new ServiceSign("SvrMarque.modifyMarque");
        public static final ServiceSign searchPartCode = new ServiceSign("SvrMarque.searchPartCode");
        public static final ServiceSign updateClassifyToMarque = new ServiceSign("SvrMarque.updateClassifyToMarque");
        public static final ServiceSign updateMarque = new ServiceSign("SvrMarque.updateMarque");
        public static final ServiceSign updateOption = new ServiceSign("SvrMarque.updateOption");
        public static final ServiceSign verifyMarque = new ServiceSign("SvrMarque.verifyMarque");
    }

    /**
     * Twenty signs, and the only group where most carry property sets: eighteen chain
     * setProperties, all except appendFromDA and saveProdayDetail. The names come in two
     * spellings, lower snake case such as "tb_no_" and capitalised forms such as "TBNo_",
     * "StartDate_" and "UID_". Set.of compares strings exactly, so each spelling is kept as
     * written.
     */
    public static class SvrTranRN {
        public static final ServiceSign appendFromDA = new ServiceSign("SvrTranRN.appendFromDA");
        /**
         * search takes "start_date_" and "end_date_", while searchDA below takes "StartDate_" and
         * "EndDate_". Matching case and underscores to the specific sign matters, since the sets
         * hold different strings.
         */
        public static final ServiceSign search = new ServiceSign("SvrTranRN.search")
                .setProperties(Set.of("start_date_", "end_date_"));
        public static final ServiceSign searchDA = new ServiceSign("SvrTranRN.searchDA")
                .setProperties(Set.of("StartDate_", "EndDate_"));
        public static final ServiceSign download = new ServiceSign("SvrTranRN.download").setProperties(Set.of("tb_no_"));
        /**
         * Named updateStatus in camel case, unlike the update_status of other groups. Its two-name
         * set holds "tb_no_" and "status_".
         */
        public static final ServiceSign updateStatus = new ServiceSign("SvrTranRN.updateStatus")
                .setProperties(Set.of("tb_no_", "status_"));
        public static final ServiceSign modify = new ServiceSign("SvrTranRN.modify").setProperties(Set.of("tb_no_"));
        /**
         * deleteBody, downloadBody, modifyCheck and searchRNToAB each get the same pair, "tb_no_"
         * and "it_". They are four separate Set.of calls, each building its own set.
         */
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranRN.deleteBody")
                .setProperties(Set.of("tb_no_", "it_"));
        public static final ServiceSign appendBody = new ServiceSign("SvrTranRN.appendBody")
                .setProperties(Set.of("tb_no_"));
        public static final ServiceSign appendHead = new ServiceSign("SvrTranRN.appendHead")
                .setProperties(Set.of("sup_code_"));
        public static final ServiceSign searchProdayDetail = new ServiceSign("SvrTranRN.searchProdayDetail")
                .setProperties(Set.of("tb_no_"));
        /**
         * deleteProdayDetail and copyProdayDetail name their single property "UID_", not "tb_no_"
         * as searchProdayDetail does above.
         */
        public static final ServiceSign deleteProdayDetail = new ServiceSign("SvrTranRN.deleteProdayDetail")
                .setProperties(Set.of("UID_"));
        public static final ServiceSign copyProdayDetail = new ServiceSign("SvrTranRN.copyProdayDetail")
                .setProperties(Set.of("UID_"));
        /**
         * With updateBodyByABDelete, one of the file's two three-name sets: "sup_code_",
         * "start_date_" and "end_date_". Adding a fourth name just extends the Set.of call, which
         * accepts up to ten arguments before a varargs overload takes over.
         */
        public static final ServiceSign searchBySup = new ServiceSign("SvrTranRN.searchBySup")
                .setProperties(Set.of("sup_code_", "start_date_", "end_date_"));
        public static final ServiceSign searchRNToAB = new ServiceSign("SvrTranRN.searchRNToAB")
                .setProperties(Set.of("tb_no_", "it_"));
        /**
         * Uses the capitalised "TBNo_" where the neighbouring ProdayDetail signs use "tb_no_" or
         * "UID_".
         */
        public static final ServiceSign appendProdayDetail = new ServiceSign("SvrTranRN.appendProdayDetail")
                .setProperties(Set.of("TBNo_"));
        /**
         * Mixes the capitalised spellings "TBNo_", "PurNo_" and "PurIt_"; none of them equals the
         * lower-case "tb_no_" or "it_" used elsewhere in this class.
         */
        public static final ServiceSign updateBodyByABDelete = new ServiceSign("SvrTranRN.updateBodyByABDelete")
                .setProperties(Set.of("TBNo_", "PurNo_", "PurIt_"));
        /**
         * No setProperties call, so the field holds the sign exactly as the one-argument
         * constructor builds it, like appendFromDA at the top of this class.
         */
        public static final ServiceSign saveProdayDetail = new ServiceSign("SvrTranRN.saveProdayDetail");
        public static final ServiceSign downloadBody = new ServiceSign("SvrTranRN.downloadBody")
                .setProperties(Set.of("tb_no_", "it_"));
        public static final ServiceSign modifyCheck = new ServiceSign("SvrTranRN.modifyCheck")
                .setProperties(Set.of("tb_no_", "it_"));
        /**
         * updateFlowH_B appears in six groups (TAppTranAB, TAppTranAE, SvrTranBO, TAppTranAH,
         * SvrTranAO and here), and only this one carries a property set, "tb_no_".
         */
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrTranRN.updateFlowH_B")
                .setProperties(Set.of("tb_no_"));
    }
}
