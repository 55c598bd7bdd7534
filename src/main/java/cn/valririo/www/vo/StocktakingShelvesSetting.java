/*
 * Describes a stocktaking shelf setting with its tasks and a summary status derived from them.
 * Tasks added through addTask update the status one by one via updateStatus, starting from the
 * initial -999 set before any task arrives. setTasks and setStatus replace the values directly
 * without that recalculation. Equality and hashing use uid alone.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.Entity;
import cn.valririo.www.util.ListUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class StocktakingShelvesSetting extends Entity {
    private long id;
    private long uid;
    private String name;
    private String number;
    private int userId;
    private int enable;
    private Date createDatetime;
    private Date sysUpdateDatetime;
    private List<StocktakingSchemeTask> tasks;
    private int status;

    {
        // Starting value before any task; as traced in updateStatus, the first task's status
        // always replaces it, whatever that status is.
        status = -999;
    }

    public void addTask(StocktakingSchemeTask task) {
        // When ListUtil.isEmpty reports the list empty, it is replaced by a new ArrayList, so an
        // empty list passed to setTasks is not the one appended to.
        if (ListUtil.isEmpty(tasks)) {
            tasks = new ArrayList<>();
        }
        tasks.add(task);
        updateStatus(task);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StocktakingShelvesSetting that = (StocktakingShelvesSetting) o;
        return uid == that.uid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }

    /**
     * A task with status 1 or 2 does not overwrite an earlier, lower stage.
     * Example: tasks with status 0 then 2 leave status at 0.
     */
    public void updateStatus(StocktakingSchemeTask task) {
        // Tracing from -999: tasks with status 2, 1, then 0 move the status to 2, then 1, then 0;
        // a task with status 1 or 2 arriving after 0, or a 2 after 1, changes nothing.
        if (task.getStatus() == 0) {
            status = 0;
        } else if (task.getStatus() == 1 && status != 0) {
            status = 1;
        } else if (task.getStatus() == 2 && status != 0 && status != 1) {
            status = 2;
        } else if (task.getStatus() != 1 && task.getStatus() != 2) {
            status = task.getStatus();
        }
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public int getEnable() {
        return enable;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public List<StocktakingSchemeTask> getTasks() {
        return tasks;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSysUpdateDatetime(Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public void setTasks(List<StocktakingSchemeTask> tasks) {
        this.tasks = tasks;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
