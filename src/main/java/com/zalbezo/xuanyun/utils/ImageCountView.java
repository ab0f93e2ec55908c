/*
 * A centred horizontal row of page-indicator images. setCountNum rebuilds one ImageView per item,
 * and setSelectOrder then swaps drawables so the chosen index shows the selected shape and the
 * others show the default. selectItem is only stored and returned through setSelectid and
 * getSelectid; the drawing code never reads it.
 */
package com.zalbezo.xuanyun.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalbezo.xuanyun.R;

public class ImageCountView extends LinearLayout {

    private int selectItem = -1;
    private ImageView[] images;

    public ImageCountView(Context context) {
        super(context);
        init(context);
    }

    public ImageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this, so views built in code are centred and horizontal too.
     */
    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Previously added indicator views are removed before any new ones are built, so repeated
     * calls never stack rows.
     */
    public void setCountNum(int num) {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                removeView(images[i]);
            }
        }
        // A count of 0 or 1 adds no indicators; a negative count would throw when the array is
        // allocated.
        if (num != 0 && num != 1) {
            images = new ImageView[num];
            for (int i = 0; i < images.length; i++) {
                images[i] = new ImageView(getContext());
                // This plain colour stays until setSelectOrder applies the shape drawables.
                images[i].setImageResource(R.color.c101010);
                images[i].setPadding(10, 0, 10, 0);
                addView(images[i]);
            }
        }
    }

    public void setSelectOrder(int order) {
        // An order at or beyond the count is ignored; a negative order matches no index, so every
        // indicator gets the default shape.
        if (images != null && order < images.length) {
            int i = 0;
            for (ImageView im : images) {
                if (i == order) {
                    im.setImageResource(R.drawable.shape_vp_count);
                } else {
                    im.setImageResource(R.drawable.shape_vp_count_default);
                }
                i++;
            }
        }
    }

    public int getSelectid() {
        return selectItem;
    }

    public void setSelectid(int selectid) {
        this.selectItem = selectid;
    }
}
