/*
 * Lists the value types an attribute can have, each with a Chinese label returned by getName.
 */
package com.evbetro.model.dto.rights;

public enum AttributeType {
    Integer("整数"),
    Decimal("小数"),
    Boolean("布尔"),
    String("字符串");
    private String name;

    public String getName() {
        return name;
    }

    AttributeType(String name) {
        this.name = name;
    }
}
