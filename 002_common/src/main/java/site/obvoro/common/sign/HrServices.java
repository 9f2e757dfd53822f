/*
 * Holds one ServiceSign constant per remote HR operation, grouped into static nested classes so
 * callers write HrServices.SvrSalary.search and the like. Each sign is built from a string made of
 * the nested class name, a dot and an operation name, and the field name repeats that operation
 * name. Some signs chain setProperties with an immutable Set.of list of field names, and the rest
 * are bare names. The JVM initializes each nested class on first access, separately from its
 * siblings, so a failing initializer breaks only its own group; no state is shared and no call
 * order is required.
 */
package site.obvoro.common.sign;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

/**
 * Acts only as a namespace: it declares no fields or methods of its own, and every sign lives in a
 * nested class below.
 */
public class HrServices {
    /**
     * 附件管理
     */
    public static class SvrAttachment {
        /**
         * The string is the sign's key. Renaming the field leaves the string alone, so a rename
         * that keeps the field-equals-operation pattern has to edit both by hand.
         */
        public static final ServiceSign append = new ServiceSign("SvrAttachment.append");
        public static final ServiceSign delete = new ServiceSign("SvrAttachment.delete");
        public static final ServiceSign deleteImage = new ServiceSign("SvrAttachment.deleteImage");
        public static final ServiceSign modify = new ServiceSign("SvrAttachment.modify");
        public static final ServiceSign search = new ServiceSign("SvrAttachment.search");
    }

    /**
     * 出勤管理
     */
    public static class SvrAttendance {
        /**
         * None of the ten attendance signs chains setProperties, unlike the SvrAttendanceTotal
         * group further down.
         */
        public static final ServiceSign search = new ServiceSign("SvrAttendance.search");
        public static final ServiceSign append = new ServiceSign("SvrAttendance.append");
        public static final ServiceSign delete = new ServiceSign("SvrAttendance.delete");
        public static final ServiceSign download = new ServiceSign("SvrAttendance.download");
        public static final ServiceSign findByDate = new ServiceSign("SvrAttendance.findByDate");
        /**
         * appendAttendance and searchAttendance have their own strings, separate from append and
         * search, so each pair names two operations and not one under two names.
         */
        public static final ServiceSign appendAttendance = new ServiceSign("SvrAttendance.appendAttendance");
        public static final ServiceSign searchAttendance = new ServiceSign("SvrAttendance.searchAttendance");
        public static final ServiceSign searchAttendanceLocation = new ServiceSign("SvrAttendance.searchAttendanceLocation");
        public static final ServiceSign searchRecord = new ServiceSign("SvrAttendance.searchRecord");
        public static final ServiceSign updateRecord = new ServiceSign("SvrAttendance.updateRecord");
    }

    /**
     * 员工备忘录
     */
    public static class SvrMemorandum {
        /**
         * Four bare signs with no property sets, the same shape as SvrWorkRecord and SvrFamilys
         * below.
         */
        public static final ServiceSign search = new ServiceSign("SvrMemorandum.search");
        public static final ServiceSign modify = new ServiceSign("SvrMemorandum.modify");
        public static final ServiceSign delete = new ServiceSign("SvrMemorandum.delete");
        public static final ServiceSign append = new ServiceSign("SvrMemorandum.append");
    }

    /**
     * 员工薪资信息
     */
    public static class SvrSalary {
        public static final ServiceSign search = new ServiceSign("SvrSalary.search");
        public static final ServiceSign modify = new ServiceSign("SvrSalary.modify");
        public static final ServiceSign append = new ServiceSign("SvrSalary.append");
        public static final ServiceSign delete = new ServiceSign("SvrSalary.delete");
    }

