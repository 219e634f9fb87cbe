/*
 * No-argument callback for signalling that something has happened.
 */
package com.nortevan.game.Src.Interface;

public interface ECallBack {
    void accept();
}
