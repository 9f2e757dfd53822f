/*
 * Holds a catalogue of ServiceSign constants, each built from a service name string such as
 * "TAppTranBC.search" and grouped into public static nested classes. Callers refer to a name as
 * TradeServices.TAppTranBC.search instead of repeating the literal. Each nested class is
 * initialized on its own the first time one of its fields is read, and that builds every
 * ServiceSign in the group at once. Most constants take only the name. Five also take the shared
 * UserCenterProxy held in the private agent field, and some chain setProperties with a Set.of of
 * field names. The single method, main, passes ServiceSign.class to ServiceSign.buildSourceCode
 * and reads none of the constants.
 */
package site.obvoro.common.trade;

import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import java.util.Set;

import site.obvoro.common.admin.other.UserCenterProxy;

/**
 * The outer class declares no instance fields, so an instance created through the implicit
 * constructor carries no state. All useful content is static: the agent field, main, and the
 * nested groups below.
 */
@LastModified(name = "张三", date = "2023-11-30")
public class TradeServices {
    /**
     * Created once, when TradeServices itself is initialized, and shared as the second constructor
     * argument by exactly five constants: the four ApiSalesArea.validateArea entries and
     * SvrGeneralRegister.createApply. A nested class that reads this field forces TradeServices to
     * initialize first, so agent is already assigned when those constants are built. Groups that
     * never read it can be initialized without creating this proxy.
     */
    private static final UserCenterProxy agent = new UserCenterProxy();

    /**
     * Every literal in this group starts with "SvrCoupon." and the text after the dot matches the
     * field name. For example, append holds "SvrCoupon.append". Renaming a field does not change
     * its string; only editing the literal does.
     */
    public static class SvrCoupon {
        /**
         * A separate ServiceSign object from TAppTranDE.append or TAppTranOD.append. The prefix in
         * the literal is what tells them apart, so code must pick the nested class whose prefix it
         * needs.
         */
        public static final ServiceSign append = new ServiceSign("SvrCoupon.append");
        public static final ServiceSign copyCoupon = new ServiceSign("SvrCoupon.copyCoupon");
        public static final ServiceSign couponUseDetail = new ServiceSign("SvrCoupon.couponUseDetail");
        public static final ServiceSign delete = new ServiceSign("SvrCoupon.delete");
        public static final ServiceSign download = new ServiceSign("SvrCoupon.download");
        public static final ServiceSign getCouponData = new ServiceSign("SvrCoupon.getCouponData");
        public static final ServiceSign getMyCoupon = new ServiceSign("SvrCoupon.getMyCoupon");
        public static final ServiceSign modify = new ServiceSign("SvrCoupon.modify");
        public static final ServiceSign saveConfig = new ServiceSign("SvrCoupon.saveConfig");
        public static final ServiceSign search = new ServiceSign("SvrCoupon.search");
        /**
         * searchCus, searchCusCoupon and searchCusUseDetail share a stem but are three distinct
         * literals. Adding a similar entry needs a new field and a new string, not a reuse of one
         * of these.
         */
        public static final ServiceSign searchCus = new ServiceSign("SvrCoupon.searchCus");
        public static final ServiceSign searchCusCoupon = new ServiceSign("SvrCoupon.searchCusCoupon");
        public static final ServiceSign searchCusUseDetail = new ServiceSign("SvrCoupon.searchCusUseDetail");
        public static final ServiceSign searchPart = new ServiceSign("SvrCoupon.searchPart");
        public static final ServiceSign selectCoupon = new ServiceSign("SvrCoupon.selectCoupon");
        /**
         * updateFinal appears under several prefixes in this file, for example SvrCusCommission,
         * SvrSalesCommission and SvrReviewSupXJ. Each is its own string because the text before
         * the dot differs.
         */
        public static final ServiceSign updateFinal = new ServiceSign("SvrCoupon.updateFinal");
    }

    /**
     * Mixes two construction forms. The first three entries take the name alone, and the four
     * validateArea entries also take agent. Because those four read TradeServices.agent,
     * initializing this group also initializes TradeServices and builds its UserCenterProxy, if
     * that has not already happened.
     */
    public static class ApiSalesArea {
        public static final ServiceSign delete = new ServiceSign("ApiSalesArea.delete");
        public static final ServiceSign importArea = new ServiceSign("ApiSalesArea.importArea");
        /**
         * The underscore and capital letters in update_BaseArea are copied into the literal
         * exactly. The field name and the text after the dot stay identical, as in the rest of the
         * group.
         */
        public static final ServiceSign update_BaseArea = new ServiceSign("ApiSalesArea.update_BaseArea");
        /**
         * validateArea1 through validateArea4 are four separate objects, each with its own literal
         * and the same agent instance. The trailing digit only distinguishes the four strings.
         * This file gives no other meaning to it.
         */
        public static final ServiceSign validateArea1 = new ServiceSign("ApiSalesArea.validateArea1", agent);
        public static final ServiceSign validateArea2 = new ServiceSign("ApiSalesArea.validateArea2", agent);
        public static final ServiceSign validateArea3 = new ServiceSign("ApiSalesArea.validateArea3", agent);
        public static final ServiceSign validateArea4 = new ServiceSign("ApiSalesArea.validateArea4", agent);
    }

    /**
     * Literals all start with "TAppTranDE." and none of the entries takes agent or a property set,
     * so every constructor call here is the one-argument form.
     */
    public static class TAppTranDE {
        public static final ServiceSign append = new ServiceSign("TAppTranDE.append");
        public static final ServiceSign checkStock = new ServiceSign("TAppTranDE.checkStock");
        public static final ServiceSign copyTicket = new ServiceSign("TAppTranDE.copyTicket");
        public static final ServiceSign deleteBody = new ServiceSign("TAppTranDE.deleteBody");
        public static final ServiceSign download = new ServiceSign("TAppTranDE.download");
        /**
         * getBookInfo also exists under TAppTranOE. These are two different strings,
         * "TAppTranDE.getBookInfo" and "TAppTranOE.getBookInfo", one per group.
         */
        public static final ServiceSign getBookInfo = new ServiceSign("TAppTranDE.getBookInfo");
        public static final ServiceSign getCount = new ServiceSign("TAppTranDE.getCount");
        public static final ServiceSign getReceiveDate = new ServiceSign("TAppTranDE.getReceiveDate");
        public static final ServiceSign getSupCode = new ServiceSign("TAppTranDE.getSupCode");
        public static final ServiceSign modify = new ServiceSign("TAppTranDE.modify");
        public static final ServiceSign search = new ServiceSign("TAppTranDE.search");
        public static final ServiceSign searchPhone = new ServiceSign("TAppTranDE.searchPhone");
        public static final ServiceSign searchProcess = new ServiceSign("TAppTranDE.searchProcess");
        /**
         * updateStatus0, updateStatus1 and updateStatus3 are three literals that differ only in
         * the trailing digit. The suffixes used here are 0, 1 and 3. Choosing a neighbouring field
         * by mistake yields a different name string, with no error at compile time.
         */
        public static final ServiceSign updateStatus0 = new ServiceSign("TAppTranDE.updateStatus0");
        public static final ServiceSign updateStatus1 = new ServiceSign("TAppTranDE.updateStatus1");
        public static final ServiceSign updateStatus3 = new ServiceSign("TAppTranDE.updateStatus3");
    }

    /**
     * A group with a single entry. Reading ApiVipCard.getDiscount initializes only this nested
     * class and creates just one ServiceSign.
     */
    public static class ApiVipCard {
        public static final ServiceSign getDiscount = new ServiceSign("ApiVipCard.getDiscount");
    }

    /**
     * All four literals share the "TAppCheckVipAR." prefix. getDetailByCard and getDetailByYM are
     * distinct names despite the common stem.
     */
    public static class TAppCheckVipAR {
        public static final ServiceSign compareDiff = new ServiceSign("TAppCheckVipAR.compareDiff");
        public static final ServiceSign getDetailByCard = new ServiceSign("TAppCheckVipAR.getDetailByCard");
        public static final ServiceSign getDetailByYM = new ServiceSign("TAppCheckVipAR.getDetailByYM");
        public static final ServiceSign getVipAR = new ServiceSign("TAppCheckVipAR.getVipAR");
    }

    /**
     * Most literals here start with "TAppTranOD.", but tranODmakeInform and searchECN use
     * standalone strings without that prefix. The nested class a field sits in does not by itself
     * fix the text it carries. Reading any field here builds every ServiceSign in this group in
     * declaration order.
     */
    public static class TAppTranOD {
        public static final ServiceSign append = new ServiceSign("TAppTranOD.append");
        public static final ServiceSign autoMRP = new ServiceSign("TAppTranOD.autoMRP");
        public static final ServiceSign changeOrdOriUP = new ServiceSign("TAppTranOD.changeOrdOriUP");
        /**
         * Upper-case field names such as CheckODUP and CopyFromCusOD mirror the case used in their
         * literals. The file keeps field and literal spelled the same, including case, across all
         * groups.
         */
        public static final ServiceSign CheckODUP = new ServiceSign("TAppTranOD.CheckODUP");
        public static final ServiceSign CopyFromCusOD = new ServiceSign("TAppTranOD.CopyFromCusOD");
        public static final ServiceSign copySaleOrder = new ServiceSign("TAppTranOD.copySaleOrder");
        public static final ServiceSign copyTicket = new ServiceSign("TAppTranOD.copyTicket");
        public static final ServiceSign createMKByOD = new ServiceSign("TAppTranOD.createMKByOD");
        public static final ServiceSign deleteBody = new ServiceSign("TAppTranOD.deleteBody");
        /**
         * download, Download_ODDetail and getDetailData are separate strings. download and
         * Download_ODDetail differ in both case and suffix, so each maps to its own name.
         */
        public static final ServiceSign download = new ServiceSign("TAppTranOD.download");
        public static final ServiceSign Download_ODDetail = new ServiceSign("TAppTranOD.Download_ODDetail");
        /**
         * Get_CusOrdNo, get_Ord_Detail, get_OrdH_ErpID and get_OriUP_OrdB use mixed initial case.
         * The literal always repeats the field name exactly, so a lookup by text must match that
         * case.
         */
        public static final ServiceSign Get_CusOrdNo = new ServiceSign("TAppTranOD.Get_CusOrdNo");
        public static final ServiceSign get_Ord_Detail = new ServiceSign("TAppTranOD.get_Ord_Detail");
        public static final ServiceSign get_OrdH_ErpID = new ServiceSign("TAppTranOD.get_OrdH_ErpID");
        public static final ServiceSign get_OriUP_OrdB = new ServiceSign("TAppTranOD.get_OriUP_OrdB");
        public static final ServiceSign getCusOweAmount = new ServiceSign("TAppTranOD.getCusOweAmount");
        public static final ServiceSign getDetailData = new ServiceSign("TAppTranOD.getDetailData");
        public static final ServiceSign getDetailData_BackOD = new ServiceSign("TAppTranOD.getDetailData_BackOD");
        public static final ServiceSign getPartCodeReplace = new ServiceSign("TAppTranOD.getPartCodeReplace");
        public static final ServiceSign getPTListData = new ServiceSign("TAppTranOD.getPTListData");
        public static final ServiceSign getPTNoticeData = new ServiceSign("TAppTranOD.getPTNoticeData");
        public static final ServiceSign getSortData = new ServiceSign("TAppTranOD.getSortData");
        /**
         * ImportFromAB, ImportFromCusDA and importFromOE differ in initial case as well as suffix.
         * ImportFromCusDA also appears under ApiTranOD with the prefix "ApiTranOD.", which gives a
         * different full string.
         */
        public static final ServiceSign ImportFromAB = new ServiceSign("TAppTranOD.ImportFromAB");
        public static final ServiceSign ImportFromCusDA = new ServiceSign("TAppTranOD.ImportFromCusDA");
        public static final ServiceSign importFromOE = new ServiceSign("TAppTranOD.importFromOE");
        public static final ServiceSign InputFromBarcode = new ServiceSign("TAppTranOD.InputFromBarcode");
        /**
         * modify is present in many groups, each with its own prefix. TAppTranOD.modify holds
         * "TAppTranOD.modify" and cannot be exchanged for, say, TAppTranBC.modify.
         */
        public static final ServiceSign modify = new ServiceSign("TAppTranOD.modify");
        public static final ServiceSign ODCopyToBC_1 = new ServiceSign("TAppTranOD.ODCopyToBC_1");
        public static final ServiceSign OrdAmountAnalysis = new ServiceSign("TAppTranOD.OrdAmountAnalysis");
        public static final ServiceSign OrdOwnDetail = new ServiceSign("TAppTranOD.OrdOwnDetail");
        public static final ServiceSign OrdOwnSearch = new ServiceSign("TAppTranOD.OrdOwnSearch");
        /**
         * RepairTranOD_OriUP has counterparts named RepairTranBC_OriUP and RepairTranBG_OriUP in
         * other groups. Each literal includes its own group prefix, so the three are distinct.
         */
        public static final ServiceSign RepairTranOD_OriUP = new ServiceSign("TAppTranOD.RepairTranOD_OriUP");
        public static final ServiceSign Save_ODMakeNum = new ServiceSign("TAppTranOD.Save_ODMakeNum");
        public static final ServiceSign save_Ord_Detail = new ServiceSign("TAppTranOD.save_Ord_Detail");
        public static final ServiceSign saveRemarkB = new ServiceSign("TAppTranOD.saveRemarkB");
        public static final ServiceSign Search_CusOD = new ServiceSign("TAppTranOD.Search_CusOD");
        public static final ServiceSign search_ExistBC = new ServiceSign("TAppTranOD.search_ExistBC");
        /**
         * search_od, search_ODPlan and Search_ODToDA start with different cases. Each literal
         * copies its field name exactly, so these are three unrelated strings.
         */
        public static final ServiceSign search_od = new ServiceSign("TAppTranOD.search_od");
        public static final ServiceSign search_ODPlan = new ServiceSign("TAppTranOD.search_ODPlan");
        public static final ServiceSign Search_ODToDA = new ServiceSign("TAppTranOD.Search_ODToDA");
        public static final ServiceSign SearchODInfo = new ServiceSign("TAppTranOD.SearchODInfo");
        public static final ServiceSign searchODMakeAnalysis = new ServiceSign("TAppTranOD.searchODMakeAnalysis");
        public static final ServiceSign SearchODToBC = new ServiceSign("TAppTranOD.SearchODToBC");
        public static final ServiceSign searchWorkDetail = new ServiceSign("TAppTranOD.searchWorkDetail");
        /**
         * The only entry in this group that chains setProperties. It passes a one-element
         * Set.of("TBNo_"), and the field stores whatever setProperties returns. Set.of throws on a
         * null or duplicated element. A bad edit to such a set therefore fails class
         * initialization (ExceptionInInitializerError) the first time any TAppTranOD field is
         * read, not just this one.
         */
        public static final ServiceSign selectMaterial = new ServiceSign("TAppTranOD.selectMaterial").setProperties(Set.of("TBNo_"));
        public static final ServiceSign SelectProduct = new ServiceSign("TAppTranOD.SelectProduct");
        /**
         * splitMK and splitMKDetail are two strings. TAppTranDA has a similarly named pair,
         * Split_DA and splitDADetail, whose case and prefix differ.
         */
        public static final ServiceSign splitMK = new ServiceSign("TAppTranOD.splitMK");
        public static final ServiceSign splitMKDetail = new ServiceSign("TAppTranOD.splitMKDetail");
        public static final ServiceSign T5ImportBarCode = new ServiceSign("TAppTranOD.T5ImportBarCode");
        public static final ServiceSign update_finish = new ServiceSign("TAppTranOD.update_finish");
        public static final ServiceSign Update_OrdH = new ServiceSign("TAppTranOD.Update_OrdH");
        public static final ServiceSign update_outdate = new ServiceSign("TAppTranOD.update_outdate");
        /**
         * update_status follows the underscore style, while updateStatusAll further down uses
         * camel case. Both exist side by side in this group as separate literals.
         */
        public static final ServiceSign update_status = new ServiceSign("TAppTranOD.update_status");
        public static final ServiceSign Update_WHCode = new ServiceSign("TAppTranOD.Update_WHCode");
        public static final ServiceSign updateDept = new ServiceSign("TAppTranOD.updateDept");
        public static final ServiceSign updateDescSpec = new ServiceSign("TAppTranOD.updateDescSpec");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranOD.updateFlowH_B");
        public static final ServiceSign UpdateODProcess = new ServiceSign("TAppTranOD.UpdateODProcess");
        public static final ServiceSign updateOrdBCurStock = new ServiceSign("TAppTranOD.updateOrdBCurStock");
        /**
         * mergeDetail is also declared in TAppTranDA. The prefix in each literal keeps the two
         * strings apart.
         */
        public static final ServiceSign mergeDetail = new ServiceSign("TAppTranOD.mergeDetail");
        public static final ServiceSign printReviewOD = new ServiceSign("TAppTranOD.printReviewOD");
        public static final ServiceSign searchMaterials = new ServiceSign("TAppTranOD.searchMaterials");
        /**
         * The literal is "SvrTranODMakeInform", a standalone name without a dot or the TAppTranOD
         * prefix. Its case also differs from the field name at "make". When tracing this service
         * by text, search for the literal rather than the field name.
         */
        public static final ServiceSign tranODmakeInform = new ServiceSign("SvrTranODMakeInform");
        /**
         * The digits are part of the literal exactly as written, so the full string is
         * "TAppTranOD.importExcel222019".
         */
        public static final ServiceSign importExcel222019 = new ServiceSign("TAppTranOD.importExcel222019");
        public static final ServiceSign updateStatusAll = new ServiceSign("TAppTranOD.updateStatusAll");
        public static final ServiceSign saveRemark = new ServiceSign("TAppTranOD.saveRemark");
        /**
         * The Csm suffix makes updateOutdateCsm a different literal from update_outdate above. The
         * two fields also differ in underscore style.
         */
        public static final ServiceSign updateOutdateCsm = new ServiceSign("TAppTranOD.updateOutdateCsm");
        public static final ServiceSign makePlanExport = new ServiceSign("TAppTranOD.makePlanExport");