    /**
     * 员工信息维护
     */
    public static class SvrStaffMan {
        public static final ServiceSign search = new ServiceSign("SvrStaffMan.search");
        public static final ServiceSign append = new ServiceSign("SvrStaffMan.append");
        public static final ServiceSign modify = new ServiceSign("SvrStaffMan.modify");
        public static final ServiceSign delete = new ServiceSign("SvrStaffMan.delete");
        public static final ServiceSign download = new ServiceSign("SvrStaffMan.download");
        public static final ServiceSign searchProbation = new ServiceSign("SvrStaffMan.searchProbation");//试用期
        public static final ServiceSign searchContractExpiration = new ServiceSign("SvrStaffMan.searchContractExpiration");//合同到期
        public static final ServiceSign updateStaffMan = new ServiceSign("SvrStaffMan.updateStaffMan");//一键修改员工信息
    }

    /**
     * 学历信息维护
     */
    public static class SvrHrEducation {
        /**
         * Has the same five operation names as the first five SvrStaffMan signs, and none of them
         * carries a property set.
         */
        public static final ServiceSign search = new ServiceSign("SvrHrEducation.search");
        public static final ServiceSign append = new ServiceSign("SvrHrEducation.append");
        public static final ServiceSign modify = new ServiceSign("SvrHrEducation.modify");
        public static final ServiceSign delete = new ServiceSign("SvrHrEducation.delete");
        public static final ServiceSign download = new ServiceSign("SvrHrEducation.download");
    }

    /**
     * 考勤合计
     */
    public static class SvrAttendanceTotal {
        /**
         * search, computerAll and hrImport each chain setProperties with the same two names, YM_
         * and CalculatePlan_, while save and append get none. Each call builds its own Set.of, so
         * editing one list leaves the others unchanged.
         */
        public static final ServiceSign search = new ServiceSign("SvrAttendanceTotal.search")
                .setProperties(Set.of("YM_", "CalculatePlan_"));
        public static final ServiceSign computerAll = new ServiceSign("SvrAttendanceTotal.computerAll")
                .setProperties(Set.of("YM_", "CalculatePlan_"));
        public static final ServiceSign save = new ServiceSign("SvrAttendanceTotal.save");
        public static final ServiceSign append = new ServiceSign("SvrAttendanceTotal.append");
        public static final ServiceSign hrImport = new ServiceSign("SvrAttendanceTotal.hrImport")
                .setProperties(Set.of("YM_", "CalculatePlan_"));
    }

    /**
     * 薪资水平档次
     */
    public static class SvrSalaryLevel {
        /**
         * Every sign in this group chains setProperties. The sets hold one name (CalculatePlan_ or
         * Code_), except on modify, which holds three.
         */
        public static final ServiceSign search = new ServiceSign("SvrSalaryLevel.search")
                .setProperties(Set.of("CalculatePlan_"));
        public static final ServiceSign download = new ServiceSign("SvrSalaryLevel.download")
                .setProperties(Set.of("Code_"));
        /**
         * Set.of rejects duplicates and nulls. Writing Set.of("Code_", "Code_") here would throw
         * IllegalArgumentException while SvrSalaryLevel initializes, so its first use would raise
         * ExceptionInInitializerError and every later use NoClassDefFoundError.
         */
        public static final ServiceSign modify = new ServiceSign("SvrSalaryLevel.modify")
                .setProperties(Set.of("Code_", "Name_", "CalculatePlan_"));
        public static final ServiceSign append = new ServiceSign("SvrSalaryLevel.append")
                .setProperties(Set.of("CalculatePlan_"));
        public static final ServiceSign getEnableFields = new ServiceSign("SvrSalaryLevel.getEnableFields")
                .setProperties(Set.of("CalculatePlan_"));

    }

    /**
     * 薪资扣款参数
     */
    public static class SvrSalaryDeduct {
        /**
         * search is the only sign in this group without a property set; download and modify take
         * Code_, while append takes Name_.
         */
        public static final ServiceSign search = new ServiceSign("SvrSalaryDeduct.search");
        public static final ServiceSign download = new ServiceSign("SvrSalaryDeduct.download").setProperties(Set.of("Code_"));
        public static final ServiceSign modify = new ServiceSign("SvrSalaryDeduct.modify").setProperties(Set.of("Code_"));
        public static final ServiceSign append = new ServiceSign("SvrSalaryDeduct.append").setProperties(Set.of("Name_"));
    }

