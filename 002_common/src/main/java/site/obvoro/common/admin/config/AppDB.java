/*
 * Collects the database table names used across the program as public string constants, so callers
 * name a table through a field rather than a literal. It also has two static helpers that each
 * build a FieldUseCheck from a handle and register table and column pairs on it. One helper adds
 * BOML1 and BOML2 with column ProcCode_. The other adds five tables with column DeptCode_. No
 * state is shared: each helper call builds a fresh FieldUseCheck, the constants are fixed at
 * compile time, and no call order is required.
 */
package site.obvoro.common.admin.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.tools.FieldUseCheck;

/**
 * Every member is static, so the class is used by name, as in AppDB.Table_SysProc. Each constant
 * is a compile-time constant, and javac copies its string into every class that reads it. After a
 * value changes here, those callers must be recompiled or they keep the old string.
 */
public class AppDB {

    public final static String ourinfo = "ourinfo";
    /**
     * The first five constants are named after their own values, so the field name and the table
     * string can be found with the same search. Most later constants add a Table_ or get prefix,
     * and only the value reaches callers.
     */
    public final static String s_userinfo = "s_userinfo";
    public final static String s_account = "s_account";
    public final static String currentuser = "currentuser";
    public final static String accountverify = "accountverify";
    /**
     * Here the value "s_book_db" differs in form from the field name Table_Book_DB. A text search
     * for one will not find uses of the other, so check both when renaming.
     */
    public final static String Table_Book_DB = "s_book_db"; // 注册诺帐套信息表
    /**
     * Values keep the casing shown, CamelCase here and all lower case in neighbours such as
     * "picknodate". Callers receive the string unchanged, so editing only the case still changes
     * the name every reader of this constant gets.
     */
    public final static String Table_SysProc = "SysProc"; // 配置可执行的功能列表
    public final static String Table_InitSystem = "InitSystem"; // 系统初始化单头档
    public final static String Table_CusServiceList = "CusServiceList"; // 客户学生服务资料单身档
    public final static String Table_ReportMsg = "ReportMsg";
    public final static String Table_BarcodeType = "BarcodeType";
    public final static String Table_TranNoDate = "TranNoDate";
    public final static String Table_PickNoDate = "picknodate";
    public final static String Table_TBChangeLog = "tbchangelog";
    /**
     * Despite the get prefix, getCusInfo is a field, not a method. Reading it does no lookup and
     * always yields the fixed string "cusinfo". The same holds for every get-prefixed member in
     * this class.
     */
    public final static String getCusInfo = "cusinfo"; // 客户基本资料
    public final static String Table_CusContact = "CusContact"; // 客户联络人
    /**
     * The names put the words in a different order from the values. Table_Sup_PartCus yields
     * "part_cus" and Table_Cus_PartSup yields "part_sup", so choose by the value you need, not by
     * the first word of the name.
     */
    public final static String Table_Sup_PartCus = "part_cus"; // 产品对应客户档
    public final static String Table_Cus_PartSup = "part_sup"; // 客户对应产品档
    public final static String Table_PartGre = "part_gre"; // 用于指定《SCM-跨公司分类设置表》
    public final static String Table_CusSales = "CusSales";
    public final static String Table_PartAreaT = "PartAreaT";
    public final static String Table_PartAreaD = "PartAreaD";
    public final static String Table_CusCreditLimit = "cuscreditlimit";
    public final static String Table_SalesArea = "SalesArea";
    public final static String Table_AreaTmp = "area_tmp";
    /**
     * Name and value share no wording here. Code that reads AppDB.getTranT receives "TBOptions",
     * so search for the value as well when tracing where this table is used.
     */
    public final static String getTranT = "TBOptions";
    public final static String Table_CusCare = "CusCare"; // 客户关况纪录单身表
    public final static String getSupInfo = "supinfo"; // 供应商基本资料
    public final static String Table_SupContact = "supcontact";
    public final static String getAuthorizeD = "AuthorizeD";
    public final static String getBankInfo = "scmbank"; // 供应商对户银行
    public final static String Table_ObjType = "ObjType"; // 对象类型
    /**
     * Table_ObjAccredit holds "UserAccredit", so the field name and the table string must be
     * followed separately when either is renamed.
     */
    public final static String Table_ObjAccredit = "UserAccredit"; // 用户授权设置
    public final static String getBrandInfo = "SCMSupBrand"; // 供应商对应品牌
    public final static String Table_Sys_Logistics = "Logistics"; // 出货仓库对应物流配置档
    /**
     * This and the line above carry the same trailing comment, yet they name two different tables,
     * "Logistics" and "LogisticsUsed". Go by the value when picking one.
     */
    public final static String Table_Logistics_List = "LogisticsUsed"; // 出货仓库对应物流配置档
    public final static String Table_Logistics_Branch = "t_o2o_logistics"; // 描述：物流信息对应的分店;
    public final static String Table_Logistics_Template = "t_o2o_electronictemplage"; // 云打印电子面单模板设置
    public final static String Table_PartClass = "PartClass"; // 产品性质
    public final static String getPartInfo = "PartInfo"; // 产品尺寸规格基本档
    public final static String Table_PartSalesSort = "partsalessort";
    public final static String Table_ModelType = "modeltype";
    public final static String Table_DuplicateProduct = "DuplicateProduct";
    public final static String Table_AccType2 = "AccType2";
    public final static String Table_PriceChange = "PriceChange";
    public final static String Table_ACLockedSet = "ACLockedSet"; // 账套锁定设置
    public final static String Table_PartSerialNumber = "partserialnumber";
    public final static String Table_TranSerialNumber = "transerialnumber";
    public final static String Table_ScanBESerialNumber = "scanbeserialnumber";
    public final static String Table_Inspection = "inspection";
    public final static String getBrandShare = "CusShareBrand";
    public final static String getClassShare = "cusshareclass";
    /**
     * getStockTotal gives "PartStock" and getStockDetail gives "StockNum". The field names do not
     * contain the table strings, so a search by table name finds only the literal.
     */
    public final static String getStockTotal = "PartStock";
    public final static String getStockDetail = "StockNum";
    /**
     * Table_LinkCard resolves to "SCMNetAccredit". The value, not the field name, is what any
     * query built from it will use.
     */
    public final static String Table_LinkCard = "SCMNetAccredit";
    public final static String Table_StockCWList = "stockcwlist";
    public final static String Table_PartCWList = "PartCWList";
    public final static String Table_StockNumLog = "StockNumLog";
    public final static String Table_WHAccess = "WHAccess"; // 与权限相关的仓库范围
    public final static String Table_DiscountReason = "DiscountReason";
    public final static String Table_ReportList = "ReportList";
    public final static String Table_ReportDevice = "ReportDevice";
    public final static String Table_ReportUsed = "ReportUsed";
    public final static String Table_ScanBCH = "ScanBCH";
    public final static String Table_ScanBCB = "ScanBCB";
    public final static String Table_ScanBCT = "ScanBCT";
    /**
     * From here on many tables come in pairs whose names end in H and B. Where their own comments
     * label them, the H entry is the head table (单头) and the B entry the body table (单身). Both
     * members of a pair are separate constants and change independently.
     */
    public final static String getOrdH = "OrdH";
    public final static String getOrdB = "OrdB";
    public final static String Table_TranOCH = "TranOCH"; // 《TRAN-销货出库申请单头表》
    public final static String Table_TranOCB = "TranOCB";
    public final static String Table_Order_History = "t_order_history";
    public final static String Table_TradeMall = "TradeMall"; // 注册电商访问账号档
    public final static String Table_TranOCLogs = "tranoclogs";
    public final static String Table_TradeQueue = "tradequeue"; // 电商订扫描扣帐队列表
    public final static String Table_OC_History_Remark = "t_oc_history_remark";
    public final static String Table_Shop_Qimen_Queue = "s_shop_qimen_queue";
    public final static String getPurH = "PurH";
    public final static String getPurB = "PurB";
    public final static String Table_TranDEH = "TranDEH"; // 《TRAN-销货更正单头表》
    public final static String Table_TranDEB = "TranDEB";
    public final static String Table_TranA2H = "TranA2H";   //调价单
    public final static String Table_TranA2B = "TranA2B";
    public final static String Table_TranB1H = "TranB1H"; // 《TRAN-仓库调拔领料申请单头表》
    public final static String Table_TranB1B = "TranB1B";
    public final static String Table_TranB2H = "TranB2H"; // 《TRAN-调拔申请单头表》
    public final static String Table_TranB2B = "TranB2B";
    public final static String Table_TranB3H = "TranB3H"; // 《TRAN-调拔领料单头表》
    public final static String Table_TranB3B = "TranB3B";
    /**
     * The values TranC2H and TranD2H, like WorkPlan, ProDayH and ProcDeputeH further down, are
     * written again as plain literals in getDeptTable. Changing a value here does not update that
     * method.
     */
    public final static String Table_TranC2H = "TranC2H"; // 《TRAN-耗材领料单头表》
    public final static String Table_TranC2B = "TranC2B";
    public final static String Table_TranD2H = "TranD2H"; // 《TRAN-耗材归还单头表》
    public final static String Table_TranD2B = "TranD2B";
    public final static String Table_TranHAE = "TranHAE";
    /**
     * The tran_na group has four tables that share one stem: _h, _b, _total and _detail. Only the
     * _h entry carries a comment, and it applies to that constant alone.
     */
    public final static String Table_Tran_NA_H = "tran_na_h"; //IOT客户试用更正单
    public final static String Table_Tran_NA_B = "tran_na_b";
    public final static String Table_Tran_NA_Total = "tran_na_total";
    public final static String Table_Tran_NA_Detail = "tran_na_detail";
    public final static String Table_ScanBCSite = "ScanBCSite";
    public final static String Table_SalesPromotionH = "SalesPromotionH"; //促销单头表
    public final static String Table_SalesPromotionB = "SalesPromotionB"; //促销单身表
    public final static String Table_CLProduct = "CLProduct";
    public final static String Table_MakeListB = "MakeListB";
    public final static String Table_PrintCWSorting = "printcwsorting";
    public final static String Table_WorkPlan = "WorkPlan";
    public final static String Table_Make_Plan = "t_make_plan";
    public final static String Table_PurLog = "PurLog"; //采购完成更新日志表
    public final static String Table_TranP1H = "TranP1H"; //报价验证表头
    public final static String Table_TranP1B = "TranP1B"; //报价验证表身
    public final static String Table_AC_Amount2 = "AC_Amount2";
    public final static String Table_AC_Init = "AC_Init"; // 科目建帐
    public final static String Table_AC_TranH = "AC_TranH"; // 会计分录
    public final static String Table_AC_TranB = "AC_TranB"; // 会计分录
    public final static String Table_APCashH = "APCashH";
    public final static String Table_APCashB = "APCashB";
    public final static String Table_ARCashH = "ARCashH";
    public final static String Table_ARCashB = "ARCashB";
    public final static String Table_APDeptH = "APDeptH"; //账户转账单表头
    public final static String Table_APDeptB = "APDeptB"; //账户转账单表身
    public final static String Table_TodayTotal = "TodayTotal"; //每天金流入流出即时纪录表
    public final static String Table_BankAmount = "BankAmount"; //对啊户银行纪录表
    public final static String Table_ARAPAmount = "ARAPamount"; //未沖账款日结表
    public final static String Table_PaidProject = "paidproject"; //资金付款项目节点
    public final static String Table_VipAmount = "vipamount"; //VIP账户日结表
    public final static String Table_ObjTypeAmount = "objtypeamount";
    public final static String Table_SendMsg = "SendMsg";
    public final static String Table_PH_Book = "PH_Book";
    public final static String Table_PH_Record = "PH_Record";
    public final static String Table_PH_Group = "PH_Group";
    public final static String Table_VIPPayTB = "VIPPayTB";
    public final static String Table_PartWithoutScan = "PartWithoutScan";
    public final static String Table_BOMH = "BOMH"; //产品BOM单头档
    public final static String Table_BOMB = "BOMB"; //产品BOM单身档
    /**
     * BOML1 and BOML2 are repeated as literals in getProcTable, not read from these fields. Keep
     * the two in step by hand if either value changes.
     */
    public final static String Table_BOML1 = "BOML1"; //产品BOM底层表
    public final static String Table_BOML2 = "BOML2"; //产品BOM底层表
    public final static String Table_BOMProcess = "BOMProcess"; //产品BOM工序表
    public final static String Table_WorkStep = "WorkStep"; //产品工序步骤档
    public final static String Table_WorkPiece = "WorkPiece"; //单工序价格设定
    public final static String Table_ProDayH = "ProDayH"; //工序日结表（赚钱表）
    public final static String Table_ProDayB = "ProDayB"; //工序日结表人员明细
    public final static String Table_OrdCost = "OrdCost"; //销货订单耗材
    public final static String Table_PartSupplyH = "PartSupplyH"; //产品原料替代性
    public final static String Table_PartSupplyB = "PartSupplyB"; //产品原料替代性
    public final static String Table_OrdSupplyH = "OrdSupplyH"; //生产原料供应分配表头
    public final static String Table_OrdSupplyB = "OrdSupplyB"; //生产原料供应分配表身
    public final static String Table_ProcDeputeH = "ProcDeputeH"; //工序委外
    public final static String Table_ProcDeputeB = "ProcDeputeB"; //工序委外
    public final static String Table_StepDeputeH = "stepdeputeh"; //备货单工艺部分工序允许委外的窜货单表头
    public final static String Table_StepDeputeB = "stepdeputeb"; //备货单工艺部分工序允许委外的窜货单表身
    public final static String Table_ProductCost = "ProductCost"; //产品成本计算
    public final static String Table_DeptStock = "DeptStock";

