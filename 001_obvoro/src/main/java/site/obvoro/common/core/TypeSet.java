/*
 * Builds lookup tables that map stored codes to display labels, one table per static method, each
 * returned as a new LinkedHashMap so entries keep the order they were put in and a caller can
 * change its copy without affecting later calls. Most tables are fixed literals keyed by numeric
 * strings. The color table is keyed by hex color strings, and the grid payment table by Integer
 * with HTML labels. Four methods instead walk an enum's values(), using its key or code as the map
 * key and the constant name as the label, so those tables follow the enum's declaration order.
 */
package site.obvoro.common.core;

import java.util.LinkedHashMap;
import java.util.Map;

import site.obvoro.common.admin.bo.AnnouncementState;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.finance.pa.core.AssetTypeEnum;
import site.obvoro.common.finance.pa.core.DeprecationMethodEnum;

public class TypeSet {
    // 支付方式
    public static Map<String, String> getPayType() {
        // Keys are strings, so a stored int code must be converted first, for example 1 to "1";
        // looking up an Integer here returns null.
        Map<String, String> payType = new LinkedHashMap<>(); // 支付方式
        payType.put("0", "公司账户");
        payType.put("1", "支付宝");
        payType.put("2", "微信");
        payType.put("3", "财务代收");
        payType.put("4", "自动充值");
        payType.put("5", "垫付");
        payType.put("6", "赠送");
        return payType;
    }

    public static Map<Integer, String> getGridPaymentType() {
        // The first two placeholders are the border color and the text color, the third is the
        // label; for key 0 this yields a span with a green border and green text around the name
        // 付费.
        String paymentCss = "<span style='border: 1px solid %s; color: %s; padding: 0px 0.125em;margin-right: 0.25em;'>%s</span>";

        LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
        // Keys are fixed integers, not taken from PaymentTypeEnum, so reordering the enum leaves
        // them unchanged; renaming a constant does change the label, because it comes from name().
        result.put(0, String.format(paymentCss, "green", "green", OurInfoEntity.PaymentTypeEnum.付费.name()));
        result.put(1, String.format(paymentCss, "red", "red", OurInfoEntity.PaymentTypeEnum.免费.name()));
        result.put(2, String.format(paymentCss, "orange", "orange", OurInfoEntity.PaymentTypeEnum.测试.name()));
        return result;
    }

    public static Map<String, String> getCorpNoStatus() {
        Map<String, String> corpNoStatus = new LinkedHashMap<>(); // 帐套说明
        corpNoStatus.put("0", "未启用");
        corpNoStatus.put("1", "待初始化");
        corpNoStatus.put("2", "正常使用");
        corpNoStatus.put("3", "暂停录入");
        corpNoStatus.put("4", "停止使用");
        return corpNoStatus;
    }

    // 费用项目
    public static Map<String, String> getExpenseProject() {
        Map<String, String> corpNoStatus = new LinkedHashMap<>();
        corpNoStatus.put("0", "平台使用费");
        corpNoStatus.put("1", "客制报表费");
        corpNoStatus.put("2", "短信费");
        corpNoStatus.put("3", "其它");
        corpNoStatus.put("4", "应用商店订购费");
        return corpNoStatus;
    }

    // 采购变更来源
    public static Map<String, String> getSourcingChangeSource() {
        Map<String, String> source = new LinkedHashMap<>();
        source.put("0", "采购单");
        source.put("1", "采购计划");
        source.put("2", "变更供应商");
        source.put("3", "拆分采购单");
        source.put("4", "取消采购单结案");
        source.put("5", "采购单结案");
        source.put("6", "请购审核");
        return source;
    }

    // 采购变更来源(委外)
    public static Map<String, String> getOutChangeSource() {
        Map<String, String> source = new LinkedHashMap<>();
        // Codes continue from 7, where getSourcingChangeSource stops at 6, so the two maps can be
        // combined into one without key clashes.
        source.put("7", "委外采购订单");
        source.put("8", "变更委外采购供应商");
        source.put("9", "拆分委外采购订单");
        source.put("10", "取消委外采购订单结案");
        source.put("11", "委外采购订单结案");
        source.put("12", "委外采购审核");
        return source;
    }

    /** 商品属性 */
    public static Map<String, String> getClassify() {
        Map<String, String> classify = new LinkedHashMap<>();
        classify.put("0", "普通商品");
        classify.put("1", "型号商品");
        classify.put("2", "子项商品");
        return classify;
    }

    /** 电商 */
    public static Map<String, String> getTMall() {
        Map<String, String> classify = new LinkedHashMap<>();
        classify.put("0", "自建");
        classify.put("1", "天猫");
        classify.put("2", "淘宝");
        classify.put("3", "京东");
        classify.put("4", "微信");
        classify.put("5", "其它");
        return classify;
    }

    /** 件 */
    public static Map<String, String> getParts() {
        Map<String, String> parts = new LinkedHashMap<>();
        parts.put("0", "选择");
        parts.put("1", "输入");
        parts.put("2", "尺寸");
        return parts;
    }

