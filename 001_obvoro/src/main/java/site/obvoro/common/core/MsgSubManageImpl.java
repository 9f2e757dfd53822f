/*
 * Declares the model keys passed to send and matched by its implementation's switch, the send call
 * itself, and the chainable setTbNo. Implementations also serve as an IHandle.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.IHandle;

public interface MsgSubManageImpl extends IHandle {

    String finalOD = "finalOD";

    String finalBC = "finalBC";

    String finalDA = "finalDA";

    String finalAB="finalAB";

    //备货单正常结案
    String normalFinishSN = "normalFinishSN";

    //备货单强制结案
    String forceFinishSN = "forceFinishSN";

    //OC异常通知
    String OCExceptionNotification = "OCExceptionNotification";

    //发送消息
    void send(String model);

    MsgSubManageImpl setTbNo(String tbNo);
}