    //暂存区的扫描标签的资料
    public final static String Table_ScanBE_Head = "scanbe_head"; //盘点确认人员的表头档
    /**
     * Pairs with Table_ScanBE_Head above. The two values differ only in their _head or _detail
     * ending.
     */
    public final static String Table_ScanBE_Detail = "scanbe_detail"; //盘点确认人员的表身档

    public final static String Table_WeiXin = "Weixin";
    public final static String Table_SyncERP = "SyncERP";
    public final static String Table_EasyAccredit = "easyaccredit";
    public final static String Table_Handover = "handover"; //交接班单据
    public final static String Table_CashDutyH = "CashDutyH"; //收银员责任单头
    @Deprecated
    public final static String Table_AccountPrint = "AccountPrint";

    public final static String Table_Coupon = "coupon";
    public final static String Table_Charges = "Charges";
    public final static String Table_ChargeRecord = "ChargeRecord";
    public final static String Table_CheckoutRecord = "CheckoutRecord";
    public final static String Table_ExpenseRecord = "ExpenseRecord";
    public final static String Table_PaymentRecord = "PaymentRecord";
    public final static String Table_PayLog = "PayLog"; //阿里富友Pay日志
    public final static String Table_VipCard = "vipcard";
    /**
     * VipCardD sits next to vipcard, and the two values differ in more than case. The trailing D
     * marks a separate table, not a spelling of the same one.
     */
    public final static String Table_VipCardD = "VipCardD"; //会员卡分配犄颅点卡号

