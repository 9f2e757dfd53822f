/*
 * Maps a column number to its table and field pair for column lookups.
 */
package site.obvoro.common.func;

public interface ITableColumn {

    public ColumnMeta getMeta(String columnNo);

}
