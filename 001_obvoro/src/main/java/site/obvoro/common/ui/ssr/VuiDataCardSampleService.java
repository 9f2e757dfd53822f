/*
 * Answers a data card request with sample data. Message 4 supplies the JSON page and 901 the
 * exception handler, and both must come before 101. On 101 it derives the card code from the page
 * code, loads the sample dataset for it and sets it as the page data. Any failure is passed to the
 * handler.
 */
package site.obvoro.common.ui.ssr;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.core.VuiControl;
import cn.cerc.ui.ssr.page.IVuiEnvironment;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.service.ISupportService;
import cn.cerc.ui.ssr.service.ServiceExceptionHandler;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.SysMenuList;
import site.obvoro.common.core.WorkingException;

@Component
@Scope("prototype")
@VuiCommonComponent
@Description("数据卡片样板数据服务")
public class VuiDataCardSampleService extends VuiControl implements ISupportService {
    private ServiceExceptionHandler exceptionHandler;
    private JsonPage page;

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 4 -> {
                if (msgData instanceof JsonPage jsonPage) {
                    this.page = jsonPage;
                }
            }

            case 901 -> {
                if (msgData instanceof ServiceExceptionHandler handler) {
                    exceptionHandler = handler;
                }
            }

            case 101 -> {
                try {
                    IVuiEnvironment env = canvas().environment();
                    // The environment is cast without a check, so any other environment type
                    // throws and ends up in the handler.
                    String service = ((VuiEnvironment) env).getPageCode();
                    // Every "Svr" and the ".execute" suffix are removed, so "SvrSales.execute"
                    // becomes "Sales".
                    String cardCode = service.replace("Svr", "").replace(".execute", "");

                    SysMenuList menuList = new SysMenuList();
                    // An empty result becomes a WorkingException naming the card code.
                    DataSet dataOut = menuList.getSampleData(null, cardCode).orElseThrow(() -> new WorkingException("数据卡片 %s 未配置 Sample 数据", cardCode));
                    this.page.setData(dataOut);
                } catch (Exception e) {
                    this.exceptionHandler.setException(e);
                }
            }
        }
    }

    @Override
    public String getIdPrefix() {
        return "sample";
    }
}
