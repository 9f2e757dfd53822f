/*
 * Publishes the system's permission codes and gathers them by reflection into one ordered
 * catalogue. Each public string constant holds a dotted permission code. The class that declares
 * it, either Passport itself or one of its nested classes, carries a Description whose text
 * becomes the group label for every code in that class. getItems walks Passport first and then
 * every nested class, handing each to getClazzFields. getClazzFields writes one entry per public
 * field into a shared LinkedHashMap keyed by the code, with the group label and the field's Java
 * name as the row's values. A new public constant in an annotated class is therefore listed
 * without any further registration.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.PermissionImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;

/**
 * The Description on Passport itself labels the constants declared directly in its body, and
 * getItems lists these before any nested class.
 */
@Description("1.基本使用权限")
@LastModified(name = "李明", date = "2024-01-31")
public class Passport implements PermissionImpl {
    /**
     * Private, so getClazzFields skips it and the logger never becomes a catalogue entry.
     */
    private static final Logger log = LoggerFactory.getLogger(Passport.class);
    public static final String base_default = "users";// 公司的缺省权限
    public static final String all_user_pass = "all.user.pass";// 全部帐号均可登录电脑版
    public static final String base_account_manage = "base.account.manage"; // 帐套及用户管理,修改,增加,删除帐套,修改系统参数,权限,用户管理,切换帐套
    public static final String base_account_update = "base.account.update"; // 查看帐套内容权限
    public static final String base_product_manage = "base.product.manage"; // 产品基础信息, 维护,修改,删除条码信息,备注信息,条码图片信息, 主营业务范围信息( 毛利标准 ), 同行价信息
    public static final String conn_base_manage = "conn.base.manage"; // 查看各种参数，包括登陆参数、短信参数、邮件参数、App参数、App账号、零售参数
    public static final String conn_cus_manage = "conn.cus.manage";
    public static final String conn_cus_report = "conn.cus.report";
    public static final String conn_sup_manage = "conn.sup.manage";
    public static final String other_addressbook = "other.addressbook"; // 通讯录
    public static final String other_product_repair = "other.product.repair"; // 查看及修改产品表的索引值
    public static final String other_system_backup = "other.system.backup";
    public static final String other_system_logs = "other.system.logs"; // 相关日志管理
    public static final String other_vipcard_manage = "other.vipcard.manage"; // vip卡管理
    public static final String other_warning_early = "other.warning.early"; // 预警登记

    /**
     * Declared without static, unlike Purchase and most of its siblings, so each instance keeps a
     * hidden reference to its enclosing Passport whose field name starts with "this";
     * getClazzFields filters that out. Its string constants are still static and are read with a
     * null receiver, so they are listed exactly like those of the static classes.
     */
    @Description("3.销售管理权限")
    public class Sell implements PermissionImpl {
        public static final String sell_associator_manage = "sell.associator.manage";// 会员折扣设置
        public static final String sell_associator_use = "sell.associator.use";
        public static final String sell_base_manage = "sell.base.manage";// 汇率/销售部门/销售员/加价期间定义/加价区间定义/厂牌分类/行别
        public static final String sell_price_manage = "sell.price.manage";// 加价专用
        public static final String sell_order_wholesale = "sell.order.wholesale"; // 整单批发录入/查询/删除
        public static final String sell_report_process = "sell.report.process"; // 销售业务流水表
        public static final String sell_report_total = "sell.report.total"; // 销售业务汇总表
        public static final String sell_stock_out_retail = "sell.stock.out.retail"; // 零售发货单, 开单/查询/定额录入
        public static final String sell_stock_out_scanner = "sell.stock.out.scanner"; // 发货扫描
        public static final String sell_stock_out_wholesale = "sell.stock.out.wholesale"; // 销售发货单
        public static final String sell_stock_return = "sell.stock.return"; // 销售退货单
    }

    /**
     * The number leading each Description text plays no part in ordering. Entries keep the order
     * in which getItems reaches the classes, and within a class the order getDeclaredFields
     * returns.
     */
    @Description("2.采购作业管理")
    public static class Purchase implements PermissionImpl {
        public static final String purchase_base_manage = "purchase.base.manage";// 采购部门/采购员
        public static final String purchase_discount_manage = "purchase.discount.manage";// 供应商折扣设置
        public static final String purchase_order = "purchase.order"; // 采购订单
        public static final String purchase_report_process = "purchase.report.process"; // 采购业务流水表
        public static final String purchase_report_total = "purchase.report.total"; // 采购业务汇总表
        public static final String purchase_stock_in = "purchase.stock.in"; // 采购收货单
        public static final String purchase_stock_return = "purchase.stock.return"; // 采购退货单
        public static final String purchase_tran_fa = "purchase.tran.fa"; // 进货公式
    }

