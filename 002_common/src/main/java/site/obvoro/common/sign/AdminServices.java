/*
 * Gathers ServiceSign constants into one public static nested class per service, so a caller names
 * an operation as AdminServices.Group.member instead of writing its text. The class holds no
 * methods and no mutable state; the only data is the string handed to each ServiceSign
 * constructor. Every field is public static final and is built when the Java runtime first
 * initializes the nested class that holds it, so a group's signs are created only when that group
 * is first used. Nested classes, and the fields within each one, appear in ASCII order of name,
 * with capitals sorting before lower case.
 */
package site.obvoro.common.sign;

import cn.cerc.mis.client.ServiceSign;

/**
 * Registry of the admin services (users, roles, menus, settings, messages ...): each nested class
 * groups the signs of one service, each sign named "Service.method", as in the other registries of
 * this package.
 */
public class AdminServices {

    /**
     * A group with a single sign still gets its own nested class, so every reference keeps the
     * same two-level form. AdminServices.ApiDocMenu.query yields the sign built from
     * "ApiDocMenu.query": the group name, a dot, then the field name.
     */
    public static class ApiDocMenu {
        public static final ServiceSign query = new ServiceSign("ApiDocMenu.query");
    }

    /**
     * Thirteen signs, the most of the four Api groups. In each one the text after the dot copies
     * the field name character for character; for example, getLinkBySupCodeCardNo builds
     * "ApiLinkCard.getLinkBySupCodeCardNo". A sign added here should follow that pattern and take
     * its ASCII place, which puts getLinkByUpSupCode after getLinkBySupCodeCardNo because 'S'
     * sorts before 'U'.
     */
    public static class ApiLinkCard {
        public static final ServiceSign cusLinkActive = new ServiceSign("ApiLinkCard.cusLinkActive");
        public static final ServiceSign delLinkByCardNo = new ServiceSign("ApiLinkCard.delLinkByCardNo");
        public static final ServiceSign delLinkBySupCardNo = new ServiceSign("ApiLinkCard.delLinkBySupCardNo");
        public static final ServiceSign getLinkByDownCusCode = new ServiceSign("ApiLinkCard.getLinkByDownCusCode");
        public static final ServiceSign getLinkBySupCode = new ServiceSign("ApiLinkCard.getLinkBySupCode");
        public static final ServiceSign getLinkBySupCodeCardNo = new ServiceSign("ApiLinkCard.getLinkBySupCodeCardNo");
        public static final ServiceSign getLinkByUpSupCode = new ServiceSign("ApiLinkCard.getLinkByUpSupCode");
        public static final ServiceSign getLinkCard = new ServiceSign("ApiLinkCard.getLinkCard");
        public static final ServiceSign getLinkCardByCardNo = new ServiceSign("ApiLinkCard.getLinkCardByCardNo");
        public static final ServiceSign getLinkInfo = new ServiceSign("ApiLinkCard.getLinkInfo");
        public static final ServiceSign getRedLinkCard = new ServiceSign("ApiLinkCard.getRedLinkCard");
        public static final ServiceSign updateDownCusCode = new ServiceSign("ApiLinkCard.updateDownCusCode");
        public static final ServiceSign updateUpSupCode = new ServiceSign("ApiLinkCard.updateUpSupCode");
    }

    public static class ApiMenus {
        public static final ServiceSign getMenus = new ServiceSign("ApiMenus.getMenus");
    }

    /**
     * getUserInfo here and TAppUserInfo.getUserInfo share a field name but not a sign, because
     * their prefixes make the strings "ApiUserInfo.getUserInfo" and "TAppUserInfo.getUserInfo".
     * Static imports of both would clash on the simple name, so callers have to qualify the field
     * with its nested class.
     */
    public static class ApiUserInfo {
        public static final ServiceSign getCodeByUID = new ServiceSign("ApiUserInfo.getCodeByUID");
        public static final ServiceSign getUserInfo = new ServiceSign("ApiUserInfo.getUserInfo");
        public static final ServiceSign getUserInfoByCorpCodeAndPhone = new ServiceSign("ApiUserInfo.getUserInfoByCorpCodeAndPhone");
    }

    public static class SvrAccountManage {
        public static final ServiceSign listLivingUsers = new ServiceSign("SvrAccountManage.listLivingUsers");
    }

    public static class SvrAdvertContent {
        public static final ServiceSign append = new ServiceSign("SvrAdvertContent.append");
        public static final ServiceSign appendBody = new ServiceSign("SvrAdvertContent.appendBody");
        public static final ServiceSign deleteBody = new ServiceSign("SvrAdvertContent.deleteBody");
        public static final ServiceSign download = new ServiceSign("SvrAdvertContent.download");
        public static final ServiceSign getAdvertContentBodyAll = new ServiceSign("SvrAdvertContent.getAdvertContentBodyAll");
        public static final ServiceSign kanbanList = new ServiceSign("SvrAdvertContent.kanbanList");
        public static final ServiceSign modify = new ServiceSign("SvrAdvertContent.modify");
        public static final ServiceSign search = new ServiceSign("SvrAdvertContent.search");
    }

