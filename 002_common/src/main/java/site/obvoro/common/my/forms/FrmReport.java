/*
 * Serves the smart-report web page. execute has a VuiChartEnvironment build the page, after
 * attaching two classes to VuiCanvas. old_execute and old_execute_phone build the page by hand
 * instead. Each one calls the report download service in-process, then turns every returned row
 * into a Spring-managed AbstractStencil and adds it to a scroll container in row order. An empty
 * result gets a permission notice. _call passes a function id on to the parent's default dispatch.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.vcl.UIDiv;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.AbstractStencil;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.VuiChartEnvironment;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.ssr.VuiChartFailServiceAction;
import site.obvoro.common.my.forms.ui.ssr.VuiEmptyPage;
import site.obvoro.common.sign.AdminServices;

@Webform(module = "my", name = "智能报表", group = MenuGroupEnum.管理报表)
@Permission("users")
@Component
@LastModified(name = "王明", date = "2023-09-21")
@Scope("prototype")
public class FrmReport extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        VuiChartEnvironment environment = new VuiChartEnvironment(this);
        // Both attachments are made before getPage is called, so the environment has them when it
        // builds the page.
        environment.attachClass(VuiCanvas.class, VuiChartFailServiceAction.class);
        environment.attachClass(VuiCanvas.class, VuiEmptyPage.class);
        // The cast assumes the environment produces a UICustomPage; any other page type would
        // throw ClassCastException here.
        UICustomPage page = (UICustomPage) environment.getPage();
        // getPage may yield null, in which case null is returned unchanged.
        if (page != null) {
            // Replaces whatever message the page carries with an empty one before it is returned.
            page.setMessage("");
        }
        return page;
    }

    public IPage old_execute() {

        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile("js/echarts/echarts.js");
        jspPage.addScriptFile("js/echarts/ReportAnalysis-7.js");
        jspPage.addCssFile("css/FrmReport.css");
        // The inline script posts to TFrmUserMenu.append when a grid checkbox is checked and to
        // .delete when unchecked, sending the box value as menuCode.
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
        header.setPageTitle(Lang.as("智能报表"));

        UIToolbar toolbar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption(Lang.as("操作提示"));
        section.addLine(Lang.as("智能报表分析"));

        // On failure the service's message is shown and the page is returned without the scroll
        // area or any stencils.
        ServiceSign svr = AdminServices.SvrReport.download.callLocal(this);
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }
        DataSet dataOut = svr.dataOut();

        UIDiv scrollBox = new UIDiv(jspPage.getContent());
        scrollBox.setCssClass("scrollArea");

        while (dataOut.fetch()) {
            // Class_ plus "Format" is always at least six characters, so the two-character
            // substrings below cannot go out of range. For example, "SalesChart" becomes
            // "SalesChartFormat". If no bean has that name, "Sa" differs from "SA", so
            // "salesChartFormat" is used. "ABReport" keeps "ABReportFormat", because "AB" is
            // already upper case.
            String beanId = dataOut.getString("Class_") + "Format";
            if (!SpringBean.context().containsBean(beanId)) {
                if (!beanId.substring(0, 2).toUpperCase().equals(beanId.substring(0, 2))) {
                    beanId = beanId.substring(0, 1).toLowerCase() + beanId.substring(1);
                }
            }
            // The resolved bean must be an AbstractStencil; otherwise the cast throws. Each
            // stencil gets the row's Data_ text and is placed in scrollBox.
            AbstractStencil obj = (AbstractStencil) Application.getBean(this, beanId);
            obj.setData(dataOut.getString("Data_"));
            obj.setOwner(scrollBox);
        }

        // This runs after the loop, so a dataset with no rows gets the no-permission notice in
        // place of reports.
        if (dataOut.size() == 0) {
            jspPage.setMessage(Lang.as("您没有查看智能报表的权限，请联系管理员进行开启！"));
        }

        return jspPage;
    }

    /**
     * Phone layout of the same flow. scrollBox is created before the service call, so failure and
     * empty-result texts appear as centred divs inside it rather than as the page message. The
     * script toggles list sections, removes the navigation bar and pads the main area by the
     * footer's height.
     */
    public IPage old_execute_phone() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile("js/echarts/echarts.js");
        jspPage.addScriptFile("js/echarts/ReportAnalysis-7.js");
        jspPage.addCssFile("css/FrmReport.css");
        jspPage.addScriptCode(html -> {
            html.println("$('.list-title').on('click', function () {");
            html.println("    $(this).siblings('.list-title_item').toggle();");
            html.println("    if ($(this).siblings('.list-title_item').is(\":hidden\"))");
            html.println("        $(this).find(\".isSelected\").addClass('active');");
            html.println("    else");
            html.println("        $(this).find(\".isSelected\").removeClass('active');");
            html.println("});");
            html.println("$(\".navigation\").remove();");
            html.println("$('.main').css('padding-bottom', $('.footer').height());");
        });

        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("智能报表"));

        UIDiv scrollBox = new UIDiv(jspPage.getContent());
        scrollBox.setCssClass("scrollArea");

        ServiceSign svr = AdminServices.SvrReport.download.callLocal(this);
        if (svr.isFail()) {
            new UIDiv(scrollBox).setText(svr.dataOut().message()).setCssClass("windonCenter");
            return jspPage;
        }
        DataSet dataOut = svr.dataOut();

        while (dataOut.fetch()) {
            String beanId = dataOut.getString("Class_") + "Format";
            if (!SpringBean.context().containsBean(beanId)) {
                //除了前两个字母都大写的beanId之外，其他的需要将首字母小写，改为java命名规范
                if (!beanId.substring(0, 2).toUpperCase().equals(beanId.substring(0, 2))) {
                    beanId = beanId.substring(0, 1).toLowerCase() + beanId.substring(1);
                }
            }
            AbstractStencil obj = (AbstractStencil) Application.getBean(this, beanId);
            obj.setData(dataOut.getString("Data_"));
            obj.setOwner(scrollBox);
        }

        if (dataOut.size() == 0) {
            new UIDiv(scrollBox).setText(Lang.as("您没有查看智能报表的权限，请联系管理员进行开启！")).setCssClass("windonCenter");
        }

        return jspPage;
    }

    /**
     * Forwards funcId unchanged to callDefault inherited from the parent form.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
