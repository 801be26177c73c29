package protection;

/**
 * Stand-in for the hidden-string runtime, whose tables are not part of the sources:
 * entry N comes back as the placeholder "{N}" and init fills nothing.
 */
public final class Storage {

    public static String get(int index) {
        return "{" + index + "}";
    }

    public static void init(Class<?> owner, int table) {
    }
}
