/*
 * Pairs a name string with a code string, each stored and returned as given, with no marker
 * substitution or checks.
 */
package velnetra.com.velnetra.Bean;

public class LrxxBean {

    private String lrxxname;

    public String getLrxxname() {
        return lrxxname;
    }

    public void setLrxxname(String lrxxname) {
        this.lrxxname = lrxxname;
    }

    public String getLrxxcode() {
        return lrxxcode;
    }

    public void setLrxxcode(String lrxxcode) {
        this.lrxxcode = lrxxcode;
    }

    private String lrxxcode;
}
