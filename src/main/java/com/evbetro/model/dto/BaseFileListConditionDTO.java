/*
 * Carries the filter, sort and folder choices for listing files, with getters and setters.
 * FileListByPageNextConditionDTO extends it with paging fields.
 */
package com.evbetro.model.dto;

/**
 * The fields have no access modifier, so any code in com.evbetro.model.dto, including the
 * subclass, can read and write them without the setters.
 */
public class BaseFileListConditionDTO {
    /**
     * channelType is set to 0 explicitly, and every other field takes its Java default: the bytes
     * and suffixFilterCode read 0, orderWay reads false, and orderField and folderId read null.
     */
    byte channelType = 0;
    byte fileType;
    byte extGroup;
    String orderField;
    byte roleType;
    String folderId;
    int suffixFilterCode;
    boolean orderWay;

    public byte getChannelType() {
        return channelType;
    }

    public void setChannelType(byte channelType) {
        this.channelType = channelType;
    }

    public byte getFileType() {
        return fileType;
    }

    public void setFileType(byte fileType) {
        this.fileType = fileType;
    }

    public byte getExtGroup() {
        return extGroup;
    }

    public void setExtGroup(byte extGroup) {
        this.extGroup = extGroup;
    }

    public String getOrderField() {
        return orderField;
    }

    public void setOrderField(String orderField) {
        this.orderField = orderField;
    }

    public byte getRoleType() {
        return roleType;
    }

    public void setRoleType(byte roleType) {
        this.roleType = roleType;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public int getSuffixFilterCode() {
        return suffixFilterCode;
    }

    public void setSuffixFilterCode(int suffixFilterCode) {
        this.suffixFilterCode = suffixFilterCode;
    }

    public boolean isOrderWay() {
        return orderWay;
    }

    public void setOrderWay(boolean orderWay) {
        this.orderWay = orderWay;
    }
    public boolean checkParam(){
        // TODO 在此验证实例属性
        return false;
    }
}
