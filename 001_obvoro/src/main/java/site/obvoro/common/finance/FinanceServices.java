/*
 * Defines a catalogue of named remote-call signs for accounting, receivable and payable, asset,
 * expense, invoice and ledger operations, grouped into static nested holder classes. Each field is
 * a public static final ServiceSign built once from a string, and some of them chain setProperties
 * with an immutable Set.of of names. Most strings are the holder class name, a dot and the field
 * name, but a few use another prefix or contain no dot. No method runs here: callers read the
 * fields. The JVM initializes each nested holder on first access to one of its fields, separately
 * from FinanceServices and from every other holder.
 */
package site.obvoro.common.finance;

import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import java.util.Set;

/**
 * The annotation's attribute values are metadata on the outer class; nothing in this file reads
 * them, and they play no part in building any sign below.
 */
@LastModified(name = "Alex Doe", date = "2024-04-08")
public class FinanceServices {
    /**
     * Signs under the TAppAccType2 prefix. The text after the dot copies each field name letter
     * for letter, including its mixed casing, such as "Append" beside "getBankAmount". Java
     * compares strings case-sensitively, so "Append" and "append" are different values, and a
     * rename has to change the field and its string together.
     */
    public static class TAppAccType2 {
        /**
         * Built while TAppAccType2 is initialized, in textual order with the fields below. If one
         * constructor call throws, the fields after it stay unset, the first access fails with
         * ExceptionInInitializerError, and every later access to the holder fails with
         * NoClassDefFoundError.
         */
        public static final ServiceSign Append = new ServiceSign("TAppAccType2.Append");
        public static final ServiceSign Delete = new ServiceSign("TAppAccType2.Delete");
        public static final ServiceSign Download = new ServiceSign("TAppAccType2.Download");
        /**
         * The suffix starts in lower case and keeps its underscore, unlike GetAccAmount two lines
         * down. Field name and string suffix are identical and need to stay identical.
         */
        public static final ServiceSign get_AccBookSales = new ServiceSign("TAppAccType2.get_AccBookSales");
        public static final ServiceSign Get_AccountInfo = new ServiceSign("TAppAccType2.Get_AccountInfo");
        public static final ServiceSign GetAccAmount = new ServiceSign("TAppAccType2.GetAccAmount");
        public static final ServiceSign GetAccBookDetail = new ServiceSign("TAppAccType2.GetAccBookDetail");
        public static final ServiceSign GetAccCodeByObjCode = new ServiceSign("TAppAccType2.GetAccCodeByObjCode");
        /**
         * TAppTranAP.getBankAmount has the same suffix under a different prefix, so the two are
         * distinct sign strings. Choose the holder by its prefix, not by the method name alone.
         */
        public static final ServiceSign getBankAmount = new ServiceSign("TAppAccType2.getBankAmount");
        public static final ServiceSign getBankDetail = new ServiceSign("TAppAccType2.getBankDetail");
        public static final ServiceSign GetCodeList = new ServiceSign("TAppAccType2.GetCodeList");
        public static final ServiceSign getDetailData = new ServiceSign("TAppAccType2.getDetailData");
        public static final ServiceSign GetObjCodeByAccCode = new ServiceSign("TAppAccType2.GetObjCodeByAccCode");
        public static final ServiceSign Modify = new ServiceSign("TAppAccType2.Modify");
        public static final ServiceSign Search = new ServiceSign("TAppAccType2.Search");
        /**
         * The suffix mixes lower-case words, an underscore and a digit, as in
         * "search_Expenses1_analyse". It sits beside Search_Expenses2, which starts with a capital
         * and has no trailing word, so copy the exact characters when referring to either.
         */
        public static final ServiceSign search_Expenses1_analyse = new ServiceSign("TAppAccType2.search_Expenses1_analyse");
        public static final ServiceSign Search_Expenses2 = new ServiceSign("TAppAccType2.Search_Expenses2");
        public static final ServiceSign getItemObjCode = new ServiceSign("TAppAccType2.getItemObjCode");
        public static final ServiceSign getAccMaximum = new ServiceSign("TAppAccType2.getAccMaximum");
        public static final ServiceSign searchType = new ServiceSign("TAppAccType2.searchType");
    }

    /**
     * Signs under the TAppACLockedSet prefix. TAppTaskACLockedSet further down uses its own
     * prefix, so its sign is a separate string even though the holder names are close.
     */
    public static class TAppACLockedSet {
        public static final ServiceSign Append = new ServiceSign("TAppACLockedSet.Append");
        public static final ServiceSign Download = new ServiceSign("TAppACLockedSet.Download");
        public static final ServiceSign InitYM = new ServiceSign("TAppACLockedSet.InitYM");
        public static final ServiceSign Modify = new ServiceSign("TAppACLockedSet.Modify");
        public static final ServiceSign getAcLockedYM = new ServiceSign("TAppACLockedSet.getAcLockedYM");
        /**
         * The sign is constructed first and setProperties is then called on it, so the field
         * stores whatever setProperties returns. Set.of("ym_") is immutable and rejects null, so a
         * null element here would throw while this holder is initialized. Field name and string
         * suffix carry the same spelling, so keep them the same on any edit.
         */
        public static final ServiceSign remoteCheckFinancialColse = new ServiceSign("TAppACLockedSet.remoteCheckFinancialColse")
                .setProperties(Set.of("ym_"));
    }

    /**
     * Signs under the TAppCusBook prefix. The suffixes mix snake case such as get_custrade_history
     * with camel case such as updateRemarkB, each copied exactly into its string. TAppSupBook has
     * a matching batchExportAPDetailed under its own prefix.
     */
    public static class TAppCusBook {
        public static final ServiceSign get_custrade_history = new ServiceSign("TAppCusBook.get_custrade_history");
        public static final ServiceSign batchExportARDetailed = new ServiceSign("TAppCusBook.batchExportARDetailed");
        public static final ServiceSign GetARDetailedHistory = new ServiceSign("TAppCusBook.GetARDetailedHistory");
        public static final ServiceSign updateRemarkB = new ServiceSign("TAppCusBook.updateRemarkB");
        public static final ServiceSign updateIsBill = new ServiceSign("TAppCusBook.updateIsBill");
        public static final ServiceSign saveOriUP = new ServiceSign("TAppCusBook.saveOriUP");
        public static final ServiceSign changeBillStatus = new ServiceSign("TAppCusBook.changeBillStatus");
    }

    /**
     * Only two init-account signs live here, delete_AC_Init and save. TAppAccBook has
     * append_AC_Init, download_AC_Init and import_AC_Init under the TAppAccBook prefix, so this
     * family is split across two holders with different string prefixes.
     */
    public static class TAppInitAccInput {
        public static final ServiceSign delete_AC_Init = new ServiceSign("TAppInitAccInput.delete_AC_Init");
        public static final ServiceSign save = new ServiceSign("TAppInitAccInput.save");
    }

    /**
     * The string "TAppTranAR_getARInfo.execute" keeps the underscore inside its prefix. It is a
     * different value from "TAppTranAR.getARInfo" in the TAppTranAR holder, and the two fields do
     * not refer to each other.
     */
    public static class TAppTranAR_getARInfo {
        public static final ServiceSign execute = new ServiceSign("TAppTranAR_getARInfo.execute");
    }

    /**
     * Signs under the TAppTaskBankInfo prefix. Its two suffixes, calBankYM and carryForwardBank,
     * appear in no other holder here, so changing either string touches only this pair.
     */
    public static class TAppTaskBankInfo {
        public static final ServiceSign calBankYM = new ServiceSign("TAppTaskBankInfo.calBankYM");
        public static final ServiceSign carryForwardBank = new ServiceSign("TAppTaskBankInfo.carryForwardBank");
    }

    /**
     * This holder's suffixes all start in lower case, while TAppAccType2 uses capitalised Append,
     * Download and Modify. A caller must reference the exact field, because the names are not
     * interchangeable across holders.
     */
    public static class SvrCurrencyRate {
        public static final ServiceSign append = new ServiceSign("SvrCurrencyRate.append");
        public static final ServiceSign download = new ServiceSign("SvrCurrencyRate.download");
        public static final ServiceSign modify = new ServiceSign("SvrCurrencyRate.modify");
        public static final ServiceSign search = new ServiceSign("SvrCurrencyRate.search");
        public static final ServiceSign updateDisable = new ServiceSign("SvrCurrencyRate.updateDisable");
    }

    /**
     * This holder has a single sign with seven names, wrapped over two source lines;
     * "status_desc_" follows a leading comma on the wrapped line. Set.of throws
     * IllegalArgumentException on duplicates, so repeating a name such as "status_" would break
     * initialization of SvrBankApiLogs. Set.of gives no fixed iteration order, so nothing should
     * rely on the order written here.
     */
    public static class SvrBankApiLogs {
        public static final ServiceSign append = new ServiceSign("SvrBankApiLogs.append")
                .setProperties(Set.of("platform_", "biz_no_", "request_", "response_", "command_", "status_"
                        , "status_desc_"));
    }

    /**
     * None of the SvrSimpleBookKeeping signs chains setProperties. Their suffixes include the
     * lower-case "searchlastSevenDayCount", which differs in case from the neighbouring
     * searchDailyCount style and is kept exactly as written.
     */
    public static class SvrSimpleBookKeeping {
        public static final ServiceSign cancel = new ServiceSign("SvrSimpleBookKeeping.cancel");
        public static final ServiceSign delete = new ServiceSign("SvrSimpleBookKeeping.delete");
        public static final ServiceSign download = new ServiceSign("SvrSimpleBookKeeping.download");
        public static final ServiceSign getDraftNo = new ServiceSign("SvrSimpleBookKeeping.getDraftNo");
        public static final ServiceSign modify = new ServiceSign("SvrSimpleBookKeeping.modify");
        public static final ServiceSign searchDailyCount = new ServiceSign("SvrSimpleBookKeeping.searchDailyCount");
        public static final ServiceSign searchlastSevenDayCount = new ServiceSign("SvrSimpleBookKeeping.searchlastSevenDayCount");
    }

    /**
     * TAppAccBook is one of the larger holders. Its signs are built one after another during a
     * single class initialization, so a failure in any one of them leaves every field in this
     * holder unusable, not just that sign.
     */
    public static class TAppAccBook {
        public static final ServiceSign append = new ServiceSign("TAppAccBook.append");
        /**
         * The _AC_Init suffixes on this line, on download_AC_Init and on import_AC_Init share
         * their pattern with TAppInitAccInput.delete_AC_Init. Only the prefix tells them apart.
         */
        public static final ServiceSign append_AC_Init = new ServiceSign("TAppAccBook.append_AC_Init");
        public static final ServiceSign download = new ServiceSign("TAppAccBook.download");
        public static final ServiceSign download_AC_Init = new ServiceSign("TAppAccBook.download_AC_Init");
        public static final ServiceSign download_AccTB = new ServiceSign("TAppAccBook.download_AccTB");
        public static final ServiceSign getExportDetail = new ServiceSign("TAppAccBook.getExportDetail");
        /**
         * The suffix ends in a lower-case letter l, while TAppTranAR.GetReportData1 ends in the
         * digit one. Copy the exact characters when referencing either.
         */
        public static final ServiceSign GetReportDatal = new ServiceSign("TAppAccBook.GetReportDatal");
        public static final ServiceSign import_AC_Init = new ServiceSign("TAppAccBook.import_AC_Init");
        public static final ServiceSign modify = new ServiceSign("TAppAccBook.modify");
        /**
         * MonthCarryOver and YearCarryOver start with capitals, while carryForward below starts in
         * lower case. Each is a separate string under the TAppAccBook prefix.
         */
        public static final ServiceSign MonthCarryOver = new ServiceSign("TAppAccBook.MonthCarryOver");
        public static final ServiceSign search_AccBook_Detail = new ServiceSign("TAppAccBook.search_AccBook_Detail");
        public static final ServiceSign Search_BalanceSheet = new ServiceSign("TAppAccBook.Search_BalanceSheet");
        public static final ServiceSign update_status = new ServiceSign("TAppAccBook.update_status");
        public static final ServiceSign YearCarryOver = new ServiceSign("TAppAccBook.YearCarryOver");
        public static final ServiceSign saveAndConfirm = new ServiceSign("TAppAccBook.saveAndConfirm");
        public static final ServiceSign getVoucher = new ServiceSign("TAppAccBook.getVoucher");
        public static final ServiceSign updateVoucher = new ServiceSign("TAppAccBook.updateVoucher");
        public static final ServiceSign carryForward = new ServiceSign("TAppAccBook.carryForward");
        public static final ServiceSign searchAccEntry = new ServiceSign("TAppAccBook.searchAccEntry");
        /**
         * The suffix updateStatusAll also appears under SvrARCashApply, and update_status with an
         * underscore appears on an earlier line here. These are three distinct strings.
         */
        public static final ServiceSign updateStatusAll = new ServiceSign("TAppAccBook.updateStatusAll");
        public static final ServiceSign copyTicket = new ServiceSign("TAppAccBook.copyTicket");
    }

    /**
     * The AP, AR and bank diff-check holders each carry a summary sign and a detail sign. The AP
     * and AR suffixes start with capitals, while TAppBankAccDiffCheck's start in lower case, so
     * the three pairs are not name-for-name parallel.
     */
    public static class TAppAPAccDiffCheck {
        public static final ServiceSign APAccDiffCheck = new ServiceSign("TAppAPAccDiffCheck.APAccDiffCheck");
        public static final ServiceSign APAccDiffDetailCheck = new ServiceSign("TAppAPAccDiffCheck.APAccDiffDetailCheck");
    }

    public static class TAppARAccDiffCheck {
        public static final ServiceSign ARAccDiffCheck = new ServiceSign("TAppARAccDiffCheck.ARAccDiffCheck");
        public static final ServiceSign ARAccDiffDetailCheck = new ServiceSign("TAppARAccDiffCheck.ARAccDiffDetailCheck");
    }

