/*
 * Applies a change to an upstream part to the local part that was linked to it earlier through
 * part_sup. It looks up the publisher record and reads the upstream part the same way as the
 * create flow. It then finds the local part code in part_sup and loads that part. The update row
 * starts from the local part, takes the mapped warehouse, department and supplier, and copies only
 * a fixed list of descriptive fields from upstream before calling the local modify service. Prices
 * are not in that list, so the local prices stay as they were.
 */
package site.obvoro.common.link.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldDefs;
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

import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.csp.api.ApiMenuSyncSet;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiPartInfo;

@Component
@Description("修改商品资料同步给下游队列")
public class QueueSyncPartToCusModify extends AbstractDataRowQueue {

    @Override
    public StateMessage execute(IHandle handle, DataRow data, MessageProps props) {
        String supPartCode = data.getString("Code_");
        String syncCode = data.getString("sync_code_");
        // 获取发布人员的信息
        DataSet dataSet = CspServer.target(ApiMenuSyncSet.class).getPublisherInfo(handle, "TFrmPartInfo", syncCode);
        // This failure happens outside the try block, so it leaves execute as a RuntimeException
        // instead of becoming a user notice.
        if (dataSet.isFail()) {
            throw new RuntimeException(dataSet.message());
        }
        // 找不到发布信息代表已经被终止了发布资料的传递
        if (dataSet.eof()) {
            return SimpleMessage.ok();
        }

        String subject = Lang.as("商品料号同步-修改-") + supPartCode;
        try {
            // 获取上游厂商的信息商品信息
            String supCorpNo = dataSet.getString("corp_no_");
            ErpServer erpServer = new ErpServer(supCorpNo);
            erpServer.setTargetToken(dataSet.getString("sync_token_"));
            var opt = new RemoteProxy().server(erpServer).target(ApiPartInfo.class);
            DataRow headIn = DataRow.of("PartCode_", supPartCode);
            DataSet dataOut = opt.openSinglePart(handle, headIn);

            // Errors from here on are caught below and sent to the user as a notice.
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
            // An empty name or no matching department leaves deptCode empty, and that empty value
            // then overwrites the local part's department.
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
            // The supplier is matched by short name, and an empty result likewise clears SupCode_
            // on the local part.
            String supName = dataOut.getString("SupName");
            if (!Utils.isEmpty(supName)) {
                EntityOne<SupInfoEntity> entitySup = EntityOne.open(handle, SupInfoEntity.class,
                        where -> where.eq("ShortName_", supName));
                if (entitySup.isPresent()) {
                    supCode = entitySup.get().getCode_();
                }
            }

            // The linked supplier's code is part of the part_sup key, so without it the local part
            // cannot be found.
            EntityOne<SupInfoEntity> entitySup = EntityOne.open(handle, SupInfoEntity.class,
                    where -> where.eq("VineCorp_", supCorpNo));
            if (entitySup.isEmpty()) {
                throw new DataValidateException(Lang.as("未找到对应的互联厂商"));
            }
            var supInfo = entitySup.get();
            // 取本地对应的商品代码
            MysqlQuery dsSup = new MysqlQuery(handle);
            // The query does not filter on PartCode_, so if several rows match, the first row's
            // PartCode_ is used.
            dsSup.add("select PartCode_ from %s ", "part_sup");
            dsSup.addWhere()
                    .eq("CorpNo_", handle.getCorpNo())
                    .eq("SupCode_", supInfo.getCode_())
                    .eq("SupCorpNo_", supCorpNo)
                    .eq("SupPart_", supPartCode)
                    .build();
            dsSup.open();
            if (dsSup.eof()) {
                throw new DataValidateException(String.format(Lang.as("未找到与上游商品 %s 对照的商品"), supPartCode));
            }
            String cusPartCode = dsSup.getString("PartCode_");
            EntityOne<PartinfoEntity> entity = EntityOne.open(handle, PartinfoEntity.class, cusPartCode);
            if (entity.isEmpty()) {
                throw new DataValidateException(String.format(Lang.as("下游商品 %s 不存在！"), cusPartCode));
            }

            // Only these upstream fields overwrite the local part. Code_, CWCode_, DeptCode_,
            // SupCode_ and all price fields are not listed, so the values set below and the local
            // values survive the copy.
            List<String> fieldList = Arrays.asList(
                    "Brand_", "Class1_", "Class2_", "Class3_", "Desc_", "Spec_", "EnDesc_", "EnSpec_",
                    "EShopDesc_", "ModelCode_", "PartType_", "Barcode_", "OldBarcode_", "Unit_", "PushMonth_",
                    "Volume_", "Weight_", "DeliveryCycle_", "OverScale_", "GoodsValue_", "BoxUnit_",
                    "BoxNum_", "DefaultCW_", "Remark_", "SalesStatus_", "PurFrontDay_", "MakeCycle_",
                    "QCCycle_", "PartSource_", "OnlineSale_", "WarrantyDay_", "BoxSales_", "BoxPurchase_",
                    "LowerShelf_", "ForbidPur_", "Exchange_", "UseLotNumber_", "ShareRate_", "PartViewTop_");

            // The field definitions restrict copyRecord to the listed fields.
            FieldDefs defs = new FieldDefs();
            for (String code : fieldList) {
                defs.add(code);
            }

            // The order matters: the local part is copied first, then the mapped codes are set,
            // then the upstream fields are copied. Because none of the mapped fields is in the
            // list, the last copy cannot overwrite them.
            DataSet dataIn = new DataSet();
            dataIn.append();
            dataIn.current().copyValues(entity.current());
            dataIn.setValue("Code_", dsSup.getString("PartCode_"));
            dataIn.setValue("CWCode_", cwCode);
            dataIn.setValue("DeptCode_", deptCode);
            dataIn.setValue("SupCode_", supCode);
            dataIn.copyRecord(dataOut.current(), defs);
            // A failure from the local modify service is turned into a notice by the catch block
            // below.
            ServiceSign svr = StockServices.TAppPartStock.modify.callLocal(handle, dataIn);
            if (svr.isFail()) {
                throw new DataValidateException(svr.message());
            }
        } catch (Exception e) {
            new MVDefaultSender(handle.getUserCode(), subject,
                    String.format(Lang.as("上游商品 %s 同步失败：%s，请知悉！"), supPartCode, e.getMessage())).send(handle);
            return SimpleMessage.ok();
        }

        // Sent only after the local modify call succeeded.
        new MVDefaultSender(handle.getUserCode(), subject, String.format(Lang.as("上游商品 %s 已同步完成"), supPartCode)).send(handle);
        return SimpleMessage.ok();
    }

}
