/*
 * Handles one queued row naming an upstream part (Code_) and a sync code, and copies that part
 * into the local company as a new part. It first checks that a publisher record for "TFrmPartInfo"
 * exists, then reads the part from the upstream company's server. It maps warehouse, department
 * and supplier to local codes and picks prices by the price level the upstream company has set for
 * this customer. It then creates the local part, registers the upstream-to-local code pair
 * upstream, and adds a part_sup link row. Every outcome returns ok, and the user of the handle is
 * told the result by message.
 */
package site.obvoro.common.link.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.tool.SimpleMessage;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.RemoteProxy;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.csp.api.ApiMenuSyncSet;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiPartInfo;

@Component
@Description("同步商品资料给下游队列")
public class QueueSyncPartToCus extends AbstractDataRowQueue {

    /**
     * Publisher lookup failures and every error inside the try block are reported to the user and
     * still end in ok, so no path hands a failure state back to the queue.
     */
    @Override
    public StateMessage execute(IHandle handle, DataRow data, MessageProps props) {
        String supPartCode = data.getString("Code_");
        String syncCode = data.getString("sync_code_");
        // 获取发布人员的信息
        DataSet dataSet = CspServer.target(ApiMenuSyncSet.class).getPublisherInfo(handle, "TFrmPartInfo", syncCode);
        // A failed publisher lookup happens before the try block, so it gets its own notice here
        // rather than the one in the catch block.
        if (dataSet.isFail()) {
            new MVDefaultSender(handle.getUserCode(), Lang.as("商品料号同步-") + supPartCode,
                    String.format(Lang.as("上游商品 %s 同步失败：%s，请知悉！"), supPartCode, dataSet.message())).send(handle);
            return SimpleMessage.ok();
        }
        // 找不到发布信息代表已经被终止了发布资料的传递
        if (dataSet.eof()) {
            return SimpleMessage.ok();
        }
        // Shared by the failure notice in the catch block and the success notice at the end.
        String subject = Lang.as("商品料号同步-") + supPartCode;
        try {
            // 获取上游厂商的信息商品信息
            String supCorpNo = dataSet.getString("corp_no_");
            // The upstream server is addressed by the publisher's corp_no_ and carries the
            // publisher's sync_token_ for the remote part query.
            ErpServer erpServer = new ErpServer(supCorpNo);
            erpServer.setTargetToken(dataSet.getString("sync_token_"));
            var opt = new RemoteProxy().server(erpServer).target(ApiPartInfo.class);
            DataRow headIn = DataRow.of("PartCode_", supPartCode);
            DataSet dataOut = opt.openSinglePart(handle, headIn);

            // Throwing here, like the other DataValidateExceptions below, jumps to the catch
            // block, which turns the message into a user notice.
            if (dataOut.eof()) {
                throw new DataValidateException(Lang.as("未找到上游料号信息") + supPartCode);
            }
            // 取产品资料中的仓库信息
            String cwCode = dataOut.getString("CWCode_");

            // 检查仓库代码是不是正确
            if (EntityOne.open(handle, StockCWListEntity.class, cwCode).isEmpty()) {
                // 若未找到本公司原产品仓库信息，则改为取默认出货仓别
                cwCode = DefaultCWCode.getString(handle);
            }

            // 查找相对应的部门信息
            String deptCode = "";
            // The department is matched by display name only, so deptCode stays empty when the
            // upstream part has no department name or no local department has that name.
            String deptName = dataOut.getString("DeptName");
            if (!Utils.isEmpty(deptName)) {
                EntityOne<DeptEntity> entityDept = EntityOne.open(handle, DeptEntity.class,
                        where -> where.eq("Name_", deptName));
                if (entityDept.isPresent()) {
                    deptCode = entityDept.get().getCode_();
                }
            }

            // 查找相对应的供应商信息
            String supCode = "";
            // Matched by short name, this code only fills SupCode_ on the new part; the part_sup
            // link below uses the supplier found by VineCorp_ instead.
            String supName = dataOut.getString("SupName");
            if (!Utils.isEmpty(supName)) {
                EntityOne<SupInfoEntity> entitySup = EntityOne.open(handle, SupInfoEntity.class,
                        where -> where.eq("ShortName_", supName));
                if (entitySup.isPresent()) {
                    supCode = entitySup.get().getCode_();
                }
            }

            // 查询客户与合作伙伴对接的客户代码
            DataSet cdsCus = ErpServer.target(ApiCusInfo.class, supCorpNo).getOutUpLevelByCorpNo(handle,
                    DataRow.of("CusCorpNo_", handle.getCorpNo()));
            // The upstream company must list this company as a customer, because that record gives
            // both the customer code and the price level.
            if (cdsCus.isFail()) {
                throw new DataValidateException(cdsCus.message());
            } else if (cdsCus.eof()) {
                throw new DataValidateException(String.format(Lang.as("上游供应商 %s 的客户资料中未登记您的资料，请确认！"), supCorpNo));
            }
            String cusCode = cdsCus.getString("Code_");
            // Each level sets the upstream price that becomes the local purchase price and clears
            // the prices above it. For example, at level 1 an upstream OutUP2_ of 8.5 becomes
            // InUP_ 8.5, OutUP_ and OutUP2_ become 0, and ListUP_ is kept.
            int upLevel = cdsCus.getInt("OutUPLevel_");
            double inUP;
            double outUP;
            double outUP2;
            double listUP;
            // Level 0 takes InUP_ from OutUP_, level 1 from OutUP2_, level 2 from ListUP_, and
            // level 3 copies all four prices unchanged. Any other value aborts the sync.
            switch (upLevel) {
                case 0:
                    inUP = dataOut.getDouble("OutUP_");
                    outUP = 0;
                    outUP2 = dataOut.getDouble("OutUP2_");
                    listUP = dataOut.getDouble("ListUP_");
                    break;
                case 1:
                    inUP = dataOut.getDouble("OutUP2_");
                    outUP = 0;
                    outUP2 = 0;
                    listUP = dataOut.getDouble("ListUP_");
                    break;
                case 2:
                    inUP = dataOut.getDouble("ListUP_");
                    outUP = 0;
                    outUP2 = 0;
                    listUP = 0;
                    break;
                case 3: // 以供应原规则处理
                    inUP = dataOut.getDouble("InUP_");
                    outUP = dataOut.getDouble("OutUP_");
                    outUP2 = dataOut.getDouble("OutUP2_");
                    listUP = dataOut.getDouble("ListUP_");
                    break;
                default:
                    throw new DataValidateException(Lang.as("非法的销售取价类别: ") + upLevel);
            }

            // The supplier whose VineCorp_ equals the upstream corp number is required, because
            // its code keys the part_sup row written at the end.
            EntityOne<SupInfoEntity> entitySup = EntityOne.open(handle, SupInfoEntity.class,
                    where -> where.eq("VineCorp_", supCorpNo));
            if (entitySup.isEmpty()) {
                throw new DataValidateException(Lang.as("未找到对应的互联厂商"));
            }
            var supInfo = entitySup.get();

            // The new part starts as a full copy of the upstream row. The code, warehouse,
            // department, supplier and the four prices chosen above then replace the upstream
            // values.
            headIn = new DataRow();
            headIn.copyValues(dataOut.current());
            headIn.setValue("Code_", supPartCode);
            headIn.setValue("CWCode_", cwCode);
            headIn.setValue("DeptCode_", deptCode);
            headIn.setValue("SupCode_", supCode);
            headIn.setValue("InUP_", inUP);
            headIn.setValue("OutUP_", outUP);
            headIn.setValue("OutUP2_", outUP2);
            headIn.setValue("ListUP_", listUP);
            // The locally appended part may get a code that differs from the upstream one, so the
            // code is read back from the service result.
            ServiceSign svr = StockServices.TAppPartStock.Append.callLocal(handle, headIn);
            if (svr.isFail()) {
                throw new DataValidateException(svr.message());
            }
            // 取出新的商品代码
            String cusPartCode = svr.dataOut().head().getString("Code_");

            // 跟新 to 上游料号和 to 本地料号的对应关系
            headIn = new DataRow();
            headIn.setValue("CusCode_", cusCode);
            headIn.setValue("CusCorpNo_", handle.getCorpNo());
            headIn.setValue("PartCode_", supPartCode);
            headIn.setValue("CusPartCode_", cusPartCode);
            // The pair of upstream part code and local part code is stored on the upstream
            // company's side, under this company's customer code.
            ServiceSign svr2 = PdmServices.ApiCusPart.appendPart_CusBySync.callRemote(new RemoteToken(handle, supCorpNo),
                    headIn);
            if (svr2.isFail()) {
                throw new DataValidateException(svr2.message());
            }

            // 跟新商品和供应商的对应关系
            var dsSup = new MysqlQuery(handle);
            // The row is looked up by all five key fields first, so a link that already exists is
            // not inserted twice.
            dsSup.add("select * from %s ", "part_sup");
            dsSup.addWhere()
                    .eq("CorpNo_", handle.getCorpNo())
                    .eq("SupCode_", supInfo.getCode_())
                    .eq("SupCorpNo_", supCorpNo)
                    .eq("PartCode_", cusPartCode)
                    .eq("SupPart_", supPartCode)
                    .build();
            dsSup.open();
            if (dsSup.eof()) {
                dsSup.append();
                dsSup.setValue("CorpNo_", handle.getCorpNo());
                dsSup.setValue("SupCode_", supInfo.getCode_());
                dsSup.setValue("SupCorpNo_", supCorpNo);
                dsSup.setValue("PartCode_", cusPartCode);
                dsSup.setValue("SupPart_", supPartCode);
                dsSup.setValue("UpdateUser_", handle.getUserCode());
                dsSup.setValue("UpdateDate_", new Datetime());
                dsSup.setValue("AppUser_", handle.getUserCode());
                dsSup.setValue("AppDate_", new Datetime());
                dsSup.post();
            }
        } catch (Exception e) {
            new MVDefaultSender(handle.getUserCode(), subject,
                    String.format(Lang.as("上游商品 %s 同步失败：%s，请知悉！"), supPartCode, e.getMessage())).send(handle);
            return SimpleMessage.ok();
        }

        // Reached only when every step above succeeded.
        new MVDefaultSender(handle.getUserCode(), subject, String.format(Lang.as("上游商品 %s 已同步完成"), supPartCode)).send(handle);
        return SimpleMessage.ok();
    }

}
