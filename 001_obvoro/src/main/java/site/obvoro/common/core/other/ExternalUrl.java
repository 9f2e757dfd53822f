/*
 * A URL record whose link opens an external address through the page's openIE JavaScript function
 * instead of navigating directly. getUrl returns a fragment meant to sit inside a double-quoted
 * href attribute. It closes the href value and starts an onclick attribute, leaving the caller's
 * closing quote to end onclick.
 */
package site.obvoro.common.core.other;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIImage;

import site.obvoro.common.core.ImageConfig;

public class ExternalUrl extends UrlRecord {
    private String url;
    private UIImage image;

    public ExternalUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        HtmlWriter html = new HtmlWriter();
        // The trailing double quote ends the href; url U gives javascript:void(0)"
        // onclick="openIE('U').
        html.print("javascript:void(0)\"");
        html.print(" onclick=\"openIE('%s')", url);
        return html.toString();
    }

    public ExternalUrl setUrl(String url) {
        this.url = url;
        return this;
    }

    public UIImage getImage() {
        return image;
    }

    public ExternalUrl setImage(UIImage image) {
        this.image = image;
        return this;
    }

    /**
     * Prints a sample link and an anchor wrapping an image for manual checking of the generated
     * markup.
     */
    public static void main(String[] args) {
        String readmeUrl = "https://detail.tmall.com/item.htm?id=526520372722&ali_refid=a3_430583_1006:1122133013:N:%E5%BE%B7%E5%B2%9B%E6%B8%94%E8%BD%AE:8c812252a550a772f3b3738eaa2260b3&ali_trackid=1_8c812252a550a772f3b3738eaa2260b3&sku_properties=132934279:603306063";
        ExternalUrl url = new ExternalUrl(readmeUrl);
        System.out.println(url.getUrl());

        System.out.println(String.format("<a href=\"%s\"><img src='%s'></a>", url.getUrl(), ImageConfig.TAOBAO()));
    }
}
