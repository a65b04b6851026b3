/*
 * Checks that Base.toString writes a subclass's declared fields as compact JSON, in declaration
 * order.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Base prints a subclass's fields as JSON.
 */
public class BaseTest {

    static class Caller extends Base {
        String name = "Alice";
        int repeats = 2;
    }

    @Test
    public void toStringIsTheSubclassAsJson() {
        assertEquals("{\"name\":\"Alice\",\"repeats\":2}", new Caller().toString());
    }
}
