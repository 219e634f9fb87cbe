/*
 * Full-screen image overlay that swallows touches while visible. Both changes are posted to the
 * view's thread, so the game thread may call them.
 */
package com.nortevan.game.Src.View;

import android.content.Context;
import android.widget.ImageView;

import com.nortevan.game.R;

// 全屏遮罩：mask(1) 显示，mask(0) 隐藏；reImage(n) 换成第n张图
public class MaskView extends ImageView {
    private static final int[] IMAGES = {R.drawable.mask_0, R.drawable.mask_1};

    public MaskView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        setImageResource(IMAGES[0]);
        setClickable(true);
        setVisibility(GONE);
    }

    public void mask(final int type) {
        post(new Runnable() {
            @Override
            public void run() {
                // Any type other than 0 shows the mask, so 2 also shows it.
                setVisibility(type == 0 ? GONE : VISIBLE);
            }
        });
    }

    public void reImage(final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                // Out-of-range indexes are ignored and keep the current image.
                if (index >= 0 && index < IMAGES.length) setImageResource(IMAGES[index]);
            }
        });
    }
}
