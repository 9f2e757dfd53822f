// Stand-in for the framework's cn.cerc.ui.other.AliyunOssProcess, written from this program's callers.
package cn.cerc.ui.other;

/**
 * The steps of an OSS image-processing request (resize and quality); getCommand gives the text
 * that follows "x-oss-process=image", each step with its leading slash.
 */
public class AliyunOssProcess {
    private int width;
    private int height;
    private int quality;

    public AliyunOssProcess setWidth(int width) {
        this.width = width;
        return this;
    }

    public AliyunOssProcess setHeight(int height) {
        this.height = height;
        return this;
    }

    public AliyunOssProcess setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public String getCommand() {
        StringBuilder sb = new StringBuilder();
        if (width > 0 || height > 0) {
            sb.append("/resize");
            if (width > 0)
                sb.append(",w_").append(width);
            if (height > 0)
                sb.append(",h_").append(height);
        }
        if (quality > 0)
            sb.append("/quality,q_").append(quality);
        return sb.toString();
    }
}
