package site.obvoro.common.admin.other.func;

/**
 * 字段映射关系接口，用于获取字段的对应表及字段名
 */
public interface ITableColumn {
    /**
     * 根据函数列号获取对应表及字段名
     *
     * @param columnNo 函数列号
     * @return 对应表及字段，为空时应返回对象而不是null值
     */
    ColumnMeta getMeta(String columnNo);

}
