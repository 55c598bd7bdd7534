/*
 * Serializable request template header with a name, an enable value, an expected arrival day
 * count, an owning user and its template lines. It only stores values through accessors and does
 * no checks, defaulting or lookups of any kind.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.util.List;

public class ChainStoreMelveRelRequestTemplate implements Serializable {

    private Integer id;

    private Long uid;

    private Integer userId;

    private String name;

    /**
     * Kept as an Integer, so null and any number are accepted; nothing here limits it to
     * particular values.
     */
    private Integer enable;

    private Integer expectArriveDay;

    /**
     * Stored and returned as the same list object, so edits made through getItemList change this
     * template's lines.
     */
    private List<ChainStoreMelveRelRequestTemplateItem> itemList;

    public Integer getEnable() {
        return enable;
    }

    public Integer getExpectArriveDay() {
        return expectArriveDay;
    }

    public Integer getId() {
        return id;
    }

    public List<ChainStoreMelveRelRequestTemplateItem> getItemList() {
        return itemList;
    }

    public String getName() {
        return name;
    }

    public Long getUid() {
        return uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setExpectArriveDay(Integer expectArriveDay) {
        this.expectArriveDay = expectArriveDay;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setItemList(List<ChainStoreMelveRelRequestTemplateItem> itemList) {
        this.itemList = itemList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
