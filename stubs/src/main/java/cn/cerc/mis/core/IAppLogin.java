// Stand-in for the framework's cn.cerc.mis.core.IAppLogin, written from this program's callers.
package cn.cerc.mis.core;

import java.io.IOException;

import jakarta.servlet.ServletException;

// Builds the login view for a form whose session is not signed in; null when signed in.
public interface IAppLogin {
    String getLoginView(IForm form) throws IOException, ServletException;
}
