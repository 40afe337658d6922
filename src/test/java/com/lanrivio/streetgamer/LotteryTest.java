/*
 * Builds the reward SDK's lottery use case from its generated factories and runs it against a
 * lottery server started as a node process for the whole class. The process prints its URL on its
 * first line, and each test stores that URL in the tray preferences before it runs. The test
 * fetches a ticket, draws twice, maps each ticket for the potto screen, and checks that a draw
 * naming another lottery fails.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.zenvitec.buzzad.benefit.pop.potto.model.Potto;
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper;
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper_Factory;
import com.zenvitec.buzzad.benefit.core.network.RetrofitFactory;
import com.zenvitec.lottery.LotteryTicket;
import com.zenvitec.lottery.LotteryUseCase;
import com.zenvitec.lottery.LotteryUseCase_Factory;
import com.zenvitec.lottery.data.LotteryMapper_Factory;
import com.zenvitec.lottery.data.LotteryRemoteDataSource_Factory;
import com.zenvitec.lottery.data.LotteryRepositoryImpl_Factory;
import com.zenvitec.lottery.di.LotteryModule_ProvideLotteryServiceApiFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import io.reactivex.observers.TestObserver;
import retrofit2.HttpException;

/**
 * Reward SDK, lottery: the lottery use case, joined as the pop component joins it, against
 * the lottery server stand-in (stubs/lottery), reached through the test-server setting, and its
 * ticket as the potto screen maps it.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    /**
     * The first line the node process prints starts with this text; what follows it is the URL it
     * listens on.
     */
    private static final String LISTENING = "lottery stand-in listening on ";

    /**
     * Static, because one server process serves every test in the class; it is started in
     * startLottery and destroyed in stopLottery.
     */
    private static Process lottery;
    private static String url;

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startLottery() throws IOException {
        lottery = new ProcessBuilder("node", "stubs/lottery/server.js", "--port", "0", "--day", "1")
                .redirectError(new File("target/lottery-stand-in.log")).start();
        String line = new BufferedReader(new InputStreamReader(lottery.getInputStream(), StandardCharsets.UTF_8)).readLine();
        assertTrue("lottery stand-in did not start: " + line, line != null && line.startsWith(LISTENING));
        // Everything after the prefix, trimmed, is taken as the URL.
        url = line.substring(LISTENING.length()).trim();
    }

    @AfterClass
    public static void stopLottery() {
        // Runs once after all tests; without it the node process would outlive the JVM.
        lottery.destroy();
    }

    @Before
    public void useLottery() {
        Screens.startProviders();
        // Written again before every test, after the providers start, because endProcess ends the
        // state from the previous test.
        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_TEST_SERVER_URL", url);
    }

    @After
    public void endProcess() throws Exception {
        Screens.endProcess();
    }

    @Test
    public void drawFillsTheTicketUntilTheDayIsDrawn() throws Exception {
        // Each generated factory takes the provider of the layer above it: the service API is
        // built from a lambda that creates a Retrofit instance, the remote source from the API and
        // the mapper, and the repository from the remote source. The final get() builds the use
        // case.
        LotteryUseCase useCase = LotteryUseCase_Factory.create(LotteryRepositoryImpl_Factory.create(
                LotteryRemoteDataSource_Factory.create(
                        LotteryModule_ProvideLotteryServiceApiFactory.create(
                                () -> RetrofitFactory.create(context, "https://lottery.example/")),
                        LotteryMapper_Factory.create()))).get();

        // A fresh ticket has six slots, all empty, with slots 0 and 1 open to draw.
        LotteryTicket ticket = fetch(useCase);
        assertTrue(ticket.drawable());
        assertEquals(6, ticket.getNumbers().size());
        assertNull(ticket.getNumbers().get(0));
        assertArrayEquals(new Object[] {0, 1}, ticket.getDrawableIndices().toArray());
        // The potto screen's ticket: the day's two slots are the ones to draw.
        PottoMapper mapper = PottoMapper_Factory.newInstance(context);
        Potto potto = mapper.transform(ticket);
        assertTrue(potto.getDrawable());
        assertEquals(6, potto.getItems().size());
        assertTrue(potto.getItems().get(0).getDrawable() && potto.getItems().get(1).getDrawable());
        assertFalse(potto.getItems().get(2).getDrawable());
        long lotteryId = ticket.getLottery().getId();

        // Each draw fills one slot at a time: the first fills slot 0 only, and the ticket stays
        // drawable.
        LotteryTicket drawn = useCase.draw(lotteryId).blockingGet();
        assertNotNull(drawn.getNumbers().get(0));
        assertNull(drawn.getNumbers().get(1));
        assertTrue(drawn.drawable());

        // The second draw fills slot 1; after it nothing is drawable and the ticket is not marked
        // failed.
        drawn = useCase.draw(lotteryId).blockingGet();
        assertNotNull(drawn.getNumbers().get(1));
        assertFalse("day 1 is drawn", drawn.drawable());
        assertFalse(drawn.failed());
        potto = mapper.transform(drawn);
        // Two slots hold numbers, and the potto item at index 1 carries the same number as the
        // ticket's slot 1.
        assertEquals(2, potto.drawnNumberSize());
        assertEquals(drawn.getNumbers().get(1), potto.getItems().get(1).getNumber());
        assertFalse(potto.getDrawable() || potto.getItems().get(0).getDrawable() || potto.getItems().get(1).getDrawable());
        // A fresh fetch returns the same numbers, so both draws were kept on the server and not
        // only in the returned tickets.
        assertEquals(drawn.getNumbers(), fetch(useCase).getNumbers());

        // The draw names its lottery: another one's is refused.
        TestObserver<LotteryTicket> other = useCase.draw(lotteryId + 1).test();
        // await blocks until the draw's single ends; the error must then be an HTTP 404.
        other.await();
        other.assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 404);
    }

    /** The ticket as getLottery delivers it, on the main thread. */
    private static LotteryTicket fetch(LotteryUseCase useCase) throws InterruptedException {
        TestObserver<LotteryTicket> observer = useCase.getLottery().test();
        assertTrue(Screens.runUntil(() -> observer.valueCount() > 0 || observer.errorCount() > 0, 10000));
        observer.assertNoErrors();
        return observer.values().get(0);
    }
}
