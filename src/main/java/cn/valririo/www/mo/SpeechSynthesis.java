/*
 * Holds a voice and a text value, readable through getters only; no constructor or setter in this
 * class assigns them.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SpeechSynthesis implements Serializable {

    private static final long serialVersionUID = 1L;

    private String voice;
    private String txt;

    public String getVoice() {
        return voice;
    }

    public String getTxt() {
        return txt;
    }
}