        /**
         * Set apart by a blank line and, like tranODmakeInform, built from a standalone literal,
         * "SvrTranODSearchECN", that lacks the group prefix.
         */
        public static final ServiceSign searchECN = new ServiceSign("SvrTranODSearchECN");
    }

    /**
     * Four entries here chain setProperties (deleteBody, download, importTranFO and modify), all
     * with lower-case, underscore-ended names such as "tb_no_". The remaining seven take the name
     * alone.
     */
    public static class SvrTranFO {
        public static final ServiceSign append = new ServiceSign("SvrTranFO.append");
        /**
         * The two-element set {"tb_no_", "it_"} is fixed when this group initializes. Set.of keeps
         * no iteration order, so writing the names in another order changes nothing. Repeating one
         * of them would throw during initialization.
         */
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranFO.deleteBody").setProperties(Set.of("tb_no_", "it_"));
        public static final ServiceSign download = new ServiceSign("SvrTranFO.download").setProperties(Set.of("tb_no_"));
        /**
         * The largest property set in this group, with four names. As with every Set.of here, only
         * membership counts; the order in which the names are written carries no meaning.
         */
        public static final ServiceSign importTranFO = new ServiceSign("SvrTranFO.importTranFO").setProperties(Set.of("tb_no_", "it_", "part_code_", "num_"));
        public static final ServiceSign modify = new ServiceSign("SvrTranFO.modify").setProperties(Set.of("tb_no_"));
        public static final ServiceSign search = new ServiceSign("SvrTranFO.search");
        public static final ServiceSign update_status = new ServiceSign("SvrTranFO.update_status");
        public static final ServiceSign searchMaterials = new ServiceSign("SvrTranFO.searchMaterials");
        public static final ServiceSign appendDA = new ServiceSign("SvrTranFO.appendDA");
        public static final ServiceSign updateReqNum = new ServiceSign("SvrTranFO.updateReqNum");
        public static final ServiceSign searchPredictiveAnalysis = new ServiceSign("SvrTranFO.searchPredictiveAnalysis");
    }

    /**
     * Literals share "SvrTranUO." and none of the entries takes a property set. This contrasts
     * with SvrTranUB and SvrTranUA near the end of the file, whose deleteBody and updateFlowHB
     * carry one.
     */
    public static class SvrTranUO {
        public static final ServiceSign search = new ServiceSign("SvrTranUO.search");
        public static final ServiceSign append = new ServiceSign("SvrTranUO.append");
        public static final ServiceSign download = new ServiceSign("SvrTranUO.download");
        public static final ServiceSign selectSales = new ServiceSign("SvrTranUO.selectSales");
        /**
         * appendBody is a separate literal from append above, and save is separate again. All
         * three end in distinct text after the dot.
         */
        public static final ServiceSign appendBody = new ServiceSign("SvrTranUO.appendBody");
        public static final ServiceSign save = new ServiceSign("SvrTranUO.save");
        public static final ServiceSign update_status = new ServiceSign("SvrTranUO.update_status");
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranUO.deleteBody");
    }

    /**
     * This group holds more constants than any other in the file. The first read of any member,
     * for example TAppTranBC.search, constructs all of them in declaration order. Only recycle and
     * searchBCInfo chain setProperties here.
     */
    @LastModified(name = "李四", date = "2023-09-06")
    public static class TAppTranBC {
        public static final ServiceSign append = new ServiceSign("TAppTranBC.append");
        public static final ServiceSign appendFastMail = new ServiceSign("TAppTranBC.appendFastMail");
        public static final ServiceSign appendToCWSorting = new ServiceSign("TAppTranBC.appendToCWSorting");
        /**
         * batchfinish, batchfinish0 and batchfinish2 differ only by their suffix: none, 0 or 2.
         * Each is a distinct string held in its own field.
         */
        public static final ServiceSign batchfinish = new ServiceSign("TAppTranBC.batchfinish");
        public static final ServiceSign batchfinish0 = new ServiceSign("TAppTranBC.batchfinish0");
        public static final ServiceSign batchfinish2 = new ServiceSign("TAppTranBC.batchfinish2");
        public static final ServiceSign CopyFromCusBC = new ServiceSign("TAppTranBC.CopyFromCusBC");
        public static final ServiceSign copyItem = new ServiceSign("TAppTranBC.copyItem");
        public static final ServiceSign copyTicket = new ServiceSign("TAppTranBC.copyTicket");
        public static final ServiceSign deleteSecurityBC = new ServiceSign("TAppTranBC.deleteSecurityBC");
        /**
         * download, Download_BCDetail, Download_BCDetails and downloads are four literals. They
         * differ by case, an underscore and a trailing "s", so a one-character slip selects a
         * different name.
         */
        public static final ServiceSign download = new ServiceSign("TAppTranBC.download");
        public static final ServiceSign Download_BCDetail = new ServiceSign("TAppTranBC.Download_BCDetail");
        public static final ServiceSign Download_BCDetails = new ServiceSign("TAppTranBC.Download_BCDetails");
        public static final ServiceSign downloads = new ServiceSign("TAppTranBC.downloads");
        public static final ServiceSign getBatchExportData = new ServiceSign("TAppTranBC.getBatchExportData");
        public static final ServiceSign getCusCredits = new ServiceSign("TAppTranBC.getCusCredits");
        public static final ServiceSign getExportPdfData = new ServiceSign("TAppTranBC.getExportPdfData");
        public static final ServiceSign getFastMail = new ServiceSign("TAppTranBC.getFastMail");
        public static final ServiceSign getMergePrintCWData = new ServiceSign("TAppTranBC.getMergePrintCWData");
        public static final ServiceSign getPrintCWData = new ServiceSign("TAppTranBC.getPrintCWData");
        /**
         * GetReportData1, GetReportData2 and GetReportData3 are three strings distinguished only
         * by the digit. This file attaches no other meaning to it.
         */
        public static final ServiceSign GetReportData1 = new ServiceSign("TAppTranBC.GetReportData1");
        public static final ServiceSign GetReportData2 = new ServiceSign("TAppTranBC.GetReportData2");
        public static final ServiceSign GetReportData3 = new ServiceSign("TAppTranBC.GetReportData3");
        public static final ServiceSign getSortData = new ServiceSign("TAppTranBC.getSortData");
        public static final ServiceSign getTemplate = new ServiceSign("TAppTranBC.getTemplate");
        public static final ServiceSign getTranBC = new ServiceSign("TAppTranBC.getTranBC");
        public static final ServiceSign GetWHCodeStock = new ServiceSign("TAppTranBC.GetWHCodeStock");
        public static final ServiceSign getYearSaleAmount = new ServiceSign("TAppTranBC.getYearSaleAmount");
        public static final ServiceSign importLogisticsInfo = new ServiceSign("TAppTranBC.importLogisticsInfo");
        public static final ServiceSign mergeBC = new ServiceSign("TAppTranBC.mergeBC");
        public static final ServiceSign modify = new ServiceSign("TAppTranBC.modify");
        /**
         * noscan_detail is written all lower case with an underscore, and the literal repeats that
         * spelling exactly.
         */
        public static final ServiceSign noscan_detail = new ServiceSign("TAppTranBC.noscan_detail");
        public static final ServiceSign PrintPartBarCode = new ServiceSign("TAppTranBC.PrintPartBarCode");
        /**
         * Chains a one-element set, "tbNo", in camel case. Other groups spell a similar name as
         * "tb_no_" or "TBNo_". The strings are used exactly as written, with no normalising in
         * this file.
         */
        public static final ServiceSign recycle = new ServiceSign("TAppTranBC.recycle").setProperties(Set.of("tbNo"));
        public static final ServiceSign RepairTranBC_OrdIt = new ServiceSign("TAppTranBC.RepairTranBC_OrdIt");
        public static final ServiceSign RepairTranBC_OriUP = new ServiceSign("TAppTranBC.RepairTranBC_OriUP");
        /**
         * RptTranBC_AddRecord_cdsTranB and RptTranBC_AddRecord_cdsTranH differ only in their last
         * letter, B versus H. They are two separate literals.
         */
        public static final ServiceSign RptTranBC_AddRecord_cdsTranB = new ServiceSign("TAppTranBC.RptTranBC_AddRecord_cdsTranB");
        public static final ServiceSign RptTranBC_AddRecord_cdsTranH = new ServiceSign("TAppTranBC.RptTranBC_AddRecord_cdsTranH");
        public static final ServiceSign search = new ServiceSign("TAppTranBC.search");
        public static final ServiceSign Search2 = new ServiceSign("TAppTranBC.Search2");
        public static final ServiceSign Search_BC_Details = new ServiceSign("TAppTranBC.Search_BC_Details");
        public static final ServiceSign Search_BCToAB = new ServiceSign("TAppTranBC.Search_BCToAB");
        public static final ServiceSign Search_CusBC = new ServiceSign("TAppTranBC.Search_CusBC");
        /**
         * The literal repeats the field name character for character, and the same spelling is
         * reused under ApiTranBC. Renaming one without the other would make the two strings
         * diverge further.
         */
        public static final ServiceSign Search_Super_BC_Detiles = new ServiceSign("TAppTranBC.Search_Super_BC_Detiles");
        public static final ServiceSign searchBCByCWAccount = new ServiceSign("TAppTranBC.searchBCByCWAccount");
        public static final ServiceSign SearchBCToAG = new ServiceSign("TAppTranBC.SearchBCToAG");
        public static final ServiceSign searchBehalfSale = new ServiceSign("TAppTranBC.searchBehalfSale");
        public static final ServiceSign searchDraftBCNum = new ServiceSign("TAppTranBC.searchDraftBCNum");
        public static final ServiceSign searchDraftDetail = new ServiceSign("TAppTranBC.searchDraftDetail");
        public static final ServiceSign searchLogistics = new ServiceSign("TAppTranBC.searchLogistics");
        public static final ServiceSign searchPrintBC = new ServiceSign("TAppTranBC.searchPrintBC");
        public static final ServiceSign setLogistics = new ServiceSign("TAppTranBC.setLogistics");
        public static final ServiceSign synchroTranBC = new ServiceSign("TAppTranBC.synchroTranBC");
        /**
         * update_status, updateStatus0, updateStatus1 and updateStatus3 coexist in this group.
         * Each is its own literal, and the numbered ones use the suffixes 0, 1 and 3.
         */
        public static final ServiceSign update_status = new ServiceSign("TAppTranBC.update_status");
        public static final ServiceSign updateCurStock = new ServiceSign("TAppTranBC.updateCurStock");
        public static final ServiceSign updateCWSortingFinal = new ServiceSign("TAppTranBC.updateCWSortingFinal");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranBC.updateFlowH_B");
        public static final ServiceSign updateLock = new ServiceSign("TAppTranBC.updateLock");
        public static final ServiceSign updateSecurityBC = new ServiceSign("TAppTranBC.updateSecurityBC");
        public static final ServiceSign updateStatus0 = new ServiceSign("TAppTranBC.updateStatus0");
        public static final ServiceSign updateStatus1 = new ServiceSign("TAppTranBC.updateStatus1");
        public static final ServiceSign updateStatus3 = new ServiceSign("TAppTranBC.updateStatus3");
        public static final ServiceSign checkBCUP = new ServiceSign("TAppTranBC.checkBCUP");
        /**
         * updateSecurityBCALL extends updateSecurityBC with "ALL" and is a separate string.
         * deleteSecurityBC is a third, related name.
         */
        public static final ServiceSign updateSecurityBCALL = new ServiceSign("TAppTranBC.updateSecurityBCALL");
        public static final ServiceSign checkBCUpdateStatus1 = new ServiceSign("TAppTranBC.checkBCUpdateStatus1");
        public static final ServiceSign selectBCDetail = new ServiceSign("TAppTranBC.selectBCDetail");
        public static final ServiceSign searchMergePrintData = new ServiceSign("TAppTranBC.searchMergePrintData");
        public static final ServiceSign addReportForm = new ServiceSign("TAppTranBC.addReportForm");
        public static final ServiceSign updateDescSpec = new ServiceSign("TAppTranBC.updateDescSpec");
        public static final ServiceSign countLotDetailNotAB = new ServiceSign("TAppTranBC.countLotDetailNotAB");
        public static final ServiceSign searchSaleDeatil = new ServiceSign("TAppTranBC.searchSaleDeatil");
        public static final ServiceSign searchFinishDeatil = new ServiceSign("TAppTranBC.searchFinishDeatil");

