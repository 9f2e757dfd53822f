/*
 * Shows a to-do card with a five-day date strip and counts of documents waiting for signature and
 * of drafts, each row linking to its list page. On an IHandle message it calls two local services
 * and keeps the counts in fields. buildContent later writes those fields into the waitNum_ and
 * drafNum_ options. A separate branch builds the date strip as a DataSet and sets the template and
 * service options, and another initialises the binder and registers the block with an owning
 * board.
 */
package site.obvoro.common.ssr.card;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.ssr.page.IVuiEnvironment;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import java.time.DayOfWeek;
import java.util.Objects;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.trade.TradeServices;

@Component
@Description("待办事项")
@Scope("prototype")
@VuiCommonComponent
@LastModified(name = "李明远", date = "2024-04-03")
public class ChartPlanMatter extends VuiDiyChart {
    @Column
    public static final String title = "待办事项";
    public static final String code = "CardPlanMatter";
    /**
     * Counts stay 0 until a handle message arrives, and they fall back to 0 when a service call
     * fails.
     */
    private int drafNum = 0;
    private int waitNum = 0;

    @Override
    public void buildContent() {
        // The date strip loops over the block's rows, reading week and day from each; the two list
        // items show the counts and open fixed pages.
        builder.append("    <div class='dateBox'>\n" +
                "    <div><img src='${_leftIcon}' /></div>\n" +
                "    <ul>\n" +
                "        ${dataset.begin}\n" +
                "        <li><span>${dataset.week}</span><span>${dataset.day}</span></li>\n" +
                "        ${dataset.end}\n" +
                "    </ul>\n" +
                "    <div><img src='${_rightIcon}' /></div>\n" +
                "</div>\n" +
                "<ul>\n" +
                "    <li>\n" +
                "        <img src='${_waitIcon}' />\n" +
                "        <span>待签单据</span>\n" +
                "        <span>${waitNum_}</span>\n" +
                "        <img src='${_rightIcon}' />\n" +
                "        <a href='${_waitHref}'></a>\n" +
                "    </li>\n" +
                "    <li>\n" +
                "        <img src='${_draftIcon}' />\n" +
                "        <span>草稿单据</span>\n" +
                "        <span>${drafNum_}</span>\n" +
                "        <img src='${_rightIcon}' />\n" +
                "        <a href='${_draftHref}'></a>\n" +
                "    </li>\n" +
                "</ul>");

        block.option("_empty", "");
        // Counts are copied as strings at this moment, so counts loaded after buildContent do not
        // show until it runs again.
        block.option("drafNum_", String.valueOf(drafNum));
        block.option("waitNum_", String.valueOf(waitNum));

        block.option("_leftIcon", ImageConfig.arrow_left());
        block.option("_rightIcon", ImageConfig.arrow_right());

        block.option("_waitIcon", ImageConfig.signatoryTB());
        block.option("_waitHref", "FrmMyWorkFlow");

        block.option("_draftIcon", ImageConfig.draftTB());
        block.option("_draftHref", "FrmMyGraftTB");

        block.option("_class", "chartPlanMatter flex" + width);
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);
        // 取得区块
        SsrBlock block = Objects.requireNonNull(block());
        switch (msgType) {
            case 3:
                if (msgData instanceof IHandle) {
                    IHandle handle = (IHandle) msgData;
                    // The draft count is read from the draftNum head field; the waiting count is
                    // the number of rows the work flow search returns for Status_ 0, e.g. three
                    // matching rows give 3.
                    ServiceSign draftSvr = AdminServices.SvrCheckDraftTB.getDraftNum.callLocal(handle);
                    drafNum = draftSvr.isFail() ? 0 : draftSvr.dataOut().head().getInt("draftNum");

                    ServiceSign signatorySvr = TradeServices.SvrMyWorkFlow.search.callLocal(handle, DataRow.of("Status_", 0));
                    waitNum = signatorySvr.isFail() ? 0 : signatorySvr.dataOut().size();
                }
                break;
            // Binder init precedes its target's init call and request(null); the block is added to
            // the board only if an owning board exists.
            case 5: {
                // 调用 init 方法，完成 binder 初始化
                binder.init();
                binder.target().ifPresent((service) -> service.callByInit(false));
                // 刷新一次数据
                request(null);
                // 将布局添加进看板当中
                ISsrBoard board = findOwner(ISsrBoard.class);
                if (board != null)
                    board.addBlock("待办事项", block);
                break;
            }
            case 101: {
                IVuiEnvironment env = canvas().environment();
                // The array is indexed by DayOfWeek.ordinal(), which runs from Monday as 0 to
                // Sunday as 6, so MONDAY maps to 一 and SUNDAY to 日.
                String[] WEEK_STRINGS = {"一", "二", "三", "四", "五", "六", "日"};
                DataSet dataSet = new DataSet();
                // Five dates are derived from today by adding -2 to 2 days and appended oldest
                // first, so the strip reads left to right with today in the middle.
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

                // For example, if today is Wednesday the 15th, the rows are 一 13, 二 14, 三 15, 四
                // 16, 五 17.
                dataSet.append();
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

                // The strip is built only in this branch, not in the handle branch, so it reflects
                // the date at the time of this call.
                block.dataSet(dataSet);

                // The runtime's template id is used when present; a plain page environment uses
                // the page code plus _panel, which also becomes the block id so the two stay
                // equal.
                if (env instanceof VuiDataCardRuntime runtime) {
                    block.option("_templateId", runtime.templateId());
                } else if (env instanceof VuiEnvironment environment) {
                    String templateId = environment.getPageCode() + "_panel";
                    block.id(templateId);
                    block.option("_templateId", templateId);
                }
                // With no binder target, the service, input and title options stay unset;
                // _data_title is the service description followed by the class simple name.
                binder.target().ifPresent(item -> {
                    block.option("_service", item.service());
                    block.option("_dataIn", item.dataIn().json());
                    String title = item.serviceDesc();
                    block.option("_data_title", title + this.getClass().getSimpleName());
                    block.option("_title", title);
                });
                break;
            }
            default:
                break;
        }
    }
}
