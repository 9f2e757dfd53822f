/*
 * Defines the U9 plugin contract as a table of relative Web API paths, one for each create,
 * submit, approve, unapprove, delete or query operation per U9 document kind, plus a set of sync
 * entry points. Each entry point takes the business handle and an int type. Some name a single
 * document by its number, and some also take a sub-number, a list of sub-numbers or an operation
 * code. Others take prepared DataSets, including a map of DataSets keyed by string. One takes a
 * production-order finish state instead of a type.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

import java.util.List;
import java.util.Map;

import site.obvoro.common.ord.entity.OrdBodyEntity;

/**
 *
 * 调用U9插件
 *
 */
@LastModified(main = "开发者乙", name = "开发者乙", date = "2024-04-24")
public interface Plugin_SearchU9 extends Plugin {
    /**
     * Issue-document paths (生产领料单) share the /webapi/IssueDoc prefix. The cancel-issue constant
     * points at the Confirm endpoint and the unapprove constant points at the Approve endpoint, so
     * the operation is chosen by the request payload, not by the path.
     */
    public static final String 新增生产领料单 = "/webapi/IssueDoc/Create";
    public static final String 取消领料单发料 = "/webapi/IssueDoc/Confirm";
    public static final String 弃审生产领料单 = "/webapi/IssueDoc/Approve";
    public static final String 删除生产领料单 = "/webapi/IssueDoc/Delete";

    public static final String 新增生产退料单 = "/webapi/IssueDoc/CreateRecedeIssueDoc";
    /**
     * This is the same path as 删除生产领料单, so deleting a production return and deleting a production
     * issue both call IssueDoc/Delete.
     */
    public static final String 删除生产退料单 = "/webapi/IssueDoc/Delete";

    public static final String 新增完工入库单 = "/webapi/CompleteDoc/Create";
    /**
     * Cancelling a completion receipt uses the CompleteDoc/Rcv endpoint, and unapproving uses
     * CompleteDoc/Approve, in the same pattern as the issue-document paths.
     */
    public static final String 取消完工入库 = "/webapi/CompleteDoc/Rcv";
    public static final String 弃审完工入库单 = "/webapi/CompleteDoc/Approve";
    public static final String 删除完工入库单 = "/webapi/CompleteDoc/Delete";

    public static final String 查询生产订单 = "/webapi/MODoc/Query";
    public static final String 查询部门资料 = "/webapi/Department/Query";
    public static final String 查询料品资料 = "/webapi/ItemMaster/Query";
    public static final String 查询供应商资料 = "/webapi/Supplier/QrySupplier";
    public static final String 查询客户资料 = "/webapi/Customer/Query";
    public static final String 查询BOM资料 = "/webapi/BOM/Query";
    /**
     * The purchase-receipt query goes to a paged endpoint (GetRcvByPage), not to a plain Query
     * endpoint.
     */
    public static final String 查询进货单 = "/webapi/Receivement/GetRcvByPage";
    public static final String 查询销售单 = "/webapi/Ship/Query";
    /**
     * This is the only path outside the /webapi prefix: modifying a shipment calls
     * /YlwebAPI/api/shipmentmodify.
     */
    public static final String 修改销售单 = "/YlwebAPI/api/shipmentmodify";
    public static final String 审核销售单 = "/webapi/Ship/Approve";
    public static final String 弃审销售单 = "/webapi/Ship/UnApproved";
    public static final String 审核销售订单 = "/webapi/SO/Approve";

    public static final String 新增其它入库单 = "/webapi/MiscRcvTrans/Create";
    public static final String 提交其它入库单 = "/webapi/MiscRcvTrans/Submit";
    public static final String 审核其它入库单 = "/webapi/MiscRcvTrans/Approve";
    public static final String 弃审其它入库单 = "/webapi/MiscRcvTrans/UnApprove";
    public static final String 删除其它入库单 = "/webapi/MiscRcvTrans/Delete";

