/*
 * Stand-in for the com.zenvitec lottery service's lottery model (swagger client, not in the tree):
 * the fields LotteryMapper reads.
 */
package com.zenvitec.lottery.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class V1Lottery {

    @SerializedName("id")
    private Long id;

    @SerializedName("is_drawable")
    private boolean isDrawable;

    @SerializedName("day")
    private Integer day;

    @SerializedName("winning_numbers")
    private List<Integer> winningNumbers = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public boolean isDrawable() {
        return isDrawable;
    }

    public Integer getDay() {
        return day;
    }

    public List<Integer> getWinningNumbers() {
        return winningNumbers;
    }
}