        /**
         * Entries after the blank line are built the same way as the rest. The blank lines only
         * separate declarations and have no effect on initialization order, which follows textual
         * position.
         */
        public static final ServiceSign changeStock = new ServiceSign("TAppTranBC.changeStock");
        public static final ServiceSign scanBarcode = new ServiceSign("TAppTranBC.scanBarcode");
        public static final ServiceSign searchSaleLog = new ServiceSign("TAppTranBC.searchSaleLog");
        public static final ServiceSign getARStatus = new ServiceSign("TAppTranBC.getARStatus");

        public static final ServiceSign searchBCAndCR = new ServiceSign("TAppTranBC.searchBCAndCR");
        /**
         * Chains a set with two names, "TBDate_From" and "TBDate_To". Both are case-sensitive
         * strings kept as written. Set.of would throw at initialization if the two were ever made
         * identical.
         */
        public static final ServiceSign searchBCInfo = new ServiceSign("TAppTranBC.searchBCInfo").setProperties(Set.of("TBDate_From", "TBDate_To"));
    }

    /**
     * These three names repeat text found in TAppTranBC, but with the prefix "ApiTranBC.". As a
     * result, ApiTranBC.Search_BC_Details and TAppTranBC.Search_BC_Details are different strings.
     * Here search_BCToAB starts lower case, while TAppTranBC.Search_BCToAB starts upper case.
     */
    public static class ApiTranBC {
        public static final ServiceSign search_BCToAB = new ServiceSign("ApiTranBC.search_BCToAB");
        public static final ServiceSign Search_BC_Details = new ServiceSign("ApiTranBC.Search_BC_Details");
        public static final ServiceSign Search_Super_BC_Detiles = new ServiceSign("ApiTranBC.Search_Super_BC_Detiles");
    }

    /**
     * Its only entry shares the text after the dot with TAppTranOD.ImportFromCusDA. The full
     * literal is "ApiTranOD.ImportFromCusDA", so the two fields are not interchangeable.
     */
    public static class ApiTranOD {
        public static final ServiceSign ImportFromCusDA = new ServiceSign("ApiTranOD.ImportFromCusDA");
    }

    /**
     * The name Search_ImportFromCusBG appears under three prefixes in this file: ApiTranAG,
     * TAppTranAG and TAppTranAI. Each yields its own string.
     */
    public static class ApiTranAG {
        public static final ServiceSign Search_ImportFromCusBG = new ServiceSign("ApiTranAG.Search_ImportFromCusBG");
    }

    /**
     * Both entries mirror members of TAppTranA2H (Search_CusBG and Download_BGDetails) but carry
     * the "ApiTranA2H." prefix, giving separate strings.
     */
    public static class ApiTranA2H {
        public static final ServiceSign Search_CusBG = new ServiceSign("ApiTranA2H.Search_CusBG");
        public static final ServiceSign Download_BGDetails = new ServiceSign("ApiTranA2H.Download_BGDetails");
    }

    /**
     * Search and Download are capitalized, matching TAppCusDAToOD.Search and
     * TAppCusDAToOD.Download by text after the dot. The prefix makes them distinct literals.
     */
    public static class ApiCusDAToOD {
        public static final ServiceSign Search = new ServiceSign("ApiCusDAToOD.Search");
        public static final ServiceSign Download = new ServiceSign("ApiCusDAToOD.Download");
    }

    /**
     * The six GetDistributor entries are declared in the order 1, 3, 4, 5, 6, 2. Declaration order
     * only decides the order in which they are constructed during class initialization, and
     * nothing in this file depends on that order.
     */
    public static class TAppDistributor {
        public static final ServiceSign GetBEDetail = new ServiceSign("TAppDistributor.GetBEDetail");
        public static final ServiceSign GetDistributor_1List = new ServiceSign("TAppDistributor.GetDistributor_1List");
        public static final ServiceSign GetDistributor_3List = new ServiceSign("TAppDistributor.GetDistributor_3List");
        public static final ServiceSign GetDistributor_4List = new ServiceSign("TAppDistributor.GetDistributor_4List");
        public static final ServiceSign GetDistributor_5List = new ServiceSign("TAppDistributor.GetDistributor_5List");
        public static final ServiceSign GetDistributor_6List = new ServiceSign("TAppDistributor.GetDistributor_6List");
        public static final ServiceSign GetDistributor_2List = new ServiceSign("TAppDistributor.GetDistributor_2List");
    }

    /**
     * All literals use "TAppTranOC.". append and appendTranOC, and modify and modifyTranOC, are
     * two pairs of distinct names rather than aliases.
     */
    public static class TAppTranOC {
        public static final ServiceSign append = new ServiceSign("TAppTranOC.append");
        public static final ServiceSign appendTranOC = new ServiceSign("TAppTranOC.appendTranOC");
        /**
         * changeTranOCToBE here and changeTranOCToOD at the end of the group differ only in the
         * final two letters. Each is its own literal.
         */
        public static final ServiceSign changeTranOCToBE = new ServiceSign("TAppTranOC.changeTranOCToBE");
        public static final ServiceSign copyAddress = new ServiceSign("TAppTranOC.copyAddress");
        public static final ServiceSign createNoticeOC = new ServiceSign("TAppTranOC.createNoticeOC");
        public static final ServiceSign deleteBody = new ServiceSign("TAppTranOC.deleteBody");
        public static final ServiceSign download = new ServiceSign("TAppTranOC.download");
        public static final ServiceSign getHistoryRemark = new ServiceSign("TAppTranOC.getHistoryRemark");
        public static final ServiceSign getProfit = new ServiceSign("TAppTranOC.getProfit");
        public static final ServiceSign modify = new ServiceSign("TAppTranOC.modify");
        public static final ServiceSign modifyTranOC = new ServiceSign("TAppTranOC.modifyTranOC");
        public static final ServiceSign saveRemark = new ServiceSign("TAppTranOC.saveRemark");
        public static final ServiceSign getOcByManageNo = new ServiceSign("TAppTranOC.getOcByManageNo");
        public static final ServiceSign search = new ServiceSign("TAppTranOC.search");
        public static final ServiceSign searchAddress = new ServiceSign("TAppTranOC.searchAddress");
        public static final ServiceSign updateLock = new ServiceSign("TAppTranOC.updateLock");
        /**
         * updateStatus0, updateStatus1 and updateStatus3 repeat the numbering used in TAppTranDE
         * and TAppTranBC, but the "TAppTranOC." prefix makes these three their own strings.
         */
        public static final ServiceSign updateStatus0 = new ServiceSign("TAppTranOC.updateStatus0");
        public static final ServiceSign updateStatus1 = new ServiceSign("TAppTranOC.updateStatus1");
        public static final ServiceSign updateStatus3 = new ServiceSign("TAppTranOC.updateStatus3");
        public static final ServiceSign updateToCus = new ServiceSign("TAppTranOC.updateToCus");
        public static final ServiceSign changeTranOCToOD = new ServiceSign("TAppTranOC.changeTranOCToOD");
    }

    /**
     * Most literals start with "TAppTranDA.". The last two entries, partDescSpecSort and
     * searchCusDAModifyExport, use standalone names instead. No entry here takes agent or a
     * property set.
     */
    public static class TAppTranDA {
        public static final ServiceSign analysisMaterial = new ServiceSign("TAppTranDA.analysisMaterial");
        public static final ServiceSign append = new ServiceSign("TAppTranDA.append");
        public static final ServiceSign ApprovalDA = new ServiceSign("TAppTranDA.ApprovalDA");
        public static final ServiceSign changePurNum = new ServiceSign("TAppTranDA.changePurNum");
        public static final ServiceSign changePurOriUP = new ServiceSign("TAppTranDA.changePurOriUP");
        public static final ServiceSign copyTicket = new ServiceSign("TAppTranDA.copyTicket");
        public static final ServiceSign download = new ServiceSign("TAppTranDA.download");
        public static final ServiceSign getBomDetail = new ServiceSign("TAppTranDA.getBomDetail");
        /**
         * GetDetailData, GetDetailDatas and GetDetailDataList differ only by suffix, while
         * getDetailIn differs in initial case too. All four are separate strings.
         */
        public static final ServiceSign GetDetailData = new ServiceSign("TAppTranDA.GetDetailData");
        public static final ServiceSign GetDetailDatas = new ServiceSign("TAppTranDA.GetDetailDatas");
        public static final ServiceSign GetDetailDataList = new ServiceSign("TAppTranDA.GetDetailDataList");
        public static final ServiceSign getDetailIn = new ServiceSign("TAppTranDA.getDetailIn");
        public static final ServiceSign getPrintData = new ServiceSign("TAppTranDA.getPrintData");
        public static final ServiceSign GetShoppingCartDetail = new ServiceSign("TAppTranDA.GetShoppingCartDetail");
        public static final ServiceSign getSortData = new ServiceSign("TAppTranDA.getSortData");
        public static final ServiceSign modify = new ServiceSign("TAppTranDA.modify");
        public static final ServiceSign ModifyMakelistB = new ServiceSign("TAppTranDA.ModifyMakelistB");
        public static final ServiceSign OrdPlanDetail = new ServiceSign("TAppTranDA.OrdPlanDetail");
        public static final ServiceSign PurPlanDetail = new ServiceSign("TAppTranDA.PurPlanDetail");
        public static final ServiceSign RemovePartFromCart = new ServiceSign("TAppTranDA.RemovePartFromCart");
        public static final ServiceSign search = new ServiceSign("TAppTranDA.search");
        /**
         * Search_DA, Search_DA_With_RRPTBNo and Search_DAToAA share a stem. search, on the line
         * before, starts lower case. Each literal copies its field exactly.
         */
        public static final ServiceSign Search_DA = new ServiceSign("TAppTranDA.Search_DA");
        public static final ServiceSign Search_DA_With_RRPTBNo = new ServiceSign("TAppTranDA.Search_DA_With_RRPTBNo");
        public static final ServiceSign Search_DAToAA = new ServiceSign("TAppTranDA.Search_DAToAA");
        public static final ServiceSign search_PurLog = new ServiceSign("TAppTranDA.search_PurLog");
        public static final ServiceSign searchMaterialDetail = new ServiceSign("TAppTranDA.searchMaterialDetail");
        public static final ServiceSign searchMorePurNum = new ServiceSign("TAppTranDA.searchMorePurNum");
        public static final ServiceSign searchPurFront = new ServiceSign("TAppTranDA.searchPurFront");
        public static final ServiceSign searchPurFrontDetail = new ServiceSign("TAppTranDA.searchPurFrontDetail");
        public static final ServiceSign searchPurRepeat = new ServiceSign("TAppTranDA.searchPurRepeat");
        public static final ServiceSign searchPurRepeatDetail = new ServiceSign("TAppTranDA.searchPurRepeatDetail");
        public static final ServiceSign searchSAToAB = new ServiceSign("TAppTranDA.searchSAToAB");
        public static final ServiceSign showInNumDetail = new ServiceSign("TAppTranDA.showInNumDetail");
        public static final ServiceSign Split_DA = new ServiceSign("TAppTranDA.Split_DA");
        public static final ServiceSign splitDADetail = new ServiceSign("TAppTranDA.splitDADetail");
        /**
         * Updata_PayRemark appears with the same spelling under TAppTranB1H, but the prefixes
         * differ, so the two literals are distinct.
         */
        public static final ServiceSign Updata_PayRemark = new ServiceSign("TAppTranDA.Updata_PayRemark");
        public static final ServiceSign update_finish = new ServiceSign("TAppTranDA.update_finish");
        public static final ServiceSign update_status = new ServiceSign("TAppTranDA.update_status");
        public static final ServiceSign updateDescSpec = new ServiceSign("TAppTranDA.updateDescSpec");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranDA.updateFlowH_B");
        public static final ServiceSign updateRemark = new ServiceSign("TAppTranDA.updateRemark");
        public static final ServiceSign AppendShopingCar = new ServiceSign("TAppTranDA.AppendShopingCar");
        public static final ServiceSign mergeDetail = new ServiceSign("TAppTranDA.mergeDetail");
        public static final ServiceSign Search_ApprovalDA = new ServiceSign("TAppTranDA.Search_ApprovalDA");
        public static final ServiceSign SelectProduct = new ServiceSign("TAppTranDA.SelectProduct");
        public static final ServiceSign updatePurNum = new ServiceSign("TAppTranDA.updatePurNum");
        public static final ServiceSign updateSup = new ServiceSign("TAppTranDA.updateSup");
        public static final ServiceSign deleteDetail = new ServiceSign("TAppTranDA.deleteDetail");
        public static final ServiceSign changeSup = new ServiceSign("TAppTranDA.changeSup");
        public static final ServiceSign updateOriUP = new ServiceSign("TAppTranDA.updateOriUP");
        public static final ServiceSign updateStatusAll = new ServiceSign("TAppTranDA.updateStatusAll");
        public static final ServiceSign checkAB = new ServiceSign("TAppTranDA.checkAB");
        public static final ServiceSign batchModifyReceiveDate = new ServiceSign("TAppTranDA.batchModifyReceiveDate");
        public static final ServiceSign appendChangeLog = new ServiceSign("TAppTranDA.appendChangeLog");
        public static final ServiceSign searchLotNo = new ServiceSign("TAppTranDA.searchLotNo");
        public static final ServiceSign deleteLotNoDetail = new ServiceSign("TAppTranDA.deleteLotNoDetail");
        public static final ServiceSign copyLotNoDetail = new ServiceSign("TAppTranDA.copyLotNoDetail");
        public static final ServiceSign saveLotNoDetail = new ServiceSign("TAppTranDA.saveLotNoDetail");
        public static final ServiceSign getLotNoDetailData = new ServiceSign("TAppTranDA.getLotNoDetailData");
        /**
         * The Csm-suffixed entries (updateFinishCsm, changePurOriUPCsm, changePurNumCsm,
         * splitDADetailCsm) are separate strings from update_finish, changePurOriUP, changePurNum
         * and splitDADetail. updateFinishCsm also switches from underscore to camel case.
         */
        public static final ServiceSign updateFinishCsm = new ServiceSign("TAppTranDA.updateFinishCsm");
        public static final ServiceSign changePurOriUPCsm = new ServiceSign("TAppTranDA.changePurOriUPCsm");
        public static final ServiceSign changePurNumCsm = new ServiceSign("TAppTranDA.changePurNumCsm");
        public static final ServiceSign splitDADetailCsm = new ServiceSign("TAppTranDA.splitDADetailCsm");

        /**
         * The literal is "SvrTranDAPartDescSpecSort", a standalone name with no dot. Code tracing
         * this service by its group prefix would not find it under "TAppTranDA.".
         */
        public static final ServiceSign partDescSpecSort = new ServiceSign("SvrTranDAPartDescSpecSort");
        /**
         * The literal "SvrSearchCusDAModifyExport" contains neither the group prefix nor "TranDA".
         * The nested class this field sits in is the only link to the rest of the group.
         */
        public static final ServiceSign searchCusDAModifyExport = new ServiceSign("SvrSearchCusDAModifyExport");
    }

