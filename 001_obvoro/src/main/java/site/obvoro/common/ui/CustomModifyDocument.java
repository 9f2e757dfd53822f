/*
 * Builds the edit or view page for one document, whose number comes from a per-user buffer or the
 * request. It loads the header through the download service and adds save, effect, void and revoke
 * buttons. It applies any submitted status change through the workflow or status service, reloads
 * the data, and then removes the buttons that do not fit the resulting status. Subclasses fill in
 * header fields, body grid columns, toolbar sections, export and print links, the footer and
 * buffer updates through the abstract hooks, which execute calls in a fixed order. formId,
 * formName and the service names must be set before execute runs, and the finally block closes the
 * buffer on every return path.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.page.ExportFile;
import cn.cerc.ui.vcl.UIForm;

import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.TBStatusEnum;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetExportUrl;
import site.obvoro.common.ui.parts.UISheetLine;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * Also serves as an IHandle: getSession returns the session copied from the form in the
 * constructor, so this object can be passed wherever a handle is needed.
 */
public abstract class CustomModifyDocument implements IHandle {

    protected UICustomPage jspPage;
    protected AbstractForm form;
    private String formId;
    private String formName;
    private String extMethod;
    private DataSet dataOut;
    private String serviceDownload;
    private String serviceModify;
    private String serviceUpdateStatus;
    private String serviceWorkFlowStatus;
    private ISession session;
    private String serviceDownloadExportKey;
    /**
     * When false, getStatus maps the four statuses to the fixed codes 0, 2, 1 and -1. Calling
     * isNewStatusEnum() switches it to the enum ordinals instead.
     */
    private boolean isNewStatusEnum;

    public CustomModifyDocument(AbstractForm form, UICustomPage jspPage) {
        this.form = form;
        this.jspPage = jspPage;
        this.setSession(form.getSession());
    }