    /**
     * download, modify and search repeat field names from SvrAdvertContent, yet the strings differ
     * by prefix, as in "SvrAdvertDevice.search" against "SvrAdvertContent.search". Each field is
     * therefore reached only through its own nested class, and mixing the two groups up picks a
     * different sign.
     */
    public static class SvrAdvertDevice {
        public static final ServiceSign download = new ServiceSign("SvrAdvertDevice.download");
        public static final ServiceSign getIsDevice = new ServiceSign("SvrAdvertDevice.getIsDevice");
        public static final ServiceSign getPlayList = new ServiceSign("SvrAdvertDevice.getPlayList");
        public static final ServiceSign modify = new ServiceSign("SvrAdvertDevice.modify");
        public static final ServiceSign search = new ServiceSign("SvrAdvertDevice.search");
    }

    /**
     * append, download, modify and search form a four-sign set that SvrQuestion repeats in the
     * same order before adding searchChildQuestion. SvrFaq has the same set plus delete, which
     * this group does not have.
     */
    public static class SvrAnswer {
        public static final ServiceSign append = new ServiceSign("SvrAnswer.append");
        public static final ServiceSign download = new ServiceSign("SvrAnswer.download");
        public static final ServiceSign modify = new ServiceSign("SvrAnswer.modify");
        public static final ServiceSign search = new ServiceSign("SvrAnswer.search");
    }

    public static class SvrApplyLink {
        public static final ServiceSign appendAppLy = new ServiceSign("SvrApplyLink.appendAppLy");
        public static final ServiceSign createApplyToSup = new ServiceSign("SvrApplyLink.createApplyToSup");
    }

    public static class SvrCarResourceAuthBase {
        public static final ServiceSign list = new ServiceSign("SvrCarResourceAuthBase.list");
    }

    /**
     * One of several groups that hold a cal…YM sign beside a carryForward… sign; the others are
     * SvrItemAccAmount, SvrObjAccAmount, TAppAccAmount, TAppTaskTranAP and TAppTaskTranAR. The two
     * signs are independent constants, and nothing in this class fixes an order between their
     * calls.
     */
    public static class SvrCashAccAmount {
        public static final ServiceSign calCashAccYM = new ServiceSign("SvrCashAccAmount.calCashAccYM");
        public static final ServiceSign carryForwardCashAcc = new ServiceSign("SvrCashAccAmount.carryForwardCashAcc");
    }

    public static class SvrCheckDraftTB {
        public static final ServiceSign detail = new ServiceSign("SvrCheckDraftTB.detail");
        public static final ServiceSign getDraftNum = new ServiceSign("SvrCheckDraftTB.getDraftNum");
        public static final ServiceSign search = new ServiceSign("SvrCheckDraftTB.search");
    }

    /**
     * Eight signs. searchCollectorDetail and searchCollectorProject sort after search because, in
     * ASCII order, a string that is a prefix of another comes first. deleteDetail and
     * deleteProject match the endings of those two search variants.
     */
    public static class SvrCollector {
        public static final ServiceSign append = new ServiceSign("SvrCollector.append");
        public static final ServiceSign buildQrCode = new ServiceSign("SvrCollector.buildQrCode");
        public static final ServiceSign deleteDetail = new ServiceSign("SvrCollector.deleteDetail");
        public static final ServiceSign deleteProject = new ServiceSign("SvrCollector.deleteProject");
        public static final ServiceSign importProject = new ServiceSign("SvrCollector.importProject");
        public static final ServiceSign search = new ServiceSign("SvrCollector.search");
        public static final ServiceSign searchCollectorDetail = new ServiceSign("SvrCollector.searchCollectorDetail");
        public static final ServiceSign searchCollectorProject = new ServiceSign("SvrCollector.searchCollectorProject");
    }

    public static class SvrComments {
        public static final ServiceSign statisticsComments = new ServiceSign("SvrComments.statisticsComments");
    }

    /**
     * buildCorporationQrCode and buildUserQRCode differ in the case of the QR letters as well as
     * in their subject, and each string repeats its field's exact case. SvrCollector.buildQrCode
     * and SvrQRCode.create are further signs, kept under their own prefixes.
     */
    public static class SvrCreateQRCode {
        public static final ServiceSign buildCorporationQrCode = new ServiceSign("SvrCreateQRCode.buildCorporationQrCode");
        public static final ServiceSign buildUserQRCode = new ServiceSign("SvrCreateQRCode.buildUserQRCode");
    }

    public static class SvrDataCardBase {
        public static final ServiceSign download = new ServiceSign("SvrDataCardBase.download");
        public static final ServiceSign search = new ServiceSign("SvrDataCardBase.search");
    }

    public static class SvrDataSubject {
        public static final ServiceSign module = new ServiceSign("SvrDataSubject.module");
        public static final ServiceSign template = new ServiceSign("SvrDataSubject.template");
    }

    public static class SvrDeviceVerify {
        public static final ServiceSign getMachineToJiGuang = new ServiceSign("SvrDeviceVerify.getMachineToJiGuang");
    }

