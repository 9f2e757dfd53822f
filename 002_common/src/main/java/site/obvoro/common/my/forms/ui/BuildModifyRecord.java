/*
 * Builds an edit page for one detail row of a document. It reads the document number and row index
 * from the per-user form buffer, loads the whole document through the query service, adds footer
 * buttons that depend on the head status and document type, and binds the matching row to a
 * vertical form. Implementations supply fields, extra script, pre-post changes and toolbar buttons
 * through the four abstract hooks, which build calls in the order initFields, initScript,
 * beforePost (only on a "modify" submit) and initRight. A "modify" submit posts the head and all
 * rows to the modify service and reloads the document, and a "receive" submit calls the receive
 * service and redirects. Messages that must survive a redirect are kept in the buffer under "msg".
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UIComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.EnableScanWPQRCode;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.sign.ManufactureServices;

public interface BuildModifyRecord {

    /**
     * Interface fields are implicitly public static final, so this one logger is shared by every
     * implementation and logs under the interface name.
     */
    static final Logger log = LoggerFactory.getLogger(BuildModifyRecord.class);

    /* 提供扩展的脚本或html */
    void initScript(UIComponent pageTop, UIFormVertical search);

    /* 载入表单内容，出错时抛出异常 */
    void initFields(UIFormVertical frame, DataRow headIn) throws Exception;

    /* 修改记录之前的预处理 */
    void beforePost(DataSet headIn);

    /* 初始化工具栏的右侧按钮 */
    void initRight(UIToolbar toolbar);

    /**
     * fgService is the service that returns the document head and rows for TBNo_, and fmService is
     * the one that saves them. formId prefixes the form action and every redirect. Returns the
     * page carrying a message on any service failure or when no row matches it.
     */
    public default IPage build(UICustomPage page, AbstractForm self, String formId, String fgService,
                               String fmService) {
        String tbNo, it;
        // The buffer key, user code plus formId + ".modify", is reused below to pass the "msg"
        // value across redirects.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, self.getUserCode(), formId + ".modify")) {
            tbNo = page.getValue(buff, "tbNo");
            it = page.getValue(buff, "it");
        }

        // 准备数据
        UIFormVertical search = new UIFormVertical(page.getContent());
        search.setId("search");
        // The form posts back to formId + ".modifyBody", so a submit comes back in as a new
        // request.
        search.setAction(formId + ".modifyBody");

        LocalService svr1 = new LocalService(self, fgService);
        svr1.dataIn().head().setValue("TBNo_", tbNo);
        // On failure the page carries only the service message, with no fields or buttons.
        if (!svr1.exec()) {
            page.setMessage(svr1.message());
            return page;
        }
        DataSet dataOut = svr1.dataOut();
        // 准备按钮
        UIFooter footer = page.getFooter();
        // Status_ 0 offers save, delete and, for OP documents, append. Status_ 1 offers only a
        // part change, for OD and DA documents.
        if (dataOut.head().getInt("Status_") == 0) {
            footer.addButton(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".build.1", "保存"),
                    String.format("javascript:submitForm('%s','modify')", search.getId()));
            footer.addButton(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".build.2", "删除"),
                    formId + ".contentDeleteBody" + "?it=" + it);
            // This is a prefix test on the enum name, e.g. a tbNo beginning with "OP". DeptCode_
            // and DeptName_ are read from dataOut's current record, not from its head.
            if (tbNo.startsWith(TBType.OP.name())) {
                footer.addButton(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".build.3", "增加"),
                        String.format("TFrmBOMDayProduce.appendBodyStep1?deptCode=%s&deptName=%s",
                                dataOut.getString("DeptCode_"), dataOut.getString("DeptName_")));
            }
        }
        if (dataOut.head().getInt("Status_") == 1) {
            String changeText = Lang.get("obvoro.info", this.getClass().getSimpleName() + ".build.4", "变更商品");
            if (tbNo.startsWith(TBType.OD.name())) {
                footer.addButton(changeText, String.format("TFrmTranOD.changePart?tbNo=%s&it=%s", tbNo, it));
            }
            if (tbNo.startsWith(TBType.DA.name())) {
                footer.addButton(changeText, String.format("TFrmTranDA.changePart?tbNo=%s&it=%s", tbNo, it));
            }
        }
        // locate moves the cursor to the row whose It_ equals it, and everything below works on
        // that row as dataOut.current(). With no match, build falls through to the not-found
        // message at the end.
        if (dataOut.locate("It_", it)) {
            // The head's Status_ and Currency_ are copied onto the row, so the form and initFields
            // see them as row values and they are posted with the row.
            dataOut.setValue("Status_", dataOut.head().getString("Status_"));
            dataOut.setValue("Currency_", dataOut.head().getString("Currency_"));
            DataRow headIn = dataOut.current();

            // 根据headIn组织数据，出错时抛出异常
            try {
                // initFields gets the located row before it is bound to the form. Any exception
                // ends build with its message, and no further buttons or script are added.
                this.initFields(search, headIn);
            } catch (Exception e) {
                log.error("headIn {}, error {}", headIn, e.getMessage(), e);
                return page.setMessage(e.getMessage());
            }
            // 正式载入数据
            search.setRecord(headIn);

            // 跳转到前端请求签收
            int workType = dataOut.head().getInt("WorkType_");
            // The sign button appears only for OP documents whose row has WPNo_, when the corp
            // option is on and the row is not yet received. The second script argument prints as
            // true only when WorkType_ is 2.
            if (tbNo.startsWith(TBType.OP.name()) && dataOut.current().hasValue("WPNo_")
                    && EnableScanWPQRCode.isOn(self) && !dataOut.getBoolean("IsReceive_"))
                footer.addButton(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".build.5", "签收"),
                        String.format("javascript:submitConfirm('%s',%s)", search.getId(), workType == 2));

            // 提供操作脚本
            this.initScript(page, search);

            // readAll returns the submitted action, "modify" or "receive" from the footer scripts,
            // and null is treated as no submission. search.current() then holds the submitted
            // values.
            var submit = search.readAll();
            if (submit != null) {
                if (submit.equals("modify")) {
                    // Copies the submitted form values onto the located row of dataOut before
                    // posting.
                    dataOut.copyRecord(search.current());

                    if (dataOut.current().hasValue("OriUP_"))
                        dataOut.setValue("OriUP_", Utils.roundTo(dataOut.getDouble("OriUP_"), -4));
                    LocalService svr2 = new LocalService(self, fmService);
                    // The modify service receives the head values plus every row of the document,
                    // not only the edited one. beforePost can still adjust this input.
                    svr2.dataIn().head().copyValues(dataOut.head());
                    svr2.dataIn().appendDataSet(dataOut);
                    this.beforePost(svr2.dataIn());
                    if (!svr2.exec()) {
                        page.setMessage(svr2.message());
                    } else {
                        // On phones the success message is stored in the buffer and the browser is
                        // redirected to formId + ".modify". On other clients the message is set
                        // directly and the same page continues.
                        if (self.getClient().isPhone()) {
                            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, self.getUserCode(),
                                    formId + ".modify")) {
                                buff.setValue("msg", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".build.6", "保存成功！"));
                                return new RedirectPage(self, formId + ".modify");
                            }
                        } else {
                            page.setMessage(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".build.6", "保存成功！"));
                        }

                        // 载入显示内容
                        LocalService svr3 = new LocalService(self, fgService);
                        svr3.dataIn().head().setValue("TBNo_", tbNo);
                        if (!svr3.exec()) {
                            page.setMessage(svr3.message());
                            return page;
                        }
                        DataSet dataOut2 = svr3.dataOut();
                        if (dataOut2.locate("It_", it)) {
                            DataRow headOut = dataOut2.current();
                            search.setRecord(headOut);
                        }
                    }
                } else if (submit.equals("receive")) {
                    // Marks the submitted row as received and passes it to the receive service. On
                    // failure the page returns with the service message.
                    ServiceSign svr = ManufactureServices.TAppODToTB.receiveBody.callLocal(self,
                            search.current().setValue("IsReceive_", true));
                    if (svr.isFail(page::setMessage))
                        return page;
                    try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, self.getUserCode(),
                            formId + ".modify");
                         MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, self.getUserCode(),
                                 "TFrmTranAD" + ".modify")) {
                        DataRow headOut = svr.dataOut().head();
                        // When the reply head has TBNo_, the success message goes into the
                        // TFrmTranAD buffer and the browser is sent to that document. Otherwise
                        // the message goes into this form's buffer and the browser goes to
                        // modifyBody.
                        if (headOut.hasValue("TBNo_")) {
                            buff2.setValue("msg", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".build.7", "签收成功！"));
                            return new RedirectPage(self, "TFrmTranAD" + ".modify").put("tbNo", headOut.getString("TBNo_"));
                        } else {
                            buff.setValue("msg", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".build.7", "签收成功！"));
                            return new RedirectPage(self, formId + ".modifyBody");
                        }
                    }
                }
            }

            // 提供处理按钮
            UIToolbar toolbar = page.getToolBar();
            this.initRight(toolbar);

            // 检查有无消息
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, self.getUserCode(), formId + ".modify")) {
                String msg = buff.getString("msg");
                if (!Utils.isEmpty(msg)) {
                    page.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
            return page;
        }
        // Reached when no row has It_ equal to it, and %s takes that index.
        page.setMessage(String.format(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".build.8", "没能找到it=%s的单身数据"), it));
        return page;
    }
}