    public static final String 新增其它出库单 = "/webapi/MiscShip/Create";
    public static final String 提交其它出库单 = "/webapi/MiscShip/Submit";
    public static final String 审核其它出库单 = "/webapi/MiscShip/Approve";
    public static final String 弃审其它出库单 = "/webapi/MiscShip/UnApprove";
    public static final String 删除其它出库单 = "/webapi/MiscShip/Delete";

    public static final String 新增调入单 = "/webapi/TransferIn/Create";
    public static final String 提交调入单 = "/webapi/TransferIn/Submit";
    public static final String 审核调入单 = "/webapi/TransferIn/Approve";
    public static final String 弃审调入单 = "/webapi/TransferIn/UnApprove";
    public static final String 删除调入单 = "/webapi/TransferIn/Delete";

    public static final String 新增销售退货单 = "/webapi/RMA/CreateRMABySrcDoc";
    public static final String 弃审销售退货单 = "/webapi/RMA/UnApprove";
    public static final String 删除销售退货单 = "/webapi/RMA/Delete";

    public static final String 新增形态转换单 = "/webapi/TransferForm/Create";
    public static final String 提交形态转换单 = "/webapi/TransferForm/Submit";
    public static final String 审核形态转换单 = "/webapi/TransferForm/Approve";
    public static final String 弃审形态转换单 = "/webapi/TransferForm/UnApprove";
    public static final String 删除形态转换单 = "/webapi/TransferForm/Delete";

    public static final String 新增生产订单 = "/webapi/MODoc/Create";
    /**
     * One CompleteMo endpoint both closes and reopens a production order, as the Chinese name
     * says.
     */
    public static final String 关闭或者打开生产订单 = "/webapi/MODoc/CompleteMo";

    public static final String 新增委外领料单 = "/webapi/PMIssueDoc/Create";
    /**
     * The outsourced-order query is served under the PMIssueDoc path, not under a separate
     * purchase-order path.
     */
    public static final String 查询委外订单 = "/webapi/PMIssueDoc/Query";
    /**
     * Outsourced receipts reuse the Receivement endpoints that the purchase-receipt query also
     * uses, and are created from a source purchase order.
     */
    public static final String 新增委外入库单 = "/webapi/Receivement/CreateRcvBySrcPO";
    public static final String 提交委外入库单 = "/webapi/Receivement/Submit";
    public static final String 审核委外入库单 = "/webapi/Receivement/Approve";
    public static final String 弃审委外入库单 = "/webapi/Receivement/UnApprove";
    public static final String 删除委外入库单 = "/webapi/Receivement/Delete";

    /**
     * Single-document form: the document number plus an int type.
     */
    public void syncToU9(IHandle handle, String tbNo, int type);

    /**
     * Like the form above, with a sub-number added to name one line or sub-document under tbNo.
     */
    public void syncToU9(IHandle handle, String tbNo, String subNo, int type);

    /**
     * Batch form of the sub-number overload: one document number with a list of sub-numbers.
     */
    public void batchSyncToU9(IHandle handle, String tbNo, List<String> subNos, int type);

    /**
     * Takes the document number together with a caller-built DataSet, instead of a document number
     * alone.
     */
    public void syncToU9BA(IHandle handle, String tbNo, int type, DataSet data);

    /**
     * Batch form of syncToU9BA: the map holds one DataSet per string key.
     */
    public void batchSyncToU9BA(IHandle handle, Map<String, DataSet> poDataMap, int type);

    /**
     * Passes a production-order finish state (OrdBodyEntity.MKFinishEnum) in place of an int type.
     */
    public void syncToU9MKFinish(IHandle handle, String tbNo, OrdBodyEntity.MKFinishEnum mkFinish);

    /**
     * Adds an operation code string alongside the document number and type.
     */
    public void syncToU9OP(IHandle handle, String tbNo, String opCode, int type);
}
