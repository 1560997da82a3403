/*
 * Fixed layout sizes for a 1920×1080 screen; the constructor sets all eleven ScreenProfile fields,
 * with both margins zero.
 */
package unnamed;

public class FullHdProfile extends ScreenProfile {
    public FullHdProfile() {
        width = 1920;
        height = 1080;
        dialogWidth = 1428;
        itemHeight = 480;
        buttonWidth = 580;
        padding = 94;
        dialogHeight = 550;
        listWidth = 910;
        marginLeft = 0;
        marginTop = 0;
        maxWidth = 1200;
    }
}
