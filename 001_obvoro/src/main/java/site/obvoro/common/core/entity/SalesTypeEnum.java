/*
 * Three kinds of responsible salesperson, each with a fixed four-character code that getCode
 * returns.
 */
package site.obvoro.common.core.entity;

public enum SalesTypeEnum {
    客户的主责人员("0001"), 单据的主责人员("0002"), 超出信用额度的审核人员("0003"),;

    private SalesTypeEnum(String code) {
        this.code = code;
    }

    private final String code;

    public String getCode() {
        return code;
    }
}
