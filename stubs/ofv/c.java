package ofv;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app-shielding library's entry point, a device library that is not part of the
 * sources: a(Context, aj) registers an observer, and every event handed to detected(J) goes to each
 * registered observer, as the library does on a detection. It detects nothing itself.
 */
public final class c {

    private static final List<aj> observers = new CopyOnWriteArrayList<>();

    public static void a(Context context, aj observer) {
        observers.add(observer);
    }

    /** Host side: plays the library's part when it detects something. */
    public static void detected(J event) {
        for (aj observer : observers) {
            observer.a(event);
        }
    }
}
