/*
 * Builds two admin pages for managing AI replies, and both get their data from remote calls made
 * with a CenterToken for this form. The main page runs a remote search and reads the `is_online_`
 * flag from the result head to label a footer toggle button. It then renders the whole result set
 * through an `SsrBlock` template registered under this class and "execute". A toolbar link opens
 * the second page, which runs another remote search and lists staff in a grid with a coloured
 * status column. Either page returns early with only the service message shown when its remote
 * call fails.
 */
package site.obvoro.admin.openai.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.vcl.UIText;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

@Component
@Webform(module = "McMenus", name = "BDAI对话管理", group = MenuGroupEnum.日常操作)
@Description("BDAI对话管理")
@Permission("platform.document.manage")
@Scope("prototype")
@LastModified(name = "开发者甲", date = "2024-02-04")
public class FrmQuestionResponse extends CustomForm {

    /**
     * Values are matched against the `status_` column in the staff grid; only `online` is drawn
     * green as 在线, while any other value, `offline` included, is drawn grey as 离线.
     */
    public enum staffStatusEnum {
        online, // 在线
        offline; // 离线
    }

    @Override
    public IPage execute() throws Exception {

        UICustomPage page = new UICustomPage(this);

        // The script files are added before the inline call to `initAiInterval()`.
        page.addScriptFile("js/FrmQuestionResponse.js");
        page.addScriptFile(Application.getAuiPath("aui-FrmQuestionResponse.js"));
        page.addScriptCode(html -> {
            html.print("initAiInterval();");
        });

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("对于ai回复进行管控");
        {
            // The link target is the `staffStatus` method of this form.
            UISheetUrl section1 = new UISheetUrl(toolbar);
            section1.addUrl().setName("客服在线情况").setSite("FrmQuestionResponse.staffStatus");
        }
        {
            // On failure the message is shown and the page is returned without the status button
            // or the template content.
            ServiceSign svr = AdminServices.SvrQuestionResponse.search.callRemote(new CenterToken(this));
            if (svr.isFail(page::setMessage)) {
                return page;
            }
            DataSet dataOut = svr.dataOut();

            // This flag sets the button label and the argument passed to the script: `true` gives
            // "暂时离开" with `modifyCusServiceStatus(false)`, and `false` gives "我在线上" with
            // `modifyCusServiceStatus(true)`.
            boolean online = dataOut.head().getBoolean("is_online_");

            page.getFooter().addButton(online ? "暂时离开" : "我在线上", String.format("javascript:modifyCusServiceStatus(%s)", !online)).setId("statusBtn");

            // `strict(false)` is set on the block, and `isPhone` is passed as "1" or as an empty
            // string so the template can branch on it.
            SsrBlock block = new SsrBlock(FrmQuestionResponse.class, "execute");
            block.dataSet(dataOut).strict(false).option("isPhone", isPhone() ? "1" : "");
            block.option("_noDataImg", Application.getBean(ImageConfig.class).Shopping_NotData());
            // `_noData` is "1" only when `dataOut.eof()` reports no current record, as with an
            // empty result, and `_noDataImg` is the image offered for that case.
            block.option("_noData", dataOut.eof() ? "1" : "");

            new UIText(page.getContent()).setText(block.html());
        }
        return page;
    }

    public IPage staffStatus() {
        UICustomPage page = new UICustomPage(this);

        page.getHeader().setPageTitle("客服在线情况");

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("展示客服在线情况");

        // On a failed remote search the message is shown and the page is returned without the
        // grid.
        ServiceSign svr = AdminServices.SvrQuestionResponse.searchStaffStatus.callRemote(new CenterToken(this));
        if (svr.isFail(page::setMessage)) {
            return page;
        }
        DataSet dataOut = svr.dataOut();

        // The grid has a row-number column and then code, name and status columns, all centred;
        // the numbers are the column widths.
        DataGrid grid = page.createGrid(page.getContent(), dataOut);
        new ItField(grid);
        new StringField(grid, "客服用户代码", "user_code_", 6)
                .setAlign("center");
        new StringField(grid, "客服姓名", "user_name_", 4)
                .setAlign("center");
        new StringField(grid, "在线状态", "status_", 3)
                .createText((record, html) -> {
                    final staffStatusEnum status = record.getEnum("status_", staffStatusEnum.class);
                    final String color = status == staffStatusEnum.online ? "green" : "grey";
                    final String str = status == staffStatusEnum.online ? "在线" : "离线";
                    html.println("<a style ='color:%s'>%s</a>", color, str);
                }).setAlign("center");

        return page;
    }

    /**
     * Every function id is handed to the default dispatch of the parent form.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
