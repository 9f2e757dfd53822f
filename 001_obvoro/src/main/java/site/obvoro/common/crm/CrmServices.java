/*
 * Holds the names of remote services as ServiceSign constants, grouped into public static nested
 * holder classes so callers write a group and a method, such as CrmServices.TAppCusInfo.Download.
 * Each constant is built once from a string that is usually the holder's name, a dot and the
 * field's name; nothing here invokes a service. The JVM initializes each nested class the first
 * time one of its fields is used, and a failure while building any constant in a group makes that
 * whole group unusable. Some constants chain setProperties with a set of field names, and
 * TAppCusArea.Download_Area is also given the proxy held by the outer class.
 */
package site.obvoro.common.crm;

import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import java.util.Set;

import site.obvoro.common.admin.other.UserCenterProxy;

@LastModified(name = "王明", date = "2023-10-08")
public class CrmServices {
    /**
     * Created once when CrmServices is initialized. Within this file only
     * TAppCusArea.Download_Area reads it, so that read is what makes the outer class initialize
     * and build the proxy; loading any other nested group leaves it unconstructed. Because it is
     * final, the reference cannot be swapped, and every ServiceSign built with it gets the same
     * instance.
     */
    private static final UserCenterProxy agent = new UserCenterProxy();

    /************************************ 共享品牌图库 ***********************************/
    public static class TAppCusShareBrand {
        /**
         * Every name in this group is "TAppCusShareBrand." plus the field name spelled the same
         * way, with one exception: getCollectPartList is built from the bare string
         * SvrCusShareBrandCollectPart, which has no dot-separated method part, so searching for
         * its field name will not find its service name.
         */
        public final static ServiceSign addCollect = new ServiceSign("TAppCusShareBrand.addCollect");
        public final static ServiceSign cancelCollect = new ServiceSign("TAppCusShareBrand.cancelCollect");
        public final static ServiceSign collectDownload = new ServiceSign("TAppCusShareBrand.collectDownload");
        // 已添加至图库中的零件编号
        public final static ServiceSign getCollectPartList = new ServiceSign("SvrCusShareBrandCollectPart");
        /**
         * Delete keeps its capital letter in both the field and the string, while some other
         * groups use a lower-case delete. The string is passed as written, so changing its case
         * changes the name handed to ServiceSign.
         */
        public final static ServiceSign Delete = new ServiceSign("TAppCusShareBrand.Delete");
        public final static ServiceSign delImageUrl = new ServiceSign("TAppCusShareBrand.delImageUrl");
        public final static ServiceSign getAccredit = new ServiceSign("TAppCusShareBrand.getAccredit");
        public final static ServiceSign getClass1Logo = new ServiceSign("TAppCusShareBrand.getClass1Logo");
        public final static ServiceSign getClass2List = new ServiceSign("TAppCusShareBrand.getClass2List");
        /**
         * getClassAccredit and setClassAccredit are separate names from getAccredit and
         * setAccredit, so the Class variants and the plain variants are reached through different
         * constants, and a change to one pair leaves the other untouched.
         */
        public final static ServiceSign getClassAccredit = new ServiceSign("TAppCusShareBrand.getClassAccredit");
        public final static ServiceSign GetCusBrandList = new ServiceSign("TAppCusShareBrand.GetCusBrandList");
        public final static ServiceSign GetCusList = new ServiceSign("TAppCusShareBrand.GetCusList");
        public final static ServiceSign GetNum_BrandAndPartCode = new ServiceSign("TAppCusShareBrand.GetNum_BrandAndPartCode");
        // 可共享品牌的供应商
        public final static ServiceSign GetSupBrands = new ServiceSign("TAppCusShareBrand.GetSupBrands");
        /**
         * GetSupList sits between GetSupBrands and getSupShareClass, which share the stem but
         * differ in the case of the first letter; each string repeats its field's casing exactly.
         */
        public final static ServiceSign GetSupList = new ServiceSign("TAppCusShareBrand.GetSupList");
        // 已分享品牌的供应商
        public final static ServiceSign getSupShareClass = new ServiceSign("TAppCusShareBrand.getSupShareClass");
        /**
         * Like every entry in this group, moveClass takes no property set, unlike several groups
         * further down that chain setProperties.
         */
        public final static ServiceSign moveClass = new ServiceSign("TAppCusShareBrand.moveClass");
        public final static ServiceSign setAccredit = new ServiceSign("TAppCusShareBrand.setAccredit");
        public final static ServiceSign setClassAccredit = new ServiceSign("TAppCusShareBrand.setClassAccredit");
    }

