/*
 * Builds three pages for managing issue projects: a searchable list (execute), a create form
 * (append) and an edit form (modify). All three call SvrIssueProject and return its failure
 * message on the page. The list filters by project name and a status that starts at the in-use
 * value. It shows one tick column per entry of the default issue apply status map, as a grid on
 * desktop or as blocks of three on a phone. After a successful save, append and modify store a
 * message in a per-user memory buffer and redirect; the page that loads next shows that message
 * once and clears it. Each status column and checkbox uses the field name "status_<key>_", so the
 * list and the edit form address the same per-status flags.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.BlockBooleanField;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock3101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIForm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueProjectEntity;
import site.obvoro.common.issue.services.SvrIssueProject;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

@Description("维护工单和任务管理项目")
@Component
@Webform(module = "Task", name = "项目定义设置", group = MenuGroupEnum.基本设置)
@Permission("issue.admin.manage")
@Scope("prototype")
public class FrmIssueProjectManage extends CustomForm {

    /**
     * Injected by Spring; because the bean is prototype-scoped, a new form instance is created
     * each time the container is asked for one.
     */
    @Autowired
    private SvrIssueProject svrIssueProject;

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmIssuePhone.css");
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查询条件可同时根据项目名称、项目状态进行查询"));

        // The buffer key matches the one append writes to, so the save message set there is picked
        // up here; try-with-resources closes the buffer on every return path.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmIssueProjectManage")) {
            String msg = page.getValue(buff, "msg");
            // The message is cleared after it is shown, so a refresh does not display it again.
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            VuiForm search = new VuiForm(page.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);

            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            search.addBlock(new SsrFormStyleExtends()
                    .getCustomSearchButton(
                            style.getString(Lang.as("项目名称"), "search_name_")
                                    .placeholder(Lang.as("请输入项目名称"))
                                    .autofocus(true)));
            // The empty key means no status filter and sorts first because LinkedHashMap keeps
            // insertion order; the other keys are UsedEnum ordinals as strings, labelled with the
            // constant names, in declaration order.
            LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
            statusMap.put("", Lang.as("全部"));
            for (var item : UsedEnum.values())
                statusMap.put(String.valueOf(item.ordinal()), item.name());

            // Set before loadConfig and readAll, so it is only the starting filter that those
            // calls can replace; a first visit therefore lists only in-use projects.
            search.dataRow().setValue("search_status_", UsedEnum.使用中.ordinal());
            search.addBlock(style.getString(Lang.as("项目状态"), "search_status_").toMap(statusMap));

            search.loadConfig(this);
            search.readAll(this.getRequest(), "submit");

            // The whole search row, including search_name_ and search_status_, goes to the
            // service; on failure the page returns with only the message.
            DataSet dataOut = svrIssueProject.search(this, search.dataRow());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            // Rows are sorted locally by sort_ after they are loaded, not by the order the service
            // returned.
            dataOut.setSort(new String[]{"sort_"});

            UIForm form = new UIForm(page.getContent());
            new UIButton(form).setName("submit").setValue("submit").setCssClass("projectManageSave");

            // Map keys become field suffixes and map values become column labels; the column order
            // follows the map's iteration order.
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
            // 手机模式
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(form);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();

                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(chunkStyle.getIt());
                block11.slot1(chunkStyle.getRowString(Lang.as("项目名称"), "name_"));

                // Stays null until the first status is placed; only the index % 3 == 0 branch
                // creates a block, so the slot1 and slot2 branches always write to a block already
                // created.
                VuiBlock3101 block2 = null;
                int index = 0;
                for (var key : issueApplyStatusMap.keySet()) {
                    BlockBooleanField block3 = chunkStyle.getBoolean(issueApplyStatusMap.get(key), String.format("status_%s_", key))
                            .trueText("√")
                            .falseText("");
                    // Packs statuses three per row: with 5 statuses, indexes 0–2 fill the first
                    // block and indexes 3–4 fill slot0 and slot1 of a second block.
                    if (index % 3 == 0) {
                        block2 = new VuiBlock3101(chunk);
                        block2.slot0(block3);
                    } else if (index % 3 == 1) {
                        block2.slot1(block3);
                    } else if (index % 3 == 2) {
                        block2.slot2(block3);
                    }
                    index++;
                    // Runs only after the last status, so ratio(1, 2, 0) is applied to the final
                    // block alone. In the 5-status example that is the second block; with 6
                    // statuses it is also the final block, even though that block is full.
                    if (index == issueApplyStatusMap.keySet().size()) {
                        block2.ratio(1, 2, 0);
                    }
                }
            } else {

                // With no matching rows, no grid is built and the page shows only the search form,
                // the submit button and the footer.
                if (!dataOut.eof()) {
                    DataGrid grid = page.createGrid(form, dataOut);
                    new ItField(grid);
                    new StringField(grid, Lang.as("项目名称"), "name_", 4);
                    for (String key : issueApplyStatusMap.keySet()) {
                        new BooleanField(grid, issueApplyStatusMap.get(key), String.format("status_%s_", key), 4).setBooleanText("√", "");
                    }

                    OperaField operaField = new OperaField(grid);
                    operaField.setWidth(4);
                    operaField.setAlign("center");
                    operaField.setValue(Lang.as("内容"));
                    // Each row links to the modify page and passes that row's code_ as the "code"
                    // parameter.
                    operaField.createUrl((record, url) -> {
                        url.setSite("FrmIssueProjectManage.modify")
                                .putParam("code", record.getString("code_"));
                    });
                }
            }

            UIFooter footer = page.getFooter();
            footer.addButton(Lang.as("增加"), "FrmIssueProjectManage.append");
            return page;
        }
    }

    /**
     * The same method both shows the blank form and handles its post; submitForm passes 'append'
     * so the post comes back here.
     */
    public IPage append() throws DataValidateException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("新增项目，项目名称不可为空"));

        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("增加"));

        UIFormVertical form = page.createForm();
        new StringField(form, Lang.as("项目名称"), "name_")
                .setRequired(true)
                .setShowStar(true);
        new OptionField(form, Lang.as("状态"), "status_")
                .copyValues(UsedEnum.values());
        new DoubleField(form, Lang.as("排序"), "sort_");
        new StringField(form, Lang.as("备注"), "remark_");

        UIFooter footer = page.getFooter();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s', 'append')", form.getId()));
        // readAll returns a non-empty value only when the form was posted, so a plain visit skips
        // saving and just returns the form.
        if (!Utils.isEmpty(form.readAll())) {
            DataSet dataSet = this.svrIssueProject.append(this, form.current());
            if (dataSet.isFail()) {
                return page.setMessage(dataSet.message());
            }
            // Writes to the list page's buffer key, not to a key of its own, so the redirected
            // list shows the save message once.
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmIssueProjectManage")) {
                buff.setValue("msg", Lang.as("保存成功"));
                return new RedirectPage(this, "FrmIssueProjectManage");
            }
        }
        return page;
    }

    public IPage modify() throws DataValidateException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("修改项目"));

        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("修改"));

        // The redirect after saving carries no code parameter, so the project code has to be
        // recovered through this buffer for the reload to show the same project.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmIssueProjectManage.modify")) {
            String code = page.getValue(buff, "code");

            UISheetUrl sheetUrl = new UISheetUrl(toolbar);
            sheetUrl.addUrl()
                    .setName(Lang.as("维护任务项目与用户绑定"))
                    .setSite("FrmIssueProjectUserManage")
                    .putParam("code", code);

            // Loads the single project by code_; an empty or unknown code ends here with the
            // service's failure message.
            DataSet dataOut = this.svrIssueProject.download(this, DataRow.of("code_", code));
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            UIFormVertical form = page.createForm();
            // The loaded record is bound before the fields are added, so they show stored values;
            // a later readAll writes posted values over them.
            form.setRecord(dataOut.current());

            new StringField(form, Lang.as("项目名称"), "name_")
                    .setRequired(true)
                    .setShowStar(true);
            new OptionField(form, Lang.as("状态"), "status_")
                    .copyValues(UsedEnum.values());
            new OptionField(form, Lang.as("项目类型"), "type_")
                    .copyValues(IssueProjectEntity.IssueProjectTypes.values());
            new DoubleField(form, Lang.as("排序"), "sort_");

            // 【待处理、已处理、已关闭】状态不可禁用
            List<String> readonlyMap = List.of(
                    String.valueOf(IssueApplyTotalEntity.ApplyStatusEnum.待处理.ordinal()),
                    String.valueOf(IssueApplyTotalEntity.ApplyStatusEnum.已处理.ordinal()),
                    String.valueOf(IssueApplyTotalEntity.ApplyStatusEnum.已关闭.ordinal())
            );

            // A status key becomes read-only when it equals the ordinal string of 待处理, 已处理 or 已关闭.
            // For example, key "0" matches ordinal 0, so the comparison depends on the map keys
            // being ordinal strings.
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
            for (var key : issueApplyStatusMap.keySet()) {
                new BooleanField(form, issueApplyStatusMap.get(key), String.format("status_%s_", key)).setReadonly_2(readonlyMap.contains(key));
            }

            new StringField(form, Lang.as("备注"), "remark_");

            UIFooter footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s', 'modify')", form.getId()));
            // Empty on a plain visit and non-empty when submitForm posted 'modify', which decides
            // between saving and showing a pending message.
            String opera = form.readAll();

            if (!Utils.isEmpty(opera)) {
                DataSet dataSet = this.svrIssueProject.modify(this, form.current());
                if (dataSet.isFail()) {
                    return page.setMessage(dataSet.message());
                }

                // The message goes into this page's own buffer, and the redirect returns to
                // modify, where the else branch shows it once and clears it.
                buff.setValue("msg", Lang.as("保存成功"));
                return new RedirectPage(this, "FrmIssueProjectManage.modify");
            } else {
                String msg = page.getValue(buff, "msg");
                if (!Utils.isEmpty(msg)) {
                    page.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
            return page;
        }
    }

    /**
     * Passes the requested function id to the default dispatch inherited from CustomForm.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
