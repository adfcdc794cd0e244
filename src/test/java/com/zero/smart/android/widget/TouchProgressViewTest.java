/*
 * Tests TouchProgressView alone, with no activity: the view is laid out 200 wide by 40 high and a
 * listener records every progress it reports. A down, move and up sequence must report the level
 * under the lifted finger just once, and a level set in code must report nothing.
 */
package com.zero.smart.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchProgressViewTest {

    private TouchProgressView view;
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() {
        view = new TouchProgressView(RuntimeEnvironment.getApplication(), null);
        // At 200 pixels wide, a touch at x reports x / 2 percent, so a finger lifted at 150 gives
        // 75.
        view.layout(0, 0, 200, 40);
        view.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View v, int progress) {
                // The listener must receive the view under test as its source.
                assertEquals(view, v);
                reported.add(progress);
            }
        });
    }

    @Test
    public void aDragReportsTheLevelUnderTheLiftedFingerOnce() {
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 120);
        touch(MotionEvent.ACTION_UP, 150);

        assertEquals(1, reported.size());
        assertEquals(75, (int) reported.get(0));
    }

    @Test
    public void aLevelSetFromADeviceReportIsNotEchoed() {
        view.setProgress(80);

        assertTrue(reported.isEmpty());
    }

    private void touch(int action, float x) {
        // A y of 20 is the middle of the 40-pixel height.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 20, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
