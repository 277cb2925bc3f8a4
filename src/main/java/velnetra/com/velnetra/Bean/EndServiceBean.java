/*
 * Holds seven FWJL-prefixed string fields plus SERVICE_TYPE. The seven can be filled at once
 * through the seven-argument constructor or one by one through setters, and are read back through
 * matching getters. No value is converted or validated on the way in or out.
 */
package velnetra.com.velnetra.Bean;

public class EndServiceBean {





    /**
     * FWJLFWBH : string
     * FWJLJSSJ : string
     * FWJLJSDZ : string
     * FWJLJSZB : string
     * FWJLFWNR : string
     * FWJLGDZT : string
     * FWJLFWRY : string
     */

    private String FWJLFWBH;
    private String FWJLJSSJ;
    private String FWJLJSDZ;
    private String FWJLJSZB;
    private String FWJLFWNR;
    private String FWJLGDZT;
    private String FWJLFWRY;

    public String getSERVICE_TYPE() {
        return SERVICE_TYPE;
    }

    public void setSERVICE_TYPE(String SERVICE_TYPE) {
        this.SERVICE_TYPE = SERVICE_TYPE;
    }

    /**
     * The seven-argument constructor does not cover this field, so it stays null until
     * setSERVICE_TYPE is called.
     */
    private String SERVICE_TYPE;

    /**
     * Setters store values exactly as given, with no null check and none of the "anyType{}"
     * substitution done by the Fwlrxx and Fwmx beans.
     */
    public void setFWJLFWBH(String FWJLFWBH) {
        this.FWJLFWBH = FWJLFWBH;
    }

    public void setFWJLJSSJ(String FWJLJSSJ) {
        this.FWJLJSSJ = FWJLJSSJ;
    }

    public void setFWJLJSDZ(String FWJLJSDZ) {
        this.FWJLJSDZ = FWJLJSDZ;
    }

    public void setFWJLJSZB(String FWJLJSZB) {
        this.FWJLJSZB = FWJLJSZB;
    }

    public void setFWJLFWNR(String FWJLFWNR) {
        this.FWJLFWNR = FWJLFWNR;
    }

    public void setFWJLGDZT(String FWJLGDZT) {
        this.FWJLGDZT = FWJLGDZT;
    }

    public void setFWJLFWRY(String FWJLFWRY) {
        this.FWJLFWRY = FWJLFWRY;
    }

    public String getFWJLFWBH() {
        return FWJLFWBH;
    }

    public String getFWJLJSSJ() {
        return FWJLJSSJ;
    }

    public String getFWJLJSDZ() {
        return FWJLJSDZ;
    }

    public String getFWJLJSZB() {
        return FWJLJSZB;
    }

    public String getFWJLFWNR() {
        return FWJLFWNR;
    }

    public String getFWJLGDZT() {
        return FWJLGDZT;
    }

    public String getFWJLFWRY() {
        return FWJLFWRY;
    }

    /**
     * Assigns each parameter to the field of the same name in order; SERVICE_TYPE is left
     * untouched.
     */
    public EndServiceBean(String FWJLFWBH, String FWJLJSSJ, String FWJLJSDZ, String FWJLJSZB, String FWJLFWNR, String FWJLGDZT, String FWJLFWRY) {
        this.FWJLFWBH = FWJLFWBH;
        this.FWJLJSSJ = FWJLJSSJ;
        this.FWJLJSDZ = FWJLJSDZ;
        this.FWJLJSZB = FWJLJSZB;
        this.FWJLFWNR = FWJLFWNR;
        this.FWJLGDZT = FWJLGDZT;
        this.FWJLFWRY = FWJLFWRY;
    }

    /**
     * Leaves every field null, so callers must fill the bean through the setters before reading
     * it.
     */
    public EndServiceBean() {
    }
}
