/*
 * Catalogues service entry points as ServiceSign constants, grouped in nested static classes by
 * service area. Callers such as CommonResourceAuthUtils reach them by class and field, then invoke
 * them with callLocal or callRemote. Each constant holds a service identifier string and, for
 * some, a set of field names passed to setProperties. Nothing here performs work: each constant is
 * created when its nested class is first touched. The identifier string, not the Java field name,
 * is what names the service.
 */
package site.obvoro.common.fpl;

import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import java.util.Set;

@LastModified(name = "李明", date = "2024-04-01")
public class FplCommonServices {

    // 部门
    public static class SvrDept {
        /**
         * Most identifiers take the Service.method form, as here; a few below do not.
         */
        public static final ServiceSign download = new ServiceSign("SvrDept.download");
    }

    public static class SvrDriverDetalis {
        /**
         * setProperties attaches field names to a sign, here phone_num_. saveDriver lists two
         * names, and getDriverInfosByCode lists none.
         */
        public static final ServiceSign getDriverPhoneNum = new ServiceSign("SvrDriverDetalis.getDriverPhoneNum").setProperties(Set.of("phone_num_"));
        public static final ServiceSign saveDriver = new ServiceSign("SvrDriverDetalis.saveDriver").setProperties(Set.of("name_", "phone_num_"));
        public static final ServiceSign getDriverInfosByCode = new ServiceSign("SvrDriverDetalis.getDriverInfosByCode");
        public static final ServiceSign downloadPhoneName = new ServiceSign("SvrDriverDetalis.downloadPhoneName").setProperties(Set.of("phone_num_"));
        public static final ServiceSign driverInitialization = new ServiceSign("SvrDriverDetalis.driverInitialization").setProperties(Set.of("phone_num_", "name_"));
        /**
         * Carries three names: the driver code plus the old and new phone numbers.
         */
        public static final ServiceSign updateDriverPhone = new ServiceSign("SvrDriverDetalis.updateDriverPhone").setProperties(Set.of("driver_user_code_", "old_phone_num_", "new_phone_num_"));
    }

    public static class SvrTranAdvance {
        public static final ServiceSign advanceRollback = new ServiceSign("SvrTranAdvance.advanceRollback"); // 垫付撤销、回退
        public static final ServiceSign verifyCR = new ServiceSign("SvrTranAdvance.verifyCR");
    }

    public static class SvrCRArrangeCar {
        public static final ServiceSign searchCRSource = new ServiceSign("SvrCRArrangeCar.searchCRSource");
        /**
         * These two identifiers drop the dot form and do not start with the holder class name
         * SvrCRArrangeCar.
         */
        public static final ServiceSign getTCDetailAR = new ServiceSign("SvrArrangeCarGetTCDetailAR");
        public static final ServiceSign showTCDetailAR = new ServiceSign("SvrArrangeCarShowTCDetailAR");
        /**
         * createCR and the two search signs below share the single property CusCode_, written in a
         * different case style from the snake_case names elsewhere.
         */
        public static final ServiceSign createCR = new ServiceSign("SvrCRArrangeCar.createCR").setProperties(Set.of("CusCode_"));
        public static final ServiceSign saveARSubject = new ServiceSign("SvrCRArrangeCar.saveARSubject");
        public static final ServiceSign searchTCNotToCRAndReview = new ServiceSign("SvrCRArrangeCar.searchTCNotToCRAndReview").setProperties(Set.of("CusCode_"));
        public static final ServiceSign searchArrangeCarNotToCR = new ServiceSign("SvrCRArrangeCar.searchArrangeCarNotToCR").setProperties(Set.of("CusCode_"));
    }

