/*
 * Renders a div with the qrcode class that holds the code text as a QR image. ZXing encodes the
 * text into a 200 by 200 bit matrix, which is written as PNG bytes and embedded as a Base64 data
 * URL. Only the empty div is written when the code is null or empty.
 */
package site.obvoro.common.my.forms.ui.qrcode;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The QR code of a text (an address), written as a PNG image in the page.
 */
public class UIQrCode extends UIComponent {
    private static final int SIZE = 200;
    private String code;

    public UIQrCode(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        setCssClass("qrcode");
    }

    public String getCode() {
        return code;
    }

    public UIQrCode setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        beginOutput(html);
        if (code != null && !code.isEmpty()) {
            try {
                // The UTF-8 hint sets the byte encoding of the text, and margin 1 narrows the
                // blank border around the symbol to one module.
                BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, SIZE, SIZE,
                        Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 1));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                MatrixToImageWriter.writeToStream(matrix, "PNG", out);
                // Double quotes are escaped in the title attribute so that a code containing them
                // does not end the attribute early.
                html.print("<img src=\"data:image/png;base64,%s\" title=\"%s\"/>",
                        Base64.getEncoder().encodeToString(out.toByteArray()), code.replace("\"", "&quot;"));
            } catch (WriterException | IOException e) {
                // Encoding failures, such as text too long for a QR symbol, surface as unchecked
                // exceptions after beginOutput has already written the opening tag.
                throw new RuntimeException(e);
            }
        }
        endOutput(html);
    }
}