    /**
     * Four entries chain setProperties: append with "src_code_", download with "tb_no_",
     * searchMeterial with "code", and update_status with "tb_no_" and "status_". The other five
     * take the name alone.
     */
    public static class SvrTranNA {
        public static final ServiceSign append = new ServiceSign("SvrTranNA.append").setProperties(Set.of("src_code_"));
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranNA.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrTranNA.download").setProperties(Set.of("tb_no_"));
        public static final ServiceSign save = new ServiceSign("SvrTranNA.save");
        public static final ServiceSign search = new ServiceSign("SvrTranNA.search");
        public static final ServiceSign searchMeterial = new ServiceSign("SvrTranNA.searchMeterial").setProperties(Set.of("code"));
        /**
         * A two-element set. Set.of leaves its iteration order unspecified, so listing "status_"
         * before "tb_no_" would describe the same set.
         */
        public static final ServiceSign update_status = new ServiceSign("SvrTranNA.update_status").setProperties(Set.of("tb_no_", "status_"));
        public static final ServiceSign appendBody = new ServiceSign("SvrTranNA.appendBody");
        public static final ServiceSign selectMK = new ServiceSign("SvrTranNA.selectMK");
    }

    /**
     * The class name includes an underscore, so its literal is "TAppTranOD_append.execute". That
     * string differs from "TAppTranOD.append" held by TAppTranOD.append.
     */
    public static class TAppTranOD_append {
        public static final ServiceSign execute = new ServiceSign("TAppTranOD_append.execute");
    }

    /**
     * Same pattern as TAppTranOD_append. The literal "TAppTranOD_updateStatus1.execute" is not the
     * same string as any member of TAppTranOD.
     */
    public static class TAppTranOD_updateStatus1 {
        public static final ServiceSign execute = new ServiceSign("TAppTranOD_updateStatus1.execute");
    }

    /**
     * Most literals start with "TAppTranAG.", but the last entry, searchAGToBC, uses a standalone
     * name. None of the entries takes agent or a property set.
     */
    @LastModified(name = "李四", date = "2023-09-06")
    public static class TAppTranAG {
        public static final ServiceSign append = new ServiceSign("TAppTranAG.append");
        public static final ServiceSign CopyFromCusAG = new ServiceSign("TAppTranAG.CopyFromCusAG");
        public static final ServiceSign deleteSecurityAG = new ServiceSign("TAppTranAG.deleteSecurityAG");
        public static final ServiceSign download = new ServiceSign("TAppTranAG.download");
        public static final ServiceSign Download_AGDetail = new ServiceSign("TAppTranAG.Download_AGDetail");
        public static final ServiceSign getDetailData = new ServiceSign("TAppTranAG.getDetailData");
        public static final ServiceSign GetOutUP = new ServiceSign("TAppTranAG.GetOutUP");
        public static final ServiceSign modify = new ServiceSign("TAppTranAG.modify");
        /**
         * Save is capitalized, unlike save in other groups. The literal "TAppTranAG.Save" keeps
         * that capital letter.
         */
        public static final ServiceSign Save = new ServiceSign("TAppTranAG.Save");
        public static final ServiceSign Search_CusAG = new ServiceSign("TAppTranAG.Search_CusAG");
        public static final ServiceSign Search_ImportFromCusBG = new ServiceSign("TAppTranAG.Search_ImportFromCusBG");
        public static final ServiceSign SearchAGToBR = new ServiceSign("TAppTranAG.SearchAGToBR");
        public static final ServiceSign SearchSalesDetail = new ServiceSign("TAppTranAG.SearchSalesDetail");
        public static final ServiceSign securityAG = new ServiceSign("TAppTranAG.securityAG");
        public static final ServiceSign update_status = new ServiceSign("TAppTranAG.update_status");
        public static final ServiceSign updateLock = new ServiceSign("TAppTranAG.updateLock");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranAG.updateFlowH_B");
        public static final ServiceSign search = new ServiceSign("TAppTranAG.search");
        /**
         * The digits belong to the literal as written, giving "TAppTranAG.download_214021". That
         * is a separate name from download earlier in the group.
         */
        public static final ServiceSign download_214021 = new ServiceSign("TAppTranAG.download_214021");
        public static final ServiceSign getARStatus = new ServiceSign("TAppTranAG.getARStatus");
        public static final ServiceSign searchAGAndCR = new ServiceSign("TAppTranAG.searchAGAndCR");
        /**
         * The literal "SvrTranAGSearchAGToBC" has no dot and no "TAppTranAG." prefix, so searching
         * by group prefix will not find it.
         */
        public static final ServiceSign searchAGToBC = new ServiceSign("SvrTranAGSearchAGToBC");
    }

    /**
     * One of several single-member groups whose only field is execute. Each literal is "<group
     * name>.execute", so the class name alone tells the groups apart.
     */
    public static class SvrTaskYearRebate {
        public static final ServiceSign execute = new ServiceSign("SvrTaskYearRebate.execute");
    }

    /**
     * A single entry. Reading carryForwardVip initializes this class alone and leaves
     * TradeServices and its agent untouched.
     */
    public static class TAppTaskVipCard {
        public static final ServiceSign carryForwardVip = new ServiceSign("TAppTaskVipCard.carryForwardVip");
    }

    /**
     * A standalone entry point. It passes ServiceSign.class, not TradeServices or any nested
     * group, to buildSourceCode, so it reads none of the constants. Launching it still initializes
     * TradeServices as the main class, which runs the UserCenterProxy constructor for agent.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(ServiceSign.class);
    }

    /**
     * Holds only calSalesNum. The literal starts with "TAppTaskTranSP.", like other groups here
     * that carry the class name as prefix.
     */
    public static class TAppTaskTranSP {
        public static final ServiceSign calSalesNum = new ServiceSign("TAppTaskTranSP.calSalesNum");
    }

    /**
     * SvrTaskCusCommission, SvrTaskSalesCommission, SvrTaskCusRebate, SvrTaskYearSale and
     * SvrTaskComputeCommission each hold one execute entry. Their literals differ only in the part
     * before ".execute".
     */
    public static class SvrTaskCusCommission {
        public static final ServiceSign execute = new ServiceSign("SvrTaskCusCommission.execute");
    }

    public static class SvrTaskSalesCommission {
        public static final ServiceSign execute = new ServiceSign("SvrTaskSalesCommission.execute");
    }

    public static class SvrTaskCusRebate {
        public static final ServiceSign execute = new ServiceSign("SvrTaskCusRebate.execute");
    }

    public static class SvrTaskYearSale {
        public static final ServiceSign execute = new ServiceSign("SvrTaskYearSale.execute");
    }

    public static class SvrTaskComputeCommission {
        public static final ServiceSign execute = new ServiceSign("SvrTaskComputeCommission.execute");
    }

    /**
     * Download and Search are capitalized, while getBalanceNumDetail is not. DownloadMakelistB and
     * FinalMakeList follow the capitalized style, and each literal repeats its field exactly.
     */
    public static class TAppODToBOMDA {
        public static final ServiceSign Download = new ServiceSign("TAppODToBOMDA.Download");
        public static final ServiceSign DownloadMakelistB = new ServiceSign("TAppODToBOMDA.DownloadMakelistB");
        public static final ServiceSign FinalMakeList = new ServiceSign("TAppODToBOMDA.FinalMakeList");
        public static final ServiceSign getBalanceNumDetail = new ServiceSign("TAppODToBOMDA.getBalanceNumDetail");
        public static final ServiceSign Search = new ServiceSign("TAppODToBOMDA.Search");
    }

    /**
     * Several names come in related sets: append, appendAdjust and appendTransfer; deleteAdjust
     * and deleteTransfer; modifyAdjust and modifyTransfer. Every one is a separate literal.
     */
    public static class TAppSaleForecast {
        public static final ServiceSign append = new ServiceSign("TAppSaleForecast.append");
        public static final ServiceSign appendAdjust = new ServiceSign("TAppSaleForecast.appendAdjust");
        public static final ServiceSign appendTransfer = new ServiceSign("TAppSaleForecast.appendTransfer");
        public static final ServiceSign countByCostType = new ServiceSign("TAppSaleForecast.countByCostType");
        public static final ServiceSign deleteAdjust = new ServiceSign("TAppSaleForecast.deleteAdjust");
        public static final ServiceSign deleteTransfer = new ServiceSign("TAppSaleForecast.deleteTransfer");
        /**
         * download, downloadAdjust, downloadDetail, downloadSummary, downloadSummaryDetail and
         * downloadTransfer are six strings sharing a stem. Only the suffix after "download"
         * separates them.
         */
        public static final ServiceSign download = new ServiceSign("TAppSaleForecast.download");
        public static final ServiceSign downloadAdjust = new ServiceSign("TAppSaleForecast.downloadAdjust");
        public static final ServiceSign downloadDetail = new ServiceSign("TAppSaleForecast.downloadDetail");
        public static final ServiceSign downloadSummary = new ServiceSign("TAppSaleForecast.downloadSummary");
        public static final ServiceSign downloadSummaryDetail = new ServiceSign("TAppSaleForecast.downloadSummaryDetail");
        public static final ServiceSign downloadTransfer = new ServiceSign("TAppSaleForecast.downloadTransfer");
        public static final ServiceSign lockForecast = new ServiceSign("TAppSaleForecast.lockForecast");
        public static final ServiceSign modifyAdjust = new ServiceSign("TAppSaleForecast.modifyAdjust");
        public static final ServiceSign modifyTransfer = new ServiceSign("TAppSaleForecast.modifyTransfer");
        public static final ServiceSign save = new ServiceSign("TAppSaleForecast.save");
        public static final ServiceSign searchBC = new ServiceSign("TAppSaleForecast.searchBC");
        public static final ServiceSign searchOS = new ServiceSign("TAppSaleForecast.searchOS");
        public static final ServiceSign searchCostType = new ServiceSign("TAppSaleForecast.searchCostType");
        public static final ServiceSign searchForecastNumLog = new ServiceSign("TAppSaleForecast.searchForecastNumLog");
        public static final ServiceSign searchNewPart = new ServiceSign("TAppSaleForecast.searchNewPart");
        public static final ServiceSign searchSale = new ServiceSign("TAppSaleForecast.searchSale");
        /**
         * updateAdjustFinal, updateFinal, updateFinish and updateStatus are four distinct names.
         * updateFinal and updateFinish differ by only a few letters.
         */
        public static final ServiceSign updateAdjustFinal = new ServiceSign("TAppSaleForecast.updateAdjustFinal");
        public static final ServiceSign updateFinal = new ServiceSign("TAppSaleForecast.updateFinal");
        public static final ServiceSign updateFinish = new ServiceSign("TAppSaleForecast.updateFinish");
        public static final ServiceSign updateStatus = new ServiceSign("TAppSaleForecast.updateStatus");
        public static final ServiceSign saveSaleAdjustBatch = new ServiceSign("TAppSaleForecast.saveSaleAdjustBatch");
        public static final ServiceSign refresh = new ServiceSign("TAppSaleForecast.refresh");
        public static final ServiceSign searchSaleForecast = new ServiceSign("TAppSaleForecast.searchSaleForecast");
    }

    /**
     * A single search entry. SvrPartYearSale below has the same shape with a different prefix.
     */
    public static class SvrCusYearSale {
        public static final ServiceSign search = new ServiceSign("SvrCusYearSale.search");
    }

    public static class SvrPartYearSale {
        public static final ServiceSign search = new ServiceSign("SvrPartYearSale.search");
    }

    /**
     * detail, save and search are also the three members of SvrYearRebate. The prefix in each
     * literal keeps the two groups' strings distinct.
     */
    public static class SvrCusRebate {
        public static final ServiceSign detail = new ServiceSign("SvrCusRebate.detail");
        public static final ServiceSign save = new ServiceSign("SvrCusRebate.save");
        public static final ServiceSign search = new ServiceSign("SvrCusRebate.search");
    }

    /**
     * Literals share "SvrMyWorkFlow.". Only getAuditRecord chains setProperties.
     */
    public static class SvrMyWorkFlow {
        public static final ServiceSign check = new ServiceSign("SvrMyWorkFlow.check");
        public static final ServiceSign detailERP = new ServiceSign("SvrMyWorkFlow.detailERP");
        public static final ServiceSign download = new ServiceSign("SvrMyWorkFlow.download");
        /**
         * The one-element set holds "TBNo_", spelled like the set on TAppTranOD.selectMaterial.
         * Each Set.of call creates its own set, built when its enclosing group initializes.
         */
        public static final ServiceSign getAuditRecord = new ServiceSign("SvrMyWorkFlow.getAuditRecord").setProperties(Set.of("TBNo_"));
        public static final ServiceSign getLastFlowRecord = new ServiceSign("SvrMyWorkFlow.getLastFlowRecord");
        public static final ServiceSign search = new ServiceSign("SvrMyWorkFlow.search");
        public static final ServiceSign updateSubject = new ServiceSign("SvrMyWorkFlow.updateSubject");
        public static final ServiceSign existWorkFlow = new ServiceSign("SvrMyWorkFlow.existWorkFlow");
        public static final ServiceSign getSendList = new ServiceSign("SvrMyWorkFlow.getSendList");
        public static final ServiceSign searchWorkFlowSign = new ServiceSign("SvrMyWorkFlow.searchWorkFlowSign");
    }

    /**
     * All literals start with "TAppTranBG.". securityBG and deleteSecurityBG are separate names, a
     * pattern repeated in TAppTranAG and TAppTranBC.
     */
    public static class TAppTranBG {
        public static final ServiceSign append = new ServiceSign("TAppTranBG.append");
        public static final ServiceSign copyTicket = new ServiceSign("TAppTranBG.copyTicket");
        public static final ServiceSign deleteSecurityBG = new ServiceSign("TAppTranBG.deleteSecurityBG");
        public static final ServiceSign download = new ServiceSign("TAppTranBG.download");
        public static final ServiceSign getDetailData1 = new ServiceSign("TAppTranBG.getDetailData1");
        public static final ServiceSign modify = new ServiceSign("TAppTranBG.modify");
        public static final ServiceSign purSaleDetail = new ServiceSign("TAppTranBG.purSaleDetail");
        public static final ServiceSign RepairTranBG_OriUP = new ServiceSign("TAppTranBG.RepairTranBG_OriUP");
        public static final ServiceSign search = new ServiceSign("TAppTranBG.search");
        public static final ServiceSign securityBG = new ServiceSign("TAppTranBG.securityBG");
        public static final ServiceSign update_status = new ServiceSign("TAppTranBG.update_status");
    }

    /**
     * detail and search also appear under several other prefixes. Each of these literals is
     * "SvrSearchSalesCommission." followed by the field name.
     */
    public static class SvrSearchSalesCommission {
        public static final ServiceSign detail = new ServiceSign("SvrSearchSalesCommission.detail");
        public static final ServiceSign search = new ServiceSign("SvrSearchSalesCommission.search");
    }

