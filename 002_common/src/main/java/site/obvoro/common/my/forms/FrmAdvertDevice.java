/*
 * Serves the firm's kanban devices on two pages. execute lists every device from the device search
 * service in a grid, and each row's 修改 link opens modify with that row's deviceNo. modify shows
 * one device's status and content choices and saves them. It keeps deviceNo and a pending message
 * in a per-user memory buffer under "FrmAdvertDevice.modify", so a save can redirect back to the
 * same page and still show its result. A save runs only when the request carries opera=modify;
 * otherwise the page reads the device, then the content list, and stops with the service message
 * at the first failure.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.sign.AdminServices;

/**
 * 看板设备维护, where FrmKanbanPlayer sends the user (看板设备维护, and 去生效 / 去启用 / 去绑定看板内容 with
 * deviceNo): the list of the firm's kanban devices, and a device's page, where its status (UsedEnum) and
 * the kanban content it plays are saved. Devices are registered elsewhere (the QR binding,
 * ApiAdvertDevice.updateBind); a device with no row is answered 未登记.
 */
@Webform(module = "it", name = "看板设备维护", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope("prototype")
public class FrmAdvertDevice extends CustomForm {

    /**
     * An empty DataRow asks the search service for all devices, with no filter; a failed call
     * shows only its message and no grid.
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmKanbanPlayer", Lang.as("看板播放器"));
        header.setPageTitle(Lang.as("看板设备维护"));

        ServiceSign svr = AdminServices.SvrAdvertDevice.search.callLocal(this, new DataRow());
        if (svr.isFail())
            return jspPage.setMessage(svr.dataOut().message());
        // The grid is bound to the service's dataset; each field below names one of its columns,
        // and the trailing number is the column width.
        DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr.dataOut());
        new ItField(grid);
        new StringField(grid, Lang.as("设备编号"), "device_no_", 8);
        new StringField(grid, Lang.as("设备名称"), "device_name_", 6);
        new StringField(grid, Lang.as("所在位置"), "location_", 6);
        new RadioField(grid, Lang.as("状态"), "status_", 4).add(UsedEnum.values());
        new StringField(grid, Lang.as("看板内容编号"), "advert_no_", 6);
        OperaField opera = new OperaField(grid);
        opera.setValue(Lang.as("修改"));
        // Each row's link carries its own device_no_ as deviceNo, which modify picks up through
        // its buffer.
        opera.createUrl((record, url) -> url.setSite("FrmAdvertDevice.modify").putParam("deviceNo",
                record.getString("device_no_")));
        return jspPage;
    }

    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmAdvertDevice", Lang.as("看板设备维护"));
        header.setPageTitle(Lang.as("修改看板设备"));
        // The buffer is closed by try-with-resources at the end of this block, so the values set
        // on it here (msg) are kept for this user's next request.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmAdvertDevice.modify")) {
            // The redirect after a save passes no deviceNo, so reading it through the buffer is
            // what keeps the device known on the page that follows.
            String deviceNo = jspPage.getValue(buff, "deviceNo");
            // With no device chosen, only the message is shown and no form is drawn.
            if (Utils.isEmpty(deviceNo))
                return jspPage.setMessage(Lang.as("设备编号 不允许为空"));

            // The 保存 button posts the form with opera set to modify. status_ and advert_no_ are
            // taken straight from the request parameters, and a missing one is passed on as null.
            if ("modify".equals(getRequest().getParameter("opera"))) {
                ServiceSign svr = AdminServices.SvrAdvertDevice.modify.callLocal(this, DataRow.of("device_no_", deviceNo, "status_",
                        getRequest().getParameter("status_"), "advert_no_", getRequest().getParameter("advert_no_")));
                // The outcome is parked in the buffer as msg rather than shown here, because the
                // redirect starts a new request; the end of this method shows it once.
                buff.setValue("msg", svr.isFail() ? svr.dataOut().message() : Lang.as("保存成功"));
                // Redirecting after the post means a reload of the page asks for the form again
                // instead of repeating the save.
                return new RedirectPage(this, "FrmAdvertDevice.modify");
            }

            // A device with no row fails here, and its message is shown instead of the form.
            ServiceSign svr = AdminServices.SvrAdvertDevice.getIsDevice.callLocal(this, DataRow.of("device_no_", deviceNo));
            if (svr.isFail())
                return jspPage.setMessage(svr.dataOut().message());
            // The full content list, unfiltered, fills the 看板内容 options below.
            ServiceSign contents = AdminServices.SvrAdvertContent.search.callLocal(this, new DataRow());
            if (contents.isFail())
                return jspPage.setMessage(contents.dataOut().message());

            new UISheetHelp(jspPage.getToolBar(this)).addLine(Lang.as("设备编号：%s"), deviceNo);
            UIFormVertical form = jspPage.createForm();
            form.setAction("FrmAdvertDevice.modify");
            DataRow device = svr.dataOut().head();
            // The service returns the status as device_status_, but the form field and the save
            // parameter both use status_.
            form.current().setValue("status_", device.getValue("device_status_"))
                    .setValue("advert_no_", device.getString("advert_no_"));
            new OptionField(form, Lang.as("状态"), "status_").copyValues(UsedEnum.values());
            OptionField advert = new OptionField(form, Lang.as("看板内容"), "advert_no_");
            // An empty first option lets a device be saved with no content bound, sending an empty
            // advert_no_.
            advert.put("", "");
            DataSet ds = contents.dataOut();
            // Each content row becomes one option, with advert_no_ as its value and advert_name_
            // as its label.
            while (ds.fetch())
                advert.put(ds.getString("advert_no_"), ds.getString("advert_name_"));
            jspPage.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

            // A message left by a save is shown once and then cleared, so a later visit to the
            // page does not show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Hands every call by function id to the base class's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
