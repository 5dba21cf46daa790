package options;

/** The registered start parameters the core set-up reads (ucKeys: the UC SDK keys). */
public final class AppParams {
    public String[] ucKeys;
}
