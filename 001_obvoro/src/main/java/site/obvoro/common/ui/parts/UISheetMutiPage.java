/*
 * Renders a pager for a sheet whose rows come from a SheetMutiPage. It works out the page count
 * from the row total and page size, then writes first, previous, next and last links, a go-to-page
 * box, a count summary and a script that jumps to the typed page. Every link reuses the current
 * request's query string minus its pageno item, so other parameters survive paging. Phone and
 * other clients get different wrapping markup.
 */
package site.obvoro.common.ui.parts;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UIComponent;

import javax.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;

import site.obvoro.common.ui.SheetMutiPage;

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
        int counts = pages.dataSet().size();
        int size = pages.size();
        int pageNo = pages.pageNo();
        // Page count is the ceiling of rows over page size: 25 rows at 10 per page gives 2, plus 1
        // for the remainder, so 3 pages.
        int pagination = counts / size;
        if (counts % size > 0)
            pagination++;
        // With one page or none there is nothing to page through, so nothing is written.
        if (pagination <= 1) {
            return;
        }
        HttpServletRequest request = form.getRequest();
        StringBuffer url = new StringBuffer();
        if (request.getQueryString() != null) {
            String[] items = request.getQueryString().split("&");
            for (String item : items) {
                // The old pageno item is dropped so links never carry two page numbers, and each
                // kept item gets a leading & so it can follow ?pageno=N.
                if (!item.startsWith("pageno=")) {
                    url.append("&");
                    url.append(encodeQueryItem(item));
                }
            }
        }
        boolean isPhone = form.getClient().isPhone();
        if (isPhone) {
            html.println("<div class=\"foot-page\">");
        } else {
            html.println("<section>");
            html.println("<div class=\"title\">%s</div>", "数据分页");
            html.println("<div class=\"contents\">");
        }
        html.println("<div>");
        html.println("<a href=\"?pageno=1%s\">%s</a>", url, "首页");
        // Previous and next are clamped to 1 and the page count, so on page 3 of 3 the next link
        // points to page 3 again.
        html.println("<a href=\"?pageno=%d%s\">%s</a>", pageNo <= 1 ? 1 : pageNo - 1, url, "上页");
        html.println("<a href=\"?pageno=%d%s\">%s</a>", pageNo >= pagination ? pagination : pageNo + 1, url, "下页");
        html.println("<a href=\"?pageno=%d%s\">%s</a>", pagination, url, "尾页");
        html.println("</div>");
        html.println("<div class=\"gotoPage\">");
        html.println("<span>%s</span>", "前往第");
        // The oninput handler strips every non-digit as the user types.
        html.println("<input type=\"text\" value=\"%d\" oninput=\"value=value.replace(/[^\\d]/g,'')\">",pageNo);
        html.println("<span>%s</span>", "页");
        html.println("</div>");
        if (isPhone) {
            html.println("%s：%s, %s：%d / %d", "笔数", counts,
                    "页数", pageNo, pagination);
            html.println("</div>");
        } else {
            html.println("<div class=\"total\">%s：%d，%d/%d %s</div>", "总记录",
                    counts, pageNo, pagination, "页");
            html.println("<div>");
            html.println("</div>");
            html.println("</div>");
            html.println("</section>");
        }
        html.println("<script>");
        html.println("$(\".gotoPage>input\").change(function(){");
        html.println("let inpVal = $(\".gotoPage>input\").val();");
        // An empty box does nothing; other values are clamped to 1 through the page count before
        // navigating with the same query suffix.
        html.println("if(inpVal){");
        html.println("if(inpVal<1){");
        html.println("inpVal=1;");
        html.println("} else if(inpVal>%d){", pagination);
        html.println("inpVal = %d;", pagination);
        html.println("}");
        html.println("location.href=(`?pageno=${inpVal}%s`);", url);
        html.println("}");
        html.println("})");
        html.println("</script>");
    }

    /**
     * Percent-encodes each UTF-8 byte outside letters, digits and the listed punctuation. Because
     * % and = are kept, already-encoded items and key=value pairs pass unchanged, so a b becomes
     * a%20b and é (bytes C3 A9) becomes %C3%A9.
     */
    private static String encodeQueryItem(String item) {
        StringBuilder sb = new StringBuilder();
        for (byte b : item.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-._~%=+!*(),;:@/?".indexOf(c) >= 0)
                sb.append((char) c);
            else
                sb.append('%').append(String.format("%02X", c));
        }
        return sb.toString();
    }
}
