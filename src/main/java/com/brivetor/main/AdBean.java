package com.brivetor.main;

/**
 * One headline ad: image, title and link. The "down" ad carries no image.
 */
public class AdBean {
    private String img;
    private String title;
    /**
     * The page that WebActivity opens, under the title, when the ad is tapped.
     */
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
