/*
 * Has the same fields and marker handling as FwmxBean, plus fwnr. Setters turn "anyType{}" into an
 * error text for lrxm, "0" for fwsc and the empty string for the other five fields, storing any
 * other input unchanged.
 */
package velnetra.com.velnetra.Bean;

public class Fwmx_fwdx_Bean  {
    private String  lrxm;
    private String fwdz;
    private String kssj;
    private String jssj;
    private String fwsc;
    private String fwnr;

    public String getLrxm() {
        return lrxm;
    }

    public String getFwdz() {
        return fwdz;
    }

    public String getKssj() {
        return kssj;
    }

    public String getJssj() {
        return jssj;
    }

    public String getFwsc() {
        return fwsc;
    }

    public String getFwtype() {
        return fwtype;
    }

    public String getFwnr() {
        return fwnr;
    }

    /**
     * Declared among the getters, but only setFwtype writes it.
     */
    private String fwtype;

    public void setLrxm(String lrxm) {
        if (lrxm.equals("anyType{}")){
            this.lrxm = "数据错误";
        }else {
            this.lrxm = lrxm;
        }

    }

    public void setFwdz(String fwdz) {
        if (fwdz.equals("anyType{}")){
            this.fwdz = "";
        }else {
            this.fwdz = fwdz;
        }
    }

    public void setKssj(String kssj) {
        if (kssj.equals("anyType{}")){
            this.kssj = "";
        }else {
            this.kssj = kssj;
        }

    }

    public void setJssj(String jssj) {
        if (jssj.equals("anyType{}")){
            this.jssj = "";
        }else {
            this.jssj = jssj;
        }

    }

    public void setFwsc(String fwsc) {
        if (fwsc.equals("anyType{}")){
            // Example: the marker yields "0", while "30" is kept as "30".
            this.fwsc = "0";
        }else {
            this.fwsc = fwsc;
        }
    }

    public void setFwtype(String fwtype) {
        if (fwtype.equals("anyType{}")){
            this.fwtype = "";
        }else {
            this.fwtype = fwtype;
        }
    }

    /**
     * Example: setFwnr("anyType{}") stores "", setFwnr("x") stores "x", and passing null throws
     * from equals.
     */
    public void setFwnr(String fwnr) {
        if (fwnr.equals("anyType{}")){
            this.fwnr = "";
        }else {
            this.fwnr = fwnr;
        }
    }
}
