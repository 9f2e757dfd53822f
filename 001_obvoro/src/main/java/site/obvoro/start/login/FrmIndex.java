/*
 * Renders a maintenance notice page: a text block read from a configuration node, followed by a
 * maintenance image.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.zk.ZkNode;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UILoginPage;

/**
 * Guest permission lets the notice be shown without signing in.
 */
@Webform(module = "my", name = "升级维护", autoHelper = false, group = MenuGroupEnum.日常操作)
@Permission("guest")
@Component
@Scope("prototype")
public class FrmIndex extends CustomForm {

    @Override
    public IPage execute() {
        UILoginPage jspPage = new UILoginPage(this);
        jspPage.addCssFile("css/FrmIndex.css");
        UIDiv content = new UIDiv(jspPage.getContent()).setCssClass("main");
        // Reads the node /<app product>/maintain, so each product can publish its own notice; the
        // supplier provides the built-in text used when the node gives no value.
        String value = ZkNode
                .get()
                .getNodeValue(String.format("/%s/maintain", ServerConfig.getAppProduct()),
                        () -> "尊敬的用户您好，星河系统计划由<span>2022-12-17日（周六）晚上22:00</span>"
                                + "开始由阿里云迁移到华为云，在迁移期间系统将暂停访问，\n预计最迟于<span>2022-12-18日（周日）早上8:00</span>前完成迁移工作并恢复访问，"
                                + "请大家错开系统的操作时间，感谢大家的理解与支持！\n");
        UIDiv text = new UIDiv(content).setCssClass("loadText");
        text.setText(value);
        UIDiv img = new UIDiv(content);
        UIImage image = new UIImage(img);
        image.setSrc(ImageConfig.Maintain()).setCssClass("loadImage");
        return jspPage;
    }

    @Override
    public String _call(String funcId) throws Exception {
        // Dispatches function ids through the default CustomForm handling.
        return super.callDefault(funcId);
    }
}
