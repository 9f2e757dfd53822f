/*
 * Builds, once at class load, a fixed lookup table from bill-type key strings to TBRecord entries
 * and exposes it through a single static get. Each key is the name() of a TBType constant. Each
 * entry pairs a label passed through Lang.as with a form name and a URL prefix whose query
 * parameter is left empty for the caller to fill. The map is private and written only in the
 * static initializer, so after initialization every call to get is a pure read. A key with no put
 * returns null rather than a default entry.
 */
package site.obvoro.common.admin.other.mall;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;

import java.util.HashMap;
import java.util.Map;

import site.obvoro.common.admin.other.TBRecord;
import site.obvoro.common.admin.other.TBType;

/**
 * 记录 TB 单据的信息数据，如 TFrmTranDA 单据的名称、和单据录入的页面<br>
 */
@LastModified(name = "王五", date = "2023-10-28")
public class ShoppingConfig {
    /**
     * Keyed by TBType constant names as strings, not by the enum values, so lookups must pass the
     * exact, case-sensitive name such as "DA" or "CashBE". HashMap keeps one value per key, so if
     * the same constant were put twice the later put would silently replace the earlier entry.
     */
    private static final Map<String, TBRecord> items = new HashMap<>();

    static {
        // Each TBRecord takes the display label, the form name and the link prefix in that order.
        // Lang.as runs here once, when the class is initialized, not on each get. For DA, a caller
        // appending bill number X001 to the prefix would get "TFrmTranDA.modify?tbNo=X001".
        items.put(TBType.DA.name(), new TBRecord(Lang.as("采购订单"), "TFrmTranDA", "TFrmTranDA.modify?tbNo="));
        items.put(TBType.DE.name(), new TBRecord(Lang.as("在线采购单"), "TFrmTranDE", "TFrmTranDE.modify?tbNo="));
        items.put(TBType.AB.name(), new TBRecord(Lang.as("进货单"), "TFrmTranAB", "TFrmTranAB.modify?tbNo="));
        items.put(TBType.BG.name(), new TBRecord(Lang.as("进货退回"), "TFrmTranBG", "TFrmTranBG.modify?tbNo="));
        items.put(TBType.BC.name(), new TBRecord(Lang.as("销售单"), "TFrmTranBC", "TFrmTranBC.modify?tbNo="));
        items.put(TBType.OD.name(), new TBRecord(Lang.as("销售订单"), "TFrmTranOD", "TFrmTranOD.modify?tbNo="));
        items.put(TBType.OC.name(), new TBRecord(Lang.as("网单"), "TFrmTranOC", "TFrmTranOC.modify?tbNo="));
        items.put(TBType.OE.name(), new TBRecord(Lang.as("在线订货单"), "TFrmTranOE", "TFrmTranOE.modify?tbNo="));

        items.put(TBType.AG.name(), new TBRecord(Lang.as("销售退货"), "TFrmTranAG", "TFrmTranAG.modify?tbNo="));
        items.put(TBType.BE.name(), new TBRecord(Lang.as("零售单"), "TFrmTranBE", "TFrmTranBE.modify?tbNo="));
        // BE, MLBE and MTBE share the same label but point to three different forms, so the label
        // alone cannot tell which page a record opens; only the key decides. The same holds for
        // BC, SA and MTBC, which all carry "销售单".
        items.put(TBType.MLBE.name(), new TBRecord(Lang.as("零售单"), "FrmMallBE", "FrmMallBE.modify?tbNo="));
        items.put(TBType.MTBE.name(), new TBRecord(Lang.as("零售单"), "FrmMarketBE", "FrmMarketBE.modify?tbNo="));
        // Unlike the entries around it, this prefix has no method segment after the form name; the
        // tbNo parameter is attached straight to FrmTranCheckoutBE.
        items.put(TBType.CashBE.name(), new TBRecord(Lang.as("收银台"), "FrmTranCheckoutBE", "FrmTranCheckoutBE?tbNo="));
        items.put(TBType.AI.name(), new TBRecord(Lang.as("零售退货"), "TFrmTranAI", "TFrmTranAI.modify?tbNo="));
        items.put(TBType.AE.name(), new TBRecord(Lang.as("库存盘点"), "TFrmTranAE", "TFrmTranAE.modify?tbNo="));
        items.put(TBType.AL.name(), new TBRecord(Lang.as("商品拆装"), "TFrmTranAL", "TFrmTranAL.modify?tbNo="));
        items.put(TBType.AH.name(), new TBRecord(Lang.as("库别调拨"), "TFrmTranAH", "TFrmTranAH.modify?tbNo="));
        items.put(TBType.SP.name(), new TBRecord(Lang.as("促销包"), "TFrmTranSP", "TFrmTranSP.modify?tbNo="));

        items.put(TBType.CB.name(), new TBRecord(Lang.as("委外采购报价单"), "FrmTranCB", "FrmTranCB.modify?tbNo="));
        // The form name need not repeat the key: CE maps to TFrmProcDepute and CD to
        // TFrmPartSupply, so the form cannot be derived from the key and must be read from the
        // record.
        items.put(TBType.CE.name(), new TBRecord(Lang.as("加工报价单"), "TFrmProcDepute", "TFrmProcDepute.modify?tbNo="));
        items.put(TBType.CD.name(), new TBRecord(Lang.as("采购报价单"), "TFrmPartSupply", "TFrmPartSupply.modify?tbNo="));
        items.put(TBType.CC.name(), new TBRecord(Lang.as("销售报价单"), "TFrmTranCC", "TFrmTranCC.modify?tbNo="));
        items.put(TBType.OP.name(), new TBRecord(Lang.as("生产报工单"), "TFrmBOMDayProduce", "TFrmBOMDayProduce.modify?tbNo="));

        items.put(TBType.BR.name(), new TBRecord(Lang.as("库存报损单"), "TFrmTranBR", "TFrmTranBR.modify?tbNo="));

        items.put(TBType.OM.name(), new TBRecord(Lang.as("产品BOM表"), "TFrmBOM", "TFrmBOM.modify?tbNo="));
        items.put(TBType.MK.name(), new TBRecord(Lang.as("生产订单"), "TFrmTranMK", "TFrmTranMK.modify?tbNo="));
        items.put(TBType.AD.name(), new TBRecord(Lang.as("完工入库单"), "TFrmTranAD", "TFrmTranAD.modify?tbNo="));
        items.put(TBType.BA.name(), new TBRecord(Lang.as("生产领料单"), "TFrmTranBA", "TFrmTranBA.modify?tbNo="));
        items.put(TBType.AM.name(), new TBRecord(Lang.as("生产领料退回单"), "FrmTranAM", "FrmTranAM.modify?tbNo="));
        // MB links to modifyPur rather than modify, and PC below links to detail, so the method
        // segment also varies per entry.
        items.put(TBType.MB.name(), new TBRecord(Lang.as("订单用料表"), "TFrmPurPlan", "TFrmPurPlan.modifyPur?tbNo="));

        //Part
        items.put(TBType.PC.name(), new TBRecord(Lang.as("商品目录"), "TFrmPartCatalog", "TFrmPartCatalog.detail?tbNo="));

        items.put(TBType.SD.name(), new TBRecord(Lang.as("工序报价单"), "FrmStepDepute", "FrmStepDepute.modify?tbNo="));

        items.put(TBType.SA.name(), new TBRecord(Lang.as("销售单"), "FrmTranSA", "FrmTranSA.modify?tbNo="));

        //询价单
        items.put(TBType.XJ.name(), new TBRecord(Lang.as("询价单"), "FrmTranXJ", "FrmTranXJ.modify?tbNo="));
        //资产单据
        items.put(TBType.DC.name(), new TBRecord(Lang.as("资产采购单"), "FrmWareTranDC", "FrmWareTranDC.modify?tbNo="));
        items.put(TBType.PY.name(), new TBRecord(Lang.as("调价通知单"), "TFrmTranPY", "TFrmTranPY.modify?tbNo="));
        items.put(TBType.AF.name(), new TBRecord(Lang.as("资产进库单"), "FrmWareTranAF", "FrmWareTranAF.modify?tbNo="));
        items.put(TBType.BD.name(), new TBRecord(Lang.as("资产领用单"), "FrmWareTranBD", "FrmWareTranBD.modify?tbNo="));
        items.put(TBType.BF.name(), new TBRecord(Lang.as("资产处置单"), "FrmWareTranBF", "FrmWareTranBF.modify?tbNo="));
        items.put(TBType.AJ.name(), new TBRecord(Lang.as("资产还库单"), "FrmWareTranAJ", "FrmWareTranAJ.modify?tbNo="));
        items.put(TBType.FB.name(), new TBRecord(Lang.as("资产请购单"), "FrmWareTranFB", "FrmWareTranFB.modify?tbNo="));

        //杂项领用单|杂项需求单
        items.put(TBType.AO.name(), new TBRecord(Lang.as("其他入库单"), "FrmTranAO", "FrmTranAO.modify?tbNo="));
        items.put(TBType.BO.name(), new TBRecord(Lang.as("其他出库单"), "FrmTranBO", "FrmTranBO.modify?tbNo="));
        items.put(TBType.BI.name(), new TBRecord(Lang.as("杂项领料单"), "FrmTranBI", "FrmTranBI.modify?tbNo="));
        items.put(TBType.ML.name(), new TBRecord(Lang.as("杂项需求单"), "FrmTranML", "FrmTranML.modify?tbNo="));
        items.put(TBType.WP.name(), new TBRecord(Lang.as("员工计件"), "FrmNewWorkPiece", "FrmNewWorkPiece.modify?tbNo="));
        items.put(TBType.ON.name(), new TBRecord(Lang.as("网单通知单"), "FrmTranNoticeOC", "FrmTranNoticeOC.modify?tbNo="));
        items.put(TBType.TF.name(), new TBRecord(Lang.as("移转单"), "FrmTranTF", "FrmTranTF.modify?tbNo="));
        items.put(TBType.RW.name(), new TBRecord(Lang.as("返工单"), "FrmTranRW", "FrmTranRW.modify?tbNo="));
        items.put(TBType.MTBC.name(), new TBRecord(Lang.as("销售单"), "FrmMarketBC", "FrmMarketBC.modify?tbNo="));

        items.put(TBType.FO.name(), new TBRecord(Lang.as("预测订单"), "FrmTranFO", "FrmTranFO.modify?tbNo="));
        // These three list entries differ from the bill entries: their prefixes call download
        // methods and end in "code=" or "listCode=" rather than "tbNo=", so the value a caller
        // appends here is a code, not a bill number.
        items.put(TBType.CLQD.name(), new TBRecord(Lang.as("类别材料清单"), "FrmCodeClass", "FrmCodeClass.downloadCodeClassList?code="));
        items.put(TBType.GGQD.name(), new TBRecord(Lang.as("规格材料清单"), "FrmPartSpec", "FrmPartSpec.downloadList?code="));
        items.put(TBType.XHQD.name(), new TBRecord(Lang.as("型号材料清单"), "FrmModelConfig", "FrmModelConfig.downloadPartModelList?listCode="));

        //物品入库类单据
        items.put(TBType.AU.name(), new TBRecord(Lang.as("物品入库单"), "FrmChargeTranAU", "FrmChargeTranAU.modify?tbNo="));
        items.put(TBType.BU.name(), new TBRecord(Lang.as("物品领用单"), "FrmChargeTranBU", "FrmChargeTranBU.modify?tbNo="));
        items.put(TBType.AT.name(), new TBRecord(Lang.as("物品还库单"), "FrmChargeTranAT", "FrmChargeTranAT.modify?tbNo="));
        items.put(TBType.BL.name(), new TBRecord(Lang.as("物品报废单"), "FrmChargeTranBL", "FrmChargeTranBL.modify?tbNo="));
        items.put(TBType.FC.name(), new TBRecord(Lang.as("物品请购单"), "FrmChargeTranFC", "FrmChargeTranFC.modify?tbNo="));
        items.put(TBType.RM.name(), new TBRecord(Lang.as("物品交接单"), "FrmChargeTranRM", "FrmChargeTranRM.modify?tbNo="));

        //mrp计划
        items.put(TBType.MP.name(), new TBRecord(Lang.as("MRP计划"), "FrmMrpBom", "FrmMrpBom.modify?tbNo="));
        //资产变动单
        items.put(TBType.PZ.name(), new TBRecord(Lang.as("资产变动单"), "FrmWareTranPZ", "FrmWareTranPZ.modify?tbNo="));

        // Entries IW through FA all use form names without a leading T, while the final AA entry
        // goes back to TFrmTranAA, so the prefix letter follows no rule.
        items.put(TBType.IW.name(), new TBRecord(Lang.as("云仓采购申请单"), "FrmTranIW", "FrmTranIW.modify?tbNo="));
        items.put(TBType.IS.name(), new TBRecord(Lang.as("云仓进货单"), "FrmTranIS", "FrmTranIS.modify?tbNo="));
        items.put(TBType.OW.name(), new TBRecord(Lang.as("云仓销售订单"), "FrmTranOW", "FrmTranOW.modify?tbNo="));
        items.put(TBType.OS.name(), new TBRecord(Lang.as("云仓销售单"), "FrmTranOS", "FrmTranOS.modify?tbNo="));
        items.put(TBType.DB.name(), new TBRecord(Lang.as("委外采购订单"), "FrmTranDB", "FrmTranDB.modify?tbNo="));
        items.put(TBType.IH.name(), new TBRecord(Lang.as("集团库别调拨单"), "FrmTranIH", "FrmTranIH.modify?tbNo="));
        items.put(TBType.HP.name(), new TBRecord(Lang.as("货物处理报价单"), "FrmTranHP", "FrmTranHP.modify?tbNo="));
        items.put(TBType.CS.name(), new TBRecord(Lang.as("代客户销售单"), "FrmTranCS", "FrmTranCS.modify?tbNo="));
        items.put(TBType.IG.name(), new TBRecord(Lang.as("云仓进货退回单"), "FrmTranIG", "FrmTranIG.modify?tbNo="));
        items.put(TBType.LG.name(), new TBRecord(Lang.as("云仓销售退货单"), "FrmTranLG", "FrmTranLG.modify?tbNo="));
        items.put(TBType.EO.name(), new TBRecord(Lang.as("超领申请单"), "FrmTranEO", "FrmTranEO.modify?tbNo="));
        items.put(TBType.EH.name(), new TBRecord(Lang.as("云仓库别调拨单"), "FrmTranEH", "FrmTranEH.modify?tbNo="));
        items.put(TBType.CO.name(), new TBRecord(Lang.as("成本估价单"), "FrmTranCO", "FrmTranCO.modify?tbNo="));
        items.put(TBType.AQ.name(), new TBRecord(Lang.as("云仓入库单"), "FrmTranAQ", "FrmTranAQ.modify?tbNo="));
        items.put(TBType.BQ.name(), new TBRecord(Lang.as("云仓出库单"), "FrmTranBQ", "FrmTranBQ.modify?tbNo="));
        items.put(TBType.FA.name(), new TBRecord(Lang.as("料品请购单"), "FrmTranFA", "FrmTranFA.modify?tbNo="));
        items.put(TBType.AA.name(), new TBRecord(Lang.as("委外入库单"), "TFrmTranAA", "TFrmTranAA.modify?tbNo="));
    }

    /**
     * Returns the TBRecord object stored in the map, or null when tb is not one of the keys put
     * above. HashMap accepts a null key, so get(null) also returns null instead of throwing.
     * Callers must check for null before using the form or prefix.
     */
    public static TBRecord get(String tb) {
        return items.get(tb);
    }
}
