/*
 * Draws a captcha image for a given code and writes it as JPEG to the caller's stream. The image
 * has a light grey background, twelve random lines in mid-range colours, then each character in a
 * darker random colour at a jittered position. One shared SecureRandom supplies every random
 * value.
 */
package site.obvoro.common.my.forms.ui.utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The picture of a verification code (captcha): the code drawn on a light ground with some
 * noise lines, written as a JPEG.
 */
public class ImageVerifyCode {
    private static final Random random = new SecureRandom();

    private ImageVerifyCode() {
    }

    public static void outputImage(int width, int height, OutputStream out, String code) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(240, 240, 240));
        g.fillRect(0, 0, width, height);
        // 干扰线
        g.setStroke(new BasicStroke(2));
        for (int i = 0; i < 12; i++) {
            g.setColor(randomColor(150, 220));
            g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
        }
        // 验证码
        int size = Math.max(12, height * 2 / 3);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        // The width is split into code length plus one slots, so the characters spread across the
        // image with room at the edges; for example, width 100 and four characters give a step of
        // 20.
        int step = width / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            g.setColor(randomColor(20, 120));
            // With step 20, character i lands at 10 + 20i plus 0 to 5 pixels of jitter;
            // Math.max(1, ...) keeps the nextInt bound positive when steps are narrow.
            int x = step / 2 + i * step + random.nextInt(Math.max(1, step / 3));
            // The baseline sits a third of the font size below the middle and then moves a little
            // up or down: height 40 gives size 26, base 28, and an offset from -2 to +2.
            int y = height / 2 + size / 3 + random.nextInt(Math.max(1, height / 8)) - height / 16;
            g.drawString(String.valueOf(code.charAt(i)), x, y);
        }
        g.dispose();
        ImageIO.write(image, "jpeg", out);
    }

    /**
     * Each channel falls between from (inclusive) and to (exclusive), so (20, 120) gives dark text
     * and (150, 220) gives lighter noise.
     */
    private static Color randomColor(int from, int to) {
        int range = to - from;
        return new Color(from + random.nextInt(range), from + random.nextInt(range), from + random.nextInt(range));
    }
}
