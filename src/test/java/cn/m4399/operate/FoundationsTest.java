package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.account.AccountHistory;

@RunWith(RobolectricTestRunner.class)
public class FoundationsTest {
    @Before
    public void setUp() {
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    @Test
    public void accountHistoryKeepsNewestFirstWithoutDuplicates() {
        AccountHistory.addHistoryAccount("a");
        assertEquals("a", AccountHistory.getHistoryAccounts());
        AccountHistory.addHistoryAccount("b");
        AccountHistory.addHistoryAccount("a");
        assertEquals("a,b", AccountHistory.getHistoryAccounts());
    }

    @Test
    public void countdownTellsEachStepAndStopsAfterTheLast() {
        List<String> ticks = new ArrayList<>();
        CountdownTimer timer = new CountdownTimer(1);
        timer.addListener(new CountdownTimer.TickListener(2) {
            @Override
            public void onTick(boolean finished, long left, long current, long total) {
                ticks.add(finished + " " + left + " " + current + " " + total);
            }
        });
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        timer.stop();
        assertEquals(List.of("false 1 1 2", "true 0 2 2"), ticks);
    }
}