    /**
     * 薪资个税税率
     */
    public static class SvrSalaryTaxRate {
        /**
         * search and getAppendLevel have no property set; modify, append and download each take
         * Level_ alone.
         */
        public static final ServiceSign search = new ServiceSign("SvrSalaryTaxRate.search");
        public static final ServiceSign getAppendLevel = new ServiceSign("SvrSalaryTaxRate.getAppendLevel");
        public static final ServiceSign modify = new ServiceSign("SvrSalaryTaxRate.modify").setProperties(Set.of("Level_"));
        public static final ServiceSign append = new ServiceSign("SvrSalaryTaxRate.append").setProperties(Set.of("Level_"));
        public static final ServiceSign download = new ServiceSign("SvrSalaryTaxRate.download").setProperties(Set.of("Level_"));
    }

    /**
     * 员工工资比率
     */
    public static class SvrSalaryWageRate {
        /**
         * Every sign here except search takes the single name YM_.
         */
        public static final ServiceSign search = new ServiceSign("SvrSalaryWageRate.search");
        public static final ServiceSign modify = new ServiceSign("SvrSalaryWageRate.modify").setProperties(Set.of("YM_"));
        public static final ServiceSign append = new ServiceSign("SvrSalaryWageRate.append").setProperties(Set.of("YM_"));
        public static final ServiceSign delete = new ServiceSign("SvrSalaryWageRate.delete").setProperties(Set.of("YM_"));
        public static final ServiceSign download = new ServiceSign("SvrSalaryWageRate.download").setProperties(Set.of("YM_"));
    }

    /**
     * 员工核发工资计算
     */
    public static class SvrSalaryCalculate {
        /**
         * Only computerAll in this group chains setProperties, with YM_; the other three signs
         * carry none.
         */
        public static final ServiceSign computerAll = new ServiceSign("SvrSalaryCalculate.computerAll")
                .setProperties(Set.of("YM_"));
        public static final ServiceSign getEnableField = new ServiceSign("SvrSalaryCalculate.getEnableField");
        public static final ServiceSign search = new ServiceSign("SvrSalaryCalculate.search");
        public static final ServiceSign importAll = new ServiceSign("SvrSalaryCalculate.importAll");
    }

    /**
     * 员工核发工资基础资料
     */
    public static class SvrSalaryBasis {
        /**
         * download carries three names. search and importAll share CalculatePlan_, modify takes
         * YM_ and StaffCode_, and save and updateFinal carry none.
         */
        public static final ServiceSign download = new ServiceSign("SvrSalaryBasis.download")
                .setProperties(Set.of("YM_", "StaffCode_", "CalculatePlan_"));
        public static final ServiceSign save = new ServiceSign("SvrSalaryBasis.save");
        public static final ServiceSign search = new ServiceSign("SvrSalaryBasis.search")
                .setProperties(Set.of("CalculatePlan_"));
        public static final ServiceSign modify = new ServiceSign("SvrSalaryBasis.modify")
                .setProperties(Set.of("YM_", "StaffCode_"));
        public static final ServiceSign updateFinal = new ServiceSign("SvrSalaryBasis.updateFinal");
        public static final ServiceSign importAll = new ServiceSign("SvrSalaryBasis.importAll")
                .setProperties(Set.of("CalculatePlan_"));
    }

    /**
     * 薪资计算字段
     */
    public static class SvrSalaryField {
        /**
         * The property names in this group are TCode_, FCode_, FName_ and It_. search has one of
         * them, download two and modify all four, while getFunction and importExcel have none.
         */
        public static final ServiceSign search = new ServiceSign("SvrSalaryField.search")
                .setProperties(Set.of("TCode_"));
        public static final ServiceSign modify = new ServiceSign("SvrSalaryField.modify")
                .setProperties(Set.of("TCode_", "FCode_", "FName_", "It_"));
        public static final ServiceSign getFunction = new ServiceSign("SvrSalaryField.getFunction");
        public static final ServiceSign importExcel = new ServiceSign("SvrSalaryField.importExcel");
        public static final ServiceSign download = new ServiceSign("SvrSalaryField.download")
                .setProperties(Set.of("TCode_", "FCode_"));
    }

