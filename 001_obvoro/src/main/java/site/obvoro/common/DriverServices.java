/*
 * Collects string-keyed ChainsLauncherSign constants as public static final fields, grouped into
 * nested static classes. Each constant is built once by passing a single string to the
 * ChainsLauncherSign constructor. Some constants then chain setProperties with an immutable Set.of
 * of field names, and whatever that call returns is what the field holds. No member here calls
 * another or holds mutable state. Each nested class initializes its own constants independently,
 * the first time one of its fields is read.
 */
package site.obvoro.common;

import java.util.Set;

import site.obvoro.common.gateway.launcher.ChainsLauncherSign;

/**
 * Serves only as a namespace, with no fields or methods of its own, so each key is reached as
 * DriverServices.Nested.field; the same field name can sit in many nested classes without
 * clashing.
 */
public class DriverServices {
    // 司机车辆绑定
    public static class SvrTruckDriverCarUnique {
        /**
         * Only the string reaches the constructor; the nested class and field names do not, so
         * renaming them leaves the key unchanged, while editing the string changes what this
         * constant carries.
         */
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrTruckDriverCarUniqueSearch");
    }

    public static class SvrTruckDriverInfo {
        /**
         * This class and SvrTruckDriverInfoBase both declare search, yet the keys differ,
         * SvrTruckDriverInfoSearch here against SvrDriverInfoSearch there, so the enclosing class
         * decides which key a caller gets.
         */
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrTruckDriverInfoSearch");
    }

    // 零担车辆
    public static class SvrTruckPCarRegistration {
        /**
         * The keys do not follow the class name: the first three use the undotted
         * SvrPCarRegistrationBase prefix, downloadByCarNum uses the full class name with a dot,
         * and buildQrCode uses SvrPCarRegistration with a dot; each string is used exactly as
         * written.
         */
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrPCarRegistrationBaseSearch");
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrPCarRegistrationBaseModify");
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrPCarRegistrationBaseAppend");
        public static final ChainsLauncherSign downloadByCarNum = new ChainsLauncherSign("SvrTruckPCarRegistration.downloadByCarNum");
        public static final ChainsLauncherSign buildQrCode = new ChainsLauncherSign("SvrPCarRegistration.buildQrCode");// 生成车辆二维码
    }

    // 零担车辆 从表
    public static class SvrTruckPCarRegistrationSubBase {
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrPCarRegistrationSubBaseSearch");
    }

    public static class SvrTruckArrangeAddress {
        /**
         * The key repeats the class name with BatchModify appended, in the undotted form.
         */
        public static final ChainsLauncherSign batchModify = new ChainsLauncherSign("SvrTruckArrangeAddressBatchModify");
    }

    public static class SvrTruckEnclosure {
        /**
         * This class mixes two key styles: syncData, delNoExist and objCodeModify are undotted
         * single words, while the other members use the dotted SvrEnclosure.method form.
         */
        public static final ChainsLauncherSign syncData = new ChainsLauncherSign("SvrTruckEnclosureSyncData");
        /**
         * setProperties is called on the freshly built sign and its result is stored, so it must
         * return a ChainsLauncherSign. Set.of rejects null and duplicate elements, so listing
         * obj_code_ twice would throw while this class initializes. The first read would then fail
         * with ExceptionInInitializerError, and later reads with NoClassDefFoundError.
         */
        public static final ChainsLauncherSign likeSearch = new ChainsLauncherSign("SvrEnclosure.likeSearch").setProperties(Set.of("obj_code_"));
        public static final ChainsLauncherSign searchAccessorysAndReplacement = new ChainsLauncherSign("SvrEnclosure.searchAccessorysAndReplacement");
        /**
         * Set.of has no defined iteration order, so the order obj_code_, UID_ here and UID_,
         * obj_code_ in delete carries no meaning; the two sets are equal.
         */
        public static final ChainsLauncherSign download = new ChainsLauncherSign("SvrEnclosure.download").setProperties(Set.of("obj_code_", "UID_"));
        public static final ChainsLauncherSign delete = new ChainsLauncherSign("SvrEnclosure.delete").setProperties(Set.of("UID_", "obj_code_"));
        /**
         * Five names, tied with SvrTruckWalletDetails.addCollectionDetails for the largest set in
         * this file.
         */
        public static final ChainsLauncherSign saveBatchData = new ChainsLauncherSign("SvrEnclosure.saveBatchData").setProperties(Set.of("obj_code_", "name_", "suffix_", "site_", "path_"));// 批量保存附件
        /**
         * Only corp_no_ is declared even though the key speaks of objCode arrays; the set holds
         * just what is listed.
         */
        public static final ChainsLauncherSign searchByObjCodeArray = new ChainsLauncherSign("SvrEnclosure.searchByObjCodeArray").setProperties(Set.of("corp_no_"));// 根据objCodes批量查询附件
        public static final ChainsLauncherSign authSearch = new ChainsLauncherSign("SvrEnclosure.authSearch").setProperties(Set.of("obj_code_"));
        public static final ChainsLauncherSign delNoExist = new ChainsLauncherSign("SvrEnclosureDelNoExist");// 删除附件表和资源表出现异常数据
        public static final ChainsLauncherSign selectBatchByCode = new ChainsLauncherSign("SvrEnclosure.selectBatchByCode");
        public static final ChainsLauncherSign reimburseBatchSearch = new ChainsLauncherSign("SvrEnclosure.reimburseBatchSearch");
        public static final ChainsLauncherSign objCodeModify = new ChainsLauncherSign("SvrEnclosureObjCodeModify");

    }

