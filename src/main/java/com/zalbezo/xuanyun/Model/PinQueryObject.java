package com.zalbezo.xuanyun.Model;

/** Named only as the element type of an unused list of Adapter.PinCalculateAdapterSS; no member of it is used. */
public class PinQueryObject {
}
