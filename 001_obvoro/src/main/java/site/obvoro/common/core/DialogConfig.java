/*
 * Central list of dialog names for page scripts. Every no-argument method returns a string literal
 * identical to its own name, and getDialog wraps such a name with quoted arguments into call text
 * like showDateDialog("YearMonth"), such as the onclick text main sets on a text box. The name
 * methods hold no state and can be called in any order. Callers pass the result either to
 * getDialog or to a DialogField constructor, as main shows. Changing a literal changes the handler
 * name emitted wherever it is used, while renaming a method alone affects only Java callers.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.FastDate;
import cn.cerc.ui.fields.DialogField;
import cn.cerc.ui.vcl.UIUrl;
import cn.cerc.ui.vcl.ext.UITextBox;

/**
 * Has only static members and no fields, so nothing here depends on an instance or on earlier
 * calls.
 */
public class DialogConfig {

    /**
     *
     * @param dialog 弹窗名称
     * @param params 参数列表
     * @return 返回拼接后的结果
     */

    public static String getDialog(String dialog, String...params) {
        // Builds the call text by appending the name, an opening parenthesis, each argument
        // wrapped in double quotes and a closing parenthesis, with no spaces; for example
        // getDialog("showAccountEditDialog", "123", "456") yields
        // showAccountEditDialog("123","456").
        StringBuilder build = new StringBuilder();
        build.append(dialog);
        build.append("(");
        // Position counter used only to decide whether a comma follows the current argument; with
        // two arguments the comma is written after index 0 and skipped at index 1.
        int i = 0;
        // With no varargs the loop does nothing and the result is the name followed by (), e.g.
        // showLoading(); an explicitly null array makes this loop throw NullPointerException, and
        // a null element is appended as the text null inside quotes.
        for (String param : params) {
            build.append("\"");
            build.append(param);
            build.append("\"");
            if (i != params.length - 1) {
                build.append(",");
            }
            i++;
        }
        // The closing parenthesis is appended after the loop, so it is present even when there are
        // no arguments.
        build.append(")");
        return build.toString();
    }

    /**
     *
     * @return 日期框配置
     */

    public static String showDateDialog() {
        // Used by main as the first argument of getDialog together with the id of the box it
        // belongs to, producing showDateDialog("YearMonth") as onclick text.
        return "showDateDialog";
    }

    /**
     *
     * @return 日期框包含时配置
     */

    public static String showDateTimeDialog() {
        return "showDateTimeDialog";
    }
    
     //日期区间选择框
    public static String showDateAreaDialog() {
        // A separate literal from showDateDialog and showDateTimeDialog; the page picks the
        // handler by this name alone.
        return "showDateAreaDialog";
    }

    /**
     * The upper-case YM is part of the literal; onclick text is JavaScript, where names are
     * case-sensitive, so the case here must stay as it is.
     */
    public static String showYMDialog() {
        return "showYMDialog";
    }

    public static String showCusDialog() {
        return "showCusDialog";
    }

    /**
     * Popup variant with its own literal, different from showCusDialog, so switching a caller
     * between them changes which handler the page calls.
     */
    public static String showCusPopup() {
        return "showCusPopup";
    }

    // 客户物流选择框
    public static String showSupDialog() {
        return "showSupDialog";
    }

    /**
     * The numeric suffix is part of the name; a caller that wants this variant must use this
     * method rather than showSupDialog.
     */
    public static String showSupDialog2() {
        return "showSupDialog2";
    }

    /**
     * A separate literal from both showSupDialog and showCusDialog, not a combination of their
     * results.
     */
    public static String showSupAndCusDialog() {
        return "showSupAndCusDialog";
    }

    // 非系统用户客户物流选择框
    public static String showstaffSupDialog() {
        // The lower-case staff after show is kept exactly as in the method name, since the
        // returned text is used as-is as the handler name.
        return "showstaffSupDialog";
    }

