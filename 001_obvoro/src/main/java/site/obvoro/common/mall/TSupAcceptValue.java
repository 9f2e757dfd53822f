package site.obvoro.common.mall;

/**
 * Supplier response to a document.
 */
public enum TSupAcceptValue {

	savNode,
	savRefuse,          //供应商拒单
    savAccept,          //供应商接单
    savAppend,          //供应商添加明细
    savModify           //供应商修改单据

}