    @Description("4.库存作业管理")
    public static class Stock implements PermissionImpl {
        public static final String stock_report_balance = "stock.report.balance"; // 仓库进销存总表
        public static final String stock_report_inout = "stock.report.inout"; // 出入库单汇总表
        public static final String stock_report_total = "stock.report.total"; // 库存汇总表
        public static final String stock_tran_ad = "stock.tran.ad"; // 借仓单
        public static final String stock_tran_ah = "stock.tran.ah"; // 仓退单
        public static final String stock_tran_al = "stock.tran.al"; // 仓库盘点单
        public static final String stock_tran_ba = "stock.tran.ba"; // 采购订货单
        public static final String stock_tran_ha = "stock.tran.ha";
        public static final String stock_tran_ao = "stock.tran.ao"; // 进货单
        public static final String stock_tran_bo = "stock.tran.bo"; // 发货单
    }

    @Description("5.生产作业管理")
    public static class Make implements PermissionImpl {
        public static final String make_base_data = "make.base.data"; // 基础数据
        public static final String make_plan_manage = "make.plan.manage";// 工单计划
        public static final String make_process_record = "make.process.record";// 派工与收货
        public static final String make_purchase_manage = "make.purchase.manage";// 采购计划
        public static final String make_stdcost_material = "make.stdcost.material";// 原材料管理
        public static final String make_stdcost_other = "make.stdcost.other";// 其他产品标准成本管理
    }

    @Description("6.人力资源管理")
    public static class HR implements PermissionImpl {
        public static final String hr_base_manage = "hr.base.manage";// 基础设置
        public static final String hr_acc_manage = "hr.acc.manage";// 薪酬核算
        public static final String hr_other_manage = "hr.other.manage"; // 其它设置
        public static final String hr_data_set = "hr.data.set"; // 员工数据设置
        public static final String hr_data_maintain = "hr.data.maintain";// 员工数据维护
        public static final String hr_report_staff_count = "hr.report.staff.count"; // 考勤汇总
        public static final String hr_report_salary_compute = "hr.report.salary.compute"; // 薪酬统计
        public static final String hr_report_attendance_total = "hr.report.attendance.total";   // 考勤流水查询
        /**
         * A Chinese identifier is exported as it stands: the name_ value of an entry is the field
         * name itself. Renaming any constant therefore changes what the catalogue shows, even
         * though the code string stays the same.
         */
        public static final String 司机考勤总表 = "hr.report.attendance.dispatch";   // 司机考勤总表
    }

    @Description("7.财务模组权限")
    public static class Acc implements PermissionImpl {
        // 收款操作
        public static final String acc_ar_order = "acc.ar.order"; // 收款单据(总帐)
        public static final String acc_tran_ar = "acc.tran.ar"; // 收款单据
        public static final String acc_tran_ar_hedge = "acc.tran.ar.hedge"; // 淤账
        public static final String acc_tran_cr_arrange = "acc.tran.cr.arrange"; // 收款安排和执行
        // 付款操作
        public static final String acc_tran_ap = "acc.tran.ap";
        public static final String acc_ap_order = "acc.ap.order"; // 付款单据(总帐)
        public static final String acc_tran_cp_arrange = "acc.tran.cp.arrange"; // 付款安排与执行
        public static final String acc_tran_cash_flow_statement = "acc.tran.cash_flow_statement";
        public static final String acc_tran_asset = "acc.tran.asset"; // 固定资产
        public static final String ware_base_manage = "ware.base.manage";
        public static final String ware_tran_af = "ware.tran.af"; // 耗材领用录入
        public static final String ware_tran_bd = "ware.tran.bd"; // 预领耗材录入
        public static final String ware_tran_aj = "ware.tran.aj"; // 耗材采购退货
        public static final String ware_tran_bf = "ware.tran.bf"; // 预领缴款耗材额
        public static final String ware_tran_inout = "ware.tran.inout"; // 耗材进销存
        public static final String acc_teller = "acc.teller"; // 出纳模式
        public static final String acc_product_cost = "acc.product.cost"; // 产品成本自动算法
        public static final String 发票管理 = "acc.tran.bill_manage"; // 发票管理
        public static final String 销项发票管理 = "acc.tran.bill_manage.ar"; // 销项发票管理
        public static final String 进项发票管理 = "acc.tran.bill_manage.ap"; // 进项发票管理
        public static final String acc_data_type = "acc.data.type"; // 应收应付类型设置
        // 费用支出录入功能
        public static final String acc_tran_charge_fc = "acc.tran.charge.fc"; // 费用登记(随时登记)
        public static final String acc_tran_charge_au = "acc.tran.charge.au"; // 分摊费用单据(总帐)
        public static final String acc_tran_charge_bl = "acc.tran.charge.bl"; // 借贷款单据(总帐)
        public static final String acc_tran_charge_bu = "acc.tran.charge.bu"; // 自费借款费用报销单据(采购及销售部门使用/总帐)
        public static final String acc_tran_charge_at = "acc.tran.charge.at"; // 短期应摊费用(总帐)
        public static final String acc_tran_charge_rm = "acc.tran.charge.rm"; // 递延负债(总帐)
        public static final String acc_tran_charge_er = "acc.tran.charge.er"; // 费用单据报销(总帐)
        public static final String acc_report_office = "acc.report.office"; // 部门费用统计表
        public static final String acc_ap_manage = "acc.ap.manage";
        public static final String acc_ar_consignment = "acc.ar.consignment";
        public static final String acc_ar_manage = "acc.ar.manage";
        public static final String acc_base_manage = "acc.base.manage"; // 基本档案设置
        public static final String acc_data_init = "acc.data.init"; // 初始化
        public static final String acc_data_input = "acc.data.input"; // 耗材论坛/耗材论坛捡货单/特殊出库单
        public static final String acc_data_report = "acc.data.report"; // 统计报表
        public static final String acc_data_report2 = "acc.data.report2"; // 统测报表
    }