    /************************************ 客户资料选择供应商对应的供应商零件资料 ***********************************/
    public static class TAppSupPartInfo {
        /**
         * Both names use the TAppSupPartInfo prefix and differ only in the get or call verb of the
         * method part.
         */
        public final static ServiceSign getSupPartList = new ServiceSign("TAppSupPartInfo.getSupPartList");
        public final static ServiceSign callSupPartList = new ServiceSign("TAppSupPartInfo.callSupPartList");
    }

    /************************************ 客户送货地址 ***********************************/
    public static class TAppCusArea {
        /**
         * Append and Delete share their method parts with other groups, such as TAppCusInfo.Append
         * and TAppVipCard.Append. The prefix in the string keeps each name distinct, so moving a
         * constant to another holder class without editing its string would keep the old name.
         */
        public final static ServiceSign Append = new ServiceSign("TAppCusArea.Append");
        public final static ServiceSign Delete = new ServiceSign("TAppCusArea.Delete");
        /**
         * The only constant in this file made with the two-argument constructor, which passes the
         * shared proxy field; all the others use the one-argument form. Because it reads a static
         * field of the enclosing class, initializing TAppCusArea also initializes CrmServices if
         * that has not happened yet.
         */
        public final static ServiceSign Download_Area = new ServiceSign("TAppCusArea.Download_Area", agent);
        /**
         * TAppCusInfo below also declares DownloadAreaDetail and SaveAreaByCus. The field names
         * match, but the strings start with different prefixes, so these are distinct service
         * names.
         */
        public final static ServiceSign DownloadAreaDetail = new ServiceSign("TAppCusArea.DownloadAreaDetail");
        public final static ServiceSign SaveAreaByCus = new ServiceSign("TAppCusArea.SaveAreaByCus");
        public final static ServiceSign Search_Detail_AG = new ServiceSign("TAppCusArea.Search_Detail_AG");
        public final static ServiceSign Search_Detail_OD = new ServiceSign("TAppCusArea.Search_Detail_OD");
        public final static ServiceSign searchArea = new ServiceSign("TAppCusArea.searchArea");
    }

