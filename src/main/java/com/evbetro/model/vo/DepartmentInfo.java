/*
 * Bean holding a department's id, a nullable Long, and its name, with plain getters and setters.
 */
package com.evbetro.model.vo;

/**
 * 企业部门
 */
public class DepartmentInfo {

    Long id;

    String name;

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
}
