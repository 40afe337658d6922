/*
 * Stand-in for the com.zenvitec lottery service's ticket model (swagger client, not in the tree):
 * the lottery and the numbers drawn so far, as LotteryMapper reads them.
 */
package com.zenvitec.lottery.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class V1LotteryTicket {

    @SerializedName("lottery")
    private V1Lottery lottery;

    @SerializedName("numbers")
    private List<Integer> numbers = new ArrayList<>();

    public V1Lottery getLottery() {
        return lottery;
    }

    public List<Integer> getNumbers() {
        return numbers;
    }
}
