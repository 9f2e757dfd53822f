/*
 * Narrows LotNoManager so implementers write a single save that also takes an accounting date; the
 * inherited seven-argument save is filled in here.
 */
package site.obvoro.common.stock.lotNo;

import cn.cerc.db.core.FastDate;

import site.obvoro.common.admin.other.exception.WorkingException;

public interface ILotNoImplSon extends LotNoManager {

    @Override
    default void save(String tbNo, String lotNo, FastDate tbDate, String partCode, double num, String cwCode,
                      String srcNo) throws WorkingException {
        // Forwards with a null accounting date, so callers of the shorter save reach the
        // implementer's eight-argument version.
        save(tbNo, lotNo, tbDate, partCode, num, cwCode, srcNo, null);
    }

    void save(String tbNo, String lotNo, FastDate tbDate, String partCode, double num, String cwCode,
              String srcNo, FastDate accDate) throws WorkingException;

}
