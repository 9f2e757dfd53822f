/*
 * Lists length, width and height, each carrying the one-letter code getField returns.
 */
package site.obvoro.common.admin.entity;

public enum FieldTypeEnum {
    /**
     * 长 宽 高
     */
    长("L"), 宽("W"), 高("H");
    private final String field;

    FieldTypeEnum(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }
}
