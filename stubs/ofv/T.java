package ofv;

/** Stand-in for the app-shielding library's screen-reader event; each getter returns the value it was made with. */
public class T extends J {

    private final boolean untrustedPresent;
    private final String appLabel;
    private final String packageName;
    private final String signerName;
    private final String versionName;

    public T(boolean untrustedPresent, String appLabel, String packageName, String signerName, String versionName) {
        super(A.SCREEN_READER);
        this.untrustedPresent = untrustedPresent;
        this.appLabel = appLabel;
        this.packageName = packageName;
        this.signerName = signerName;
        this.versionName = versionName;
    }

    public boolean h() {
        return untrustedPresent;
    }

    public String c() {
        return appLabel;
    }

    public String g() {
        return packageName;
    }

    public String e() {
        return signerName;
    }

    public String d() {
        return versionName;
    }
}
