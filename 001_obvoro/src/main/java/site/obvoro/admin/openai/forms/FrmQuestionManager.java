/*
 * Admin web pages for AI question-and-answer records: searching and listing questions, editing a
 * question with its answers, adding questions, child questions and answers, linking an existing
 * answer to a question, and reporting user votes per answer. Each page method builds a
 * UICustomPage, reads its inputs through a MemoryBuffer keyed by the user code and a page key,
 * calls the SvrQuestion, SvrAnswer or SvrComments service, and renders a form or grid. Writes
 * follow post/redirect/get: after a save the method redirects, usually to the modify page. The
 * status text goes in the "msg" entry of the "FrmQuestionManager.modify" buffer, and the next
 * render shows it once and then clears it. Several pages share that buffer key, so a message
 * written by append, appendAnswer or updateAnswer appears on the question detail page that
 * follows.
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
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.admin.openai.command.IAiCommand;
import site.obvoro.common.admin.entity.AnswerEntity;
import site.obvoro.common.admin.entity.AnswerEntity.AnswerTypeEnum;
import site.obvoro.admin.openai.entity.QuestionEntity.QuestionTypeEnum;
import site.obvoro.common.sign.AdminServices.SvrAnswer;
import site.obvoro.common.sign.AdminServices.SvrComments;
import site.obvoro.common.sign.AdminServices.SvrQuestion;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

//BDAI问题管理
@Component
@Webform(module = "McMenus", name = "BDAI问题管理", group = MenuGroupEnum.日常操作)
@Description("BDAI问题管理")
@Permission("platform.document.manage")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@LastModified(name = "王明", date = "2023-02-01")
public class FrmQuestionManager extends CustomForm {
    /**
     * Question list page. It adds toolbar links to the answer manager and the vote report, builds
     * a buffered search form, runs SvrQuestion.search with the filter row, and renders the result
     * grid with an edit link per row. It returns early with the service message and no grid if the
     * search fails.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolBar = page.getToolBar();
        var section1 = new UISheetUrl(toolBar);
        section1.addUrl().setName("BDAI答案管理").setSite("FrmAnswerManager");
        section1.addUrl().setName("统计用户点评报表").setSite("FrmQuestionManager.statisticsQuestion");

        // 进行缓存管理
        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuestionManager");
        try {
            VuiForm search = new VuiForm(page.getContent());
            search.buffer(buffer);
            search.dataRow(new DataRow()).strict(false);
            // On phones the corp-code filter block stays hidden by default; every other client
            // gets the select-to-show mode and a separate "_pc" template id, so desktop and phone
            // search layouts are stored apart.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(getClass().getSimpleName() + "_execute_search_pc");
            }

            // 查询条件
            var formStyle = search.defaultStyle();
            // The question text filter is wrapped together with the custom search button.
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(formStyle.getString("问题", "question_")));
            search.addBlock(formStyle.getNumber("问题类型", "question_type_").toList(QuestionTypeEnum.values()));
            // Filter defaults are written into the row before loadConfig and readAll, which then
            // read config and the submitted values into the same row. The type starts at "0" and
            // the status at the 使用中 ordinal.
            search.dataRow().setValue("question_type_", "0");
            search.addBlock(formStyle.getNumber("使用状态", "used_").toList(UsedEnum.values()));
            search.dataRow().setValue("used_", UsedEnum.使用中.ordinal());
            search.addBlock(formStyle.getString("帐套代码", "corp_no_")).display(display);

            // loadConfig must come after every block is added and before readAll, so the request
            // is read against the complete block list.
            search.loadConfig(this);
            //读取其他参数，并读完所有内容
            search.readAll(getRequest(), "submit");

            // The whole filter row goes to the service; with strict(false) the row accepts the
            // fields the blocks write without a fixed schema.
            ServiceSign svr = SvrQuestion.search.callLocal(this, search.dataRow());
            if (svr.isFail(page::setMessage)) {
                return page;
            }

            DataSet dataOut = svr.dataOut();
            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField it = new ItField(grid);
            // The type is read back after readAll, so it reflects the submitted filter rather than
            // the default. It decides whether the corp-name column exists.
            var questionType = search.dataRow().getEnum("question_type_", QuestionTypeEnum.class);
            // col1 stays null for every type except 私有, and the phone layout below checks the same
            // condition before using it, so a null field is never added to a line.
            AbstractField col1 = null;
            if (questionType == QuestionTypeEnum.私有) {
                col1 = new StringField(grid, "帐套", "corp_name_", 4);
            }
            AbstractField col7 = new StringField(grid, "父级问题ID", "parent_id_", 3);
            AbstractField col6 = new StringField(grid, "问题ID", "UID_", 3);
            AbstractField col4 = new StringField(grid, "答案ID", "answer_id_", 3);
            AbstractField col3 = new StringField(grid, "问题", "question_", 20);
            // Each row links to the modify page, passing the row's UID_ as id.
            AbstractField col5 = new OperaField(grid, "操作", 3).createUrl((record, url) -> {
                url.setSite("FrmQuestionManager.modify").putParam("id", record.getString("UID_"));
            });
            // 添加 Footer 按钮栏
            page.getFooter().addButton("增加", "FrmQuestionManager.append");

            // Only phones get an explicit multi-line layout: row number and action first, then
            // each field on its own table line. Clearing the short name keeps the action cell
            // unlabelled.
            if (isPhone()) {
                col5.setShortName("");
                grid.addLine().addItem(it, col5);
                if (questionType == QuestionTypeEnum.私有) {
                    grid.addLine().addItem(col1).setTable(true);
                }
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col7).setTable(true);
                grid.addLine().addItem(col6).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
            }
            // A message left in this page's buffer is shown once. It is blanked before display so
            // a refresh does not repeat it.
            var msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                buffer.setValue("msg", "");
                page.setMessage(msg);
            }
            return page;
        } finally {
            // Closing in finally also covers the early return on a failed search.
            buffer.close();
        }
    }

    /**
     * Question detail page. It downloads the question by id, shows it in an editable form, and
     * lists its answers in a grid. A save posts back here with opera "modify", calls
     * SvrQuestion.modify, stores the outcome in the buffer, and redirects to this same page with
     * the same id. The download result serves twice: its head row is the question and its rows
     * feed the answer grid.
     */
    public IPage modify() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        // A caller that passes sourcePage gets a back link to that page in the header.
        String sourcePage = getRequest().getParameter("sourcePage");
        if (Utils.isNotEmpty(sourcePage)) {
            header.addLeftMenu(sourcePage, "返回");
        }
        header.setPageTitle("内容");
        page.addScriptCode((html) -> {
            // After load this finds the div around the lowest_relevance_ input and sets the text
            // of its span elements to %, so a % sign shows beside the value.
            html.println("$('#lowest_relevance_').closest('div').find('span').text('%');");
        });
        // 进行缓存管理
        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuestionManager.modify");
        try {
            // The id comes through page.getValue with this page's buffer. Redirects that carry no
            // id, such as the one from appendAnswer, still land here and rely on that lookup.
            String uid = page.getValue(buffer, "id");
            ServiceSign svr = SvrQuestion.download.callLocal(this, DataRow.of("UID_", uid));
            if (svr.isFail(page::setMessage)) {
                return page;
            }

            DataRow current = svr.dataOut().head();
            // A question with any parent_id_ value counts as a child. A child gets a link up to
            // its parent; a top-level question gets a link to its child list instead.
            boolean hasParentQuestion = current.hasValue("parent_id_");
            UIToolbar toolBar = page.getToolBar();
            var section1 = new UISheetUrl(toolBar);
            if (hasParentQuestion) {
                section1.addUrl().setName("父问题详情").setSite("FrmQuestionManager.modify").putParam("id", current.getString("parent_id_"));
            } else {
                section1.addUrl().setName("子问题列表").setSite("FrmQuestionManager.childQuestion").putParam("parentId", current.getString("UID_"));
            }

            UIFormVertical form = page.createForm();
            form.addGroup("基本信息");
            // The form is bound to the downloaded head row, so form.current() used by the save
            // below is that same question record.
            form.setRecord(current);
            // The type is fixed after creation. Corp, answer id and multi-answer are shown
            // read-only, and only the text, status and lowest relevance can be edited here.
            new OptionField(form, "问题类型", "question_type_")
                    .copyValues(QuestionTypeEnum.values()).setReadonly(true)
                    .setRequired(true).setShowStar(true);
            new TextAreaField(form, "问题", "question_").setRequired(true).setShowStar(true);
            new OptionField(form, "使用状态", "used_").copyValues(UsedEnum.values()).setRequired(true).setShowStar(true);
            new StringField(form, "帐套代码", "corp_no_").setReadonly(true);
            new StringField(form, "帐套名称", "corp_name_").setReadonly(true);
            new StringField(form, "答案id", "answer_id_").setReadonly(true);
            new DoubleField(form, "最低相关性", "lowest_relevance_");
            new BooleanField(form, "一问多答", "multi_answer_").setReadonly(true);
            // The Save button submits the form with opera "modify", which form.readAll returns
            // below.
            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','modify')", form.getId()));
            // Adding answers or child questions is offered only on top-level questions, so this
            // page never creates a grandchild.
            if (!hasParentQuestion) {
                var appendAnswerUrl = UrlRecord.builder("FrmQuestionManager.appendAnswer")
                        .put("questionId", uid).build().getUrl();
                page.getFooter().addButton("增加答案", appendAnswerUrl);
                // The child-question link carries the parent's type and corp code, so the new
                // child starts with the same values.
                var appendChildQuestionUrl = UrlRecord.builder("FrmQuestionManager.appendChildQuestion")
                        .put("questionId", uid)
                        .put("questionType", current.getString("question_type_"))
                        .put("corpNo", current.getString("corp_no_"))
                        .build().getUrl();
                page.getFooter().addButton("增加子问题", appendChildQuestionUrl);
            }

            // The command map is keyed by command class name and holds display names. The column
            // shows the display name, or the raw class name when the map has no entry for it.
            var map = IAiCommand.getCommandMap();
            // 答案列表
            DataGrid grid = page.createGrid(page.getContent(), svr.dataOut());
            ItField it = new ItField(grid);
            StringField col0 = new StringField(grid, "答案ID", "UID_", 3);
            col0.setAlign("center");
            // Radio fields bound to enum values display the enum name for the stored answer_type_
            // and used_ values.
            RadioField col2 = new RadioField(grid, "答案类型", "answer_type_", 4).add(AnswerTypeEnum.values());
            col2.setAlign("center");
            StringField col3 = new StringField(grid, "指令", "command_class_", 4);
            col3.createText((record, html) -> {
                String commandClass = record.getString("command_class_");
                html.println(map.getOrDefault(commandClass, commandClass));
            });
            StringField col1 = new StringField(grid, "参数", "answer_", 20);
            StringField col5 = new StringField(grid, "权重", "weight_", 2);
            col5.setAlign("center");
            RadioField col6 = new RadioField(grid, "状态", "used_", 5).add(UsedEnum.values());
            col6.setAlign("center");

            OperaField operaField = new OperaField(grid, "操作", 4);
            operaField.setShortName("");
            operaField.setValue("内容");
            // Each answer row opens the answer manager's modify page and passes sourcePage naming
            // this page.
            operaField.createUrl((record, url) -> {
                url.setSite("FrmAnswerManager.modify")
                        .putParam("id", record.getString("UID_"))
                        .putParam("sourcePage", "FrmQuestionManager.modify");
            });

            // This check uses getClient().isPhone(), unlike the isPhone() calls elsewhere. Phones
            // get the stacked layout: id and action, then parameter with type, command, and weight
            // with status.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col0, operaField);
                grid.addLine().addItem(col1, col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col5, col6).setTable(true);
            }

            // readAll runs after every field is defined so submitted values land on the bound
            // record. Any opera other than "modify", including none, just renders the page.
            String opera = form.readAll();
            if ("modify".equals(opera)) {
                ServiceSign modfiySvr = SvrQuestion.modify.callLocal(this, form.current());
                // isFail writes a failure message to the buffer; if the call succeeded the success
                // text is written instead. The redirect happens in both cases, so the form is
                // never re-rendered with unsaved input.
                if (!modfiySvr.isFail(msg -> buffer.setValue("msg", msg))) {
                    buffer.setValue("msg", "保存成功");
                }
                return new RedirectPage(this).setUrl("FrmQuestionManager.modify").put("id", uid);
            }
            // This shows the message left by the redirect above or by pages that share this buffer
            // key, then clears it so it appears only once.
            var msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                buffer.setValue("msg", "");
                page.setMessage(msg);
            }
            return page;
        } finally {
            buffer.close();
        }
    }

    /**
     * Page for adding a top-level question. It pre-fills the current corp and type 公开, submits
     * with opera "append", and on success redirects to the new question's modify page using the
     * UID_ the service returns. A failed append shows the service message and re-renders the form.
     */
    public IPage append() throws Exception {
        UICustomPage page = new UICustomPage(this);
        page.getHeader().setPageTitle("增加");
        page.addScriptCode((html) -> {
            html.println("$('#lowest_relevance_').closest('div').find('span').text('%');");
        });
        // 进行缓存管理
        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuestionManager.modify");
        try {
            UIFormVertical form = page.createForm();
            // 准备一行新纪录
            form.current().setValue("corp_no_", getCorpNo());
            // These defaults are set on the form's new record before readAll, which then reads the
            // submitted values into it.
            form.current().setValue("question_type_", QuestionTypeEnum.公开);

            new OptionField(form, "问题类型", "question_type_")
                    .copyValues(QuestionTypeEnum.values()).setRequired(true).setShowStar(true);
            new TextAreaField(form, "问题", "question_").setRequired(true).setShowStar(true);
            new DoubleField(form, "最低相关性", "lowest_relevance_");
            new StringField(form, "公司别", "corp_no_").setRequired(true).setShowStar(true);

            // 添加 Footer 按钮栏
            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));

            String opera = form.readAll();
            if ("append".equals(opera)) {
                // form.current() carries the defaults plus the submitted fields; parent_id_ is
                // never set here, so the new question is top-level.
                ServiceSign svr = SvrQuestion.append.callLocal(this, form.current());
                if (!svr.isFail(page::setMessage)) {
                    // 记录提示信息，并转到新问题的修改页
                    buffer.setValue("msg", "增加成功");
                    return new RedirectPage(this).setUrl("FrmQuestionManager.modify").put("id", svr.dataOut().getString("UID_"));
                }
            }

            return page;
        } finally {
            buffer.close();
        }
    }

    /**
     * Answer picker for a question. It searches answers by text, type and status through
     * SvrAnswer.search, and each row's 选择 link calls updateAnswer with the question id and that
     * answer's UID_. It has no post handling of its own.
     */
    public IPage selectAnswer() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.addLeftMenu("FrmQuestionManager.modify", "内容");
        header.setPageTitle("添加");


        var toolbar = page.getToolBar(this);
        var section = new UISheetHelp(toolbar);
        section.addLine("操作提示");

        var section1 = new UISheetUrl(toolbar);
        section1.addUrl().setName("相关操作").setSite("#");

        // 记录每个参数
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmQuestionManager.selectAnswer");
        try {
            // The question id is read once through the buffer, before the grid, and then captured
            // by every row's link.
            String questionId = page.getValue(buff, "questionId");
            VuiForm search = new VuiForm(page.getContent());
            search.buffer(buff);
            search.dataRow(new DataRow()).strict(false);
            search.templateId(getClass().getSimpleName() + "_selectAnswer_search");

            var formStyle = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(formStyle.getString("答案", "answer_")));
            // Insertion order is kept, so "请选择" with an empty key comes first as the no-filter
            // choice, then each type keyed by its ordinal as a string, e.g. "0" for the first enum
            // value.
            LinkedHashMap<String, String> answerTypeMap = new LinkedHashMap<>();
            answerTypeMap.put("", "请选择");
            for (var item : AnswerTypeEnum.values()) {
                answerTypeMap.put(item.ordinal() + "", item.name());
            }
            search.addBlock(formStyle.getString("答案类型", "answer_type_").toMap(answerTypeMap));
            search.addBlock(formStyle.getNumber("使用状态", "used_").toList(UsedEnum.values()));
            // Status defaults to 使用中 before readAll reads the submitted filter into the row.
            search.dataRow().setValue("used_", UsedEnum.使用中.ordinal());
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // A failed search returns the page with the message and no grid.
            ServiceSign svr = SvrAnswer.search.callLocal(this, search.dataRow());
            if (svr.isFail(page::setMessage)) {
                return page;
            }

            DataGrid grid = page.createGrid(page.getContent(), svr.dataOut());
            ItField it = new ItField(grid);
            RadioField col2 = new RadioField(grid, "答案类型", "answer_type_", 4).add(AnswerTypeEnum.values());
            col2.setAlign("center");
            StringField col3 = new StringField(grid, "指令", "command_class_", 6);
            StringField col1 = new StringField(grid, "参数", "answer_", 8);
            StringField col5 = new StringField(grid, "权重", "weight_", 2);
            col5.setAlign("center");

            OperaField operaField = new OperaField(grid, "操作", 4);
            operaField.setShortName("");
            operaField.setValue("选择");
            // The link target pairs the fixed questionId with the answer on this row.
            operaField.createUrl((record, url) -> {
                url.setSite("FrmQuestionManager.updateAnswer")
                        .putParam("questionId", questionId)
                        .putParam("answerId", record.getString("UID_"));
            });

            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col3, operaField);
                grid.addLine().addItem(col2, col5).setTable(true);
                grid.addLine().addItem(col1).setTable(true);
            }
            return page;
        } finally {
            buff.close();
        }
    }

    // 选择答案：将所选答案关联到当前问题，再回到问题内容页
    public IPage updateAnswer() {
        // Both ids come straight from the request, not from a buffer. The answer is downloaded
        // first so its current answer_ text can be sent back unchanged alongside the new
        // question_id_.
        String questionId = getRequest().getParameter("questionId");
        ServiceSign svr = SvrAnswer.download.callLocal(this, DataRow.of("UID_", getRequest().getParameter("answerId")));
        // If the download fails, svr still holds that failed result, so its message is what gets
        // stored below.
        if (svr.isOk()) {
            DataRow answer = svr.dataOut().head();
            svr = SvrAnswer.modify.callLocal(this, DataRow.of("UID_", answer.getString("UID_"),
                    "question_id_", questionId, "answer_", answer.getString("answer_")));
        }
        // The outcome goes to the modify page's buffer and is shown there once after the redirect,
        // which passes questionId as id.
        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuestionManager.modify");
        try {
            buffer.setValue("msg", svr.isOk() ? "保存成功" : svr.message());
        } finally {
            buffer.close();
        }
        return new RedirectPage(this).setUrl("FrmQuestionManager.modify").put("id", questionId);
    }

    /**
     * Page for adding an answer to a question. The form posts back to this same action with opera
     * "append"; on success SvrAnswer.append is called with the form record and the browser is sent
     * back to the modify page.
     */
    public IPage appendAnswer() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.addLeftMenu("FrmQuestionManager.modify", "内容");
        header.setPageTitle("增加");

        var toolbar = page.getToolBar(this);
        var section = new UISheetHelp(toolbar);
        section.addLine("操作提示");

        var section1 = new UISheetUrl(toolbar);
        section1.addUrl().setName("相关操作").setSite("#");

        // 记录每个参数
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmQuestionManager.modify");
        try {
            String questionId = page.getValue(buff, "questionId");
            Map<String, String> commandMap = IAiCommand.getCommandMap();
            UIFormVertical form = page.createForm();
            // The explicit action and id make the Save button's submitForm target this form and
            // post back to appendAnswer.
            form.setCssClass("modify");
            form.setAction("FrmQuestionManager.appendAnswer");
            form.setId("FrmQuestionManager.appendAnswer");
            // 准备一行新纪录
            form.current().setValue("question_id_", questionId);
            form.current().setValue("weight_", 0);
            form.current().setValue("answer_type_", AnswerEntity.AnswerTypeEnum.指令);

            new StringField(form, "问题id", "question_id_").setHidden(true);
            new OptionField(form, "答案类型", "answer_type_").copyValues(AnswerEntity.AnswerTypeEnum.values());
            // The command dropdown is filled from the command map of class names to display names.
            new OptionField(form, "指令", "command_class_").copyValues(commandMap);
            new StringField(form, "权重", "weight_").setRequired(true).setShowStar(true);

            // 添加 Footer 按钮栏
            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));
            // 进行表单提交内容的读取
            String opera = form.readAll();
            if ("append".equals(opera)) {
                ServiceSign svr = SvrAnswer.append.callLocal(this, form.current());
                // On failure the message is shown and the form re-rendered with the submitted
                // values; on success "增加成功!" is stored for the modify page.
                if (!svr.isFail(page::setMessage)) {
                    buff.setValue("msg", "增加成功!");
                    // The redirect names only the page. The modify page finds the question id
                    // through its shared buffer.
                    return new RedirectPage(this, "FrmQuestionManager.modify");
                }
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Answer edit page. It downloads the answer by answerId, binds it to a form where type and
     * command are read-only, and on opera "modify" saves through SvrAnswer.modify. A failed save
     * shows the message on the re-rendered form; success redirects back here with no id.
     */
    public IPage modifyAnswer() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.addLeftMenu("FrmQuestionManager.modify", "内容");
        header.setPageTitle("修改");

        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmQuestionManager.modifyAnswer");
        try {
            // The answer id is read through this page's own buffer, which lets the id-less
            // redirect below reload the same answer.
            String answerId = page.getValue(buffer, "answerId");
            ServiceSign svr = SvrAnswer.download.callLocal(this, DataRow.of("UID_", answerId));
            if (svr.isFail(page::setMessage)) {
                return page;
            }

            DataRow current = svr.dataOut().head();
            UIFormVertical form = page.createForm();
            form.addGroup("基本信息");
            // This value goes on the form's initial record, which the setRecord call below binds
            // the downloaded answer in place of.
            form.current().setValue("answer_type_", AnswerEntity.AnswerTypeEnum.通用);
            var commandMap = IAiCommand.getCommandMap();
            new StringField(form, "答案id", "UID_").setHidden(true);
            new OptionField(form, "答案类型", "answer_type_").copyValues(AnswerEntity.AnswerTypeEnum.values())
                    .setReadonly(true).setRequired(true).setShowStar(true);
            new OptionField(form, "指令", "command_class_").copyValues(commandMap).setReadonly(true);
            new TextAreaField(form, "参数", "answer_").setRequired(true).setShowStar(true);
            new StringField(form, "权重", "weight_").setRequired(true).setShowStar(true);
            new OptionField(form, "使用状态", "used_").copyValues(UsedEnum.values())
                    .setRequired(true).setShowStar(true);

            // The downloaded answer is bound after the fields are declared, so readAll below reads
            // any submission into this record and form.current() is the edited answer.
            form.setRecord(current);

            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','modify')", form.getId()));
            String opera = form.readAll();

            // 进行表单提交内容的读取
            if ("modify".equals(opera)) {
                ServiceSign modfiySvr = SvrAnswer.modify.callLocal(this, form.current());
                if (modfiySvr.isFail(page::setMessage)) {
                    return page;
                }
                // No success message is stored, so a successful save shows none after the
                // redirect.
                return new RedirectPage(this, "FrmQuestionManager.modifyAnswer");
            }
            return page;
        } finally {
            buffer.close();
        }
    }

    // 统计用户点评的问题
    public IPage statisticsQuestion() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle("用户评价问题汇总");

        // 进行缓存管理
        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuestionManager.statisticsQuestion");
        try {
            VuiForm search = new VuiForm(page.getContent());
            search.buffer(buffer);
            search.dataRow(new DataRow()).strict(false);
            int display = ViewDisplay.默认隐藏.ordinal();
            // The report keeps its own phone and "_pc" template ids and its own buffer key, so its
            // filters are stored apart from the question list's.
            search.templateId(getClass().getSimpleName() + "_statisticsQuestion_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(getClass().getSimpleName() + "_statisticsQuestion_search_pc");
            }

            // 查询条件
            var formStyle = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(formStyle.getString("问题", "question_")));
            search.addBlock(formStyle.getNumber("问题类型", "question_type_").toList(QuestionTypeEnum.values()));
            // Defaults match the list page: type "0" and status 使用中, set before readAll reads the
            // submitted filter.
            search.dataRow().setValue("question_type_", "0");
            search.addBlock(formStyle.getNumber("使用状态", "used_").toList(UsedEnum.values()));
            search.dataRow().setValue("used_", UsedEnum.使用中.ordinal());
            search.addBlock(formStyle.getString("帐套代码", "corp_no_")).display(display);

            search.loadConfig(this);
            //读取其他参数，并读完所有内容
            search.readAll(getRequest(), "submit");

            ServiceSign svr = SvrQuestion.search.callLocal(this, search.dataRow());
            if (svr.isFail(page::setMessage)) {
                return page;
            }

            DataSet dataOut = svr.dataOut();
            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField it = new ItField(grid);
            AbstractField col1 = new StringField(grid, "帐套", "corp_name_", 4);
            AbstractField col6 = new StringField(grid, "问题ID", "UID_", 6);
            AbstractField col3 = new StringField(grid, "问题", "question_", 20);
            // The link passes the question text, the multi_answer_ flag and answer_id_ along with
            // the id, so the detail page can fill its question column and query without loading
            // the question again.
            AbstractField col5 = new OperaField(grid, "操作", 3).createUrl((record, url) -> {
                url.setSite("FrmQuestionManager.statisticsComments")
                        .putParam("id", record.getString("UID_"))
                        .putParam("question", record.getString("question_"))
                        .putParam("multiAnswer", record.getString("multi_answer_"))
                        .putParam("answerId", record.getString("answer_id_"));
            });

            if (isPhone()) {
                col5.setShortName("");
                grid.addLine().addItem(it, col5);
                grid.addLine().addItem(col1).setTable(true);
                grid.addLine().addItem(col6).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
            }

            var msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                buffer.setValue("msg", "");
                page.setMessage(msg);
            }
            return page;
        } finally {
            buffer.close();
        }
    }

    // 统计用户点评的问题详情
    public IPage statisticsComments() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle("用户评价报表");
        header.addLeftMenu("FrmQuestionManager.statisticsQuestion", "用户评价问题汇总");

        // 进行缓存管理
        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuestionManager.statisticsComments");
        try {
            // All four inputs go through this page's buffer key, so revisiting without parameters
            // uses whatever page.getValue recovers from it.
            String questionId = page.getValue(buffer, "id");
            String question = page.getValue(buffer, "question");
            String multiAnswer = page.getValue(buffer, "multiAnswer");
            String answerId = page.getValue(buffer, "answerId");
            // The remote call is authorized with a CenterToken built from this form. A failure
            // returns the page with the message and no grid.
            ServiceSign commentsSvr = SvrComments.statisticsComments.callRemote(new CenterToken(this),
                    DataRow.of("question_id_", questionId,
                            "answer_id_", answerId,
                            "multi_answer_", multiAnswer));
            if (commentsSvr.isFail(page::setMessage)) {
                return page;
            }

            DataSet dataOut = commentsSvr.dataOut();
            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField it = new ItField(grid);
            AbstractField col1 = new StringField(grid, "问题", "question_id_", 10);
            // Every row's question cell prints the same question text from the parameters, not the
            // row's question_id_. It is HTML-escaped because it arrives as a parameter and is
            // printed directly into the page.
            col1.createText((record, html) -> html.print(escapeHtml(question)));
            AbstractField col2 = new StringField(grid, "答案ID", "UID_", 8);
            AbstractField col6 = new StringField(grid, "答案", "answer_", 10);
            AbstractField col3 = new StringField(grid, "权重", "weight_", 2).setAlign("center");
            AbstractField col4 = new StringField(grid, "点赞数", "upvote", 2).setAlign("center");
            AbstractField col5 = new StringField(grid, "点踩数", "downvote", 2).setAlign("center");

            if (isPhone()) {
                grid.addLine().addItem(it, col2);
                grid.addLine().addItem(col1).setTable(true);
                grid.addLine().addItem(col6).setTable(true);
                // On phones the weight, upvote and downvote counts share one table line.
                grid.addLine().addItem(col3, col4, col5).setTable(true);
            }
            return page;
        } finally {
            buffer.close();
        }
    }


    /**
     * Page for adding a child question. The parent id, type and corp come from the link on the
     * parent's modify page. They are written into the new record, and type and corp are shown
     * read-only. On success it redirects to the new child's modify page.
     */
    public IPage appendChildQuestion() {
        UICustomPage page = new UICustomPage(this);
        page.getHeader().setPageTitle("增加子问题");
        page.addScriptCode((html) -> {
            html.println("$('#lowest_relevance_').closest('div').find('span').text('%');");
        });
        // 进行缓存管理
        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuestionManager.appendChildQuestion");
        try {
            // All three values are read through this page's buffer, so a re-render after a failed
            // save keeps the parent context.
            String questionId = page.getValue(buffer, "questionId");
            String corpNo = page.getValue(buffer, "corpNo");
            String questionType = page.getValue(buffer, "questionType");
            UIFormVertical form = page.createForm();
            // 准备一行新纪录
            form.current().setValue("question_type_", questionType);
            // Setting parent_id_ is what makes the saved question a child; the modify page uses
            // this field to show the parent link and hide the add buttons.
            form.current().setValue("parent_id_", questionId);
            form.current().setValue("corp_no_", corpNo);

            new OptionField(form, "问题类型", "question_type_")
                    .copyValues(QuestionTypeEnum.values()).setRequired(true).setShowStar(true)
                    .setReadonly(true);
            new TextAreaField(form, "问题", "question_").setRequired(true).setShowStar(true);
            new DoubleField(form, "最低相关性", "lowest_relevance_");
            new StringField(form, "公司别", "corp_no_").setRequired(true).setShowStar(true)
                    .setReadonly(true);

            // 添加 Footer 按钮栏
            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));

            // Only opera "append" triggers a save. A failed append shows the service message on
            // the re-rendered form.
            String opera = form.readAll();
            if ("append".equals(opera)) {
                ServiceSign svr = SvrQuestion.append.callLocal(this, form.current());
                if (!svr.isFail(page::setMessage)) {
                    // 记录提示信息，并转到新问题的修改页
                    buffer.setValue("msg", "增加成功");
                    return new RedirectPage(this).setUrl("FrmQuestionManager.modify").put("id", svr.dataOut().getString("UID_"));
                }
            }
            return page;
        } finally {
            buffer.close();
        }
    }

    // 子问题列表
    public IPage childQuestion() {
        UICustomPage page = new UICustomPage(this);
        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuestionManager.childQuestion");
        try {
            String parentId = page.getValue(buffer, "parentId");
            UIHeader header = page.getHeader();
            // The back link puts the parent id into the URL string, so it returns to the parent
            // even though the modify page keeps its own buffer.
            header.addLeftMenu("FrmQuestionManager.modify?id=" + parentId, "问题详情");
            header.setPageTitle("子问题列表");
            // A failed query returns the page with the message and no grid.
            ServiceSign svr = SvrQuestion.searchChildQuestion.callLocal(this, DataRow.of("parent_id_", parentId));
            if (svr.isFail(page::setMessage)) {
                return page;
            }
            DataSet dataOut = svr.dataOut();
            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField it = new ItField(grid);
            AbstractField col1 = new StringField(grid, "问题ID", "UID_", 6);
            AbstractField col2 = new StringField(grid, "问题", "question_", 20);
            AbstractField col3 = new OperaField(grid, "操作", 3).createUrl((record, url) -> {
                url.setSite("FrmQuestionManager.modify").putParam("id", record.getString("UID_"));
            });

            if (isPhone()) {
                col3.setShortName("");
                grid.addLine().addItem(it, col3);
                grid.addLine().addItem(col1).setTable(true);
                grid.addLine().addItem(col2).setTable(true);
            }

            // This shows and clears a message left in this page's buffer, the same one-shot
            // pattern as the other list pages.
            var msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                buffer.setValue("msg", "");
                page.setMessage(msg);
            }
            return page;
        } finally {
            buffer.close();
        }
    }

    /**
     * Hands the given function id straight to the base class's callDefault and returns its result.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Null becomes an empty string. Each of & < > " ' is replaced by its entity and every other
     * char is copied as is; for example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. The builder
     * starts at the input length and grows as entities lengthen the output.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(ch);
            }
        }
        return sb.toString();
    }
}
