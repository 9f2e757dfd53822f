/*
 * Renders a timeline: an end-date block at the top, then an indented list of entries, then a
 * start-date block, followed by an inline style sheet. Start, end and each entry use the Block403
 * from site.obvoro.common.ui, not the one in this package. Entries come from addLine; with none, a
 * single no-records block is written in their place.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.ui.Block403;

public class BlockKalendar extends UIComponent {
    // 开始日期的详情
    private Block403 start;
    // 每一行的内容
    private List<Line> items;
    // 结束日期的详情
    private Block403 end;

    public BlockKalendar(UIComponent owner) {
        super(owner);
        // 开始时间
        start = new Block403(this);
        // 每一行的内容
        items = new ArrayList<Line>();
        // 结束时间
        end = new Block403(this);
    }

    /**
     * Builds the entry with a null owner; time becomes its line and address becomes its
     * description.
     */
    public Line addLine(String time, String address) {
        Line line = new Line().setLineContent(time, address);
        items.add(line);
        return line;
    }

    /**
     * Each call adds another line to start rather than replacing the earlier one; setEndDate does
     * the same for end.
     */
    public void setStartDate(String startDate, String startDescribe) {
        this.start.addLine().setLineContent(startDate, startDescribe);
    }

    public void setEndDate(String endDate, String endDescribe) {
        this.end.addLine().setLineContent(endDate, endDescribe);
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class='blockKalendar'>");
        {
            // End is written first and start last, the reverse of the order in which the fields
            // are declared.
            end.output(html);
            html.println("<div class='list'>");
            if (items.size() == 0) {
                Block403 block = new Block403(this);
                block.addLine().setLineContent(Lang.as("(无记录)"));
                block.output(html);
            } else {
                for (Line line : items)
                    line.output(html);
            }
            html.println("</div>");
            start.output(html);
        }
        html.println("</div>");
        // The style rules are written after the block on every output call, so a page holding
        // several of these blocks carries the rules once per block.
        cssStyle(html);
    }

    private void cssStyle(HtmlWriter html) {
        html.println("<style>");
        html.println(".list{padding-left: 2em}");
        html.println(".blockKalendar>:FIRST-CHILD{border-bottom: inherit;}");
        html.println(".blockKalendar>:FIRST-CHILD span[role='title-right']");
        html.println("{float: inherit !important;padding-left: 1em;}");
        html.println(".blockKalendar>:last-child span[role='title-right']");
        html.println("{float: inherit !important;padding-left: 1em;}");
        html.println(".list>:first-child{border-top: 1px solid #e6e6e6;}");
        html.println(".block403 div[role='item-content'] span[role='title-right'] img{padding-right: 1em}");
        html.println(".block403 div[role='item-content'] div[role='show-con']{color: #8e8e8e}");
        html.println("</style>");
    }

    /**
     * One entry: an eye image whose onclick comes from setSeeClick, plus a private block that
     * holds the time line and the address description.
     */
    public class Line extends UIComponent {

        private UIImage see;
        private Block403 block;
        private String time;

        public Line() {
            this(null);
        }

        public Line(UIComponent owner) {
            super(owner);
            // 查看
            see = new UIImage();
            ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
            see.setSrc(imageConfig.EYE());
            block = new Block403(this);
        }

        @Override
        public void output(HtmlWriter html) {
            // The line is added at output time, with the image's HTML string as its right text;
            // each output call adds one more line to block.
            this.block.addLine().setLineContent(time, see.toString());
            this.block.output(html);
        }

        /**
         * Returns this so addLine can chain the call; the address goes into the block's lazily
         * created description.
         */
        public Line setLineContent(String time, String address) {
            this.time = time;
            this.block.getDescriptionBlock().setContent(address);
            return this;
        }

        public Line setSeeClick(String onclick) {
            this.see.setOnclick(onclick);
            return this;
        }

        public UIImage getSee() {
            return see;
        }

    }
}
