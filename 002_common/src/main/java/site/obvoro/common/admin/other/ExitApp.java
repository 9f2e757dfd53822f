/*
 * Spring component that ServerManager can call to stop the process. run closes the application
 * context through SpringApplication.exit, with a generator that always yields 0, then ends the JVM
 * with the returned code.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.queue.ServerManager;

import org.springframework.beans.BeansException;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class ExitApp implements ServerManager.ExitSystem, ApplicationContextAware {
    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        // run depends on this context, so it works only after Spring has injected it.
        this.context = context;

    }

    @Override
    public void run() {
        // Closing the context first lets beans shut down before System.exit ends the JVM.
        var exitCode = SpringApplication.exit(context, new ExitCodeGenerator[] { () -> 0 });
        System.exit(exitCode);
    }

}
