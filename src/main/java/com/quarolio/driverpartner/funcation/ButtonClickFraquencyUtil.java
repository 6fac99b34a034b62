/*
 * Throttles clicks against one shared static timestamp, lastClickTime. isFastDoubleClick rejects a
 * call within 3000 ms of the last accepted click and isDoubleClick rejects one within 500 ms. An
 * accepted call in either method restarts the window for both.
 */
package com.quarolio.driverpartner.funcation;

public class ButtonClickFraquencyUtil {
    private static long lastClickTime;

    /**
     * 防止频繁点击，每次点击之间的间隔时间
     *
     * @return true 表示两次点击间隔小于3000毫秒 false表示两次点击间隔大于3000毫秒
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A zero or negative gap, such as after the clock is set back, is treated as a new click.
        if (0 < timeD && timeD < 3000) {
            return true;
        }
        // Only accepted clicks reach this line, so rejected clicks never extend the window; e.g. a
        // click accepted at 1000 makes one at 2500 rejected and one at 4000 accepted.
        lastClickTime = time;
        return false;
    }
    /**
     * 防止双击，即一次点击之内发生了一次以上的事件 如果后一次的事件和前一次的时间小于0.5s
     * 则认为发生的是同一次的操作，屏蔽掉
     *
     * @return true 表示两次点击间隔小于500毫秒
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
