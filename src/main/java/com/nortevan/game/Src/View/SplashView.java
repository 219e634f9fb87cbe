/*
 * Builds a full-screen background with a bottom-aligned column of text above a 0–100 progress bar.
 * setText and setProgress touch those views directly, so they need the UI thread, while close
 * posts itself.
 */
package com.nortevan.game.Src.View;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevan.game.R;

// 启动页：背景图、提示文字和进度条
public class SplashView extends RelativeLayout {
    private final TextView textView;
    private final ProgressBar progressBar;

    public SplashView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.splash);
        // Clickable so touches do not pass to views underneath while the splash is shown.
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp, so it looks smaller on dense screens.
        box.setPadding(40, 0, 40, 60);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        box.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is a percentage, and values above 100 draw as full.
        progressBar.setMax(100);
        box.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(box, params);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    // 关闭启动页，可在游戏线程调用
    public void close() {
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) getParent();
                // A second close finds no parent and does nothing.
                if (parent != null) parent.removeView(SplashView.this);
            }
        });
    }
}
