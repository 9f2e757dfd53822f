/*
 * Buffer keys for Excel import and export; both report a starting point of 80, a minimum of 2 and
 * a maximum of 10.
 */
package site.obvoro.common.core.excel;

import cn.cerc.mis.core.IBufferKey;

public enum ExcelBuffer implements IBufferKey {

    Import,
    Export;
    
    @Override
    public int getStartingPoint() {
        return 80;
    }

    @Override
    public int getMinimumNumber() {
        return 2;
    }

    @Override
    public int getMaximumNumber() {
        return 10;
    }
}
