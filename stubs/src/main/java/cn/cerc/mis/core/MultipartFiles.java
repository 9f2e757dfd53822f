// Stand-in for the framework's cn.cerc.mis.core.MultipartFiles, written from this program's callers.
package cn.cerc.mis.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.Part;

// Reads the parts of a multipart request.
public class MultipartFiles {

    // The usual names of the file fields of an upload form.
    public enum MultipartFileEnum {
        file1, file2, file3, file4, file5, file6, file7;
    }

    public static List<DiskFileItem> get(IForm form) {
        return get(form.getRequest());
    }

    public static List<DiskFileItem> get(HttpServletRequest request) {
        List<DiskFileItem> result = new ArrayList<>();
        if (request == null || request.getContentType() == null
                || !request.getContentType().toLowerCase().startsWith("multipart/"))
            return result;
        try {
            for (Part part : request.getParts()) {
                try (InputStream in = part.getInputStream()) {
                    result.add(new DiskFileItem(part.getName(), part.getSubmittedFileName(), part.getContentType(),
                            in.readAllBytes()));
                }
            }
        } catch (IOException | ServletException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return result;
    }
}
