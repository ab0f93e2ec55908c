/*
 * Configuration constants extending ProjectConfig: two class-name strings, plus request and image
 * base URLs read from string resources.
 */
package com.zalbezo.xuanyun.finals;

import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.finals.ProjectConfig;
import com.zalbezo.xuanyun.R;

public interface XYProjectConfig extends ProjectConfig {
    boolean DEBUG_MODE = false;
    String UPDATE_BINDING = "com.zalbezo.xuanyun.BindingProssActivity";
    String UPDATE_BEIAN_SUCCESS = "com.zalbezo.xuanyun.UserBeiAnActivity";

    /**
     * Interface fields are set when the interface is first used, so ApplicationEx.getInstance()
     * must already be available then.
     */
    String DEBUG_HEAD_URL = ApplicationEx.getInstance().getString(R.string.debug_head_url);
    String ONLINE_HEAD_URL = ApplicationEx.getInstance().getString(R.string.online_head_url);
    /**
     * Because DEBUG_MODE is false, HEAD_URL resolves to ONLINE_HEAD_URL; both variants are still
     * loaded.
     */
    String HEAD_URL = DEBUG_MODE ? DEBUG_HEAD_URL : ONLINE_HEAD_URL;

    String DEBUG_IMAGE_URL = ApplicationEx.getInstance().getString(R.string.debug_image_url);
    String ONLINE_IMAGE_URL = ApplicationEx.getInstance().getString(R.string.online_image_url);
    String IMAGE_URL = DEBUG_MODE ? DEBUG_IMAGE_URL : ONLINE_IMAGE_URL;
}