    /**
     * Both suffixes begin with a lower-case "bank", unlike the capitalised APAccDiffCheck and
     * ARAccDiffCheck holders above. Keep field and string spelling matched on any change.
     */
    public static class TAppBankAccDiffCheck {
        public static final ServiceSign bankAccDiffCheck = new ServiceSign("TAppBankAccDiffCheck.bankAccDiffCheck");
        public static final ServiceSign bankAccDiffDetailCheck = new ServiceSign("TAppBankAccDiffCheck.bankAccDiffDetailCheck");
    }

    /**
     * SvrTBToACC repeats createAcc, deleteAcc, getAllStockAmountTB and updateAllToAcc under its
     * own prefix. Referencing the wrong holder therefore produces a different string for the
     * same-looking method name.
     */
    public static class TAppTBToACC {
        public static final ServiceSign createAcc = new ServiceSign("TAppTBToACC.createAcc");
        public static final ServiceSign deleteAcc = new ServiceSign("TAppTBToACC.deleteAcc");
        public static final ServiceSign getAllStockAmountTB = new ServiceSign("TAppTBToACC.getAllStockAmountTB");
        public static final ServiceSign updateAllToAcc = new ServiceSign("TAppTBToACC.updateAllToAcc");
    }

    /**
     * TAppTranAR is the largest receivable-side holder. Several of its suffixes, such as
     * offSetDelete, workFinish, updateAmount, updateLock, getARAPAmount and updateFlowH_B, recur
     * in TAppTranAP, so the prefix alone separates each pair.
     */
    public static class TAppTranAR {
        public static final ServiceSign createRB = new ServiceSign("TAppTranAR.createRB");
        public static final ServiceSign delete = new ServiceSign("TAppTranAR.delete");
        public static final ServiceSign download = new ServiceSign("TAppTranAR.download");
        public static final ServiceSign Download_AccAmount = new ServiceSign("TAppTranAR.Download_AccAmount");
        public static final ServiceSign getAPDetailByYear = new ServiceSign("TAppTranAR.getAPDetailByYear");
        public static final ServiceSign getARDetailByYear = new ServiceSign("TAppTranAR.getARDetailByYear");
        public static final ServiceSign getARInfo = new ServiceSign("TAppTranAR.getARInfo");
        /**
         * getARInfo2 is a separate string from getARInfo on the line above. It is also unrelated
         * by construction to the TAppTranAR_getARInfo holder, whose string has a different prefix
         * and suffix.
         */
        public static final ServiceSign getARInfo2 = new ServiceSign("TAppTranAR.getARInfo2");
        public static final ServiceSign getDetailAR = new ServiceSign("TAppTranAR.getDetailAR");
        public static final ServiceSign getExportDetail = new ServiceSign("TAppTranAR.getExportDetail");
        public static final ServiceSign GetReportCheckARFoot = new ServiceSign("TAppTranAR.GetReportCheckARFoot");
        /**
         * The suffix ends in the digit one. Compare TAppAccBook.GetReportDatal, which ends in a
         * lower-case l, when choosing between them.
         */
        public static final ServiceSign GetReportData1 = new ServiceSign("TAppTranAR.GetReportData1");
        public static final ServiceSign save = new ServiceSign("TAppTranAR.save");
        public static final ServiceSign Search = new ServiceSign("TAppTranAR.Search");
        public static final ServiceSign searchODBill = new ServiceSign("TAppTranAR.searchODBill");
        public static final ServiceSign update_status = new ServiceSign("TAppTranAR.update_status");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranAR.updateFlowH_B");
        public static final ServiceSign updateLock = new ServiceSign("TAppTranAR.updateLock");
        public static final ServiceSign selectCR = new ServiceSign("TAppTranAR.selectCR");
        public static final ServiceSign importCR = new ServiceSign("TAppTranAR.importCR");
        /**
         * offSetImportCR pairs by name with offSetDelete below and with TAppTranAP.offSetImportCP.
         * Each is a distinct string built from its own holder prefix.
         */
        public static final ServiceSign offSetImportCR = new ServiceSign("TAppTranAR.offSetImportCR");
        public static final ServiceSign offSetDelete = new ServiceSign("TAppTranAR.offSetDelete");
        public static final ServiceSign workFinish = new ServiceSign("TAppTranAR.workFinish");
        public static final ServiceSign updateAmount = new ServiceSign("TAppTranAR.updateAmount");
        public static final ServiceSign searchCheckTotal = new ServiceSign("TAppTranAR.searchCheckTotal");
        public static final ServiceSign searchRF = new ServiceSign("TAppTranAR.searchRF");
        /**
         * getARAPAmount appears here and in TAppTranAP. The two fields hold different strings,
         * "TAppTranAR.getARAPAmount" and "TAppTranAP.getARAPAmount", so swapping holders changes
         * the call target.
         */
        public static final ServiceSign getARAPAmount = new ServiceSign("TAppTranAR.getARAPAmount");
        public static final ServiceSign getEndAmount = new ServiceSign("TAppTranAR.getEndAmount");
    }

    /**
     * The three status signs, auditStatus, reAuditStatus and disableStatus, differ only in suffix.
     * None of them attaches names through setProperties.
     */
    public static class SvrCollectionRegister {
        public static final ServiceSign append = new ServiceSign("SvrCollectionRegister.append");
        public static final ServiceSign download = new ServiceSign("SvrCollectionRegister.download");
        public static final ServiceSign modify = new ServiceSign("SvrCollectionRegister.modify");
        public static final ServiceSign search = new ServiceSign("SvrCollectionRegister.search");
        public static final ServiceSign auditStatus = new ServiceSign("SvrCollectionRegister.auditStatus");
        public static final ServiceSign reAuditStatus = new ServiceSign("SvrCollectionRegister.reAuditStatus");
        public static final ServiceSign disableStatus = new ServiceSign("SvrCollectionRegister.disableStatus");
    }

    /**
     * TAppTranFY has both final_status and update_status, written with underscores, alongside
     * camel-case updateLock and updateFlowH_B. Each suffix is copied exactly from its field name.
     */
    public static class TAppTranFY {
        public static final ServiceSign append = new ServiceSign("TAppTranFY.append");
        public static final ServiceSign delete = new ServiceSign("TAppTranFY.delete");
        public static final ServiceSign download = new ServiceSign("TAppTranFY.download");
        public static final ServiceSign final_status = new ServiceSign("TAppTranFY.final_status");
        public static final ServiceSign getExportDetail = new ServiceSign("TAppTranFY.getExportDetail");
        public static final ServiceSign modify = new ServiceSign("TAppTranFY.modify");
        public static final ServiceSign search_FY = new ServiceSign("TAppTranFY.search_FY");
        public static final ServiceSign searchFYObj = new ServiceSign("TAppTranFY.searchFYObj");
        public static final ServiceSign update_status = new ServiceSign("TAppTranFY.update_status");
        public static final ServiceSign updateLock = new ServiceSign("TAppTranFY.updateLock");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranFY.updateFlowH_B");
    }

    /**
     * TAppTranAP is the payable-side counterpart in size to TAppTranAR. Its fields are initialized
     * in the order written, and any field added here becomes part of that single initialization.
     */
    public static class TAppTranAP {
        public static final ServiceSign createAP = new ServiceSign("TAppTranAP.createAP");
        public static final ServiceSign detailExportExcel = new ServiceSign("TAppTranAP.detailExportExcel");
        public static final ServiceSign download = new ServiceSign("TAppTranAP.download");
        public static final ServiceSign Download_AccAmount = new ServiceSign("TAppTranAP.Download_AccAmount");
        public static final ServiceSign getAPInfo = new ServiceSign("TAppTranAP.getAPInfo");
        public static final ServiceSign getAPInfoByYMFromTo = new ServiceSign("TAppTranAP.getAPInfoByYMFromTo");
        public static final ServiceSign getARAPAmount = new ServiceSign("TAppTranAP.getARAPAmount");
        public static final ServiceSign getARAPDetail = new ServiceSign("TAppTranAP.getARAPDetail");
        public static final ServiceSign getBankAmount = new ServiceSign("TAppTranAP.getBankAmount");
        public static final ServiceSign getBankDetail = new ServiceSign("TAppTranAP.getBankDetail");
        public static final ServiceSign getDetailAP = new ServiceSign("TAppTranAP.getDetailAP");
        public static final ServiceSign getDetailDA = new ServiceSign("TAppTranAP.getDetailDA");
        public static final ServiceSign getDetailIn = new ServiceSign("TAppTranAP.getDetailIn");
        public static final ServiceSign getExportDetail = new ServiceSign("TAppTranAP.getExportDetail");
        public static final ServiceSign GetTotal = new ServiceSign("TAppTranAP.GetTotal");
        public static final ServiceSign getVoucherData = new ServiceSign("TAppTranAP.getVoucherData");
        /**
         * The paid-prefixed suffixes paidAppend, paidDelete, paidDownload and paidModify form
         * their own group inside TAppTranAP. They are distinct from the plain save and download
         * signs.
         */
        public static final ServiceSign paidAppend = new ServiceSign("TAppTranAP.paidAppend");
        public static final ServiceSign paidDelete = new ServiceSign("TAppTranAP.paidDelete");
        public static final ServiceSign paidDownload = new ServiceSign("TAppTranAP.paidDownload");
        public static final ServiceSign paidModify = new ServiceSign("TAppTranAP.paidModify");
        public static final ServiceSign save = new ServiceSign("TAppTranAP.save");
        public static final ServiceSign Search = new ServiceSign("TAppTranAP.Search");
        public static final ServiceSign searchDABill = new ServiceSign("TAppTranAP.searchDABill");
        public static final ServiceSign searchTranb = new ServiceSign("TAppTranAP.searchTranb");
        public static final ServiceSign supAnalysis = new ServiceSign("TAppTranAP.supAnalysis");
        public static final ServiceSign supDetail = new ServiceSign("TAppTranAP.supDetail");
        public static final ServiceSign tranBappend = new ServiceSign("TAppTranAP.tranBappend");
        /**
         * Update_PayRemark, with a capital U and an underscore, also exists under TAppTranA1H. The
         * two strings differ only by prefix.
         */
        public static final ServiceSign Update_PayRemark = new ServiceSign("TAppTranAP.Update_PayRemark");
        public static final ServiceSign update_status = new ServiceSign("TAppTranAP.update_status");
        /**
         * directUpdateStatus sits beside update_status on the previous line. They are different
         * suffixes and therefore different strings.
         */
        public static final ServiceSign directUpdateStatus = new ServiceSign("TAppTranAP.directUpdateStatus");
        public static final ServiceSign updateLock = new ServiceSign("TAppTranAP.updateLock");
        public static final ServiceSign selectCP = new ServiceSign("TAppTranAP.selectCP");
        public static final ServiceSign importCP = new ServiceSign("TAppTranAP.importCP");
        public static final ServiceSign payAP = new ServiceSign("TAppTranAP.payAP");
        public static final ServiceSign updateAmount = new ServiceSign("TAppTranAP.updateAmount");
        public static final ServiceSign updateFlowH_B = new ServiceSign("TAppTranAP.updateFlowH_B");
        /**
         * createAndFinalAP is a separate string from createAP at the top of this holder. It does
         * not chain setProperties.
         */
        public static final ServiceSign createAndFinalAP = new ServiceSign("TAppTranAP.createAndFinalAP");
        public static final ServiceSign payThirdParty = new ServiceSign("TAppTranAP.payThirdParty");
        public static final ServiceSign apDetail = new ServiceSign("TAppTranAP.apDetail");
        /**
         * offSetImportCP and offSetDelete mirror TAppTranAR's offSetImportCR and offSetDelete.
         * Only the holder prefix and the CP/CR letters separate them.
         */
        public static final ServiceSign offSetImportCP = new ServiceSign("TAppTranAP.offSetImportCP");
        public static final ServiceSign offSetDelete = new ServiceSign("TAppTranAP.offSetDelete");
        public static final ServiceSign workFinish = new ServiceSign("TAppTranAP.workFinish");
    }

    /**
     * A two-sign holder with capitalised suffixes, Download and GetDetail, built when
     * TAppTodayTotal is first accessed.
     */
    public static class TAppTodayTotal {
        public static final ServiceSign Download = new ServiceSign("TAppTodayTotal.Download");
        public static final ServiceSign GetDetail = new ServiceSign("TAppTodayTotal.GetDetail");
    }

    /**
     * SvrWareClass attaches no names, while SvrWareClassRecord below attaches names to three of
     * its four signs. The two holders are separate and initialize independently.
     */
    public static class SvrWareClass {
        public static final ServiceSign append = new ServiceSign("SvrWareClass.append");
        public static final ServiceSign download = new ServiceSign("SvrWareClass.download");
        public static final ServiceSign getBarCodeData = new ServiceSign("SvrWareClass.getBarCodeData");
        public static final ServiceSign getClassName = new ServiceSign("SvrWareClass.getClassName");
        public static final ServiceSign modify = new ServiceSign("SvrWareClass.modify");
        public static final ServiceSign search = new ServiceSign("SvrWareClass.search");
    }

    public static class SvrWareClassRecord {
        /**
         * The sign is built before setProperties is applied, so the field holds the returned
         * value. append attaches ClassName_ and MrAccCode_, while download and modify below each
         * attach the single name Code_, and search attaches none.
         */
        public static final ServiceSign append = new ServiceSign("SvrWareClassRecord.append").setProperties(Set.of("ClassName_", "MrAccCode_"));
        public static final ServiceSign download = new ServiceSign("SvrWareClassRecord.download").setProperties(Set.of("Code_"));
        public static final ServiceSign modify = new ServiceSign("SvrWareClassRecord.modify").setProperties(Set.of("Code_"));
        public static final ServiceSign search = new ServiceSign("SvrWareClassRecord.search");
    }

