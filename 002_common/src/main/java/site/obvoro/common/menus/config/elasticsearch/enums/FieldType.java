package site.obvoro.common.menus.config.elasticsearch.enums;

/**
 * ES字段类型
 */
public enum FieldType {
    /**
     * 文本
     **/
    Text,
    /**
     * 关键字
     **/
    Keyword,
    /**
     * 整型
     **/
    Integer,
    /**
     * 长整形
     **/
    Long,
    /**
     * 单精度
     **/
    Float,
    /**
     * 双精度
     **/
    Double,
    /**
     * 日期类型
     **/
    Date,
    /**
     * 布尔值类型
     **/
    Boolean,
    /**
     * 对象数据类型
     **/
    Object,
    /**
     * 嵌套数据类型
     **/
    Nested,
    /**
     * 存储IPV4 或者 IPV6类型的地址
     **/
    Ip,
    /**
     * Binary类型在索引中默认不会存储，且不可搜索，该类型的字段接收的是base64编码的字符串
     **/
    Binary,
    /**
     * 地理坐标类型
     **/
    GeoPoint,
    /**
     * 地理图形类型，用于多边形等复杂形状
     **/
    GeoShape,
}
