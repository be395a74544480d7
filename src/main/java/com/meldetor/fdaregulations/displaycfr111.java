/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr111" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 111, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr111 extends displaycfr101 {
    public displaycfr111() {
        resourceName = "cfr111";
    }
}
