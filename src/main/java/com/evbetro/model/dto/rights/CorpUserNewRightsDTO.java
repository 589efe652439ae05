/*
 * Pairs a rights key with its CorpRightsRepDetail. The detail holds its own rightsKey, and nothing
 * here keeps the two equal.
 */
package com.evbetro.model.dto.rights;

public class CorpUserNewRightsDTO {
    String rightsKey;
    CorpRightsRepDetail corpRightsRepDetail;

    public String getRightsKey() {
        return rightsKey;
    }

    public void setRightsKey(String rightsKey) {
        this.rightsKey = rightsKey;
    }

    public CorpRightsRepDetail getCorpRightsRepDetail() {
        return corpRightsRepDetail;
    }

    public void setCorpRightsRepDetail(CorpRightsRepDetail corpRightsRepDetail) {
        this.corpRightsRepDetail = corpRightsRepDetail;
    }
}
