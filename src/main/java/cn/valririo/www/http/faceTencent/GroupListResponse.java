package cn.valririo.www.http.faceTencent;

import java.util.List;

/** "Response" of the cloud face service's group list: one page of groups and their total. */
public class GroupListResponse {
    public List<GroupInfo> GroupInfos;
    public Integer GroupNum;

    public static class GroupInfo {
        public String GroupId;
    }
}
