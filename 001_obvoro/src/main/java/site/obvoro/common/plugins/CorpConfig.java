/*
 * Answers per-company feature switches by checking whether a plugin interface is registered. Some
 * checks build a throwaway CorpConfig that carries only a company number and pass it to
 * Plugins.exists. Others pass the caller's handle straight to PluginsFactory.getPluginsOne and
 * test whether a plugin is present. Every switch returns that presence, except validityDate, which
 * inverts it so the check is on by default. Implementing IHandle lets a bare company number be
 * used wherever a handle is expected.
 */
package site.obvoro.common.plugins;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@LastModified(name = "王明", date = "2023-09-25")
public class CorpConfig implements IHandle {
    /**
     * Company number exposed through the stub session as the "corp_no" property; it is null until
     * setCorpNo runs.
     */
    private String corpNo;

    /**
     * A private fluent setter lets the static helpers build and fill an instance in one
     * expression.
     */
    private CorpConfig setCorpNo(String corpNo) {
        this.corpNo = corpNo;
        return this;
    }

    @Override
    public ISession getSession() {
        // A new stub session is built on every call. It answers only "corp_no" and returns null
        // for every other key, and for the request, the response and the permissions. It ignores
        // its setters and reports logon as false.
        return new ISession() {
            @Override
            public Object getProperty(String key) {
                if ("corp_no".equals(key)) {
                    // Comparing from the literal side means a null key simply yields null.
                    return corpNo;
                }
                return null;
            }

            @Override
            public void setProperty(String key, Object value) {
            }

            @Override
            public boolean logon() {
                return false;
            }

            @Override
            public void close() {
            }

            @Override
            public boolean loadToken(String token) {
                // Any path that tries to load a token through this stub gets a RuntimeException.
                throw new RuntimeException("not support loadToken");
            }

            @Override
            public HttpServletRequest getRequest() {
                return null;
            }

            @Override
            public void setRequest(HttpServletRequest request) {
            }

            public HttpServletResponse getResponse() {
                return null;
            }

            @Override
            public void setResponse(HttpServletResponse response) {
            }

            public String getPermissions() {
                return null;
            }

        };
    }

    @Override
    public void setSession(ISession session) {

    }

    public static boolean showPartImage(String corpNo) {
        // A null corpNo is carried through, and the stub then reports null for "corp_no".
        return Plugins.exists(new CorpConfig().setCorpNo(corpNo), IShowPartImage.class);
    }

