package site.obvoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.security.CustomSession;
import cn.cerc.mis.security.ISecurityService;

import org.springframework.boot.http.client.ClientHttpRequestFactorySettings.Redirects;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.csp.api.ApiUserDevice;
import site.obvoro.csp.api.ApiUserLoginVerify;
import site.obvoro.csp.api.CspServer;

/**
 * Signs in through the program's sign-in service: the first person's user of data.sql, on the device "tests". The
 * device is verified once the way FrmVerifyClient does it when the centre has not allowed it yet.
 */
public final class SignedIn {
    public static final String CORP = "999001";
    public static final String USER = "99900102";
    public static final String DEVICE = "tests";
    private static volatile boolean verified;
    /** Counts on from the clock (microseconds) at start: a run's codes differ from each other and, as far as their digits allow, from earlier runs'. */
    private static final AtomicLong CODES = new AtomicLong(System.currentTimeMillis() * 1000);

    private SignedIn() {
    }

    public static DataSet signIn(String user, String password) throws Exception {
        DataSet dataIn = DataRow.of("userCode", user, "password", password, "clientId", DEVICE, "device", "pc")
                .toDataSet();
        return Application.getBean(ISecurityService.class).getToken(new Handle(new CustomSession()), dataIn);
    }

    public static String token() throws Exception {
        String token = signIn(USER, "admin").head().getString("token");
        if (!verified)
            verifyDevice(token);
        return token;
    }

    /**
     * The device check (SecurityDeviceCheck, asked by the framework before every signed-in page) sends a device the
     * centre has not allowed (Used_ 0) to FrmVerifyClient: a code is texted to the user's mobile (sendVerifyCode) and
     * entered back (verifyMachine). The texted code is read where the SMS stand-in leaves it (csp_verify_code).
     */
    private static synchronized void verifyDevice(String token) {
        if (verified)
            return;
        CustomSession session = new CustomSession();
        session.loadToken(token);
        IHandle handle = new Handle(session);
        DataRow device = DataRow.of("UserCode_", USER, "MachineCode_", DEVICE);
        DataSet found = CspServer.target(ApiUserDevice.class).check(handle, device);
        if (found.eof() || found.getInt("Used_") != 1) {
            ApiUserLoginVerify verify = CspServer.target(ApiUserLoginVerify.class);
            DataSet sent = verify.sendVerifyCode(handle, device);
            assertTrue(sent.isOk(), sent.message());
            String mobile = verify.getUserSecretMobile(handle, DataRow.of("UserCode_", USER)).head().getString("SecretMobile_");
            String code = Application.getBean(JdbcTemplate.class)
                    .queryForObject("SELECT code_ FROM csp_verify_code WHERE mobile_ = ?", String.class, mobile);
            DataSet done = verify.verifyMachine(handle, DataRow.of("UserCode_", USER, "MachineCode_", DEVICE, "VerifyCode_", code));
            assertTrue(done.isOk(), done.message());
        }
        verified = true;
    }

    /** k digits for a test's own code (k up to 16): the last k digits of the next count, the same length on any machine. */
    public static String digits(int k) {
        String count = String.valueOf(CODES.incrementAndGet());
        return count.substring(count.length() - k);
    }

    /** A handle whose session is restored from a new token, as a page request's is. */
    public static IHandle handle() throws Exception {
        CustomSession session = new CustomSession();
        session.loadToken(token());
        return new Handle(session);
    }

    /** The same, working in the firm corp (a firm of a test's own). */
    public static IHandle handle(String corp) throws Exception {
        IHandle handle = handle();
        handle.getSession().setProperty(ISession.CORP_NO, corp);
        return handle;
    }

    /** Posts a form to a page (/forms/FrmX.method) as the first person, signed in; the answer as it comes (no redirect followed). */
    public static HttpResponse<String> post(int port, String uri, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (var item : form.entrySet())
            body.append(body.length() > 0 ? "&" : "").append(item.getKey()).append('=')
                    .append(URLEncoder.encode(item.getValue(), StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/forms/" + uri + (uri.contains("?") ? "&" : "?")
                + "sid=" + token())).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    /** Asks for a page (/forms/FrmX.method?a=b) as the first person, signed in; the answer as it comes. */
    public static ResponseEntity<String> page(TestRestTemplate http, String uri) throws Exception {
        return http.getForEntity("/forms/" + uri + (uri.contains("?") ? "&" : "?") + "sid=" + token(), String.class);
    }

    /** Where the page sends the first person (its redirect's Location, not followed). */
    public static String location(TestRestTemplate http, String uri) throws Exception {
        return String.valueOf(page(http.withRedirects(Redirects.DONT_FOLLOW), uri).getHeaders().getLocation());
    }

    /** The page, which must answer 200 (the answer is shown when it does not). */
    public static String body(TestRestTemplate http, String uri) throws Exception {
        ResponseEntity<String> answer = page(http, uri);
        assertEquals(200, answer.getStatusCode().value(), answer.getBody());
        return answer.getBody();
    }
}