    /**
     * 薪资变动扣款
     */
    public static class SvrSalaryMonthDeduct {
        public static final ServiceSign search = new ServiceSign("SvrSalaryMonthDeduct.search").setProperties(Set.of("YM_"));
        /**
         * modify lists UID_, StaffCode_ and Code_; append takes the same names without UID_, and
         * download takes UID_ alone.
         */
        public static final ServiceSign modify = new ServiceSign("SvrSalaryMonthDeduct.modify").setProperties(Set.of("UID_", "StaffCode_", "Code_"));
        public static final ServiceSign updateFinal = new ServiceSign("SvrSalaryMonthDeduct.updateFinal");
        public static final ServiceSign append = new ServiceSign("SvrSalaryMonthDeduct.append").setProperties(Set.of("StaffCode_", "Code_"));
        public static final ServiceSign download = new ServiceSign("SvrSalaryMonthDeduct.download").setProperties(Set.of("UID_"));
        /**
         * fileId and menuCode have no trailing underscore. Set.of compares names with equals, so a
         * spelling such as fileId_ would count as a different name.
         */
        public static final ServiceSign clearImportData = new ServiceSign("SvrSalaryMonthDeduct.clearImportData").setProperties(Set.of("fileId", "menuCode"));
    }

    /**
     * 薪资核发
     */
    public static class SvrSalaryGrant {
        public static final ServiceSign search = new ServiceSign("SvrSalaryGrant.search");
        public static final ServiceSign updatePayoff = new ServiceSign("SvrSalaryGrant.updatePayoff");
        /**
         * Only getDeptByCount in this group takes a property, DateFrom_.
         */
        public static final ServiceSign getDeptByCount = new ServiceSign("SvrSalaryGrant.getDeptByCount").setProperties(Set.of("DateFrom_"));
    }

    /**
     * 岗位
     */
    public static class SvrPhrPosition {
        /**
         * getCode and search have no property set. The other four signs all include Code_, with
         * Name_ added for append and modify and Enable_ added for updateEnable.
         */
        public static final ServiceSign search = new ServiceSign("SvrPhrPosition.search");
        public static final ServiceSign getCode = new ServiceSign("SvrPhrPosition.getCode");
        public static final ServiceSign append = new ServiceSign("SvrPhrPosition.append").setProperties(Set.of("Code_", "Name_"));
        public static final ServiceSign modify = new ServiceSign("SvrPhrPosition.modify").setProperties(Set.of("Code_", "Name_"));
        public static final ServiceSign download = new ServiceSign("SvrPhrPosition.download").setProperties(Set.of("Code_"));
        public static final ServiceSign updateEnable = new ServiceSign("SvrPhrPosition.updateEnable").setProperties(Set.of("Code_", "Enable_"));
    }

    /**
     * 个人工作经验
     */
    public static class SvrWorkRecord {
        public static final ServiceSign search = new ServiceSign("SvrWorkRecord.search");
        public static final ServiceSign delete = new ServiceSign("SvrWorkRecord.delete");
        public static final ServiceSign append = new ServiceSign("SvrWorkRecord.append");
        public static final ServiceSign modify = new ServiceSign("SvrWorkRecord.modify");
    }

    /**
     * 员工生日
     */
    public static class SvrStaffBirthday {
        /**
         * The group's single sign takes both BeginDate_ and EndDate_ as its property names.
         */
        public static final ServiceSign search = new ServiceSign("SvrStaffBirthday.search").setProperties(Set.of("BeginDate_", "EndDate_"));
    }

    /**
     * 员工家庭成员维护
     */
    public static class SvrFamilys {
        public static final ServiceSign search = new ServiceSign("SvrFamilys.search");
        public static final ServiceSign delete = new ServiceSign("SvrFamilys.delete");
        public static final ServiceSign append = new ServiceSign("SvrFamilys.append");
        public static final ServiceSign modify = new ServiceSign("SvrFamilys.modify");
    }

