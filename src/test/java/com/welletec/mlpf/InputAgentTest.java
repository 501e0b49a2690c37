/*
 * Checks InputAgent's touch buffer. It builds multi-pointer MotionEvents and feeds them to the
 * player view or straight to the agent. Each finger's samples are read back through update,
 * touchCount, backTouchCount and readTouch, plus the agent's private fields. In the expected
 * strings, x and y are divided by the screen size with y flipped: 64,128 on 256x512 gives
 * 0.25,0.75. Times are seconds since the finger's previous sample, and the phases read 0 for down,
 * 1 for move, 3 for up and 4 for cancel.
 */
package com.welletec.mlpf;

import static android.view.MotionEvent.*;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class InputAgentTest {
    /**
     * ACTION_POINTER_DOWN with pointer index 1 in the index bits, meaning the second pointer goes
     * down.
     */
    private static final int SECOND_DOWN = ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT;

    private static MotionEvent touch(long time, int action, int... idXYs) {
        // Each pointer takes three ints, id, x and y. For example, 0,64,128, 5,0,0 makes two
        // pointers.
        int n = idXYs.length / 3;
        PointerProperties[] ids = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new PointerProperties();
            ids[i].id = idXYs[3 * i];
            coords[i] = new PointerCoords();
            coords[i].x = idXYs[3 * i + 1];
            coords[i].y = idXYs[3 * i + 2];
        }
        // Down time 0, with x and y precision 1 and every other field 0.
        return obtain(0, time, action, n, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Updates, then reads every finger oldest sample first, as "slot,phase,x,y,dt" separated by spaces. */
    private static String read(InputAgent agent, boolean ended) throws Exception {
        agent.update(ended);
        StringBuilder out = new StringBuilder();
        for (int finger = 0; finger < agent.touchCount(); finger++) {
            for (int back = agent.backTouchCount(finger); back >= 0; back--) {
                agent.readTouch(finger, back);
                for (String name : new String[] {"fingerId", "touchPhase", "position_x", "position_y", "deltaTime"}) {
                    Field field = InputAgent.class.getDeclaredField(name);
                    field.setAccessible(true);
                    // deltaTime closes a sample with a space, the other fields with commas, and "/
                    // " closes each finger.
                    out.append(field.get(agent)).append(name.equals("deltaTime") ? " " : ",");
                }
            }
            out.append("/ ");
        }
        return out.toString();
    }

    @Test
    public void playerViewTouchesReachTheEngineScaledToTheView() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The 256x512 layout sets the scale: 64,128 comes out as 0.25,0.75.
        activity.unityPlayer.layout(0, 0, 256, 512);
        activity.unityPlayer.dispatchTouchEvent(touch(10, ACTION_DOWN, 0, 64, 128));
        MotionEvent move = touch(20, ACTION_MOVE, 0, 128, 128);
        // The time-20 sample becomes history of the time-30 move, and both come out as their own
        // samples, 0.01 s apart.
        move.addBatch(touch(30, ACTION_MOVE, 0, 128, 256));
        activity.unityPlayer.dispatchTouchEvent(move);
        // The up at 46 comes 16 ms after the move at 30, hence 0.016.
        activity.unityPlayer.dispatchTouchEvent(touch(46, ACTION_UP, 0, 192, 256));
        assertEquals("0,0,0.25,0.75,0.0 0,1,0.5,0.75,0.01 0,1,0.5,0.5,0.01 0,3,0.75,0.5,0.016 / ",
                read(activity.mInputAgent, false));
        // Once the ended touch has been read, the next update reports no fingers.
        assertEquals("", read(activity.mInputAgent, false));
    }

    @Test
    public void secondFingerCancelReleasedSlotsAndFullHistory() throws Exception {
        InputAgent agent = new InputAgent();
        // No view here, so the size is set directly.
        agent.setScreenSize(256, 512);
        agent.dispatchMotionEvent(touch(10, ACTION_DOWN, 0, 64, 128));
        agent.dispatchMotionEvent(touch(10, SECOND_DOWN, 0, 64, 128, 5, 0, 0));
        assertEquals("0,0,0.25,0.75,0.0 / ", read(agent, true));

        agent.dispatchMotionEvent(touch(20, SECOND_DOWN, 0, 64, 128, 5, 128, 512));
        agent.dispatchMotionEvent(touch(30, ACTION_MOVE, 0, 64, 256, 5, 128, 256));
        agent.dispatchMotionEvent(touch(40, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 0, 64, 256, 5, 128, 256));
        // Finger 0's only sample is its move at 30, 20 ms after its down, hence 0.02. Id 5 sits in
        // slot 1 with its down, move and up 10 ms apart.
        assertEquals("0,1,0.25,0.5,0.02 / 1,0,0.5,0.0,0.0 1,1,0.5,0.5,0.01 1,3,0.5,0.5,0.01 / ", read(agent, true));

        agent.dispatchMotionEvent(touch(50, SECOND_DOWN, 0, 64, 256, 6, 0, 0));
        // Id 6 takes slot 1, freed by id 5's up. The cancel moves finger 0 to 0,512, which gives
        // 0.0,0.0, 30 ms after its last sample.
        agent.dispatchMotionEvent(touch(60, ACTION_CANCEL, 0, 0, 512, 6, 256, 0));
        assertEquals("0,4,0.0,0.0,0.03 / 1,0,0.0,1.0,0.0 1,4,1.0,1.0,0.01 / ", read(agent, true));

        agent.dispatchMotionEvent(touch(0, ACTION_DOWN, 9, 0, 512));
        for (int time = 125; time <= 1250; time += 125) {
            agent.dispatchMotionEvent(touch(time, ACTION_MOVE, 9, 0, 512));
        }
        // Of the down and ten moves, the expected string keeps the down and one move with dt 0.5,
        // covering 0 to 500 ms. It then lists the six moves from 625 to 1250 at 0.125 each. The
        // moves at 125 to 375 do not appear on their own.
        assertEquals("0,0,0.0,0.0,0.0 0,1,0.0,0.0,0.5 " + "0,1,0.0,0.0,0.125 ".repeat(6) + "/ ", read(agent, true));
    }
}