    /**
     * SvrWareTranDC carries selectFromFB and createFBToDC, and SvrWareTranAF further down carries
     * selectFromDC and createDCToAF. The two-letter codes inside these suffixes are copied as
     * written.
     */
    public static class SvrWareTranDC {
        public static final ServiceSign append = new ServiceSign("SvrWareTranDC.append");
        public static final ServiceSign download = new ServiceSign("SvrWareTranDC.download");
        public static final ServiceSign downloadFB = new ServiceSign("SvrWareTranDC.downloadFB");
        public static final ServiceSign getPrintData = new ServiceSign("SvrWareTranDC.getPrintData");
        public static final ServiceSign modify = new ServiceSign("SvrWareTranDC.modify");
        public static final ServiceSign search = new ServiceSign("SvrWareTranDC.search");
        public static final ServiceSign selectFromFB = new ServiceSign("SvrWareTranDC.selectFromFB");
        public static final ServiceSign update_status = new ServiceSign("SvrWareTranDC.update_status");
        public static final ServiceSign createFBToDC = new ServiceSign("SvrWareTranDC.createFBToDC");
    }

    /**
     * SvrWareInfo mixes report-style suffixes such as downloadWareDetailAccount with plain append
     * and modify. Both wareShareDetail and searchWareShareDetail exist as distinct strings.
     */
    public static class SvrWareInfo {
        public static final ServiceSign download = new ServiceSign("SvrWareInfo.download");
        public static final ServiceSign downloadCardManageReport = new ServiceSign("SvrWareInfo.downloadCardManageReport");
        public static final ServiceSign downloadReport = new ServiceSign("SvrWareInfo.downloadReport");
        public static final ServiceSign downloadWareDetailAccount = new ServiceSign("SvrWareInfo.downloadWareDetailAccount");
        public static final ServiceSign history = new ServiceSign("SvrWareInfo.history");
        public static final ServiceSign modifyNetSalvage = new ServiceSign("SvrWareInfo.modifyNetSalvage");
        public static final ServiceSign search = new ServiceSign("SvrWareInfo.search");
        public static final ServiceSign searchWareShareDetail = new ServiceSign("SvrWareInfo.searchWareShareDetail");
        public static final ServiceSign wareShareDetail = new ServiceSign("SvrWareInfo.wareShareDetail");
        public static final ServiceSign wareShareTotal = new ServiceSign("SvrWareInfo.wareShareTotal");
        public static final ServiceSign append = new ServiceSign("SvrWareInfo.append");
        public static final ServiceSign createAccBook = new ServiceSign("SvrWareInfo.createAccBook");
        public static final ServiceSign downloadDetail = new ServiceSign("SvrWareInfo.downloadDetail");
        public static final ServiceSign modify = new ServiceSign("SvrWareInfo.modify");
    }

    /**
     * SvrWareTranBD has both search and searchBD. SvrWareTranAJ.selectFromBD refers to these codes
     * only by name inside its own string, with no reference between the fields.
     */
    public static class SvrWareTranBD {
        public static final ServiceSign append = new ServiceSign("SvrWareTranBD.append");
        public static final ServiceSign download = new ServiceSign("SvrWareTranBD.download");
        public static final ServiceSign downloadFB = new ServiceSign("SvrWareTranBD.downloadFB");
        public static final ServiceSign modify = new ServiceSign("SvrWareTranBD.modify");
        public static final ServiceSign search = new ServiceSign("SvrWareTranBD.search");
        public static final ServiceSign searchBD = new ServiceSign("SvrWareTranBD.searchBD");
        public static final ServiceSign selectFromFB = new ServiceSign("SvrWareTranBD.selectFromFB");
        public static final ServiceSign update_status = new ServiceSign("SvrWareTranBD.update_status");
    }

    /**
     * modifyBodyByTransferWI is the longest suffix in this holder and is kept exactly as written,
     * with the capital WI at its end.
     */
    public static class SvrWareTranAF {
        public static final ServiceSign append = new ServiceSign("SvrWareTranAF.append");
        public static final ServiceSign download = new ServiceSign("SvrWareTranAF.download");
        public static final ServiceSign downloadDC = new ServiceSign("SvrWareTranAF.downloadDC");
        public static final ServiceSign getDetailData = new ServiceSign("SvrWareTranAF.getDetailData");
        public static final ServiceSign modify = new ServiceSign("SvrWareTranAF.modify");
        public static final ServiceSign modifyBodyByTransferWI = new ServiceSign("SvrWareTranAF.modifyBodyByTransferWI");
        public static final ServiceSign search = new ServiceSign("SvrWareTranAF.search");
        public static final ServiceSign selectFromDC = new ServiceSign("SvrWareTranAF.selectFromDC");
        public static final ServiceSign update_status = new ServiceSign("SvrWareTranAF.update_status");
        public static final ServiceSign createDCToAF = new ServiceSign("SvrWareTranAF.createDCToAF");
    }

    /**
     * SvrWareTranBF has only the five basic suffixes: append, download, modify, search and
     * update_status.
     */
    public static class SvrWareTranBF {
        public static final ServiceSign append = new ServiceSign("SvrWareTranBF.append");
        public static final ServiceSign download = new ServiceSign("SvrWareTranBF.download");
        public static final ServiceSign modify = new ServiceSign("SvrWareTranBF.modify");
        public static final ServiceSign search = new ServiceSign("SvrWareTranBF.search");
        public static final ServiceSign update_status = new ServiceSign("SvrWareTranBF.update_status");
    }

    /**
     * Only download and updateStatus attach a name here, TBNo_ each. The other signs are
     * constructed without setProperties. This holder uses updateStatus without an underscore,
     * while sibling ware holders use update_status.
     */
    public static class SvrWareTranPZ {
        public static final ServiceSign search = new ServiceSign("SvrWareTranPZ.search");
        public static final ServiceSign appendHead = new ServiceSign("SvrWareTranPZ.appendHead");
        /**
         * Set.of("TBNo_") is an immutable single-element set; adding a null would throw during
         * class initialization. Attaching a different name set changes only this sign, not
         * updateStatus on the next line.
         */
        public static final ServiceSign download = new ServiceSign("SvrWareTranPZ.download").setProperties(Set.of("TBNo_"));
        public static final ServiceSign updateStatus = new ServiceSign("SvrWareTranPZ.updateStatus").setProperties(Set.of("TBNo_"));
        public static final ServiceSign modify = new ServiceSign("SvrWareTranPZ.modify");
        public static final ServiceSign changeRecord = new ServiceSign("SvrWareTranPZ.changeRecord");
    }

    /**
     * SvrWareTranAJ includes selectFromBD beside the basic suffixes, and none of its signs
     * attaches names.
     */
    public static class SvrWareTranAJ {
        public static final ServiceSign append = new ServiceSign("SvrWareTranAJ.append");
        public static final ServiceSign download = new ServiceSign("SvrWareTranAJ.download");
        public static final ServiceSign modify = new ServiceSign("SvrWareTranAJ.modify");
        public static final ServiceSign search = new ServiceSign("SvrWareTranAJ.search");
        public static final ServiceSign selectFromBD = new ServiceSign("SvrWareTranAJ.selectFromBD");
        public static final ServiceSign update_status = new ServiceSign("SvrWareTranAJ.update_status");
    }

    /**
     * A one-sign holder; loading it builds only the search sign.
     */
    public static class SvrWareBasic {
        public static final ServiceSign search = new ServiceSign("SvrWareBasic.search");
    }

    /**
     * SvrWareTranFB includes modifyBody and updateFlowH_B beside the basic suffixes. updateFlowH_B
     * recurs in many holders, each time with its own prefix.
     */
    public static class SvrWareTranFB {
        public static final ServiceSign append = new ServiceSign("SvrWareTranFB.append");
        public static final ServiceSign download = new ServiceSign("SvrWareTranFB.download");
        public static final ServiceSign downloadItem = new ServiceSign("SvrWareTranFB.downloadItem");
        public static final ServiceSign getDetailData = new ServiceSign("SvrWareTranFB.getDetailData");
        public static final ServiceSign modify = new ServiceSign("SvrWareTranFB.modify");
        public static final ServiceSign modifyBody = new ServiceSign("SvrWareTranFB.modifyBody");
        public static final ServiceSign search = new ServiceSign("SvrWareTranFB.search");
        public static final ServiceSign update_status = new ServiceSign("SvrWareTranFB.update_status");
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrWareTranFB.updateFlowH_B");
    }

    /**
     * TAppSupBook pairs with TAppCusBook by name, for example batchExportAPDetailed beside
     * batchExportARDetailed. The strings are unrelated values with different prefixes.
     */
    public static class TAppSupBook {
        public static final ServiceSign get_SupTrade_Detail = new ServiceSign("TAppSupBook.get_SupTrade_Detail");
        public static final ServiceSign GetAPDetailedHistory = new ServiceSign("TAppSupBook.GetAPDetailedHistory");
        public static final ServiceSign batchExportAPDetailed = new ServiceSign("TAppSupBook.batchExportAPDetailed");
        public static final ServiceSign getDetail = new ServiceSign("TAppSupBook.getDetail");
    }

    public static class TAppSupCusOutInDeal {
        public static final ServiceSign getCusInDetail = new ServiceSign("TAppSupCusOutInDeal.getCusInDetail");
        public static final ServiceSign getSupCusOutInTotal = new ServiceSign("TAppSupCusOutInDeal.getSupCusOutInTotal");
        public static final ServiceSign getSupOutDetail = new ServiceSign("TAppSupCusOutInDeal.getSupOutDetail");
    }

    /**
     * getCusYMDetailed and getCusYMDetailed_new are two separate strings. A caller gets one or the
     * other depending on which field it reads.
     */
    public static class TAppCusYMCheck {
        public static final ServiceSign Download1 = new ServiceSign("TAppCusYMCheck.Download1");
        public static final ServiceSign getCusYMDetailed = new ServiceSign("TAppCusYMCheck.getCusYMDetailed");
        public static final ServiceSign getCusYMDetailed_new = new ServiceSign("TAppCusYMCheck.getCusYMDetailed_new");
    }

    /**
     * SvrPlanTranDC and SvrPlanTranFB below declare the same two field names, search and
     * update_finish. Only the prefix separates their strings.
     */
    public static class SvrPlanTranDC {
        public static final ServiceSign search = new ServiceSign("SvrPlanTranDC.search");
        public static final ServiceSign update_finish = new ServiceSign("SvrPlanTranDC.update_finish");
    }

    public static class SvrPlanTranFB {
        public static final ServiceSign search = new ServiceSign("SvrPlanTranFB.search");
        public static final ServiceSign update_finish = new ServiceSign("SvrPlanTranFB.update_finish");
    }

    /**
     * The suffixes start with capitals except Update_PayRemark, which also appears under
     * TAppTranAP.
     */
    public static class TAppTranA1H {
        public static final ServiceSign Download = new ServiceSign("TAppTranA1H.Download");
        public static final ServiceSign SearchNotFinalTBNo = new ServiceSign("TAppTranA1H.SearchNotFinalTBNo");
        public static final ServiceSign Update_PayRemark = new ServiceSign("TAppTranA1H.Update_PayRemark");
    }

    /**
     * SvrWareDept has scrap beside search and two getWareDept variants. None of them attaches
     * names.
     */
    public static class SvrWareDept {
        public static final ServiceSign getWareDept = new ServiceSign("SvrWareDept.getWareDept");
        public static final ServiceSign getWareDeptReport = new ServiceSign("SvrWareDept.getWareDeptReport");
        public static final ServiceSign scrap = new ServiceSign("SvrWareDept.scrap");
        public static final ServiceSign search = new ServiceSign("SvrWareDept.search");
    }

    /**
     * TAppConsignment has three lower-case-led suffixes, each used as written.
     */
    public static class TAppConsignment {
        public static final ServiceSign getConsignmentDetail = new ServiceSign("TAppConsignment.getConsignmentDetail");
        public static final ServiceSign getSendSaleAmount = new ServiceSign("TAppConsignment.getSendSaleAmount");
        public static final ServiceSign getShowCusOrd = new ServiceSign("TAppConsignment.getShowCusOrd");
    }

    /**
     * TAppTaskdayTotal, with a lower-case "day" in the prefix, differs from TAppTodayTotal above.
     * The prefix text is copied exactly into the reset string.
     */
    public static class TAppTaskdayTotal {
        public static final ServiceSign reset = new ServiceSign("TAppTaskdayTotal.reset");
    }

    /**
     * TAppTaskACLockedSet carries a single sign under its own prefix, separate from
     * TAppACLockedSet.
     */
    public static class TAppTaskACLockedSet {
        public static final ServiceSign autoAppendYMRecord = new ServiceSign("TAppTaskACLockedSet.autoAppendYMRecord");
    }

    /**
     * A one-sign holder; updateShareDetail is built when SvrShareDetailFinish is first accessed.
     */
    public static class SvrShareDetailFinish {
        public static final ServiceSign updateShareDetail = new ServiceSign("SvrShareDetailFinish.updateShareDetail");
    }

    public static class SvrWareInOut {
        public static final ServiceSign search = new ServiceSign("SvrWareInOut.search");
    }

    /**
     * SvrWareTotalTypeDept and SvrSalarySummary share the suffixes search, wareToAccBook and
     * yearMonthTotal. The strings differ only by prefix.
     */
    public static class SvrWareTotalTypeDept {
        public static final ServiceSign search = new ServiceSign("SvrWareTotalTypeDept.search");
        public static final ServiceSign wareToAccBook = new ServiceSign("SvrWareTotalTypeDept.wareToAccBook");
        public static final ServiceSign yearMonthTotal = new ServiceSign("SvrWareTotalTypeDept.yearMonthTotal");
    }

