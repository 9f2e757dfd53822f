/*
 * Renders a chart panel that lists the rows of a bound data service. The title carries a group
 * switcher built from the head row's fields, and each row carries a child list parsed from JSON in
 * its child_ column. Messages drive the steps: 5 builds the template and registers the block with
 * its board, and 100/600 from the bound service fill the title, dataset and callbacks or the
 * no-data flags. 101 sets the template id and 701 shows a service error. init gives every option
 * an empty default so the template placeholders resolve before data arrives.
 */
package site.obvoro.common.ui.ssr;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.ssr.chart.VuiAbstractChart;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.ssr.page.IVuiEnvironment;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.source.VuiDataService;

import java.util.Optional;

import javax.persistence.Column;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Description("可切换数据组")
@Scope("prototype")
@VuiCommonComponent
@LastModified(name = "张三", date = "2024-03-08")
public class ChartGroupExchange extends VuiAbstractChart {
    private static final Logger log = LoggerFactory.getLogger(ChartGroupExchange.class);

    /**
     * Column names read both by the main row template (${dataset.<name>}) and by each child
     * record, defaulting to key_ and value_.
     */
    @Column(name = "标题字段")
    String titleField = "key_";
    @Column(name = "取值字段")
    String valueField = "value_";

    public ChartGroupExchange() {
        init();
    }

    public void init() {
        // 标题栏
        this.block.option("_title", "");
        // 消息表述
        this.block.option("_msg", "");
        // 是否无数据
        this.block.option("_noData", "");
        // 对应表体主键
        this.block.option("_templateId", "");
    }

