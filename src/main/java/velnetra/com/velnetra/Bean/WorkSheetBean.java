package velnetra.com.velnetra.Bean;

/**
 * 工单：老人姓名、编号、电话、状态（未完成/已完成）、地址、派单时间和完成时间
 */
public class WorkSheetBean {
    private String name;
    private String id;
    private String phone;
    private String state;
    private String addr;
    private String assignment_time;
    private String fact_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAssignment_time() {
        return assignment_time;
    }

    public void setAssignment_time(String assignment_time) {
        this.assignment_time = assignment_time;
    }

    public String getFact_time() {
        return fact_time;
    }

    public void setFact_time(String fact_time) {
        this.fact_time = fact_time;
    }
}
