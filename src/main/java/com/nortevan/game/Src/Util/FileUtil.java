/*
 * Reads assets and files as UTF-8 text, writes text files and deletes whole trees. Failures return
 * null or print the stack trace instead of throwing. readAll is the shared stream reader that
 * HttpUtil also uses for response bodies.
 */
package com.nortevan.game.Src.Util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    // 读取assets中的文件，不存在时返回null
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    // 读取文件，不存在时返回null
    public static String readFile(String path) {
        File file = new File(path);
        // Missing paths and directories return null here without an exception or trace.
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 删除文件或文件夹及其内容
    public static void removeFile(String path) {
        remove(new File(path));
    }

    /**
     * Deletes depth first, since a directory can only be removed once it is empty. listFiles is
     * null for plain or missing files, which are then just deleted.
     */
    private static void remove(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) remove(child);
        }
        file.delete();
    }

    // 写入文本文件，文件夹不存在时创建
    public static void writeToFile(String folder, String fileName, String text) {
        File dir = new File(folder);
        dir.mkdirs();
        // An existing file of the same name is truncated and overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        // Decoding once at the end keeps multibyte characters that are split across two 8192-byte
        // reads intact.
        return out.toString("UTF-8");
    }
}
