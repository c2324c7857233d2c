/*
 * Callback that receives the path and name of a picked picture.
 */
package com.caldario.and;

public interface PicturePickListener {
    public void onPick(String path, String name);
}
