/*
 * Handle that opens a document by number, exposes its queries by index, and saves.
 */
package site.obvoro.common.pur.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

public interface DaStore extends IHandle {
    
    int open(String tbNo);
    
    void save() throws DataException;

    MysqlQuery getQuery(int index);
}
