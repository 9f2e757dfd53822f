/*
 * Collects the names of remote services as shared constants: each public static nested class
 * groups the ServiceSign objects for one service prefix, and each constant is built from a string
 * made of that prefix, a dot and the field name. Some constants also chain setProperties with an
 * immutable Set.of of names, whose handling lies inside ServiceSign. Callers read the constants as
 * HrServices.SvrX.name, and the outer class has no fields or methods of its own. The JVM
 * initializes each nested class on its own at first access, so a group's constants are created
 * only when that group is touched.
 */
package site.obvoro.common.hr;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

/**
 * 这是人力资源的服务类, 用于统一管理接口
 *
 */
public class HrServices {
    /**
     * Every constant in this group is built from the string alone, unlike groups such as
     * SvrAttendanceTotal. All the strings carry the SvrAttendance prefix, so moving a field into
     * another nested class would not change the service it names.
     */
    public static class SvrAttendance {

        /**
         * The ServiceSign holds the string, not the field name. Renaming the field leaves the
         * string unchanged, while editing the string changes which service the constant names and
         * every caller still compiles.
         */
        public static final ServiceSign search = new ServiceSign("SvrAttendance.search");
        /**
         * 【插入】代码插入考勤表并且判断是请假还是加班
         */
        public static final ServiceSign append = new ServiceSign("SvrAttendance.append");
        /**
         * 【删除】删除考勤单
         */
        public static final ServiceSign delete = new ServiceSign("SvrAttendance.delete");
        /**
         * 【打卡】员工考勤打卡
         */
        public static final ServiceSign appendAttendance = new ServiceSign("SvrAttendance.appendAttendance");
        /**
         * searchAttendance and appendAttendance are separate constants from search and append. All
         * four have the same type, so the compiler cannot catch a caller that picks the wrong one.
         */
        public static final ServiceSign searchAttendance = new ServiceSign("SvrAttendance.searchAttendance");
        /**
         * 【搜索指定员工的打卡记录】
         */
        public static final ServiceSign searchRecord = new ServiceSign("SvrAttendance.searchRecord");
        /**
         * 【更新指定每条打卡记录】
         */
        public static final ServiceSign updateRecord = new ServiceSign("SvrAttendance.updateRecord");
        /**
         * 【导出员工考勤统计 】
         */
        public static final ServiceSign download = new ServiceSign("SvrAttendance.download");
        /**
         * Like the other uncommented constants in this group, findByDate passes no property set.
         * Adding one would mean chaining setProperties, as the SvrAttendanceTotal constants below
         * do.
         */
        public static final ServiceSign findByDate = new ServiceSign("SvrAttendance.findByDate");
        /**
         * 【员工打卡】通过定位打卡
         */
        public static final ServiceSign searchAttendanceLocation = new ServiceSign("SvrAttendance.searchAttendanceLocation");
    }

    /**
     * Groups five constants under the SvrAttachment prefix, and none of them chains setProperties.
     */
    public static class SvrAttachment {
        /**
         * 【插入】代码插入假条,出差,加班等单据附件
         */
        public static final ServiceSign append = new ServiceSign("SvrAttachment.append");
        /**
         * 【搜索】附件搜索
         */
        public static final ServiceSign search = new ServiceSign("SvrAttachment.search");
        /**
         * 【修改】附件修改
         */
        public static final ServiceSign modify = new ServiceSign("SvrAttachment.modify");
        /**
         * 【删除】附件删除
         */
        public static final ServiceSign delete = new ServiceSign("SvrAttachment.delete");
        /**
         * 【删除】附件中存在string字段的资料，单独进行的删除操作
         */
        public static final ServiceSign deleteImage = new ServiceSign("SvrAttachment.deleteImage");

    }

    /**
     * Three of the five constants here chain setProperties with the same two names, YM_ and
     * CalculatePlan_. append and save are created with the string alone.
     */
    public static class SvrAttendanceTotal {
        /**
         * 【插入】代码插入考勤统计表
         */
        public static final ServiceSign append = new ServiceSign("SvrAttendanceTotal.append");
        /**
         * 【搜索】考勤统计搜索
         */
        public static final ServiceSign search = new ServiceSign("SvrAttendanceTotal.search").setProperties(Set.of("YM_", "CalculatePlan_"));

