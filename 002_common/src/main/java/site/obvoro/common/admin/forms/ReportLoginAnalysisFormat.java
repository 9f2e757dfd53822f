/*
 * Draws the login-rate block of a report: a bar filled to the share of people who logged in, the
 * counts of total, logged-in and not-logged-in people, and the names from the data rows, six per
 * line.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.AbstractStencil;

@Component
@Scope("prototype")
public class ReportLoginAnalysisFormat extends AbstractStencil {

    @Override
    public void output(HtmlWriter html) {
        dataSet().last();
        //绘制登录率
        double sum = dataSet().head().getDouble("Sum");
        double loginNum = dataSet().head().getDouble("LoginNum");
        // Truncated to a whole percent, e.g. 7 of 9 gives 77.7 and then 77; used both as the bar
        // width and its label.
        int percent = (int) ((loginNum / sum) * 100);
        html.println("<div class='list-title-box'>");
        html.println("  <div class='list-title'><span class='line'>");
        html.println("  </span>%s<span class='isSelected'></span></div>", dataSet().head().getString("Title"));
        html.println("  <ul class='list-title_item'>");
        html.println("      <li>");
        html.println("      <div style='display: block; background-color: #f5f5f5; height: 2em; width: 100%;'>");
        html.println("          <span style='display: inline-block; width: %d%%; height: 2em; ", percent);
        html.println("          background-color: #3CEB2F; text-align: center;'>%d%%</span>", percent);
        html.println("      </div>");
        html.println("      <span>■</span> %s%d |", Lang.as("总人数："), (int) sum);
        html.println("      <span style='color: #3CEB2F'>■</span> %s%d |", Lang.as("已登录："), (int) loginNum);
        html.println("      <span style='color: #DEDEDE'>■</span> %s%d |", Lang.as("未登录："), (int) (sum - loginNum));
        html.println("      <span>%s</span>：<br/>", Lang.as("未登录帐号如下"));
        int i = 0;
        String temName = "";
        // Rewinds to the first record before walking the rows; rows with an empty Name_ are
        // skipped.
        dataSet().first();
        while (dataSet().fetch()) {
            if (!"".equals(dataSet().getString("Name_"))) {
                temName += dataSet().getString("Name_") + "、";
                i++;
                // After six names the line is printed and counter and buffer reset; each name
                // keeps its trailing separator, the last one included.
                if (i == 6) {
                    html.println("  <span>%s</span><br/>", temName);
                    i = 0;
                    temName = "";
                }
            }
        }
        // Prints the leftover names of a last, partly filled line.
        if (i > 0)
            html.println("  <span>%s</span>", temName);
        html.println("  </li>");
        html.println("  </ul>");
        html.println("</div>");
    }
}