    /**
     * Six signs. append and appendEmpty are two constants with two strings. searchByCorpNo is the
     * only search sign here, so this class offers no plain "SvrDocMenu.search".
     */
    public static class SvrDocMenu {
        public static final ServiceSign append = new ServiceSign("SvrDocMenu.append");
        public static final ServiceSign appendEmpty = new ServiceSign("SvrDocMenu.appendEmpty");
        public static final ServiceSign batchSave = new ServiceSign("SvrDocMenu.batchSave");
        public static final ServiceSign download = new ServiceSign("SvrDocMenu.download");
        public static final ServiceSign publicModify = new ServiceSign("SvrDocMenu.publicModify");
        public static final ServiceSign searchByCorpNo = new ServiceSign("SvrDocMenu.searchByCorpNo");
    }

    /**
     * Like SvrCarResourceAuthBase, this group's one sign is list. The strings
     * "SvrDriverResourceAuth.list" and "SvrCarResourceAuthBase.list" differ only in their prefix.
     */
    public static class SvrDriverResourceAuth {
        public static final ServiceSign list = new ServiceSign("SvrDriverResourceAuth.list");
    }

    public static class SvrERPWarnData {
        public static final ServiceSign getData = new ServiceSign("SvrERPWarnData.getData");
        public static final ServiceSign getFieldContrast = new ServiceSign("SvrERPWarnData.getFieldContrast");
        public static final ServiceSign search = new ServiceSign("SvrERPWarnData.search");
    }

    /**
     * Three of the four fields end in Warnh, and their strings carry the same text after the dot;
     * search is the only one without that ending. Callers must use these field names exactly as
     * they stand.
     */
    public static class SvrERPWarnManage {
        public static final ServiceSign appendWarnh = new ServiceSign("SvrERPWarnManage.appendWarnh");
        public static final ServiceSign downloadWarnh = new ServiceSign("SvrERPWarnManage.downloadWarnh");
        public static final ServiceSign mofidyWarnh = new ServiceSign("SvrERPWarnManage.mofidyWarnh");
        public static final ServiceSign search = new ServiceSign("SvrERPWarnManage.search");
    }

    /**
     * Ten signs. The group sorts after SvrERPWarnManage because lower-case 'b' (0x62) follows
     * capital 'M' (0x4D) in ASCII. Its three Authorize signs (append, check and delete) sit
     * alphabetically among the plain ones rather than in a block.
     */
    public static class SvrERPWarnb {
        public static final ServiceSign append = new ServiceSign("SvrERPWarnb.append");
        public static final ServiceSign appendAuthorize = new ServiceSign("SvrERPWarnb.appendAuthorize");
        public static final ServiceSign checkAuthorize = new ServiceSign("SvrERPWarnb.checkAuthorize");
        public static final ServiceSign deleteAuthorize = new ServiceSign("SvrERPWarnb.deleteAuthorize");
        public static final ServiceSign download = new ServiceSign("SvrERPWarnb.download");
        public static final ServiceSign downloadPermission = new ServiceSign("SvrERPWarnb.downloadPermission");
        public static final ServiceSign getByCorpNo = new ServiceSign("SvrERPWarnb.getByCorpNo");
        public static final ServiceSign modify = new ServiceSign("SvrERPWarnb.modify");
        public static final ServiceSign search = new ServiceSign("SvrERPWarnb.search");
        public static final ServiceSign selectBookInfo = new ServiceSign("SvrERPWarnb.selectBookInfo");
    }

    /**
     * Five signs: the append, download, modify and search set seen in SvrAnswer, plus delete.
     */
    public static class SvrFaq {
        public static final ServiceSign append = new ServiceSign("SvrFaq.append");
        public static final ServiceSign delete = new ServiceSign("SvrFaq.delete");
        public static final ServiceSign download = new ServiceSign("SvrFaq.download");
        public static final ServiceSign modify = new ServiceSign("SvrFaq.modify");
        public static final ServiceSign search = new ServiceSign("SvrFaq.search");
    }

    /**
     * loadAll also appears in SvrUserQueryWord. The strings "SvrIndustry.loadAll" and
     * "SvrUserQueryWord.loadAll" are distinct, so the field must be read through the right group.
     */
    public static class SvrIndustry {
        public static final ServiceSign download = new ServiceSign("SvrIndustry.download");
        public static final ServiceSign getIndustryMenu = new ServiceSign("SvrIndustry.getIndustryMenu");
        public static final ServiceSign loadAll = new ServiceSign("SvrIndustry.loadAll");
    }

    public static class SvrIssueApplyTotalLog {
        public static final ServiceSign append = new ServiceSign("SvrIssueApplyTotalLog.append");
    }

    /**
     * Unlike the other groups, neither string here contains a dot or the group name. The fields
     * append and modify hold "SvrIssueMarkAppend" and "SvrIssueMarkModify", so the rule of putting
     * the field name after "Group." does not hold in this class, and its strings cannot be derived
     * from the field names.
     */
    public static class SvrIssueMarkBase {
        // the issue marks are kept by the services SvrIssueMarkAppend and SvrIssueMarkModify
        public static final ServiceSign append = new ServiceSign("SvrIssueMarkAppend");
        public static final ServiceSign modify = new ServiceSign("SvrIssueMarkModify");
    }

    public static class SvrItemAccAmount {
        public static final ServiceSign calItemAccYM = new ServiceSign("SvrItemAccAmount.calItemAccYM");
        public static final ServiceSign carryForwardItemAcc = new ServiceSign("SvrItemAccAmount.carryForwardItemAcc");
    }

