/*
 * Base for a service field that writes a computed value into the incoming row. It collects the
 * handle, the input DataRow and the EntityHelper from messages. On message 904 it stores
 * customValue() under field(), but only once both the row and the helper have arrived.
 */
package site.obvoro.common.my.forms.ui.ssr;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.EntityHelper;
import cn.cerc.db.core.IHandle;
import cn.cerc.ui.ssr.service.VuiModifyField;

/**
 * 要改变其他字段的字段需要用到的服务
 */
public abstract class AbstractModifyField extends VuiModifyField {

    protected IHandle handle;
    protected DataRow dataIn;
    protected EntityHelper<?> entityHelper;

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        // The handle is taken before the owner check, so it is captured from any sender, not only
        // the owner.
        if (msgType == 3 && msgData instanceof IHandle) {
            this.handle = (IHandle) msgData;
        }
        // 只监听本组件的消息，屏蔽其它组件的消息
        if (this.getOwner() != sender) {
            return;
        }
        switch (msgType) {
            case 900 -> {
                if (msgData instanceof DataRow) {
                    this.dataIn = (DataRow) msgData;
                }
            }
            case 903 -> {
                // 支持Entity查询
                if (msgData instanceof EntityHelper) {
                    this.entityHelper = (EntityHelper<?>) msgData;
                }
            }
            case 904 -> {
                // The row comes from message 900 and the helper from message 903; if either is
                // still missing, message 904 changes nothing.
                if (dataIn != null && entityHelper != null) {
                    this.dataIn.setValue(this.field(), customValue());
                }
            }
            default -> {
            }
        }
        super.onMessage(sender, msgType, msgData, targetId);
    }

    protected abstract Object customValue();

}