    public static String showBrandDialog() {
        return "showBrandDialog";
    }

    public static String showUserDialog() {
        return "showUserDialog";
    }

    public static String showsalesmanDialog() {
        return "showsalesmanDialog";
    }

    public static String showPartStockDialog() {
        return "showPartStockDialog";
    }

    public static String showWareBasicDialog() {
        return "showWareBasicDialog";
    }

    public static String accountingItemDialog() {
        return "accountingItemDialog";
    }

    public static String showProductClassDialog() {
        return "showProductClassDialog";
    }

    public static String showSupProductClassDialog() {
        return "showSupProductClassDialog";
    }

    //配件操作按钮中的“查找配件”（新）
    public static String showProductDialog() {
        return "showProductDialog";
    }

    //配件操作按钮中的“查找配件”（旧）
    public static String showNewProductDialog() {
        return "showNewProductDialog";
    }

    public static String showMarqueDialog() {
        return "showMarqueDialog";
    }
    
    public static String showDAMarqueDialog() {
        return "showDAMarqueDialog";
    }
    //网络货运-地区联级
    public static String baseAreaDialogDialog() {
        // The literal keeps the doubled Dialog suffix exactly as the method name has it, so the
        // two stay identical like every other entry here.
        return "baseAreaDialogDialog";
    }

    //派单-地区联级
    public static String showAreaDialog() {
        return "showAreaDialog";
    }

    public static String showBOMProcessDialogDialog() {
        return "showBOMProcessDialogDialog";
    }

    /**
     * Singular and plural forms are different literals, showWorker versus showWorkers, one
     * character apart.
     */
    public static String showWorker() {
        return "showWorker";
    }

    /**
     * Returns the plural name; callers must not assume it shares behaviour with showWorker just
     * because the names are close.
     */
    public static String showWorkers() {
        return "showWorkers";
    }

    public static String showStepDialog() {
        return "showStepDialog";
    }

    public static String showPartCodePartStockDialog() {
        return "showPartCodePartStockDialog";
    }

    public static String showCusTypeDialog() {
        return "showCusTypeDialog";
    }

    public static String showDepartmentDialog() {
        return "showDepartmentDialog";
    }

    public static String showAccountEditDialog() {
        return "showAccountEditDialog";
    }

    public static String showAccountWindowDialog() {
        return "showAccountWindowDialog";
    }

    public static String copyReportDialog() {
        return "copyReportDialog";
    }

    /**
     * Passed to the DialogField constructor in main rather than to getDialog, so names also feed
     * dialog fields that collect extra values.
     */
    public static String selectLotNo() {
        return "selectLotNo";
    }

    public static String showLoading() {
        return "showLoading";
    }

    public static String showCategoryDialog() {
        return "showCategoryDialog";
    }

    public static String showCarTypeDialog() {
        return "showCarTypeDialog";
    }

    public static String showCarBodyDialog() {
        return "showCarBodyDialog";
    }

    // 查询车队
    public static String showFleetDialog() {
        return "showFleetDialog";
    }

    // 查询司机
    public static String showDriverInfoDialog() {
        return "showDriverInfoDialog";
    }

    // 非公司司机
    public static String showFSDriverInfoDialog() {
        return "showFSDriverInfoDialog";
    }

    /**
     * Not prefixed with show, but it follows the same rule and returns its own name; getDialog
     * formats it like any other.
     */
    public static String callBackInputs() {
        return "callBackInputs";
    }

    public static String showNumberPlateDialog() {
        return "showNumberPlateDialog";
    }

    /**
     * Popup counterpart of showNumberPlateDialog; the two literals differ only in the suffix.
     */
    public static String showNumberPlatePopup() {
        return "showNumberPlatePopup";
    }

    public static String showContractDialog() {
        return "showContractDialog";
    }

    // 收款方
    public static String showPayeeDialog() {
        return "showPayeeDialog";
    }

