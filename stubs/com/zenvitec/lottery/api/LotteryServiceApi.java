/*
 * Stand-in for the swagger client of the com.zenvitec lottery service (the maker's lottery server
 * can't be had): the two calls the lottery's data source makes, as a Retrofit interface.
 */
package com.zenvitec.lottery.api;

import com.zenvitec.lottery.model.V1DrawLotteryTicketRequest;
import com.zenvitec.lottery.model.V1LotteryTicket;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LotteryServiceApi {

    @GET("v1/lottery_tickets/active")
    Observable<V1LotteryTicket> getActiveLotteryTicket();

    @POST("v1/lottery_tickets/draw")
    Observable<V1LotteryTicket> drawLotteryTicket(@Body V1DrawLotteryTicketRequest body);
}
