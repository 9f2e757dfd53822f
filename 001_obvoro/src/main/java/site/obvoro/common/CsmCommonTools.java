/*
 * Translates between this enterprise's warehouse codes and the cloud-warehouse codes and
 * corporation numbers they map to, by reading ContrastStockcwEntity rows, and checks whether
 * cloud-warehouse document operations are allowed. The lookups return Optional and give empty when
 * no mapping row exists; exchangeCWCode, exchangeNetCorp and exchangeNetCode only project one
 * field out of getContrastCW or getContrastCWByNetCode. checkPartCreate makes sure a product
 * exists on the cloud side and returns its cloud part code. It does this either by recording a
 * part mapping and queuing a sync, or by calling a remote create service.
 */
package site.obvoro.common;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.core.TBType;
import site.obvoro.common.csm.entity.ContrastPart;
import site.obvoro.common.csm.queue.QueueSyncLTTPart;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.ContrastStockcwEntity;

@LastModified(name = "李四", date = "2023-12-30")
public class CsmCommonTools {

    /**
     * 根据本企业的仓别代码找到对照的云仓仓别代码
     *
     * @param handle 表单对象
     * @param cwCode 仓别代码
     * @return 云仓仓别代码
     */
    public static Optional<String> exchangeCWCode(IHandle handle, String cwCode) {
        return getContrastCW(handle, cwCode).map(item -> item.getNet_cw_code_());
    }

    /**
     * 根据本企业的仓别代码找到对照的云仓企业代号
     *
     * @param handle 表单对象
     * @param cwCode 仓别代码
     * @return 企业代号
     */
    public static Optional<String> exchangeNetCorp(IHandle handle, String cwCode) {
        return getContrastCW(handle, cwCode).map(item -> item.getNet_corp_no_());
    }

    /**
     * 根据本企业的仓别代码找到对应的对照实体
     *
     * @param handle 表单对象
     * @param cwCode 仓别代码
     * @return 实体
     */
    public static Optional<ContrastStockcwEntity> getContrastCW(IHandle handle, String cwCode) {
        // Looks the mapping up by the local warehouse code through a batch entity query; an
        // unmapped code gives Optional.empty, not an error.
        return EntityQuery.findBatch(handle, ContrastStockcwEntity.class).get(cwCode);
    }

    /**
     * 根据云仓仓别代码反向找到本企业的仓别代码
     *
     * @param handle  表单对象
     * @param netCode 云仓仓别代码
     * @return 仓别代码
     */
    public static Optional<String> exchangeNetCode(IHandle handle, String netCode) {
        return CsmCommonTools.getContrastCWByNetCode(handle, netCode).map(item -> item.getCw_code_());
    }

    /**
     * 检查仓别来源
     *
     * @param handle 表单对象
     * @param cwCode 仓别代码
     * @return true：均对照到同一云仓企业，false：其它情况
     */
    public static boolean checkCWCodeOrigin(IHandle handle, String... cwCode) {
        // List.of rejects null elements, so passing a null code throws NullPointerException here.
        List<String> cwCodes = List.of(cwCode);
        Set<ContrastStockcwEntity> contrast = EntityQuery.findMany(handle,
                ContrastStockcwEntity.class,
                where -> where.in("cw_code_", cwCodes));
        Set<String> entrust = new HashSet<>();
        for (ContrastStockcwEntity item : contrast) {
            if (!cwCodes.contains(item.getCw_code_())) {
                return false;
            }
            entrust.add(item.getNet_corp_no_());
        }
        // Codes without a mapping row are skipped, and the result is true only when the mapped
        // rows name exactly one cloud corporation: A→X and B→X gives true, A→X and B→Y gives
        // false, and no mapped rows at all gives false.
        return entrust.size() == 1;
    }

    /**
     * 根据云仓仓别代码找到对应的对照实体
     *
     * @param handle 表单对象
     * @param cwCode 云仓仓别代码
     * @return 实体
     */
    public static Optional<ContrastStockcwEntity> getContrastCWByNetCode(IHandle handle, String cwCode) {
        EntityOne<ContrastStockcwEntity> open = EntityOne.open(handle,
                ContrastStockcwEntity.class,
                where -> where.eq("net_cw_code_", cwCode));
        // get() gives null when no row matches net_cw_code_, and that null becomes Optional.empty.
        return Optional.ofNullable(open.get());
    }

