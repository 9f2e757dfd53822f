/*
 * Renders a DataSet as a PDF table report and writes it to an HTTP response. export sets the data
 * on the template and asks the subclass for columns through initColumns. createBodyTable builds
 * the body, outputTableSum lets the subclass append rows to it, and outputReportFoot may supply a
 * separate footer table. The PDF is either streamed as is or, for a phone device recorded in
 * Redis, uploaded to MongoOSS and answered with a JSON path. This object registers itself as the
 * page event: onOpenDocument creates a small template, and onCloseDocument fills it with the total
 * page count, exposed through getTotalPage.
 */
package site.obvoro.common.admin.report;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.MD5;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.excel.output.Column;
import cn.cerc.mis.excel.output.NumberColumn;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.print.PrintTemplate;
import cn.cerc.mis.print.ReportHeaderFooter;
import cn.cerc.ui.other.AliyunOssProcess;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.make.form.CorpConfig;
import site.obvoro.common.my.forms.FrmSendPrint;
import site.obvoro.common.my.forms.ui.config.FontConfig;
import site.obvoro.common.my.services.ObvoroOss;

public abstract class AbstractTranReport extends ReportHeaderFooter {
    private static final Logger log = LoggerFactory.getLogger(AbstractTranReport.class);
    private final PrintTemplate template = new PrintTemplate();
    private final HttpServletResponse response;
    /**
     * Loaded once in the static block and shared by all instances. If loading fails it stays null
     * and the error is only logged.
     */
    private static BaseFont chineseFont;
    private final Font pageNumFont;// 控制页码的字体
    /**
     * Created in onOpenDocument and filled in onCloseDocument, so it is null until the writer
     * opens the document.
     */
    private PdfTemplate totalPage;
    private final Font font10;
    private final Font font11_red;
    private boolean showBorder = true;
    /**
     * Minimum height, in PDF points, of header cells, data cells and remark rows.
     */
    private int bodyCellMinimumHeight = 20;
    private boolean showRemarkChild = false;
    private float imgWidth = 76f;
    private float imgHeight = 74f;
    /**
     * Passed to every image cell; in itext, true scales the image to fit the cell.
     */
    private boolean fit = true;
    /**
     * When true, export never calls outputReportFoot.
     */
    private boolean overRideFooter = false;

