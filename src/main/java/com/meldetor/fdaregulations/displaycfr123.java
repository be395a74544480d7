/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr123" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 123, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr123 extends displaycfr101 {
    public displaycfr123() {
        resourceName = "cfr123";
    }
}
