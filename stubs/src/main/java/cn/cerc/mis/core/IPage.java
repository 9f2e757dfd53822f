// Stand-in for the framework's cn.cerc.mis.core.IPage, written from this program's callers.
package cn.cerc.mis.core;

import java.io.IOException;

import jakarta.servlet.ServletException;

// What a form method hands back: it writes itself to the form's response.
public interface IPage {
    IForm getForm();

    // Writes the page; a returned text, when not null, is a view or "redirect:" target for the dispatcher.
    String execute() throws ServletException, IOException;
}