    @Description("0.平台管理")
    public static class Platform implements PermissionImpl {
        public static final String service_base_options = "service.base.options";
        public static final String service_book_manage = "service.book.manage";
        public static final String service_charge_manage = "service.charge.manage";
        public static final String service_data_backup = "service.data.backup";
        public static final String service_data_manage = "service.data.manage";
        public static final String service_run_view = "service.run.view";
        public static final String platform_document_manage = "platform.document.manage"; // 系统文档管理
    }

    @Description("工单系统")
    public static class Issue implements PermissionImpl {
        public static final String issue_admin_manage = "issue.admin.manage"; // 系统管理(管理员)
        public static final String issue_ticket_manage = "issue.ticket.manage"; // 工单管理
        public static final String issue_demand_manage = "issue.demand.manage"; // 需求工单
        public static final String issue_task_manage = "issue.task.manage"; // 工作任务
        public static final String issue_report_manage = "issue.report.manage"; // 查阅报表
    }

    @Description("16.品检管理")
    public static class QC implements PermissionImpl {
        public static final String qc_base_manage = "qc.base.manage";
    }

    @Description("c.维修厂管理权限")
    public class WxPassport implements PermissionImpl {
        public static final String 维修工单登记 = "repair.tran.ro";
        public static final String 维修工单派工 = "repair.tran.dp";
        public static final String 维修工单领料 = "stock.data.parts";
        public static final String 维修工单结算 = "repair.tran.settlement";
    }

    @Description("13.无车承运")
    public class NplPassport implements PermissionImpl {
        /**
         * Repeats the code conn.base.manage already declared on Passport, and both puts target the
         * same map key. The entry keeps the position of whichever put comes first, while its
         * group_ and name_ come from whichever class getItems reaches last. The same holds for the
         * sell, purchase and acc codes reused further down in this class.
         */
        public static final String 系统参数管理 = "conn.base.manage";// 系统参数管理
        public static final String 物流基本资料 = "logistics.data.basics";// 物流基本资料
        /**
         * Deprecation has no effect on the catalogue: the field is still public, so it is listed
         * like the rest.
         */
        @Deprecated
        public static final String 货主参数设置 = "logistics.data.option";// 货主参数设置
        public static final String 司机资料管理 = "logistics.data.basics.driver";// 司机资料管理
        public static final String 车队长资料管理 = "logistics.data.basics.payee";// 车队长资料管理
        public static final String 车辆资料管理 = "logistics.data.car";// 车辆资料管理
        public static final String 客户资料管理 = "sell.base.manage";// 客户资料管理
        public static final String 供应商资料管理 = "purchase.base.manage";// 供应商资料管理
        public static final String 物流报价管理 = "logistics.data.contract";// 物流报价管理
        public static final String 物流订单管理 = "logistics.tran.cg";// 物流采购单
        public static final String 物流运单管理 = "logistics.tran.tc.manage";// 物流运单管理
        public static final String 运单审核管理 = "logistics.report.tc.service";// 运单审核管理
        public static final String 运单收款管理 = "acc.ar.manage";// 运单收款管理
        public static final String 运单付款管理 = "acc.ap.manage";// 运单付款管理
        public static final String acc_tran_adjust = "acc.tran.adjust"; // 运单应收/应付调整
        public static final String 线路规划管理 = "logistics.data.design";// 线路规划管理
    }

