/*
 * Routes a step-up challenge through Android screens and reports how it ends. proceed looks at
 * field w: Y or N closes the screens, ends the session and hands a ChallengeRequest to the
 * handler. For other values it opens another screen through launch when field f is N, and
 * otherwise reports error 101. launch picks the activity class from field d and keeps the
 * application context weakly, so that finishActivities can later broadcast finish_activity through
 * it. Two shared counters are stepped by every method.
 */
package app.stepup;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.solretix.a.p_2;
import com.solretix.a.setTextLocale;
import com.solretix.a.setTextLocales;

import java.lang.ref.WeakReference;

public class StepUpLauncher {

    public static void launch(Context context, p_2 stepUpData, i6.UiCustomization uiCustomization) {
        // Stored before branching because finishActivities later broadcasts through this context.
        contextRef = new WeakReference<>(context.getApplicationContext());
        String str = stepUpData.d;
        int screen = -1;
        // Switches on the hash and then rechecks with equals to rule out collisions: "01" hashes
        // to 48*31+49 = 1537, and "02" to "05" follow at 1538 to 1541. Any other code leaves
        // screen at -1.
        switch (str.hashCode()) {
            case 1537:
                if (str.equals("01")) {
                    branchState = (flowState + 117) % 128;
                    flowState = (branchState + 31) % 128;
                    screen = 3;
                }
                break;
            case 1538:
                if (str.equals("02")) {
                    branchState = (flowState + 77) % 128;
                    screen = 1;
                }
                break;
            case 1539:
                if (str.equals("03")) {
                    flowState = (branchState + 79) % 128;
                    screen = 2;
                }
                break;
            case 1540:
                if (str.equals("04")) {
                    flowState = (branchState + 87) % 128;
                    branchState = (flowState + 71) % 128;
                    screen = 4;
                }
                break;
            case 1541:
                if (str.equals("05")) {
                    flowState = (branchState + 41) % 128;
                    branchState = (flowState + 95) % 128;
                    screen = 0;
                }
                break;
            default:
                break;
        }
        Intent intent;
        // Screen 0, from code 05, opens setTextLocale and screens 1 to 4 all open setTextLocales;
        // -1 builds no intent, so launch then only steps the counters.
        if (screen != 0) {
            if (screen != 1 && screen != 2 && screen != 3 && screen != 4) {
                intent = null;
            } else {
                intent = new Intent(context.getApplicationContext(), setTextLocales.class);
                flowState = (branchState + 99) % 128;
            }
        } else {
            intent = new Intent(context.getApplicationContext(), setTextLocale.class);
            branchState = (flowState + 57) % 128;
        }
        if (intent != null) {
            int check = branchState + 9;
            flowState = check % 128;
            // Both objects travel with the intent as extras under these two keys.
            intent.putExtra("StepUpData", stepUpData);
            intent.putExtra("UiCustomization", uiCustomization);
            intent.addFlags(268435456).addFlags(67108864);
            contextRef.get().startActivity(intent);
            // throw null raises a NullPointerException after the activity has already started; for
            // example, branchState 3 gives check 12, which is even.
            if (check % 2 == 0) {
                throw null;
            }
            branchState = (flowState + 117) % 128;
        }
        branchState = (flowState + 99) % 128;
    }


    /**
     * Set by the finish broadcast and never cleared by this class, so after it is set proceed only
     * steps the counters.
     */
    public static boolean finishRequested = false;


    public static void finishActivities() {
        int check = flowState + 45;
        branchState = check % 128;
        // With flowState at its starting value of 1, check is 46, which is even, so the call goes
        // on.
        if (check % 2 != 0) {
            throw null;
        }
        // Before any launch there is no stored context, so no broadcast goes out and
        // finishRequested keeps its value.
        if (contextRef != null) {
            Intent intent = new Intent("finish_activity");
            finishRequested = true;
            contextRef.get().sendBroadcast(intent);
            flowState = (branchState + 19) % 128;
        }
        int recheck = flowState + 45;
        branchState = recheck % 128;
        if (recheck % 2 != 0) {
            throw null;
        }
    }

    public static void proceed(p_2 stepUpData, Context context, i6.UiCustomization uiCustomization) {
        branchState = (flowState + 81) % 128;
        e6.ChallengeHandler challengeHandler = ChallengeSession.challengeHandler;
        if (!finishRequested) {
            int check = branchState + 99;
            flowState = check % 128;
            if (check % 2 == 0) {
                throw null;
            }
            // The match ignores case, so "y" and "n" also take the result path below.
            if (!stepUpData.w.equalsIgnoreCase("Y")) {
                flowState = (branchState + 51) % 128;
                if (!stepUpData.w.equalsIgnoreCase("N")) {
                    // A w other than Y or N, together with f equal to N, opens the next screen
                    // instead of failing.
                    if (stepUpData.f.equalsIgnoreCase("N")) {
                        int step = flowState + 63;
                        branchState = step % 128;
                        launch(context, stepUpData, uiCustomization);
                        if (step % 2 != 0) {
                            throw null;
                        }
                        branchState = (flowState + 85) % 128;
                        return;
                    }
                    // Any other f reports error 101 with a message built from w, then ends the
                    // session.
                    challengeHandler.onError(new d6.ErrorMessage("101", stepUpData.w + " : "));
                    ChallengeSession.end();
                    CountDownTimer countDownTimer = ChallengeSession.countDownTimer;
                    // With no timer running there is nothing to cancel.
                    if (countDownTimer == null) {
                        branchState = (flowState + 77) % 128;
                        return;
                    }
                    int step = flowState + 31;
                    branchState = step % 128;
                    countDownTimer.cancel();
                    ChallengeSession.countDownTimer = null;
                    if (step % 2 != 0) {
                        throw null;
                    }
                    branchState = (flowState + 77) % 128;
                    return;
                }
            }
            // The request is built from fields u and w before teardown. finishActivities runs
            // first, so the screens close and further proceed calls are blocked; then the session
            // ends, the timer is cancelled and cleared, and the handler gets the result last.
            d6.ChallengeRequest challengeRequest = new d6.ChallengeRequest(stepUpData.u, stepUpData.w);
            finishActivities();
            ChallengeSession.end();
            CountDownTimer countDownTimer2 = ChallengeSession.countDownTimer;
            if (countDownTimer2 != null) {
                flowState = (branchState + 91) % 128;
                countDownTimer2.cancel();
                ChallengeSession.countDownTimer = null;
                flowState = (branchState + 45) % 128;
            }
            challengeHandler.onResult(challengeRequest);
            branchState = (flowState + 17) % 128;
            return;
        }
        // Once a finish has been requested, the incoming data is ignored.
        branchState = (flowState + 77) % 128;
    }


    // Integrity counters: every method steps them, and a wrong parity aborts with an exception.
    private static int flowState = 1;
    /**
     * Weak, so the stored application context can still be collected; only launch sets it.
     */
    private static WeakReference<Context> contextRef = null;
    private static int branchState = 0;
}
