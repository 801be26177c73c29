package ofv;

/** Stand-in for the app-shielding library's event: i() gives its kind. */
public class J {

    private final A kind;

    public J(A kind) {
        this.kind = kind;
    }

    public A i() {
        return kind;
    }
}