    /************************************ 客户资料 ***********************************/
    public static class TAppCusInfo {
        /**
         * The largest group. Every string is "TAppCusInfo." plus the field name, with the casing
         * kept as written, so pairs such as getCusInfo and Get_CusInfo, or DownloadSingle and
         * DownloadCusSingle, are different names.
         */
        public final static ServiceSign Append = new ServiceSign("TAppCusInfo.Append");
        public final static ServiceSign AppendCusInfoByCusVineCorp = new ServiceSign("TAppCusInfo.AppendCusInfoByCusVineCorp");
        public final static ServiceSign createCorpNo = new ServiceSign("TAppCusInfo.createCorpNo");
        public final static ServiceSign CusMKDefault = new ServiceSign("TAppCusInfo.CusMKDefault");
        public final static ServiceSign delete_PartAreaT = new ServiceSign("TAppCusInfo.delete_PartAreaT");
        public final static ServiceSign Download = new ServiceSign("TAppCusInfo.Download");
        public final static ServiceSign download_BaseArea = new ServiceSign("TAppCusInfo.download_BaseArea");
        public final static ServiceSign download_PartAreaT = new ServiceSign("TAppCusInfo.download_PartAreaT");
        public final static ServiceSign DownloadAreaDetail = new ServiceSign("TAppCusInfo.DownloadAreaDetail");
        public final static ServiceSign DownloadCusCredit = new ServiceSign("TAppCusInfo.DownloadCusCredit");
        /**
         * DownloadCusSingle, DownloadSingle and, below, DownloadSingleByCorpNo are three separate
         * strings; only the last one chains a property set.
         */
        public final static ServiceSign DownloadCusSingle = new ServiceSign("TAppCusInfo.DownloadCusSingle");
        public final static ServiceSign DownloadSingle = new ServiceSign("TAppCusInfo.DownloadSingle");
        public final static ServiceSign DownloadLevelCode = new ServiceSign("TAppCusInfo.DownloadLevelCode");
        public final static ServiceSign getAllCusCorps = new ServiceSign("TAppCusInfo.getAllCusCorps");
        /**
         * setProperties is called on the new instance and its result is what the field stores, so
         * it returns a ServiceSign. Set.of gives an unmodifiable one-element set here, and it
         * would throw NullPointerException during class initialization if given a null element.
         */
        public final static ServiceSign getCusInfo = new ServiceSign("TAppCusInfo.getCusInfo").setProperties(Set.of("cus_code_"));
        /**
         * Set.of throws IllegalArgumentException on a repeated element, so listing Code_ or
         * CorpNo_ twice would make the static initializer of TAppCusInfo fail. The first access to
         * any constant in the group would then raise ExceptionInInitializerError, and later
         * accesses NoClassDefFoundError. The order of the names carries no meaning, because the
         * set has no defined iteration order.
         */
        public final static ServiceSign DownloadSingleByCorpNo = new ServiceSign("TAppCusInfo.DownloadSingleByCorpNo")
                .setProperties(Set.of("Code_", "CorpNo_"));
        public final static ServiceSign exists_ERPCode_ShortName = new ServiceSign("TAppCusInfo.exists_ERPCode_ShortName");
        public final static ServiceSign get_CodeAndName_with_ERPCode = new ServiceSign("TAppCusInfo.get_CodeAndName_with_ERPCode");
        /**
         * Get_CusInfo and getCusInfo above differ in case and by an underscore, and both are
         * passed as written; only getCusInfo declares properties.
         */
        public final static ServiceSign Get_CusInfo = new ServiceSign("TAppCusInfo.Get_CusInfo");
        public final static ServiceSign Get_OutUPLevel_AllowCreatePart = new ServiceSign("TAppCusInfo.Get_OutUPLevel_AllowCreatePart");
        public final static ServiceSign GetAreaList = new ServiceSign("TAppCusInfo.GetAreaList");
        public final static ServiceSign GetAreaSale = new ServiceSign("TAppCusInfo.GetAreaSale");
        public final static ServiceSign GetCusARAmount = new ServiceSign("TAppCusInfo.GetCusARAmount");
        /**
         * getCusCreditLimit sits under this prefix and is a different name from every constant in
         * the SvrCusCreditLimit group further down.
         */
        public final static ServiceSign getCusCreditLimit = new ServiceSign("TAppCusInfo.getCusCreditLimit");
        public final static ServiceSign GetFreightWay = new ServiceSign("TAppCusInfo.GetFreightWay");
        public final static ServiceSign getOrdInfo = new ServiceSign("TAppCusInfo.getOrdInfo");
        public final static ServiceSign Modify = new ServiceSign("TAppCusInfo.Modify");
        public final static ServiceSign PartAreaT_Append = new ServiceSign("TAppCusInfo.PartAreaT_Append");
        public final static ServiceSign PartAreaT_Modify = new ServiceSign("TAppCusInfo.PartAreaT_Modify");
        public final static ServiceSign SaveAreaByCus = new ServiceSign("TAppCusInfo.SaveAreaByCus");
        public final static ServiceSign SaveAreaByPart = new ServiceSign("TAppCusInfo.SaveAreaByPart");
        public final static ServiceSign search_AreaCode = new ServiceSign("TAppCusInfo.search_AreaCode");
        public final static ServiceSign Search_CusBirthday = new ServiceSign("TAppCusInfo.Search_CusBirthday");
        public final static ServiceSign searchAllCusBirthDay = new ServiceSign("TAppCusInfo.searchAllCusBirthDay");
        public final static ServiceSign update_CusInfo = new ServiceSign("TAppCusInfo.update_CusInfo");
        public final static ServiceSign update_CusInfo_Disable = new ServiceSign("TAppCusInfo.update_CusInfo_Disable");
        public final static ServiceSign update_Sales = new ServiceSign("TAppCusInfo.update_Sales");
        public final static ServiceSign update_SalesArea = new ServiceSign("TAppCusInfo.update_SalesArea");
        public final static ServiceSign UpdateAllowAmount = new ServiceSign("TAppCusInfo.UpdateAllowAmount");
        public final static ServiceSign UpdateObjType = new ServiceSign("TAppCusInfo.UpdateObjType");
        public final static ServiceSign getCusTypeList = new ServiceSign("TAppCusInfo.getCusTypeList");
        public final static ServiceSign Search_FastCorp = new ServiceSign("TAppCusInfo.Search_FastCorp");
        public final static ServiceSign writeCusVineCorp = new ServiceSign("TAppCusInfo.writeCusVineCorp");
        public final static ServiceSign downloadCorp = new ServiceSign("TAppCusInfo.downloadCorp");
        public final static ServiceSign getCusAsName = new ServiceSign("TAppCusInfo.getCusAsName");
        public final static ServiceSign searchBOMObj = new ServiceSign("TAppCusInfo.searchBOMObj");
        public final static ServiceSign search = new ServiceSign("TAppCusInfo.search");
        public final static ServiceSign searchCusInfo = new ServiceSign("TAppCusInfo.searchCusInfo");
        /**
         * This entry closes the group; nothing else in this file has to change when a constant is
         * added here with the "TAppCusInfo." prefix.
         */
        public final static ServiceSign overview = new ServiceSign("TAppCusInfo.overview");
    }

