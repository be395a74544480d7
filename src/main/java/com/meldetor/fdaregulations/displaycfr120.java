/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr120" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 120, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr120 extends displaycfr101 {
    public displaycfr120() {
        resourceName = "cfr120";
    }
}
