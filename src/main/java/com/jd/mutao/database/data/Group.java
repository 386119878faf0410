/*
 * Plain Group entity stored by GroupDao. id is null until an insert, after which GroupDao writes
 * the row id into it. GroupID, GroupName and GroupImage are free text columns. GroupID is a
 * separate value and not the row id.
 */
package com.jd.mutao.database.data;

/**
 * Entity mapped to table GROUPS.
 */
public class Group {

    private Long id;

    private String GroupID;

    private String GroupName;

    private String GroupImage;

    public Group() {
    }

    public Group(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that GroupDao.readEntity reads.
     */
    public Group(Long id, String GroupID, String GroupName, String GroupImage) {
        this.id = id;
        this.GroupID = GroupID;
        this.GroupName = GroupName;
        this.GroupImage = GroupImage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String GroupID) {
        this.GroupID = GroupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public String getGroupImage() {
        return GroupImage;
    }

    public void setGroupImage(String GroupImage) {
        this.GroupImage = GroupImage;
    }
}