    public static class SvrTruckArrangeCar {
        /**
         * Two names are declared here, while the other members of this class call no
         * setProperties.
         */
        public static final ChainsLauncherSign queueArrangeConversion = new ChainsLauncherSign("SvrTruckArrangeCar.queueArrangeConversion").setProperties(Set.of("tb_no_", "cargo_no_"));
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrTruckArrangeCar.modify");// 修改调度单信息
        public static final ChainsLauncherSign modifyArrangeCarStatus = new ChainsLauncherSign("SvrTruckArrangeCar.modifyArrangeCarStatus");

        /**
         * 查询调度单
         */
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrTruckArrangeCar.search");
        public static final ChainsLauncherSign searchDriverOrCarArrange = new ChainsLauncherSign("SvrTruckArrangeCar.searchDriverOrCarArrange");
        /**
         * Unlike its siblings, this key uses the SvrArrangeCar prefix rather than
         * SvrTruckArrangeCar, and it differs from the key of modifyArrangeCarStatus above.
         */
        public static final ChainsLauncherSign modifyArrangeStatus = new ChainsLauncherSign("SvrArrangeCar.modifyArrangeStatus");

    }

    // 推送订单给从库
    public static class SvrTruckTbNoData {
        /**
         * The field is named createOfTB while the key ends in CreateTB.
         */
        public static final ChainsLauncherSign createOfTB = new ChainsLauncherSign("SvrTruckTbNoDataCreateTB");
    }

    // 车队报销推送
    public static class SvrTruckPReimburseH {
        public static final ChainsLauncherSign batchAppend = new ChainsLauncherSign("SvrTruckPReimburseHBatchAppend");
        /**
         * The key for updateStatus drops the trailing H that the class name and batchAppend carry.
         */
        public static final ChainsLauncherSign updateStatus = new ChainsLauncherSign("SvrTruckPReimburseUpdateStatus");
    }

    // 报销批次详情推送给车队
    public static class SvrTruckPReimburseB {
        public static final ChainsLauncherSign batchAppend = new ChainsLauncherSign("SvrTruckPReimburseBBatchAppend");

    }

    // 司机评价
    public static class SvrTruckEvaluate {
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrTruckEvaluate.append");

    }

    /**
     * 生成唯一码
     */
    public static class SvrTruckCreateCode {
        /**
         * The field name createUniqueCode appears in the key after SvrTruck, not after the class
         * name.
         */
        public static final ChainsLauncherSign createUniqueCode = new ChainsLauncherSign("SvrTruckCreateUniqueCode");
    }

    public static class SvrRefreshArrangeCarNum {
        /**
         * Class name and key are the same string here, neither carrying Truck.
         */
        public static final ChainsLauncherSign refresh = new ChainsLauncherSign("SvrRefreshArrangeCarNum");
    }

    /**
     * 调度单base
     */
    public static class SvrTruckArrangeCarBase {
        /**
         * This and the other Base classes mostly use undotted keys such as SvrArrangeCarSearch,
         * while many non-Base classes use dotted Class.method keys.
         */
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrArrangeCarSearch");
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrArrangeCarAppend");
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrArrangeCarModify");
    }