    // 调配预设选收款方
    public static String showArrangePayee() {
        return "showArrangePayee";
    }


    /**
     * 查询预设绑定收款方
     * 
     * @return 金额计算字段显示
     * 
     * 返回arg：P_U_CorpNo_$Code,收款方名称,银行,账号,复核人,路线,是否点选的数据,是否手动添加的数据
     * 
     */

    public static String showPayeeAmountDialog() {
        return "showPayeeAmountDialog";
    }

    // 地址查询
    public static String showSiteDialog() {
        return "showSiteDialog";
    }

    // 地址查询-卸货地址
    public static String showQuickSiteDialog() {
        return "showQuickSiteDialog";
    }

    // 地址查询-卸货地址
    public static String showQuickSite2Dialog() {
        // The 2 sits inside the name rather than at the end, unlike showSupDialog2 and
        // showCusDialog2, so the exact spelling must be copied.
        return "showQuickSite2Dialog";
    }

    // 卸货地址模糊查询
    public static String showQuickAddressDialog() {
        return "showQuickAddressDialog";
    }

    /**
     * Popup and dialog variants for this topic are separate literals that differ only in their
     * suffix.
     */
    public static String showWebFreightQuickSitePopup() {
        return "showWebFreightQuickSitePopup";
    }

    public static String showWebFreightQuickSiteDialog() {
        return "showWebFreightQuickSiteDialog";
    }

    // 弹出框自定义显示内容，返回格式 {P_CorpNo_$CorpNo,名称一,名称二}
    public static String showCodeRecordDialog() {
        return "showCodeRecordDialog";
    }

    // 弹出框自定义显示内容
    public static String showCodeTypeDialog() {
        return "showCodeTypeDialog";
    }

    // 返回银行对账单校正弹窗
    public static String showBankCorrectionDialog() {
        return "showBankCorrectionDialog";
    }

    // 弹出广告内容
    public static String showAdvertContentDialog() {
        return "showAdvertContentDialog";
    }

    // 自定义费用信息
    public static String showChargeDialog() {
        return "showChargeDialog";
    }
    
    //报价客户
    public static String showQuoteCusDialog() {
    	return "showQuoteCusDialog";
    }
    
    //路线查询
    public static String showRouteDesignDialog() {
    	return "showRouteDesignDialog";
    }
    
    //科目弹窗
    public static String showAcDialog() {
    	return "showAcDialog";
    }
    
    //挂车弹窗
    public static String showRowDialog() {
    	return "showRowDialog";
    }
    
    //数字弹窗
    public static String showMathDialog() {
    	return "showMathDialog";
    }
    
    //导出报表配置弹窗
    public static String showExportConfigDialog() {
    	return "showExportConfigDialog";
    }
    
    //投诉单指派司机
    public static String showComplainArrangeCarDialog() {
    	return "showComplainArrangeCarDialog";
    }
    
    //查询个人申请
    public static String showApplyForPopup() {
    	return "showApplyForPopup";
    }
    
  //应付查询货主
    public static String showPaymentPopup() {
    	return "showPaymentPopup";
    }
    
    //查询银行信息
    public static String showsaScmbankDialog() {
        return "showsaScmbankDialog";
    }
  //收款方弹窗
    public static String accountingObjDialog(){
    	// Starts with a lower-case word rather than show, like accountingItemDialog; the literal
    	// still matches the method name exactly.
    	return "accountingObjDialog";
    }
 //返回科目收款方弹窗
    public static String getAccountingObjDialogConfig(){
    	// Despite the get...Config name, this returns only a plain literal equal to its own name
    	// and builds no configuration object.
    	return "getAccountingObjDialogConfig";
    }
  //费用项目弹窗
    public static String showCashFlowDialog(){
    	return "showCashFlowDialog";
    }
    
