/*
 * Renders a report as a PDF written straight into the HTTP response instead of returning an HTML
 * page. getRuntimePage feeds the request, response, form and page to an RptCanvas. It then opens
 * an iText Document, passes the document and its PdfWriter to the canvas, calls ready() and has
 * each component output. The bytes are buffered in memory and sent only once the PDF is complete.
 * getDesignPage opens the visual designer, and getSampleData supplies a default RptCanvas layout.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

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
        this.form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        UICustomPage page = new UICustomPage(this.form);
        // Any exception while building or sending the PDF is caught below, so this method returns
        // null on both success and failure.
        try {
            RptCanvas canvas = new RptCanvas(this);
            // 开始挂接组件
            canvas.sendMessage(canvas, 1, form.getRequest(), null);
            canvas.sendMessage(canvas, 2, form.getResponse(), null);
            canvas.sendMessage(canvas, 3, form, null);
            canvas.sendMessage(canvas, 4, page, null);
            canvas.sendMessage(canvas, 5, null, null);

            // 开始输出
            Document document = canvas.document();
            // The PDF is built in memory so its size is known before anything is written, which
            // lets Content-Length be set exactly.
            ByteArrayOutputStream pdfStream = new ByteArrayOutputStream();
            PdfWriter writer = PdfWriter.getInstance(document, pdfStream);
            // The document must be open before the canvas and its components receive it and write
            // into it.
            document.open();
            canvas.sendMessage(canvas, 1000, document, null);
            canvas.sendMessage(canvas, 1001, writer, null);
            canvas.ready();
            // After ready(), each component of the canvas is asked to output, with null as its
            // argument.
            for (UIComponent item : canvas) {
                item.output(null);
            }
            // The document is closed before the writer so that pdfStream holds the finished PDF
            // before its size is read.
            document.close();
            writer.close();

            // 输出内容
            HttpServletResponse response = form.getResponse();
            response.setContentLength(pdfStream.size());
            ServletOutputStream out = response.getOutputStream();
            pdfStream.writeTo(out);
            out.flush();
            response.flushBuffer();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            HttpServletResponse response = form.getResponse();
            // A 500 error is sent only when a response exists and nothing is committed yet. Once
            // output has started the status can no longer change, so the failure is only logged.
            if (response != null && !response.isCommitted()) {
                try {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                } catch (IOException ex) {
                    log.error(ex.getMessage(), ex);
                }
            }
        }
        return null;
    }

    protected IPage getDesignPage() {
        UICustomPage page = new UICustomPage(this.form);
        String storage = form.getRequest().getParameter("storage");
        // 设计时，隐藏相关组件
        UIVersionReact react = new UIVersionReact(page.getContent(), "fullContent");
        page.addScriptCode(html -> html
                .println("$('.stretch').hide();hideToolBar();setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});"));
        // 显示可视化设计器
        DataRow params = DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage);
        react.addReact(AuiConfig.VisualCustom, params);

        return page;
    }

    public String getSampleData(String pageCode) {
        // A stored layout for the page code takes priority over the template below.
        String json = loadFile(VuiRptEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }
        var block = new SsrBlock("""
{
    "title": "Rpt文件名",
    "readme": "（页面描述）",
    "class": "RptCanvas",
    "id": "${pageCode}",
    "container": "true",
    "visual": "true",
    "components": [
        {
            "class": "VuiBufferDataRow",
            "id": "dataRow1"
        },
        {
            "class": "VuiDataService",
            "headIn": "dataRow1",
            "id": "service1",
            "callByInit": true
        },
        {
            "dataSet": "service1",
            "class": "RptGrid",
            "id": "grid1",
            "container": "true",
            "visual": "true"
        }
    ]
}""".trim());
        // For pageCode RptSales this yields an RptCanvas with id RptSales. Its grid reads
        // service1, which takes its head from the buffered row dataRow1.
        return block.toMap("pageCode", pageCode).strict(false).html();
    }

    public Class<?> getSupportClass() {
        return ISupportRpt.class;
    }

    /**
     * Supplies an RptCanvas to callers of initCanvas, while getRuntimePage constructs its own
     * RptCanvas directly.
     */
    protected VuiCanvas initCanvas() {
        return new RptCanvas(this);
    }
}
