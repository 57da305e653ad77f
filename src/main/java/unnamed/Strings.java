package unnamed;

/** String helpers. */
public final class Strings {
    private Strings() {}

    /** Joins parts in order; a null part becomes "null", as with the + operator. */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