    //基盘所需表格
    public final static String t_vip_activity_info = "t_vip_activity_info"; //活动表格
    public final static String t_vip_activity_registry = "t_vip_activity_registry"; //用户活动入表格
    public final static String t_vip_activity_file = "t_vip_activity_file"; //活动文件地址
    public final static String Table_SenderMail = "SenderMail"; //邮件表
    public final static String Table_ProjectAttn = "ProjectAttn"; //项目相关人表
    public final static String Table_viwPartStock = "viwPartStock";
    /**
     * getShoppingCart is a field like the other get-prefixed members. It yields "ShoppingCart"
     * with no lookup.
     */
    public final static String getShoppingCart = "ShoppingCart"; // 购物车中存放的商品

    public final static String Table_Memorandum = "p_memorandum";
    public final static String Table_Salary = "p_salary";

    public final static String Table_Staff_Achievements = "t_staff_achievements"; //员工业绩
    public final static String Table_BatchNumber = "BatchNumber";
    public final static String Table_PartUnique = "PartUnique";
    //添加的扫码记录表
    public final static String Table_ScanRecord = "scanrecord";
    public final static String Table_Version = "t_version";
    public final static String Table_Project = "t_project";
    /**
     * The value "t_manageLogs" mixes an underscore prefix with CamelCase, while the field is named
     * Table_ManageAppLogin. Neither form can be derived from the other.
     */
    public final static String Table_ManageAppLogin = "t_manageLogs";
    public final static String Table_IndustryInfo = "industryInfo";
    public final static String t_role_industry = "t_role_industry";

