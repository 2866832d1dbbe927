/*
 * Serializable pair of the "hatom" and "webApp" sections of one webApp.json; the parser fills
 * both, and StandardActivity reads the icon name from the webApp part.
 */
package hik.ga.common.hatom.framework.entity;

import java.io.Serializable;

/**
 * @brief : WebAppEntry
 */

public class WebAppEntry implements Serializable {

    private static final long serialVersionUID = 4012465127215109880L;

    private HatomInfo hatom;
    private WebAppInfo webApp;

    public HatomInfo getHatom() {
        return hatom;
    }

    public void setHatom(HatomInfo hatom) {
        this.hatom = hatom;
    }

    public WebAppInfo getWebApp() {
        return webApp;
    }

    public void setWebApp(WebAppInfo webApp) {
        this.webApp = webApp;
    }
}
