/*
 * Service control that answers a data card request with that card's configured sample data instead
 * of live data. The output JsonPage arrives with message 4 and the exception handler with message
 * 901. On message 101 it derives the card code from the page code, looks up the sample through
 * SysMenuList and writes it to the page. Any error is routed to the handler.
 */
package site.obvoro.common.my.forms.ui.ssr;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.core.VuiControl;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.service.ISupportService;
import cn.cerc.ui.ssr.service.ServiceExceptionHandler;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.SysMenuList;
import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * 获取数据卡片的 Sample 服务
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@VuiCommonComponent
@Description("数据卡片样板数据服务")
public class VuiDataCardSampleService extends VuiControl implements ISupportService {

    private ServiceExceptionHandler exceptionHandler;
    private JsonPage page;

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 4 -> {
                // JsonPage 作为服务的输出，需要先加以说明
                if (msgData instanceof JsonPage) {
                    page = (JsonPage) msgData;
                }
            }
            case 101 -> {
                try {
                    // The cast assumes a VuiEnvironment; any exception in this block, including a
                    // missing sample, goes to the exception handler instead of being thrown.
                    VuiEnvironment environment = (VuiEnvironment) this.canvas().environment();
                    var service = environment.getPageCode();
                    // The card code removes every occurrence of Svr and the .execute suffix, e.g.
                    // AbcSvr.execute gives Abc.
                    var cardCode = service.replace("Svr", "").replace(".execute", "");
                    var menuList = new SysMenuList();
                    var dataOut = menuList.getSampleData(null, cardCode)
                            .orElseThrow(() -> new WorkingException(Lang.as("数据卡片 %s 未配置 Sample 数据"), cardCode));
                    page.setData(dataOut);
                } catch (Exception e) {
                    exceptionHandler.setException(e);
                }
            }
            case 901 -> {
                if (msgData instanceof ServiceExceptionHandler instance) {
                    this.exceptionHandler = instance;
                }
            }
        }
    }

    @Override
    public String getIdPrefix() {
        // 定制服务前缀标记
        return "sample";
    }

}