    /**
     * All literals share "SvrTranSA.". getCusLink and getDefaultCusCorpNo are distinct names that
     * happen to share a start.
     */
    public static class SvrTranSA {
        public static final ServiceSign acceptDA = new ServiceSign("SvrTranSA.acceptDA");
        public static final ServiceSign append = new ServiceSign("SvrTranSA.append");
        public static final ServiceSign download = new ServiceSign("SvrTranSA.download");
        public static final ServiceSign exportList = new ServiceSign("SvrTranSA.exportList");
        public static final ServiceSign getCusLink = new ServiceSign("SvrTranSA.getCusLink");
        public static final ServiceSign getDefaultCusCorpNo = new ServiceSign("SvrTranSA.getDefaultCusCorpNo");
        public static final ServiceSign getDetailData = new ServiceSign("SvrTranSA.getDetailData");
        public static final ServiceSign modify = new ServiceSign("SvrTranSA.modify");
        public static final ServiceSign saveOptions = new ServiceSign("SvrTranSA.saveOptions");
        public static final ServiceSign search = new ServiceSign("SvrTranSA.search");
        public static final ServiceSign searchProcess = new ServiceSign("SvrTranSA.searchProcess");
        public static final ServiceSign update_status = new ServiceSign("SvrTranSA.update_status");
    }

    /**
     * Member names repeat those of SvrCusRebate, but each literal starts with "SvrYearRebate.".
     */
    public static class SvrYearRebate {
        public static final ServiceSign detail = new ServiceSign("SvrYearRebate.detail");
        public static final ServiceSign save = new ServiceSign("SvrYearRebate.save");
        public static final ServiceSign search = new ServiceSign("SvrYearRebate.search");
    }

    /**
     * The numbered updateStatus entries again use 0, 1 and 3, under the "TAppTranOE." prefix.
     * importFromOE in other groups is a different literal from anything here.
     */
    public static class TAppTranOE {
        public static final ServiceSign append = new ServiceSign("TAppTranOE.append");
        public static final ServiceSign copyTicket = new ServiceSign("TAppTranOE.copyTicket");
        public static final ServiceSign deleteBody = new ServiceSign("TAppTranOE.deleteBody");
        public static final ServiceSign download = new ServiceSign("TAppTranOE.download");
        public static final ServiceSign getBookInfo = new ServiceSign("TAppTranOE.getBookInfo");
        public static final ServiceSign getCusCodeByCard = new ServiceSign("TAppTranOE.getCusCodeByCard");
        public static final ServiceSign getCusInfo = new ServiceSign("TAppTranOE.getCusInfo");
        /**
         * getVipInfo, searchVipInfo and setVipInfo share a stem, as do getCusInfo, searchCusInfo
         * and setCusInfo. Each of the six is its own literal.
         */
        public static final ServiceSign getVipInfo = new ServiceSign("TAppTranOE.getVipInfo");
        public static final ServiceSign modify = new ServiceSign("TAppTranOE.modify");
        public static final ServiceSign search = new ServiceSign("TAppTranOE.search");
        public static final ServiceSign searchCusInfo = new ServiceSign("TAppTranOE.searchCusInfo");
        public static final ServiceSign searchToOD = new ServiceSign("TAppTranOE.searchToOD");
        public static final ServiceSign searchVipInfo = new ServiceSign("TAppTranOE.searchVipInfo");
        public static final ServiceSign setCusInfo = new ServiceSign("TAppTranOE.setCusInfo");
        public static final ServiceSign setVipInfo = new ServiceSign("TAppTranOE.setVipInfo");
        public static final ServiceSign updateStatus0 = new ServiceSign("TAppTranOE.updateStatus0");
        public static final ServiceSign updateStatus1 = new ServiceSign("TAppTranOE.updateStatus1");
        public static final ServiceSign updateStatus3 = new ServiceSign("TAppTranOE.updateStatus3");
        /**
         * searchCusDADetail and verifyCusDADetail were added at the end of the group. As with
         * every field, they are constructed in textual order when TAppTranOE first initializes.
         */
        public static final ServiceSign searchCusDADetail = new ServiceSign("TAppTranOE.searchCusDADetail");
        public static final ServiceSign verifyCusDADetail = new ServiceSign("TAppTranOE.verifyCusDADetail");
    }

    /**
     * All literals start with "TAppTranBE.". Several fields differ only by case, suffix or
     * underscore, so the exact field chosen determines the string.
     */
    public static class TAppTranBE {
        public static final ServiceSign append = new ServiceSign("TAppTranBE.append");
        public static final ServiceSign appendTempCustomer = new ServiceSign("TAppTranBE.appendTempCustomer");
        public static final ServiceSign checkCode = new ServiceSign("TAppTranBE.checkCode");
        public static final ServiceSign CopyFromCusBE = new ServiceSign("TAppTranBE.CopyFromCusBE");
        public static final ServiceSign copyTicket = new ServiceSign("TAppTranBE.copyTicket");
        public static final ServiceSign countByShop = new ServiceSign("TAppTranBE.countByShop");
        public static final ServiceSign countByShopDetail = new ServiceSign("TAppTranBE.countByShopDetail");
        public static final ServiceSign deleteScanOneDetail = new ServiceSign("TAppTranBE.deleteScanOneDetail");
        public static final ServiceSign download = new ServiceSign("TAppTranBE.download");
        /**
         * Download_BEDetail and Download_BEDetails differ only by the trailing "s". Both are
         * distinct from download above.
         */
        public static final ServiceSign Download_BEDetail = new ServiceSign("TAppTranBE.Download_BEDetail");
        public static final ServiceSign Download_BEDetails = new ServiceSign("TAppTranBE.Download_BEDetails");
        public static final ServiceSign Download_VipSalesTotal = new ServiceSign("TAppTranBE.Download_VipSalesTotal");
        public static final ServiceSign Download_VipSalesTotalDetail = new ServiceSign("TAppTranBE.Download_VipSalesTotalDetail");
        public static final ServiceSign getBEOutShop = new ServiceSign("TAppTranBE.getBEOutShop");
        public static final ServiceSign getDetailData1 = new ServiceSign("TAppTranBE.getDetailData1");
        public static final ServiceSign getExportDetail = new ServiceSign("TAppTranBE.getExportDetail");
        public static final ServiceSign getHistoryRemark = new ServiceSign("TAppTranBE.getHistoryRemark");
        public static final ServiceSign getLogistics = new ServiceSign("TAppTranBE.getLogistics");
        public static final ServiceSign getMergePrintData = new ServiceSign("TAppTranBE.getMergePrintData");
        public static final ServiceSign GetPrintReport1 = new ServiceSign("TAppTranBE.GetPrintReport1");
        public static final ServiceSign getScanOneDetail = new ServiceSign("TAppTranBE.getScanOneDetail");
        public static final ServiceSign getTempCustomers = new ServiceSign("TAppTranBE.getTempCustomers");
        public static final ServiceSign getTempScanDetail = new ServiceSign("TAppTranBE.getTempScanDetail");
        public static final ServiceSign getTranBE = new ServiceSign("TAppTranBE.getTranBE");
        public static final ServiceSign importFromOE = new ServiceSign("TAppTranBE.importFromOE");
        public static final ServiceSign modify = new ServiceSign("TAppTranBE.modify");
        public static final ServiceSign modifyFastMail = new ServiceSign("TAppTranBE.modifyFastMail");
        public static final ServiceSign modifyLogistics = new ServiceSign("TAppTranBE.modifyLogistics");
        public static final ServiceSign RepairBE = new ServiceSign("TAppTranBE.RepairBE");
        public static final ServiceSign salesBE = new ServiceSign("TAppTranBE.salesBE");
        public static final ServiceSign salesBEDetail = new ServiceSign("TAppTranBE.salesBEDetail");
        public static final ServiceSign saveoneSeacDetail = new ServiceSign("TAppTranBE.saveoneSeacDetail");
        public static final ServiceSign saveRemark = new ServiceSign("TAppTranBE.saveRemark");
        public static final ServiceSign saveTempBarcode = new ServiceSign("TAppTranBE.saveTempBarcode");
        public static final ServiceSign search = new ServiceSign("TAppTranBE.search");
        public static final ServiceSign Search_CusBE = new ServiceSign("TAppTranBE.Search_CusBE");
        public static final ServiceSign SearchBEInfo = new ServiceSign("TAppTranBE.SearchBEInfo");
        public static final ServiceSign SearchBEToAI = new ServiceSign("TAppTranBE.SearchBEToAI");
        public static final ServiceSign setLogistics = new ServiceSign("TAppTranBE.setLogistics");
        /**
         * update_status, update_status0, update_status_0, update_status_1 and update_status_3 are
         * five separate literals. update_status0 and update_status_0 differ by a single
         * underscore.
         */
        public static final ServiceSign update_status = new ServiceSign("TAppTranBE.update_status");
        public static final ServiceSign update_status0 = new ServiceSign("TAppTranBE.update_status0");
        public static final ServiceSign update_status_0 = new ServiceSign("TAppTranBE.update_status_0");
        public static final ServiceSign update_status_1 = new ServiceSign("TAppTranBE.update_status_1");
        public static final ServiceSign update_status_3 = new ServiceSign("TAppTranBE.update_status_3");
        public static final ServiceSign updatePrint = new ServiceSign("TAppTranBE.updatePrint");
    }

    /**
     * Every literal uses "SvrTradeMall.". None of the entries takes agent or a property set.
     */
    public static class SvrTradeMall {
        public static final ServiceSign accept = new ServiceSign("SvrTradeMall.accept");
        public static final ServiceSign confirm = new ServiceSign("SvrTradeMall.confirm");
        public static final ServiceSign delete = new ServiceSign("SvrTradeMall.delete");
        public static final ServiceSign delivery = new ServiceSign("SvrTradeMall.delivery");
        public static final ServiceSign download = new ServiceSign("SvrTradeMall.download");
        public static final ServiceSign refuse = new ServiceSign("SvrTradeMall.refuse");
        public static final ServiceSign revoked = new ServiceSign("SvrTradeMall.revoked");
        public static final ServiceSign search = new ServiceSign("SvrTradeMall.search");
        public static final ServiceSign upload = new ServiceSign("SvrTradeMall.upload");
    }

    /**
     * All fifteen entries take the name alone with the "SvrMonitorOC." prefix. exportPdf and
     * getExportData are distinct strings despite the related wording.
     */
    public static class SvrMonitorOC {
        public static final ServiceSign analyse = new ServiceSign("SvrMonitorOC.analyse");
        public static final ServiceSign changeToHQ = new ServiceSign("SvrMonitorOC.changeToHQ");
        public static final ServiceSign confirmPay = new ServiceSign("SvrMonitorOC.confirmPay");
        public static final ServiceSign delete = new ServiceSign("SvrMonitorOC.delete");
        public static final ServiceSign delivery = new ServiceSign("SvrMonitorOC.delivery");
        public static final ServiceSign exportPdf = new ServiceSign("SvrMonitorOC.exportPdf");
        public static final ServiceSign getExportData = new ServiceSign("SvrMonitorOC.getExportData");
        public static final ServiceSign getLogs = new ServiceSign("SvrMonitorOC.getLogs");
        public static final ServiceSign proxyArea = new ServiceSign("SvrMonitorOC.proxyArea");
        public static final ServiceSign receipt = new ServiceSign("SvrMonitorOC.receipt");
        public static final ServiceSign repeal = new ServiceSign("SvrMonitorOC.repeal");
        public static final ServiceSign returns = new ServiceSign("SvrMonitorOC.returns");
        public static final ServiceSign search = new ServiceSign("SvrMonitorOC.search");
        public static final ServiceSign searchAmount = new ServiceSign("SvrMonitorOC.searchAmount");
        public static final ServiceSign split = new ServiceSign("SvrMonitorOC.split");
    }

    /**
     * Literals use "SvrTranNoticeOC.". modifyFastMail and modifyLogistics also appear in
     * TAppTranBE with that group's prefix.
     */
    public static class SvrTranNoticeOC {
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranNoticeOC.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrTranNoticeOC.download");
        public static final ServiceSign getPrintData = new ServiceSign("SvrTranNoticeOC.getPrintData");
        public static final ServiceSign getTranTemplate = new ServiceSign("SvrTranNoticeOC.getTranTemplate");
        public static final ServiceSign modify = new ServiceSign("SvrTranNoticeOC.modify");
        public static final ServiceSign modifyFastMail = new ServiceSign("SvrTranNoticeOC.modifyFastMail");
        public static final ServiceSign modifyLogistics = new ServiceSign("SvrTranNoticeOC.modifyLogistics");
        public static final ServiceSign search = new ServiceSign("SvrTranNoticeOC.search");
        public static final ServiceSign updatePrint = new ServiceSign("SvrTranNoticeOC.updatePrint");
        public static final ServiceSign updateStatus = new ServiceSign("SvrTranNoticeOC.updateStatus");
    }

    /**
     * Two entries, download and search, each built from "SvrTradeBill." plus the field name.
     */
    public static class SvrTradeBill {
        public static final ServiceSign download = new ServiceSign("SvrTradeBill.download");
        public static final ServiceSign search = new ServiceSign("SvrTradeBill.search");
    }

    /**
     * A single entry. Reading it initializes only SvrOrderHistory.
     */
    public static class SvrOrderHistory {
        public static final ServiceSign search = new ServiceSign("SvrOrderHistory.search");
    }

    /**
     * download and downloadDetail are two literals sharing a stem.
     */
    public static class SvrClassAnalysis {
        public static final ServiceSign download = new ServiceSign("SvrClassAnalysis.download");
        public static final ServiceSign downloadDetail = new ServiceSign("SvrClassAnalysis.downloadDetail");
    }

    /**
     * getSalesDetail and retailGoodsTotal, each prefixed "TAppRetailGoodsTotal.".
     */
    public static class TAppRetailGoodsTotal {
        public static final ServiceSign getSalesDetail = new ServiceSign("TAppRetailGoodsTotal.getSalesDetail");
        public static final ServiceSign retailGoodsTotal = new ServiceSign("TAppRetailGoodsTotal.retailGoodsTotal");
    }

    /**
     * The five members match those of SvrSalesCommission by name, but every literal here starts
     * with "SvrCusCommission.".
     */
    public static class SvrCusCommission {
        public static final ServiceSign download = new ServiceSign("SvrCusCommission.download");
        public static final ServiceSign getPartDetail = new ServiceSign("SvrCusCommission.getPartDetail");
        public static final ServiceSign modify = new ServiceSign("SvrCusCommission.modify");
        public static final ServiceSign search = new ServiceSign("SvrCusCommission.search");
        public static final ServiceSign updateFinal = new ServiceSign("SvrCusCommission.updateFinal");
    }

    /**
     * appendFromExcel is a separate literal from append. findBusinessRatio appears only in this
     * group.
     */
    public static class SvrCusCommissionSet {
        public static final ServiceSign append = new ServiceSign("SvrCusCommissionSet.append");
        public static final ServiceSign appendFromExcel = new ServiceSign("SvrCusCommissionSet.appendFromExcel");
        public static final ServiceSign download = new ServiceSign("SvrCusCommissionSet.download");
        public static final ServiceSign findBusinessRatio = new ServiceSign("SvrCusCommissionSet.findBusinessRatio");
        public static final ServiceSign modify = new ServiceSign("SvrCusCommissionSet.modify");
        public static final ServiceSign search = new ServiceSign("SvrCusCommissionSet.search");
    }

