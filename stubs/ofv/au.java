package ofv;

/** Stand-in for the app-shielding library's file-system watching event; each getter returns the value it was made with. */
public class au extends J {

    private final boolean suPermission;
    private final boolean suidOrSgid;
    private final String fileName;

    public au(boolean suPermission, boolean suidOrSgid, String fileName) {
        super(A.FILESYSTEM_WATCHING);
        this.suPermission = suPermission;
        this.suidOrSgid = suidOrSgid;
        this.fileName = fileName;
    }

    public boolean a() {
        return suPermission;
    }

    public boolean b() {
        return suidOrSgid;
    }

    public String c() {
        return fileName;
    }
}
