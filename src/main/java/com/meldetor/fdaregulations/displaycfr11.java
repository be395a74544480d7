/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr11" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 11, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr11 extends displaycfr101 {
    public displaycfr11() {
        resourceName = "cfr11";
    }
}
