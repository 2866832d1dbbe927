/*
 * Stand-in for the maker's platform configuration SDK (HiConfig). The real one holds the
 * platform's settings fetched at sign-in; here only the time-difference (daylight saving)
 * switch that the app reads, off unless a run or test turns it on.
 */
package hik.common.hi.core.function.config;

public class HiConfig {

    private static final HiConfig INSTANCE = new HiConfig();

    private boolean timeDiffSwitchOn;

    public static HiConfig getInstance() {
        return INSTANCE;
    }

    public boolean isTimeDiffSwitchOn() {
        return timeDiffSwitchOn;
    }

    public void setTimeDiffSwitchOn(boolean on) {
        timeDiffSwitchOn = on;
    }
}