    @Description("14.车务管理")
    public class CarPassport implements PermissionImpl {
        public static final String 零配件库 = "logistics.repair.parts";
        public static final String 维修结算单 = "logistics.repair.settlement";
        public static final String 车辆事故违章管理 = "logistics.accident";
        public static final String 维修门店维护 = "logistics.repair.maintain";
        public static final String 保险资料管理 = "carbusi.insurance.data"; // 保险信息
        public static final String 车辆资料管理 = "carbusi.vehicle.data"; // 车辆管理
        public static final String 物流成本 = "logistics.cost";
        public static final String 物流成本机务 = "logistics.cost.maintenance";
    }

    @Description("8.特殊权限与角色")
    public class KanbanPassport implements PermissionImpl {
        public static final String 业务看板 = "logistics.kanban.business";
        public static final String 运营看板 = "logistics.kanban.operating";
        public static final String 调度看板 = "logistics.kanban.scheduling";
        public static final String 集团看板 = "logistics.kanban.group";
        public static final String 风控看板 = "logistics.kanban.risk";
        public static final String 运维看板 = "logistics.kanban.maintain";
        public static final String 利润看板 = "logistics.kanban.profit";
        public static final String 看板工具 = "logistics.kanban.tool";
        public static final String 集团监控中心 = "logistics.group";
        public static final String 车联网监控 = "logistics.report.monitoring";
    }

    @Description("15.云仓管理")
    public class CsmPassport implements PermissionImpl {
        public static final String depot_cus_manage = "depot.cus.manage";
        public static final String depot_group_manage = "depot.group.manage";
        public static final String depot_in_register = "depot.in.register";
        public static final String depot_stork_in = "depot.stork.in";
        public static final String depot_out_register = "depot.out.register";
        public static final String depot_stork_out = "depot.stork.out";
        public static final String group_stork_transfer = "group.stork.transfer";
        public static final String depot_product_manage = "depot.product.manage";
    }

    /**
     * Builds a new map on every call, and the caller receives that map. For example, base_default
     * yields the key "users" mapped to a row with group_ "1.基本使用权限" and name_ "base_default", and
     * it comes early because Passport's own fields are scanned before any nested class.
     */
    public static Map<String, DataRow> getItems() {
        Class<Passport> passport = Passport.class;
        Map<String, DataRow> items = new LinkedHashMap<String, DataRow>();
        getClazzFields(passport, items);
        // getClasses returns public member classes, including those inherited from superclasses,
        // while getDeclaredClasses returns every class declared here whatever its access. The
        // nested classes here are public, so they appear in both arrays, and distinct keeps each
        // one from being scanned twice.
        Stream.of(passport.getClasses(), passport.getDeclaredClasses())
                .flatMap(Arrays::stream)
                .distinct()
                .forEach(item -> getClazzFields(item, items));
        return items;
    }

    /**
     * Reads the class's Description once and applies it to every field. Only the class's own
     * declared fields are scanned, not those of enclosing or parent classes. The map belongs to
     * the caller and is filled in place.
     */
    private static void getClazzFields(Class<?> clazz, Map<String, DataRow> map) {
        // Null when the class has no Description. value() is then called inside the try below, so
        // each public field of such a class throws, is logged and left out, instead of aborting
        // the whole scan.
        Description annotation = clazz.getAnnotation(Description.class);
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            DataRow row = new DataRow();
            String name = field.getName();
            // Skips the enclosing-instance reference that non-static classes such as Sell carry.
            // Any public constant whose name begins with "this" would be dropped as well, so new
            // constants must not start with those letters.
            if (!name.startsWith("this")) {
                if (Modifier.isPublic(field.getModifiers())) {
                    try {
                        // get(null) works because every public field here is static; an instance
                        // field would throw, and the catch below would log it. The key is the
                        // constant's value, not its name.
                        map.put(field.get(null).toString(), row.setValue("group_", annotation.value()).setValue("name_", name));
                    } catch (Exception e) {
                        // Failures are logged per field and swallowed, so one bad field never
                        // stops the rest from being listed. A missing entry in the result is the
                        // only sign of it besides this log line.
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }
    }
}
