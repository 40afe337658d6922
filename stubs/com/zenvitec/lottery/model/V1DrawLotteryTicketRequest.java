/*
 * Stand-in for the com.zenvitec lottery service's draw request (swagger client, not in the tree):
 * the lottery to draw on.
 */
package com.zenvitec.lottery.model;

import com.google.gson.annotations.SerializedName;

public class V1DrawLotteryTicketRequest {

    @SerializedName("lottery_id")
    private Long lotteryId;

    public V1DrawLotteryTicketRequest lotteryId(Long lotteryId) {
        this.lotteryId = lotteryId;
        return this;
    }
}