        /**
         * 【计算】开始计算员工考勤统计表(一键计算)
         */
        public static final ServiceSign computerAll = new ServiceSign("SvrAttendanceTotal.computerAll").setProperties(Set.of("YM_", "CalculatePlan_"));
        /**
         * 【保存】保存修改的数据
         */
        public static final ServiceSign save = new ServiceSign("SvrAttendanceTotal.save");

        /**
         * HR自动计算&填充打卡记录导Excel
         */
        public static final ServiceSign hrImport = new ServiceSign("SvrAttendanceTotal.hrImport").setProperties(Set.of("YM_", "CalculatePlan_"));
    }

    /**
     * Every constant in this group chains setProperties, and the sets differ per constant, from
     * the single Code_ on download to three names on modify. Set.of rejects null and duplicate
     * elements, so a repeated name here would throw IllegalArgumentException while this class is
     * initialized. That surfaces as ExceptionInInitializerError on first use.
     */
    public static class SvrSalaryLevel {
        /**
         * 【导出】
         */
        public static final ServiceSign download = new ServiceSign("SvrSalaryLevel.download").setProperties(Set.of("Code_"));
        /**
         * 【搜索】
         */
        public static final ServiceSign search = new ServiceSign("SvrSalaryLevel.search").setProperties(Set.of("CalculatePlan_"));
        /**
         * 【插入】
         */
        public static final ServiceSign append = new ServiceSign("SvrSalaryLevel.append").setProperties(Set.of("CalculatePlan_"));
        /**
         * 【更新】
         */
        public static final ServiceSign modify = new ServiceSign("SvrSalaryLevel.modify").setProperties(Set.of("Code_", "Name_", "CalculatePlan_"));

        /**
         * 【获取计算字段下拉】
         */
        public static final ServiceSign getEnableFields = new ServiceSign("SvrSalaryLevel.getEnableFields").setProperties(Set.of("CalculatePlan_"));
    }

    /**
     * Holds a single constant whose prefix, SvrSetSalaryLevel, differs from the SvrSalaryLevel
     * group above. The two groups therefore name different strings even though their names are
     * close.
     */
    public static class SvrSetSalaryLevel {
        public static final ServiceSign modifySalaryLevel = new ServiceSign("SvrSetSalaryLevel.modifySalaryLevel");
    }

    /**
     * Four constants, of which search alone is created without a property set.
     */
    public static class SvrSalaryDeduct {
        public static final ServiceSign download = new ServiceSign("SvrSalaryDeduct.download").setProperties(Set.of("Code_"));
        public static final ServiceSign search = new ServiceSign("SvrSalaryDeduct.search");
        /**
         * append uses Name_ as its only property while download and modify use Code_, so the sets
         * within one group need not match.
         */
        public static final ServiceSign append = new ServiceSign("SvrSalaryDeduct.append").setProperties(Set.of("Name_"));
        public static final ServiceSign modify = new ServiceSign("SvrSalaryDeduct.modify").setProperties(Set.of("Code_"));
    }

    /**
     * Five constants under the SvrSalaryTaxRate prefix. The three that chain setProperties each
     * pass the single name Level_, while search and getAppendLevel pass none.
     */
    public static class SvrSalaryTaxRate {
        public static final ServiceSign download = new ServiceSign("SvrSalaryTaxRate.download").setProperties(Set.of("Level_"));
        public static final ServiceSign search = new ServiceSign("SvrSalaryTaxRate.search");
        public static final ServiceSign append = new ServiceSign("SvrSalaryTaxRate.append").setProperties(Set.of("Level_"));
        public static final ServiceSign modify = new ServiceSign("SvrSalaryTaxRate.modify").setProperties(Set.of("Level_"));
        public static final ServiceSign getAppendLevel = new ServiceSign("SvrSalaryTaxRate.getAppendLevel");
    }


    /**
     * Every constant in this group except search carries the one-element set of YM_.
     */
    public static class SvrSalaryWageRate {
        /**
         * delete comes first here, but the fields' order only sets the order in which the JVM runs
         * their initializers. None of these initializers reads another field, so reordering them
         * changes nothing.
         */
        public static final ServiceSign delete = new ServiceSign("SvrSalaryWageRate.delete").setProperties(Set.of("YM_"));
        public static final ServiceSign download = new ServiceSign("SvrSalaryWageRate.download").setProperties(Set.of("YM_"));
        public static final ServiceSign search = new ServiceSign("SvrSalaryWageRate.search");
        public static final ServiceSign append = new ServiceSign("SvrSalaryWageRate.append").setProperties(Set.of("YM_"));
        public static final ServiceSign modify = new ServiceSign("SvrSalaryWageRate.modify").setProperties(Set.of("YM_"));
    }

