/*
 * Contract for moving a document to the TBStatus values 0, 1 or 3; each may fail with data or
 * service errors.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.ServiceException;

public interface TBStatusOperate {
    void updateTo0() throws DataException, ServiceException;

    /**
     * 若单据为作废状态则抛出异常，若已为生效则不做操作，否则，将单据改为生效
     */
    void updateTo1() throws DataException, ServiceException;

    void updateTo3() throws DataException, ServiceException;

}
