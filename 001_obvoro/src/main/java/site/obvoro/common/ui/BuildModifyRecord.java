/*
 * Supplies a default edit flow for one detail line of a document, leaving four hooks to the
 * implementer: field setup, page script, a last change to the save request, and toolbar content.
 * build reads tbNo and it, downloads the whole document, finds the line whose It_ matches, and
 * binds it to a vertical form. When the form yields submitted values, it posts the head and every
 * line to the modify service, then downloads the document again to show the saved state.
 * initFields runs before the record is bound, and initScript runs after it. initRight runs last,
 * and only on paths that do not return early.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UIComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.core.BufferType;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIToolbar;

public interface BuildModifyRecord {
    /**
     * Fields declared in an interface are implicitly static and final, so every implementer shares
     * this logger.
     */
    static final Logger log = LoggerFactory.getLogger(BuildModifyRecord.class); // 全域 log

    public void initScript(UIComponent page, UIFormVertical form);

    public void initFields(UIFormVertical form, DataRow headIn) throws Exception;

    // 保存前的注入
    public void beforePost(DataSet headIn);

    public void initRight(UIToolbar toolbar);

    // 编辑单据记录
    // (1)发出下载请求
    // (2)执行数据的上传
    public default IPage build(UICustomPage jspPage, AbstractForm handle,
                        String formId, String serviceDownload, String serviceModify) {
        String tbNo, it;
        // The buffer is keyed by the user code and formId + ".modify". Try-with-resources closes
        // it as soon as both keys are read.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                handle.getUserCode(), formId + ".modify")) {
            tbNo = jspPage.getValue(buff, "tbNo");
            it = jspPage.getValue(buff, "it");
        }

        // 列出当前单据明细记录
        UIFormVertical search = new UIFormVertical(jspPage.getContent());
        search.setId("search");
        search.setAction(formId + ".modifyBody");

        LocalService svr1 = new LocalService(handle);
        svr1.setService(serviceDownload);
        svr1.dataIn().head().setValue("TBNo_", tbNo);
        // When the download fails, the page carries only the service message and no fields are
        // built.
        if (!svr1.exec()) {
            jspPage.setMessage(svr1.message());
            return jspPage;
        }
        DataSet dataOut = svr1.dataOut();

        // 判断是否只读
        if (dataOut.head().getInt("Status_") == 0) {
            UIFooter footer = jspPage.getFooter();
            // Save submits the form whose id is "search" with the 'modify' action.
            footer.addButton("保存", String.format("javascript:submitForm('%s','modify')", search.getId()));
            footer.addButton("删除", formId + ".contentDeleteBody?it=" + it);
        }

        // 定位单身记录
        if (!dataOut.locate("It_", it)) {
            jspPage.setMessage(String.format("没能找到it=%s的单身数据", it));
            return jspPage;
        }
        // Copies the head's Status_ and Currency_ onto the line, so the fields bound to this
        // record can read them.
        dataOut.setValue("Status_", dataOut.head().getString("Status_"));
        dataOut.setValue("Currency_", dataOut.head().getString("Currency_"));

        // 生成资料表
        DataRow record = dataOut.current();
        // Any exception from initFields is logged with the record, and its message is shown
        // instead of the form.
        try {
            initFields(search, record);
        } catch (Exception e) {
            log.error("headIn {}, error {}", record, e.getMessage(), e);
            return jspPage.setMessage(e.getMessage());
        }
        search.setRecord(record);

        // 初始脚本函数
        initScript(jspPage, search);

        // 读取界面内容，并将数据存入 dataOut
        if (search.readAll() != null) {
            dataOut.copyRecord(search.current());
            // roundTo with scale -4 keeps four decimals, so 1.234567 becomes 1.2346 before it is
            // posted.
            if (dataOut.current().hasValue("OriUP_"))
                dataOut.setValue("OriUP_", Utils.roundTo(dataOut.getDouble("OriUP_"), -4));

            // 执行数据保存逻辑
            LocalService svr = new LocalService(handle);
            svr.setService(serviceModify);
            // The head is copied from the download, and the whole body, including every unedited
            // line, goes to the modify service.
            svr.dataIn().head().copyValues(dataOut.head());
            svr.dataIn().appendDataSet(dataOut);
            // Runs after the request is fully assembled, so the hook sees and can change exactly
            // what will be sent.
            beforePost(svr.dataIn());
            if (!svr.exec())
                jspPage.setMessage(svr.message());
            else {
                // 手机保存成功，跳转回页面
                if (handle.getClient().isPhone()) {
                    try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                            handle.getUserCode(), formId + ".modify")) {
                        buff.setValue("msg", "保存成功！");
                        return new RedirectPage(handle, formId + ".modify");
                    }
                }
                jspPage.setMessage("保存成功!");
                // 重新下载资料
                LocalService svr2 = new LocalService(handle);
                svr2.setService(serviceDownload);
                svr2.dataIn().head().setValue("TBNo_", tbNo);
                if (!svr2.exec()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
                dataOut = svr2.dataOut();
                if (dataOut.locate("It_", it)) {
                    DataRow record2 = dataOut.current();
                    search.setRecord(record2);
                }
            }
        }
        UIToolbar toolbar = jspPage.getToolBar();
        initRight(toolbar);
        return jspPage;
    }
}
