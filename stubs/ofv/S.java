package ofv;

/** Stand-in for the app-shielding library's screen-mirroring event; each getter returns the value it was made with. */
public class S extends J {

    private final boolean detected;
    private final boolean blocked;

    public S(boolean detected, boolean blocked) {
        super(A.SCREEN_MIRRORING);
        this.detected = detected;
        this.blocked = blocked;
    }

    public boolean a() {
        return detected;
    }

    public boolean b() {
        return blocked;
    }
}
