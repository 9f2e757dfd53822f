/*
 * Answers per-corp yes/no feature questions for the manufacturing module by testing whether a
 * plugin of a given type applies. There are two lookup styles. Checks on Plugin_ types pass the
 * caller's handle straight to PluginFactory.getPlugin and test isPresent. Checks on the I-prefixed
 * interfaces build a throwaway CorpConfig that carries only a corp number and pass it to
 * Plugins.exists. The nested @Component classes each return a fixed support list for one feature.
 */
package site.obvoro.common.make.form;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.IValidityDate;
import site.obvoro.common.link.forms.IEnableSyncSupClassify;
import site.obvoro.common.make.report.Plugin_ProProcessShowPrintTimes;
import site.obvoro.common.make.service.Plugin_CheckProcUPRepeat;
import site.obvoro.common.make.service.Plugin_EffectOPValidateBA;
import site.obvoro.common.make.service.Plugin_OPToADAutoCreateBC;
import site.obvoro.common.ord.report.IPrintODConcatRemarkSpec;
import site.obvoro.common.ord.report.IShowReportHead;
import site.obvoro.common.ord.services.Plugin_ODNoToManageNo;
import site.obvoro.common.pdm.forms.IBOMPrintShowImage;
import site.obvoro.common.pdm.forms.IShowPartImage;
import site.obvoro.common.pdm.forms.Plugin_ShowPartDefaultCW;
import site.obvoro.common.pur.forms.Plugin_PurPlanShowSANotFNum;
import site.obvoro.common.pur.report.ISupInfoEnabledReportRemark;
import site.obvoro.common.pur.report.Plugin_PrintABBCGetPurInfo;
import site.obvoro.common.pur.services.Plugin_ChangeInUPToCDPrice;
import site.obvoro.common.pur.services.Plugin_VerifyABNumMoreDANum;
import site.obvoro.common.stock.forms.Plugin_CancelBAValidateOP;
import site.obvoro.common.stock.services.Plugin_EnableWHAccess;
import site.obvoro.common.stock.services.Plugin_MKAutoFinish;
import site.obvoro.common.stock.services.Plugin_SkipDeputeInventoryControl;

/**
 * Implements IHandle only so an instance can go where a handle is expected; it carries a corp
 * number and nothing else, and its session cannot log on.
 */
@LastModified(name = "王明", date = "2023-09-25")
public class CorpConfig implements IHandle {
    /**
     * The only state, set through the private setCorpNo, which returns this so each check fits in
     * one expression. Code outside this class can construct a CorpConfig but cannot set this
     * field, so such an instance reports a null corp number.
     */
    private String corpNo;

    private CorpConfig setCorpNo(String corpNo) {
        this.corpNo = corpNo;
        return this;
    }

    /**
     * Builds a new anonymous session on every call. It answers corpNo for the key "corp_no" and
     * null for every other key, and logon returns false. Because the session is rebuilt each time,
     * anything placed in its properties map is gone on the next getSession call.
     */
    @Override
    public ISession getSession() {
        return new ISession() {
            private Map<String, Object> properties = new HashMap<>();

            @Override
            public Object getProperty(String key) {
                if ("corp_no".equals(key))
                    return corpNo;
                else
                    return null;
            }

            public Map<String, Object> getProperties() {
                return properties;
            }

            @Override
            public boolean logon() {
                return false;
            }
        };
    }

    /**
     * The given session is ignored; the corp number comes only from setCorpNo.
     */
    @Override
    public void setSession(ISession session) {

    }

    /*
     * 显示零件图片
     */
    public static boolean showPartImage(String corpNo) {
        // The String overload serves callers without a handle. The IHandle overload below first
        // copies the handle's corp number, so both return the same result for the same corp.
        return Plugins.exists(new CorpConfig().setCorpNo(corpNo), IShowPartImage.class);
    }

    public static boolean showPartImage(IHandle sess) {
        return Plugins.exists(new CorpConfig().setCorpNo(sess.getCorpNo()), IShowPartImage.class);
    }

    /*
     * 显示打印报表头
     */
    public static boolean showReportHead(String corpNo) {
        return Plugins.exists(new CorpConfig().setCorpNo(corpNo), IShowReportHead.class);
    }

    /*
     * 开启工单中的客户订单，订单项次，规格
     */
    public static boolean enableOPFields(IHandle sess) {
        return Plugins.exists(new CorpConfig().setCorpNo(sess.getCorpNo()), IOPEnableFields.class);
    }