    public IPage execute() throws WorkingException, DataValidateException {
        // The buffer key joins the user code with formId plus ".modify", so each form gets its own
        // per-user buffer; formId must therefore be set before execute.
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), formId + ".modify");
        try {
            // 设置单号
            String tbNo = this.jspPage.getValue(buff, "tbNo");
            // An empty document number ends the page with a message before any service is called.
            if ("".equals(tbNo)) {
                this.jspPage.setMessage(String.format("缓存出错，找不到要修改的%s单号！", formName));
                return this.jspPage;
            }
            UIFormHorizontal search = this.jspPage.createSearch(buff);
            search.setCssClass("modify");
            search.setId("search");
            search.setSearchTitle("单据内容");
            this.jspPage.setSearchWaitingId(search.getId());

            // 调用Service 取得头档数据
            LocalService svr1 = new LocalService(this.form, serviceDownload);
            svr1.dataIn().head().setValue("TBNo_", tbNo);
            // If the first load fails, the page is returned with only the search form and the
            // service message.
            if (!svr1.exec()) {
                this.jspPage.setMessage(svr1.message());
                return jspPage;
            }
            DataSet dataOut = svr1.dataOut();
            // Stored before initHeadFields so subclasses can read the header through dataOut().
            // The field keeps this first load; the reload further down only replaces the local
            // variable.
            this.setDataOut(dataOut);
            this.initHeadFields(search); // 创建表头列

            // 文档保存、送核、生效、撤销、作废
            int draft = this.getStatus(TBStatusEnum.未生效);
            int workflow = this.getStatus(TBStatusEnum.已送签);
            int effect = this.getStatus(TBStatusEnum.已生效);
            int invalid = this.getStatus(TBStatusEnum.已作废);
            ButtonField bt0 = new ButtonField(search.getButtons(), "保存", "status", "save");
            // Save runs the client saveTran call against formId.saveData instead of carrying a
            // status code.
            bt0.setType("button").setOnclick(String.format("saveTran('%s.saveData',this)", formId));
            ButtonField bt1 = new ButtonField(search.getButtons(), "生效", "status", String.valueOf(effect));
            bt1.setOnclick("updateStatus()");
            ButtonField bt2 = new ButtonField(search.getButtons(), "作废", "status", String.valueOf(invalid));
            bt2.setType("button").setOnclick("cancelAlter(this)");
            ButtonField bt3;
            ButtonField bt5 = null;
            // Revoke submits the workflow code when the loaded status equals workflow, and the
            // draft code otherwise. The change button is created only for formId TFrmPaidAR, and
            // only outside workflow status.
            if (dataOut.head().getInt("Status_") == workflow) {
                bt3 = new ButtonField(search.getButtons(), "撤销", "status", String.valueOf(workflow));
            } else {
                bt3 = new ButtonField(search.getButtons(), "撤销", "status", String.valueOf(draft));
                if ("TFrmPaidAR".equals(formId)) {
                    bt5 = new ButtonField(search.getButtons(), "变更", "change", "changeHead");
                }
                
            }
            bt3.setOnclick("updateStatus()");
            bt3.setCSSClass_phone("revoke");

            // 对filedGrid进行排序
            this.setGridSort(dataOut);

            // 回车之后要呼叫另外一张单据，并且要对buffer进行补充
            ButtonField submit = search.readAll();
            int updateStatus = draft;
            if (submit != null) {
                //判断是否为变更状态
                if ("TFrmPaidAR".equals(formId) && "changeHead".equals(submit.getData())) {
                    return new RedirectPage(this.form, "TFrmPaidAR.changeARHead").put("TBNo_", tbNo);
                }
                // Example with the old mapping: pressing void submits "-1". updateStatus becomes
                // -1, and the else branch calls getUpdateStatusService(-1) with Status_=-1.
                updateStatus = Integer.parseInt(submit.getData());
                // The workflow service receives only the number. On failure updateStatus falls
                // back to the loaded status, so the button layout below matches the unchanged
                // document.
                if (updateStatus == workflow) {
                    // 呼叫送签事件
                    LocalService svr2 = new LocalService(this.form, getServiceWorkFlowStatus());
                    svr2.dataIn().head().setValue("TBNo_", tbNo);
                    if (!svr2.exec()) {
                        updateStatus = dataOut.head().getInt("Status_");
                        this.jspPage.setMessage(String.format("单据%s失败，原因：%s", submit.getName(), svr2.message()));
                    } else {
                        this.jspPage.setMessage(String.format("单据%s成功！", submit.getName()));
                    }
                } else {
                    // 呼叫其它事件
                    LocalService svr2 = new LocalService(this.form, getUpdateStatusService(updateStatus));
                    svr2.dataIn().head().setValue("Status_", updateStatus);
                    svr2.dataIn().head().setValue("TBNo_", tbNo);
                    if (!svr2.exec()) {
                        updateStatus = dataOut.head().getInt("Status_");
                        this.jspPage.setMessage(String.format("单据%s失败，原因：%s", submit.getName(), svr2.message()));
                    } else if (svr2.dataOut().head().hasValue("WorkFlow_")) {
                        // 提示要选择一个人去审批
                        this.jspPage.addScriptCode((html) -> html.println("$('button').val('%s');", workflow));
                        this.jspPage.setMessage("单据送签成功！");
                    } else {
                        this.jspPage.setMessage(String.format("单据%s成功！", submit.getName()));
                    }
                }
            }

            // 调用Service 再次取得头档数据
            LocalService svr3 = new LocalService(this.form, serviceDownload);
            svr3.dataIn().head().setValue("TBNo_", tbNo);
            if (!svr3.exec()) {
                this.jspPage.setMessage(svr3.message());
                return this.jspPage;
            }
            dataOut = svr3.dataOut();
            this.setServiceDownloadExportKey(svr3.getExportKey());
            // 表头栏位赋值以及处理
            search.setRecord(dataOut.head());
            int status = dataOut.head().getInt("Status_");

            // 加载js
          this.jspPage.addScriptFile("js/modifyDocument-7.js");

            // 判断该单据是否有任务待处理
            UICustomPage page = ObvoroCommon.workFlowAltert(this.jspPage, buff);
            if (page != null) {
                return page;
            }

            // 未生效：不能保存与撤销；显示：保存按钮： “修改”+动作名称
            // 未生效：可以送核或生效；显示：“新增”+动作名称
            // 已生效：能作废；显示：“查看”+动作名称
            // 预设为“未生效单据”的样式，优先使用刚读出来的status值，若该單据为保存但不送签，显示的按钮就是未生效的按钮
            UIHeader header = this.jspPage.getHeader();
            // Edit mode applies only when the reloaded status is draft and the action was none,
            // save or a workflow submission; revoke and change are removed. Example: status 0 with
            // no submit gives updateStatus 0, so the title becomes 修改 plus the form name.
            if (status == draft && (updateStatus == draft || updateStatus == workflow)) {
                header.setPageTitle("修改" + this.formName);
                search.getButtons().remove(bt3);
                if (bt5 != null) {
                    search.getButtons().remove(bt5);
                }
            } else {
                //非保存且不在送签时，除状态3、4外显示为更新后的status；其他情况显示原来status
                if (updateStatus != draft && status != workflow) {
                    status = status != 3 && status != 4 ? updateStatus : status;
                    search.current().setValue("Status_", status);
                }
                header.setPageTitle("查看" + this.formName);
                search.getButtons().remove(bt0);
                search.getButtons().remove(bt1);
                search.getButtons().remove(bt2);
                // A voided document keeps neither revoke nor change. Under workflow only change is
                // removed, and revoke stays.
                if (status == invalid) {
                    search.getButtons().remove(bt3);
                    if (bt5 != null) {
                        search.getButtons().remove(bt5);
                    }
                }
                if (bt5 != null && status == workflow) {
                    search.getButtons().remove(bt5);
                }
            }
            // Runs after the buttons are pruned, so the subclass sees the final button set.
            this.initScript(search);

            // 表体主档栏位加工，并挂接删除按钮
            UIForm acform = new UIForm(jspPage.getContent());
            acform.setId("deleteBody");
            acform.setAction(this.formId + ".deleteBody");

            // 当单据状态为送签时,将签核页面嵌入到单据中
            if (status == workflow) {
                jspPage.addCssFile("css/FrmMyWorkFlow.css");
                jspPage.addScriptFile("js/jSignature/jSignature.min.js");
                acform.addHidden("isAgree", "");
                acform.addHidden("flowRemark", "");
                acform.addHidden("flowIt", "");
                acform.addHidden("flowTBNo", "");
                acform.addHidden("Signature_", "");
                acform.addHidden("expirationTime", "");
                acform.addHidden("isReuse", "");
                acform.addHidden("choose", "");
            }

            // 输出表格
            DataGrid grid = new DataGrid(acform);
            grid.setDataSet(dataOut);
            grid.setId("grid");
            // A page size of 10000 keeps the body on a single grid page unless it has more rows
            // than that.
            grid.getPages().setPageSize(10000);

            // The delete column is only prepared here. initBodyFields decides whether to place it,
            // and its link passes the row's It_ to deleteAlter.
            OperaField fdDelete = new OperaField(null);
            fdDelete.setWidth(3);
            fdDelete.setField("fdDelete");
            fdDelete.setValue("删除");
            fdDelete.setShortName("");
            fdDelete.createUrl((record, url) -> url.setSite(String.format("javascript:deleteAlter('%s.deleteBody',%s)", formId, record.getInt("It_"))));
            OperaField opera = this.initBodyFields(grid, status, fdDelete);
            // A null return adds no edit column. Otherwise each row links to formId.modifyBody
            // with that row's TBNo_ and It_.
            if (opera != null) {
                opera.setWidth(3);
                opera.setField("opera");
                opera.setShortName("");
                opera.createUrl((record, url) -> {
                    url.setSite(formId + ".modifyBody");
                    url.putParam("tbNo", record.getString("TBNo_"));
                    url.putParam("it", record.getString("It_"));
                });
            }

            // 构造底部工具栏
            UIFooter footer = jspPage.getFooter();
            // 构造工具栏
            UIToolbar toolbar = jspPage.getToolBar();
            // 基本信息
            this.initHeadInfo(toolbar, dataOut);
            // 数据合计
            if (dataOut.size() > 0) {
                UISheetLine section3 = new UISheetLine(toolbar);
                section3.setCaption("数据合计");
                this.initDataTotal(section3, dataOut);
            }
            this.initLinkOpera(toolbar, dataOut, buff);

            if (dataOut.size() > 0) {
                // 导出Excel文件
                UISheetExportUrl section2 = new UISheetExportUrl(toolbar);
                // Export and print are built from svr1, the first load, not from the reload.
                this.initExportFile(section2, dataOut.head(), tbNo, new ExportFile(svr1.service(), svr1.getExportKey()));

                // 打印报表
                UISheetUrl section3 = new UISheetUrl(toolbar);
                section3.setCaption("打印报表");
                this.initPrintReport(section3, dataOut.head(), tbNo, new ExportFile(svr1.service(), svr1.getExportKey()));
            }

            //底部操作按钮
            this.initBottom(footer, status);

            //当操作转至修改子档之后，跳回时需要额外遍历一次保存在buffer中的子表数据
            updateBuffer(buff, dataOut);

            //上一步骤返回的异常提示信息
            String msg = this.jspPage.getValue(buff, "msg");
            // A message left in the buffer by an earlier step is shown once and then cleared, so
            // it does not appear again on the next load.
            if (!"".equals(msg)) {
                this.jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return this.jspPage;
        } finally {
            // Runs on every exit, including the early returns and the TFrmPaidAR redirect.
            buff.close();
        }
    }

    /**
     * A request parameter takes precedence; it is trimmed and written back to the buffer.
     * Otherwise the buffered value is returned with every "{}" removed. Example: tbNo=" AB1 "
     * returns "AB1" and stores it, and a later request without tbNo reads "AB1" back from the
     * buffer.
     */
    protected String getValue(MemoryBuffer buff, String reqKey) {
        String result = this.jspPage.getRequest().getParameter(reqKey);
        if (result == null) {
            result = buff.getString(reqKey).replace("{}", "");
        } else {
            result = result.trim();
            buff.setValue(reqKey, result);
        }
        return result;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public UICustomPage getjspPage() {
        return jspPage;
    }

    public void setjspPage(UICustomPage jspPage) {
        this.jspPage = jspPage;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * Holds the first load set during execute, not the reload.
     */
    public DataSet dataOut() {
        return dataOut;
    }

    public void setDataOut(DataSet dataOut) {
        this.dataOut = dataOut;
    }

    public String getExtMethod() {
        return extMethod;
    }

    public void setExtMethod(String extMethod) {
        this.extMethod = extMethod;
    }

    public String getServiceDownload() {
        return serviceDownload;
    }

    public void setServiceDownload(String serviceDownload) {
        this.serviceDownload = serviceDownload;
    }

    public String getServiceDownloadExportKey() {
        return serviceDownloadExportKey;
    }

    public void setServiceDownloadExportKey(String serviceDownloadExportKey) {
        this.serviceDownloadExportKey = serviceDownloadExportKey;
    }

    public String getServiceModify() {
        return serviceModify;
    }

    public void setServiceModify(String serviceModify) {
        this.serviceModify = serviceModify;
    }

    public String getServiceUpdateStatus() {
        return serviceUpdateStatus;
    }

    public void setServiceUpdateStatus(String serviceUpdateStatus) {
        this.serviceUpdateStatus = serviceUpdateStatus;
    }

    public void setServiceWorkFlowStatus(String serviceWorkFlowStatus) {
        this.serviceWorkFlowStatus = serviceWorkFlowStatus;
    }

    /**
     * execute calls these hooks in this order: initHeadFields, initScript, initBodyFields,
     * initHeadInfo, initDataTotal, initLinkOpera, initExportFile, initPrintReport, initBottom,
     * updateBuffer. initDataTotal, initExportFile and initPrintReport run only when there are body
     * rows.
     */
    abstract public void initScript(UIFormHorizontal search);

    abstract public void initHeadFields(UIFormHorizontal search) throws WorkingException, DataValidateException;

    /**
     * Receives the reloaded status and the prepared delete column, and returns the edit column to
     * configure, or null for none.
     */
    abstract public OperaField initBodyFields(DataGrid grid, int status, OperaField fdDelete);

    abstract public void initBottom(UIFooter footer, int status);

    abstract public void initHeadInfo(UIToolbar toolbar, DataSet dataOut);

    abstract public void initDataTotal(UISheetLine section, DataSet dataOut);

    abstract public void initLinkOpera(UIToolbar toolbar, DataSet dataOut, MemoryBuffer buff);

    abstract public void initExportFile(UISheetExportUrl section, DataRow record, String tbNo, ExportFile file);

    abstract public void initPrintReport(UISheetUrl section, DataRow record, String tbNo, ExportFile file);

    abstract public void updateBuffer(MemoryBuffer buff, DataSet dataSet);

    /**
     * Empty by default. execute calls it with the first load, before any status change is applied.
     */
    public void setGridSort(DataSet dataOut) {

    }

    public void procDiy(DataSet dataSet, UIFormHorizontal search, MemoryBuffer buff) {

    }

    /**
     * The default ignores the code and uses serviceUpdateStatus for every action except workflow;
     * override it to send different codes to different services.
     */
    public String getUpdateStatusService(int updateStatus) {
        return serviceUpdateStatus;
    }

    public String getServiceWorkFlowStatus() {
        return this.serviceWorkFlowStatus;
    }

    public AbstractForm getForm() {
        return form;
    }

    @Override
    public ISession getSession() {
        return this.session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    // 若新的状态枚举中没有定义值，改用此方法取原交易中的枚举
    private int getStatus(TBStatusEnum status) {
        // The ordinal path depends on the order in which the enum declares its constants. Example:
        // 已送签 gives 2 on the fixed path, or its ordinal once isNewStatusEnum() has been called.
        if (this.isNewStatusEnum) {
            return status.ordinal();
        }
        int result;
        switch (status) {
            case 未生效:
                result = 0;// "未提交"
                break;
            case 已送签:
                result = 2;// "审批中"
                break;
            case 已生效:
                result = 1;// "已提交"
                break;
            case 已作废:
                result = -1;
                break;
            // Reached only for enum constants other than these four, and it ends with an error.
            default:
                throw new IncompatibleClassChangeError();
        }
        return result;
    }

    /**
     * Must be called before execute to take effect, and it cannot be switched back off.
     */
    public void isNewStatusEnum() {
        this.isNewStatusEnum = true;
    }
}