 //返回费用项目弹窗
    public static String getCashFlowDialogConfig(){
    	// Like getAccountingObjDialogConfig, it returns just its own name and computes nothing.
    	return "getCashFlowDialogConfig";
    }
  //查询司机服务
    public static String showDriversServiceDialog() {
    	return "showDriversServiceDialog";
    }

  //查询地图多边型
    public static String showPolygonMapDialog() {
    	return "showPolygonMapDialog";
    }

    // 调车机弹窗
    public static String showCarCaptainDialog() {
        return "showCarCaptainDialog";
    }
    // 调车机弹窗
    public static String showCarCaptainPopup() {
        // Shares its comment with showCarCaptainDialog above, but the returned literal ends in
        // Popup, so the two names are distinct.
        return "showCarCaptainPopup";
    }

    //电子围栏弹窗
    public static String showElectronicFenceDialog() {
        return "showElectronicFenceDialog";
    }
  //电子围栏弹窗
    public static String showElectronicFencePopup() {
        // Popup counterpart of showElectronicFenceDialog, with a literal that differs only in the
        // suffix.
        return "showElectronicFencePopup";
    }

    //路线名称
    public static String showTosPopup() {
        return "showTosPopup";
    }
  //车辆绑定弹窗
    public static String showCarBindingPopup() {
        return "showCarBindingPopup";
    }
  //查询电子围栏联系人
    public static String showFenceContactDialog() {
    	return "showFenceContactDialog";
    }
  //查询物流平台车牌号信息
    public static String showPlatnNumberDialog() {
    	return "showPlatnNumberDialog";
    }
  //查询物流平台拒绝理由
    public static String showSendCarBindDialog() {
    	return "showSendCarBindDialog";
    }
    
    public static String showSupOfEntrustDialog() {
        return "showSupOfEntrustDialog";
    }
    
  //排除点搜索，返回类别编号，快取等信息
    public static String showItemObjDialog() {
    	return "showItemObjDialog";
    }
    
    public static String redirectUrl(){
    	// Returns the name redirectUrl only; no URL is computed here.
    	return "redirectUrl";
    }
  //父节点弹窗
    public static String showParentMenuDialog(){
    	return "showParentMenuDialog";
    }
  //一级菜单可选的弹窗
    public static String showFirstLeverMenuDialog(){
    	return "showFirstLeverMenuDialog";
    }
  //车队收款方跳转收款方信息
    public static String showCaptainPayeeDialog(){
    	return "showCaptainPayeeDialog";
    }
 // 非公司司机签订电子协议弹窗
    public static String showFSDriverInfoDialog1() {
        // The trailing 1 distinguishes this from showFSDriverInfoDialog; the two literals differ
        // only in that digit.
        return "showFSDriverInfoDialog1";
    }
    
    public static String showGDMapDialog() {
    	return "showGDMapDialog";
    }
    
    public static String showSsrConfigDialog() {
    	return "showSsrConfigDialog";
    }
    
    //电商订单跳转快速新增配件
    public static String showEntrustPartCodePartStockDialog(){
    	return "showEntrustPartCodePartStockDialog";
    }
    public static String showSysProcDialog(){
    	return "showSysProcDialog";
    }
    public static String showCarDriverDialog(){
    	return "showCarDriverDialog";
    }
    
    public static String showCodeTypePopup() {
        return "showCodeTypePopup";
    }
 //修改订单原因弹窗(后期可以扩展)
    public static String showUpdateConfrimDialog() {
        return "showUpdateConfrimDialog";
    }
  //选择往来单位的业务地区弹窗
    public static String showSelectBusinessCorp(){
    	return "showSelectBusinessCorp";
    }
    
 //原料库存管理品控登记品类查询
    public static String showQCCategoryCodeDialog(){
    	return "showQCCategoryCodeDialog";
    }
  //原料库存管理送货登记批量查询车辆弹窗
    public static String showBatchVehiclesDialog(){
    	return "showBatchVehiclesDialog";
    }
    
