/*
 * Pairs a language ISO code with its display name in a two-field bean; unlike the other entities
 * here, it carries no user key.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserLanguage extends Entity {
    private String isoCode;
    private String languageName;

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
