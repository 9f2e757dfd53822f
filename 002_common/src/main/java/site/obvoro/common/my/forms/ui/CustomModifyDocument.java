/*
 * Builds the edit page for one document and handles any status change the user submitted on it. It
 * reads the document number from a per-user buffer and loads the document with the download
 * service. A submitted status button goes to the workflow service or the status-update service,
 * and the document is then loaded again. That fresh copy drives the header buttons, attachment
 * area, detail grid, toolbar sections and footer. Subclasses supply fields, totals, exports, print
 * links and buffer updates through abstract hooks, which execute calls in a fixed order. formId,
 * formName and the service names must be set before execute runs.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.page.ExportFile;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetExportUrl;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.services.MyOss;

/**
 * Acts as an IHandle by holding the form's session, so helpers built with this object, such as
 * MyOss, work in the same session.
 */
public abstract class CustomModifyDocument implements IHandle {
    protected UICustomPage jspPage;
    protected AbstractForm form;
    // 当前窗口编号
    private String formId;
    // 当前窗口名称
    private String formName;
    private String extMethod;
    private DataSet dataOut;
    private String serviceDownload;
    private String serviceModify;
    private String serviceUpdateStatus;
    private String serviceWorkFlowStatus;
    private ISession session;
    /**
     * Taken from the second download call, so it matches the data loaded after any status change.
     */
    private String serviceDownloadExportKey;
    /**
     * Chooses the status numbering used by getStatus; it stays false unless isNewStatusEnum() is
     * called.
     */
    private boolean isNewStatusEnum;

    public CustomModifyDocument(AbstractForm form, UICustomPage jspPage) {
        super();
        this.form = form;
        this.jspPage = jspPage;
        // Copies the session here because getSession serves IHandle callers from this field, not
        // from the form.
        this.setSession(form.getSession());
    }

