package com.zalbezo.xuanyun.interfac;

/** What a list row reports: a tap on its title (complete) or on its image (completeImage), with the row position. */
public interface IImageBackListener {
    void complete(int position);

    void completeImage(int position);
}
