package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One host of the account's area, as the dispatch service answers it: domainType "service" serves
 * the auth/, version/ and system/ paths, "api" the pos/v1 and other paths, "image" the images,
 * "storeapi" the older online pay and refund calls, "stores" the back-office web pages.
 */
public class AreaDomainConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String domainType;
    private String domain;

    public String getDomainType() {
        return domainType;
    }

    public String getDomain() {
        return domain;
    }
}
