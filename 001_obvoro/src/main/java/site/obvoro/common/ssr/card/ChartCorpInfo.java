/*
 * Shows the current account's logo, company short name, industry, user and role in a card. When
 * onMessage receives an IHandle, it loads these values into fields from caches, an agent bean and
 * a remote industry service. buildContent later copies the fields into block options that fill the
 * HTML template, so it has to run after that load to show them. Other branches initialise the
 * binder, register the block with an owning board, and set template id and service options from
 * the environment and the binder target.
 */
package site.obvoro.common.ssr.card;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.ssr.page.IVuiEnvironment;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import java.util.Objects;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.Original;
import site.obvoro.common.admin.core.agent.OurInfoAgent;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.RolesList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.ImageConfig;

@Component
@Description("帐套信息")
@Scope("prototype")
@VuiCommonComponent
@LastModified(name = "李明远", date = "2024-04-03")
public class ChartCorpInfo extends VuiDiyChart {
    /**
     * Fields start as empty strings and are overwritten only when a message carries an IHandle.
     */
    private String company = "";
    private String roleName = "";
    private String corpCode = "";
    private String userName = "";
    /**
     * The logo falls back to the default web image until a handle supplies one.
     */
    private String logo = ImageConfig.Logo_WebDefault_Default();//帐套logo
    private String industryType = "";
    private String industryVersion = "";

    @Override
    public void buildContent() {
        // Placeholders starting with _ are filled from the options set after the markup; the role
        // line also shows the corp code in brackets, e.g. role Admin with code 1001 renders
        // Admin（1001）.
        builder.append("<div class=\"chartCorpInfoContent\">\n" +
                "    <div class=\"logoBox\">\n" +
                "        <a href=\"${_uploadImgUrl}\" title=\"上传logo\">\n" +
                "            <div>\n" +
                "                <img src=\"${_logo}\" />\n" +
                "            </div>\n" +
                "        </a>\n" +
                "    </div>\n" +
                "    <div class=\"company\">\n" +
                "        ${if _company}\n" +
                "            <span>${_company}</span>\n" +
                "        ${endif}\n" +
                "        <span>\n" +
                "            <i>${_industryType}</i>\n" +
                "            <i>${_industryVersion}</i>\n" +
                "        </span>\n" +
                "        <a href=\"${_corpInfoUrl}\">\n" +
                "            ${if _userName}\n" +
                "                <i>${_userName}</i>\n" +
                "            ${endif}\n" +
                "            ${if _roleName}\n" +
                "                <i>${_roleName}（${_corpCode}）</i>\n" +
                "            ${endif}\n" +
                "        </a>\n" +
                "    </div>\n" +
                "</div>");

        block.option("_class", "chartCorpInfo flex" + width);
        // Both link targets are fixed page codes, not taken from the handle.
        block.option("_uploadImgUrl", "TFrmSetCorp.ourImages");
        block.option("_userName", userName);
        block.option("_logo", logo);
        block.option("_company", company);
        block.option("_roleName", roleName);
        block.option("_corpCode", corpCode);
        block.option("_industryType", industryType);
        block.option("_industryVersion", industryVersion);
        block.option("_corpInfoUrl", "TFrmYGTMyAccount");
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);
        // 取得区块
        SsrBlock block = Objects.requireNonNull(block());
        switch (msgType) {
            case 3:
                // Only an IHandle payload triggers loading; any other payload leaves the fields as
                // they were.
                if (msgData instanceof IHandle) {
                    IHandle handle = (IHandle) msgData;
                    //logo
                    OurInfoAgent bookAgent = Application.getBean(OurInfoAgent.class);
                    logo = bookAgent.getLogo(handle, 2);
                    //company
                    company = OurInfoList.getShortName(handle.getCorpNo());
                    //roleName
                    roleName = RolesList.getName(handle.getUsersRole());
                    //corpNo
                    corpCode = handle.getCorpNo();
                    //行业
                    ServiceSign svr = AdminServices.SvrIndustry.download.callRemote(new CenterToken(handle),
                            DataRow.of("Code_", handle.getIndustry()));
                    // With no current row from the service, industryType falls back to the raw
                    // industry code from the handle and industryVersion stays empty, e.g. an
                    // unmatched code X shows X with a blank version.
                    DataSet industry = svr.dataOut();
                    industryType = industry.currentRow().map(row -> row.getString("Name_")).orElse(handle.getIndustry());
                    industryVersion = industry.currentRow().map(row -> row.getEnum("Original_", Original.class).name()).orElse("");
                    //userName
                    userName = UserList.getName(handle.getUserCode());
                }
                break;
            // Binder init has to come before its target's init call and before request(null);
            // without an owning board the block is not registered.
            case 5: {
                // 调用 init 方法，完成 binder 初始化
                binder.init();
                binder.target().ifPresent((service) -> service.callByInit(false));
                // 刷新一次数据
                request(null);
                // 将布局添加进看板当中
                ISsrBoard board = findOwner(ISsrBoard.class);
                if (board != null)
                    board.addBlock(title, block);
                break;
            }
            case 101: {
                // The template id comes from the card runtime when there is one; in a plain page
                // environment it is the page code plus _panel (FrmHome gives FrmHome_panel), which
                // also becomes the block id. Any other environment sets neither.
                IVuiEnvironment env = canvas().environment();
                if (env instanceof VuiDataCardRuntime runtime) {
                    block.option("_templateId", runtime.templateId());
                } else if (env instanceof VuiEnvironment environment) {
                    String templateId = environment.getPageCode() + "_panel";
                    block.id(templateId);
                    block.option("_templateId", templateId);
                }
                // Without a bound target, no service, input or title options are set; _data_title
                // joins the service description with the class simple name, e.g. Info gives
                // InfoChartCorpInfo.
                binder.target().ifPresent(item -> {
                    block.option("_service", item.service());
                    block.option("_dataIn", item.dataIn().json());
                    String title = item.serviceDesc();
                    block.option("_data_title", title + this.getClass().getSimpleName());
                    block.option("_title", title);
                });
                break;
            }
            default:
                break;
        }
    }
}
