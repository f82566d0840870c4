/*
 * Model beans extending this print themselves as Gson JSON from toString.
 */
package com.zalneno.smw.map.model;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
