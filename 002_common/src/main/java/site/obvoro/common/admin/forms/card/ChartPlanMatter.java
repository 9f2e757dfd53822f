/*
 * Renders a dashboard card with a five-day strip of weekdays and day numbers, plus two counters
 * linked to their list pages. One counter shows documents awaiting signature and the other shows
 * drafts. onMessage case 3 calls two local services with the handle to fill the counters, and
 * buildContent writes them into block options alongside icons from a shared ImageConfig. Case 101
 * builds the date strip as a DataSet centred on today and sets the template id and bound service
 * details. Case 5 initialises the binder, issues the initial request and adds the block to the
 * owning board.
 */
package site.obvoro.common.admin.forms.card;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.ssr.page.IVuiEnvironment;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import jakarta.persistence.Column;

import java.time.DayOfWeek;
import java.util.Objects;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.trade.TradeServices;

@Component
@Description("待办事项")
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@VuiCommonComponent
@LastModified(name = "李明远", date = "2024-04-03")
public class ChartPlanMatter extends VuiDiyChart {

    @Column
    public static final String title = "待办事项";
    public static final String code = "CardPlanMatter";

    /**
     * Counters filled by onMessage case 3 and stringified in buildContent; each stays 0 until a
     * handle arrives, and each is set to 0 when its service call fails.
     */
    private int drafNum = 0;
    private int waitNum = 0;

    /**
     * Static and fetched lazily in buildContent, so all instances share one lookup.
     */
    private static ImageConfig imageConfig;

    @Override
    public void buildContent() {
        // The two %s are replaced by the translated labels, and the ${dataset...} section repeats
        // one li element for each row of the DataSet built in case 101.
        this.builder.append(String.format("""
                    <div class='dateBox'>
                    <div><img src='${_leftIcon}' /></div>
                    <ul>
                        ${dataset.begin}
                        <li><span>${dataset.week}</span><span>${dataset.day}</span></li>
                        ${dataset.end}
                    </ul>
                    <div><img src='${_rightIcon}' /></div>
                </div>
                <ul>
                    <li>
                        <img src='${_waitIcon}' />
                        <span>%s</span>
                        <span>${waitNum_}</span>
                        <img src='${_rightIcon}' />
                        <a href='${_waitHref}'></a>
                    </li>
                    <li>
                        <img src='${_draftIcon}' />
                        <span>%s</span>
                        <span>${drafNum_}</span>
                        <img src='${_rightIcon}' />
                        <a href='${_draftHref}'></a>
                    </li>
                </ul>""", Lang.as("待签单据"), Lang.as("草稿单据")));
        // The lookup must run before the icon options below read from imageConfig.
        if (imageConfig == null) {
            imageConfig = SpringBean.get(ImageConfig.class);
        }
        this.block.option("_empty", "");
        // The option keys drafNum_ and waitNum_ match the ${drafNum_} and ${waitNum_}
        // placeholders, and the counts are passed as strings, so 7 becomes "7".
        this.block.option("drafNum_", String.valueOf(drafNum));
        this.block.option("waitNum_", String.valueOf(waitNum));
        this.block.option("_leftIcon", imageConfig.arrow_left());
        this.block.option("_rightIcon", imageConfig.arrow_right());
        this.block.option("_waitIcon", imageConfig.signatoryTB());
        this.block.option("_waitHref", "FrmMyWorkFlow");
        this.block.option("_draftIcon", imageConfig.draftTB());
        this.block.option("_draftHref", "FrmMyGraftTB");
        this.block.option("_class", "chartPlanMatter flex" + this.width);
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);

        final SsrBlock block = Objects.requireNonNull(this.block());

