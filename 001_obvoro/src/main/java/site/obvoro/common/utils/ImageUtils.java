/*
 * Shrinks an image stored in `MongoOSS` to fit 512×512 as PNG and stores it back under the same
 * name, and also provides a daily append-only log writer. `compress(String)` downloads the bytes
 * and passes them to the stream overload of `compress`. Only when that returns true does it delete
 * the stored file and upload the smaller one, then read the new entry back for its size.
 * `output()` is independent of the rest: it makes a file under the user's home named after today's
 * date and returns a consumer that appends lines to it.
 */
package site.obvoro.common.utils;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;

import com.mongodb.MongoGridFSException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Optional;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtils {
    private static final Logger log = LoggerFactory.getLogger(ImageUtils.class);

    /**
     * Holds the stored name and the length read back from the store after the upload, not the size
     * of the bytes produced in memory.
     */
    public static record CompressRecord(String filename, long filesize) {
    }

    public static CompressRecord compress(String filename) {
        try (InputStream inputStream = MongoOSS.download(filename)) {
            // The original bytes stay in memory so they can be uploaded again if storing the
            // smaller image does not succeed.
            byte[] original = inputStream.readAllBytes();
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                // False means the data is not a readable image or is already small enough; the
                // method then returns null and the store is left as it was.
                if (!ImageUtils.compress(new ByteArrayInputStream(original), outputStream, 512, 512)) {
                    return null;
                }
                try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(outputStream.toByteArray())) {
                    // The original is deleted before the upload under the same name; an upload that
                    // fails or gives no id puts the original back.
                    MongoOSS.delete(filename);
                    Optional<String> fileId = Optional.empty();
                    try {
                        fileId = Optional.of(MongoOSS.upload(filename, byteArrayInputStream, null));
                    } finally {
                        if (fileId.filter(Utils::isNotEmpty).isEmpty())
                            MongoOSS.upload(filename, new ByteArrayInputStream(original), null);
                    }
                    // Null is returned when the upload gave no usable id or `findById` finds
                    // nothing for it; otherwise the record carries the stored entry's length.
                    return fileId.filter(Utils::isNotEmpty)
                            .flatMap(MongoOSS::findById)
                            .map(item -> new CompressRecord(filename, item.getLength()))
                            .orElse(null);
                }
            }
        } catch (MongoGridFSException e) {
            // Any `MongoGridFSException` from the download, delete or upload steps is logged as a
            // missing original, and the method then returns null.
            log.warn("图片原始文件已被删除 {}", filename);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 压缩指定的入口流，然后将其写入出口流
     *
     * @param inputStream  文件输入流
     * @param outputStream 压缩目标流
     * @param targetWidth  目标最大宽度
     * @param targetHeight 目标最大高度
     */
    public static boolean compress(InputStream inputStream, OutputStream outputStream, int targetWidth, int targetHeight) throws IOException {
        // 读取原始图像
        BufferedImage inputImage = ImageIO.read(inputStream);
        // 无法识别的图片格式不进行压缩
        if (inputImage == null)
            return false;

        // Only the longer side is compared with the larger target, e.g. 600×400 against 512×512 is
        // shrunk (600 > 512), while 500×500 returns false.
        if (Math.max(inputImage.getWidth(), inputImage.getHeight()) <= Math.max(targetWidth, targetHeight))
            // 不需要缩小的图片不进行压缩
            return false;

        // 计算缩放比例
        double aspectRatio = (double) inputImage.getWidth() / inputImage.getHeight();
        int newWidth = targetWidth;
        // Width is fixed first. A 1000×500 image (aspect 2.0) becomes 512×256, which fits, so the
        // height check below is skipped.
        int newHeight = (int) (newWidth / aspectRatio);

        // 如果高度超过最大高度，重新计算尺寸
        if (newHeight > targetHeight) {
            newHeight = targetHeight;
            // A tall image such as 500×1000 (aspect 0.5) first gets height 1024, which exceeds
            // 512, so it becomes 256×512.
            newWidth = (int) (newHeight * aspectRatio);
        }

        // 创建一个适合的图像类型
        int type = (inputImage.getType() == BufferedImage.TYPE_CUSTOM) ?
                BufferedImage.TYPE_INT_ARGB : inputImage.getType();

        // 创建新的缓冲图像
        BufferedImage outputImage = new BufferedImage(newWidth, newHeight, type);

        // 绘制缩放的图像
        Image scaledImage = inputImage.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
        // The target type avoids `TYPE_CUSTOM` because the `BufferedImage` constructor rejects it;
        // custom-typed inputs are drawn into ARGB instead.
        Graphics2D graphics2D = outputImage.createGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics2D.drawImage(scaledImage, 0, 0, null);
        // Graphics resources are released before the image is encoded below.
        graphics2D.dispose();

        // 将压缩后的图像写入输出流
        ImageIO.write(outputImage, "png", outputStream);
        // True means `outputStream` now holds PNG bytes, whatever format the input was.
        return true;
    }

    public static Consumer<String> output() {
        // The date is taken once, when `output()` is called, so a consumer kept past midnight
        // keeps appending to the earlier day's file.
        Path filepath = Paths.get(System.getProperty("user.home"), "AutoClearImage", new Datetime().getDate() + ".log");
        // The file must exist before writing, because `APPEND` without `CREATE` fails on a missing
        // file; I/O errors here and in the consumer are rethrown as `RuntimeException`.
        if (!Files.exists(filepath)) {
            try {
                Files.createDirectories(filepath.getParent());
                Files.createFile(filepath);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return logStr -> {
            try {
                Files.writeString(filepath, logStr + System.lineSeparator(), StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        };
    }
}
