/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr113" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 113, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr113 extends displaycfr101 {
    public displaycfr113() {
        resourceName = "cfr113";
    }
}
