/*
 * Builds the introduction page for the application store, which the annotations expose to guests.
 * execute returns a dialog page titled with the store name, and it installs an advertisement only
 * for clients that are not phones. execute_phone builds a mobile page that hides the standard
 * header on the client side. It then fills the content with a store heading, text blocks and two
 * images, whose addresses come from the injected ImageConfig. _call passes function IDs to the
 * base class's default dispatch.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.phone.Block304;
import cn.cerc.ui.vcl.UIImage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.ui.other.BlockHeader;
import site.obvoro.common.my.forms.ui.page.JspPageDialog;
import site.obvoro.common.my.forms.ui.parts.UIHeader;

@Webform(module = "my", name = "应用商店简介", group = MenuGroupEnum.基本设置)
@Permission("guest")
@Component
@Scope("prototype")
public class TFormAppStore extends CustomForm {

    /**
     * Supplies the image addresses used by execute_phone; because the form is prototype-scoped,
     * each instance Spring creates gets this injected.
     */
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() {
        JspPageDialog jspPage = new JspPageDialog(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("应用商店"));

        // Phone clients get no advertisement on this page.
        if (!getClient().isPhone()) {
            jspPage.installAdvertisement();
        }

        return jspPage;
    }

    public IPage execute_phone() {
        UICustomPage jspPage = new UICustomPage(this);

        jspPage.addCssFile("system/TFormAppStore-phone.css");
        // The script hides the standard header element on the client, so the visible title comes
        // from the BlockHeader added below rather than from UIHeader.
        jspPage.addScriptCode(html -> {
            html.print("$('header[role=header]').hide();");
            html.print("setAppliedTitleStatus(false);");
        });

        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("应用商店"));

        BlockHeader blockHeader = new BlockHeader(jspPage.getContent());
        blockHeader.setHeader(Lang.as("应用商店"));

        Block304 block = new Block304(jspPage.getContent());
        block.setTitle(Lang.as("商店简介"));
        // The translated text keeps a %s placeholder, which format fills with two break tags, so
        // the markup stays out of the translation; the placeholder must survive translation or the
        // breaks are lost.
        block.setDescribe(String.format(Lang.as(
                "地藤应用商店，是由深圳市华软资讯科技有限公司为所有地藤客户创建的服务，目前由华软公司开发和管理。%s地藤应用商店的宗旨是：软件即服务，服务随需搭建！"),
                "<br/><br/>"));

        UIImage img = new UIImage(jspPage.getContent());
        img.setSrc(imageConfig.AppImg1());

        Block304 block1 = new Block304(jspPage.getContent());
        block1.setTitle(Lang.as("功能介绍"));
        // One buffer is reused for two blocks; block1 takes a copy through toString before the
        // buffer is cleared below.
        StringBuffer context = new StringBuffer();
        context.append(Lang.as(
                "按行业预配置。行业版会根据行业的管理特点，预配置特定功能组、权限组、菜单组、"));
        context.append(Lang.as("表单格式。特定客户结合自身发展阶段和背景，通过应用商店按需组合，形成企业个性化业务平台。"));
        context.append(Lang.as("地藤行业版内，根据自身在产业链中位置，业务侧重点，通过应用商店按需组合，形成平台运"));
        context.append(Lang.as("营商、品牌商、代理商、工厂、零售店、操作个人的不同入口。"));
        block1.setDescribe(context.toString());
        UIImage img1 = new UIImage(jspPage.getContent());
        img1.setSrc(imageConfig.AppImg2());

        Block304 block2 = new Block304(jspPage.getContent());
        block2.setTitle(Lang.as("特点"));
        // Empties the buffer so block2's text does not start with block1's feature description.
        context.delete(0, context.length());
        context.append(String.format(Lang.as(
                "1、功能推荐：初级应用客户，可参考其他客户的选用热度、开发商推荐等快速组合相应功能模块；%s"),
                "<br>"));
        context.append(String.format(Lang.as(
                "2、随需组合：高级应用客户，可根据应用商店中模块的具体功能描述、场景说明等选用，还可咨询客服提供选用意见；%s"),
                "<br>"));
        context.append(Lang.as("3、收费模式：按月收费，按每个功能标价收费；"));
        block2.setDescribe(context.toString());

        return jspPage;
    }

    /**
     * Function IDs are handed to the base class's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