    public static class SvrCPArrangeCar {
        /**
         * Mirrors the AR pair above with AP identifiers, again without the dot form.
         */
        public static final ServiceSign getTCDetailAP = new ServiceSign("SvrArrangeCarGetTCDetailAP");
        public static final ServiceSign showTCDetailAP = new ServiceSign("SvrArrangeCarShowTCDetailAP");
        public static final ServiceSign createCP = new ServiceSign("SvrCPArrangeCar.createCP");
        public static final ServiceSign changePaymentObject = new ServiceSign("SvrCPArrangeCar.changePaymentObject"); // 调整付款对象
        public static final ServiceSign searchArrangeCarAp = new ServiceSign("SvrCPArrangeCar.searchArrangeCarAp");
        public static final ServiceSign searchArrangeCarNotToCP = new ServiceSign("SvrCPArrangeCar.searchArrangeCarNotToCP");
        /**
         * importTB is the only sign in this group with properties, carrying TBNo_.
         */
        public static final ServiceSign importTB = new ServiceSign("SvrCPArrangeCar.importTB").setProperties(Set.of("TBNo_"));
    }

    public static class SvrUserSubWallet {
        public static final ServiceSign appendOwnerSubWallet = new ServiceSign("SvrUserSubWallet.appendOwnerSubWallet");
    }

    public static class SvrCarCaptain {
        public static final ServiceSign appendCaptain = new ServiceSign("SvrCarCaptain.appendCaptain");
        /**
         * download carries captain_user_code_, the same column the captain hook in
         * CommonResourceAuthUtils matches on.
         */
        public static final ServiceSign download = new ServiceSign("SvrCarCaptain.download").setProperties(Set.of("captain_user_code_"));
    }

    public static class SvrOwnerInfo {
        public static final ServiceSign search = new ServiceSign("SvrOwnerInfo.search");
        public static final ServiceSign appendOwnerInfo = new ServiceSign("SvrOwnerInfo.appendOwnerInfo");
        public static final ServiceSign modify = new ServiceSign("SvrOwnerInfo.modify");
        public static final ServiceSign updateCusCode = new ServiceSign("SvrOwnerInfo.updateCusCode");
        public static final ServiceSign captainSearchOwner = new ServiceSign("SvrOwnerInfo.captainSearchOwner");
        /**
         * In this group, only downloadByUserCode carries a property, owner_user_code_.
         */
        public static final ServiceSign downloadByUserCode = new ServiceSign("SvrOwnerInfo.downloadByUserCode").setProperties(Set.of("owner_user_code_"));
    }

    public static class SvrLicenseValidityCheck {
        /**
         * The two checks carry different names: licenseCheck takes driver_user_code_ and
         * licenseValidity takes check_level_.
         */
        public static final ServiceSign licenseCheck = new ServiceSign("SvrLicenseValidityCheck.licenseCheck").setProperties(Set.of("driver_user_code_"));
        public static final ServiceSign licenseValidity = new ServiceSign("SvrLicenseValidityCheck.licenseValidity").setProperties(Set.of("check_level_"));
    }

    public static class SvrBaseDriver {
        public static final ServiceSign saveAccessory = new ServiceSign("SvrBaseDriver.saveAccessory").setProperties(Set.of("identity_card_", "obj_type_"));
    }

    public static class SvrBaseCar {
        public static final ServiceSign saveAccessory = new ServiceSign("SvrBaseCar.saveAccessory").setProperties(Set.of("car_num_", "obj_type_"));
    }

    public static class SvrPCarRegistration {
        public static final ServiceSign downloadWithCarNum = new ServiceSign("SvrPCarRegistration.downloadWithCarNum").setProperties(Set.of("car_num_"));
        public static final ServiceSign downloadCarNo = new ServiceSign("SvrPCarRegistration.downloadCarNo");
    }

    public static class SvrDriverInfoBase {
        /**
         * The field is named search, but the identifier is the single token SvrDriverInfoSearch
         * with no dot.
         */
        public static final ServiceSign search = new ServiceSign("SvrDriverInfoSearch");
    }

    public static class TAppCusInfo {
        public static final ServiceSign searchCorp = new ServiceSign("TAppCusInfo.searchCorp");
    }

