package com.zalbezo.xuanyun.Model;

import java.io.Serializable;

/** A kind of password calculation the server offers. */
@SuppressWarnings("serial")
public class JsqObj implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
