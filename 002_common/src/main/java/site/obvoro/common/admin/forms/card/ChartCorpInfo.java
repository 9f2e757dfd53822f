/*
 * Renders a dashboard card with the company logo, short name, industry labels, user name and role
 * with the account code. onMessage case 3 reads these values from an IHandle into instance fields,
 * and buildContent copies them into block options named like the template placeholders. Until case
 * 3 runs, the fields keep their empty defaults and the default logo. Case 5 initialises the
 * binder, issues the initial request and adds the block to the owning board, and case 101 sets the
 * template id and the bound service details as block options.
 */
package site.obvoro.common.admin.forms.card;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.Application;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.ssr.page.IVuiEnvironment;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.other.OurInfoAgent;
import site.obvoro.common.cache.IndustryList;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.RolesList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.csp.api.ApiIndustry;
import site.obvoro.csp.api.CspServer;

@Component
@Description("帐套信息")
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@VuiCommonComponent
@LastModified(name = "李明远", date = "2024-04-03")
public class ChartCorpInfo extends VuiDiyChart {
    /**
     * These fields are filled by onMessage case 3 and read by buildContent; while a field is
     * empty, the matching ${if ...} section in the template shows nothing.
     */
    private String company = "";
    private String roleName = "";
    private String corpCode = "";
    private String userName = "";
    private String logo = "";
    private String industryType = "";
    private String industryVersion = "";

    @Autowired
    private UserList userList;
    @Autowired
    private OurInfoList ourInfoList;
    @Autowired
    private RolesList rolesList;

    /**
     * Static, so the ImageConfig bean is looked up once and shared by every instance of this
     * prototype-scoped component; apiIndustry is cached the same way in onMessage.
     */
    private static ImageConfig imageConfig2;
    private static ApiIndustry apiIndustry;

    /**
     * Seeds logo with the default web logo, so the card has an image before any handle arrives.
     */
    public ChartCorpInfo() {
        if (imageConfig2 == null)
            imageConfig2 = SpringBean.get(ImageConfig.class);
        logo = imageConfig2.Logo_WebDefault_Default();
    }

    @Override
    public void buildContent() {
        // String.format fills the single %s with the translated link title; every ${...}
        // placeholder is left for the block options set below.
        this.builder.append(String.format("""
                <div class="chartCorpInfoContent">
                    <div class="logoBox">
                        <a href="${_uploadImgUrl}" title="%s">
                            <div>
                                <img src="${_logo}" />
                            </div>
                        </a>
                    </div>
                    <div class="company">
                        ${if _company}
                            <span>${_company}</span>
                        ${endif}
                        <span>
                            <i>${_industryType}</i>
                            <i>${_industryVersion}</i>
                        </span>
                        <a href="${_corpInfoUrl}">
                            ${if _userName}
                                <i>${_userName}</i>
                            ${endif}
                            ${if _roleName}
                                <i>${_roleName}（${_corpCode}）</i>
                            ${endif}
                        </a>
                    </div>
                </div>""", Lang.as("上传logo")));
        // With a width of 3, the class becomes "chartCorpInfo flex3".
        this.block.option("_class", "chartCorpInfo flex" + this.width);
        this.block.option("_uploadImgUrl", "TFrmSetCorp.ourImages");
        this.block.option("_userName", userName);
        this.block.option("_logo", logo);
        this.block.option("_company", company);
        this.block.option("_roleName", roleName);
        this.block.option("_corpCode", corpCode);
        this.block.option("_industryType", industryType);
        this.block.option("_industryVersion", industryVersion);
        this.block.option("_corpInfoUrl", "TFrmYGTMyAccount");
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);
        final SsrBlock block = Objects.requireNonNull(block());

        switch (msgType) {
            case 3:
                // Message type 3 is acted on only when it carries an IHandle; any other payload
                // leaves every field unchanged.
                if (msgData instanceof IHandle) {
                    IHandle handle = (IHandle) msgData;
                    OurInfoAgent bookAgent = Application.getBean(OurInfoAgent.class);
                    // The logo is fetched through OurInfoAgent with argument 2, replacing the
                    // default set in the constructor.
                    logo = bookAgent.getLogo(handle, 2);
                    company = ourInfoList.getShortName(handle.getCorpNo());
                    roleName = rolesList.getName(handle.getUsersRole());
                    corpCode = handle.getCorpNo();
                    if (apiIndustry == null)
                        apiIndustry = CspServer.target(ApiIndustry.class);
                    Optional<OurInfoEntity> optional = SpringBean.get(OurInfoList.class).get(handle.getCorpNo());
                    // When the account has a cached entry, industryType comes from that entry's
                    // industry code and industryVersion from the name of the current user's role.
                    // Without an entry, the handle's own industry value is used and
                    // industryVersion is cleared.
                    optional.ifPresentOrElse(item -> {
                        industryType = SpringBean.get(IndustryList.class).getName(item.getIndustryCode_());
                        industryVersion = SpringBean.get(RolesList.class).getName(userList.get(handle.getUserCode()).get().getRoleCode_());
                    }, () -> {
                        industryType = handle.getIndustry();
                        industryVersion = "";
                    });
                    userName = userList.getName(handle.getUserCode());
                }
                break;
            case 5: {
                this.binder.init();
                this.binder.target().ifPresent(item -> item.callByInit(false));
                this.request(null);
                // The block is added to the board only after the binder is initialised and the
                // initial request has been issued.
                final ISsrBoard board = this.findOwner(ISsrBoard.class);
                if (board != null) {
                    board.addBlock(title, block);
                }
                break;
            }
            case 101: {
                // 获取编辑环境
                IVuiEnvironment env = this.canvas().environment();
                // At runtime the runtime supplies the template id. In the editor the id is derived
                // from the page code, so page code P gives P_panel, which also becomes the block
                // id.
                if (env instanceof VuiDataCardRuntime runtime) {
                    // 执行模式
                    block.option("_templateId", runtime.templateId());
                } else if (env instanceof VuiEnvironment environment) {
                    // 编辑模式
                    String templateId = environment.getPageCode() + "_panel";
                    block.id(templateId);
                    block.option("_templateId", templateId);
                }
                // These options are set only when the binder has a target; _data_title joins title
                // with the simple class name ChartCorpInfo.
                this.binder.target().ifPresent(item -> {
                    block.option("_service", item.service());
                    block.option("_dataIn", item.dataIn().json());
                    block.option("_data_title", title + this.getClass().getSimpleName());
                });
                break;
            }
        }
    }
}
