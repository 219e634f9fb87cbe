/*
 * Holds one mutable static default for the server channel id.
 */
package com.nortevan.game.Src;

public class Configure {
    // 服务器渠道号，adb.json 的 spid 不为空时覆盖
    public static String SPID_SERVER = "adb";
}
