package com.dalnevik.henrik.boardgames.Sudoku;

import static org.robolectric.Shadows.shadowOf;

import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SudokuScratchTest {
    @Test
    public void timer() {
        System.out.println("DBG clock " + SystemClock.elapsedRealtime() + " " + SystemClock.uptimeMillis());
        new CountDownTimer(54000, 1000) {
            public void onTick(long l) { System.out.println("DBG tick " + l + " at " + SystemClock.elapsedRealtime()); }
            public void onFinish() { System.out.println("DBG finish at " + SystemClock.elapsedRealtime()); new Throwable().printStackTrace(System.out); }
        }.start();
        System.out.println("DBG started");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        System.out.println("DBG idled " + SystemClock.elapsedRealtime());
    }
}