    /**
     * 司机BASE
     */
    public static class SvrTruckDriverInfoBase {
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrDriverInfoSearch");
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrDriverInfoModify");
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrDriverInfoAppend");
        /**
         * importUser and updateDriverPhone use the SvrUserInfoManage prefix, unlike the
         * SvrDriverInfo keys above them.
         */
        public static final ChainsLauncherSign importUser = new ChainsLauncherSign("SvrUserInfoManage.importUser");
        /**
         * The names Mobile_ and UserCode_ are capitalised unlike most names in this file, and are
         * passed exactly as written. This constant shares its field name with
         * SvrTruckDriverDetalis.updateDriverPhone but differs in key and names.
         */
        public static final ChainsLauncherSign updateDriverPhone = new ChainsLauncherSign("SvrUserInfoManage.updateDriverPhone").setProperties(Set.of("Mobile_", "UserCode_"));
    }

    /**
     * 运单地址
     */
    public static class SvrTruckWaybillAddress {
        /**
         * The field names speak of arrange addresses while the class is named for waybill
         * addresses; all five keys share the SvrArrangeAddress prefix.
         */
        public static final ChainsLauncherSign searchArrangeAddress = new ChainsLauncherSign("SvrArrangeAddressSearch");
        public static final ChainsLauncherSign appendArrangeAddress = new ChainsLauncherSign("SvrArrangeAddressAppend");
        public static final ChainsLauncherSign modifyArrangeAddress = new ChainsLauncherSign("SvrArrangeAddressModify");
        /**
         * The key puts Single before Modify, SvrArrangeAddressSingleModify, while the field name
         * puts it after modify.
         */
        public static final ChainsLauncherSign modifySingleArrangeAddress = new ChainsLauncherSign("SvrArrangeAddressSingleModify");
        public static final ChainsLauncherSign modifyArrangeAddressStatus = new ChainsLauncherSign("SvrArrangeAddressModifyStatus");
    }

    /**
     * 司机详情
     */
    public static class SvrTruckDriverDetalis {
        public static final ChainsLauncherSign saveDriver = new ChainsLauncherSign("SvrDriverDetalis.saveDriver").setProperties(Set.of("name_", "phone_num_"));
        /**
         * Three names are declared: the driver user code plus the old and the new phone number.
         */
        public static final ChainsLauncherSign updateDriverPhone = new ChainsLauncherSign("SvrDriverDetalis.updateDriverPhone").setProperties(Set.of("driver_user_code_", "old_phone_num_", "new_phone_num_"));
    }

    /**
     * 驾驶员记账
     */
    public static class SvrTruckPUserBookkeeping {
        /**
         * None of the three constants here declares names; all use the SvrPUserBookkeeping prefix,
         * which leaves out Truck.
         */
        public static final ChainsLauncherSign firstExamineSearch = new ChainsLauncherSign("SvrPUserBookkeeping.firstExamineSearch");
        public static final ChainsLauncherSign updateStatusAll = new ChainsLauncherSign("SvrPUserBookkeeping.updateStatusAll");
        public static final ChainsLauncherSign modifyStatus = new ChainsLauncherSign("SvrPUserBookkeeping.modifyStatus");
    }

    public static class SvrTruckBaseDriver {
        /**
         * This and SvrTruckBaseCar.saveAccessory both declare obj_type_, one paired with
         * identity_card_ and the other with car_num_.
         */
        public static final ChainsLauncherSign saveAccessory = new ChainsLauncherSign("SvrBaseDriver.saveAccessory").setProperties(Set.of("identity_card_", "obj_type_"));
    }

    public static class SvrTruckBaseCar {
        public static final ChainsLauncherSign saveAccessory = new ChainsLauncherSign("SvrBaseCar.saveAccessory").setProperties(Set.of("car_num_", "obj_type_"));
    }

    // 司机签约
    public static class SvrTruckDriverSign {
        public static final ChainsLauncherSign reSign = new ChainsLauncherSign("SvrDriverSign.reSign").setProperties(Set.of("tb_no_", "driver_no"));
    }

