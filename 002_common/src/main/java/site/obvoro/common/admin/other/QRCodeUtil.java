package site.obvoro.common.admin.other;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Reads the text of the QR code in a picture.
 */
public class QRCodeUtil {

    private QRCodeUtil() {
    }

    /**
     * The text of the QR code in the picture; "" when the data is no picture. NotFoundException
     * when the picture holds no code.
     */
    public static String decode(InputStream input) throws IOException, NotFoundException {
        BufferedImage image = ImageIO.read(input);
        if (image == null)
            return "";
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
        try {
            return new MultiFormatReader().decode(bitmap, Map.of(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
        } catch (NotFoundException e) {
            // the finder misses some cleanly drawn codes (as UIQrCode draws them): read the picture as the code alone
            return new MultiFormatReader().decode(bitmap,
                    Map.of(DecodeHintType.CHARACTER_SET, "UTF-8", DecodeHintType.PURE_BARCODE, true)).getText();
        }
    }
}
