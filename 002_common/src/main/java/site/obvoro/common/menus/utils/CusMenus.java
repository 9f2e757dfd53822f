/*
 * Holds the codes of group-customized menus as string constants, and decides whether a company may
 * treat a menu as an order menu. A menu that the Spring-managed MenuList reports as standard
 * answers true locally. Any other code is sent to CspServer, and the answer is read from the head
 * row of the reply.
 */
package site.obvoro.common.menus.utils;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import site.obvoro.common.cache.MenuList;
import site.obvoro.csp.api.CspServer;

/**
 * 集团定制的小工具Class
 */
public class CusMenus {
    /**
     * Each constant's value is exactly its own field name, so callers can pass a menu code to
     * isOrderMenu by identifier.
     */
    public static final String TFrmTranOC = "TFrmTranOC";
    public static final String FrmMonitorOC = "FrmMonitorOC";
    public static final String FrmTradeMall = "FrmTradeMall";
    public static final String FrmBatchNumber = "FrmBatchNumber";
    public final static String FrmPrintCWSorting = "FrmPrintCWSorting";
    public final static String FrmStaffMan = "FrmStaffMan";
    public final static String FrmFurnitureBE = "FrmFurnitureBE";
    public static final String FrmStudentProgram = "FrmStudentProgram";
    public static final String FrmStudentFileManage = "FrmStudentFileManage";
    public static final String FrmCurrencyRate = "FrmCurrencyRate";
    public static final String FrmCusFollowUp = "FrmCusFollowUp";
    //项目别名导入
    public static final String FrmImpSupSA = "FrmImpSupSA";
    //料号自制条码
    public static final String FrmPartBarcode = "FrmPartBarcode";
    //料号安全库存导入
    public static final String FrmPartSecurity = "FrmPartSecurity";
    //5S仓位类别维护
    public static final String FrmWareClass = "FrmWareClass";
    //新胶
    public final static String FrmTranML = "FrmTranML";
    //配货
    public final static String FrmTranAO = "FrmTranAO";
    //销退
    public final static String FrmTranBO = "FrmTranBO";
    //组退
    public final static String FrmTranBI = "FrmTranBI";
    //新工单
    public final static String FrmNewWorkPiece = "FrmNewWorkPiece";
    //shopify链接店铺
    public static final String FrmLinkShop = "FrmLinkShop";
    // 注册业务员显示的菜单
    // 销售员提成查询
    public final static String FrmSearchSalesCommission = "FrmSearchSalesCommission";
    // 排除提成单据
    public final static String FrmExcludeCommission = "FrmExcludeCommission";
    // 单据提成设置
    public final static String FrmCusCommission = "FrmCusCommission";
    //销售员提成设置
    public final static String FrmSalesCommission = "FrmSalesCommission";
    //核对定制菜单
    public final static String FrmCheckOrderBill = "FrmCheckOrderBill";
    //抵用券查询
    public final static String FrmCoupon = "FrmCoupon";
    //物流与产品图片上传
    public final static String FrmLogisticsQuote = "FrmLogisticsQuote";
    // 工艺路线维护
    public final static String FrmTechnologicalProcess = "FrmTechnologicalProcess";
    // 生成空白的二维码
    public final static String FrmBlankQRcode = "FrmBlankQRcode";
    // 生成料品分批号信息
    public final static String FrmPartLotNo = "FrmPartLotNo";
    //服务模式料品条码
    public final static String FrmPartPrinciple = "FrmPartPrinciple";
    /**
     * Fetched from Spring on the first isOrderMenu call and reused by every later call.
     */
    private static MenuList menuList;

    //判断菜单单据权限
    public static boolean isOrderMenu(IHandle handle, String menuCode) {
        // Uses the handle's own company, so isOrderMenu(h, "FrmCoupon") equals isOrderMenu(h,
        // h.getCorpNo(), "FrmCoupon").
        return isOrderMenu(handle, handle.getCorpNo(), menuCode);
    }

    //判断菜单单据权限
    public static boolean isOrderMenu(IHandle handle, String corpNo, String menuCode) {
        if (menuList == null) {
            menuList = SpringBean.get(MenuList.class);
        }
        // Standard menus return true without a remote call, so corpNo plays no part for them.
        if (menuList.isStandMenu(menuCode)) {
            return true;
        } else {
            // Non-standard menus cost one CspServer round trip per call; the reply is unwrapped
            // with elseThrow and the result comes from the Order_ field of its head.
            DataSet svr = CspServer.isOrderMenu(handle, corpNo, menuCode).elseThrow();
            return svr.head().getBoolean("Order_");
        }
    }
}
