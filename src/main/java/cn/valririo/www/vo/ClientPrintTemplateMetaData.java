package cn.valririo.www.vo;

import java.io.Serializable;

public class ClientPrintTemplateMetaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String globalSettings;

    public String getGlobalSettings() {
        return globalSettings;
    }
}
