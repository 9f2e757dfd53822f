package site.obvoro.common.admin.services.cache;

import cn.cerc.mis.core.IBufferKey;

/**
 * The kinds of buffer (MemoryBuffer) the program keeps: the values a user entered on a form, the
 * stock and part stock figures, tickets, document options and numbers; keys are made of the user
 * or corp code and the name of the page or item.
 */
public enum BufferType implements IBufferKey {
    getUserForm,
    getStockNum,
    getPartStock,
    getTicket,
    getTBOriUPPoint,
    getTBOptions,
    getAccInitYearMonth,
    createTBNo,
    getCusName;

    @Override
    public int getStartingPoint() {
        return 1000;
    }

    @Override
    public int getMinimumNumber() {
        return 1;
    }

    @Override
    public int getMaximumNumber() {
        return 2;
    }
}
