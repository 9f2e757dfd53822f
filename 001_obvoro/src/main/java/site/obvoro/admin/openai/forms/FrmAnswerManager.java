/*
 * Provides an admin web form for managing AI answers. The default page searches answers through
 * the answer service and lists them, as cards on phones and as a grid elsewhere. append creates an
 * answer. modify loads an answer with its linked questions and saves edits. appendQuestion adds a
 * question to an answer. The last three share one per-user memory buffer named
 * "FrmAnswerManager.modify". It carries the answer id and a one-shot success message across their
 * redirects.
 */
package site.obvoro.admin.openai.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.admin.openai.command.IAiCommand;
import site.obvoro.common.admin.entity.AnswerEntity;
import site.obvoro.admin.openai.entity.QuestionEntity;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

/**
 * Page class registered as a menu entry; opening it requires the platform.document.manage
 * permission, and prototype scope gives each injection point its own instance.
 */
@Component
@Webform(module = "McMenus", name = "BDAI答案管理", group = MenuGroupEnum.日常操作)
@Description("BDAI答案管理")
@Permission("platform.document.manage")
@Scope("prototype")
@LastModified(name = "张三", date = "2023-02-01")
public class FrmAnswerManager extends CustomForm {

    /**
     * Builds the search form, runs the search and renders the results, then shows any message left
     * in this form's buffer.
     */
    @Override
    public IPage execute() throws Exception {
        // 工具栏
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolBar = page.getToolBar();
        UISheetUrl section1 = new UISheetUrl(toolBar);
        section1.addUrl().setName("BDAI问题管理").setSite("FrmQuestionManager");
        // The buffer key is the simple class name "FrmAnswerManager", which differs from the
        // "FrmAnswerManager.modify" buffer the other methods write to; the search form is also
        // bound to it through search.buffer.
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmAnswerManager.class.getSimpleName())) {
            VuiForm search = new VuiForm(page.getContent());
            search.buffer(buffer);
            search.dataRow(new DataRow()).strict(false);
            // On phones, fields given this display value start hidden; on other clients they
            // become optional, and each case gets its own template id.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            var formStyle = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(formStyle.getString("参数", "answer_")));
            search.addBlock(formStyle.getNumber("答案类型", "answer_type_").toList(AnswerEntity.AnswerTypeEnum.values()));
            // These defaults are set before loadConfig and readAll, so the first visit searches
            // instruction-type answers that are in use.
            search.dataRow().setValue("answer_type_", AnswerEntity.AnswerTypeEnum.指令);
            Map<String, String> map = IAiCommand.getCommandMap();
            // The empty key with "请选择" comes first, so leaving it selected sends no command class
            // to the search.
            search.addBlock(formStyle.getString("指令", "command_class_").toMap("", "请选择").toMap(map)).display(display);
            search.dataRow().setValue("used_", UsedEnum.使用中);
            // Keys are enum ordinals as strings, for example "0" for the first UsedEnum constant,
            // with "" meaning no filter; the used_ default above is the enum itself.
            var usedEnumMap = new LinkedHashMap<String, String>();
            usedEnumMap.put("", "请选择");
            for (var item : UsedEnum.values()) {
                usedEnumMap.put(item.ordinal() + "", item.name());
            }
            search.addBlock(formStyle.getString("使用状态", "used_").toMap(usedEnumMap));
            search.addBlock(formStyle.getString("账套代码", "corp_no_")).display(display);
            search.loadConfig(this);
            search.readAll(this.getRequest(), "submit");

            // 查询数据
            ServiceSign svr = AdminServices.SvrAnswer.search.callLocal(this, search.dataRow());
            // On failure the service message goes on the page and the page returns without a
            // result list.
            if (svr.isFail(page::setMessage))
                return page;

            DataSet dataOut = svr.dataOut();
            if (this.getClient().isPhone()) {
                var chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut).strict(false);
                var blockStyle = chunk.defaultStyle();
                var block3 = new VuiBlock310101(chunk);
                block3.slot0(blockStyle.getIt());
                block3.slot1(blockStyle.getRowString2("账套", "corp_name_").hideTitle(true));
                block3.slot2(blockStyle.getOpera(() -> {
                    var url = new UrlRecord();
                    // The supplier reads UID_ from dataOut, so it relies on dataOut pointing at
                    // the row being rendered.
                    url.setSite("FrmAnswerManager.modify").putParam("id", dataOut.getString("UID_"));
                    return url.getUrl();
                }));
                var block11 = new VuiBlock2101(chunk);
                block11.slot0(blockStyle.getRowNumber("答案类型", "answer_type_").toList(AnswerEntity.AnswerTypeEnum.values()));
                block11.slot1(new SsrChunkStyleCommon().getCustomRowString("指令","command_class_", () -> {
                    String commandClass = dataOut.getString("command_class_");
                    // getOrDefault shows the registered command name and falls back to the raw
                    // class string when the class is not in the map, for example one no longer
                    // registered.
                    return map.getOrDefault(commandClass, commandClass);
                }));
                new VuiBlock1101(chunk).slot0(blockStyle.getRowString2("问题ID", "question_id_"));
                new VuiBlock1101(chunk).slot0(blockStyle.getRowString2("答案ID", "UID_"));
                new VuiBlock1101(chunk).slot0(blockStyle.getRowString2("参数", "answer_"));
            } else {
                // The desktop layout uses a grid with fixed column widths; the command column uses
                // the same lookup-with-fallback as the phone card.
                DataGrid grid = page.createGrid(page.getContent(), dataOut);
                new ItField(grid);
                new StringField(grid, "账套", "corp_name_", 3);
                StringField col0 = new StringField(grid, "答案ID", "UID_", 3);
                col0.setAlign("center");
                StringField col1 = new StringField(grid, "问题ID", "question_id_", 3);
                col1.setAlign("center");
                RadioField col2 = new RadioField(grid, "答案类型", "answer_type_", 4).add(AnswerEntity.AnswerTypeEnum.values());
                col2.setAlign("center");
                StringField col3 = new StringField(grid, "指令", "command_class_", 4);
                col3.createText((record, html) -> {
                    String commandClass = record.getString("command_class_");
                    html.println(map.getOrDefault(commandClass, commandClass));
                });
                new StringField(grid, "参数", "answer_", 20);
                StringField col5 = new StringField(grid, "权重", "weight_", 2);
                col5.setAlign("center");

                OperaField operaField = new OperaField(grid, "操作", 3);
                operaField.setShortName("");
                operaField.setValue("内容");
                // Each row links to the modify page with its UID_ as the id.
                operaField.createUrl((record, url) -> url.setSite("FrmAnswerManager.modify").putParam("id", record.getString("UID_")));
            }
            page.getFooter().addButton("增加", "FrmAnswerManager.append");

            // 处理提示消息
            String msg = buffer.getString("msg");
            // The message is cleared after reading, so it appears only once.
            if (!Utils.isEmpty(msg)) {
                buffer.setValue("msg", "");
                page.setMessage(msg);
            }
        }
        return page;
    }

    /**
     * Shows a blank answer form and, when posted with the "append" action, creates the answer and
     * redirects to its modify page.
     */
    public IPage append() {
        // 顶部菜单按钮
        UICustomPage page = new UICustomPage(this);
        var header = page.getHeader();
        header.addLeftMenu("FrmAnswerManager.modify", "内容");
        header.setPageTitle("增加");
        var toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("操作提示");
        UISheetUrl section1 = new UISheetUrl(toolbar);
        section1.addUrl().setName("相关操作").setSite("#");

        // Uses the modify page's buffer key, so the success message written below is picked up by
        // modify().
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, super.getUserCode(),
                "FrmAnswerManager.modify")) {
            Map<String, String> commandMap = IAiCommand.getCommandMap();
            var form = page.createForm();
            form.setCssClass("modify");
            form.setAction("FrmAnswerManager.append");
            form.setId(form.getAction());
            // The new answer's weight defaults to 0 and its type to instruction.
            form.current().setValue("weight_", 0);
            form.current().setValue("answer_type_", AnswerEntity.AnswerTypeEnum.指令);
            new OptionField(form, "答案类型", "answer_type_").copyValues(AnswerEntity.AnswerTypeEnum.values());
            new OptionField(form, "指令", "command_class_").copyValues(commandMap);
            new StringField(form, "权重", "weight_").setRequired(true).setShowStar(true);
            // 定义保存按钮
            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));
            var opera = form.readAll();
            if ("append".equals(opera)) {
                var svr = AdminServices.SvrAnswer.append.callLocal(this, form.current());
                if (svr.isFail(page::setMessage))
                    return page;
                else {
                    // Stored in the modify page's buffer, where modify() reads and shows it.
                    buff.setValue("msg", "增加成功!");
                    // The new answer's UID_ comes from the head of the service output and is
                    // passed as the id parameter of the redirect.
                    var uid = svr.dataOut().head().getString("UID_");
                    return new RedirectPage(this, "FrmAnswerManager.modify").put("id", uid);
                }
            }
        }
        return page;
    }

    /**
     * Loads one answer by id, shows it for editing along with the questions linked to it, and
     * saves changes when posted with the "modify" action.
     */
    public IPage modify() {
        UICustomPage page = new UICustomPage(this);
        var header = page.getHeader();
        // A caller can pass sourcePage to get a back link; the question links below pass this page
        // as their sourcePage.
        String sourcePage = getRequest().getParameter("sourcePage");
        if (Utils.isNotEmpty(sourcePage)) {
            header.addLeftMenu(sourcePage, "返回");
        }
        header.setPageTitle("内容");
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmAnswerManager.modify")) {
            // page.getValue is given the shared buffer. The redirects from this method and from
            // appendQuestion carry no id, so on those returns the id depends on it coming from
            // there.
            String id = page.getValue(buffer, "id");
            var svr = AdminServices.SvrAnswer.download.callLocal(this, DataRow.of("UID_", id));
            if (svr.isFail(page::setMessage))
                return page;

            var current = svr.dataOut().head();
            // This reads the message left by append or appendQuestion and clears it so it shows
            // once.
            String msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                buffer.setValue("msg", "");
                page.setMessage(msg);
            }
            var form = page.createForm();
            form.addGroup("基本信息"); // 定义分页
            // The answer type is set before setRecord, so the downloaded record is applied after
            // this value.
            form.current().setValue("answer_type_", AnswerEntity.AnswerTypeEnum.通用);
            form.setRecord(current);
            new StringField(form, "答案id", "UID_").setHidden(true);
            // Answer type and command are read-only here and can only be chosen when the answer is
            // created.
            new OptionField(form, "答案类型", "answer_type_").copyValues(AnswerEntity.AnswerTypeEnum.values()).setReadonly(true).setRequired(true).setShowStar(true);
            new OptionField(form, "指令", "command_class_").copyValues(IAiCommand.getCommandMap()).setReadonly(true);
            new TextAreaField(form, "参数", "answer_").setRequired(true).setShowStar(true);
            new StringField(form, "权重", "weight_").setRequired(true).setShowStar(true);
            new OptionField(form, "使用状态", "used_").copyValues(UsedEnum.values()).setRequired(true).setShowStar(true);
            new StringField(form, "问题ID", "question_id_").setReadonly(true);
            // The grid rows are the download's output rows; its columns read question fields such
            // as question_ and question_type_.
            DataGrid grid = page.createGrid(page.getContent(), svr.dataOut());
            var it = new ItField(grid);
            AbstractField col4 = new StringField(grid, "问题ID", "UID_", 3);
            col4.setAlign("center");
            AbstractField col2 = new RadioField(grid, "问题类型", "question_type_", 4)
                    .add(QuestionEntity.QuestionTypeEnum.values());
            col2.setAlign("center");
            AbstractField col3 = new StringField(grid, "问题", "question_", 20);
            AbstractField col1 = new StringField(grid, "帐套", "corp_no_", 4);
            col1.setAlign("center");
            RadioField col6 = new RadioField(grid, "状态", "used_", 4).add(UsedEnum.values());
            col6.setAlign("center");
            // Each question link opens the question editor and passes this page as sourcePage, so
            // that editor can link back here.
            AbstractField col5 = new OperaField(grid, "操作", 3).createUrl((dataSet, url1) -> {
                url1.setSite("FrmQuestionManager.modify");
                url1.putParam("id", dataSet.getString("UID_"));
                url1.putParam("sourcePage", "FrmAnswerManager.modify");
            });
            // Phones get a compact multi-line layout per record, and the operation column drops
            // its short name.
            if (this.isPhone()) {
                col5.setShortName("");

                grid.addLine().addItem(it, col5);
                grid.addLine().addItem(col1).setTable(true);
                grid.addLine().addItem(col2, col3).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
            }
            // The question-adding page receives the current answer id as answerId.
            var url = UrlRecord.builder("FrmAnswerManager.appendQuestion").put("answerId", id).build().getUrl();
            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','modify')", form.getId()));
            page.getFooter().addButton("增加问题", url);

            // 处理按钮事件
            var opera = form.readAll();
            if ("modify".equals(opera)) {
                // On success this redirects to modify without an id.
                var modfiySvr = AdminServices.SvrAnswer.modify.callLocal(this, form.current());
                if (modfiySvr.isFail(page::setMessage))
                    return page;
                else
                    return new RedirectPage(this, "FrmAnswerManager.modify");
            }
        }
        return page;
    }

    /**
     * 增加问题
     */
    public IPage appendQuestion() {
        UICustomPage page = new UICustomPage(this);
        var header = page.getHeader();
        header.addLeftMenu("FrmAnswerManager.modify", "内容");
        header.setPageTitle("增加");
        // Client script that changes the unit label next to the lowest_relevance_ input to '%'.
        page.addScriptCode(html -> html.println("$('#lowest_relevance_').closest('div').find('span').text('%');"));
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmAnswerManager.modify")) {
            // The answer id comes through page.getValue with the shared modify buffer.
            String answerId = page.getValue(buffer, "answerId");
            var form = page.createForm();
            // Defaults are the current account's corp number, the public question type and the
            // answer id, which rides in a hidden field so it is posted back with the form.
            form.current().setValue("corp_no_", this.getCorpNo());
            form.current().setValue("question_type_", QuestionEntity.QuestionTypeEnum.公开);
            form.current().setValue("answer_id_", answerId);
            new StringField(form, "答案ID", "answer_id_").setHidden(true);
            new OptionField(form, "问题类型", "question_type_").copyValues(QuestionEntity.QuestionTypeEnum.values()).setRequired(true).setShowStar(true);
            new TextAreaField(form, "问题", "question_").setRequired(true).setShowStar(true);
            new DoubleField(form, "最低相关性", "lowest_relevance_");
            new StringField(form, "公司别", "corp_no_").setRequired(true).setShowStar(true);

            // 定义保存按钮
            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));

            var opera = form.readAll();
            if ("append".equals(opera)) {
                var svr = AdminServices.SvrQuestion.append.callLocal(this, form.current());
                if (svr.isFail(page::setMessage))
                    return page;
                else {
                    // This message is read and cleared by modify() after the redirect.
                    buffer.setValue("msg", "增加成功");
                    return new RedirectPage(this).setUrl("FrmAnswerManager.modify");
                }
            }
        }
        return page;
    }

    /**
     * Hands the function id to the parent class's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
