/*
 * Share sources with explicit keys 原值 0, 残值 1 and 改良 2. CreateShareRecord filters and writes share
 * totals with the 原值 key, and getName throws DataValidateException for an unknown key.
 */
package site.obvoro.common.finance.pa.core;

import cn.cerc.mis.core.DataValidateException;

public enum WareSourceEnum {
    原值(0),
    残值(1),
    改良(2);

    private int key;

    String getName(int key) throws DataValidateException {
        for (WareSourceEnum assertEnum : WareSourceEnum.values()) {
            if (assertEnum.getKey() == key) {
                    return assertEnum.name();
            }
        }
        throw new DataValidateException("没有找到对应的费用分类！");
    }

    public int getKey() {
        return key;
    }

    WareSourceEnum(int key) {
        this.key = key;
    }
}
