/*
 * Mixin for forms that hand annex files to FrmUploadAnnex. Each default method gets a
 * FrmUploadAnnex bean bound to this handle and sets the implementing class's simple name as form
 * id, so the files are tied to that form. uploadFile also adds a "<ClassName>.modify" menu entry
 * labelled by getModifyName and turns photographing off before executing.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;

import java.io.IOException;

import org.apache.commons.fileupload2.core.FileUploadException;

import site.obvoro.common.my.forms.FrmUploadAnnex;

public interface IFilesUpload extends IHandle {

    /**
     * Menu label for uploadFile; override it to name the edited item.
     */
    default String getModifyName() {
        return Lang.as("内容");
    }

    default IPage uploadFile() throws Exception {
        var build = Application.getBean(this, FrmUploadAnnex.class);
        build.addMenuPath(String.format("%s.modify", this.getClass().getSimpleName()), getModifyName());
        build.setFormId(this.getClass().getSimpleName());
        build.setPhotograph(false);

        return build.execute();
    }

    default IPage upload() throws IOException, FileUploadException {
        var view = Application.getBean(this, FrmUploadAnnex.class);
        view.setFormId(this.getClass().getSimpleName());
        return view.upload();
    }

    default IPage deleteFile() {
        var view = Application.getBean(this, FrmUploadAnnex.class);
        view.setFormId(this.getClass().getSimpleName());
        return view.deleteFile();
    }
}
