/*
 * Modal confirm overlay built in code: a dimmed full-size layer that absorbs touches and holds a
 * centred white box with the message and two equal-width buttons. The caller adds it to a parent.
 * Either button detaches it and then reports its answer, so the callback runs after the overlay is
 * gone.
 */
package com.nortevan.game.Src.View;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevan.game.Src.Interface.CallBack;

// 提示框：消息和确定、取消两个按钮，点击后关闭并回调 true / false
public class TipsView extends RelativeLayout {
    public TipsView(Context context, String message, final CallBack<Boolean> callBack) {
        super(context);
        // 0x99 alpha over black gives about 60% opacity.
        setBackgroundColor(0x99000000);
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(40, 40, 40, 20);

        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setText(message);
        box.addView(text);

        LinearLayout buttons = new LinearLayout(context);
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(button(context, "确定", true, callBack), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(context, "取消", false, callBack), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        box.addView(buttons);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        params.setMargins(60, 0, 60, 0);
        addView(box, params);
    }

    private Button button(Context context, String label, final boolean answer, final CallBack<Boolean> callBack) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                // Removal comes first, so the callback already sees the overlay gone; if the view
                // was detached already, only the callback runs.
                if (parent != null) parent.removeView(TipsView.this);
                callBack.accept(answer);
            }
        });
        return button;
    }
}
