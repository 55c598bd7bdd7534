/*
 * A registration batch: the pictures to register and the ids to delete, each set and read as a
 * whole collection.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

public class AiRegister implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AiRegisterPicture> aiRegisterPictures;
    /**
     * The array is stored and returned by reference, so changing an element after setDeleteIds
     * changes it here too; a null array stays null.
     */
    private String[] deleteIds;

    public List<AiRegisterPicture> getAiRegisterPictures() {
        return aiRegisterPictures;
    }

    public void setAiRegisterPictures(List<AiRegisterPicture> aiRegisterPictures) {
        this.aiRegisterPictures = aiRegisterPictures;
    }

    public String[] getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(String[] deleteIds) {
        this.deleteIds = deleteIds;
    }
}
