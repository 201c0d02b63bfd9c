/*
 * Callbacks to set the checked state of an item, or delete it, by its list position.
 */
package com.selmenex.user.Interfaces;

public interface AccessAdapter {
    public void Updateitem(boolean ischecked, int position);
    public void Deleteitem(int position);

}