  //弹出框自定义弹窗
    public static String showObjDialog(){
    	return "showObjDialog";
    }
    //原料库存管理品控拒绝原因查询
    public static String showQCBadReasonDialog(){
    	return "showQCBadReasonDialog";
    }
    public static String showLotNoSelectDialog(){
    	return "showLotNoSelectDialog";
    }
    public static String showsaBankNameDialog(){
    	return "showsaBankNameDialog";
    }
    
    //通知公告发布范围弹窗
    public static String showSourceClassDialog(){
    	return "showSourceClassDialog";
    }
    
    //MES 创建人弹窗
    public static String showUsersDialog(){
    	return "showUsersDialog";
    }
    
    //查询产品档案弹窗
    public static String showDataCardDialog(){
    	return "showDataCardDialog";
    }
    
    public static String showEntityServiceDialog(){
    	return "showEntityServiceDialog";
    }

  	//查询物品编码
    public static String showBOMObjDialog(){
    	return "showBOMObjDialog";
    }

  //原材料分类单据类型单据细分类型关联弹窗
    public static String showWareClassDialog(){
    	return "showWareClassDialog";
    }
  //调油中增加
    public static String showOilScheme() {
    	// Has no Dialog or Popup suffix, yet follows the same rule of returning exactly its own
    	// name.
    	return "showOilScheme";
    }
  //罐车项目送货地址增加
    public static String showWaypointDialog() {
    	return "showWaypointDialog";
    }
    public static String showCardManageUserDialog(){
    	return "showCardManageUserDialog";
    }
    //路线名称
    public static String showLineNamePopup() {
        return "showLineNamePopup";
    }
    //货物资料
    public static String showCargoTypeDialog() {
        return "showCargoTypeDialog";
    }
    //货物资料
    public static String showCargoTypePopup() {
        return "showCargoTypePopup";
    }
    //手动指令科目选择
    public static String showARAPSubjectDialog() {
        return "showARAPSubjectDialog";
    }
    //手动指令关联司机
    public static String showSendCarDriver() {
        return "showSendCarDriver";
    }
    
    //车头管理--车斗弹窗查询
    public static String showCarHeadDialog() {
        return "showCarHeadDialog";
    }
    
    public static String showPlatformCarTypeDialog() {
        return "showPlatformCarTypeDialog";
    }
    
    //售后信息--快速输入信息弹窗
    public static String showRapidInput() {
        // Like showOilScheme, it has no Dialog suffix; the returned text is still identical to the
        // method name.
        return "showRapidInput";
    }
    
    //售后信息--快速生成往来单位
    public static String showFastCorpDialog() {
        return "showFastCorpDialog";
    }
    
    //营销管理--整车销售--查询车型
    public static String showPartModeldDialog() {
        return "showPartModeldDialog";
    }
    
    //营销管理--整车销售--查询本企业信息
    public static String showsaOurInfoDialog() {
        return "showsaOurInfoDialog";
    }
    //会员卡明细
    public static String showVipCardDialog() {
        return "showVipCardDialog";
    }
    
    //非公司司机物流资质弹窗
    public static String showLogisticsDialog() {
        return "showLogisticsDialog";
    }
    
    //客户地区联级
    public static String showCusAreaDialog() {
        return "showCusAreaDialog";
    }
    
  //车辆车型弹窗
    public static String showTypeWorker(){
    	return "showTypeWorker";
    }
  //工序弹窗
    public static String showProcStep(){
    	return "showProcStep";
    }
 //批量更新备注
    public static String showRemarkDialog(){
    	return "showRemarkDialog";
    }
  //商品在销检查明细
    public static String showSaleCurrentNumDialog(){
    	return "showSaleCurrentNumDialog";
    }
    public static String selectSupBank(){
    	// Begins with select rather than show, like selectLotNo; the prefix has no effect on how
    	// getDialog formats the call.
    	return "selectSupBank";
    }
    