    /**
     * Repeats six method names from TAppCusInfo (Append, Download, Modify, update_CusInfo,
     * update_CusInfo_Disable, UpdateObjType) under the prefix "TAppCusInfo1.", so which service
     * name a caller uses depends only on which holder class it references.
     */
    public static class TAppCusInfo1 {
        public final static ServiceSign Append = new ServiceSign("TAppCusInfo1.Append");
        public final static ServiceSign Download = new ServiceSign("TAppCusInfo1.Download");
        public final static ServiceSign Modify = new ServiceSign("TAppCusInfo1.Modify");
        public final static ServiceSign update_CusInfo = new ServiceSign("TAppCusInfo1.update_CusInfo");
        public final static ServiceSign update_CusInfo_Disable = new ServiceSign("TAppCusInfo1.update_CusInfo_Disable");
        public final static ServiceSign UpdateObjType = new ServiceSign("TAppCusInfo1.UpdateObjType");
    }

    /**
     * Every string here starts with "ApiCusInfo.". The getOutUpLevel and clearVineCorp entries
     * each form a pair whose names differ only in a By suffix, and no entry declares properties.
     */
    public static class ApiCusInfo {
        public final static ServiceSign getMobile = new ServiceSign("ApiCusInfo.getMobile");
        public final static ServiceSign getCusCode = new ServiceSign("ApiCusInfo.getCusCode");
        public final static ServiceSign getOutUpLevelByCusCode = new ServiceSign("ApiCusInfo.getOutUpLevelByCusCode");
        public final static ServiceSign getOutUpLevelByCorpNo = new ServiceSign("ApiCusInfo.getOutUpLevelByCorpNo");
        public final static ServiceSign getCusInfoByCusCorpNo = new ServiceSign("ApiCusInfo.getCusInfoByCusCorpNo");
        public final static ServiceSign getCusSalesCode = new ServiceSign("ApiCusInfo.getCusSalesCode");
        public final static ServiceSign updateByCusCode = new ServiceSign("ApiCusInfo.updateByCusCode");
        public final static ServiceSign clearVineCorp = new ServiceSign("ApiCusInfo.clearVineCorp");
        public final static ServiceSign clearVineCorpByCorpNo = new ServiceSign("ApiCusInfo.clearVineCorpByCorpNo");
    }

    /**
     * Append, Append1, Append2 and Append3 are four distinct strings that share one stem.
     */
    public static class TAppVipCard {
        public final static ServiceSign Append = new ServiceSign("TAppVipCard.Append");
        public final static ServiceSign Append1 = new ServiceSign("TAppVipCard.Append1");
        public final static ServiceSign Append2 = new ServiceSign("TAppVipCard.Append2");
        public final static ServiceSign Append3 = new ServiceSign("TAppVipCard.Append3");
        public final static ServiceSign clearIntegral = new ServiceSign("TAppVipCard.clearIntegral");
        /**
         * This Download and the lower-case download at the end of the group both exist: Java
         * treats the two field names as distinct, and the two strings differ only in the case of
         * the first letter of the method part.
         */
        public final static ServiceSign Download = new ServiceSign("TAppVipCard.Download");
        public final static ServiceSign Download_VipCardD = new ServiceSign("TAppVipCard.Download_VipCardD");
        public final static ServiceSign DownloadSingle = new ServiceSign("TAppVipCard.DownloadSingle");
        public final static ServiceSign getARAmount = new ServiceSign("TAppVipCard.getARAmount");
        public final static ServiceSign getDefaultVipCard = new ServiceSign("TAppVipCard.getDefaultVipCard");
        public final static ServiceSign Modify = new ServiceSign("TAppVipCard.Modify");
        public final static ServiceSign Search = new ServiceSign("TAppVipCard.Search");
        public final static ServiceSign searchExchangeError = new ServiceSign("TAppVipCard.searchExchangeError");
        public final static ServiceSign searchRepairVipCard = new ServiceSign("TAppVipCard.searchRepairVipCard");
        /**
         * The string repeats the field name letter for letter, so editing only one of the two
         * spellings puts them out of step.
         */
        public final static ServiceSign searchVipBrithday = new ServiceSign("TAppVipCard.searchVipBrithday");
        public final static ServiceSign setDefaultVipCard = new ServiceSign("TAppVipCard.setDefaultVipCard");
        public final static ServiceSign verifyCard = new ServiceSign("TAppVipCard.verifyCard");
        /**
         * This is the lower-case counterpart of Download above; it is placed after verifyCard, not
         * next to it.
         */
        public final static ServiceSign download = new ServiceSign("TAppVipCard.download");
    }

