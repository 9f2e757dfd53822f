/*
 * Renders a document's attachment list on a UICustomPage. It adds a viewer script bound to the
 * element with id grid2 and, when the dataset has rows, builds a titled grid with that id showing
 * name, thumbnail, size and upload time. A permission check decides whether file names become
 * links. Phone layouts get explicit lines.
 */
package site.obvoro.common.doc.utils;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.utils.FileIcon;

/**
 * 单据附件显示工具类
 */
public class TBFileShowUtils {

    private IHandle handle;
    private UICustomPage jspPage;
    private String formId; //当前表单，用来获取权限
    /**
     * Defaults to false, so check() grants access unless setEnableSecurity(true) is called before
     * fileShow.
     */
    private boolean enableSecurity; // 是否检查权限

    public TBFileShowUtils(IHandle handle, UICustomPage jspPage, String formId) {
        this.handle = handle;
        this.jspPage = jspPage;
        this.formId = formId;
    }

    /**
     * The viewer assets and init script are added even when partFile is empty. The grid id must
     * stay grid2 for the viewer selector to match.
     */
    public void fileShow(boolean isPhone, DataSet partFile) {
        //大图预览
        jspPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
        jspPage.addSummerCssFile("css/viewer/viewer.min.css");
        jspPage.addScriptCode(html -> {
            html.println("$('#grid2').viewer({");
            html.println("  url: 'data-original',");
            html.println("  rotatable: true,");
            html.println("  scalable: false,");
            html.println("  fullscreen: false,");
            html.println("  title: false,");
            html.println("});");
            // Clicks on elements with imgGridClass stop propagating and so never reach the viewer.
            html.println("$('.imgGridClass').click(function(event) {");
            html.println("  event.stopPropagation();");
            html.println("});");
        });
        if (!partFile.eof()) {
            UIGroupBox box = new UIGroupBox(jspPage.getContent());
            box.setCssClass("boml1List");
            UILabel lb1 = new UILabel(box);
            lb1.setText(Lang.as("附件列表"));

            DataGrid grid = jspPage.createGrid(box, partFile);
            grid.setId("grid2");
            grid.setCSSClass("dbgrid file");

            ItField it = new ItField(grid);
            var col1 = new StringField(grid, Lang.as("文件名"), "name_", 10);
            col1.setShortName("");
            // The permission check runs once per call. Its result decides both the name links and,
            // on phone, whether the thumbnail line is added.
            Boolean auth = check();
            if (auth) {
                col1.createUrl((record, url) -> {
                    var myUrl = record.getString("url_");
                    //手机端图片不设置链接
                    if (isPhone && FileIcon.isImage(myUrl)) {
                        myUrl = null;
                        url.setSite(myUrl);
                    } else {
                        url.setSite(myUrl);
                        url.setTarget("_blank");
                    }

                });
            }

            var fileType = new StringField(grid, Lang.as("文件缩略图"), "imageBox", 6);
            fileType.createText((data, html) -> {
                var myUrl = data.getString("url_");
                String imgGridClass = "imgGridClass";
                String iconString = "<img style='max-height:1.25rem;' src='%s' class='%s'>";
                //图片不加 imgGridClass，手机端放大显示
                if (FileIcon.isImage(myUrl)) {
                    // Images drop imgGridClass so their clicks still reach the viewer. Other icons
                    // keep it and do not open the viewer. On phone, images are shown at a fixed
                    // 2rem height.
                    imgGridClass = "";
                    if (isPhone) {
                        iconString = "<img style='height: 2rem;width: auto;' src='%s' class='%s'>";
                    }
                }
                var icon = FileIcon.getIcon(myUrl);
                html.print(iconString, icon, imgGridClass);
            });


            DoubleField col2 = new DoubleField(grid, Lang.as("文件大小"), "size_", 4);
            // Divides by 1000 rather than 1024, so a size_ of 2500 shows as 2.5KB under the #.##
            // pattern.
            col2.createText((record, html) -> html.print(Utils.formatFloat("#.##", record.getDouble("size_") / 1000) + "KB"));

            //222030 不显示上传时间
            DateTimeField col3 = null;
            // For corp number 222030 the upload-time column is not created, and col3 stays null.
            if (!"222030".equals(handle.getCorpNo())) {
                col3 = new DateTimeField(grid, Lang.as("上传时间"), "create_time_");
            }

            //移动端单独处理
            if (isPhone) {
                // On phone: line one holds the row number and name. Line two holds the thumbnail,
                // only when the check passed. Line three is a table with size and, when present,
                // upload time.
                grid.addLine().addItem(it, col1);
                if (auth) {
                    grid.addLine().addItem(fileType);
                }
                var line = grid.addLine().addItem(col2).setTable(true);
                if (col3 != null) {
                    line.addItem(col3);
                }
            }
        }


    }

    private boolean check() {
        if (!enableSecurity) {
            return true;
        }
        // With security enabled, a missing or empty formId denies access.
        if (formId == null || formId.length() == 0) {
            return false;
        }
        //可能形式是驼峰式的
        if (!Application.containsBean(formId)) {
            // Falls back to the bean name with its first character lower-cased. The field itself
            // is overwritten, so later checks use the lower-cased name.
            formId = formId.replaceFirst("^.", String.valueOf(formId.charAt(0)).toLowerCase());
        }
        if (!Application.containsBean(formId)) {
            return false;
        }
        Class<? extends IForm> clazz = Application.getBean(formId, IForm.class).getClass();
        Permission annotation = clazz.getAnnotation(Permission.class);
        String permission = annotation.value();
        // Access means the current user holds the export right on the @Permission value read from
        // the form's class.
        return SecurityPolice.check(handle, permission, "export");
    }

    public void setEnableSecurity(boolean enableSecurity) {
        this.enableSecurity = enableSecurity;
    }

}
