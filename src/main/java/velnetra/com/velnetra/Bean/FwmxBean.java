/*
 * Holds six strings for one record, with setters that map the marker "anyType{}" to a default
 * chosen per field. lrxm gets an error text, fwsc gets "0" and the other four fields get the empty
 * string.
 */
package velnetra.com.velnetra.Bean;

public class FwmxBean  {
    private String  lrxm;
    private String fwdz;
    private String kssj;
    private String jssj;
    private String fwsc;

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

    private String fwtype;

    public void setLrxm(String lrxm) {
        // As in every setter here, passing null throws from equals.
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
            // Unlike the empty-string fallbacks elsewhere, fwsc gets the numeric-looking "0". A
            // non-marker value is stored without checking that it is a number.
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
}
