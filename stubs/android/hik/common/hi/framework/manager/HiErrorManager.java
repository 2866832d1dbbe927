/*
 * Stand-in for the maker's framework SDK (hik.common.hi.framework), which no registry serves: the
 * last error an SDK call recorded (a message or an exception), null when none.
 */
package hik.common.hi.framework.manager;

public class HiErrorManager {
    private static volatile Object lastError;

    public static Object getLastError() {
        return lastError;
    }

    public static void setLastError(Object error) {
        lastError = error;
    }
}