    /**
     * detail and search, prefixed "SvrCusRegionalDistribution.".
     */
    public static class SvrCusRegionalDistribution {
        public static final ServiceSign detail = new ServiceSign("SvrCusRegionalDistribution.detail");
        public static final ServiceSign search = new ServiceSign("SvrCusRegionalDistribution.search");
    }

    /**
     * Mixes initial cases: Download, Get_BCInfo, Modify, Search and Search2 start upper case;
     * search_CusHistory_Detail, update_BCToAA_or_AB and getSalesInfo start lower. Each literal
     * keeps its field's exact case.
     */
    public static class TAppTranB1H {
        public static final ServiceSign Download = new ServiceSign("TAppTranB1H.Download");
        public static final ServiceSign Get_BCInfo = new ServiceSign("TAppTranB1H.Get_BCInfo");
        public static final ServiceSign Modify = new ServiceSign("TAppTranB1H.Modify");
        public static final ServiceSign Search = new ServiceSign("TAppTranB1H.Search");
        public static final ServiceSign Search2 = new ServiceSign("TAppTranB1H.Search2");
        public static final ServiceSign Search_BCInfo = new ServiceSign("TAppTranB1H.Search_BCInfo");
        public static final ServiceSign Search_BCToAADetail = new ServiceSign("TAppTranB1H.Search_BCToAADetail");
        public static final ServiceSign search_CusHistory_Detail = new ServiceSign("TAppTranB1H.search_CusHistory_Detail");
        public static final ServiceSign Search_SupBCToAA = new ServiceSign("TAppTranB1H.Search_SupBCToAA");
        public static final ServiceSign Search_TranB1H_TranB1B = new ServiceSign("TAppTranB1H.Search_TranB1H_TranB1B");
        public static final ServiceSign Search_TranB1H_Value = new ServiceSign("TAppTranB1H.Search_TranB1H_Value");
        public static final ServiceSign Search_TranWithoutScan = new ServiceSign("TAppTranB1H.Search_TranWithoutScan");
        public static final ServiceSign Updata_PayRemark = new ServiceSign("TAppTranB1H.Updata_PayRemark");
        public static final ServiceSign update_BCToAA_or_AB = new ServiceSign("TAppTranB1H.update_BCToAA_or_AB");
        public static final ServiceSign Update_ERPControl = new ServiceSign("TAppTranB1H.Update_ERPControl");
        public static final ServiceSign getSalesInfo = new ServiceSign("TAppTranB1H.getSalesInfo");
    }

    /**
     * Get_AGInfo, Get_BEInfo and Get_BGInfo start upper case, while get_AIInfo starts lower. The
     * literals preserve that difference.
     */
    public static class TAppTranB2H {
        public static final ServiceSign Download = new ServiceSign("TAppTranB2H.Download");
        public static final ServiceSign Get_AGInfo = new ServiceSign("TAppTranB2H.Get_AGInfo");
        public static final ServiceSign get_AIInfo = new ServiceSign("TAppTranB2H.get_AIInfo");
        public static final ServiceSign Get_BEInfo = new ServiceSign("TAppTranB2H.Get_BEInfo");
        public static final ServiceSign Get_BGInfo = new ServiceSign("TAppTranB2H.Get_BGInfo");
        public static final ServiceSign Search_BE_AGInfo = new ServiceSign("TAppTranB2H.Search_BE_AGInfo");
    }

    /**
     * Four entries with the "SvrFurnitureBE." prefix. scan and deleteScan are separate names.
     */
    public static class SvrFurnitureBE {
        public static final ServiceSign checkTBNo = new ServiceSign("SvrFurnitureBE.checkTBNo");
        public static final ServiceSign deleteScan = new ServiceSign("SvrFurnitureBE.deleteScan");
        public static final ServiceSign download = new ServiceSign("SvrFurnitureBE.download");
        public static final ServiceSign scan = new ServiceSign("SvrFurnitureBE.scan");
    }

    /**
     * search, searchABDetail and searchDADetail are three literals sharing the
     * "SvrDAProductAnalysis." prefix.
     */
    public static class SvrDAProductAnalysis {
        public static final ServiceSign search = new ServiceSign("SvrDAProductAnalysis.search");
        public static final ServiceSign searchABDetail = new ServiceSign("SvrDAProductAnalysis.searchABDetail");
        public static final ServiceSign searchDADetail = new ServiceSign("SvrDAProductAnalysis.searchDADetail");
    }

    /**
     * download and downloadSingle are distinct literals. updateFinal here is
     * "SvrReviewSupXJ.updateFinal", separate from other updateFinal entries.
     */
    public static class SvrReviewSupXJ {
        public static final ServiceSign cancelPart = new ServiceSign("SvrReviewSupXJ.cancelPart");
        public static final ServiceSign download = new ServiceSign("SvrReviewSupXJ.download");
        public static final ServiceSign downloadSingle = new ServiceSign("SvrReviewSupXJ.downloadSingle");
        public static final ServiceSign getSupList = new ServiceSign("SvrReviewSupXJ.getSupList");
        public static final ServiceSign search = new ServiceSign("SvrReviewSupXJ.search");
        public static final ServiceSign updateFinal = new ServiceSign("SvrReviewSupXJ.updateFinal");
    }

    /**
     * update_status and updateSupXJ_status mix underscore and camel case. downloadSupXJ and
     * modifySupXJ pair with download and modify.
     */
    public static class SvrTranXJ {
        public static final ServiceSign append = new ServiceSign("SvrTranXJ.append");
        public static final ServiceSign download = new ServiceSign("SvrTranXJ.download");
        public static final ServiceSign downloadSupXJ = new ServiceSign("SvrTranXJ.downloadSupXJ");
        public static final ServiceSign modify = new ServiceSign("SvrTranXJ.modify");
        public static final ServiceSign modifySupXJ = new ServiceSign("SvrTranXJ.modifySupXJ");
        public static final ServiceSign search = new ServiceSign("SvrTranXJ.search");
        public static final ServiceSign update_status = new ServiceSign("SvrTranXJ.update_status");
        public static final ServiceSign updateSupXJ_status = new ServiceSign("SvrTranXJ.updateSupXJ_status");
    }

    /**
     * A single entry, getPartInfo, prefixed "SvrMarketBE.".
     */
    public static class SvrMarketBE {
        public static final ServiceSign getPartInfo = new ServiceSign("SvrMarketBE.getPartInfo");
    }

    /**
     * Shares its five member names with SvrCusCommission. The "SvrSalesCommission." prefix is the
     * only difference between the literals.
     */
    public static class SvrSalesCommission {
        public static final ServiceSign download = new ServiceSign("SvrSalesCommission.download");
        public static final ServiceSign getPartDetail = new ServiceSign("SvrSalesCommission.getPartDetail");
        public static final ServiceSign modify = new ServiceSign("SvrSalesCommission.modify");
        public static final ServiceSign search = new ServiceSign("SvrSalesCommission.search");
        public static final ServiceSign updateFinal = new ServiceSign("SvrSalesCommission.updateFinal");
    }

    /**
     * UpadteHandleStatus is kept with the same spelling in field and literal. Search and Download
     * also appear, capitalized, under ApiCusDAToOD with a different prefix.
     */
    public static class TAppCusDAToOD {
        public static final ServiceSign Download = new ServiceSign("TAppCusDAToOD.Download");
        public static final ServiceSign Search = new ServiceSign("TAppCusDAToOD.Search");
        public static final ServiceSign UpadteHandleStatus = new ServiceSign("TAppCusDAToOD.UpadteHandleStatus");
    }

    /**
     * Download_BGDetails and Search_CusBG also appear under ApiTranA2H. The "TAppTranA2H." prefix
     * keeps these strings separate.
     */
    public static class TAppTranA2H {
        public static final ServiceSign Download = new ServiceSign("TAppTranA2H.Download");
        public static final ServiceSign Download_BGDetails = new ServiceSign("TAppTranA2H.Download_BGDetails");
        public static final ServiceSign Get_ABInfo = new ServiceSign("TAppTranA2H.Get_ABInfo");
        public static final ServiceSign Search = new ServiceSign("TAppTranA2H.Search");
        public static final ServiceSign Search_CusBG = new ServiceSign("TAppTranA2H.Search_CusBG");
    }

    /**
     * appendToBC, download and search, each prefixed "SvrImpCusAB.".
     */
    public static class SvrImpCusAB {
        public static final ServiceSign appendToBC = new ServiceSign("SvrImpCusAB.appendToBC");
        public static final ServiceSign download = new ServiceSign("SvrImpCusAB.download");
        public static final ServiceSign search = new ServiceSign("SvrImpCusAB.search");
    }

    /**
     * The second place in the file, after ApiSalesArea, that passes agent. Initializing this group
     * therefore initializes TradeServices too, if it has not been already.
     */
    public static class SvrGeneralRegister {
        public static final ServiceSign createApply = new ServiceSign("SvrGeneralRegister.createApply", agent);
    }

    /**
     * download_ByYear uses an underscore, while detail does not. Both literals repeat their field
     * names exactly.
     */
    public static class SvrFinanceTotal {
        public static final ServiceSign detail = new ServiceSign("SvrFinanceTotal.detail");
        public static final ServiceSign download_ByYear = new ServiceSign("SvrFinanceTotal.download_ByYear");
    }

    /**
     * A single setLogistics entry. TAppTranBC and TAppTranBE hold their own setLogistics under
     * different prefixes.
     */
    public static class SvrMallBE {
        public static final ServiceSign setLogistics = new ServiceSign("SvrMallBE.setLogistics");
    }

    /**
     * Four download variants sharing "SvrSaleAreaAnalysis.". Only the suffix after "download"
     * separates them.
     */
    public static class SvrSaleAreaAnalysis {
        public static final ServiceSign download = new ServiceSign("SvrSaleAreaAnalysis.download");
        public static final ServiceSign downloadAreaDetail = new ServiceSign("SvrSaleAreaAnalysis.downloadAreaDetail");
        public static final ServiceSign downloadCusDetail = new ServiceSign("SvrSaleAreaAnalysis.downloadCusDetail");
        public static final ServiceSign downloadPartByArea = new ServiceSign("SvrSaleAreaAnalysis.downloadPartByArea");
    }

    /**
     * The five basic entries (append, delete, download, modify, search) take the name alone.
     */
    public static class SvrSalesLevel {
        public static final ServiceSign append = new ServiceSign("SvrSalesLevel.append");
        public static final ServiceSign delete = new ServiceSign("SvrSalesLevel.delete");
        public static final ServiceSign download = new ServiceSign("SvrSalesLevel.download");
        public static final ServiceSign modify = new ServiceSign("SvrSalesLevel.modify");
        public static final ServiceSign search = new ServiceSign("SvrSalesLevel.search");
    }

    /**
     * Every entry is a download_By variant. The suffixes (Brand, Class, Cus, CusArea and so on)
     * give twelve separate literals.
     */
    public static class TAppCurrentSaleAnalyse {
        public static final ServiceSign download_ByBrand = new ServiceSign("TAppCurrentSaleAnalyse.download_ByBrand");
        public static final ServiceSign download_ByClass = new ServiceSign("TAppCurrentSaleAnalyse.download_ByClass");
        public static final ServiceSign download_ByCus = new ServiceSign("TAppCurrentSaleAnalyse.download_ByCus");
        public static final ServiceSign download_ByCusArea = new ServiceSign("TAppCurrentSaleAnalyse.download_ByCusArea");
        public static final ServiceSign download_ByCusLevel = new ServiceSign("TAppCurrentSaleAnalyse.download_ByCusLevel");
        public static final ServiceSign download_ByODSaleDetail = new ServiceSign("TAppCurrentSaleAnalyse.download_ByODSaleDetail");
        public static final ServiceSign download_ByODSales = new ServiceSign("TAppCurrentSaleAnalyse.download_ByODSales");
        public static final ServiceSign download_ByPart = new ServiceSign("TAppCurrentSaleAnalyse.download_ByPart");
        public static final ServiceSign download_ByPartTotal = new ServiceSign("TAppCurrentSaleAnalyse.download_ByPartTotal");
        public static final ServiceSign download_BySaleDetail = new ServiceSign("TAppCurrentSaleAnalyse.download_BySaleDetail");
        public static final ServiceSign download_BySales = new ServiceSign("TAppCurrentSaleAnalyse.download_BySales");
        public static final ServiceSign download_BySparePart = new ServiceSign("TAppCurrentSaleAnalyse.download_BySparePart");
    }

    /**
     * Overlaps TAppCurrentSaleAnalyse in several suffixes (download_ByBrand, download_ByClass and
     * others), but the "TAppHistorySaleAnalyse." prefix keeps the strings separate. It also adds
     * downloadDay_ and downloadPro_ forms and GetClass2/GetClass3.
     */
    public static class TAppHistorySaleAnalyse {
        public static final ServiceSign download_ByBCAGClass = new ServiceSign("TAppHistorySaleAnalyse.download_ByBCAGClass");
        public static final ServiceSign download_ByBrand = new ServiceSign("TAppHistorySaleAnalyse.download_ByBrand");
        public static final ServiceSign download_ByClass = new ServiceSign("TAppHistorySaleAnalyse.download_ByClass");
        public static final ServiceSign download_ByCountBrand = new ServiceSign("TAppHistorySaleAnalyse.download_ByCountBrand");
        public static final ServiceSign download_ByCountBrandDetail = new ServiceSign("TAppHistorySaleAnalyse.download_ByCountBrandDetail");
        public static final ServiceSign download_ByCus = new ServiceSign("TAppHistorySaleAnalyse.download_ByCus");
        public static final ServiceSign download_ByCusArea = new ServiceSign("TAppHistorySaleAnalyse.download_ByCusArea");
        public static final ServiceSign download_ByCusLevel = new ServiceSign("TAppHistorySaleAnalyse.download_ByCusLevel");
        public static final ServiceSign download_ByPart = new ServiceSign("TAppHistorySaleAnalyse.download_ByPart");
        public static final ServiceSign download_ByPartDetail = new ServiceSign("TAppHistorySaleAnalyse.download_ByPartDetail");
        public static final ServiceSign download_BySaleDetail = new ServiceSign("TAppHistorySaleAnalyse.download_BySaleDetail");
        public static final ServiceSign download_BySales = new ServiceSign("TAppHistorySaleAnalyse.download_BySales");
        public static final ServiceSign downloadDay_ByBrand = new ServiceSign("TAppHistorySaleAnalyse.downloadDay_ByBrand");
        public static final ServiceSign downloadDay_ByClass = new ServiceSign("TAppHistorySaleAnalyse.downloadDay_ByClass");
        public static final ServiceSign downloadDay_ByCusArea = new ServiceSign("TAppHistorySaleAnalyse.downloadDay_ByCusArea");
        public static final ServiceSign downloadDay_ByCusLevel = new ServiceSign("TAppHistorySaleAnalyse.downloadDay_ByCusLevel");
        public static final ServiceSign downloadPro_ByCusAre = new ServiceSign("TAppHistorySaleAnalyse.downloadPro_ByCusAre");
        public static final ServiceSign GetClass2 = new ServiceSign("TAppHistorySaleAnalyse.GetClass2");
        public static final ServiceSign GetClass3 = new ServiceSign("TAppHistorySaleAnalyse.GetClass3");
    }