    public static String showTempPrefererntialDialog(){
    	return "showTempPrefererntialDialog";
    }
  //应收发票核销备注栏
    public static String showAERemarkDialog(){
    	return "showAERemarkDialog";
    }
  //应收货款核销
    public static String showRABChangeDialog(){
    	return "showRABChangeDialog";
    }
  //应付货款核销
    public static String showPABChangeDialog(){
    	return "showPABChangeDialog";
    }
  //订单提货备注栏
    public static String showAORemarkDialog(){
    	return "showAORemarkDialog";
    }
  //司机排班备注栏
    public static String showBRRemarkDialog(){
    	return "showBRRemarkDialog";
    }
  //运费计算备注栏
    public static String showAHRemarkDialog(){
    	return "showAHRemarkDialog";
    }
  //物流对账备注栏
    public static String showMLRemarkDialog(){
    	return "showMLRemarkDialog";
    }
  //一次性提运单备注栏
    public static String showBIRemarkDialog(){
    	return "showBIRemarkDialog";
    }
    
    //车辆管理费用账务变化定位弹窗
    public static String showLocateDialog(){
    	return "showLocateDialog";
    }
    //以我为主弹窗
    public static String showMeDialog(){
    	return "showMeDialog";
    }
    //运输方式弹窗
    public static String showFreightWayDialog(){
    	return "showFreightWayDialog";
    }
    
    //工厂地址定义弹窗
    public static String showStorageRegionDialog(){
    	return "showStorageRegionDialog";
    }
    
    //保险险别弹窗
    public static String showSpecCodeDialog() {
    	return "showSpecCodeDialog";
    }

    //HR司机保险弹窗
    public static String showDriverUserCodeDialog() {
    	return "showDriverUserCodeDialog";
    }

    //司机保险弹窗
    public static String showHRDriverUserCodeDialog() {
    	return "showHRDriverUserCodeDialog";
    }  
    
    //车辆变更保险弹窗
    public static String showDriverChangeinsDialog() {
    	return "showDriverChangeinsDialog";
    }

    //保司保险弹窗
	public static String showDriversInsuranceDialog() {
        return "showDriversInsuranceDialog";
	}

	//选择配件品牌弹窗
    public static String showCarShopBrandDialog(){
    	return "showCarShopBrandDialog";
    }

  	//车牌号码编号弹窗
    public static String showNumberPlateHrCodeDialog() {
        return "showNumberPlateHrCodeDialog";
    }

    //	车辆信息 -----弹窗保单单号弹窗
    public static String showPolicyNumber() {
        return "showPolicyNumber";
    }

    //保司保险弹窗--司机保险绑定记录弹窗
	public static String showDriverBindingRecordDialog() {
        return "showDriverBindingRecordDialog";
	}

	//绑定记录和弹窗编号名称弹窗
	public static String showCodeRecordNameDialog() {
        return "showCodeRecordNameDialog";
	}
	
	//工资接口唯一标识和弹窗备注弹窗
	public static String showSalaryLevelDialog() {
        return "showSalaryLevelDialog";
	}
	
	//扣除项目和审核人弹窗
	public static String showSalaryDeductDialog() {
        return "showSalaryDeductDialog";
	}
	
	//维修厂融合中增加预约工单
	public static String showRepairShopInput() {
        return "showRepairShopInput";
	}
	
	//维修工单融合中维修主题的备注栏
	public static String showRepairInput() {
        return "showRepairInput";
	}
	
	//功能权限的发布至源码项目弹窗
	public static String showIssueProjectDialog() {
        return "showIssueProjectDialog";
	}
	
	// 融合调度单--查询调度数量--接收单位查询
	public static String showReceiveDispatchDialog() {
        return "showReceiveDispatchDialog";
	}
	
	//云购订单--委托客户展示弹窗
	public static String showEntrustCusDialog() {
        return "showEntrustCusDialog";
	}
	
