/*
 * Renders one module's operation manual as a page. It reads a module id and a data type through
 * the page using a per-user buffer, loads the matching manual entity, and shows its title above
 * its body. A flowchart-type body is passed to client script that draws it into a canvas box; any
 * other type is shown as text in a block. A message held in the buffer is shown once and then
 * cleared.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.phone.Block106;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.ManualDataType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.menus.entity.ModulEmanualEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

/**
 * 模块操作说明展示
 *
 */
@Webform(module = "it", name = "操作说明详情", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class TFrmModuleManualShow extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        // The stylesheet and flowchart drawing scripts are loaded on every request, because the
        // body type is only known after the entity is read.
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/TFrmAnnouncementShow.css");
        jspPage.addScriptFile("js/flowchart/raphael.min.js");
        jspPage.addScriptFile("js/flowchart/flowchart.min.js");
        jspPage.addScriptFile("js/FrmModule.js");

        UIHeader header = jspPage.getHeader();
        // 添加左侧按钮
        header.addLeftMenu("TFrmModuleManual", Lang.as("模块操作说明管理"));
        header.setPageTitle(Lang.as("模块操作说明"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("模块操作说明"));
        // The buffer is scoped to the current user and this form; the two lookup values and the
        // one-time message are read through it.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmModuleManualShow")) {
            //模块标识
            String moduleID = jspPage.getValue(buff, "moduleId");
            //数据类型
            String dataType = jspPage.getValue(buff, "DataType");
            // The entity is found by module id and data type together; when no row matches, a
            // WorkingException with a module-not-found message stops rendering.
            ModulEmanualEntity entity = EntityQuery.findOne(this, ModulEmanualEntity.class, moduleID, dataType)
                    .orElseThrow(() -> new WorkingException(Lang.as("模组不存在")));

            UIGroupBox uiInfo = new UIGroupBox(jspPage.getContent());
            uiInfo.setCssClass("announcement-detail");

            // 标题及信息区域
            UIGroupBox box = new UIGroupBox(uiInfo);
            box.setCssClass("announcement-header");

            UISpan title = new UISpan(box);
            title.setCssClass("title_text");
            title.setText(entity.getTitle_());

            String value = entity.getValue_();

            // 独立的内容区域
            UIGroupBox contentBox = new UIGroupBox(uiInfo);
            // dataType must be a numeric string here, since it is parsed as an int and compared
            // with the flowchart key of ManualDataType.
            if (Integer.parseInt(dataType) == ManualDataType.流程图.getKey()) {
                UIGroupBox canvas = new UIGroupBox(contentBox);
                canvas.setId("canvas");
                jspPage.addScriptCode((out) -> {
                    out.print("createFlow('%s');", value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r")
                            .replace("\n", "\\n").replace("<", "\\u003C"));
                });
            } else {
                Block106 block106 = new Block106(contentBox);
                block106.getContent().setText(value);
            }

            String msg = jspPage.getValue(buff, "msg");
            // After a buffered message is shown it is reset to empty, so a reload does not show it
            // again.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Passes function ids straight to the base form's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