    /**
     * TAppProductAnalyse mixes download_-prefixed suffixes, an OD-prefixed pair and
     * downloadBCDetailByOrdNo. Each field name matches its string suffix exactly.
     */
    public static class TAppProductAnalyse {
        public static final ServiceSign download = new ServiceSign("TAppProductAnalyse.download");
        public static final ServiceSign download_AreaList = new ServiceSign("TAppProductAnalyse.download_AreaList");
        public static final ServiceSign download_cus = new ServiceSign("TAppProductAnalyse.download_cus");
        public static final ServiceSign download_PartType = new ServiceSign("TAppProductAnalyse.download_PartType");
        public static final ServiceSign download_SaleDetail = new ServiceSign("TAppProductAnalyse.download_SaleDetail");
        public static final ServiceSign download_SalesList = new ServiceSign("TAppProductAnalyse.download_SalesList");
        public static final ServiceSign downloadBCDetailByOrdNo = new ServiceSign("TAppProductAnalyse.downloadBCDetailByOrdNo");
        public static final ServiceSign ODdownload = new ServiceSign("TAppProductAnalyse.ODdownload");
        public static final ServiceSign ODdownload_SaleDetail = new ServiceSign("TAppProductAnalyse.ODdownload_SaleDetail");
    }

    /**
     * TAppPurchaseAnalyse has three signs and no setProperties calls.
     */
    public static class TAppPurchaseAnalyse {
        public static final ServiceSign download = new ServiceSign("TAppPurchaseAnalyse.download");
        public static final ServiceSign download_PurchaseDetail = new ServiceSign("TAppPurchaseAnalyse.download_PurchaseDetail");
        public static final ServiceSign getABAmount = new ServiceSign("TAppPurchaseAnalyse.getABAmount");
    }

    /**
     * TAppYMDSale has three download_By suffixes, Day, Month and Year. Each is a distinct string.
     */
    public static class TAppYMDSale {
        public static final ServiceSign download_ByDay = new ServiceSign("TAppYMDSale.download_ByDay");
        public static final ServiceSign download_ByMonth = new ServiceSign("TAppYMDSale.download_ByMonth");
        public static final ServiceSign download_ByYear = new ServiceSign("TAppYMDSale.download_ByYear");
    }

    /**
     * SvrTranCRBill attaches CusCode_ to some signs and TBNo_ to others, and selectSourceTB and
     * selectSourceToCR attach two names each. Several of its strings do not use the holder prefix,
     * so searching for "SvrTranCRBill." does not find every sign this holder exposes.
     */
    public static class SvrTranCRBill {
        /**
         * The sign is built and then setProperties is called on it, so the field keeps whatever
         * that call returns. The same single-name pattern repeats on the other chained lines of
         * this holder.
         */
        public static final ServiceSign append = new ServiceSign("SvrTranCRBill.append")
                .setProperties(Set.of("CusCode_"));
        public static final ServiceSign download = new ServiceSign("SvrTranCRBill.download")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign getUnCollectAmount = new ServiceSign("SvrTranCRBill.getUnCollectAmount")
                .setProperties(Set.of("CusCode_"));
        public static final ServiceSign importTB = new ServiceSign("SvrTranCRBill.importTB")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign modify = new ServiceSign("SvrTranCRBill.modify")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign search = new ServiceSign("SvrTranCRBill.search");
        public static final ServiceSign updateStatus = new ServiceSign("SvrTranCRBill.updateStatus")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign getCRYMDetail = new ServiceSign("SvrTranCRBill.getCRYMDetail")
                .setProperties(Set.of("CusCode_"));
        /**
         * Set.of("TBNo_", "TBDate_To") holds two names. "TBDate_To" has no trailing underscore,
         * unlike the other names here. Listing "TBNo_" twice would throw IllegalArgumentException
         * and break initialization of SvrTranCRBill.
         */
        public static final ServiceSign selectSourceTB = new ServiceSign("SvrTranCRBill.selectSourceTB")
                .setProperties(Set.of("TBNo_", "TBDate_To"));
        public static final ServiceSign getBCDetail = new ServiceSign("SvrTranCRBill.getBCDetail");
        public static final ServiceSign getAGDetail = new ServiceSign("SvrTranCRBill.getAGDetail");
        public static final ServiceSign getRADetail = new ServiceSign("SvrTranCRBill.getRADetail");
        public static final ServiceSign getARDetail = new ServiceSign("SvrTranCRBill.getARDetail");
        /**
         * This sign pairs CusCode_ with TBDate_To, whereas selectSourceTB pairs TBNo_ with
         * TBDate_To. Because Set.of equality ignores order, writing the two names in either order
         * yields an equal set.
         */
        public static final ServiceSign selectSourceToCR = new ServiceSign("SvrTranCRBill.selectSourceToCR")
                .setProperties(Set.of("CusCode_", "TBDate_To"));
        /**
         * The string's prefix is "ArCreateCRBill", not the holder name. Renaming SvrTranCRBill
         * leaves this string unchanged, and a text search by holder name misses it.
         */
        public static final ServiceSign createCRBill = new ServiceSign("ArCreateCRBill.createCRBill");
        public static final ServiceSign cancelCRBill = new ServiceSign("SvrTranCRBill.cancelCRBill");
        public static final ServiceSign importExcel = new ServiceSign("SvrTranCRBill.importExcel");
        public static final ServiceSign sourceToPay = new ServiceSign("SvrTranCRBill.sourceToPay");
        /**
         * This string also uses a prefix other than the holder name, "ArSourceToRefund", while
         * sourceToPay on the line above keeps "SvrTranCRBill". The two refund and pay signs
         * therefore carry different prefixes.
         */
        public static final ServiceSign sourceToRefund = new ServiceSign("ArSourceToRefund.sourceToRefund");
        public static final ServiceSign cancelHistorySource = new ServiceSign("SvrTranCRBill.cancelHistorySource");
        public static final ServiceSign applyForInvoicing = new ServiceSign("SvrTranCRBill.applyForInvoicing");
        public static final ServiceSign save = new ServiceSign("SvrTranCRBill.save");
        public static final ServiceSign showAmountIncurred = new ServiceSign("SvrTranCRBill.showAmountIncurred");
        /**
         * importSrcTBDetail attaches TBNo_ like importTB above, while the get...Detail signs above
         * attach nothing.
         */
        public static final ServiceSign importSrcTBDetail = new ServiceSign("SvrTranCRBill.importSrcTBDetail")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrTranCRBill.updateFlowH_B");
        public static final ServiceSign getReportData = new ServiceSign("SvrTranCRBill.getReportData");
        public static final ServiceSign reconciliationCompleted = new ServiceSign("SvrTranCRBill.reconciliationCompleted");
    }

    /**
     * SvrTranCPBill mirrors SvrTranCRBill's structure but not every name choice. Four of its
     * strings use other prefixes, and the names attached vary between CusCode_, SupCode_ and TBNo_
     * by sign, so copy from the matching entry in this holder when adding one.
     */
    public static class SvrTranCPBill {
        /**
         * append and getUnCollectAmount here attach CusCode_, the same name as in SvrTranCRBill.
         * getCPYMDetail and selectSourceToCP below attach SupCode_ instead.
         */
        public static final ServiceSign append = new ServiceSign("SvrTranCPBill.append")
                .setProperties(Set.of("CusCode_"));
        public static final ServiceSign download = new ServiceSign("SvrTranCPBill.download")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign getUnCollectAmount = new ServiceSign("SvrTranCPBill.getUnCollectAmount")
                .setProperties(Set.of("CusCode_"));
        public static final ServiceSign importTB = new ServiceSign("SvrTranCPBill.importTB")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign modify = new ServiceSign("SvrTranCPBill.modify")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign search = new ServiceSign("SvrTranCPBill.search");
        public static final ServiceSign updateStatus = new ServiceSign("SvrTranCPBill.updateStatus")
                .setProperties(Set.of("TBNo_"));
        /**
         * getCPYMDetail attaches SupCode_, whereas SvrTranCRBill.getCRYMDetail attaches CusCode_.
         * The two sets are separate objects built by separate Set.of calls.
         */
        public static final ServiceSign getCPYMDetail = new ServiceSign("SvrTranCPBill.getCPYMDetail")
                .setProperties(Set.of("SupCode_"));
        public static final ServiceSign selectSourceTB = new ServiceSign("SvrTranCPBill.selectSourceTB")
                .setProperties(Set.of("TBNo_", "TBDate_To"));
        public static final ServiceSign getABDetail = new ServiceSign("SvrTranCPBill.getABDetail");
        public static final ServiceSign getBGDetail = new ServiceSign("SvrTranCPBill.getBGDetail");
        public static final ServiceSign getPADetail = new ServiceSign("SvrTranCPBill.getPADetail");
        public static final ServiceSign getAPDetail = new ServiceSign("SvrTranCPBill.getAPDetail");
        /**
         * Set.of("SupCode_", "TBDate_To") has two names; a duplicate entry would throw at
         * initialization and take every SvrTranCPBill sign with it.
         */
        public static final ServiceSign selectSourceToCP = new ServiceSign("SvrTranCPBill.selectSourceToCP")
                .setProperties(Set.of("SupCode_", "TBDate_To"));
        public static final ServiceSign importExcel = new ServiceSign("SvrTranCPBill.importExcel");
        /**
         * cancelCPBill and createCPBill on the next line use the prefixes "ApCancelCPBill" and
         * "ApCreateCPBill", not the holder name. Each string stays fixed if the holder is renamed.
         */
        public static final ServiceSign cancelCPBill = new ServiceSign("ApCancelCPBill.cancelCPBill");
        public static final ServiceSign createCPBill = new ServiceSign("ApCreateCPBill.createCPBill");
        /**
         * The prefix "ApSourceToPayCP" starts with "Ap", while the refund sign below starts with a
         * capital "AP" ("APSourceToRefundCP"). Java strings are case-sensitive, so the exact
         * casing is part of each value.
         */
        public static final ServiceSign sourceToPay = new ServiceSign("ApSourceToPayCP.sourceToPay");
        public static final ServiceSign sourceToRefund = new ServiceSign("APSourceToRefundCP.sourceToRefund");
        public static final ServiceSign cancelHistorySource = new ServiceSign("SvrTranCPBill.cancelHistorySource");
        /**
         * change attaches TBNo_ and ChangeReason_. It is the only SvrTranCPBill sign with
         * ChangeReason_, and SvrTranCRBill has no change sign.
         */
        public static final ServiceSign change = new ServiceSign("SvrTranCPBill.change")
                .setProperties(Set.of("TBNo_", "ChangeReason_"));
        public static final ServiceSign save = new ServiceSign("SvrTranCPBill.save");
        public static final ServiceSign showAmountIncurred = new ServiceSign("SvrTranCPBill.showAmountIncurred");
        public static final ServiceSign importSrcTBDetail = new ServiceSign("SvrTranCPBill.importSrcTBDetail")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrTranCPBill.updateFlowH_B");
        public static final ServiceSign getReportData = new ServiceSign("SvrTranCPBill.getReportData");
        public static final ServiceSign reconciliationCompleted = new ServiceSign("SvrTranCPBill.reconciliationCompleted");
    }

    /**
     * In SvrTranCRInvoice, save attaches ObjCode_ and append attaches nothing. In SvrTranCPInvoice
     * it is the other way round, with append attaching ObjCode_ and save attaching nothing. Read
     * the specific field rather than assuming the two invoice holders match.
     */
    public static class SvrTranCRInvoice {
        public static final ServiceSign search = new ServiceSign("SvrTranCRInvoice.search");
        public static final ServiceSign append = new ServiceSign("SvrTranCRInvoice.append");
        public static final ServiceSign save = new ServiceSign("SvrTranCRInvoice.save").setProperties(Set.of("ObjCode_"));
        public static final ServiceSign download = new ServiceSign("SvrTranCRInvoice.download")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign modify = new ServiceSign("SvrTranCRInvoice.modify").setProperties(Set.of("TBNo_"));
        public static final ServiceSign updateStatus = new ServiceSign("SvrTranCRInvoice.updateStatus")
                .setProperties(Set.of("TBNo_"));
        /**
         * The select signs here attach ObjCode_, while the import and get signs attach TBNo_.
         * selectDetailCR and importDetailCR below follow the same split.
         */
        public static final ServiceSign selectCR = new ServiceSign("SvrTranCRInvoice.selectCR")
                .setProperties(Set.of("ObjCode_"));
        public static final ServiceSign importCR = new ServiceSign("SvrTranCRInvoice.importCR")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign importDetailCR = new ServiceSign("SvrTranCRInvoice.importDetailCR")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign getIVDetailByCR = new ServiceSign("SvrTranCRInvoice.getIVDetailByCR")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign selectDetailCR = new ServiceSign("SvrTranCRInvoice.selectDetailCR")
                .setProperties(Set.of("ObjCode_"));
    }

    /**
     * SvrCashFlow and SvrProfitStatementMaintain both have importNew under different prefixes.
     * Neither holder attaches names.
     */
    public static class SvrCashFlow {
        public static final ServiceSign search = new ServiceSign("SvrCashFlow.search");
        public static final ServiceSign append = new ServiceSign("SvrCashFlow.append");
        public static final ServiceSign modify = new ServiceSign("SvrCashFlow.modify");
        public static final ServiceSign collectBranch = new ServiceSign("SvrCashFlow.collectBranch");
        public static final ServiceSign importNew = new ServiceSign("SvrCashFlow.importNew");
    }

    /**
     * ApprovalDA starts with a capital letter, unlike the other four suffixes in this holder, and
     * the string copies that casing.
     */
    public static class SvrBankExchangeAdjust {
        public static final ServiceSign search = new ServiceSign("SvrBankExchangeAdjust.search");
        public static final ServiceSign append = new ServiceSign("SvrBankExchangeAdjust.append");
        public static final ServiceSign modify = new ServiceSign("SvrBankExchangeAdjust.modify");
        public static final ServiceSign delete = new ServiceSign("SvrBankExchangeAdjust.delete");
        public static final ServiceSign ApprovalDA = new ServiceSign("SvrBankExchangeAdjust.ApprovalDA");
    }

