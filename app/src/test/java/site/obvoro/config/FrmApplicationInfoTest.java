package site.obvoro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import site.obvoro.StartApp;

/** The application info page, open to guests, shows the settings with passwords and tokens hidden. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FrmApplicationInfoTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void showsTheSettingsWithPasswordsAndTokensHidden() throws Exception {
        String page = http.getForObject("/forms/FrmApplicationInfo", String.class);
        JsonNode settings = new ObjectMapper().readTree(page).path("data").path("配置文件");
        assertEquals("obvoro", settings.path("spring.datasource.username").asText(), page);
        assertTrue(settings.has("spring.datasource.password"), page);
        assertNotEquals("obvoro", settings.path("spring.datasource.password").asText());
        assertNotEquals("local", settings.path("diaoyou.token").asText(""));
    }
}
