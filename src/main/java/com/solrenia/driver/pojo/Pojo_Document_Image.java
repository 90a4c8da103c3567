package com.solrenia.driver.pojo;

/**
 * One document image to show: its title and its image address.
 */
public class Pojo_Document_Image {

    private String document = "";
    private String image = "";

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
