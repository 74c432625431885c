package unnamed;

import com.obtetec.GetTaxi.data.DispatchState;
import com.obtetec.GetTaxi.data.Work;

/**
 * Time texts of a work.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /**
     * Whole minutes until the assigned car arrives: its delay counted from the time it was found,
     * rounded up, never below 0; the plain delay when the found time is unknown.
     */
    public static int getArrivalMinutes(Work work) {
        DispatchState state = work.getDispatchState();
        if (state.getCarFoundTime() <= 0) {
            return state.getCarDelay();
        }
        long left = state.getCarFoundTime() + state.getCarDelay() * 60000L - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 59999) / 60000);
    }
}
