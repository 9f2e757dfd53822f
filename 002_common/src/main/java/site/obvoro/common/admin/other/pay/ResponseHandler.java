/*
 * Wraps one WeChat Pay callback. The constructor reads the whole request body as UTF-8, parses it
 * as XML, and stores each child of the root element by tag name in a sorted map. After setKey,
 * isWeChatSign rebuilds the signature from those items and compares it with the sign field that
 * was sent. sendToWeChat writes the reply XML to the response.
 */
package site.obvoro.common.admin.other.pay;

import cn.cerc.db.core.MD5;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ResponseHandler {
    private static final Logger log = LoggerFactory.getLogger(ResponseHandler.class);
    private HttpServletRequest request;
    private HttpServletResponse response;
    private String key;
    /**
     * The TreeMap keeps keys in ascending order, which is the order the signature string is built
     * in.
     */
    private TreeMap<String, String> items;

    public ResponseHandler(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
        this.items = new TreeMap<>();
        this.init(request);
    }

    private void init(HttpServletRequest request) {
        try (
                BufferedReader lb = new BufferedReader(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8))
        ) {
            String line;
            StringBuilder str = new StringBuilder();
            // Lines are joined without separators, so line breaks in the body are lost before
            // parsing.
            while ((line = lb.readLine()) != null) {
                str.append(line);
            }
            // An empty body skips parsing and leaves items empty.
            if (!"".equals(str.toString())) {
                // 禁用 DOCTYPE 与外部实体，防止 XXE
                SAXReader saxReader = new SAXReader();
                saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document document = saxReader.read(new StringReader(str.toString()));
                Element rootElt = document.getRootElement();
                List<Element> elements = rootElt.elements();
                // Only direct children of the root are kept, as tag name and text; a repeated tag
                // overwrites the earlier value.
                for (Element child : elements) {
                    this.items.put(child.getName(), child.getText());
                }
            }
            log.info("Original WeChat{}", items);
        } catch (UnsupportedEncodingException e) {
            log.error("微信支付响应回调：error {}", e.getMessage(), e);
        } catch (IOException e) {
            log.error("微信支付响应回调：error {}", e.getMessage(), e);
        } catch (DocumentException e) {
            log.error("微信支付响应回调：error {}", e.getMessage(), e);
        } catch (SAXException e) {
            log.error("微信支付响应回调：error {}", e.getMessage(), e);
        }
    }

    public void sendToWeChat(String xml) {
        try (
                PrintWriter out = this.getHttpServletResponse().getWriter()
        ) {
            // Writes the reply plus a line separator; the writer is closed when the block ends.
            out.println(xml);
            out.flush();
            out.close();
        } catch (IOException e) {
            log.error("微信支付响应回调：error {}", e.getMessage(), e);
        }
    }

    public boolean isWeChatSign() {
        StringBuilder sb = new StringBuilder();
        for (String k : this.items.keySet()) {
            String v = this.items.get(k);
            // The sign field and empty values are skipped. For example, {appid=a, attach="",
            // sign=S, total=1} with key K hashes "appid=a&total=1&key=K".
            if (!"sign".equals(k) && null != v && !"".equals(v)) {
                sb.append(k + "=" + v + "&");
            }
        }
        // setKey must be called first, or the literal text "key=null" is hashed.
        sb.append("key=" + this.getKey());
        String sign = sb.toString();
        String signCode = MD5.get(sign).toUpperCase();
        // Both sides are upper-cased so letter case does not matter; a missing sign compares as
        // empty text.
        String wecharSign = this.items.getOrDefault("sign", "").toUpperCase();
        log.info("Generate Sign: {} and Original Sign: {}", signCode, wecharSign);
        return wecharSign.equals(signCode);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public TreeMap<String, String> getItems() {
        return items;
    }

    protected HttpServletRequest getHttpServletRequest() {
        return this.request;
    }

    protected HttpServletResponse getHttpServletResponse() {
        return this.response;
    }

}
