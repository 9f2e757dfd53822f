// Stand-in for the framework's cn.cerc.mis.mail.Mail, written from this program's callers.
package cn.cerc.mis.mail;

import java.io.UnsupportedEncodingException;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** One html mail to one receiver, sent through the SmtpServer that made it. */
public class Mail {
    private final Session session;
    private final String from;
    private final String to;
    private final String toName;
    private String subject;
    private String content;

    Mail(Session session, String from, String to, String toName) {
        this.session = session;
        this.from = from;
        this.to = to;
        this.toName = toName;
    }

    public Mail setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public Mail setContent(String content) {
        this.content = content;
        return this;
    }

    public void send(String subject, String content) {
        this.subject = subject;
        this.content = content;
        send();
    }

    /** Sends the mail; a failure is raised as an unchecked exception. */
    public void send() {
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(to, toName, "UTF-8"));
            message.setSubject(subject, "UTF-8");
            message.setContent(content == null ? "" : content, "text/html;charset=UTF-8");
            Transport.send(message);
        } catch (MessagingException | UnsupportedEncodingException e) {
            throw new RuntimeException("mail to " + to + " failed: " + e.getMessage(), e);
        }
    }
}
