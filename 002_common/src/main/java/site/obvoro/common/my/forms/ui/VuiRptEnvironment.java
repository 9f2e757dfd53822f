/*
 * Renders report pages as PDF. The runtime path builds a RptCanvas and lets its components write
 * into an iText document held in memory. It then streams the finished bytes to the HTTP response
 * and returns no page. The design path opens the visual editor with the stored definition key, and
 * getSampleData provides a report template with a data row, a data service and a grid. initCanvas
 * makes the base environment create a RptCanvas rather than a plain VuiCanvas.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.report.ISupportRpt;
import cn.cerc.ui.ssr.report.RptCanvas;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;

@Component
@Scope("prototype")
public class VuiRptEnvironment extends VuiEnvironment {
    private static final Logger log = LoggerFactory.getLogger(VuiRptEnvironment.class);

    public VuiRptEnvironment(AbstractForm form) {
        form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        // 定义前端页面布局对象
        var page = new UICustomPage(form);
        try {
            // The canvas receives the request, response, form, page and a bare message in numbered
            // order before the document is taken from it, so the document comes from an already
            // configured canvas.
            RptCanvas canvas = new RptCanvas(this);
            canvas.sendMessage(canvas, 1, form.getRequest(), null);
            canvas.sendMessage(canvas, 2, form.getResponse(), null);
            canvas.sendMessage(canvas, 3, form, null);
            canvas.sendMessage(canvas, 4, page, null);
            canvas.sendMessage(canvas, 5, null, null);

            Document document = canvas.document();
            // The PDF is built in memory so that its exact size is known before anything reaches
            // the response and can be sent as the content length.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The writer is bound to the document before open(), as iText requires; the open
            // document and the writer are then passed to the canvas as messages 1000 and 1001.
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            document.open();
            canvas.sendMessage(canvas, 1000, document, null);
            canvas.sendMessage(canvas, 1001, writer, null);
            canvas.ready();
            // After ready(), each component the canvas iterates over is output in turn while the
            // document is still open.
            for (UIComponent item : canvas) {
                item.output(null);
            }
            // Closing the document completes the PDF in the byte buffer; only after this is the
            // buffer size final.
            document.close();
            writer.close();

            // 将pdf写入response流，供浏览器读取输出
            HttpServletResponse response = form.getResponse();
            // Content length comes from the completed buffer, which is copied to the servlet
            // stream and flushed so the browser receives the whole file.
            response.setContentLength(byteArrayOutputStream.size());
            ServletOutputStream out = response.getOutputStream();
            byteArrayOutputStream.writeTo(out);
            out.flush();
            response.flushBuffer();
        } catch (Exception e) {
            // Any failure while building or sending is logged and, while the response is still
            // open, answered with an error status; the method goes on to return null.
            log.error(e.getMessage(), e);
            HttpServletResponse response = form.getResponse();
            if (response != null && !response.isCommitted()) {
                try {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                } catch (IOException ex) {
                    log.error(ex.getMessage(), ex);
                }
            }
        }

        // null is returned in every case, since on success the response has already been written
        // directly.
        return null;
    }

    @Override
    protected IPage getDesignPage() {
        // 定义前端页面布局对象
        var page = new UICustomPage(form);

        // Only storage is passed to the editor here; no operationUrl is read or forwarded, unlike
        // the other environments.
        String storage = form.getRequest().getParameter("storage");

        var react = new UIVersionReact(page.getContent(), "fullContent");
        page.addScriptCode(html -> {
            html.println("$('.stretch').hide();hideToolBar();setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});");
        });
        var auiConfig = SpringBean.get(AuiConfig.class);
        react.addReact(auiConfig.VisualCustom,
                DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage));
        return page;
    }

    @Override
    public String getSampleData(String pageCode) {
        String buffer = loadFile(VuiRptEnvironment.class, pageCode);
        if (!Utils.isEmpty(buffer)) {
            return buffer;
        }

        // Four %s slots, filled below as author, subject, title and readme; service1 reads its
        // head input from dataRow1 at init, and grid1 draws the service1 data set.
        String blockJS = """
                {
                    "class": "RptCanvas",
                    "id": "${pageCode}",
                    "width": 210,
                    "height": 297,
                    "marginLeft": 36.0,
                    "marginRight": 36.0,
                    "marginTop": 36.0,
                    "marginBottom": 36.0,
                    "broadwise": false,
                    "outputDevice": 0,
                    "author": "%s",
                    "subject": "%s",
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
                            "class": "RptGrid",
                            "id": "grid1",
                            "showBorder": true,
                            "bodyCellMinimumHeight": 20,
                            "dataSet": "service1",
                            "container": true,
                            "visual": true
                        }
                    ]
                }""".trim();
        // 预留的国际化代码
        blockJS = String.format(blockJS,
                Lang.as("地藤系统"),
                Lang.as("地藤系统报表文件"),
                Lang.as("Rpt文件名"),
                Lang.as("（页面描述）")
        );

        return new SsrBlock(blockJS).toMap("pageCode", pageCode).strict(false)
                .html();
    }

    @Override
    public Class<?> getSupportClass() {
        return ISupportRpt.class;
    }

    @Override
    protected VuiCanvas initCanvas() {
        // The base environment gets a RptCanvas from this hook, so report definitions are always
        // loaded into the report canvas type.
        return new RptCanvas(this);
    }
}
