package com.valredex.www.util;

import java.math.BigDecimal;

public class Utils {

    /**
     * Exact product of two numbers, without the binary rounding of v1 * v2: 3 and 0.1 give 0.3.
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.multiply(b2).doubleValue();
    }

    /**
     * The amount with two decimals, rounded half up: 0.3 gives "0.30", 1.005 gives "1.01".
     */
    public static String twoDecimals(double f) {
        BigDecimal bg = BigDecimal.valueOf(f);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
