/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr129" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 129, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr129 extends displaycfr101 {
    public displaycfr129() {
        resourceName = "cfr129";
    }
}
