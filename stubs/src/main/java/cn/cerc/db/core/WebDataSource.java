// Stand-in for the framework's cn.cerc.db.core.WebDataSource, written from this program's callers.
package cn.cerc.db.core;

import java.util.List;

/** A bean that offers a set of columns (fields) to a web page. */
public interface WebDataSource {
    List<FieldMeta> getColumns(IHandle handle);
}
