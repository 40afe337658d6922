/*
 * Stand-in for the com.zenvitec point service's balance model (swagger client, not in the tree).
 */
package com.zenvitec.point.model;

public class V1Balance {

    private Long amount;

    public Long getAmount() {
        return amount;
    }
}