    /**
     * Eleven signs in two sets. One set is append, download, modify, preview and search (five).
     * The other works on fields: appendField, deleteField, downloadField, getFieldMaxIt, listField
     * and modifyField (six). Only the field set has a delete sign.
     */
    public static class SvrKpiInfoManage {
        public static final ServiceSign append = new ServiceSign("SvrKpiInfoManage.append");
        public static final ServiceSign appendField = new ServiceSign("SvrKpiInfoManage.appendField");
        public static final ServiceSign deleteField = new ServiceSign("SvrKpiInfoManage.deleteField");
        public static final ServiceSign download = new ServiceSign("SvrKpiInfoManage.download");
        public static final ServiceSign downloadField = new ServiceSign("SvrKpiInfoManage.downloadField");
        public static final ServiceSign getFieldMaxIt = new ServiceSign("SvrKpiInfoManage.getFieldMaxIt");
        public static final ServiceSign listField = new ServiceSign("SvrKpiInfoManage.listField");
        public static final ServiceSign modify = new ServiceSign("SvrKpiInfoManage.modify");
        public static final ServiceSign modifyField = new ServiceSign("SvrKpiInfoManage.modifyField");
        public static final ServiceSign preview = new ServiceSign("SvrKpiInfoManage.preview");
        public static final ServiceSign search = new ServiceSign("SvrKpiInfoManage.search");
    }

    public static class SvrLinkShop {
        public static final ServiceSign search = new ServiceSign("SvrLinkShop.search");
    }

    /**
     * Three get signs. getTokenInfo here and SvrUserLogin.getToken differ in both prefix and
     * method text, so the two strings never coincide.
     */
    public static class SvrLoginSystem {
        public static final ServiceSign getErpToken = new ServiceSign("SvrLoginSystem.getErpToken");
        public static final ServiceSign getPermissions = new ServiceSign("SvrLoginSystem.getPermissions");
        public static final ServiceSign getTokenInfo = new ServiceSign("SvrLoginSystem.getTokenInfo");
    }

    public static class SvrManageConsole {
        public static final ServiceSign information = new ServiceSign("SvrManageConsole.information");
    }

    public static class SvrObjAccAmount {
        public static final ServiceSign calObjAccYM = new ServiceSign("SvrObjAccAmount.calObjAccYM");
        public static final ServiceSign carryForwardObjAcc = new ServiceSign("SvrObjAccAmount.carryForwardObjAcc");
    }

    /**
     * setCache sits beside the usual download, modify and search. All four strings begin with
     * "SvrPanelCache.".
     */
    public static class SvrPanelCache {
        public static final ServiceSign download = new ServiceSign("SvrPanelCache.download");
        public static final ServiceSign modify = new ServiceSign("SvrPanelCache.modify");
        public static final ServiceSign search = new ServiceSign("SvrPanelCache.search");
        public static final ServiceSign setCache = new ServiceSign("SvrPanelCache.setCache");
    }

    /**
     * GetNameList starts with a capital while its two siblings do not. Its string keeps that case,
     * "SvrPartClass.GetNameList", and ASCII order puts it first in the group.
     */
    public static class SvrPartClass {
        public static final ServiceSign GetNameList = new ServiceSign("SvrPartClass.GetNameList");
        public static final ServiceSign existsClass1 = new ServiceSign("SvrPartClass.existsClass1");
        public static final ServiceSign getClass1 = new ServiceSign("SvrPartClass.getClass1");
    }

    /**
     * The trailing 1 in getLineData1 and getPieData1 belongs to both the field name and the
     * string, so it cannot be dropped from one without changing what the other refers to.
     */
    public static class SvrPersonalMc {
        public static final ServiceSign getData = new ServiceSign("SvrPersonalMc.getData");
        public static final ServiceSign getLineData1 = new ServiceSign("SvrPersonalMc.getLineData1");
        public static final ServiceSign getPieData1 = new ServiceSign("SvrPersonalMc.getPieData1");
    }

    public static class SvrPlantManage {
        public static final ServiceSign append = new ServiceSign("SvrPlantManage.append");
        public static final ServiceSign download = new ServiceSign("SvrPlantManage.download");
        public static final ServiceSign mofidy = new ServiceSign("SvrPlantManage.mofidy");
        public static final ServiceSign search = new ServiceSign("SvrPlantManage.search");
    }

    /**
     * Four signs. scanCodeNoJudgment is the only one outside the create, download and search set,
     * and it sorts before search because "sc" precedes "se".
     */
    public static class SvrQRCode {
        public static final ServiceSign create = new ServiceSign("SvrQRCode.create");
        public static final ServiceSign download = new ServiceSign("SvrQRCode.download");
        public static final ServiceSign scanCodeNoJudgment = new ServiceSign("SvrQRCode.scanCodeNoJudgment");
        public static final ServiceSign search = new ServiceSign("SvrQRCode.search");
    }

    public static class SvrQuestion {
        public static final ServiceSign append = new ServiceSign("SvrQuestion.append");
        public static final ServiceSign download = new ServiceSign("SvrQuestion.download");
        public static final ServiceSign modify = new ServiceSign("SvrQuestion.modify");
        public static final ServiceSign search = new ServiceSign("SvrQuestion.search");
        public static final ServiceSign searchChildQuestion = new ServiceSign("SvrQuestion.searchChildQuestion");
    }

