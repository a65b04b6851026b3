package com.selmenix.caller.name.talker;

import com.google.gson.Gson;

/**
 * Base object whose toString returns its JSON form.
 */

public class Base {

    /**
     * Serialises the fields of the runtime subclass through Gson, so every subclass prints as
     * JSON.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
