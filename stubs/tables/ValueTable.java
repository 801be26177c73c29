package tables;

/**
 * Stand-in for the hidden-value runtime, whose tables are not part of the sources:
 * entry N comes back as the placeholder "{N}" and fill leaves the fields as declared.
 */
public final class ValueTable {

    public static String get(int index) {
        return "{" + index + "}";
    }

    public static void fill(Class<?> owner, int table) {
    }
}
