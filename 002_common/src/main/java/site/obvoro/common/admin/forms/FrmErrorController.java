/*
 * Maps the "/error" path to the view named "404", so every request forwarded there renders that
 * view whatever the original status.
 */
package site.obvoro.common.admin.forms;

import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class FrmErrorController implements ErrorController {

    @RequestMapping("/error")
    public ModelAndView handleError() {
        return new ModelAndView("404");
    }

}
