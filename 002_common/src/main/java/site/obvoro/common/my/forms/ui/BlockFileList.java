/*
 * Renders a list of file cards. Each card is a section with an image and a size on the left, a
 * name and two date spans on the right, and an optional action image. addFileInfo creates a card
 * and returns it so the caller can fill it through its getters; output writes the cards in the
 * order they were added.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class BlockFileList extends UIComponent {
    private List<FileBlock> fileInfos;

    public BlockFileList(UIComponent owner) {
        super(owner);
        // 文件数组
        fileInfos = new ArrayList<FileBlock>();
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class='blockFileList'>");
        {
            for (FileBlock item : fileInfos) {
                item.output(html);
            }
        }
        html.print("</div>");
    }

    /**
     * The card is built with a null owner and kept only in fileInfos.
     */
    public FileBlock addFileInfo() {
        FileBlock fileBlock = new FileBlock();
        fileInfos.add(fileBlock);
        return fileBlock;
    }

    public class FileBlock extends UIComponent {
        private UIImage product;
        private UISpan fileSize;
        private UISpan fileName;
        private UISpan commitDate;
        private UISpan updateDate;
        private UIImage opera;

        public FileBlock() {
            this(null);
        }

        /**
         * The action image defaults to the configured minus icon, read from the ImageConfig bean
         * each time a card is built.
         */
        public FileBlock(UIComponent owner) {
            super(owner);
            // 产品
            product = new UIImage();
            // 文件大小
            fileSize = new UISpan();
            // 文件名称
            fileName = new UISpan();
            // 提交时间
            commitDate = new UISpan();
            // 更新时间
            updateDate = new UISpan();
            // 标题最右边的图片
            opera = new UIImage();
            ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
            opera.setSrc(imageConfig.MINUS());
        }

        @Override
        public void output(HtmlWriter html) {
            html.println("<section>");
            {
                html.println("<div role='block-left'>");
                {
                    product.output(html);
                    // The size is skipped once removeFileSize has run; the name and both dates
                    // have no such switch and are always written.
                    if (fileSize != null)
                        fileSize.output(html);
                }
                html.println("</div>");

                html.println("<div role='block-right'>");
                {
                    fileName.output(html);
                    commitDate.output(html);
                    updateDate.output(html);
                }
                html.println("</div>");

                if (opera != null) {
                    opera.output(html);
                }
            }
            html.println("</section>");
        }

        /**
         * After this, getFileSize returns null and output writes no size span.
         */
        public void removeFileSize() {
            this.fileSize = null;
        }

        public void removeImg() {
            this.opera = null;
        }

        /**
         * Takes the url first and the image source second, the reverse of Block404.setOpera. The
         * url is placed in double quotes in the onclick script as given. Both setOpera forms need
         * opera to be non-null, so they must come before any removeImg call.
         */
        public void setOpera(String url, String src) {
            this.opera.setSrc(src);
            opera.setOnclick(String.format("javascript:location.href=\"%s\"", url));
        }

        /**
         * Keeps the current image and only makes a click navigate to the url.
         */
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
