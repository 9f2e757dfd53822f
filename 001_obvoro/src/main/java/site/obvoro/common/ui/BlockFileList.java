/*
 * Renders a list of file entries. Each entry is a section with an image and an optional size on
 * the left, the name and two dates on the right, and an optional action image after them.
 * addFileInfo creates and appends an entry and returns it, and the caller fills it through its
 * getters. Output writes entries in the order they were added.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.core.ImageConfig;

//BlockFileList：文件列表
public class BlockFileList extends UIComponent {

    /**
     * Entries in display order; the list grows only through addFileInfo.
     */
    private List<FileBlock> fileInfos = new ArrayList<>();  //文件

    public BlockFileList(UIComponent owner) {
        super(owner);
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class='blockFileList'>");
        for (FileBlock fileBlock : fileInfos)
            fileBlock.output(html);
        html.print("</div>");
    }

    public FileBlock addFileInfo() {
        // The entry is built with a null owner, so it reaches the page only through this list's
        // output.
        FileBlock fileBlock = new FileBlock();
        fileInfos.add(fileBlock);
        return fileBlock;
    }

    public class FileBlock extends UIComponent {

        private UIImage product = new UIImage();    //产品图片
        private UISpan fileSize = new UISpan();     //文件大小
        private UISpan fileName = new UISpan();     //文件名称
        private UISpan commitDate = new UISpan();   //上传时间
        private UISpan updateDate = new UISpan();   //修改时间

        private UIImage opera = new UIImage();   //操作图片

        public FileBlock() {
            this(null);
        }

        public FileBlock(UIComponent owner) {
            super(owner);
            // Every entry starts with the minus icon as its action image until setOpera or
            // removeImg changes it.
            this.opera.setSrc(ImageConfig.MINUS());
        }

        @Override
        public void output(HtmlWriter html) {
            html.println("<section>");
            {
                html.println("<div role='block-left'>");
                this.product.output(html);
                // removeFileSize sets the span to null, which hides it here and also makes
                // getFileSize return null afterwards.
                if (this.fileSize != null)
                    this.fileSize.output(html);
                html.println("</div>");

                html.println("<div role='block-right'>");
                this.fileName.output(html);
                this.commitDate.output(html);
                this.updateDate.output(html);
                html.println("</div>");

                if (this.opera != null)
                    this.opera.output(html);
            }
            html.println("</section>");
        }

        public void removeFileSize() {
            this.fileSize = null;
        }

        public void removeImg() {
            this.opera = null;
        }

        /**
         * The argument order here is url then src, the reverse of Block404.setOpera(src, url).
         */
        public void setOpera(String url, String src) {
            this.opera.setSrc(src);
            // Clicking the image goes to url. This must not be called after removeImg, because
            // opera is null then.
            this.opera.setOnclick(String.format("javascript:location.href=\"%s\"", url));
        }

        public void setOpera(String url) {
            this.opera.setOnclick(String.format("javascript:location.href=\"%s\"", url));
        }

        public UIImage getProduct() {
            return product;
        }

        public UISpan getFileSize() {
            return fileSize;
        }

        public UISpan getFileName() {
            return fileName;
        }

        public UISpan getCommitDate() {
            return commitDate;
        }

        public UISpan getUpdateDate() {
            return updateDate;
        }
    }
}