    /**
     * 检查仓别是否允许进行此类单据操作
     *
     * @param handle 表单对象
     * @param cwCode 仓别代码
     * @param tb     单据类别
     */
    public static void checkCWCodeByTB(IHandle handle, String cwCode, String tb) throws DataValidateException {
        // When checkCwCodeRepair returns false, the warehouse has no restriction and any document
        // type passes.
        if (!ObvoroCommon.checkCwCodeRepair(handle, cwCode)) {
            return;
        }

        TBType type = TBType.of(tb);
        // Corporations in langWangCsmCorpNos may still perform BA documents; every other
        // combination falls through to the exception.
        boolean ltt = CustomerList.langWangCsmCorpNos().contains(handle.getCorpNo());
        if (ltt && List.of(TBType.BA).contains(type)) {
            return;
        }

        // An unrecognised code maps to TBType.NULL, so the message shows the raw tb string instead
        // of a title.
        throw new DataValidateException(String.format("暂不支持从个体户进行云仓%s，请前往云仓进行操作！", type == TBType.NULL ? tb : type.title()));
    }

    /**
     * 检查企业的商品是否存在，如果不存在则进行创建
     *
     * @param handle      表单对象
     * @param entrustcode 委托方的企业代码
     * @param netCorpNo   云仓企业代号
     * @param dsPart      商品
     * @return 商品代码
     */
    public static String checkPartCreate(IHandle handle, String entrustcode, String netCorpNo, PartinfoEntity dsPart) throws DataValidateException {
        // This check must run before dsPart.getCode_() below, or a null product would fail with
        // NullPointerException instead of this message.
        DataValidateException.stopRun("请提供云仓商品信息！", dsPart == null);
        // 产品代码
        String partCode = dsPart.getCode_();
        EntityOne<ContrastPart.Ix_ContrastPart> constrast = EntityOne.open(handle, ContrastPart.Ix_ContrastPart.class,
                netCorpNo, partCode);
        // An existing mapping for netCorpNo and partCode skips creation and returns the stored
        // cloud part code.
        if (constrast.isPresent()) {
            return constrast.get().getNet_part_code_();
        } else {
            // For this corporation the old part number becomes the cloud code, so it must be
            // non-empty before the mapping row is written.
            if (handle.getCorpNo().equals("231229")) {
                if (Utils.isEmpty(dsPart.getOldCode_())) {
                    throw new DataValidateException(String.format("商品%s的旧料号不允许为空！", partCode));
                }
                // 保存对照关系
                constrast.orElseInsert(item -> {
                    item.setPart_code_(partCode);
                    item.setNet_corp_no_(netCorpNo);
                    item.setNet_part_code_(dsPart.getOldCode_());
                    item.setEntrust_code_(entrustcode);
                });
                // 自动创建
                DataSet dataSet = new DataSet();
                dataSet.head().setValue("Part131001", dsPart.getOldCode_());
                dataSet.head().setValue("CorpNo_", netCorpNo);
                // Creation on the cloud side is queued rather than done here, and the old part
                // number is returned at once.
                Application.getBean(QueueSyncLTTPart.class).pushFinish(handle, netCorpNo, dataSet);
                return dsPart.getOldCode_();
            } else {
                // 自动创建
                DataRow syncIn = new DataRow().loadFromEntity(dsPart);
                syncIn.setValue("hasCsmPartInfo", true);
                syncIn.setValue("net_corp_no_", handle.getCorpNo());
                syncIn.setValue("net_part_code_", dsPart.getCode_());
                ServiceSign svr = StockServices.TAppPartStock.getPartNoExistCreate.callRemote(new RemoteToken(handle, netCorpNo), syncIn);
                // A failed remote call throws with the service's own message; on success the cloud
                // part code comes from the Code_ field of the service output.
                DataValidateException.stopRun(svr.message(), svr.isFail());
                return svr.dataOut().getString("Code_");
            }
        }
    }

    // 需要创建云仓单据的单别
    private static final List<String> CMS_TBS = List.of(TBType.OS.name(), TBType.OW.name(), TBType.IW.name(), TBType.IS.name(), TBType.AQ.name(), TBType.BQ.name(), TBType.IH.name(), TBType.IG.name(), TBType.LG.name());

    /**
     * 判断此单别是否需要创建云仓单据
     *
     * @param tb 单别
     * @return 是否需要创建云仓单据
     */
    public static boolean isCsmTB(String tb) {
        // An empty tb returns false before the list lookup; otherwise it must equal one of the
        // TBType names in CMS_TBS exactly, so "OS" gives true and "BA" gives false.
        if (Utils.isEmpty(tb)) {
            return false;
        }
        return CMS_TBS.contains(tb);
    }
}
