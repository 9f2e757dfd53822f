package site.obvoro.common.admin.other.mall;

/**
 * 供应商接单状态值
 */
public enum TSupAcceptValue {
    //节点
    savNode,
    //拒绝
    savRefuse,
    //接受
    savAccept,
    //补齐
    savAppend,
    //更新
    savModify;
}
