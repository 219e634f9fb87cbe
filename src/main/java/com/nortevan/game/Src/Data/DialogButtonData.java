/*
 * Holds a dialog button's label and the click listener that runs when it is pressed.
 */
package com.nortevan.game.Src.Data;

import android.content.DialogInterface;

public class DialogButtonData {
    public String text = "";
    public DialogInterface.OnClickListener listener = null;

    public DialogButtonData(String text, DialogInterface.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
