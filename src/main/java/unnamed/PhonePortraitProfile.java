/*
 * Fixed layout sizes for a 480×854 portrait phone screen; it shares padding 50 and maxWidth 500
 * with MediumPortraitProfile.
 */
package unnamed;

public class PhonePortraitProfile extends ScreenProfile {
    public PhonePortraitProfile() {
        width = 480;
        height = 854;
        dialogWidth = 720;
        itemHeight = 240;
        buttonWidth = 277;
        padding = 50;
        dialogHeight = 275;
        listWidth = 455;
        marginLeft = 0;
        marginTop = 0;
        maxWidth = 500;
    }
}
