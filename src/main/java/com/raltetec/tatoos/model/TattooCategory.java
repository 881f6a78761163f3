/*
 * Mutable holder that pairs a category's display name with its thumbnail image file name.
 */
package com.raltetec.tatoos.model;

public class TattooCategory {
    String name;
    String imageName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