    /** 状态 */
    public static Map<String, String> getProcess() {
        Map<String, String> inquiryProcess = new LinkedHashMap<>();
        inquiryProcess.put("0", "询价中");
        inquiryProcess.put("1", "下游确认");
        inquiryProcess.put("2", "供应商确认");
        inquiryProcess.put("3", "等待出货");
        inquiryProcess.put("4", "出货");
        inquiryProcess.put("5", "安装");
        inquiryProcess.put("6", "完成");
        inquiryProcess.put("7", "结案");
        return inquiryProcess;
    }

    /** 安装进度 */
    public static Map<String, String> getInstall() {
        Map<String, String> installProcess = new LinkedHashMap<>();
        installProcess.put("0", "等待安装");
        installProcess.put("1", "正在安装");
        installProcess.put("2", "完成安装");
        return installProcess;
    }

    /** 类型 */
    public static Map<String, String> getMemberType() {
        Map<String, String> memberType = new LinkedHashMap<>();
        memberType.put("0", "负责人");
        memberType.put("1", "参与人");
        memberType.put("2", "关注人");
        return memberType;
    }

    /** 任务状态 */
    public static Map<String, String> getStatus() {
        Map<String, String> taskStatus = new LinkedHashMap<>();
        taskStatus.put("0", "草稿");
        taskStatus.put("1", "进行中");
        taskStatus.put("2", "暂停");
        taskStatus.put("3", "取消");
        taskStatus.put("4", "完成");
        return taskStatus;
    }

    /** 优先级 */
    public static Map<String, String> getPriority() {
        Map<String, String> priority = new LinkedHashMap<>();
        priority.put("0", "普通");
        priority.put("1", "优先");
        priority.put("2", "特急");
        return priority;
    }

    /** 颜色 */
    public static Map<String, String> getColor() {
        // Keys are uppercase hex color values with a leading #, which serve as the stored value;
        // the Chinese color name is the label.
        Map<String, String> colors = new LinkedHashMap<>();
        colors.put("#FF0000", "红色");
        colors.put("#FFA500", "橙色");
        colors.put("#FFFF00", "黄色");
        colors.put("#00FF00", "绿色");
        colors.put("#669999", "青色");
        colors.put("#0000FF", "蓝色");
        colors.put("#A020F0", "紫色");
        colors.put("#BEBEBE", "灰色");
        colors.put("#000000", "黑色");
        colors.put("#FFC0CB", "粉色");
        return colors;
    }

    /** 接单状态 */
    public static Map<String, String> getTaskStatus() {
        Map<String, String> taskStatus = new LinkedHashMap<>();
        taskStatus.put("0", "未接单");
        taskStatus.put("1", "已接单");
        taskStatus.put("2", "已拒绝");
        return taskStatus;
    }

    /**
     * The key is getKey() as a string and the label is the constant name; if two constants share a
     * key, the later one overwrites the label but keeps the earlier entry's position.
     */
    public static Map<String, String> getAnnouncementStatus() {
        Map<String, String> items = new LinkedHashMap<>();
        for (AnnouncementState type : AnnouncementState.values()) {
            items.put(String.valueOf(type.getKey()), type.name());
        }

        return items;
    }

    /**
     * ManualDataType resolves from this same package, so it needs no import; it follows the same
     * key-to-name rule as getAnnouncementStatus.
     */
    public static Map<String, String> getManualDataType() {
        Map<String, String> items = new LinkedHashMap<>();
        for (ManualDataType type : ManualDataType.values()) {
            items.put(String.valueOf(type.getKey()), type.name());
        }

        return items;
    }

    /**
     * Keys are day counts rather than a running sequence, so 2 and 4 to 6 are absent; a caller
     * converting a stored number should expect only 0, 1, 3 and 7.
     */
    public static Map<String, String> getAnnouncementTopDay() {
        Map<String, String> status = new LinkedHashMap<>();
        status.put("0", "默认");
        status.put("1", "一天");
        status.put("3", "三天");
        status.put("7", "七天");
        return status;
    }

    // 折旧方式
    public static Map<String, String> getDeprecationMethod() {
        Map<String, String> methods = new LinkedHashMap<>();
        for (DeprecationMethodEnum methodEnum : DeprecationMethodEnum.values()) {
            methods.put(methodEnum.getCode(), methodEnum.name());
        }

        return methods;
    }

    /**
     * Keys come from String.valueOf(getKey()), so a numeric key of 2 becomes "2" and matches the
     * string keys of the literal tables.
     */
    public static Map<String, String> getAssetType() {
        Map<String, String> types = new LinkedHashMap<>();
        for (AssetTypeEnum fixedAssertEnum : AssetTypeEnum.values()) {
            types.put(String.valueOf(fixedAssertEnum.getKey()), fixedAssertEnum.name());
        }

        return types;
    }

}
