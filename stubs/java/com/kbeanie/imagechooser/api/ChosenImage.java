// Stand-in for the kbeanie ImageChooser library: the chosen image, by the path of its thumbnail.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String fileThumbnail;

    public ChosenImage(String fileThumbnail) {
        this.fileThumbnail = fileThumbnail;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }
}
