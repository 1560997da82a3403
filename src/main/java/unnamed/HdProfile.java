/*
 * Fixed layout sizes for a 1280×720 screen; padding stays 94 as in FullHdProfile while the other
 * sizes shrink.
 */
package unnamed;

public class HdProfile extends ScreenProfile{
    public HdProfile() {
        width = 1280;
        height = 720;
        dialogWidth = 1100;
        itemHeight = 308;
        buttonWidth = 400;
        padding = 94;
        dialogHeight = 365;
        listWidth = 605;
        marginLeft = 0;
        marginTop = 0;
        maxWidth = 773;
    }
}