    /**
     * This group and the Svr groups below spell their method parts in lower camel case, unlike the
     * capitalized Append, Modify and Download used by several TApp groups above.
     */
    public static class SvrCusFollowUp {
        public final static ServiceSign append = new ServiceSign("SvrCusFollowUp.append");
        public final static ServiceSign delete = new ServiceSign("SvrCusFollowUp.delete");
        public final static ServiceSign download = new ServiceSign("SvrCusFollowUp.download");
        public final static ServiceSign modify = new ServiceSign("SvrCusFollowUp.modify");
        public final static ServiceSign search = new ServiceSign("SvrCusFollowUp.search");
    }

    /**
     * No string here matches TAppCusInfo.getCusCreditLimit; the constants in each group are told
     * apart by their prefix.
     */
    public static class SvrCusCreditLimit {
        public final static ServiceSign append = new ServiceSign("SvrCusCreditLimit.append");
        public final static ServiceSign download = new ServiceSign("SvrCusCreditLimit.download");
        public final static ServiceSign modify = new ServiceSign("SvrCusCreditLimit.modify");
        public final static ServiceSign search = new ServiceSign("SvrCusCreditLimit.search");
        public final static ServiceSign syncErpCredit = new ServiceSign("SvrCusCreditLimit.syncErpCredit");
        /**
         * updateFinal also appears in SvrCusRepayPlan, and the prefix keeps the two names apart.
         */
        public final static ServiceSign updateFinal = new ServiceSign("SvrCusCreditLimit.updateFinal");
    }

    /**
     * audit appears only in this group; the other four entries repeat the append, download, modify
     * and search set used by several Svr groups.
     */
    public static class SvrVipActivityInfo {
        public final static ServiceSign append = new ServiceSign("SvrVipActivityInfo.append");
        public final static ServiceSign audit = new ServiceSign("SvrVipActivityInfo.audit");
        public final static ServiceSign download = new ServiceSign("SvrVipActivityInfo.download");
        public final static ServiceSign modify = new ServiceSign("SvrVipActivityInfo.modify");
        public final static ServiceSign search = new ServiceSign("SvrVipActivityInfo.search");
    }

    /**
     * Nine entries, none with properties. addFile, deleteFile and loadFiles share the File stem
     * but are separate names.
     */
    public static class SvrVipActivityRegistry {
        public final static ServiceSign addFile = new ServiceSign("SvrVipActivityRegistry.addFile");
        public final static ServiceSign deleteFile = new ServiceSign("SvrVipActivityRegistry.deleteFile");
        public final static ServiceSign download = new ServiceSign("SvrVipActivityRegistry.download");
        public final static ServiceSign draft = new ServiceSign("SvrVipActivityRegistry.draft");
        public final static ServiceSign join = new ServiceSign("SvrVipActivityRegistry.join");
        public final static ServiceSign loadActivities = new ServiceSign("SvrVipActivityRegistry.loadActivities");
        public final static ServiceSign loadFiles = new ServiceSign("SvrVipActivityRegistry.loadFiles");
        public final static ServiceSign modify = new ServiceSign("SvrVipActivityRegistry.modify");
        public final static ServiceSign search = new ServiceSign("SvrVipActivityRegistry.search");
    }

    public static class SvrVipCardAreaReport {
        /**
         * The constructor call is split over two lines but takes a single literal;
         * getArea1VipCardReport and getArea2VipCardReport differ only in their digit.
         */
        public final static ServiceSign getArea1VipCardReport = new ServiceSign(
                "SvrVipCardAreaReport.getArea1VipCardReport");
        public final static ServiceSign getArea2VipCardReport = new ServiceSign(
                "SvrVipCardAreaReport.getArea2VipCardReport");
        public final static ServiceSign getVipCards = new ServiceSign("SvrVipCardAreaReport.getVipCards");
    }

