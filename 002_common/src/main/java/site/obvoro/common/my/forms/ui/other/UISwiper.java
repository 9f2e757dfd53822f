/*
 * Emits markup for a Swiper image slider: one slide per added image, plus optional pagination and
 * navigation elements. When autoInit is true it also writes an inline script that builds the
 * Swiper on jQuery's ready event, with options that follow the flags. The switch methods only ever
 * set their flag to true; setAutoInit is the only setter that can turn its option off. output
 * reads the flags, so they must be set before it runs.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;

import java.util.ArrayList;
import java.util.List;

public class UISwiper extends UIComponent {
    private List<String> imageList = new ArrayList<>();
    /**
     * Boxed Booleans are unboxed in output's if tests, so setAutoInit(null) would throw there.
     */
    private Boolean showPagination = false;
    private Boolean showButton = false;
    private Boolean autoPlay = false;
    private Boolean loop = false;
    /**
     * Written unquoted into the autoplay option, so it must be a numeric literal such as the
     * default 5000.
     */
    private String autoTime = "5000";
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
     * Calling this turns looping on; no method turns it back off.
     */
    public void isLoop() {
        this.loop = true;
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
     * Passing false leaves only the markup, so the slider has to be initialised elsewhere.
     */
    public void setAutoInit(Boolean autoInit) {
        this.autoInit = autoInit;
    }

    @Override
    public void output(HtmlWriter html) {
        // A css class is appended after a space; for example banner gives class='swiper-container
        // banner'.
        html.println("<div class='swiper-container%s'>", Utils.isEmpty(this.getCssClass()) ? "" : " " + this.getCssClass());
        html.println("<div class='swiper-wrapper'>");
        if (imageList.size() > 0) {
            for (String image : this.imageList) {
                html.println("<div class='swiper-slide'>");
                // The image URL is escaped and written to both src and rel.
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
        if (this.autoInit) {
            html.println("<script>");
            html.println("$(function(){");
            html.println("var swiper = new Swiper('.swiper-container', {");
            if (showPagination) {
                html.println("pagination: '.swiper-pagination',");
            }
            // Written whether or not pagination is shown.
            html.println("paginationClickable: true,");
            if (showButton) {
                html.println("nextButton: '.swiper-button-next',");
                html.println("prevButton: '.swiper-button-prev',");
            }
            if (autoPlay) {
                html.println("autoplay: %s,", this.autoTime);
            }
            if (loop) {
                html.println("loop: true,");
            }
            // Kept last with no trailing comma, since every option written before it ends with a
            // comma.
            html.println("autoplayDisableOnInteraction: false");
            html.println("});");
            if (showButton) {
                // Explicit click handlers call swipePrev and swipeNext when navigation buttons are
                // shown.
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
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
