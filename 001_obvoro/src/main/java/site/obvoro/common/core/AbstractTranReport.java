/*
 * Renders a DataSet as a PDF table with iText and writes the result into an HTTP response.
 * Subclasses set the columns in initColumns, add the body's sum row in outputTableSum, return a
 * closing table from outputReportFoot and draw page decoration in onEndPage. export runs these in
 * a fixed order: columns, response headers, open document, body table, foot table, close, write
 * bytes. The class is its own page event handler: onOpenDocument reserves a small template for the
 * total page count and onCloseDocument fills it once the count is known. If Redis marks the user's
 * print device as a phone, the PDF is uploaded to MongoOSS and a JSON link is written instead of
 * the PDF bytes.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.MD5;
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
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.form.FrmSendPrint;
import site.obvoro.common.plugins.CorpConfig;

public abstract class AbstractTranReport extends ReportHeaderFooter {
    private static final Logger log = LoggerFactory.getLogger(AbstractTranReport.class);

    //标题区模板
    private final PrintTemplate template = new PrintTemplate();
    /**
     * Kept only to set headers and write the finished PDF; export resets it first, so anything
     * written to it earlier is discarded.
     */
    private final HttpServletResponse response;
    // 映射中文字体时使用
    private static BaseFont chineseFont;
    /**
     * All three fonts are built once in the constructor from the shared chineseFont, so they
     * depend on the static block having loaded it.
     */
    private final Font pageNumFont;
    /**
     * Created in onOpenDocument and written in onCloseDocument; onEndPage implementations can
     * place it on every page before its text exists.
     */
    private PdfTemplate totalPage;
    private final Font font10;
    private final Font font11_red;

    /**
     * Read whenever a cell is created, so changing it affects only tables built afterwards.
     */
    private boolean showBorder = true;//表格边框
    // 表格内容区结点高度
    private int bodyCellMinimumHeight = 20;
    // 备注是否单独显示
    private boolean showRemarkChild = false;
    // 设置图片的大小  超出默认会被截取掉
    private float imgWidth = 76;
    /**
     * Used with imgWidth in scaleAbsolute on each image from PDFImageUrl_ before the image is
     * placed in its cell.
     */
    private float imgHeight = 74;
    /**
     * Passed as the fit flag of PdfPCell(image, fit); when true, iText scales the image to fit the
     * cell.
     */
    private boolean fit = true;
    /**
     * When true, export does not call outputReportFoot at all, so the subclass must add its own
     * footer content elsewhere.
     */
    private boolean overRideFooter = false;//重写表尾的呈现逻辑时需要将此属性设置为true

    static {
        // Runs once per class load; every report instance shares this font.
        try {
            // 加载中文字体
            chineseFont = BaseFont.createFont(FontConfig.Alibaba_PuHuiTi,
                    BaseFont.IDENTITY_H, false);
        } catch (DocumentException | IOException e) {
            // The failure is only logged, so class loading goes on with chineseFont left null.
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Only sets defaults; the columns stay empty until export calls initColumns.
     */
    public AbstractTranReport(HttpServletResponse response) {
        this.response = response;
        // ================页面模板================
        // 页面标题区参数初始化
        template.setFileName("未命名");
        // 设置明细区参数
        template.setColumns(new ArrayList<>());
        //正文字体样式
        font10 = new Font(chineseFont, 10, Font.NORMAL);
        //备注字体样式
        font11_red = new Font(chineseFont, 11, Font.NORMAL, BaseColor.RED);
        //页码font样式
        pageNumFont = new Font(chineseFont, 8, Font.NORMAL);
    }

    /**
     * Call once per response: it resets the response, reads the template's output device and file
     * name after initColumns has had a chance to set them, and flushes the response at the end.
     */
    public void export(DataSet dataSet) throws IOException, DocumentException {
        template.setDataSet(dataSet);
        // 设置模板内容区参数
        initColumns(template);
        // ================文件内容================
        // 设置pdf文件输出格式
        response.reset();// 非常重要
        // Only the "file" device gets the download header; "printer" and other values are shown
        // inline.
        if ("file".equals(template.getOutputDevice())) {
            response.setCharacterEncoding("UTF-8");
            // Re-reads the name's platform-encoded bytes as ISO-8859-1, so each byte passes
            // unchanged through a header that carries one byte per character.
            String fname = new String(template.getFileName().getBytes(), StandardCharsets.ISO_8859_1);
            response.setHeader("Content-Disposition", "attachment;filename=" + fname + ".pdf");
            response.setContentType("application/pdf");
        }
        // 创建一个文档
        Document document = template.getDocument();
        // The whole PDF is kept in memory so its size is known for Content-Length, or so it can be
        // hashed and uploaded, before any byte is sent.
        ByteArrayOutputStream pdfStream = new ByteArrayOutputStream();
        PdfWriter writer = PdfWriter.getInstance(document, pdfStream);
        // Must be registered before document.open(), otherwise onOpenDocument does not run and
        // totalPage stays null.
        writer.setPageEvent(this); // 创建事件
        // 打开文档
        document.open();
        // 设置pdf原数据
        document.addAuthor("示例系统");
        document.addSubject("示例系统报表文件");
        document.addCreationDate();
        // Uses the file name that initColumns may have changed from the default.
        document.addTitle(getTemplate().getFileName());
        //输出正文（含表头）（此处重写页头）
        outputBody(document, dataSet);
        // 尾页总计金额        //重写表尾的逻辑时需要将overRideFooter设置为true
        if (!overRideFooter) {
            // A null foot table is allowed and just skipped.
            PdfPTable tableSum = outputReportFoot(dataSet);
            if (tableSum != null)
                document.add(tableSum);
        }

        // Embeds document JavaScript asking the viewer to print silently, shrinking to fit, as
        // soon as the file opens.
        if ("printer".equals(template.getOutputDevice())) {
            writer.addJavaScript("this.print({bUI: true, bSilent: true,bShrinkToFit:true});", false);
        }
        // 关闭文档
        document.close();
        // Set again here because only the "file" branch set the type earlier.
        response.setContentType("application/pdf"); // application/pdf、application/octet-stream、application/force-download
        response.setContentLength(pdfStream.size());
        ServletOutputStream out = response.getOutputStream();
        /// 判断是否为手机端缓存，如是手机缓存直接返回pdf链接
        String userCode = Redis.getValue("UserCode_");
        // Without a user code in Redis, the PDF bytes are always written directly.
        if (!Utils.isEmpty(userCode)) {
            // The device key is built from the FrmSendPrint class and the user code, so it is the
            // device saved by that form for this user.
            String device = Redis.getValue(MemoryBuffer.buildObjectKey(FrmSendPrint.class, userCode));
            if (!Utils.isEmpty(device) && AppClient.phone_devices.contains(device)) {
                byte[] bytes = pdfStream.toByteArray();
                // The MD5 of the bytes becomes a directory, so two reports with the same name but
                // different content get separate paths, for example name/md5/name.pdf.
                String md5 = MD5.get(bytes);
                String filePath = "phone/viewPdf/" + String.join("/", template.getFileName(), md5, template.getFileName().concat(".pdf"));
                try (InputStream is = new ByteArrayInputStream(bytes)) {
                    MongoOSS.upload(filePath, is, null);
                }
                // The reply is a one-field JSON object whose ossPath is the ObvoroOss host
                // followed by the uploaded path.
                String json = DataRow.of("ossPath", ObvoroOss.host() + "/" + filePath).json();
                response.setContentType("application/json");
                // Each byte of the JSON becomes one character, so result.length() equals the byte
                // count declared in Content-Length.
                String result = new String(json.getBytes(), StandardCharsets.ISO_8859_1);
                response.setContentLength(result.length());
                out.println(result);
            } else {
                //输出
                pdfStream.writeTo(out);
            }
        } else {
            //输出
            pdfStream.writeTo(out);
        }
        // Both flushes are needed because the body is written through the raw output stream rather
        // than a writer.
        out.flush();
        response.flushBuffer();
    }

    /**
     * @param document 将正文内容输出至页面
     */
    public void outputBody(Document document, DataSet dataSet) throws DocumentException, IOException {
        // 创建数据表格
        PdfPTable tableBody = createBodyTable(template.getColumns(), template.dataSet());

        // 正文合计行
        outputTableSum(tableBody);
        // 数据表格添加到文档中
        document.add(tableBody);
    }

    /**
     * Exposed so onEndPage implementations use the same 8-point font as the total-page text.
     */
    public Font getPageNumFont() {
        return pageNumFont;
    }

    public BaseFont getChineseFont() {
        return chineseFont;
    }

    //开始打开文档时准备总页数模板
    public void onOpenDocument(PdfWriter writer, Document document) {
        // A 30 by 12 point template is reserved now, while the page count is still unknown.
        PdfContentByte cb = writer.getDirectContent();
        totalPage = cb.createTemplate(30, 12);
    }

    //关闭文档时,在缓存中的总页码模板上写入总页数
    public void onCloseDocument(PdfWriter writer, Document document) {
        // At close the writer's page number is the last page, so a three-page report gets the text
        // "总3页".
        String text = "总" + writer.getPageNumber() + "页";
        // Drawn at x=2, y=2 inside the template, so every page that placed the template shows the
        // same total.
        ColumnText.showTextAligned(totalPage, Element.ALIGN_LEFT, //
                new Paragraph(text, getPageNumFont()), 2, 2, 0); //计算文本的绝对xy轴坐标
    }

    /**
     * Returns null before the document is opened.
     */
    public PdfTemplate getTotalPage() {
        return totalPage;
    }

    /**
     * @return 按units生成要打印的表格（不包含合计行 ）
     * @throws DocumentException DocumentException
     * @throws IOException       IOException
     */
    public PdfPTable createBodyTable(List<Column> columns, DataSet dataSet)
            throws DocumentException, IOException {
        // 数据表格
        PdfPTable table = new PdfPTable(columns.size());
        // Takes the full width between the page margins and is aligned to the left.
        table.setWidthPercentage(100); // 表格宽度，页面最大宽度%
        // Column widths are set below from the Column widths; without them iText gives every
        // column the same width.
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
        // 设定表头为跨页头
        table.setHeaderRows(1);
        // 数据区
        PdfPCell cell = new PdfPCell();
        // The header row reuses this one cell and only changes its phrase for each column.
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        // This cell does not come from createDataCell, so changes to the data cell style do not
        // reach the header.
        cell.setMinimumHeight(bodyCellMinimumHeight);// 单元格高度
        if (!showBorder) {
            cell.setBorder(Rectangle.NO_BORDER);// 隐藏边框
        }
        // 表头
        for (Column column : columns) {
            // Header text is each column's name; setHeaderRows(1) repeats this row on each new
            // page.
            Paragraph item = new Paragraph(column.getName(), font10);
            cell.setPhrase(item);
            cell.setUseAscender(true);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);
        }
        // 调整数据显示时每列的比例
        {
            // Widths are scaled to percentages: widths 2, 3 and 5 sum to 10, ratio 10, giving 20,
            // 30 and 50.
            int widthSum = 0;
            for (Column column : columns)
                widthSum += column.getWidth();
            // A zero total leaves the default equal widths in place.
            if (widthSum > 0) {
                float ratio = (float) 100 / widthSum;
                float[] relativeWidths = new float[columns.size()];
                for (int i = 0; i < columns.size(); i++)
                    relativeWidths[i] = columns.get(i).getWidth() * ratio;
                table.setWidths(relativeWidths);
            }
        }
        // 阿里云处理类
        AliyunOssProcess process = new AliyunOssProcess().setWidth(200).setQuality(80);
        // 数据行
        PdfPCell cellStyle = createDataCell();
        // Rewinds the cursor so every row is printed even if the DataSet was read before.
        dataSet.first();
        while (dataSet.fetch()) {
            // Each column reads its value from the current row through setRecord.
            DataRow record = dataSet.current();
            for (Column column : columns) {
                column.setRecord(record);
                // Numeric columns are reformatted with up to four decimals, so 3.14159 prints as
                // 3.1416 and 2.0 prints as 2.
                String value = column.getValue().toString();
                if (column instanceof NumberColumn) {
                    value = Utils.formatFloat("#.####", (Double) column.getValue());
                }
                // 指定帐套的虚拟商品不显示数值
                boolean isCustom = "181018".equals(record.getString("CorpNo_")) || "181029".equals(record.getString("CorpNo_")) || "222012".equals(record.getString("CorpNo_")) || "181013".equals(record.getString("CorpNo_")) || "171010".equals(record.getString("CorpNo_"));
                // Blanks numeric cells for rows of the listed company numbers whose verifyVirtual
                // flag is on and whose Class1_ is 虚拟商品.
                if (isCustom && record.getBoolean("verifyVirtual") && "虚拟商品".equals(record.getString("Class1_")) && column instanceof NumberColumn) {
                    value = "";
                }
                // Any row with a ShowNull field blanks all its numeric cells.
                if (record.hasValue("ShowNull") && column instanceof NumberColumn)
                    value = "";
                // The comparison is with the formatted text, so a value of 0.0 formatted as "0" is
                // blanked.
                if (record.hasValue("ZeroShowNull") && ("0".equals(value)) && column instanceof NumberColumn)
                    value = "";

                // The company setting decides whether the Remark_ column is printed in red
                // 11-point text.
                if (CorpConfig.pdfRemarkShowRed(record.getString("CorpNo_"))&& "Remark_".equals(column.getCode())) {
                    cellStyle.setPhrase(new Paragraph(value, font11_red));
                } else {
                    cellStyle.setPhrase(new Paragraph(value, font10));
                }
                // A null alignment counts as centered; unknown values also fall to center in the
                // switch.
                String align = column.getAlign() == null ? "center" : column.getAlign();
                // This is a substring test on one string, so any code contained in it, such as
                // Desc_, Spec_ or Desc_Spec_, is left-aligned.
                if ("PartCode_;Desc_Spec_;Desc_;Spec_".contains(column.getCode()))
                    align = "left";
                switch (align) {
                    case "left":
                        cellStyle.setHorizontalAlignment(Element.ALIGN_LEFT);
                        break;
                    case "right":
                        cellStyle.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        break;
                    default:
                        cellStyle.setHorizontalAlignment(Element.ALIGN_CENTER);
                        break;
                }
                // Also a substring test: the column's code must be contained in "PDFImageUrl_" for
                // the image branch to run.
                if ("PDFImageUrl_".contains(column.getCode())) {
                    // 显示图片
                    String imageUrl = record.getString("PDFImageUrl_");
                    // An empty URL falls back to the text cell, so the column still gets its cell
                    // and the row stays aligned.
                    if (!"".equals(imageUrl)) {
                        // Adds the OSS image-processing command built from the process set to
                        // width 200 and quality 80.
                        imageUrl += "?x-oss-process=image" + process.getCommand();
                        // Loads the image from the URL while the table is built; a load failure
                        // throws and stops the whole export.
                        com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(imageUrl);
                        // 设置图片的大小  超出默认会被截取掉
                        image.scaleAbsolute(imgWidth, imgHeight);
                        // Each image gets its own cell with 1-point padding instead of the shared
                        // style cell.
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
            // The remark row spans all columns and is added only when remarks are shown as
            // separate rows and Remark_ is not empty.
            if (isShowRemarkChild() && !"".equals(record.getString("Remark_"))) {
                cellStyle.setColspan(columns.size());
                cellStyle.setPhrase(new Paragraph(record.getString("Remark_"), font10));
                cellStyle.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellStyle.setMinimumHeight(bodyCellMinimumHeight);
                table.addCell(cellStyle);
                // Sets the span back to one so the next row's cells each fill a single column.
                cellStyle.setColspan(1);
            }
        }
        // The returned table has no sum row yet; outputBody adds it through outputTableSum.
        return table;
    }

    public Font getFont10() {
        return font10;
    }

    /**
     * Subclasses can override this to change the style of every data cell; createBodyTable calls
     * it once and reuses the cell.
     */
    protected PdfPCell createDataCell() {
        // 数据区
        PdfPCell cell = new PdfPCell();
        cell.setUseAscender(true);
        cell.setMinimumHeight(bodyCellMinimumHeight);// 单元格高度
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        // Follows showBorder at the moment of creation, the same as the header cell.
        if (!showBorder)
            cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    public PrintTemplate getTemplate() {
        return template;
    }

    /**
     * @param template 获取到请求后，请根据情况定义相关template数据
     */
    public abstract void initColumns(PrintTemplate template);

    /**
     * @param tableBody 正文最后合计行打印
     */
    public abstract void outputTableSum(PdfPTable tableBody);

    /**
     * @param dataSet 正本表尾打印(以最后一页方式打印)
     */
    public abstract PdfPTable outputReportFoot(DataSet dataSet);


    /**
     * Abstract so each report draws its own header and footer; getTotalPage and getPageNumFont are
     * provided for this.
     */
    @Override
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

    /**
     * Takes effect only for cells created after the call, since the value is read when each cell
     * is made.
     */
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

    //重写表尾时需要将此属性设为true
    public void setOverRideFooter(boolean overRideFooter) {
        // Must be set before export, which reads the flag after the body is written.
        this.overRideFooter = overRideFooter;
    }
}
