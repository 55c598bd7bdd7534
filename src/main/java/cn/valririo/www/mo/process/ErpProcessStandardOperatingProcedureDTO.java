/*
 * Serializable standard operating procedure entry with a title, text content, a bomInfoUid key, an
 * attachment list, a url, and creator and updater details. It holds only fields with plain getters
 * and setters.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

public class ErpProcessStandardOperatingProcedureDTO implements Serializable {

    /**
     * Stored and returned by reference. Nothing keeps it in step with the single url field, so
     * readers may need to check both.
     */
    private List<ErpAttachmentDTO> attachmentList;
    private Long bomInfoUid;
    /**
     * Stored exactly as given, with no length limit or escaping here.
     */
    private String content;
    /**
     * createCashier and updateCashier hold plain strings rather than ids, and the two date-time
     * fields are strings with no enforced format.
     */
    private String createCashier;
    private String createDateTime;
    /**
     * An Integer, while uid and bomInfoUid are Long.
     */
    private Integer id;
    private String title;
    private Long uid;
    private String updateCashier;
    private String updateDateTime;
    private String url;
    private Integer userId;

    public List<ErpAttachmentDTO> getAttachmentList() {
        return attachmentList;
    }

    public Long getBomInfoUid() {
        return bomInfoUid;
    }

    public String getContent() {
        return content;
    }

    public String getCreateCashier() {
        return createCashier;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Long getUid() {
        return uid;
    }

    public String getUpdateCashier() {
        return updateCashier;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public String getUrl() {
        return url;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAttachmentList(List<ErpAttachmentDTO> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setBomInfoUid(Long bomInfoUid) {
        this.bomInfoUid = bomInfoUid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateCashier(String createCashier) {
        this.createCashier = createCashier;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUpdateCashier(String updateCashier) {
        this.updateCashier = updateCashier;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
