package velnetra.com.velnetra.Bean;

/**
 * Holds thirteen string fields with plain accessors that store values unchanged. Five fields (xm,
 * xb, dz, smsj and fl) each have two accessor pairs, one with a capitalized suffix and one in
 * lower case. Both pairs read and write the same field, so a value set under either name is seen
 * under the other.
 */
public class QDFWBean {
    /**
     * No constructor is declared, so the default one leaves every field null until it is set.
     */
    private String wcds;
    private String qxds;
    private String lxfs;
    private String xm;
    private String dz;
    private String smsj;
    private String gzsc;
    private String fdsj;
    private String jg;
    private String jtnr;
    private String xb;
    private String fl;
    private String zt;

    public String getXm() {
        return xm;
    }
    /**
     * Writes the same field as setxm; whichever of the two is called last wins.
     */
    public void setXm(String xm) {
        this.xm = xm;
    }
    public String getXb() {
        return xb;
    }
    public void setXb(String xb) {
        this.xb = xb;
    }
    public String getDz() {
        return dz;
    }
    public void setDz(String dz) {
        this.dz = dz;
    }
    public String getSmsj() {
        return smsj;
    }
    public void setSmsj(String smsj) {
        this.smsj = smsj;
    }
    public String getFl() {
        return fl;
    }
    public void setFl(String fl) {
        this.fl = fl;
    }
    public String getZt() {
        return zt;
    }
    public void setZt(String zt) {
        this.zt = zt;
    }
    public String getJtnr() {
        return jtnr;
    }
    public void setJtnr(String jtnr) {
        this.jtnr = jtnr;
    }
    /**
     * Lower-case twin of getXb that returns the same field.
     */
    public String getxb() {
        return xb;
    }
    public void setxb(String xb) {
        this.xb = xb;
    }
    public String getWcds() {
        return wcds;
    }
    public void setWcds(String wcds) {
        this.wcds = wcds;
    }
    public String getQxds() {
        return qxds;
    }
    public void setQxds(String qxds) {
        this.qxds = qxds;
    }
    public String getLxfs() {
        return lxfs;
    }
    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }
    public String getxm() {
        return xm;
    }
    public void setxm(String xm) {
        this.xm = xm;
    }
    public String getdz() {
        return dz;
    }
    public void setdz(String dz) {
        this.dz = dz;
    }
    public String getsmsj() {
        return smsj;
    }
    public void setsmsj(String smsj) {
        this.smsj = smsj;
    }
    public String getGzsc() {
        return gzsc;
    }
    /**
     * Stored as given; like every field here, it has no marker substitution or null check.
     */
    public void setGzsc(String gzsc) {
        this.gzsc = gzsc;
    }
    public String getFdsj() {
        return fdsj;
    }
    public void setFdsj(String fdsj) {
        this.fdsj = fdsj;
    }
    public String getJg() {
        return jg;
    }
    public void setJg(String jg) {
        this.jg = jg;
    }
    /**
     * Same field as getFl, so both return whatever either setter stored last.
     */
    public String getfl() {
        return fl;
    }
    public void setfl(String fl) {
        this.fl = fl;
    }
}
