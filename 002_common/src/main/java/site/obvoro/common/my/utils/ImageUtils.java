/*
 * Downsizes images stored in MongoDB GridFS through MongoOSS. The filename-based compress
 * downloads a file, passes it to the stream-based compress to fit it within 512 by 512 pixels as
 * PNG, and stores the result under the same name. output supplies a line writer for a per-day log
 * file under the user's home directory.
 */
package site.obvoro.common.my.utils;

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

    public record CompressRecord(String filename, long filesize) {
    }

    /**
     * Returns null when the image already fits, when the stored file is missing, on an I/O error,
     * or when the upload yields no id or no file for it. Otherwise the record carries the stored
     * length of the new file.
     */
    public static CompressRecord compress(String filename) {
        try (InputStream inputStream = MongoOSS.download(filename)) {
            byte[] original = inputStream.readAllBytes();
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                if (ImageUtils.compress(new ByteArrayInputStream(original), outputStream, 512, 512)) {
                    // 创建一个新的 ByteArrayInputStream 以便上传压缩后的图像
                    try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(outputStream.toByteArray())) {
                        // 压缩成功则删除原始图像
                        // 压缩后的文件名必须一致
                        MongoOSS.delete(filename);
                        boolean[] stored = { false };
                        // The size comes from looking up the uploaded file by the id that upload
                        // returns, not from the buffer.
                        try {
                            return Optional.of(MongoOSS.upload(filename, byteArrayInputStream, null))
                                    .filter(Utils::isNotEmpty)
                                    .map(id -> {
                                        stored[0] = true;
                                        return id;
                                    })
                                    .flatMap(MongoOSS::findById)
                                    .map(item -> new CompressRecord(filename, item.getLength()))
                                    .orElse(null);
                        } finally {
                            // 上传失败时恢复原始图像
                            if (!stored[0])
                                MongoOSS.upload(filename, new ByteArrayInputStream(original), null);
                        }
                    }
                }
            }
        } catch (MongoGridFSException e) {
            log.warn("图片原始文件已被删除 {}", filename);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    public static boolean compress(InputStream input, OutputStream output, int targetWidth, int targetHeight) throws IOException {
        BufferedImage inputImage = ImageIO.read(input);
        if (inputImage == null)
            throw new IOException("unsupported image format");

        // Only the longest side is compared with the larger target: 600x300 is shrunk, while
        // 512x100 returns false with nothing written.
        if (Math.max(inputImage.getWidth(), inputImage.getHeight()) <= Math.max(targetWidth, targetHeight)) {
            // 未超过规定值的图像无需进行压缩
            return false;
        }

        // Fits the image while keeping its aspect ratio. For 2000x1000 the ratio is 2.0, giving
        // width 512 and height 256. For 1000x2000 the height would be 1024, over the limit, so it
        // becomes 512 and the width 256. Casts truncate.
        double aspectRatio = (double) inputImage.getWidth() / inputImage.getHeight();
        int newWidth = targetWidth;
        int newHeight = (int) (newWidth / aspectRatio);

        if (newHeight > targetHeight) {
            newHeight = targetHeight;
            newWidth = (int) (newHeight * aspectRatio);
        }
        // Type 0 is BufferedImage.TYPE_CUSTOM, which the BufferedImage constructor rejects, so
        // such images are redrawn as ARGB.
        int type = inputImage.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : inputImage.getType();
        BufferedImage outputImage = new BufferedImage(newWidth, newHeight, type);
        Image scaledImage = inputImage.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);

        Graphics2D graphics = outputImage.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(scaledImage, 0, 0, null);
        graphics.dispose();

        // The output is always PNG, whatever the input format was.
        ImageIO.write(outputImage, "png", output);
        return true;
    }

    /**
     * The path, including the date in the file name, is fixed when output is called, so the
     * returned consumer keeps appending to that file. Each call adds one line and rethrows I/O
     * failures as unchecked exceptions.
     */
    public static Consumer<String> output() {
        Path filepath = Paths.get(System.getProperty("user.home"), "AutoClearImage", new Datetime().getDate() + ".log");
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
