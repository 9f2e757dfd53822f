/*
 * Serves the prototype inspection report web form: a filtered list page, an add page, an edit or
 * view page that also changes document status, a JSON save endpoint, a sign-off handler and a
 * sign-off record viewer. Pages pass state to each other through two per-user MemoryBuffer
 * entries, one keyed to the list page and one keyed to the modify page. These carry a one-shot
 * "msg" that survives a redirect, plus the document number that modify reads. The usual path is
 * append, which redirects to modify with the new number. The modify buttons then post a status
 * back to modify or send the JSON form to saveData, and the sign-off dialog posts to check, which
 * redirects back to modify.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.lines.AbstractGridLine;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIText;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.services.options.corp.EnableWorkFlowSign;
import site.obvoro.common.admin.services.options.user.TranAutoSave;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.qcManage.QCManageServices;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.TBNoField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

/**
 * Registered as a web form under the QC module and guarded by the qc.base.manage permission. The
 * prototype scope gives a fresh instance each time the container is asked for this bean, so no
 * request state is shared across instances.
 */
@Webform(module = "FrmQCManage", name = "样机检测单", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "王小明", date = "2024-04-16")
public class FrmPrototypeInspectionReport extends CustomForm {

    /**
     * Builds the list page. It restores the search form from the user's buffer, queries the search
     * service with the resulting row, and renders the results in a grid whose layout depends on
     * phone or desktop.
     */
    @Override
    public IPage execute() throws Exception {
        // The footer "增加" button links to append, which is the only way this class creates a
        // document.
        UICustomPage jspPage = new UICustomPage(this);

        // 底部按钮
        UIFooter footer = jspPage.getFooter();
        footer.addButton("增加", "FrmPrototypeInspectionReport.append");

        // 引入样式文件
        jspPage.addCssFile("css/FrmMyWorkFlow.css");

        // 创建搜索框，用于保存当前页搜索，存储在用户个人缓存中即可
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmPrototypeInspectionReport")) {

            // strict(false) together with the buffer lets the search row keep values that have no
            // matching UI block, and lets the criteria persist between visits.
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            // The template id is derived from the class name, so renaming the class changes which
            // saved search template is looked up.
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // 模糊搜索
            search.addBlock(style.getSearchTextButton().field("search_text_"));

            // 日期范围
            search.addBlock(style.getDateRange("日期范围", "start_date_", "end_date_"));
            // Defaults cover the current calendar month, from its first day through its last.
            // These are set before loadConfig and readAll, which run later and can replace them
            // with saved or submitted values.
            search.dataRow().setValue("start_date_", new FastDate().toMonthBof().getDate());
            search.dataRow().setValue("end_date_", new FastDate().toMonthEof().getDate());

            // 单据状态
            LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
            // Map keys are the status codes sent to the search service. The empty key means no
            // status filter, and -2 is the code labelled as valid documents.
            statusMap.put("", "所有单据");
            statusMap.put("-2", "有效单据");
            statusMap.put("0", "草稿状态");
            statusMap.put("1", "生效状态");
            statusMap.put("-1", "作废状态");
            // The sign-off option "2" is offered only when workflow is enabled for this document
            // type. The flag is read from the head of the option service's output.
            boolean workFlowEnabled = AdminServices.TAppTBOptions.workflowEnabled.callLocal(this,
                    DataRow.of("tb", TBType.PIR.name())).getHeadOutElseThrow().getBoolean("WorkFlowEnabled_");
            if (workFlowEnabled) {
                statusMap.put("2", "签核状态");
            }
            search.addBlock(style.getString("单据状态", "status_").toMap(statusMap));
            // The default filter is -2, set as an int even though the map keys are strings. A
            // saved config or a submitted form can override it.
            search.dataRow().setValue("status_", -2);

            // 读取配置参数保存的查询条件
            search.loadConfig(this);
            // 查询条件
            search.readAll(getRequest(), "submit");

            // The whole search row, including dates, status and free text, is sent as the service
            // input. On failure the page shows only the service message and no grid.
            ServiceSign svr = QCManageServices.SvrPrototypeInspectionReport.search.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            DataSet dataOut = svr.dataOut();

            // 查询列表
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField itField = new ItField(grid);
            // The document number column carries status_ as well, and links to modify with the
            // row's number passed as the tbNo parameter.
            AbstractField col1 = new TBNoField(grid, "单据编号", "tb_no_", "status_")
                    .createUrl((ds, url) -> url.setSite("FrmPrototypeInspectionReport.modify")
                            .putParam("tbNo", ds.getString("tb_no_")));
            StringField col2 = new StringField(grid, "单据日期", "tb_date_", 4);
            StringField col3 = new StringField(grid, "工单号", "manage_no_", 4);
            StringField col4 = new StringField(grid, "套件型号", "kit_model_", 4);
            StringField col5 = new StringField(grid, "检验部门", "inspection_dept_", 4);
            StringField col6 = new StringField(grid, "工程送检时间", "engineering_time_", 4);
            StringField col7 = new StringField(grid, "产品型号", "product_model_", 4);
            StringField col8 = new StringField(grid, "出货地", "shipment_place_", 4);
            // The grid's second line holds an empty cell and the sign-off progress text. Desktop
            // layout later spans it across all master columns.
            AbstractGridLine line1 = grid.getLine(1);
            new StringField(line1, "", "blank");
            new StringField(line1, "签核进度", "check_record");

            // One-shot message: it is shown once and then cleared, so a refresh does not repeat
            // it. check writes it when it has no document number to return to.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

            // 手机版布局
            if (isPhone()) {
                // The phone layout stacks columns in pairs, each pair on its own table line. The
                // desktop hooks below are not installed in this case.
                grid.addLine().addItem(itField, col1);
                grid.addLine().addItem(col2, col3).setTable(true);
                grid.addLine().addItem(col4, col5).setTable(true);
                grid.addLine().addItem(col6, col7).setTable(true);
                grid.addLine().addItem(col8).setTable(true);
            } else {
                // Desktop only: before each line is output, a line whose fields include
                // check_record is hidden when that record's progress text is empty.
                grid.setBeforeOutput(gridLine -> {
                    // 签核进度为空时隐藏该行
                    if (gridLine.getFields().toString().contains("check_record")) {
                        gridLine.setVisible(!"".equals(gridLine.dataSet().getString("check_record")));
                    }
                });
                // 签核进度列合并占一行
                line1.getCell(1).setColSpan(grid.getMasterLine().getFields().size());
            }
            return jspPage;
        }
    }

    /**
     * Shows the blank add form. When the form comes back submitted, it creates the document
     * through the append service and redirects to modify for the new number.
     */
    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.setPageTitle("增加样机检测单");
        header.addLeftMenu("FrmPrototypeInspectionReport", "样机检测单");

        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", "javascript:submitForm('form1')");

        // Widens the two text areas and their list items to full width. The same script appears in
        // modify because both pages use pageShow.
        jspPage.addScriptCode(html -> {
            html.print("$('#internal_and_external_').css('width','100%');");
            html.print("$('#internal_and_external_').parents('li').css('width','100%');");
            html.print("$('#other_issues_').css('width','100%');");
            html.print("$('#other_issues_').parents('li').css('width','100%');");
        });

        // The buffer is keyed to the modify page, not this page, so the success message set here
        // is displayed by modify after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmPrototypeInspectionReport.modify")) {
            UIFormVertical form = jspPage.createForm();
            form.setId("form1");

            form.addGroup("基本信息");
            // The field list comes from pageShow, shared with modify. The fields posted here are
            // therefore the same ones modify edits.
            pageShow(form);

            // An empty submit value means a first visit with nothing posted, so only the empty
            // form is returned.
            String submit = form.readAll();
            if (Utils.isEmpty(submit)) {
                return jspPage;
            }
            // form.current() holds every pageShow field read from the request and is passed whole
            // as the append input. The service's output head must carry tb_no_ for the redirect.
            ServiceSign svr = QCManageServices.SvrPrototypeInspectionReport.append.callLocal(this, form.current());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            buff.setValue("msg", "添加成功");
            return new RedirectPage(this, "FrmPrototypeInspectionReport.modify").put("tbNo",
                    svr.dataOut().head().getString("tb_no_"));
        }
    }

    /**
     * Declares the editable fields shared by append and modify. Each field code is a column name
     * sent to and read from the services, so adding or renaming one here changes both pages and
     * the service input together.
     */
    private void pageShow(UIFormVertical form) {
        new StringField(form, "工单号", "manage_no_");
        new StringField(form, "销售订单号", "ord_no_");
        new StringField(form, "套件型号", "kit_model_");
        new StringField(form, "检验部门", "inspection_dept_");
        new DateField(form, "工程送检时间", "engineering_time_");
        new StringField(form, "产品型号", "product_model_");
        new StringField(form, "出货地", "shipment_place_");
        new BooleanField(form, "是否生产有送样", "is_submission_");
        new DateField(form, "首件确认时间", "confirm_time_");
        new DateField(form, "生产首样送检时间", "product_time_");
        new BooleanField(form, "检验类别：开发样机", "ic_checkbox1_");
        new BooleanField(form, "检验类别：生产样机", "ic_checkbox2_");
        new BooleanField(form, "检验类别：软件检测", "ic_checkbox3_");
        new BooleanField(form, "检验类别：软件确认", "ic_checkbox4_");
        new BooleanField(form, "有无更改通知", "is_change_notice_");

        form.addGroup("显示屏、主板、参数测试");

        new StringField(form, "型号规格", "ds_spec_");
        // For each OptionField in this method, the stored value equals the displayed label, so the
        // saved text is exactly what the user sees.
        new OptionField(form, "分辨率", "ds_resolving_power_").put("2K", "2K").put("4K", "4K");
        new StringField(form, "逻辑板", "ds_logic_board_");
        new StringField(form, "订单屏等级要求", "ds_level_require_");

        new StringField(form, "安卓版本", "m_android_version_");
        new StringField(form, "DDR+EMMC", "m_ddr_");
        new StringField(form, "软件版本", "m_software_version_");
        new StringField(form, "主板型号", "m_model_");
        new StringField(form, "默认语言", "m_default_language_");

        new StringField(form, "DC反测", "pt_dc_backtesting_");
        // The numeric measurements use DoubleField. The voltage range test beside them is free
        // text.
        new DoubleField(form, "灯条电压V", "pt_lamp_voltage_");
        new DoubleField(form, "功率W", "pt_power_");
        new DoubleField(form, "亮度cd/m²", "pt_brightness_");
        new DoubleField(form, "电流MA", "pt_current_");
        new StringField(form, "AC90-240电压测试", "pt_voltage_test_");

        form.addGroup("遥控器、电源线、制式、特性");
        new BooleanField(form, "遥控器按键功能确认", "rc_button_confirm_");
        new BooleanField(form, "遥控6-12M距离确认", "rc_distance_confirm_");
        new StringField(form, "型号", "rc_model_");
        new StringField(form, "码值", "rc_code_value_");
        new BooleanField(form, "是否丝印", "rc_is_screen_printing_");
        new StringField(form, "AC电源线插头样式", "pc_style_");
        new OptionField(form, "电源线：横截面积", "pc_s_area_").put("0.2m²", "0.2m²").put("0.3m²", "0.3m²").put("0.5m²",
                "0.5m²");
        new OptionField(form, "电源线长度", "pc_length_").put("2m", "2m").put("1.9m", "1.9m")
                .put("1.8m", "1.8m").put("1.7m", "1.7m").put("1.5m", "1.5m").put("1.4m", "1.4m")
                .put("1.2m", "1.2m");
        new BooleanField(form, "鱼夹线", "pc_fish_clip_");
        new BooleanField(form, "制式：PAL", "s_checkbox1_");
        new BooleanField(form, "制式：SECAM", "s_checkbox2_");
        new BooleanField(form, "制式：NTSC", "s_checkbox3_");
        new BooleanField(form, "制式：DVB-T2", "s_checkbox4_");
        new BooleanField(form, "制式：DVB-S2", "s_checkbox5_");
        new BooleanField(form, "制式：ATSC", "s_checkbox6_");
        new BooleanField(form, "制式：ISDB-T", "s_checkbox7_");
        new StringField(form, "制式：默认", "s_default_");
        new BooleanField(form, "特性：上电待机", "c_checkbox1_");
        new BooleanField(form, "特性：上电开机", "c_checkbox2_");
        new BooleanField(form, "特性：有客户指定开机LOGO", "c_checkbox3_");
        new StringField(form, "特性：开机LOGO内容", "c_content_");
        new BooleanField(form, "特性：无客户指定开机LOGO", "c_checkbox4_");

        form.addGroup("功能检查");
        new BooleanField(form, "ATV/DTV-T2-S2-C图像声音确认", "fi_atv_dtv_confirm_");
        new BooleanField(form, "HDMI确认", "fi_hdmi_confirm_");
        new BooleanField(form, "ARC确认", "fi_arc_confirm_");
        new BooleanField(form, "YPBPR图像声音确认", "fi_ypbpr_confirm_");
        new BooleanField(form, "PCAUDIOIN VGA图像声音确认", "fi_vga_confirm_");
        new BooleanField(form, "USB确认", "fi_usb_confirm_");
        new BooleanField(form, "语音确认", "fi_voice_confirm_");
        new BooleanField(form, "COAXIAL确认", "fi_coaxial_confirm_");
        new BooleanField(form, "CI确认", "fi_ci_confirm_");
        new BooleanField(form, "杜比确认", "fi_dolby_confirm_");
        new BooleanField(form, "AV图像声音确认", "fi_av_confirm_");
        new BooleanField(form, "EARPHONE确认", "fi_earphone_confirm_");
        new BooleanField(form, "蓝牙确认", "fi_bluetooth_confirm_");
        new BooleanField(form, "按键功能确认", "fi_key_confirm_");
        new BooleanField(form, "内置LOGO确认", "fi_in_logo_confirm_");
        new BooleanField(form, "APP确认", "fi_app_confirm_");
        new BooleanField(form, "网络有线 无线WIFI确认", "fi_network_confirm_");
        new BooleanField(form, "安卓投屏确认", "fi_android_confirm_");
        new BooleanField(form, "苹果投屏确认", "fi_iphone_confirm_");
        new BooleanField(form, "重现率：AV HDMA TV VGA", "fi_reproducibility_confirm_");
        new BooleanField(form, "网络遥控鼠标键", "fi_m_checkbox1_");
        new StringField(form, "其它：", "fi_mouse_button_");

        form.addGroup("包装方式");
        new BooleanField(form, "整机：底座", "pm_cm_checkbox1_");
        new BooleanField(form, "整机：挂架", "pm_cm_checkbox2_");
        new BooleanField(form, "整机：CKD", "pm_cm_checkbox3_");
        new StringField(form, "整机：其它", "pm_cm_other_");
        new OptionField(form, "电池", "pm_battery_").put("不需要", "不需要").put("5号碱性电池", "5号碱性电池")
                .put("7号碱性电池", "7号碱性电池");
        new StringField(form, "电池：其它", "pm_b_other_");

        new BooleanField(form, "内箱：品牌", "pm_ib_checkbox1_");
        new BooleanField(form, "内箱：中性", "pm_ib_checkbox2_");
        new BooleanField(form, "内箱：OEM客户专用", "pm_ib_checkbox3_");
        new StringField(form, "内箱：其它", "pm_ib_other_");

        new BooleanField(form, "包装袋：PE袋", "pm_pb_checkbox1_");
        new BooleanField(form, "包装袋：EPE袋", "pm_pb_checkbox2_");
        new BooleanField(form, "包装袋：PO袋", "pm_pb_checkbox3_");
        new BooleanField(form, "包装袋：加外PE袋", "pm_pb_checkbox4_");
        new BooleanField(form, "整机：打带", "pm_pb_checkbox5_");
        new StringField(form, "包装袋：其它", "pm_pb_ohter_");

        new BooleanField(form, "说明书", "pm_instructions_");
        new BooleanField(form, "保修卡", "pm_warranty_card_");
        new BooleanField(form, "底座螺丝", "pm_base_screw_");
        new BooleanField(form, "壁挂螺丝", "pm_wall_mounted_screws_");
        new BooleanField(form, "适配器+线", "pm_adapter_cable_");
        new BooleanField(form, "贴纸", "pm_stickers_");
        new StringField(form, "其它", "pm_other_");

        form.addGroup("其它");
        new BooleanField(form, "后铭牌", "o_checkbox1_");
        new BooleanField(form, "功能贴", "o_checkbox2_");
        new BooleanField(form, "电源线贴纸", "o_checkbox3_");
        new BooleanField(form, "PASS纸", "o_checkbox4_");
        new BooleanField(form, "ROHS纸", "o_checkbox5_");
        new BooleanField(form, "2024", "o_checkbox6_");
        new BooleanField(form, "前框贴", "o_checkbox7_");
        new BooleanField(form, "警告贴", "o_checkbox8_");
        new StringField(form, "其它", "o_other_");

        form.addGroup("水平、PQ画、前框、内外观、其它问题点");

        new BooleanField(form, "水平：整机前倾", "l_checkbox1_");
        new BooleanField(form, "水平：整机后倾", "l_checkbox2_");
        new BooleanField(form, "水平：左右不平", "l_checkbox3_");
        new BooleanField(form, "水平：垂直", "l_checkbox4_");

        new BooleanField(form, "PQ画：业务确定", "pd_checkbox1_");
        new BooleanField(form, "PQ画：工程确认", "pd_checkbox2_");
        new BooleanField(form, "PQ画：品质确认", "pd_checkbox3_");
        new StringField(form, "PQ画：其它", "pd_ohter_");
        new BooleanField(form, "前框：无LOGO", "ff_has_logo_");
        new StringField(form, "前框：LOGO", "ff_logo_");
        new BooleanField(form, "前框：黑", "ff_black_");
        new StringField(form, "前框：其它颜色", "ff_other_color_");

        // These two text areas are the targets of the width scripts in append and modify. Their
        // ids must stay in step with those scripts.
        new TextAreaField(form, "内外观", "internal_and_external_");
        new TextAreaField(form, "其它问题点", "other_issues_");
    }

    /**
     * Loads one document, applies any posted status change, then decides which buttons, scripts
     * and sign-off controls to show based on the resulting status.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmPrototypeInspectionReport", "样机检测单");
        UIToolbar toolBar = jspPage.getToolBar();
        UIFooter footer = jspPage.getFooter();

        // 帮助说明
        UISheetHelp helpSheet = new UISheetHelp(toolBar);
        helpSheet.addLine("样机检测单，用于登记客户对产品的生产及工艺要求");

        // Shares its buffer with append and check, which leave "msg" or "work_flow_" in it for
        // this page to pick up.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmPrototypeInspectionReport.modify")) {
            // 单号外入
            String tbNo = jspPage.getValue(buff, "tbNo");
            if (Utils.isEmpty(tbNo)) {
                return jspPage.setMessage("缓存出错，找不到单据编号");
            }
            ServiceSign svr = QCManageServices.SvrPrototypeInspectionReport.download.callLocal(this,
                    DataRow.of("tb_no_", tbNo));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            DataSet dataOut = svr.dataOut();
            UIFormVertical form = jspPage.createForm();
            // The form is bound to the downloaded head row, so the fields built afterwards show
            // its stored values.
            form.setRecord(dataOut.head());

            form.addGroup("基本信息");
            // Status_ is kept as a hidden field, so it is bound to the record without being shown
            // or edited.
            new StringField(form, "单据状态", "Status_").setHidden(true);
            new StringField(form, "单据编号", "tb_no_").setReadonly(true);
            new DateField(form, "下单日期", "tb_date_");
            pageShow(form);

            // Save is a plain button, not a submit. Its script posts the form as JSON to saveData,
            // so saving never goes through the status branch below.
            UIButton bt0 = form.getButton("保存", "status").setValue("save");
            bt0.setType("button").setOnclick("saveTran('FrmPrototypeInspectionReport.saveData',this)");
            UIButton bt1 = form.getButton("生效", "status").setValue("1");
            bt1.setOnclick("updateStatus()");
            UIButton bt2 = form.getButton("作废", "status").setValue("-1");
            bt2.setType("button").setOnclick("cancelAlter(this)");
            // Revoke posts 2 while the document is in sign-off (Status_ 2) and 0 otherwise. For
            // example, a document at status 1 posts 0 and takes the updateStatus branch, while one
            // at status 2 posts 2 and takes updateFlowHB.
            UIButton bt3 = form.getButton("撤销", "status");
            if (dataOut.head().getInt("Status_") == 2) {
                bt3.setValue("2");
            } else {
                bt3.setValue("0");
            }
            bt3.setOnclick("updateStatus()");
            bt3.setCssClass("revoke");

            form.readAll();

            // 获取单据状态并更改
            String submit = getRequest().getParameter("status");
            if (submit != null) {
                int updateStatus = Integer.parseInt(submit);

                String operaName = getOpera(updateStatus);

                // Status 2 means revoking a document that is in sign-off. It goes through
                // updateFlowHB, and on success the local head is set to 0 so the page below
                // renders it as a draft.
                if (updateStatus == 2) {

                    ServiceSign svr2 = QCManageServices.SvrPrototypeInspectionReport.updateFlowHB.callLocal(this,
                            DataRow.of("tb_no_", tbNo));
                    if (svr2.isFail()) {
                        jspPage.setMessage(String.format("单据%s失败，原因：%s", operaName, svr2.message()));
                    } else {
                        jspPage.setMessage(String.format("单据%s成功！", operaName));
                        dataOut.head().setValue("Status_", 0);
                    }
                } else {
                    ServiceSign svr2 = QCManageServices.SvrPrototypeInspectionReport.updateStatus.callLocal(this,
                            DataRow.of("tb_no_", tbNo, "status_", updateStatus));

                    // Failures are reported on the page and leave the local status unchanged, so
                    // the buttons still match the stored document.
                    if (svr2.isFail()) {
                        jspPage.setMessage(String.format("单据%s失败，原因：%s", operaName, svr2.message()));
                    } else {
                        // When the output head carries work_flow_, the change started a sign-off
                        // rather than setting the requested status. The page redirects to itself
                        // so the status is reloaded from the service instead of being patched
                        // locally.
                        if (svr2.dataOut().head().hasValue("work_flow_")) {
                            buff.setValue("msg", "单据送签成功！");
                            return new RedirectPage(this, "FrmPrototypeInspectionReport.modify").put("tbNo", tbNo);
                        }
                        jspPage.setMessage(String.format("单据%s成功！", operaName));
                        // On a plain success, the posted status is written into the loaded head.
                        // This saves a second download while keeping the buttons and read-only
                        // script consistent.
                        dataOut.head().setValue("Status_", updateStatus);
                    }
                }
            }

            // Read after any status change above, so the scripts and button pruning reflect the
            // new state.
            int status = dataOut.head().getInt("Status_");

            jspPage.addScriptFile("js/modifyDocument-7.js");
            jspPage.addScriptCode(html -> {
                // initTran receives the user's auto-save interval from TranAutoSave. Any status
                // other than 0 then locks inputs, selects and text areas, and removes the icons in
                // the first form.
                html.print("initTran('%s');", TranAutoSave.getSecond(this));
                if (status != 0) {
                    html.print("$('form input').attr('readonly', true);");
                    html.print("$('form select').attr('disabled', true);");
                    html.print("$('content form:first-of-type span img').remove();");
                    html.print("$('form textarea').attr('readonly',true);");
                }

                html.print("$('#internal_and_external_').css('width','100%');");
                html.print("$('#internal_and_external_').parents('li').css('width','100%');");
                html.print("$('#other_issues_').css('width','100%');");
                html.print("$('#other_issues_').parents('li').css('width','100%');");
            });

            // A hidden block that the sign-off scripts reveal. Its confirm button calls
            // submitCheck with the check endpoint.
            jspPage.appendContent(html -> {
                html.println("<div id='checkRemarkHtml' style='display: none;'>");
                html.println("<div style='margin-top: 2em;'>");
                html.println("签核备注：<input id='checkRemark' name='checkRemark'");
                html.println("placeholder='在此输入签核备注' />");
                html.println("</div>");
                html.println("<div style='margin: 1.5em;'>");
                html.println("<p style='color:red;' id='checkMsg'></p>");
                html.println("<button onclick='submitCheck(\"FrmPrototypeInspectionReport.check\")'>确认</button>");
                html.println("</div>");
                html.println("</div>");
            });

            // The buffer is handed to workFlowAltert, where check left work_flow_. When that call
            // returns a page, that page is returned instead, and the button pruning and approval
            // form below are skipped.
            UICustomPage workFlowPage = ObvoroCommon.workFlowAltert(jspPage, buff);
            if (workFlowPage != null) {
                return workFlowPage;
            } else {
                // Only a draft (0) keeps save, effect and void, and it drops revoke. Statuses 1
                // and 2 keep only revoke, and a voided document (-1) keeps no status buttons.
                if (status == 0) {
                    header.setPageTitle("修改样机检测单");
                    form.getButtons().remove(bt3);
                } else {
                    header.setPageTitle("查看样机检测单");
                    form.getButtons().remove(bt0);
                    form.getButtons().remove(bt1);
                    form.getButtons().remove(bt2);
                    if (status == -1) {
                        form.getButtons().remove(bt3);
                    }
                }

                // 审批
                UIForm acform = new UIForm(jspPage.getContent());
                acform.setId("deleteBody");
                acform.setAction("FrmPrototypeInspectionReport.deleteBody");
                acform.addHidden("isAgree", "");
                acform.addHidden("flowRemark", "");
                acform.addHidden("flowIt", "");
                acform.addHidden("flowTBNo", "");
                // flowIt arrives when check redirects back after a failed sign-off, and it is
                // passed on to the workflow buttons.
                String flowIt = getRequest().getParameter("flowIt");
                // 签核记录
                UISheetUrl urlSheet = new UISheetUrl(toolBar);
                // Sign-off resources, workflow buttons that target check, and the link to the
                // record dialog are added only while Status_ is 2.
                if (status == 2) {
                    jspPage.addCssFile("css/FrmMyWorkFlow.css");
                    jspPage.addScriptFile("js/jSignature/jSignature.min.js");
                    WorkflowConfig.addWorkflowButton(this, tbNo, flowIt, footer, acform,
                            "FrmPrototypeInspectionReport.check");
                    urlSheet.addUrl().setName("查看签核记录").setSite(String.format(
                            "javascript:showIFrameDialog('样机检测单签核记录','FrmPrototypeInspectionReport.showFlowRecord?TBNo=%s')",
                            tbNo));
                }

                // Displays and then clears the message left by append, by check, or by the
                // sign-off redirect above.
                String msg = buff.getString("msg");
                if (!Utils.isEmpty(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
            return jspPage;
        }

    }

    /**
     * Turns a posted status into the verb used in result messages. 0 and 2 both read as revoke,
     * since both come from the revoke button, and any other value throws.
     */
    private String getOpera(int opera) {
        switch (opera) {
            case -1:
                return "作废";
            case 0:
                return "撤销";
            case 1:
                return "生效";
            case 2:
                return "撤销";
            default:
                throw new IllegalArgumentException("Unexpected value: " + opera);
        }
    }

    // 保存
    public IPage saveData() throws IOException {
        // Receives the whole form as JSON in the "data" parameter from the save button's script,
        // and updates the document through the modify service using the head row.
        ResultMessage rm = new ResultMessage();
        String val = getRequest().getParameter("data");
        DataSet dataSet = new DataSet();
        dataSet.setJson(val);
        String tbNo = dataSet.head().getString("tb_no_");
        // When the number is missing, the ResultMessage is written straight to the response and
        // null is returned. On the other paths a JsonPage is returned instead.
        if (Utils.isEmpty(tbNo)) {
            rm.setMessage("单号不能为空");
            getResponse().getWriter().print(rm);
            return null;
        }
        ServiceSign svr = QCManageServices.SvrPrototypeInspectionReport.modify.callLocal(this, dataSet.head());
        if (svr.isFail()) {
            rm.setMessage(svr.message());
        } else {
            rm.setResult(true);
            rm.setMessage("保存成功！");
        }
        return new JsonPage(this).setData(rm);
    }

    /**
     * Handles an approve or reject from the sign-off dialog and always answers with a redirect,
     * normally back to modify for the same document.
     */
    public IPage check() {

        // Two buffers are used. Messages for modify go in its buffer, and the list page's buffer
        // is used when there is no document number to return to.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmPrototypeInspectionReport.modify");
                MemoryBuffer buffS = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                        "FrmPrototypeInspectionReport");) {

            String remark = getRequest().getParameter("flowRemark");
            String isAgree = getRequest().getParameter("isAgree");
            String tbNo = getRequest().getParameter("flowTBNo");
            String it = getRequest().getParameter("flowIt");

            // A rejection is an isAgree of exactly "0", and it must carry a remark. The redirect
            // keeps flowIt so the workflow buttons reappear.
            if ("0".equals(isAgree) && (remark == null || "".equals(remark))) {
                buff.setValue("msg", "请输入拒签备注！");
                return new RedirectPage(this,
                        String.format("FrmPrototypeInspectionReport.modify?tbNo=%s&flowIt=%s", tbNo, it));
            }

            if (Utils.isEmpty(tbNo)) {
                buffS.setValue("msg", "单据编号为空，无法执行此操作，请重新点击单号进入");
                return new RedirectPage(this, "FrmPrototypeInspectionReport");
            }

            DataSet dataIn = new DataSet();
            dataIn.append();
            // The row created by append() carries the number and the sign-off item. The head
            // carries the decision, the remark, and the first three characters of the number as
            // TB_. For example, a number "ABC123" gives TB_ "ABC". A number shorter than three
            // characters makes substring throw.
            dataIn.setValue("TBNo_", tbNo).setValue("It_", it);
            // IsAgree_ is true for any value other than "0", including a missing parameter.
            DataRow headIn = dataIn.head().setValue("IsAgree_", !"0".equals(isAgree))
                    .setValue("CheckRemark_", remark).setValue("TB_", tbNo.substring(0, 3));

            // When signatures are enabled, reuse requires an expiry, and an isAgree of exactly "1"
            // requires a signature. The four values are then copied into the head, empty or not.
            if (EnableWorkFlowSign.isOn(this)) {
                String expirationTime = getRequest().getParameter("expirationTime");
                String isReuse = getRequest().getParameter("isReuse");
                String sign = getRequest().getParameter("Signature_");
                String choose = getRequest().getParameter("choose");
                if ("true".equals(isReuse) && Utils.isEmpty(expirationTime)) {
                    buff.setValue("msg", "勾选重复使用签名，使用天数不能为空！");
                    return new RedirectPage(this,
                            String.format("FrmPrototypeInspectionReport.modify?tbNo=%s&flowIt=%s", tbNo, it));
                }
                if ("1".equals(isAgree) && Utils.isEmpty(sign)) {
                    buff.setValue("msg", "签名不允许为空！");
                    return new RedirectPage(this,
                            String.format("FrmPrototypeInspectionReport.modify?tbNo=%s&flowIt=%s", tbNo, it));
                }
                headIn.setValue("expiration_time_", expirationTime);
                headIn.setValue("isReuse", isReuse);
                headIn.setValue("sign_", sign);
                headIn.setValue("choose", choose);
            }

            // On failure the service message is shown on modify with flowIt kept. On success
            // work_flow_ is set for workFlowAltert on the next modify load, and the redirect drops
            // flowIt.
            ServiceSign svr = TradeServices.SvrMyWorkFlow.check.callLocal(this, dataIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                return new RedirectPage(this,
                        String.format("FrmPrototypeInspectionReport.modify?tbNo=%s&flowIt=%s", tbNo, it));
            }
            buff.setValue("work_flow_", true);
            return new RedirectPage(this, "FrmPrototypeInspectionReport.modify?tbNo=" + tbNo);
        }
    }

    /**
     * A dialog page, opened from modify's record link, that shows one document's sign-off record
     * from the workflow download service.
     */
    public IPage showFlowRecord() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/TFrmTranBC_updateFinish.css");
        // The header is hidden because this page is shown inside an iframe dialog.
        jspPage.addScriptCode(html -> html.print("$('header').hide();"));

        String tbNo = getRequest().getParameter("TBNo");
        // A null or empty TBNo stops the page with a message before any service call.
        if (tbNo == null || "".equals(tbNo)) {
            jspPage.setMessage("调用错误，必须传入单据编号！");
            return jspPage;
        }
        LocalService svr = new LocalService(this, TradeServices.SvrMyWorkFlow.download.id());
        svr.dataIn().head().setValue("TBNo_", tbNo);
        if (svr.exec()) {
            DataRow cdsTranH = svr.dataOut().head();
            // An empty head row means the service found no sign-off for this number.
            if (cdsTranH.size() == 0) {
                jspPage.setMessage("暂无签核记录");
                return jspPage;
            }
            UISheetLine section = new UISheetLine(jspPage.getContent());
            section.setCaption("签核信息");
            UIComponent line1 = new UIComponent(section);
            // The number comes from the request, so it is passed through escapeHtml before being
            // placed in the page text.
            new UIText(line1).setText(String.format("单据编号：%s", escapeHtml(tbNo)));
            UIComponent line2 = new UIComponent(section);
            new UIText(line2).setText(String.format("%s", cdsTranH.getString("Subject_")));
            UIComponent line3 = new UIComponent(section);
            new UIText(line3).setText(String.format("备注：%s", cdsTranH.getString("Remark_")));
            UIComponent line4 = new UIComponent(section);
            new UIText(line4).setText("<hr>签核记录：");
            // The record text is read from "Remark", a different key from "Remark_" used for the
            // remark line above.
            new UIText(line4).setText(cdsTranH.getString("Remark"));
            new UIText(line4).setText("<hr>");
        } else {
            jspPage.setMessage(svr.message());
        }
        return jspPage;
    }

    /**
     * Replaces the five HTML-special characters with entities and copies every other character
     * unchanged. For example, a<b"c becomes a&lt;b&quot;c. The input must not be null, because
     * text.length() is called first.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }

    // 按名称调用当前页面的方法
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
