/*
 * Writes a Swiper image carousel: a container div holding one slide per added image, optional
 * pagination and navigation divs, and, while autoInit is true, a script that creates the Swiper on
 * document ready. The script's options come from the same flags as the markup. The no-argument
 * methods switch flags on, and output only reads them, so they must be set before it runs. The
 * script finds the carousel and its buttons through their class selectors.
 */
package site.obvoro.common.ui.other;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.util.ArrayList;
import java.util.List;

public class UISwiper extends UIComponent {

    private List<String> imageList = new ArrayList<>();
    private Boolean showPagination = false;
    private Boolean showButton = false;
    private Boolean autoPlay = false;
    private Boolean loop = false;
    /**
     * Autoplay delay in milliseconds as text, put into the script as it stands; for example "5000"
     * gives autoplay: 5000. It is used only when autoPlay is on.
     */
    private String autoTime = "5000";
    /**
     * When false, output writes only the markup and no script.
     */
    private Boolean autoInit = true;

    public UISwiper(UIComponent owner) {
        super(owner);
    }

    public Boolean isShowPagination() {
        return showPagination;
    }

    public Boolean isShowButton() {
        return showButton;
    }

    public void showButton() {
        this.showButton = true;
    }

    public void showPagination() {
        this.showPagination = true;
    }

    public Boolean getAutoPlay() {
        return autoPlay;
    }

    public void autoPlay() {
        this.autoPlay = true;
    }

    /**
     * Turns looping on; loop is never set back to false.
     */
    public void isLoop() {
        loop = true;
    }

    public void addImage(String image) {
        imageList.add(image);
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setAutoTime(String time) {
        this.autoTime = time;
    }

    /**
     * The parameter is a Boolean, so passing null makes the if in output throw when it is unboxed.
     */
    public void setAutoInit(Boolean autoInit) {
        this.autoInit = autoInit;
    }

    @Override
    public void output(HtmlWriter html) {
        // Adds the component's own css class after swiper-container; for example, class banner
        // gives class='swiper-container banner'.
        html.println("<div class='swiper-container%s'>", Utils.isEmpty(getCssClass()) ? "" : " " + getCssClass());
        html.println("<div class='swiper-wrapper'>");
        if (imageList.size() > 0) {
            for (String image : imageList) {
                html.println("<div class='swiper-slide'>");
                // The escaped URL is used for both src and rel.
                html.println("<img src='%s' rel='%s'/>", escapeAttr(image), escapeAttr(image));
                html.println("</div>");
            }
        }
        html.println("</div>");

        if (showPagination) {
            html.println("<div class='swiper-pagination'></div>");
        }
        if (showButton) {
            html.println("<div class='swiper-button-next'></div>");
            html.println("<div class='swiper-button-prev'></div>");
        }
        html.println("</div>");

        if (autoInit) {
            html.println("<script>");
            html.println("$(function(){");
            html.println("var swiper = new Swiper('.swiper-container', {");
            if (showPagination) {
                html.println("pagination: '.swiper-pagination',");
            }
            // paginationClickable is always written, even when no pagination div exists.
            html.println("paginationClickable: true,");
            if (showButton) {
                html.println("nextButton: '.swiper-button-next',");
                html.println("prevButton: '.swiper-button-prev',");
            }
            if (autoPlay) {
                html.println("autoplay: %s,", autoTime);
            }
            if (loop) {
                html.println("loop: true,");
            }
            // This option has no trailing comma, so each optional line above can end in a comma
            // and the object literal stays valid.
            html.println("autoplayDisableOnInteraction: false");
            html.println("});");
            // Extra jQuery click handlers call swipePrev and swipeNext, on top of the nextButton
            // and prevButton options.
            if (showButton) {
                html.println("$('.swiper-button-prev').click(function () {");
                html.println("swiper.swipePrev();");
                html.println("});");
                html.println("$('.swiper-button-next').click(function () {");
                html.println("swiper.swipeNext();");
                html.println("});");
            }
            html.println("});");
            html.println("</script>");
        }
    }

    private static String escapeAttr(String text) {
        if (text == null)
            return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

}
