/*
 * Renders a dashboard card that holds a map. buildContent emits a map script tag, an empty
 * container div and a call to buildCarSite with the card code, then sets the version, key and CSS
 * class options that those placeholders read. When onMessage receives message type 5, it
 * initialises the binder, issues the initial request and adds the block to the owning board.
 */
package site.obvoro.common.admin.forms.card;

import cn.cerc.db.core.LastModified;
import cn.cerc.local.cn.amap.AMapConfig;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;

import jakarta.persistence.Column;

import java.util.Objects;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Description("车辆实时位置")
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@VuiCommonComponent
@LastModified(name = "李明远", date = "2024-04-03")
public class ChartCarCurrentSite extends VuiDiyChart {

    @Column
    public static final String title = "车辆实时位置";
    public static final String code = "ChartCarCurrentSite";

    @Override
    public void buildContent() {
        // The ${_mapVersion} and ${_mapKey} placeholders in this tag are filled from the block
        // options set at the end of this method.
        this.builder.append("<script src='https://webapi.amap.com/maps?v=${_mapVersion}&key=${_mapKey}'  type='text/javascript'></script>");
        this.builder.append("<div id='container' class='content'></div>");
        this.builder.append("<script>$(function(){buildCarSite('${_cardCode}');})</script>");
        this.block.option("_mapVersion", "1.4.15");
        this.block.option("_mapKey", AMapConfig.Web_Api_Key);
        // this.width is appended to "flex", so a width of 2 gives the class "chartCarCurrentSite
        // flex2".
        this.block.option("_class", "chartCarCurrentSite flex" + this.width);
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);
        // requireNonNull fails fast when the block is absent, even for message types this class
        // ignores.
        final SsrBlock block = Objects.requireNonNull(this.block());
        switch (msgType) {
            case 5: {
                this.binder.init();
                this.binder.target().ifPresent(item -> item.callByInit(false));
                // The binder must be initialised before target() is read, and the bound target is
                // told not to fire on init before request(null) is issued directly.
                this.request(null);

                final ISsrBoard board = this.findOwner(ISsrBoard.class);
                // The block is registered only when the card sits inside an ISsrBoard; otherwise
                // it stays unregistered.
                if (board != null) {
                    board.addBlock("车辆实时位置", block);
                }
            }
        }
    }
}