    /**
     * computerAll is the only constant in this group with a property set. search, getEnableField
     * and importAll are built from the string alone.
     */
    public static class SvrSalaryCalculate {
        /**
         * 【计算】开始工资计算(一键计算)
         */
        public static final ServiceSign computerAll = new ServiceSign("SvrSalaryCalculate.computerAll").setProperties(Set.of("YM_"));
        public static final ServiceSign search = new ServiceSign("SvrSalaryCalculate.search");
        /**
         * 	[获取计算字段下拉]
         */
        public static final ServiceSign getEnableField = new ServiceSign("SvrSalaryCalculate.getEnableField");
        /**
         * importAll also appears in SvrSalaryBasis and SvrInsuranceDetail, and the prefix in each
         * string keeps the three apart. Here it is created without properties, whereas
         * SvrSalaryBasis.importAll passes CalculatePlan_.
         */
        public static final ServiceSign importAll = new ServiceSign("SvrSalaryCalculate.importAll");
    }

    /**
     * Mixes constants with and without property sets. download passes three names, search and
     * importAll pass CalculatePlan_, modify passes two, and save and updateFinal pass none.
     */
    public static class SvrSalaryBasis {
        public static final ServiceSign download = new ServiceSign("SvrSalaryBasis.download").setProperties(Set.of("YM_", "StaffCode_", "CalculatePlan_"));
        public static final ServiceSign save = new ServiceSign("SvrSalaryBasis.save");
        public static final ServiceSign search = new ServiceSign("SvrSalaryBasis.search").setProperties(Set.of("CalculatePlan_"));
        /**
         * 【修改】
         */
        public static final ServiceSign modify = new ServiceSign("SvrSalaryBasis.modify").setProperties(Set.of("YM_", "StaffCode_"));
        public static final ServiceSign updateFinal = new ServiceSign("SvrSalaryBasis.updateFinal");
        public static final ServiceSign importAll = new ServiceSign("SvrSalaryBasis.importAll").setProperties(Set.of("CalculatePlan_"));

    }

    /**
     * Every constant here that has a property set includes TCode_. modify carries four names, the
     * largest set in the file.
     */
    public static class SvrSalaryField {
        public static final ServiceSign download = new ServiceSign("SvrSalaryField.download").setProperties(Set.of("TCode_", "FCode_"));
        public static final ServiceSign search = new ServiceSign("SvrSalaryField.search").setProperties(Set.of("TCode_"));
        /**
         * Set.of returns an unmodifiable set with unspecified iteration order, so nothing that
         * reads these four names can rely on the order they are written in.
         */
        public static final ServiceSign modify = new ServiceSign("SvrSalaryField.modify").setProperties(Set.of("TCode_", "FCode_", "FName_", "It_"));
        public static final ServiceSign getFunction = new ServiceSign("SvrSalaryField.getFunction");

        /**
         * 导入字段Excel
         */
        public static final ServiceSign importExcel = new ServiceSign("SvrSalaryField.importExcel");
    }

    /**
     * Each constant here uses different names. download takes UID_, search takes YM_, append takes
     * StaffCode_ and Code_, and modify takes all three of those. clearImportData takes the
     * camel-case fileId and menuCode, and updateFinal has none.
     */
    public static class SvrSalaryMonthDeduct {
        public static final ServiceSign download = new ServiceSign("SvrSalaryMonthDeduct.download").setProperties(Set.of("UID_"));
        public static final ServiceSign search = new ServiceSign("SvrSalaryMonthDeduct.search").setProperties(Set.of("YM_"));
        public static final ServiceSign updateFinal = new ServiceSign("SvrSalaryMonthDeduct.updateFinal");
        public static final ServiceSign append = new ServiceSign("SvrSalaryMonthDeduct.append").setProperties(Set.of("StaffCode_", "Code_"));
        public static final ServiceSign modify = new ServiceSign("SvrSalaryMonthDeduct.modify").setProperties(Set.of("UID_", "StaffCode_", "Code_"));
        /**
         * 当前这个月的同名薪资扣减项导入后删除
         */
        public static final ServiceSign clearImportData = new ServiceSign("SvrSalaryMonthDeduct.clearImportData").setProperties(Set.of("fileId", "menuCode"));
    }

