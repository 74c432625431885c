package unnamed;

/** The cipher input that `CipherData` implements (R8 name kept): the IV, the data, their offsets and lengths. */
public interface nl1 {
    byte[] d();

    int a();

    byte[] b();

    int f();

    int e();

    int c();
}