    public final static String userroles = "userroles";
    public final static String useraccess = "useraccess";
    @Deprecated
    public final static String Table_Enclosure = "enclosure";
    public final static String Table_HR_TravelApplication = "hr_travelapplication";
    public final static String Table_HR_Attendance = "hr_attendance"; //员工考勤表

    //智慧校园服务商服务的所有表
    public final static String Table_StudentFile = "studentfile";
    public final static String Table_FollowUp = "followup";
    public final static String Table_CurrencyH = "currencyh";
    public final static String Table_CurrencyB = "currencyb";

    public final static String Table_AreaTarget = "areatarget";
    /**
     * Table_CusTarget yields "cusTarget", with a lower-case first letter, while the field just
     * above yields the all-lower "areatarget".
     */
    public final static String Table_CusTarget = "cusTarget";

    public final static String Table_TranSAH = "transah";
    public final static String Table_TranSAB = "transab";
    public final static String Table_TranXJH = "tranxjh";
    public final static String Table_TranXJB = "tranxjb";
    public final static String Table_SupXJInfo = "supxjinfo";

    /**
     * The short field names expand to longer values. Table_OrdCH gives "t_ord_change_h" and
     * Table_OrdCB gives "t_ord_change_b".
     */
    public final static String Table_OrdCH = "t_ord_change_h";
    public final static String Table_OrdCB = "t_ord_change_b";
    public final static String Table_PartBarcode = "partbarcode";
    public final static String Table_PartBarcodeVerify = "t_part_barcode_verify";
    public final static String Table_PartBarcodeVerifyErr = "t_part_barcode_verify_err";
    public final static String Table_TranBarcode = "tranbarcode";
    public final static String Table_TranOrd_DMK = "tranord_dmk";
    public final static String Table_CodeClass = "codeclass";
    public final static String Table_CodeClass_Inventory = "code_class_inventory";
    public final static String Table_PartSpecH = "partspech";
    public final static String Table_PartSpecB = "partspecb";

