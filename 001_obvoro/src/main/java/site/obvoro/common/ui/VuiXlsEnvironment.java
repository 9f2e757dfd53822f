/*
 * Exports a visually designed layout as a downloadable `.xls` file written straight into the HTTP
 * response. The runtime page resets the response and builds a `VuiCanvas` from the form's request.
 * It sets the download headers from the canvas title, creates a jxl workbook on the response
 * stream and hands its single sheet to the canvas. After `ready()` it lets every canvas item write
 * its output, then writes the workbook. A design page and a fallback sample layout (data row →
 * data service → grid) support editing the layout.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.excel.ISupportXls;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;

@Component
@Scope("prototype")
public class VuiXlsEnvironment extends VuiEnvironment {
    private static final Logger log = LoggerFactory.getLogger(VuiXlsEnvironment.class);

    public VuiXlsEnvironment(AbstractForm form) {
        super();
        this.form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        // Declared outside the try so the finally block can close whatever was opened, even when
        // setup fails part-way.
        OutputStream out = null;
        WritableWorkbook workBook = null;
        var page = new UICustomPage(form);
        try {
            var rep = form.getResponse();
            out = rep.getOutputStream();
            // The reset clears anything already buffered on the response before the file headers
            // and workbook bytes are written.
            rep.reset();

            //初始化主对象
            var canvas = new VuiCanvas(this);
            // The canvas gets the request, form and page before its title is read below, so the
            // title reflects the loaded layout.
            canvas.sendMessage(canvas, 1, form.getRequest(), null);
            canvas.sendMessage(canvas, 3, form, null);
            canvas.sendMessage(canvas, 4, page, null);
            canvas.sendMessage(canvas, 5, null, null);

            //设置下载文件名
            var fName = URLEncoder.encode(canvas.title(), "UTF-8");
            rep.setCharacterEncoding("UTF-8");
            rep.setHeader("Content-Disposition", "attachment;filename=" + fName + ".xls");
            rep.setContentType("application/msexcel");

            // 创建文件流对象
            workBook = Workbook.createWorkbook(out);
            // 写入excel数据
            WritableSheet sheet = workBook.createSheet("Sheet1", 0);
            // The sheet must reach the canvas before `ready()` and the output loop, since the
            // items write into it. `workBook.write()` then serialises everything to the stream.
            canvas.sendMessage(canvas, 800, sheet, null);
            canvas.ready();
            // 遍历所有需要输出的内容
            for (var item : canvas) {
                item.output(null);
            }
            workBook.write();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                // The workbook is closed before the underlying stream it writes into.
                if (workBook != null)
                    workBook.close();
                if (out != null)
                    out.close();
            } catch (IOException | WriteException e) {
                log.error(e.getMessage(), e);
            }
        }
        return null;
    }

    @Override
    protected IPage getDesignPage() {
        UICustomPage page = new UICustomPage(form);

        // Only `storage` is passed to the editor, defaulting to an empty string when absent.
        String storage = form.getRequest().getParameter("storage");
        var react = new UIVersionReact(page.getContent(), "fullContent");
        page.addScriptCode(html -> html.println("$('.stretch').hide();" //
                + "hideToolBar();" //
                + "setTimeout(()=> {" //
                + "$('article').css({" //
                + "'padding': '0 0 0 50px'," //
                + "'overflow': 'hidden'" //
                + "})});"));
        react.addReact(AuiConfig.VisualCustom, DataRow.of("storage", (Utils.isEmpty(storage) ? "" : storage)));
        
        return page;
    }

    @Override
    public String getSampleData(String pageCode) {
        // A stored layout wins. The fallback chains three components: `dataRow1` is the head input
        // of `service1`, which runs on init, and `grid1` takes its data set from `service1`.
        String json = this.loadFile(VuiXlsEnvironment.class, pageCode);
        if (!Utils.isEmpty(json))
            return json;

        //@formatter:off
        var block = new SsrBlock("""
                {
                    "title": "Xls文件名",
                    "readme": "（页面描述）",
                    "class": "VuiCanvas",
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
                            "class": "XlsGrid",
                            "id": "grid1",
                            "container": "true",
                            "visual": "true"
                        }
                    ]
                }""".strip());
        //@formatter:on
        return block.toMap("pageCode", pageCode).strict(false).html();
    }

    @Override
    public Class<?> getSupportClass() {
        return ISupportXls.class;
    }
}