    /**
     * download_1 is the only download name in this group, and its string keeps the underscore and
     * the digit.
     */
    public static class TAppCusContact {
        public final static ServiceSign append = new ServiceSign("TAppCusContact.append");
        public final static ServiceSign delete = new ServiceSign("TAppCusContact.delete");
        public final static ServiceSign download_1 = new ServiceSign("TAppCusContact.download_1");
        public final static ServiceSign modify = new ServiceSign("TAppCusContact.modify");
    }

    /**
     * Three names; history has no counterpart in the other groups of this file.
     */
    public static class SvrCusCare {
        public final static ServiceSign append = new ServiceSign("SvrCusCare.append");
        public final static ServiceSign history = new ServiceSign("SvrCusCare.history");
        public final static ServiceSign modify = new ServiceSign("SvrCusCare.modify");
    }

    /* 意向客户 */
    public static class TAppTranPY {
        public final static ServiceSign append = new ServiceSign("TAppTranPY.append");
        public final static ServiceSign download = new ServiceSign("TAppTranPY.download");
        public final static ServiceSign modify = new ServiceSign("TAppTranPY.modify");
        public final static ServiceSign search = new ServiceSign("TAppTranPY.search");
        /**
         * update_status keeps its underscore and lower case in the string.
         */
        public final static ServiceSign update_status = new ServiceSign("TAppTranPY.update_status");
    }

    /**
     * Both names use the TAppCusPY prefix, which is a separate prefix from TAppTranPY above even
     * though the stems look alike.
     */
    public static class TAppCusPY {
        public final static ServiceSign search = new ServiceSign("TAppCusPY.search");
        public final static ServiceSign synSupPY = new ServiceSign("TAppCusPY.synSupPY");
    }

    /**
     * Three names under one prefix; getPartInfo is the only read-style entry beside append and
     * delete.
     */
    public static class TAppCollateCus {
        public final static ServiceSign append = new ServiceSign("TAppCollateCus.append");
        public final static ServiceSign delete = new ServiceSign("TAppCollateCus.delete");
        public final static ServiceSign getPartInfo = new ServiceSign("TAppCollateCus.getPartInfo");
    }

    /**
     * Three names under the TAppTaskVineLink prefix, none of them with a property set.
     */
    public static class TAppTaskVineLink {
        public final static ServiceSign generalizePart = new ServiceSign("TAppTaskVineLink.generalizePart");
        public final static ServiceSign resetSync = new ServiceSign("TAppTaskVineLink.resetSync");
        public final static ServiceSign syncCWCode = new ServiceSign("TAppTaskVineLink.syncCWCode");
    }

    /**
     * Seven names under one prefix, none with properties, each string matching its field name
     * exactly.
     */
    public static class TAppTaskSaleForecast {
        public final static ServiceSign calForecastNum = new ServiceSign("TAppTaskSaleForecast.calForecastNum");
        public final static ServiceSign carryForwardForecastNum = new ServiceSign("TAppTaskSaleForecast.carryForwardForecastNum");
        public final static ServiceSign countLastYearSale = new ServiceSign("TAppTaskSaleForecast.countLastYearSale");
        public final static ServiceSign countPeriodPart = new ServiceSign("TAppTaskSaleForecast.countPeriodPart");
        public final static ServiceSign countSaleSummary = new ServiceSign("TAppTaskSaleForecast.countSaleSummary");
        public final static ServiceSign countYearOutNum = new ServiceSign("TAppTaskSaleForecast.countYearOutNum");
        public final static ServiceSign updateAvailableNum = new ServiceSign("TAppTaskSaleForecast.updateAvailableNum");
    }

    /**
     * All three constants chain setProperties: getAuthenticityCount declares CorpNo_,
     * getBarcodeDeatail declares Barcode_, and getUserAuthenticityDeatail declares both CorpNo_
     * and UserCode_. The Deatail spelling appears in both the field and the string, so the two
     * must be kept in step.
     */
    public static class SvrUserAuthenticity {
        /* 获取公司的扫码次数 */
        public final static ServiceSign getAuthenticityCount = new ServiceSign("SvrUserAuthenticity.getAuthenticityCount")
                .setProperties(Set.of("CorpNo_"));
        /* 获取条码的扫码信息 */
        public final static ServiceSign getBarcodeDeatail = new ServiceSign("SvrUserAuthenticity.getBarcodeDeatail")
                .setProperties(Set.of("Barcode_"));
        /* 获取用户扫码的详情 */
        public final static ServiceSign getUserAuthenticityDeatail = new ServiceSign(
                "SvrUserAuthenticity.getUserAuthenticityDeatail").setProperties(Set.of("CorpNo_", "UserCode_"));
    }

