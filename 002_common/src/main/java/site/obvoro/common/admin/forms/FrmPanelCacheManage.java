/*
 * Lists panel cache entries and lets a user view and adjust one. execute fetches the cache list
 * from the ApiPanelCache service into a grid, and each row links to detail with its key. detail
 * downloads one entry and shows its header and body fields in a form. Saving stores the edits as a
 * separate adjusted value, modify_value_, and clearing empties it. Both actions redirect back to
 * detail. A per-user MemoryBuffer carries the key and a one-time message across that redirect.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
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

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.csp.api.ApiPanelCache;
import site.obvoro.csp.api.CspServer;

/**
 * 看板缓存管理
 */
@Component
@Permission("users")
@Webform(module = "it", name = "看板缓存管理", group = MenuGroupEnum.日常操作)
@Scope("prototype")
public class FrmPanelCacheManage extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        // 服务接口调用，获取数据
        DataSet dataOut = CspServer.target(ApiPanelCache.class).search(this);
        // On a failed search the service message is shown on an otherwise empty page.
        if (dataOut.isFail(page::setMessage)) {
            return page;
        }
        DataGrid grid = page.createGrid(page.getContent(), dataOut);
        new ItField(grid);
        new StringField(grid, Lang.as("缓存KEY"), "key_", 10);
        new StringField(grid, Lang.as("缓存时间"), "cache_time_", 5);
        // 字段设置
        new OperaField(grid, Lang.as("操作"), 2).createUrl((record, url) -> {
            // The link passes the row's key_ so detail knows which entry to load.
            url.setSite("FrmPanelCacheManage.detail").putParam("key", record.getString("key_"));
        });
        return page;
    }

    public IPage detail() throws Exception {
        UICustomPage page = new UICustomPage(this);
        page.getHeader().setPageTitle(Lang.as("内容"));
        // The buffer is scoped to the user code and this detail form; the redirects below pass no
        // key, so detail relies on this buffer lookup to find the key again.
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmPanelCacheManage.detail");
        try {
            String key = page.getValue(buff, "key");
            // 服务接口调用，获取数据
            DataSet dataOut = CspServer.target(ApiPanelCache.class).download(this, DataRow.of("key_", key));
            if (dataOut.isFail(page::setMessage)) {
                return page;
            }
            // An adjusted value wins over the original: when modify_value_ has a value it is
            // parsed as JSON, otherwise value_ is.
            DataSet dataSet = new DataSet().setJson(dataOut.current().hasValue("modify_value_") ? dataOut.getString("modify_value_") : dataOut.getString("value_"));
            UIFormVertical form = page.createForm();
            form.setCssClass("modify");
            // 头部信息
            if (!dataSet.eof()) {
                // Copies the parsed first body record into the downloaded row so its columns can
                // be bound by field code alongside key_ and cache_time_.
                dataOut.current().copyValues(dataSet.current());
            }
            form.setRecord(dataOut.current());
            form.addGroup(Lang.as("基本信息"));
            new StringField(form, Lang.as("缓存KEY"), "key_");
            new DateTimeField(form, Lang.as("缓存时间"), "cache_time_");
            // Head fields get a "head_" prefix so they cannot clash with body columns of the same
            // name; a head field "total" becomes form field "head_total".
            if (dataSet.head().size() > 0) {
                form.addGroup(Lang.as("缓存Head内容"));
                for (FieldMeta field : dataSet.head().fields()) {
                    new StringField(form, field.code(), "head_" + field.code()).setValue(dataSet.head().getString(field.code()));
                }
            }
            // Body fields are editable only when the cached body has exactly one record; with zero
            // or several records none are shown.
            if (dataSet.size() == 1) {
                form.addGroup(Lang.as("缓存Body内容"));
                // 明细内容
                for (FieldMeta field : dataSet.fields()) {
                    new StringField(form, field.code(), field.code());
                }
            }
            page.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','save')", form.getId()));
            page.getFooter().addButton(Lang.as("清空调整值"), String.format("javascript:submitForm('%s','clear')", form.getId()));
            // readAll loads the posted values and returns the operation named by the footer
            // buttons: "save", "clear", or neither on a plain view.
            String opera = form.readAll();
            if ("save".equals(opera)) {
                // 将表单填充到dataSet里并提交
                DataSet saveDataSet = new DataSet();
                DataRow current = form.current();
                // Moves each head_ value back under its real name and removes it from the row, so
                // the row sent to modify keeps only its own columns plus modify_value_.
                for (FieldMeta field : dataSet.head().fields()) {
                    saveDataSet.head().setValue(field.code(), current.getValue("head_" + field.code()));
                    current.remove("head_" + field.code());
                }
                if (dataSet.size() == 1) {
                    saveDataSet.append();
                    for (FieldMeta field : dataSet.fields()) {
                        saveDataSet.setValue(field.code(), current.getValue(field.code()));
                        current.remove(field.code());
                    }
                } else {
                    // Multi-record bodies were not editable, so their records are copied over
                    // unchanged.
                    while (dataSet.fetch()) {
                        saveDataSet.append().current().copyValues(dataSet.current());
                    }
                }
                // Edits are stored as JSON in modify_value_, leaving value_ untouched so "clear"
                // can return to it.
                current.setValue("modify_value_", saveDataSet.json());
                DataSet svr2 = CspServer.target(ApiPanelCache.class).modify(this, current);
                if (svr2.isFail(page::setMessage)) {
                    return page;
                }
                // The message goes into the buffer because the redirect starts a new request; it
                // is shown below on the next view.
                buff.setValue("msg", Lang.as("保存成功"));
                return new RedirectPage(this, "FrmPanelCacheManage.detail");
            } else if ("clear".equals(opera)) {
                // 将调整值清空
                DataSet svr2 = CspServer.target(ApiPanelCache.class).modify(this, DataRow.of("key_", key, "modify_value_", ""));
                if (svr2.isFail(page::setMessage)) {
                    return page;
                }
                buff.setValue("msg", Lang.as("调整值清空成功"));
                return new RedirectPage(this, "FrmPanelCacheManage.detail");
            }
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                // The message is reset once read, so it appears only on the first view after the
                // redirect.
                buff.setValue("msg", "");
                page.setMessage(msg);
            }
            return page;
        } finally {
            // Closes the buffer on every return path, including the early returns on service
            // failure.
            buff.close();
        }
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
