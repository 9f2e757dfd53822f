/*
 * Holds the remote web API's relative endpoint paths as string constants, each named by the
 * business action it performs. It also declares two sync entry points for plugin implementations.
 * Interface fields are implicitly public static final, so sync classes pass them to sendRequest by
 * name. For example, the outbound reversal sends 弃审其它出库单 and then 删除其它出库单.
 */
package site.obvoro.common.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsImpl;

@LastModified(main = "王明", name = "王明", date = "2024-04-24")
public interface SearchU9Impl extends PluginsImpl {
    /**
     * Some action names share one path, such as the two IssueDoc delete constants, so calling
     * either one reaches the same endpoint. Most paths start with /webapi, but the sales-document
     * modify path uses a different prefix.
     */
    String
            新增生产领料单 = "/webapi/IssueDoc/Create",
            取消领料单发料 = "/webapi/IssueDoc/Confirm",
            弃审生产领料单 = "/webapi/IssueDoc/Approve",
            删除生产领料单 = "/webapi/IssueDoc/Delete",
            新增生产退料单 = "/webapi/IssueDoc/CreateRecedeIssueDoc",
            删除生产退料单 = "/webapi/IssueDoc/Delete",
            新增完工入库单 = "/webapi/CompleteDoc/Create",
            取消完工入库 = "/webapi/CompleteDoc/Rcv",
            弃审完工入库单 = "/webapi/CompleteDoc/Approve",
            删除完工入库单 = "/webapi/CompleteDoc/Delete",
            查询生产订单 = "/webapi/MODoc/Query",
            查询部门资料 = "/webapi/Department/Query",
            查询料品资料 = "/webapi/ItemMaster/Query",
            查询供应商资料 = "/webapi/Supplier/QrySupplier",
            查询客户资料 = "/webapi/Customer/Query",
            查询BOM资料 = "/webapi/BOM/Query",
            查询进货单 = "/webapi/Receivement/GetRcvByPage",
            查询销售单 = "/webapi/Ship/Query",
            修改销售单 = "/YlwebAPI/api/shipmentmodify",
            审核销售单 = "/webapi/Ship/Approve",
            弃审销售单 = "/webapi/Ship/UnApproved",
            审核销售订单 = "/webapi/SO/Approve",
            新增其它入库单 = "/webapi/MiscRcvTrans/Create",
            提交其它入库单 = "/webapi/MiscRcvTrans/Submit",
            审核其它入库单 = "/webapi/MiscRcvTrans/Approve",
            弃审其它入库单 = "/webapi/MiscRcvTrans/UnApprove",
            删除其它入库单 = "/webapi/MiscRcvTrans/Delete",
            新增其它出库单 = "/webapi/MiscShip/Create",
            提交其它出库单 = "/webapi/MiscShip/Submit",
            审核其它出库单 = "/webapi/MiscShip/Approve",
            弃审其它出库单 = "/webapi/MiscShip/UnApprove",
            删除其它出库单 = "/webapi/MiscShip/Delete",
            新增调入单 = "/webapi/TransferIn/Create",
            提交调入单 = "/webapi/TransferIn/Submit",
            审核调入单 = "/webapi/TransferIn/Approve",
            弃审调入单 = "/webapi/TransferIn/UnApprove",
            删除调入单 = "/webapi/TransferIn/Delete",
            新增销售退货单 = "/webapi/RMA/CreateRMABySrcDoc",
            弃审销售退货单 = "/webapi/RMA/UnApprove",
            删除销售退货单 = "/webapi/RMA/Delete",
            新增形态转换单 = "/webapi/TransferForm/Create",
            提交形态转换单 = "/webapi/TransferForm/Submit",
            审核形态转换单 = "/webapi/TransferForm/Approve",
            弃审形态转换单 = "/webapi/TransferForm/UnApprove",
            删除形态转换单 = "/webapi/TransferForm/Delete",
            关闭或者打开生产订单 = "/webapi/MODoc/CompleteMo",
            新增委外领料单 = "/webapi/PMIssueDoc/Create",
            查询委外订单 = "/webapi/PMIssueDoc/Create",
            新增委外入库单 = "/webapi/Receivement/CreateRcvBySrcPO",
            提交委外入库单 = "/webapi/Receivement/Submit",
            审核委外入库单 = "/webapi/Receivement/Approve",
            弃审委外入库单 = "/webapi/Receivement/UnApprove",
            删除委外入库单 = "/webapi/Receivement/Delete";

    /**
     * The caller passes the document number and an integer mode to the implementation.
     */
    void syncToU9(IHandle handle, String tbNo, int syncMode);

    /**
     * This variant also hands the implementation a header DataSet supplied by the caller, along
     * with the number and mode.
     */
    void syncToU9BA(IHandle handle, String tbNo, int syncMode, DataSet head);
}
