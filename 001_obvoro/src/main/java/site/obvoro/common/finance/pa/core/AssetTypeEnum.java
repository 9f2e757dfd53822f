/*
 * Expense categories with an explicit integer key (费用 0, 固定资产 1); getName scans the constants for
 * a matching key and throws DataValidateException when none matches.
 */
package site.obvoro.common.finance.pa.core;

import cn.cerc.mis.core.DataValidateException;

public enum AssetTypeEnum {
    费用(0),
    固定资产(1);

    int key;

    String getName(int key) throws DataValidateException {
        for (AssetTypeEnum assertEnum : AssetTypeEnum.values()) {
            if (assertEnum.getKey() == key) {
                return assertEnum.name();
            }
        }
        throw new DataValidateException("没有找到对应的费用分类！");
    }

    AssetTypeEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
