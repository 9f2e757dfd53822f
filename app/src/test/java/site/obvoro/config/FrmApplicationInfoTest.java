/*
 * Reads the application info page anonymously with a plain TestRestTemplate, without SignedIn, and
 * parses its JSON with Jackson. The first test checks the settings section. The second writes
 * temporary ZooKeeper nodes under the app's product/version root, reads the zookeeper view, and
 * removes the nodes in a finally block.
 */
package site.obvoro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.zookeeper.CreateMode;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.zk.ZkServer;
import site.obvoro.StartApp;

/** The application info page, open to guests, shows the settings and ZooKeeper nodes with passwords and tokens hidden. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FrmApplicationInfoTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void showsTheSettingsWithPasswordsAndTokensHidden() throws Exception {
        String page = http.getForObject("/forms/FrmApplicationInfo", String.class);
        // Settings sit under data, in the section keyed 配置文件.
        JsonNode settings = new ObjectMapper().readTree(page).path("data").path("配置文件");
        assertEquals("obvoro", settings.path("spring.datasource.username").asText(), page);
        assertTrue(settings.has("spring.datasource.password"), page);
        // The password key must be present, but its value must differ from the real one.
        assertNotEquals("obvoro", settings.path("spring.datasource.password").asText());
        // The empty default lets this pass whether the token is masked or absent.
        assertNotEquals("local", settings.path("diaoyou.token").asText(""));
    }

    @Test
    void showsTheZookeeperNodesWithKeysSecretsAndTokensHidden() throws Exception {
        // Nodes go under /product/version, the root the page reports from.
        String root = String.format("/%s/%s", ServerConfig.getAppProduct(), ServerConfig.getAppVersion());
        String folder = "test" + System.nanoTime();
        // host should show as is. The other three have names containing key, secret or token, and
        // should be hidden.
        String[][] nodes = { { "host", "127.0.0.1" }, { "apiKey", "key-value-1" }, { "appSecret", "secret-value-2" },
                { "accessToken", "token-value-3" } };
        for (String[] node : nodes)
            ZkServer.get().create(root + "/" + folder + "/" + node[0], node[1], CreateMode.PERSISTENT);
        try {
            String page = http.getForObject("/forms/FrmApplicationInfo.zookeeper", String.class);
            JsonNode shown = new ObjectMapper().readTree(page).path("data").path(root).path(folder);
            assertEquals("127.0.0.1", shown.path("host").asText(), page);
            for (int i = 1; i < nodes.length; i++)
                assertNotEquals(nodes[i][1], shown.path(nodes[i][0]).asText(nodes[i][1]), page);
        } finally {
            // Deletes the children before their folder.
            for (String[] node : nodes)
                ZkServer.get().delete(root + "/" + folder + "/" + node[0]);
            ZkServer.get().delete(root + "/" + folder);
        }
    }
}
