package ofv;

/** Stand-in for the hidden-string field loader: it fills nothing, so fields keep their declared values. */
public final class StaticFieldLoader {

    public static void load(Class<?> owner, int table) {
    }
}
