package site.obvoro;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The program's start: scans the program (site.obvoro) and the framework stand-ins (cn.cerc) and starts
 * the web server. Settings are in application.properties.
 */
@SpringBootApplication(scanBasePackages = { "site.obvoro", "cn.cerc" })
public class StartApp {

    public static void main(String[] args) {
        SpringApplication.run(StartApp.class, args);
    }
}
