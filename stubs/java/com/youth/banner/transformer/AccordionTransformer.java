/* Stand-in for the unserved library banner 1.4.x (package com.youth.banner.transformer): a page transition of its own. */
package com.youth.banner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/** Pages fold like an accordion: each one squeezes horizontally toward its outer edge. */
public class AccordionTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setScaleX(1f);
            return;
        }
        page.setPivotX(position < 0f ? 0f : page.getWidth());
        page.setScaleX(position < 0f ? 1f + position : 1f - position);
    }
}
