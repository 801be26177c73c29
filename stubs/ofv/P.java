/*
 * Builds a keyboard event whose kind, passed to J by the constructor, is always KEYBOARD.
 */
package ofv;

/** Stand-in for the app-shielding library's keyboard event; each getter returns the value it was made with. */
public class P extends J {

    private final boolean trusted;
    private final String appLabel;
    private final String packageName;
    private final String signerName;
    private final String versionName;

    public P(boolean trusted, String appLabel, String packageName, String signerName, String versionName) {
        super(A.KEYBOARD);
        this.trusted = trusted;
        this.appLabel = appLabel;
        this.packageName = packageName;
        this.signerName = signerName;
        this.versionName = versionName;
    }

    public boolean a() {
        return trusted;
    }

    public String b() {
        return appLabel;
    }

    public String e() {
        return packageName;
    }

    public String c() {
        return signerName;
    }

    public String f() {
        return versionName;
    }
}
