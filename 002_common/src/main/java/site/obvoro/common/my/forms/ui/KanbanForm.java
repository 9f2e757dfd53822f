/*
 * Base page for dashboard forms. execute builds a custom page with the ECharts script and the
 * kanban stylesheet. It then passes the form title, a shortened device id, the company short name
 * and a logo URL to a React component keyed by the subclass's simple name and mounted in
 * "fullContent". Subclasses that return true from isManufacturing also get a toolbar help line
 * linking to the order menu.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;

import site.obvoro.common.admin.services.options.corp.CustomCorpNoShowName;
import site.obvoro.common.my.forms.ui.config.VenderJSConfig;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.services.MyOss;

public class KanbanForm extends CustomForm {

    // 是否显示“订购此看板”提示，默认不显示
    protected boolean isManufacturing() {
        return false;
    }

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile(VenderJSConfig.getEchartsOnline());
        jspPage.addCssFile("css/Kanban/Kanban.css");
        String menuCode = this.getClass().getSimpleName();

        if (isManufacturing()) {
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);

            section.addLine(Lang.as("若无统计数据，请点击 【%s应用商店%s】 订购此看板"), "<a href='TFrmOrderMenu' target='_blank'>", "</a>");
        }

        /* 公司名称 */
        String corpName = CustomCorpNoShowName.getShortName(this);
        /* 公司Logo图片 */
        String kanbanLogoUrl = "";
        MyOss myOss = new MyOss(this);
        // The logo URL comes from the first file of category KanbanLogoImg for this company and
        // stays empty when there is none.
        DataSet setCorpFile = myOss.getFileLinkList(null, getCorpNo(), null, "KanbanLogoImg", true);
        if (!setCorpFile.eof()) {
            kanbanLogoUrl = setCorpFile.getString("url_");
        }
        DataRow rowData = new DataRow();

        String deviceId = getClient().getId();
        // 只取设备id后6位大写显示
        if (!Utils.isEmpty(deviceId)) {
            // Only ids longer than 6 characters are cut and uppercased: "x1ab12cd" becomes
            // "AB12CD"; shorter ids are shown unchanged.
            if (deviceId.length() > 6) {
                deviceId = deviceId.substring(deviceId.length() - 6).toUpperCase();
            }
        }
        rowData.setValue("title", getName());
        rowData.setValue("deviceId", deviceId);
        rowData.setValue("corpName", corpName);
        rowData.setValue("logoUrl", kanbanLogoUrl);
        new UIVersionReact(jspPage.getContent(), "fullContent").addReact(menuCode, rowData);

        return jspPage;
    }

    /**
     * Routes function calls to the parent's default dispatcher.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
