/*
 * Exports a visually configured page as an .xls download written straight into the HTTP response.
 * The runtime path sends the usual setup messages to a VuiCanvas and sets the download headers
 * from the canvas title. It then creates a one-sheet jxl workbook on the response stream and
 * passes the sheet as message 800 before ready(). Each canvas member then gets output(null), and
 * the workbook is written and closed. getDesignPage and getSampleData give the editor page and a
 * default layout of a buffered data row, a data service and an xls grid.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.excel.ISupportXls;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;

@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Component
public class VuiXlsEnvironment extends VuiEnvironment {

    private static final Logger log = LoggerFactory.getLogger(VuiXlsEnvironment.class);

    public VuiXlsEnvironment(AbstractForm form) {
        form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        // Declared outside the try so the finally block can close whichever of them was opened.
        OutputStream output = null;
        WritableWorkbook workbook = null;

        UICustomPage page = new UICustomPage(form);

        try {
            HttpServletResponse response = form.getResponse();
            output = response.getOutputStream();

            // Clears buffered content and headers before the download headers are set.
            response.reset();

            // 打包结构
            VuiCanvas canvas = new VuiCanvas(this);
            canvas.sendMessage(canvas, 1, form.getRequest(), null);
            canvas.sendMessage(canvas, 3, form, null);
            canvas.sendMessage(canvas, 4, page, null);
            canvas.sendMessage(canvas, 5, null, null);

            // 定义导出文件后缀描述
            String fname = URLEncoder.encode(canvas.title(), "UTF-8").replace("+", "%20");

            response.setCharacterEncoding("UTF-8");
            response.setHeader("Content-Disposition", "attachment;filename=" + fname + ".xls");
            response.setContentType("application/msexcel");

            // 创建一个工作薄
            workbook = Workbook.createWorkbook(output);
            // 创建一个工作表
            WritableSheet sheet = workbook.createSheet("Sheet1", 0);

            // 提供工作表对象给子程序填充数据
            canvas.sendMessage(canvas, 800, sheet, null);
            // 最后定义导出文件和数据
            canvas.ready();
            // Every member gets output(null) after ready() and before the workbook is written.
            for (var component : canvas) {
                component.output(null);
            }
            workbook.write();
        } catch (IOException e) {
            // IO errors are logged, not rethrown, so the method still returns null.
            log.error(e.getMessage(), e);
        } finally {
            try {
                // The workbook is closed before the stream it writes into. Failures while closing
                // are logged as well.
                if (workbook != null) {
                    workbook.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException | WriteException e) {
                log.error(e.getMessage(), e);
            }
        }
        // Returns null because the response body is the file itself.
        return null;
    }

    protected IPage getDesignPage() {
        UICustomPage page = new UICustomPage(form);

        // Only storage is passed to the editor here, with no operationUrl.
        String storage = form.getRequest().getParameter("storage");

        // 生成可视化内容
        UIVersionReact react = new UIVersionReact(page.getContent(), "fullContent");

        page.addScriptCode(html -> {
            html.println("$('.stretch').hide();" +
                    "hideToolBar();" +
                    "setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});");
        });

        react.addReact(SpringBean.get(AuiConfig.class).VisualCustom,
                DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage));
        return page;
    }

    public String getSampleData(String pageCode) {
        // A stored definition takes precedence. Otherwise the default is generated on any server,
        // with the title slot filled by a file-name label and the readme by a page-description
        // label.
        String json = loadFile(VuiXlsEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }
        String data = """
                {
                    "class": "VuiCanvas",
                    "id": "${pageCode}",
                    "title": "%s",
                    "readme": "%s",
                    "container": true,
                    "visual": true,
                    "components": [
                        {
                            "class": "VuiBufferDataRow",
                            "id": "dataRow1",
                            "bufferKey": ""
                        },
                        {
                            "class": "VuiDataService",
                            "id": "service1",
                            "service": "",
                            "service_name": "",
                            "success_message": "",
                            "headIn": "dataRow1",
                            "bodyIn": "",
                            "callByInit": true
                        },
                        {
                            "class": "XlsGrid",
                            "id": "grid1",
                            "dataSet": "service1",
                            "container": true,
                            "visual": true
                        }
                    ]
                }""".trim();
        data = String.format(data, Lang.as("Xls文件名"), Lang.as("（页面描述）"));
        var sampleBlock = new SsrBlock(data);
        return sampleBlock
                .toMap("pageCode", pageCode)
                .strict(false)
                .html();
    }

    public Class<?> getSupportClass() {
        return ISupportXls.class;
    }
}
