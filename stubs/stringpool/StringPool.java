package stringpool;

/**
 * Stand-in for the hidden-string runtime, whose tables are not part of the sources:
 * entry N comes back as the placeholder "{N}" and load fills nothing.
 */
public final class StringPool {

    public static String get(int index) {
        return "{" + index + "}";
    }

    public static void load(Class<?> owner, int table) {
    }
}
