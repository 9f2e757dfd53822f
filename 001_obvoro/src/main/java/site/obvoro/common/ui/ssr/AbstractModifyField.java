/*
 * Keeps the session handle from any type 3 message, then, only for messages whose sender is its
 * owner, saves the data row (900) and the entity helper (903). On 904 it writes customValue() into
 * that row under field(). A 904 does nothing unless 900 and 903 arrived before it, and subclasses
 * supply the value.
 */
package site.obvoro.common.ui.ssr;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.EntityHelper;
import cn.cerc.db.core.IHandle;
import cn.cerc.ui.ssr.service.VuiModifyField;

/*
 * 自定义字段赋值模板
 */
public abstract class AbstractModifyField extends VuiModifyField {
    protected IHandle handle;// 会话信息
    protected DataRow dataIn;// 数据源行
    protected EntityHelper<?> entityHelper;// 模板数据实体行

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        if (msgType == 3 && msgData instanceof IHandle handle) {
            this.handle = handle;
        }
        // 后续步骤的执行对象必须是自己
        if (getOwner() != sender) {
            // Messages from other senders stop here, so they are never passed on to
            // super.onMessage.
            return;
        }
        switch (msgType) {
            case 900 -> {// 可获取到dataRow
                if (msgData instanceof DataRow dataRow) {
                    this.dataIn = dataRow;
                }
            }
            case 903 -> {// 可获取到实体助手
                if (msgData instanceof EntityHelper<?> entityHelper) {
                    this.entityHelper = entityHelper;
                }
            }
            case 904 -> {
                if (this.dataIn != null && this.entityHelper != null) {
                    dataIn.setValue(this.field(), this.customValue());
                }
            }
        }
        super.onMessage(sender, msgType, msgData, targetId);
    }

    protected abstract Object customValue();

}
