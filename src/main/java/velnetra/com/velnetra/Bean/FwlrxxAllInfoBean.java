/*
 * Holds seven display strings for one record. Each setter replaces the literal marker "anyType{}"
 * with one fixed placeholder text and stores any other value unchanged. No constructor is
 * declared, so every field stays null until its setter runs.
 */
package velnetra.com.velnetra.Bean;

public class FwlrxxAllInfoBean {


    private String name;
    private String sex;
    private String phone;
    private String address;
    private String lrId;
    private String fwCount;
    public void setName(String name) {
        // Calls equals on the argument, so passing null throws NullPointerException. Example:
        // "anyType{}" stores the placeholder, while "abc" is stored as "abc".
        if (name.equals("anyType{}")){
            this.name = "暂未填写";
        }else {
            this.name = name;
        }

    }

    public void setSex(String sex) {
        if (sex.equals("anyType{}")){
            this.sex = "暂未填写";
        }else {
            this.sex = sex;
        }

    }

    public void setPhone(String phone) {
        if (phone.equals("anyType{}")){
        this.phone = "暂未填写";
        }else {
            this.phone = phone;
        }

    }

    public void setAddress(String address) {
        if (address.equals("anyType{}")){
            this.address = "暂未填写";
        }else {
            this.address = address;
        }

    }

    public void setLrId(String lrId) {
        if (lrId.equals("anyType{}")){
            this.lrId = "暂未填写";
        }else {
            this.lrId = lrId;
        }

    }

    /**
     * The count is kept as text, so a non-numeric value passes through unchanged.
     */
    public void setFwCount(String fwCount) {
        if (fwCount.equals("anyType{}")){
            this.fwCount = "暂未填写";
        }else {
            this.fwCount = fwCount;
        }

    }

    public void setFwsc(String fwsc) {
        if (fwsc.equals("anyType{}")){
            this.fwsc = "暂未填写";
        }else {
            this.fwsc = fwsc;
        }

    }

    /**
     * Declared after its setter but follows the same substitution rule through setFwsc.
     */
    private String fwsc;


    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getLrId() {
        return lrId;
    }

    public String getFwCount() {
        return fwCount;
    }

    public String getFwsc() {
        return fwsc;
    }
}