    /**
     * SvrChargeType attaches Name_ on append, Code_ on download and modify, and ExpenseCode_ on
     * the two permission signs. search and searchChargeTypeAuthorize attach nothing.
     */
    public static class SvrChargeType {
        public static final ServiceSign append = new ServiceSign("SvrChargeType.append").setProperties(Set.of("Name_"));
        public static final ServiceSign download = new ServiceSign("SvrChargeType.download").setProperties(Set.of("Code_"));
        public static final ServiceSign downloadPermission = new ServiceSign("SvrChargeType.downloadPermission")
                .setProperties(Set.of("ExpenseCode_"));
        public static final ServiceSign modify = new ServiceSign("SvrChargeType.modify").setProperties(Set.of("Code_"));
        public static final ServiceSign savePermission = new ServiceSign("SvrChargeType.savePermission")
                .setProperties(Set.of("ExpenseCode_"));
        public static final ServiceSign search = new ServiceSign("SvrChargeType.search");
        public static final ServiceSign searchChargeTypeAuthorize = new ServiceSign("SvrChargeType.searchChargeTypeAuthorize");
    }

    /**
     * SvrChargeReimbursed chains setProperties on every sign that touches a head or body by bill
     * number or body line, while the later signs from search onward are plain constructions.
     */
    public static class SvrChargeReimbursed {
        public static final ServiceSign append = new ServiceSign("SvrChargeReimbursed.append")
                .setProperties(Set.of("HCode_", "SupCode_"));
        /**
         * Set.of("Amount_", "ExpenseCode_", "TBNo_") has three names. Set.of keeps no order, so
         * the listed order carries no meaning, and a null or duplicate entry would throw when the
         * holder loads.
         */
        public static final ServiceSign appendBody = new ServiceSign("SvrChargeReimbursed.appendBody")
                .setProperties(Set.of("Amount_", "ExpenseCode_", "TBNo_"));
        /**
         * deleteBody and downloadBody both attach It_ and TBNo_. modifyBody below repeats the same
         * pair in a separate Set.of instance.
         */
        public static final ServiceSign deleteBody = new ServiceSign("SvrChargeReimbursed.deleteBody")
                .setProperties(Set.of("It_", "TBNo_"));
        public static final ServiceSign download = new ServiceSign("SvrChargeReimbursed.download")
                .setProperties(Set.of("TBNo_"));
        public static final ServiceSign downloadBody = new ServiceSign("SvrChargeReimbursed.downloadBody")
                .setProperties(Set.of("It_", "TBNo_"));

        /**
         * modify attaches TBNo_ and SupCode_, while append above attaches HCode_ and SupCode_.
         * Only SupCode_ is shared between the two.
         */
        public static final ServiceSign modify = new ServiceSign("SvrChargeReimbursed.modify")
                .setProperties(Set.of("TBNo_", "SupCode_"));
        public static final ServiceSign modifyBody = new ServiceSign("SvrChargeReimbursed.modifyBody")
                .setProperties(Set.of("It_", "TBNo_"));
        public static final ServiceSign search = new ServiceSign("SvrChargeReimbursed.search");
        public static final ServiceSign update_status = new ServiceSign("SvrChargeReimbursed.update_status");
        public static final ServiceSign selectSourceToPF = new ServiceSign("SvrChargeReimbursed.selectSourceToPF");
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrChargeReimbursed.updateFlowH_B");
        public static final ServiceSign appendBodyCamera = new ServiceSign("SvrChargeReimbursed.appendBodyCamera");
        public static final ServiceSign createER = new ServiceSign("SvrChargeReimbursed.createER");
    }

    /**
     * SvrChargeClass keys most of its chained signs on ClassCode_. getClassName, search,
     * searchByFC and partMoveFix are built without setProperties.
     */
    public static class SvrChargeClass {
        /**
         * This four-name Set.of lists ClassName_, WareName_, Unit_ and CWCode_. modify below
         * attaches ClassCode_ and WareName_, so WareName_ is the only name the two share.
         */
        public static final ServiceSign append = new ServiceSign("SvrChargeClass.append")
                .setProperties(Set.of("ClassName_", "WareName_", "Unit_", "CWCode_"));
        public static final ServiceSign download = new ServiceSign("SvrChargeClass.download").setProperties(Set.of("ClassCode_"));
        public static final ServiceSign downloadPermission = new ServiceSign("SvrChargeClass.downloadPermission")
                .setProperties(Set.of("ClassCode_"));
        public static final ServiceSign getBarCodeData = new ServiceSign("SvrChargeClass.getBarCodeData")
                .setProperties(Set.of("ClassCode_"));
        public static final ServiceSign getClassName = new ServiceSign("SvrChargeClass.getClassName");
        public static final ServiceSign modify = new ServiceSign("SvrChargeClass.modify")
                .setProperties(Set.of("ClassCode_", "WareName_"));
        public static final ServiceSign savePermission = new ServiceSign("SvrChargeClass.savePermission")
                .setProperties(Set.of("ClassCode_"));
        public static final ServiceSign search = new ServiceSign("SvrChargeClass.search");
        public static final ServiceSign searchByFC = new ServiceSign("SvrChargeClass.searchByFC");
        public static final ServiceSign partMoveFix = new ServiceSign("SvrChargeClass.partMoveFix");
    }

    /**
     * SvrChargeInventory has five signs, including clearImportData and updateFinal, and none of
     * them attaches names.
     */
    public static class SvrChargeInventory {
        public static final ServiceSign append = new ServiceSign("SvrChargeInventory.append");
        public static final ServiceSign delete = new ServiceSign("SvrChargeInventory.delete");
        public static final ServiceSign search = new ServiceSign("SvrChargeInventory.search");
        public static final ServiceSign updateFinal = new ServiceSign("SvrChargeInventory.updateFinal");
        public static final ServiceSign clearImportData = new ServiceSign("SvrChargeInventory.clearImportData");
    }

    public static class SvrChargeInfo {
        public static final ServiceSign search = new ServiceSign("SvrChargeInfo.search");
        /**
         * searchHistory attaches WareCode_ and searchReport on the next line attaches HCode_. The
         * remaining SvrChargeInfo signs are plain constructions.
         */
        public static final ServiceSign searchHistory = new ServiceSign("SvrChargeInfo.searchHistory").setProperties(Set.of("WareCode_"));
        public static final ServiceSign searchReport = new ServiceSign("SvrChargeInfo.searchReport").setProperties(Set.of("HCode_"));
        public static final ServiceSign searchInitCost = new ServiceSign("SvrChargeInfo.searchInitCost");
        public static final ServiceSign exportInitCost = new ServiceSign("SvrChargeInfo.exportInitCost");
        public static final ServiceSign saveInitCost = new ServiceSign("SvrChargeInfo.saveInitCost");
    }

    public static class SvrChargeInOut {
        public static final ServiceSign search = new ServiceSign("SvrChargeInOut.search");
    }

    /**
     * SvrChargeTranAT has only the five basic suffixes, none with setProperties.
     */
    public static class SvrChargeTranAT {
        public static final ServiceSign append = new ServiceSign("SvrChargeTranAT.append");
        public static final ServiceSign download = new ServiceSign("SvrChargeTranAT.download");
        public static final ServiceSign modify = new ServiceSign("SvrChargeTranAT.modify");
        public static final ServiceSign search = new ServiceSign("SvrChargeTranAT.search");
        public static final ServiceSign update_status = new ServiceSign("SvrChargeTranAT.update_status");
    }

    public static class SvrChargeTranAU {
        public static final ServiceSign append = new ServiceSign("SvrChargeTranAU.append");
        /**
         * Only download attaches a name, TBNo_, in this holder. modify, unlike in SvrChargeTranFC
         * and SvrChargeTranRM, attaches nothing.
         */
        public static final ServiceSign download = new ServiceSign("SvrChargeTranAU.download").setProperties(Set.of("TBNo_"));
        public static final ServiceSign getDetailData = new ServiceSign("SvrChargeTranAU.getDetailData");
        public static final ServiceSign modify = new ServiceSign("SvrChargeTranAU.modify");
        public static final ServiceSign search = new ServiceSign("SvrChargeTranAU.search");
        public static final ServiceSign update_status = new ServiceSign("SvrChargeTranAU.update_status");
    }

    public static class SvrChargeTranBL {
        public static final ServiceSign append = new ServiceSign("SvrChargeTranBL.append");
        public static final ServiceSign download = new ServiceSign("SvrChargeTranBL.download");
        public static final ServiceSign modify = new ServiceSign("SvrChargeTranBL.modify");
        public static final ServiceSign search = new ServiceSign("SvrChargeTranBL.search");
        public static final ServiceSign update_status = new ServiceSign("SvrChargeTranBL.update_status");
    }

    /**
     * SvrChargeTranBU has both search and searchBU, and both append and appendBU. Each pair
     * consists of distinct strings.
     */
    public static class SvrChargeTranBU {
        public static final ServiceSign append = new ServiceSign("SvrChargeTranBU.append");
        public static final ServiceSign download = new ServiceSign("SvrChargeTranBU.download");
        public static final ServiceSign modify = new ServiceSign("SvrChargeTranBU.modify");
        public static final ServiceSign search = new ServiceSign("SvrChargeTranBU.search");
        public static final ServiceSign searchBU = new ServiceSign("SvrChargeTranBU.searchBU");
        public static final ServiceSign update_status = new ServiceSign("SvrChargeTranBU.update_status");
        public static final ServiceSign appendBU = new ServiceSign("SvrChargeTranBU.appendBU");
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrChargeTranBU.updateFlowH_B");
    }

    /**
     * appendHead and searchFC both attach PayType_ and DeptCode_, written in opposite orders. Set
     * equality ignores order, so the two sets are equal in content though built separately.
     */
    public static class SvrChargeTranFC {
        public static final ServiceSign appendHead = new ServiceSign("SvrChargeTranFC.appendHead")
                .setProperties(Set.of("PayType_", "DeptCode_"));
        public static final ServiceSign download = new ServiceSign("SvrChargeTranFC.download").setProperties(Set.of("TBNo_"));
        public static final ServiceSign getDetailData = new ServiceSign("SvrChargeTranFC.getDetailData");
        public static final ServiceSign modify = new ServiceSign("SvrChargeTranFC.modify").setProperties(Set.of("TBNo_"));
        public static final ServiceSign search = new ServiceSign("SvrChargeTranFC.search");
        public static final ServiceSign searchFC = new ServiceSign("SvrChargeTranFC.searchFC")
                .setProperties(Set.of("DeptCode_", "PayType_"));
        public static final ServiceSign update_status = new ServiceSign("SvrChargeTranFC.update_status");
    }

    /**
     * appendHead attaches TransferCode_ and HCode_, and modify attaches those two plus TBNo_,
     * three names in all. download attaches only TBNo_.
     */
    public static class SvrChargeTranRM {
        public static final ServiceSign appendHead = new ServiceSign("SvrChargeTranRM.appendHead").setProperties(Set.of("TransferCode_", "HCode_"));
        public static final ServiceSign download = new ServiceSign("SvrChargeTranRM.download").setProperties(Set.of("TBNo_"));
        public static final ServiceSign getDetailData = new ServiceSign("SvrChargeTranRM.getDetailData");
        public static final ServiceSign modify = new ServiceSign("SvrChargeTranRM.modify").setProperties(Set.of("TBNo_", "HCode_", "TransferCode_"));
        public static final ServiceSign search = new ServiceSign("SvrChargeTranRM.search");
        public static final ServiceSign update_status = new ServiceSign("SvrChargeTranRM.update_status");
    }

    /**
     * The field name and string suffix share the spelling "cashFloeRefresh". Any rename has to
     * change both to keep them matched.
     */
    public static class SvrTaskCashFlow {
        public static final ServiceSign cashFloeRefresh = new ServiceSign("SvrTaskCashFlow.cashFloeRefresh");
    }

    /**
     * SvrCashFlowAmount, SvrBalanceSheet, SvrTrialBalanceSurface and other single-sign holders
     * each hold one search sign under their own prefix.
     */
    public static class SvrCashFlowAmount {
        public static final ServiceSign search = new ServiceSign("SvrCashFlowAmount.search");
    }

    public static class SvrBalanceSheet {
        public static final ServiceSign search = new ServiceSign("SvrBalanceSheet.search");
    }

    /**
     * The first three suffixes use the spelling "Tarn", as in getTarnFBNum, and the strings copy
     * it exactly. wareCategory does not follow that pattern.
     */
    public static class SvrWareMCStatis {
        public static final ServiceSign getTarnFBNum = new ServiceSign("SvrWareMCStatis.getTarnFBNum");
        public static final ServiceSign getTarnDCNum = new ServiceSign("SvrWareMCStatis.getTarnDCNum");
        public static final ServiceSign getTarnAFNum = new ServiceSign("SvrWareMCStatis.getTarnAFNum");
        public static final ServiceSign wareCategory = new ServiceSign("SvrWareMCStatis.wareCategory");
    }

    /**
     * SvrAssetsFormula includes reload beside search, append and modify. None of its signs
     * attaches names.
     */
    public static class SvrAssetsFormula {
        public static final ServiceSign search = new ServiceSign("SvrAssetsFormula.search");
        public static final ServiceSign append = new ServiceSign("SvrAssetsFormula.append");
        public static final ServiceSign modify = new ServiceSign("SvrAssetsFormula.modify");
        public static final ServiceSign reload = new ServiceSign("SvrAssetsFormula.reload");
    }