    /**
     * 薪资计算方案
     */
    public static class SvrSalaryCalculatePlan {
        /**
         * search, savePermission and searchDefault have no property set; the other four signs all
         * include Code_, and modify and append add Name_.
         */
        public static final ServiceSign search = new ServiceSign("SvrSalaryCalculatePlan.search");
        public static final ServiceSign download = new ServiceSign("SvrSalaryCalculatePlan.download").setProperties(Set.of("Code_"));
        public static final ServiceSign modify = new ServiceSign("SvrSalaryCalculatePlan.modify").setProperties(Set.of("Code_", "Name_"));
        public static final ServiceSign append = new ServiceSign("SvrSalaryCalculatePlan.append").setProperties(Set.of("Code_", "Name_"));
        public static final ServiceSign downloadPermission = new ServiceSign("SvrSalaryCalculatePlan.downloadPermission").setProperties(Set.of("Code_"));
        public static final ServiceSign savePermission = new ServiceSign("SvrSalaryCalculatePlan.savePermission"); // 方案权限保存
        // 平台查询所有的方案信息
        public static final ServiceSign searchDefault = new ServiceSign("SvrSalaryCalculatePlan.searchDefault");
    }

    /**
     * 薪资统计导表
     */
    public static class SvrSalaryCompare {
        /**
         * Takes DateFrom_ and CalculatePlan_. DateFrom_ is the same name that
         * SvrSalaryGrant.getDeptByCount uses.
         */
        public static final ServiceSign search = new ServiceSign("SvrSalaryCompare.search").setProperties(Set.of("DateFrom_", "CalculatePlan_"));
    }

    /**
     * 工资档别统计设置
     */
    public static class SvrSetSalaryLevel {
        /**
         * The only member of its group. Its prefix is SvrSetSalaryLevel, a group separate from
         * SvrSalaryLevel above.
         */
        public static final ServiceSign modifySalaryLevel = new ServiceSign("SvrSetSalaryLevel.modifySalaryLevel");
    }

    /**
     * 线上档案五险维护
     */
    public static class SvrInsuranceDetail {
        public static final ServiceSign search = new ServiceSign("SvrInsuranceDetail.search");
        /**
         * searchAll is the only sign here with a property set, and it uses the lowercase names
         * start_ym_ and end_ym_.
         */
        public static final ServiceSign searchAll = new ServiceSign("SvrInsuranceDetail.searchAll").setProperties(Set.of("start_ym_", "end_ym_"));
        public static final ServiceSign save = new ServiceSign("SvrInsuranceDetail.save");
        public static final ServiceSign importLastMonth = new ServiceSign("SvrInsuranceDetail.importLastMonth");
        public static final ServiceSign importDetail = new ServiceSign("SvrInsuranceDetail.importDetail");
        public static final ServiceSign importAll = new ServiceSign("SvrInsuranceDetail.importAll");
    }

    /**
     * 线上考勤统计表
     */
    public static class SvrMcAttendStatis {
        /**
         * SvrMcAttendStatis and SvrMcSalaryStatis declare the same three operation names, and only
         * the prefixes in the strings keep them apart. Copying one group to make another means
         * changing the prefix on every line.
         */
        public static final ServiceSign getLineData1 = new ServiceSign("SvrMcAttendStatis.getLineData1");
        public static final ServiceSign getPieData1 = new ServiceSign("SvrMcAttendStatis.getPieData1");
        public static final ServiceSign getData = new ServiceSign("SvrMcAttendStatis.getData");
    }

    /**
     * 薪资统计表
     */
    public static class SvrMcSalaryStatis {
        public static final ServiceSign getLineData1 = new ServiceSign("SvrMcSalaryStatis.getLineData1");
        public static final ServiceSign getPieData1 = new ServiceSign("SvrMcSalaryStatis.getPieData1");
        public static final ServiceSign getData = new ServiceSign("SvrMcSalaryStatis.getData");
    }
}