        switch (msgType) {
            case 3: {
                if (msgData instanceof IHandle) {
                    IHandle handle = (IHandle) msgData;
                    ServiceSign draftSvr = AdminServices.SvrCheckDraftTB.getDraftNum.callLocal(handle);
                    // On a failed call the count is set to 0 without reading the output; otherwise
                    // the draftNum field of the result head is used.
                    this.drafNum = draftSvr.isFail() ? 0 : draftSvr.dataOut().head().getInt("draftNum");
                    // The wait count is the number of rows the search returns with Status_ set to
                    // 0, not a field of the result.
                    ServiceSign signatorySvr = TradeServices.SvrMyWorkFlow.search.callLocal(handle, DataRow.of("Status_", 0));
                    this.waitNum = signatorySvr.isFail() ? 0 : signatorySvr.dataOut().size();
                }
                break;
            }
            case 5: {
                this.binder.init();
                this.binder.target().ifPresent(item -> item.callByInit(false));
                this.request(null);

                final ISsrBoard board = this.findOwner(ISsrBoard.class);
                if (board != null) {
                    board.addBlock("待办事项", block);
                }
                break;
            }
            case 101: {
                // 获取编辑环境
                IVuiEnvironment env = this.canvas().environment();
                // Ordered so that a DayOfWeek ordinal indexes it directly: MONDAY, with ordinal 0,
                // picks the first entry and SUNDAY, with ordinal 6, picks the last.
                String[] WEEK_STRINGS = {Lang.get("obvoro.info", "ChartPlanMatter.onMessage.1", "一"),
                        Lang.get("obvoro.info", "ChartPlanMatter.onMessage.2", "二"),
                        Lang.get("obvoro.info", "ChartPlanMatter.onMessage.3", "三"),
                        Lang.get("obvoro.info", "ChartPlanMatter.onMessage.4", "四"),
                        Lang.get("obvoro.info", "ChartPlanMatter.onMessage.5", "五"),
                        Lang.get("obvoro.info", "ChartPlanMatter.onMessage.6", "六"),
                        Lang.get("obvoro.info", "ChartPlanMatter.onMessage.7", "日")};
                // Builds five rows in order, from two days before today to two days after, each
                // holding the weekday label and the day of the month.
                DataSet dataSet = new DataSet();
                Datetime today = new FastDate();
                DayOfWeek week_today = today.asLocalDateTime().getDayOfWeek();
                Datetime zuotian = today.inc(Datetime.DateType.Day, -1);
                DayOfWeek week_zuotian = zuotian.asLocalDateTime().getDayOfWeek();
                Datetime qiantian = today.inc(Datetime.DateType.Day, -2);
                DayOfWeek week_qiantian = qiantian.asLocalDateTime().getDayOfWeek();
                Datetime mingtian = today.inc(Datetime.DateType.Day, 1);
                DayOfWeek week_mingtian = mingtian.asLocalDateTime().getDayOfWeek();
                Datetime houttian = today.inc(Datetime.DateType.Day, 2);
                DayOfWeek week_houttian = houttian.asLocalDateTime().getDayOfWeek();
                dataSet.append();
                // For example, when today is a Wednesday (ordinal 2), this first row is two days
                // earlier, a Monday, and takes index 0.
                dataSet.setValue("week", WEEK_STRINGS[week_qiantian.ordinal()]);
                dataSet.setValue("day", qiantian.get(Datetime.DateType.Day));
                dataSet.append();
                dataSet.setValue("week", WEEK_STRINGS[week_zuotian.ordinal()]);
                dataSet.setValue("day", zuotian.get(Datetime.DateType.Day));
                dataSet.append();
                dataSet.setValue("week", WEEK_STRINGS[week_today.ordinal()]);
                dataSet.setValue("day", today.get(Datetime.DateType.Day));
                dataSet.append();
                dataSet.setValue("week", WEEK_STRINGS[week_mingtian.ordinal()]);
                dataSet.setValue("day", mingtian.get(Datetime.DateType.Day));
                dataSet.append();
                dataSet.setValue("week", WEEK_STRINGS[week_houttian.ordinal()]);
                dataSet.setValue("day", houttian.get(Datetime.DateType.Day));
                // The strip is attached to the block in case 101 rather than case 3, so it is
                // rebuilt each time this message arrives.
                block.dataSet(dataSet);
                if (env instanceof VuiDataCardRuntime runtime) {
                    // 执行模式
                    block.option("_templateId", runtime.templateId());
                } else if (env instanceof VuiEnvironment environment) {
                    // 编辑模式
                    String templateId = environment.getPageCode() + "_panel";
                    block.id(templateId);
                    block.option("_templateId", templateId);
                }
                // Set only when the binder has a target; _data_title joins the literal 待办事项 with
                // the simple class name, giving 待办事项ChartPlanMatter.
                this.binder.target().ifPresent(item -> {
                    block.option("_service", item.service());
                    block.option("_dataIn", item.dataIn().json());
                    block.option("_data_title", "待办事项" + this.getClass().getSimpleName());
                });
                break;
            }
        }
    }
}
