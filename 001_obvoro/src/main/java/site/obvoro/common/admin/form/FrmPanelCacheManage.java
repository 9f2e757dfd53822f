/*
 * Lets a user browse panel-cache entries held by the remote SvrPanelCache service and edit an
 * adjusted copy of one entry. execute lists the entries returned by search, each linked to detail
 * with its key. detail downloads one entry and parses its adjusted value, or its original value
 * when there is no adjustment, as DataSet JSON. It then shows the head fields and, for a
 * single-row body, the body fields in one form. Save and clear post back to detail, call modify,
 * store a result message in a per-user MemoryBuffer and redirect, and the next plain view shows
 * that message once.
 */
package site.obvoro.common.admin.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFormVertical;

/**
 * 看板缓存管理，支持查看缓存内容及保存、清空调整值
 */
@Component
@Permission("users")
@Webform(module = "McKanban", name = "看板缓存管理", group = MenuGroupEnum.日常操作)
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmPanelCacheManage extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        // The search runs remotely under a CenterToken built from this form; on failure its
        // message goes onto the page and no grid is drawn.
        ServiceSign svr = AdminServices.SvrPanelCache.search.callRemote(new CenterToken(this));
        if (svr.isFail(msg -> page.setMessage(msg))) {
            return page;
        }

        DataSet dataOut = svr.dataOut();

        DataGrid grid = page.createGrid(page.getContent(), dataOut);
        new ItField(grid);
        new StringField(grid, "缓存KEY", "key_", 10);
        new StringField(grid, "缓存时间", "cache_time_", 5);
        // Each row's operation link opens detail with that row's key_ as the key parameter.
        new OperaField(grid, "操作", 2).createUrl((record, url) -> url.setSite("FrmPanelCacheManage.detail").putParam("key", record.getString("key_")));

        return page;
    }

    public IPage detail() throws Exception {
        UICustomPage page = new UICustomPage(this);
        page.getHeader().setPageTitle("内容");
        // The buffer is keyed by user code and this page's name, so it survives the redirects
        // below, which pass no key parameter; the key is read through it too.
        MemoryBuffer buff = new MemoryBuffer(
                BufferType.getUserForm, this.getUserCode(), "FrmPanelCacheManage.detail");
        try {
            String key = page.getValue(buff, "key");
            ServiceSign svr = AdminServices.SvrPanelCache.download.callRemote(
                    new CenterToken(this), DataRow.of("key_", key));
            if (svr.isFail(msg -> page.setMessage(msg))) {
                return page;
            }
            DataSet dataOut = svr.dataOut();
            // The adjusted modify_value_ is preferred over the original value_ when it has a
            // value.
            DataSet dataSet = new DataSet().setJson(dataOut.current().hasValue("modify_value_") ? dataOut.getString("modify_value_") : dataOut.getString("value_"));
            UIFormVertical form = page.createForm();
            form.setCssClass("modify");
            form.setRecord(dataOut.current());

            // When the parsed dataset has rows, the form is rebound from the downloaded row to the
            // dataset's first row.
            if (!dataSet.eof()) {
                form.setRecord(dataSet.current());
            }

            form.addGroup("基本信息");
            new StringField(form, "缓存KEY", "key_");
            new DateTimeField(form, "缓存时间", "cache_time_");

            // Head fields get a head_ prefix so they cannot clash with body field codes, and their
            // values are set explicitly from the head.
            if (dataSet.head().size() > 0) {
                form.addGroup("缓存Head内容");
                for (FieldMeta field : dataSet.head().fields()) {
                    new StringField(form, field.code(), "head_" + field.code())
                            .setValue(dataSet.head().getString(field.code()));
                }
            }

            // Body fields are editable only when the body has exactly one row; with zero or
            // several rows no body group is shown.
            if (dataSet.size() == 1) {
                form.addGroup("缓存Body内容");
                for (FieldMeta field : dataSet.fields()) {
                    new StringField(form, field.code(), field.code());
                }
            }

            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','save')", form.getId()));
            page.getFooter().addButton("清空调整值", String.format("javascript:submitForm('%s','clear')", form.getId()));

            // readAll loads the posted values into the form record and yields the operation sent
            // by the footer buttons: save, clear, or nothing on a plain view.
            String opera = form.readAll();
            if ("save".equals(opera)) {
                DataSet saveDataSet = new DataSet();
                DataRow current = form.current();
                // Each head value moves into the new head and its head_ column is removed from the
                // row, so it is not sent to modify as a field of its own.
                for (FieldMeta field : dataSet.head().fields()) {
                    saveDataSet.head().setValue(field.code(), current.getValue("head_" + field.code()));
                    current.remove("head_" + field.code());
                }
                // A single-row body is rebuilt from the edited fields; otherwise every original
                // row is copied unchanged, e.g. a three-row body is saved as the same three rows.
                if (dataSet.size() == 1) {
                    saveDataSet.append();
                    for (FieldMeta field : dataSet.fields()) {
                        saveDataSet.setValue(field.code(), current.getValue(field.code()));
                        current.remove(field.code());
                    }
                } else {
                    while (dataSet.fetch()) {
                        saveDataSet.append().current().copyValues(dataSet.current());
                    }
                }

                // The rebuilt dataset's JSON becomes modify_value_ on the row sent to modify.
                current.setValue("modify_value_", saveDataSet.json());

                ServiceSign svr2 = AdminServices.SvrPanelCache.modify.callRemote(
                        new CenterToken(this), current);

                if (svr2.isFail(msg -> page.setMessage(msg))) {
                    return page;
                }

                // On success the message is stored and the browser redirected to detail, so a
                // refresh does not repeat the save.
                buff.setValue("msg", "保存成功");
                return new RedirectPage(this, "FrmPanelCacheManage.detail");
            } else if ("clear".equals(opera)) {
                // Clearing sends an empty modify_value_ for this key.
                ServiceSign svr2 = AdminServices.SvrPanelCache.modify.callRemote(
                        new CenterToken(this), DataRow.of("key_", key, "modify_value_", ""));

                if (svr2.isFail(msg -> page.setMessage(msg))) {
                    return page;
                }

                buff.setValue("msg", "调整值清空成功");
                return new RedirectPage(this, "FrmPanelCacheManage.detail");
            } else {
                // On a plain view a stored message is shown once and then blanked so it does not
                // reappear.
                String msg = buff.getString("msg");
                if (!Utils.isEmpty(msg)) {
                    buff.setValue("msg", "");
                    page.setMessage(msg);
                }
            }
        } finally {
            // Closed on every path, including the early returns on service failure.
            buff.close();
        }

        return page;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