    public final static String Table_CodePrincipleH = "codeprincipleh";
    public final static String Table_CodePrincipleB = "codeprincipleb";
    public final static String Table_Binding = "s_binding"; // 描述：人员绑定设置;
    public final static String Table_Ware_Class = "ware_class";//资产分类

    public final static String Table_Ware_Class_Record= "ware_class_record";//资产分类问题记录
    public final static String Table_Ware_Report_Record = "ware_report_record";//资产报修记录
    public final static String Table_Ware_Change_Record = "ware_change_record";//资产更新记录表
    public final static String Table_Charge_Type = "t_charge_type";//费用类别设定表
    public final static String Table_Charge_ReimbursedH = "t_charge_reimbursed_h";//费用报销单
    public final static String Table_Charge_ReimbursedB = "t_charge_reimbursed_b";//费用报销单

    public final static String Table_Ware_Basic = "ware_basic";//固定资产基本信息
    public final static String Table_Ware_Info = "ware_info";//固定资产详细信息
    public final static String Table_Ware_Info_Logs = "ware_info_logs";//固定资产详细信息修改日志
    public final static String Table_Ware_plan_Logs = "ware_plan_logs";//固定资产计划修改日志

    public final static String Table_Charge_Office_Supply_H = "t_office_supply_h";//办公用品领用单
    public final static String Table_Charge_Office_Supply_B = "t_office_supply_b";//办公用品领用单
    public final static String Table_Charge_Office_Supply_class = "t_office_supply_class";//办公用品分类
    public final static String Table_Charge_Office_Supply_info = "t_office_supply_info";//办公用品费用预提
    public final static String Table_Office_Cost_detail = "t_office_cost_detail";//办公费用明细
    public final static String Table_Office_Cost_collect = "t_office_cost_collect";//办公费用汇总

    public final static String Table_Car_Registration = "p_car_registration";//车辆登记表

    /**
     * The ware_ tables from here down come in head and detail pairs marked by a final h or b, for
     * example ware_fbh with ware_fbb. Each pair's comments say which is the header.
     */
    public final static String Table_Ware_FBH = "ware_fbh";//固定资产折旧表头表
    public final static String Table_Ware_FBB = "ware_fbb";//固定资产折旧明细
    public final static String Table_Ware_DCH = "ware_dch";//固定资产调拔表头表
    public final static String Table_Ware_DCB = "ware_dcb";//固定资产调拔明细

    public final static String Table_Ware_AFH = "ware_afh";//固定资产配置申请表头表
    public final static String Table_Ware_AFB = "ware_afb";//固定资产配置申请明细表
    public final static String Table_Ware_BDH = "ware_bdh";//固定资产盘点申请表头表
    public final static String Table_Ware_BDB = "ware_bdb";//固定资产盘点申请明细表
    public final static String Table_Ware_AJH = "ware_ajh";//固定资产变动申请表头表
    public final static String Table_Ware_AJB = "ware_ajb";//固定资产变动申请明细表
    public final static String Table_Ware_BFH = "ware_bfh";//固定资产档案申请表头表
    public final static String Table_Ware_BFB = "ware_bfb";//固定资产档案申请明细表

    public final static String Table_WareShareTotal = "ware_share_total";//固定资产分摊登记表
    public final static String Table_WareShareDetail = "ware_share_detail";//固定资产分摊登记表
    public final static String Table_WareMonthToAcc = "ware_month_to_acc";//固定资产月度结转的科目和摊销信息表

    /**
     * This and Table_Tran_Security carry identical trailing comments but different values,
     * "partsecurity" and "transecurity". Choose by value.
     */
    public final static String Table_Part_Security = "partsecurity";//产品配置安全库或警示库存明细表

    public final static String Table_Tran_Security = "transecurity";//产品配置安全库或警示库存明细表

    public final static String Table_WorkpieceHr = "workpiecehr";


    //用来存储新闻的表
    public final static String Table_Journalism = "journalism";
    //工作计划
    public final static String Table_WorkPieceH = "workpieceh";
    /**
     * Four nearby values differ only by suffix or case: "WorkPiece", "workpiecehr", "workpieceh"
     * and "workpieceb". Each is a separate constant, so match the exact string a query needs.
     */
    public final static String Table_WorkPieceB = "workpieceb";

    public final static String Table_LoginClient = "loginclient";
    public final static String Table_Collect = "collect";

