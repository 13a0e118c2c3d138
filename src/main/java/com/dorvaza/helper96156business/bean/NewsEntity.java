/*
 * Plain holder for a news item: title, creation time, detail and picture addresses, an id and a
 * read flag, all stored and returned unchanged.
 */
package com.dorvaza.helper96156business.bean;

public class NewsEntity {

    private String title;

    /**
     * Creation time is kept as text; nothing here parses or checks its format.
     */
    private String createTime;

    private String detailurl;

    private String picurl;

    private String newsId;

    /**
     * Starts false. Under JavaBeans naming the isRead/setRead pair names a property called read,
     * while the field itself is isRead.
     */
    private boolean isRead;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
