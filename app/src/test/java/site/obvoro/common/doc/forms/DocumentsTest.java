/*
 * Checks the document module in two ways: over HTTP with TestRestTemplate against the random-port
 * server, and through ServiceSign.callLocal. Over HTTP it covers the form pages, annex upload and
 * download, and the public folder pages; by service call it covers folders, notices, templates and
 * filed files. Several tests first append a folder and reuse its folder_no_, which starts with
 * "oa.folder.", for later calls or to build a public URL. Names come from System.nanoTime so that
 * duplicate checks only fire where a test repeats a name on purpose.
 */
package site.obvoro.common.doc.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.my.services.MyOss;

/** The document pages answer; folders of the file cabinets are named once and never by a reserved name. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DocumentsTest {

    /**
     * Bound by Spring Boot to the server started on a random port.
     */
    @Autowired
    private TestRestTemplate http;

    /**
     * Each row pairs a form name with its page title; the rendered title is "1.0.0-" followed by
     * that title.
     */
    @ParameterizedTest
    @CsvSource({ "FrmEnterpriseFileManage, 企业文档管理", "FrmEnterpriseFileSettings, 企业文件柜设置",
            "FrmEnterpriseFolderSpaceSummary, 文档空间占用统计", "FrmFileAuditRecord, 文件审记管理",
            "FrmFileChangeApply, 文件变更申请单", "FrmFolderBatchUpload, 文档批量上传", "FrmSleepFileSummary, 睡眠文件统计",
            "FrmDeptNoticeIF, 部门通知单", "FrmNoticeTemplate, 通知单模板设置", "FrmMyReceiveNotice, 我的待收通知",
            "FrmDocMenu, 系统文档维护" })
    void aDocumentPageAnswers(String form, String title) throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, form);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains("<title>1.0.0-" + title + "</title>"), page.getBody());
    }

    @Test
    void anAnnexUploadedToADeptNoticeIsListedAndDownloaded() throws Exception {
        // The notice number and the file name both come from tbNo, so the download link can be
        // found by it.
        String tbNo = "DN" + SignedIn.digits(9);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // The override gives the multipart part a file name, which a plain ByteArrayResource does
        // not carry.
        form.add("file1", new ByteArrayResource(("annex of " + tbNo).getBytes(StandardCharsets.UTF_8)) {
            @Override
            public String getFilename() {
                return tbNo + ".txt";
            }
        });
        // The session token goes in the query as sid. The reply is not checked, because the upload
        // is verified through the listing page below.
        http.postForEntity("/forms/FrmDeptNoticeIF.upload?tbNo=" + tbNo + "&status=0&sid=" + SignedIn.token(), form, String.class);

        String page = SignedIn.body(http, "FrmDeptNoticeIF.uploadFile?tbNo=" + tbNo + "&status=0");
        assertTrue(page.contains("action=\"FrmDeptNoticeIF.upload\""), page);
        // In the page HTML each & appears as &amp;, and the group captures the stored fileId.
        Matcher link = Pattern.compile("FrmUploadAnnex\\.download\\?formId=FrmDeptNoticeIF&amp;fileId=(\\w+)&amp;fileName=" + tbNo).matcher(page);
        assertTrue(link.find(), page);
        // The download URL uses plain & and must return exactly the uploaded text.
        assertEquals("annex of " + tbNo, SignedIn.body(http, "FrmUploadAnnex.download?formId=FrmDeptNoticeIF&fileId=" + link.group(1)
                + "&fileName=" + tbNo + ".txt&tbNo=" + tbNo + "&status=0"));
    }

    @Test
    void aPublishedDeptNoticeIsNotSavedOver() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = new ServiceSign("SvrDeptNoticeIF.append").callLocal(handle, DataRow.of("title_", "notice",
                "receive_users_", SignedIn.USER)).dataOut().head().getString("tb_no_");
        // status_ 2 moves the notice into the state the save below treats as in effect.
        ServiceSign published = new ServiceSign("SvrDeptNoticeIF.updateStatus").callLocal(handle,
                DataRow.of("tb_no_", tbNo, "status_", 2));
        assertTrue(published.isOk(), published.message());

        ServiceSign saved = new ServiceSign("SvrDeptNoticeIF.save").callLocal(handle, DataRow.of("tb_no_", tbNo, "title_", "changed"));
        assertEquals("调用错误，不能保存已生效的数据！", saved.message());
    }

    @Test
    void aFolderIsNamedOnceAndFoundInItsCabinet() throws Exception {
        IHandle handle = SignedIn.handle();
        String name = "T" + System.nanoTime();
        // headIn is kept so the same folder can be appended again to hit the duplicate check.
        DataRow headIn = DataRow.of("file_cabinet_name_", "cab " + name, "folder_name_", name, "folder_type_", 1);
        ServiceSign append = new ServiceSign("SvrEnterpriseFileSettings.appendFolder").callLocal(handle, headIn);
        assertTrue(append.isOk(), append.message());
        assertTrue(append.dataOut().getString("folder_no_").startsWith("oa.folder."));

        DataSet found = new ServiceSign("SvrEnterpriseFileSettings.searchFolder").callLocal(handle,
                DataRow.of("file_cabinet_name_", "cab " + name)).dataOut();
        // The cabinet name is unique to this run, so exactly one folder is found.
        assertEquals(1, found.size(), found.json());
        assertEquals(name, found.getString("folder_name_"));

        ServiceSign again = new ServiceSign("SvrEnterpriseFileSettings.appendFolder").callLocal(handle, headIn);
        assertEquals("文件夹名称重复，请重新输入！", again.message());
    }

    @Test
    void aPersonalFolderIsFoundByItsOwnerAlone() throws Exception {
        IHandle handle = SignedIn.handle();
        String name = "T" + System.nanoTime();
        ServiceSign append = new ServiceSign("SvrEnterpriseFileSettings.appendFolder").callLocal(handle,
                DataRow.of("file_cabinet_name_", "cab " + name, "folder_name_", name, "folder_type_", 2));
        assertTrue(append.isOk(), append.message());

        DataRow byCabinet = DataRow.of("file_cabinet_name_", "cab " + name);
        assertEquals(1, new ServiceSign("SvrEnterpriseFileSettings.searchFolder").callLocal(handle, byCabinet).dataOut().size());
        // A second handle for the same corp, switched to another user code on its session, finds
        // nothing in the same cabinet.
        IHandle other = SignedIn.handle();
        other.getSession().setProperty(ISession.USER_CODE, "99900101");
        DataSet found = new ServiceSign("SvrEnterpriseFileSettings.searchFolder").callLocal(other, byCabinet).dataOut();
        assertEquals(0, found.size(), found.json());
    }

    @Test
    void aFolderNeedsACabinet() throws Exception {
        // No cabinet name is given, so the append is refused.
        ServiceSign append = new ServiceSign("SvrEnterpriseFileSettings.appendFolder").callLocal(SignedIn.handle(),
                DataRow.of("folder_name_", "T" + System.nanoTime(), "folder_type_", 1));
        assertEquals("文件柜名称不允许为空！", append.message());
    }

    @Test
    void aNoticeTemplateIsNamedOnceAndItsValidityIsANumber() throws Exception {
        IHandle handle = SignedIn.handle();
        String name = "T" + System.nanoTime();
        // validity_day_ is sent as the string "7" and comes back as the integer 7.
        ServiceSign append = new ServiceSign("SvrNoticeTemplate.append").callLocal(handle,
                DataRow.of("template_name_", name, "title_", "notice", "validity_day_", "7"));
        assertTrue(append.isOk(), append.message());
        assertEquals(7, append.dataOut().getInt("validity_day_"));

        // The repeated name is refused before the validity is looked at.
        assertEquals("模版名称重复，请重新输入！", new ServiceSign("SvrNoticeTemplate.append").callLocal(handle,
                DataRow.of("template_name_", name, "validity_day_", "1")).message());
        // A new name avoids the duplicate check, so "-1" is refused by the validity rule.
        assertEquals("有效期天数必须为整数！", new ServiceSign("SvrNoticeTemplate.append").callLocal(handle,
                DataRow.of("template_name_", name + "x", "validity_day_", "-1")).message());
    }

    @Test
    void aSharedFolderOpensToAGuestAndAnUnsharedOneDoesNot() throws Exception {
        IHandle handle = SignedIn.handle();
        String name = "T" + System.nanoTime();
        // Both folders sit in the shared cabinet "cab" and differ in name suffix and in share_.
        String shared = new ServiceSign("SvrEnterpriseFileSettings.appendFolder").callLocal(handle, DataRow.of(
                "file_cabinet_name_", "cab", "folder_name_", name + "s", "folder_type_", 1, "share_", true, "remark_", "for all"))
                .dataOut().getString("folder_no_");
        String closed = new ServiceSign("SvrEnterpriseFileSettings.appendFolder").callLocal(handle, DataRow.of(
                "file_cabinet_name_", "cab", "folder_name_", name + "c", "folder_type_", 1, "share_", false))
                .dataOut().getString("folder_no_");

        // The public path drops the "oa.folder." prefix: "oa.folder.X" becomes "/<corp>/folder.X",
        // fetched without a session token.
        String page = http.getForObject("/" + SignedIn.CORP + "/folder." + shared.substring("oa.folder.".length()), String.class);
        assertTrue(page.contains("文件夹说明：for all"), page);
        page = http.getForObject("/" + SignedIn.CORP + "/folder." + closed.substring("oa.folder.".length()), String.class);
        assertTrue(page.contains("文件夹为不可分享状态，不允许查看！"), page);
    }

    @Test
    void aStoredFileIsFiledOnceInAFolderAndListed() throws Exception {
        IHandle handle = SignedIn.handle();
        String name = "T" + System.nanoTime();
        String folderNo = new ServiceSign("SvrEnterpriseFileSettings.appendFolder").callLocal(handle,
                DataRow.of("file_cabinet_name_", "cab", "folder_name_", name, "folder_type_", 2)).dataOut().getString("folder_no_");
        byte[] bytes = "hello".getBytes(StandardCharsets.UTF_8);
        // MyOss uploads the bytes and returns the stored id; orElseThrow fails the test if no id
        // comes back.
        String fileId = new MyOss(handle).upload(name + ".txt", new ByteArrayInputStream(bytes), (long) bytes.length).orElseThrow();

        DataRow file = DataRow.of("file_id_", fileId, "folder_no_", folderNo, "file_type_", "txt");
        // The same DataRow is filed twice, and the second attempt gets the duplicate message.
        ServiceSign filed = new ServiceSign("SvrEnterpriseFileManage.uploadsFile").callLocal(handle, file);
        assertTrue(filed.isOk(), filed.message());
        assertEquals("文件图片已存在，不允许重复新增！",
                new ServiceSign("SvrEnterpriseFileManage.uploadsFile").callLocal(handle, file).message());

        DataSet list = new ServiceSign("SvrEnterpriseFileManage.searchFileList").callLocal(handle,
                DataRow.of("folder_no_", folderNo)).dataOut();
        assertEquals(1, list.size(), list.json());
        // The folder's folder_num_ counts the one filed file.
        assertEquals(1, new ServiceSign("SvrEnterpriseFileSettings.searchFolder").callLocal(handle,
                DataRow.of("folder_no_", folderNo)).dataOut().getInt("folder_num_"));
    }
}