    @Override
    public SsrBlock request(ISsrBoard owner) {
        // Only the three %s slots are filled here: the no-data image, titleField and valueField;
        // the ${...} placeholders are left for the block to resolve. Since the field names are
        // baked in at this point, later changes to them reach the main list only after request
        // runs again.
        this.block.text(String.format("<div role='chart' class='chartGroupChange flex${_width}' data-height=\"${_height}\" data-code='${_cardCode}'\n" +
                "data-skin='${_skin}'>\n" +
                "<div class='chartTitle'>${_title}<div class='groupChange'>${callback(group)}</div></div>\n" +
                "${if _noData}\n" +
                "<div role='noData'>\n" +
                "    <img src='%s' />\n" +
                "    <span>${_msg}</span>\n" +
                "</div>\n" +
                "${else}\n" +
                "<div class='listBox'>\n" +
                "    <ul>\n" +
                "    ${dataset.begin}\n" +
                "        <li>\n" +
                "            <span>${dataset.%s}</span>\n" +
                "            <span>${dataset.%s}</span>\n" +
                "            ${callback(child)}\n" +
                "        </li>\n" +
                "    ${dataset.end}\n" +
                "    </ul>\n" +
                "</div>\n" +
                "${endif}\n" +
                "</div>\n", getImage("images/Frmshopping/notDataImg.png"), titleField, valueField));

        // The block id starts as the title, which is also the key used when registering with the
        // board.
        this.block.id(title).display(display_option.ordinal());

        String cardCode = "";
        if (canvas().environment() instanceof VuiEnvironment environment) {
            // Removes the ".execute" suffix, so a page code "FrmX.execute" gives the card code
            // "FrmX"; other environments leave it empty.
            cardCode = environment.getPageCode().replace(".execute", "");
        }

        // 数据卡片编号
        this.block.option("_cardCode", cardCode);
        // 适应空间位置
        this.block.option("_width", String.valueOf(this.width));
        // 高度
        this.block.option("_height", String.valueOf(this.height));
        // 皮肤
        this.block.option("_skin", String.valueOf(this.skin.ordinal()));

        return this.block;
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 5 -> {// 模板初始化
                // The binder is initialised before the template is built; request does not read
                // its argument in its body, so null is passed.
                binder.init();
                request(null);
                // 添加到父级中
                ISsrBoard board = findOwner(ISsrBoard.class);
                // If no owning board is found the block is built but never registered.
                if (null != board) board.addBlock(title, this.block);
            }

            case 100, 600 -> {
                Optional<VuiDataService> service = binder.target();
                if (service.isPresent()) {
                    // 仅限绑定本数据源的面板可接收
                    if (sender == service.get()) {
                        DataSet dataSet = service.get().dataSet();

                        String title = binder.target().get().serviceDesc();
                        this.block.option("_title", title);
                        // eof right away means the service returned no rows, which takes the
                        // no-data branch instead of the list.
                        if (!dataSet.eof()) {
                            this.block.dataSet(dataSet);
                            // 回调
                            this.block.onCallback("group", () -> {
                                // Emits one span per head field, numbered by role from 1, with
                                // only the first marked active; head fields a and b give role 1
                                // (active) and role 2.
                                DataRow headIn = dataSet.head();
                                StringBuilder builder = new StringBuilder();
                                int index = 1;
                                for (FieldMeta field : headIn.fields()) {
                                    String classActive = index == 1 ? "active" : "";
                                    String value = escapeHtml(headIn.getString(field.code()));
                                    builder.append(String.format("<span class='%s' role='%s' onclick='ChartGroupChange()'>%s</span>", classActive, index++, value));
                                }
                                return builder.toString();
                            });
                            this.block.onCallback("child", () -> {
                                // 存放json子数组
                                String json = dataSet.getString("child_");
                                if (Utils.isEmpty(json)) return "";

                                DataSet childDataSet = new DataSet().setJson(json);
                                if (childDataSet.eof()) return "";
                                StringBuilder builder = new StringBuilder();
                                while (childDataSet.fetch()) {
                                    // Only the first child record is visible, and the rest get
                                    // hideGroup; roles use recNo, numbered from 1 like the group
                                    // spans.
                                    String classHidden = childDataSet.recNo() == 1 ? "" : "hideGroup";
                                    String childTitle = escapeHtml(childDataSet.getString(this.titleField));
                                    String childValue = escapeHtml(childDataSet.getString(this.valueField));
                                    builder.append(String.format("<p class='%s' role='%s'>%s：%s</p>", classHidden, childDataSet.recNo(), childTitle, childValue));
                                }
                                return builder.toString();
                            });
                        } else {
                            // 无数据
                            this.block.option("_noData", "1");
                            // The service's own message takes precedence, and the fixed text is
                            // used only when it is empty.
                            this.block.option("_msg", Utils.isEmpty(dataSet.message()) ? "暂无统计数据" : dataSet.message());
                        }
                    }
                } else {
                    // With no bound service found, nothing is rendered from data and only this
                    // warning is logged.
                    log.warn("{} 绑定的数据源 {} 找不到", getId(), binder.targetId());
                }
            }

            case 101 -> {
                // 将模板ID注入到model中，用于前端的画面图标配置
                IVuiEnvironment env = canvas().environment();
                // A data card runtime supplies its own template id; a page environment uses
                // pageCode + "_panel", e.g. "FrmX.execute_panel", and that value also replaces the
                // block id that request set to the title.
                if (env instanceof VuiDataCardRuntime runtime) {
                    this.block.option("_templateId", runtime.templateId());
                } else if (env instanceof VuiEnvironment environment) {
                    String templateId = environment.getPageCode() + "_panel";
                    this.block.id(templateId);
                    this.block.option("_templateId", templateId);
                }
            }
            case 701 -> {// 接收数据源报错
                Optional<VuiDataService> service = binder.target();
                if (service.isEmpty()) return;
                // 数据源标题
                String title = service.get().serviceDesc();
                this.block.option("_title", title);
                // 是否无数据
                if (sender == binder.target().get()) {
                    // msgData is cast directly, so senders of 701 must pass a String or null.
                    String msg = (String) msgData;
                    this.block.option("_noData", "1");
                    this.block.option("_msg", Utils.isEmpty(msg) ? "统计服务异常" : msg);
                }
            }
        }
    }

    /**
     * Replaces the five HTML-special characters and keeps everything else, so "a<b" becomes
     * "a&lt;b"; null passes through as null.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '"' -> sb.append("&quot;");
                case '\'' -> sb.append("&#39;");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