    // 司机评价汇总表
    public static class SvrTruckDriverEvaluate {
        /**
         * The key uses SvrDriverEvaluate, while the class is SvrTruckDriverEvaluate.
         */
        public static final ChainsLauncherSign syncDriverEvaluate = new ChainsLauncherSign("SvrDriverEvaluate.syncDriverEvaluate");
    }

    public static class SvrTruckPReimburse {
        /**
         * Declares tb_no_ and it_; the other two constants here declare no names.
         */
        public static final ChainsLauncherSign modifyDriverBodyRemark = new ChainsLauncherSign("SvrPReimburse.modifyDriverBodyRemark").setProperties(Set.of("tb_no_", "it_"));
        public static final ChainsLauncherSign changeAmountAll = new ChainsLauncherSign("SvrPReimburse.changeAmountAll");
        public static final ChainsLauncherSign modifyDriverReimburse = new ChainsLauncherSign("SvrPReimburse.modifyDriverReimburse");
    }

    /**
     * 司机关联表base
     */
    public static class SvrTruckDriverRelatedBase {
        /**
         * Search, append and modify follow the same undotted pattern as the other Base classes.
         */
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrDriverRelatedSearch");
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrDriverRelatedAppend");
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrDriverRelatedModify");
    }

    /**
     * 附件管理
     */
    public static class SvrTruckEnclosureBase {
        /**
         * This class and SvrTruckEnclosure both have delete, but this key is the undotted
         * SvrEnclosureDelete with no names, while the other is SvrEnclosure.delete with UID_ and
         * obj_code_.
         */
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrEnclosureSearch");
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrEnclosureAppend");
        public static final ChainsLauncherSign delete = new ChainsLauncherSign("SvrEnclosureDelete");
        /**
         * batchDelete has no counterpart in SvrTruckEnclosure.
         */
        public static final ChainsLauncherSign batchDelete = new ChainsLauncherSign("SvrEnclosureBatchDelete");
    }

    /**
     * 司机钱包
     */
    public static class SvrTruckDriverWallet {
        /**
         * The only name declared here is user_code_.
         */
        public static final ChainsLauncherSign walletDetails = new ChainsLauncherSign("SvrDriverWallet.walletDetails").setProperties(Set.of("user_code_"));
    }

    /**
     * 水印相机
     */
    public static class SvrTruckWatermarkCamera {

        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrWatermarkCamera.search").setProperties(Set.of("corp_no_"));// 根据corp_no_查询
        /**
         * download and modify both declare code_, while search declares corp_no_.
         */
        public static final ChainsLauncherSign download = new ChainsLauncherSign("SvrWatermarkCamera.download").setProperties(Set.of("code_"));// 根据code_下载
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrWatermarkCamera.modify").setProperties(Set.of("code_"));// 根据code_修改
    }

    /**
     * 委托收款
     */
    public static class SvrTruckEntrustCollection {
        /**
         * getCurrentEntrust and appendEntrust declare no names, unlike most constants in this
         * class.
         */
        public static final ChainsLauncherSign getCurrentEntrust = new ChainsLauncherSign("SvrEntrustCollection.getCurrentEntrust");// 获得当前对接的委托收款
        public static final ChainsLauncherSign appendEntrust = new ChainsLauncherSign("SvrEntrustCollection.appendEntrust");
        public static final ChainsLauncherSign download = new ChainsLauncherSign("SvrEntrustCollection.download").setProperties(Set.of("code_"));
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrEntrustCollection.modify").setProperties(Set.of("code_"));
        /**
         * Declares both code_ and apply_status_; updateDelegationStatus below declares none.
         */
        public static final ChainsLauncherSign updateApplyStatus = new ChainsLauncherSign("SvrEntrustCollection.updateApplyStatus").setProperties(Set.of("code_", "apply_status_"));// 委托收款申请状态
        public static final ChainsLauncherSign updateDelegationStatus = new ChainsLauncherSign("SvrEntrustCollection.updateDelegationStatus");// 修改委托收款状态
    }

    /**
     * 实体公司子钱包
     */
    public static class SvrTruckUserSubWallet {

        /**
         * Declares net_corp_no_, a longer name than the corp_no_ used elsewhere.
         */
        public static final ChainsLauncherSign searchSubWalletOfCorp = new ChainsLauncherSign("SvrUserSubWallet.searchSubWalletOfCorp").setProperties(Set.of("net_corp_no_"));
    }