    public static class SvrCaptainResourceAuth {
        /**
         * Called through callLocal by CommonResourceAuthUtils.hookUnauthorizedCaptain. The
         * identifier is the single token SvrCaptainResourceAuthList rather than the Service.method
         * form.
         */
        public static final ServiceSign list = new ServiceSign("SvrCaptainResourceAuthList");
    }

    public static class SvrDriverCarBinding {
        public static final ServiceSign getDriverBindCar = new ServiceSign("SvrDriverCarBinding.getDriverBindCar");
    }

    /**
     * 记账统计
     */
    public static class SvrPUserBookkeeping {
        public static final ServiceSign statistical = new ServiceSign("SvrPUserBookkeeping.statistical");
    }

    public static class SvrLogisticsOperations {
        /**
         * None of the six signs in this group carries properties.
         */
        public static final ServiceSign getArrCarNum = new ServiceSign("SvrLogisticsOperations.getArrCarNum");
        public static final ServiceSign getPayeeNum = new ServiceSign("SvrLogisticsOperations.getPayeeNum");
        public static final ServiceSign getTypeCarNum = new ServiceSign("SvrLogisticsOperations.getTypeCarNum");
        public static final ServiceSign getTypeDriverNum = new ServiceSign("SvrLogisticsOperations.getTypeDriverNum");
        public static final ServiceSign updateAmountByCorp = new ServiceSign("SvrLogisticsOperations.updateAmountByCorp");
        public static final ServiceSign searchWaybillNumByCorp = new ServiceSign("SvrLogisticsOperations.searchWaybillNumByCorp");
    }

    public static class SvrAbutmentNet {
        /**
         * getNetCorpNo carries the single property ym_.
         */
        public static final ServiceSign getNetCorpNo = new ServiceSign("SvrAbutmentNet.getNetCorpNo").setProperties(Set.of("ym_"));
    }

    public static class SvrClearFPLDataBase {
        /**
         * Ten deletion signs in this group, none with properties.
         */
        public static final ServiceSign deleteArrangeCar = new ServiceSign("SvrClearFPLDataBase.deleteArrangeCar");
        public static final ServiceSign deleteCaptainInfo = new ServiceSign("SvrClearFPLDataBase.deleteCaptainInfo");
        public static final ServiceSign deleteCarBusi = new ServiceSign("SvrClearFPLDataBase.deleteCarBusi");
        public static final ServiceSign deleteCarInfo = new ServiceSign("SvrClearFPLDataBase.deleteCarInfo");
        public static final ServiceSign deleteCost = new ServiceSign("SvrClearFPLDataBase.deleteCost");
        public static final ServiceSign deleteCusInfo = new ServiceSign("SvrClearFPLDataBase.deleteCusInfo");
        public static final ServiceSign deleteDriverInfo = new ServiceSign("SvrClearFPLDataBase.deleteDriverInfo");
        public static final ServiceSign deleteFinance = new ServiceSign("SvrClearFPLDataBase.deleteFinance");
        public static final ServiceSign deleteStaffInfo = new ServiceSign("SvrClearFPLDataBase.deleteStaffInfo");
        public static final ServiceSign deleteSupInfo = new ServiceSign("SvrClearFPLDataBase.deleteSupInfo");
    }

    public static class SvrXiaoxiangAPI {
        public static final ServiceSign syncThreeBalance = new ServiceSign("SvrXiaoxiangAPI.syncThreeBalance");
    }

    public static class SvrCardArrangeCarHarfYear {
        /**
         * The identifier is SvrCardArrangeCarHarfYear, the holder class name with no method part.
         */
        public static final ServiceSign search = new ServiceSign("SvrCardArrangeCarHarfYear");
    }

    public static class SvrFinancialSummaryReport {
        /**
         * All three report signs follow the Service.method form and carry no properties.
         */
        public static final ServiceSign search = new ServiceSign("SvrFinancialSummaryReport.search");
        public static final ServiceSign recalculate = new ServiceSign("SvrFinancialSummaryReport.recalculate");
        public static final ServiceSign searchDeptDetail = new ServiceSign("SvrFinancialSummaryReport.searchDeptDetail");
    }
}