    // 未配置 IValidityDate 时返回 true
    public static boolean validityDate(IHandle handle) {
        // Inverted check: it returns true when no IValidityDate plugin applies to the corp and
        // false when one does, the opposite sense of the other methods here.
        return !Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IValidityDate.class);
    }

    // 委外退库时,退库数量 不能大于入库数量，不能大于在库数量
    public static boolean verifyABNumMoreDANum(IHandle handler) {
        // Checks in this style pass the caller's own handle rather than a copied corp number, so
        // the result depends on everything that handle carries.
        return PluginFactory.getPlugin(handler, Plugin_VerifyABNumMoreDANum.class).isPresent();
    }

    // 委外入库时,修改入库单价，则自动修改所有的该入库单的入库价
    public static boolean changeInUPToCDPrice(IHandle handler) {
        return PluginFactory.getPlugin(handler, Plugin_ChangeInUPToCDPrice.class).isPresent();
    }

    // 开启完工自动完工工单
    public static boolean mkAutoFinish(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_MKAutoFinish.class).isPresent();
    }

    // 工件完工日期默认为工单的生产日期
    public static boolean workPieceFnlDate(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_WorkPieceFnlDate.class).isPresent();
    }

    // 选单时,工件不能超出生产数量
    public static boolean verifyWPNumMoreMakeNum(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_VerifyWPNumMoreMakeNum.class).isPresent();
    }

    public static boolean opToADAutoCreateBC(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_OPToADAutoCreateBC.class).isPresent();
    }

    // 显示工单拷贝操作
    public static boolean showOPCopyOpera(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IShowOPCopyOpera.class);
    }

    // 客户订单部分打印报表中的备注获取订单备注和项次获取备注拼接到一块显示
    public static boolean printODConcatRemarkSpec(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IPrintODConcatRemarkSpec.class);
    }

    // 将备注输入框改为文本域处理
    public static boolean changeRemarkInputToTextArea(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IRemarkTextArea.class);
    }

    // 部分报表备注区域出现供应商相关信息
    public static boolean enableSupReportRemark(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), ISupInfoEnabledReportRemark.class);
    }

    // 采购计划后信息显示:在库数\未完成量\安全库存 -> 计划订单后信息显示:在库数\预计可用量\安全库存\已发未收
    public static boolean purPlanShowSANotFNum(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_PurPlanShowSANotFNum.class).isPresent();
    }

    // 委外入库时,打印标签获取采购信息
    public static boolean printABBCGetPurInfo(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_PrintABBCGetPurInfo.class).isPresent();
    }

    // 检查制程单价是否重复
    public static boolean checkProcUPRepeat(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_CheckProcUPRepeat.class).isPresent();
    }

    // 工件上显示未完工生产中订单
    public static boolean workPieceShowNotFinishMK(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_WorkPieceSearchNotFinishMK.class).isPresent();
    }

    // 制程单上显示打印次数
    public static boolean proProcessShowPrintTimes(IHandle handler) {
        return PluginFactory.getPlugin(handler, Plugin_ProProcessShowPrintTimes.class).isPresent();
    }

    // 领用单取消时验证是否已生成工单，如已生成则不允许取消
    public static boolean cancelBAValidateOP(IHandle handler) {
        return PluginFactory.getPlugin(handler, Plugin_CancelBAValidateOP.class).isPresent();
    }

    // 生效工单时验证是否已生成领用单，如已有生成则不允许工单生效
    public static boolean effectOPValidateBA(IHandle handler) {
        return PluginFactory.getPlugin(handler, Plugin_EffectOPValidateBA.class).isPresent();
    }

    /**
     * Takes a corp number directly, like the String overload of showPartImage.
     */
    public static boolean pdfRemarkShowRed(String corpNo) {
        return Plugins.exists(new CorpConfig().setCorpNo(corpNo), IPDFRemarkShowRed.class);
    }

    // 生成销订单时取出货单号到订单表的文件管理编号字段
    public static boolean createODTakeNoToManageNo(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_ODNoToManageNo.class).isPresent();
    }

    // BOM打印时显示图片
    public static boolean bomPrintShowImage(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IBOMPrintShowImage.class);
    }

    // 物料弹框开启后，默认仓为空启帐套默认仓，默认仓不为空则显示默认仓
    public static boolean showPartDefaultCW(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_ShowPartDefaultCW.class).isPresent();
    }

    // 供应商同步分类
    public static boolean enableSyncSupClassify(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IEnableSyncSupClassify.class);
    }

    // 是否启用仓库库存权限
    public static boolean enableWHAccess(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_EnableWHAccess.class).isPresent();
    }

    // 跳过委托库存控制
    public static boolean skipDeputeInventoryControl(IHandle handle) {
        return PluginFactory.getPlugin(handle, Plugin_SkipDeputeInventoryControl.class).isPresent();
    }

    //当工单录入选用此品号时按照，当工单生效，则再点选工单 再点击制程卡时，数量显示的是工单领料中此品号的领用总量，不是按工单数量展开
    @Component
    public static class WorkPlanToBA_ManageNo implements Plugin {

        /**
         * Returns a fixed list built from an array. List.of makes it immutable and rejects null
         * entries, so callers must copy it before changing it. Enabling this feature for another
         * corp means editing the list.
         */
        public List<String> getSupportCorpList() {
            return List.of(new String[]{"184006", "184022", "184009", "194005", "204015", "204017", "214007", "214021",
                    "224023", "240375", "240001", "240034", "240366"});
        }
    }

    //生成单据时，下列部件要合并显示
    @Component
    public static class BatchAppendBANoCWCode_Merge implements Plugin {

        /**
         * Fixed, immutable support list for merged display; built directly from the values.
         */
        public List<String> getSupportCorpList() {
            return List.of("204020", "204017", "204006", "214011", "184009", "214021", "222019");
        }
    }

    //开启客户订单工单录入时过滤原产品
    @Component
    public static class SearchOD_showProducts implements Plugin {

        /**
         * Fixed, immutable support list for filtering the original product, built from an array.
         */
        public List<String> getSupportCorpList() {
            return List.of(new String[]{"174012", "214007", "184021", "184009", "204017", "204020", "214009", "224023",
                    "240375", "184013", "231185"});
        }
    }

    //导出excel列表数据时带上料品图片
    @Component
    public static class ExportExcelHasPartImage implements Plugin {

        /**
         * Fixed, immutable support list for including part images in Excel exports.
         */
        public List<String> getSupportCorpList() {
            return List.of("181028", "204001", "212019", "214020", "911001", "240421");
        }
    }
}
