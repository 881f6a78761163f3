/*
 * Supplies the asset image names for each sticker category, and builds the category list from a
 * string-array resource. Each getter builds names by adding 1 to N and .png to a prefix. That
 * prefix matches the category key CategoryFragment uses as the asset folder.
 */
package com.raltetec.tatoos.data;

import android.content.Context;

import com.jewellery.indiaphotoeditor.R;
import com.raltetec.tatoos.model.TattooCategory;

import java.util.ArrayList;

public class CategoryRepository {
    /**
     * Holds the array read by the last loadCategories call. It is static state that each call
     * overwrites, and it is null before the first call.
     */
    static String[] categoryNames;

    public static ArrayList<String> getBackgroundImages() {
        ArrayList<String> backgroundImagesList = new ArrayList<String>();

        // The counts are fixed in code and must match the asset files: 88 gives b1.png through
        // b88.png.
        for (int i = 1; i <= 88; i++) {

            backgroundImagesList.add("b" + i + ".png");
        }
        return backgroundImagesList;
    }

    public static ArrayList<TattooCategory> loadCategories(Context context) {


        // Each array entry becomes both the display name and the thumbnail name; for example, neck
        // becomes neck.png.
        categoryNames = context.getResources().getStringArray(R.array.category);

        ArrayList<TattooCategory> tattooCategories = new ArrayList<>();
        for (int count = 0; count < categoryNames.length; count++) {
            TattooCategory tattooCategory = new TattooCategory();
            tattooCategory.setName(categoryNames[count]);
            tattooCategory.setImageName(categoryNames[count] + ".png");

            tattooCategories.add(tattooCategory);
        }
        return tattooCategories;
    }

    public static ArrayList<String> getNeckImages() {
        ArrayList<String> images = new ArrayList<>();

        for (int i = 1; i <= 57; i++) {

            images.add("neck" + i + ".png");
        }
        return images;
    }

    public static ArrayList<String> getNoseImages() {
        ArrayList<String> images = new ArrayList<>();

        // 13 gives nose1.png through nose13.png, in ascending order, which is also the grid order.
        for (int i = 1; i <= 13; i++) {

            images.add("nose" + i + ".png");
        }
        return images;
    }


    public static ArrayList<String> getEarImages() {
        ArrayList<String> images = new ArrayList<>();

        // The prefix is ears, plural, to match the ears category key and its asset folder.
        for (int i = 1; i <= 32; i++) {

            images.add("ears" + i + ".png");
        }
        return images;
    }

    public static ArrayList<String> getTajImages() {
        ArrayList<String> images = new ArrayList<>();

        for (int i = 1; i <= 47; i++) {

            images.add("taj" + i + ".png");
        }
        return images;
    }

    public static ArrayList<String> getTikaImages() {
        ArrayList<String> images = new ArrayList<>();

        for (int i = 1; i <= 12; i++) {

            images.add("tika" + i + ".png");
        }
        return images;
    }
    public static ArrayList<String> getTattooImages() {
        ArrayList<String> images = new ArrayList<>();

        for (int i = 1; i <= 22; i++) {

            images.add("tattoo" + i + ".png");
        }
        return images;
    }
}
