/*
 * Builds a dashboard page. It loads the charting script and the dashboard styles and, for
 * subclasses that report manufacturing, adds a toolbar hint about ordering. It then hands the form
 * title, a shortened device id, the corporation's short name and a per-corporation logo URL to a
 * React component mounted in the page content.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.mis.core.IPage;

import site.obvoro.common.MongoTable;
import site.obvoro.common.admin.options.corp.CustomCorpNoShowName;
import site.obvoro.common.core.VenderJSConfig;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;

public class KanbanForm extends CustomForm {

    /**
     * Subclasses return true to add the toolbar note that links to the order menu.
     */
    protected boolean isManufacturing() {
        return false;
    }

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile(VenderJSConfig.getEchartsOnline());
        jspPage.addCssFile("css/Kanban/Kanban.css");
        // The concrete subclass's simple name is passed to addReact as the component name.
        String menuCode = this.getClass().getSimpleName();

        if (this.isManufacturing()) {
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine("若无统计数据，请点击 【<a href='TFrmOrderMenu' target='_blank'>应用商店</a>】 订购此看板");
        }

        String corpName = CustomCorpNoShowName.getShortName(this);

        {// 获取客户的看板定制的logo图片地址
            String kanbanLogoUrl = "";
            MongoQuery mongo = new MongoQuery(this);
            mongo.add("select * from %s", MongoTable.getBookInfo());
            mongo.add("where corpNo_='%s'", this.getCorpNo());
            mongo.open();
            // Without a matching book-info record the logo URL stays an empty string.
            if (!mongo.eof()) {
                kanbanLogoUrl = mongo.getString("KanbanLogoImg_");
            }
            // 将数据库中的 kanbanLogoUrl 传入前端
            { // 获取deviceId 后6位
                String deviceId = this.getClient().getId();
                // Keeps the last six characters in upper case, e.g. an id ending "a1b2c3" becomes
                // "A1B2C3"; ids of six characters or fewer pass through unchanged and are not
                // upper-cased.
                if (!Utils.isEmpty(deviceId) && deviceId.length() > 6) {
                    deviceId = deviceId.substring(deviceId.length() - 6).toUpperCase();
                }
                new UIVersionReact(jspPage.getContent(), "fullContent").addReact(menuCode, DataRow.of("title",
                        this.getName(), "deviceId", deviceId, "corpName", corpName, "logoUrl", kanbanLogoUrl));
            }
        }
        return jspPage;
    }

    /**
     * Resolves the function id through CustomForm's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
