package site.obvoro;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * The program's start: scans the program (site.obvoro) and the framework stand-ins (cn.cerc) and starts
 * the web server and the scheduled tasks (setting app.task.enabled). Settings are in application.properties.
 */
@EnableScheduling
@SpringBootApplication(scanBasePackages = { "site.obvoro", "cn.cerc" })
public class StartApp {

    public static void main(String[] args) {
        SpringApplication.run(StartApp.class, args);
    }
}
