/*
 * One optional hook for a single part. Without an override, callers get back exactly the QCType
 * they passed, which behaves the same as having no plugin.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.plugins.Plugin;

import site.obvoro.common.make.entity.QCType;

public interface Plugin_SvrTranQC extends Plugin {

    /**
     * 自定义过滤质检标准属于哪一类型，默认返回传入的类型
     *
     * @param handle
     * @param partCode
     * @param qcType
     * @return
     */
    default QCType getStanderdQCType_partInfoQCType(IHandle handle, String partCode, QCType qcType) {
        return qcType;
    }
}
