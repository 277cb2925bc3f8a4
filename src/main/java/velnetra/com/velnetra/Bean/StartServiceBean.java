/*
 * Holds eleven string fields: eight FWJL-prefixed ones at the top, then SERVICE_TYPE, FWJLUNIT and
 * FWJLGDZT. Fields are set one at a time through setters, and no constructor is declared, so all
 * of them start null. Some names are shared with EndServiceBean, but the two classes share no
 * code, so each keeps its own copy of those values.
 */
package velnetra.com.velnetra.Bean;

public class StartServiceBean {



    private String FWJLKSSJ;
    private String FWJLKSDZ;
    private String FWJLKSZB;
    private String FWJLLRBH;
    private String FWJLFWRY;
    private String FWJLFWLX;
    private String FWJLFWZT;
    private String FWJLFWNR;

    public String getSERVICE_TYPE() {
        return SERVICE_TYPE;
    }

    public void setSERVICE_TYPE(String SERVICE_TYPE) {
        this.SERVICE_TYPE = SERVICE_TYPE;
    }

    /**
     * Not linked to EndServiceBean's SERVICE_TYPE; the value is stored separately in each bean.
     */
    private String SERVICE_TYPE;

    public String getFWJLUNIT() {
        return FWJLUNIT;
    }

    public void setFWJLUNIT(String FWJLUNIT) {
        this.FWJLUNIT = FWJLUNIT;
    }

    private String FWJLUNIT;

    /**
     * Stores the value as given; this class performs no marker substitution or null check.
     */
    public void setFWJLFWNR(String FWJLFWNR) {
        this.FWJLFWNR = FWJLFWNR;
    }

    public String getFWJLFWNR() {
        return FWJLFWNR;
    }

    public String getFWJLKSSJ() {
        return FWJLKSSJ;
    }

    public String getFWJLKSDZ() {
        return FWJLKSDZ;
    }

    public String getFWJLKSZB() {
        return FWJLKSZB;
    }

    public String getFWJLLRBH() {
        return FWJLLRBH;
    }

    public String getFWJLFWRY() {
        return FWJLFWRY;
    }

    public String getFWJLFWLX() {
        return FWJLFWLX;
    }

    public String getFWJLFWZT() {
        return FWJLFWZT;
    }

    public String getFWJLGDZT() {
        return FWJLGDZT;
    }

    public void setFWJLKSSJ(String FWJLKSSJ) {
        this.FWJLKSSJ = FWJLKSSJ;
    }

    public void setFWJLKSDZ(String FWJLKSDZ) {
        this.FWJLKSDZ = FWJLKSDZ;
    }

    public void setFWJLKSZB(String FWJLKSZB) {
        this.FWJLKSZB = FWJLKSZB;
    }

    public void setFWJLLRBH(String FWJLLRBH) {
        this.FWJLLRBH = FWJLLRBH;
    }

    public void setFWJLFWRY(String FWJLFWRY) {
        this.FWJLFWRY = FWJLFWRY;
    }

    public void setFWJLFWLX(String FWJLFWLX) {
        this.FWJLFWLX = FWJLFWLX;
    }

    public void setFWJLFWZT(String FWJLFWZT) {
        this.FWJLFWZT = FWJLFWZT;
    }

    public void setFWJLGDZT(String FWJLGDZT) {
        this.FWJLGDZT = FWJLGDZT;
    }

    /**
     * Declared last, yet read and written by getFWJLGDZT and setFWJLGDZT above.
     */
    private String FWJLGDZT;
}
