/*
 * Holds ten string fields for one record and implements Serializable so instances can go through
 * Java serialization. Every field is a String, so the default mechanism covers the whole object.
 * Accessors store and return values unchanged.
 */
package velnetra.com.velnetra.Bean;

import java.io.Serializable;

public class SSYHBean implements Serializable {

    private String PersonId;
    private String WaiterNote;
    private String OddNo;
    private String fwjlAssess;

    public String getFwjlAssess() {
        return fwjlAssess;
    }

    public void setFwjlAssess(String fwjlAssess) {
        this.fwjlAssess = fwjlAssess;
    }

    public String getWaiterNote() {
        return WaiterNote;
    }

    public void setWaiterNote(String waiterNote) {
        // The parameter differs from the field WaiterNote only in case, so the bare assignment
        // reaches the field without this.
        WaiterNote = waiterNote;
    }

    public String getPersonId() {
        return PersonId;
    }

    public void setPersonId(String personId) {
        PersonId = personId;
    }

    public String getOddNo() {
        return OddNo;
    }

    public void setOddNo(String oddNo) {
        OddNo = oddNo;
    }

    public String getLrxxname() {
        return Lrxxname;
    }

    /**
     * Here the parameter has the field's exact name, so this. is needed; without it, the parameter
     * would be assigned to itself.
     */
    public void setLrxxname(String Lrxxname) {
        this.Lrxxname = Lrxxname;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getService_kind() {
        return Service_kind;
    }

    public void setService_kind(String Service_kind) {
        this.Service_kind = Service_kind;
    }

    public String getService_desc() {
        return Service_desc;
    }

    public void setService_desc(String Service_desc) {
        this.Service_desc = Service_desc;
    }

    /**
     * Declared after the accessors that use them, which Java allows because fields are resolved at
     * class level.
     */
    private String Lrxxname;
    private String Sex;
    private String Phone;
    private String Address;
    private String Service_kind;
    private String Service_desc;

}