    static {
        try {
            // Identity-H allows any Unicode glyph in the font, and false means the font is not
            // embedded in the PDF.
            chineseFont = BaseFont.createFont(FontConfig.Alibaba_PuHuiTi(), "Identity-H", false);
        } catch (DocumentException | IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Sets a default file name and an empty column list for initColumns to fill. The three fonts
     * derive from the shared base font at 10 points, 11 points red, and 8 points for page numbers.
     */
    public AbstractTranReport(HttpServletResponse response) {
        this.response = response;
        template.setFileName(Lang.as("未命名"));
        template.setColumns(new ArrayList<>());
        font10 = new Font(chineseFont, 10, Font.NORMAL);
        font11_red = new Font(chineseFont, 11, Font.NORMAL, BaseColor.RED);
        pageNumFont = new Font(chineseFont, 8, Font.NORMAL);
    }

    public void export(DataSet dataSet) throws IOException, DocumentException {
        // 从子类获取表头、表尾内容
        template.setDataSet(dataSet);
        // Runs after the DataSet is set, so subclasses can read the data from the template while
        // choosing columns and the file name.
        initColumns(template);

        // Reset clears earlier headers. The attachment headers are added only when the output
        // device is file.
        response.reset();
        if ("file".equals(template.getOutputDevice())) {
            response.setCharacterEncoding("UTF-8");
            // Reinterprets the name's default-charset bytes as ISO-8859-1 chars, so a non-Latin
            // name passes through the header byte for byte.
            String fname = new String(template.getFileName().getBytes(), StandardCharsets.ISO_8859_1);
            response.setHeader("Content-Disposition", "attachment;filename=" + fname + ".pdf");
            response.setContentType("application/pdf");
        }

        // 建立PDF文档
        Document document = template.getDocument();
        // The whole PDF is built in memory so its size can go into Content-Length and its bytes
        // can be hashed for upload.
        ByteArrayOutputStream pdfStream = new ByteArrayOutputStream();
        // 建立PDF书写器
        PdfWriter writer = PdfWriter.getInstance(document, pdfStream);
        /* 设置页事件，在onEndPage中定义页头页尾 */
        writer.setPageEvent(this);

        // Opening fires onOpenDocument, so the total-page template exists before any page ends.
        document.open();

        // 设置作者、标题等属性
        document.addAuthor(Lang.as("地藤系统"));
        document.addSubject(Lang.as("地藤系统报表文件"));
        document.addCreationDate();
        document.addTitle(this.getTemplate().getFileName());

        // 输出表体
        outputBody(document, dataSet);

        // 输出合计
        if (!overRideFooter) {
            // A null result means no footer table is added.
            PdfPTable tableSum = outputReportFoot(dataSet);
            if (tableSum != null) {
                document.add(tableSum);
            }
        }

        if ("printer".equals(template.getOutputDevice())) {
            // For printer output, embeds a document script that calls print with these options
            // when a viewer opens the file.
            writer.addJavaScript("" +
                    "this.print({" +
                    "bUI: true, " +
                    "bSilent: true," +
                    "bShrinkToFit:true" +
                    "});", false);
        }
        // Closing fires onCloseDocument, which writes the final page count into the template shown
        // on every page.
        document.close();

        response.setContentType("application/pdf");
        response.setContentLength(pdfStream.size());
        ServletOutputStream out = response.getOutputStream();
        // Reads the Redis key UserCode_ directly. Only a non-empty value turns on the phone check
        // below.
        String callService = Redis.getValue("UserCode_");

        boolean hasCall = !Utils.isEmpty(callService);
        if (hasCall) {
            String redisKey = MemoryBuffer.buildObjectKey(FrmSendPrint.class, callService);
            String device = Redis.getValue(redisKey);

            // When the cached device is a phone device, the PDF is uploaded instead of sent. For
            // example, file name X with content hash H is stored at phone/viewPdf/X/H/X.pdf, so
            // identical content maps to the same path.
            if (!Utils.isEmpty(device) && AppClient.phone_devices.contains(device)) {
                byte[] bytes = pdfStream.toByteArray();
                String md5 = MD5.get(bytes);
                String filePath = "phone/viewPdf/" + String.join("/", template.getFileName(), md5, template.getFileName().concat(".pdf"));
                try (InputStream is = new ByteArrayInputStream(bytes)) {
                    MongoOSS.upload(filePath, is, null);
                }

                ObvoroOss obvoroOss = SpringBean.get(ObvoroOss.class);

                String json = DataRow.of("ossPath", obvoroOss.host() + "/" + filePath).json();
                response.setContentType("application/json");
                String result = new String(json.getBytes(), StandardCharsets.ISO_8859_1);
                // Type and length are replaced to describe the JSON text. Each ISO-8859-1 char
                // stands for one byte, so the char count equals the byte count.
                response.setContentLength(result.length());
                out.println(result);
            } else {
                // Without a phone device, the in-memory PDF bytes are copied to the response as
                // is.
                pdfStream.writeTo(out);
            }
        } else {
            pdfStream.writeTo(out);
        }

        out.flush();
        response.flushBuffer();
    }

    /**
     * Builds the body from the template's own columns and DataSet. outputTableSum may then add
     * rows to the table before it is added to the document.
     */
    public void outputBody(Document document, DataSet dataSet) throws DocumentException, IOException {
        PdfPTable tableBody = createBodyTable(template.getColumns(), template.dataSet());
        outputTableSum(tableBody);
        document.add(tableBody);
    }

    public Font getPageNumFont() {
        return pageNumFont;
    }

    public BaseFont getChineseFont() {
        return chineseFont;
    }

    public void onOpenDocument(PdfWriter writer, Document document) {
        PdfContentByte cb = writer.getDirectContent();
        /* 设置模板 */
        totalPage = cb.createTemplate(30, 12);
    }

    /**
     * Runs once at close, when writer.getPageNumber holds the final count; three pages gives 总3页.
     * The text is drawn at offset 2,2 inside the 30 by 12 template.
     */
    public void onCloseDocument(PdfWriter writer, Document document) {
        // 总页数
        String text = String.format(Lang.as("总%s页"), writer.getPageNumber());
        /* 给模板填充内容 */
        ColumnText.showTextAligned(totalPage, Element.ALIGN_LEFT,
                new Paragraph(text, getPageNumFont()),
                2, 2, 0);
    }

    public PdfTemplate getTotalPage() {
        return totalPage;
    }

    /**
     * Produces one header row, repeated on each page through setHeaderRows(1), then one row of
     * cells per record. A full-width remark row may follow each record.
     */
    public PdfPTable createBodyTable(List<Column> columns, DataSet dataSet) throws DocumentException, IOException {
        PdfPTable table = new PdfPTable(columns.size());
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.setHeaderRows(1);
        //1.首先输入表头数据
        PdfPCell cell = new PdfPCell();
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setMinimumHeight(bodyCellMinimumHeight);

        if (!this.showBorder) {
            cell.setBorder(0);
        }
        for (Column column : columns) {

            Paragraph item = new Paragraph(column.getName(), font10);

            cell.setPhrase(item);
            cell.setUseAscender(true);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

            table.addCell(cell);

        }

        // Widths are scaled to sum to 100. For example, widths 2, 3 and 5 give ratio 10 and
        // relative widths 20, 30 and 50. If all widths are 0, itext keeps equal columns.
        int widthSum = 0;
        for (Column column : columns) {
            widthSum += column.getWidth();
        }

        if (widthSum > 0) {
            float ratio = 100f / widthSum;
            float[] relativeWidths = new float[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                relativeWidths[i] = columns.get(i).getWidth() * ratio;
            }
            table.setWidths(relativeWidths);
        }

        // Its command is appended to every image URL, asking the image service for width 200 at
        // quality 80.
        AliyunOssProcess process = new AliyunOssProcess()
                .setWidth(200)
                .setQuality(80);

        //2.然后输出数据内容
        PdfPCell cellStyle = createDataCell();
        for (dataSet.first(); dataSet.fetch(); ) {
            DataRow record = dataSet.current();
            for (Column column : columns) {
                column.setRecord(record);
                String value = column.getValue().toString();

                // 数值列最多保留4位小数
                if (column instanceof NumberColumn) {
                    value = Utils.formatFloat("#.####", (Double) column.getValue());
                }

                // A record qualifies only when its CorpNo_ equals one of these five codes. Adding
                // a corp means adding another comparison.
                boolean isCustom
                        = "181018".equals(record.getString("CorpNo_"))
                        || "181029".equals(record.getString("CorpNo_"))
                        || "222012".equals(record.getString("CorpNo_"))
                        || "181013".equals(record.getString("CorpNo_"))
                        || "171010".equals(record.getString("CorpNo_"));
                // 指定帐套的虚拟商品不显示数量，金额，只显示供应商等信息
                if (isCustom
                        && record.getBoolean("verifyVirtual")
                        && "虚拟商品".equals(record.getString("Class1_"))
                        && column instanceof NumberColumn) {
                    value = "";
                }
                //如果有标志需要不显示数值列则取消显示
                if (record.hasValue("ShowNull") && column instanceof NumberColumn) {
                    // Any one of these checks empties a numeric cell. ShowNull blanks every
                    // numeric cell in the row, while ZeroShowNull blanks one only when its
                    // formatted text is exactly 0.
                    value = "";
                }
                if (record.hasValue("ZeroShowNull") && "0".equals(value) && column instanceof NumberColumn) {
                    value = "";
                }
                //指定帐套pdf备注红色字体显示
                if (CorpConfig.pdfRemarkShowRed(record.getString("CorpNo_"))
                        && "Remark_".equals(column.getCode())) {
                    cellStyle.setPhrase(new Paragraph(value, font11_red));
                } else {
                    cellStyle.setPhrase(new Paragraph(value, font10));
                }

                String align = column.getAlign() == null ? "center" : column.getAlign();

                // Matches when the code is a substring of this list, such as Desc_ or Spec_, and
                // overrides the column's own align.
                if ("PartCode_;Desc_Spec_;Desc_;Spec_".contains(column.getCode())) {
                    align = "left";
                }

                // Any value other than left or right, including center, centers the cell.
                switch (align) {
                    case "left" -> cellStyle.setHorizontalAlignment(Element.ALIGN_LEFT);
                    case "right" -> cellStyle.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    default -> cellStyle.setHorizontalAlignment(Element.ALIGN_CENTER);
                }

                // Same substring test. The URL always comes from the PDFImageUrl_ field, and an
                // empty URL falls back to the text cell already prepared.
                if ("PDFImageUrl_".contains(column.getCode())) {
                    String imageUrl = record.getString("PDFImageUrl_");
                    if (!"".equals(imageUrl)) {
                        imageUrl = imageUrl + "?x-oss-process=image" + process.getCommand();
                        // The image is fetched from the URL while the table is built. An exception
                        // from getInstance propagates out of createBodyTable and export.
                        Image image = Image.getInstance(imageUrl);
                        image.scaleAbsolute(imgWidth, imgHeight);

                        // A fresh cell for each image, with 1-point padding on every side, so
                        // cellStyle is left untouched.
                        PdfPCell pdfPCell = new PdfPCell(image, fit);
                        pdfPCell.setPaddingLeft(1);
                        pdfPCell.setPaddingRight(1);
                        pdfPCell.setPaddingTop(1);
                        pdfPCell.setPaddingBottom(1);
                        table.addCell(pdfPCell);
                    } else {
                        table.addCell(cellStyle);
                    }
                } else {
                    table.addCell(cellStyle);
                }
            }
            //行备注
            if (isShowRemarkChild() && !"".equals(record.getString("Remark_"))) {
                cellStyle.setColspan(columns.size());
                cellStyle.setPhrase(new Paragraph(record.getString("Remark_"), font10));
                cellStyle.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellStyle.setMinimumHeight(bodyCellMinimumHeight);
                table.addCell(cellStyle);
                cellStyle.setColspan(1);
            }
        }
        return table;
    }

    public Font getFont10() {
        return font10;
    }

    /**
     * Subclasses can override this to restyle all data cells. createBodyTable calls it once per
     * table and reuses the result.
     */
    protected PdfPCell createDataCell() {
        PdfPCell cell = new PdfPCell();
        cell.setUseAscender(true);
        cell.setMinimumHeight(bodyCellMinimumHeight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        if (!this.showBorder) {
            cell.setBorder(0);
        }
        return cell;
    }

    public PrintTemplate getTemplate() {
        return template;
    }

    /**
     * 定义表体列表及表尾字段，由子类覆盖，按实际情况提供
     *
     * @param template 表格模版
     */
    public abstract void initColumns(PrintTemplate template);

    /**
     * Called by outputBody with the finished body table, so a subclass can append sum rows before
     * the table enters the document.
     */
    public abstract void outputTableSum(PdfPTable tableSum);

    /**
     * Returns a separate table added after the body, or null for none. It is not called when
     * overRideFooter is set.
     */
    public abstract PdfPTable outputReportFoot(DataSet dataSet);

    /**
     * Page-event hook for headers and footers. itext calls it at the end of each page because
     * export registers this object with the writer.
     */
    public abstract void onEndPage(PdfWriter writer, Document document);

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public int getBodyCellMinimumHeight() {
        return bodyCellMinimumHeight;
    }

    public void setBodyCellMinimumHeight(int bodyCellMinimumHeight) {
        this.bodyCellMinimumHeight = bodyCellMinimumHeight;
    }

    public boolean isShowRemarkChild() {
        return showRemarkChild;
    }

    public void setShowRemarkChild(boolean showRemarkChild) {
        this.showRemarkChild = showRemarkChild;
    }

    public float getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(float imgWidth) {
        this.imgWidth = imgWidth;
    }

    public float getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }

    public boolean isFit() {
        return fit;
    }

    public void setFit(boolean fit) {
        this.fit = fit;
    }

    /**
     * Must be set before export to take effect, since export checks it only once, after the body.
     */
    public void setOverRideFooter(boolean overRideFooter) {
        this.overRideFooter = overRideFooter;
    }
}
