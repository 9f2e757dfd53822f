/*
 * Writes a pager bar for a SheetMutiPage, but only when its data spans more than one page. The
 * page count comes from the dataset size and the page size. The current query string is rebuilt
 * without its pageno item and appended to every link. The output holds first, previous, next and
 * last links, a go-to-page box, a totals line and a jQuery change handler that sends the browser
 * to the typed page. Phone clients get one foot-page div, and other clients get a titled section.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UIComponent;

import jakarta.servlet.http.HttpServletRequest;

import site.obvoro.common.my.forms.ui.SheetMutiPage;

public class UISheetMutiPage extends UISheet {
    private IForm form;
    private SheetMutiPage pages;

    public UISheetMutiPage(UIComponent owner, IForm form, SheetMutiPage pages) {
        super(owner);
        this.form = form;
        this.pages = pages;
    }

    @Override
    public void output(HtmlWriter html) {
        // 数据长度
        int counts = pages.dataSet().size();
        // 每页长度
        int size = pages.size();
        // 当前页码
        int pageNo = pages.pageNo();
        // 总页数
        int pagination = counts / size;
        if (counts % size > 0) {
            ++pagination;
        }

        // An empty dataset gives 0 pages, so it returns here too.
        if (pagination <= 1) {
            // 只有一页时，不用显示分页条
            return;
        }

        // 参数记录
        HttpServletRequest request = form.getRequest();
        // Each kept item gets a leading "&" so it can follow "?pageno=N". For example,
        // "a=1&pageno=3&b=2" becomes "&a=1&b=2". The prefix test is case-sensitive, so only the
        // exact lowercase "pageno=" item is dropped.
        StringBuffer url = new StringBuffer();
        if (request.getQueryString() != null) {
            String[] items = request.getQueryString().split("&");
            for (String item : items)
                if (!item.startsWith("pageno=")) {
                    url.append("&");
                    url.append(item);
                }
        }

        // The same text is escaped two ways: entities for the double-quoted href values, and
        // escapes for the backtick string in the script below.
        String urlAttr = escapeAttribute(url.toString());
        String urlScript = escapeTemplateLiteral(url.toString());

        boolean isPhone = form.getClient().isPhone();
        if (isPhone) {
            html.println("<div class=\"foot-page\">");
        } else {
            html.println("<section>");
            html.println("<div class=\"title\">%s</div>", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.1" ,"数据分页"));
            html.println("<div class=\"contents\">");
        }

        html.println("<div>");
        html.println("<a href=\"?pageno=1%s\">%s</a>", urlAttr, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.2" ,"首页"));
        // The previous link never goes below page 1, and the next link never passes the last page.
        // On page 3 of 3, "next" points to 3 again.
        html.println("<a href=\"?pageno=%d%s\">%s</a>", pageNo <= 1 ? 1 : pageNo - 1, urlAttr, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.3" ,"上页"));
        html.println("<a href=\"?pageno=%d%s\">%s</a>", pageNo >= pagination ? pagination : pageNo + 1, urlAttr, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.4" ,"下页"));
        html.println("<a href=\"?pageno=%d%s\">%s</a>", pagination, urlAttr, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.5" ,"尾页"));
        html.println("</div>");

        // 新页码跳转
        html.println("<div class=\"gotoPage\">");
        html.println("<span>%s</span>", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.6" ,"前往第"));
        // Non-digit characters are stripped as the user types, so the script only ever sees digits
        // or an empty value.
        html.println("<input type=\"text\" value=\"%d\" oninput=\"value=value.replace(/[^\\d]/g,'')\">", pageNo);
        html.println("<span>%s</span>", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.7" ,"页"));
        html.println("</div>");

        // Each branch closes what it opened above: the phone branch closes the foot-page div, and
        // the other branch closes the contents div and the section.
        if (isPhone) {
            html.println("%s：%s, %s：%d / %d", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.8" ,"笔数"), counts, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.9" ,"页数"), pageNo, pagination);
            html.println("</div>");
        } else {
            html.println("<div class=\"total\">%s：%d，%d/%d %s</div>", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.10" ,"总记录"), counts, pageNo, pagination, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.7" ,"页"));
            html.println("<div>");
            html.println("</div>");
            html.println("</div>");
            html.println("</section>");
        }
        // 页面跳转
        html.println("<script>");
        // On change, an empty box does nothing. Otherwise the value is clamped to the range from 1
        // to the page count, so 0 becomes 1 and 9 out of 5 pages becomes 5, before navigating.
        html.println("$(\".gotoPage>input\").change(function(){");
        html.println("let inpVal = $(\".gotoPage>input\").val();");
        html.println("if(inpVal){");
        html.println("if(inpVal<1){");
        html.println("inpVal=1;");
        html.println("} else if(inpVal>%d){", pagination);
        html.println("inpVal = %d;", pagination);
        html.println("}");
        html.println("location.href=(`?pageno=${inpVal}%s`);", urlScript);
        html.println("}");
        html.println("})");
        html.println("</script>");
    }

    /**
     * Swaps the five HTML-special characters for entities so the text cannot end the double-quoted
     * attribute it is placed in.
     */
    private static String escapeAttribute(String text) {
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

    private static String escapeTemplateLiteral(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
            case '\\' -> sb.append("\\\\");
            case '`' -> sb.append("\\`");
            case '$' -> sb.append("\\$");
            case '<' -> sb.append("\\u003c");
            case '>' -> sb.append("\\u003e");
            case '\r' -> sb.append("\\r");
            case '\n' -> sb.append("\\n");
            default -> sb.append(ch);
            }
        }
        return sb.toString();
    }
}
