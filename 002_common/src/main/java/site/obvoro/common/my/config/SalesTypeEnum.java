/*
 * Three constants, each tied to a fixed code string from "0001" to "0003", which getCode returns.
 */
package site.obvoro.common.my.config;

public enum SalesTypeEnum {
    客户的主责人员("0001"),
    单据的主责人员("0002"),
    超出信用额度的审核人员("0003"),;

    private final String code;

    SalesTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
