package site.obvoro.common.my.other;

import cn.cerc.db.core.IHandle;

/**
 * 消息订阅管理
 */
public interface MsgSubManageImpl extends IHandle {

    /** 订阅终审销售订单消息 */
    static final String finalOD = "finalOD";
    /** 订阅终审销售单消息 */
    static final String finalBC = "finalBC";
    /** 订阅终审采购单消息 */
    static final String finalDA = "finalDA";
    /** 订阅终审进货单消息 */
    static final String finalAB = "finalAB";
    /** 订阅备货单正常结案消息 */
    static final String normalFinishSN = "normalFinishSN";
    /** 订阅备货单强制结案消息 */
    static final String forceFinishSN = "forceFinishSN";
    /** 订阅超仓异常通知消息 */
    static final String OCExceptionNotification = "OCExceptionNotification";

    /**
     * 发送消息
     *
     * @param model 订阅类别，关注者无执行权限则删除其关注并发送退订消息
     */
    void send(String model);

    /**
     * 设置单据号
     *
     * @param tbNo 单据号
     */
    MsgSubManageImpl setTbNo(String tbNo);

}
