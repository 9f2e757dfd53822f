/*
 * Builds lookup tables that map stored code strings or numbers to display labels, mostly for
 * drop-down lists and grid columns. Each getter creates and returns a new LinkedHashMap on every
 * call, so insertion order is the display order and callers can change their copy without
 * affecting other callers. Most tables are literal key/label pairs with each label wrapped in
 * Lang.as. The enum-driven tables fill keys from each constant's key, code or ordinal, with the
 * constant name as the value, then return whatever Lang.get gives back for that enum class. No
 * state is shared between methods, so they can be called in any order.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.Lang;

import java.util.LinkedHashMap;
import java.util.Map;

import site.obvoro.common.admin.entity.AnnouncementState;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.finance.pa.core.AssetTypeEnum;
import site.obvoro.common.finance.pa.core.DeprecationMethodEnum;

public class TypeSet {

    /**
     * Keys run "0" to "6" as strings, not integers, so a caller holding a numeric pay type must
     * convert it with String.valueOf before the lookup.
     */
    public static Map<String, String> getPayType() {
        Map<String, String> payType = new LinkedHashMap<>();
        payType.put("0", Lang.as("公司账户"));
        payType.put("1", Lang.as("支付宝"));
        payType.put("2", Lang.as("微信"));
        payType.put("3", Lang.as("财务代收"));
        payType.put("4", Lang.as("自动充值"));
        payType.put("5", Lang.as("垫付"));
        payType.put("6", Lang.as("赠送"));
        return payType;
    }

    /**
     * Builds HTML badge markup for a payment-type grid column, keyed by Integer rather than
     * String, using labels taken from OurInfoEntity.PaymentTypeEnum.
     */
    public static Map<Integer, String> getGridPaymentType() {
        Map<String, String> paymentTypeEnumMap = new LinkedHashMap<>();
        for (var item : OurInfoEntity.PaymentTypeEnum.values()) {
            paymentTypeEnumMap.put(String.valueOf(item.ordinal()), item.name());
        }
        // The temporary map, keyed by ordinal strings such as "0", is replaced by Lang.get's
        // result, and the labels below are read from that returned map.
        paymentTypeEnumMap = Lang.get(OurInfoEntity.PaymentTypeEnum.class, paymentTypeEnumMap);
        // The three %s slots are border colour, text colour and label text. For example, green,
        // green and a label give a span with a green 1px border and green text.
        String paymentCss = "<span style='border: 1px solid %s; color: %s; padding: 0px 0.125em;margin-right: 0.25em;'>%s</span>";
        var result = new LinkedHashMap<Integer, String>();
        // Result keys 0, 1 and 2 are fixed here, while each label is looked up by its own
        // constant's ordinal, so key 0 always carries the 付费 label whatever position that constant
        // holds. A missing lookup makes String.format print "null" inside the span.
        result.put(0, String.format(paymentCss, "green", "green", paymentTypeEnumMap.get(String.valueOf(OurInfoEntity.PaymentTypeEnum.付费.ordinal()))));
        result.put(1, String.format(paymentCss, "red", "red", paymentTypeEnumMap.get(String.valueOf(OurInfoEntity.PaymentTypeEnum.免费.ordinal()))));
        result.put(2, String.format(paymentCss, "orange", "orange", paymentTypeEnumMap.get(String.valueOf(OurInfoEntity.PaymentTypeEnum.测试.ordinal()))));
        return result;
    }

    public static Map<String, String> getCorpNoStatus() {
        Map<String, String> corpNoStatus = new LinkedHashMap<>();
        corpNoStatus.put("0", Lang.as("未启用"));
        corpNoStatus.put("1", Lang.as("待初始化"));
        corpNoStatus.put("2", Lang.as("正常使用"));
        corpNoStatus.put("3", Lang.as("暂停录入"));
        corpNoStatus.put("4", Lang.as("停止使用"));
        return corpNoStatus;
    }

    public static Map<String, String> getExpenseProject() {
        // Entries are inserted in key order, so "4" is listed after "3" even though it was added
        // to the set separately.
        Map<String, String> corpNoStatus = new LinkedHashMap<>();
        corpNoStatus.put("0", Lang.as("平台使用费"));
        corpNoStatus.put("1", Lang.as("客制报表费"));
        corpNoStatus.put("2", Lang.as("短信费"));
        corpNoStatus.put("3", Lang.as("其它"));
        corpNoStatus.put("4", Lang.as("应用商店订购费"));
        return corpNoStatus;
    }

    public static Map<String, String> getSourcingChangeSource() {
        Map<String, String> source = new LinkedHashMap<>();
        source.put("0", Lang.as("采购单"));
        source.put("1", Lang.as("采购计划"));
        source.put("2", Lang.as("变更供应商"));
        source.put("3", Lang.as("拆分采购单"));
        source.put("4", Lang.as("取消采购单结案"));
        source.put("5", Lang.as("采购单结案"));
        source.put("6", Lang.as("请购审核"));
        return source;
    }

    /**
     * Keys start at "7", continuing after the "0" to "6" of getSourcingChangeSource, so the two
     * tables can be merged without key clashes.
     */
    public static Map<String, String> getOutChangeSource() {
        Map<String, String> source = new LinkedHashMap<>();
        source.put("7", Lang.as("委外采购订单"));
        source.put("8", Lang.as("变更委外采购供应商"));
        source.put("9", Lang.as("拆分委外采购订单"));
        source.put("10", Lang.as("取消委外采购订单结案"));
        source.put("11", Lang.as("委外采购订单结案"));
        source.put("12", Lang.as("委外采购审核"));
        return source;
    }

    public static Map<String, String> getClassify() {
        Map<String, String> classify = new LinkedHashMap<>();
        classify.put("0", Lang.as("普通商品"));
        classify.put("1", Lang.as("型号商品"));
        classify.put("2", Lang.as("子项商品"));
        return classify;
    }

    public static Map<String, String> getTMall() {
        Map<String, String> classify = new LinkedHashMap<>();
        classify.put("0", Lang.as("自建"));
        classify.put("1", Lang.as("天猫"));
        classify.put("2", Lang.as("淘宝"));
        classify.put("3", Lang.as("京东"));
        classify.put("4", Lang.as("微信"));
        classify.put("5", Lang.as("其它"));
        return classify;
    }

    public static Map<String, String> getParts() {
        Map<String, String> parts = new LinkedHashMap<>();
        parts.put("0", Lang.as("选择"));
        parts.put("1", Lang.as("输入"));
        parts.put("2", Lang.as("尺寸"));
        return parts;
    }

    public static Map<String, String> getProcess() {
        Map<String, String> inquiryProcess = new LinkedHashMap<>();
        inquiryProcess.put("0", Lang.as("询价中"));
        inquiryProcess.put("1", Lang.as("下游确认"));
        inquiryProcess.put("2", Lang.as("供应商确认"));
        inquiryProcess.put("3", Lang.as("等待出货"));
        inquiryProcess.put("4", Lang.as("出货"));
        inquiryProcess.put("5", Lang.as("安装"));
        inquiryProcess.put("6", Lang.as("完成"));
        inquiryProcess.put("7", Lang.as("结案"));
        return inquiryProcess;
    }

    public static Map<String, String> getInstall() {
        Map<String, String> installProcess = new LinkedHashMap<>();
        installProcess.put("0", Lang.as("等待安装"));
        installProcess.put("1", Lang.as("正在安装"));
        installProcess.put("2", Lang.as("完成安装"));
        return installProcess;
    }

    public static Map<String, String> getMemberType() {
        Map<String, String> memberType = new LinkedHashMap<>();
        memberType.put("0", Lang.as("负责人"));
        memberType.put("1", Lang.as("参与人"));
        memberType.put("2", Lang.as("关注人"));
        return memberType;
    }

    /**
     * Its keys "0" to "2" overlap with getTaskStatus but carry different labels, so the table must
     * match the field being decoded.
     */
    public static Map<String, String> getStatus() {
        Map<String, String> taskStatus = new LinkedHashMap<>();
        taskStatus.put("0", Lang.as("草稿"));
        taskStatus.put("1", Lang.as("进行中"));
        taskStatus.put("2", Lang.as("暂停"));
        taskStatus.put("3", Lang.as("取消"));
        taskStatus.put("4", Lang.as("完成"));
        return taskStatus;
    }

    public static Map<String, String> getPriority() {
        Map<String, String> priority = new LinkedHashMap<>();
        priority.put("0", Lang.as("普通"));
        priority.put("1", Lang.as("优先"));
        priority.put("2", Lang.as("特急"));
        return priority;
    }

    public static Map<String, String> getColor() {
        Map<String, String> colors = new LinkedHashMap<>();
        // Keys are hex colour codes rather than indexes. Lookups compare strings exactly, so
        // "#ff0000" would not match "#FF0000".
        colors.put("#FF0000", Lang.as("红色"));
        colors.put("#FFA500", Lang.as("橙色"));
        colors.put("#FFFF00", Lang.as("黄色"));
        colors.put("#00FF00", Lang.as("绿色"));
        colors.put("#669999", Lang.as("青色"));
        colors.put("#0000FF", Lang.as("蓝色"));
        colors.put("#A020F0", Lang.as("紫色"));
        colors.put("#BEBEBE", Lang.as("灰色"));
        colors.put("#000000", Lang.as("黑色"));
        colors.put("#FFC0CB", Lang.as("粉色"));
        return colors;
    }

    public static Map<String, String> getTaskStatus() {
        Map<String, String> taskStatus = new LinkedHashMap<>();
        taskStatus.put("0", Lang.as("未接单"));
        taskStatus.put("1", Lang.as("已接单"));
        taskStatus.put("2", Lang.as("已拒绝"));
        return taskStatus;
    }

    public static Map<String, String> getAnnouncementStatus() {
        Map<String, String> items = new LinkedHashMap<>();
        // Each key is getKey turned into a string. If two constants share a key, the later name
        // overwrites the earlier one but keeps the first entry's position in the map.
        for (var type : AnnouncementState.values())
            items.put(String.valueOf(type.getKey()), type.name());
        return Lang.get(AnnouncementState.class, items);
    }

    public static Map<String, String> getManualDataType() {
        Map<String, String> items = new LinkedHashMap<>();
        for (var type : ManualDataType.values())
            items.put(String.valueOf(type.getKey()), type.name());
        // Uses the same key/name/Lang.get pattern as getAnnouncementStatus, applied to
        // ManualDataType.
        return Lang.get(ManualDataType.class, items);
    }

    public static Map<String, String> getAnnouncementTopDay() {
        Map<String, String> status = new LinkedHashMap<>();
        status.put("0", Lang.as("默认"));
        status.put("1", Lang.as("一天"));
        // Keys are 0, 1, 3 and 7, not consecutive, so callers must iterate the map or look up
        // exact keys rather than index from 0 to size minus one.
        status.put("3", Lang.as("三天"));
        status.put("7", Lang.as("七天"));
        return status;
    }

    // 折旧方法
    public static Map<String, String> getDeprecationMethod() {
        Map<String, String> methods = new LinkedHashMap<>();
        for (DeprecationMethodEnum methodEnum : DeprecationMethodEnum.values()) {
            // getCode is used directly as the key, while the other enum tables use
            // String.valueOf(getKey()). The keys therefore follow whatever string format that code
            // has.
            methods.put(methodEnum.getCode(), methodEnum.name());
        }
        return Lang.get(DeprecationMethodEnum.class, methods);
    }

    // 固定资产类型
    public static Map<String, String> getAssetType() {
        Map<String, String> types = new LinkedHashMap<>();
        for (AssetTypeEnum fixedAssertEnum : AssetTypeEnum.values()) {
            // Keys come from getKey rather than ordinal, so reordering the AssetTypeEnum constants
            // does not change the stored codes.
            types.put(String.valueOf(fixedAssertEnum.getKey()), fixedAssertEnum.name());
        }
        return Lang.get(AssetTypeEnum.class, types);
    }
}
