/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr117" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 117, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr117 extends displaycfr101 {
    public displaycfr117() {
        resourceName = "cfr117";
    }
}