    /**
     * Only the company number is taken from the handle; the rest of its session is not carried
     * over.
     */
    public static boolean showPartImage(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IShowPartImage.class);
    }

    public static boolean showReportHead(String corpNo) {
        return Plugins.exists(new CorpConfig().setCorpNo(corpNo), IShowReportHead.class);
    }

    // 是否开启订单经营目标数据词段，默认关闭
    public static boolean enableOPFields(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IOPEnableFields.class);
    }

    // 验证订单到期日，默认开启
    public static boolean validityDate(IHandle handle) {
        // Inverted: returns true unless an IValidityDate plugin exists, so registering that plugin
        // switches the check off.
        return !Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IValidityDate.class);
    }

    // 订单保存时验证下单数量是否大于BOM需求数量，默认为关闭
    public static boolean verifyABNumMoreDANum(IHandle handle) {
        // Passes the caller's own handle, so the plugin lookup sees the full session rather than
        // just a company number.
        return PluginsFactory.getPluginsOne(handle, IVerifyABNumMoreDANum.class).isPresent();
    }

    // 工令列印时，把家用电器检验价格({0}元)替换成入库单价
    public static boolean changeInUPToCDPrice(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, IChangeInUPToCDPrice.class).isPresent();
    }

    // 工单全检，工序标记时自动派工，工序自动完工
    public static boolean mkAutoFinish(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, IMKAutoFinish.class).isPresent();
    }

    // 在制工序完工时间按比例计算
    public static boolean workPieceFnlDate(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, IWorkPieceFnlDate.class).isPresent();
    }

    // 验证派工数量不得大于生产数量
    public static boolean verifyWPNumMoreMakeNum(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, IVerifyWPNumMoreMakeNum.class).isPresent();
    }

    // 订单转销售待办时，自动弹出销售待办生成界面
    public static boolean opToADAutoCreateBC(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, IOPToADAutoCreateBC.class).isPresent();
    }

    // 是否显示工令生成页面中显示工序工时字段
    public static boolean showOPCopyOpera(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IShowOPCopyOpera.class);
    }

    // 打印签收单时，送货地址与车牌号组合在一起显示
    public static boolean printODConcatRemarkSpec(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IPrintODConcatRemarkSpec.class);
    }

    // 通过邮箱导出excel
    public static boolean exportExcelByEmail(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IExportExcelByEmail.class);
    }

    // 文本输入框转为多行文本输入框
    public static boolean changeRemarkInputToTextArea(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IRemarkTextArea.class);
    }

    // 根据配置标记总打印时，是否启用供应商信息中备注词段
    public static boolean enableSupReportRemark(IHandle handle) {
        return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), ISupInfoEnabledReportRemark.class);
    }

    // 采购计划显示销售待办未完成数量
    public static boolean purPlanShowSANotFNum(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, IPurPlanShowSANotFNum.class).isPresent();
    }

    // 打印招标清单是否获取采购单的备注信息
    public static boolean printABBCGetPurInfo(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, IPrintABBCGetPurInfo.class).isPresent();
    }

    // 产品维护时联动工单验证工序单价重复问题
    public static boolean checkProcUPRepeat(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, ICheckProcUPRepeat.class).isPresent();
    }

    // 在制工序查询未完成MK工令
    public static boolean workPieceShowNotFinishMK(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, IWorkPieceSearchNotFinishMK.class).isPresent();
    }

    // 工序上报单打印时显示打印次数
    public static boolean proProcessShowPrintTimes(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, IProProcessShowPrintTimes.class).isPresent();
    }

    // 作废备料明细取消订单校验
    public static boolean cancelBAValidateOP(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, ICancelBAValidateOP.class).isPresent();
    }

    // 生效订单时校验备料
    public static boolean effectOPValidateBA(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, IEffectOPValidateBA.class).isPresent();
    }

    // 根据corpNo配置pdf文本颜色，一般打印用
    public static boolean pdfRemarkShowRed(String corpNo) {
        // Takes a raw company number, so it can be asked without any session handle.
        return Plugins.exists(new CorpConfig().setCorpNo(corpNo), IPDFRemarkShowRed.class);
    }
    
    // 生成单据时以单号作为交易单号
    public static boolean createODTakeNoToManageNo(IHandle handle) {
    	return PluginsFactory.getPluginsOne(handle, IODNoToManageNo.class).isPresent();
    }
    
    // 打印物料清单时是否显示物料的图片
    public static boolean bomPrintShowImage(IHandle handle) {
    	return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IBOMPrintShowImage.class);
	}
    
    // 产品档案展示默认仓别
    public static boolean showPartDefaultCW(IHandle handle) {
    	return PluginsFactory.getPluginsOne(handle, IShowPartDefaultCW.class).isPresent();
    }
    
    // 是否开启同步供应商英文名称分类
    public static boolean enableSyncSupClassify(IHandle handle) {
    	return Plugins.exists(new CorpConfig().setCorpNo(handle.getCorpNo()), IEnableSyncSupClassify.class);
    }
    
    // 同仓庫存管控
    public static boolean enableWHAccess(IHandle handle) {
    	return PluginsFactory.getPluginsOne(handle, IEnableWHAccess.class).isPresent();
    }

    // 跳过委外库存管控
    public static boolean skipDeputeInventoryControl(IHandle handle) {
        return PluginsFactory.getPluginsOne(handle, ISkipDeputeInventoryControl.class).isPresent();
    }
}
