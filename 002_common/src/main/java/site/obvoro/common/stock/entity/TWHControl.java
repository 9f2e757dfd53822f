package site.obvoro.common.stock.entity;

import cn.cerc.db.core.IHandle;

import site.obvoro.common.admin.services.options.corp.EnableTranDetailCW;
import site.obvoro.common.admin.services.options.corp.EnableWHManage;

/**
 * Where the warehouse of a stock slip is kept: nowhere to choose (one warehouse), in the head, or
 * on each line of the body.
 */
public enum TWHControl {
    whcNone, whcHead, whcBody;

    /** From the corp options: multi-warehouse management, and warehouses on the body lines. */
    public static TWHControl getWHControl(IHandle handle) {
        if (!EnableWHManage.isOn(handle))
            return whcNone;
        return EnableTranDetailCW.isOn(handle) ? whcBody : whcHead;
    }
}