    /**
     * 钱包流水
     */
    public static class SvrTruckWalletDetails {
        /**
         * Declares five names: payer corp, user code, amount, source and payment type.
         */
        public static final ChainsLauncherSign addCollectionDetails = new ChainsLauncherSign("SvrWalletDetails.addCollectionDetails").setProperties(Set.of("payer_corp_no_", "user_code_", "amount_", "source_", "payment_type_"));  // 线上收款
        public static final ChainsLauncherSign entrustToCaptain = new ChainsLauncherSign("SvrWalletDetails.entrustToCaptain"); // 委托给车长完成
    }

    /**
     * 请假单记录
     */
    public static class SvrTruckDriverLeaveForm {
        /**
         * append and modify use the SvrDriverLeaveForm prefix, while batchAgreeApply and
         * deleteLeaveInfo use SvrTruckDriverLeaveForm.
         */
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrDriverLeaveForm.append");
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrDriverLeaveForm.modify");
        public static final ChainsLauncherSign batchAgreeApply = new ChainsLauncherSign("SvrTruckDriverLeaveForm.batchAgreeApply");
        public static final ChainsLauncherSign deleteLeaveInfo = new ChainsLauncherSign("SvrTruckDriverLeaveForm.deleteLeaveInfo");// 删除请假单记录
    }

    /**
     * 扫码码头
     */
    public static class SvrTruckManageCode {
        /**
         * Most keys here share the undotted SvrManageCode prefix; licenseValidity uses
         * SvrLineUpLicenseValidity instead.
         */
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrManageCodeSearch");
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrManageCodeAppend");
        public static final ChainsLauncherSign download = new ChainsLauncherSign("SvrManageCodeDownload");
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrManageCodeModify");
        public static final ChainsLauncherSign licenseValidity = new ChainsLauncherSign("SvrLineUpLicenseValidity");
        public static final ChainsLauncherSign buildQrCode = new ChainsLauncherSign("SvrManageCodeBuildQrCode");// 生成码头二维码
        public static final ChainsLauncherSign appBuildQrCode = new ChainsLauncherSign("SvrManageCodeAppBuildQrCode");// app生成码头二维码
    }

    /**
     * 码头管理人员
     */
    public static class SvrTruckManagePersonsBase {
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrManagePersonsSearch");
        /**
         * The field is named modfiy, and callers must use that spelling; its key is
         * SvrManagePersonsModify.
         */
        public static final ChainsLauncherSign modfiy = new ChainsLauncherSign("SvrManagePersonsModify");
    }

    public static class SvrTruckDriverCarBinding {
        /**
         * Both keys use SvrDriverCarBinding, without Truck.
         */
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrDriverCarBindingAppend");
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrDriverCarBindingModify");
    }

    public static class SvrTruckCategory {
        public static final ChainsLauncherSign download = new ChainsLauncherSign("SvrCategory.download");
        public static final ChainsLauncherSign getCategoryByName = new ChainsLauncherSign("SvrCategory.getCategoryByName");
        /**
         * The dotted append declares parent_code_ and name_, while SvrTruckCategoryBase.append,
         * with key SvrCategoryAppend, declares none.
         */
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrCategory.append").setProperties(Set.of("parent_code_", "name_"));
    }

    public static class SvrTruckCategoryBase {
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrCategoryAppend");
    }

    public static class SvrTruckDept {
        public static final ChainsLauncherSign downloadDeptInfo = new ChainsLauncherSign("SvrDept.downloadDeptInfo");
        /**
         * The name Name_ is capitalised, unlike the lower-case name_ used by
         * SvrTruckCarType.append.
         */
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrDept.append").setProperties(Set.of("Name_"));
    }

    public static class SvrTruckDeptBase {
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrDeptAppend");
    }

    public static class SvrTruckCarType {
        /**
         * Each keyed lookup declares one name: append and downloadByName use name_, download uses
         * code_; search declares none.
         */
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrCarType.append").setProperties(Set.of("name_"));
        public static final ChainsLauncherSign download = new ChainsLauncherSign("SvrCarType.download").setProperties(Set.of("code_"));
        public static final ChainsLauncherSign downloadByName = new ChainsLauncherSign("SvrCarType.downloadByName").setProperties(Set.of("name_"));
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrCarType.search");
    }

    public static class SvrTruckCarTypeBase {
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrCarTypeAppend");
    }