    /**
     * This group sorts after SvrQuestion because "SvrQuestion" is a prefix of
     * "SvrQuestionResponse". Its two fields, search and searchStaffStatus, follow the same prefix
     * rule.
     */
    public static class SvrQuestionResponse {
        public static final ServiceSign search = new ServiceSign("SvrQuestionResponse.search");
        public static final ServiceSign searchStaffStatus = new ServiceSign("SvrQuestionResponse.searchStaffStatus");
    }

    public static class SvrRemotePrint {
        public static final ServiceSign saveReportData = new ServiceSign("SvrRemotePrint.saveReportData");
    }

    public static class SvrReport {
        public static final ServiceSign download = new ServiceSign("SvrReport.download");
    }

    public static class SvrSalaryFuncColDefine {
        public static final ServiceSign modify = new ServiceSign("SvrSalaryFuncColDefine.modify");
        public static final ServiceSign search = new ServiceSign("SvrSalaryFuncColDefine.search");
    }

    public static class SvrSearchMenu {
        public static final ServiceSign search = new ServiceSign("SvrSearchMenu.search");
    }

    /**
     * Eight signs. getReportHead comes before getReportHeight because, after the shared
     * "getReportHe", 'a' sorts before 'i'. searchReport and searchReportPublic are separate
     * strings, and only the second carries the Public ending.
     */
    public static class SvrSendPrint {
        public static final ServiceSign getMachineData = new ServiceSign("SvrSendPrint.getMachineData");
        public static final ServiceSign getReportHead = new ServiceSign("SvrSendPrint.getReportHead");
        public static final ServiceSign getReportHeight = new ServiceSign("SvrSendPrint.getReportHeight");
        public static final ServiceSign getReportUrl = new ServiceSign("SvrSendPrint.getReportUrl");
        public static final ServiceSign save = new ServiceSign("SvrSendPrint.save");
        public static final ServiceSign searchReport = new ServiceSign("SvrSendPrint.searchReport");
        public static final ServiceSign searchReportPublic = new ServiceSign("SvrSendPrint.searchReportPublic");
        public static final ServiceSign setPrinter = new ServiceSign("SvrSendPrint.setPrinter");
    }

    /**
     * This group and SvrServiceSearch each hold a single sign named execute. The strings
     * "SvrServiceDownload.execute" and "SvrServiceSearch.execute" differ only in their prefix.
     */
    public static class SvrServiceDownload {
        public static final ServiceSign execute = new ServiceSign("SvrServiceDownload.execute");
    }

    public static class SvrServiceSearch {
        public static final ServiceSign execute = new ServiceSign("SvrServiceSearch.execute");
    }

    /**
     * Four signs; searchRoleOftenMenu is the only search sign.
     */
    public static class SvrSystemMenu {
        public static final ServiceSign append = new ServiceSign("SvrSystemMenu.append");
        public static final ServiceSign download = new ServiceSign("SvrSystemMenu.download");
        public static final ServiceSign modify = new ServiceSign("SvrSystemMenu.modify");
        public static final ServiceSign searchRoleOftenMenu = new ServiceSign("SvrSystemMenu.searchRoleOftenMenu");
    }

    public static class SvrTemplateConfig {
        public static final ServiceSign append = new ServiceSign("SvrTemplateConfig.append");
        public static final ServiceSign download = new ServiceSign("SvrTemplateConfig.download");
        public static final ServiceSign search = new ServiceSign("SvrTemplateConfig.search");
    }

    public static class SvrUserDevice {
        public static final ServiceSign check = new ServiceSign("SvrUserDevice.check");
    }

    public static class SvrUserInfoOpenAuthBase {
        public static final ServiceSign download = new ServiceSign("SvrUserInfoOpenAuthBase.download");
    }

    public static class SvrUserLogin {
        public static final ServiceSign getToken = new ServiceSign("SvrUserLogin.getToken");
    }

    /**
     * The four login groups sort as SvrUserLogin, SvrUserLoginVerify, SvrUserLogout and
     * SvrUserLogs. "SvrUserLogin" is a prefix of "SvrUserLoginVerify", 'i' precedes 'o' at the
     * eleventh character, and 'o' precedes 's' at the twelfth.
     */
    public static class SvrUserLoginVerify {
        public static final ServiceSign getUserSecretMobile = new ServiceSign("SvrUserLoginVerify.getUserSecretMobile");
        public static final ServiceSign sendVerifyCode = new ServiceSign("SvrUserLoginVerify.sendVerifyCode");
        public static final ServiceSign verifyMachine = new ServiceSign("SvrUserLoginVerify.verifyMachine");
    }

    public static class SvrUserLogout {
        public static final ServiceSign logout = new ServiceSign("SvrUserLogout.logout");
    }

    public static class SvrUserLogs {
        public static final ServiceSign searchUserMenuLogs = new ServiceSign("SvrUserLogs.searchUserMenuLogs");
    }

    public static class SvrUserMenuConsole {
        public static final ServiceSign clearUserMenuAll = new ServiceSign("SvrUserMenuConsole.clearUserMenuAll");
    }

    public static class SvrUserOpenId {
        public static final ServiceSign userSubscribe = new ServiceSign("SvrUserOpenId.userSubscribe");
    }