	//角色权限中用户群搜索的弹窗
	public static String showGroupInfoDialog() {
        return "showGroupInfoDialog";
	}
	
	//维修项目中的维修类型弹窗
	public static String showMaintainTypeDialog() {
        return "showMaintainTypeDialog";
	}
	
	//物流工程的试运行弹窗
	public static String showTesterDialog() {
        return "showTesterDialog";
	}
	
	//保洗厂库存弹窗
	public static String showCusOfEntrustDialog() {
        return "showCusOfEntrustDialog";
	}
	
	//售后服务-查询用户企业编号
	public static String showCsmCorpNoDialog() {
        return "showCsmCorpNoDialog";
	}
	
	 //结算管理-查询营销服务
    public static String showSettleDialog() {
        return "showSettleDialog";
    } 
    
    //一键预计-选择营销服务
	public static String showTBDialog() {
        return "showTBDialog";
	}
	
	//一键预计-选择运单类型
	public static String showPresetDialog(){
    	return "showPresetDialog";
    }
	
	//联络工单模块中日志页面根据父级id获取详情
	public static String showWorkOrderDialog(){
    	return "showWorkOrderDialog";
    }
	
	//开发者开发时查询功能类型
	public static String showDeveloperDialog() {
        return "showDeveloperDialog";
	}
	
	//短信模板合同方案选择
	public static String showCalculatePlanDialog(){
    	return "showCalculatePlanDialog";
    }
	
	//移动原料类别-选择第一层类别类别
	public static String showMoveCategory() {
        return "showMoveCategory";
	}
	
	//维保笼快速输入配件品类
	public static String showPartCategoryDialog() {
        return "showPartCategoryDialog";
	}
	//报税抬头
	public static String showTaxDialog() {
        return "showTaxDialog";
	}
	
	//保险产品
	public static String showInsuranceDialog() {
        return "showInsuranceDialog";
	}

	public static String showReimburseItemWindow() {
        return "showReimburseItemWindow";
	}
	
	public static String showPerSupDialog() {
        return "showPerSupDialog";
	}
	
	//收款单据跟凭证字关联
	public static String showCrbillTypeDialog() {
        return "showCrbillTypeDialog";
	}
	//核销单据与凭证类型关联
	public static String showCpbillTypeDialog() {
        return "showCpbillTypeDialog";
	}
	public static String showCusDialog2() {
        // The numeric suffix makes this a separate name from showCusDialog; both exist side by
        // side, and the caller chooses one.
        return "showCusDialog2";
	}
	//配件分类弹窗
	public static String showPartClassDialog() {
        return "showPartClassDialog";
	}

    /**
     * Prints sample outputs for the ways names are used: a getDialog call string, a DialogField
     * URL, a text box carrying a date-dialog onclick, and a link whose href is that URL; it writes
     * only to standard output.
     */
    public static void main(String[] args) {
        // Prints showAccountEditDialog("123","456").
        System.out.println(getDialog(DialogConfig.showAccountEditDialog(), "123", "456"));
        DialogField dialog = new DialogField(DialogConfig.selectLotNo());
        dialog.setInputId("PartCode_");
        // Values of several types are turned into strings before being added: a boolean, a
        // decimal, the current date from FastDate and, below, an empty string.
        dialog.add(String.valueOf(true));
        dialog.add(String.valueOf(2.33));
        dialog.add(String.valueOf(new FastDate()));
        dialog.add("");
        System.out.println(dialog.getUrl());

        UITextBox text = new UITextBox(null);
        text.setId("YearMonth");
        // The onclick passes the box's own id YearMonth, so the dialog call receives the id of the
        // field it was opened from.
        text.setOnclick(getDialog(DialogConfig.showDateDialog(), "YearMonth"));
        System.out.println(text.toString());

        UIUrl test = new UIUrl(null);
        // Reuses the URL built from the dialog field above as the link target.
        test.setHref(dialog.getUrl());
        System.out.println(test.toString());
    }
    
}