    public static class SvrTurckMessages {
        /**
         * The class name SvrTurckMessages is used as it stands; its only key is SvrMessages.send.
         */
        public static final ChainsLauncherSign send = new ChainsLauncherSign("SvrMessages.send");
    }

    // 统计分析
    public static class SvrSapceStatistical {
        /**
         * All six keys share the SvrQueue prefix, four covering system-wide figures and two
         * covering a single dock, none tied to the class name.
         */
        public static final ChainsLauncherSign systemWeekStatistical = new ChainsLauncherSign("SvrQueueSystemWeekStatistical");// 平台一周数据统计
        public static final ChainsLauncherSign systemHalfYearStatistical = new ChainsLauncherSign("SvrQueueSystemHalfYearStatistical");// 平台半年数据统计
        public static final ChainsLauncherSign systemTotalStatistical = new ChainsLauncherSign("SvrQueueSystemTotalStatistical");// 平台累计数据统计
        public static final ChainsLauncherSign systemTodayStatistical = new ChainsLauncherSign("SvrQueueSystemTodayStatistical");// 平台当日数据统计
        public static final ChainsLauncherSign codeTodayStatistical = new ChainsLauncherSign("SvrQueueCodeTodayStatistical");// 码头当日数据统计
        public static final ChainsLauncherSign codeWeekStatistical = new ChainsLauncherSign("SvrQueueCodeWeekStatistical");// 码头一周数据统计
    }

    public static class SvrTruckDriverArrangeCar {
        /**
         * The key ends in modifyConfirmStatusNew, exactly as the field name does.
         */
        public static final ChainsLauncherSign modifyConfirmStatusNew = new ChainsLauncherSign("SvrDriverArrangeCar.modifyConfirmStatusNew");
    }

    public static class SvrTruckManageBindCar {
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrManageBindCarSearch");
    }

    public static class SvrTruckCodeCarHistory {
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrCodeCarHistoryModify");
        /**
         * getBatchLastOne uses the shorter SvrHistory prefix, while modify uses SvrCodeCarHistory.
         */
        public static final ChainsLauncherSign getBatchLastOne = new ChainsLauncherSign("SvrHistoryGetBatchLastOne");

    }

    public static class SvrTruckLineUpSystemConfig {
        /**
         * The field queueSearch maps to SvrQueueSystemConfigSearch, not to the class name.
         */
        public static final ChainsLauncherSign queueSearch = new ChainsLauncherSign("SvrQueueSystemConfigSearch");// 查询系统配置
    }

    /**
     * 码头车辆管理
     */
    public static class SvrTruckManageCodeCar {
        /**
         * takeNum, callTheNumber, updateStatus and delete use the dotted SvrManageCodeCar form;
         * search and modify use the undotted one.
         */
        public static final ChainsLauncherSign takeNum = new ChainsLauncherSign("SvrManageCodeCar.takeNum");// 车辆取号
        public static final ChainsLauncherSign search = new ChainsLauncherSign("SvrManageCodeCarSearch");// 地勤查询当前状态
        public static final ChainsLauncherSign callTheNumber = new ChainsLauncherSign("SvrManageCodeCar.callTheNumber");// 地勤呼叫下一个车辆
        public static final ChainsLauncherSign updateStatus = new ChainsLauncherSign("SvrManageCodeCar.updateStatus");// 地勤将当前车辆状态改变
        public static final ChainsLauncherSign delete = new ChainsLauncherSign("SvrManageCodeCar.delete");// 地勤将车辆删除
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrManageCodeCarModify");// 地勤修改车辆状态
    }

    // 创建发货电子围栏二维码
    public static class SvrTruckWebFreightShipping {
        /**
         * The only constant here; its key keeps the dotted Class.method form.
         */
        public static final ChainsLauncherSign buildOrderQRCode = new ChainsLauncherSign("SvrWebFreightShipping.buildOrderQRCode");
    }

    // 车长BASE
    public static class SvrTruckCarCaptain {
        /**
         * Both keys use SvrCarCaptain without Truck, in the undotted Base style.
         */
        public static final ChainsLauncherSign append = new ChainsLauncherSign("SvrCarCaptainAppend");
        public static final ChainsLauncherSign modify = new ChainsLauncherSign("SvrCarCaptainModify");
    }
}
