/*
 * Bean for a group with an id, a name and free-text info; in groups, createPackage with "book
 * club" and "monthly" returns a PacketInfo whose info is "monthly".
 */
package com.evbetro.model.vo;

/**
 * 群组(空间)
 */
public class PacketInfo {

    Long id;

    String name;

    /** 空间信息说明 */
    String info;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
