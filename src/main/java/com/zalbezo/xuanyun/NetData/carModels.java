package com.zalbezo.xuanyun.NetData;

/** Named only as the element type of an unused list of Adapter.PinCalculateAdapterSS; no member of it is used. */
public class carModels {
}