    /**
     * search and searchPart are distinct literals. SvrSetPartScale and SvrSpecialPart also declare
     * searchPart under their own prefixes.
     */
    public static class SvrPartRebate {
        public static final ServiceSign append = new ServiceSign("SvrPartRebate.append");
        public static final ServiceSign delete = new ServiceSign("SvrPartRebate.delete");
        public static final ServiceSign save = new ServiceSign("SvrPartRebate.save");
        public static final ServiceSign search = new ServiceSign("SvrPartRebate.search");
        public static final ServiceSign searchPart = new ServiceSign("SvrPartRebate.searchPart");
    }

    public static class SvrSetPartScale {
        public static final ServiceSign append = new ServiceSign("SvrSetPartScale.append");
        public static final ServiceSign cancel = new ServiceSign("SvrSetPartScale.cancel");
        public static final ServiceSign confirm = new ServiceSign("SvrSetPartScale.confirm");
        public static final ServiceSign delete = new ServiceSign("SvrSetPartScale.delete");
        /**
         * The only entry in this group that chains setProperties. Its set holds "PartCode_" and
         * "EffectDate_", and Set.of would throw at initialization if either were null or
         * duplicated.
         */
        public static final ServiceSign download = new ServiceSign("SvrSetPartScale.download").setProperties(Set.of("PartCode_", "EffectDate_"));
        /**
         * importBatchExcel and importExcel are two literals. The one-word difference selects a
         * different name.
         */
        public static final ServiceSign importBatchExcel = new ServiceSign("SvrSetPartScale.importBatchExcel");
        public static final ServiceSign importExcel = new ServiceSign("SvrSetPartScale.importExcel");
        public static final ServiceSign modify = new ServiceSign("SvrSetPartScale.modify");
        public static final ServiceSign save = new ServiceSign("SvrSetPartScale.save");
        public static final ServiceSign search = new ServiceSign("SvrSetPartScale.search");
        public static final ServiceSign searchNewScale = new ServiceSign("SvrSetPartScale.searchNewScale");
        public static final ServiceSign searchPart = new ServiceSign("SvrSetPartScale.searchPart");
        public static final ServiceSign update = new ServiceSign("SvrSetPartScale.update");
    }

    /**
     * appendExclude, cancelExclude and freeProductExclude share an "Exclude" ending but are three
     * separate strings.
     */
    public static class SvrExcludeCommission {
        public static final ServiceSign appendExclude = new ServiceSign("SvrExcludeCommission.appendExclude");
        public static final ServiceSign cancelExclude = new ServiceSign("SvrExcludeCommission.cancelExclude");
        public static final ServiceSign download = new ServiceSign("SvrExcludeCommission.download");
        public static final ServiceSign freeProductExclude = new ServiceSign("SvrExcludeCommission.freeProductExclude");
    }

    /**
     * Several members (checkCode, GetOutUP, GetPrintReport1, Search_ImportFromCusBG, SearchAGToBR)
     * also appear in TAppTranBE, TAppTranAG or ApiTranAG. The "TAppTranAI." prefix makes each
     * string here unique.
     */
    public static class TAppTranAI {
        public static final ServiceSign append = new ServiceSign("TAppTranAI.append");
        public static final ServiceSign checkCode = new ServiceSign("TAppTranAI.checkCode");
        public static final ServiceSign copyTicket = new ServiceSign("TAppTranAI.copyTicket");
        public static final ServiceSign download = new ServiceSign("TAppTranAI.download");
        public static final ServiceSign getDetailData = new ServiceSign("TAppTranAI.getDetailData");
        public static final ServiceSign GetOutUP = new ServiceSign("TAppTranAI.GetOutUP");
        public static final ServiceSign GetPrintReport1 = new ServiceSign("TAppTranAI.GetPrintReport1");
        public static final ServiceSign modify = new ServiceSign("TAppTranAI.modify");
        public static final ServiceSign search = new ServiceSign("TAppTranAI.search");
        public static final ServiceSign Search_ImportFromCusBG = new ServiceSign("TAppTranAI.Search_ImportFromCusBG");
        public static final ServiceSign SearchAGToBR = new ServiceSign("TAppTranAI.SearchAGToBR");
        public static final ServiceSign update_status = new ServiceSign("TAppTranAI.update_status");
    }

    /**
     * update_status1 uses an underscore and a digit, unlike the updateStatus1 forms in other
     * groups. The literal keeps this exact spelling.
     */
    public static class TAppCashDuty {
        public static final ServiceSign append = new ServiceSign("TAppCashDuty.append");
        public static final ServiceSign download = new ServiceSign("TAppCashDuty.download");
        public static final ServiceSign getDrafts = new ServiceSign("TAppCashDuty.getDrafts");
        public static final ServiceSign modify = new ServiceSign("TAppCashDuty.modify");
        public static final ServiceSign search = new ServiceSign("TAppCashDuty.search");
        public static final ServiceSign update_status1 = new ServiceSign("TAppCashDuty.update_status1");
    }

    /**
     * A single download entry, prefixed "TAppHistoryBE.".
     */
    public static class TAppHistoryBE {
        public static final ServiceSign download = new ServiceSign("TAppHistoryBE.download");
    }

    /**
     * check, download and save with the "SvrStudentProgram." prefix.
     */
    public static class SvrStudentProgram {
        public static final ServiceSign check = new ServiceSign("SvrStudentProgram.check");
        public static final ServiceSign download = new ServiceSign("SvrStudentProgram.download");
        public static final ServiceSign save = new ServiceSign("SvrStudentProgram.save");
    }

    /**
     * update and updateAll are two literals. save and append are also separate names here.
     */
    public static class TAppInspection {
        public static final ServiceSign append = new ServiceSign("TAppInspection.append");
        public static final ServiceSign save = new ServiceSign("TAppInspection.save");
        public static final ServiceSign search = new ServiceSign("TAppInspection.search");
        public static final ServiceSign update = new ServiceSign("TAppInspection.update");
        public static final ServiceSign download = new ServiceSign("TAppInspection.download");
        public static final ServiceSign updateAll = new ServiceSign("TAppInspection.updateAll");
    }

    /**
     * Mixes GetTotal_ and Search_ forms, all starting upper case. Each literal copies its field
     * exactly.
     */
    public static class TAppSalesStatistics {
        public static final ServiceSign GetTotal_Cus = new ServiceSign("TAppSalesStatistics.GetTotal_Cus");
        public static final ServiceSign GetTotal_Product = new ServiceSign("TAppSalesStatistics.GetTotal_Product");
        public static final ServiceSign GetTotal_TB = new ServiceSign("TAppSalesStatistics.GetTotal_TB");
        public static final ServiceSign Search_BrandClass = new ServiceSign("TAppSalesStatistics.Search_BrandClass");
        public static final ServiceSign Search_Cus_Detail = new ServiceSign("TAppSalesStatistics.Search_Cus_Detail");
        public static final ServiceSign Search_SalesClass = new ServiceSign("TAppSalesStatistics.Search_SalesClass");
    }

    /**
     * Only existFinalHandoverRecord chains setProperties. Its one-element set holds "updateDate"
     * in camel case.
     */
    public static class TAppHandover {
        public static final ServiceSign append = new ServiceSign("TAppHandover.append");
        public static final ServiceSign existFinalHandoverRecord = new ServiceSign("TAppHandover.existFinalHandoverRecord").setProperties(Set.of("updateDate"));
        public static final ServiceSign modify = new ServiceSign("TAppHandover.modify");
        public static final ServiceSign search = new ServiceSign("TAppHandover.search");

    }

    /**
     * Its six member names parallel those of SvrSpecialCus, with Part in place of Cus. specialSale
     * appears in both groups but with different prefixes, so the strings differ.
     */
    public static class SvrSpecialPart {
        public static final ServiceSign search = new ServiceSign("SvrSpecialPart.search");
        public static final ServiceSign searchPart = new ServiceSign("SvrSpecialPart.searchPart");
        public static final ServiceSign append = new ServiceSign("SvrSpecialPart.append");
        public static final ServiceSign updatePartLevel = new ServiceSign("SvrSpecialPart.updatePartLevel");
        public static final ServiceSign deleteSpecialPart = new ServiceSign("SvrSpecialPart.deleteSpecialPart");
        public static final ServiceSign specialSale = new ServiceSign("SvrSpecialPart.specialSale");
    }

    /**
     * A single execute entry. The class name in the literal ("SvrTaskUpdateDEOriup") is kept as
     * written.
     */
    public static class SvrTaskUpdateDEOriup {
        public static final ServiceSign execute = new ServiceSign("SvrTaskUpdateDEOriup.execute");
    }

    /**
     * Mirrors SvrSpecialPart: searchCus, updateCusLevel and deleteSpecialCus stand where that
     * group has searchPart, updatePartLevel and deleteSpecialPart.
     */
    public static class SvrSpecialCus {
        public static final ServiceSign search = new ServiceSign("SvrSpecialCus.search");
        public static final ServiceSign searchCus = new ServiceSign("SvrSpecialCus.searchCus");
        public static final ServiceSign append = new ServiceSign("SvrSpecialCus.append");
        public static final ServiceSign updateCusLevel = new ServiceSign("SvrSpecialCus.updateCusLevel");
        public static final ServiceSign deleteSpecialCus = new ServiceSign("SvrSpecialCus.deleteSpecialCus");
        public static final ServiceSign specialSale = new ServiceSign("SvrSpecialCus.specialSale");
    }

    /**
     * The digits are part of the class name and therefore of the literal
     * "Svr224009ImportOD.importOD". Svr224009ImportMK below follows the same pattern.
     */
    public static class Svr224009ImportOD {
        public static final ServiceSign importOD = new ServiceSign("Svr224009ImportOD.importOD");
    }

    public static class Svr224009ImportMK {
        public static final ServiceSign importMK = new ServiceSign("Svr224009ImportMK.importMK");
    }

    /**
     * append and appendBody chain setProperties, and the other seven entries take the name alone.
     * appendHead is a third, separate append-style literal.
     */
    public static class SvrLogisticsQuote {
        public static final ServiceSign append = new ServiceSign("SvrLogisticsQuote.append").setProperties(Set.of("Logistics_"));
        /**
         * A four-element set. "Area2_" is listed before "Area1_", but Set.of keeps no order, so
         * only the four names matter. A duplicate added here would throw during initialization of
         * SvrLogisticsQuote.
         */
        public static final ServiceSign appendBody = new ServiceSign("SvrLogisticsQuote.appendBody").setProperties(Set.of("TBNo_", "Area2_", "Area1_","OriUP_"));
        public static final ServiceSign deleteBody = new ServiceSign("SvrLogisticsQuote.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrLogisticsQuote.download");
        public static final ServiceSign Save = new ServiceSign("SvrLogisticsQuote.Save");
        public static final ServiceSign search = new ServiceSign("SvrLogisticsQuote.search");
        public static final ServiceSign searchLogisticsQuote = new ServiceSign("SvrLogisticsQuote.searchLogisticsQuote");
        public static final ServiceSign appendHead = new ServiceSign("SvrLogisticsQuote.appendHead");
        public static final ServiceSign updateStatus = new ServiceSign("SvrLogisticsQuote.updateStatus");
    }

    /**
     * searchAP, searchAR and searchPartDetail are separate literals from search.
     * updateLogisticsFee and updateType are the only update entries.
     */
    public static class SvrLogisticsFeeDetail {
        public static final ServiceSign download = new ServiceSign("SvrLogisticsFeeDetail.download");
        public static final ServiceSign search = new ServiceSign("SvrLogisticsFeeDetail.search");
        public static final ServiceSign searchAP = new ServiceSign("SvrLogisticsFeeDetail.searchAP");
        public static final ServiceSign searchAR = new ServiceSign("SvrLogisticsFeeDetail.searchAR");
        public static final ServiceSign searchPartDetail = new ServiceSign("SvrLogisticsFeeDetail.searchPartDetail");
        public static final ServiceSign updateLogisticsFee = new ServiceSign("SvrLogisticsFeeDetail.updateLogisticsFee");
        public static final ServiceSign updateType = new ServiceSign("SvrLogisticsFeeDetail.updateType");
    }

    /**
     * A single entry whose field name starts upper case. The literal repeats it as
     * "SvrTBChangeLog.SearchTBChangeLog".
     */
    public static class SvrTBChangeLog {
        public static final ServiceSign SearchTBChangeLog = new ServiceSign("SvrTBChangeLog.SearchTBChangeLog");
    }

    /**
     * Another single execute entry, with the literal "SvrTaskCRCPBill.execute".
     */
    public static class SvrTaskCRCPBill {
        public static final ServiceSign execute = new ServiceSign("SvrTaskCRCPBill.execute");
    }

    /**
     * A single search entry.
     */
    public static class SvrClientCRMAnalyse {
        public static final ServiceSign search = new ServiceSign("SvrClientCRMAnalyse.search");
    }

    /**
     * Many names share the searchXxxCostTotal shape (Cost, Part, Cus, Brand, Sales, Class1). Each
     * is its own literal, so adding another requires a new field, not reuse of one of these.
     */
    public static class SvrInitCost {
        public static final ServiceSign search = new ServiceSign("SvrInitCost.search");
        public static final ServiceSign save = new ServiceSign("SvrInitCost.save");
        public static final ServiceSign download = new ServiceSign("SvrInitCost.download");
        public static final ServiceSign importStock = new ServiceSign("SvrInitCost.importStock");
        public static final ServiceSign searchCost = new ServiceSign("SvrInitCost.searchCost");
        public static final ServiceSign searchCostTotal = new ServiceSign("SvrInitCost.searchCostTotal");
        public static final ServiceSign searchPartCostTotal = new ServiceSign("SvrInitCost.searchPartCostTotal");
        public static final ServiceSign searchCusCostTotal = new ServiceSign("SvrInitCost.searchCusCostTotal");
        public static final ServiceSign searchCostDetail = new ServiceSign("SvrInitCost.searchCostDetail");
        public static final ServiceSign calHistoryInup = new ServiceSign("SvrInitCost.calHistoryInup");
        public static final ServiceSign appendInitRecord = new ServiceSign("SvrInitCost.appendInitRecord");
        public static final ServiceSign historyCarryover = new ServiceSign("SvrInitCost.historyCarryover");
        public static final ServiceSign searchProjectCost = new ServiceSign("SvrInitCost.searchProjectCost");
        public static final ServiceSign appendProjectCost = new ServiceSign("SvrInitCost.appendProjectCost");
        public static final ServiceSign modifyProjectCost = new ServiceSign("SvrInitCost.modifyProjectCost");
        public static final ServiceSign refetchPrice = new ServiceSign("SvrInitCost.refetchPrice");
        /**
         * costCalculate also exists in SvrStockInitCost. The prefix in each literal separates the
         * two strings.
         */
        public static final ServiceSign costCalculate = new ServiceSign("SvrInitCost.costCalculate");
        public static final ServiceSign createAC = new ServiceSign("SvrInitCost.createAC");
        public static final ServiceSign searchBrandCostTotal = new ServiceSign("SvrInitCost.searchBrandCostTotal");
        public static final ServiceSign searchSalesCostTotal = new ServiceSign("SvrInitCost.searchSalesCostTotal");
        public static final ServiceSign searchClass1CostTotal = new ServiceSign("SvrInitCost.searchClass1CostTotal");
    }