    /**
     * SaveUserOptions keeps its capital S in both field and string and sorts first. getOptionValue
     * also appears in TAppVineOptions with the prefix "TAppVineOptions.", so the two are different
     * signs.
     */
    public static class SvrUserOption {
        public static final ServiceSign SaveUserOptions = new ServiceSign("SvrUserOption.SaveUserOptions");
        public static final ServiceSign getOptionValue = new ServiceSign("SvrUserOption.getOptionValue");
        public static final ServiceSign insertOption = new ServiceSign("SvrUserOption.insertOption");
    }

    /**
     * append and loadAll. loadAll repeats a field name from SvrIndustry under a different prefix.
     */
    public static class SvrUserQueryWord {
        public static final ServiceSign append = new ServiceSign("SvrUserQueryWord.append");
        public static final ServiceSign loadAll = new ServiceSign("SvrUserQueryWord.loadAll");
    }

    /**
     * getCorpRoles here and TAppUserMenu.getCorpRoles are two signs:
     * "SvrUserRoleManage.getCorpRoles" against "TAppUserMenu.getCorpRoles".
     */
    public static class SvrUserRoleManage {
        public static final ServiceSign getCorpRoles = new ServiceSign("SvrUserRoleManage.getCorpRoles");
        public static final ServiceSign getIndustryRoles = new ServiceSign("SvrUserRoleManage.getIndustryRoles");
    }

    /**
     * getRoleMenus likewise has a twin field in TAppUserMenu, and the two differ only by the
     * "SvrUserRolesCorp." and "TAppUserMenu." prefixes.
     */
    public static class SvrUserRolesCorp {
        public static final ServiceSign getRoleMenus = new ServiceSign("SvrUserRolesCorp.getRoleMenus");
    }

    public static class SvrUserSubCorpAuthBase {
        public static final ServiceSign search = new ServiceSign("SvrUserSubCorpAuthBase.search");
    }

    /**
     * Fourteen signs around three subjects: FlowUser (DownloadFlowUser, append, delete, modify,
     * and searchFlowUsers in the plural), Scheme (append, delectScheme, download, modify) and
     * UserDeptPosition (append, download, modify, search), plus searchDeptPosition.
     * DownloadFlowUser is capitalised while downloadScheme and downloadUserDeptPosition are not,
     * which is why ASCII order puts it first.
     */
    public static class SvrWorkflow {
        public static final ServiceSign DownloadFlowUser = new ServiceSign("SvrWorkflow.DownloadFlowUser");
        public static final ServiceSign appendFlowUser = new ServiceSign("SvrWorkflow.appendFlowUser");
        public static final ServiceSign appendScheme = new ServiceSign("SvrWorkflow.appendScheme");
        public static final ServiceSign appendUserDeptPosition = new ServiceSign("SvrWorkflow.appendUserDeptPosition");
        public static final ServiceSign delectScheme = new ServiceSign("SvrWorkflow.delectScheme");
        public static final ServiceSign deleteFlowUser = new ServiceSign("SvrWorkflow.deleteFlowUser");
        public static final ServiceSign downloadScheme = new ServiceSign("SvrWorkflow.downloadScheme");
        public static final ServiceSign downloadUserDeptPosition = new ServiceSign("SvrWorkflow.downloadUserDeptPosition");
        public static final ServiceSign modifyFlowUser = new ServiceSign("SvrWorkflow.modifyFlowUser");
        public static final ServiceSign modifyScheme = new ServiceSign("SvrWorkflow.modifyScheme");
        public static final ServiceSign modifyUserDeptPosition = new ServiceSign("SvrWorkflow.modifyUserDeptPosition");
        public static final ServiceSign searchDeptPosition = new ServiceSign("SvrWorkflow.searchDeptPosition");
        public static final ServiceSign searchFlowUsers = new ServiceSign("SvrWorkflow.searchFlowUsers");
        public static final ServiceSign searchUserDeptPosition = new ServiceSign("SvrWorkflow.searchUserDeptPosition");
    }

    /**
     * Shortest of the cal/carryForward pairs: calAccYM and carryForwardAcc have no Cash, Item or
     * Obj infix like the Svr…AccAmount groups.
     */
    public static class TAppAccAmount {
        public static final ServiceSign calAccYM = new ServiceSign("TAppAccAmount.calAccYM");
        public static final ServiceSign carryForwardAcc = new ServiceSign("TAppAccAmount.carryForwardAcc");
    }

    public static class TAppCharge {
        public static final ServiceSign initByOurInfoAppend = new ServiceSign("TAppCharge.initByOurInfoAppend");
    }

    /**
     * Five signs. updateCC comes before updateCurrencyRate because, after the shared "updateC",
     * 'C' (0x43) sorts before 'u' (0x75). updateCurrencyRate precedes updateCusCreditLimit because
     * 'r' comes before 's'.
     */
    public static class TAppCreditLine {
        public static final ServiceSign calCusCreditLimit = new ServiceSign("TAppCreditLine.calCusCreditLimit");
        public static final ServiceSign updateCC = new ServiceSign("TAppCreditLine.updateCC");
        public static final ServiceSign updateCurrencyRate = new ServiceSign("TAppCreditLine.updateCurrencyRate");
        public static final ServiceSign updateCusCreditLimit = new ServiceSign("TAppCreditLine.updateCusCreditLimit");
        public static final ServiceSign updateSupplyH = new ServiceSign("TAppCreditLine.updateSupplyH");
    }

