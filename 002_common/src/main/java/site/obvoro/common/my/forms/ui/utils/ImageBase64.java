package site.obvoro.common.my.forms.ui.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Base64;

/**
 * An image sent by the page as Base64 text (a data URL such as data:image/jpeg;base64,....,
 * or the Base64 alone), read back into its bytes.
 */
public class ImageBase64 {

    public InputStream getImageInputStream(String imageBase64) {
        String data = imageBase64;
        int index = data.indexOf(',');
        if (data.startsWith("data:") && index > 0)
            data = data.substring(index + 1);
        return new ByteArrayInputStream(Base64.getMimeDecoder().decode(data));
    }
}