    /**
     * search, modify and append with the "SvrActualCost." prefix, all taking the name alone.
     */
    public static class SvrActualCost {
        public static final ServiceSign search = new ServiceSign("SvrActualCost.search");
        public static final ServiceSign modify = new ServiceSign("SvrActualCost.modify");
        public static final ServiceSign append = new ServiceSign("SvrActualCost.append");
    }

    /**
     * A large group with many related triples, such as appendPartAdjust, modifyPartAdjust and
     * deletePartAdjust, or appendCarryRecord, modifyCarryRecord and deleteCarryRecord. Every entry
     * takes the name alone, so all are built by the one-argument constructor when the class first
     * initializes.
     */
    public static class SvrStockInitCost {
        public static final ServiceSign search = new ServiceSign("SvrStockInitCost.search");
        public static final ServiceSign downloadAdjust = new ServiceSign("SvrStockInitCost.downloadAdjust");
        public static final ServiceSign save = new ServiceSign("SvrStockInitCost.save");
        public static final ServiceSign importPart = new ServiceSign("SvrStockInitCost.importPart");
        public static final ServiceSign importInit = new ServiceSign("SvrStockInitCost.importInit");
        public static final ServiceSign importProcess = new ServiceSign("SvrStockInitCost.importProcess");
        public static final ServiceSign append = new ServiceSign("SvrStockInitCost.append");
        public static final ServiceSign searchAdjust = new ServiceSign("SvrStockInitCost.searchAdjust");
        public static final ServiceSign saveCostAdjust = new ServiceSign("SvrStockInitCost.saveCostAdjust");
        public static final ServiceSign deleteCostAdjust = new ServiceSign("SvrStockInitCost.deleteCostAdjust");
        public static final ServiceSign searchDetail = new ServiceSign("SvrStockInitCost.searchDetail");
        public static final ServiceSign searchTotal = new ServiceSign("SvrStockInitCost.searchTotal");
        public static final ServiceSign costCalculate = new ServiceSign("SvrStockInitCost.costCalculate");
        public static final ServiceSign searchProcessDetail = new ServiceSign("SvrStockInitCost.searchProcessDetail");
        public static final ServiceSign modifyProcessDetail = new ServiceSign("SvrStockInitCost.modifyProcessDetail");
        public static final ServiceSign searchProcessTotal = new ServiceSign("SvrStockInitCost.searchProcessTotal");
        public static final ServiceSign searchPartTotal = new ServiceSign("SvrStockInitCost.searchPartTotal");
        public static final ServiceSign searchPartDetail = new ServiceSign("SvrStockInitCost.searchPartDetail");
        public static final ServiceSign searchPartInit = new ServiceSign("SvrStockInitCost.searchPartInit");
        public static final ServiceSign savePartInit = new ServiceSign("SvrStockInitCost.savePartInit");
        public static final ServiceSign searchPartAdjust = new ServiceSign("SvrStockInitCost.searchPartAdjust");
        public static final ServiceSign appendPartAdjust = new ServiceSign("SvrStockInitCost.appendPartAdjust");
        public static final ServiceSign modifyPartAdjust = new ServiceSign("SvrStockInitCost.modifyPartAdjust");
        public static final ServiceSign deletePartAdjust = new ServiceSign("SvrStockInitCost.deletePartAdjust");
        public static final ServiceSign searchMK = new ServiceSign("SvrStockInitCost.searchMK");
        public static final ServiceSign searchAcc = new ServiceSign("SvrStockInitCost.searchAcc");
        public static final ServiceSign createAcc = new ServiceSign("SvrStockInitCost.createAcc");
        /**
         * appendInitRecord also exists in SvrInitCost. The two literals differ by prefix.
         */
        public static final ServiceSign appendInitRecord = new ServiceSign("SvrStockInitCost.appendInitRecord");
        public static final ServiceSign searchMakeAcc = new ServiceSign("SvrStockInitCost.searchMakeAcc");
        public static final ServiceSign createMakeAcc = new ServiceSign("SvrStockInitCost.createMakeAcc");
        public static final ServiceSign appendCarryRecord = new ServiceSign("SvrStockInitCost.appendCarryRecord");
        public static final ServiceSign modifyCarryRecord = new ServiceSign("SvrStockInitCost.modifyCarryRecord");
        public static final ServiceSign deleteCarryRecord = new ServiceSign("SvrStockInitCost.deleteCarryRecord");
        public static final ServiceSign partGroupTotal = new ServiceSign("SvrStockInitCost.partGroupTotal");
        public static final ServiceSign searchBADetail = new ServiceSign("SvrStockInitCost.searchBADetail");
        public static final ServiceSign searchChargeType = new ServiceSign("SvrStockInitCost.searchChargeType");
        public static final ServiceSign appendChargeType = new ServiceSign("SvrStockInitCost.appendChargeType");
        public static final ServiceSign deleteChargeType = new ServiceSign("SvrStockInitCost.deleteChargeType");
        public static final ServiceSign modifyChargeType = new ServiceSign("SvrStockInitCost.modifyChargeType");
        /**
         * modifyChargeTypeAll and modifyChargeType are two strings. The "All" suffix alone
         * separates them.
         */
        public static final ServiceSign modifyChargeTypeAll = new ServiceSign("SvrStockInitCost.modifyChargeTypeAll");
        public static final ServiceSign searchCostTotalAll = new ServiceSign("SvrStockInitCost.searchCostTotalAll");
        public static final ServiceSign download = new ServiceSign("SvrStockInitCost.download");
    }

    /**
     * searchMKorOD and searchMK are distinct literals. update_status uses the underscore style
     * while the other names are camel case.
     */
    public static class SvrMrpBom {
        public static final ServiceSign append = new ServiceSign("SvrMrpBom.append");
        public static final ServiceSign delete = new ServiceSign("SvrMrpBom.delete");
        public static final ServiceSign modify = new ServiceSign("SvrMrpBom.modify");
        public static final ServiceSign search = new ServiceSign("SvrMrpBom.search");
        public static final ServiceSign download = new ServiceSign("SvrMrpBom.download");
        public static final ServiceSign update_status = new ServiceSign("SvrMrpBom.update_status");
        public static final ServiceSign searchMKorOD = new ServiceSign("SvrMrpBom.searchMKorOD");
        public static final ServiceSign searchMK = new ServiceSign("SvrMrpBom.searchMK");

    }

    /**
     * A single search entry, kept apart from SvrMrpBom and SvrMrpBomDetail by its own prefix.
     */
    public static class SvrMrpBomTotal {
        public static final ServiceSign search = new ServiceSign("SvrMrpBomTotal.search");
    }

    /**
     * createDAorMK and updatePurStatus appear only in this group. Each literal is
     * "SvrMrpBomDetail." plus the field name.
     */
    public static class SvrMrpBomDetail {
        public static final ServiceSign search = new ServiceSign("SvrMrpBomDetail.search");
        public static final ServiceSign save = new ServiceSign("SvrMrpBomDetail.save");
        public static final ServiceSign copy = new ServiceSign("SvrMrpBomDetail.copy");
        public static final ServiceSign delete = new ServiceSign("SvrMrpBomDetail.delete");
        public static final ServiceSign createDAorMK = new ServiceSign("SvrMrpBomDetail.createDAorMK");
        public static final ServiceSign updatePurStatus = new ServiceSign("SvrMrpBomDetail.updatePurStatus");
    }

    /**
     * A single search entry, prefixed "TAppTypePart.".
     */
    public static class TAppTypePart {
        public static final ServiceSign search = new ServiceSign("TAppTypePart.search");
    }

    /**
     * Only modify chains setProperties, with the one-element set {"id"}. updateStatus and
     * remoteUpdateStatus are separate literals.
     */
    public static class SvrCsmAccess {
        public static final ServiceSign append = new ServiceSign("SvrCsmAccess.append");
        public static final ServiceSign download = new ServiceSign("SvrCsmAccess.download");
        public static final ServiceSign modify = new ServiceSign("SvrCsmAccess.modify").setProperties(Set.of("id"));
        public static final ServiceSign search = new ServiceSign("SvrCsmAccess.search");
        public static final ServiceSign updateStatus = new ServiceSign("SvrCsmAccess.updateStatus");
        public static final ServiceSign remoteUpdateStatus = new ServiceSign("SvrCsmAccess.remoteUpdateStatus");
        public static final ServiceSign appendRecord = new ServiceSign("SvrCsmAccess.appendRecord");
        public static final ServiceSign searchRecord = new ServiceSign("SvrCsmAccess.searchRecord");
    }

    /**
     * compute, search and searchFinance, each prefixed "SvrYearReport.".
     */
    public static class SvrYearReport {
        public static final ServiceSign compute = new ServiceSign("SvrYearReport.compute");
        public static final ServiceSign search = new ServiceSign("SvrYearReport.search");
        public static final ServiceSign searchFinance = new ServiceSign("SvrYearReport.searchFinance");
    }

    /**
     * search, searchDetail and searchBussinessDetail. The class name is written the same way in
     * the literal as in the declaration.
     */
    public static class SvrBussinessDept {
        public static final ServiceSign search = new ServiceSign("SvrBussinessDept.search");
        public static final ServiceSign searchDetail = new ServiceSign("SvrBussinessDept.searchDetail");
        public static final ServiceSign searchBussinessDetail = new ServiceSign("SvrBussinessDept.searchBussinessDetail");
    }

    /**
     * Every entry except searchBody chains setProperties. The sets mix two spellings within this
     * one group: "tb_no_"/"it_" in most entries, and "TBNo_"/"It_" in clearObj, changeObjNo and
     * updateReceiveNum. Each string is used exactly as written, so a new entry should be checked
     * against the spelling of the entry it resembles.
     */
    public static class SvrTranFA {
        public static final ServiceSign appendHead = new ServiceSign("SvrTranFA.appendHead").setProperties(Set.of("dept_code_"));
        public static final ServiceSign batchUpdateObj = new ServiceSign("SvrTranFA.batchUpdateObj").setProperties(Set.of("tb_no_"));
        public static final ServiceSign clearObj = new ServiceSign("SvrTranFA.clearObj").setProperties(Set.of("TBNo_", "It_"));
        public static final ServiceSign changeObjNo = new ServiceSign("SvrTranFA.changeObjNo").setProperties(Set.of("TBNo_", "TargetTBNo_"));
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranFA.deleteBody").setProperties(Set.of("tb_no_", "it_"));
        public static final ServiceSign download = new ServiceSign("SvrTranFA.download").setProperties(Set.of("tb_no_"));
        public static final ServiceSign modify = new ServiceSign("SvrTranFA.modify").setProperties(Set.of("tb_no_"));
        /**
         * The set holds "start_date_" and "end_date_". As everywhere in this file, Set.of rejects
         * a repeated name and imposes no order on the two.
         */
        public static final ServiceSign search = new ServiceSign("SvrTranFA.search").setProperties(Set.of("start_date_", "end_date_"));
        public static final ServiceSign searchBody = new ServiceSign("SvrTranFA.searchBody");
        public static final ServiceSign updateFlowHB = new ServiceSign("SvrTranFA.updateFlowHB").setProperties(Set.of("tb_no_"));
        /**
         * A three-element set. A repeat of any of these names would throw and prevent SvrTranFA
         * from initializing, which would also make every other field in the group unreadable.
         */
        public static final ServiceSign updateReceiveNum = new ServiceSign("SvrTranFA.updateReceiveNum").setProperties(Set.of("TBNo_", "It_", "Num_"));
        public static final ServiceSign updateStatus = new ServiceSign("SvrTranFA.updateStatus").setProperties(Set.of("tb_no_", "status_"));


    }

    /**
     * download, modify, updateFlowHB and updateStatus chain setProperties, while append and search
     * take the name alone. Its sets use the same lower-case "tb_no_" and "status_" spelling as
     * SvrTranFA's updateStatus.
     */
    public static class SvrProductionWorkOrder {
        public static final ServiceSign append = new ServiceSign("SvrProductionWorkOrder.append");
        public static final ServiceSign download = new ServiceSign("SvrProductionWorkOrder.download").setProperties(Set.of("tb_no_"));
        public static final ServiceSign modify = new ServiceSign("SvrProductionWorkOrder.modify").setProperties(Set.of("tb_no_"));
        public static final ServiceSign search = new ServiceSign("SvrProductionWorkOrder.search");
        public static final ServiceSign updateFlowHB = new ServiceSign("SvrProductionWorkOrder.updateFlowHB").setProperties(Set.of("tb_no_"));
        public static final ServiceSign updateStatus = new ServiceSign("SvrProductionWorkOrder.updateStatus").setProperties(Set.of("tb_no_", "status_"));
    }

    /**
     * A single search entry, prefixed "SvrCusSaleStatistics.".
     */
    public static class SvrCusSaleStatistics {
        public static final ServiceSign search = new ServiceSign("SvrCusSaleStatistics.search");
    }

    /**
     * Declares the same nine member names and the same property sets as SvrTranUA below, with
     * "SvrTranUB." as the prefix. deleteBody uses "it" and "tbNo", while updateFlowHB uses
     * "tb_no_", so the spelling differs between two entries of the same group.
     */
    public static class SvrTranUB {
        public static final ServiceSign append = new ServiceSign("SvrTranUB.append");
        public static final ServiceSign appendBody = new ServiceSign("SvrTranUB.appendBody");
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranUB.deleteBody").setProperties(Set.of("it", "tbNo"));
        public static final ServiceSign download = new ServiceSign("SvrTranUB.download");
        public static final ServiceSign save = new ServiceSign("SvrTranUB.save");
        public static final ServiceSign search = new ServiceSign("SvrTranUB.search");
        public static final ServiceSign selectSales = new ServiceSign("SvrTranUB.selectSales");
        public static final ServiceSign update_status = new ServiceSign("SvrTranUB.update_status");
        public static final ServiceSign updateFlowHB = new ServiceSign("SvrTranUB.updateFlowHB").setProperties(Set.of("tb_no_"));
    }

    /**
     * A line-for-line counterpart of SvrTranUB. Only the class name, and therefore the prefix in
     * every literal, differs, so an edit made to one group's property sets is not reflected in the
     * other.
     */
    public static class SvrTranUA {
        public static final ServiceSign append = new ServiceSign("SvrTranUA.append");
        public static final ServiceSign appendBody = new ServiceSign("SvrTranUA.appendBody");
        public static final ServiceSign deleteBody = new ServiceSign("SvrTranUA.deleteBody").setProperties(Set.of("it", "tbNo"));
        public static final ServiceSign download = new ServiceSign("SvrTranUA.download");
        public static final ServiceSign save = new ServiceSign("SvrTranUA.save");
        public static final ServiceSign search = new ServiceSign("SvrTranUA.search");
        public static final ServiceSign selectSales = new ServiceSign("SvrTranUA.selectSales");
        public static final ServiceSign update_status = new ServiceSign("SvrTranUA.update_status");
        public static final ServiceSign updateFlowHB = new ServiceSign("SvrTranUA.updateFlowHB").setProperties(Set.of("tb_no_"));
    }
}
