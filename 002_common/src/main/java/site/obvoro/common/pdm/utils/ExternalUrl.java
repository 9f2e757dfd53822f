/*
 * Wraps an external address as a UrlRecord whose URL, placed inside a double-quoted href, makes
 * the link call openIE('...') with the address instead of navigating. The address is escaped again
 * on each getUrl call; the image is only stored and returned.
 */
package site.obvoro.common.pdm.utils;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIImage;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class ExternalUrl extends UrlRecord {
    private String url;
    private UIImage image;

    public ExternalUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        HtmlWriter html = new HtmlWriter();
        // The trailing double quote closes the href value early, and the onclick attribute after
        // it is left open, relying on the surrounding href="..." markup to supply its closing
        // quote.
        html.print("javascript:void(0)\"");
        html.print(" onclick=\"openIE('%s')", escapeJs(url));
        return html.toString();
    }

    private static String escapeJs(String value) {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20
                    || c == 0x2028 || c == 0x2029)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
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

    public static void main(String[] args) {
        String readmeUrl = "https://detail.tmall.com/item.htm?id=526520372722&ali_refid=a3_430583_1006:1122133013:N:%E5%BE%B7%E5%B2%9B%E6%B8%94%E8%BD%AE:8c812252a550a772f3b3738eaa2260b3&ali_trackid=1_8c812252a550a772f3b3738eaa2260b3&sku_properties=132934279:603306063";

        ExternalUrl url = new ExternalUrl(readmeUrl);
        System.out.println(url.getUrl());

        ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
        System.out.println(String.format("<a href=\"%s\"><img src='%s'></a>",
                url.getUrl(), imageConfig.TAOBAO()));
    }
}
