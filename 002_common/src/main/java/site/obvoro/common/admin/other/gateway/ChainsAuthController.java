/*
 * Serves a passwordless-entry endpoint under /auth. It checks a configured application token and
 * the target account set, makes sure a per-account user exists, and returns a login token for that
 * user. The request passes a fixed chain of checks, and each failure returns JSON with state 0 and
 * a message. When the user is missing from the cached user list, it is created through the remote
 * user-info service, and the cache entry is flushed and read again. A second remote call then
 * issues the special token, which is returned as token together with the corpNo.
 */
package site.obvoro.common.admin.other.gateway;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AppClient;
import cn.cerc.ui.mvc.AbstractStartMvc;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

@RestController
@RequestMapping("/auth")
public class ChainsAuthController extends AbstractStartMvc {

    private static final Logger log = LoggerFactory.getLogger(ChainsAuthController.class);

    @Autowired
    private OurInfoList bookList;
    @Autowired
    private UserList userList;

    // 开启免登录
    @RequestMapping(value = "/driver", produces = "application/json;charset=utf-8")
    public String driver(
            HttpServletRequest request, HttpServletResponse response,
            @RequestParam("token") String token,
            @RequestParam("corpNo") String corpNo
    ) throws IOException {
        DataSet dataOut = new DataSet();
        // 检查token：应用令牌取自设置 auth.driver.token，未设置时一律拒绝
        String appToken = ConfigReader.instance().getProperty("auth.driver.token", "");
        // An empty auth.driver.token setting rejects every request; otherwise the comparison
        // ignores letter case.
        if (Utils.isEmpty(appToken) || !appToken.equalsIgnoreCase(token)) {
            return dataOut.setState(0).setMessage(Lang.as("无效的访问请求，应用令牌校验失败")).json();
        }

        if (Utils.isEmpty(corpNo)) {
            return dataOut.setState(0).setMessage(Lang.as("无效的访问请求，corpNo 参数不允许为空")).json();
        }

        // The corpNo must exist in the cached account-set list before any user is created for it.
        Optional<OurInfoEntity> ourInfo = bookList.get(corpNo);
        if (ourInfo.isEmpty()) {
            return dataOut.setState(0).setMessage(Lang.as("无效的访问请求，目标帐套校验失败")).json();
        }

        // Each account set maps to one fixed user code; for example, corpNo "100" gives "100dpl".
        String userCode = corpNo + "dpl";
        Optional<UserInfoEntity.Index_UserCode> userInfo = userList.get(userCode);
        if (userInfo.isEmpty()) {
            // The handle is closed when the block ends, including on the early failure return.
            try (ProducerHandle handle = new ProducerHandle()) {
                DataSet svr = CspServer.target(ApiUserInfo.class)
                        .appendSpecial(
                                handle,
                                DataRow.of(
                                        "corp_no_", corpNo,
                                        "user_code_", userCode
                                ).toDataSet()
                        );
                if (svr.isFail()) {
                    return dataOut.setState(0).setMessage(Lang.as("无效的访问请求，目标用户创建失败 ") + svr.message()).json();
                }
            }
            // Flushing drops the cached lookup so the re-read sees the user just created; if the
            // user is still absent, the next check rejects the request.
            userList.flush(userCode);
            userInfo = userList.get(userCode);
        }
        if (userInfo.isEmpty()) {
            return dataOut.setState(0).setMessage(Lang.as("无效的访问请求，目标用户解析失败")).json();
        }

        try (ProducerHandle handle = new ProducerHandle()) {
            DataSet svr = CspServer.target(ApiUserInfo.class)
                    .getSpecialToken(
                            handle,
                            DataRow.of(
                                    "corp_no_", corpNo,
                                    "user_code_", userCode
                            ).toDataSet()
                    );
            if (svr.isFail()) {
                String clientIP = AppClient.getClientIP(request);
                log.error("clientIP {}, corp_no_ {},  message {}", clientIP, corpNo, svr.message());
                return dataOut.setState(0).setMessage(Lang.as("无效的访问请求，目标用户鉴权失败 ") + svr.message()).json();
            }
            // LoginID_ from the service becomes the token field of the single output row.
            String loginId = svr.getString("LoginID_");
            dataOut.append();
            dataOut.setValue("token", loginId);
            dataOut.setValue("corpNo", corpNo);
            dataOut.setOk();
            return dataOut.json();
        }
    }

}
