package protection;

/** Stand-in for the hidden-string field loader: it fills nothing, so fields keep their declared values. */
public final class StaticInitializer {

    public static void initialize(Class<?> owner, int table) {
    }
}
