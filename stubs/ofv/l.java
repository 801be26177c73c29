package ofv;

/** Stand-in for the app-shielding library's file-system scanning event; each getter returns the value it was made with. */
public class l extends J {

    private final boolean suPermission;
    private final boolean suidOrSgid;
    private final boolean suspiciousFile;

    public l(boolean suPermission, boolean suidOrSgid, boolean suspiciousFile) {
        super(A.FILESYSTEM_SCANNING);
        this.suPermission = suPermission;
        this.suidOrSgid = suidOrSgid;
        this.suspiciousFile = suspiciousFile;
    }

    public boolean b() {
        return suPermission;
    }

    public boolean a() {
        return suidOrSgid;
    }

    public boolean c() {
        return suspiciousFile;
    }
}
