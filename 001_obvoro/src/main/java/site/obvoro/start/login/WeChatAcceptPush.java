/*
 * Serves as the guest-accessible callback endpoint for pushes from a WeChat public account. A GET
 * request is the binding check: the signature parameter is compared with a SHA-1 of the configured
 * token and the request values, and on a match echostr is written back unchanged. A POST carries
 * an XML message, which is flattened into a DataRow. Subscribe events look up the follower's
 * profile and report its openId and unionId to the service centre, while unsubscribes and other
 * messages are only logged. POST paths that reach a reply write an empty text/plain body.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.Permission;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Optional;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.forms.WeChatLoginConfig;
import site.obvoro.common.admin.forms.WeChatPublicTool;
import site.obvoro.common.admin.forms.WeChatPublicUserInfo;
import site.obvoro.common.my.forms.ui.CustomForm;

/**
 * 接收微信发送的消息
 *
 */
@Component
@Permission("guest")
@Scope("prototype")
public class WeChatAcceptPush extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(WeChatAcceptPush.class);

    @Override
    public IPage execute() throws IOException {
        // 获取请求方法 绑定配置时为 GET 方式，消息推送为 POST 方式
        String method = this.getRequest().getMethod();
        HttpServletRequest request = this.getRequest();
        HttpServletResponse response = this.getResponse();
        // The writer is opened up front for both branches; a request that is neither GET nor POST
        // gets no body and the default status.
        PrintWriter out = response.getWriter();

        if ("GET".equalsIgnoreCase(method)) {
            String signature = request.getParameter("signature");
            String timestamp = request.getParameter("timestamp");
            String nonce = request.getParameter("nonce");
            String echoStr = request.getParameter("echostr");
            // 与wx.public.account.token进行校验
            if (verify(signature, timestamp, nonce, echoStr)) {
                // 原样返回
                response.setContentType("text/plain");
                // echostr is returned unchanged only after verify accepts it.
                out.write(echoStr);
            } else {
                // 错误
                response.setStatus(403);
            }
        } else if ("POST".equalsIgnoreCase(method)) {
            // The body arrives with its line breaks removed; the whitespace between elements then
            // carries no field values.
            String xmlMessage = readRequestBody(request);
            // A purely numeric body is rejected along with an empty one, before any XML parsing.
            if (Utils.isEmpty(xmlMessage) || Utils.isNumeric(xmlMessage)) {
                log.info("微信消息格式不正确 {}", xmlMessage);
                // 直接返回空
                response.setContentType("text/plain");
                out.write("");
                return null;
            }
            DataRow row;
            try {
                row = parseXmlToDataRow(xmlMessage);
            } catch (ParserConfigurationException | SAXException e) {
                log.error("微信消息解析失败 xml {}", xmlMessage, e);
                // 直接返回空
                response.setContentType("text/plain");
                out.write("");
                return null;
            }
            String msgType = row.getString("MsgType");
            // Only subscribe and unsubscribe events are acted on; MsgType and Event come from the
            // root's child elements, so <MsgType>event</MsgType> gives MsgType = event.
            if ("event".equals(msgType) && "subscribe".equals(row.getString("Event"))) {
                String openId = row.getString("FromUserName");
                // 获取用户信息
                WeChatPublicUserInfo userInfo = WeChatPublicTool.getUserInfo(openId);
                // unionId stays null when no profile came back; it is computed before the null
                // check and logged either way.
                String unionId = Optional.ofNullable(userInfo)
                        .map(WeChatPublicUserInfo::getUnionid)
                        .orElse(null);
                log.info("用户关注公众号 openId: {}, unionId: {}", openId, unionId);
                // 获取不到用户信息
                if (userInfo == null) {
                    // 直接返回空
                    response.setContentType("text/plain");
                    out.write("");
                    return null;
                }
                ServiceSign svr = AdminServices.SvrUserOpenId.userSubscribe.callRemote(new CenterToken(this),
                        DataRow.of("UnionId_", unionId,
                                "OpenId_", openId));
                // A failed subscribe registration is only logged and still gets the empty reply
                // below, so the sender sees no error.
                if (svr.isFail()) {
                    log.error("处理用户关注公众号失败 {}", svr.message());
                }
            } else if ("event".equals(msgType) && "unsubscribe".equals(row.getString("Event"))) {
                // 用户取消关注公众号，仅记录日志
                String openId = row.getString("FromUserName");
                log.info("用户取消关注公众号 openId: {}", openId);
            } else {
                // 其他推送消息仅记录日志
                log.info("接收到微信推送消息 {}", xmlMessage);
            }
            // 直接返回空
            response.setContentType("text/plain");
            out.write("");
        }
        return null;
    }

    // 微信推送消息转换为DataRow
    private static DataRow parseXmlToDataRow(String xml) throws ParserConfigurationException, IOException, SAXException {
        // 创建 DocumentBuilderFactory 对象
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止 DTD 与外部实体，防止 XXE
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // With DOCTYPE declarations rejected and external entities off, a body that declares a DTD
        // fails with SAXException, which execute answers with an empty reply.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);

        // 创建 DocumentBuilder 对象
        DocumentBuilder builder = factory.newDocumentBuilder();

        // 将 XML 字符串转换为 InputSource 对象
        InputSource inputSource = new InputSource(new StringReader(xml));

        // 解析 XML
        Document document = builder.parse(inputSource);

        // 获取根节点
        Element root = document.getDocumentElement();

        // 遍历子节点
        NodeList childNodes = root.getChildNodes();
        // Each direct child of the root becomes one field, keyed by its node name, holding its
        // text content with the CDATA wrapper removed by the parser. Whitespace text nodes between
        // elements land under the key #text, each overwriting the last, and a repeated element
        // name keeps only its last value.
        DataRow row = new DataRow();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            row.setValue(node.getNodeName(), node.getTextContent());
        }
        return row;
    }

    // 读取 body 数据
    private static String readRequestBody(HttpServletRequest request) throws IOException {
        // readLine strips line terminators, so the lines are joined with nothing between them.
        BufferedReader reader = request.getReader();
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    private static boolean verify(String msgSignature, String timestamp, String nonce, String echoStr) {
        // All four request values must be present; a missing echostr fails verification even when
        // the signature would otherwise match.
        if (Utils.isEmpty(msgSignature)
                || Utils.isEmpty(timestamp)
                || Utils.isEmpty(nonce)
                || Utils.isEmpty(echoStr)) {
            return false;
        }

        // wx.public.account.token
        String token = WeChatLoginConfig.PUBLIC_ACCOUNT_TOKEN;
        if (Utils.isEmpty(token)) {
            // 跳过验签，允许通过
            log.warn("wx.public.account.token 未配置，跳过WeChat验签");
            return true;
        }

        String signature;
        // A hashing failure counts as a mismatch, so execute answers 403 instead of throwing.
        try {
            // 对 token、timestamp、nonce 和 echoStr 按字典排序后计算 SHA-1
            signature = WeChatAcceptPush.getSHA1(token, timestamp, nonce, echoStr);
            // The comparison is exact, so the signature must match the lowercase hex digest.
            return signature.equals(msgSignature);
        } catch (Exception e) {
            return false;
        }
    }

    private static String getSHA1(String token, String timestamp, String nonce, String encrypt) throws NoSuchAlgorithmException {
        String[] array = new String[]{token, timestamp, nonce, encrypt};

        // Sorting uses String's natural order, so the digest does not depend on argument order;
        // for example, the values b, a, c are hashed as abc.
        Arrays.sort(array);
        String str = String.join("", array);

        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(str.getBytes());
        byte[] digest = md.digest();

        StringBuilder hexstr = new StringBuilder();
        String shaHex = "";
        for (int i = 0; i < digest.length; i++) {
            // Each byte is masked to 0–255 and written as two lowercase hex digits, with a leading
            // 0 added where needed; for example, 0x0A becomes 0a, and the 20-byte SHA-1 digest
            // gives 40 characters.
            shaHex = Integer.toHexString(digest[i] & 0xFF);
            if (shaHex.length() < 2) {
                hexstr.append(0);
            }
            hexstr.append(shaHex);
        }

        return hexstr.toString();
    }

    @Override
    public String _call(String funcId) throws Exception {
        // Function dispatch is left entirely to CustomForm.callDefault.
        return super.callDefault(funcId);
    }

    /**
     * Standalone demo that runs parseXmlToDataRow on two sample pushes, a template-send event and
     * a subscribe event, and prints their MsgType, Event and FromUserName.
     */
    public static void main(String[] args) throws ParserConfigurationException, IOException, SAXException {
        // 示例 XML 数据
        String xml = """
                <xml>
                    <ToUserName><![CDATA[gh_000000000000]]></ToUserName>
                    <FromUserName><![CDATA[oExampleOpenId000000000000]]></FromUserName>
                    <CreateTime>1715053619</CreateTime>
                    <MsgType><![CDATA[event]]></MsgType>
                    <Event><![CDATA[TEMPLATESENDJOBFINISH]]></Event>
                    <MsgID>3447069406826659850</MsgID>
                    <Status><![CDATA[success]]></Status>
                </xml>""";

        DataRow row = parseXmlToDataRow(xml);
        System.out.println(String.format("MsgType: %s, Event: %s, OpenId: %s",
                row.getString("MsgType"),
                row.getString("Event"),
                row.getString("FromUserName")
        ));


        xml = """
                <xml>
                  <ToUserName><![CDATA[toUser]]></ToUserName>
                  <FromUserName><![CDATA[FromUser]]></FromUserName>
                  <CreateTime>123456789</CreateTime>
                  <MsgType><![CDATA[event]]></MsgType>
                  <Event><![CDATA[subscribe]]></Event>
                  <EventKey><![CDATA[qrscene_123123]]></EventKey>
                  <Ticket><![CDATA[TICKET]]></Ticket>
                </xml>""";
        row = parseXmlToDataRow(xml);
        System.out.println(String.format("MsgType: %s, Event: %s, OpenId: %s",
                row.getString("MsgType"),
                row.getString("Event"),
                row.getString("FromUserName")
        ));
    }
}