    /**
     * 公开通知表
     */
    public final static String Table_Announcement = "t_announcement";
    /**
     * 常用人员表
     */
    public final static String Table_WF_FlowUsers = "wf_flowusers";
    /**
     * Together with Table_WF_FlowUsers, these share the wf_ prefix. The javadoc above applies only
     * to wf_flowusers.
     */
    public final static String Table_WF_FlowH = "wf_flowh";
    public final static String Table_WF_FlowB = "wf_flowb";

    //店铺信息表
    public final static String Table_Link_Shop_Info = "s_link_shop_info";

    public final static String Table_Query_Word_Ranking = "query_word_ranking";

    //拼多多 店铺账户表
    public final static String Table_Link_Shop_Balance = "s_link_shop_balance";

    //拼多多提现记录表
    public final static String Table_Link_Shop_Withdrawal = "s_link_shop_withdrawal";
    //拼多多订单源表
    public final static String Table_Link_Pop_Order_Origin = "s_link_pop_order_origin";

    //拼多多商品列表源表
    public final static String Table_Link_Pop_Goods_List_Origin = "s_link_pop_goods_list_origin";

    //拼多多商品明细源表
    public final static String Table_Link_Pop_Goods_Detail_Origin = "s_link_pop_goods_detail_origin";
    //拼多多名称调用表
    public final static String Table_Link_Goods_Comparison = "s_link_goods_comparison";

    /**
     * Head and body pair for s_link_goods_bind, using full _head and _body suffixes instead of the
     * H and B letters used elsewhere.
     */
    public final static String Table_Link_Goods_Bind_Head = "s_link_goods_bind_head";
    public final static String Table_Link_Goods_Bind_Body = "s_link_goods_bind_body";

    //电脑信息
    public final static String Table_User_Computer_Info = "s_user_computer_info";
    public final static String Table_Commission_Cus_Set = "t_commission_cus_set";//提成方案
    public final static String Table_Commission_Part = "t_commission_part";


    public final static String Table_Commission_Cus_Total = "t_commission_cus_total";
    public final static String Table_Commission_Cus_Detail = "t_commission_cus_detail";

    /**
     * One total table pairs with two detail tables here, one by customer and one by part. The
     * earlier t_commission_cus group pairs one total with one detail.
     */
    public final static String Table_Commission_Sales_Total = "t_commission_sales_total";
    public final static String Table_Commission_Sales_Cus_Detail = "t_commission_sales_cus_detail";
    public final static String Table_Commission_Sales_Part_Detail = "t_commission_sales_part_detail";


    public final static String Table_Sales_Level_Detail = "sales_level_detail";
    public final static String Table_Sales_Level_Total = "sales_level_total";

    //提成
    public final static String Table_Part_Level_Scale_Detail = "part_level_scale_detail";
    public final static String Table_Part_Level_Scale_Total = "part_level_scale_total";
    public final static String Table_Sales_Commission_Detail = "sales_commission_detail";
    public final static String Table_Class_Attr = "class_attr";
    public final static String Table_Part_Attr = "part_attr";
    public final static String Table_Part_EShop = "part_eshop";
    public final static String Table_Part_Bind = "partbind";
    public final static String Table_Mall_OrderH = "mall_orderh";
    public final static String Table_Cus_Year_Rebate_Total = "cus_year_rebate_total";
    public final static String Table_Cus_Year_Rebate_Detail = "cus_year_rebate_detail";

    //产品返利政策
    public final static String Table_Part_Rebate = "part_rebate";
    /**
     * The rebate group has a per-part table plus a total and detail pair. The yearly customer
     * rebate pair a few lines above uses different values.
     */
    public final static String Table_Cus_Rebate_Total = "cus_rebate_total";
    public final static String Table_Cus_Rebate_Detail = "cus_rebate_detail";

    //物料队列表
    public final static String Table_Mall_Material_Queue = "t_mall_material_queue";
    //点值队列
    public final static String Table_Mall_Integral_Queue = "t_mall_integral_queue";

    //菜鸟授权记录
    public final static String Table_CaiNiao_Token = "s_cainiao_token";

    //邮件模板 主表和子表
    public final static String Table_Logistics_Template_T = "logisticstemplatet";
    public final static String Table_Logistics_Template_D = "logisticstemplated";
    //记账系统
    public final static String Table_BookKeeping = "bookkeeping";
    //客户年销售金额表（用于提成计算）
    public final static String Table_Year_Sale = "t_year_sale";

