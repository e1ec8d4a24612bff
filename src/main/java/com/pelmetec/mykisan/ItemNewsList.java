/*
 * Plain holder that ActivityFragmentNews fills from one JSON object and reads back when a row is
 * shown or tapped. Every field starts as null until it is set.
 */
package com.pelmetec.mykisan;

/**
 * One news record as the server sends it.
 */
public class ItemNewsList {

    /**
     * All five fields are strings, id and date included, stored exactly as received.
     */
    private String NewsId, NewsHeading, NewsDescription, NewsDate, NewsImage;

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    public String getNewsHeading() {
        return NewsHeading;
    }

    public void setNewsHeading(String newsHeading) {
        NewsHeading = newsHeading;
    }

    public String getNewsDescription() {
        return NewsDescription;
    }

    public void setNewsDescription(String newsDescription) {
        NewsDescription = newsDescription;
    }

    public String getNewsDate() {
        return NewsDate;
    }

    public void setNewsDate(String newsDate) {
        NewsDate = newsDate;
    }

    public String getNewsImage() {
        return NewsImage;
    }

    public void setNewsImage(String newsImage) {
        NewsImage = newsImage;
    }
}
