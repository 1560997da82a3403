/*
 * Holds a single play address, read by Gson from the JSON key palyURL.
 */
package com.galtedex.imoker.video.data;

public class PlayURLNew{

    public PlayURLNew() {
        super();
    }

    private String palyURL;

    public String getPalyURL() {
        return palyURL;
    }

    public void setPalyURL(String palyURL) {
        this.palyURL = palyURL;
    }

}
