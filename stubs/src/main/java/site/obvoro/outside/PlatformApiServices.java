// Stand-in for the product's platform API server (PApiToken calls): the SMS and content-review services it relays to outside clouds.
package site.obvoro.outside;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.IService;
import site.obvoro.csp.server.CenterServices;
import site.obvoro.csp.server.StandInDb;

// The program sends these signs with callRemote(new PApiToken(handle), ...), which runs them here by name.
// SvrHuaweiSms keeps the message (no phone is reached from here). The reviews compare what they are handed
// with the table outside_blocked (kind_ 'word': a word that blocks a text and is masked by filtering;
// kind_ 'image'/'audio': the SHA-256 hex of a blocked image text or url); what matches is "block", the rest
// "pass". The table starts empty.
@Component
public class PlatformApiServices implements BeanDefinitionRegistryPostProcessor {
    static final String SERVICE = "papi";
    private static final String[] SERVICES = { "SvrHuaweiSms", "SvrHuaweiText", "SvrHuaweiImage", "SvrHuaweiAudioCreate",
            "SvrHuaweiAudioSearch" };
    private static final String BLOCKED = "CREATE TABLE IF NOT EXISTS outside_blocked (uid_ BIGINT AUTO_INCREMENT PRIMARY KEY,"
            + " kind_ VARCHAR(10) NOT NULL, value_ VARCHAR(200) NOT NULL, KEY ix_kind (kind_))";

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        CenterServices.register(registry, SERVICES, PlatformService.class, PlatformService::new);
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    public static class PlatformService implements IService {
        private final String service;

        public PlatformService(String service) {
            this.service = service;
        }

        @Override
        public DataSet _call(IHandle handle, DataSet dataIn, Variant function) {
            DataRow headIn = StandInDb.headIn(dataIn);
            DataSet dataOut = new DataSet();
            DataRow head = dataOut.head();
            switch (service) {
            case "SvrHuaweiSms" -> {
                if (headIn.getString("receiver_").isEmpty())
                    return StandInDb.fail("receiver_ 不允许为空");
                if (headIn.getString("template_id_").isEmpty())
                    return StandInDb.fail("template_id_ 不允许为空");
                OutsideRecords.add(SERVICE, "sms", headIn.getString("receiver_"), "sent", headIn.json());
            }
            case "SvrHuaweiText" -> {
                String text = headIn.getString("text_");
                String filtered = text;
                for (String word : blocked("word")) {
                    if (!word.isEmpty())
                        filtered = filtered.replace(word, "*".repeat(word.length()));
                }
                head.setValue("result", filtered.equals(text) ? "pass" : "block");
                head.setValue("text_", filtered);
            }
            case "SvrHuaweiImage" -> {
                String image = headIn.hasValue("url") ? headIn.getString("url") : headIn.getString("image");
                head.setValue("result", blocked("image").contains(sha256(image)) ? "block" : "pass");
            }
            case "SvrHuaweiAudioCreate" -> {
                String url = headIn.getString("url");
                if (url.isEmpty())
                    return StandInDb.fail("url 不允许为空");
                String jobId = OutsideRecords.newKey();
                OutsideRecords.add(SERVICE, "audio_job", jobId, blocked("audio").contains(sha256(url)) ? "block" : "pass", url);
                head.setValue("jobId", jobId);
                head.setValue("requestId", OutsideRecords.newKey());
            }
            case "SvrHuaweiAudioSearch" -> {
                String result = OutsideRecords.state(SERVICE, "audio_job", headIn.getString("jobId"));
                if (result == null)
                    return StandInDb.fail("jobId 不存在：" + headIn.getString("jobId"));
                head.setValue("status", "succeeded");
                head.setValue("result", result);
            }
            default -> {
                return StandInDb.fail("service not found: " + service + "." + function.getString());
            }
            }
            return dataOut.setOk();
        }
    }

    private static List<String> blocked(String kind) {
        StandInDb.ensure("outside_blocked", BLOCKED);
        return StandInDb.jdbc().queryForList("SELECT value_ FROM outside_blocked WHERE kind_=?", String.class, kind);
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