    /**
     * Three constants, of which only getDeptByCount has a property set, the single name DateFrom_.
     */
    public static class SvrSalaryGrant {
        public static final ServiceSign search = new ServiceSign("SvrSalaryGrant.search");
        public static final ServiceSign updatePayoff = new ServiceSign("SvrSalaryGrant.updatePayoff");

        /**
         * 获取部门人数
         */
        public static final ServiceSign getDeptByCount = new ServiceSign("SvrSalaryGrant.getDeptByCount").setProperties(Set.of("DateFrom_"));

    }


    /**
     * Six constants under the SvrPhrPosition prefix. modify and append carry identical sets,
     * updateEnable pairs Code_ with Enable_, and search and getCode pass none.
     */
    public static class SvrPhrPosition {
        public static final ServiceSign download = new ServiceSign("SvrPhrPosition.download").setProperties(Set.of("Code_"));
        public static final ServiceSign search = new ServiceSign("SvrPhrPosition.search");
        public static final ServiceSign modify = new ServiceSign("SvrPhrPosition.modify").setProperties(Set.of("Code_", "Name_"));
        public static final ServiceSign append = new ServiceSign("SvrPhrPosition.append").setProperties(Set.of("Code_", "Name_"));
        public static final ServiceSign getCode = new ServiceSign("SvrPhrPosition.getCode");
        public static final ServiceSign updateEnable = new ServiceSign("SvrPhrPosition.updateEnable").setProperties(Set.of("Code_","Enable_"));
    }

    /**
     * Only searchAll has a property set here. Its names start_ym_ and end_ym_ are lower case, and
     * as exact strings they are distinct from the YM_ used by other groups.
     */
    public static class SvrInsuranceDetail {
        public static final ServiceSign search = new ServiceSign("SvrInsuranceDetail.search");
        public static final ServiceSign importAll = new ServiceSign("SvrInsuranceDetail.importAll");
        /**
         * importLastMonth and importAll are distinct strings under the same prefix, and both are
         * created without properties.
         */
        public static final ServiceSign importLastMonth = new ServiceSign("SvrInsuranceDetail.importLastMonth");
        public static final ServiceSign searchAll = new ServiceSign("SvrInsuranceDetail.searchAll").setProperties(Set.of("start_ym_", "end_ym_"));
        public static final ServiceSign importDetail = new ServiceSign("SvrInsuranceDetail.importDetail");
        public static final ServiceSign save = new ServiceSign("SvrInsuranceDetail.save");
    }

    /**
     * SvrWorkRecord, SvrMemorandum, SvrFamilys and SvrHrEducation share one shape: search, modify,
     * append and delete, with no property sets. SvrHrEducation adds download.
     */
    public static class SvrWorkRecord {
        public static final ServiceSign search = new ServiceSign("SvrWorkRecord.search");
        public static final ServiceSign modify = new ServiceSign("SvrWorkRecord.modify");
        public static final ServiceSign append = new ServiceSign("SvrWorkRecord.append");
        public static final ServiceSign delete = new ServiceSign("SvrWorkRecord.delete");

    }

    /**
     * Uses the same four operation names as SvrWorkRecord, told apart only by the SvrMemorandum
     * prefix in each string.
     */
    public static class SvrMemorandum {
        public static final ServiceSign search = new ServiceSign("SvrMemorandum.search");
        public static final ServiceSign modify = new ServiceSign("SvrMemorandum.modify");
        public static final ServiceSign append = new ServiceSign("SvrMemorandum.append");
        public static final ServiceSign delete = new ServiceSign("SvrMemorandum.delete");

    }

    /**
     * Holds one constant, whose property set has the two names BeginDate_ and EndDate_.
     */
    public static class SvrStaffBirthday {
        /**
         * 【员工生日搜索】
         */
        public static final ServiceSign search = new ServiceSign("SvrStaffBirthday.search").setProperties(Set.of("BeginDate_", "EndDate_"));
    }

