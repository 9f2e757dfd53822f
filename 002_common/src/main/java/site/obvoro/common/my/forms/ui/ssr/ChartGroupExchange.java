/*
 * Chart component that renders a titled list of dataset rows. Above the list it shows switchable
 * group labels built from the dataset's head fields, and under each row it shows child lines
 * parsed from a JSON column. request() writes the template and layout options into the shared
 * block. onMessage registers that block on the board at initialisation and fills it with the bound
 * service's dataset when that service reports its data ready. It switches the block to a no-data
 * message when the dataset is empty or the service reports a failure.
 */
package site.obvoro.common.my.forms.ui.ssr;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.ssr.chart.VuiAbstractChart;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.source.VuiDataService;

import jakarta.persistence.Column;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Description("可切换数据组")
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@VuiCommonComponent
@LastModified(name = "张三", date = "2024-03-08")
public class ChartGroupExchange extends VuiAbstractChart {

    private static final Logger log = LoggerFactory.getLogger(ChartGroupExchange.class);

    /**
     * Child-row column shown as the label of each child line; it is also put into the main list's
     * first span.
     */
    @Column(name = "标题字段")
    String titleField = "key_";

    /**
     * Column shown after the colon in each child line and in the main list's second span.
     */
    @Column(name = "取值字段")
    String valueField = "value_";

    public ChartGroupExchange() {
        init();
    }

    /**
     * Seeds the options the template reads before any data or error arrives; _noData is later set
     * to 1 to switch to the no-data branch.
     */
    public void init() {
        block.option("_title", "");
        block.option("_msg", "");
        block.option("_noData", "");
        block.option("_templateId", "");
    }

    @Override
    public SsrBlock request(ISsrBoard owner) {
        // String.format fills only the three %s slots (the no-data image path and the two column
        // names, giving e.g. ${dataset.key_}); the ${...} placeholders are left for the block to
        // resolve from options, the dataset and the named callbacks.
        block.text(String.format("""
                        <div role='chart' class='chartGroupChange flex${_width}' data-height="${_height}" data-code='${_cardCode}'
                        data-skin='${_skin}'>
                        <div class='chartTitle'>${_title}<div class='groupChange'>${callback(group)}</div></div>
                        ${if _noData}
                        <div role='noData'>
                            <img src='%s' />
                            <span>${_msg}</span>
                        </div>
                        ${else}
                        <div class='listBox'>
                            <ul>
                            ${dataset.begin}
                                <li>
                                    <span>${dataset.%s}</span>
                                    <span>${dataset.%s}</span>
                                    ${callback(child)}
                                </li>
                            ${dataset.end}
                            </ul>
                        </div>
                        ${endif}
                        </div>
                        """, getImage("images/Frmshopping/notDataImg.png"),
                titleField, valueField));
        block.id(title).display(display_option.ordinal());
        var cardCode = "";
        // The card code is the page code with .execute removed, e.g. Abc.execute gives Abc;
        // outside a VuiEnvironment it stays empty.
        if (canvas().environment() instanceof VuiEnvironment environment) {
            cardCode = environment.getPageCode().replace(".execute", "");
        }
        block.option("_cardCode", cardCode);
        block.option("_width", String.valueOf(width));
        block.option("_height", String.valueOf(height));
        block.option("_skin", String.valueOf(skin.ordinal()));
        return block;
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            //组件初始化
            case 5 -> {
                // The block is built here before it is registered; request does not read its owner
                // argument.
                binder.init();
                this.request(null);
                // 在仪表板上注册自己的 block
                ISsrBoard board = (ISsrBoard) findOwner(ISsrBoard.class);
                if (board != null) {
                    board.addBlock(title, block);
                }
            }
            // 数据准备完毕
            case 100, 600 -> {
                // Only a message sent by the bound service fills the block; one from another
                // sender leaves it unchanged, and a missing binding is only logged.
                var optService = binder.target();
                if (optService.isPresent()) {
                    if (sender == optService.get()) {
                        DataSet dataSet = optService.get().dataSet();
                        var title = ((VuiDataService) optService.get()).serviceDesc();
                        block.option("_title", title);
                        if (!dataSet.eof()) {
                            block.dataSet(dataSet);
                            // One span per head field, numbered from 1 in the role attribute, with
                            // the first marked active; e.g. head fields a and b give role 1
                            // (active) and role 2.
                            block.onCallback("group", () -> {
                                var headIn = dataSet.head();
                                StringBuilder builder = new StringBuilder();
                                var index = 1;
                                for (FieldMeta field : headIn.fields()) {
                                    var classActive = index == 1 ? "active" : "";
                                    var value = headIn.getString(field.code());
                                    builder.append(String.format(
                                            "<span class='%s' role='%s' onclick='ChartGroupChange()'>%s</span>",
                                            classActive, index++, value));
                                }
                                return builder.toString();
                            });
                            // Runs per main-list row: it parses that row's child_ column as a JSON
                            // DataSet and writes one line per child record; record 1 is visible,
                            // the others get hideGroup, and each role is the record number, the
                            // same numbering used by the group spans.
                            block.onCallback("child", () -> {
                                var json = dataSet.getString("child_");
                                if (Utils.isEmpty(json)) {
                                    return "";
                                }
                                var childDataSet = new DataSet().setJson(json);
                                if (childDataSet.eof()) {
                                    return "";
                                }
                                StringBuilder builder = new StringBuilder();
                                while (childDataSet.fetch()) {
                                    var classHidden = childDataSet.recNo() == 1 ? "" : "hideGroup";
                                    String childTitle = childDataSet.getString(titleField);
                                    String childValue = childDataSet.getString(valueField);
                                    builder.append(String.format(
                                            "<p class='%s' role='%s'>%s：%s</p>", classHidden, childDataSet.recNo(),
                                            childTitle, childValue));
                                }
                                return builder.toString();
                            });
                        } else {
                            block.option("_noData", "1");
                            block.option("_msg", Utils.isEmpty(dataSet.message()) ? Lang.as("暂无统计数据") : dataSet.message());
                        }
                    }
                    break;
                }
                log.warn("{} 绑定的数据源 {} 找不到", this.getId(), binder.targetId());
            }
            case 101 -> {
                // The runtime case is checked first; in the designer the template id is the page
                // code plus _panel, and it also becomes the block id.
                var env = this.canvas().environment();
                if (env instanceof VuiDataCardRuntime runtime) {
                    // 运行看板的模板id
                    block.option("_templateId", runtime.templateId());
                } else if (env instanceof VuiEnvironment environment) {
                    // 设计看板的模板id
                    String templateId = environment.getPageCode() + "_panel";
                    block.id(templateId);
                    block.option("_templateId", templateId);
                }
            }
            case 701 -> {
                // The title is refreshed whenever a binding exists, but the no-data message is set
                // only when the bound service itself sent the failure; msgData must be a String,
                // or the cast fails.
                if (binder.target().isEmpty()) {
                    break;
                }
                var title = ((VuiDataService) binder.target().get()).serviceDesc();
                block.option("_title", title);
                if (sender == binder.target().get()) {
                    var msg = (String) msgData;
                    block.option("_noData", "1");
                    block.option("_msg", Utils.isEmpty(msg) ? Lang.as("统计服务异常") : msg);
                }
            }
        }
    }
}
