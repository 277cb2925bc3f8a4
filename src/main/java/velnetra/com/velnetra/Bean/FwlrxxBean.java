/*
 * Holds a four-field subset of FwlrxxAllInfoBean's data under the same rule. Each setter turns
 * "anyType{}" into the fixed placeholder text and stores anything else as given.
 */
package velnetra.com.velnetra.Bean;

public class FwlrxxBean  {
    private String name;
    private String sex;
    private String phone;
    private String address;

    public void setName(String name) {
        // Passing null throws here, because equals is called on the argument.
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
}
