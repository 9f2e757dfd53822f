/*
 * Maps local warehouse codes to cloud warehouse contrast records and back, and guards which
 * documents may touch a cloud warehouse. The exchange methods look up a ContrastStockcwEntity and
 * reduce it to one field, giving empty when no record matches. checkPartCreate looks for an
 * existing part contrast under the cloud corporation and, if there is none, calls that
 * corporation's remote service to create the part. It returns the cloud part code either way.
 * isCsmTB and checkCWCodeByTB decide by document type which documents count as cloud-warehouse
 * work.
 */
package site.obvoro.common.stock.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.csm.entity.ContrastPart;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.ContrastStockcwEntity;

@LastModified(name = "张三", date = "2023-12-30")
public class CsmCommonTools {

    /**
     * Gives the cloud warehouse code mapped to cwCode, or empty when no contrast record exists.
     */
    public static Optional<String> exchangeCWCode(IHandle handle, String cwCode) {
        return getContrastCW(handle, cwCode).map(item -> item.getNet_cw_code_());
    }

    /**
     * Uses the same lookup as exchangeCWCode but yields the number of the cloud corporation that
     * owns the mapped warehouse.
     */
    public static Optional<String> exchangeNetCorp(IHandle handle, String cwCode) {
        return getContrastCW(handle, cwCode).map(item -> item.getNet_corp_no_());
    }

    /**
     * 按本地仓代码查找云仓对照记录
     *
     * @param handle
     * @param cwCode 本地仓代码
     * @return 仓库对照记录，不存在返回 Optional.empty()
     */
    public static Optional<ContrastStockcwEntity> getContrastCW(IHandle handle, String cwCode) {
        // The batch lookup is keyed by cwCode and already returns an Optional, so a missing record
        // needs no null check.
        return EntityQuery.findBatch(handle, ContrastStockcwEntity.class).get(cwCode);
    }

    /**
     * Works in the reverse direction: a cloud warehouse code is turned back into the local
     * warehouse code through getContrastCWByNetCode.
     */
    public static Optional<String> exchangeNetCode(IHandle handle, String netCode) {
        return getContrastCWByNetCode(handle, netCode).map(item -> item.getCw_code_());
    }

    /**
     * @param handle
     * @param cwCode 本地仓代码
     * @return
     */
    public static boolean checkCWCodeOrigin(IHandle handle, String... cwCode) {
        // List.of throws NullPointerException if any given code is null. Codes that have no
        // contrast row are simply not found, so they do not affect the result.
        List<String> whList = List.of(cwCode);
        Set<ContrastStockcwEntity> cwList = EntityQuery.findMany(handle, ContrastStockcwEntity.class,
                (SqlWhere sql) -> sql.in("cw_code_", whList));
        Set<String> sources = new HashSet<>();
        for (ContrastStockcwEntity item : cwList) {
            if (!whList.contains(item.getCw_code_())) {
                return false;
            }
            sources.add(item.getNet_corp_no_());
        }
        // True only when at least one row was found and all found rows share one cloud
        // corporation. For example, A and B both mapped to X gives true, A to X and B to Y gives
        // false, and no rows at all gives false.
        return sources.size() == 1;
    }

    /**
     * 通过网络仓代码找到注册仓
     *
     * @param handle
     * @param cwCode
     * @return
     */
    public static Optional<ContrastStockcwEntity> getContrastCWByNetCode(IHandle handle, String cwCode) {
        // reg.get() yields null when no row has this net_cw_code_, and ofNullable turns that into
        // empty.
        var reg = EntityOne.open(handle, ContrastStockcwEntity.class, (SqlWhere sql) -> sql.eq("net_cw_code_", cwCode));
        return Optional.ofNullable(reg.get());
    }

    public static void checkCWCodeByTB(IHandle handle, String cwCode, String tb) throws DataValidateException {
        //判断此仓库是否为云仓库
        if (!ObvoroCommon.checkCwCodeRepair(handle, cwCode)) {
            // A warehouse that is not a cloud warehouse accepts any document type.
            return;
        }
        TBType type = TBType.of(tb);
        // For a cloud warehouse only BA passes; every other type falls through to the exception.
        if (List.of(TBType.BA).contains(type)) {
            return;
        }
        // The message shows the raw tb when TBType.of cannot map it to a type (NULL), otherwise
        // the type's title.
        throw new DataValidateException(String.format(Lang.as("暂不支持从个体户进行云仓%s，请前往云仓进行操作！"), type == TBType.NULL ? tb : type.title()));
    }

    /**
     * 校验云仓是否存在此商品并创建
     */
    public static String checkPartCreate(IHandle handle, String entrustcode, String netCorpNo, PartinfoEntity dsPart) throws DataValidateException {
        // Stops with a validation error before dsPart is dereferenced on the next line.
        DataValidateException.stopRun(Lang.as("请提供云仓商品信息！"), dsPart == null);
        String partCode = dsPart.getCode_();
        //检测云仓是否存在此商品
        var constrast = EntityOne.open(handle, ContrastPart.Ix_ContrastPart.class, netCorpNo, partCode);
        if (constrast.isPresent()) {
            return constrast.get().getNet_part_code_();
        } else {
            // Sends the part's fields, with the caller's corporation and local part code as the
            // net_ identifiers, so the remote side can record the mapping.
            DataRow syncIn = new DataRow().loadFromEntity(dsPart);
            syncIn.setValue("hasCsmPartInfo", true);
            syncIn.setValue("net_corp_no_", handle.getCorpNo());
            syncIn.setValue("net_part_code_", dsPart.getCode_());
            // The token is built for netCorpNo, so the part is created in the cloud corporation,
            // and a failed call is raised with the service's own message.
            ServiceSign svr = StockServices.TAppPartStock.getPartNoExistCreate.callRemote(new RemoteToken(handle, netCorpNo), syncIn);
            DataValidateException.stopRun(svr.message(), svr.isFail());
            // Code_ in the remote output is taken as the cloud part code.
            return svr.dataOut().getString("Code_");
        }
    }

    /**
     * Nine document types treated as cloud-warehouse documents, stored by enum name so they
     * compare directly against tb strings.
     */
    private static final List<String> CMS_TBS = List.of(TBType.OS.name(), TBType.OW.name(), TBType.IW.name(), TBType.IS.name(),
            TBType.AQ.name(), TBType.BQ.name(), TBType.IH.name(), TBType.IG.name(), TBType.LG.name());

    /**
     * 是否是云仓单据
     *
     * @param tb
     * @return
     */
    public static boolean isCsmTB(String tb) {
        // Null or empty tb is rejected before the list lookup.
        if (Utils.isEmpty(tb)) {
            return false;
        }
        return CMS_TBS.contains(tb);
    }

}