    /**
     * queryByDay and queryByDayErr each declare date_, while queryByMonth declares date_from_ and
     * date_to_. Set.of would throw while the group is being built if either of those pairs held
     * the same name twice.
     */
    public static class SvrAuthenticityStat {
        public final static ServiceSign queryByDay = new ServiceSign("SvrAuthenticityStat.queryByDay")
                .setProperties(Set.of("date_"));
        public final static ServiceSign queryByDayErr = new ServiceSign("SvrAuthenticityStat.queryByDayErr")
                .setProperties(Set.of("date_"));
        public final static ServiceSign queryByMonth = new ServiceSign("SvrAuthenticityStat.queryByMonth")
                .setProperties(Set.of("date_from_", "date_to_"));
    }

    /**
     * Two names; there is no download or search entry under this prefix.
     */
    public static class SvrTaskTranXJ {
        public final static ServiceSign append = new ServiceSign("SvrTaskTranXJ.append");
        public final static ServiceSign delete = new ServiceSign("SvrTaskTranXJ.delete");
    }

    /**
     * 将该客户转成供应商
     */
    public static class TAppSyncCus {
        /* 如果从客户基础资料转同步过来的，使用此接口直接传入参数 */
        public final static ServiceSign appendFromCus = new ServiceSign("TAppSyncCus.appendFromCus");
        /* 如果从客户基础资料转同步过来的，使用此接口只需要传入客户编号即可，如果可以查询到该编号则使用更新模式，否则用追加模式 */
        public final static ServiceSign appendFromCusByCode = new ServiceSign("TAppSyncCus.appendFromCusByCode");
    }

    /**
     * The class name itself carries the _append suffix, so the string of its one constant is
     * "TAppTranOD_append.execute", with execute as the method part.
     */
    public static class TAppTranOD_append {
        public final static ServiceSign execute = new ServiceSign("TAppTranOD_append.execute");
    }

    /**
     * 回款计划
     */
    public static class SvrCusRepayPlan {
        /**
         * Seven names, none with properties; updateFinal, updateFinish and updateRepayPlan are
         * separate strings under this prefix.
         */
        public final static ServiceSign search = new ServiceSign("SvrCusRepayPlan.search");
        public final static ServiceSign append = new ServiceSign("SvrCusRepayPlan.append");
        public final static ServiceSign modify = new ServiceSign("SvrCusRepayPlan.modify");
        public final static ServiceSign delete = new ServiceSign("SvrCusRepayPlan.delete");
        public final static ServiceSign updateFinal = new ServiceSign("SvrCusRepayPlan.updateFinal");
        public final static ServiceSign updateFinish = new ServiceSign("SvrCusRepayPlan.updateFinish");
        public final static ServiceSign updateRepayPlan = new ServiceSign("SvrCusRepayPlan.updateRepayPlan");
    }

    /**
     * 客户额度申请 - SvrCreditLimitApply
     */
    public static class SvrCreditLimitApply {
        /** 批量删除 */
        public final static ServiceSign deleteBody = new ServiceSign("SvrCreditLimitApply.deleteBody")
                .setProperties(Set.of("TBNo_"));
        /** 导出 */
        public final static ServiceSign download = new ServiceSign("SvrCreditLimitApply.download")
                .setProperties(Set.of("TBNo_"));
        /** 保存方案表信息 */
        public final static ServiceSign save = new ServiceSign("SvrCreditLimitApply.save");
        /** 基础查询 */
        public final static ServiceSign search = new ServiceSign("SvrCreditLimitApply.search");
        /**
         * 变更表头状态
         */
        public final static ServiceSign updateStatus = new ServiceSign("SvrCreditLimitApply.updateStatus")
                .setProperties(Set.of("TBNo_"));

        /**
         * 查询流程 H or B
         */
        public final static ServiceSign updateFlowH_B = new ServiceSign("SvrCreditLimitApply.updateFlowH_B")
                .setProperties(Set.of("TBNo_"));
    }

