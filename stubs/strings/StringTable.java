package strings;

/**
 * Stand-in for the hidden-string runtime, whose tables are not part of the sources:
 * entry N comes back as the placeholder "{N}" and init and load fill nothing.
 */
public final class StringTable {

    public static String get(int index) {
        return "{" + index + "}";
    }

    public static void init(Class<?> owner, int table) {
    }

    public static void load(Class<?> owner, int table) {
    }
}