    /**
     * importNew and importNewTwo are separate suffixes under the SvrProfitStatementMaintain
     * prefix.
     */
    public static class SvrProfitStatementMaintain {
        public static final ServiceSign search = new ServiceSign("SvrProfitStatementMaintain.search");
        public static final ServiceSign append = new ServiceSign("SvrProfitStatementMaintain.append");
        public static final ServiceSign modify = new ServiceSign("SvrProfitStatementMaintain.modify");
        public static final ServiceSign importNew = new ServiceSign("SvrProfitStatementMaintain.importNew");
        public static final ServiceSign importNewTwo = new ServiceSign("SvrProfitStatementMaintain.importNewTwo");
    }

    /**
     * search, searchMC and searchAccMC are three distinct strings under the SvrProfitStatement
     * prefix.
     */
    public static class SvrProfitStatement {
        public static final ServiceSign search = new ServiceSign("SvrProfitStatement.search");
        public static final ServiceSign searchMC = new ServiceSign("SvrProfitStatement.searchMC");
        public static final ServiceSign searchAccMC = new ServiceSign("SvrProfitStatement.searchAccMC");
    }

    public static class SvrTrialBalanceSurface {
        public static final ServiceSign search = new ServiceSign("SvrTrialBalanceSurface.search");
    }

    /**
     * The prefix is spelled "SvrGeneralIedger" with a capital I, and SvrItemGeneralIedger and
     * SvrObjGeneralIedger repeat it. Each string copies its holder name exactly.
     */
    public static class SvrGeneralIedger {
        public static final ServiceSign search = new ServiceSign("SvrGeneralIedger.search");
        public static final ServiceSign generalLedger = new ServiceSign("SvrGeneralIedger.generalLedger");
    }

    /**
     * SvrARCashApply attaches TBNo_ to modify, updateStatus, importCR and sourceRFToAR. The other
     * signs here, including verifyTB and createRF, are plain constructions.
     */
    public static class SvrARCashApply {
        public static final ServiceSign deleteBody = new ServiceSign("SvrARCashApply.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrARCashApply.download");
        public static final ServiceSign modify = new ServiceSign("SvrARCashApply.modify").setProperties(Set.of("TBNo_"));
        public static final ServiceSign save = new ServiceSign("SvrARCashApply.save");
        public static final ServiceSign search = new ServiceSign("SvrARCashApply.search");
        public static final ServiceSign updateStatus = new ServiceSign("SvrARCashApply.updateStatus").setProperties(Set.of("TBNo_"));
        public static final ServiceSign importCR = new ServiceSign("SvrARCashApply.importCR").setProperties(Set.of("TBNo_"));
        public static final ServiceSign sourceRFToAR = new ServiceSign("SvrARCashApply.sourceRFToAR").setProperties(Set.of("TBNo_"));
        public static final ServiceSign verifyTB = new ServiceSign("SvrARCashApply.verifyTB");
        public static final ServiceSign searchRFCanToAR = new ServiceSign("SvrARCashApply.searchRFCanToAR");
        public static final ServiceSign selectSourceToAR = new ServiceSign("SvrARCashApply.selectSourceToAR");
        public static final ServiceSign createARList = new ServiceSign("SvrARCashApply.createARList");
        public static final ServiceSign updateStatusAll = new ServiceSign("SvrARCashApply.updateStatusAll");
        public static final ServiceSign createRF = new ServiceSign("SvrARCashApply.createRF");
    }

    /**
     * SvrAPCashApply mirrors SvrARCashApply only in part. sourcePFToAP attaches nothing where
     * sourceRFToAR attaches TBNo_, and its extra signs are updateFlowH_B and createDAtoPF.
     */
    public static class SvrAPCashApply {
        public static final ServiceSign deleteBody = new ServiceSign("SvrAPCashApply.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrAPCashApply.download");
        public static final ServiceSign modify = new ServiceSign("SvrAPCashApply.modify").setProperties(Set.of("TBNo_"));
        public static final ServiceSign save = new ServiceSign("SvrAPCashApply.save");
        public static final ServiceSign search = new ServiceSign("SvrAPCashApply.search");
        public static final ServiceSign updateStatus = new ServiceSign("SvrAPCashApply.updateStatus").setProperties(Set.of("TBNo_"));
        public static final ServiceSign importCP = new ServiceSign("SvrAPCashApply.importCP").setProperties(Set.of("TBNo_"));
        public static final ServiceSign sourcePFToAP = new ServiceSign("SvrAPCashApply.sourcePFToAP");
        public static final ServiceSign verifyTB = new ServiceSign("SvrAPCashApply.verifyTB");
        public static final ServiceSign searchPFCanToAP = new ServiceSign("SvrAPCashApply.searchPFCanToAP");
        public static final ServiceSign selectSourceToAP = new ServiceSign("SvrAPCashApply.selectSourceToAP");
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrAPCashApply.updateFlowH_B");
        public static final ServiceSign createDAtoPF = new ServiceSign("SvrAPCashApply.createDAtoPF");
    }

    /**
     * SvrSubsidiaryLedger has five signs, from accCodeList to getExcelData, and none with
     * setProperties.
     */
    public static class SvrSubsidiaryLedger {
        public static final ServiceSign accCodeList = new ServiceSign("SvrSubsidiaryLedger.accCodeList");
        public static final ServiceSign subAccCodeList = new ServiceSign("SvrSubsidiaryLedger.subAccCodeList");
        public static final ServiceSign subsidiaryLedger = new ServiceSign("SvrSubsidiaryLedger.subsidiaryLedger");
        public static final ServiceSign search = new ServiceSign("SvrSubsidiaryLedger.search");
        public static final ServiceSign getExcelData = new ServiceSign("SvrSubsidiaryLedger.getExcelData");
    }

    public static class SvrMultiColumnAccount {
        public static final ServiceSign search = new ServiceSign("SvrMultiColumnAccount.search");
    }

    public static class SvrWareCheck {
        /**
         * append attaches five names: ClassName_, WareName_, DeptCode_, SupCode_ and AFCode_.
         * Set.of rejects duplicates, so adding a second DeptCode_ would throw and leave
         * SvrWareCheck unloadable.
         */
        public static final ServiceSign append = new ServiceSign("SvrWareCheck.append")
                .setProperties(Set.of("ClassName_", "WareName_", "DeptCode_", "SupCode_", "AFCode_"));
        public static final ServiceSign delete = new ServiceSign("SvrWareCheck.delete");
        public static final ServiceSign search = new ServiceSign("SvrWareCheck.search");
        public static final ServiceSign wareCheckFinal = new ServiceSign("SvrWareCheck.wareCheckFinal");
        public static final ServiceSign clearCheckData = new ServiceSign("SvrWareCheck.clearCheckData");

    }

    /**
     * Two signs, search and getAccType; the holder is separate from SvrCapitalBankJournal further
     * down.
     */
    public static class SvrCashBankJournal {
        public static final ServiceSign search = new ServiceSign("SvrCashBankJournal.search");
        public static final ServiceSign getAccType = new ServiceSign("SvrCashBankJournal.getAccType");
    }

    public static class SvrExpenseDetails {
        public static final ServiceSign search = new ServiceSign("SvrExpenseDetails.search");
    }

    /**
     * SvrSourceRecords uses lower-case snake-case names in its sets, such as "source_class_" and
     * "tb_no_", unlike the TBNo_ style elsewhere. Set.of does no case folding, so "tb_no_" and
     * "TBNo_" would be two different entries.
     */
    public static class SvrSourceRecords {
        public static final ServiceSign search = new ServiceSign("SvrSourceRecords.search");
        public static final ServiceSign detailsData = new ServiceSign("SvrSourceRecords.detailsData");
        public static final ServiceSign detailsTemplate = new ServiceSign("SvrSourceRecords.detailsTemplate");
        public static final ServiceSign detailsDetail = new ServiceSign("SvrSourceRecords.detailsDetail");
        /**
         * detailsDetailByAccNo attaches source_class_ and acc_no_. It shares source_class_ with
         * download, modify and appendBody below, but only this sign carries acc_no_.
         */
        public static final ServiceSign detailsDetailByAccNo = new ServiceSign("SvrSourceRecords.detailsDetailByAccNo").setProperties(Set.of("source_class_", "acc_no_"));
        public static final ServiceSign refreshVoucher = new ServiceSign("SvrSourceRecords.refreshVoucher");
        public static final ServiceSign refreshBatchVoucher = new ServiceSign("SvrSourceRecords.refreshBatchVoucher");
        public static final ServiceSign refreshHistory = new ServiceSign("SvrSourceRecords.refreshHistory");
        public static final ServiceSign download = new ServiceSign("SvrSourceRecords.download").setProperties(Set.of("source_class_","tb_no_","it_"));
        public static final ServiceSign modify = new ServiceSign("SvrSourceRecords.modify").setProperties(Set.of("source_class_","tb_no_","it_"));
        public static final ServiceSign appendBody = new ServiceSign("SvrSourceRecords.appendBody").setProperties(Set.of("source_class_","tb_no_"));
        public static final ServiceSign queryAllTB = new ServiceSign("SvrSourceRecords.queryAllTB");

        /**
         * templateSearch here and SvrSourceTemplate.templateSearch share the suffix. Their strings
         * differ by prefix.
         */
        public static final ServiceSign templateSearch = new ServiceSign("SvrSourceRecords.templateSearch");

        public static final ServiceSign detailsAcc = new ServiceSign("SvrSourceRecords.detailsAcc");
        /**
         * saveSourceDetail, appendDetail, deleteDetail and updateDetailIt are plain constructions
         * with no attached names.
         */
        public static final ServiceSign saveSourceDetail = new ServiceSign("SvrSourceRecords.saveSourceDetail");
        public static final ServiceSign appendDetail = new ServiceSign("SvrSourceRecords.appendDetail");
        public static final ServiceSign deleteDetail = new ServiceSign("SvrSourceRecords.deleteDetail");
        
        public static final ServiceSign updateDetailIt = new ServiceSign("SvrSourceRecords.updateDetailIt");

    }

    /**
     * SvrTBToACC repeats four TAppTBToACC suffixes and adds createTBAcc, deleteAccByAccNo and
     * remodifyToAcc. Only the prefix separates the shared names.
     */
    public static class SvrTBToACC {
        public static final ServiceSign getAllStockAmountTB = new ServiceSign("SvrTBToACC.getAllStockAmountTB");
        public static final ServiceSign createAcc = new ServiceSign("SvrTBToACC.createAcc");
        public static final ServiceSign createTBAcc = new ServiceSign("SvrTBToACC.createTBAcc");
        public static final ServiceSign deleteAcc = new ServiceSign("SvrTBToACC.deleteAcc");
        public static final ServiceSign deleteAccByAccNo = new ServiceSign("SvrTBToACC.deleteAccByAccNo");
        public static final ServiceSign updateAllToAcc = new ServiceSign("SvrTBToACC.updateAllToAcc");
        public static final ServiceSign remodifyToAcc = new ServiceSign("SvrTBToACC.remodifyToAcc");
    }

    public static class SvrAccountingItem {
        public static final ServiceSign search = new ServiceSign("SvrAccountingItem.search");
        public static final ServiceSign append = new ServiceSign("SvrAccountingItem.append");
        public static final ServiceSign modify = new ServiceSign("SvrAccountingItem.modify");
    }

    /**
     * Every SvrTranCPInvoice sign except search, save and createRedIV attaches either ObjCode_ or
     * TBNo_. The select signs take ObjCode_, as does append.
     */
    public static class SvrTranCPInvoice {
        public static final ServiceSign search = new ServiceSign("SvrTranCPInvoice.search");
        public static final ServiceSign save = new ServiceSign("SvrTranCPInvoice.save");
        public static final ServiceSign append = new ServiceSign("SvrTranCPInvoice.append").setProperties(Set.of("ObjCode_"));
        public static final ServiceSign download = new ServiceSign("SvrTranCPInvoice.download").setProperties(Set.of("TBNo_"));
        public static final ServiceSign modify = new ServiceSign("SvrTranCPInvoice.modify").setProperties(Set.of("TBNo_"));
        public static final ServiceSign updateStatus = new ServiceSign("SvrTranCPInvoice.updateStatus").setProperties(Set.of("TBNo_"));
        public static final ServiceSign selectCP = new ServiceSign("SvrTranCPInvoice.selectCP").setProperties(Set.of("ObjCode_"));
        public static final ServiceSign importCP = new ServiceSign("SvrTranCPInvoice.importCP").setProperties(Set.of("TBNo_"));
        public static final ServiceSign getIVDetailByCP = new ServiceSign("SvrTranCPInvoice.getIVDetailByCP").setProperties(Set.of("TBNo_"));
        public static final ServiceSign selectDetailCP = new ServiceSign("SvrTranCPInvoice.selectDetailCP").setProperties(Set.of("ObjCode_"));
        public static final ServiceSign importDetailCP = new ServiceSign("SvrTranCPInvoice.importDetailCP").setProperties(Set.of("TBNo_"));
        public static final ServiceSign createRedIV = new ServiceSign("SvrTranCPInvoice.createRedIV");
    }

    /**
     * In SvrInvoiceInfo, append attaches ObjName_ where most holders use ObjCode_, and
     * updateFlowH_B attaches TBNo_, unlike the unattached updateFlowH_B signs elsewhere.
     */
    public static class SvrInvoiceInfo {
        public static final ServiceSign search = new ServiceSign("SvrInvoiceInfo.search");
        public static final ServiceSign append = new ServiceSign("SvrInvoiceInfo.append").setProperties(Set.of("ObjName_"));
        public static final ServiceSign download = new ServiceSign("SvrInvoiceInfo.download").setProperties(Set.of("TBNo_"));
        public static final ServiceSign modify = new ServiceSign("SvrInvoiceInfo.modify").setProperties(Set.of("TBNo_"));
        public static final ServiceSign appendBody = new ServiceSign("SvrInvoiceInfo.appendBody").setProperties(Set.of("TBNo_"));
        public static final ServiceSign searchCheck = new ServiceSign("SvrInvoiceInfo.searchCheck");
        public static final ServiceSign searchDetail = new ServiceSign("SvrInvoiceInfo.searchDetail");
        public static final ServiceSign updateFlowH_B = new ServiceSign("SvrInvoiceInfo.updateFlowH_B").setProperties(Set.of("TBNo_"));
        public static final ServiceSign createVRVP = new ServiceSign("SvrInvoiceInfo.createVRVP");
        public static final ServiceSign createVPList = new ServiceSign("SvrInvoiceInfo.createVPList");
    }

