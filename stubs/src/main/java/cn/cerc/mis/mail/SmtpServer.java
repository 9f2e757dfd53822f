// Stand-in for the framework's cn.cerc.mis.mail.SmtpServer, written from this program's callers.
package cn.cerc.mis.mail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;

/**
 * The mail server named in the settings: mail.smtp.host (default localhost), mail.smtp.port
 * (default 25), mail.smtp.username, mail.smtp.password and mail.from.
 */
public class SmtpServer {
    private final Session session;
    private final String from;

    public SmtpServer() {
        ServerConfig config = ServerConfig.getInstance();
        Properties props = new Properties();
        props.put("mail.smtp.host", config.getProperty("mail.smtp.host", "localhost"));
        props.put("mail.smtp.port", config.getProperty("mail.smtp.port", "25"));
        String username = config.getProperty("mail.smtp.username", "");
        String password = config.getProperty("mail.smtp.password", "");
        if (!Utils.isEmpty(username)) {
            props.put("mail.smtp.auth", "true");
            session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(username, password);
                }
            });
        } else {
            session = Session.getInstance(props);
        }
        this.from = config.getProperty("mail.from", "noreply@localhost");
    }

    public Mail createMail(String to) {
        return new Mail(session, from, to, null);
    }

    public Mail createMail(String to, String toName) {
        return new Mail(session, from, to, toName);
    }
}