    public static class TAppCurrentUser {
        public static final ServiceSign getOnlineCount = new ServiceSign("TAppCurrentUser.getOnlineCount");
        public static final ServiceSign getUserOnline = new ServiceSign("TAppCurrentUser.getUserOnline");
    }

    /**
     * A single sign, "TAppHeartbeat.Hello", which keeps the capital H of its field.
     */
    public static class TAppHeartbeat {
        public static final ServiceSign Hello = new ServiceSign("TAppHeartbeat.Hello");
    }

    /**
     * Download is capitalised, as in TAppTBOptions, unlike the lower-case download fields of most
     * groups, and the string keeps that case exactly.
     */
    public static class TAppLinkCard {
        public static final ServiceSign Download = new ServiceSign("TAppLinkCard.Download");
    }

    public static class TAppMessage {
        public static final ServiceSign delete = new ServiceSign("TAppMessage.delete");
    }

    public static class TAppOrderMenu {
        public static final ServiceSign createCusMenuRecord = new ServiceSign("TAppOrderMenu.createCusMenuRecord");
        public static final ServiceSign getCorpOrderMenus = new ServiceSign("TAppOrderMenu.getCorpOrderMenus");
        public static final ServiceSign getCorpSpecialMenus = new ServiceSign("TAppOrderMenu.getCorpSpecialMenus");
        public static final ServiceSign isOrderMenu = new ServiceSign("TAppOrderMenu.isOrderMenu");
    }

    /**
     * Eight signs. The two ERPToken fields keep the capitals ERP in their strings, whereas
     * SvrLoginSystem.getErpToken writes Erp; the strings are case-sensitive text and stay
     * distinct.
     */
    public static class TAppOurInfo {
        public static final ServiceSign appendERPToken = new ServiceSign("TAppOurInfo.appendERPToken");
        public static final ServiceSign download = new ServiceSign("TAppOurInfo.download");
        public static final ServiceSign downloadERPToken = new ServiceSign("TAppOurInfo.downloadERPToken");
        public static final ServiceSign getBaseOurInfoByCorpNo = new ServiceSign("TAppOurInfo.getBaseOurInfoByCorpNo");
        public static final ServiceSign getCorpLoginClient = new ServiceSign("TAppOurInfo.getCorpLoginClient");
        public static final ServiceSign getGroupCompanyList = new ServiceSign("TAppOurInfo.getGroupCompanyList");
        public static final ServiceSign getIndustryCorpNos = new ServiceSign("TAppOurInfo.getIndustryCorpNos");
        public static final ServiceSign refreshT1000Token = new ServiceSign("TAppOurInfo.refreshT1000Token");
    }

    /**
     * All four fields start with a capital, and Set_DefaultReport keeps its underscore in the
     * string. SaveLastReport precedes it because the second letters compare 'a' before 'e'.
     */
    public static class TAppReport {
        public static final ServiceSign FastPrintReport = new ServiceSign("TAppReport.FastPrintReport");
        public static final ServiceSign MultPrintTimes = new ServiceSign("TAppReport.MultPrintTimes");
        public static final ServiceSign SaveLastReport = new ServiceSign("TAppReport.SaveLastReport");
        public static final ServiceSign Set_DefaultReport = new ServiceSign("TAppReport.Set_DefaultReport");
    }

    public static class TAppResetCostUP {
        public static final ServiceSign RestoreTranInUPToCostUP = new ServiceSign("TAppResetCostUP.RestoreTranInUPToCostUP");
        public static final ServiceSign updateCurrentMonthProfit = new ServiceSign("TAppResetCostUP.updateCurrentMonthProfit");
    }

    public static class TAppSendMsg {
        public static final ServiceSign insert = new ServiceSign("TAppSendMsg.insert");
    }

    public static class TAppSysProc {
        public static final ServiceSign loadList = new ServiceSign("TAppSysProc.loadList");
    }

    /**
     * Mixes capitalised fields (DeptDefault, Download, Modify, Search) with lower-case ones. In
     * ASCII every capital precedes every lower-case letter, which is why Search comes before
     * addTB.
     */
    public static class TAppTBOptions {
        public static final ServiceSign DeptDefault = new ServiceSign("TAppTBOptions.DeptDefault");
        public static final ServiceSign Download = new ServiceSign("TAppTBOptions.Download");
        public static final ServiceSign Modify = new ServiceSign("TAppTBOptions.Modify");
        public static final ServiceSign Search = new ServiceSign("TAppTBOptions.Search");
        public static final ServiceSign addTB = new ServiceSign("TAppTBOptions.addTB");
        public static final ServiceSign upOrDownIt = new ServiceSign("TAppTBOptions.upOrDownIt");
        public static final ServiceSign updateOnlyIt = new ServiceSign("TAppTBOptions.updateOnlyIt");
        public static final ServiceSign workflowEnabled = new ServiceSign("TAppTBOptions.workflowEnabled");
    }

    public static class TAppTaskCharge {
        public static final ServiceSign autoMakeCharging = new ServiceSign("TAppTaskCharge.autoMakeCharging");
        public static final ServiceSign createMonthlyOrderRecord = new ServiceSign("TAppTaskCharge.createMonthlyOrderRecord");
    }