    /**
     * None of the eight constants in this group chains setProperties.
     */
    public static class SvrStaffMan {
        public static final ServiceSign search = new ServiceSign("SvrStaffMan.search");
        public static final ServiceSign modify = new ServiceSign("SvrStaffMan.modify");
        public static final ServiceSign append = new ServiceSign("SvrStaffMan.append");
        /**
         * 删除【来源于关联员工】
         */
        public static final ServiceSign delete = new ServiceSign("SvrStaffMan.delete");
        public static final ServiceSign download = new ServiceSign("SvrStaffMan.download");
        /**
         * 【试用期到期提醒】
         */
        public static final ServiceSign searchProbation = new ServiceSign("SvrStaffMan.searchProbation");
        /**
         * 【合同到期提醒】
         */
        public static final ServiceSign searchContractExpiration = new ServiceSign("SvrStaffMan.searchContractExpiration");
        /**
         * updateStaffMan is a separate string from modify under the same prefix. Both have the
         * same type, so the compiler will not flag a call that uses one in place of the other.
         */
        public static final ServiceSign updateStaffMan = new ServiceSign("SvrStaffMan.updateStaffMan");
    }

    public static class SvrFamilys {
        public static final ServiceSign search = new ServiceSign("SvrFamilys.search");
        public static final ServiceSign modify = new ServiceSign("SvrFamilys.modify");
        public static final ServiceSign append = new ServiceSign("SvrFamilys.append");
        public static final ServiceSign delete = new ServiceSign("SvrFamilys.delete");
    }

    public static class SvrHrEducation {
        public static final ServiceSign append = new ServiceSign("SvrHrEducation.append");
        public static final ServiceSign modify = new ServiceSign("SvrHrEducation.modify");
        public static final ServiceSign delete = new ServiceSign("SvrHrEducation.delete");
        public static final ServiceSign search = new ServiceSign("SvrHrEducation.search");
        public static final ServiceSign download = new ServiceSign("SvrHrEducation.download");

    }

    /**
     * Seven constants. modify and append share the set of Code_ and Name_, download and
     * downloadPermission pass only Code_, and search, savePermission and searchDefault pass none.
     */
    public static class SvrSalaryCalculatePlan {
        public static final ServiceSign search = new ServiceSign("SvrSalaryCalculatePlan.search");
        public static final ServiceSign modify = new ServiceSign("SvrSalaryCalculatePlan.modify").setProperties(Set.of("Code_", "Name_"));
        public static final ServiceSign append = new ServiceSign("SvrSalaryCalculatePlan.append").setProperties(Set.of("Code_", "Name_"));
        public static final ServiceSign download = new ServiceSign("SvrSalaryCalculatePlan.download").setProperties(Set.of("Code_"));
        public static final ServiceSign downloadPermission = new ServiceSign("SvrSalaryCalculatePlan.downloadPermission").setProperties(Set.of("Code_"));
        public static final ServiceSign savePermission = new ServiceSign("SvrSalaryCalculatePlan.savePermission");
        public static final ServiceSign searchDefault = new ServiceSign("SvrSalaryCalculatePlan.searchDefault");
    }

    // 工资对比
    public static class SvrSalaryCompare {
        /**
         * The only constant of SvrSalaryCompare, with DateFrom_ and CalculatePlan_ in its set.
         */
        public static final ServiceSign search = new ServiceSign("SvrSalaryCompare.search").setProperties(Set.of("DateFrom_", "CalculatePlan_"));
    }

    // 工资条查询
    public static class SvrMcSalaryStatis {
        /**
         * getData, like getLineData1 and getPieData1 below, passes no property set. The same three
         * field names recur in SvrMcAttendStatis, separated only by the prefix in each string.
         */
        public static final ServiceSign getData = new ServiceSign("SvrMcSalaryStatis.getData");

        // 表格 每月员工一个月总计发薪 部门平均发薪 公司平均发薪
        public static final ServiceSign getLineData1 = new ServiceSign("SvrMcSalaryStatis.getLineData1");

        // 扇形图 本年前十个月员工发薪 该部门平均发薪 该公司平均发薪
        public static final ServiceSign getPieData1 = new ServiceSign("SvrMcSalaryStatis.getPieData1");
    }


    /**
     * Mirrors SvrMcSalaryStatis field for field. Because the two nested classes are separate, each
     * is initialized at its own first use, and referencing one does not create the other's
     * constants.
     */
    public static class SvrMcAttendStatis {
        public static final ServiceSign getData = new ServiceSign("SvrMcAttendStatis.getData");

        // 表格 每月员工一个月总缺勤率 部门平均缺勤率 公司平均缺勤率
        public static final ServiceSign getLineData1 = new ServiceSign("SvrMcAttendStatis.getLineData1");

        // 扇形图 本年前十个月员工迟到天数 员工早退天数 员工缺卡天数
        public static final ServiceSign getPieData1 = new ServiceSign("SvrMcAttendStatis.getPieData1");
    }
}
