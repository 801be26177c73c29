package ofv;

/** Stand-in for the app-shielding library's rooting event; each getter returns the value it was made with. */
public class Y extends J {

    private final boolean rooted;
    private final boolean rootingChanges;

    public Y(boolean rooted, boolean rootingChanges) {
        super(A.ROOTING);
        this.rooted = rooted;
        this.rootingChanges = rootingChanges;
    }

    public boolean c() {
        return rooted;
    }

    public boolean b() {
        return rootingChanges;
    }
}
