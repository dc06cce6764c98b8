/*
 * Holds two final values; toString joins them with "=", so new Pair("a", 1) prints as a=1, and a
 * null value prints as null.
 */
package com.mirabex.tunekast3.utils;

public class Pair<L, R> {
    private final L leftValue;
    private final R rightValue;

    public Pair(L leftValue, R rightValue) {
        this.leftValue = leftValue;
        this.rightValue = rightValue;
    }

    public L getLeftValue() {
        return leftValue;
    }

    public R getRightValue() {
        return rightValue;
    }

    @Override
    public String toString() {
        return leftValue + "=" + rightValue;
    }
}