    //供应商开户银行信息
    public final static String Table_Sup_Bank_Info = "sup_bank_info";
    //产品积点
    public final static String t_part_point = "t_part_point";
    //当天销售目标
    public final static String Table_Part_Day_Target = "t_part_day_target";
    /**
     * Four t_part_way tables are listed. The last three carry the same trailing comment, but each
     * value is distinct: _stock, _sku and _cw.
     */
    public final static String Table_Part_Way_Total = "t_part_way_total";     //用于存放在途单据表头表
    public final static String Table_Part_Way_Stock = "t_part_way_stock";                        //用于存放在途单据表身表
    public final static String Table_Part_Way_Sku = "t_part_way_sku";                        //用于存放在途单据表身表
    public final static String Table_Part_Way_CW = "t_part_way_cw";                                     //用于存放在途单据表身表
    /**
     * These two fields keep the table string as the field name. The trailing 描述 text is only a
     * label and is not part of the value.
     */
    public final static String s_url_error = "s_url_error"; // 描述：URLError

    public final static String s_timeout_service = "s_timeout_service"; // 描述：TimeOutService
    //授权表
    public final static String Table_Authorize_Token = "t_authorize_token";
    //软件更新日志表
    public final static String Table_Software_Update_Log = "t_software_update_log";
    //优惠券单头表
    public final static String Table_Coupon_H = "t_coupon_h";
    //优惠券单身表
    public final static String Table_Coupon_B = "t_coupon_b";

    //同步远端打印数据
    public final static String Table_Remote_Print_Data = "t_remote_print_data";

    /**
     * These values put h and b right after "warn" without an underscore, and add a third table,
     * t_warn_data, with an underscore.
     */
    public final static String Table_Warn_H = "t_warnh";
    public final static String Table_Warn_B = "t_warnb";
    public final static String Table_Warn_Data = "t_warn_data";

    public final static String Table_Work_Plant = "t_work_plant";
    public final static String Table_Work_Permission = "t_work_permission";
    public final static String Table_Part_Period_Target = "t_part_period_target";
    public final static String Table_OC_Notice_H = "t_oc_notice_h";
    public final static String Table_OC_Notice_B = "t_oc_notice_b";
    //客户首次上架类表
    public final static String Table_Part_Cus_NewUP = "t_part_cus_newup";

    //类红区域数据量表
    public final static String Table_Area_Population = "t_area_population";

    //批次管理详细数据量表
    public final static String Table_LotNo_Detail = "t_lotno_detail";
    //批次管理数据量表
    public final static String Table_LotNo_Total = "t_lotno_total";

    //页面登录监控表
    public final static String Table_Page_Monitoring = "t_page_monitoring";

    public final static String Table_Special_Part = "t_special_part";
    public final static String Table_Special_Cus = "t_special_cus";
    //品牌工序日结表
    public final static String Table_WP_Proc_Detail = "t_wp_proc_detail";

    //拨单的表头和表身
    public final static String Table_TranTFH = "transferh";
    /**
     * The field names use TranTF, but the values are "transferh" and "transferb", so searches by
     * either must allow for the other.
     */
    public final static String Table_TranTFB = "transferb";

    public final static String Table_ProcStock = "t_proc_stock";

    //角色菜单配置
    public final static String Table_Role_Module = "t_role_menu";

    public final static String Table_Logistics_Quote_H = "t_logistics_quote_h";
    public final static String Table_Logistics_Quote_B = "t_logistics_quote_b";
    public final static String Table_Logistics_Fee = "t_logistics_fee";

    //客户回款
    public final static String Table_TranCR_Bill_H = "crbillh";
    /**
     * The crbill pair here and the cpbill pair below differ by one letter in both field name and
     * value, so check the value carefully when choosing.
     */
    public final static String Table_TranCR_Bill_B = "crbillb";

    //客户发票
    public final static String Table_Invoice_H = "t_invoice_h";
    public final static String Table_Invoice_B = "t_invoice_b";
    //客户回款申请单
    public final static String Table_TranCP_Bill_H = "cpbillh";
    public final static String Table_TranCP_Bill_B = "cpbillb";
    //客户回款计划
    public final static String Table_Cus_Repay_Plan = "t_cus_repay_plan";
    //修改单据审核
    public final static String Table_Review_OD = "t_reviewod";
    //客户对销专用表
    public final static String Table_Bank_Exchange_Adjust = "t_bank_exchange_adjust";
    //每日现金流量表
    public final static String Table_Cash_Flow_Amount = "t_cash_flow_amount";
    //单据每日日结表
    public final static String Table_Proday_Detail = "t_proday_detail";

