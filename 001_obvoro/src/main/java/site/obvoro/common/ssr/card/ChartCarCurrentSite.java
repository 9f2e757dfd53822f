/*
 * Builds a dashboard card that loads a map script and draws a vehicle's live position into a
 * container div. buildContent writes markup with ${...} placeholders and fills them through block
 * options. onMessage runs the shared VuiDiyChart handling first, then initialises the data binder,
 * requests data once and registers the block with an owning ISsrBoard.
 */
package site.obvoro.common.ssr.card;

import cn.cerc.local.amap.AMapConfig;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;

import java.util.Objects;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Description("车辆实时位置")
@Scope("prototype")
@VuiCommonComponent
@LastModified(name = "李明远", date = "2024-04-03")
public class ChartCarCurrentSite extends VuiDiyChart {
    @Column
    public static final String title = "车辆实时位置";
    public static final String code = "ChartCarCurrentSite";

    @Override
    public void buildContent() {
        // The script URL takes its version and key from the _mapVersion and _mapKey options set
        // below, so those option names must match the placeholders.
        builder.append("<script src='https://webapi.amap.com/maps?v=${_mapVersion}&key=${_mapKey}'  type='text/javascript'></script>");
        builder.append("<div id='container' class='content'></div>");
        // buildCarSite is called once the page is ready, with the card code substituted into the
        // call.
        builder.append("<script>$(function(){buildCarSite('${_cardCode}');})</script>");

        block.option("_mapVersion", "1.4.15");
        block.option("_mapKey", AMapConfig.Web_Api_Key);
        // The width is appended to the flex class, e.g. a width of 2 gives the class
        // chartCarCurrentSite flex2.
        block.option("_class", "chartCarCurrentSite flex" + width);
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);
        // 取得区块
        SsrBlock block = Objects.requireNonNull(block());
        switch (msgType) {
            // The binder must be initialised before its target runs the init call and before
            // request(null) loads data; with no owning board the block is built but never
            // registered.
            case 5: {
                // 调用 init 方法，完成 binder 初始化
                binder.init();
                binder.target().ifPresent((service) -> service.callByInit(false));
                // 刷新一次数据
                request(null);
                // 将布局添加进看板当中
                ISsrBoard board = findOwner(ISsrBoard.class);
                if (board != null)
                    board.addBlock("车辆实时位置", block);
                break;
            }
            default:
                break;
        }
    }


}
