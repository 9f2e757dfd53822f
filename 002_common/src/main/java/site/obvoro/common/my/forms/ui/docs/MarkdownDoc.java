/*
 * Converts the text line by line in one pass, keeping three pieces of state: the paragraph text
 * gathered so far, the kind of list open (ul, ol or null), and whether a fenced code block is
 * open. A heading, rule, list item or quote line first flushes the paragraph; all of them except
 * list items also close the open list, and each then writes its own element. A plain line closes
 * any list and joins the paragraph. inline escapes a line and then applies regex replacements for
 * the spans, while code lines are only escaped.
 */
package site.obvoro.common.my.forms.ui.docs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the Markdown text of a document (help pages, announcements) into HTML: headings,
 * paragraphs, lists, quotes, code blocks, rules, and in a line bold, italic, code, links and
 * images. HTML in the text is shown as text.
 */
public class MarkdownDoc {
    /**
     * Group 1 is the run of hashes, which gives the level, and group 2 is the text with trailing
     * spaces and closing hashes dropped; "## Title ##" gives h2 "Title". A space is required after
     * the hashes, so "#tag" stays paragraph text.
     */
    private static final Pattern HEADING = Pattern.compile("^(#{1,6})\\s+(.*?)\\s*#*\\s*$");
    /**
     * A bullet is -, * or + followed by whitespace; leading spaces are allowed, but nesting is not
     * tracked.
     */
    private static final Pattern UL_ITEM = Pattern.compile("^\\s*[-*+]\\s+(.*)$");
    /**
     * Matches numbered items such as "1. a" or "2) a"; the number itself is dropped, and the list
     * numbers from the browser.
     */
    private static final Pattern OL_ITEM = Pattern.compile("^\\s*\\d+[.)]\\s+(.*)$");
    /**
     * Three or more of the same mark, optionally spaced, such as "---" or "* * *". It is tested
     * before list items, so "* * *" becomes a rule, not a bullet.
     */
    private static final Pattern RULE = Pattern.compile("^\\s*([-*_])(\\s*\\1){2,}\\s*$");

    public String mdToHtml(String text) {
        if (text == null || text.isEmpty())
            return "";
        StringBuilder html = new StringBuilder();
        StringBuilder paragraph = new StringBuilder();
        String list = null;
        boolean code = false;
        // CRLF and lone CR are normalized to LF. The -1 limit keeps trailing empty strings, which
        // as blank lines only flush.
        for (String line : text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
            // A fence toggles the code state; any text after the backticks on that line is
            // dropped.
            if (line.trim().startsWith("```")) {
                paragraph = flush(html, paragraph);
                list = closeList(html, list);
                html.append(code ? "</code></pre>\n" : "<pre><code>");
                code = !code;
                continue;
            }
            // Inside a fence, lines are only escaped, with no Markdown applied.
            if (code) {
                html.append(escape(line)).append('\n');
                continue;
            }
            Matcher m;
            if (line.isBlank()) {
                paragraph = flush(html, paragraph);
                list = closeList(html, list);
            } else if ((m = HEADING.matcher(line)).matches()) {
                paragraph = flush(html, paragraph);
                list = closeList(html, list);
                int level = m.group(1).length();
                html.append(String.format("<h%d>%s</h%d>\n", level, inline(m.group(2)), level));
            } else if (RULE.matcher(line).matches()) {
                paragraph = flush(html, paragraph);
                list = closeList(html, list);
                html.append("<hr/>\n");
            } else if ((m = UL_ITEM.matcher(line)).matches() || (m = OL_ITEM.matcher(line)).matches()) {
                paragraph = flush(html, paragraph);
                // Tested again because m alone does not tell which pattern matched.
                String kind = UL_ITEM.matcher(line).matches() ? "ul" : "ol";
                // A switch between ul and ol closes the old list and opens the new one, while
                // items of the same kind stay in one list. A blank line between items closes the
                // list, so it yields two lists.
                if (!kind.equals(list)) {
                    closeList(html, list);
                    html.append('<').append(kind).append(">\n");
                    list = kind;
                }
                html.append("<li>").append(inline(m.group(1))).append("</li>\n");
            } else if (line.startsWith(">")) {
                paragraph = flush(html, paragraph);
                list = closeList(html, list);
                html.append("<blockquote>").append(inline(line.substring(1).trim())).append("</blockquote>\n");
            } else {
                list = closeList(html, list);
                if (paragraph.length() > 0)
                    paragraph.append(line.endsWith("  ") ? "<br/>" : " ");
                paragraph.append(inline(line.trim()));
            }
        }
        // An unclosed fence is closed at the end of the text.
        if (code)
            html.append("</code></pre>\n");
        flush(html, paragraph);
        closeList(html, list);
        return html.toString();
    }

    private static StringBuilder flush(StringBuilder html, StringBuilder paragraph) {
        if (paragraph.length() > 0)
            html.append("<p>").append(paragraph).append("</p>\n");
        // Returns a fresh builder so the caller's assignment starts a new paragraph.
        return new StringBuilder();
    }

    private static String closeList(StringBuilder html, String list) {
        if (list != null)
            html.append("</").append(list).append(">\n");
        // Returns null so the caller's assignment records that no list is open.
        return null;
    }

    /** Bold, italic, code, images and links within a line. */
    private static String inline(String text) {
        // Escaping comes first, so HTML in the text stays as text and only the tags added below
        // are markup. Code spans are handled first; images come before links so "![a](b)" is not
        // read as a link after "!"; and ** comes before * so bold is not taken as two italics.
        String result = escape(text);
        result = result.replaceAll("`([^`]+)`", "<code>$1</code>");
        result = result.replaceAll("!\\[([^\\]]*)\\]\\(([^)\\s]+)\\)", "<img src=\"$2\" alt=\"$1\"/>");
        result = result.replaceAll("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)", "<a href=\"$2\">$1</a>");
        result = result.replaceAll("\\*\\*(.+?)\\*\\*", "<strong>$1</strong>");
        result = result.replaceAll("__(.+?)__", "<strong>$1</strong>");
        result = result.replaceAll("\\*(.+?)\\*", "<em>$1</em>");
        return result;
    }

    private static String escape(String text) {
        // Quotes are escaped as well, because the escaped text can end up inside the src, alt and
        // href attributes built in inline.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