    public static class TAppTaskMessage {
        public static final ServiceSign updateStatus = new ServiceSign("TAppTaskMessage.updateStatus");
    }

    public static class TAppTaskTranAP {
        public static final ServiceSign calAPYM = new ServiceSign("TAppTaskTranAP.calAPYM");
        public static final ServiceSign carryForwardAP = new ServiceSign("TAppTaskTranAP.carryForwardAP");
    }

    /**
     * Unlike TAppTaskTranAP, which pairs one cal sign with one carryForward sign, this group holds
     * three carryForward signs (AR, AS, ObjType) beside calARYM. calARYM sorts first because 'l'
     * precedes 'r'.
     */
    public static class TAppTaskTranAR {
        public static final ServiceSign calARYM = new ServiceSign("TAppTaskTranAR.calARYM");
        public static final ServiceSign carryForwardAR = new ServiceSign("TAppTaskTranAR.carryForwardAR");
        public static final ServiceSign carryForwardAS = new ServiceSign("TAppTaskTranAR.carryForwardAS");
        public static final ServiceSign carryForwardObjType = new ServiceSign("TAppTaskTranAR.carryForwardObjType");
    }

    public static class TAppTaskTranIntegral {
        public static final ServiceSign calHistoryIntegral = new ServiceSign("TAppTaskTranIntegral.calHistoryIntegral");
    }

    public static class TAppUserAccesss {
        public static final ServiceSign download = new ServiceSign("TAppUserAccesss.download");
        public static final ServiceSign getUserByAccess = new ServiceSign("TAppUserAccesss.getUserByAccess");
    }

    /**
     * Three signs. resetElement parallels TAppUserMenu.resetMenu by name only; the two strings
     * share no prefix.
     */
    public static class TAppUserElement {
        public static final ServiceSign getUserCollect = new ServiceSign("TAppUserElement.getUserCollect");
        public static final ServiceSign getUserElement = new ServiceSign("TAppUserElement.getUserElement");
        public static final ServiceSign resetElement = new ServiceSign("TAppUserElement.resetElement");
    }

    /**
     * Eight signs. listUsers and userList are two distinct strings despite the similar wording,
     * and getUserInfo shares its field name with ApiUserInfo. DownloadSingle sorts first because
     * of its capital.
     */
    public static class TAppUserInfo {
        public static final ServiceSign DownloadSingle = new ServiceSign("TAppUserInfo.DownloadSingle");
        public static final ServiceSign append = new ServiceSign("TAppUserInfo.append");
        public static final ServiceSign getManageUser = new ServiceSign("TAppUserInfo.getManageUser");
        public static final ServiceSign getProxyUsers = new ServiceSign("TAppUserInfo.getProxyUsers");
        public static final ServiceSign getUserInfo = new ServiceSign("TAppUserInfo.getUserInfo");
        public static final ServiceSign listUsers = new ServiceSign("TAppUserInfo.listUsers");
        public static final ServiceSign modify = new ServiceSign("TAppUserInfo.modify");
        public static final ServiceSign userList = new ServiceSign("TAppUserInfo.userList");
    }

    /**
     * Ten signs. getCorpRoles and getRoleMenus repeat field names found in SvrUserRoleManage and
     * SvrUserRolesCorp, so each is a separate sign under the "TAppUserMenu." prefix.
     */
    public static class TAppUserMenu {
        public static final ServiceSign collectMenu = new ServiceSign("TAppUserMenu.collectMenu");
        public static final ServiceSign getChildMenus = new ServiceSign("TAppUserMenu.getChildMenus");
        public static final ServiceSign getCorpRoles = new ServiceSign("TAppUserMenu.getCorpRoles");
        public static final ServiceSign getMenuList = new ServiceSign("TAppUserMenu.getMenuList");
        public static final ServiceSign getModuleMenus = new ServiceSign("TAppUserMenu.getModuleMenus");
        public static final ServiceSign getRoleMenus = new ServiceSign("TAppUserMenu.getRoleMenus");
        public static final ServiceSign getUserMenu = new ServiceSign("TAppUserMenu.getUserMenu");
        public static final ServiceSign historyMenus = new ServiceSign("TAppUserMenu.historyMenus");
        public static final ServiceSign moveMenu = new ServiceSign("TAppUserMenu.moveMenu");
        public static final ServiceSign resetMenu = new ServiceSign("TAppUserMenu.resetMenu");
    }

    /**
     * A single sign, "TAppUserRoles.getRoleProcList", kept apart from the role signs of the Svr
     * groups by its prefix.
     */
    public static class TAppUserRoles {
        public static final ServiceSign getRoleProcList = new ServiceSign("TAppUserRoles.getRoleProcList");
    }

    /**
     * getOptionValue matches a field of SvrUserOption, and saveOption sits beside the capitalised
     * SvrUserOption.SaveUserOptions. The prefixes keep all four strings apart, so the nested class
     * chosen decides which sign a caller gets.
     */
    public static class TAppVineOptions {
        public static final ServiceSign getOptionValue = new ServiceSign("TAppVineOptions.getOptionValue");
        public static final ServiceSign saveOption = new ServiceSign("TAppVineOptions.saveOption");
    }
}