    public IPage execute() throws WorkingException, DataValidateException {
        // The buffer key combines the user code with formId + ".modify", so each user keeps one
        // edit context per form; an unset formId gives the key "null.modify".
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(),
                formId + ".modify")) {
            String tbNo = jspPage.getValue(buff, "tbNo");
            // An empty number means no document can be located, so the page returns with only this
            // message and no layout.
            if ("".equals(tbNo)) {
                jspPage.setMessage(
                        String.format(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.1", "缓存出错，找不到要修改的%s单号！"), formName));
                return jspPage;
            }
            /******************************************************************************************/
            /* 顶部搜索表单 */
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setCssClass("modify");
            search.setId("search");
            search.setSearchTitle(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.2", "单据内容"));
            // Links the page's waiting indicator to the search form by its id.
            jspPage.setSearchWaitingId(search.getId());

            // 下载该张单据
            LocalService svr1 = new LocalService(form, serviceDownload);
            // The download service gets the document number in the head field TBNo_.
            svr1.dataIn().head().setValue("TBNo_", tbNo);
            if (!svr1.exec()) {
                jspPage.setMessage(svr1.message());
                return jspPage;
            }
            DataSet dataOut = svr1.dataOut();
            // Stored before initHeadFields so that subclasses can read this first load through
            // dataOut().
            setDataOut(dataOut);

            // 初始化头字段
            this.initHeadFields(search);

            // 单据状态值
            int draft = getStatus(TBStatusEnum.未生效);
            int workflow = getStatus(TBStatusEnum.已送签);
            int effect = getStatus(TBStatusEnum.已生效);
            int invalid = getStatus(TBStatusEnum.已作废);
            // 顶部按钮，此按钮添加提交状态属性
            ButtonField bt0 = new ButtonField(
                    search.getButtons(),
                    Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.3", "保存"),
                    "status", "save"
            );
            // Typed as a plain button, so clicking it runs saveTran with the formId.saveData
            // action instead of submitting the status value "save".
            bt0.setType("button").setOnclick(String.format("saveTran('%s.saveData',this)", formId));

            // 顶部按钮：生效
            ButtonField bt1 = new ButtonField(search.getButtons(),
                    Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.4", "生效"), "status",
                    String.valueOf(effect));
            // The button's data is the effect code, which readAll later returns and parseInt turns
            // into the target status.
            bt1.setOnclick("updateStatus()");
            // 顶部按钮：作废
            ButtonField bt2 = new ButtonField(search.getButtons(),
                    Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.5", "作废"), "status",
                    String.valueOf(invalid));
            bt2.setType("button").setOnclick("cancelAlter(this)");
            // 顶部按钮：撤销
            ButtonField bt3;
            // bt5 exists only for TFrmPaidAR documents that are not under signing, which is why
            // every later use checks it for null.
            ButtonField bt5 = null;
            //判断单据状态是否为'已送签'
            if (dataOut.head().getInt("Status_") == workflow) {
                bt3 = new ButtonField(search.getButtons(),
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.6", "撤销"), "status",
                        String.valueOf(workflow));
            } else {
                bt3 = new ButtonField(search.getButtons(),
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.6", "撤销"), "status",
                        String.valueOf(draft));
                //为支付应收单时，添加跳转到支付应收单变更窗口的按钮
                if ("TFrmPaidAR".equals(formId)) {
                    bt5 = new ButtonField(search.getButtons(),
                            Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.7", "变更"), "change",
                            "changeHead");
                }
            }
            bt3.setOnclick("updateStatus()");
            bt3.setCSSClass_phone("revoke");
            // 排序
            setGridSort(dataOut);
            // 单据审核
            ButtonField submit = search.readAll();
            // 判断申请状态是否已选中（未生效：0；已送签：2）
            int updateStatus = draft;
            if (submit != null) {
                //支付应收单判断是否改点了变更,并进行跳转
                if ("TFrmPaidAR".equals(formId) && "changeHead".equals(submit.getData())) {
                    return new RedirectPage(form, "TFrmPaidAR.changeARHead").put("TBNo_", tbNo);
                }
                // From here on, the button data must be a numeric status code.
                updateStatus = Integer.parseInt(submit.getData());
                if (updateStatus == workflow) {// 即将送签
                    LocalService svr2 = new LocalService(form, getServiceWorkFlowStatus());
                    svr2.dataIn().head().setValue("TBNo_", tbNo);
                    if (!svr2.exec()) {
                        // On failure, updateStatus falls back to the loaded status, so the layout
                        // below treats the document as unchanged.
                        updateStatus = dataOut.head().getInt("Status_");
                        jspPage.setMessage(String.format(
                                Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.8", "单据%s失败，原因：%s"),
                                submit.getName(), svr2.message()));
                    } else {
                        jspPage.setMessage(String
                                .format(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.9", "单据%s成功！"), submit.getName()));
                    }
                } else { // 更新为其它状态
                    // Subclasses may pick a different service for each target status by overriding
                    // getUpdateStatusService.
                    LocalService svr2 = new LocalService(form, getUpdateStatusService(updateStatus));
                    svr2.dataIn().head().setValue("Status_", updateStatus);
                    svr2.dataIn().head().setValue("TBNo_", tbNo);
                    if (!svr2.exec()) {
                        updateStatus = dataOut.head().getInt("Status_");
                        jspPage.setMessage(String.format(
                                Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.8", "单据%s失败，原因：%s"),
                                submit.getName(), svr2.message()));

                    } else { // 提交成功改变按钮的data值
                        // WorkFlow_ in the output means the update sent the document into signing
                        // instead, so a script sets every button's value to the workflow code.
                        if (svr2.dataOut().head().hasValue("WorkFlow_")) {
                            jspPage.addScriptCode(
                                    html -> html.println("$('button').val('%s');", workflow));
                            jspPage.setMessage(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.10", "单据送签成功！"));
                        } else {
                            jspPage.setMessage(String.format(
                                    Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.9", "单据%s成功！"), submit.getName()));
                        }
                    }
                }
            }
            // 当前单据状态
            LocalService svr3 = new LocalService(form, serviceDownload); // 下载单头内容
            svr3.dataIn().head().setValue("TBNo_", tbNo);
            if (!svr3.exec()) {
                jspPage.setMessage(svr3.message());
                return jspPage;
            }
            dataOut = svr3.dataOut(); // 获取输出数据
            // 设置数据的导出excel信息
            setServiceDownloadExportKey(svr3.getExportKey());
            // The search form shows the fresh head, so status edits made below through
            // search.current() change what is displayed.
            search.setRecord(dataOut.head());
            int status = dataOut.head().getInt("Status_");
            // 添加全局js
            jspPage.addScriptFile("js/modifyDocument-7.js");
            // 提示信息
            UICustomPage wFlowAltert = ObvoroCommon.workFlowAltert(jspPage, buff);
            // When the helper returns a page, that page is returned instead and the rest of the
            // layout is skipped.
            if (wFlowAltert != null) {
                return wFlowAltert;
            }
            // 设置Header标题及按钮定义
            UIHeader header = jspPage.getHeader();
            // An editable draft keeps save, effect and void and drops revoke and change. For
            // example, a first load of a draft has no submit, so updateStatus is the draft code
            // and status is the draft code.
            if (status == draft && (updateStatus == draft || updateStatus == workflow)) {
                header.setPageTitle(
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.2", "单据内容"));
                search.getButtons().remove(bt3);
                if (bt5 != null) {
                    search.getButtons().remove(bt5);
                }
            } else {
                // When the reloaded status is not 3 or 4, the submitted code is shown in its
                // place. A failed submit has already reset updateStatus to the loaded status, so
                // nothing changes in that case.
                if (updateStatus != draft && status != workflow) {
                    status = status != 3 && status != 4 ? updateStatus : status;
                    search.current().setValue("Status_", status);
                }
                // 页头
                header.setPageTitle(
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.2", "单据内容"));
                // A document that is not an editable draft loses save, effect and void, leaving
                // only revoke and possibly change.
                search.getButtons().remove(bt0);
                search.getButtons().remove(bt1);
                search.getButtons().remove(bt2);
                // 已作废时移除撤销按钮
                if (status == invalid) {
                    search.getButtons().remove(bt3);
                    if (bt5 != null) {
                        search.getButtons().remove(bt5);
                    }
                }

                // A successful send to signing can reach this point even though bt5 was created
                // for a non-workflow document, so the button is removed here.
                if (bt5 != null && status == workflow) {
                    search.getButtons().remove(bt5);
                }
            }
            // Runs after the button set is final, so subclass scripts see only the buttons that
            // remain.
            initScript(search);

            // 查询单据附件
            MyOss myOss = new MyOss(this);
            // 获取文件输出信息，并判断是否为空
            DataSet partFile = myOss.getFileLinkList(tbNo, true);
            UIForm acform;
            if (!partFile.eof()) {
                UIGroupBox box = new UIGroupBox(jspPage.getContent());
                box.setCssClass("tbList");
                acform = new UIForm(box);
            } else {
                acform = new UIForm(jspPage.getContent());
            }
            acform.setId("deleteBody");
            // The delete links in the grid post to this action through this form.
            acform.setAction(formId + ".deleteBody");
            // 当单据为送签状态则显示单据送签签核页面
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

            /******************************************************************************************/
            DataGrid grid = new DataGrid(acform);
            grid.setDataSet(dataOut);
            grid.setId("grid");
            // A page size of 10000 keeps all detail lines on one grid page.
            grid.getPages().setPageSize(10000);

            // 删除
            OperaField fdDelete = new OperaField(null);
            fdDelete.setWidth(3);
            fdDelete.setField("fdDelete");
            fdDelete.setValue(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.11", "删除"));
            fdDelete.setShortName("");
            // 为删除连接添加操作程序
            fdDelete.createUrl((record, url) -> url.setSite(String.format("javascript:deleteAlter('%s.deleteBody',%s)",
                    formId, record.getInt("It_"))));

            // 操作字段
            OperaField opera = initBodyFields(grid, status, fdDelete);
            // A null return means the subclass wants no per-line edit link.
            if (opera != null) {
                opera.setWidth(3);
                opera.setField("opera");
                opera.setShortName("");
                opera.createUrl((record, url) -> {
                    // The edit link opens formId.modifyBody for that line's document number and
                    // line number.
                    url.setSite(formId + ".modifyBody");
                    url.putParam("tbNo", record.getString("TBNo_"));
                    url.putParam("it", record.getString("It_"));
                });
            }

            /** 附件 */
            if (this.form instanceof IFilesUpload) {
                UIFilesList filesList = new UIFilesList(jspPage.getContent(),
                        String.format("%s.upload", this.formId), new UrlRecord()
                                .setSite(String.format("%s.uploadFile", this.formId))
                                .putParam("tbNo", tbNo)
                                .putParam("status", String.valueOf(status))
                                .getUrl());
                // The list's form id is fixed to "TFrmTranDA" whatever this page's formId is.
                filesList.setFormId("TFrmTranDA");
                filesList.addHidden("tbNo", tbNo);
                filesList.addHidden("status", String.valueOf(status));
                filesList.setDataSet(partFile);
                filesList.getDonwloadUrl().putParam("tbNo", tbNo).putParam("status", String.valueOf(status));
            }

            /******************************************************************************************/
            // 页底
            UIFooter footer = jspPage.getFooter();

            // 工具栏
            UIToolbar toolbar = jspPage.getToolBar();
            this.initHeadInfo(toolbar, dataOut);

            // 数据合计
            if (dataOut.size() > 0) {
                UISheetLine section3 = new UISheetLine(toolbar);
                section3.setCaption(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.12", "数据合计"));
                this.initDataTotal(section3, dataOut);
            }

            // 其它操作
            this.initLinkOpera(toolbar, dataOut, buff);

            if (dataOut.size() > 0) {
                UISheetExportUrl section2 = new UISheetExportUrl(toolbar);
                // Export and print use svr1's service and export key, those of the first download
                // call.
                this.initExportFile(section2, dataOut.head(), tbNo, new ExportFile(svr1.service(), svr1.getExportKey()));

                UISheetUrl section3 = new UISheetUrl(toolbar);
                section3.setCaption(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.13", "打印报表"));
                this.initPrintReport(section3, dataOut.head(), tbNo, new ExportFile(svr1.service(), svr1.getExportKey()));
            }

            // 底部按钮
            this.initBottom(footer, status, dataOut);
            // 更新缓存内容
            this.updateBuffer(buff, dataOut);
            // 提示消息
            String msg = jspPage.getValue(buff, "msg");
            // A buffered message is shown once and then cleared; it replaces any message set
            // earlier in this call.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    protected String getValue(MemoryBuffer buff, String reqKey) {
        // A request parameter wins: it is trimmed and written back to the buffer, so later
        // requests without it still see the value.
        String result = jspPage.getRequest().getParameter(reqKey);
        if (result == null) {
            // Without the parameter, the buffered string is used with "{}" removed; a stored "{}"
            // therefore becomes "".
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
     * 初始化脚本内容
     *
     * @param search 初始化脚本内容
     */
    public abstract void initScript(UIFormHorizontal search);

    /**
     * 初始化头表内容
     *
     * @param search UIFormHorizontal组件
     * @throws DataValidateException
     * @throws WorkingException
     */
    public abstract void initHeadFields(UIFormHorizontal search) throws WorkingException, DataValidateException;

    /**
     * @param grid     DataGrid组件
     * @param status   申请状态
     * @param fdDelete '删除'按钮组件
     * @return 返回 ‘操作’组件
     */
    public abstract OperaField initBodyFields(DataGrid grid, int status, OperaField fdDelete);

    /**
     * 底部按钮
     *
     * @param status  申请状态
     * @param dataOut dataOut
     * @param footer  UIFooter
     */
    public abstract void initBottom(UIFooter footer, Integer status, DataSet dataOut);

    /**
     * 头字段详情
     *
     * @param toolbar UIToolbar
     * @param dataOut DataSet
     */
    public abstract void initHeadInfo(UIToolbar toolbar, DataSet dataOut);

    /**
     * 数据合计
     *
     * @param section UISheetLine
     * @param dataOut DataSet
     */
    public abstract void initDataTotal(UISheetLine section, DataSet dataOut);

    /**
     * 其它操作
     *
     * @param toolbar UIToolbar
     * @param dataOut DataSet
     * @param buff    MemoryBuffer
     */
    public abstract void initLinkOpera(UIToolbar toolbar, DataSet dataOut, MemoryBuffer buff);

    /**
     * 导出
     *
     * @param section    UISheetExportUrl
     * @param head       单头
     * @param tbNo       单号id
     * @param exportFile ExportFile
     */
    public abstract void initExportFile(UISheetExportUrl section, DataRow head, String tbNo, ExportFile exportFile);

    /**
     * 打印报表
     *
     * @param section    UISheetUrl
     * @param head       单头
     * @param tbNo       单号
     * @param exportFile ExportFile
     */
    public abstract void initPrintReport(UISheetUrl section, DataRow head, String tbNo, ExportFile exportFile);

    /**
     * 更新缓存
     *
     * @param buff    缓存
     * @param dataOut dataOut
     */
    public abstract void updateBuffer(MemoryBuffer buff, DataSet dataOut);

    // 排序字段
    public void setGridSort(DataSet dataOut) {

    }

    public void procDiy(DataSet dataOut, UIFormHorizontal search, MemoryBuffer buff) {

    }

    /**
     * 返回更新单据状态所用的服务，默认为 serviceUpdateStatus
     */
    public String getUpdateStatusService(int updateStatus) {
        // Receives the target status so that an override can route each status to its own service.
        return serviceUpdateStatus;
    }

    public String getServiceWorkFlowStatus() {
        return serviceWorkFlowStatus;
    }

    public AbstractForm getForm() {
        return form;
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    private int getStatus(TBStatusEnum status) {
        // The new numbering uses the enum ordinal, so it follows the declaration order of
        // TBStatusEnum.
        if(isNewStatusEnum) {
            return status.ordinal();
        } else {
            // The legacy codes do not follow declaration order; this switch expression names every
            // constant, so adding a constant to TBStatusEnum stops it from compiling until a case
            // is added.
            return switch (status) {
                case 未生效 -> 0;
                case 已送签 -> 2;
                case 已生效 -> 1;
                case 已作废 -> -1;
            };
        }
    }

    /**
     * The flag can only be turned on; call this before execute so that every status code follows
     * the new numbering.
     */
    public void isNewStatusEnum() {
        isNewStatusEnum = true;
    }
}
