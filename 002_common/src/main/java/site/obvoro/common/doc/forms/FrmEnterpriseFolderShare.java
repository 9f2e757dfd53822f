/*
 * Shows a publicly reachable, read-only listing of one cloud folder, identified by the function id
 * in the URL, under the company named in the first URL path segment. _call builds the page header
 * and help box, then opens a TaskHandle bound to that company. It looks up the folder settings,
 * stops with a message if the lookup fails or the folder is not shared, and otherwise lists the
 * folder's files in a grid. Every path returns the rendered page from jspPage.execute().
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.queue.TaskHandle;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UILabel;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.doc.services.SvrEnterpriseFileManage;
import site.obvoro.common.doc.services.SvrEnterpriseFileSettings;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.utils.FileIcon;

@Description("文件夹共享访问路径")
@Webform(module = "doc", name = "云文件夹", group = MenuGroupEnum.其它工具)
@Component("folder")
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@Permission("guest")
public class FrmEnterpriseFolderShare extends CustomForm {

    /**
     * Returns no page, so requests for this form are rendered only through _call.
     */
    @Override
    public IPage execute() throws Exception {
        return null;
    }

    /**
     * Renders the folder page for funcId; each failure sets a message on the page and returns it
     * early instead of throwing.
     */
    public String _call(String funcId) throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmDefault.moduleMenu?module=doc", "文档管理");
        header.setPageTitle(Lang.as("云文件夹"));
        
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查看云文件夹"));
        DataRow current = new DataRow();
        // The folder key is the funcId with a fixed prefix, e.g. funcId "abc" gives
        // "oa.folder.abc", and both service calls below look up by this key.
        String folderNo = String.format("oa.folder.%s", funcId);
        current.setValue("folder_no_", folderNo);

        String requestURI = getRequest().getRequestURI();
        // Splitting a URI such as "/C001/folder/abc" on "/" gives ["", "C001", "folder", "abc"],
        // so arr[1] is the company code "C001".
        String[] arr = requestURI.split("/");
        String corpNo = arr[1];
        try (TaskHandle handle = new TaskHandle()) {
            // The company must be set on the session before the service calls, since they run
            // under this handle rather than a logged-in user.
            handle.getSession().setProperty("corp_no", corpNo);

            DataSet svr = SpringBean.get(SvrEnterpriseFileSettings.class).searchFolder(handle, current);
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage.execute();
            }
            
            // A folder that exists but is not flagged for sharing is refused here, before any file
            // is listed.
            if (!svr.getBoolean("share_")) {
                jspPage.setMessage(Lang.as("文件夹为不可分享状态，不允许查看！"));
                return jspPage.execute();
            }

            if (Utils.isNotEmpty(svr.getString("remark_"))) {
                UILabel lb1 = new UILabel(jspPage.getContent());
                lb1.setText(String.format("文件夹说明：%s", svr.getString("remark_")));
                lb1.setCssStyle("margin: 0.2em;padding-left: 1em");
            }

            DataSet dataOut = SpringBean.get(SvrEnterpriseFileManage.class).searchFileList(handle, current);
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage.execute();
            }

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);

            StringField col1 = new StringField(grid, Lang.as("文件名"), "name_", 10);
            col1.setShortName("");
            // On a phone, an image link gets no site; otherwise the file opens in a new tab at its
            // stored url_.
            col1.createUrl((ds, url) -> {
                String myUrl = ds.getString("url_");
                if (getClient().isPhone() && FileIcon.isImage(myUrl)) {
                    url.setSite(null);
                } else {
                    url.setSite(myUrl);
                    url.setTarget("_blank");
                }
            });

            DoubleField col2 = new DoubleField(grid, Lang.as("文件大小(MB)"), "size_", 4);

            DateTimeField col3 = new DateTimeField(grid, Lang.as("上传时间"), "create_time_");

            // On a phone the grid is laid out as three lines: index with name, then size, then
            // upload time.
            if (getClient().isPhone()) {
                grid.addLine().addItem(new AbstractField[] {it, col1});
                grid.addLine().addItem(new AbstractField[] {col2}).setTable(true);
                grid.addLine().addItem(new AbstractField[] {col3}).setTable(true);
            }

            // ReportOptions is built on the same handle, so the company name matches the company
            // code taken from the URL.
            ReportOptions app = new ReportOptions(handle);
            section1.addLine(String.format(Lang.as("公司别：%s"), handle.getCorpNo()));
            section1.addLine(String.format(Lang.as("公司名称：%s"), app.getCorpName()));
        }
        return jspPage.execute();
    }
}