    //指标信息
    public final static String u_kpi_info = "u_kpi_info";
    //指标字段明细
    public final static String u_kpi_field = "u_kpi_field";
    //指标数据
    public final static String u_kpi_source = "u_kpi_source";
    //备用金申请单身表
    public final static String Table_advance_b = "t_cash_advanceb";
    //用车管理
    public final static String Table_arrange_car = "p_arrange_car";
    //客户预收款申请单
    public final static String Table_ARCashApply_h = "arcash_applyh";
    /**
     * The receivable and payable apply pairs follow the same applyh and applyb endings, and differ
     * only in their arcash or apcash stem.
     */
    public final static String Table_ARCashApply_b = "arcash_applyb";
    //供应商预付款申请单
    public final static String Table_APCashApply_h = "apcash_applyh";
    public final static String Table_APCashApply_b = "apcash_applyb";
    //收货记录
    public final static String Table_Ware_check = "ware_check";

    //导入临时表
    public final static String import_temp = "t_import_temp";

    //货物预约表
    public final static String Table_cargo_order = "p_cargo_order";

    public final static String Table_transport_quoteh = "p_transport_quote_h";

    public final static String Table_transport_quoteb = "p_transport_quote_b";
    public final static String Table_owner_info = "p_owner_info";
    //出库申请单
    public final static String Out_bound_applyh = "outbound_apply_h";
    /**
     * These field names use a different casing style (Out_bound_applyh), while the next group uses
     * TABLE_OUT_BOUND_H. Both are ordinary String constants.
     */
    public final static String Out_bound_applyb = "outbound_apply_b";
    //出库单
    public final static String TABLE_OUT_BOUND_H = "outbound_h";
    /**
     * Upper-case field names here carry no special meaning. They behave exactly like the Table_
     * constants.
     */
    public final static String TABLE_OUT_BOUND_B = "outbound_b";

    public final static String TABLE_IN_BOUND_H = "inbound_h";
    public final static String TABLE_IN_BOUND_B = "inbound_b";
    //报销单
    public final static String Table_reimburse_h = "p_reimburse_h";
    /**
     * getArrangeCarAcc is a field yielding "p_arrange_car_acc". It is not a method despite the get
     * prefix.
     */
    public final static String getArrangeCarAcc = "p_arrange_car_acc";
    //调拨单头身表
    public final static String GROUP_TRANS_H = "group_trans_h";
    public final static String GROUP_TRANS_B = "group_trans_b";
    //入库申请单
    public final static String INBOUND_APPLY_H = "inbound_apply_h";
    public final static String INBOUND_APPLY_B = "inbound_apply_b";
    public final static String Contrast_Cus = "contrast_cus";
    public final static String Entrust_Cus_Info = "entrust_cus_info";
    /**
     * The entrust tables below mirror the inbound and outbound head and body names with an
     * _entrust infix, plus two t_entrust stock tables. Each is its own constant.
     */
    public final static String CW_Entrust_List = "t_cw_entrust_list";
    public final static String TABLE_OUT_BOUND_Entrust_H = "outbound_entrust_h";
    public final static String TABLE_OUT_BOUND_Entrust_B = "outbound_entrust_b";
    public final static String TABLE_IN_BOUND_Entrust_H = "inbound_entrust_h";
    public final static String TABLE_IN_BOUND_Entrust_B = "inbound_entrust_b";
    public final static String TABLE_ENTRUST_STOCKNUM = "t_entrust_stocknum";
    public final static String TABLE_ENTRUST_PARTSTOCK = "t_entrust_partstock";

    /**
     * 引用工序代码的表与字段
     */
    public static FieldUseCheck getProcTable(IHandle handle) {
        // A new FieldUseCheck is built on every call, so pairs added by one caller never reach
        // another. The caller owns the returned instance.
        FieldUseCheck fcm = new FieldUseCheck(handle);
        // Table and column names are passed as literals that match the values of Table_BOML1 and
        // Table_BOML2 but are not read from them.
        fcm.add("BOML1", "ProcCode_");
        fcm.add("BOML2", "ProcCode_");
        // Returns the checker holding the two pairs in the order they were added, BOML1 then
        // BOML2, each with ProcCode_.
        return fcm;
    }

    /**
     * 引用部门代码的表与字段
     */
    public static FieldUseCheck getDeptTable(IHandle handle) {
        // Same pattern as getProcTable: each call starts from an empty FieldUseCheck built on the
        // given handle.
        FieldUseCheck fcm = new FieldUseCheck(handle);
        // The five literals match the values of Table_TranC2H, Table_TranD2H, Table_WorkPlan,
        // Table_ProDayH and Table_ProcDeputeH. Their B-suffixed partners, such as TranC2B, are not
        // added.
        fcm.add("TranC2H", "DeptCode_");
        fcm.add("TranD2H", "DeptCode_");
        fcm.add("WorkPlan", "DeptCode_");
        fcm.add("ProDayH", "DeptCode_");
        fcm.add("ProcDeputeH", "DeptCode_");
        // Returns the checker with five pairs, each table paired with the column DeptCode_, in the
        // order they were added.
        return fcm;
    }
}
