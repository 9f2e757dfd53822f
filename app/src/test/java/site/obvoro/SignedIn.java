package site.obvoro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.security.CustomSession;
import cn.cerc.mis.security.ISecurityService;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

/** Signs in through the program's sign-in service: the first person's user of data.sql. */
public final class SignedIn {
    public static final String CORP = "999001";
    public static final String USER = "99900102";

    private SignedIn() {
    }

    public static DataSet signIn(String user, String password) throws Exception {
        DataSet dataIn = DataRow.of("userCode", user, "password", password, "clientId", "tests", "device", "pc")
                .toDataSet();
        return Application.getBean(ISecurityService.class).getToken(new Handle(new CustomSession()), dataIn);
    }

    public static String token() throws Exception {
        return signIn(USER, "admin").head().getString("token");
    }

    /** A handle whose session is restored from a new token, as a page request's is. */
    public static IHandle handle() throws Exception {
        CustomSession session = new CustomSession();
        session.loadToken(token());
        return new Handle(session);
    }

    /** Asks for a page (/forms/FrmX.method?a=b) as the first person, signed in; the answer as it comes. */
    public static ResponseEntity<String> page(TestRestTemplate http, String uri) throws Exception {
        return http.getForEntity("/forms/" + uri + (uri.contains("?") ? "&" : "?") + "sid=" + token(), String.class);
    }

    /** The page, which must answer 200 (the answer is shown when it does not). */
    public static String body(TestRestTemplate http, String uri) throws Exception {
        ResponseEntity<String> answer = page(http, uri);
        assertEquals(200, answer.getStatusCode().value(), answer.getBody());
        return answer.getBody();
    }
}
