package site.obvoro.common.core.entity;

/**
 * Each dimension carries a one-letter code, returned by getField().
 */
public enum FieldTypeEnum {
    长("L"), 宽("W"), 高("H");
    private final String field;
    private FieldTypeEnum(String field) {
        this.field = field;
    }
    public String getField() {
        return field;
    }
}
