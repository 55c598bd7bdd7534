/*
 * Carries one production plan header as a plain mutable bean: identifiers, bill name and number,
 * several times, state codes, workshop and creator fields. Each field has a matching getter and
 * setter with no checks, conversions or defaults. Every field starts as null, so a reader must
 * treat any unset value as absent rather than as zero or empty.
 */
package cn.valririo.www.mo.process.v1;

/**
 * 描述    计划单
 */
public class ErpProductionPlan {

    /**
     * id and uid are both Long and are stored independently; nothing here keeps them consistent
     * with each other.
     */
    private Long id;
    private String billName;
    /**
     * All times in this bean are plain strings, so their format is whatever the producer wrote; no
     * parsing or validation happens on set or get.
     */
    private String billTime;
    private String remark;
    private String number;
    private String expectTime;
    private String createTime;
    /**
     * Integer code with no default; it stays null unless a caller sets it.
     */
    private Integer ingredientState;
    /**
     * state holds a numeric code and stateName its display text. Setting one never updates the
     * other, so both must be set together to stay in step.
     */
    private Integer state;
    private String stateName;
    /**
     * userId and uid are separate Long fields with no link enforced between them.
     */
    private Long userId;
    private Long uid;
    /**
     * The workshop is kept as an Integer code plus a name in workshopName; like state, the pair is
     * not synchronized here.
     */
    private Integer workshop;
    private String workshopName;
    private String createUserName;
    private Integer billType;//单据类型

    public String getBillName() {
        return billName;
    }

    public String getBillTime() {
        return billTime;
    }

    public Integer getBillType() {
        return billType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public Long getId() {
        return id;
    }

    public Integer getIngredientState() {
        return ingredientState;
    }

    public String getNumber() {
        return number;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public Long getUid() {
        return uid;
    }

    public Long getUserId() {
        return userId;
    }

    public Integer getWorkshop() {
        return workshop;
    }

    public String getWorkshopName() {
        return workshopName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public void setBillTime(String billTime) {
        this.billTime = billTime;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIngredientState(Integer ingredientState) {
        this.ingredientState = ingredientState;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setWorkshop(Integer workshop) {
        this.workshop = workshop;
    }

    public void setWorkshopName(String workshopName) {
        this.workshopName = workshopName;
    }
}
