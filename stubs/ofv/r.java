package ofv;

/**
 * Stand-in for the app's hidden-string runtime, whose tables are not part of the sources:
 * entry N comes back as the placeholder "{N}" and the field loader fills nothing.
 */
public final class r {

    public static String a(int index) {
        return "{" + index + "}";
    }

    public static void a(Class<?> owner, int table) {
    }
}