    public static class SvrItemBookAll {
        public static final ServiceSign search = new ServiceSign("SvrItemBookAll.search");
        public static final ServiceSign queryDetails = new ServiceSign("SvrItemBookAll.queryDetails");
        public static final ServiceSign download = new ServiceSign("SvrItemBookAll.download");
    }

    /**
     * SvrCPInvoiceApply follows the ObjCode_ for append and select, TBNo_ for the rest pattern.
     * createByCP and selectDetail are built without names.
     */
    public static class SvrCPInvoiceApply {
        public static final ServiceSign search = new ServiceSign("SvrCPInvoiceApply.search");
        public static final ServiceSign append = new ServiceSign("SvrCPInvoiceApply.append").setProperties(Set.of("ObjCode_"));
        public static final ServiceSign download = new ServiceSign("SvrCPInvoiceApply.download").setProperties(Set.of("TBNo_"));
        public static final ServiceSign modify = new ServiceSign("SvrCPInvoiceApply.modify").setProperties(Set.of("TBNo_"));
        public static final ServiceSign updateStatus = new ServiceSign("SvrCPInvoiceApply.updateStatus").setProperties(Set.of("TBNo_"));
        public static final ServiceSign selectCP = new ServiceSign("SvrCPInvoiceApply.selectCP").setProperties(Set.of("ObjCode_"));
        public static final ServiceSign importCP = new ServiceSign("SvrCPInvoiceApply.importCP").setProperties(Set.of("TBNo_"));
        public static final ServiceSign updateApplyStatus = new ServiceSign("SvrCPInvoiceApply.updateApplyStatus").setProperties(Set.of("TBNo_"));
        public static final ServiceSign createByCP = new ServiceSign("SvrCPInvoiceApply.createByCP");
        public static final ServiceSign selectDetail = new ServiceSign("SvrCPInvoiceApply.selectDetail");
        public static final ServiceSign importDetailCP = new ServiceSign("SvrCPInvoiceApply.importDetailCP").setProperties(Set.of("TBNo_"));
    }

    /**
     * SvrCRInvoiceApply has no append. createIFByCP attaches ObjCode_ in its place, and the
     * remaining chained signs attach TBNo_.
     */
    public static class SvrCRInvoiceApply {
        public static final ServiceSign search = new ServiceSign("SvrCRInvoiceApply.search");
        public static final ServiceSign createIFByCP = new ServiceSign("SvrCRInvoiceApply.createIFByCP").setProperties(Set.of("ObjCode_"));
        public static final ServiceSign download = new ServiceSign("SvrCRInvoiceApply.download").setProperties(Set.of("TBNo_"));
        public static final ServiceSign modify = new ServiceSign("SvrCRInvoiceApply.modify").setProperties(Set.of("TBNo_"));
        public static final ServiceSign updateStatus = new ServiceSign("SvrCRInvoiceApply.updateStatus").setProperties(Set.of("TBNo_"));
        public static final ServiceSign updateApplyStatus = new ServiceSign("SvrCRInvoiceApply.updateApplyStatus").setProperties(Set.of("TBNo_"));
    }

    /**
     * SvrAccountingObj has appendAll and appendFill beside append, three distinct strings under
     * one prefix.
     */
    public static class SvrAccountingObj {
        public static final ServiceSign search = new ServiceSign("SvrAccountingObj.search");
        public static final ServiceSign append = new ServiceSign("SvrAccountingObj.append");
        public static final ServiceSign appendAll = new ServiceSign("SvrAccountingObj.appendAll");
        public static final ServiceSign modify = new ServiceSign("SvrAccountingObj.modify");
        public static final ServiceSign appendFill = new ServiceSign("SvrAccountingObj.appendFill");
    }

    public static class SvrObjBookAll {
        public static final ServiceSign search = new ServiceSign("SvrObjBookAll.search");
        public static final ServiceSign queryDetails = new ServiceSign("SvrObjBookAll.queryDetails");
    }

    /**
     * SvrSourceTemplate's template-prefixed suffixes sit beside typeModify and downloadAcType.
     * None attaches names.
     */
    public static class SvrSourceTemplate {
        public static final ServiceSign search = new ServiceSign("SvrSourceTemplate.search");
        public static final ServiceSign typeModify = new ServiceSign("SvrSourceTemplate.typeModify");
        public static final ServiceSign templateSearch = new ServiceSign("SvrSourceTemplate.templateSearch");
        public static final ServiceSign templateModify = new ServiceSign("SvrSourceTemplate.templateModify");
        public static final ServiceSign templateAppend = new ServiceSign("SvrSourceTemplate.templateAppend");
        public static final ServiceSign templateDelete = new ServiceSign("SvrSourceTemplate.templateDelete");
        public static final ServiceSign downloadAcType = new ServiceSign("SvrSourceTemplate.downloadAcType");
    }

    public static class SvrCashBookAll {
        public static final ServiceSign search = new ServiceSign("SvrCashBookAll.search");
        public static final ServiceSign queryDetails = new ServiceSign("SvrCashBookAll.queryDetails");
    }

    /**
     * The item and object subsidiary and general ledger holders each expose one search sign, under
     * four different prefixes.
     */
    public static class SvrItemSubsidiaryLedger {
        public static final ServiceSign search = new ServiceSign("SvrItemSubsidiaryLedger.search");
    }

    public static class SvrItemGeneralIedger {
        public static final ServiceSign search = new ServiceSign("SvrItemGeneralIedger.search");
    }

    public static class SvrObjSubsidiaryLedger {
        public static final ServiceSign search = new ServiceSign("SvrObjSubsidiaryLedger.search");
    }

    public static class SvrObjGeneralIedger {
        public static final ServiceSign search = new ServiceSign("SvrObjGeneralIedger.search");
    }

    /**
     * TAppInitSystem uses capitalised Download and UpdateStatus, copied exactly into their
     * strings.
     */
    public static class TAppInitSystem {
        public static final ServiceSign Download = new ServiceSign("TAppInitSystem.Download");
        public static final ServiceSign UpdateStatus = new ServiceSign("TAppInitSystem.UpdateStatus");
    }

    public static class SvrAccBookAll {
        public static final ServiceSign search = new ServiceSign("SvrAccBookAll.search");
    }

    /**
     * search and profitLossVoucher are the two SvrProfitLossCarry signs, neither chained.
     */
    public static class SvrProfitLossCarry {
        public static final ServiceSign search = new ServiceSign("SvrProfitLossCarry.search");
        public static final ServiceSign profitLossVoucher = new ServiceSign("SvrProfitLossCarry.profitLossVoucher");
    }

    /**
     * SvrAcGeneralInit uses general-, export- and AcGeneralInit-based suffixes, including both
     * deleteAcGeneralInit and deleteAllAcGeneralInit as separate strings.
     */
    public static class SvrAcGeneralInit {
        public static final ServiceSign downloadAcGeneralInit = new ServiceSign("SvrAcGeneralInit.downloadAcGeneralInit");
        public static final ServiceSign appendAcGeneralInit = new ServiceSign("SvrAcGeneralInit.appendAcGeneralInit");
        public static final ServiceSign generalSave = new ServiceSign("SvrAcGeneralInit.generalSave");
        public static final ServiceSign deleteAcGeneralInit = new ServiceSign("SvrAcGeneralInit.deleteAcGeneralInit");
        public static final ServiceSign deleteAllAcGeneralInit = new ServiceSign("SvrAcGeneralInit.deleteAllAcGeneralInit");
        public static final ServiceSign exportDownload = new ServiceSign("SvrAcGeneralInit.exportDownload");
        public static final ServiceSign exportAppend = new ServiceSign("SvrAcGeneralInit.exportAppend");
        public static final ServiceSign stockImport = new ServiceSign("SvrAcGeneralInit.stockImport");
        public static final ServiceSign exportData = new ServiceSign("SvrAcGeneralInit.exportData");
    }

    /**
     * SvrSalarySummary reuses SvrWareTotalTypeDept's three suffixes under its own prefix.
     */
    public static class SvrSalarySummary {
        public static final ServiceSign search = new ServiceSign("SvrSalarySummary.search");
        public static final ServiceSign wareToAccBook = new ServiceSign("SvrSalarySummary.wareToAccBook");
        public static final ServiceSign yearMonthTotal = new ServiceSign("SvrSalarySummary.yearMonthTotal");
    }

    /**
     * The prefix is spelled "SvrAcSuceesion", and SvrPresetFactor.suceesionAppend uses the same
     * letters. Copy them exactly when referencing either.
     */
    public static class SvrAcSuceesion {
        public static final ServiceSign search = new ServiceSign("SvrAcSuceesion.search");
        public static final ServiceSign append = new ServiceSign("SvrAcSuceesion.append");
        public static final ServiceSign delete = new ServiceSign("SvrAcSuceesion.delete");
        public static final ServiceSign downloadClass = new ServiceSign("SvrAcSuceesion.downloadClass");
        public static final ServiceSign downloadPresetClass = new ServiceSign("SvrAcSuceesion.downloadPresetClass");
    }

    /**
     * SvrArApOffset offers both selectCR and selectCP. Those suffixes also exist under other
     * holders, but here they carry the SvrArApOffset prefix.
     */
    public static class SvrArApOffset {
        public static final ServiceSign deleteBody = new ServiceSign("SvrArApOffset.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrArApOffset.download");
        public static final ServiceSign save = new ServiceSign("SvrArApOffset.save");
        public static final ServiceSign search = new ServiceSign("SvrArApOffset.search");
        public static final ServiceSign updateStatus = new ServiceSign("SvrArApOffset.updateStatus");
        public static final ServiceSign selectCR = new ServiceSign("SvrArApOffset.selectCR");
        public static final ServiceSign selectCP = new ServiceSign("SvrArApOffset.selectCP");
    }

    /**
     * SvrReceiveDispatch, SvrStockOffsetAccount and SvrAcReceivableOffset each declare search,
     * append, delete and modify, in different orders. Each set of strings is separate.
     */
    public static class SvrReceiveDispatch {
        public static final ServiceSign search = new ServiceSign("SvrReceiveDispatch.search");
        public static final ServiceSign append = new ServiceSign("SvrReceiveDispatch.append");
        public static final ServiceSign delete = new ServiceSign("SvrReceiveDispatch.delete");
        public static final ServiceSign modify = new ServiceSign("SvrReceiveDispatch.modify");
    }

    public static class SvrStockOffsetAccount {
        public static final ServiceSign search = new ServiceSign("SvrStockOffsetAccount.search");
        public static final ServiceSign append = new ServiceSign("SvrStockOffsetAccount.append");
        public static final ServiceSign delete = new ServiceSign("SvrStockOffsetAccount.delete");
        public static final ServiceSign modify = new ServiceSign("SvrStockOffsetAccount.modify");
    }

    /**
     * SvrPsiAdjust shares deleteBody, download, save, search, selectSrc and updateStatus with the
     * adjust and change holders further down, but has no change sign.
     */
    public static class SvrPsiAdjust {
        public static final ServiceSign deleteBody = new ServiceSign("SvrPsiAdjust.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrPsiAdjust.download");
        public static final ServiceSign save = new ServiceSign("SvrPsiAdjust.save");
        public static final ServiceSign search = new ServiceSign("SvrPsiAdjust.search");
        public static final ServiceSign selectSrc = new ServiceSign("SvrPsiAdjust.selectSrc");
        public static final ServiceSign updateStatus = new ServiceSign("SvrPsiAdjust.updateStatus");
    }

    public static class SvrAcReceivableOffset {
        public static final ServiceSign search = new ServiceSign("SvrAcReceivableOffset.search");
        public static final ServiceSign append = new ServiceSign("SvrAcReceivableOffset.append");
        public static final ServiceSign delete = new ServiceSign("SvrAcReceivableOffset.delete");
        public static final ServiceSign modify = new ServiceSign("SvrAcReceivableOffset.modify");
    }

    /**
     * SvrArBill.createAP and TAppTranAP.createAP share a suffix but hold different strings.
     */
    public static class SvrArBill {
        public static final ServiceSign search = new ServiceSign("SvrArBill.search");
        public static final ServiceSign append = new ServiceSign("SvrArBill.append");
        public static final ServiceSign modify = new ServiceSign("SvrArBill.modify");
        public static final ServiceSign delete = new ServiceSign("SvrArBill.delete");
        public static final ServiceSign settleAccounts = new ServiceSign("SvrArBill.settleAccounts");
        public static final ServiceSign createAccBook = new ServiceSign("SvrArBill.createAccBook");
        public static final ServiceSign createAP = new ServiceSign("SvrArBill.createAP");
        public static final ServiceSign exportAppend = new ServiceSign("SvrArBill.exportAppend");
    }

    public static class SvrAcBusiness {
        public static final ServiceSign search = new ServiceSign("SvrAcBusiness.search");
        public static final ServiceSign modify = new ServiceSign("SvrAcBusiness.modify");
    }

