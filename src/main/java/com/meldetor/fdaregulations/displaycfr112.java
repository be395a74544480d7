/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr112" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 112, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr112 extends displaycfr101 {
    public displaycfr112() {
        resourceName = "cfr112";
    }
}