    /**
     * 客户额度变更记录 - SvrCreditChangeRecord
     */
    public static class SvrCreditChangeRecord {

        /**
         * search and append take no property set; only detail declares one.
         */
        public final static ServiceSign search = new ServiceSign("SvrCreditChangeRecord.search");

        /**
         * Declares "date" without the trailing underscore that most property names in this file
         * carry, unlike date_ in SvrAuthenticityStat; the string is used as written.
         */
        public final static ServiceSign detail = new ServiceSign("SvrCreditChangeRecord.detail")
                .setProperties(Set.of("date"));

        public final static ServiceSign append = new ServiceSign("SvrCreditChangeRecord.append");

    }

    /**
     * Same three method parts as SvrTLinkStatis below; only the prefix in each string differs.
     */
    public static class SvrCrmStatis {
        public final static ServiceSign getData = new ServiceSign("SvrCrmStatis.getData");
        public final static ServiceSign getLineData1 = new ServiceSign("SvrCrmStatis.getLineData1");
        public final static ServiceSign getPieData1 = new ServiceSign("SvrCrmStatis.getPieData1");
    }

    /**
     * Same three method parts as SvrCrmStatis above; here the strings start with "SvrTLinkStatis."
     * instead.
     */
    public static class SvrTLinkStatis {
        public final static ServiceSign getData = new ServiceSign("SvrTLinkStatis.getData");
        public final static ServiceSign getLineData1 = new ServiceSign("SvrTLinkStatis.getLineData1");
        public final static ServiceSign getPieData1 = new ServiceSign("SvrTLinkStatis.getPieData1");
    }

    /**
     * Most constants here chain setProperties with lower snake-case names such as tb_no_, it_,
     * status_ and handle_no_, unlike the CorpNo_ or TBNo_ style used elsewhere. searchCause is
     * built from the bare string SvrBadReasonKS, with no prefix and no method part, and declares
     * no properties. updateFlowH_B here and in SvrCreditLimitApply share a method part but differ
     * in prefix and in the property name each declares, tb_no_ against TBNo_.
     */
    public static class SvrTranKS {
        /** @Method->其它技术服务记录-表头-分页查询 */
        public final static ServiceSign search = new ServiceSign("SvrTranKS.search");
        /** @Method->其它技术服务记录-0-基础资料的导出,单据导出不用回写状态 */
        public final static ServiceSign download = new ServiceSign("SvrTranKS.download")
                .setProperties(Set.of("tb_no_"));
        /** @Method->变更表头状态 */
        public final static ServiceSign updateStatus = new ServiceSign("SvrTranKS.updateStatus")
                .setProperties(Set.of("tb_no_", "status_"));
        /** @Method->删除表身数据 */
        public final static ServiceSign deleteBody = new ServiceSign("SvrTranKS.deleteBody")
                .setProperties(Set.of("tb_no_", "it_"));
        /** @Method->保存表头信息 */
        public final static ServiceSign appendHead = new ServiceSign("SvrTranKS.appendHead")
                .setProperties(Set.of("part_code_", "cus_code_"));
        /** @Method->保存表身信息 */
        public final static ServiceSign appendBody = new ServiceSign("SvrTranKS.appendBody")
                .setProperties(Set.of("tb_no_"));
        /** @Method->修改表头信息 */
        public final static ServiceSign modify = new ServiceSign("SvrTranKS.modify");
        /** @Method-查询流程 H or B */
        public final static ServiceSign updateFlowH_B = new ServiceSign("SvrTranKS.updateFlowH_B")
                .setProperties(Set.of("tb_no_"));
        /** @Method->表身查询 */
        public final static ServiceSign downloadBody = new ServiceSign("SvrTranKS.downloadBody")
                .setProperties(Set.of("tb_no_", "it_"));
        /** @Method->修改表身题目和分析 */
        public final static ServiceSign modifyBody = new ServiceSign("SvrTranKS.modifyBody")
                .setProperties(Set.of("tb_no_", "it_"));
        /** @Method-变更原因 */
        public final static ServiceSign searchCause = new ServiceSign("SvrBadReasonKS");
        /** @Method-完结单据 */
        public final static ServiceSign finish = new ServiceSign("SvrTranKS.finish");
        /** @Method-更改状态 */
        public final static ServiceSign modifyHandleStatus = new ServiceSign("SvrTranKS.modifyHandleStatus")
                .setProperties(Set.of("tb_no_", "handle_no_"));

    }

}