    /**
     * SvrPresetFactor has a factor-prefixed set beside the plain search, append, modify and
     * delete. suceesionAppend sits apart after a blank line.
     */
    public static class SvrPresetFactor {
        public static final ServiceSign search = new ServiceSign("SvrPresetFactor.search");
        public static final ServiceSign factorSearch = new ServiceSign("SvrPresetFactor.factorSearch");
        public static final ServiceSign searchTB = new ServiceSign("SvrPresetFactor.searchTB");
        public static final ServiceSign append = new ServiceSign("SvrPresetFactor.append");
        public static final ServiceSign modify = new ServiceSign("SvrPresetFactor.modify");
        public static final ServiceSign delete = new ServiceSign("SvrPresetFactor.delete");
        public static final ServiceSign factorAppend = new ServiceSign("SvrPresetFactor.factorAppend");
        public static final ServiceSign factorModify = new ServiceSign("SvrPresetFactor.factorModify");
        public static final ServiceSign factorDelete = new ServiceSign("SvrPresetFactor.factorDelete");

        public static final ServiceSign suceesionAppend = new ServiceSign("SvrPresetFactor.suceesionAppend");
    }

    /**
     * SvrMcCostStatis, SvrChargeManageStatis and SvrPaStatis each declare getData, getLineData1
     * and getPieData1. Only the prefix separates the three groups.
     */
    public static class SvrMcCostStatis {
        public static final ServiceSign getData = new ServiceSign("SvrMcCostStatis.getData");
        public static final ServiceSign getLineData1 = new ServiceSign("SvrMcCostStatis.getLineData1");
        public static final ServiceSign getPieData1 = new ServiceSign("SvrMcCostStatis.getPieData1");
    }

    public static class SvrChargeManageStatis {
        public static final ServiceSign getData = new ServiceSign("SvrChargeManageStatis.getData");
        public static final ServiceSign getLineData1 = new ServiceSign("SvrChargeManageStatis.getLineData1");
        public static final ServiceSign getPieData1 = new ServiceSign("SvrChargeManageStatis.getPieData1");
    }

    public static class SvrPaStatis {
        public static final ServiceSign getData = new ServiceSign("SvrPaStatis.getData");
        public static final ServiceSign getLineData1 = new ServiceSign("SvrPaStatis.getLineData1");
        public static final ServiceSign getPieData1 = new ServiceSign("SvrPaStatis.getPieData1");
    }

    /**
     * SvrObjOption keeps cus and sup search options as separate signs, alongside ownerModify and
     * saveOption.
     */
    public static class SvrObjOption {
        public static final ServiceSign searchCusOption = new ServiceSign("SvrObjOption.searchCusOption");
        public static final ServiceSign searchSupOption = new ServiceSign("SvrObjOption.searchSupOption");
        public static final ServiceSign ownerModify = new ServiceSign("SvrObjOption.ownerModify");
        public static final ServiceSign saveOption = new ServiceSign("SvrObjOption.saveOption");
    }

    /**
     * SvrChangeAll has a change suffix that also appears in SvrTranCPBill and the four adjust and
     * change holders below, each under its own prefix.
     */
    public static class SvrChangeAll {
        public static final ServiceSign search = new ServiceSign("SvrChangeAll.search");
        public static final ServiceSign download = new ServiceSign("SvrChangeAll.download");
        public static final ServiceSign change = new ServiceSign("SvrChangeAll.change");
    }

    /**
     * Each of the four strings in this holder is a single token with no dot, such as
     * "SvrCheckCPInvoiceSearch". The holder name ends in "Base", but the strings start
     * "SvrCheckCPInvoice", so searching for "SvrCheckCPInvoiceBase." finds none of them.
     */
    public static class SvrCheckCPInvoiceBase {
        public static final ServiceSign search = new ServiceSign("SvrCheckCPInvoiceSearch");
        public static final ServiceSign addDetail = new ServiceSign("SvrCheckCPInvoiceAdd");
        public static final ServiceSign finishDetail = new ServiceSign("SvrCheckCPInvoiceFinish");
        public static final ServiceSign endDetail = new ServiceSign("SvrCheckCPInvoiceEnd");
    }

    /**
     * These four strings also have no dot. The holder name matches the token prefix
     * "SvrCheckCRInvoice", unlike the CP holder above, whose name adds "Base".
     */
    public static class SvrCheckCRInvoice {
        public static final ServiceSign search = new ServiceSign("SvrCheckCRInvoiceSearch");
        public static final ServiceSign addDetail = new ServiceSign("SvrCheckCRInvoiceAdd");
        public static final ServiceSign finishDetail = new ServiceSign("SvrCheckCRInvoiceFinish");
        public static final ServiceSign endDetail = new ServiceSign("SvrCheckCRInvoiceEnd");

    }

    /**
     * TAppTaskTranCPIV and TAppTaskTranCRIV declare parallel calHistory and carryForward suffixes
     * ending in CPIV or CRIV.
     */
    public static class TAppTaskTranCPIV {
        public static final ServiceSign calHistoryCPIV = new ServiceSign("TAppTaskTranCPIV.calHistoryCPIV");
        public static final ServiceSign carryForwardCPIV = new ServiceSign("TAppTaskTranCPIV.carryForwardCPIV");
    }

    public static class TAppTaskTranCRIV {
        public static final ServiceSign calHistoryCRIV = new ServiceSign("TAppTaskTranCRIV.calHistoryCRIV");
        public static final ServiceSign carryForwardCRIV = new ServiceSign("TAppTaskTranCRIV.carryForwardCRIV");
    }

    public static class SvrCusWalletDetail {
        public static final ServiceSign download = new ServiceSign("SvrCusWalletDetail.download");
    }

    /**
     * The prefix "TAppCalCusWall" and suffix calCusWall are copied exactly. They differ from
     * SvrCusWalletDetail's "Wallet" spelling.
     */
    public static class TAppCalCusWall {
        public static final ServiceSign calCusWall = new ServiceSign("TAppCalCusWall.calCusWall");
    }


    /**
     * SvrCusARBill attaches corp_no_, ym_ and cus_code_ to download and downloadBCDetails, in two
     * separate Set.of calls. All other signs in this holder are plain constructions.
     */
    public static class SvrCusARBill {
        public static final ServiceSign search = new ServiceSign("SvrCusARBill.search");
        public static final ServiceSign sendBill = new ServiceSign("SvrCusARBill.sendBill");
        public static final ServiceSign download = new ServiceSign("SvrCusARBill.download")
                .setProperties(Set.of("corp_no_", "ym_", "cus_code_"));
        public static final ServiceSign downloadBCDetails = new ServiceSign("SvrCusARBill.downloadBCDetails")
                .setProperties(Set.of("corp_no_", "ym_", "cus_code_"));
        public static final ServiceSign replyMessage = new ServiceSign("SvrCusARBill.replyMessage");
        public static final ServiceSign decisive = new ServiceSign("SvrCusARBill.decisive");
        public static final ServiceSign getCusARAmount = new ServiceSign("SvrCusARBill.getCusARAmount");
        public static final ServiceSign getCusARDetail = new ServiceSign("SvrCusARBill.getCusARDetail");
    }

    /**
     * SvrAcBankInit, SvrAcCrInit, SvrAcCpInit and SvrAcCpPerInit each carry a takeEffect sign,
     * with different append suffixes such as appendAcCusInit and appendAcSupInit.
     */
    public static class SvrAcBankInit {
        public static final ServiceSign search = new ServiceSign("SvrAcBankInit.search");
        public static final ServiceSign append = new ServiceSign("SvrAcBankInit.append");
        public static final ServiceSign delete = new ServiceSign("SvrAcBankInit.delete");
        public static final ServiceSign takeEffect = new ServiceSign("SvrAcBankInit.takeEffect");
    }

    public static class SvrAcCrInit {
        public static final ServiceSign appendAcCusInit = new ServiceSign("SvrAcCrInit.appendAcCusInit");
        public static final ServiceSign search = new ServiceSign("SvrAcCrInit.search");
        public static final ServiceSign takeEffect = new ServiceSign("SvrAcCrInit.takeEffect");
        public static final ServiceSign delete = new ServiceSign("SvrAcCrInit.delete");
    }

    public static class SvrAcCpInit {
        public static final ServiceSign appendAcSupInit = new ServiceSign("SvrAcCpInit.appendAcSupInit");
        public static final ServiceSign search = new ServiceSign("SvrAcCpInit.search");
        public static final ServiceSign takeEffect = new ServiceSign("SvrAcCpInit.takeEffect");
        public static final ServiceSign delete = new ServiceSign("SvrAcCpInit.delete");
    }

    /**
     * SvrAcCpPerInit adds importInit beside the four shared init operations.
     */
    public static class SvrAcCpPerInit {
        public static final ServiceSign append = new ServiceSign("SvrAcCpPerInit.append");
        public static final ServiceSign search = new ServiceSign("SvrAcCpPerInit.search");
        public static final ServiceSign takeEffect = new ServiceSign("SvrAcCpPerInit.takeEffect");
        public static final ServiceSign delete = new ServiceSign("SvrAcCpPerInit.delete");
        public static final ServiceSign importInit = new ServiceSign("SvrAcCpPerInit.importInit");
    }

    public static class SvrCapitalBankJournal {
        public static final ServiceSign search = new ServiceSign("SvrCapitalBankJournal.search");
    }

    /**
     * SvrCrBillType and SvrCpBillType declare the same four suffixes, search, append, modify and
     * delete, under different prefixes.
     */
    public static class SvrCrBillType {
        public static final ServiceSign search = new ServiceSign("SvrCrBillType.search");
        public static final ServiceSign append = new ServiceSign("SvrCrBillType.append");
        public static final ServiceSign modify = new ServiceSign("SvrCrBillType.modify");
        public static final ServiceSign delete = new ServiceSign("SvrCrBillType.delete");
    }

    public static class SvrCpBillType {
        public static final ServiceSign search = new ServiceSign("SvrCpBillType.search");
        public static final ServiceSign append = new ServiceSign("SvrCpBillType.append");
        public static final ServiceSign modify = new ServiceSign("SvrCpBillType.modify");
        public static final ServiceSign delete = new ServiceSign("SvrCpBillType.delete");
    }

    /**
     * SvrQFConversion has download and downloadDetail beside search, none with attached names.
     */
    public static class SvrQFConversion {
        public static final ServiceSign search = new ServiceSign("SvrQFConversion.search");
        public static final ServiceSign download = new ServiceSign("SvrQFConversion.download");
        public static final ServiceSign downloadDetail = new ServiceSign("SvrQFConversion.downloadDetail");
    }

    /**
     * SvrBankAdjust, SvrCrChange, SvrCpChange and SvrBmChange each declare the same seven suffixes
     * in the same order. Only the prefix in each string tells them apart, so a caller must pick
     * the holder carefully.
     */
    public static class SvrBankAdjust {
        public static final ServiceSign deleteBody = new ServiceSign("SvrBankAdjust.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrBankAdjust.download");
        public static final ServiceSign save = new ServiceSign("SvrBankAdjust.save");
        public static final ServiceSign search = new ServiceSign("SvrBankAdjust.search");
        public static final ServiceSign selectSrc = new ServiceSign("SvrBankAdjust.selectSrc");
        public static final ServiceSign updateStatus = new ServiceSign("SvrBankAdjust.updateStatus");
        public static final ServiceSign change = new ServiceSign("SvrBankAdjust.change");
    }

    public static class SvrCrChange {
        public static final ServiceSign deleteBody = new ServiceSign("SvrCrChange.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrCrChange.download");
        public static final ServiceSign save = new ServiceSign("SvrCrChange.save");
        public static final ServiceSign search = new ServiceSign("SvrCrChange.search");
        public static final ServiceSign selectSrc = new ServiceSign("SvrCrChange.selectSrc");
        public static final ServiceSign updateStatus = new ServiceSign("SvrCrChange.updateStatus");
        public static final ServiceSign change = new ServiceSign("SvrCrChange.change");
    }

    public static class SvrCpChange {
        public static final ServiceSign deleteBody = new ServiceSign("SvrCpChange.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrCpChange.download");
        public static final ServiceSign save = new ServiceSign("SvrCpChange.save");
        public static final ServiceSign search = new ServiceSign("SvrCpChange.search");
        public static final ServiceSign selectSrc = new ServiceSign("SvrCpChange.selectSrc");
        public static final ServiceSign updateStatus = new ServiceSign("SvrCpChange.updateStatus");
        public static final ServiceSign change = new ServiceSign("SvrCpChange.change");
    }

    public static class SvrBmChange {
        public static final ServiceSign deleteBody = new ServiceSign("SvrBmChange.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrBmChange.download");
        public static final ServiceSign save = new ServiceSign("SvrBmChange.save");
        public static final ServiceSign search = new ServiceSign("SvrBmChange.search");
        public static final ServiceSign selectSrc = new ServiceSign("SvrBmChange.selectSrc");
        public static final ServiceSign updateStatus = new ServiceSign("SvrBmChange.updateStatus");
        public static final ServiceSign change = new ServiceSign("SvrBmChange.change");
    }

    /**
     * SvrChargeCamera includes chargeAlcategory, spelled with a lower-case c, copied as written
     * into its string.
     */
    public static class SvrChargeCamera {
        public static final ServiceSign search = new ServiceSign("SvrChargeCamera.search");
        public static final ServiceSign chargeAlcategory = new ServiceSign("SvrChargeCamera.chargeAlcategory");
        public static final ServiceSign append = new ServiceSign("SvrChargeCamera.append");
        public static final ServiceSign delete = new ServiceSign("SvrChargeCamera.delete");
    }

    /**
     * A one-sign holder; its search string is built when SvrChargeImageManage is first accessed.
     */
    public static class SvrChargeImageManage {
        public static final ServiceSign search = new ServiceSign("SvrChargeImageManage.search");
    }

    /**
     * A one-sign holder whose string is its own class name followed by ".execute". It initializes
     * on its own, apart from the rest of the catalogue.
     */
    public static class SvrHuaweiGeneralText {
        public static final ServiceSign execute = new ServiceSign("SvrHuaweiGeneralText.execute");
    }

}
