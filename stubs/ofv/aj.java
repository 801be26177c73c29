package ofv;

/** Stand-in for the app-shielding library's observer: a(J) receives each event. */
public interface aj {

    void a(J event);
}
