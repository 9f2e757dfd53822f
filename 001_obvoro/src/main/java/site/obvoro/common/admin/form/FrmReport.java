/*
 * Renders the smart-report page. execute hands page building to a VuiChartEnvironment, registering
 * a service-failure action and an empty-page view against VuiCanvas. old_execute and
 * old_execute_phone instead call the SvrReport download service. For each returned row they look
 * up a Spring bean named from Class_ plus "Format", give it Data_ and attach it to a scrolling
 * container. old_execute adds a help toolbar and shows failures as a page message.
 * old_execute_phone makes header sections collapsible, removes the navigation bar and writes
 * messages inside the scroll box.
 */
package site.obvoro.common.admin.form;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.vcl.UIDiv;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.core.AbstractStencil;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.VuiChartEnvironment;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;
import site.obvoro.common.ui.ssr.VuiChartFailServiceAction;
import site.obvoro.common.ui.ssr.VuiEmptyPage;

@Webform(module = "my", name = "智能报表", group = MenuGroupEnum.管理报表)
@Permission(value = "users")
@Component
@LastModified(name = "王明", date = "2023-09-21")
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmReport extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        VuiChartEnvironment environment = new VuiChartEnvironment(this);
        // Both classes are attached to VuiCanvas before getPage, so they are registered when the
        // environment builds the page.
        environment.attachClass(VuiCanvas.class, VuiChartFailServiceAction.class);
        environment.attachClass(VuiCanvas.class, VuiEmptyPage.class);
        // The cast fails with ClassCastException if the environment returns any other page type; a
        // null page is returned as is, with no message reset.
        UICustomPage page = (UICustomPage) environment.getPage();
        if (page != null) {
            page.setMessage("");
        }
        return page;
    }

    public IPage old_execute() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile("js/echarts/echarts.js");
        jspPage.addScriptFile("js/echarts/ReportAnalysis-7.js");
        jspPage.addCssFile("css/FrmReport.css");
        // Client script: ticking a checkbox in a .dbgrid posts its value as menuCode to
        // TFrmUserMenu.append, unticking posts to TFrmUserMenu.delete, and the reply's msg is
        // shown.
        jspPage.addScriptCode(html -> {
            html.println("$(function () {");
            html.println("    trPosition();");
            html.println("    $(\".dbgrid input\").click(function () {");
            html.println("        var url = \"TFrmUserMenu.delete\";");
            html.println("        if ($(this).is(\":checked\"))");
            html.println("            url = \"TFrmUserMenu.append\";");
            html.println("        var param = {");
            html.println("            menuCode: $(this).val()");
            html.println("        };");
            html.println("        $.post(url, param, function (dataOut) {");
            html.println("            showMsg(dataOut.msg);");
            html.println("        }, \"json\");");
            html.println("    });");
            html.println("});");
        });

        UIHeader header = jspPage.getHeader();
        header.setPageTitle("智能报表");

        // 操作提示
        UIToolbar toolbar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption("操作提示");
        section.addLine("智能报表分析");

        // 启动查询
        ServiceSign svr = AdminServices.SvrReport.download.callLocal(this);
        // On failure only the service's message is shown and no report is built.
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }

        // 输出报表
        DataSet dataOut = svr.dataOut();
        UIDiv scrollBox = new UIDiv(jspPage.getContent());
        scrollBox.setCssClass("scrollArea");
        while (dataOut.fetch()) {
            // 借助spring 查找类
            String beanId = dataOut.getString("Class_") + "Format";
            // When no bean has the plain name and the first two letters are not both upper case,
            // the first letter is lowered, as in Spring's default bean names: Class_ SalesChart
            // gives SalesChartFormat, which becomes salesChartFormat, while UIChartFormat keeps
            // its case. The "Format" suffix keeps the name at least six characters long, so
            // substring(0, 2) is always in range.
            if (!Application.getContext().containsBean(beanId) && !beanId.substring(0, 2).toUpperCase().equals(beanId.substring(0, 2))) {
                beanId = beanId.substring(0, 1).toLowerCase() + beanId.substring(1);
            }

            AbstractStencil obj = Application.getBean(this, beanId);
            // Each stencil gets its row's Data_ string and is attached under scrollBox, so reports
            // appear in row order.
            obj.setData(dataOut.getString("Data_"));
            obj.setOwner(scrollBox);
        }

        // 无报表数据时提示无权限
        if (dataOut.size() == 0) {
            // An empty but successful result is reported as missing permission.
            jspPage.setMessage("您没有查看智能报表的权限，请联系管理员进行开启！");
        }

        return jspPage;
    }

    public IPage old_execute_phone() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile("js/echarts/echarts.js");
        jspPage.addScriptFile("js/echarts/ReportAnalysis-7.js");
        jspPage.addCssFile("css/FrmReport.css");

        // 头部分折叠方案
        jspPage.addScriptCode(html -> {
            // Clicking a .list-title toggles its sibling items and marks its .isSelected element
            // active while they are hidden.
            html.println("$('.list-title').on('click', function () {");
            html.println("    $(this).siblings('.list-title_item').toggle();");
            html.println("    if ($(this).siblings('.list-title_item').is(\":hidden\"))");
            html.println("        $(this).find(\".isSelected\").addClass('active');");
            html.println("    else");
            html.println("        $(this).find(\".isSelected\").removeClass('active');");
            html.println("});");

            // 初始化修正 - 去除手机端横向导航栏
            html.println("$(\".navigation\").remove();");
            // Pads .main at the bottom by the footer's height so the footer does not cover the
            // last report.
            html.println("$('.main').css('padding-bottom', $('.footer').height());");
        });
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("智能报表");

        UIDiv scrollBox = new UIDiv(jspPage.getContent());
        scrollBox.setCssClass("scrollArea");

        // 启动查询
        ServiceSign svr = AdminServices.SvrReport.download.callLocal(this);
        if (svr.isFail()) {
            // The failure text is placed in a div inside the scroll box instead of the page
            // message.
            new UIDiv(scrollBox).setText(svr.dataOut().message()).setCssClass("windonCenter");
            return jspPage;
        }

        // 输出报表
        DataSet dataOut = svr.dataOut();
        while (dataOut.fetch()) {
            // 借助spring 查找类
            String beanId = dataOut.getString("Class_") + "Format";
            // Same bean-name rule as in old_execute: lower the first letter unless a bean has the
            // plain name or the name starts with two capitals.
            if (!Application.getContext().containsBean(beanId) && !beanId.substring(0, 2).toUpperCase().equals(beanId.substring(0, 2))) {
                beanId = beanId.substring(0, 1).toLowerCase() + beanId.substring(1);
            }

            AbstractStencil obj = Application.getBean(this, beanId);
            obj.setData(dataOut.getString("Data_"));
            obj.setOwner(scrollBox);
        }

        // 无报表数据时提示无权限
        if (dataOut.size() == 0) {
            // As in old_execute, an empty result is reported as missing permission, here inside
            // the scroll box.
            new UIDiv(scrollBox).setText("您没有查看智能报表的权限，请联系管理员进行开启！").setCssClass("windonCenter");
        }

        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
