/*
 * Shortens counts for display: roundCount drops the last digit, and formatCount writes large
 * values as M or K with one decimal.
 */
package com.music.you.tube.util;

import java.math.BigInteger;

public class NumberFormatter {

    public static int roundCount(long v) {
        // e.g. 47 becomes 40. Values below 10 give c of 0 and are returned unchanged, e.g. 7 stays
        // 7.
        int c = (int) (v / 10);
        if (c < 1) {
            c = (int) v;
        } else {
            c *= 10;
        }
        return c;

    }

    public static String formatCount(int count) {
        String s = "";
        long value = count;
        long m = value / 1000 / 1000;
        long k = value / 1000;
        if (m > 0) {
            // Integer division happens before Math.round, so the decimal is truncated: 1,990,000
            // gives "1.9M" and 1,550 gives "1.5K".
            double dm = (double) Math.round(value * 10 / 1000 / 1000) / 10;
            s = dm + "M";
        } else if (k > 0) {
            double dk = (double) Math.round(value * 10 / 1000) / 10;
            s = dk + "K";
        } else if (value < 1000) {
            s += value;
        } else {
            s += value;
        }

        return s;
    }

    public static String formatCount(BigInteger count) {
        String s = "";
        // longValue keeps only the low 64 bits of a larger BigInteger.
        long value = count.longValue();
        long m = value / 1000 / 1000;
        long k = value / 1000;
        if (m > 0) {
            double dm = (double) Math.round(value * 10 / 1000 / 1000) / 10;
            s = dm + "M";
        } else if (k > 0) {
            double dk = (double) Math.round(value * 10 / 1000) / 10;
            s = dk + "K";
        } else if (value < 1000) {
            s += value;
        } else {
            s += value;
        }

        return s;
    }
}
