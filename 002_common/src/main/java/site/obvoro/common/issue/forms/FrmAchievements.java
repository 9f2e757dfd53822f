/*
 * Builds a department efficiency dashboard page from the data set returned by
 * SvrIssueDevelopEfficiencyPanel. The page has a header with the reporting period, one column per
 * indicator, and one row per department that links to the task list filtered by that department.
 * The indicator columns are defined once in an ordered map from a title-and-icon record to a row
 * formatter. That same map drives both the header cells and every row's cells, which keeps them
 * aligned. The page reloads itself in the browser and offers a link or button to switch between
 * kanban and PC display.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.issue.services.SvrIssueDevelopEfficiencyPanel;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;

@Webform(module = "Task", name = "部门效率统计看板", group = MenuGroupEnum.日常操作)
@Permission
@Scope("prototype")
@Component
public class FrmAchievements extends CustomForm {
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmAchievements.css");
        // The script reloads the page every 10000 ms so the board stays current, and appends a
        // span showing the screen and body sizes in pixels.
        page.addScriptCode(html -> {
            html.println("    setTimeout(function(){window.location.reload();}, 10000);\n" +
                    "    $(\".content\").append(`<span class='kanbanSize'>${window.screen.width}*${window.screen.height}   ${document.body.offsetWidth}*${document.body.offsetHeight}</span>`);\n");
        });

        var dataOut = SpringBean.get(SvrIssueDevelopEfficiencyPanel.class).execute(this, new DataSet());
        // On a failed service call only the message is shown, and no board is drawn.
        if (dataOut.isFail()) {
            return page.setMessage(dataOut.message());
        }

        // 看板头部
        UIDiv header = new UIDiv(page.getContent()).setCssClass("header");
        new UIImage(header).setSrc(imageConfig.Kanban_Header());
        UIDiv headerBox = new UIDiv(header);
        new UISpan(headerBox).setText(Lang.as("部门效率统计"));
        UIDiv headerRight = new UIDiv(headerBox);
        // The period text is start_date_ and end_date_ from the result head, joined by a dash.
        new UISpan(headerRight).setText(
                String.format("%s —— %s", dataOut.head().getString("start_date_"),
                        dataOut.head().getString("end_date_")));

        // 统计指标：任务进度
        UIDiv stockList = new UIDiv(page.getContent()).setCssClass("stockList");
        // Insertion order is column order. The keys are records compared by title and icon, so two
        // indicators sharing both would collide and the later put would replace the earlier one.
        // Here the titles all differ, so the reused online and minTask icons cause no collision.
        Map<AchievementsTitleRecord, Function<DataRow, String>> map = new LinkedHashMap<>();
        map.put(new AchievementsTitleRecord(Lang.as("部门人数"), imageConfig.Kanban_peopleNum()),
                row -> String.format("<span>%s</span>", row.getString("dept_num_")));
        map.put(new AchievementsTitleRecord(Lang.as("任务总数"), imageConfig.Kanban_online()),
                row -> String.format("<span>%s</span>", row.getString("week_sum_")));
        map.put(new AchievementsTitleRecord(Lang.as("已上线数"), imageConfig.Kanban_finished()),
                row -> String.format("<span>%s</span>", row.getString("finish_sum_")));
        map.put(new AchievementsTitleRecord(Lang.as("未上线数"), imageConfig.Kanban_online()),
                row -> String.format("<span>%s</span>", row.getString("unfinished_sum_")));
        // Extremes render as the name, a line break, then the count in parentheses.
        map.put(new AchievementsTitleRecord(Lang.as("任务最多"), imageConfig.Kanban_maxTask()),
                row -> String.format("%s<br>(%s)", row.getString("week_max_name_"),
                        row.getString("week_max_")));
        map.put(new AchievementsTitleRecord(Lang.as("任务最少"), imageConfig.Kanban_minTask()),
                row -> String.format("%s<br>(%s)", row.getString("week_min_name_"),
                        row.getString("week_min_")));
        map.put(new AchievementsTitleRecord(Lang.as("完成最少"), imageConfig.Kanban_minTask()),
                row -> String.format("%s<br>(%s)", row.getString("finish_min_name_"),
                        row.getString("finish_min_")));
        map.put(new AchievementsTitleRecord(Lang.as("逾期任务"), imageConfig.Kanban_overTime()),
                row -> String.format("<span>%s</span>", row.getString("time_out_sum_")));

        // 指标表头
        UIDiv tableHeader = new UIDiv(stockList).setCssClass("tableHeader tableItem");
        UIDiv headerTh = new UIDiv(tableHeader).setCssClass("headerTh");
        new UISpan(headerTh).setText(Lang.as("任务进度"));
        new UISpan(headerTh).setText( Lang.as("研发中心"));
        // Header cells come from the same keySet that each row iterates below, so headers and
        // values line up column for column.
        for (AchievementsTitleRecord titleRecord : map.keySet()) {
            String title = titleRecord.title();
            String icon = titleRecord.icon();
            UIDiv headerItem = new UIDiv(tableHeader);
            new UIImage(headerItem).setSrc(icon);
            new UISpan(headerItem).setText(title);    
        }

        // first() rewinds the cursor before the fetch loop walks the department rows.
        dataOut.first();
        while (dataOut.fetch()) {
            // Each department name links to FrmIssueApply, with DeptCode_ and the department's
            // display name as parameters.
            UrlRecord record = new UrlRecord();
            record.setSite("FrmIssueApply");
            record.putParam("DeptCode__name", dataOut.getString("dept_name_"))
                    .putParam("DeptCode_", dataOut.getString("dept_code_"));

            UIDiv tableItem = new UIDiv(stockList).setCssClass("tableItem");
            new UIImage(tableItem).setSrc(imageConfig.Kanban_light());
            UIDiv deptBox = new UIDiv(tableItem).setCssClass("deptBox");
            UIUrl deptBoxUrl = new UIUrl(deptBox).setHref(record.getUrl());
            new UIImage(deptBoxUrl).setSrc(imageConfig.Kanban_department());
            new UISpan(deptBoxUrl).setText(dataOut.getString("dept_name_"));
            map.keySet().forEach(key -> {
                // dataOut.current() is the row the loop has just fetched, so each formatter reads
                // that department's fields.
                new UIDiv(tableItem).setText(map.get(key).apply(dataOut.current()));
            });
        }

        // 切换看板或PC版
        UrlRecord deviceUrl = new UrlRecord().setSite(this.getClass().getSimpleName())
                .putParam("device", getClient().isKanban() ? "pc" : "kanban");
        // The link targets this same form with device set to the other mode. In kanban mode it is
        // an icon pair in the header; otherwise it is a footer button.
        if (getClient().isKanban()) {
            UIUrl imageBox = new UIUrl(headerRight);
            imageBox.setHref(deviceUrl.getUrl());

            new UIImage(imageBox).setSrc(imageConfig.Kanban_Icon_Pc());
            new UIImage(imageBox).setSrc(imageConfig.Kanban_Icon_Pc_Hover());
        } else
            page.getFooter().addButton(Lang.as("切换到看板模式"), deviceUrl.getUrl());

        return page;
    }

    private record AchievementsTitleRecord(String title, String icon) {
    }

    /**
     * Passes funcId unchanged to callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
