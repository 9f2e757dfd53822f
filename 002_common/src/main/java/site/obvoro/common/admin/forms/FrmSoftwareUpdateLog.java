/*
 * Shows the system update log for the current language as a page of entries, each with a title, a
 * release date and a description. execute builds the header, the help line and the list, and reads
 * its data through getLogInfoList. That method downloads rows from the software update API on the
 * CSP server and keeps each language's list in map, so later calls for the same language skip the
 * download. Through IMemoryCache, resetCache drops every stored language, so the next call
 * downloads again. Visitors who are not logged on also get a script that hides the old login
 * header.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.CacheResetMode;
import cn.cerc.mis.cache.IMemoryCache;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UISpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiSoftwareUpdateManage;
import site.obvoro.csp.api.CspServer;

@Component
@Scope("prototype")
@Permission("guest")
public class FrmSoftwareUpdateLog extends CustomForm implements IMemoryCache {
    /**
     * Set through setBeanName and returned by getBeanName for the cache interface; nothing else in
     * this class reads it.
     */
    private String beanName;
    /**
     * Keyed by language id. Only successful downloads are put here, so a failed download stores
     * nothing and is tried again on the next call.
     */
    private Map<String, List<LogInfo>> map = new LinkedHashMap<>();

    @Override
    public IPage execute() throws Exception {
        setName(Lang.as("更新日志"));
        var jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmSoftwareUpdateLog-pc.css");
        var session = this.getSession();
        // 隐藏老的登录头
        if (!session.logon()) {
            // Runs only for visitors who are not logged on. The script hides the elements with
            // class user_right.
            jspPage.addScriptCode(html -> {
                html.println("$('.user_right').hide();");
            });
        }
        // Runs on every request, logged on or not, and sets the session's user_name to a single
        // space.
        session.setProperty("user_name", " ");
        // 标题
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("系统更新日志"));
        // 填写帮助信息
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统更新日志"));

        UIDiv div = new UIDiv(jspPage.getContent());
        div.setCssClass("update-logs");
        UILabel label = new UILabel(div);
        label.setText(Lang.as("更新日志")).setCssClass("title");
        // A null result (failed download) and an empty list both lead to the "no update log"
        // placeholder below.
        List<LogInfo> list = getLogInfoList(this, Lang.id());
        if (list != null && list.size() > 0) {
            for (LogInfo data : list) {
                UIDiv versionDiv = new UIDiv(div);
                versionDiv.setCssClass("version");
                UIDiv versionHead = new UIDiv(versionDiv);
                versionHead.setCssClass("version-head");
                UISpan accountNo = new UISpan(versionHead);
                accountNo.setText(data.getTitle());
                UISpan accountName = new UISpan(versionHead);
                accountName.setText(data.getReleaseDate());
                UISpan accountType = new UISpan(versionDiv);
                accountType.setText(data.getDescription());
            }
        } else {
            new UIDiv(div).setText(Lang.as("暂无更新日志"));
        }
        return jspPage;
    }

    private List<LogInfo> getLogInfoList(IHandle handle, String language) {
        // An empty language argument falls back to the current Lang.id().
        if (Utils.isEmpty(language)) {
            language = Lang.id();
        }
        // A cache hit is returned as stored, and may be an empty list when the server sent no
        // rows.
        if (map.containsKey(language)) {
            return map.get(language);
        }
        var headIn = new DataRow();
        headIn.setValue("Language_", language);
        var ds = CspServer.target(ApiSoftwareUpdateManage.class)
                .download(this, headIn);
        // On failure nothing is stored, so the map.get below returns null for this language.
        if (ds.isOk()) {
            List<LogInfo> list = new ArrayList<>();
            while (ds.fetch()) {
                var logInfo = new LogInfo();
                // Only the date part of ReleaseDate_ is kept, as text, and it is shown as it
                // stands next to the title.
                logInfo.setReleaseDate(ds.getDatetime("ReleaseDate_").getDate());
                logInfo.setDescription(ds.getString("Description_"));
                logInfo.setTitle(ds.getString("Title_"));
                list.add(logInfo);
            }
            map.put(language, list);
        }
        return map.get(language);
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    /**
     * Ignores all three arguments and clears the lists of every language, not only the current
     * one.
     */
    public void resetCache(IHandle sess, CacheResetMode resetType, String beanId) {
        map.clear();
    }

    @Override
    public String getBeanName() {
        return beanName;
    }

    /**
     * Holds one log entry with display-ready strings; execute reads it through the getters only.
     */
    public static class LogInfo {
        private String title;
        private String releaseDate;
        private String description;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Passes the function code to the base form's default dispatch.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
