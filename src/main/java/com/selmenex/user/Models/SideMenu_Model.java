/*
 * Holds the title text of one side-menu entry.
 */
package com.selmenex.user.Models;

public class SideMenu_Model {
    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
